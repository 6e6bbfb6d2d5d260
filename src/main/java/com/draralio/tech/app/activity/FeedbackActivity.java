/*
 * Screen for sending written feedback and reaching an editor account in a chat app. start stores
 * the referring page's name under REFER, and onCreate reports a SURVEY event only when that name
 * is present. Submit joins the message and contact with "-" and posts it through UserRest: success
 * toasts and finishes, failure toasts. The chat-account views copy an account id to the clipboard
 * and, if the chat app is installed, show a dialog whose positive button launches it. joinQQGroup
 * starts an intent for another app and returns whether starting succeeded.
 */
package com.draralio.tech.app.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.CommonUtil;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private View mBackIcon;
    private EditText mContent, mContact;
    private TextView mSubmit;
    /**
     * Holds the same key value as HelpActivity.REFER.
     */
    public static final String REFER = "refer";

    public static void start(Context context, Page page) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (page != null) {
            intent.putExtra(REFER, page.getName());
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        String refer = getIntent().getStringExtra(REFER);
        // A null page in start leaves the extra unset, so no report is sent.
        if (!TextUtils.isEmpty(refer)) {
            ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.SURVEY, refer, null, null, null);
        }
        ((TextView) findViewById(R.id.title)).setText(R.string.feedback);
        mBackIcon = findViewById(R.id.icon_layout);
        mContent = (EditText) findViewById(R.id.content);
        mContact = (EditText) findViewById(R.id.contact);
        mSubmit = (TextView) findViewById(R.id.submit);
        initListeners();
        TextView spreadText = findViewById(R.id.spread_text);
        // Renders the string resource's markup as styled text.
        spreadText.setText(FSString.htmlFrom(String.valueOf(getResources().getText(R.string.spread_declare))));
    }

    private void initListeners() {
        mBackIcon.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        findViewById(R.id.weixin_contact).setOnClickListener(this);
        findViewById(R.id.weixin_hint).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin_hint:
            case R.id.weixin_contact:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The first argument is the clip's label; the second is the text actually copied.
                ClipData clipData = ClipData.newPlainText("示例微信公众号", "example_wechat_account");
                clipboardManager.setPrimaryClip(clipData);
                showWechatNoticeDialog();
                break;
            case R.id.icon_layout:
                finish();
                break;
            case R.id.submit:
                String content = mContent.getText().toString();
                // getText().toString() does not yield null here, so the TextUtils check is what
                // rejects an empty message.
                if (content != null && !TextUtils.isEmpty(content)) {
                    String contact = mContact.getText().toString();
                    // Example: content "slow" with an empty contact is sent as "slow-".
                    content = content + "-" + contact;
                    UserRest.instance().feedback(content, new NSubscriber<BaseEntity>() {
                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.show(FeedbackActivity.this, getString(R.string.submit_fail));
                        }

                        @Override
                        public void onNext(BaseEntity baseEntity) {
                            // Success is handled in onNext, which toasts and closes the form.
                            ToastUtil.show(FeedbackActivity.this, getString(R.string.submit_success));
                            finish();
                        }
                    });
                } else {
                    ToastUtil.show(this, getString(R.string.empty_content));
                    // Moves focus back to the empty message field so the user can type at once.
                    mContent.requestFocus();
                }
                break;
        }
    }

    /**
     * 发起添加QQ群流程。
     *
     * @param key 群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            ToastUtil.show(this, "本机未安装QQ应用");
            return false;
        }
    }

    private void showWechatNoticeDialog() {
        // Checks the package first, so the dialog only appears when the app can be launched.
        if (!CommonUtil.isPackageInstalled(this, "com.tencent.mm")) {
            ToastUtil.show(this, getString(R.string.install_wechat_notice));
            return;
        }

        new CustomDialog(this)
                .setTitle(null)
                .setMessage(getString(R.string.copy_editor_wechat_notice))
                .setOk(getString(R.string.go_add_wechat))
                .setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // Closes the dialog before leaving for the other app.
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        openWechat();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                }).show();
    }

    private void openWechat() {
        try {
            // getLaunchIntentForPackage returns null when the package has no launcher entry. That
            // case and any exception from startActivity show the same toast.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent != null) {
                startActivity(intent);
            } else {
                ToastUtil.show(this, getString(R.string.launch_wechat_fail));
            }
        } catch (Exception e) {
            ToastUtil.show(this, getString(R.string.launch_wechat_fail));
        }
    }

}

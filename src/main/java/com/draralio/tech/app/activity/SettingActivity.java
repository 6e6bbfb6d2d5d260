/*
 * Builds the settings screen: onCreate inflates the layout, binds the views and their saved switch
 * states, attaches the click and switch listeners, and shows the logout row only for a logged-in
 * user. onResume recomputes the cache size and rereads the adolescent-mode password, and that
 * value later decides which style the adolescent screen opens with. Every row click goes through
 * one onClick switch, which opens a dialog, a web page or another activity, or copies device and
 * user details after seven taps on the version row. The recommendation switch writes its
 * preference, sets the sensitive flag in two FSDevice classes and posts RefreshEvent on two buses
 * so receivers can reload.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zentanex.common.event.EventMsg;
import com.suke.widget.SwitchButton;
import com.draralio.captainamerican.PreferenceKey;
import com.draralio.captainamerican.PreferenceUtilKt;
import com.draralio.sdk.common.event.YLEventEngine;
import com.draralio.sdk.ui.event.RefreshEvent;
import com.draralio.sdk.ui.little.channel.YLLittleChannelFragment;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adolescent.AdolescentSetActivity;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSFile;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.FSUdid;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Uses a plain Intent with no extras, since onCreate reads nothing from it.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, SettingActivity.class);
        context.startActivity(it);
    }

    private RelativeLayout layout_adolescent;
    private TextView mCacheTv;
    private SwitchButton mSwitchButton, smartButton;
    private View mLogout;
    /**
     * Counts taps on the version row for this instance. It only grows, so the check in onClick
     * fires on exactly the seventh tap and never again until the screen is recreated.
     */
    private int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Marks this screen's page identity as the settings page before any view is set up.
        mPage = Page.SETTING_PAGE;


        // initViews must run first because initListeners attaches to mSwitchButton, smartButton
        // and mLogout, which initViews looks up. checkLoginViews also needs mLogout to be set.
        initViews();
        initListeners();
        checkLoginViews();
    }

    private void initViews() {
        TextView mTitleName = (TextView) findViewById(R.id.title);
        mTitleName.setText(R.string.setting);

        TextView mVersion = (TextView) findViewById(R.id.tv_version);
        mVersion.setText(FSDevice.ApplicationInfos.getCurrentVersion(SettingActivity.this));

        mCacheTv = (TextView) findViewById(R.id.tv_cache);

        mSwitchButton = (SwitchButton) findViewById(R.id.switch_network);
        // Both switches start from the stored preferences, so each new instance shows the last
        // saved choice.
        mSwitchButton.setChecked(Preference.instance().getBoolean(PreferenceItem.PREF_USE_MOBILE));

        smartButton = (SwitchButton) findViewById(R.id.switch_smart);
        smartButton.setChecked(Preference.instance().getBoolean(PreferenceItem.PREF_USE_SMART));

        mLogout = findViewById(R.id.layout_logout);
        // Only looked up here; its text is filled in onResume, which runs after onCreate.
        tv_adolescent = (TextView) findViewById(R.id.tv_adolescent);
        findViewById(R.id.layout_adolescent).setOnClickListener(this);
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    /**
     * Runs on the main thread because it touches a view. It blanks the adolescent label only for
     * message type -1 and ignores every other type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(EventMsg msg) {
        if (msg.getMessageType() == -1) {
            tv_adolescent.setText("");
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        getCacheSize();

        // Reread on every resume rather than once, so coming back from the adolescent screen
        // updates both this label and the style onClick picks. An empty value means no password is
        // set and shows the not-set text; any other value blanks the label.
        adolescentPassword = PreferenceUtilKt.get(SettingActivity.this, PreferenceKey.ADOLESCENT_PASSWORD, "");
        if (adolescentPassword.isEmpty()) {
            tv_adolescent.setText("未设置");
        } else {
            tv_adolescent.setText("");
        }


    }

    private void initListeners() {
        findViewById(R.id.icon_layout).setOnClickListener(this);
        findViewById(R.id.layout_cache).setOnClickListener(this);
        findViewById(R.id.layout_user_agreement).setOnClickListener(this);
        findViewById(R.id.layout_personal_setting).setOnClickListener(this);
        findViewById(R.id.layout_version).setOnClickListener(this);
        findViewById(R.id.layout_logout).setOnClickListener(this);
        findViewById(R.id.layout_privacy_policy_simple).setOnClickListener(this);
        findViewById(R.id.layout_privacy_policy).setOnClickListener(this);
        // The mobile-network choice is saved on every change, with no confirmation step.
        mSwitchButton.setOnCheckedChangeListener((view, isChecked) -> Preference.instance().putBoolean(PreferenceItem.PREF_USE_MOBILE, isChecked));

        // Turning recommendations on takes effect at once. Turning them off only opens a
        // confirmation, and nothing is saved unless its positive button is pressed.
        smartButton.setOnCheckedChangeListener((view, isChecked) -> {
            if (!isChecked) {
                showSmartHintDialog(false);
            } else {
                Preference.instance().putBoolean(PreferenceItem.PREF_USE_SMART, true);
                // The sensitive flag is kept in two separate FSDevice classes, the sdk one and the
                // app one, so both are set to keep them in step.
                com.draralio.sdk.common.util.FSDevice.setSensitiveEnable(true);
                FSDevice.setSensitiveEnable(true);
                // The static channel name is set before the events are posted, so it already holds
                // the new value when any receiver handles them. RefreshEvent goes to both
                // YLEventEngine and EventBus because subscribers of one bus do not see events
                // posted on the other.
                YLLittleChannelFragment.channelName = "推荐";
                YLEventEngine.getDefault().post(new RefreshEvent());
                EventBus.getDefault().post(new RefreshEvent());
            }
        });
        mLogout.setOnClickListener(this);
    }

    /**
     * The dialog is not cancelable, so the user must pick a button. The negative button puts the
     * switch back to checked. The positive button writes isOpen, which is false from the only
     * caller, to both sensitive flags and the preference. It then sets the other channel name and
     * posts the same two refresh events as the switch-on path.
     */
    private void showSmartHintDialog(boolean isOpen) {
        new AlertDialog.Builder(this).setTitle("温馨提示")
                .setMessage("关闭后将无法看到个性化推荐内容")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        smartButton.setChecked(true);
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                com.draralio.sdk.common.util.FSDevice.setSensitiveEnable(isOpen);
                FSDevice.setSensitiveEnable(isOpen);
                Preference.instance().putBoolean(PreferenceItem.PREF_USE_SMART, isOpen);
                YLLittleChannelFragment.channelName = "热门";
                YLEventEngine.getDefault().post(new RefreshEvent());
                EventBus.getDefault().post(new RefreshEvent());
            }
        }).create().show();
    }

    /**
     * Called only from onCreate, so the row reflects the login state at the moment the screen was
     * created.
     */
    private void checkLoginViews() {
        if (User.getInstance().isLogined()) {
            mLogout.setVisibility(View.VISIBLE);
        } else {
            mLogout.setVisibility(View.GONE);
        }
    }

    private String adolescentPassword = "";
    private TextView tv_adolescent;

    /**
     * Called from onResume and again after the cache is cleared. The pattern gives at least one
     * integer digit and exactly two decimals: 3.14159 becomes "3.14" and 0.5 becomes "0.50". That
     * text is then inserted into the user_size string resource.
     */
    private void getCacheSize() {
        double size = FSFile.getDirSize(getCacheDir());

        DecimalFormat df = new DecimalFormat("######0.00");
        mCacheTv.setText(String.format(getString(R.string.user_size), df.format(size)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_layout:
                finish();
                break;
            case R.id.layout_cache:
                showCacheDialog();
                break;
            case R.id.layout_personal_setting:
                // The edit action is reported before the login check, so it is recorded either
                // way. A logged-out user gets a login-entry report and the login dialog, and the
                // return skips opening the personal settings screen.
                ReportUtil.instance().reportAction("mine_info_edit_btn",
                        Page.SETTING_PAGE.getName(), "", "", "");
                if (!User.getInstance().isLogined()) {
                    ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN,
                            Page.MINE.getName(), ReportUtil.LoginBtnPram.MY_NEED_LOGIN.getName(), "", "");
                    LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager());
                    return;
                }
                PersonalSettingActivity.start(this);
                break;
            case R.id.layout_user_agreement:
                DeclareActivity.start(this);
                break;
            case R.id.layout_privacy_policy_simple:
                WebActivity.start(v.getContext(), "https://static.video.example/privacy/policy_simple.html", "隐私政策简明版");
                break;
            case R.id.layout_privacy_policy:
                WebActivity.start(v.getContext(), "https://static.video.example/privacy/policy.html", "隐私政策");
                break;
            case R.id.layout_version:
                count++;
                // The == test, not >=, makes taps after the seventh do nothing.
                if (count == 7) {
                    copyUserInfo();
                }
                break;
            case R.id.layout_logout:
                showLogoutDialog();
                break;
            case R.id.layout_adolescent:
                Intent intent;
                // Uses the password cached in onResume: style 0 when none is stored and style 4
                // when one is.
                if (adolescentPassword.isEmpty()) {
                    intent = new Intent(v.getContext(), AdolescentSetActivity.class);
                    intent.putExtra("style", 0);
                } else {
                    intent = new Intent(v.getContext(), AdolescentSetActivity.class);
                    intent.putExtra("style", 4);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showUserInfoDialog() {
        final CustomDialog dialog = new CustomDialog(this);

        dialog.setTitle("提示");
        dialog.setMessage("接下来如何操作？复制用户信息or重置用户信息？");
        dialog.setOk("复制");
        dialog.setCancel("重置");
        dialog.setListener(new CustomDialog.Listener() {

            @Override
            public void onPositive(DialogInterface dialogInterface) {
                SettingActivity.this.copyUserInfo();
            }

            @Override
            public void onNegative(DialogInterface dialogInterface) {
                dialog.dismiss();
                FSUdid.getInstance().reGenerate(SettingActivity.this);
                ToastUtil.show(SettingActivity.this, "UDID已重置");
            }
        });
        dialog.show();
    }

    /**
     * Builds one line such as " udid:<id> mac:<mac> user:<details>". The MAC becomes empty text
     * when missing, and the user part is added only when a user record exists. The line is copied
     * to the clipboard and a toast confirms it. FSLogcat.DEBUG is set to true first and stays set
     * after the method returns.
     */
    private void copyUserInfo() {
        FSLogcat.DEBUG = true;
        String udid = FSUdid.getInstance().get();
        String mac = FSDevice.Wifi.getMacAddress(this);
        mac = TextUtils.isEmpty(mac) ? "" : mac;
        StringBuilder sb = new StringBuilder();
        sb.append(" udid:").append(udid);
        sb.append(" mac:").append(mac);
        User user = User.getInstance();
        if (user != null && user.getUser() != null) {
            sb.append(" user:").append(user.getUser().toString());
        }
        FSString.copyText(SettingActivity.this, sb.toString());
        ToastUtil.show(SettingActivity.this, "用户信息已经复制到剪切板");
    }

    private void persistToPersistFiles(String text) {
        FSDevice.FileSystem.Volume[] volumes = FSDevice.FileSystem.getValidVolumes(this);
        if (volumes == null) {
            return;
        }

        for (FSDevice.FileSystem.Volume vol : volumes) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(vol.getPath() + "/.hudid");
                Properties properties = new Properties();
                properties.setProperty("udid", text);
                properties.store(fos, "examplecorp persistent udid");
                fos.close();
            } catch (Exception e) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e2) {
                    }
                }
            }
        }
    }

    /**
     * With no network, the positive button shows a toast and returns, leaving the user logged in.
     * Otherwise it sends the server logout. Both the error and the result callback remove the
     * share authorization and finish the screen, so a failed request still closes it.
     */
    private void showLogoutDialog() {
        new CustomDialog(this).setTitle(getString(R.string.tip_logout)).setMessage(getString(R.string.ensure_logout))
                .setOk(getString(R.string.ok)).setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        if (!FSDevice.Network.isAvailable(SettingActivity.this)){
                            ToastUtil.show(SettingActivity.this,getString(R.string.net_not_avaliable));
                            return;
                        }

                        UserRest.instance().logout(new NSubscriber() {
                            @Override
                            public void onError(Throwable e) {
                                ShareUtil.getInstance().removeAuthorize();
                                finish();
                            }

                            @Override
                            public void onNext(Object o) {
                                ShareUtil.getInstance().removeAuthorize();
                                finish();
                            }
                        });
                        // Runs right after the request is issued, not inside its callbacks, so the
                        // local logout does not wait for the server's answer.
                        User.getInstance().logout();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                }).show();
    }

    /**
     * On confirm, the whole cache directory is deleted recursively if it exists, and getCacheSize
     * then refreshes the label with whatever remains.
     */
    private void showCacheDialog() {
        new CustomDialog(this).setTitle(getString(R.string.tip)).setMessage(getString(R.string.ensureclean))
                .setOk(getString(R.string.ok)).setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.dismiss();
                        Toast.makeText(SettingActivity.this, R.string.clean_cache_success, Toast.LENGTH_SHORT).show();
                        File cacheDir = getCacheDir();
                        if (cacheDir.exists()) {
                            deleteDirectory(cacheDir.getAbsolutePath());
                        }
                        getCacheSize();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                }).show();
    }

    /**
     * Deletes depth-first: each file, then each subdirectory by recursion, then the directory
     * itself. A trailing separator is added to the path before the File is built. It returns false
     * if the path is not an existing directory, or as soon as any delete fails, and entries not
     * yet reached are left in place. It returns true only when the directory itself was removed.
     */
    @SuppressWarnings("all")
    public boolean deleteDirectory(String directory) {
        if (!directory.endsWith(File.separator)) {
            directory = directory + File.separator;
        }
        File dirFile = new File(directory);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = files[i].delete();
                if (!flag)
                    break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }
}

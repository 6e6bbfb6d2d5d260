/*
 * Shows a consent dialog that only its two buttons can close. Agree stores consent in preferences,
 * App and FSDevice, then dismisses the dialog and calls onAgree. The first disagree keeps the
 * dialog open and swaps in a second prompt with a new title, text and button labels, and a second
 * disagree dismisses it. onDisagree is called on every disagree tap, and the showAgain constructor
 * opens with a different title and text.
 */
package com.draralio.tech.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.draralio.tech.app.activity.WebActivity;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.preference.PreferenceItem;

public class PrivacyDialog extends Dialog{

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvAgree;
    private TextView tvDisAgree;
    private onDialogListener onDialogListener;

    private boolean firstDisagree; //第一次点击了不同意

    /**
     * Set only through the two-argument constructor; when true, initView replaces the layout's
     * initial title and text.
     */
    private boolean showAgain;

    public void setOnDialogListener(PrivacyDialog.onDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    public PrivacyDialog(Context context) {
        super(context, R.style.Dialog_transparent_p);
    }

    public PrivacyDialog(Context context, boolean showAgain) {
        super(context, R.style.Dialog_transparent_p);
        this.showAgain = showAgain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside taps are ignored, so agree or disagree is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.layout_dialog_privacy);
        initView();

    }

    private void initView() {
        tvTitle = findViewById(R.id.text_privacy);
        tvContent = findViewById(R.id.text_content1);
        if (showAgain) {
            tvTitle.setText("\u6e29\u99a8\u63d0\u793a");
            tvContent.setText("\u4eb2\u7231\u7684\u7528\u6237\uff0c\u60a8\u6b63\u5728\u4f7f\u7528\u6e38\u5ba2\u6a21\u5f0f\u767b\u5f55\uff0c\u53ea\u80fd\u4f7f\u7528\u53d7\u9650\u7684\u529f\u80fd\uff0c\u4e3a\u4e86\u5411\u60a8\u63a8\u8350\u4e2a\u6027\u5316\u7684\u4fe1\u606f\u6216\u670d\u52a1\uff0c\u5728\u60a8\u540c\u610f\u5e76\u6388\u6743\u7684\u57fa\u7840\u4e0a\uff0c\u6211\u4eec\u53ef\u80fd\u4f1a\u6536\u96c6\u60a8\u7684\u5173\u6ce8\u3001\u70b9\u8d5e\u3001\u8bc4\u8bba\u4ee5\u53ca\u76f8\u5173\u8bbe\u5907\u7b49\u4fe1\u606f\u3002 \u8bf7\u60a8\u5728\u4f7f\u7528\u524d\u52a1\u5fc5\u4ed4\u7ec6\u9605\u8bfb");
        }
        TextView tvContentBottom = findViewById(R.id.text_content);
        // A transparent highlight keeps the link from showing a colored background when tapped.
        tvContentBottom.setHighlightColor(Color.TRANSPARENT);
        SpannableString spannableString = new SpannableString("\u8bf7\u60a8\u5728\u4f7f\u7528\u524d\u52a1\u5fc5\u4ed4\u7ec6\u9605\u8bfb\u300a\u597d\u5154\u89c6\u9891\u9690\u79c1\u653f\u7b56\u300b\uff0c\u5e76\u5145\u5206\u7406\u89e3\u534f\u8bae\u6761\u6b3e\u5185\u5bb9\u3002");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                widget.clearFocus();
                WebActivity.start(widget.getContext(), "https://static.example/privacy/policy.html" , "隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        } , 12 , 22 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContentBottom.setText(spannableString);
        // LinkMovementMethod is what passes taps on the text to the ClickableSpan.
        tvContentBottom.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgree = findViewById(R.id.text_agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is stored and both runtime flags are set before dismissing and calling
                // the listener, so onAgree already sees them; InitService checks
                // FSDevice.isSensitiveEnable() before running its SDK setup.
                Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
                App.setPrivacyAgree(true);
                FSDevice.setSensitiveEnable(true);
                dismiss();
                if (onDialogListener!=null){
                    onDialogListener.onAgree();
                }
            }
        });

        tvDisAgree = findViewById(R.id.text_degree);
        tvDisAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called before the branch, so it fires on both the first and the second disagree
                // tap.
                if (onDialogListener!=null){
                    onDialogListener.onDisagree();
                }
                // Once firstDisagree is set, the next disagree dismisses the dialog.
                if (!firstDisagree) {
                    onFirstDisAgree();
                } else {
                    dismiss();
                }
            }
        });
    }


    /**
     * Replaces the title, text and both button labels whether or not showAgain was set, and leaves
     * the dialog open.
     */
    private void onFirstDisAgree() {
        firstDisagree = true;

        tvTitle.setText("\u6e29\u99a8\u63d0\u793a");
        tvContent.setText("\u9700\u540c\u610f\u300a\u597d\u5154\u89c6\u9891\u9690\u79c1\u653f\u7b56\u300b\u540e\u6211\u4eec\u624d\u80fd\u7ee7\u7eed\u4e3a\u4f60\u63d0\u4f9b\u5b8c\u6574\u670d\u52a1\uff0c\u5426\u5219\u60a8\u5c06\u53ea\u80fd\u4f7f\u7528\u53d7\u9650\u7684\u529f\u80fd");
        tvAgree.setText("\u540c\u610f\u5e76\u7ee7\u7eed");
        tvDisAgree.setText("\u6e38\u5ba2\u6a21\u5f0f");
    }

    public interface onDialogListener{
        void onAgree();
        void onDisagree();
    }
}

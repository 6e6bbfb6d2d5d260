/*
 * Chat input bar that inflates its own layout. Tapping send passes the current text to the
 * listener and clears the field. onBackAction lets a back press take away the field's focus first.
 */
package com.draralio.tech.app.milliondollar.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.draralio.tech.app.R;

/**
 * 聊天室底部的输入框：点发送把内容交给监听并清空输入框
 */
public class InputPanel extends LinearLayout {

    private EditText mEtInput;
    private InputPanelListener mListener;

    public InputPanel(Context context) {
        // Delegates with null attributes, so both constructors inflate the layout.
        this(context, null);
    }

    public InputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root adds the layout's views as children of the panel.
        LayoutInflater.from(context).inflate(R.layout.layout_chatroom_input_panel, this);
        mEtInput = findViewById(R.id.et_input);
        findViewById(R.id.tv_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The text is passed on as it is, without trimming, and an empty string is
                    // passed too.
                    mListener.onSendClick(mEtInput.getText().toString());
                }
                // The field is cleared even when no listener is set.
                mEtInput.setText("");
            }
        });
    }

    public void setPanelListener(InputPanelListener listener) {
        mListener = listener;
    }

    /**
     * 输入框有焦点时收起它（失去焦点），返回 true 表示这次返回键已处理
     */
    public boolean onBackAction() {
        // Only the first back press while the field has focus is consumed; the next one returns
        // false.
        if (mEtInput.hasFocus()) {
            mEtInput.clearFocus();
            return true;
        }
        return false;
    }

    public interface InputPanelListener {
        void onSendClick(String msg);
    }
}

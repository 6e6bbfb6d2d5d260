/*
 * Shows a full-width dialog where the user edits a nickname, keeps a live weighted character
 * count, and submits the name to the server. As the user types, a text watcher calls reCount,
 * which counts each Chinese character as 2 and any other character as 1, trims input past 20, and
 * updates the counter label. Pressing ok rejects empty input and anything but Chinese, Latin
 * letters and digits, then calls modify. On success, modify stores the name locally, posts an
 * event and notifies the listener before dismissing. onDismiss clears the text and counter so the
 * same instance opens empty next time.
 */
package com.draralio.tech.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.eventbus.ModifyInfoEvent;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.ModifyInfoEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class ModifyNameFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Limit in weighted units, not characters: 10 Chinese characters or 20 Latin letters both
     * reach it.
     */
    private final int MAX_COUNT= 20;
    /**
     * Weighted length of the current text, recomputed from zero by reCount on every edit and read
     * by the text watcher for the label.
     */
    private int currentCount;
    private EditText mContent;
    private View ok;
    private View cancel;
    private OnChangeListener onChangeListener;
    private TextView tvCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // -1 and -2 match the MATCH_PARENT and WRAP_CONTENT layout constants, giving a full-width
        // dialog with wrapped height.
        initDialogWindow(-1,-2);
        view = inflater.inflate(com.draralio.tech.app.R.layout.layout_modify_name, null);
        initViews(view);
        initListeners();
        return view;
    }

    private void initViews(View view) {
        mContent = view.findViewById(com.draralio.tech.app.R.id.et_content);
        ok = view.findViewById(com.draralio.tech.app.R.id.ok);
        cancel = view.findViewById(com.draralio.tech.app.R.id.cancel);
        tvCount = view.findViewById(com.draralio.tech.app.R.id.tv_count);
        tvCount.setText("0/"+MAX_COUNT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the call until the view is attached, so the keyboard request has a window
        // to open against.
        mContent.post(()-> WindowUtil.showKeyboard(mContent));
    }

    private void initListeners() {
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // reCount may call setText, which runs this watcher again on the shorter text
                // before the outer call sets the label.
                reCount(s.toString());
                tvCount.setText(currentCount + "/" + MAX_COUNT);
            }
        });
    }

    private void reCount(String s) {
        currentCount = 0;
        if (TextUtils.isEmpty(s)) {
            return;
        }
        char[] chars = s.toCharArray();
        int position = 0;
        // position ends as the last index seen while the running count exceeded the limit. For
        // example, 11 Chinese characters weigh 22: the count passes 20 at index 10, so position is
        // 10 and the text is cut to the first 10 characters, weight 20.
        for (int i = 0; i < chars.length; i++) {
            if (FSString.isChinese(chars[i])) {
                currentCount += 2;
            } else {
                currentCount += 1;
            }
            if (currentCount > MAX_COUNT) {
                position = i;
            }
        }
        // One character weighs at most 2, so the count can't pass 20 at index 0, and a positive
        // position means the text is over the limit.
        if (position > 0) {
            String str = mContent.getText().toString();
            mContent.setText(str.substring(0, position));
            // Replacing the text resets the cursor, so it is moved back to the end for continued
            // typing.
            mContent.setSelection(mContent.getText().length());
            ToastUtil.show(getContext(), R.string.exceed_max_size);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.draralio.tech.app.R.id.cancel:
                WindowUtil.hideKeyboard(mContent);
                dismissAllowingStateLoss();
                break;
            case com.draralio.tech.app.R.id.ok:
                String str = mContent.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    ToastUtil.show(getContext(), R.string.input_null_nickname);
                    return;
                }

                if (!check(str)) {
                    return;
                }

                // The keyboard is hidden right after the request is sent. The dialog stays open
                // until onSuccess dismisses it, so after a network error the user can retry.
                modify();
                WindowUtil.hideKeyboard(mContent);
                break;
        }
    }

    private boolean check(String s) {
        // One or more characters, each from the common CJK ideograph range U+4E00–U+9FA5, an ASCII
        // letter or a digit. Spaces and punctuation fail the match.
        String regex = "[\\u4e00-\\u9fa5a-zA-Z0-9]+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);
        if (!m.matches()) {
            ToastUtil.show(getContext(), R.string.wrong_nickname_format);
            return false;
        }
        return true;
    }

    private void modify() {
        NSubscriber<ModifyInfoEntity> subscriber = addNSubscriber(new NSubscriber<ModifyInfoEntity>(getActivity()) {
            @Override
            public void onError(Throwable e) {
                ToastUtil.showCenter(ModifyNameFragment.this.getContext(), R.string.net_error_hint);
            }

            @Override
            protected void onSuccess(ModifyInfoEntity data) {
                super.onSuccess(data);
                ToastUtil.showCenter(ModifyNameFragment.this.getContext(), R.string.submit_success);
                // The fragment may have been torn down before the response arrives, so the field
                // is checked before the name is read.
                if (mContent != null) {
                    UserEntity userEntity = new UserEntity();
                    userEntity.setUsername(mContent.getText().toString());
                    User.updateUserNameAvatar(userEntity);

                    ModifyInfoEvent event = new ModifyInfoEvent();
                    event.data = data;
                    EventBus.getDefault().post(event);

                    if (onChangeListener != null) {
                        onChangeListener.change(mContent.getText().toString());
                    }
                }
                dismissAllowingStateLoss();
            }
        });
        subscriber.setErrorText(getString(R.string.net_error_hint));
        // The name is read from the field again when the response arrives, so local storage, the
        // event and the listener all receive the text shown at that moment.
        UserRest.instance().modifyUserName(mContent.getText().toString(), subscriber);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mContent != null) {
            mContent.setText("");
        }
        currentCount = 0;
        if (tvCount != null) {
            tvCount.setText(currentCount + "/" + MAX_COUNT);
        }
        WindowUtil.hideKeyboard(mContent);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void change(String newName);
    }
}

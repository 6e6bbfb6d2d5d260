/*
 * Collects a creator's claim form (name, phone, WeChat and other contact fields) and posts it
 * through CpRest.cpClaim. The host calls setIsDialog and setVideoId before the view is built.
 * mIsDialog then picks one of two layouts and the matching init pair, so the bound fields differ:
 * the page form binds the platform and other fields, and the dialog binds the second other field
 * instead. onClick sends the submit button to submit, which validates and sends the form. The
 * callback shows a toast, then dismisses the dialog or finishes the host activity.
 */
package com.draralio.tech.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.ToastUtil;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.net.rest.CpRest;
import com.draralio.tech.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

public class CpClaimFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView mSubmit;
    private EditText mAuthorName;
    private EditText mAuthorPhone;
    private EditText mAuthorPlatform;
    private EditText mAuthorWeixin;
    private EditText mAuthorOther;
    private EditText mAuthorOther2;
    /**
     * Must be set before onCreateView runs, because it selects the layout and which fields get
     * bound; the success callback reads it again to decide how to close.
     */
    private boolean mIsDialog;
    /**
     * Only sent in dialog mode, where it is appended to the second other field; the page form
     * never uses it.
     */
    private String mVideoId;

    private View mRootView;

    public CpClaimFragment() {
        // Required empty public constructor
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if(mIsDialog) {
            WindowUtil.initDialogWindow(CpClaimFragment.this);
        }
        // The init pair below must match this layout choice, since each one looks up its ids in
        // the view inflated here.
        mRootView = inflater.inflate(mIsDialog ? R.layout.fragment_cp_claim_dialog : R.layout.fragment_cp_claim, container, false);
        if(mIsDialog) {
            initViewsDialog();
            initListenersDialog();
        } else {
            initViews();
            initListeners();
        }


        return mRootView;
    }

    /**
     * Page binding leaves mAuthorOther2 null, which submit uses to skip that field.
     */
    private void initViews() {
        ((TextView)mRootView.findViewById(R.id.title)).setText(R.string.login_author);
        mSubmit = (TextView)mRootView.findViewById(R.id.submit);

        mAuthorName = (EditText)mRootView.findViewById(R.id.author_name);

        mAuthorPhone = (EditText)mRootView.findViewById(R.id.author_phone);

        mAuthorPlatform = (EditText)mRootView.findViewById(R.id.author_platform);

        mAuthorWeixin = (EditText)mRootView.findViewById(R.id.author_weixin);

        mAuthorOther = (EditText)mRootView.findViewById(R.id.author_other);
    }

    /**
     * Dialog binding leaves mAuthorPlatform and mAuthorOther null, so submit sends neither of
     * their keys.
     */
    private void initViewsDialog() {
        mSubmit = (TextView)mRootView.findViewById(R.id.submit);

        mAuthorName = (EditText)mRootView.findViewById(R.id.author_name);

        mAuthorPhone = (EditText)mRootView.findViewById(R.id.author_phone);

        mAuthorWeixin = (EditText)mRootView.findViewById(R.id.author_weixin);

        mAuthorOther2 = (EditText)mRootView.findViewById(R.id.author_other2);

    }

    /**
     * The back icon is wired only in page mode, and the close layout only in dialog mode.
     */
    private void initListeners() {
        mRootView.findViewById(R.id.icon_layout).setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }
    private void initListenersDialog() {
        mSubmit.setOnClickListener(this);
        mRootView.findViewById(R.id.layout_close).setOnClickListener(this);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setIsDialog(boolean isDialog) {
        this.mIsDialog = isDialog;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
            // Hides the keyboard first, then dismisses allowing state loss, so the close does not
            // throw if the fragment state was already saved.
            case R.id.layout_close:
                closeMethod();
                this.dismissAllowingStateLoss();
                break;
            // Casts getContext to Activity, so this assumes the fragment is still attached to its
            // host.
            case R.id.icon_layout:
                ((Activity)getContext()).finish();
                break;

        }
    }

    private void submit() {
        // Checks run in order and stop at the first failure, which shows a toast and focuses that
        // field; nothing is sent until the name is non-empty and FSString.isMobile accepts the
        // phone.
        if(TextUtils.isEmpty(mAuthorName.getText().toString())) {
            ToastUtil.show(getContext(), getString(R.string.empty_author_name));
            mAuthorName.requestFocus();
        } else if(!FSString.isMobile(mAuthorPhone.getText().toString())) {
            ToastUtil.show(getContext(), getString(R.string.wrong_phone));
            mAuthorPhone.requestFocus();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("cp_name", mAuthorName.getText().toString());
            params.put("cp_phone", mAuthorPhone.getText().toString());
            // The null checks track the layout mode: only fields bound by the current init method
            // are sent.
            if(mAuthorPlatform != null) {
                params.put("cp_platform", mAuthorPlatform.getText().toString());
            }
            params.put("cp_wechat", mAuthorWeixin.getText().toString());
            if(mAuthorOther != null) {
                params.put("cp_other", mAuthorOther.getText().toString());
            }
            // In dialog mode cp_other is the typed text, a dash, then the video id; for example,
            // "see channel" and id 42 give "see channel-42".
            if(mAuthorOther2 != null) {
                params.put("cp_other", mAuthorOther2.getText().toString() + "-" + mVideoId);
            }
            CpRest.instance().cpClaim(params, new NSubscriber() {
                @Override
                public void onError(Throwable e) {
                    // The answer may come after the page is closed, when getString and getContext
                    // need an attached fragment.
                    if(!isAdded()) return;
                    ToastUtil.show(getContext(), getString(R.string.net_error));
                }

                @Override
                public void onNext(Object o) {
                    // Same attachment guard as onError. Success then closes the form the way it
                    // was opened: dismiss for a dialog, finish the activity for a page.
                    if(!isAdded()) return;
                    ToastUtil.show(getContext(), getString(R.string.submit_success));
                    if(mIsDialog) {
                        dismissAllowingStateLoss();
                    } else {
                        ((Activity)getContext()).finish();
                    }
                }
            });
        }
    }

    private void closeMethod() {
        WindowUtil.hideKeyboard(mRootView);
    }

}

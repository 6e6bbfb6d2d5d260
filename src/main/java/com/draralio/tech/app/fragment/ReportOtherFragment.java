/*
 * Shows a dialog where the user types a free-text report and sends it, optionally tied to a video
 * id set through setVideoId before submit. onCreateView inflates mRootView, and onActivityCreated
 * then finds views and attaches listeners, so both init methods depend on that order. Submit posts
 * the text through UserRest.reportVideo and closes the dialog only on success. The back control
 * notifies the Listener and closes at once. The keyboard is hidden on every way out, including
 * dismissals that do not come from onClick.
 */
package com.draralio.tech.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

public class ReportOtherFragment extends BaseDialogFragment implements View.OnClickListener {

    private View mRootView;
    private EditText mContent;
    private String mVideoId;
    private Listener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowUtil.initDialogWindow(this);
        mRootView = inflater.inflate(R.layout.fragment_report_other_dialog, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListeners();
    }

    private void initListeners() {
        mRootView.findViewById(R.id.submit).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_back).setOnClickListener(this);
    }

    private void initViews() {
        mContent = (EditText) mRootView.findViewById(R.id.content);
        // Focus and the keyboard request are deferred 300 ms, so they run after the dialog window
        // has been set up rather than during view setup.
        new Handler().postDelayed(() -> {
                mContent.setFocusable(true);
                mContent.setFocusableInTouchMode(true);
                mContent.requestFocus();
                WindowUtil.showKeyboard(mContent);
        }, 300);
    }

    /**
     * Optional; with no id set, or an empty one, the report is sent without an "id" entry.
     */
    public void setVideoId(String id) {
        mVideoId = id;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_back:

                // The listener is optional and hears only of a back-control close; a successful
                // submit dismisses without calling onClose.
                if (mListener != null) {
                    mListener.onClose();
                }

                WindowUtil.hideKeyboard(mRootView);
                dismissAllowingStateLoss();
                break;
            case R.id.submit:

                // Empty text stops here with a toast and no request; whitespace-only text has
                // length above zero and is sent.
                if (TextUtils.isEmpty(mContent.getText())) {
                    ToastUtil.show(getContext(), R.string.empty_content);
                } else {
                    Map params = new HashMap<>();
                    params.put("tips", mContent.getText());
                    if (!TextUtils.isEmpty(mVideoId)) {
                        params.put("id", mVideoId);
                    }
                    UserRest.instance().reportVideo(params, new NSubscriber() {
                        @Override
                        public void onError(Throwable e) {
                            // On failure the dialog stays open with the text kept, so the user can
                            // retry. The answer may come after the dialog is gone.
                            if (!isAdded()) return;
                            ToastUtil.show(getContext(), getString(R.string.net_error));
                        }

                        @Override
                        public void onNext(Object o) {
                            // Same guard as onError: getString and dismissing need the fragment
                            // still attached.
                            if (!isAdded()) return;
                            ToastUtil.show(getContext(), getString(R.string.submit_success));
                            WindowUtil.hideKeyboard(mRootView);
                            dismissAllowingStateLoss();
                        }
                    });
                }

                break;
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, including any that are not started from onClick.
        WindowUtil.hideKeyboard(mRootView);
    }

    /**
     * Callback the host supplies through setListener; onClose fires only from the back control.
     */
    public interface Listener {
        void onClose();
    }
}

/*
 * Fragment holding a question description input that reacts to being shown or hidden. Showing it
 * hides an add-description label owned by the activity and focuses the input. The keyboard is
 * opened when it is not already active. getQuestionDesc lets the host read the trimmed text at any
 * point.
 */
package com.draralio.tech.app.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.app.widget.KeyboardLayout;

/**
 * 问题描述
 */
public class QuestionDescFragment extends BaseFragment {

    private TextView mAddDesc;
    private EditText mQuestionDesc;
    private KeyboardLayout mKeyboardLayout;

    public QuestionDescFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question_desc, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mAddDesc and mKeyboardLayout are looked up in the activity's views, so the host layout
        // must contain those ids. Only the edit text comes from this fragment's own view.
        mAddDesc = (TextView) getActivity().findViewById(R.id.tv_add_desc);
        mQuestionDesc = (EditText) getView().findViewById(R.id.et_desc);
        mKeyboardLayout = (KeyboardLayout) getActivity().findViewById(R.id.root_layout);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The label is hidden only when the fragment is shown; hiding the fragment leaves the
        // label as it is.
        if (mAddDesc != null && !hidden) mAddDesc.setVisibility(View.GONE);
        if (mQuestionDesc != null) {
            // Focus follows visibility: it is set when the fragment is shown and cleared when it
            // is hidden.
            WindowUtil.setEditFocus(mQuestionDesc, !hidden);
            // This check does not read hidden, so it runs on both transitions whenever the
            // keyboard is inactive.
            if (mKeyboardLayout != null && !mKeyboardLayout.isKeyboardActive()) {
                WindowUtil.showKeyboard(mQuestionDesc);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public String getQuestionDesc() {
        // Returns an empty string before the view is bound; otherwise it returns the text with
        // leading and trailing whitespace removed.
        return mQuestionDesc == null ? "" : mQuestionDesc.getText().toString().trim();
    }
}

/*
 * Bottom bar of the answer chat room holding an InputPanel. It passes the send listener and back
 * handling through to the panel and exposes its root view.
 */
package com.draralio.tech.app.milliondollar.chatroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.draralio.tech.app.R;
import com.draralio.tech.app.milliondollar.chatroom.widget.InputPanel;

/**
 * 答题聊天室的底部栏，放着发言的输入框
 */
public class FragmentAnswerBottom extends Fragment {

    private View mRootView;
    private InputPanel mInputPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_answer_bottom, container, false);
        mInputPanel = mRootView.findViewById(R.id.input_panel);
        return mRootView;
    }

    /**
     * Call this only after onCreateView, because mInputPanel is null until the view exists.
     */
    public void setInputPanelListener(InputPanel.InputPanelListener listener) {
        mInputPanel.setPanelListener(listener);
    }

    /**
     * Returns true when the panel used this back press to drop the input focus.
     */
    public boolean onBackAction() {
        return mInputPanel.onBackAction();
    }

    public View getRootView() {
        return mRootView;
    }
}

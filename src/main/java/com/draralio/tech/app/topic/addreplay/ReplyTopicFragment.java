/*
 * Draws the reply form: the topic name, a text box capped at 500 characters, and a three-column
 * grid built from the presenter's selected media list. Clicks on back, the picture button and
 * publish are passed to the presenter. After the presenter refills the list or an item is closed,
 * the grid is refreshed with notifyDataSetChanged. Picking media first asks for storage
 * permission, and if it is refused, a dialog offers to open the permission settings.
 */
package com.draralio.tech.app.topic.addreplay;

import android.Manifest;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.permission.AndPermission;
import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.fragment.BaseFragment;
import com.draralio.tech.app.topic.selectmedia.LocalMedia;
import com.draralio.tech.app.topic.selectmedia.SelectMediaActivity;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.app.widget.SpaceItemDecoration;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.report.ReportUtil;

public class ReplyTopicFragment extends BaseFragment implements ReplyTopicContract.View,
        View.OnClickListener, MultiAdapter.OnItemClickListener, ReplyVideoViewHolder.OnCloseListener {

    /**
     * The limit is applied after each edit by cutting the text back, not by an input filter.
     */
    private static final int MAX_DESC_NUM = 500;
    private ReplyTopicContract.Presenter mPresenter;
    private MultiAdapter mMultiAdapter;
    private EditText mEtDesc;
    private TextView mTvPublish;
    private ReplyVideoViewHolder mViewHolder;

    @Override
    public void setPresenter(ReplyTopicContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public ReplyTopicFragment() {
    }

    public static ReplyTopicFragment newInstance() {
        return new ReplyTopicFragment();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_reply, container, false);
        initViews(view);
        initListeners(view);
        return view;
    }

    private void initViews(View view) {
        TextView title = view.findViewById(R.id.title);
        title.setText(R.string.topic_canyu);

        mTvPublish = view.findViewById(R.id.option);
        mTvPublish.setText(R.string.topic_publish);

        TextView tvTopic = view.findViewById(R.id.tv_topic);
        // setPresenter must have been called before this view is created, or this line fails.
        // ReplyTopicPresenter's constructor takes care of that.
        String topicName = mPresenter.getTopicName();
        tvTopic.setText(topicName);

        mEtDesc = view.findViewById(R.id.ev_desc);

        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        // Three columns, with a 6dp gap converted to pixels by the item decoration.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.addItemDecoration(new SpaceItemDecoration(FSScreen.dip2px(6)));
        recyclerView.setLayoutManager(layoutManager);
        mMultiAdapter = new MultiAdapter();
        mViewHolder = new ReplyVideoViewHolder(layoutManager);
        mMultiAdapter.register(mViewHolder);
        mMultiAdapter.set(mPresenter.getSelectedList());
        recyclerView.setAdapter(mMultiAdapter);
    }

    private void initListeners(View view) {
        view.findViewById(R.id.layout_select_pic).setOnClickListener(this);
        view.findViewById(R.id.icon_layout).setOnClickListener(this);
        mMultiAdapter.setOnItemClickListener(this);
        mViewHolder.setOnCloseListener(this);
        mTvPublish.setOnClickListener(this);
        mEtDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String comment = mEtDesc.getText().toString();
                // Example: pasting text that brings the total to 520 characters keeps the first
                // 500, moves the cursor to the end and shows a toast. setText fires this watcher
                // again, but the length is then 500, so it does not loop.
                if (comment.length() > MAX_DESC_NUM) {
                    mEtDesc.setText(comment.substring(0, MAX_DESC_NUM));
                    mEtDesc.setSelection(mEtDesc.getText().length());
                    ToastUtil.show(getContext(), R.string.topic_exceed_max_size);
                }
            }
        });
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.icon_layout:
                mPresenter.dealBack();
                break;
            case R.id.layout_select_pic:
                requestPermission();
                break;
            case R.id.option:
                // The presenter always keeps an empty placeholder item at the end of the list, so
                // a size of 1 means no real media was picked. Blank text with no media is
                // rejected. Whitespace-only text with media attached passes and is published
                // untrimmed.
                if(TextUtils.isEmpty(mEtDesc.getText().toString().trim()) && (mPresenter.getSelectedList() != null &&
                        mPresenter.getSelectedList().size() == 1)) {
                    ToastUtil.show(getContext(), R.string.topic_empty_desc);
                    return;
                }
                mPresenter.reportReply(ReportUtil.TopicEvent.PUBLISH_CONTENT);
                mPresenter.publish(mEtDesc.getText().toString());
                break;
        }
    }

    private void requestPermission() {
        // Nothing happens until the user has accepted the privacy agreement.
        if (!App.isPrivacyAgree()) return;
        AndPermission.with(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    mPresenter.reportReply(ReportUtil.TopicEvent.CLICK_ALBUM);
                    SelectMediaActivity.start(getActivity(), mPresenter.getSelectedList());
                })
                .onDenied(permissions -> {
                    showPermissionDialog();
                }).start();
    }

    private void showPermissionDialog() {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setCanCancel(false)
                .setTitle(getString(R.string.title_permission))
                .setOk(getString(R.string.continue_open_permission))
                .setCancel(getString(R.string.giveup_permission))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        AndPermission.permissionSetting(getActivity()).execute();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onItemClick(android.view.View view, RecyclerView.ViewHolder vh, int position) {
        // Only an item with an empty path, which is the add placeholder, opens the picker. Tapping
        // media that is already picked does nothing here.
        if (position < 0 || position > mPresenter.getSelectedList().size()) return;
        Object o = mPresenter.getSelectedList().get(position);
        if (o instanceof LocalMedia) {
            String path = ((LocalMedia) o).getPath();
            if (TextUtils.isEmpty(path)) {
                requestPermission();
            }
        }
    }

    @Override
    public void showSelect() {
        mMultiAdapter.notifyDataSetChanged();
    }

    @Override
    public void close(LocalMedia entity) {
        // Removes the media from the presenter's list itself, then redraws the grid.
        if (!mPresenter.getSelectedList().contains(entity)) return;
        mPresenter.getSelectedList().remove(entity);
        mMultiAdapter.notifyDataSetChanged();
    }

    @Override
    public void showExitDialog() {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setWidthRatio(0.85f);
        // A title-only dialog at 85% of the screen width, with null passed to clear the message.
        dialog.setTitle(getString(R.string.confirm_exit))
                .setMessage(null)
                .setOk(getString(R.string.ok))
                .setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // On confirm, the cancel event is reported before the activity finishes,
                        // while the presenter still holds its view and context.
                        mPresenter.reportReply(ReportUtil.TopicEvent.CANCEL_CONTENT);
                        getActivity().finish();
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.cancel();
                        }

                    }
                }).show();
    }

    @Override
    public String getDesc() {
        // Returns the raw text without trimming. The presenter's back check treats spaces as
        // content.
        return mEtDesc.getText().toString();
    }
}

/*
 * Form for a new topic: title and description fields with a live character count, a three-column
 * grid of chosen media, and publish and close actions. The grid is filled from the presenter's
 * selection list, whose path-less entries are drawn as an add button. Tapping such an entry or the
 * select area asks for storage permission and then opens the media picker, whose result reaches
 * the presenter through the hosting activity. Close icons remove items from that list. Publish
 * checks the title length before handing off to the presenter. Closing shows a confirmation dialog
 * that reports the cancel and finishes the activity.
 */
package com.draralio.tech.app.topic.createtopic;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.permission.AndPermission;
import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.fragment.BaseFragment;
import com.draralio.tech.app.topic.addreplay.ReplyVideoViewHolder;
import com.draralio.tech.app.topic.selectmedia.LocalMedia;
import com.draralio.tech.app.topic.selectmedia.SelectMediaActivity;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.app.widget.SpaceItemDecoration;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.report.ReportUtil;

/**
 * @描述： 创建话题
 */
public class CreateTopicFragment extends BaseFragment implements CreateTopicContract.View, View.OnClickListener, MultiAdapter.OnItemClickListener, ReplyVideoViewHolder.OnCloseListener {

    /**
     * Title limits in characters, measured on trimmed text; the minimum is checked on publish and
     * the maximum while typing.
     */
    private static final int EDIT_TITLE_MIN_NUM = 5;
    private static final int EDIT_TITLE_MAX_NUM = 30;
    private static final int EDIT_DESC_MAX_NUM = 200;
    private static final int EDIT_DESC_MIN_NUM = 5;

    /**
     * Set through setPresenter before onCreateView runs; initViews reads the selection list from
     * it, so it must already be set when the view is built.
     */
    private CreateTopicContract.Presenter mPresenter;

    private ImageView mIvClose;
    private EditText mEtTitle, mEtDesc;
    private TextView mTvPublish;
    private TextView mTextCount;

    private MultiAdapter mMultiAdapter;
    private ReplyVideoViewHolder mViewHolder;
    private LinearLayout mLayoutDesc;


    public static CreateTopicFragment newInstance() {
        return new CreateTopicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_topic, container, false);
        initViews(view);
        initListeners(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initViews(View view) {
        mIvClose = view.findViewById(R.id.iv_close);
        mTvPublish = view.findViewById(R.id.tv_publish);
        mEtTitle = view.findViewById(R.id.et_title);
        mEtDesc = view.findViewById(R.id.et_desc);
        mTextCount = view.findViewById(R.id.tv_count);
        mTvPublish.setEnabled(true);
        mLayoutDesc = view.findViewById(R.id.ll_et_desc);

        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        // Three columns; ReplyVideoViewHolder divides the grid width by this span count to size
        // each tile.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.addItemDecoration(new SpaceItemDecoration(FSScreen.dip2px(6)));
        recyclerView.setLayoutManager(gridLayoutManager);
        mMultiAdapter = new MultiAdapter();
        mViewHolder = new ReplyVideoViewHolder(gridLayoutManager);
        mMultiAdapter.register(mViewHolder);
        // The adapter is filled from the presenter's selection list, which starts with the
        // add-button entry.
        mMultiAdapter.set(mPresenter.getSelectedList());
        recyclerView.setAdapter(mMultiAdapter);
    }

    private void initListeners(View view) {
        mMultiAdapter.setOnItemClickListener(this);
        mViewHolder.setOnCloseListener(this);
        view.findViewById(R.id.layout_select_pic).setOnClickListener(this);
        mTvPublish.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        // On focus the shared counter switches to this field, so it shows whichever field was
        // focused or edited last.
        mEtTitle.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) fillTextCount(mEtTitle, EDIT_TITLE_MAX_NUM);
        });
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is measured after trimming, so leading and trailing spaces don't count.
                // Past 30 characters, the trimmed text is cut to its first 30 and the cursor moved
                // to the end. That setText runs this watcher again, but the new text is within the
                // limit, so it stops there.
                String editStr = mEtTitle.getText().toString().trim();
                if (editStr.length() > EDIT_TITLE_MAX_NUM) {
                    mEtTitle.setText(editStr.substring(0, EDIT_TITLE_MAX_NUM));
                    mEtTitle.setSelection(mEtTitle.getText().length());
                    ToastUtil.show(getContext(), R.string.exceed_max_size);
                }
                fillTextCount(mEtTitle, EDIT_TITLE_MAX_NUM);
            }
        });

        mEtDesc.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) fillTextCount(mEtDesc, EDIT_DESC_MAX_NUM);
        });
        mEtDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the title, with the 200-character limit for the description.
                String editStr = mEtDesc.getText().toString().trim();
                if (editStr.length() > EDIT_DESC_MAX_NUM) {
                    mEtDesc.setText(editStr.substring(0, EDIT_DESC_MAX_NUM));
                    mEtDesc.setSelection(mEtDesc.getText().length());
                    ToastUtil.show(getContext(), R.string.exceed_max_size);
                }
                fillTextCount(mEtDesc, EDIT_DESC_MAX_NUM);
            }
        });

        // Returns true, marking the action handled, only when it comes from an Enter key event;
        // editor actions without a key event are left unhandled.
        mEtTitle.setOnEditorActionListener((v, actionId, event) -> event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
        mEtDesc.setOnEditorActionListener((v, actionId, event) -> event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
        // Tapping anywhere in the description's container moves focus into the field.
        mLayoutDesc.setOnClickListener(v -> {
            mEtDesc.setFocusable(true);                 //设置输入框可聚集
            mEtDesc.setFocusableInTouchMode(true);      //设置触摸聚焦
            mEtDesc.requestFocus();                     //请求焦点
        });
    }

    private void fillTextCount(EditText et, int maxNum) {
        // Shows the trimmed length and the limit through the text_count format string, parsed as
        // HTML, e.g. "12" and "30" for a 12-character title.
        mTextCount.setText(FSString.htmlFrom(String.format(getString(R.string.text_count), et.getText().toString().trim().length() + "", maxNum + "")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_select_pic:                // 选择图片
                requestPermission();
                break;
            case R.id.iv_close:
                mPresenter.dealBack();
                break;

            case R.id.tv_publish:
                // Publish needs at least 5 characters after trimming. The publish event is
                // reported first, then the presenter gets the untrimmed title and description.
                if (mEtTitle.getText().toString().trim().length() < EDIT_TITLE_MIN_NUM) {
                    ToastUtil.show(getContext(), R.string.topic_create_tip);
                    return;
                }

                mPresenter.report(ReportUtil.TopicEvent.PUBLISH_TOPIC);
                mPresenter.publish(mEtTitle.getText().toString(), mEtDesc.getText().toString());

                break;
            default:
                break;
        }
    }

    private void requestPermission() {
        // Without privacy consent the tap is silently ignored.
        if (!App.isPrivacyAgree()) return;
        AndPermission.with(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    mPresenter.report(ReportUtil.TopicEvent.CLICK_ALBUM);
                    // The current selection, add-button entry included, goes to the picker; its
                    // result comes back through the activity's onActivityResult.
                    SelectMediaActivity.start(getActivity(), mPresenter.getSelectedList());
                })
                .onDenied(permissions -> {
                    // On denial a non-cancelable dialog offers to open the app's permission
                    // settings.
                    showPermissionDialog();
                })
                .start();
    }

    private void showPermissionDialog() {
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.setCanCancel(false);
        customDialog.setTitle(getString(R.string.title_permission))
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
                })
                .show();
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // This callback indexes the presenter's list directly, so positions outside it are
        // ignored.
        if (position < 0 || position >= mPresenter.getSelectedList().size()) {
            return;
        }
        Object data = mPresenter.getSelectedList().get(position);
        if (!(data instanceof LocalMedia)) {
            return;
        }
        // Only a path-less entry opens the picker; tapping a media thumbnail does nothing.
        if (TextUtils.isEmpty(((LocalMedia) data).getPath())) {
            requestPermission();
        }
    }

    @Override
    public void close(LocalMedia localMedia) {
        // Items not in the selection list are ignored.
        if (!mPresenter.getSelectedList().contains(localMedia)) {
            return;
        }
        // 点击叉叉，移除该项
        mPresenter.getSelectedList().remove(localMedia);
        mMultiAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(CreateTopicContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showSelect() {
        // Called after the presenter has rebuilt its selection list.
        mMultiAdapter.notifyDataSetChanged();
    }

    @Override
    public void showExitDialog() {
        CustomDialog customDialog = new CustomDialog(getContext());
        customDialog.setWidthRatio(0.85f);
        customDialog.setTitle(getString(R.string.confirm_exit)).setMessage(null)
                .setOk(getString(R.string.ok))
                .setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // Confirming reports the cancel event and finishes the hosting activity;
                        // cancelling only closes the dialog.
                        if (dialog != null) dialog.cancel();
                        mPresenter.report(ReportUtil.TopicEvent.CANCEL_TOPIC);
                        getActivity().finish();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (dialog != null) dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public String getTitle() {
        // Returns the raw, untrimmed title.
        return mEtTitle.getText().toString();
    }

}

/*
 * Shows a dialog where the user picks one or more reasons to report a comment and sends them. The
 * factory stores the media id, comment id and reason list through setters. When the activity is
 * created, the dialog turns each reason into a ReportItem row and shows the rows in a RecyclerView
 * through a MultiAdapter. Tapping a row toggles it, keeps mCheckedList in step, and switches the
 * button label between cancel and finish. Submit joins the checked ids with commas and sends them
 * through CommentRest; success closes the dialog, while an error only shows a toast.
 */
package com.draralio.tech.app.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.ReportItemViewHolder;
import com.draralio.tech.app.entity.comment.CommentReasonListEntity;
import com.draralio.tech.app.rest.comment.CommentRest;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.ReportItem;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.List;

public class CommentReportFragment extends BaseDialogFragment implements View.OnClickListener
        , MultiAdapter.OnItemClickListener{

    public static CommentReportFragment newInstance(String mediaId, String commendId, List<CommentReasonListEntity.Reason> reasonList) {
        CommentReportFragment fragment = new CommentReportFragment();
        fragment.setVideoId(mediaId);
        fragment.setCommentId(commendId);
        fragment.setReasonList(reasonList);
        return fragment;
    }

    private View mRootView;
    private TextView mSubmit;

    private String mVideoId;
    private String mCommentId;

    private MultiAdapter mAdapter;

    /**
     * Holds every row, in the same order as the adapter's items, so an adapter position can index
     * it directly.
     */
    private List<ReportItem> mList;
    /**
     * Holds the rows that are currently checked, in the order they were first checked, with no
     * duplicates.
     */
    private List<ReportItem> mCheckedList;

    private List<CommentReasonListEntity.Reason> mReasonList;



    public void setReasonList(List<CommentReasonListEntity.Reason> reasonList) {
        mReasonList = reasonList;
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    public void setCommentId(String commentId) {
        mCommentId = commentId;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowUtil.initDialogWindow(this);

        mRootView = inflater.inflate(R.layout.fragment_report_dialog, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: initData fills mList before initViews hands it to the adapter, and
        // initViews assigns mSubmit before initListeners uses it.
        initData();
        initViews();
        initListeners();
    }

    private void initData() {
        mList = new ArrayList<>();
        mCheckedList = new ArrayList<>();

        // With a null or empty reason list the dialog shows no rows, but both lists stay non-null
        // so submit and the click handler still work.
        if(FSString.isListEmpty(mReasonList)) return;
        for (CommentReasonListEntity.Reason reason : mReasonList) {
            ReportItem reportItem = new ReportItem();
            reportItem.setId(reason.getReason_id());
            reportItem.setTip(reason.getReason_name());
            mList.add(reportItem);
        }
    }

    private void initViews() {
        mSubmit = mRootView.findViewById(R.id.submit);

        RecyclerView recycler = mRootView.findViewById(R.id.recycler);

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration divider = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(new ColorDrawable(Color.parseColor("#efefef")));
        recycler.addItemDecoration(divider);

        mAdapter = new MultiAdapter();
        ReportItemViewHolder viewHolder = new ReportItemViewHolder();
        mAdapter.register(viewHolder);
        // Row positions reported by the adapter line up with indexes in mList, and onItemClick
        // depends on that.
        mAdapter.set(mList);
        mAdapter.setOnItemClickListener(this);

        recycler.setAdapter(mAdapter);
    }

    private void initListeners() {
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
        }
    }

    private void submit() {
        // With nothing checked, submit just closes the dialog, which matches the cancel label set
        // in updateViews.
        if(mCheckedList == null || mCheckedList.isEmpty()){
            dismissAllowingStateLoss();
            return;
        }
        StringBuilder builder = new StringBuilder();
        // The separator is empty before the first id and a comma after it, so checked ids 3 and 7
        // become "3,7" with no leading comma.
        String split = "";
        for(ReportItem item : mCheckedList){
            builder.append(split);
            builder.append(item.getId());
            split = ",";
        }
        NSubscriber<BaseEntity> subscriber = addNSubscriber(new NSubscriber<BaseEntity>(getActivity()) {
            @Override
            public void onError(Throwable t) {
                // The response can arrive after the dialog has been detached, and getString needs
                // an attached fragment, so late callbacks are dropped.
                if(!isAdded()) return;
                ToastUtil.show(getContext(), getString(R.string.net_error_hint));
            }

            @Override
            protected void onSuccess(BaseEntity entity) {
                super.onSuccess(entity);
                if(!isAdded()) return;
                ToastUtil.show(getContext(), getString(R.string.submit_success));
                dismissAllowingStateLoss();
            }

        });
        subscriber.setErrorText(getString(R.string.net_error_hint));
        CommentRest.instance().report(mVideoId, mCommentId, builder.toString(), subscriber);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The tapped row's own checked flag is the source of truth; mCheckedList is then updated
        // to match it.
        ReportItem item = mList.get(position);
        item.setChecked(!item.isChecked());
        mAdapter.notifyItemChanged(position);
        if(item.isChecked()){
            // The contains check stops a row from being added twice.
            if(!mCheckedList.contains(item)){
                mCheckedList.add(item);
            }
        }else{
            mCheckedList.remove(item);
        }
        updateViews();
    }

    /**
     * The label tells the user what the button will do: cancel when nothing is checked, finish
     * otherwise.
     */
    private void updateViews() {
        if(mCheckedList.isEmpty()){
            mSubmit.setText(R.string.cancel);
        }else{
            mSubmit.setText(R.string.finish);
        }
    }
}

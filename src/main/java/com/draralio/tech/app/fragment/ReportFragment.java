/*
 * Shows a dialog for reporting a video: a tappable list of reasons loaded from a string array,
 * plus a submit button. Tapping a reason toggles its check and keeps mCheckedList in tap order.
 * Submit sends the checked tips joined by "|", with the video id when one is set. The last entry
 * opens ReportOtherFragment instead and closes this dialog; when that fragment closes, onClose
 * passes the signal on to this dialog's own Listener.
 */
package com.draralio.tech.app.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.ReportItem;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportFragment extends BaseDialogFragment implements View.OnClickListener, MultiAdapter.OnItemClickListener
    ,ReportOtherFragment.Listener {

    private View mRootView;
    private MultiAdapter mAdapter;

    private List<ReportItem> mCheckedList; // 选中的项目
    private List<ReportItem> mList; // 投诉列表
    private TextView mSubmit;

    /**
     * Set by the caller through setVideoId and left out of the request when empty.
     */
    private String mVideoId;
    /**
     * Created the first time the last entry is tapped and reused after that, with the current
     * video id passed in each time.
     */
    private ReportOtherFragment mReportOtherFragment;
    private Listener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowUtil.initDialogWindow(this);
        mRootView = inflater.inflate(R.layout.fragment_report_dialog, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initViews();
        initListeners();
    }

    /**
     * Builds one ReportItem per string; onItemClick treats the last string as the entry that opens
     * the separate page.
     */
    private void initData(){
        mCheckedList = new ArrayList<>();
        mList = new ArrayList<>();
        String[] tips = getResources().getStringArray(R.array.video_report);
        for (String tip : tips){
            ReportItem item = new ReportItem();
            item.setTip(tip);
            mList.add(item);
        }
    }

    private void initViews(){
        mSubmit = (TextView) mRootView.findViewById(R.id.submit);
        RecyclerView recycler = (RecyclerView) mRootView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItem = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItem.setDrawable(new ColorDrawable(Color.parseColor("#efefef")));
        recycler.addItemDecoration(dividerItem);
        mAdapter = new MultiAdapter();
        ReportItemViewHolder viewHolder = new ReportItemViewHolder();
        mAdapter.register(viewHolder);
        mAdapter.set(mList);
        mAdapter.setOnItemClickListener(this);
        recycler.setAdapter(mAdapter);
    }

    private void initListeners(){
        mSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit){
            submit();
        }
    }

    public void setVideoId(String videoId){
        mVideoId = videoId;
    }
    /**
     * With nothing checked, submit only closes the dialog, which matches the cancel label that
     * updateViews shows.
     */
    private void submit(){
        if (mCheckedList == null || mCheckedList.isEmpty()){
            dismissAllowingStateLoss();
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (ReportItem item : mCheckedList){
            // Every tip is followed by the separator, so checking A and then B sends "A|B|".
            builder.append(item.getTip()).append("|");
        }

        Map<String,Object>  params = new HashMap<>();
        params.put("tips", builder.toString());
        if (!TextUtils.isEmpty(mVideoId)){
            params.put("id", mVideoId);
        }
        UserRest.instance().reportVideo(params, new NSubscriber() {
            @Override
            public void onError(Throwable e) {
                // The response can arrive after the dialog is gone, and getString on a detached
                // fragment throws, so both callbacks stop unless the fragment is still added.
                if (!isAdded()){
                    return;
                }

                ToastUtil.show(getContext(), getString(R.string.net_error));
            }

            @Override
            public void onNext(Object o) {
                if (!isAdded()){
                    return;
                }

                ToastUtil.show(getContext(), getString(R.string.submit_success));
                // The dialog closes only on success; after an error it stays open so the user can
                // try again.
                dismissAllowingStateLoss();
            }
        });

    }


    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        // 最后一项，其他，弹出新页面
        if (position == mList.size() -1){
            if (mReportOtherFragment == null){
                mReportOtherFragment = new ReportOtherFragment();
                mReportOtherFragment.setListener(this);
            }
            mReportOtherFragment.setVideoId(mVideoId);
            // Prevents showing the same fragment twice if it is still added.
            if (!mReportOtherFragment.isAdded()){
                mReportOtherFragment.showNow(getFragmentManager(), "ReportOtherFragment");
            }
            dismissAllowingStateLoss();
            return;
        }

        ReportItem item = mList.get(position);
        // The whole list is redrawn after each toggle. The contains check keeps an item from being
        // added twice, so the order of tips follows the order in which items were checked.
        item.setChecked(!item.isChecked());
        mAdapter.notifyDataSetChanged();

        if (item.isChecked()) {
            if (!mCheckedList.contains(item)){
                mCheckedList.add(item);
            }
        } else {
            mCheckedList.remove(item);
        }

       updateViews();
    }

    /**
     * The label shows what submit will do: close when nothing is checked, send otherwise.
     */
    private void updateViews(){
        if (mCheckedList.isEmpty()){
            mSubmit.setText(R.string.cancel);
        } else {
            mSubmit.setText(R.string.finish);
        }
    }

    @Override
    public void onClose() {
        if (mListener != null){
            mListener.onShow();
        }
    }

    /**
     * Implemented by the host to learn that the separate report page has closed.
     */
    public interface Listener{
        void onShow();
    }

    public void setListener(Listener listener){
        mListener = listener;
    }
}

/*
 * Shows a dialog listing reasons why the user is not interested in one media item, and acts on the
 * reason the user taps. setData must be called before the view is created, because initViews reads
 * the media entity to decide which reasons to show. A tap first reports the click. The "report"
 * reason then only posts an event of type 2. Any other reason sends a bad-feedback request; on
 * success it posts an event and removes the item from the local channel cache.
 */
package com.draralio.tech.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.UnInterestAdapter;
import com.draralio.tech.app.adapter.UnInterestAdapter.UnInterestModel;
import com.draralio.tech.app.eventbus.UnInterestEvent;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.db.entity.ChannelMediaDBEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.report.EventConfig;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UnInterestFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView mCancelTv;
    /**
     * Item the feedback is about; set through setData and read both when the list is built and
     * when a reason is tapped.
     */
    private MediaEntity mMediaEntity;
    private String mChannelId;

    public void setData(String channelId, MediaEntity mediaEntity) {
        mChannelId = channelId;
        mMediaEntity = mediaEntity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initDialogWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(R.layout.fragment_uninterest, null);
        initViews(view);
        initListeners();
        return view;
    }

    private void initViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_reason);
        mCancelTv = view.findViewById(R.id.tv_cancel);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(view.getContext());
        linearlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearlayoutmanager);
        // The two string arrays are paired by index, so the id array must be at least as long as
        // the reason array and kept in the same order.
        String[] reasonList = getResources().getStringArray(R.array.uninterest_reason);
        String[] reasonIdList = getResources().getStringArray(R.array.uninterest_reason_id);
        List<UnInterestModel> list = new ArrayList<>();
        for (int i = 0; i < reasonList.length; i++) {
            UnInterestModel unInterestModel = new UnInterestModel();
            String reason = reasonList[i];
            // The content-provider reason is shown only when the item has a provider name, and
            // that name is appended after a full-width colon, e.g. "<label>：<name>".
            if (TextUtils.equals(reason, getString(R.string.black_cp))) {
                if (mMediaEntity == null || mMediaEntity.getCp_info() == null || TextUtils.isEmpty(mMediaEntity.getCp_info().getCp_name())) {
                    continue;
                }
                reason = reason + "：" + mMediaEntity.getCp_info().getCp_name();
            }
            // Because the provider entry's text was already changed above, only the category entry
            // can match here; it is skipped when the item has no category, otherwise the category
            // is appended.
            if (TextUtils.equals(reason, getString(R.string.black_category))) {
                if (mMediaEntity == null || TextUtils.isEmpty(mMediaEntity.getCategory())) {
                    continue;
                }
                reason = reason + "：" + mMediaEntity.getCategory();
            }
            unInterestModel.mReason = reason;
            // The id comes from the original index i, so skipped entries do not shift the ids of
            // the entries after them.
            unInterestModel.mId = reasonIdList[i];
            list.add(unInterestModel);
        }
        UnInterestAdapter adapter = new UnInterestAdapter();
        adapter.setOnItemClickListener(this::doUnInterest);
        adapter.setList(list);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        mCancelTv.setOnClickListener(this);
    }

    /**
     * Called by the adapter with the tapped entry; mReason holds the displayed text and mId the
     * server reason id.
     */
    private void doUnInterest(UnInterestModel reason) {
        ReportUtil.instance().reportAction(ReportUtil.HomePageAction.FEEDBACK_CLICK.getName(),
                EventConfig.Page.HOMEPAGE.getName(),
                mMediaEntity.getId(),
                reason.mId, "");
        // Matched on the displayed text, so this branch needs the report label in the reason array
        // to equal R.string.report exactly; it sends no network request.
        if (getString(R.string.report).equals(reason.mReason)) {
            UnInterestEvent event = new UnInterestEvent();
            event.setType(2);
            event.message = mMediaEntity;
            event.setChannelId(mChannelId);
            EventBus.getDefault().post(event);
            dismiss();
            return;
        }
        // Request parameters: item id, reason id as "item", and "cp_id" only when the provider has
        // a non-empty id.
        Map<String, String> map = new HashMap<>();
        map.put("id", mMediaEntity.getId());
        CpListEntity.Cp cp = mMediaEntity.getCp_info();
        if (cp != null && !TextUtils.isEmpty(cp.getCp_id())) {
            map.put("cp_id", cp.getCp_id());
        }
        map.put("item", reason.mId);
        UserRest.instance().badFeedBack(map, new NFunc<BaseEntity, BaseEntity>() {
            @Override
            public BaseEntity call(BaseEntity baseEntity) {
                // A null response is treated like a network failure and only shows a toast.
                if (baseEntity == null) {
                    ToastUtil.show(getContext(), R.string.net_error_hint);
                } else if (baseEntity.isOk()) {
                    UnInterestEvent event = new UnInterestEvent();
                    event.message = mMediaEntity;
                    event.setChannelId(mChannelId);
                    EventBus.getDefault().post(event);
                    // Any exception from the local delete is caught and ignored, so the event
                    // above is still posted when the cache row cannot be removed.
                    try {
                        ChannelMediaDBEntity channelMediaDBEntity = new ChannelMediaDBEntity();
                        channelMediaDBEntity.setChannelId(mChannelId);
                        channelMediaDBEntity.setId(mMediaEntity.getId());
                        // Opens the database first if its channel-media session has not been set
                        // up yet.
                        if (DB.instance().getChannelMediaSession() == null){
                            DB.instance().init(App.getInstance());
                        }
                        DB.instance().getChannelMediaSession().delete(channelMediaDBEntity);
                    } catch (Exception e) {
                    }
                } else {
                    // Shows the server's message if there is one, otherwise the generic
                    // network-error text.
                    String text = TextUtils.isEmpty(baseEntity.getRetmsg()) ? getString(R.string.net_error_hint) : baseEntity.getRetmsg();
                    ToastUtil.show(getActivity(), text);
                }
                // Passes the entity on to the base function, so the subscriber receives it after
                // the checks above.
                return super.call(baseEntity);
            }
        }, new NSubscriber() {
            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(getContext(), R.string.net_error_hint);
            }
        });
        // Dismisses right after the request is issued, without waiting for the response.
        dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            dismissAllowingStateLoss();
        }
    }
}

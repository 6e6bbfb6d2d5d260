/*
 * Shows a full-screen dialog where the user manages channels loaded from the local database, laid
 * out in a four-column grid as a "my channels" section and a "recommended" section, each headed by
 * a full-width divider. Taps move a channel between the sections or pick it as the current
 * channel, and long-presses start drag reordering and enter edit mode. mChannelList holds dividers
 * and channels in display order, and the move methods compute insert positions from the sizes of
 * the myChannels and recommendChannels mirrors. Tapping the divider's finish action, and
 * dismissing after a successful load, each write the list to the database and post the selected
 * ids to the server. On dismiss the listener receives the current channel and the selected
 * channels in their final order.
 */
package com.draralio.tech.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.ChannelManageAdapter;
import com.draralio.tech.app.adapter.viewholder.ChannelDividerHolder;
import com.draralio.tech.app.adapter.viewholder.ChannelViewHolder;
import com.draralio.tech.app.entity.channel.ChannelDivider;
import com.draralio.tech.app.rest.channel.ChannelRest;
import com.draralio.tech.app.utils.ChannelUtil;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.app.utils.listener.ItemDragHelperCallBack;
import com.draralio.tech.app.utils.listener.OnChannelListener;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelManageFragment extends BaseDialogFragment implements OnChannelListener {

    public static final String DATA = "currentChannel";
    private static final String TAG = "ChannelManageFragment";
    private Context mContext;
    private ChannelManageAdapter mChannelAdapter;
    private ItemTouchHelper mHelper;
    /**
     * Used both as the grid's column count and as the span of each divider row, so a divider
     * always fills a whole row.
     */
    private static int COLUMN_COUNT = 4;
    /**
     * Mixes ChannelDivider and Channel objects in display order: divider at 0, selected channels
     * at 1..m, second divider at m+1, then unselected channels.
     */
    private List mChannelList = new ArrayList();
    private OnDismissListener mOnDismissListener;
    /**
     * Kept so that a long-press outside edit mode can switch this header's text to the finish and
     * drag-to-sort wording.
     */
    private ChannelDivider myChannelDivider;
    private View mNoChannelTip;
    private Channel mCurrentChannel;//获取上层传过来的参数 用于做当前高亮标记
    /**
     * Mirror the two sections of mChannelList; the move methods use myChannels.size() to find
     * where each section begins.
     */
    private List<Channel> myChannels;
    private List<Channel> recommendChannels;
    /**
     * Set only after a successful database load, and gates the saves in onDismiss so that an empty
     * list is never written back.
     */
    private boolean mLoaded;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Style 0 is the normal dialog style; with this theme the dialog has no title bar.
        setStyle(0, android.R.style.Theme_Light_NoTitleBar);
        // Opens the database lazily, so that process() can query the channel session even if
        // nothing initialised it earlier.
        if (DB.instance().getChannelSession() == null) {
            DB.instance().init(App.getInstance());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialogWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        View rootView = inflater.inflate(R.layout.fragment_channel_manage, null);
        // Arguments must be read before initViews, because the item holder takes mCurrentChannel
        // to highlight it; process() runs last, once the adapter and listeners exist.
        getParams();
        initViews(rootView);
        initListener(rootView);
        process();
        return rootView;
    }

    private void getParams() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mCurrentChannel = (Channel) bundle.getSerializable(DATA);
        }
    }

    private void initViews(View rootView) {
        mNoChannelTip = rootView.findViewById(R.id.tip);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mChannelAdapter = new ChannelManageAdapter();
        mChannelAdapter.attach(recyclerView);
        ChannelViewHolder itemHolder = new ChannelViewHolder();
        itemHolder.setCurrentChannel(mCurrentChannel);
        mChannelAdapter.register(itemHolder);
        ChannelDividerHolder channelDividerHolder = new ChannelDividerHolder();
        channelDividerHolder.setOnActionClickListener(divider -> {
            // In edit mode the divider's button reads finish. Edit mode is switched off inside
            // saveToNet, not here, so the notify below redraws the items in normal mode.
            if (mChannelAdapter.isEditMode()) {//点击完成按钮
                divider.setAction(getResources().getString(R.string.edit));
                divider.setHint(getString(R.string.click_to_channel));
                mChannelAdapter.notifyDataSetChanged();
                saveToDb();
                saveToNet();
            } else {//点击编辑
                mChannelAdapter.setEditMode(true);
                divider.setAction(getResources().getString(R.string.finish));
                divider.setHint(getString(R.string.long_drag_to_sort));
            }
            mChannelAdapter.notifyDataSetChanged();
        });
        mChannelAdapter.register(channelDividerHolder);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), COLUMN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mChannelAdapter);
        //分隔项占满一整行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Dividers take all COLUMN_COUNT columns and channels take one, so with four
                // columns each section starts on a new row.
                return !(mChannelAdapter.getItemViewHolder(position) instanceof ChannelDividerHolder) ? 1 : COLUMN_COUNT;
            }
        });
        ItemDragHelperCallBack callBack = new ItemDragHelperCallBack(this);
        mHelper = new ItemTouchHelper(callBack);
        mHelper.attachToRecyclerView(recyclerView);
    }

    private void initListener(View rootView) {
        rootView.findViewById(R.id.icon_collapse).setOnClickListener(v -> dismiss());

        mChannelAdapter.setOnItemLongClickListener((view, holder, adapterPosition) -> {
            // Long-press starts a drag only on a selected channel that is not stable. When the
            // dialog is not yet in edit mode, it also enters edit mode. It returns false in every
            // case.
            Object itemData = mChannelList.get(adapterPosition);
            if (itemData instanceof Channel) {
                Channel channel = (Channel) itemData;
                if (channel.isSelected() && !channel.isStable()) {//已选中且非固定的item
                    mHelper.startDrag(holder);
                    if (!mChannelAdapter.isEditMode()) {//一开始处于非编辑模式 主动进入编辑模式
                        if (null != myChannelDivider) {
                            myChannelDivider.setAction(getResources().getString(R.string.finish));
                            myChannelDivider.setHint(getResources().getString(R.string.long_drag_to_sort));
                        }
                        mChannelAdapter.setEditMode(true);
                        mChannelAdapter.notifyUIChange();
                        return false;
                    }
                }
            }
            return false;
        });

        mChannelAdapter.setOnItemClickListener((view, holder, adapterPosition) -> {
            // Guards against positions outside the list, such as one reported for a view that is
            // being removed.
            if (mChannelList == null || adapterPosition < 0 || adapterPosition >= mChannelList.size()) {
                return;
            }
            Object ob = mChannelList.get(adapterPosition);
            if (ob instanceof Channel) {
                Channel item = (Channel) ob;
                // Unselected channels join my channels. Selected channels leave that section only
                // in edit mode and stable ones never leave it; outside edit mode a tap picks the
                // channel and closes the dialog.
                if (!item.isSelected()) {//移动到已选中频道区间
                    moveToMyChannel(holder.getAdapterPosition());
                    updateItem(item, view);
                } else if (mChannelAdapter.isEditMode()) {
                    // 自己的频道 如果处于非编辑模式，直接跳转频道
                    if (item.isStable()) {
                        // Returning here also skips the tip refresh below, which is fine because
                        // nothing has moved.
                        return;
                    }
                    //移动到未选中频道区间
                    moveToRecommendChannel(holder.getAdapterPosition());
                    updateItem(item, view);
                } else {
                    mCurrentChannel = item;
                    dismiss();
                }
            }
            // A move may have emptied or refilled the recommended section, so the empty tip is
            // refreshed after every handled tap.
            checkHasRecommendChannel();
        });
    }


    private void process() {

        // Any failure while loading from the database is logged, leaving the list as it was,
        // empty on first show, and nothing is saved on dismiss.
        try {
            List<Channel> myChannels = DataUtil
                    .toChannel(DB.instance().getChannelSession().queryAll());
            mChannelList = reSort(myChannels);
            mChannelAdapter.set(mChannelList);
            checkHasRecommendChannel();
            mLoaded = true;
        } catch (Exception e) {
            Log.e(TAG, "load channels failed", e);
            return;
        }
    }

    /**
     * Splits the channels by selection, keeping their database order within each section, then
     * builds the display list with a header before each section. It also replaces mChannelList and
     * both mirrors. It returns null for null input, without touching any state.
     */
    private List reSort(List<Channel> myChannels) {
        if (myChannels == null) {
            return null;
        }
        mChannelList = new ArrayList();
        this.myChannels = new ArrayList<Channel>();
        this.recommendChannels = new ArrayList<Channel>();

        for (Channel channel : myChannels) {
            if (channel.isSelected()) {
                this.myChannels.add(channel);
            } else {
                this.recommendChannels.add(channel);
            }
        }
        myChannelDivider = new ChannelDivider(getResources().getString(R.string.my_channel),
                getResources().getString(R.string.click_to_channel),
                getResources().getString(R.string.edit));
        mChannelList.add(myChannelDivider);
        mChannelList.addAll(this.myChannels);
        mChannelList.add(new ChannelDivider(getResources().getString(R.string.recommend_channel),
                getResources().getString(R.string.click_add_channel), null));
        mChannelList.addAll(this.recommendChannels);

        return mChannelList;
    }

    public void onClick(View v) {
        dismiss();
    }


    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * Saving comes first, and then the selected channels are collected in their current list
     * order, so drag reordering is reflected in what the listener receives. mCurrentChannel is
     * still the channel passed in if the user did not tap one.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mLoaded) {
            saveToDb();
            saveToNet();
        }
        List<Channel> myChannels = new ArrayList<>();
        for (Object data : mChannelList) {
            if (data instanceof Channel) {
                Channel channel = (Channel) data;
                if (channel.isSelected()) {
                    myChannels.add(channel);
                }
            }
        }
        if (null != mOnDismissListener) {
            mOnDismissListener.onDismiss(mCurrentChannel, myChannels);
        }
    }

    private void saveToDb() {
        ChannelUtil.saveToDb(mChannelList);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Called by the drag helper callback while an item is being dragged.
        onMove(fromPosition, toPosition);
    }

    private void moveToMyChannel(int adapterPosition) {
        // Item comes from the recommended section, which lies after the second divider, so
        // removing it leaves the first m+2 positions unchanged.
        Log.i(TAG, adapterPosition + "moveToMyChannel before===" + adapterPosition + mChannelList.toString());
        Channel item = (Channel) mChannelList.get(adapterPosition);//即将移动的位置移除的对象
        item.setSelected("1");
        mChannelList.remove(adapterPosition);
        // myChannels still has its old size m, so m+1 is the slot just after the last selected
        // channel, and the second divider moves down one. For example, with m=3 and the list
        // div,A,B,C,div,X,Y, tapping Y (6) inserts it at 4, giving div,A,B,C,Y,div,X.
        int targetIndex = myChannels.size() + 1 ;
        mChannelList.add(targetIndex, item);//移除掉对象在指定位置添加
        // Removing first keeps myChannels free of duplicates before the item is appended, which
        // matches its new place at the end of the section.
        myChannels.remove(item);
        myChannels.add(item);
        recommendChannels.remove(item);
        mChannelAdapter.notifyItemMoved(adapterPosition, targetIndex);
        Log.i(TAG, adapterPosition + "moveToMyChannel end===" + adapterPosition + mChannelList.toString());
    }

    private void moveToRecommendChannel(int adapterPosition) {
        Log.i(TAG, adapterPosition + "moveToRecommendChannel before>>>" + adapterPosition + mChannelList.toString());
        Channel item = (Channel) mChannelList.get(adapterPosition);//即将移动的位置移除的对象
        item.setSelected("0");
        mChannelList.remove(adapterPosition);
        myChannels.remove(item);
        // After both removals the second divider sits at the new size m', so m'+2 is the first
        // slot after it, matching the add(0) below. For example, with div,A,B,C,div,X, tapping B
        // (2) leaves div,A,C,div,X; the target is 2+2=4, giving div,A,C,div,B,X.
        int targetIndex = myChannels.size() + 2;
        mChannelList.add(targetIndex, item);//移除掉对象在指定位置添加
        recommendChannels.remove(item);
        recommendChannels.add(0, item);
        mChannelAdapter.notifyItemMoved(adapterPosition, targetIndex);
        Log.i(TAG, adapterPosition + "moveToRecommendChannel end>>>" + adapterPosition + mChannelList.toString());
    }


    private void saveToNet() {
        // Leaving edit mode here is what ends edit mode when the finish action is tapped.
        mChannelAdapter.setEditMode(false);
        StringBuilder channelId = new StringBuilder();
        int position = 0;
        for (Object data : mChannelList) {
            if (data instanceof Channel) {
                Channel channel = (Channel) data;
                if (channel.isSelected()) {
                    // The position counts dividers too, so this relies on the first selected
                    // channel sitting at position 1, straight after the leading divider, as reSort
                    // and the moves place it. For example, div,A,B,div,X yields "A,B".
                    if (position > 1)
                        channelId.append(",");
                    channelId.append(channel.getId());
                }
            }
            position++;
        }
        Map<String, String> map = new HashMap<>();
        map.put("channel_ids", channelId.toString());
        ChannelRest.instance().selectChannel(map, new NSubscriber<BaseEntity>() {
            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext, R.string.save_channel_fail);
                // The request may complete after the fragment is detached, so the context
                // reference is dropped once the toast has been shown.
                if (!isAdded()) {
                    mContext = null;
                }
            }

            @Override
            public void onNext(BaseEntity channelOut) {
                // A missing or not-ok response is reported like a network error; a success needs
                // no action.
                if (channelOut == null || !channelOut.isOk()) {
                    ToastUtil.show(mContext, R.string.save_channel_fail);
                    if (!isAdded()) {
                        mContext = null;
                    }
                }
            }
        });
    }

    /**
     * Redraws the tapped view immediately for its new state: a close mark in edit mode for
     * selected channels, an add mark for unselected ones, and the selected background only for
     * selected channels in edit mode.
     */
    private void updateItem(Channel item, View holder) {
        if (item == null) {
            return;
        }
        if (item.isSelected()) {
            //头部item
            if (mChannelAdapter.isEditMode()) {//编辑模式
                holder.findViewById(R.id.close).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.add_channel).setVisibility(View.GONE);
                holder.findViewById(R.id.layout_channel_text)
                        .setBackgroundDrawable(holder.getResources().getDrawable(R.drawable.bg_item_channel_selected));
            } else {//非编辑模式
                holder.findViewById(R.id.close).setVisibility(View.GONE);
                holder.findViewById(R.id.add_channel).setVisibility(View.GONE);
                holder.findViewById(R.id.layout_channel_text)
                        .setBackgroundDrawable(holder.getResources().getDrawable(R.drawable.bg_item_channel_normal));
            }
        } else {
            holder.findViewById(R.id.add_channel).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.close).setVisibility(View.GONE);
            holder.findViewById(R.id.layout_channel_text)
                    .setBackgroundDrawable(holder.getResources().getDrawable(R.drawable.bg_item_channel_normal));
        }
    }

    /**
     * Moves the entry in mChannelList itself, and the section mirrors are not touched, so the
     * order saved and reported later is the dragged order.
     */
    private void onMove(int fromPosition, int toPosition) {
        Log.i(TAG, fromPosition + "onMove before::::" + toPosition + mChannelList.toString());
        Channel item = (Channel) mChannelList.remove(fromPosition);//即将移动的位置移除的对象
        mChannelList.add(toPosition, item);//移除掉对象在指定位置添加
        Log.i(TAG, "onMove end::::" + mChannelList.toString());
        mChannelAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    private void checkHasRecommendChannel() {
        // Both are null until the views exist and a load has succeeded, so calls before that do
        // nothing.
        if (null != recommendChannels && null != mNoChannelTip) {
            if (recommendChannels.isEmpty()) {
                mNoChannelTip.setVisibility(View.VISIBLE);
            } else {
                mNoChannelTip.setVisibility(View.GONE);
            }
        }
    }

    public interface OnDismissListener {
        void onDismiss(Channel currentChannel, List<Channel> myChannels);
    }
}

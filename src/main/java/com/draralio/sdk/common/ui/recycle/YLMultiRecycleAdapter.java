/*
 * Adapter over one shared Object list that hands each data item to one of several YLRecycleAdapter
 * instances: MediaInfo items go to the first, as do all items when only one adapter is set, and
 * everything else goes to the second. View types pack the owning adapter's index together with
 * that adapter's own type, so holder creation, clicks and attach callbacks can be routed back to
 * it. Head, foot and preload handling stay in the base class.
 */
package com.draralio.sdk.common.ui.recycle;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.draralio.sdk.common.ui.inter.OnItemClickListener;
import com.draralio.sdk.data.entity.MediaInfo;

import java.util.List;

/**
 * 多类型列表: 一个数据列表由多个条目适配器分担。第一个适配器负责视频条目(MediaInfo),
 * 第二个(若有)负责列表中插入的其他条目; 各条目仍用所属适配器的 creator、点击和 attach 回调。
 * 头部、尾部与预加载沿用 YLRecycleAdapter。
 */
public class YLMultiRecycleAdapter extends YLRecycleAdapter<Object> {

    /**
     * viewType = 适配器序号 * TYPE_STEP + 该适配器给出的 viewType
     */
    private static final int TYPE_STEP = 10000;

    /**
     * At least one adapter must be set before any data item is laid out, since index 0 is read
     * without a length check.
     */
    private YLRecycleAdapter[] itemAdapters = new YLRecycleAdapter[0];

    public YLMultiRecycleAdapter itemAdapter(YLRecycleAdapter... adapters) {
        this.itemAdapters = adapters;
        return this;
    }

    /**
     * These overrides only narrow the return type, so chained calls keep this class.
     */
    @Override
    public YLMultiRecycleAdapter footCreator(IViewHolderCreator<Object> creator) {
        super.footCreator(creator);
        return this;
    }

    @Override
    public YLMultiRecycleAdapter preLoadNumber(int number) {
        super.preLoadNumber(number);
        return this;
    }

    @Override
    public YLMultiRecycleAdapter preLoadListener(OnPreLoadListener listener) {
        super.preLoadListener(listener);
        return this;
    }

    @Override
    public YLMultiRecycleAdapter viewAttachListener(ViewAttachedToWindowListener listener) {
        super.viewAttachListener(listener);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public YLMultiRecycleAdapter setDataList(List list) {
        super.setDataList(list);
        return this;
    }

    private int adapterIndexOf(Object data) {
        if (data instanceof MediaInfo || itemAdapters.length < 2) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type == TYPE_HEAD || type == TYPE_FOOT) {
            return type;
        }
        int index = position - headCount();
        Object data = dataList.get(index);
        int adapterIndex = adapterIndexOf(data);
        // Example: an item owned by adapter 1 whose own type is 3 becomes 10003;
        // onCreateViewHolder splits it back into 10003 / 10000 = 1 and 10003 % 10000 = 3, so each
        // adapter's types must stay within 0 to 9999.
        return adapterIndex * TYPE_STEP + itemAdapters[adapterIndex].itemTypeOf(data, index);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD || viewType == TYPE_FOOT) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return itemAdapters[viewType / TYPE_STEP].createItemHolder(parent, viewType % TYPE_STEP);
    }

    @Override
    OnItemClickListener clickListenerFor(Object data) {
        // Head and foot bind with null data and get no listener; data items get their owning
        // adapter's listener.
        return data == null ? null : itemAdapters[adapterIndexOf(data)].clickListenerFor(data);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        // super has already run the holder's own hook and this adapter's listener; the owning
        // adapter's listener follows.
        super.onViewAttachedToWindow(holder);
        ViewAttachedToWindowListener listener = itemListener(holder);
        if (listener != null) {
            listener.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ViewAttachedToWindowListener listener = itemListener(holder);
        if (listener != null) {
            listener.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * 数据条目所属适配器的 attach 回调; 头部、尾部没有
     */
    private ViewAttachedToWindowListener itemListener(BaseViewHolder holder) {
        int type = holder.getItemViewType();
        // Any negative type is excluded as well, since it would decode to a negative adapter
        // index.
        if (type == TYPE_HEAD || type == TYPE_FOOT || type < 0) {
            return null;
        }
        return itemAdapters[type / TYPE_STEP].attachListener();
    }
}

/*
 * Binds a row (view type 9) holding a nested RecyclerView that lays the entity's media list out in
 * a two-row staggered grid scrolling sideways, through a MultiAdapter. Each bind creates a new
 * layout manager, adapter and RelateVideoViewHolder, and the fields keep only the latest ones.
 * Taps on inner items go to the public mListener. Inner items attaching to the window are reported
 * through a single ViewReporter, keyed by media id, log id and inserted value, with the outer
 * adapter's page.
 */
package com.draralio.tech.app.adapter.recycler.provider;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.recycler.adapter.BaseMultiItemAdapter;
import com.draralio.tech.app.adapter.recycler.adapter.MultiBaseViewHolder;
import com.draralio.tech.app.adapter.recycler.entity.RelateHorizonEntity;
import com.draralio.tech.app.adapter.viewholder.RelateVideoViewHolder;
import com.draralio.tech.app.utils.ViewReporter;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

@ItemProviderTag(layout = R.layout.item_media_relates, viewType = 9)
public class RelateHorizonProvider extends BaseItemProvider<RelateHorizonEntity, MultiBaseViewHolder> implements MultiAdapter.OnViewWindowListener {
    /**
     * Replaced on every bind, so it always refers to the adapter of the most recently bound row.
     */
    public MultiAdapter mRelateVideoAdapter;
    private RelateVideoViewHolder mViewHolder;
    /**
     * Created once per provider and shared by every bind; onDestroy releases it.
     */
    private ViewReporter mViewReporter = new ViewReporter();
    private BaseMultiItemAdapter mAdapter;

    public RelateHorizonProvider(BaseMultiItemAdapter adapter) {
        this.mAdapter = adapter;
    }

    protected void onDestroy() {
        if(null != mViewReporter){
            mViewReporter.destroy();
        }
    }

    @Override
    public void convert(MultiBaseViewHolder helper, RelateHorizonEntity data, int position) {
        RecyclerView horizontalRv = (RecyclerView) helper.getView(R.id.horizonRecycler);
        // Two spans with HORIZONTAL orientation give two rows that scroll sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL);
        horizontalRv.setLayoutManager(staggeredGridLayoutManager);
        mRelateVideoAdapter = new MultiAdapter();
        mViewHolder = new RelateVideoViewHolder();
        mRelateVideoAdapter.register(mViewHolder);
        mRelateVideoAdapter.set(data.mediaList);
        horizontalRv.setAdapter(mRelateVideoAdapter);
        // This local copy makes the click callback read the adapter created in this bind, even
        // after a later bind replaces the field.
        final MultiAdapter relateVideoAdapter = mRelateVideoAdapter;
        mRelateVideoAdapter.setOnItemClickListener(new MultiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Positions past the end of the current item list are ignored.
                if (position >= relateVideoAdapter.getItems().size()) {
                    return;
                }
                MediaEntity mediaEntity = (MediaEntity) relateVideoAdapter.getItems().get(position);
                // mListener is read at click time, so it can be set after binding; while it is
                // null, inner taps do nothing.
                if (mListener != null) {
                    mListener.onVideoItemClick(mediaEntity);
                }

            }
        });
        mRelateVideoAdapter.setViewWindowListener(this);

    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (mViewReporter == null)
            return;
        // The cast expects inner holders to be RelateVideoViewHolder.InnerViewHolder, and a null
        // holder is skipped.
        RelateVideoViewHolder.InnerViewHolder viewHolder = (RelateVideoViewHolder.InnerViewHolder) holder;
        if (viewHolder == null)
            return;
        MediaEntity mediaEntity = viewHolder.mMediaEntity;
        if (mediaEntity != null) {
            // The key joins id, log id and inserted with colons, for example "12:abc:true". It is
            // passed with the outer adapter's page and 0.
            String uniqueKey = mediaEntity.getId() + ":" + mediaEntity.getLog_id() + ":" + mediaEntity.getInserted();
            mViewReporter.report(uniqueKey, mAdapter.getPage(), 0);
        }
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (mViewReporter == null)
            return;
    }


    @Override
    public void onClick(MultiBaseViewHolder helper, RelateHorizonEntity data, int position) {

    }


    @Override
    public boolean onLongClick(MultiBaseViewHolder helper, RelateHorizonEntity data, int position) {
        return false;
    }

    /**
     * Callback for a tap on one media item in the horizontal list.
     */
    public interface Listener{
        void onVideoItemClick(MediaEntity entity);
    }
    public Listener mListener;
}

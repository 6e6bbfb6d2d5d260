/*
 * Fills a list of shared videos for the search page's no-result state and opens the video player
 * when an item is tapped. `init()` builds the adapter over `mVideoList` and immediately calls
 * `getVideoList()`, which requests the items through `SearchRest` and appends whatever arrives.
 * The adapter has no header, so a click position maps straight to a list index.
 */
package com.draralio.tech.app.widget.module;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.MediaDetailViewHolder;
import com.draralio.tech.app.entity.media.SearchShareMediaListEntity;
import com.draralio.tech.app.rest.media.SearchRest;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchNoResultModel implements MultiAdapter.OnItemClickListener {
    private List mVideoList;
    private MultiAdapter mAdapter;

    /**
     * Must run before `getVideoList` or `onItemClick`, because it creates the list and the adapter
     * they use. The given view is searched for `R.id.recyclerview`.
     */
    public void init(View mRecyclerView) {
        RecyclerView mVideoRecyclerView = mRecyclerView.findViewById(R.id.recyclerview);
        mVideoRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mVideoList = new ArrayList();

        mAdapter = new MultiAdapter();

        MediaDetailViewHolder mediaViewHolder = new MediaDetailViewHolder();

        mAdapter.setOnItemClickListener(this);
        mediaViewHolder.setPage(Page.SEARCH_PAGE.getName());
        mAdapter.register(mediaViewHolder);

        mAdapter.set(mVideoList);
        mVideoRecyclerView.setAdapter(mAdapter);
        getVideoList();
    }

    /**
     * Received items are appended to whatever the list already holds, and nothing here clears the
     * list first.
     */
    public void getVideoList() {
        Map map = new HashMap<>();
        map.put("id", "");
        SearchRest.instance().searchH5Share(map, new NSubscriber<SearchShareMediaListEntity>() {
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(SearchShareMediaListEntity entity) {
                super.onNext(entity);

                // A null or empty response leaves the list and the adapter untouched.
                if (entity == null || entity.getData() == null || entity.getData().size() == 0) {
                    return;
                }
                mVideoList.addAll(entity.getData());

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // Because there is no header, the position is used directly as the index. Any position
        // outside the list is ignored.
        if (mVideoList == null || mVideoList.size() <= 0 || position < 0 || position >= mVideoList.size()) {
            return;
        }
        Object object = mVideoList.get(position);
        // Only `MediaEntity` items open the player, tagged with the search page as the referral
        // source.
        if (object instanceof MediaEntity) {
            MediaEntity mediaEntity = (MediaEntity) object;
            Map<String, Object> statsData = new HashMap<>();
            statsData.put("refer_source", Page.SEARCH_PAGE.getName());
            VideoActivity.start(viewHolder.itemView.getContext(), mediaEntity, statsData);

        }

    }
}

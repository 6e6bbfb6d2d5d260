/*
 * Shows keyword suggestions as the user types and passes a tapped suggestion back to the hosting
 * activity. search() throttles requests to one per second, cancels the previous request's
 * subscriber, clears the list and asks HowtosV2 for suggestions. The results are appended to the
 * list that backs the adapter. onItemClick reads the tapped keyword from that list and hands it to
 * the activity as a search with the source "suggestion".
 */
package com.draralio.tech.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.SearchListener;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.SearchSuggestionViewHolder;
import com.draralio.tech.app.entity.media.SearchResultEntity;
import com.draralio.tech.app.rest.other.HowtosV2;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSuggestionFragment extends BaseFragment implements MultiAdapter.OnItemClickListener {

    private SearchListener mSearchListener;
    private MultiAdapter mAdapter;
    private List mList;
    private View mBaseView;
    /**
     * Time of the last request actually sent, used for the one-second throttle.
     */
    private long mLastRequestMill;
    /**
     * Delayed retry for the latest throttled keyword. Each call replaces it, so at most one is
     * pending.
     */
    private Runnable mPendingSearch;
    private NSubscriber nSubscriber;
    private SearchSuggestionViewHolder viewHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Left null when the activity does not implement SearchListener, and taps are then
        // ignored.
        if (getActivity() instanceof SearchListener){
            mSearchListener = (SearchListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_search_suggestion, container, false);
        return  mBaseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPage = Page.SEARCH_PAGE;
        initViews();
    }

    private void initViews() {

        RecyclerView recyclerView = (RecyclerView)this.mBaseView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mList = new ArrayList();

        mAdapter = new MultiAdapter();
        mAdapter.setOnItemClickListener(this);

        viewHolder = new SearchSuggestionViewHolder();
        mAdapter.register(viewHolder);
        mAdapter.set(mList);


        recyclerView.setAdapter(mAdapter);
    }

    public void search(String keyword){

        long timeMills = System.currentTimeMillis();
        // A call made within 1000 ms of the last accepted request waits for the rest of that
        // second, and only the latest keyword waiting is then sent.
        mBaseView.removeCallbacks(mPendingSearch);
        // Example: the last request was sent at 10000 ms and a call comes at 10400, so it is
        // queued for 600 ms. A call at 10700 replaces it with one of 300 ms. At 11000 the gap is
        // 1000, so the request goes out.
        if(timeMills - mLastRequestMill < 1000){
            Log.e("" , "");
            mPendingSearch = () -> search(keyword);
            mBaseView.postDelayed(mPendingSearch, 1000 - (timeMills - mLastRequestMill));
            return;
        }
        mLastRequestMill = timeMills;

        // Cleared before the request so that old suggestions do not mix with the new ones.
        mList.clear();
        mAdapter.notifyDataSetChanged();

        viewHolder.setHighLight(keyword);

        // Unsubscribing the earlier request keeps its late results from being added under the new
        // keyword.
        if(nSubscriber != null){
            nSubscriber.unsubscribe();
        }

        Map<String, String> params = new HashMap<>();
        params.put("q", keyword);


        nSubscriber = new NSubscriber<SearchResultEntity>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(SearchResultEntity searchResultEntity) {

                if(searchResultEntity != null){
                    List cpList = searchResultEntity.getData();
                    // Items are appended as they are, and onItemClick later casts each one to
                    // String.
                    mList.addAll(cpList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        };

        HowtosV2.instance().searchSuggestion(params, nSubscriber);


    }

    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {

        // Ignores positions outside the list, which can occur once the list has been cleared for a
        // new keyword.
        if(position < 0  || mList.size() <= 0 || mList.size() <= position){
            return;
        }

        if(mSearchListener == null){
            return;
        }

        String keyword = (String) mList.get(position);
        mSearchListener.search(keyword, "suggestion");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending request from updating the list after the view is gone.
        if(nSubscriber != null){
            nSubscriber.unsubscribe();
        }
    }
}

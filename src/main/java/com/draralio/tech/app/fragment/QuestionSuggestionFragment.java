/*
 * Lists questions related to a text passed in through search and opens the detail screen for a
 * tapped one. Each search call clears the shown list, cancels the previous request, asks
 * QuestionRest for questions matching the text as title, and appends the reply on onNext. mList
 * and mAdapter are created in initViews during onActivityCreated, so search must not run before
 * that. The pending request is cancelled when the view is destroyed.
 */
package com.draralio.tech.app.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.QuestionDetailActivity;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.QuestionSearchViewHolder;
import com.draralio.tech.app.widget.KeyboardLayout;
import com.draralio.tech.common.entity.Page;
import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.common.entity.QuestionListEntity;
import com.draralio.tech.net.rest.QuestionRest;
import com.draralio.tech.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionSuggestionFragment extends BaseFragment implements MultiAdapter.OnItemClickListener {

    private View mBaseView;

    private RecyclerView mRecyclerView;
    private MultiAdapter mAdapter;
    private List mList;
    /**
     * Subscriber of the latest search, kept so the next search and onDestroyView can unsubscribe
     * it.
     */
    private NSubscriber mNSubscriber;
    private QuestionSearchViewHolder mViewHolder;
    private LinearLayout mFragmentRoot;
    private KeyboardLayout mKeyboardLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_question_search_list, container, false);
        return mBaseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        mKeyboardLayout = (KeyboardLayout) mBaseView.findViewById(R.id.root_layout);
        mRecyclerView = (RecyclerView) mBaseView.findViewById(R.id.recycler);
        mFragmentRoot = (LinearLayout) mBaseView.findViewById(R.id.fragment_root);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mList = new ArrayList();
        mAdapter = new MultiAdapter();
        mAdapter.setOnItemClickListener(this);
        mViewHolder = new QuestionSearchViewHolder();
        mAdapter.register(mViewHolder);
        // The adapter shows mList itself; search and onNext change it in place and then call
        // notify.
        mAdapter.set(mList);
        mRecyclerView.setAdapter(mAdapter);

    }


    public void search(String content) {
        // Old results vanish at once, even if the new request later fails or returns nothing.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        // Unsubscribing the earlier request keeps its late reply from being appended after the new
        // query's results.
        if (mNSubscriber != null) mNSubscriber.unsubscribe();
        Map request = new HashMap<>();
        // The request carries a single "title" entry holding the raw search text.
        request.put("title", content);
        mNSubscriber = new NSubscriber<QuestionListEntity>() {

            @Override
            public void onError(Throwable e) {
                // Failures are only logged, so the list stays empty after an error.
                e.printStackTrace();
            }

            @Override
            public void onNext(QuestionListEntity questionListEntity) {
                if (questionListEntity == null) return;
                List<QuestionEntity> data = questionListEntity.getData();
                // Results are appended; the list was already cleared in search, so this adds up to
                // one reply per query.
                mList.addAll(data);
                mAdapter.notifyDataSetChanged();
            }
        };
        QuestionRest.instance().relateQuestion(request, mNSubscriber);
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int posion) {
        if (mList.size() < 0) return;
        // Positions at or past the end of mList are ignored, so the list lookup below cannot go
        // out of bounds.
        if (mList.size() <= posion) return;
        if (!(mList.get(posion) instanceof QuestionEntity)) return;

        QuestionEntity item = (QuestionEntity) mList.get(posion);
        // The detail screen is tagged with the search page name, unlike the question list, which
        // uses its own page name.
        QuestionDetailActivity.start(getActivity(), item, Page.SEARCH_PAGE.getName());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any in-flight search so its reply does not reach the adapter after the view is
        // gone.
        if (mNSubscriber != null) mNSubscriber.unsubscribe();
    }
}

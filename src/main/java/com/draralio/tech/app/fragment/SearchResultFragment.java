/*
 * Shows search results for a keyword. search() hides the no-result view, saves the keyword to
 * per-user history, and starts a video search and an author search through their models. Both
 * answers arrive as EventBus events on the main thread, and each answer lowers the oldest queued
 * CountDownLatch of two. A single background worker waits on each search's latch in turn. Once
 * both answers of that search are in, it posts to mHandler, which shows the no-result layout only
 * when neither model holds data. onActivityCreated must run before search(), since it builds the
 * models, the worker and the handler.
 */
package com.draralio.tech.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.app.R;
import com.draralio.tech.app.eventbus.SearchAuthorEvent;
import com.draralio.tech.app.eventbus.SearchVideoEvent;
import com.draralio.tech.app.widget.module.SearchCpModel;
import com.draralio.tech.app.widget.module.SearchNoResultModel;
import com.draralio.tech.app.widget.module.SearchVideoModel;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *      desc: 搜索页面结果
 */
public class SearchResultFragment extends BaseFragment{

    public static final String TAG = "SearchResultFragment";

    private View rootLayoutSearchVideo , rootLayoutSearchCp ,  rootLayoutSearchNoResult;
    private SearchVideoModel searchVideoModel;
    private SearchCpModel searchAuthorModel;
    private SearchNoResultModel searchNoResultModel;
    private Handler mHandler;
    private CountDownLathTask mTask;
    /**
     * A single-thread executor, so the waiting tasks run one at a time in the order the searches
     * were made.
     */
    private ExecutorService executorService;
    /**
     * Latch of the most recent search. CountDownLathTask copies it when it is constructed, so this
     * field must be set before the task is created.
     */
    private CountDownLatch countDownLatch;
    /**
     * Latches of the searches still waiting, oldest first; read and changed on the main thread only.
     */
    private final ArrayDeque<CountDownLatch> mLatches = new ArrayDeque<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_search_result, container ,false);
        rootLayoutSearchVideo = inflater.inflate(R.layout.layout_search_video , null);
        // The author layout is not attached to rootView here. It is handed to SearchVideoModel
        // together with the video layout.
        rootLayoutSearchCp = inflater.inflate(R.layout.layout_search_cp , null);
        rootLayoutSearchNoResult = inflater.inflate(R.layout.layout_search_noresult , null);
        rootView.addView(rootLayoutSearchVideo);
        rootView.addView(rootLayoutSearchNoResult);
        // Stays hidden until an empty check finds that neither model has data.
        rootLayoutSearchNoResult.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPage = Page.SEARCH_PAGE;
        // initViews must come before initData, because the handler built there reads the models
        // that initViews creates.
        initViews();
        initListener();
        initData();
    }

    /**
     * 没有结果的时候显示这个页面
     */
    private void initData() {
        executorService = Executors.newSingleThreadExecutor();
        mTask = new CountDownLathTask();
        // A Handler made with no Looper binds to the creating thread, which is the main thread
        // here, so handleMessage may touch views.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs once per finished search. A result in either model keeps the no-result
                // layout hidden.
                if (!searchVideoModel.hasVideoData() && !searchAuthorModel.hasCpData()){
                    rootLayoutSearchNoResult.setVisibility(View.VISIBLE);
                    searchNoResultModel.init(rootLayoutSearchNoResult);
                }
            }
        };
    }

    private void initViews() {
        searchVideoModel = new SearchVideoModel(rootLayoutSearchVideo , rootLayoutSearchCp);
        searchAuthorModel = new SearchCpModel(rootLayoutSearchCp);
        searchNoResultModel = new SearchNoResultModel();
    }

    private void initListener() {

    }


    public void search(String keyword , String source) {
        // Hidden first so that the page from an earlier empty search does not stay over the new
        // results.
        rootLayoutSearchNoResult.setVisibility(View.GONE);
        // The latch is made and queued, and the task submitted, before the two searches start, so
        // no result event can arrive before the latch it counts down exists.
        countDownLatch = new CountDownLatch(2);
        mLatches.add(countDownLatch);
        mTask = new CountDownLathTask();
        executorService.submit(mTask);
        saveSearchHistory(keyword);
        searchVideoModel.search(keyword , source);
        searchAuthorModel.search(keyword);
    }

    private class CountDownLathTask implements Runnable{
        // A new latch of 2 is made on the main thread for each search, one count per event
        // receiver. Each task keeps the latch that was current when it was made.
        private final CountDownLatch latch = countDownLatch;
        @Override
        public void run() {
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Also sent after an interruption, so the empty check still runs.
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Stores history in one preference as JSON that maps a user id, or "local" when nobody is
     * signed in, to that user's keywords, newest first. A new keyword goes to the front, and one
     * already present keeps its place. Any failure in parsing or storing is logged, and the stored
     * history is then left unchanged.
     */
    private void saveSearchHistory(String keyword) {
        String jsonString = Preference.instance().getString(PreferenceItem.PREF_SEARCH_HISTORY);
        try {
            Map<String, List<String>> historyMap;
            if (!TextUtils.isEmpty(jsonString)){
                historyMap = JSON.parseObject(jsonString, Map.class);
            } else {
                historyMap = new HashMap<>();
            }

            UserEntity user = User.getInstance().getUser();
            String id = user == null ? "local" : user.getUserid();
            List<String> historyList = historyMap.get(id);
            if (historyList == null){
                historyList = new ArrayList<>();
            }

            if (!historyList.contains(keyword)){
                historyList.add(0 , keyword);
            }

            // Keeps at most 20 entries. With 21, the loop runs once, for i = 20, and drops the
            // last and oldest entry.
            int limitNum = 20;
            if (historyList.size() > limitNum){
                for (int i = historyList.size() - 1; i > limitNum - 1; i--) {
                    historyList.remove(i);
                }
            }

            historyMap.put(id , historyList);
            String content = JSON.toJSONString(historyMap);
            Preference.instance().putString(PreferenceItem.PREF_SEARCH_HISTORY , content);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(SearchVideoEvent event){
        searchVideoModel.receive(event);
        Log.e(TAG, "SearchVideoEvent");
        // Each event lowers the oldest waiting latch by one. The second event lets
        // CountDownLathTask post the empty check.
        countDown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(SearchAuthorEvent event){
        searchAuthorModel.receive(event);
        Log.e(TAG, "SearchAuthorEvent");
        countDown();
    }

    /**
     * Answers come in the order the searches were made, so a search started before the last one
     * reported back still has its own latch counted down, and the single worker never waits on a
     * latch that no event will reach.
     */
    private void countDown() {
        CountDownLatch latch = mLatches.peek();
        if (latch == null) {
            return;
        }
        latch.countDown();
        // Removed only when fully counted, so that later events reach the next search's latch.
        if (latch.getCount() == 0) {
            mLatches.poll();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where the fragment is destroyed before onActivityCreated
        // built the models.
        if (searchAuthorModel != null){
            searchAuthorModel.onDestroy();
        }
        if (searchVideoModel != null){
            searchVideoModel.onDestroy();
        }
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }


}

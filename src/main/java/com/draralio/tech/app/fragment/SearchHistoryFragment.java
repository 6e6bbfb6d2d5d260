/*
 * Shows the search page's idle state: the user's stored search history and a set of hot words,
 * both as tappable chips in FlowLayouts. History lives in one preference as a JSON map from user
 * id to a word list, with "local" as the key when no user is signed in, so each account reads and
 * clears only its own list. Hot words are cached in another preference and drawn from it at start;
 * the change control fetches the next page from SearchRest, caches it and redraws. Tapping any
 * chip reports the action through ReportUtil and hands the word to the hosting activity when it
 * implements SearchListener.
 */
package com.draralio.tech.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.app.R;
import com.draralio.tech.app.SearchListener;
import com.draralio.tech.app.entity.media.SearchResultEntity;
import com.draralio.tech.app.rest.media.SearchRest;
import com.draralio.tech.app.widget.FlowLayout;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "SearchHistoryFragment";
    /**
     * Line caps: hot words show at most two rows, history three rows while folded.
     */
    private static int MAX_SEARCH_HTOWORD_LINE = 2;
    private static int MAX_SEARCH_HISTORY_LINE = 3;

    private View mBaseView;
    private View mTvClear, mIvClear;
    private ImageView mArrow;
    private TextView mTvChange;
    private FlowLayout mSearchHistoryFlowLayout, mSearchHotwordLayout;
    private ViewGroup mSearchHistoryLayout;
    private SearchListener mSearchListener;

    /**
     * Both lists are created in initDataModel, so they exist only after onActivityCreated has run.
     */
    private List<String> mSearchHistoryList;
    private List<String> mSearchHotwordList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without a SearchListener host, chips still draw but taps do nothing, not even the
        // report.
        if (getActivity() instanceof SearchListener) {
            mSearchListener = (SearchListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_search_history, container, false);
        return mBaseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before listeners are set and before initDataModel fills the layouts.
        initViews();
        initListeners();
        initDataModel();
    }

    private void initViews() {
        mTvClear = mBaseView.findViewById(R.id.tv_clear);
        mIvClear = mBaseView.findViewById(R.id.iv_clear);
        mArrow = (ImageView) mBaseView.findViewById(R.id.icon_arrow);
        mTvChange = (TextView) mBaseView.findViewById(R.id.tv_change);
        mSearchHistoryLayout = (ViewGroup) mBaseView.findViewById(R.id.layout_search_history);
        mSearchHistoryFlowLayout = (FlowLayout) mBaseView.findViewById(R.id.flowlayout_search_history);
        mSearchHistoryFlowLayout.setMaxLine(MAX_SEARCH_HISTORY_LINE);
        mSearchHotwordLayout = mBaseView.findViewById(R.id.flowlayout_search_hotword);
        mSearchHotwordLayout.setMaxLine(MAX_SEARCH_HTOWORD_LINE);
    }

    private void initListeners() {
        mTvClear.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mArrow.setOnClickListener(this);
        mTvChange.setOnClickListener(this);
    }

    private void initDataModel() {
        mSearchHistoryList = new ArrayList<>();
        mSearchHotwordList = new ArrayList<>();
        // Hot words come only from the cached preference here; no request is made until the change
        // control is tapped.
        fillHowWord();
        getHistory();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clear:
            case R.id.iv_clear:
                clearHistory();
                // Stored history for the current user is cleared first, then the chips are removed
                // and the section hidden without rereading preferences.
                mSearchHistoryFlowLayout.removeAllViews();
                mSearchHistoryLayout.setVisibility(View.GONE);
                break;
            // The choice uses lines currently shown: with three lines showing, 3 > 3 is false and
            // the tap expands; once more than three show, the next tap folds back to three.
            case R.id.icon_arrow:
                //fold and expand
                if (mSearchHistoryFlowLayout.getShowedLines() > MAX_SEARCH_HISTORY_LINE) {
                    mSearchHistoryFlowLayout.setMaxLine(MAX_SEARCH_HISTORY_LINE);
                    mArrow.setImageResource(R.drawable.ic_search_down);
                } else {
                    mSearchHistoryFlowLayout.setMaxLine(0);
                    mArrow.setImageResource(R.drawable.ic_search_up);
                }
                break;
            case R.id.tv_change:
                //get hot words
                getHotword();
                break;
        }
    }

    private void clearHistory() {
        String historyStr = Preference.instance().getString(PreferenceItem.PREF_SEARCH_HISTORY);
        try {
            Map<String, List<String>> historyMap;
            // An empty or missing stored value starts a fresh map, so clearing works on first use.
            if (!TextUtils.isEmpty(historyStr)) {
                historyMap = JSON.parseObject(historyStr, Map.class);
            } else {
                historyMap = new HashMap<>();
            }
            UserEntity user = User.getInstance().getUser();
            String userId = user == null ? "local" : user.getUserid();
            // Only this user's entry is replaced with an empty list; other users' histories stay
            // in the stored map.
            historyMap.put(userId, new ArrayList<>());
            historyStr = JSON.toJSONString(historyMap);
            Preference.instance().putString(PreferenceItem.PREF_SEARCH_HISTORY, historyStr);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    private void getHistory() {
        String historyStr = Preference.instance().getString(PreferenceItem.PREF_SEARCH_HISTORY);
        try {
            Map<String, List<String>> historyMap = JSON.parseObject(historyStr, Map.class);
            UserEntity user = User.getInstance().getUser();
            // Same key rule as clearHistory, so reads and clears use the same list.
            String userId = user == null ? "local" : user.getUserid();
            List<String> historyList = historyMap.get(userId);
            // A missing or empty list hides the whole history section and returns before the
            // in-memory list or chips are touched.
            if (historyList == null || historyList.size() == 0) {
                mSearchHistoryLayout.setVisibility(View.GONE);
                return;
            }

            mSearchHistoryLayout.setVisibility(View.VISIBLE);

            // The in-memory list and chips are rebuilt from scratch on each call, so reloading
            // from onHiddenChanged does not duplicate words.
            mSearchHistoryList.clear();
            mSearchHistoryList.addAll(historyList);
            mSearchHistoryFlowLayout.removeAllViews();
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, 10 on each side; this one params object is passed for every
            // chip.
            params.setMargins(10, 10, 10, 10);
            for (String word : mSearchHistoryList) {
                TextView child = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_search_history, null);
                child.setText(word);
                child.setOnClickListener(getHistoryItemClickListener(word, "history"));
                mSearchHistoryFlowLayout.addView(child, params);
            }

            // Line counts are ready only after the FlowLayout has laid out the new children, so
            // the arrow check is posted to run after that; the arrow shows only when history needs
            // more than three lines.
            mSearchHistoryFlowLayout.post(() -> {
                if (mSearchHistoryFlowLayout.getTotalLines() <= MAX_SEARCH_HISTORY_LINE) {
                    mArrow.setVisibility(View.GONE);
                } else {
                    mArrow.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    private View.OnClickListener getHistoryItemClickListener(String text, String type) {
        return view -> {
            if (mSearchListener != null) {
                // Type "history" or "hot" picks the report action name; any other type is reported
                // with an empty action.
                String action = "";
                if (type.equals("history")) {
                    action = "search_history_item";
                } else if (type.equals("hot")) {
                    action = "popular_search_item";
                }
                ReportUtil.instance().reportAction(action, Page.SEARCH_PAGE.getName(), text, "", "");
                // The tap is reported first, then the word and its type go to the host to run the
                // search.
                mSearchListener.search(text, type);
            }
        };
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads history each time the fragment is shown again, so the chips match what is stored
        // at that moment; isAdded skips the reload when the fragment is not attached.
        if (!hidden && isAdded()) {
            getHistory();
        }
    }

    private void getHotword() {
        // The page counter lives in preferences, so paging carries over between visits; a stored 2
        // sends pg=2 and, on success, stores 3 so the next tap asks for page 3.
        final int page = Preference.instance().getInt(PreferenceItem.PREF_HOT_WORD_PAGE);
        Map<String, String> params = new HashMap<>();
        params.put("pg", page + "");
        SearchRest.instance().searchHotword(params, new NSubscriber<SearchResultEntity>() {
            @Override
            public void onError(Throwable e) {
                // A failed request leaves the page counter, cache and shown words unchanged, so
                // the next tap asks for the same page again.
                e.printStackTrace();
            }

            @Override
            public void onNext(SearchResultEntity searchResultEntity) {
                if (searchResultEntity != null && searchResultEntity.getData() != null) {
                    mSearchHotwordList.clear();
                    mSearchHotwordList.addAll(searchResultEntity.getData());
                    // The fresh list is cached before redrawing because fillHowWord reads from the
                    // preference, not from mSearchHotwordList.
                    Preference.instance().putString(PreferenceItem.PREF_HOT_WORD, JSON.toJSONString(mSearchHotwordList));
                    Preference.instance().putInt(PreferenceItem.PREF_HOT_WORD_PAGE, page + 1);
                    fillHowWord();
                }
            }
        });
    }

    private void fillHowWord() {
        mSearchHotwordLayout.removeAllViews();
        // With nothing cached, the layout stays empty after the removeAllViews above.
        if (!TextUtils.isEmpty(Preference.instance().getString(PreferenceItem.PREF_HOT_WORD))) {
            List<String> hotwordList = JSON.parseObject(Preference.instance().getString(PreferenceItem.PREF_HOT_WORD), List.class);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            for (String word : hotwordList) {
                TextView child = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_search_history, null);
                child.setText(word);
                // Hot-word chips reuse the history item layout and click listener, told apart only
                // by the "hot" type.
                child.setOnClickListener(getHistoryItemClickListener(word, "hot"));
                mSearchHotwordLayout.addView(child, params);
            }
        }
    }
}

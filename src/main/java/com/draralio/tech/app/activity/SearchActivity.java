/*
 * Drives three stacked fragments in one container (history, suggestions and results), of which
 * exactly one is visible. Text edits choose between history for empty input and suggestions
 * otherwise. The keyboard search action and the SearchListener callback both go through search(),
 * which fills the box, hides the keyboard and shows the results. mIsSettingText stops the box's
 * own programmatic text change from switching the view back to suggestions.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.draralio.tech.app.R;
import com.draralio.tech.app.SearchListener;
import com.draralio.tech.app.fragment.SearchHistoryFragment;
import com.draralio.tech.app.fragment.SearchResultFragment;
import com.draralio.tech.app.fragment.SearchSuggestionFragment;
import com.draralio.tech.provider.net.entity.Page;

/**
 * 搜索页：输入框为空时显示搜索历史和热词，输入时显示联想词，搜索后显示结果
 */
public class SearchActivity extends BaseActivity implements SearchListener {

    private EditText mEtSearch;
    private SearchHistoryFragment mHistoryFragment;
    private SearchSuggestionFragment mSuggestionFragment;
    private SearchResultFragment mResultFragment;
    // 搜索时程序设置输入框文字，不触发联想
    private boolean mIsSettingText;
    /**
     * Tag under which the suggestion fragment is added and found again after recreation.
     */
    private static final String TAG_SUGGESTION = "SearchSuggestionFragment";

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mPage = Page.SEARCH_PAGE;
        initViews();
        initListeners();
    }

    private void initViews() {
        mEtSearch = findViewById(R.id.et_search);
        mHistoryFragment = (SearchHistoryFragment) getSupportFragmentManager().findFragmentByTag(SearchHistoryFragment.TAG);
        mSuggestionFragment = (SearchSuggestionFragment) getSupportFragmentManager().findFragmentByTag(TAG_SUGGESTION);
        mResultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag(SearchResultFragment.TAG);
        // After recreation the fragment manager already holds all three, so they are reused rather
        // than added again; if any one is missing, all three are created anew.
        if (mHistoryFragment != null && mSuggestionFragment != null && mResultFragment != null) {
            return;
        }
        // The transaction below uses commitNow, so the fragments are attached before initListeners
        // runs and before any search call reaches them.
        mHistoryFragment = new SearchHistoryFragment();
        mSuggestionFragment = new SearchSuggestionFragment();
        mResultFragment = new SearchResultFragment();
        // 三个页面先都加进来，之后只切换显示
        getSupportFragmentManager().beginTransaction()
                .add(R.id.search_content, mHistoryFragment, SearchHistoryFragment.TAG)
                .add(R.id.search_content, mSuggestionFragment, TAG_SUGGESTION)
                .add(R.id.search_content, mResultFragment, SearchResultFragment.TAG)
                .hide(mSuggestionFragment)
                .hide(mResultFragment)
                .commitNow();
    }

    private void initListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // search() sets the text itself; without this guard the result page would be
                // replaced by suggestions for the same word.
                if (mIsSettingText) {
                    return;
                }
                String keyword = s.toString().trim();
                // Whitespace-only input counts as empty; for example, two spaces show the history
                // again.
                if (TextUtils.isEmpty(keyword)) {
                    showFragment(mHistoryFragment);
                } else {
                    showFragment(mSuggestionFragment);
                    mSuggestionFragment.search(keyword);
                }
            }
        });

        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = mEtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword, MAUNAL);
                }
                // Returns true for the search action even when the box is blank, marking the key
                // as handled; other actions return false.
                return true;
            }
            return false;
        });
    }

    @Override
    public void search(String word, String type) {
        // The flag only needs to cover setText, because afterTextChanged runs synchronously inside
        // that call.
        mIsSettingText = true;
        mEtSearch.setText(word);
        mEtSearch.setSelection(word.length());
        mIsSettingText = false;
        hideKeyboard();
        showFragment(mResultFragment);
        mResultFragment.search(word, type);
    }

    /**
     * Hides all three and shows the target in one transaction, so exactly one page is visible; the
     * commit is immediate and allows state loss, so it does not throw after state has been saved.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .hide(mHistoryFragment)
                .hide(mSuggestionFragment)
                .hide(mResultFragment)
                .show(fragment)
                .commitNowAllowingStateLoss();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case the keyboard is left as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        }
    }
}

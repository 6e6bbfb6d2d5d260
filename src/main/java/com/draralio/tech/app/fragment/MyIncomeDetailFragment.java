/*
 * Shows one paged list of wallet detail entries, either coin records or cash records, chosen by
 * the int stored under KEY in the arguments, in a RecyclerView wrapped by a load-more footer.
 * onCreateView reads the type, finds the views, builds the adapter and asks for the first page,
 * then wires the listeners. That order matters because initListener uses the adapter and footer
 * that initData creates. Pages arrive as EventBus events delivered on the main thread, and receive
 * then shows an error, shows the empty state, or replaces or appends rows. Only the list matching
 * the type is ever created, so the other one stays null and events of the other kind return early.
 */
package com.draralio.tech.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.IncomeFragmentAdapter;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.CashDetailViewHolder;
import com.draralio.tech.app.adapter.viewholder.CoinDetailViewHolder;
import com.draralio.tech.app.data.CashDetailPagedDataModel;
import com.draralio.tech.app.data.CoinDetailPagedDataModel;
import com.draralio.tech.app.eventbus.CashDetailEvent;
import com.draralio.tech.app.eventbus.CoinDetailEvent;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.WalletDetailEntity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyIncomeDetailFragment extends BaseFragment implements IncomeFragmentAdapter.IncomeRefreshListener {

    /**
     * 我的收益-金币-提现列表
     */
    public final static int TYPE_INCOME_COIN = 1;
    public final static int TYPE_INCOME_CASH = 2;
    public final static String KEY = "incometype";
    private CoinDetailPagedDataModel mCoinModel;
    private CashDetailPagedDataModel mCashModel;
    /**
     * Defaults to coin when there are no arguments. With arguments but no KEY, getInt returns 0,
     * which isCoinType treats as cash.
     */
    private int mIncomeType = 1;
    private RecyclerView mRvIncome;

    private LoadMoreAdapter mLoadMoreAdapter;
    private LoadMoreView mLoadMoreView;
    private ArrayList<WalletDetailEntity> mIncomeCoinList;
    private ArrayList<WalletDetailEntity> mIncomeCashList;
    private LoadingView mLoadingView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_coin_detail, null);
        getParams();
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        // Each callback picks the model by type at call time, so one listener serves either list.
        // Action 1 puts the footer into its loading state. Action 2 goes through showNoData, which
        // shows the footer's no-data state when rows are already present.
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                (isCoinType() ? mCoinModel : mCashModel).queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                return (isCoinType() ? mCoinModel : mCashModel).getListPageInfo().hasMore();
            }

            @Override
            public void load(int action) {
                if (action == 1) {
                    mLoadMoreView.show(LoadMoreView.Type.LOADING);
                } else if (action == 2) {
                    showNoData();
                }
            }
        });

        // Tapping the footer, for example after showError set it to NONET, asks the current model
        // for its next page again.
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            (isCoinType() ? mCoinModel : mCashModel).queryNextPage();
        });

        // The list is cleared and the adapter notified before the first page is requested. This
        // removes stale rows behind the spinner, and the new page's result is then judged against
        // an empty list.
        mLoadingView.setOnRetryListener(() -> {
            mLoadingView.show();
            (isCoinType() ? mIncomeCoinList : mIncomeCashList).clear();
            mLoadMoreAdapter.notifyDataSetChanged();
            (isCoinType() ? mCoinModel : mCashModel).queryFirstPage();
        });
    }

    private void getParams() {
        if (getArguments() != null) {
            mIncomeType = getArguments().getInt(KEY);
        }
    }

    private boolean isCoinType() {
        return mIncomeType == TYPE_INCOME_COIN;
    }

    /**
     * Needs mRvIncome, so it must run after initView.
     */
    private void initData() {
        mRvIncome.setLayoutManager(new LinearLayoutManager(getActivity()));

        MultiAdapter multiAdapter = new MultiAdapter();
        if (isCoinType()) {
            mIncomeCoinList = new ArrayList<>();
            multiAdapter.register(new CoinDetailViewHolder());
            multiAdapter.set(mIncomeCoinList);
        } else {
            mIncomeCashList = new ArrayList<>();
            multiAdapter.register(new CashDetailViewHolder());
            multiAdapter.set(mIncomeCashList);
        }

        mLoadMoreView = new LoadMoreView(getActivity());
        mLoadMoreView.getmHint().setTextColor(getResources().getColor(R.color.income_record_item_desc_color));
        mLoadMoreAdapter = new LoadMoreAdapter(multiAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2).setMinRequestNum(2);
        mRvIncome.setAdapter(mLoadMoreAdapter);

        doRequest();
    }


    /**
     * Only valid after initData has created the list for the current type, otherwise clear() hits
     * null. A new model is built each time, so paging starts over instead of continuing from the
     * old model's position.
     */
    public void doRequest() {
        if (isCoinType()) {
            mIncomeCoinList.clear();
            mCoinModel = new CoinDetailPagedDataModel(20);
            mCoinModel.queryFirstPage();
        } else {
            mIncomeCashList.clear();
            mCashModel = new CashDetailPagedDataModel(20);
            mCashModel.queryFirstPage();
        }
    }

    private void initView(View view) {
        mLoadingView = view.findViewById(R.id.loading_view);
        // The spinner stays until showData, showNoData or showError replaces it.
        mLoadingView.show();
        mRvIncome = view.findViewById(R.id.rv_income_record);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(CashDetailEvent re) {
        // A null cash list means this instance shows coins, so cash events are dropped.
        if (re == null || mIncomeCashList == null) return;

        if (re.errorType == 1) {
            showError();
            return;
        }

        // A null wrapper, a null list or an empty list all count as no data. With no rows yet, the
        // empty screen replaces the list. With rows already shown, only the footer changes.
        if (re.getData() == null || re.getData().getData() == null || re.getData().getData().isEmpty()) {
            showNoData();
        } else {
            showData(re);
        }
    }

    private void showData(CashDetailEvent re) {
        if (mIncomeCashList == null) return;
        mLoadingView.dismiss();
        mRvIncome.setVisibility(View.VISIBLE);
        // refreshType 1 replaces the rows and 2 appends them; any other value only re-renders. For
        // example, 20 rows plus a type 2 page of 20 gives 40, while a type 1 page of 5 leaves 5.
        if (1 == re.refreshType) {
            mIncomeCashList.clear();
            mIncomeCashList.addAll(0, re.getData().getData());
        }
        if (2 == re.refreshType) {
            mIncomeCashList.addAll(re.getData().getData());
        }
        mLoadMoreAdapter.notifyDataSetChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(CoinDetailEvent re) {
        // Mirrors the cash handler: a null coin list means this instance shows cash, so coin
        // events are dropped.
        if (re == null || mIncomeCoinList == null) return;

        if (re.errorType == 1) {
            showError();
            return;
        }

        if (re.getData() == null || re.getData().getData() == null || re.getData().getData().isEmpty()) {
            showNoData();
        } else {
            showData(re);
        }
    }

    private void showData(CoinDetailEvent re) {
        // This makes the list visible again, since showNoData may have
        // hidden it.
        if (mIncomeCoinList == null) return;
        mLoadingView.dismiss();
        mRvIncome.setVisibility(View.VISIBLE);
        if (1 == re.refreshType) {
            mIncomeCoinList.clear();
            mIncomeCoinList.addAll(0, re.getData().getData());
        }
        if (2 == re.refreshType) {
            mIncomeCoinList.addAll(re.getData().getData());
        }
        mLoadMoreAdapter.notifyDataSetChanged();
    }


    /**
     * When FSString.isListEmpty reports the current list empty, the full-screen no-network view
     * with its retry is used. Otherwise the rows stay and only the footer shows NONET, and its
     * click retries the next page.
     */
    private void showError() {
        if (FSString.isListEmpty(isCoinType() ? mIncomeCoinList : mIncomeCashList)) {
            mLoadingView.show(LoadingView.Type.NONET);
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NONET);
        }
    }

    /**
     * The empty state hides both the list and the footer. The non-empty branch keeps the rows and
     * marks the end in the footer.
     */
    private void showNoData() {
        if ((isCoinType() ? mIncomeCoinList : mIncomeCashList) == null || (isCoinType() ? mIncomeCoinList : mIncomeCashList).isEmpty()) {
            mLoadingView.showEmpty(getString(isCoinType() ? R.string.income_record_empty : R.string.withdraw_record_empty));
            mRvIncome.setVisibility(View.GONE);
            mLoadMoreView.setVisibility(View.GONE);
        } else {
            mLoadingView.dismiss();
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        }
    }


    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Override
    public void incomeFrefresh() {
        if (mIncomeCoinList != null) {
            mIncomeCoinList.clear();
            mLoadMoreAdapter.notifyDataSetChanged();
            mCoinModel = new CoinDetailPagedDataModel(20);
            mCoinModel.queryFirstPage();

        }
        if (mIncomeCashList != null) {
            mIncomeCashList.clear();
            mLoadMoreAdapter.notifyDataSetChanged();
            mCashModel = new CashDetailPagedDataModel(20);
            mCashModel.queryFirstPage();
        }
    }
}

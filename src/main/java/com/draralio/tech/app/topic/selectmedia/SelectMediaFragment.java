/*
 * Renders local images and videos in a three-column grid and forwards every click to the
 * presenter. When the hosting activity is ready, it builds the grid, wires the buttons, hands any
 * previously picked list from its arguments to the presenter, and then asks the presenter to load
 * media. The presenter answers through showData and notifyUiChange. Back and cancel close the
 * activity without a result, while finish lets the presenter decide.
 */
package com.draralio.tech.app.topic.selectmedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.fragment.BaseFragment;
import com.draralio.tech.app.widget.SpaceItemDecoration;
import com.draralio.tech.common.util.FSScreen;

import java.util.ArrayList;
import java.util.List;

public class SelectMediaFragment extends BaseFragment implements SelectMediaContract.View, MultiAdapter
        .OnItemClickListener, View.OnClickListener {


    private RecyclerView mRecycler;
    private MultiAdapter mMultiAdapter;
    private SelectMediaContract.Presenter mPresenter;
    private View mRootView;

    /**
     * Saved state, when present, becomes the arguments; the host activity may overwrite them
     * afterwards with its intent extras.
     */
    public static SelectMediaFragment newInstance(Bundle savedInstanceState) {
        SelectMediaFragment selectMediaFragment = new SelectMediaFragment();
        if (savedInstanceState != null) {
            selectMediaFragment.setArguments(savedInstanceState);
        }
        return selectMediaFragment;
    }

    @Override
    public void setPresenter(SelectMediaContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_select_video, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must exist before listeners are attached, since initListeners uses the adapter
        // that initViews creates.
        initViews();
        initListeners();
        if (getArguments() != null) {
            ArrayList<LocalMedia> data = (ArrayList<LocalMedia>) getArguments().getSerializable("data");
            if (data != null && !data.isEmpty()) {
                // The old picks are handed over before queryData so the loaded list can reuse
                // those same entries.
                mPresenter.setOldMedias(data);
            }
        }
        mPresenter.queryData();
    }

    private void initViews() {
        mRecycler = (RecyclerView) mRootView.findViewById(R.id.recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(FSScreen.dip2px(6));
        mRecycler.addItemDecoration(spaceItemDecoration);
        mRecycler.setLayoutManager(gridLayoutManager);
        mMultiAdapter = new MultiAdapter();
        // Cell height is computed from this layout manager's width, so the view holder shares the
        // same manager.
        mMultiAdapter.register(new SelectMediaViewHolder(gridLayoutManager));
    }

    private void initListeners() {
        mRootView.findViewById(R.id.iv_back).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_finish).setOnClickListener(this);
        mMultiAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back || id == R.id.tv_cancel) {
            getActivity().finish();
        } else if (id == R.id.tv_finish) {
            mPresenter.submit();
        }
    }

    @Override
    public void onItemClick(final View clickView, RecyclerView.ViewHolder viewHolder, int position) {
        mPresenter.onItemClick(position);
    }

    @Override
    public void showData(List<LocalMedia> allMedias) {
        // A null or empty result leaves the grid without an adapter, so nothing is drawn.
        if (allMedias == null || allMedias.isEmpty()) {
            return;
        }
        mMultiAdapter.set(allMedias);
        mRecycler.setAdapter(mMultiAdapter);
    }

    @Override
    public void notifyUiChange(int position) {
        // Only the toggled cell is rebound, which redraws its selection mark.
        mMultiAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destruction so the presenter can drop the pending query.
        mPresenter.onDestroy();
    }
}

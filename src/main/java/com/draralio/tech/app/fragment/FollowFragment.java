/*
 * Hosts the follow tab and puts either a list of followed creators (FollowedFragment) or
 * recommendations (RecommendCpFragment) in one child container. Every resume checks login again: a
 * logged-out user sees recommendations, and a logged-in user triggers a request for followed
 * creators. An empty result shows recommendations and a non-empty one shows the followed list.
 * Errors show a retry view. The fragment is registered as a User listener from onActivityCreated
 * until onDestroyView, so login and logout switch the content. EventBus events can also force a
 * switch or a new check, and hiding or showing the tab broadcasts a MainPageChangeEvent.
 */
package com.draralio.tech.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.RecommendCpActivity;
import com.draralio.tech.app.eventbus.CheckFollowedFragmentEvent;
import com.draralio.tech.app.eventbus.FollowFragmentEvent;
import com.draralio.tech.app.eventbus.MainPageChangeEvent;
import com.draralio.tech.app.rest.cp.CpRest;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.Listener;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowFragment extends BaseFragment implements View.OnClickListener, Listener {

    private View mRootView;
    private View mTitleLayout;
    private LoadingView mLoadingView;

    private TextView mActionTitle;
    private View mAddIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_follow, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Page.FOLLOW_PAGE is also the page name sent with the add-icon click report in onClick.
        mPage = Page.FOLLOW_PAGE;

        initViews();
        initListeners();
    }

    private void initViews() {
        initActionBar();
        initContentView();
    }

    private void initActionBar() {
        mTitleLayout = mRootView.findViewById(R.id.action_bar);
        mTitleLayout.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.icon_layout).setVisibility(View.GONE);

        mActionTitle = mRootView.findViewById(R.id.title);
        mActionTitle.setText(R.string.my_follow);

        mAddIcon = mRootView.findViewById(R.id.option);
        ViewGroup.LayoutParams params = mAddIcon.getLayoutParams();
        // Makes the option view a square of the action-bar icon size before giving it the add
        // drawable.
        params.width = params.height = getResources().getDimensionPixelOffset(R.dimen.actionbar_option_icon_side);
        mAddIcon.setLayoutParams(params);
        mAddIcon.setBackgroundResource(R.drawable.ic_add_black);
        mAddIcon.setVisibility(View.VISIBLE);
    }

    private void checkUserLogin() {
        // Runs on every onResume, so a logged-in user's followed list is requested again each time
        // the tab comes back to the foreground.
        if (User.getInstance().isLogined()) {
            requestFollowedCp();
        } else {
            showRecommendCpFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkUserLogin();
    }

    private void initContentView() {
        mLoadingView = mRootView.findViewById(R.id.follow_loading);
    }

    private void initListeners() {
        // Retry repeats the same request; it is reachable only after onError or onFail has shown
        // the no-network state.
        mLoadingView.setOnRetryListener(() -> requestFollowedCp());
        mAddIcon.setOnClickListener(this);
        User.getInstance().register(this);
    }

    private void requestFollowedCp() {
        CpRest.instance().getMyFocus(new HashMap<>(), addNSubscriber(new NSubscriber<CpListEntity>(getActivity()) {
            @Override
            public void onError(Throwable t) {
                mLoadingView.show(LoadingView.Type.NONET);
            }

            @Override
            public void onNext(CpListEntity cpListEntity) {
                // The loading view is dismissed as soon as any response arrives, before the base
                // class handles it.
                mLoadingView.dismiss();
                super.onNext(cpListEntity);
            }

            @Override
            protected void onSuccess(CpListEntity cpListEntity) {
                super.onSuccess(cpListEntity);
                // Null or empty contents count as following nobody, so recommendations are shown
                // instead.
                if (cpListEntity.getContents() == null || cpListEntity.getContents().isEmpty()) {
                    showRecommendCpFragment();
                } else {
                    showFollowedFragment(cpListEntity.getContents());
                }
            }

            @Override
            protected void onFail(CpListEntity cpListEntity) {
                super.onFail(cpListEntity);
                mLoadingView.show(LoadingView.Type.NONET);
            }
        }));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MainPageChangeEvent event = new MainPageChangeEvent();
        event.isHidden = hidden;
        // The tag is the simple class name, "FollowFragment", so listeners can tell which main
        // page changed visibility.
        event.fragmentTag = getClass().getSimpleName();
        EventBus.getDefault().post(event);
    }

    private void showRecommendCpFragment() {
        // Without an activity the child transaction and getString would fail, so a detached
        // fragment does nothing.
        if(getActivity() == null) return;
        RecommendCpFragment fragment = RecommendCpFragment.newInstance();
        // replace removes whichever child is in the container, so only one of the two views is
        // present at a time.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .show(fragment)
                .commitAllowingStateLoss();
        mActionTitle.setText(getString(R.string.recommend_for_you));
        // In recommendation mode the add icon is hidden and the title changes;
        // showFollowedFragment reverses both.
        mAddIcon.setVisibility(View.GONE);
    }

    private void showFollowedFragment(List<CpListEntity.Cp> cpList) {
        if(getActivity() == null) return;

        // Skip if a FollowedFragment is already attached
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        // Because of this early return, a later successful request does not rebuild an existing
        // FollowedFragment with the new list.
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof FollowedFragment) {
                    return;
                }
            }
        }

        FollowedFragment fragment = FollowedFragment.newInstance(cpList);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .show(fragment)
                .commitAllowingStateLoss();
        mActionTitle.setText(getString(R.string.my_follow));
        mAddIcon.setVisibility(View.VISIBLE);
    }

    private void startRecommendCp() {
        RecommendCpActivity.start(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(FollowFragmentEvent event) {
        if (event == null) return;
        // The string is matched against the two child class names; any other value is ignored.
        switch (event.getFragment()) {
            case "RecommendCpFragment":
                showRecommendCpFragment();
                break;
            case "FollowedFragment":
                // No list is passed here; if a FollowedFragment already exists, the call returns
                // without changing anything.
                showFollowedFragment(null);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(CheckFollowedFragmentEvent event) {
        if (event == null) return;
        checkStartFollowedFragmentNecessary();
    }

    public void checkStartFollowedFragmentNecessary() {
        boolean hasStarted = false;
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        // The check runs only when some child fragment exists; with an empty child manager nothing
        // happens, and with a FollowedFragment already present it stops early.
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof FollowedFragment) {
                    hasStarted = true;
                    break;
                }
            }
            if (hasStarted) return;
            checkUserLogin();
        }
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initListeners, so login and logout callbacks stop once
        // the view is gone.
        User.getInstance().unRegister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option:
                // Records the add-icon click under the follow page name, with the remaining report
                // fields left empty.
                ReportUtil.instance().reportAction("more_cp_click", Page.FOLLOW_PAGE.getName(), "", "", "");
                startRecommendCp();
                break;
        }
    }

    @Override
    public void login(UserEntity user) {
        // A new login refreshes the followed list, which then decides which child to show.
        requestFollowedCp();
    }

    @Override
    public void logout() {
        showRecommendCpFragment();
    }
}

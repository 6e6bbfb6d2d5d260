/*
 * Dialog shown after a daily sign-in. It gives today's and tomorrow's coin rewards and, when media
 * is passed in, a list of recommended videos. setData must supply the day count before the dialog
 * resumes, because onResume reads it. onCreateView sizes the window, finds the views, then builds
 * the seven-day reward table and the recommendation list from the arguments. That order matters
 * because initData uses the views that initView finds. Tapping a video opens it, tapping the more
 * link opens the main screen, and both close the dialog.
 */
package com.draralio.tech.app.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.SignInRecommendMediaViewHolder;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignInSuccessDialogFragment extends BaseDialogFragment {

    /**
     * Also the argument key under which the list of MediaEntity is passed.
     */
    public static final String TAG = "medialist";

    private TextView mTvTodayCoin;
    private TextView mTvTomorrowCoin;
    private TextView mMore;

    /**
     * Sign-in day count, set by setData. It must be 1 to 7 so that days - 1 indexes mCoinList.
     */
    private int days;
    private RecyclerView mRecyclerView;

    private MultiAdapter mAdapter;

    private ArrayList<MediaEntity> mList;

    /**
     * Coin reward per day as text, with index 0 for day 1.
     */
    private ArrayList<String> mCoinList;
    private RelativeLayout mLayoutRecommend;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is sized to 79% of the screen width and 73% of its height before the content
        // view is inflated.
        initDialogWindow((int) (FSScreen.getScreenWidth(getActivity()) * 0.79),
                (int) (FSScreen.getScreenHeight(getActivity()) * 0.73));
        View view = inflater.inflate(R.layout.dialog_sign_in_success, null);

        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTvTodayCoin.setText(FSString.htmlFrom(String.format(getString(R.string.sign_dialog_today_get_coin),
                mCoinList.get(days - 1))));
        // Tomorrow's index equals days, because the list is zero-based. For days = 3, today shows
        // index 2 ("220") and tomorrow index 3 ("25"). For days = 7, tomorrow wraps to index 0
        // ("10").
        int tomorrow = days;
        if (tomorrow >= mCoinList.size()) {//7 days A loop
            tomorrow = 0;
        }
        mTvTomorrowCoin.setText(FSString.htmlFrom(String.format(getString(R.string.sign_dialog_tomorrow_get_coin),
                mCoinList.get(tomorrow))));
    }

    @Override
    protected void initDialogWindow(int width, int height) {
        // A title feature must be requested before the dialog gets its content, which is why this
        // runs first in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // An empty ColorDrawable is transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable());
    }

    private void initData() {
        mCoinList = new ArrayList<>();
        // Day i is worth 5 * (i + 2), plus 200 for i = 2 and plus 500 for i = 6. The list is
        // therefore 10, 15, 220, 25, 30, 35, 540.
        for (int i = 0; i < 7; i++) {
            if (i == 2) {
                mCoinList.add(200 + (5 * (i + 2)) + "");
            } else if (i == 6) {
                mCoinList.add((500 + (5 * (i + 2))) + "");
            } else {
                mCoinList.add((5 * (i + 2)) + "");
            }
        }
        mList = new ArrayList<>();
        mList.clear();
        if (getArguments() != null) {
            mList.addAll((ArrayList<MediaEntity>) getArguments().getSerializable(TAG));
        }
        // With nothing to recommend, the section is hidden, and neither the adapter nor the
        // more-link listener is set.
        if(mList.size() == 0){
            mLayoutRecommend.setVisibility(View.GONE);
            return;
        }
        mAdapter = new MultiAdapter();
        mAdapter.set(mList);

        SignInRecommendMediaViewHolder viewHolder = new SignInRecommendMediaViewHolder();
        mAdapter.register(viewHolder);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((itemView, viewHolder1, position) -> {
            // Ignores clicks whose position is outside the list.
            if (position >= 0 && position <= mList.size() - 1) {
                Map<String, Object> map = new HashMap<>();
                // Tags the video visit with the welfare page as its source.
                map.put("refer_source", Page.WELFARE_PAGE.getName());
                VideoActivity.start(getActivity(), mList.get(position), map);
                dismissAllowingStateLoss();
            }
        });
        mMore.setOnClickListener(view -> {
            ReportUtil.instance().reportAction("watchmore", Page.WELFARE_PAGE.getName(), null, null, null);
            MainActivity.start(getActivity(), "MainFragment");
            dismissAllowingStateLoss();
        });
        mLayoutRecommend.setVisibility(View.VISIBLE);
    }

    private void initView(View view) {
        ImageView ivClose = view.findViewById(R.id.iv_close);
        mTvTodayCoin = view.findViewById(R.id.tv_today_coin);
        mTvTomorrowCoin = view.findViewById(R.id.tv_tomorrow_coin);
        ivClose.setOnClickListener(v -> dismissAllowingStateLoss());
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mMore = view.findViewById(R.id.tv_watch_more);
        mLayoutRecommend = view.findViewById(R.id.rl_recommend_media);
    }

    public void setData(int days) {
        this.days = days;
    }
}

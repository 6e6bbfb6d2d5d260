package com.draralio.sdk.ui.little;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.ui.widget.jelly.JellyLayout;
import com.draralio.sdk.ui.R;

/**
 * 小视频页: 下拉容器(JellyLayout)里一个竖向列表; 参数 LittlePageConfig 放在 arguments 的 "config" 里
 */
public class YLLittleVideoFragment extends Fragment {

    private static final String ARG_CONFIG = "config";

    private LittlePageConfig pageConfig;
    private JellyLayout jellyLayout;
    private JellyLayout.OnScrollChangeListener onRefreshScrollListener;

    public static YLLittleVideoFragment newInstance(LittlePageConfig config) {
        YLLittleVideoFragment fragment = new YLLittleVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_CONFIG, config);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 首页启动时调用, 提前准备小视频首屏; 小视频数据层接入前这里没有可预取的内容
     */
    public static void preloadVideo() {
    }

    /**
     * 下拉时通知 listener(t 为下拉位置); 可以在 View 创建之前设置
     */
    public void setOnRefreshScrollListener(JellyLayout.OnScrollChangeListener listener) {
        onRefreshScrollListener = listener;
        if (jellyLayout != null) {
            jellyLayout.setOnScrollChangeListener(listener);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageConfig = (LittlePageConfig) bundle.getSerializable(ARG_CONFIG);
        }
        if (pageConfig == null) {
            pageConfig = LittlePageConfig.DefaultConfig();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yl_fragment_little_video, container, false);
        jellyLayout = view.findViewById(R.id.yl_little_jelly);
        jellyLayout.setOnScrollChangeListener(onRefreshScrollListener);
        RecyclerView recyclerView = view.findViewById(R.id.yl_little_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        jellyLayout = null;
    }
}

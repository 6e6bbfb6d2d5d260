/*
 * Shows the detail rows for one category of collected personal information, picked by the
 * "info_type" extra that start() places on the Intent. onCreate reads that extra first, because
 * both the title and the rows depend on it. initData matches the category string against fixed
 * titles to build a list of PersonalInfoDetailItem rows, which it hands to the adapter. A
 * time-filter header opens and closes a dropdown of options built in code. Picking an option
 * stores it in mCurrentTimeFilter, recolors the options, closes the dropdown and rebuilds the rows
 * through initData.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.PersonalInfoDetailAdapter;
import com.draralio.tech.app.entity.PersonalInfoDetailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick switch serves both the back area and the time-filter header, which initListeners
 * registers with this activity.
 */
public class PersonalInfoDetailActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private PersonalInfoDetailAdapter mAdapter;
    private View mTimeFilterLayout;
    private TextView mTimeFilterText;
    private LinearLayout mTimeFilterOptions;
    private String mInfoType;
    /**
     * Must equal one of the option strings in setupTimeFilterOptions exactly, since both the first
     * highlight and updateTimeFilterOptionsSelection compare text with equals.
     */
    private String mCurrentTimeFilter = "最近7天"; // 默认选择最近7天
    /**
     * Flipped on each toggleTimeFilterOptions call, which sets the dropdown visibility and arrow
     * rotation from it, so it must stay in step with what is shown.
     */
    private boolean mIsTimeFilterExpanded = false;

    /**
     * The extra serves as the screen title and as the key initData matches on, so it must be one
     * of the three category titles for any rows to appear.
     */
    public static void start(Context context, String infoType) {
        Intent intent = new Intent(context, PersonalInfoDetailActivity.class);
        intent.putExtra("info_type", infoType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_detail);
        
        // 获取传入的信息类型
        mInfoType = getIntent().getStringExtra("info_type");
        
        // Order matters: initListeners uses mTimeFilterLayout and initData uses mAdapter, and
        // initViews assigns both.
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        // 设置标题
        TextView title = findViewById(R.id.title);
        title.setText(mInfoType);

        // 初始化RecyclerView
        mRecyclerView = findViewById(R.id.recycler_view);
        
        // 初始化时间筛选相关视图
        mTimeFilterText = findViewById(R.id.time_filter_text);
        mTimeFilterLayout = findViewById(R.id.time_filter_layout);
        // This container receives the option views and dividers that setupTimeFilterOptions adds.
        mTimeFilterOptions = findViewById(R.id.time_filter_options);
        
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data until initData calls setData.
        mAdapter = new PersonalInfoDetailAdapter();
        mRecyclerView.setAdapter(mAdapter);
        
        // 设置默认时间筛选
        updateTimeFilterText();
        
        // 设置时间筛选选项
        setupTimeFilterOptions();
    }

    private void initListeners() {
        // 返回按钮
        findViewById(R.id.icon_layout).setOnClickListener(this);
        
        // 时间筛选点击事件
        mTimeFilterLayout.setOnClickListener(this);

    }

    /**
     * Builds a new list on every call, so a rerun from refreshDataByTimeFilter replaces the rows
     * instead of adding to them.
     */
    private void initData() {
        // 根据信息类型生成对应的详细列表
        List<PersonalInfoDetailItem> dataList = new ArrayList<>();
        
        // Putting the constant first means a null mInfoType simply fails to match instead of
        // throwing.
        if ("用户网络身份标识和鉴权信息".equals(mInfoType)) {
            // 用户网络身份标识和鉴权信息
            dataList.add(new PersonalInfoDetailItem(
                "头像",
                "用于个人身份标识",
                "用户授权登录时采集, 在各个功能模块中展示用户头像",
                "1次"
            ));
            dataList.add(new PersonalInfoDetailItem(
                "昵称",
                "用于个人身份标识",
                "用户授权登录时及修改昵称时采集, 在各个功能模块中展示用户昵称",
                "1次"
            ));
        } else if ("用户使用过程信息".equals(mInfoType)) {
            // 用户使用过程信息
            dataList.add(new PersonalInfoDetailItem(
                "视频播放记录",
                "用于分析用户使用习惯",
                "视频播放开始、获取播放时长、播放缓冲、卡顿等",
                "已收集"
            ));
        } else if ("设备属性信息".equals(mInfoType)) {
            // 设备属性信息
            dataList.add(new PersonalInfoDetailItem(
                "设备型号",
                "用于适配不同设备",
                "应用启动及请求后台网络接口时采集",
                "已收集"
            ));
            dataList.add(new PersonalInfoDetailItem(
                "操作系统版本",
                "用于适配不同系统",
                "应用启动时时采集",
                "已收集"
            ));
            dataList.add(new PersonalInfoDetailItem(
                "设备网络状态信息",
                "用于网络状态监控",
                "网络状态变化时采集",
                "已收集"
            ));
            dataList.add(new PersonalInfoDetailItem(
                "应用软件版本",
                "用于统计分析和用户行为追踪",
                "应用启动及请求后台网络接口时采集",
                "已收集"
            ));
            dataList.add(new PersonalInfoDetailItem(
                "OAID、VAID",
                "用于设备识别",
                "应用启动及请求后台网络接口时采集",
                "已收集"
            ));
            dataList.add(new PersonalInfoDetailItem(
                "网络设备硬件地址(MAC)",
                "用于设备识别",
                "应用启动时时采集",
                "已收集"
            ));
        }
        
        // Both the first load and each filter change end here, giving the adapter the complete row
        // list.
        mAdapter.setData(dataList);
    }

    private void updateTimeFilterText() {
        // 时间筛选选项
        String[] timeFilters = {"最近7天", "最近30天", "最近90天"};
        // Puts the current selection in the header, both at setup and after each option click.
        mTimeFilterText.setText(mCurrentTimeFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_layout:
                finish();
                break;
            case R.id.time_filter_layout:
                toggleTimeFilterOptions();
                break;
        }
    }
    
    /**
     * Adds one TextView per option, with a divider between neighbors, so three options give five
     * children: option, divider, option, divider, option. It never clears the container, so it
     * must run only once, as it does from initViews.
     */
    private void setupTimeFilterOptions() {
        String[] timeFilters = {"最近7天", "最近30天", "最近90天"};
        
        for (int i = 0; i < timeFilters.length; i++) {
            final String filter = timeFilters[i];
            
            // 创建选项文本视图
            TextView optionView = new TextView(this);
            optionView.setText(filter);
            optionView.setTextSize(16);
            // setPadding takes raw pixels, while setTextSize(16) above is in scaled pixels.
            optionView.setPadding(48, 32, 48, 32);
            optionView.setGravity(android.view.Gravity.CENTER);
            optionView.setBackgroundResource(R.drawable.selector_item_background);
            
            // 设置选中状态的颜色
            if (filter.equals(mCurrentTimeFilter)) {
                optionView.setTextColor(getResources().getColor(R.color.color_main));
            } else {
                optionView.setTextColor(getResources().getColor(R.color.color_3));
            }
            
            // 设置点击事件
            optionView.setOnClickListener(v -> {
                mCurrentTimeFilter = filter;
                updateTimeFilterText();
                updateTimeFilterOptionsSelection();
                toggleTimeFilterOptions();
                
                refreshDataByTimeFilter();
            });
            
            mTimeFilterOptions.addView(optionView);
            
            // 添加分割线（除了最后一个选项）
            if (!filter.equals(timeFilters[timeFilters.length - 1])) {
                View divider = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
                divider.setLayoutParams(params);
                divider.setBackgroundColor(getResources().getColor(R.color.color_e5e5e5));
                mTimeFilterOptions.addView(divider);
            }
        }
    }
    
    /**
     * Flips the flag, then shows or hides the options and turns the arrow to 180 or 0 degrees. The
     * arrow is looked up inside the header, and a missing one is tolerated.
     */
    private void toggleTimeFilterOptions() {
        mIsTimeFilterExpanded = !mIsTimeFilterExpanded;
        
        if (mIsTimeFilterExpanded) {
            mTimeFilterOptions.setVisibility(View.VISIBLE);
            // 更新箭头方向
            ImageView arrowView = mTimeFilterLayout.findViewById(R.id.time_filter_arrow);
            if (arrowView != null) {
                arrowView.setRotation(180);
            }
        } else {
            mTimeFilterOptions.setVisibility(View.GONE);
            // 更新箭头方向
            ImageView arrowView = mTimeFilterLayout.findViewById(R.id.time_filter_arrow);
            if (arrowView != null) {
                arrowView.setRotation(0);
            }
        }
    }
    
    /**
     * The instanceof check skips the plain divider Views. Only the TextView whose text equals
     * mCurrentTimeFilter gets color_main; every other option gets color_3.
     */
    private void updateTimeFilterOptionsSelection() {
        for (int i = 0; i < mTimeFilterOptions.getChildCount(); i++) {
            View child = mTimeFilterOptions.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                if (textView.getText().toString().equals(mCurrentTimeFilter)) {
                    textView.setTextColor(getResources().getColor(R.color.color_main));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.color_3));
                }
            }
        }
    }
    
    /**
     * Re-runs initData, which picks its rows from mInfoType.
     */
    private void refreshDataByTimeFilter() {
        // 重新初始化数据
        initData();
    }

}

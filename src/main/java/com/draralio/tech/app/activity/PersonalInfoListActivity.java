/*
 * Shows the top-level list of personal information categories. onCreate sets the inherited mPage
 * to Page.MINE, then calls initViews, initListeners and initData in that order. initData builds
 * three PersonalInfoItem entries, each holding a title, a summary and a bullet list from one of
 * the get...Details helpers. Only after that does it create the adapter and attach it. Clicking
 * the back area finishes the activity.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.PersonalInfoListAdapter;
import com.draralio.tech.app.entity.PersonalInfoItem;
import com.draralio.tech.provider.net.entity.Page;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private PersonalInfoListAdapter mAdapter;
    private List<PersonalInfoItem> mDataList;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalInfoListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_list);
        // Marks this screen with Page.MINE through the mPage field inherited from BaseActivity.
        mPage = Page.MINE;
        
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        // 设置标题
        TextView title = findViewById(R.id.title);
        title.setText("个人信息收集清单");

        // 初始化RecyclerView
        mRecyclerView = findViewById(R.id.recycler_view);
        // The layout manager is set here, but the adapter is attached only in initData, so
        // initViews must run before initData.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initListeners() {
        // 返回按钮
        findViewById(R.id.icon_layout).setOnClickListener(this);
    }

    private void initData() {
        mDataList = new ArrayList<>();
        
        // 用户网络身份标识和鉴权信息
        mDataList.add(new PersonalInfoItem(
            "用户网络身份标识和鉴权信息",
            "头像、昵称",
            getNetworkIdentityInfoDetails()
        ));
        
        // 用户使用过程信息
        mDataList.add(new PersonalInfoItem(
            "用户使用过程信息",
            "视频播放记录",
            getUserUsageInfoDetails()
        ));
        
        // 设备属性信息
        mDataList.add(new PersonalInfoItem(
            "设备属性信息",
            "设备型号、操作系统版本、唯一设备标识等",
            getDeviceInfoDetails()
        ));
        
        // The adapter is created only after all three entries are in the list, and it receives
        // mDataList as built.
        mAdapter = new PersonalInfoListAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Each helper returns a new list of preformatted lines; the bullet mark is part of each
     * string, not added by the view.
     */
    private List<String> getNetworkIdentityInfoDetails() {
        List<String> details = new ArrayList<>();
        details.add("• 用户头像：用于个人资料展示");
        details.add("• 昵称：用于社交互动");
        details.add("• 账户ID：用于用户身份标识");
        details.add("• 登录凭证：用于账户安全");
        return details;
    }

    private List<String> getUserUsageInfoDetails() {
        List<String> details = new ArrayList<>();
        details.add("• 相册访问：用于头像设置和内容分享");
        details.add("• 多媒体文件：用于内容创作和分享");
        details.add("• 应用使用记录：用于功能优化");
        details.add("• 搜索记录：用于搜索结果优化");
        return details;
    }

    /**
     * This helper returns five lines, while the other two helpers each return four.
     */
    private List<String> getDeviceInfoDetails() {
        List<String> details = new ArrayList<>();
        details.add("• 设备型号：用于适配和优化");
        details.add("• 操作系统版本：用于兼容性保证");
        details.add("• 设备标识符：用于设备管理和安全");
        details.add("• 网络信息：用于网络优化");
        details.add("• 应用版本：用于功能更新");
        return details;
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, so any other view id is ignored.
        if (v.getId() == R.id.icon_layout) {
            finish();
        }
    }
}

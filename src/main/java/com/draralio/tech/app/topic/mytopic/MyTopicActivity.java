/*
 * Shows a two-page pager of topic lists, one page for the create tab and one for the join tab,
 * with a rounded highlight view that slides under the tabs. onCreate inflates the layout, finds
 * the views, wires the listeners and then installs the adapter. The order matters because listener
 * setup reads the indicator's layout params, which initView finds. Scrolling moves the highlight,
 * page selection recolors the two labels, and tab clicks drive the pager, so tabs and pager stay
 * in step whichever one the user touches.
 */
package com.draralio.tech.app.topic.mytopic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.BaseActivity;
import com.draralio.tech.app.widget.NoScrollViewPager;
import com.draralio.tech.common.util.FSScreen;

public class MyTopicActivity extends BaseActivity implements View.OnClickListener {

    private View mIndicator;
    private TextView mCreate;
    private TextView mJoin;
    private NoScrollViewPager mViewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic);
        initView();
        initListener();
        initData();
    }

    /**
     * Launches the screen with no extras and no result expected.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyTopicActivity.class);
        context.startActivity(intent);
    }

    private void initListener() {
        // The same params object is captured once and changed on every scroll callback, then set
        // again so the next layout pass applies the new margin.
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Slides the highlight 114dp per page. Halfway from page 0 to page 1,
                // positionOffset is 0.5, so the left margin is 57dp in pixels; fully on page 1 it
                // is 114dp.
                lp.leftMargin = (int) ((position + positionOffset) * (FSScreen.dip2px(114)));
                mIndicator.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Only two pages exist, so any position other than 0 means the join tab is active.
                if (position == 0) {
                    mCreate.setTextColor(getResources().getColor(R.color.white));
                    mJoin.setTextColor(getResources().getColor(R.color.color_9));

                } else {
                    mCreate.setTextColor(getResources().getColor(R.color.color_9));
                    mJoin.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mCreate.setOnClickListener(this);
        mJoin.setOnClickListener(this);
        findViewById(R.id.icon_layout).setOnClickListener(this);
    }


    private void initData() {
        MyTopicFragmentAdapter myTopicFragmentAdapter = new MyTopicFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(myTopicFragmentAdapter);
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.my_topic));
        mIndicator = findViewById(R.id.tab_bg);
        mCreate = (TextView) findViewById(R.id.tv_topic_create);
        mJoin = (TextView) findViewById(R.id.tv_topic_join);
        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_topic);

        // The highlight's blue background is built in code, with corners rounded by 14dp.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFF3B98FC);
        shape.setCornerRadius(FSScreen.dip2px(14));
        mIndicator.setBackground(shape);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tab clicks only change the page; label colors and the highlight follow from the page
        // change listener above.
        if (id == R.id.tv_topic_create) {
            if (mViewPager.getCurrentItem() == 0) {
                return;
            }
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.tv_topic_join) {
            if (mViewPager.getCurrentItem() == 1) {
                return;
            }
            mViewPager.setCurrentItem(1);
        } else if (id == R.id.icon_layout) {
            finish();
        }

    }
}

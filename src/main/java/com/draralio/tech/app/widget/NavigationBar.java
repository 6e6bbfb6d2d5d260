/*
 * Bottom navigation bar for the home screen with five tabs, each a container view holding an icon
 * and a label. Taps on a container reach onCheck through onClick, and programmatic calls arrive
 * through setChecked. onCheck notifies the listener, marks the new tab selected and then restores
 * the old one through unCheck. The shared state is currentCheck, the selected container id, which
 * starts at -1 so the first unCheck matches nothing. Selecting mini-video turns the whole bar
 * black, and that background returns to light when another tab is selected.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.preference.PreferenceItem;

/**
 * 主页底部的导航栏
 */
public class NavigationBar extends LinearLayout implements View.OnClickListener {


    private static final String TAG = "NavigationBar";

    private View rootBar;
    private ImageView mNVMain;
    private ImageView mNVFollow;
    private ImageView mNVMiniVideo;
    private ImageView mNVPerosonal;
    private ImageView mNVQuery;
    private View mNVMainLayout;
    private View mNVFollowLayout;
    private View mNVMiniVideoLayout;
    private View mNVPersonalLayout;
    private View mNVQueryLayout;
    private TextView mNVMainT;
    private TextView mNVFollowT;
    private TextView mNVMiniVideoT;
    private TextView mNVPerosonalT;
    private TextView mNVQueryT;
    private TextView mFollowUpdateCountTv;
    private int currentCheck = -1;
    private OnCheckListener mOnCheckListener;
    private String rich3,million;
    private View mView;
    private boolean mIsFirst; // 是否首次

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the parent attaches the inflated layout to the bar, so mView is the bar
        // itself and the lookups below search its children.
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_navigation_bar, this);
        rootBar = mView.findViewById(R.id.root_bar);
        mIsFirst = Preference.instance().getBoolean(PreferenceItem.PREF_IS_FIRST);
        // Views must be looked up first, because initListeners dereferences the container fields.
        initViews();
        initListeners();
    }

    private void initViews() {
        mNVMain = (ImageView) mView.findViewById(R.id.nv_main);
        mNVFollow = (ImageView) mView.findViewById(R.id.nv_follow);
        mNVMiniVideo = (ImageView) mView.findViewById(R.id.nv_mini_video);
        mNVPerosonal = (ImageView) mView.findViewById(R.id.nv_personal);
        mNVQuery = (ImageView) mView.findViewById(R.id.nv_query);

        mNVMainLayout = mView.findViewById(R.id.nv_main_layout);
        mNVFollowLayout = mView.findViewById(R.id.nv_follow_layout);
        mNVMiniVideoLayout = mView.findViewById(R.id.nv_mini_video_layout);
        mNVPersonalLayout = mView.findViewById(R.id.nv_personal_layout);
        mNVQueryLayout = mView.findViewById(R.id.nv_query_layout);

        mNVFollowT = (TextView) mView.findViewById(R.id.nv_follow_text);
        mNVMainT = (TextView) mView.findViewById(R.id.nv_main_text);
        mFollowUpdateCountTv = (TextView) mView.findViewById(R.id.tv_follow_update_count);
        mNVMiniVideoT = (TextView) mView.findViewById(R.id.nv_mini_video_text);
        mNVPerosonalT = (TextView) mView.findViewById(R.id.nv_personal_text);
        mNVQueryT = (TextView) mView.findViewById(R.id.nv_query_text);
    }

    /**
     * Only the containers get listeners, so onClick always passes a container id, which is what
     * the cases in onCheck expect.
     */
    private void initListeners() {
        mNVMainLayout.setOnClickListener(this);
        mNVFollowLayout.setOnClickListener(this);
        mNVMiniVideoLayout.setOnClickListener(this);
        mNVPersonalLayout.setOnClickListener(this);
        mNVQueryLayout.setOnClickListener(this);
    }

    /**
     * 获取问答View
     */
    public View getQueryLayout(){
        return mNVQueryLayout;
    }


    @Override
    public void onClick(View view) {
        onCheck(view.getId());
    }


    /**
     * Every click resets the bar background to light grey before the switch unless the mini-video
     * tab is selected, which keeps it black until that tab is left. An unknown id skips the switch but is still stored in
     * currentCheck, so the next unCheck finds no match and nothing is restored.
     */
    public void onCheck(int id) {
        //小视频未选中时将布局颜色恢复为浅色 fff9f9f9
        if (currentCheck != R.id.nv_mini_video_layout) rootBar.setBackgroundColor(0xfff9f9f9);
        switch (id) {
            case R.id.nv_main_layout: {
                // A repeat tap on home, and likewise on query, is reported through onClick and
                // leaves the icons and currentCheck unchanged.
                if (currentCheck == id) {
                    if (mOnCheckListener != null) {
                        mOnCheckListener.onClick(id);
                    }
                    return;
                }
                if (mOnCheckListener != null) {
                    // The return value is ignored here, so the listener cannot block a switch to
                    // home; the same holds for mini-video and query.
                    mOnCheckListener.onChecked(id);
                }
                mNVMain.setImageResource(R.drawable.bg_home_selected);
                mNVMainT.setTextColor(getResources().getColor(R.color.textcolor_checked));
                unCheck(currentCheck);


            }
            break;
            case R.id.nv_follow_layout:{
                // Repeat taps on follow, mini-video and personal return without notifying the
                // listener.
                if (currentCheck == id) {
                    return;
                }
                // 监听返回false时不切换
                if (mOnCheckListener != null) {
                    // Returning here skips the assignment of currentCheck, so the old tab stays
                    // selected; if that tab was mini-video the bar also stays black, because the
                    // reset at the top of onCheck is skipped while mini-video is current.
                    if(!mOnCheckListener.onChecked(id)){
                        return;
                    }
                }

                if (mFollowUpdateCountTv.getVisibility() == VISIBLE){
                    // Opening the follow tab clears the badge set by showFollowUpdateCount.
                    mFollowUpdateCountTv.setVisibility(GONE);
                }

                mNVFollow.setImageResource(R.drawable.bg_follow_selected);
                mNVFollowT.setTextColor(getResources().getColor(R.color.textcolor_checked));
                // Example: with home selected and the listener returning true, follow gets its
                // selected icon and colour, home is restored here, and currentCheck becomes the
                // follow id.
                unCheck(currentCheck);
            } break;
            case R.id.nv_mini_video_layout:{
                if (currentCheck == id) {
                    return;
                }
                if (mOnCheckListener != null) {
                    mOnCheckListener.onChecked(id);
                }
                mNVMiniVideo.setImageResource(R.drawable.bg_navigation_mini_video_selected);
                mNVMiniVideoT.setTextColor(getResources().getColor(R.color.textcolor_checked));
                // The previous tab cannot be mini-video here, so unCheck leaves the background
                // alone and the black set next lasts until another tab is chosen.
                unCheck(currentCheck);
                // 需要改成黑色
                rootBar.setBackgroundColor(0xff000000);
            } break;
            case R.id.nv_personal_layout:
                if (currentCheck == id) {
                    return;
                }
                if (mOnCheckListener != null) {
                    // As with follow, a false from the listener stops the switch before any icon
                    // changes.
                    if(!mOnCheckListener.onChecked(id)){
                        return;
                    }
                }

                mNVPerosonal.setImageResource(R.drawable.bg_personal_selected);
                mNVPerosonalT.setTextColor(getResources().getColor(R.color.textcolor_checked));
                unCheck(currentCheck);
                break;
            case R.id.nv_query_layout:
                if (currentCheck == id) {
                    if (mOnCheckListener != null) {
                        mOnCheckListener.onClick(id);
                    }
                    return;
                }
                if (mOnCheckListener != null) {
                    mOnCheckListener.onChecked(id);
                }
                mNVQuery.setImageResource(R.drawable.bg_question_selected);
                mNVQueryT.setTextColor(getResources().getColor(R.color.textcolor_checked));
                unCheck(currentCheck);
                break;
        }
        currentCheck = id;
    }

    /**
     * Restores the unselected drawable and default text colour for the given container id; -1 or
     * any unmatched id does nothing.
     */
    private void unCheck(int id) {
        switch (id) {
            case R.id.nv_main_layout:
                mNVMain.setImageResource(R.drawable.bg_navigation_home_selector);
                mNVMainT.setTextColor(getResources().getColor(R.color.navigation_text_color));
                break;
            case R.id.nv_follow_layout:
                mNVFollow.setImageResource(R.drawable.bg_navigation_follow_selector);
                mNVFollowT.setTextColor(getResources().getColor(R.color.navigation_text_color));
                break;
            case R.id.nv_mini_video_layout:
                mNVMiniVideo.setImageResource(R.drawable.bg_navigation_mini_video_selector);
                mNVMiniVideoT.setTextColor(getResources().getColor(R.color.navigation_text_color));
                // Leaving mini-video brings back the light bar background that it replaced.
                rootBar.setBackgroundColor(0xfff9f9f9);
                break;
            case R.id.nv_personal_layout:
                mNVPerosonal.setImageResource(R.drawable.bg_navigation_personal_selector);
                mNVPerosonalT.setTextColor(getResources().getColor(R.color.navigation_text_color));
                break;
            case R.id.nv_query_layout:
                mNVQuery.setImageResource(R.drawable.bg_navigation_ques_selector);
                mNVQueryT.setTextColor(getResources().getColor(R.color.navigation_text_color));
                break;
        }
    }

    /**
     * Example: "42" shows 42, "150" shows 99+, and any value below 100, negatives included, is
     * shown as given. A null or non-numeric string makes Integer.valueOf throw before the badge is
     * made visible, so its text and visibility stay as they were.
     */
    public void showFollowUpdateCount(String count) {
        try {
            if (Integer.valueOf(count) < 100) {
                mFollowUpdateCountTv.setText(count);
            } else {
                mFollowUpdateCountTv.setText("99+");
            }
            mFollowUpdateCountTv.setVisibility(VISIBLE);
        } catch (Exception e) {
            // 非数字时不显示
        }
    }

    public OnCheckListener getOnNavigationBarCheckListener() {
        return mOnCheckListener;
    }

    /**
     * The listener is read on each onCheck call, so it can be replaced at any time; with none set,
     * every switch goes ahead.
     */
    public void setOnCheckListener(OnCheckListener onNavigationBarCheckListener) {
        this.mOnCheckListener = onNavigationBarCheckListener;
    }

    /**
     * Uses the same path as a tap, so listener callbacks fire and a false from onChecked can block
     * follow or personal.
     */
    public void setChecked(int id) {
        onCheck(id);
    }

    /**
     * onChecked runs before a switch, and a false result blocks only follow and personal; onClick
     * runs on a repeat tap of home or query.
     */
    public interface OnCheckListener {
        // 重复点击
        void onClick(int id);
        // 第一次点击 切换
        boolean onChecked(int id);
    }

}

/*
 * Draws a row of grey dots with a darker pill-shaped marker that follows a ViewPager's scrolling.
 * setViewPager first builds one child per adapter page, where every child but the last is a dot
 * and the last is the marker. It then registers a page listener that moves the marker by changing
 * its left margin. The first page and the last two pages are not tracked while scrolling, and
 * selecting page 0 jumps the marker to the slot for page count-2.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.draralio.tech.common.util.FSScreen;

public class DailyChoiceIndicator extends RelativeLayout {

    /**
     * Raw pager index from the last onPageSelected, with page 0 replaced by count-2; it is 0
     * before any selection.
     */
    private int mSelectedPosition;

    private int mUnselectedCircleColor;
    private int mUnselectedCircleWidth;
    private int mSpacing;

    private int mSelectedRectColor;
    private int mSelectedRectWidth;

    public DailyChoiceIndicator(Context context) {
        super(context);
        init();
    }
    public DailyChoiceIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DailyChoiceIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mUnselectedCircleColor = 0xffb3b3b3;
        mUnselectedCircleWidth = FSScreen.dip2px(5);
        mSpacing = FSScreen.dip2px(5);

        mSelectedRectColor = 0xff333333;
        // The marker spans two dots plus the gap between them; with 10 px dots and gaps it is 30
        // px wide.
        mSelectedRectWidth = mUnselectedCircleWidth * 2 + mSpacing;
    }

    public void setViewPager(ViewPager viewPager){
        initIndicator(viewPager);
        initListener(viewPager);
    }


    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Uses mSelectedPosition directly as the slot index, with no page-to-slot offset.
     */
    public void checkPosition(){
        scrollIndicator(mSelectedPosition, 0);
    }

    /**
     * 滑动指示器
     * @param positionCenter
     * @param positionOffset
     */
    private void scrollIndicator(int positionCenter, float positionOffset){
        int childCount = getChildCount();
        if(childCount == 0){
            return;
        }
        // 选中点
        View view = getChildAt(childCount-1);

        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams)view.getLayoutParams();
        // Each slot is one dot plus one gap wide, so with 10 px dots and gaps, slot 1 at offset
        // 0.5 puts the marker's left edge at 20 * 1.5 = 30 px.
        int offset = (int)((mUnselectedCircleWidth+mSpacing)*(positionCenter + positionOffset));
        lp.leftMargin = offset;
        view.setLayoutParams(lp);
    }

    private void initListener(final ViewPager viewPager){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
                // 计算指示点位置
                if(position >= viewPager.getAdapter().getCount()-2){
                    // 跳转最后一页
                    return;
                }
                // Together with the check above, only pages 1 through count-3 move the marker
                // while scrolling; for 6 pages that is pages 1 to 3.
                if(position == 0){
                    // 跳转首页
                    return;
                }
                // Page n drives slot n-1, so page 1 moves the marker from slot 0.
                scrollIndicator(position-1, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Landing on page 0 is recorded as page count-2, and the marker jumps to slot
                // count-3 without a partial offset; with 6 pages that is page 4 and slot 3.
                if(position == 0){
                    // 跳转首页
                    position = viewPager.getAdapter().getCount() - 2;
                    scrollIndicator(position-1, 0);
                }
                mSelectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 布局底部小圆点
     */
    private void initIndicator(ViewPager viewPager){
        // Without an adapter the existing children are left in place.
        if(viewPager == null || viewPager.getAdapter() == null ){
            return;
        }
        // 移除所有的子视图
        removeAllViews();
        // 获取数据源总数
        int count = viewPager.getAdapter().getCount();
        if(count == 0){
            return;
        }
        // 更新本视图宽度
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Sized to count-1 dots and the count-2 gaps between them: 5 pages with 10 px dots and
        // gaps give 40 + 30 = 70 px. The view must already have layout params, so it needs a
        // parent.
        lp.width = mUnselectedCircleWidth * (count-1) + mSpacing * (count-2);
        setLayoutParams(lp);

        for(int i=0;i<count;i++){
            ImageView imageView = new ImageView(viewPager.getContext());
            RelativeLayout.LayoutParams vlp =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            GradientDrawable drawable = new GradientDrawable();
            vlp.height =  mUnselectedCircleWidth;
            // The marker is added last so it draws over the dots and scrollIndicator finds it as
            // the final child.
            if(i == count - 1){
                // 最后一项,矩形
                vlp.width = mSelectedRectWidth;
                vlp.leftMargin = 0;
                // 背景
                drawable.setColor(mSelectedRectColor);
            }else{
                vlp.width = mUnselectedCircleWidth;
                // Dots sit at multiples of dot plus gap, at 0, 20 and 40 px for 10 px dots and
                // gaps.
                vlp.leftMargin = (mUnselectedCircleWidth + mSpacing) * i;
                // 背景
                drawable.setColor(mUnselectedCircleColor);
            }
            // A radius equal to the full dot width is at least half of each side, so dots render
            // as circles and the marker as a pill.
            drawable.setCornerRadius(mUnselectedCircleWidth);
            imageView.setLayoutParams(vlp);

            imageView.setBackground(drawable);
            addView(imageView);
        }
        // 校准
        checkPosition();
    }
}

/*
 * Shows a swipeable intro of three full-page images with a row of gray dots and a highlight dot
 * that slides under them as the pager scrolls. onActivityCreated fixes the order: initData builds
 * the page views, initViews hands them to the pager adapter, addDots fills the dot row, and
 * initListeners then measures the dot spacing and hooks up the pager. The last page shows the
 * start button and hides skip, and other pages do the reverse. Tapping either button calls the
 * host activity's onDismiss when that activity implements OnDismissListener.
 */
package com.draralio.tech.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.common.util.FSScreen;

import java.util.ArrayList;
import java.util.List;

public class LaunchFragment extends BaseFragment implements View.OnClickListener{
    private View mRootView;
    private ViewPager mIn_vp;
    private LinearLayout mIn_ll;
    private ImageView mLight_dots;
    private int[] imgIdArray;
    private List<View> mViewList;
    /**
     * Pixel gap between the left edges of two neighbouring dots, measured once after layout. It
     * stays 0 until then, so the highlight dot does not move before the first layout pass.
     */
    private int mDistance;
    private View mTvStart;
    private View mTvSkip;
    /**
     * Stays null when the host activity does not implement OnDismissListener, and then the start
     * and skip buttons do nothing.
     */
    private OnDismissListener mListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_launch, container, false);
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(getActivity() instanceof OnDismissListener) {
            mListener = (OnDismissListener) getActivity();
        }
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initViews();
        addDots();
        initListeners();
    }
    private void initListeners() {
        //动态计算小圆点间距
        mLight_dots.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Reads children 0 and 1 of the dot row, so at least two dots are needed; the
                // three images give three. Example: a 20px dot plus a 10dp right margin at density
                // 3 gives 20 + 30 = 50.
                mDistance = mIn_ll.getChildAt(1).getLeft() - mIn_ll.getChildAt(0).getLeft();
                //移除监听
                mLight_dots.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        mIn_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //滚动过程中，高亮小圆点移动距离
                float offset = mDistance * (position + positionOffset);
                //更改高亮小圆点的左边距
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLight_dots.getLayoutParams();
                // Example: with mDistance 50, position 1 and positionOffset 0.5 give a left margin
                // of 75, halfway between the second and third dots.
                params.leftMargin = (int) offset;
                mLight_dots.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // Swipe-back is enabled only on the first page and disabled on every later one.
                if (position == 0) {
                    WindowUtil.enableSwipeBack(getActivity());
                } else {
                    WindowUtil.disableSwipeBack(getActivity());
                }
                //更改高亮小圆点的左边距，用于适应手指拖动
                float offset = mDistance * position;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLight_dots.getLayoutParams();
                params.leftMargin = (int) offset;
                mLight_dots.setLayoutParams(params);
                // size()-1 is the last page index, which is 2 for three images.
                if (position == mViewList.size()-1) {
                    mTvStart.setVisibility(View.VISIBLE);
                    mTvSkip.setVisibility(View.GONE);
                } else {
                    mTvStart.setVisibility(View.GONE);
                    mTvSkip.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTvStart.setOnClickListener(this);
        mTvSkip.setOnClickListener(this);
    }

    private void initViews() {
        mIn_vp = (ViewPager) mRootView.findViewById(R.id.in_viewpager);
        mIn_ll = (LinearLayout) mRootView.findViewById(R.id.in_ll);
        mLight_dots = (ImageView) mRootView.findViewById(R.id.iv_light_dots);
        mTvStart = mRootView.findViewById(R.id.tv_next);
        mTvSkip = mRootView.findViewById(R.id.tv_skip);
        // The adapter keeps this same list, so initData must run before this call or the pager
        // gets a null list.
        mIn_vp.setAdapter(new ViewPagerAdapter(mViewList));
    }

    private void initData() {
        imgIdArray = new int[]{
                R.drawable.icon_start_1,
                R.drawable.icon_start_2,
                R.drawable.icon_start_3
        };
        //初始化要展示的页面
        mViewList = new ArrayList<>();
        for (int i = 0; i < imgIdArray.length; i++) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.layout_launch_item, mIn_vp, false);
            ImageView iv = (ImageView) v.findViewById(R.id.icon);
            iv.setImageResource(imgIdArray[i]);
            mViewList.add(v);
        }
    }
    /**
     * 添加小圆点
     */
    private void addDots() {
        for (int i = 0; i < imgIdArray.length; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(R.drawable.gray_dot);
            // One gray dot is added per image, in order, so dot i matches page i and the highlight
            // offset mDistance * i lands on it.
            mIn_ll.addView(iv, getLayoutParams(i));
        }
    }

    private LinearLayout.LayoutParams getLayoutParams(int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every dot except the last gets a 10dp right margin, so the gap measured in
        // onGlobalLayout is the same between each pair.
        if (index !=  imgIdArray.length - 1)
            params.rightMargin = FSScreen.dip2px(getContext(),10);
        return params;
    }

    @Override
    public void onClick(View v) {
        // Start and skip end the intro the same way.
        switch (v.getId()) {
            case R.id.tv_next:
            case R.id.tv_skip:
                if(mListener != null) {
                    mListener.onDismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Serves the prebuilt page views directly: instantiateItem adds the stored view and returns it
     * as its key, so isViewFromObject compares by identity and destroyItem removes the same view
     * by position.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<View> mViewList;
        public ViewPagerAdapter(List<View> mViewList) {
            this.mViewList = mViewList;
        }

        @Override
        public int getCount() {            //获得size
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { //创建一个View
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {//判断View和Object的关系
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,Object object) {
            container.removeView(mViewList.get(position));
        }
    }
}

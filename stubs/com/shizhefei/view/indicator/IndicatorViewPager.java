// Stand-in for shizhefei ViewPagerIndicator, written from the app's callers.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Holds the adapter type the app extends: one tab view and one fragment page per position.
 */
public class IndicatorViewPager {

    private IndicatorViewPager() {
    }

    public abstract static class IndicatorFragmentPagerAdapter {

        private final FragmentManager fragmentManager;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /** As in PagerAdapter: pages keep their positions unless a subclass says otherwise. */
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        /**
         * Tells the views showing this adapter that its data changed. The app builds no
         * IndicatorViewPager from it, so no view shows it and there is nothing to refresh.
         */
        public void notifyDataSetChanged() {
        }
    }
}

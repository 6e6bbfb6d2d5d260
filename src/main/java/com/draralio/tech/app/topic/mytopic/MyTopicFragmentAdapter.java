/*
 * Supplies the two pages of the topic pager: position 0 builds the created-topics fragment and
 * position 1 builds the joined-topics fragment, each time a page is first needed.
 */
package com.draralio.tech.app.topic.mytopic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MyTopicFragmentAdapter extends FragmentPagerAdapter {

    public MyTopicFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new MyCreateTopicFragment();
        } else if (position == 1) {
            return new MyJoinTopicFragment();
        } else {
            // Not reached while getCount returns 2.
            return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}

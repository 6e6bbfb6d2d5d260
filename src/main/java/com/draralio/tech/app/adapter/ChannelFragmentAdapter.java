/*
 * Supplies a ViewPager with one ChannelFragment for each Channel in channelList and uses the
 * channel name as the tab title. Each fragment gets its Channel as a Serializable argument under
 * the key "channel". Because getItemPosition always returns POSITION_NONE, calling
 * notifyDataSetChanged after setChannelList makes the pager drop and recreate every page instead
 * of reusing the old fragments.
 */
package com.draralio.tech.app.adapter;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.draralio.tech.app.fragment.ChannelFragment;
import com.draralio.tech.common.entity.Channel;

import java.util.List;

public class ChannelFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Channel> channelList;

    public ChannelFragmentAdapter(FragmentManager fm, List<Channel> channelList) {
        super(fm);
        this.channelList = channelList;
    }

    @Override
    public Fragment getItem(int position){
        ChannelFragment fragment = null;
        if (channelList != null) {
            Channel item = channelList.get(position);
            fragment = new ChannelFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("channel", item);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * This only replaces the list. The caller must call notifyDataSetChanged before the pager
     * shows the new channels.
     */
    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        // Any exception here, such as a null list or an out-of-range position, gives an empty
        // title.
        try {
            Channel info = channelList.get(position);
            title = info.getChannel_name();
        } catch (Exception e) {
        }
        return title;
    }


    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }
}

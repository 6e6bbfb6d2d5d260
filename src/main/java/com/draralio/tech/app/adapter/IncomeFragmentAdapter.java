/*
 * Two-page pager of income-detail fragments. Each fragment created in getItem is also registered
 * as a refresh listener. notifyResfresh then calls incomeFrefresh on every registered fragment.
 */
package com.draralio.tech.app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.draralio.tech.app.fragment.MyIncomeDetailFragment;

import java.util.ArrayList;

public class IncomeFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<IncomeRefreshListener> listeners;

    public IncomeFragmentAdapter(FragmentManager fm) {
        super(fm);
        listeners=new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        MyIncomeDetailFragment fragment=new MyIncomeDetailFragment();
        Bundle bundle=new Bundle();
        // Page 0 gets income type 1 and page 1 gets income type 2.
        bundle.putInt("incometype",position==0?1:2);

        // Each call to getItem adds another entry, and nothing removes entries, so the list can
        // hold fragments the pager no longer shows.
        registerListener(fragment);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
    public void registerListener(IncomeRefreshListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }
    /**
     * Calls listeners in registration order; with none registered it does nothing.
     */
    public void notifyResfresh(){
        if (listeners != null && listeners.size() != 0) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).incomeFrefresh();
            }
        }
    }
    public interface IncomeRefreshListener{
        void incomeFrefresh();
    }
}

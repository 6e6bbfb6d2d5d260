/*
 * Pages through a list of daily-choice entities. For each position it creates a fresh
 * DailyChoiceFragment and passes that position's entity as the serializable "entity" argument. The
 * page count follows the list size.
 */
package com.draralio.tech.app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.draralio.tech.app.entity.media.DailyChoiceEntity;
import com.draralio.tech.app.fragment.DailyChoiceFragment;

import java.util.ArrayList;

public class ChosenAdapter extends FragmentStatePagerAdapter {

    private ArrayList<DailyChoiceEntity> entities;

    public ChosenAdapter(ArrayList<DailyChoiceEntity> entities, FragmentManager fm) {
        super(fm);
        this.entities = entities;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new DailyChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entities.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return entities.size();
    }


    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every existing page as gone on
        // notifyDataSetChanged, so all pages are rebuilt from the current list.
        return POSITION_NONE;
    }
}

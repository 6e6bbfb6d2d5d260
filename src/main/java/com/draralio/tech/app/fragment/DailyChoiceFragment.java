/*
 * Shows one daily-choice entry as a cover image page. It reads a serialized DailyChoiceEntity from
 * the arguments under KEY, loads its cover, and on tap jumps to the target chosen by the entity's
 * item type. The jump passes the channel page for "100" as refer_source and the entity's param as
 * id. Without arguments the view is left blank and does nothing when tapped.
 */
package com.draralio.tech.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.media.DailyChoiceEntity;
import com.draralio.tech.app.utils.JumpUtil;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.JumpType;
import com.draralio.tech.provider.net.entity.Page;

import java.util.HashMap;
import java.util.Map;

public class DailyChoiceFragment extends Fragment {
    /**
     * This is the argument key; callers must store a DailyChoiceEntity under it, because it is
     * cast straight back on read.
     */
    public static final String KEY = "entity";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_dayily_choice, container, false);
        ImageView ivCover = rootView.findViewById(R.id.iv_cover);
        if (getArguments() != null) {
            DailyChoiceEntity entity = (DailyChoiceEntity) getArguments().getSerializable(KEY);
            ImageLoader.load(ivCover, entity.getCover());
            // The extras are built once when the view is created and captured by the click
            // listener, so every tap sends the same values.
            Map extras = new HashMap<>();
            extras.put("refer_source", Page.getChannelPage("100"));
            extras.put("id", entity.getParam());
            rootView.setOnClickListener((v) -> {
                JumpUtil.jump(JumpType.getType(entity.getItem_type()), getActivity(), extras);
            });
        }
        return rootView;
    }
}

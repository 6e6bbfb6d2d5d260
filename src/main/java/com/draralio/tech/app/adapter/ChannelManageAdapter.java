/*
 * Multi-type adapter with an edit-mode flag and a restyling pass over the rows currently on
 * screen. A caller attaches the RecyclerView, flips the flag with setEditMode and then calls
 * notifyUIChange. That pass reads each visible child's tag and updates divider text or channel
 * close buttons and backgrounds in place, without rebinding through the adapter. setEditMode alone
 * changes nothing visible.
 */
package com.draralio.tech.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.channel.ChannelDivider;
import com.draralio.tech.provider.net.entity.channel.Channel;

public class ChannelManageAdapter extends MultiAdapter {


    private boolean isEditMode;
    private RecyclerView recyclerView;

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    /**
     * Must be called before notifyUIChange; until then that method returns without doing anything.
     */
    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

    }

    /**
     * Only walks children that are currently attached, so rows scrolled off screen keep their old
     * look until they are bound again. It depends on each item view carrying its data object as
     * its tag.
     */
    public void notifyUIChange() {
        if (recyclerView == null) {
            return;
        }
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            Object object = child.getTag();
            // Untagged children are skipped; later children are still restyled.
            if (object == null) {
                continue;
            }
            if (object instanceof ChannelDivider) {
                ChannelDivider channelDivider = (ChannelDivider) object;
                // Dividers with a null or empty action are left untouched; otherwise both the
                // action and hint text are refreshed from the tag.
                if (!TextUtils.isEmpty(channelDivider.getAction())) {
                    String action = channelDivider.getAction();
                    String hint = channelDivider.getHint();
                    TextView actionView = (TextView) child.findViewById(R.id.action);
                    TextView hintView = (TextView) child.findViewById(R.id.hint);
                    actionView.setText(action);
                    hintView.setText(hint);
                }
            }
            if (object instanceof Channel) {
                Channel c = (Channel) object;
                if (isEditMode) {
                    // In edit mode, only channels that are selected and not stable get the close
                    // button and the selected background; other channel rows keep whatever they
                    // already showed.
                    if (c.isSelected() && !c.isStable()) {
                        View close = child.findViewById(R.id.close);
                        close.setVisibility(View.VISIBLE);
                        View background = child.findViewById(R.id.layout_channel_text);
                        background.setBackgroundDrawable(child.getResources().getDrawable(R.drawable.bg_item_channel_selected));
                    }

                } else {
                    // Leaving edit mode resets every visible channel row to a hidden close button
                    // and the normal background.
                    child.findViewById(R.id.close).setVisibility(View.GONE);
                    child.findViewById(R.id.layout_channel_text).setBackgroundDrawable(child.getResources().getDrawable(R.drawable.bg_item_channel_normal));
                }

            }
        }
    }


}

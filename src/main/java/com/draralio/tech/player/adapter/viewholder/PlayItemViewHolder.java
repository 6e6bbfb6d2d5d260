/*
 * Binds each Play item to a row that shows its name. The row is colored as selected when the
 * item's code matches the stored definition code, and as normal otherwise. The selected code comes
 * from outside through setDefinition, and onCreateViewHolder wires the row's TextView into the
 * inner holder that onBindViewHolder reads.
 */
package com.draralio.tech.player.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.adapter.viewholder.ItemViewHolder;
import com.draralio.tech.player.R;
import com.draralio.tech.provider.net.entity.media.Play;

public class PlayItemViewHolder extends ItemViewHolder<Play,PlayItemViewHolder.InnerViewHolder> {

    private String definition;
    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_player_definition,viewGroup,false);
        InnerViewHolder holder = new InnerViewHolder(view);
        holder.definition = view.findViewById(R.id.definition);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, Play play) {
        holder.definition.setText(play.getName());
        // TextUtils.equals treats two nulls as equal, so with no definition set, an item whose
        // code is also null is shown as selected.
        if (TextUtils.equals(play.getCode(),definition)){
            holder.definition.setTextColor(holder.itemView.getResources().getColor(R.color.color_definition_select));
        }else {
            holder.definition.setTextColor(holder.itemView.getResources().getColor(R.color.color_definition_normal));
        }
    }

    class InnerViewHolder extends RecyclerView.ViewHolder{

        public TextView definition;
        public InnerViewHolder(View contentView) {
            super(contentView);
        }
    }

    public String getDefinition() {
        return definition;
    }

    /**
     * Only rows bound afterwards use the new value; rows already on screen keep their color until
     * they are bound again.
     */
    public void setDefinition(String definition) {
        this.definition = definition;
    }
}

/*
 * Inflates the item_search_query layout into a plain holder. Binding does nothing, so each row
 * keeps the content of the inflated layout whatever SearchQuery it is given.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.provider.net.entity.SearchQuery;

public class SearchQueryViewHolder extends ItemViewHolder<SearchQuery, SearchQueryViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.item_search_query, parent, false);

        return new InnerViewHolder(contentView);
    }

    /**
     * The SearchQuery argument is not read, and no view is updated on bind.
     */
    @Override
    public void onBindViewHolder(InnerViewHolder viewHolder, int position, SearchQuery searchQuery) {

    }


    public static class InnerViewHolder extends RecyclerView.ViewHolder {

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}

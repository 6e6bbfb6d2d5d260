/*
 * Renders a mixed list of section titles and CP entries, and picks each row's layout from
 * RecycleViewItemData.getDataType, which must equal an ITEM_TYPE ordinal. Title rows get a top
 * margin of 10dp at position 0 and 25dp elsewhere. CP rows send row taps and follow-button taps to
 * listeners set from outside. A follow tap saves the cp and position, registers this adapter with
 * LoginForward under iv_follow, then calls follow. loginForward, tagged with the same id through
 * ClickID, calls follow again with the saved pair.
 */
package com.draralio.tech.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.viewholder.RecommendCpTitleViewHolder;
import com.draralio.tech.app.adapter.viewholder.RecommendCpViewHolder;
import com.draralio.tech.app.data.RecycleViewItemData;
import com.draralio.tech.app.loginforward.ClickID;
import com.draralio.tech.app.loginforward.LoginForward;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.provider.net.entity.CpListEntity;

import java.util.ArrayList;
import java.util.List;

public class RecommendCpRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must not be null: getItemCount calls size() on it directly. The no-argument constructor
     * starts it as an empty list.
     */
    private List<RecycleViewItemData> mDataList;
    private OnCpItemClickListener mOnCpItemClickListener;
    private OnFollowListener mOnFollowListener;
    /**
     * mCp and mPosition hold the most recent follow tap, and loginForward reads them. Only one
     * pending follow is kept; a newer tap overwrites it.
     */
    private CpListEntity.Cp mCp;
    private int mPosition;

    /**
     * View-type ints are these ordinals: ITEM_TYPE_TILE is 0 and ITEM_TYPE_CP is 1.
     */
    public enum ITEM_TYPE { ITEM_TYPE_TILE, ITEM_TYPE_CP }

    public RecommendCpRecyclerAdapter() {
        this.mDataList = new ArrayList<>();
    }

    public RecommendCpRecyclerAdapter(List<RecycleViewItemData> list) {
        this.mDataList = list;
    }

    public List<RecycleViewItemData> getDataList() {
        return mDataList;
    }

    /**
     * Replaces the reference outright; a null list here would make getItemCount throw.
     */
    public void setDataList(List<RecycleViewItemData> dataList) {
        this.mDataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if(type == ITEM_TYPE.ITEM_TYPE_TILE.ordinal()) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cp_channel_title, viewGroup, false);
            return new RecommendCpTitleViewHolder(view);
        } else if(type == ITEM_TYPE.ITEM_TYPE_CP.ordinal()) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recommend_cp, viewGroup, false);
            return new RecommendCpViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof RecommendCpTitleViewHolder) {
            // Margins are reset on each bind because a recycled title holder may last have sat at
            // another position. The dp value is converted to pixels with FSScreen.dip2px.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            int topMargin = 25;
            if(position == 0) {
                topMargin = 10;
            }
            params.setMargins(0, FSScreen.dip2px(holder.itemView.getContext(), topMargin), 0, 0);
            holder.itemView.setLayoutParams(params);
            ((RecommendCpTitleViewHolder) holder).title.setText((String) mDataList.get(position).getT());
        } else if(holder instanceof RecommendCpViewHolder) {
            // A row whose type is ITEM_TYPE_CP must carry a CpListEntity.Cp, or this cast fails.
            CpListEntity.Cp cp = (CpListEntity.Cp) mDataList.get(position).getT();
            RecommendCpViewHolder cpViewHolder = (RecommendCpViewHolder) holder;
            // Listeners are reattached on every bind, so each closure captures this row's cp and
            // bind-time position.
            cpViewHolder.itemView.setOnClickListener(v -> {
                if (mOnCpItemClickListener != null) {
                    mOnCpItemClickListener.onCpItemClick(v, holder, position);
                }
            });
            cpViewHolder.followIv.setOnClickListener(view -> {
                if (mOnFollowListener != null) {
                    // The pair is saved and registered before follow runs, so loginForward can
                    // call follow again with the same arguments.
                    this.mCp = cp;
                    this.mPosition = position;
                    LoginForward.getInstance().register(this, R.id.iv_follow);
                    mOnFollowListener.follow(cp, position);
                }
            });
            cpViewHolder.setData(cp);
        }
    }

    @ClickID(targetID = R.id.iv_follow)
    public void loginForward() {
        if (mOnFollowListener != null) {
            mOnFollowListener.follow(mCp, mPosition);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must return 0 or 1; any other value leaves onCreateViewHolder without a holder to build.
        return mDataList.get(position).getDataType();
    }

    public void setOnItemClickListener(OnCpItemClickListener listener) {
        this.mOnCpItemClickListener = listener;
    }

    public void setFollowListener(OnFollowListener listener) {
        this.mOnFollowListener = listener;
    }

    /**
     * Receives the tapped view, its holder and the position captured when the row was bound.
     */
    public interface OnCpItemClickListener {
        void onCpItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Called on a follow tap and again from loginForward with the same cp and position.
     */
    public interface OnFollowListener {
        void follow(CpListEntity.Cp cp, int position);
    }

}

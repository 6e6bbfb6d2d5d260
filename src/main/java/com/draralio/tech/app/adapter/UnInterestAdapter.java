/*
 * Shows a list of UnInterestModel reasons as rows of adapter_uninterest_info. Each row shows its
 * reason text, with a divider under every row except the last. Tapping a row hands its model to an
 * optional OnItemClickListener. Rows are read from mList, which is inherited from
 * BaseRecyclerAdapter.
 */
package com.draralio.tech.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;

public class UnInterestAdapter extends BaseRecyclerAdapter<UnInterestAdapter.UnInterestModel, UnInterestAdapter.UnInterestViewHolder> {

    private OnItemClickListener mListener;

    @Override
    public UnInterestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_uninterest_info,
                parent, false);
        return new UnInterestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UnInterestViewHolder holder, int position) {

        UnInterestModel model = mList.get(position);
        holder.mUnInterestTv.setText(model.mReason);

        // With 3 items, positions 0 and 1 show the divider and position 2 hides it.
        if (position == mList.size() - 1) {
            holder.mDivideView.setVisibility(View.GONE);
        } else {
            holder.mDivideView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The model is read again from mList when the tap happens, using the position
                // captured at bind time.
                mListener.onItemClick(mList.get(position));
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * This is an inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class UnInterestViewHolder extends RecyclerView.ViewHolder {

        public TextView mUnInterestTv;
        public View mDivideView;

        public UnInterestViewHolder(View itemView) {
            super(itemView);

            mUnInterestTv = (TextView) itemView.findViewById(R.id.tv_uninterest);
            mDivideView = itemView.findViewById(R.id.v_divide);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(UnInterestModel model);
    }

    /**
     * mReason is the text shown in the row; the listener receives the whole model, including mId.
     */
    public static class UnInterestModel {
        public String mId;
        public String mReason;

    }
}

/*
 * Base RecyclerView adapter keeping a replaceable public data list and passing attach and detach
 * events to each view holder, then to one optional listener; subclasses must still create and bind
 * holders.
 */
package com.zentanex.common.ui.recycleView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 封装RecycleView适配器
 */
public abstract class BaseRecycleAdapter<VH extends BaseViewHolder, D> extends RecyclerView.Adapter<VH> {

  public List<D> data;


  /**
   * Stores the given list reference without copying and redraws every row; later edits to that
   * list need their own notify call.
   */
  public void setNewData(List<D> newdata) {
    data = newdata;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty, so the adapter works before data is set.
    if (data != null)
      return data.size();
    return 0;
  }

  @Override
  public long getItemId(int position) {
    // The position serves as the item id, so an item's id changes when it moves.
    return position;
  }

  private ViewAttachedToWindowListener viewAttachedToWindowListener;

  @Override
  public void onViewAttachedToWindow(VH holder) {
    // The holder is told first, then the listener; detach follows the same order.
    super.onViewAttachedToWindow(holder);
    holder.onViewAttachedToWindow();
    if (viewAttachedToWindowListener != null)
      viewAttachedToWindowListener.onViewAttachedToWindow(holder);
  }

  @Override
  public void onViewDetachedFromWindow(VH holder) {
    super.onViewDetachedFromWindow(holder);
    holder.onViewDetachedFromWindow();
    if (viewAttachedToWindowListener != null)
      viewAttachedToWindowListener.onViewDetachedFromWindow(holder);
  }

  /**
   * A later call replaces the earlier listener, and passing null turns forwarding off.
   */
  public void setOnViewAttachedToWindow(ViewAttachedToWindowListener l) {
    this.viewAttachedToWindowListener = l;
  }

  public interface ViewAttachedToWindowListener<VH extends BaseViewHolder> {
    void onViewAttachedToWindow(VH con);

    void onViewDetachedFromWindow(VH con);
  }
}

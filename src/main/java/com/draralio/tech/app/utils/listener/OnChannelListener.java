package com.draralio.tech.app.utils.listener;

public interface OnChannelListener {
    /**
     * 移动数据
     * @param fromPosition 需要移动数据的原位置
     * @param toPosition 移动到的位置
     */
    void onItemMove(int fromPosition, int toPosition);
}

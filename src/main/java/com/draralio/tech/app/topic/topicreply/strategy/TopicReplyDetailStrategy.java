/*
 * Contract for one part of a reply-detail screen. It builds its views inside a parent and binds
 * one item of type T. It also follows the host's lifecycle and list attach/detach events, reports
 * whether back may proceed and handles liking.
 */
package com.draralio.tech.app.topic.topicreply.strategy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface TopicReplyDetailStrategy<T> {
    View getView();
    void initView(Context context, ViewGroup parent);
    void setData(T data);
    void onResume();
    void onPause();
    void onDestory();
    boolean canBack();
    void setLogId(String logId);
    void onCreate();
    void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder);

    void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder);
    void likeTopic(ImageView iv);
}

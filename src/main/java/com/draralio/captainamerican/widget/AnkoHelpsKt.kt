/*
 * Anko DSL builders that let each of these custom views be declared inside a layout block, the
 * same way as built-in views like textView. Each builder creates the view with the parent's
 * context, runs the init block on it, and adds it to the enclosing ViewManager. JvmName sets the
 * class name Java callers see.
 */
@file:JvmName("AnkoHelpsKt")

package com.draralio.captainamerican.widget

import android.content.Context
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * The 0 theme argument applies no theme override, so the view uses the context's own theme; every
 * builder here passes 0.
 */
inline fun ViewManager.musicCoverView(init: com.draralio.captainamerican.widget.MusicCoverView.() -> Unit) = ankoView({ ctx: Context -> com.draralio.captainamerican.widget.MusicCoverView(ctx) }, 0, init)


inline fun ViewManager.videoTextureView(init: com.draralio.captainamerican.widget.VideoTextureView.() -> Unit) = ankoView({ ctx: Context -> com.draralio.captainamerican.widget.VideoTextureView(ctx) }, 0, init)


inline fun ViewManager.videoImageView(init: com.draralio.captainamerican.widget.VideoImageView.() -> Unit) = ankoView({ ctx: Context -> com.draralio.captainamerican.widget.VideoImageView(ctx) }, 0, init)

inline fun ViewManager.musicCoverContainer(init: com.draralio.captainamerican.widget.MusicCoverContainer.() -> Unit) = ankoView({ ctx: Context -> com.draralio.captainamerican.widget.MusicCoverContainer(ctx) }, 0, init)

inline fun ViewManager.loveView(init: com.draralio.captainamerican.widget.LoveView.() -> Unit) = ankoView({ ctx: Context -> com.draralio.captainamerican.widget.LoveView(ctx) }, 0, init)


inline fun ViewManager.marqueeText(init: com.draralio.captainamerican.widget.MarqueeText.() -> Unit) = ankoView( { ctx: Context -> com.draralio.captainamerican.widget.MarqueeText(ctx) }, 0, init)


/**
 * Unlike the others, this builder creates a view from the comment package.
 */
inline fun ViewManager.commentItemView(init: com.draralio.captainamerican.comment.CommentItemView.() -> Unit) = ankoView({ ctx: Context -> com.draralio.captainamerican.comment.CommentItemView(ctx)}, 0, init)

/*
 * Extension helpers that hand a URL to Glide and shape the request with placeholders, circle crop,
 * rounded corners and cache control. Each request ends either in an ImageView or in a Bitmap
 * callback. Each function builds one request chain from Glide.with, adds RequestOptions, and only
 * starts the load at the final into or preload call.
 */
package com.draralio.captainamerican.net

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import org.jetbrains.anko.dip

/**
 * 处理图片的util方法
 */

/** 加载图片，支持缓存 */
fun ImageView.loadUrl(url: String, @DrawableRes idRes: Int = 0, cacheAble: Boolean = true) {
    // With caching off, both the disk and memory caches are bypassed, so each call fetches the URL
    // again.
    if (!cacheAble) {
        Glide.with(this)
            .load(url)
            .apply(RequestOptions()
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .placeholder(idRes)
            )
            .into(this)
    } else {
        Glide.with(this)
            .load(url)
            .apply(RequestOptions().placeholder(idRes))
            .into(this)
    }
}

/**
 * Skips only the memory cache; the disk cache still serves repeat loads.
 */
fun ImageView.loadUrlWithOutMemory(url: String, @DrawableRes idRes: Int = 0) {
    Glide.with(this)
        .load(url)
        .apply(RequestOptions()
            .apply(RequestOptions().skipMemoryCache(true))
            .placeholder(idRes))
        .into(this)
}

/** 加载图片，获取bitmap     */
fun Context.loadUrlAsBitmap(url: String, callBack: (bitmap: Bitmap) -> Unit) {
    // The target has no fixed size, so callBack gets the Bitmap at the source's full size once
    // decoding succeeds.
    Glide.with(this).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            callBack(resource)
        }
    })
}

fun Context.loadUrlAsBitmapCircle(url: String, callBack: (bitmap: Bitmap) -> Unit) {
    Glide.with(this).asBitmap().load(url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            callBack(resource)
        }
    })
}

/**
 * 提前预加载图片
 */
fun preLoadImage(context: Context, url: String) {
    // Fetches into Glide's caches without a view, so a later load of the same URL can hit the
    // cache.
    Glide.with(context).load(url).preload()
}

/**
 * 加载用户头像
 * @param placeHolder 占位图，为空时不加载占位图
 */
fun ImageView.loadUrlCircle(url: String, cacheAble: Boolean = true, @DrawableRes placeHolder: Int? = null){
    val activity = context as? FragmentActivity
    // isDestroyed exists only from API 17, so older devices rely on isFinishing alone; Glide.with
    // on a destroyed activity throws.
    if (activity != null
        && (
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed)
                // 页面已销毁或正在关闭时不加载
                || activity.isFinishing
        )
    ){
        return
    }
    var options = Glide.with(this).load(url)
    // A null placeHolder leaves the request without any placeholder image.
    placeHolder?.let {
        options = options.apply(RequestOptions.placeholderOf(placeHolder))
    }
    if (!cacheAble) {
        options
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .apply(
                RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            )
            .into(this)
    } else {
        options
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(this)
    }
}


fun ImageView.loadUrlRound(url: String, dp: Int) {
    // dp is converted to pixels first; for example, dp = 8 at density 2 gives a 16 px corner
    // radius.
    Glide.with(this).load(url).apply(
        RequestOptions.bitmapTransform(
            RoundedCorners(context.dip(dp))
        )
    )
        .into(this)
}

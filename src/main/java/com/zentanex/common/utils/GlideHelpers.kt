/*
 * Glide helpers that load images into views or deliver them as bitmaps. The view loaders return
 * early when the hosting FragmentActivity is destroyed or finishing. They then build
 * RequestOptions for the placeholder, caching and circle or rounded-corner transforms, and load
 * into the view. The bitmap loaders pass the decoded Bitmap to a callback through a SimpleTarget,
 * which runs only when loading succeeds.
 */
package com.zentanex.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import org.jetbrains.anko.dip

fun ImageView.loadUrl(url: String, idRes: Int = 0, cacheAble: Boolean = true) {
    when (context) {
        is FragmentActivity -> {
            // isDestroyed needs API 17, so older devices check only isFinishing; either state
            // stops the load before Glide.with is reached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (context as FragmentActivity).isDestroyed) return
            if ((context as FragmentActivity).isFinishing) return
        }
    }
    if (!cacheAble) {
        // With caching off, the inner options disable the disk cache and skip the memory cache,
        // and the placeholder is still applied on top.
        Glide.with(this).load(url).apply(
            RequestOptions().apply(
                RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            ).placeholder(idRes)
        ).into(this)
    } else {
        Glide.with(this).load(url).apply(RequestOptions().placeholder(idRes)).into(this)
    }
}

fun ImageView.loadUrlWithOutMemory(url: String, idRes: Int = 0) {
    // Only the memory cache is skipped; the disk cache keeps its default strategy.
    Glide.with(this).load(url).apply(
        RequestOptions().apply(
            RequestOptions().skipMemoryCache(true)
        ).placeholder(idRes)
    ).into(this)
}

fun ImageView.cancelLoad() {
    // Cancels any pending load for this view and frees the resource it holds.
    Glide.with(this).clear(this)
}

/**
 * 将地址转换成bitmap
 */
fun Context.loadUrlAsBitmap(url: String, callBack: (Bitmap) -> Unit, isCache: Boolean = true) {
    // Passing isCache as false only skips the memory cache, and the disk cache is still used.
    // There is no failure hook, so callBack never runs on error.
    Glide.with(this).asBitmap().load(url).apply(
        RequestOptions().apply(
            RequestOptions().skipMemoryCache(!isCache)
        )
    ).into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            callBack(resource)
        }
    })
}

/**
 * 将地址转换成bitmap
 */
fun Context.loadUrlAsBitmapCircle(url: String, callBack: (Bitmap) -> Unit) {
    Glide.with(this).asBitmap().load(url).apply(RequestOptions.bitmapTransform(CircleCrop())).into(object:SimpleTarget<Bitmap>(){
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            callBack(resource)
        }
    })
}

/**
 * 将地址转换成bitmap
 */
fun Context.loadUrlAsBitmapRound(url: String, round:Int, callBack: (Bitmap) -> Unit) {
    // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image; round is
    // in dp, and dip converts it to pixels for this context.
    Glide.with(this).asBitmap().load(url).apply(
        RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(dip(round))))).into(object:SimpleTarget<Bitmap>(){
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            callBack(resource)
        }
    })
}

/**
 * 预加载
 */
fun preLoadImage(context: Context, url: String) {
    // Fetches the image into Glide's caches without any target, so a later load of the same url
    // can use the cache.
    Glide.with(context).load(url).preload()
}


fun ImageView.loadUrlCircle(url: String, cacheAble: Boolean = true, placeHolder: Int? = null) {
    when (context) {
        is FragmentActivity -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (context as FragmentActivity).isDestroyed) return
            if ((context as FragmentActivity).isFinishing) return
        }
    }
    var builder = Glide.with(this).load(url)
    // The placeholder is added only when one is given; the no-cache branch disables the disk cache
    // and skips the memory cache, as loadUrl does.
    if (placeHolder != null) builder = builder.apply(RequestOptions.placeholderOf(placeHolder))
    if (!cacheAble) {
        builder.apply(RequestOptions.bitmapTransform(CircleCrop())).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(this)
    } else {
        builder.apply(RequestOptions.bitmapTransform(CircleCrop())).into(this)
    }
}

@SuppressLint("CheckResult")
fun ImageView.loadUrlRound(url: String, dp: Int) {
    when (context) {
        is FragmentActivity -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (context as FragmentActivity).isDestroyed) return
            if ((context as FragmentActivity).isFinishing) return
        }
    }
    // Default caching always applies here; dp is converted to pixels for the corner radius.
    Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(),RoundedCorners(dip(dp))))).into(this)
}

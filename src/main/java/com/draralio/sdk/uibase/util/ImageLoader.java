/*
 * Static Glide wrappers. Each call starts a request from the target view's context, optionally
 * applies placeholder and error drawables or a crop transform, and binds the result to the view.
 * preLoad fetches without a target so that later loads of the same URL hit the cache.
 */
package com.draralio.sdk.uibase.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * sdk 图片加载(Glide): 封面、圆角封面、作者圆形头像, 以及预加载
 */
public class ImageLoader {

    public static void load(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }

    /**
     * 加载中和加载失败都显示 defaultRes
     */
    public static void loadWithDefault(ImageView view, String url, @DrawableRes int defaultRes) {
        RequestOptions options = new RequestOptions().placeholder(defaultRes).error(defaultRes);
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    /**
     * 作者头像, 裁成圆形
     */
    public static void loadCpRound(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }

    /**
     * 居中裁剪后切 radius(px) 圆角
     */
    public static void loadRound(ImageView view, String url, int radius) {
        // The crop runs before the rounding, so corners are cut from the filled view area;
        // Math.max keeps the radius at least 1, so a radius of 0 or below gives 1px corners.
        Glide.with(view.getContext()).load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1))))
                .into(view);
    }

    /**
     * Same crop and rounding as the three-argument form, plus defaultRes shown while loading and
     * when the load fails.
     */
    public static void loadRound(ImageView view, String url, int radius, @DrawableRes int defaultRes) {
        Glide.with(view.getContext()).load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)))
                        .placeholder(defaultRes).error(defaultRes))
                .into(view);
    }

    /**
     * 只下载到缓存, 之后显示时直接取缓存
     */
    public static void preLoad(Context context, String url) {
        Glide.with(context).load(url).preload();
    }
}

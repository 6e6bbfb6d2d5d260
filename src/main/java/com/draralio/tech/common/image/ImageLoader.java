/*
 * Wraps Glide to load images into ImageViews or targets with preset placeholder, error, priority
 * and transform settings. Each load method first calls isAllowLoad and returns silently for a null
 * Context or a destroyed Activity. It then applies a shared or per-call RequestOptions and passes
 * the url, resource, file or drawable to Glide.with(context). stop and resume pause and restart a
 * context's requests, and getFixImageUrl adds a resize query to URLs that have none.
 */
package com.draralio.tech.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.draralio.tech.common.R;
import com.draralio.tech.common.util.FSScreen;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ImageLoader {

    /**
     * Shared defaults: the bg_icon_default colour as placeholder and error image, low priority,
     * and dontAnimate to skip transitions.
     */
    private static RequestOptions options = new RequestOptions()
            .placeholder(R.color.bg_icon_default)
            .error(R.color.bg_icon_default)
            .priority(Priority.LOW)
            .dontAnimate();

    /**
     * Avatar defaults that use ic_cp_header as placeholder and error image.
     */
    private static RequestOptions headerOption = new RequestOptions()
            .placeholder(R.drawable.ic_cp_header)
            .error(R.drawable.ic_cp_header)
            .priority(Priority.LOW)
            .dontAnimate();

    /**
     * Leaves out dontAnimate, because in Glide that option also stops GIF animation, so GIFs
     * loaded with these options play.
     */
    private static RequestOptions gifOption = new RequestOptions()
            .placeholder(R.color.bg_icon_default)
            .error(R.color.bg_icon_default)
            .priority(Priority.LOW);

    /**
     * Returns false for a null Context and for an Activity that is already destroyed, the case
     * where Glide.with throws. Any other Context, including the application context, passes.
     */
    private static boolean isAllowLoad(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof FragmentActivity || context instanceof Activity) {
            // Activity.isDestroyed exists only from API 17, so on older versions a destroyed
            // Activity passes this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return false;
                }
            }
        }

        return true;
    }


    public static void load(ImageView view, String url) {
        if (!isAllowLoad(view.getContext())) {
            return;
        }
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    public static void load(ImageView view, @DrawableRes int res) {
        if (!isAllowLoad(view.getContext())) {
            return;
        }
        Glide.with(view.getContext()).load(res).apply(options).into(view);
    }

    /**
     * The options parameter shadows the static default, so the caller's options are used in its
     * place.
     */
    public static void load(ImageView view, String url, RequestOptions options) {
        if (!isAllowLoad(view.getContext())) {
            return;
        }
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    /**
     * The within resource serves as both placeholder and error image.
     */
    public static void loadWithDefault(ImageView view, String url, @DrawableRes int within) {
        RequestOptions options = new RequestOptions()
                .placeholder(within)
                .error(within)
                .priority(Priority.LOW)
                .dontAnimate();
        if (!isAllowLoad(view.getContext())) {
            return;
        }
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    public static void loadGif(ImageView view, String url) {
        if (!isAllowLoad(view.getContext())) {
            return;
        }
        Glide.with(view.getContext()).load(url).apply(gifOption).into(view);
    }

    /**
     * Like most loaders here, this checks isAllowLoad, so a destroyed Activity context is
     * filtered out before Glide.with.
     */
    public static void loadGif(ImageView view, String url, @DrawableRes int defaultId, RequestListener<Drawable> listener) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultId)
                .error(R.color.bg_icon_default)
                .priority(Priority.LOW);
        if (!isAllowLoad(view.getContext())) {
            return;
        }
        Glide.with(view.getContext()).load(url).listener(listener).apply(options).into(view);
    }

    /**
     * Like loadGif with a listener, this also checks isAllowLoad. The error image stays the default
     * color whatever defaultId is.
     */
    public static void loadGifFile(ImageView view, File file, @DrawableRes int defaultId, RequestListener<Drawable> listener) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultId)
                .error(R.color.bg_icon_default)
                .priority(Priority.LOW);
        if (!isAllowLoad(view.getContext())) {
            return;
        }
        Glide.with(view.getContext()).load(file).listener(listener).apply(options).into(view);
    }

    /**
     * Same options as the three-argument loadWithDefault, plus a listener that Glide notifies when
     * the load succeeds or fails.
     */
    public static void loadWithDefault(ImageView view, String url, @DrawableRes int within, RequestListener<Drawable> listener) {
        RequestOptions options = new RequestOptions()
                .placeholder(within)
                .error(within)
                .priority(Priority.LOW)
                .dontAnimate();
        if (!isAllowLoad(view.getContext())) {
            return;
        }
        Glide.with(view.getContext()).load(url).listener(listener).apply(options).into(view);
    }

    /**
     * Loads into a SimpleTarget instead of a view, so the caller handles the Drawable. The check
     * uses the context passed in.
     */
    public static void loadWithDefault(Context context, SimpleTarget<Drawable> target, String url, @DrawableRes int within) {
        RequestOptions options = new RequestOptions()
                .placeholder(within)
                .error(within)
                .priority(Priority.LOW)
                .dontAnimate();
        if (!isAllowLoad(context)) {
            return;
        }
        Glide.with(context).load(url).apply(options).into(target);
    }

    public static void loadCp(ImageView view, String url) {
        if (!isAllowLoad(view.getContext())) {
            return;
        }
        Glide.with(view.getContext()).load(url).apply(headerOption).into(view);
    }

    public static void loadCp(ImageView view, Drawable drawable) {
        if (!isAllowLoad(view.getContext())) {
            return;
        }
        Glide.with(view.getContext()).load(drawable).apply(headerOption).into(view);
    }

    /**
     * Blurs with BlurTransformation at radius 80 and shows within as placeholder and error image.
     */
    public static void loadWithBlur(ImageView view, String url, @DrawableRes int within) {
        if (!isAllowLoad(view.getContext())) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(within)
                .error(within)
                .transform(new BlurTransformation(80))
                .priority(Priority.LOW)
                .dontAnimate();
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    /**
     * 高斯模糊（radius, sampling）后再切圆角，圆角 corner 以 dp 计
     */
    public static void loadBlurRound(Context context, ImageView view, String url, int radius, int sampling, int corner) {
        // Uses the given context, not view.getContext(), for both the check and the Glide request.
        // MultiTransformation applies the blur first, then the rounded corners, and no placeholder
        // or error image is set.
        if (!isAllowLoad(context)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .transform(new MultiTransformation<>(new BlurTransformation(radius, sampling), new RoundedCorners(FSScreen.dip2px(corner))))
                .priority(Priority.LOW)
                .dontAnimate();
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * Crops to a circle and shows the round header drawable while loading or on error.
     */
    public static void loadCpRound(ImageView view, String url) {
        if (!isAllowLoad(view.getContext())) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_cp_header_round)
                .error(R.drawable.ic_cp_header_round)
                .transform(new CropCircleTransformation())
                .priority(Priority.LOW)
                .dontAnimate();
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    public static void loadCpRound(ImageView view, Drawable drawable) {
        if (!isAllowLoad(view.getContext())) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_cp_header_round)
                .error(R.drawable.ic_cp_header_round)
                .transform(new CropCircleTransformation())
                .priority(Priority.LOW)
                .dontAnimate();
        Glide.with(view.getContext()).load(drawable).apply(options).into(view);
    }

    public static void loadRoundArchTop(ImageView view, String url) {
        if (!isAllowLoad(view.getContext())) {
            return;
        }
        // Builds a RoundArchTransform with type 3 and a radius of 10 passed through
        // FSScreen.dip2px. bg_media_shadow_top is used as placeholder and error image.
        RoundArchTransform transform = new RoundArchTransform(view.getContext());
        transform.setType(3);
        transform.setRadius(FSScreen.dip2px(view.getContext(), 10));

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bg_media_shadow_top)
                .error(R.drawable.bg_media_shadow_top)
                .transform(transform)
                .priority(Priority.LOW)
                .dontAnimate();
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    public static void loadRoundArch(ImageView view, String url, int dip) {
        if (!isAllowLoad(view.getContext())) {
            return;
        }
        // Same transform with type 15, and the caller's dip value converted with FSScreen.dip2px
        // as the radius.
        RoundArchTransform transform = new RoundArchTransform(view.getContext());
        transform.setType(15);
        transform.setRadius(FSScreen.dip2px(view.getContext(), dip));

        RequestOptions options = new RequestOptions()
                .placeholder(R.color.bg_icon_default)
                .error(R.color.bg_icon_default)
                .transform(transform)
                .priority(Priority.LOW)
                .dontAnimate();
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    public static void loadCpRoundWithBorder(ImageView view, String url, int pixels, int borderColor) {
        if (!isAllowLoad(view.getContext())) {
            return;
        }

        // pixels and borderColor are passed straight to GlideCircleTransform.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_cp_header_round)
                .transform(new GlideCircleTransform(view.getContext(), pixels, borderColor))
                .error(R.drawable.ic_cp_header_round)
                .priority(Priority.LOW)
                .dontAnimate();
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    public static void loadCpRoundWithBorder(ImageView view, String url, int pixels, int borderColor, boolean isWhite) {
        if (!isAllowLoad(view.getContext())) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_cp_header_round)
                .transform(new GlideCircleTransform(view.getContext(), pixels, borderColor, isWhite))
                .error(R.drawable.ic_cp_header_round)
                .priority(Priority.LOW)
                .dontAnimate();
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }


    /**
     * Pauses requests for this context's RequestManager. They stay paused until resume is called
     * with a matching context. A null context is ignored.
     */
    public static void stop(Context context) {
        if (context != null) {
            Glide.with(context).pauseRequests();
        }
    }

    public static void resume(Context context) {
        if (context != null) {
            Glide.with(context).resumeRequests();
        }
    }

    /**
     * Returns the url unchanged when it is null, empty or already has a '?', so an existing query
     * is never extended. Otherwise it appends a resize query with height before width: ("a.jpg",
     * 200, 100) gives "a.jpg?x-oss-process=image/resize,m_mfit,h_100,w_200".
     */
    public static String getFixImageUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("?")) {
            return url;
        }
        return url + "?x-oss-process=image/resize,m_mfit,h_" + height + ",w_" + width;
    }
}

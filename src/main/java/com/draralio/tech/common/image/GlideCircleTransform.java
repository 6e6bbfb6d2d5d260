/*
 * Glide transformation that crops the centered square of a bitmap into a circle and draws a ring
 * around it. The constructor converts the dp border width to pixels once. transform paints an
 * optional white disc, then the image through a shader, then the ring, in that order so each layer
 * covers the one before it. equals, hashCode and the disk cache key all use the same three values,
 * so Glide reuses a cached result only for an identical transform.
 */
package com.draralio.tech.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆形头像加一圈边框. borderWidth 按 dp 计, 例如 1 在 3 倍屏上为 3px;
 * isWhite 为 true 时圆内先铺白底, 透明的头像不会透出背景
 */
public class GlideCircleTransform extends BitmapTransformation {

    private static final String ID = "com.draralio.tech.common.image.GlideCircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    /**
     * Border width in pixels, already multiplied by the display density; equals and the cache key
     * compare this pixel value.
     */
    private final float mBorderWidth;
    private final int mBorderColor;
    private final boolean mIsWhite;

    public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
        this(context, borderWidth, borderColor, false);
    }

    public GlideCircleTransform(Context context, int borderWidth, int borderColor, boolean isWhite) {
        mBorderWidth = borderWidth * context.getResources().getDisplayMetrics().density;
        mBorderColor = borderColor;
        mIsWhite = isWhite;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output is a square of the shorter side, taken from the middle: a 200x300 bitmap
        // gives size 200, with x 0 and y 50.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        float center = size / 2f;
        // The image circle is shrunk by the full border width: with size 200 and a 3px border its
        // radius is 97, which leaves the outer 3px for the ring.
        float imageRadius = center - mBorderWidth;

        if (mIsWhite) {
            Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            whitePaint.setColor(Color.WHITE);
            canvas.drawCircle(center, center, imageRadius, whitePaint);
        }

        // 取中间的正方形区域画成圆
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting the shader by -x and -y moves the middle square's corner to the canvas origin,
        // so the circle shows the centered part.
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(center, center, imageRadius, paint);

        if (mBorderWidth > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(mBorderWidth);
            borderPaint.setColor(mBorderColor);
            // A stroke is centered on its path, so a radius of center minus half the width puts
            // the ring exactly between imageRadius and the edge: 98.5 with width 3 covers 97 to
            // 100.
            canvas.drawCircle(center, center, center - mBorderWidth / 2f, borderPaint);
        }
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // 9 bytes in all: 4 for the float width, 4 for the color and 1 for the white flag.
        messageDigest.update(ByteBuffer.allocate(9)
                .putFloat(mBorderWidth).putInt(mBorderColor).put((byte) (mIsWhite ? 1 : 0)).array());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleTransform)) {
            return false;
        }
        GlideCircleTransform other = (GlideCircleTransform) o;
        return mBorderWidth == other.mBorderWidth && mBorderColor == other.mBorderColor && mIsWhite == other.mIsWhite;
    }

    @Override
    public int hashCode() {
        int result = ID.hashCode();
        result = 31 * result + Float.floatToIntBits(mBorderWidth);
        result = 31 * result + mBorderColor;
        result = 31 * result + (mIsWhite ? 1 : 0);
        return result;
    }
}

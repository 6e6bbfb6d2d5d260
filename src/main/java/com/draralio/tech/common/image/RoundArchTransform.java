/*
 * Glide transformation that center-crops to the target size and draws the image as a rectangle
 * whose chosen corners are rounded. The corner set and the radius come from setters after
 * construction. transform, equals, hashCode and the cache key all read these values at the moment
 * they are called.
 */
package com.draralio.tech.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 按目标尺寸居中裁剪后把指定的角画成圆角.
 * type 为角的组合: 1 左上, 2 右上, 4 左下, 8 右下; 例如 3 只圆上边两角, 15 四角都圆.
 * radius 为像素
 */
public class RoundArchTransform extends BitmapTransformation {

    private static final String ID = "com.draralio.tech.common.image.RoundArchTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private static final int CORNER_TOP_LEFT = 1;
    private static final int CORNER_TOP_RIGHT = 2;
    private static final int CORNER_BOTTOM_LEFT = 4;
    private static final int CORNER_BOTTOM_RIGHT = 8;

    /**
     * Both fields start at 0, so if the setters are never called no corner is rounded.
     */
    private int mType;
    private int mRadius;

    public RoundArchTransform(Context context) {
    }

    public void setType(int type) {
        mType = type;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first gives a bitmap of exactly outWidth by outHeight, so the rounded corners
        // fall on the final edges.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // Each corner tests its own bit: type 9 sets bits 1 and 8, so top-left and bottom-right
        // get mRadius and the other two stay square.
        float tl = (mType & CORNER_TOP_LEFT) != 0 ? mRadius : 0;
        float tr = (mType & CORNER_TOP_RIGHT) != 0 ? mRadius : 0;
        float bl = (mType & CORNER_BOTTOM_LEFT) != 0 ? mRadius : 0;
        float br = (mType & CORNER_BOTTOM_RIGHT) != 0 ? mRadius : 0;
        Path path = new Path();
        // Path radii go in x,y pairs clockwise from the top-left: top-left, top-right,
        // bottom-right, bottom-left, which is why bl comes last.
        path.addRoundRect(new RectF(0, 0, width, height),
                new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        canvas.setBitmap(null);

        // centerCrop returns the input itself when no crop is needed. Only a new bitmap taken from
        // the pool is put back, because Glide still owns toTransform.
        if (source != toTransform) {
            pool.put(source);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // 8 bytes: two ints, type first and then radius.
        messageDigest.update(ByteBuffer.allocate(8).putInt(mType).putInt(mRadius).array());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundArchTransform)) {
            return false;
        }
        RoundArchTransform other = (RoundArchTransform) o;
        return mType == other.mType && mRadius == other.mRadius;
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + mType) * 31 + mRadius;
    }
}

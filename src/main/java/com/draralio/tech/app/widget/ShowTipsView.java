/*
 * Draws a full-screen dimming overlay on the host Activity's window, with a see-through hole over
 * one target area and an optional description image placed beside that hole. A caller picks the
 * shape mode with setRoundArcRect, then sets the target, then optionally the description, and
 * finally calls show, which attaches the view to the window's decor view. setTarget(View) and
 * setDesc read only the rectangle that matches the current mode, so the mode must be set before
 * them. The first touch release dismisses the overlay unless setShowWhenClick(true) was called,
 * and tells any listener whether that release fell inside the target.
 */
package com.draralio.tech.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draralio.tech.app.App;

public class ShowTipsView extends View {
    private Paint paint;
    private Paint bitmapPaint;
    private Bitmap bitmap;
    /**
     * Canvas that draws into bitmap; the dim layer and the hole are built off screen so the CLEAR
     * mode erases only the overlay's own pixels, not the window content beneath it.
     */
    private Canvas temp;
    private Rect mTargetRect;
    private RectF mTargetRectF;
    private Paint transparentPaint;
    private PorterDuffXfermode porterDuffXfermode;
    private boolean mShowWhenClick;
    private OnTipClickListener mListener;
    private boolean mIsShowing;
    private Context mContext;
    private Bitmap mDescBitmap;
    private Rect mDescRect;
    private Rect mResRect;
    private Paint mDescPaint;
    /**
     * Chooses which target field is used: true reads mTargetRectF and cuts a pill-shaped hole,
     * false reads mTargetRect and cuts a square one.
     */
    private boolean mRoundArcRect;


    public ShowTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public ShowTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ShowTipsView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        // Starts hidden; show() makes it visible after attaching it to the window.
        setVisibility(GONE);
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        transparentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR sets every covered pixel to fully transparent, which is what cuts the hole in the
        // dim layer.
        porterDuffXfermode = new PorterDuffXfermode (PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == bitmap) {
            // Created once from the first canvas size and reused on later draws; every frame
            // repaints the whole bitmap, so no earlier hole stays visible.
            bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_4444);
            temp = new Canvas(bitmap);
        }
        paint.setColor(Color.parseColor("#000000"));
        // Alpha 225 here and 188 when the bitmap is drawn combine to about 225/255 x 188/255 ≈
        // 0.65, so the page shows through the dim layer at roughly 35%.
        paint.setAlpha(225);
        temp.drawRect(0, 0, temp.getWidth(), temp.getHeight(), paint);
        transparentPaint.setColor(getResources().getColor(android.R.color.transparent));
        transparentPaint.setXfermode(porterDuffXfermode);
        if (mRoundArcRect) {
            // The corner radius is half the height, so the ends become semicircles; a target 40 px
            // tall gets 20 px radii.
            temp.drawRoundRect(mTargetRectF, (mTargetRectF.bottom - mTargetRectF.top) / 2,
                    (mTargetRectF.bottom - mTargetRectF.top) / 2, transparentPaint);
        } else {
            temp.drawRect(mTargetRect, transparentPaint);
        }
        bitmapPaint.setAlpha(188);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (null != mDescBitmap) {
            // mResRect spans the whole image and mDescRect has the same size, so the image is
            // drawn unscaled at the position setDesc computed.
            canvas.drawBitmap(mDescBitmap, mResRect, mDescRect, mDescPaint);
        }
    }

    public void setRoundArcRect(boolean roundArcRect) {
        mRoundArcRect = roundArcRect;
    }

    public void show() {
        // The cast requires the view to have been built with an Activity context; hide and the
        // touch handler remove it from the same decor view.
        mIsShowing = true;
        ((ViewGroup) ((Activity) mContext).getWindow().getDecorView()).addView(this);
        invalidate();
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Guarded by the flag, so a second hide, or a hide after a touch already dismissed the
        // overlay, does not remove the view again.
        if (mIsShowing) {
            mIsShowing = false;
            ((ViewGroup) ((Activity) mContext).getWindow().getDecorView()).removeView(this);
        }
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // With mShowWhenClick false, the first ACTION_UP anywhere dismisses the overlay; with
        // true, touches are swallowed and only hide() removes it.
        if (event.getAction() == MotionEvent.ACTION_UP && !mShowWhenClick) {
            mIsShowing = false;
            if (null != mListener) {
                if (mRoundArcRect) {
                    // Strict comparisons treat the edges as outside: for a target spanning x 100
                    // to 300, a release at x 100 reports false.
                    if (x > mTargetRectF.left && x < mTargetRectF.right && y > mTargetRectF.top && y < mTargetRectF.bottom) {
                        mListener.onTipClick(true);
                    } else {
                        mListener.onTipClick(false);
                    }
                } else {
                    if (x > mTargetRect.left && x < mTargetRect.right && y > mTargetRect.top && y < mTargetRect.bottom) {
                        mListener.onTipClick(true);
                    } else {
                        mListener.onTipClick(false);
                    }
                }
            }
            ((ViewGroup) ((Activity) mContext).getWindow().getDecorView()).removeView(this);
        }
        // Always consumes the event, so nothing beneath the overlay receives touches while it is
        // attached.
        return true;
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        mListener = listener;
    }

    public void setTarget(View view) {
        int[] location = new int[2];
        // Coordinates are taken relative to the window, which matches the decor view the overlay
        // is added to.
        view.getLocationInWindow(location);
        // Only the rectangle for the current mode is filled, so changing the mode afterwards
        // leaves the other field unset or holding an older target.
        if (mRoundArcRect) {
            mTargetRectF = new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        } else {
            mTargetRect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        }
    }

    /**
     * This overload fills both the square and the round rectangle, so it works in either mode.
     */
    public void setTarget(int left, int top, int right, int bottom) {
        mTargetRect = new Rect(left, top, right, bottom);
        mTargetRectF = new RectF(left, top, right, bottom);
    }

    public void setShowWhenClick(boolean showWhenClick) {
        mShowWhenClick = showWhenClick;
    }

    /**
     * The target must be set first. Placement reads the target rectangle, and a missing target
     * throws.
     */
    public void setDesc(int resId, Index index) {
        mDescBitmap = BitmapFactory.decodeResource(mContext.getApplicationContext().getResources(), resId);
        int left = 0;
        int top = 0;
        switch (index) {
            case TOP:
                if (mRoundArcRect) {
                    // Example with density 2.0: target top 300, left 100, right 300, image 80x40
                    // gives top = 300 - 20 - 40 = 240 and left = 200 - 40 = 160, so the image sits
                    // centred 20 px above the target.
                    top = (int) (mTargetRectF.top - dpToPx(10) - mDescBitmap.getHeight());
                    left = (int) ((mTargetRectF.left + mTargetRectF.right) / 2 - mDescBitmap.getWidth() / 2);
                } else {
                    top = mTargetRect.top - dpToPx(10) - mDescBitmap.getHeight();
                    left = (mTargetRect.left + mTargetRect.right) / 2 - mDescBitmap.getWidth() / 2;
                }
                mResRect = new Rect(0, 0, mDescBitmap.getWidth(), mDescBitmap.getHeight());
                mDescRect = new Rect(left, top, left + mDescBitmap.getWidth(), top + mDescBitmap.getHeight());
                break;
            case RIGHT:
                if (mRoundArcRect) {
                    top = (int) ((mTargetRectF.top + mTargetRectF.bottom) / 2 - mDescBitmap.getHeight() / 2);
                    left = (int) (mTargetRectF.right + dpToPx(10));
                } else {
                    top = (mTargetRect.top + mTargetRect.bottom) / 2 - mDescBitmap.getHeight() / 2;
                    left = mTargetRect.right + dpToPx(10);
                }
                mResRect = new Rect(0, 0, mDescBitmap.getWidth(), mDescBitmap.getHeight());
                mDescRect = new Rect(left, top, left + mDescBitmap.getWidth(), top + mDescBitmap.getHeight());
                break;
            case LEFT:
                if (mRoundArcRect) {
                    top = (int) ((mTargetRectF.top + mTargetRectF.bottom) / 2 - mDescBitmap.getHeight() / 2);
                    left = (int) (mTargetRectF.left - dpToPx(10) - mDescBitmap.getWidth());
                } else {
                    top = (mTargetRect.top + mTargetRect.bottom) / 2 - mDescBitmap.getHeight() / 2;
                    left = mTargetRect.left - dpToPx(10) - mDescBitmap.getWidth();
                }
                mResRect = new Rect(0, 0, mDescBitmap.getWidth(), mDescBitmap.getHeight());
                mDescRect = new Rect(left, top, left + mDescBitmap.getWidth(), top + mDescBitmap.getHeight());
                break;
            case BOTTOM:
                if (mRoundArcRect) {
                    top = (int) (mTargetRectF.bottom + dpToPx(10));
                    left = (int) ((mTargetRectF.left + mTargetRectF.right) / 2 - mDescBitmap.getWidth() / 2);
                } else {
                    top = mTargetRect.bottom + dpToPx(10);
                    left = (mTargetRect.left + mTargetRect.right) / 2 - mDescBitmap.getWidth() / 2;
                }
                mResRect = new Rect(0, 0, mDescBitmap.getWidth(), mDescBitmap.getHeight());
                mDescRect = new Rect(left, top, left + mDescBitmap.getWidth(), top + mDescBitmap.getHeight());
                break;
            case BOTTOM_LEFT:
                if (mRoundArcRect) {
                    top = (int) (mTargetRectF.bottom + dpToPx(10));
                    // Unlike the other sides, no 10 dp gap is added horizontally: the image's
                    // right edge sits exactly on the target's left edge.
                    left = (int) (mTargetRectF.left - mDescBitmap.getWidth());
                } else {
                    top = mTargetRect.bottom + dpToPx(10);
                    left = mTargetRect.left - mDescBitmap.getWidth();
                }
                mResRect = new Rect(0, 0, mDescBitmap.getWidth(), mDescBitmap.getHeight());
                mDescRect = new Rect(left, top, left + mDescBitmap.getWidth(), top + mDescBitmap.getHeight());
                break;
            default:
                break;
        }
    }

    private int dpToPx(float dp) {
        // Density comes from the application object rather than mContext; if that is not
        // available, the gap collapses to 0.
        Context context = App.get();
        if (context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            // On a density of 2.0, 10 dp rounds to 20 px.
            return Math.round(dp * density);
        }
        return 0;
    }

    public enum Index{
        LEFT, TOP, RIGHT, BOTTOM, BOTTOM_LEFT
    }

    public interface OnTipClickListener {
        /**
         * inTarget is true when the dismissing release fell strictly inside the target rectangle.
         */
        void onTipClick(boolean inTarget);
    }

}

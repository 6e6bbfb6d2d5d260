/*
 * A FrameLayout that reports show and click events for a registered target view through ReportNet,
 * using the EventReport objects in the target's tags. Visibility changes drive it: becoming
 * VISIBLE wraps the target's click listener by reflection when CLICK is enabled and checks the
 * target's on-screen bounds, while any other visibility cancels a pending show. A show is queued
 * on mhandler for delayTime ms; the handler suppresses repeats within showPolicy, which defaults
 * to two minutes. When a ViewPager settles on a new page, the visibility path runs again, and
 * detaching clears pending shows and restores the original listener. Call setRegistView before the
 * view becomes visible.
 */
package com.draralio.tech.provider.net.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.draralio.tech.provider.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

/**
 * 上报View
 */
public final class ReportViewFrame extends FrameLayout implements IReportV, IReportView {

    private static final String TAG = "ReportVView Warn";

    /**
     * Delay in ms before a queued show is handled; negatives are clamped to 0, and stopReport does
     * not reset it.
     */
    long delayTime = 0;
    private WeakReference<View> registViewRf;
    private WeakReference<ViewPager> viewPagerRf;
    /**
     * Enabled event types; SHOW gates reportShow, and CLICK gates the listener wrap.
     */
    private HashSet<Report.EventType> types = new HashSet<>(4);
    /**
     * The target's original listener, called first by onClick and restored by restoreClick.
     */
    private View.OnClickListener parentOnClick;
    /**
     * 2 * 60 * 1000 = 120000 ms.
     */
    private long showPolicy = 2 * 60 * 1000;//2min内不重复展示
    private long lastShowTime = 0;//上一次展示时间
    private int replaceCount = 0;//替换点击 次数
    /**
     * Stops a zero-size target from posting more than one deferred recheck.
     */
    boolean isCheckLocation = false;
    /**
     * Page index recorded at drag start; -1 means none is recorded.
     */
    int nowPager = -1;//pager 索引

    /**
     * Cached screen size in px, filled lazily; zeros mean it has not been read.
     */
    int[] screenSize = new int[2];

    public ReportViewFrame(Context context) {
        super(context);
    }

    public ReportViewFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportViewFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A negative value reports only the first show and then removes SHOW; a value of zero or more
     * is the minimum gap in ms between reports.
     */
    @Override
    public void setShowPolicy(long time) {
        this.showPolicy = time;
    }

    @Override
    public void setDelayTime(long time) {
        this.delayTime = time < 0 ? 0 : time;
    }


    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPagerRf = new WeakReference<>(viewPager);
    }

    public void setRegistView(View view) {
        this.registViewRf = new WeakReference<>(view);
    }

    /**
     * Replaces the whole set and resets the policy to two minutes, so call setShowPolicy
     * afterwards.
     */
    public void setEventType(Report.EventType... type) {
        types.clear();
        for (Report.EventType item : type) types.add(item);
        //重置frame view
        this.showPolicy = 2 * 60 * 1000;
        this.lastShowTime = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Gives a later visibility change a fresh set of click-wrap retries.
        replaceCount = 0;
        types.clear();
        //清除消息
        stopReport();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 0 is View.VISIBLE. The click wrap runs before the location check, and the flag is
        // cleared so a zero-size target gets one recheck.
        if (visibility == 0) {
            if (types.contains(Report.EventType.CLICK)) replaceClick();
            isCheckLocation = false;
            if (checkLocation()) reportShow();
        } else {
            // Hiding within delayTime cancels the queued show, so it is never reported.
            mhandler.removeMessages(100);
        }
    }


    public void replaceClick() {
        View view = registViewRf.get();
        if (view == null) return;
        try {
            // Reaches View's internal ListenerInfo to read the current click listener; a
            // reflection failure is only printed, and the target keeps its listener.
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object object = getListenerInfo.invoke(view);

            Field mOnClickListener = object.getClass().getDeclaredField("mOnClickListener");
            mOnClickListener.setAccessible(true);
            // click view 可能还未初始化完成
            if (mOnClickListener.get(object) == null) {
                postDelayed(new Runnable() {
                    public void run() {
                        // Retries at 100 ms intervals while no listener is set; the count check
                        // allows at most three attempts (the first plus two retries) before the
                        // chain stops.
                        if (replaceCount < 2) {
                            replaceClick();
                        }
                        replaceCount++;
                    }
                }, 100);
                return;
            }
            ;
            // Skips the wrap when this view is already the listener, which keeps parentOnClick
            // from pointing at itself.
            if (mOnClickListener.get(object) instanceof ReportViewFrame) return;
            parentOnClick = (View.OnClickListener) mOnClickListener.get(object);
            view.setOnClickListener(this);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查view的位置是否需要展示
     * view的边界坐标是否符合
     */
    private boolean checkLocation() {
        // Before a target is registered there is nothing to check, so no show is reported.
        final View view = registViewRf == null ? null : registViewRf.get();
        if (view == null) return false;
        // An unlaid-out target posts a single recheck that runs after layout.
        if (view.getWidth() == 0 && view.getHeight() == 0) {
            if (!isCheckLocation) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        isCheckLocation = true;
                        if (checkLocation()) reportShow();
                    }
                });
            }
            return false;
        }
        // Requires overlap with the screen rectangle: with w=1080, a view at x=1080 fails, and a
        // view at x=-50 that is 200 wide passes unless a pager is set.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (location[0] >= getScreenSize()[0]) return false;
        if (location[1] >= getScreenSize()[1]) return false;
        if (location[0] + view.getWidth() <= 0) return false;
        if (location[1] + view.getHeight() <= 0) return false;
        // With a pager set, any negative x is treated as a page that is off to the side.
        if (viewPagerRf != null && viewPagerRf.get() != null && location[0] < 0)
            return false;
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Snapshots the page only at the start of the first drag of a gesture.
        if (viewPagerRf != null && viewPagerRf.get() != null && state == ViewPager.SCROLL_STATE_DRAGGING && nowPager < 0) {
            nowPager = viewPagerRf.get().getCurrentItem();
            return;
        }
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (nowPager != viewPagerRf.get().getCurrentItem()) {
                // Replays the visibility path with the window's current visibility: VISIBLE
                // re-wraps the click and rechecks the bounds, while any other value cancels
                // pending shows.
                onVisibilityChanged(this, getWindowVisibility());
            }
            nowPager = -1;
        }
    }

    /**
     * Reads the display metrics once and returns the cached array itself; without a context it
     * returns that array unchanged.
     */
    public int[] getScreenSize() {
        Context context = getContext();
        if (context == null) return screenSize;
        if (screenSize[0] != 0 && screenSize[1] != 0) return screenSize;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenSize[0] = displayMetrics.widthPixels;
        screenSize[1] = displayMetrics.heightPixels;
        return screenSize;
    }

    public void stopReport() {
        // Only show messages are removed, and delayTime is kept.
        mhandler.removeMessages(100);
        restoreClick();
        types.clear();
        if (viewPagerRf != null && viewPagerRf.get() != null)
            viewPagerRf.get().removeOnPageChangeListener(this);
    }

    //恢复点击事件
    private void restoreClick() {
        View view = registViewRf == null ? null : registViewRf.get();
        if (view != null) {
            if (parentOnClick != null) view.setOnClickListener(parentOnClick);
            parentOnClick = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The original listener is passed the target, not v, and it runs before the click report.
        View view = registViewRf.get();
        if (view == null) return;
        //回调
        if (parentOnClick != null) parentOnClick.onClick(view);
        reportClick();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is still set; the log only warns.
        super.setOnClickListener(l);
        Log.e(TAG, "Cannot setOnClickListener! Or the report will be invalid!!!");
    }

    /**
     * 展示
     */
    public void reportShow() {
        if (!types.contains(Report.EventType.SHOW)) return;
        View view = registViewRf.get();
        if (view == null) return;
        Message msg = Message.obtain();
        msg.what = 100;
        if (view.getTag(R.id.event_tag_show) instanceof EventReport) {
            msg.obj = view.getTag(R.id.event_tag_show);
            // Earlier messages are not removed, so each call queues another show. The handler then
            // reports the first and skips any that arrive within showPolicy of the one before.
            this.mhandler.sendMessageDelayed(msg, delayTime);
        }
    }

    /**
     * 点击
     */
    public void reportClick() {
        View view = registViewRf.get();
        if (view == null) return;
        if (view.getTag(R.id.event_tag_click) instanceof EventReport) {
            ReportNet.report((EventReport) view.getTag(R.id.event_tag_click));
        }
    }

    /**
     * 短时间内选中的为同一个，只记录一个
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                if (msg.what == 100) {
                    // A negative policy reports once and removes SHOW, so later reportShow calls
                    // return early.
                    if (showPolicy < 0) {
                        ReportNet.report((EventReport) msg.obj);
                        types.remove(Report.EventType.SHOW);
                        return;
                    } else if (lastShowTime <= 0 || (System.currentTimeMillis() - lastShowTime) > showPolicy)
                        ReportNet.report((EventReport) msg.obj);
                    // This is updated even when a show is skipped. With 120000: shows at 0 s and
                    // 90 s leave only the first reported, and a show at 200 s is also skipped,
                    // because its gap is measured from the 90 s show (110 s).
                    lastShowTime = System.currentTimeMillis();
                }
            }
        }
    };
}

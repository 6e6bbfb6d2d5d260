/*
 * Reports show and click events for a registered target view by sending the EventReport objects
 * stored in its tags through ReportNet. Call setRegistView and setEventType before the view is
 * attached, because attaching reads both. On attach, replaceClick uses reflection to put this view
 * in front of the target's click listener when CLICK is enabled, and checkLocation decides whether
 * the target is on screen; if it is, reportShow queues a message on mhandler that fires after
 * delayTime. The handler drops a show that comes within showPolicy ms of the previous one.
 * ViewPager settles re-run the check, and detaching cancels pending shows and restores the
 * original listener.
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

import androidx.viewpager.widget.ViewPager;

import com.draralio.tech.provider.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

/**
 *
 * 上报View
 *
 */
public final class ReportView extends View implements IReportV, IReportView{

    private static final String TAG = "ReportVView Warn";

    /**
     * Delay in ms before a queued show is handled; setDelayTime clamps negatives to 0 and
     * stopReport resets it to 0.
     */
    long delayTime = 0;
    private WeakReference<View> registViewRf;
    private WeakReference<ViewPager> viewPagerRf;
    /**
     * Enabled event types: SHOW gates reportShow, and CLICK gates the listener wrap on attach.
     */
    private HashSet<Report.EventType> types = new HashSet<>(4);
    /**
     * The target's original listener, captured by replaceClick, called first by onClick and put
     * back by restoreClick.
     */
    private View.OnClickListener parentOnClick;
    private long showPolicy = 200;//200ms内不重复展示
    private long lastShowTime = 0;//上一次展示时间
    private int replaceCount = 0;//替换点击 次数
    /**
     * Set by the deferred recheck so that a second zero-size result does not post yet another
     * recheck.
     */
    boolean isCheckLocation = false;
    /**
     * Page index captured when a drag starts; -1 means no drag is being tracked.
     */
    int nowPager = -1;//pager 索引

    /**
     * Cached screen width and height in px; zeros mean they have not been read yet.
     */
    int[] screenSize = new int[2];

    public ReportView(Context context) {
        super(context);
    }

    public ReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A negative time makes the handler report only the first show and then drop SHOW; otherwise
     * it is the minimum gap in ms between reported shows.
     */
    @Override
    public void setShowPolicy(long time) {
        this.showPolicy = time;
    }

    @Override
    public void setDelayTime(long time) {
        this.delayTime = time < 0 ? 0 :time;
    }


    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPagerRf = new WeakReference<>(viewPager);
    }

    public void setRegistView(View view) {
        this.registViewRf = new WeakReference<>(view);
    }

    /**
     * Replaces the whole set, so duplicates collapse. It also resets showPolicy and lastShowTime,
     * so a custom policy must be set after this call.
     */
    public void setEventType(Report.EventType... type) {
        types.clear();
        for (Report.EventType item : type) types.add(item);
        //重置展示策略
        this.showPolicy = 200;
        this.lastShowTime = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resetting the counter gives a later attach a fresh set of click-wrap retries.
        replaceCount = 0;
        types.clear();
        //清除消息
        stopReport();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (types.contains(Report.EventType.CLICK)) replaceClick();
        // Clearing the flag lets a zero-size target get one deferred recheck after layout.
        isCheckLocation = false;
        if (checkLocation()) reportShow();
    }

    public void replaceClick() {
        View view = registViewRf.get();
        if (view == null) return ;
        try {
            // Reads the click listener from View's internal ListenerInfo without replacing it. Any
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
                        // Retries every 100 ms while no listener exists. Trace: the first miss
                        // posts R1 (count 0, so it retries, then count is 1), which posts R2 (1,
                        // retries, then count is 2), which posts R3 (2, no retry). That gives at
                        // most three attempts in all.
                        if (replaceCount < 2) {
                            replaceClick();
                        }
                        replaceCount++;
                    }
                }, 100);
                return;
            };
            // If the listener is already this view, capturing it would make parentOnClick point to
            // itself, and onClick would call itself endlessly.
            if (mOnClickListener.get(object) instanceof ReportView) return;
            parentOnClick = (OnClickListener) mOnClickListener.get(object);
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
    //恢复点击事件
    private void restoreClick() {
        View view = registViewRf.get();
        if (view != null) {
            // A null parentOnClick means the click was never wrapped, so the listener is left alone.
            if (parentOnClick != null) view.setOnClickListener(parentOnClick);
            parentOnClick = null;
        }
    }

    /**
     * 检查view的位置是否需要展示
     * view的边界坐标是否符合
     */
    private boolean checkLocation() {
        if (registViewRf == null) return false;
        final View view = registViewRf.get();
        if (view == null) return false;
        // A target of zero size has not been laid out yet, so a single recheck is posted to the
        // target's queue to run after layout.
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
        // The target's screen rectangle must overlap [0,w)x[0,h). With w=1080, x=1080 is rejected;
        // x=-300 with width 300 has its right edge at 0 and is rejected; x=-100 with width 300 is
        // accepted.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (location[0] >= getScreenSize()[0]) return false;
        if (location[1] >= getScreenSize()[1]) return false;
        if (location[0] + view.getWidth() <= 0) return false;
        if (location[1] + view.getHeight() <= 0) return false;
        // With a pager set, any left offset counts as off-page, so a partly scrolled page is not
        // reported.
        if (viewPagerRf != null && viewPagerRf.get() != null && location[0] < 0)
            return false;
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) { }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Records the page only once per gesture; nowPager below zero means no snapshot has been
        // taken yet.
        if (viewPagerRf != null && viewPagerRf.get() != null &&state == ViewPager.SCROLL_STATE_DRAGGING && nowPager < 0) {
            nowPager = viewPagerRf.get().getCurrentItem();
            return;
        }
        // Once scrolling settles, a page change triggers a show check; settling back on the same
        // page does not.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (nowPager != viewPagerRf.get().getCurrentItem()) {
                // A settle on a different page re-runs the location check and show report.
                if (checkLocation()) reportShow();
            }
            nowPager = -1;
        }
    }

    /**
     * Reads the display metrics once and caches them. It returns the cached array itself, and if
     * there is no context it returns that array as it stands.
     */
    public int[] getScreenSize() {
        Context context = getContext();
        if (context == null) return screenSize;
        if (screenSize[0] != 0 && screenSize[1] != 0) return screenSize;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenSize[0] = displayMetrics.widthPixels;
        screenSize[1] =  displayMetrics.heightPixels;
        return screenSize;
    }

    public void stopReport() {
        mhandler.removeMessages(100);
        // Removes every pending mhandler message and callback, so any queued show is dropped.
        mhandler.removeCallbacksAndMessages(null);
        restoreClick();
        types.clear();
        delayTime = 0;
        if (viewPagerRf != null && viewPagerRf.get() != null) viewPagerRf.get().removeOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The original listener receives the registered target rather than v, and it runs before
        // the click is reported.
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
        // Removing earlier messages first restarts the delay, so repeated calls inside delayTime
        // queue a single show carrying the latest tag.
        if (view.getTag(R.id.event_tag_show) instanceof EventReport) {
            msg.obj = view.getTag(R.id.event_tag_show);
            this.mhandler.removeMessages(100);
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
            // A negative policy reports once and removes SHOW, so later reportShow calls return
            // early.
            if (showPolicy < 0) {
                ReportNet.report((EventReport) msg.obj);
                types.remove(Report.EventType.SHOW);
                return;
            }
            else if (lastShowTime <= 0 ||(System.currentTimeMillis() - lastShowTime) > showPolicy) {
                ReportNet.report((EventReport) msg.obj);
            }
            // This is updated even when the show is skipped, so a steady stream of shows spaced
            // under showPolicy keeps being suppressed.
            lastShowTime = System.currentTimeMillis();
        }
    };
}

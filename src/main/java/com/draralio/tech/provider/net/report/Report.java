/*
 * Attaches reporting helpers to views. A RecyclerView gets a scroll listener and a ViewPager gets
 * a page listener, each stored in a view tag. Other ViewGroups get a ReportView child with id
 * R.id.reprotView. A plain View gets a ReportViewFrame whose tag is the view itself; the frame
 * sits beside the view or wraps it. The same id and tag lookups let re-registration replace an old
 * helper and let unRegister undo each case. Helpers are also hooked to the nearest enclosing
 * ViewPager. All of this changes the view tree, so Android requires these calls on the main
 * thread.
 */
package com.draralio.tech.provider.net.report;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.draralio.tech.provider.R;

public class Report {
    public static final boolean DEBUG = false;
    /**
     * Created eagerly, so instance() always returns this one object.
     */
    private static Report report = new Report();
    private static final String TAG = "Report Warn";

    public static Report instance() {
        return report;
    }

    /**
     * An existing ReportView found by id is removed and then added again, which makes it the last
     * child. A new one also gets a posted search for an enclosing ViewPager.
     */
    private IReportV registerViewGroup(ViewGroup viewGroup, EventType... type) {
        ReportView reportView = viewGroup.findViewById(R.id.reprotView);
        if (reportView == null) {
            reportView = new ReportView(viewGroup.getContext());
            reportView.setId(R.id.reprotView);
            checkParent(viewGroup, reportView);
        } else {
            viewGroup.removeView(reportView);
        }
        reportView.setRegistView(viewGroup);
        reportView.setEventType(type);
        viewGroup.addView(reportView);
        return reportView;
    }

    /**
     * 注册一个控件，并设置显示事件的延迟时间
     *
     * @param viewGroup
     * @param delayTime
     * @param type
     */
    private IReportV registerViewGroup(ViewGroup viewGroup, long delayTime, EventType... type) {
        // Same steps as the overload without a delay, except that the delay is set before the
        // event types.
        ReportView reportView = viewGroup.findViewById(R.id.reprotView);
        if (reportView == null) {
            reportView = new ReportView(viewGroup.getContext());
            reportView.setId(R.id.reprotView);
            checkParent(viewGroup, reportView);
        } else {
            viewGroup.removeView(reportView);
        }
        reportView.setRegistView(viewGroup);
        reportView.setDelayTime(delayTime);

        reportView.setEventType(type);
        viewGroup.addView(reportView);
        return reportView;
    }

    /**
     * Posted so the walk runs after the current pass, when needReport is more likely to be
     * attached. It climbs parents until it reaches a DecorView (under either class name) or a
     * parent that is not a ViewGroup. It hooks reportView only to the nearest ViewPager it finds.
     */
    private void checkParent(View needReport, IReportView reportView) {
        needReport.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup target = (ViewGroup) needReport.getParent();
                while (target != null && !target.getClass().getName().equals("com.android.internal.policy.DecorView") && !target.getClass().getName().equals("com.android.internal.policy.PhoneWindow$DecorView")) {
                    if (target instanceof ViewPager) {
                        ViewPager v = (ViewPager) target;
                        v.addOnPageChangeListener(reportView);
                        reportView.setViewPager(v);
                        break;
                    }
                    if (target.getParent() instanceof ViewGroup) {
                        target = (ViewGroup) target.getParent();
                    } else {
                        break;
                    }
                }
            }
        });
    }

    /**
     * 注册一个控件的上报事件
     *
     * @param view
     * @param type
     * @return
     */
    public IReportV register(View view, EventType... type) {

        // RecyclerView and ViewPager are ViewGroups, so they must be tested before the generic
        // ViewGroup path.
        if (view instanceof ViewGroup) {
            if (view instanceof RecyclerView) {
                return registerRecycleView((RecyclerView) view, type);
            } else if (view instanceof ViewPager) {
                return registerViewPager((ViewPager) view, type);
            }
            return registerViewGroup((ViewGroup) view, type);
        } else {
            ViewGroup parnet = (ViewGroup) view.getParent();
            if (parnet == null) {
                // 还没有父布局时，等布局完成后再注册
                ReportViewFrame reportViewNew = new ReportViewFrame(view.getContext());
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // The parent is read again when the task runs. If it is still null, the
                        // frame is never attached.
                        ViewGroup parnetNow = (ViewGroup) view.getParent();
                        if (parnetNow == null) {
                            Log.e(TAG, "register failed, the parent of this view is null");
                            return;
                        }
                        // Frames are tagged with the view they report, so views sharing an id (or
                        // both without one) each keep their own frame.
                        ReportViewFrame reportView = (ReportViewFrame) parnetNow.findViewWithTag(view);
                        if (reportView != null) {
                            unRegister(view);
                            // unRegister may have taken the view out of an old wrapping frame and
                            // put it into the grandparent, so the parent is read again.
                            parnetNow = (ViewGroup) view.getParent();
                            if (parnetNow == null) {
                                Log.e(TAG, "register failed, the parent of this view is null");
                                return;
                            }
                        }
                        reportViewNew.setTag(view);
                        checkParent(view, reportViewNew);
                        reportViewNew.setRegistView(view);
                        reportViewNew.setEventType(type);

                        // These layouts can stack children. The frame is added as a sibling with
                        // the view's own LayoutParams object, so it covers the same area and is
                        // drawn above the view.
                        if (parnetNow instanceof RelativeLayout || parnetNow instanceof FrameLayout) {
                            ViewGroup.LayoutParams params = view.getLayoutParams();
                            parnetNow.addView(reportViewNew, params);
                        } else if (parnetNow instanceof LinearLayout) {
                            // A LinearLayout cannot overlap children, so the view is wrapped
                            // instead. The frame takes the view's index and params, and the frame
                            // becomes the view's parent.
                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) view.getLayoutParams();
                            int index = parnetNow.indexOfChild(view);
                            parnetNow.removeView(view);
                            reportViewNew.addView(view, params2);
                            parnetNow.addView(reportViewNew, index, params2);
                        } else {
                            Log.e(TAG, "the parent of this view is not supported! please call me and support it!");
                        }
                    }
                });
                return reportViewNew;
            }
            // findViewWithTag also checks parnet itself. If parnet is the match, the view was
            // already wrapped by the LinearLayout path, so only its settings are refreshed and
            // nothing is moved.
            ReportViewFrame reportView = (ReportViewFrame) parnet.findViewWithTag(view);
            if (parnet == reportView) {
                Log.e(TAG, "Allready redist,EvevtType will be replaced!");
                reportView.setEventType(type);
                reportView.setRegistView(view);
                return reportView;
            } else if (reportView == null) {
                // This is the first registration, so a new frame is created and tagged with the
                // view. That tag lets later register and unRegister calls find the frame.
                reportView = new ReportViewFrame(parnet.getContext());
                reportView.setTag(view);
                checkParent(view, reportView);
            } else {
                // The existing sibling frame is removed here and added again below, so it picks up
                // the view's current params and ends up last.
                parnet.removeView(reportView);
            }
            reportView.setRegistView(view);
            reportView.setEventType(type);


            if (parnet instanceof RelativeLayout || parnet instanceof FrameLayout) {
                parnet.addView(reportView, view.getLayoutParams());
            } else if (parnet instanceof LinearLayout) {
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) view.getLayoutParams();
                int index = parnet.indexOfChild(view);
                parnet.removeView(view);
                reportView.addView(view, params2);
                parnet.addView(reportView, index, params2);
            } else {
                Log.e(TAG, "the parent of this view is not supported! please call me and support it!");
            }
            return reportView;
        }
    }

    /**
     * 注册一个控件，并设置显示事件的延迟时间
     *
     * @param view
     * @param delayTime
     * @param type
     * @return
     */
    @Deprecated
    public IReportV register(View view, long delayTime, EventType... type) {

        // Every ViewGroup goes to registerViewGroup here, including RecyclerView and ViewPager,
        // which the other overload treats separately.
        if (view instanceof ViewGroup) {
            return registerViewGroup((ViewGroup) view, delayTime, type);
        } else {
            ViewGroup parnet = (ViewGroup) view.getParent();
            // Unlike the other overload, an unattached view is not deferred. The caller gets null.
            if (parnet == null) {
                Log.e(TAG, "register failed, the parent of this view is null");
                return null;
            }
            ReportViewFrame reportView = (ReportViewFrame) parnet.findViewWithTag(view);
            if (parnet == reportView) {
                Log.e(TAG, "Allready redist,donot regist again!");
                reportView.setEventType(type);
                reportView.setRegistView(view);
                reportView.setDelayTime(delayTime);
                return reportView;
            } else if (reportView == null) {
                reportView = new ReportViewFrame(parnet.getContext());
                reportView.setTag(view);

                // The ViewPager search runs immediately rather than posted, so it finds a pager
                // only if the view is already inside one.
                ViewGroup target = parnet;
                while (target != null && !target.getClass().getName().equals("com.android.internal.policy.DecorView")) {
                    if (target instanceof ViewPager) {
                        ViewPager v = (ViewPager) target;
                        v.addOnPageChangeListener(reportView);
                        reportView.setViewPager(v);
                        break;
                    }

                    target = target.getParent() instanceof ViewGroup ? (ViewGroup) target.getParent() : null;
                }
            } else {
                parnet.removeView(reportView);
            }
            reportView.setRegistView(view);
            reportView.setEventType(type);
            reportView.setDelayTime(delayTime);

            if (parnet instanceof RelativeLayout || parnet instanceof FrameLayout) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                parnet.addView(reportView, params);
            } else if (parnet instanceof LinearLayout) {
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) view.getLayoutParams();
                int index = parnet.indexOfChild(view);
                parnet.removeView(view);
                reportView.addView(view, params2);
                parnet.addView(reportView, index, params2);
            } else {
                Log.e(TAG, "the parent of this view is not supported! please call me and support it!");
            }
            return reportView;
        }
    }

    /**
     * 注册RecycleView 的 监听事件。现监测 PULL_UP/PULL_DOWN
     *
     * @param recyclerView
     * @param type
     */
    public IReportV registerRecycleView(RecyclerView recyclerView, EventType... type) {
        // Any earlier listener stored in the tag is removed first, so registering again does not
        // stack scroll listeners.
        unRegister(recyclerView);
        RecycleViewReportListener listener = new RecycleViewReportListener();
        listener.setEventType(type);
        recyclerView.setTag(R.id.recycle_lisener, listener);
        recyclerView.addOnScrollListener(listener);
        return listener;
    }

    /**
     * 注册ViewPager 的 监听事件
     *
     * @param viewPager
     * @param type
     */
    public IReportV registerViewPager(ViewPager viewPager, EventType... type) {
        ViewPagerReportLisener lisener = new ViewPagerReportLisener();
        lisener.setEventType(type);
        // The tag is how unRegister finds this listener to remove it.
        viewPager.setTag(R.id.viewPager_lisener, lisener);
        viewPager.addOnPageChangeListener(lisener);
        return lisener;
    }

    /**
     * 注销已注册的控件
     *
     * @param view
     */
    public void unRegister(View view) {
        if (view instanceof ViewGroup) {
            if (view instanceof RecyclerView) {
                // The listener is read back from the tag set by registerRecycleView.
                RecyclerView.OnScrollListener lisener = (RecyclerView.OnScrollListener) view.getTag(R.id.recycle_lisener);
                if (lisener != null) {
                    ((RecyclerView) view).removeOnScrollListener(lisener);
                    Log.d(TAG, "unregister success");
                }
            } else if (view instanceof ViewPager) {
                ViewPager.OnPageChangeListener lisener = (ViewPager.OnPageChangeListener) view.getTag(R.id.viewPager_lisener);
                if (lisener != null) {
                    ((ViewPager) view).removeOnPageChangeListener(lisener);
                    Log.d(TAG, "unregister success");
                }
            } else {
                // This is the generic ViewGroup case. With no ReportView present, there is nothing
                // to undo.
                ReportView reportView = view.findViewById(R.id.reprotView);
                if (reportView == null) return;
                ((ViewGroup) view).removeView(reportView);
                // Walks up from the registered view's parent to the nearest ViewPager and detaches
                // the ReportView's page listener.
                ViewGroup target = (ViewGroup) view.getParent();
                while (target != null && !target.getClass().getName().equals("com.android.internal.policy.DecorView")) {
                    if (target instanceof ViewPager) {
                        ViewPager v = (ViewPager) target;
                        v.removeOnPageChangeListener(reportView);
                        break;
                    }
                    target = target.getParent() instanceof ViewGroup ? (ViewGroup) target.getParent() : null;
                }
                Log.d(TAG, "unregister success");
                reportView.stopReport();
            }
        } else {
            // A plain view with no parent has no frame to remove.
            ViewGroup parnet = (ViewGroup) view.getParent();
            if (parnet == null) {
                return;
            }
            ReportViewFrame reportView = (ReportViewFrame) parnet.findViewWithTag(view);
            // The view is wrapped, so it is unwrapped. For example, if the frame was child 2 of
            // superUp, the view goes back in at index 2 with its own params, which restores the
            // original layout.
            if (parnet == reportView) {
                reportView.stopReport();
                ViewGroup superUp = (ViewGroup) parnet.getParent();
                if (superUp != null) {
                    ViewGroup.LayoutParams params2 = view.getLayoutParams();
                    int index = superUp.indexOfChild(parnet);
                    parnet.removeView(view);
                    superUp.removeView(parnet);
                    superUp.addView(view, index, params2);
                } else {
                    parnet.removeView(view);
                    Log.e(TAG, "unregister failed, Allready redist,but the SuperParent is null,this maybe a bug,please call me");
                }
            } else if (reportView == null) {
                // Only a log. The ancestor walk below still runs.
                Log.e(TAG, "reportView is null, maybe allready unregist");
            } else {
                // The overlay sibling is removed, and the view stays where it was.
                reportView.stopReport();
                parnet.removeView(reportView);
            }
            // Walks the ancestors of parnet, as they stand after the steps above, up to the
            // nearest ViewPager and detaches reportView from it.
            ViewGroup target = parnet;
            while (target != null && !target.getClass().getName().equals("com.android.internal.policy.DecorView")) {
                if (target instanceof ViewPager) {
                    ViewPager v = (ViewPager) target;
                    v.removeOnPageChangeListener(reportView);
                    break;
                }
                target = target.getParent() instanceof ViewGroup ? (ViewGroup) target.getParent() : null;
            }
        }
    }

    /**
     * The kinds of events a registration can ask for. Each type carries its own view-id resource
     * from R.id.
     */
    public enum EventType {
        SHOW(R.id.event_tag_show),
        CLICK(R.id.event_tag_click),
        PULL_DOWN(R.id.event_tag_pull_down),
        PULL_UP(R.id.event_tag_pull_up),
        PAGER_SELECT(R.id.event_tag_pager_select);
        int tag;

        EventType(int tag) {
            this.tag = tag;
        }
    }
}

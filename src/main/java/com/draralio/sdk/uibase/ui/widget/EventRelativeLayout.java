/*
 * Routes touches either to normal RelativeLayout handling or to a raw-coordinate gesture listener.
 * onInterceptTouchEvent and onTouchEvent both first hand the event to the superclass when it lands
 * inside a listed child or inside eventRect. Otherwise, with intercepted set, the layout takes the
 * gesture from its children, and onTouchEvent reports down, move, up and cancel to the
 * onActionListener. lastX and lastY carry the previous raw position between calls so that each
 * move can report a delta.
 */
package com.draralio.sdk.uibase.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 用于递给子View处理手势的RelativeLayout
 */
public class EventRelativeLayout extends RelativeLayout {

    public EventRelativeLayout(Context context) {
        super(context);
    }

    /**
     * When true, gestures that start outside the listed children and eventRect are taken from the
     * children; the default false leaves dispatch to children unchanged.
     */
    private boolean intercepted = false;// 默认false 不拦截

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //处理事件的viewId
        if(eventIds!=null && eventIds.length>0){
            // Child i is exempt only if its id equals eventIds[i], so the ids must be given in
            // child order; the loop stops at the shorter of the two lengths. The bounds tests are
            // strict, so a touch exactly on a child's edge does not count.
            for (int i = 0; i < getChildCount() && i < eventIds.length; i++) {
                View view = getChildAt(i);
                if(view.getId()==eventIds[i] && view.getLeft() < ev.getX() && view.getRight() > ev.getX() && view.getTop() < ev.getY() && view.getBottom() > ev.getY()){
                    return super.onInterceptTouchEvent(ev);
                }
            }
        }

        //限制响应的区域
        if(eventRect!=null && eventRect.contains((int)ev.getX(),(int)ev.getY())){
            return super.onInterceptTouchEvent(ev);
        }


        if(intercepted){
            // ACTION_DOWN itself is not intercepted, so children still receive it, but it is fed
            // to onTouchEvent here so the listener records the start position.
            if(ev.getAction()==MotionEvent.ACTION_DOWN){
                onTouchEvent(ev);
            }
            // Returning true for every later event takes the rest of the gesture: the child gets
            // ACTION_CANCEL and further events go to this layout's onTouchEvent.
            return ev.getAction()!=MotionEvent.ACTION_DOWN;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //处理事件的viewId
        if(eventIds!=null && eventIds.length>0){
            for (int i = 0; i < getChildCount() && i < eventIds.length; i++) {
                View view = getChildAt(i);
                if(view.getId()==eventIds[i] && view.getLeft() < ev.getX() && view.getRight() > ev.getX() && view.getTop() < ev.getY() && view.getBottom() > ev.getY()){
                    return super.onTouchEvent(ev);
                }
            }
        }

        //限制响应的区域
        if(eventRect!=null && eventRect.contains((int)ev.getX(),(int)ev.getY())){
            return super.onTouchEvent(ev);
        }


        if(actionListener!=null){
            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getRawX();
                    lastY = ev.getRawY();
                    actionListener.onDown(lastX,lastY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The delta is measured from the previous event, not from the down position: a
                    // down at rawX 100 followed by moves to 110 and 125 reports deltX 10, then 15.
                    actionListener.onMove(ev.getRawX(),ev.getRawY(),ev.getRawX()-lastX, ev.getRawY()-lastY);
                    lastX = ev.getRawX();
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    actionListener.onUp(ev.getRawX(),ev.getRawY());
                    break;
                case MotionEvent.ACTION_CANCEL:
                    actionListener.onCancel(ev.getRawX(),ev.getRawY());
                    break;
            }
        }
        // Returning true even without a listener keeps this layout as the touch target, so the
        // listener also receives gestures that no child consumes when intercepted is false.
        return true;
    }


    float lastX=0;
    float lastY=0;

    /**
     * Every callback receives raw screen coordinates rather than coordinates local to the layout.
     */
    public interface onActionListener{
        void onDown(float x,float y);
        void onMove(float x,float y,float deltX,float deltY);
        void onUp(float x,float y);
        void onCancel(float x,float y);
    }

    private onActionListener actionListener;

    /**
     * 设置需要捕捉事件的viewId
     * @param eventIds
     */
    public void setEventIds(int ...eventIds) {
        // Calling this with no arguments stores an empty array, which turns off the child check.
        this.eventIds = eventIds;
    }

    //处理事件的viewId
    private int[] eventIds;
    private Rect eventRect;

    /**
     * Passing null turns off the region check; a non-null rect is in this layout's local
     * coordinates.
     */
    public void setEventRect(Rect eventRect) {
        this.eventRect = eventRect;
    }

    public void setIntercepted(boolean intercepted) {
        this.intercepted = intercepted;
    }

    public void setOnActionListener(onActionListener listener){
        actionListener = listener;
    }



    public EventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}

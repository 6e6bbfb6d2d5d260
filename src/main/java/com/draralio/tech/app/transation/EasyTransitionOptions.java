/*
 * Captures the on-screen position and size of a set of views in one activity, keyed by view id, so
 * a transition can animate them. Callers build it with makeTransitionOptions, call update() to
 * measure, then read getAttrs(). Each measurement becomes a Parcelable ViewAttrs.
 */
package com.draralio.tech.app.transation;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

/**
 * 支持 {@link android.app.Activity#startActivity(Intent, Bundle)} 的转场动画类.
 * 设置需要一起转换的View和ID
 *
 */
public class EasyTransitionOptions {

    private Activity activity;
    private View[] views;
    /**
     * Null until update() runs, and replaced by a fresh list on every call.
     */
    private ArrayList<ViewAttrs> attrs;

    public EasyTransitionOptions(Activity activity, View[] views) {
        this.activity = activity;
        this.views = views;
    }

    /**
     * make the transition options
     *
     * @param views    the view will be animation
     */
    public static EasyTransitionOptions makeTransitionOptions(Activity activity, View... views) {
        return new EasyTransitionOptions(activity, views);
    }

    /**
     * update this object's {@link ViewAttrs} , {@link EasyTransitionOptions} need to call this method
     */
    public void update() {
        // With no views, update() returns early and getAttrs() keeps its previous value, which is
        // null on a new object.
        if (views == null) {
            return;
        }

        attrs = new ArrayList<>();
        for (View v : views) {
            if (v == null) {
                // Null entries are skipped, so the list can be shorter than the views array.
                continue;
            }

            int[] locations = new int[2];
            // Coordinates are screen based, not relative to the parent; a view not yet laid out
            // reports zero width and height, so measure after layout.
            v.getLocationOnScreen(locations);

            // Example: a 200 by 100 view whose top-left corner is at screen point (40, 300) yields
            // its id, then 40, 300, 200, 100.
            ViewAttrs attr = new ViewAttrs(v.getId(), locations[0], locations[1], v.getWidth(), v.getHeight());
            attrs.add(attr);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public ArrayList<ViewAttrs> getAttrs() {
        return attrs;
    }

    public static class ViewAttrs implements Parcelable {
        /**
         * view's id
         */
        public int id;
        public float startX;
        public float startY;
        public float width;
        public float height;

        public ViewAttrs(int id, float startX, float startY, float width, float height) {
            this.id = id;
            this.startX = startX;
            this.startY = startY;
            this.width = width;
            this.height = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the reads in the Parcel constructor below; swapping
            // either side would, for example, read width into startY.
            dest.writeInt(this.id);
            dest.writeFloat(this.startX);
            dest.writeFloat(this.startY);
            dest.writeFloat(this.width);
            dest.writeFloat(this.height);
        }

        protected ViewAttrs(Parcel in) {
            this.id = in.readInt();
            this.startX = in.readFloat();
            this.startY = in.readFloat();
            this.width = in.readFloat();
            this.height = in.readFloat();
        }

        public static final Creator<ViewAttrs> CREATOR = new Creator<ViewAttrs>() {
            @Override
            public ViewAttrs createFromParcel(Parcel source) {
                return new ViewAttrs(source);
            }

            @Override
            public ViewAttrs[] newArray(int size) {
                return new ViewAttrs[size];
            }
        };
    }
}

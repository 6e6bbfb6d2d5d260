/*
 * Builds a solid-color GradientDrawable with rounded corners from a radius and a color. Each build
 * returns a new drawable, so one builder can produce several.
 */
package com.draralio.sdk.ui.view;

import android.graphics.drawable.GradientDrawable;

/**
 * 纯色圆角矩形 Drawable 构造器, create() 与 builder() 相同
 */
public class ShapeBuilder {

    /**
     * Defaults to 0, which gives square corners.
     */
    private float radius;
    /**
     * Defaults to 0, which as an ARGB int is fully transparent.
     */
    private int color;

    public static ShapeBuilder create() {
        return new ShapeBuilder();
    }

    public static ShapeBuilder builder() {
        return new ShapeBuilder();
    }

    /**
     * 圆角半径(px)
     */
    public ShapeBuilder setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    /**
     * Another name for setRadius.
     */
    public ShapeBuilder setCornerRadius(float radius) {
        return setRadius(radius);
    }

    public ShapeBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public GradientDrawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}

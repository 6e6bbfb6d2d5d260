/*
 * Keeps screen dimensions normalised to landscape, plus a derived 16:9 height, in static fields
 * that hold 800x600 until init runs.
 */
package com.draralio.tech.common.util;

import android.content.Context;

/**
 * Media dimensions in landscape orientation
 */
public class FSMediaScreen {
    public static int Width = 800;
    public static int Height = 600;
    public static int SmallHeight;

    public static void init(Context context) {
        Width = FSScreen.getScreenWidth(context);
        Height = FSScreen.getScreenHeight(context);
        // Swaps the values so that Width is always the longer side, whatever the current
        // orientation.
        if (Width < Height) {
            int width = Width;
            Width = Height;
            Height = width;
        }
        // 9/16 of the landscape height, truncated. For example, 1080 becomes 9720 / 16 = 607.5,
        // stored as 607.
        SmallHeight = (int) (Height * 9 / 16f);
    }
}

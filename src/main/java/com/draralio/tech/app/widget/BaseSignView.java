/*
 * Abstract base for sign-in views. Subclasses build their content in init and are then given
 * today's media list and a signed-day count.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.draralio.tech.provider.net.entity.media.MediaEntity;

import java.util.ArrayList;

public abstract class BaseSignView extends RelativeLayout{

    public BaseSignView(Context context) {
        super(context);
    }

    public BaseSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void init(Context context);
    public abstract void setSignToday(ArrayList<MediaEntity> list);
    /**
     * Receives a day count and a flag for whether today has a sign; each subclass decides how to
     * show them.
     */
    public abstract void setSignedDays(int days, boolean isHaveTodaySign);
}

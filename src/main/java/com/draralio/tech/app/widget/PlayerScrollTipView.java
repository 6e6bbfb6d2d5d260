/*
 * Tip banner that slides in from the right over two seconds and can be closed or tapped. Its
 * static state is shared by every instance in the process: the tip is shown at most three times,
 * and never again after the body is tapped. Each show and each tap is reported through ReportUtil.
 */
package com.draralio.tech.app.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.draralio.tech.app.R;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayerScrollTipView extends LinearLayout implements View.OnClickListener {
    private final Context mContext;
    private static boolean hasClicked;
    private static List<String> showedList = new ArrayList<>();

    public PlayerScrollTipView(Context context) {
        this(context, null);
    }

    public PlayerScrollTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerScrollTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_player_tip, this, true);
        findViewById(R.id.ic_close).setOnClickListener(this);
        setOnClickListener(this);
    }

    public void show(String id) {
        if (showedList == null) {
            showedList = new ArrayList<>();
        }
        // Each successful show adds an entry, duplicates included, so the third show of any ids
        // ends further display. hide only moves the view and leaves it VISIBLE, so a hidden
        // instance also rejects later calls.
        if (getVisibility() == VISIBLE || hasClicked || showedList.size() >= 3) {
            return;
        }
        ReportUtil.instance().reportAction("show_home_tip",  Page.VPLAYPAGE.getName(), "0", "", "");
        setVisibility(VISIBLE);
        showedList.add(id);
        // translationX runs from 3000 px down to 0, bringing the view in from off to the right.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1000 * 3, 0).setDuration(1000 * 2);
        valueAnimator.addUpdateListener((animation) -> {
            setTranslationX((Integer) animation.getAnimatedValue());
            requestLayout();
        });
        valueAnimator.start();
    }

    public void hide() {
        // Slides back out to 3000 px over two seconds without changing visibility.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1000 * 3).setDuration(1000 * 2);
        valueAnimator.addUpdateListener((animation) -> {
            setTranslationX((Integer) animation.getAnimatedValue());
            requestLayout();
        });
        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ic_close) {
            ReportUtil.instance().reportAction("show_home_tip",  Page.VPLAYPAGE.getName(), "1", "0", "");
            hide();
        } else {
            ReportUtil.instance().reportAction("show_home_tip", Page.VPLAYPAGE.getName(), "1", "1", "");
            // The static flag blocks every later show in the process, and the host activity is
            // then finished if the context is one.
            hasClicked = true;
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}

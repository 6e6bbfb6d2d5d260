/*
 * Shows a reward tip that slides up into place, stays, then slides back down. show(award) fills in
 * the text and starts the show animation, and when that ends a runnable posted on the view starts
 * the hide two seconds later. Both animators are kept so that a new run or reset can cancel the
 * one in flight.
 */
package com.draralio.tech.player.viewcontroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralio.tech.common.util.FSString;
import com.draralio.tech.player.R;

import org.apache.commons.lang.StringUtils;

public class AwardTipController extends AbstractController {



    private ObjectAnimator showTranslation;
    private ObjectAnimator hideTranslation;

    private TextView mTvIcon;

    private long mShowDuration = 1500;
    private long mHideDuration = 2000;

    @Override
    protected View initViews(ViewGroup parentview) {
        // Inflating with a parent attaches the layout and returns the parent itself, so the text
        // is found through the parent and the tip's own root is looked up by id.
        View rootView = LayoutInflater.from(parentview.getContext()).inflate(R.layout.layout_control_view_award, parentview);
        mTvIcon = (TextView) rootView.findViewById(R.id.tv_player_award);
        return parentview.findViewById(R.id.player_award_ctrl_layout);
    }

    @Override
    public void reset() {
        if(showTranslation != null){
            showTranslation.cancel();
        }
        if(hideTranslation != null){
            hideTranslation.cancel();
        }

    }

    private void startAnim(){
        if(showTranslation != null){
            showTranslation.cancel();
        }

        // Moves the view from 200 px below its layout position up to 0 over 1.5 seconds.
        showTranslation = ObjectAnimator.ofFloat(mContentView, "TranslationY", 200f, 0);
        showTranslation.setDuration(mShowDuration);

        showTranslation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after cancel, so a cancelled show still
                // schedules the hide.
                super.onAnimationEnd(animation);

                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideAnim();
                    }
                }, 2000);
            }
        });
        showTranslation.start();
    }

    private void hideAnim(){
        if(hideTranslation != null){
            hideTranslation.cancel();
        }

        // Slides back down by 200 px; the view stays VISIBLE and is only moved out of place.
        hideTranslation = ObjectAnimator.ofFloat(mContentView, "TranslationY", 0, 200f);
        hideTranslation.setDuration(mHideDuration);
        hideTranslation.start();
    }

    public void show(int award){
        if(mContentView != null){
            mContentView.setVisibility(View.VISIBLE);
        }

        // Replaces only the first "%s" in the resource string with the award and renders the
        // result as HTML; mTvIcon must already be set by init.
        mTvIcon.setText(FSString.htmlFrom(StringUtils.replaceOnce(mContext.getString(R.string.player_watch_award), "%s", String.valueOf(award))));

        startAnim();
    }
}

/*
 * Turns touches on the player surface into player actions. A tap sends ACTION_CLICK. A horizontal
 * drag previews a target time and sends the seek begin and end messages, and a vertical drag sets
 * window brightness on the left half or volume on the right, with a percentage shown in
 * slide_seek_tv. onTouch always returns false, so the view's click handling still runs, and
 * hasDealed keeps a drag from also counting as a tap.
 */
package com.draralio.tech.player.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draralio.tech.common.util.TimeUtil;
import com.draralio.tech.player.R;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.message.Message;
import com.draralio.tech.player.util.Constant;
import com.draralio.tech.provider.net.entity.media.Play;

public class GestureController extends AbstractController implements View.OnTouchListener, View.OnClickListener {

    private final static String TAG = "GestureController";

    /**
     * Decided at most once per gesture, on the first move past the touch slop, and set back to
     * UNKNOWN on each ACTION_DOWN.
     */
    enum SlideOrientation {
        UNKNOWN, HORIZONTAL, VERTICAL
    }

    /**
     * onTouch only tests for NONE; HORIZON, VERTICAL, ALL and an unset value all allow every
     * gesture.
     */
    public enum SupportGesture {
        NONE, HORIZON, VERTICAL, ALL
    }

    private float mStartX;
    private float mStartY;
    /**
     * Y of the previous move event; brightness adds the change since that event, while volume
     * measures from mStartY.
     */
    private float mMoveY;
    private SlideOrientation mSlideOrientation;

    private int mTouchSlop;

    private long mOldCurrentPos; // 记录按下时的当前进度

    private int mTargetPos;//滑动的目标进度，单位毫秒 不能直接通过mOldCurrentPos + 时间相应毫秒数，因为时间连续变化的时候需要在mOldCurrentPos的基础上改变
    private View mRootView;

    private TextView slide_seek_tv;

    private AudioManager mAudioManager;

    /**
     * Stream volume captured when a vertical drag is recognised; volume changes are computed
     * relative to it.
     */
    private int mCurrVolume;

    // 0~100
    private ProgressBar mProgressBar;

    private SupportGesture mSupportGesture;

    private String lightness;
    private String volume;

    private ImageView mWaterMark; // 水印

    /**
     * Hides the watermark only when the selected play's watermark flag is "1". Progress is
     * currentPos * 100 / duration, so 45000 of 180000 gives 25, and a zero duration skips the
     * update to avoid dividing by zero. initViews must run first, because it sets these view
     * fields.
     */
    @Override
    public void setData(PlayData data){
        super.setData(data);

        if(data != null){
            Play play = data.getSelectedPlay();
            if(play != null){
                if(TextUtils.equals("1", play.getWatermark())){
                    mWaterMark.setVisibility(View.GONE);
                }else{
                    mWaterMark.setVisibility(View.VISIBLE);
                }
            }

            long currentPos = data.getCurrentPos();
            if(mPlayData.getDuration() != 0)
                mProgressBar.setProgress((int) (currentPos * 100 /mPlayData.getDuration()));
        }
    }

    @Override
    public void setLayoutState(int state){
        super.setLayoutState(state);

        if(mLayoutState == Constant.LAYOUT_LANDSCAPE){
            mWaterMark.setImageResource(R.drawable.ic_watermark_large);

        }
        else{
            mWaterMark.setImageResource(R.drawable.ic_watermark);
            slide_seek_tv.setVisibility(View.GONE);

        }


    }

    @Override
    public void reset() {
        // Clears per-gesture state and the progress bar; mSupportGesture, hasDealed and the
        // watermark are left as they are.
        mStartX = 0;
        mStartY = 0;
        mMoveY = 0;
        mSlideOrientation = SlideOrientation.UNKNOWN;
        mOldCurrentPos = 0;
        mProgressBar.setProgress(0);
    }

    @Override
    protected View initViews(ViewGroup parentview) {
        LayoutInflater.from(parentview.getContext()).inflate(R.layout.layout_control_view_gesture, parentview);
        mRootView = parentview.findViewById(R.id.player_gesture_ctrl_layout);

        slide_seek_tv = (TextView) mRootView.findViewById(R.id.slide_seek_tv);

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        mWaterMark = (ImageView) mRootView.findViewById(R.id.watermark);

        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.ges_progress);

        lightness = mContext.getResources().getString(R.string.player_lightness);
        volume = mContext.getResources().getString(R.string.player_volume);

        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

        // 这些添加触摸事件
        initListeners();

        return mRootView;
    }


    private void initListeners() {
        mRootView.setOnTouchListener(this);

        mRootView.setOnClickListener(this);
    }

    public void setSupportGesture(SupportGesture supportGesture) {
        this.mSupportGesture = supportGesture;
    }

    /**
     * Set when a touch becomes a drag; the next onClick clears it and skips ACTION_CLICK, so a
     * drag that ends on the view is not also read as a tap.
     */
    private boolean hasDealed;

    @Override
    public void onClick(View view) {
        if(hasDealed){
            hasDealed = false;
            return;
        }

        sendMessage(Message.ACTION_CLICK);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 如果没传递数据
        if(mPlayData == null){
            return false;
        }

        // 判断是否支持滑动
        if(SupportGesture.NONE.equals(mSupportGesture)){
            return false;
        }

        // 当前滑动区域超出mRootView范围，忽略该滑动
        float x = event.getX();
        float y = event.getY();
        // Points past the right or bottom edge are ignored, except for UP and CANCEL, so a drag
        // that ends out there is still finished.
        if((x > mRootView.getWidth() || y > mRootView.getHeight())
                && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL)
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mSlideOrientation = SlideOrientation.UNKNOWN;

                mTargetPos = 0;
                // A horizontal drag is offset from this snapshot, not from the live position, so
                // the preview stays stable while playback runs.
                mOldCurrentPos = mPlayData.getCurrentPos();

                mStartX = event.getX();
                mStartY = event.getY();

                mMoveY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Errors during a move are logged and swallowed, so one bad event does not break
                // the gesture.
                try{
                    processSliding(event);

                    // Updated after processing, so the next brightness step is measured from this
                    // event.
                    mMoveY = event.getY();
                }catch (Exception e){
                    Log.d(TAG, "onTouch()", e);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                try{
                    processSlideResult(event);
                }catch (Exception e){
                    Log.d(TAG, "onTouch()", e);
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void processSliding(MotionEvent event) {
        if (mSlideOrientation == SlideOrientation.UNKNOWN) {
            int absSlideX = Math.abs((int) (event.getX() - mStartX));
            int absSlideY = Math.abs((int) (event.getY() - mStartY));

            // The larger axis wins and ties go horizontal: with a slop of 16, a move of 30 px
            // across and 10 px down becomes HORIZONTAL. The move that classifies the drag only
            // sends messages; values start changing on the next move.
            if (absSlideX >= mTouchSlop || absSlideY >= mTouchSlop) {
                hasDealed = true;
                sendMessage(Message.ACTION_HIDE);

                if (absSlideX >= absSlideY) {
                    mSlideOrientation = SlideOrientation.HORIZONTAL;

                    sendMessage(Message.ACTION_SEEK_BEGIN);
                } else {
                    mSlideOrientation = SlideOrientation.VERTICAL;
                    mCurrVolume = mAudioManager.getStreamVolume(3);
                }

            } else {
                Log.d(TAG, "slided gap is too short !");
            }

        } else if (SlideOrientation.HORIZONTAL == mSlideOrientation) {
            // Keeps ancestors such as a scrolling list from intercepting the rest of a horizontal
            // drag.
            mRootView.getParent().requestDisallowInterceptTouchEvent(true);
            processHorSlide(event);

        } else if (SlideOrientation.VERTICAL == mSlideOrientation) {
            processVertSlide(event);
        }

    }

    private void processVertSlide(MotionEvent event) {
        // Checked on every event, so crossing the middle mid-drag switches between brightness and
        // volume.
        if (event.getX() < mRootView.getWidth() / 2) {
            // 左侧
            processVerSlideBright(event);
        } else {
            // 右侧
            processVerSlideVolume(event);
        }
    }

    private void processVerSlideBright(MotionEvent event) {
        int percentage = changeBright(event);

        slide_seek_tv.setVisibility(View.VISIBLE);
        slide_seek_tv.setText(lightness + percentage + "%");
    }

    /**
     * Upward movement counts as positive: in a 1000 px tall view, rising 50 px since the last
     * event adds 0.05, so 0.50 becomes 0.55 and 55 is returned. The result is clamped to 0.01..1,
     * and mContext must be an Activity for the casts to work.
     */
    private int changeBright(MotionEvent event) {
        float gap = -(event.getY() - mMoveY) / mRootView.getHeight();

        WindowManager.LayoutParams lpa = ((Activity) mContext).getWindow().getAttributes();

        if (lpa.screenBrightness == -1) {
            // -1 表示跟随系统亮度，以 0.5 作为起始值
            lpa.screenBrightness = 0.5f;
        }

        float brightness = lpa.screenBrightness;
        Log.d(TAG, "brightness-->" + brightness);
        brightness = brightness + gap;
        if (brightness < 0.01) {
            brightness = 0.01f;
        } else if (brightness > 1.0) {
            brightness = 1.0f;
        }

        // 设置亮度值
        lpa.screenBrightness = brightness;
        ((Activity) mContext).getWindow().setAttributes(lpa);

        return (int) (brightness * 100);
    }


    private void processVerSlideVolume(MotionEvent event) {
        int percentage = changeVolume(event);

        slide_seek_tv.setVisibility(View.VISIBLE);
        slide_seek_tv.setText(volume + percentage + "%");
    }

    private int changeVolume(MotionEvent event) {
        if (mContext == null) {
            return 0;
        }

        // Measured from the drag start, not the last event, and added to the starting volume
        // share: with a maximum of 15, a start volume of 6 (0.4) and a rise of 30% of the height,
        // the share is 0.7, targetVol is 10 and 70 is returned.
        float percetage = -(event.getY() - mStartY) / mRootView.getHeight();
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // 滑动前的音量占比
        float currPercentage = mCurrVolume * 1.0f / maxVolume;

        float tPercetage =  currPercentage + percetage;

        Log.i(TAG, "changeVolume() gap=" + percetage + ",currPercent=" + currPercentage + ",percent=" + tPercetage);

        if (tPercetage < 0) {
            tPercetage = 0;
        } else if (tPercetage > 1) {
            tPercetage = 1;
        }

        int targetVol = (int) (maxVolume * tPercetage);

        Log.d(TAG, "changeVolume() targetVol=" + targetVol);

        try {
            // Flags of 0 show no system volume UI; a rejected change is only logged, and the
            // percentage is still returned.
            am.setStreamVolume(AudioManager.STREAM_MUSIC, targetVol, 0);
        } catch (Exception e) {
            Log.d(TAG, "changeVolume()", e);
        }
        
        return (int) (tPercetage * 100);
    }

    private void processHorSlide(MotionEvent event) {
        int duration = (int) mPlayData.getDuration();
        mTargetPos = slidePlayPos(event, duration);
        String slidePosStr = TimeUtil.convertTime(mTargetPos) + "/" + TimeUtil.convertTime(duration);

        slide_seek_tv.setVisibility(View.VISIBLE);

        slide_seek_tv.setText(slidePosStr);
    }

    private int slidePlayPos(MotionEvent event, int duration) {  // 上下滑动不影响slider的计算
        float currX = event.getX() - mStartX;
        float screenwidth = mRootView.getWidth();
        // A swipe across the full view width shifts the target by 120000 ms. Starting from 30000,
        // moving half the width to the right gives 90000, and leftward moves give negative gaps;
        // the result is clamped to 0..duration.
        int gap = (int) (currX / screenwidth * 120000);
        int p = (int) (mOldCurrentPos + gap);
        p = p < 0 ? 0 : p;
        p = p <= duration ? p : duration;
        return p;
    }

    private void processSlideResult(MotionEvent event) {
        slide_seek_tv.setVisibility(View.GONE);

        // A tap or a move within the slop never leaves UNKNOWN, so release only hides the text.
        if (mSlideOrientation == SlideOrientation.UNKNOWN) {
            return;
        }

        if (mSlideOrientation == SlideOrientation.HORIZONTAL) {
            seek();

        } else {
            // A vertical drag applies one final brightness or volume step using the release
            // position.
            try {
                if (event.getX() < mRootView.getWidth() / 2) {
                    changeBright(event);
                } else {
                    changeVolume(event);
                }
            } catch (Throwable e) {
                Log.d(TAG, "processSlideResult()", e);
            }
        }
    }

    private void seek() {
        // mTargetPos is boxed to an Integer, which is Serializable, and carries the target time in
        // milliseconds.
        sendMessage(Message.ACTION_SEEK_END, mTargetPos);
    }
}

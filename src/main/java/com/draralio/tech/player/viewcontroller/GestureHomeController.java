/*
 * Turns touches on the player surface into player actions: a tap sends ACTION_CLICK, a horizontal
 * drag previews a new position and then asks for a seek, and a vertical drag changes window
 * brightness on the left half or music-stream volume on the right half. onTouch records the start
 * point on ACTION_DOWN. processSliding fixes the direction once the finger passes the touch slop,
 * then routes each later move to the seek, brightness or volume handler. processSlideResult
 * finishes the gesture on release or cancel. The orientation, start coordinates and the position
 * and volume snapshots are shared by these calls and hold only within one gesture that began with
 * ACTION_DOWN.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draralio.tech.common.util.TimeUtil;
import com.draralio.tech.player.R;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.message.Message;
import com.draralio.tech.provider.net.entity.media.Play;

/**
 * 滑动、点击交互
 */

public class GestureHomeController extends AbstractController implements View.OnTouchListener, View.OnClickListener {

    private static final String TAG = GestureController.class.getSimpleName();
    /**
     * 判断出滑动时的操作类型
     */
    enum SlideOrientation {
        UNKNOWN,
        HORIZONTAL,// 水平方向
        VERTICAL // 竖直方向
    }

    public enum SupportGesture {
        NONE,
        HORIZON,
        VERTICAL,
        ALL
    }

    private float mStartX;
    private float mStartY;
    /**
     * Y of the previous move event; brightness changes by the step since this point, while volume
     * uses the total distance from mStartY.
     */
    private float mMoveY;
    /**
     * System touch slop in pixels, scaled for the screen; moves shorter than this on both axes do
     * not start a slide.
     */
    private int mTouchSlop;
    private AudioManager mAudioManager;
    /**
     * Direction of the current gesture: UNKNOWN until the finger passes mTouchSlop, then fixed
     * until the next ACTION_DOWN.
     */
    private GestureController.SlideOrientation mSlideOrientation;
    /**
     * 记录自身拖动之前真正的播放位置
     */
    private long mOldCurrentPos;
    /**
     * 记录快进、快退后的playpos
     */
    private int mTargetPos;
    /* 用于当前设备一次滑动的音量调节 */
    private int mCurrVolume;
    private TextView slide_seek_tv;
    private View mRootView;
    private ProgressBar mProgressBar;
    private String lightness;
    private String volume;
    /**
     * Set when a slide begins; the next onClick clears it and sends nothing instead of
     * ACTION_CLICK.
     */
    private boolean hasDealed;

    /**
     * 水印
     */
    private ImageView mWaterMark;
    /**
     * onTouch checks only NONE, which turns all gestures off; any other value, including null,
     * leaves both directions enabled.
     */
    private SupportGesture mSupportGesture;

    @Override
    protected View initViews(ViewGroup container) {
        ViewGroup contentView = container;
        // Inflating with a root attaches the layout to the container, so its views are then found
        // through it.
        LayoutInflater.from(contentView.getContext())
                .inflate(R.layout.layout_control_view_gesture, contentView);

        mRootView = contentView.findViewById(R.id.player_gesture_ctrl_layout);
        slide_seek_tv = ((TextView) mRootView.findViewById(R.id.slide_seek_tv));
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mWaterMark = ((ImageView) mRootView.findViewById(R.id.watermark));
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.ges_progress);
        lightness = mContext.getResources().getString(R.string.player_lightness);
        volume = mContext.getResources().getString(R.string.player_volume);
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        initListeners();
        return mRootView;
    }

    @Override
    public void reset() {
        // Clears the per-gesture state and the progress bar; hasDealed and mTargetPos keep their
        // values.
        mStartX = 0;
        mStartY = 0;
        mMoveY = 0;
        mSlideOrientation = GestureController.SlideOrientation.UNKNOWN;
        mOldCurrentPos = 0;
        mProgressBar.setProgress(0);
    }

    private void initListeners() {
        mRootView.setOnTouchListener(this);
        mRootView.setOnClickListener(this);
    }

    @Override
    public void setData(PlayData data) {
        super.setData(data);
        if (data != null) {
            Play play = data.getSelectedPlay();
            if (play != null) {
                // The watermark is hidden only when the selected play's flag is "1"; any other
                // value, including null, shows it.
                if(TextUtils.equals("1",play.getWatermark())){
                    mWaterMark.setVisibility(View.GONE);
                }else{
                    mWaterMark.setVisibility(View.VISIBLE);
                }
            }

            long currentPos = data.getCurrentPos();
            // Skipped at zero duration, where the long division would throw; e.g. position 30000
            // of a 120000 duration gives 25 percent.
            if (mPlayData.getDuration() != 0){
                mProgressBar.setProgress((int) (currentPos * 100 / mPlayData.getDuration()));
            }
        }
    }

    @Override
    public void setLayoutState(int state) {
        super.setLayoutState(state);
        // State 1 uses the large watermark; any other state uses the small one and also hides the
        // slide hint text.
        if (mLayoutState == 1) {
            mWaterMark.setImageResource(R.drawable.ic_watermark_large);
        } else {
            mWaterMark.setImageResource(R.drawable.ic_watermark);
            slide_seek_tv.setVisibility(View.GONE);
        }
    }

    public void setSupportGesture(SupportGesture supportGesture) {
        mSupportGesture = supportGesture;
    }

    @Override
    public void onClick(View view) {
        if (hasDealed) {
            hasDealed = false;
            return;
        }
        sendMessage(Message.ACTION_CLICK);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gestures need play data, because ACTION_DOWN reads the current position from it.
        if (mPlayData == null) {
            return false;
        }
        if (SupportGesture.NONE.equals(mSupportGesture)) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        // Events past the right or bottom edge are ignored, except release and cancel. Negative
        // coordinates are not checked.
        if ((x > mRootView.getWidth() || y > mRootView.getHeight())
                && event.getAction() != MotionEvent.ACTION_UP
                && event.getAction() != MotionEvent.ACTION_CANCEL){
            return false;
        }

        int action = event.getAction();
        switch (action) {
            // Release, cancel and outside all end the gesture the same way; exceptions are logged
            // so a failing seek, brightness or volume call does not escape the touch callback.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                try {
                    processSlideResult(event);
                } catch (Exception e) {
                    Log.d(TAG, "onTouch()", e);
                }
                break;

            case MotionEvent.ACTION_DOWN://获得起始状态
                mSlideOrientation = GestureController.SlideOrientation.UNKNOWN;
                mTargetPos = 0;
                // Snapshot of the play position before the drag; slidePlayPos measures every seek
                // preview from it.
                mOldCurrentPos = mPlayData.getCurrentPos();
                mStartX = event.getX();
                mStartY = event.getY();
                mMoveY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                try {
                    processSliding(event);
                    // Updated after processing, so the next brightness step is measured from this
                    // event.
                    mMoveY = event.getY();
                } catch (Exception e) {
                    Log.d(TAG, "onTouch()", e);
                }
                break;

        }
        // Returning false on every path leaves the event to the view's own handling, which is how
        // a tap still reaches onClick.
        return false;
    }

    /**
     * 判断滑动的方向，再调用不同方法进行处理
     */
    private void processSliding(MotionEvent event) {
        // Early moves only decide the direction and change nothing; e.g. with a slop of 16, a move
        // of 30 px across and 10 px down picks HORIZONTAL, and equal gaps also pick HORIZONTAL.
        if (mSlideOrientation == GestureController.SlideOrientation.UNKNOWN) {
            int xGap = Math.abs((int) (event.getX() - mStartX));
            int yGap = Math.abs((int) (event.getY() - mStartY));
            if (xGap < mTouchSlop && yGap < mTouchSlop) {
                Log.d(TAG, "slided gap is too short !");
                return;
            }
            // From here the slide owns the gesture: the following click is suppressed and the
            // other controls are told to hide.
            hasDealed = true;
            sendMessage(Message.ACTION_HIDE);
            if (xGap >= yGap) {
                mSlideOrientation = GestureController.SlideOrientation.HORIZONTAL;
                sendMessage(Message.ACTION_SEEK_BEGIN);
            } else {
                mSlideOrientation = GestureController.SlideOrientation.VERTICAL;
                // Volume base for the whole vertical slide, read once when the direction is fixed.
                mCurrVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        } else if (GestureController.SlideOrientation.HORIZONTAL == mSlideOrientation) {
            // Stops ancestors from intercepting the remaining moves, so a scrolling parent cannot
            // take over a seek drag.
            mRootView.getParent().requestDisallowInterceptTouchEvent(true);
            processHorSlide(event);
        } else if (GestureController.SlideOrientation.VERTICAL == mSlideOrientation) {
            processVertSlide(event);
        }
    }

    private void processVertSlide(MotionEvent event) {
        int width = mRootView.getWidth();
        // The half is chosen per event from the current X, so a vertical drag that crosses the
        // middle switches between brightness and volume.
        if (event.getX() < width / 2) {
            processVerSlideBright(event);
        } else {
            processVerSlideVolume(event);
        }
    }


    // ******************************亮度调节相关******************** Start *********************
    private void processVerSlideBright(MotionEvent event) {
        int bright = changeBright(event);
        slide_seek_tv.setVisibility(View.VISIBLE);
        slide_seek_tv.setText(lightness + bright + "%");
    }

    /**
     * 改变亮度
     *
     * @return : 1-100
     */
    private int changeBright(MotionEvent event) {
        // Uses the step since the previous move as a fraction of the view height, with upward
        // motion positive; e.g. moving up 50 px in a 1000 px view adds 0.05.
        float yGap = event.getY() - mMoveY;
        float percent = -yGap / mRootView.getHeight();

        // mContext must be an Activity here; otherwise the cast throws, and both callers catch and
        // log it.
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 means the window sets no brightness of its own and follows the system, so adjustment
        // starts from 0.5.
        if (layoutParams.screenBrightness == -1) {
            layoutParams.screenBrightness = 0.5f;
        }
        float screenBrightness = layoutParams.screenBrightness;
        Log.d(TAG, "brightness-->" + screenBrightness);
        screenBrightness += percent;
        // Clamped to 0.01..1, so the result is 1..100; e.g. 0.5 plus 0.05 gives 0.55 and returns
        // 55.
        if (screenBrightness < 0.01f) {
            screenBrightness = 0.01f;
        }
        if (screenBrightness > 1f) {
            screenBrightness = 1;
        }
        layoutParams.screenBrightness = screenBrightness;
        ((Activity) mContext).getWindow().setAttributes(layoutParams);
        return (int) (screenBrightness * 100);
    }
    // ******************************亮度调节相关******************** END *********************

    // ******************************音量调节相关******************** Start *********************
    private void processVerSlideVolume(MotionEvent event) {
        int volume = changeVolume(event);
        slide_seek_tv.setVisibility(View.VISIBLE);
        slide_seek_tv.setText(this.volume + volume + "%");
    }

    /**
     * 改变音量
     *
     * @return : 0-100
     */
    private int changeVolume(MotionEvent event) {
        float percent = 1.0f;
        if (mContext == null) {
            return 0;
        }
        // 计算总滑动百分比
        float gap = event.getY() - mStartY;
        // Unlike brightness, volume adds the total drag since ACTION_DOWN to the level saved when
        // the slide began, so repeated moves do not pile up.
        float computePercent = -gap / mRootView.getHeight();
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 算出当前音量对应的百分比
        float currPercent = mCurrVolume * 1.0f / max;
        // 在此基础上，进行调整
        percent = currPercent + computePercent;

        Log.i(TAG, "changeVolume() gap=" + computePercent + ",currPercent=" + currPercent + ",percent=" + percent);

        if (percent < 0) {
            percent = 0;
        }
        if (percent > 1) {
            percent = 1;
        }
        // e.g. max 15 and a saved level of 6 give 0.4; dragging up 200 px in a 1000 px view adds
        // 0.2, so 0.6 sets volume 9 and returns 60.
        int targetVol = (int) (max * percent);
        Log.d(TAG, "changeVolume() targetVol=" + targetVol);
        try {
            // Flags 0 changes the volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVol, 0);
        } catch (Exception e) {
            Log.d(TAG, "changeVolume()", e);
        }
        return (int) (percent * 100);
    }

    // ******************************音量调节相关******************** END *********************

    // ******************************播放进度跟踪/调节相关******************** START
    // *********************
    private void processHorSlide(MotionEvent event) {
        int duration = (int) mPlayData.getDuration();
        // mTargetPos keeps the previewed position for the seek sent on release.
        mTargetPos = slidePlayPos(event, duration);
        String start = TimeUtil.convertTime(mTargetPos);
        String end = TimeUtil.convertTime(duration);
        String hint = start + "/" + end;
        slide_seek_tv.setVisibility(View.VISIBLE);
        slide_seek_tv.setText(hint);
    }

    private int slidePlayPos(MotionEvent event, int duration) {
        // 120000 表示屏幕从左滑到右播放器播放2分钟
        int distance = (int) ((event.getX() - mStartX) / mRootView.getWidth() * 120000);
        int tmpPos = (int) (mOldCurrentPos + distance);
        if (tmpPos < 0) {
            tmpPos = 0;
        }
        if (tmpPos > duration) {
            tmpPos = duration;
        }
        return tmpPos;
    }

    private void processSlideResult(MotionEvent event) {
        slide_seek_tv.setVisibility(View.GONE);
        // UNKNOWN means the finger never passed the slop, so the gesture was a tap and nothing is
        // applied.
        if (mSlideOrientation == GestureController.SlideOrientation.UNKNOWN) {
            return;
        }
        // A horizontal gesture commits the previewed mTargetPos; a vertical one applies one last
        // adjustment at the release point.
        if (mSlideOrientation == GestureController.SlideOrientation.HORIZONTAL) {
            seek();
        } else {
            try {
                int width = mRootView.getWidth();
                if (event.getX() < width / 2) {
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
        sendMessage(Message.ACTION_SEEK_END, mTargetPos);
    }
}

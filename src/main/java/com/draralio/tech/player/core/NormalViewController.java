/*
 * Owns the player's overlay controllers and routes player state changes to them. init empties the
 * parent view, builds ten controllers and initializes each into it. The setters and reset then
 * pass each call to every controller in list order, so init must run first because they all walk
 * the list it creates. setPlayerState maps each state code to a show or hide step, and many of
 * these steps hide every overlay before showing one. The play/pause and speed controllers also act
 * as the bottom control bar, which showController and hideController toggle.
 */
package com.draralio.tech.player.core;

import android.view.ViewGroup;

import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.message.IMessageController;
import com.draralio.tech.player.viewcontroller.AbstractController;
import com.draralio.tech.player.viewcontroller.AwardTipController;
import com.draralio.tech.player.viewcontroller.BufferingController;
import com.draralio.tech.player.viewcontroller.GestureController;
import com.draralio.tech.player.viewcontroller.LoadingController;
import com.draralio.tech.player.viewcontroller.MobileTipController;
import com.draralio.tech.player.viewcontroller.PermanentController;
import com.draralio.tech.player.viewcontroller.PlayDoneController;
import com.draralio.tech.player.viewcontroller.PlayErrorController;
import com.draralio.tech.player.viewcontroller.PlayPauseController;
import com.draralio.tech.player.viewcontroller.SpeedController;

import java.util.ArrayList;
import java.util.List;

class NormalViewController extends ViewController {
    private List<AbstractController> mControllers;
    private PlayPauseController mPlayPauseController;

    private AbstractController mLoadingView;
    private AbstractController mPlayerErrorController;
    private PlayDoneController mPlayDoneController;
    private AbstractController mGestureController;
    private AbstractController mBufferingController;//缓冲
    private AbstractController mMobileController;
    private AbstractController mPermanentController;
    private SpeedController mSpeedController;
    private ViewGroup mParentView;

    private int mPlayerState;
    private int mLayoutState;

    public NormalViewController() {
    }

    public void init(ViewGroup parentView) {

        mParentView = parentView;
        // The parent is emptied first, so only what the new controllers' init adds remains in it.
        mParentView.removeAllViews();
        mGestureController = new GestureController();
        mPlayPauseController = new PlayPauseController();
        mLoadingView = new LoadingController();
        mPlayDoneController = new PlayDoneController();
        mPermanentController = new PermanentController();
        mBufferingController = new BufferingController();
        mPlayerErrorController = new PlayErrorController();
        mMobileController = new MobileTipController();
        // Kept only as a local and reached solely through the list, so setData, reset and the
        // other broadcasts still reach it, but no state case targets it.
        AwardTipController mAwardTipController = new AwardTipController();
        mSpeedController = new SpeedController();

        // List order is the order in which init, hide, setData and reset reach each controller.
        mControllers = new ArrayList<>();
        mControllers.add(mGestureController);
        mControllers.add(mPlayPauseController);
        mControllers.add(mBufferingController);
        mControllers.add(mLoadingView);
        mControllers.add(mMobileController);
        mControllers.add(mPlayDoneController);
        mControllers.add(mPlayerErrorController);
        mControllers.add(mPermanentController);
        mControllers.add(mAwardTipController);
        mControllers.add(mSpeedController);
        initAll();
    }

    private void initAll() {
        for (AbstractController controller : mControllers) {
            controller.init(mParentView);
        }
    }

    public void setMessageController(IMessageController controller) {
        for (AbstractController c : mControllers) {
            c.setMessageController(controller);
        }
    }

    public void setData(PlayData playData) {
        for (AbstractController c : mControllers) {
            c.setData(playData);
        }
    }

    private void hideAll() {
        for (AbstractController controller : mControllers) {
            controller.hide();
        }
    }

    public void setLayoutState(int layoutState) {
        mLayoutState = layoutState;
        for (AbstractController controller : mControllers) {
            controller.setLayoutState(layoutState);
        }
    }

    /**
     * A code outside 0 to 9 is stored but changes no view. Only 0, 1, 6, 7, 8 and 9 hide every
     * overlay first; buffering, playing and paused change things on top of what is already shown.
     */
    public void setPlayerState(int playerState) {
        mPlayerState = playerState;
        switch (mPlayerState) {
            case 8: // error
                showError();
                break;
            case 4: // buffering start
                showBuffering();
                break;
            case 1: // prepared
                showPrepared();
                break;
            case 5: // buffering end
                hideBuffering();
                break;
            // Besides setting the play icon, playing shows the speed control with auto-hide,
            // restores gestures and dismisses the mobile-data tip, so resuming after state 9
            // clears that tip.
            case 2: // playing
                showPlaying();
                showSpeed();
                mGestureController.show();
                mMobileController.hide(); // 点击继续
                break;
            case 0: // loading
                showLoading();
                break;
            case 3: // paused
                showPause();
                break;
            case 6://播放完成 全屏
                showComplete(true);
                break;
            case 7://播放完成小屏
                showComplete(false);
                break;
            case 9: // mobile data
                showMobile();
                break;
            default:
                break;
        }
    }

    private void showMobile() {
        // The play/pause state is set to paused before hideAll, so the control reads paused when
        // it is next shown.
        mPlayPauseController.setPlayState(3);
        hideAll();
        mMobileController.show();
    }

    private void showPause() {
        // Uses the same codes as setPlayerState: 3 for paused and 2 for playing.
        mPlayPauseController.setPlayState(3);
    }

    private void showPlaying() {
        mPlayPauseController.setPlayState(2);
    }

    private void showSpeed() {
        mSpeedController.showAndAutoHide();
    }

    private void showError() {
        hideAll();
        mPlayerErrorController.show();
    }

    private void showComplete(boolean full_screen) {
        hideAll();
        mPlayDoneController.show(full_screen);
    }

    private void showLoading() {
        hideAll();
        mLoadingView.show();
    }

    private void showPrepared() {
        // Hides everything, then brings back gestures and sets the control to playing; unlike
        // state 2, it does not show the speed control.
        hideAll();
        mGestureController.show();
        showPlaying();
    }

    private void showBuffering() {
        // There is no hideAll here, so the buffering overlay sits over whatever is already
        // visible.
        mBufferingController.show();
    }

    private void hideBuffering() {
        mBufferingController.hide();
    }


    // 显示底部控制器 component
    public void showController() {
        // The isShowing check turns repeated calls into no-ops, and the speed control is shown and
        // hidden together with the play/pause bar.
        if (!mPlayPauseController.isShowing()) {
            mPlayPauseController.show();
            mSpeedController.show();
        }
    }

    @Override
    public boolean isShowingController() {
        // Whether the bar is showing is judged by the play/pause controller alone.
        return mPlayPauseController.isShowing();
    }

    public void hideController() {
        if (mPlayPauseController.isShowing()) {
            mPlayPauseController.hide();
            mSpeedController.hideBySpeed();
        }
    }

    public void reset() {
        // Returns to the loading code 0 and layout state 2 before each controller resets itself.
        mPlayerState = 0;
        mLayoutState = 2;
        for (AbstractController c : mControllers) {
            c.reset();
        }
    }

    public void setSpeed(float speed) {
        mSpeedController.setCurrentSpeed(speed);
    }

    public float getSpeed() {
        return mSpeedController.getCurrentSpeed();
    }

    @Override
    public void showAward(int code) {

    }
}

/*
 * Overlay set for another player style, built like SmallViewAdController but with nine overlays.
 * It adds a gesture overlay limited to horizontal gestures, a permanent bar, an award tip and a
 * speed control. Layout state, message controller, data and reset go to every overlay, and
 * setPlayerState maps numeric states to overlay changes, including state 9 for the mobile tip.
 * Speed reads and writes go to the SpeedController, and showController and hideController move the
 * play/pause and speed overlays as a pair. init must run first, because it creates the list every
 * other call walks.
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
import com.draralio.tech.player.viewcontroller.PlayErrorController;
import com.draralio.tech.player.viewcontroller.PlayPauseControllerTitle;
import com.draralio.tech.player.viewcontroller.SpeedController;

import java.util.ArrayList;
import java.util.List;

public class SmallViewBlackController extends ViewController {
    private ViewGroup mParentView;
    private PlayPauseControllerTitle mPlayPauseController;
    private AwardTipController mAwardController;
    private AbstractController mLoadingView;
    private AbstractController mBufferingController;
    private AbstractController mPlayerErrorController;
    private AbstractController mMobileController;
    private AbstractController mGestureController;
    private SpeedController mSpeedController;
    private PermanentController mPermanentController;
    private List<AbstractController> mControllers;

    @Override
    public void init(ViewGroup parentView) {
        mParentView = parentView;
        mParentView.removeAllViews();
        mGestureController = new GestureController();
        ((GestureController)mGestureController).setSupportGesture(GestureController.SupportGesture.HORIZON);
        mPlayPauseController = new PlayPauseControllerTitle();
        mLoadingView = new LoadingController();
        mBufferingController = new BufferingController();
        mPlayerErrorController = new PlayErrorController();
        mMobileController = new MobileTipController();
        mAwardController = new AwardTipController();
        mSpeedController = new SpeedController();
        mPermanentController = new PermanentController();


        mControllers = new ArrayList<>();
        mControllers.add(mGestureController);
        mControllers.add(mPlayPauseController);
        mControllers.add(mBufferingController);
        mControllers.add(mLoadingView);
        mControllers.add(mMobileController);
        mControllers.add(mPlayerErrorController);
        mControllers.add(mPermanentController);
        mControllers.add(mAwardController);
        mControllers.add(mSpeedController);

        initAll();

        // Called after initAll, so it acts on the initialized permanent controller and turns off
        // its small back control in this style.
        mPermanentController.setSmallBackVisibility(false);
    }


    private void initAll() {
        for (AbstractController controller : mControllers) {
            controller.init(mParentView);
        }
    }


    @Override
    public void setMessageController(IMessageController messageController) {
        for (AbstractController controller : mControllers) {
            controller.setMessageController(messageController);
        }
    }


    @Override
    public void setData(PlayData data) {
        for (AbstractController controller : mControllers) {
            controller.setData(data);
        }
    }

    private void hideAll() {
        for (AbstractController controller : mControllers) {
            controller.hide();
        }
    }


    @Override
    public void setLayoutState(int layoutState) {
        // Unlike SmallViewAdController, every overlay here receives the layout state.
        for (AbstractController controller : mControllers) {
            controller.setLayoutState(layoutState);
        }
    }


    @Override
    public void setPlayerState(int playerState) {
        // States 0, 1, 6, 7 and 8 hide every overlay first. State 2 sets play state 2, shows speed
        // briefly and hides the mobile tip, while 3 sets play state 3 without changing visibility.
        // State 9 sets play state 3, hides play/pause and shows the mobile tip; 4 and 5 toggle
        // buffering, and other values are ignored.
        switch (playerState) {
            case 0:
                showLoading();
                break;
            case 1:
                showPrepared();
                break;
            case 2:
                showPlaying();
                showSpeed();
                mMobileController.hide();
                break;
            case 3:
                showPause();
                break;
            case 4:
                showBuffering();
                break;
            case 5:
                hideBuffering();
                break;
            case 6:
            case 7:
                showComplete();
                break;
            case 8:
                showError();
                break;

            case 9:
                showMobile();
                break;
            default:
                break;
   }
    }

    private void showMobile() {
        // Play state 3 is set before hiding, so play/pause already shows the paused state when it
        // appears again after the tip.
        mPlayPauseController.setPlayState(3);
        mPlayPauseController.hide();
        mMobileController.show();
    }


    private void showPause() {
        mPlayPauseController.setPlayState(3);
    }


    private void showPlaying() {
        mPlayPauseController.setPlayState(2);
    }


    private void showError() {
        hideAll();
        mPlayerErrorController.show();
    }


    private void showComplete() {
        hideAll();
    }


    private void showLoading() {
        hideAll();
        mLoadingView.show();
    }


    private void showPrepared() {
        hideAll();
        // Shows the gesture overlay and sets play state 2, but play/pause stays hidden until
        // showController.
        mGestureController.show();
        showPlaying();
    }


    private void showBuffering() {
        mBufferingController.show();
    }

    private void hideBuffering() {
        mBufferingController.hide();
    }


    @Override
    public void showController() {
        // Gated on play/pause alone, so the speed overlay is shown only when play/pause goes from
        // hidden to shown.
        if (!mPlayPauseController.isShowing()) {
            mPlayPauseController.show();
            mSpeedController.show();
        }
    }

    private void showSpeed() {
        // Runs for state 2: the speed overlay appears and hides itself on its own.
        mSpeedController.showAndAutoHide();
    }


    @Override
    public boolean isShowingController() {
        return mPlayPauseController.isShowing();
    }

    @Override
    public void hideController() {
        if (mPlayPauseController.isShowing()) {
            mPlayPauseController.hide();
            mSpeedController.hideBySpeed();
        }
    }


    @Override
    public void reset() {
        for (AbstractController controller : mControllers) {
            controller.reset();
        }
    }


    @Override
    public void showAward(int delay) {
        // A delay of 0 shows no award tip.
        if (delay == 0) {
            return;
        }
        mAwardController.show(delay);
    }

    @Override
    public void setSpeed(float speed) {
        // The speed is held by SpeedController, and getSpeed reads it back from there.
        mSpeedController.setCurrentSpeed(speed);
    }

    @Override
    public float getSpeed() {
        return mSpeedController.getCurrentSpeed();
    }
}

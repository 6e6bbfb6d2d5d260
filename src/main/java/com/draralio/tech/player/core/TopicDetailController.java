/*
 * Drives the overlays of a topic-detail player. init builds ten sub-controllers, among them a
 * speed controller and a play-done view, into one list. That list passes data, messages, layout
 * state and reset to each in list order. setPlayerState records the code and turns the codes 0 to
 * 9 into show and hide calls, and several of these first hide every sub-controller except the
 * permanent one. The controls show and hide as a pair of play/pause and speed views, and speed is
 * held by the speed controller. init must run first, since every field is null before it.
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

class TopicDetailController extends ViewController {
    private ViewGroup mParentView;
    private List<AbstractController> mControllers;
    /**
     * Stored on each setPlayerState call. reset sets it back to 0.
     */
    private int mPlayerState;
    /**
     * Stored on each setLayoutState call. reset sets it back to 2.
     */
    private int mLayoutState;
    private PlayPauseController mPlayPauseController;
    private AbstractController mLoadingView;
    private AbstractController mBufferingController;
    private AbstractController mGestureController;
    private AbstractController mPlayerErrorController;
    private AbstractController mMobileController;
    private AbstractController mPermanentController;
    /**
     * Kept by its concrete type so that showComplete can pass its completion flag.
     */
    private PlayDoneController mPlayDoneController;
    private SpeedController mSpeedController;

    public TopicDetailController() {

    }

    /**
     * init
     *
     * @param parent
     */
    @Override
    public void init(ViewGroup parent) {
        mParentView = parent;
        mParentView.removeAllViews();
        mGestureController = new GestureController();
        mPlayPauseController = new PlayPauseController();
        mLoadingView = new LoadingController();
        mPlayDoneController = new PlayDoneController();
        mPermanentController = new PermanentController();
        mBufferingController = new BufferingController();
        mPlayerErrorController = new PlayErrorController();
        mMobileController = new MobileTipController();
        // The award tip is held only in this local. Through the list it is still initialised and
        // receives data, messages, layout state and reset.
        AbstractController mAwardController = new AwardTipController();
        mSpeedController = new SpeedController();
        mControllers = new ArrayList<>();
        mControllers.add(mGestureController);
        mControllers.add(mPlayPauseController);
        mControllers.add(mBufferingController);
        mControllers.add(mLoadingView);
        mControllers.add(mMobileController);
        mControllers.add(mPlayDoneController);
        mControllers.add(mPlayerErrorController);
        mControllers.add(mPermanentController);
        mControllers.add(mAwardController);
        mControllers.add(mSpeedController);
        initAll();

        ((PermanentController) mPermanentController).setSmallBackVisibility(false);
        // This call and the setSmallBackVisibility call above both follow initAll, so each view
        // already has the parent when its small back control or its more control is switched off.
        mPlayPauseController.showMore(false);
    }

    /**
     * init all
     */
    private void initAll() {
        for (AbstractController controller : mControllers) {
            controller.init(mParentView);
        }
    }

    /**
     * set message controller
     *
     * @param controller
     */
    @Override
    public void setMessageController(IMessageController controller) {
        for (AbstractController each : mControllers) {
            each.setMessageController(controller);
        }
    }

    /**
     * set data
     *
     * @param data
     */
    @Override
    public void setData(PlayData data) {
        for (AbstractController controller : mControllers) {
            controller.setData(data);
        }
    }

    /**
     * hide all except the permanent controller
     */
    private void hideAll() {
        for (AbstractController controller : mControllers) {
            // Compared by reference, so only the permanent instance created in init is skipped.
            if (controller == mPermanentController) {
                continue;
            }
            controller.hide();
        }
    }

    /**
     * set layout state
     *
     * @param state
     */
    @Override
    public void setLayoutState(int state) {
        mLayoutState = state;
        for (AbstractController controller : mControllers) {
            controller.setLayoutState(state);
        }
    }

    /**
     * set player state
     *
     * @param state
     */
    @Override
    public void setPlayerState(int state) {
        // The code is stored before the switch, so it is recorded even for values that no case
        // matches.
        mPlayerState = state;
        switch (state) {
            case 0:
                showLoading();
                break;
            case 1:
                showPrepared();
                break;
            // State 2 also shows the gesture view, which is otherwise shown only by showPrepared.
            // It also raises the auto-hiding speed view and hides the mobile tip.
            case 2:
                showPlaying();
                showSpeed();
                mGestureController.show();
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
            // Here 6 and 7 differ. Both clear the views, but 6 passes true and 7 passes false to
            // the play-done view.
            case 6:
                showComplete(true);
                break;
            case 7:
                showComplete(false);
                break;
            case 8:
                showError();
                break;
            case 9:
                showMobile();
                break;
        }
    }

    private void showMobile() {
        // Everything except the permanent view is hidden before the tip, not just play/pause.
        mPlayPauseController.setPlayState(3);
        hideAll();
        mMobileController.show();
    }


    private void showPause() {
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

    /**
     * @param completion flag passed on to the play-done view
     */
    private void showComplete(boolean completion) {
        // The play-done view is shown after hideAll, so it is not hidden along with the rest.
        hideAll();
        mPlayDoneController.show(completion);
    }

    /**
     * show loading
     */
    private void showLoading() {
        hideAll();
        mLoadingView.show();
    }

    private void showPrepared() {
        // hideAll runs first, then the gesture view is shown and play/pause is moved to state 2.
        hideAll();
        mGestureController.show();
        showPlaying();
    }

    private void showBuffering() {
        mBufferingController.show();
    }

    private void hideBuffering() {
        mBufferingController.hide();
    }


    /**
     * show control
     */
    @Override
    public void showController() {
        // The speed view is shown only when play/pause was hidden, so the two appear together. If
        // play/pause is already up, neither is touched.
        if (!mPlayPauseController.isShowing()) {
            mPlayPauseController.show();
            mSpeedController.show();
        }
    }

    /**
     * isShowing
     *
     * @return show state
     */
    @Override
    public boolean isShowingController() {
        // Only the play/pause view is consulted, not the speed view.
        return mPlayPauseController.isShowing();
    }

    /**
     * hide control
     */
    @Override
    public void hideController() {
        // The speed view is hidden through hideBySpeed only while play/pause is visible. Otherwise
        // both are left as they are.
        if (mPlayPauseController.isShowing()) {
            mPlayPauseController.hide();
            mSpeedController.hideBySpeed();
        }
    }

    /**
     * reset states and all controllers
     */
    @Override
    public void reset() {
        // The player and layout codes go back to 0 and 2 first, then each sub-controller resets in
        // list order.
        mPlayerState = 0;
        mLayoutState = 2;
        for (AbstractController controller : mControllers) {
            controller.reset();
        }
    }

    @Override
    public void showAward(int award) {

    }

    @Override
    public void setSpeed(float speed) {
        // Speed is held by the speed controller, and getSpeed reads it back from there, so both
        // calls need init to have run.
        mSpeedController.setCurrentSpeed(speed);
    }

    @Override
    public float getSpeed() {
        return mSpeedController.getCurrentSpeed();
    }
}

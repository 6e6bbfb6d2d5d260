/*
 * Drives the overlays of the home-feed small player in the same list-driven way. init builds nine
 * sub-controllers, among them a gesture controller set to the HORIZON mode and a speed controller,
 * into one list. That list passes data, messages, layout state and reset to each in list order.
 * setPlayerState turns the codes 0 to 9 into show and hide calls. Showing or hiding the controls
 * moves the play/pause view and the speed view together, and playback speed is both read from and
 * written to the speed controller. init must run before any other method, because every field is
 * null until then.
 */
package com.draralio.tech.player.core;

import android.view.ViewGroup;

import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.message.IMessageController;
import com.draralio.tech.player.viewcontroller.AbstractController;
import com.draralio.tech.player.viewcontroller.AwardTipController;
import com.draralio.tech.player.viewcontroller.BufferingController;
import com.draralio.tech.player.viewcontroller.GestureHomeController;
import com.draralio.tech.player.viewcontroller.LoadingController;
import com.draralio.tech.player.viewcontroller.MobileTipController;
import com.draralio.tech.player.viewcontroller.PermanentController;
import com.draralio.tech.player.viewcontroller.PlayErrorController;
import com.draralio.tech.player.viewcontroller.PlayPauseControllerHome;
import com.draralio.tech.player.viewcontroller.SpeedHomeController;

import java.util.ArrayList;
import java.util.List;

class SmallViewHomeController extends ViewController {
    private ViewGroup mParentView;
    /**
     * Filled only by init. Its order sets the order in which init, setData, setMessageController,
     * setLayoutState, hide and reset reach each sub-controller.
     */
    private List<AbstractController> mControllers;
    private PlayPauseControllerHome mPlayPauseController;
    private AbstractController mLoadingView;
    private AbstractController mBufferingController;
    private AbstractController mGestureController;
    private AbstractController mPlayerErrorController;
    private AbstractController mMobileController;
    /**
     * Kept by its concrete type so that init can call setSmallBackVisibility. Unlike the other
     * small controller, hideAll here does not skip it.
     */
    private PermanentController mPermanentController;
    private SpeedHomeController mSpeedController;
    private AwardTipController mAwardController;

    public SmallViewHomeController () {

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
        // Created as GestureHomeController and given the HORIZON mode before initAll hands it the
        // parent.
        mGestureController = new GestureHomeController();
        ((GestureHomeController) mGestureController).setSupportGesture(GestureHomeController.SupportGesture.HORIZON);
        mPlayPauseController = new PlayPauseControllerHome();
        mLoadingView = new LoadingController();
        mBufferingController = new BufferingController();
        mPlayerErrorController = new PlayErrorController();
        mMobileController = new MobileTipController();
        mAwardController = new AwardTipController();
        mSpeedController = new SpeedHomeController();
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
        // The speed controller is last in the list, so it is initialised, fed data and reset after
        // every other view.
        mControllers.add(mSpeedController);
        initAll();

        // Runs after initAll, so the permanent controller already has the parent when its small
        // back control is switched off.
        mPermanentController.setSmallBackVisibility(false);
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
     * hide all
     */
    private void hideAll() {
        // This loop hides every sub-controller, the permanent one included. As a result, loading,
        // prepared, error and completion all leave the permanent view hidden as well.
        for (AbstractController controller : mControllers) {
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
        // State 2 also runs showSpeed, so the auto-hiding speed view comes up each time state 2 is
        // reported. Codes outside 0 to 9 change nothing.
        switch (state) {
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
            // 6 and 7 fall through to the same handling.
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

        }
    }

    private void showMobile() {
        // Play/pause is put in state 3 and hidden before the mobile tip is shown, while the other
        // views stay as they were.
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
        // The error view is shown after hideAll, so it is the one view left visible.
        hideAll();
        mPlayerErrorController.show();
    }

    private void showComplete() {
        hideAll();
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
        // play/pause is already up, the speed view is left as it is.
        if (!mPlayPauseController.isShowing()) {
            mPlayPauseController.show();
            mSpeedController.show();
        }
    }

    private void showSpeed() {
        // Reached from state 2 and uses showAndAutoHide, whereas showController uses plain show on
        // the same view.
        mSpeedController.showAndAutoHide();
    }

    /**
     * isShowing
     *
     * @return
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
        // The speed view is hidden through hideBySpeed only while play/pause is visible. If
        // play/pause is already hidden, the speed view is not touched.
        if (mPlayPauseController.isShowing()) {
            mPlayPauseController.hide();
            mSpeedController.hideBySpeed();
        }
    }

    /**
     * reset all controllers
     */
    @Override
    public void reset() {
        for (AbstractController controller : mControllers) {
            controller.reset();
        }
    }

    /**
     * 显示金币
     *
     * @param gold 金币数量
     */
    @Override
    public void showAward(int gold) {
        // Zero is dropped here. Any other value, negative ones included, goes on to
        // AwardTipController.show.
        if (gold == 0) return;
        mAwardController.show(gold);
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

/*
 * Drives the small player's overlay views. init clears the parent and builds nine sub-controllers
 * into one list. That list then passes data, the message controller, layout state and reset to
 * each sub-controller in list order. setPlayerState turns the state codes 0 to 9 into show and
 * hide calls, and several of these first hide every sub-controller except the permanent one.
 * Whether the controls count as showing is decided by the play/pause view alone. init must run
 * before any other method, because the list and every field stay null until then.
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
import com.draralio.tech.player.viewcontroller.PlayPauseControllerSmall;

import java.util.ArrayList;
import java.util.List;

class SmallViewController extends ViewController {
    private ViewGroup mParentView;
    /**
     * Filled only by init. Its order sets the order in which init, setData, setMessageController,
     * setLayoutState, hide and reset reach each sub-controller.
     */
    private List<AbstractController> mControllers;
    private PlayPauseControllerSmall mPlayPauseController;
    private AbstractController mLoadingView;
    private AbstractController mBufferingController;
    private AbstractController mGestureController;
    private AbstractController mPlayerErrorController;
    private AbstractController mMobileController;
    /**
     * Kept by its concrete type so that init can call setSmallBackVisibility. hideAll skips it by
     * reference, so it is left alone through loading, error and completion.
     */
    private PermanentController mPermanentController;
    private AbstractController mPlayDoneController;
    private AwardTipController mAwardController;

    public SmallViewController () {

    }

    /**
     * init
     *
     * @param parent
     */
    @Override
    public void init(ViewGroup parent) {
        mParentView = parent;
        // Removes any views already in the parent before the new sub-controllers are handed it.
        mParentView.removeAllViews();
        mGestureController = new GestureController();
        ((GestureController) mGestureController).setSupportGesture(GestureController.SupportGesture.NONE);
        mPlayPauseController = new PlayPauseControllerSmall();
        mLoadingView = new LoadingController();
        mBufferingController = new BufferingController();
        mPlayerErrorController = new PlayErrorController();
        mMobileController = new MobileTipController();
        mAwardController = new AwardTipController();
        mPermanentController = new PermanentController();
        mPlayDoneController = new PlayDoneController();
        mControllers = new ArrayList<>();
        mControllers.add(mGestureController);
        mControllers.add(mPlayPauseController);
        mControllers.add(mBufferingController);
        mControllers.add(mLoadingView);
        mControllers.add(mMobileController);
        mControllers.add(mPlayerErrorController);
        mControllers.add(mPlayDoneController);
        mControllers.add(mPermanentController);
        mControllers.add(mAwardController);
        initAll();

        // Runs after initAll, so the permanent controller has already been initialised with the
        // parent when its small back control is switched off.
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
     * hide all except the permanent controller
     */
    private void hideAll() {
        for (AbstractController controller : mControllers) {
            if (controller != mPermanentController) {
                controller.hide();
            }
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
        // Codes outside 0 to 9 match no case and leave every view as it is. For example, state 9
        // hides play/pause and shows the mobile tip, and a later state 2 sets play/pause to 2 and
        // hides that tip again.
        switch (state) {
            case 0:
                showLoading();
                break;
            case 1:
                showPrepared();
                break;
            case 2:
                showPlaying();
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
        // Play/pause is put in state 3 and hidden before the tip appears, while the other views
        // stay as they were.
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
        // The error view is shown after hideAll, because doing it the other way round would hide
        // it again at once.
        hideAll();
        mPlayerErrorController.show();
    }

    private void showComplete() {
        // Only hides. Nothing is shown in its place, and the permanent controller stays as it was
        // because hideAll skips it.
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
        hideAll();
        // The order matters. hideAll first clears loading and the rest, then the gesture view is
        // shown and play/pause is moved to state 2.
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
        // The isShowing check means show is called only when the view is hidden, never on a view
        // already up.
        if (!mPlayPauseController.isShowing()) {
            mPlayPauseController.show();
        }
    }

    /**
     * isShowing
     *
     * @return
     */
    @Override
    public boolean isShowingController() {
        // Only the play/pause view is consulted. Buffering, tips or other visible sub-controllers
        // do not count.
        return mPlayPauseController.isShowing();
    }

    /**
     * hide control
     */
    @Override
    public void hideController() {
        if (mPlayPauseController.isShowing()) {
            mPlayPauseController.hide();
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

    }

    @Override
    public float getSpeed() {
        return 0;
    }
}

/*
 * Overlay set for one player style. init clears the parent and builds five overlay controllers:
 * play/pause, buffering, loading, mobile tip and error. The message controller, data and reset are
 * then passed to each of them. setPlayerState turns a numeric player state into which overlays
 * show, while the controller-visibility calls touch only the play/pause overlay. init must run
 * before any other call, since it creates the list the rest iterate, and the speed and award calls
 * have no effect for this style.
 */
package com.draralio.tech.player.core;

import android.view.ViewGroup;

import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.message.IMessageController;
import com.draralio.tech.player.viewcontroller.AbstractController;
import com.draralio.tech.player.viewcontroller.BufferingController;
import com.draralio.tech.player.viewcontroller.LoadingController;
import com.draralio.tech.player.viewcontroller.MobileTipController;
import com.draralio.tech.player.viewcontroller.PlayErrorController;
import com.draralio.tech.player.viewcontroller.PlayPauseAdController;

import java.util.ArrayList;
import java.util.List;

class SmallViewAdController extends ViewController {
    private ViewGroup mParentView;
    private PlayPauseAdController mPlayPauseController;
    private int mLayoutState;
    private List<AbstractController> mControllers;
    private AbstractController mLoadingView;
    private AbstractController mBufferingController;
    private AbstractController mPlayerErrorController;
    private AbstractController mMobileController;


    public SmallViewAdController() {
    }

    @Override
    public void init(ViewGroup parentView) {
        mParentView = parentView;
        // Cleared so that overlays from an earlier ViewController on the same container do not
        // remain beside these.
        mParentView.removeAllViews();
        mPlayPauseController = new PlayPauseAdController();
        mLoadingView = new LoadingController();
        mBufferingController = new BufferingController();
        mPlayerErrorController = new PlayErrorController();
        mMobileController = new MobileTipController();


        // List order is the order in which init, hide, setData, setMessageController and reset
        // visit the overlays.
        mControllers = new ArrayList<>();
        mControllers.add(mPlayPauseController);
        mControllers.add(mBufferingController);
        mControllers.add(mLoadingView);
        mControllers.add(mMobileController);
        mControllers.add(mPlayerErrorController);

        initAll();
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
        // Only the play/pause overlay is given the layout state; the others keep theirs.
        mLayoutState = layoutState;
        mPlayPauseController.setLayoutState(layoutState);
    }


    @Override
    public void setPlayerState(int state) {
        // States 0, 1, 6, 7 and 8 hide every overlay and then show at most one. State 2 shows
        // play/pause and hides the mobile tip, states 4 and 5 toggle only the buffering overlay,
        // and 3 changes nothing. Values outside 0 to 8 are ignored. Example: 0 followed by 4
        // leaves loading and buffering both visible.
        switch (state) {
            case 0:
                showLoading();
                break;
            case 1:
                showPrepared();
                break;
            case 2:
                showPlaying();
                // The mobile tip is hidden once playback is reported as playing.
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
            default:
                break;
        }
    }


    private void showPause() {
    }


    private void showPlaying() {
        mPlayPauseController.show();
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
        // Shows play/pause only when it is hidden, so repeated calls do not show it again.
        if (!mPlayPauseController.isShowing()) {
            mPlayPauseController.show();
        }
    }


    @Override
    public boolean isShowingController() {
        return mPlayPauseController.isShowing();
    }

    @Override
    public void hideController() {
        if (mPlayPauseController.isShowing()) {
            mPlayPauseController.hide();
        }
    }


    @Override
    public void reset() {
        // The stored layout state goes back to 2 along with each overlay's own reset.
        mLayoutState = 2;
        for (AbstractController controller : mControllers) {
            controller.reset();
        }
    }


    @Override
    public float getSpeed() {
        // This style has no speed overlay, so speed reads as 0; setSpeed and showAward below do
        // nothing.
        return 0;
    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void showAward(int delay) {

    }

}

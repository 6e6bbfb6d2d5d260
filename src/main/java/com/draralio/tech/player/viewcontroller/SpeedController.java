/*
 * Drives a fast-forward speed badge that cycles the playback speed 1.0 → 1.5 → 2.0 → 1.0 on each
 * tap and reports each change as an `ACTION_SPEED` message. Both `show` and a tap send a
 * `SpeedMessage`: `mAuto` is true when it comes from `show` and false when it comes from a tap.
 * The badge hides itself 3000 ms after returning to 1.0. That delayed hide is one reusable
 * runnable, which `show` and the faster speeds cancel. `initViews` must run before the other
 * methods, because they all use `mSpeedLayout`.
 */
package com.draralio.tech.player.viewcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralio.tech.player.R;
import com.draralio.tech.player.entity.SpeedMessage;
import com.draralio.tech.player.message.Message;
import com.draralio.tech.player.widget.SpeedViewLayout;

public class SpeedController extends AbstractController implements View.OnClickListener{

    private float mCurrentSpeed = 1.0f;

    //控件
    private SpeedViewLayout mSpeedLayout;


    /**
     * A single instance is kept so that `removeCallbacks` can cancel exactly the hide that
     * `postDelayed` queued.
     */
    private DelayRunnable mRunnable;

    class DelayRunnable implements Runnable{

        @Override
        public void run() {
            hide();
        }
    }

    public SpeedController() {
    }

    @Override
    protected View initViews(ViewGroup rootView) {
        View root = LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_control_speed, rootView);
        mSpeedLayout = root.findViewById(R.id.layout_speed);
        mRunnable = new DelayRunnable();
        initListener();
        // The speed layout is both the click target and the view returned for this controller.
        return root.findViewById(R.id.layout_speed);
    }

    @Override
    public void reset() {
        mSpeedLayout.setText("快放");
        mCurrentSpeed = 1.0f;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void show() {
        //快放开关
        if(mCurrentSpeed == 1.0f){
            mSpeedLayout.setText("快放");
        }else if(mCurrentSpeed == 1.5f){
            mSpeedLayout.setText("x1.5");
        }else if(mCurrentSpeed == 2.0f){
            mSpeedLayout.setText("x2");
        }
        // Cancels any pending auto-hide so that the badge just shown is not removed by an earlier
        // timer.
        mSpeedLayout.removeCallbacks(mRunnable);
        SpeedMessage speedMessage = new SpeedMessage();
        speedMessage.mCurrentSpeed = mCurrentSpeed;
        speedMessage.mAuto = true;
        sendMessage(Message.ACTION_SPEED, speedMessage);
        super.show();
    }

    private void initListener(){
        mSpeedLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.layout_speed){
            //快放开关
            if(mCurrentSpeed == 1.0f){
                mCurrentSpeed = 1.5f;
                mSpeedLayout.setTextWithAnim("x1.5", 1.5f);
                mSpeedLayout.removeCallbacks(mRunnable);
            }else if(mCurrentSpeed == 1.5f){
                mCurrentSpeed = 2.0f;
                mSpeedLayout.setTextWithAnim("x2", 2.0f);
                mSpeedLayout.removeCallbacks(mRunnable);
            }else{
                mCurrentSpeed = 1.0f;
                mSpeedLayout.setTextWithAnim("x1", 1.0f);
                hideDelayed();
            }
            SpeedMessage speedMessage = new SpeedMessage();
            speedMessage.mCurrentSpeed = mCurrentSpeed;
            speedMessage.mAuto = false;
            sendMessage(Message.ACTION_SPEED, speedMessage);
        }

    }
    public void showAndAutoHide(){
        show();
        // The timer is scheduled after `show`, which cancels pending hides, so only this new hide
        // survives.
        if(mCurrentSpeed == 1.0f){
            hideDelayed();
        }
    }

    public void hideBySpeed(){
        // At a faster speed the badge stays visible even when a hide is requested this way.
        if(mCurrentSpeed == 1.0f){
            hide();
        }
    }

    private void hideDelayed(){
        mSpeedLayout.postDelayed(mRunnable, 3000);
    }

    public float getCurrentSpeed() {
        return mCurrentSpeed;
    }

    public void setCurrentSpeed(float currentSpeed) {
        this.mCurrentSpeed = currentSpeed;
    }
}

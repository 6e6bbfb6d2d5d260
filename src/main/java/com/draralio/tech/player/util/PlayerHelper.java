/*
 * Process-wide registry that maps each Activity to its PlayerController, so back presses and
 * teardown can reach the player. The map is weakly keyed, so an entry goes away once its Activity
 * is garbage collected; the map itself is created on the first record.
 */
package com.draralio.tech.player.util;

import android.app.Activity;

import com.draralio.tech.player.core.PlayerController;

import java.util.WeakHashMap;

/**
 * 管理PlayerView，统一调用播放器的各个方法
 */
public class PlayerHelper {
    private PlayerHelper(){

    }

    public static PlayerHelper getInstance(){
        return Singleton.INSTANCE.getInstance();
    }

    private WeakHashMap<Activity, PlayerController> mWeakMap;

    private enum Singleton {
        INSTANCE;

        private PlayerHelper singleton;

        //JVM会保证此方法绝对只调用一次
        Singleton(){
            singleton = new PlayerHelper();

        }

        public  PlayerHelper getInstance(){
            return singleton;
        }
    }

    public void record(Activity activity, PlayerController controller){
        if(mWeakMap == null){
            mWeakMap = new WeakHashMap<>();
        }

        mWeakMap.put(activity, controller);
    }

    public boolean canBack(Activity activity){
        if(mWeakMap == null)
            return true;

        // Uses remove rather than get, so the mapping is consumed: a second canBack for the same
        // Activity returns true until record is called again.
        PlayerController controller = mWeakMap.remove(activity);
        if(controller == null)
            return true;

        return controller.canBack();
    }

    public void remove(Activity activity){
        if(mWeakMap != null){
            mWeakMap.remove(activity);
        }
    }

    /**
     * Calls onDestroy on every recorded controller but keeps the entries in the map.
     */
    public void destory(){
        if(mWeakMap != null){
            for(PlayerController pc : mWeakMap.values()){
                pc.onDestroy();
            }
        }
    }
}

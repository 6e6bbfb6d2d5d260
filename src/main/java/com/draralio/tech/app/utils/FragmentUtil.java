/*
 * Static helpers that run a single replace or remove fragment transaction, logging an error and
 * doing nothing when the manager or the fragment is null.
 */
package com.draralio.tech.app.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.util.Log;

public class FragmentUtil {
    private static final String TAG = FragmentUtil.class.getSimpleName();

    public static void replace(FragmentManager fragmentManager, int layoutId, Fragment fragment){
        if(fragmentManager == null || fragment == null){
            Log.e(TAG, "fragmentManager is null or fragment is null");
        }else if(!fragmentManager.isDestroyed()){
            // commitAllowingStateLoss lets the commit go through even after the host has saved its
            // state; the change may then be lost if that state is restored.
            fragmentManager.beginTransaction().replace(layoutId, fragment).commitAllowingStateLoss();
        }

    }

    public static void remove(FragmentManager fragmentManager, Fragment fragment){
        if(fragmentManager == null || fragment == null){
            Log.e(TAG, "fragmentManager is null or fragment is null");
        }else{
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}

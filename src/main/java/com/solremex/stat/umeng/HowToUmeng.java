/*
 * Statistics facade whose init, page, pause, resume and event hooks are all empty bodies; only
 * show has an effect, displaying a short toast.
 */
package com.solremex.stat.umeng;

import android.content.Context;
import android.widget.Toast;

import java.util.Map;

public class HowToUmeng {

  public static void show(Context context) {
    // The toast text says the build includes the Umeng SDK.
    Toast.makeText(context, "带有友盟SDK", Toast.LENGTH_SHORT).show();
  }

  public static void init(Context context) {

  }

  public static void initUmengSid(Context context, String sid, String channel) {
  }


  public static void onPageStart(Context context, String enterSource) {
  }

  public static void onPageEnd(Context context, String enterSource) {
  }

  public static void onPause(Context context) {
  }

  public static void onResume(Context context) {
  }

  public static void onEvent(Context context,String contType, Map<String, String> eventLabel){

  }



  private static boolean isForbidChannel(Context context){
    return false;
  }
}

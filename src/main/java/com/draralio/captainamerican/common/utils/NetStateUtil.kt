/*
 * Reads connectivity through ConnectivityManager and TelephonyManager. getNetState maps the active
 * network to a code and uses the mobile subtype and roaming flag to grade cellular links.
 * isNetworkConnected only reports whether an active network exists and is connected.
 */
package com.draralio.captainamerican.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager

/**
 * Filename : NetStateUtil
 * Description : 检测网络状态
 */

/**
 * 获取当前网络状态
 * @return
 * 0 无网络
 * 1 WiFi
 * 2 2G
 * 3 3G
 * 4 4G
 */
fun Context.getNetState() : Int{
    val manager : ConnectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE)as ConnectivityManager
    // With no active network, the elvis operator returns 0 before the type is examined.
    val info : NetworkInfo? = manager.activeNetworkInfo ?: return 0
    when(info!!.type){
        ConnectivityManager.TYPE_MOBILE->{
            val subtype = info.subtype
            val tm : TelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Roaming LTE, and any subtype not listed below, falls through to the final 2.
            if(subtype == TelephonyManager.NETWORK_TYPE_LTE && !tm.isNetworkRoaming)
                return 4            //LTE 
            else if(subtype == TelephonyManager.NETWORK_TYPE_UMTS
                || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                || (subtype == TelephonyManager.NETWORK_TYPE_EVDO_0 && !tm.isNetworkRoaming))
                return 3        //3G 
            else if(subtype == TelephonyManager.NETWORK_TYPE_GPRS
                || subtype == TelephonyManager.NETWORK_TYPE_EDGE
                || (subtype == TelephonyManager.NETWORK_TYPE_CDMA && !tm.isNetworkRoaming))
                return 2        //2G 
            // any other mobile subtype is treated as 2G
            return 2
        }
        ConnectivityManager.TYPE_WIFI ->{
            return 1        //Wifi
        }
    }
    // Other network types, such as Ethernet, report 0 just as having no network does.
    return 0
}

/**
 * 是否有网络连接
 */
fun Context.isNetworkConnected() : Boolean{
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val info : NetworkInfo? = manager.activeNetworkInfo
    // A null network info yields false.
    return info?.isConnected ?: false
}

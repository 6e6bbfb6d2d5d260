/*
 * Holds the fixed app type string and the device Wi-Fi MAC address.
 */
package com.draralio.captainamerican.net

import com.draralio.captainamerican.AppConfig
import com.draralio.tech.common.util.FSDevice

class Config {
    companion object {
        val appType = "frontrow_a"
        /**
         * Read once on first access and cached, so a missing app context leaves an empty string
         * for good.
         */
        val mac by lazy { AppConfig.appContext?.let { FSDevice.Wifi.getMacAddress(it) } ?: "" }

    }
}

/*
 * Holds process-wide settings in a companion object. initConfig should run first: it keeps the
 * application context, sets DEBUG from the debuggable flag, reads the first-run flag and
 * initialises Preference and FSUdid. Most other properties are lazy getters. Each one computes its
 * value from appContext on first read and caches it in its backing field. While appContext is
 * null, they keep or return a default.
 */
package com.draralio.captainamerican

import android.content.Context
import android.content.pm.ApplicationInfo
import com.meituan.android.walle.WalleChannelReader
import com.draralio.tech.common.util.FSUdid
import com.draralio.tech.common.util.Preference
import java.util.UUID

class AppConfig {

    companion object {
        /**
         * Stays true until initConfig replaces it with the manifest's debuggable flag.
         */
        var DEBUG = true

        var appContext: Context? = null;

        fun initConfig(context: Context) {
            // Each call resets the start time and clears canPlay.
            startTime = System.currentTimeMillis()
            canPlay = false

            DEBUG = isApkDebug(context)
            // Storing applicationContext means this static field does not hold on to a passed
            // Activity or Service.
            appContext = context.applicationContext
            // true is passed as the default when no first-run value is stored.
            isFirst = context.get(PreferenceKey.IS_FIRST, true)!!

            // 为Preference缓存setContext
            Preference.instance().init(appContext)

            // 生成UDID
            FSUdid.getInstance().init(appContext)
        }

        var isFirst = true

        var startTime: Long = 0
        var canPlay = false

        /**
         * 程序每次运行都应该重新生成一个新的ID
         */
        val loadID = UUID.randomUUID().toString()

        /**
         * -1 means not yet loaded. The first read takes the stored index (default 1), or 1 if
         * appContext is null, so a read before initConfig keeps 1 for the process. The setter
         * caches the value and also persists it.
         */
        var cameraIndex = -1
            get() {
                if (field == -1) {
                    field = appContext?.let { it.get(PreferenceKey.CAMERA_INDEX, 1) } ?: 1
                }
                return field
            }
            set(value) {
                field = value
                appContext?.let { it.put(PreferenceKey.CAMERA_INDEX, field) }
            }

        /**
         * An empty value means not yet read. The lookup is retried on each read while appContext
         * or the package's versionName is null.
         */
        var versionName: String = ""
            get() {
                if (field.isEmpty()) {
                    val context = appContext
                    if (context != null) {
                        val packageInfo = context.packageManager?.getPackageInfo(context.packageName, 0)
                        field = packageInfo?.versionName ?: ""
                    }
                }
                return field
            }

        /**
         * Read once from the channel stored in the APK via WalleChannelReader. The value becomes
         * "dev" when appContext is null or the reader gives null. Setting "" makes the next read
         * look it up again.
         */
        var channel: String = ""
            get() {
                if (field == "") {
                    field = appContext?.let { WalleChannelReader.getChannel(it) } ?: "dev"
                }

                return field
            }
            set(value) {
                field = value
            }

        /**
         * 0 means unread. One displayMetrics read fills both sizes, e.g. on a 1080x2340 screen the
         * first screenWidth read also caches screenHeight as 2340.
         */
        var screenWidth: Int = 0
            get() {
                if (field == 0) {
                    val metrics = appContext?.resources?.displayMetrics
                    if (metrics != null) {
                        field = metrics.widthPixels
                        screenHeight = metrics.heightPixels
                    }
                }
                return field
            }

        var screenHeight: Int = 0
            get() {
                if (field == 0) {
                    val metrics = appContext?.resources?.displayMetrics
                    if (metrics != null) {
                        screenWidth = metrics.widthPixels
                        field = metrics.heightPixels
                    }
                }
                return field
            }

        /**
         * getIdentifier returns 0 when no such dimen exists, which leaves -1 so the lookup is
         * retried on the next read.
         */
        var statusheight: Int = -1
            get() {
                if (field < 0) {
                    val res = appContext?.resources?.getIdentifier("status_bar_height", "dimen", "android")
                    if (res != null && res is Int) {
                        if (res > 0) {
                            field = appContext?.resources?.getDimensionPixelSize(res) ?: -1
                        }
                    }

                }
                return field
            }

        /**
         * The height is read only once the config_showNavigationBar resource id resolves to a
         * positive id; otherwise it stays -1 and is retried.
         */
        var navigationBarHeight = -1
            get() {
                if (field < 0) {
                    val res = appContext?.resources?.getIdentifier("config_showNavigationBar", "bool", "android")
                    if (res != null && res is Int) {
                        if (res > 0) {
                            val resHeight = appContext?.resources?.getIdentifier("navigation_bar_height", "dimen", "android")
                            if (resHeight != null) {
                                field = appContext?.resources?.getDimensionPixelSize(resHeight) ?: -1
                            }
                        }
                    }
                }

                return field
            }

        private fun isApkDebug(context: Context): Boolean = try {
            val info = context.applicationInfo
            // Infix `and` binds tighter than `!=`, so the flags are masked with FLAG_DEBUGGABLE
            // before being compared with 0.
            info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            false
        }
    }
}

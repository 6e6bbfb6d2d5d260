/*
 * Application entry point that makes SDK and device-identifier setup depend on the user's stored
 * privacy consent. Preferences load in every process, but only the main process, whose name equals
 * the package name, records the instance, applies consent and runs AppInit. Consent given later
 * goes through setPrivacyAgree into initAfterPrivacyAgree, which runs the consent-dependent setup
 * at most once. The little-channel name is chosen from a preference in every process.
 */
package com.draralio.tech.app;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.little.channel.YLLittleChannelFragment;
import com.draralio.tech.common.BaseApp;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.lang.reflect.Method;

public class App extends BaseApp{

    public static App mInstance;
    public AppInit appInit;
    public static boolean mAppHasStated = false;
    public static int FAIL_COUNT = 0;
    /**
     * False until onCreate loads it in the main process; setPrivacyAgree updates it afterwards.
     */
    private static boolean isPrivacyAgree;
    /**
     * Guards initAfterPrivacyAgree so that its body runs at most once per process.
     */
    private static boolean privacyInitCompleted;

    @Override
    public void onCreate() {
        super.onCreate();
        String currentProcessName = FSString.getProcessName(this);
        // Preferences are initialised before the process check because the channel-name lookup
        // below also runs in other processes.
        Preference.instance().init(this);
        // A null process name means this process is treated as non-main and skips all SDK setup.
        if (currentProcessName != null && currentProcessName.equals(getPackageName())) {
            mInstance = this;
            isPrivacyAgree = Preference.instance().getBoolean(PreferenceItem.PRIVACY_IS_AGREE);
            FSDevice.setSensitiveEnable(isPrivacyAgree);
            YLUIConfig.getInstance().webChannelAvailable(isPrivacyAgree);
            appInit = new AppInit(this);
            appInit.init();
            InitService.start();
        }

        // This runs in every process and picks the channel label from the PREF_USE_SMART
        // preference.
        if(!Preference.instance().getBoolean(PreferenceItem.PREF_USE_SMART)){
            YLLittleChannelFragment.channelName = "热门";
        }else {
            YLLittleChannelFragment.channelName = "推荐";
        }
        System.out.println("--------channelName="+ YLLittleChannelFragment.channelName);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so that secondary dex files are loaded before
        // onCreate.
        MultiDex.install(this);
    }

    /**
     * Returns null in non-main processes and before onCreate has run.
     */
    public static App getInstance(){
        return mInstance;
    }

    public static boolean isPrivacyAgree() {
        return isPrivacyAgree;
    }

    public static void setPrivacyAgree(boolean privacyAgree) {
        isPrivacyAgree = privacyAgree;
        // Passing false only clears the flag; setup that has already run is not undone.
        if (privacyAgree) {
            FSDevice.setSensitiveEnable(true);
            YLUIConfig.getInstance().webChannelAvailable(true);
            preInitWebView();
            initAfterPrivacyAgree();
        }
    }

    public static synchronized void initAfterPrivacyAgree() {
        // Does nothing until onCreate has set mInstance in the main process; synchronized together
        // with the flag so that two callers cannot both run the body.
        if (!privacyInitCompleted && mInstance != null) {
            privacyInitCompleted = true;
            // Class.forName probes for the identifier library; any Throwable, including its
            // absence, is swallowed so the remaining setup still runs.
            try {
                //initDeviceId
                Class.forName("com.bun.miitmdid.core.JLibrary");
                JLibrary.InitEntry(mInstance);
            } catch (Throwable e) {

            }
            // When AppInit.init already ran this step at startup, AppInit's own privacyInitialized
            // flag turns this call into a no-op.
            if (mInstance.appInit == null) {
                mInstance.appInit = new AppInit(mInstance);
            }
            mInstance.appInit.initAfterPrivacyAgree();
            InitService.start();
        }
    }

    private static void preInitWebView() {
        try {
            Class<?> clazz = Class.forName("android.webkit.WebView");
            // WebView.setWebContentsDebuggingEnabled is static, so it is invoked with a null
            // receiver; any reflection failure is ignored.
            Method method = clazz.getDeclaredMethod("setWebContentsDebuggingEnabled", boolean.class);
            method.invoke(null, false);
        } catch (Throwable e) {
        }
    }
}

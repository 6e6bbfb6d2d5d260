/*
 * Fetches the OAID, VAID and AAID identifiers through the MSA MdidSdk. initAID goes on only when
 * the supplierconfig.json asset and the SDK class are both present. It then creates the singleton,
 * loads any cached ids from the "AID" preference file, and calls the SDK only if all three are
 * empty. IDListener receives the SDK result, writes it to that preference file and to the static
 * fields. The static strings stay "" until the cache or the callback fills them, and getInstance
 * returns null until initAID has found both.
 */
package com.draralio.tech.common.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.draralio.tech.common.util.FSLogcat;

import java.io.IOException;

public class QPDevice {

    private static final String TAG = "QPDevice";
    public static String OAID = "";
    public static String VAID = "";
    public static String AAID = "";
    private static String mode = "AID";

    private static QPDevice instance;
    public static QPDevice getInstance() {
        return instance ;
    }

    private static boolean hasAsset = false ;
    private static boolean hasAIDSDK = false ;
    public static void initAID(Application application) {
        try {
            // Lists the root of the assets directory.
            String[] strings = application.getAssets().list("");
            for (int i = 0; i < strings.length; i++) {
                if (strings[i].equals("supplierconfig.json")) {
                    hasAsset = true;
                    break;
                }
            }
        } catch (IOException ex) {
            hasAsset = false ;
        }
        try {
            // Probes for the SDK class; Throwable is caught because a missing class is reported as
            // an Error, not an Exception.
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            hasAIDSDK = true ;
        } catch (Throwable e) {
            hasAIDSDK = false ;
        }
        if(hasAsset && hasAIDSDK){
            if(instance == null){
                instance = new QPDevice();
                instance.application = application;
            }

            SharedPreferences sp = application.getSharedPreferences(mode, Context.MODE_PRIVATE
                    | Context.MODE_MULTI_PROCESS);
            OAID = sp.getString("OAID", "");
            VAID = sp.getString("VAID", "");
            AAID = sp.getString("AAID", "");

            // The SDK runs only when all three cached values are empty; one cached value is enough
            // to skip it.
            if (TextUtils.isEmpty(OAID) && TextUtils.isEmpty(VAID) && TextUtils.isEmpty(AAID)) {
                instance.getDeviceIds(application);
            }
            instance.application = application;
        }else{
            Log.w(TAG,"没有配置移动联盟sdk");
        }

    }

    private Application application;

    private QPDevice() {
    }

    /**
     * Result codes are only logged; 1008614 means the ids will arrive later through IDListener.
     */
    private void getDeviceIds(Context cxt) {
        try {
            int errCode = CallFromReflect(cxt);
            if (errCode == 1008612) {
                FSLogcat.w(TAG,"*AID不支持该设备");
            } else if (errCode == 1008613) {
                FSLogcat.w(TAG,"*AID配置文件错误");
            } else if (errCode == 1008611) {
                FSLogcat.w(TAG,"*AID不支持该厂商");
            } else if (errCode == 1008614) {
                FSLogcat.d(TAG,"*AID异步获取中");
            } else if (errCode == 1008615) {
                FSLogcat.w(TAG,"*AID调用出错");
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Any Exception from InitSdk becomes 1008612, which getDeviceIds logs as an unsupported
     * device.
     */
    private int CallFromReflect(Context cxt) {
        try {
            return MdidSdkHelper.InitSdk(cxt, FSLogcat.DEBUG, new IDListener());
        } catch (Exception ex) {
            return 1008612;
        }
    }

    private int DirectCall(Context cxt) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, new IDListener());
    }

    public class IDListener implements IIdentifierListener {

        /**
         * isSupport is ignored, and only a null supplier stops the update. Reads
         * instance.application, which initAID sets before calling the SDK. Caching the ids lets
         * later initAID calls skip the SDK.
         */
        @Override
        public void OnSupport(boolean isSupport, IdSupplier _supplier) {
            if (_supplier == null) {
                return;
            }
            String oaid = _supplier.getOAID();
            String vaid = _supplier.getVAID();
            String aaid = _supplier.getAAID();
            SharedPreferences sp = instance.application.getSharedPreferences(mode, Context.MODE_PRIVATE
                    | Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("OAID", oaid);
            edit.putString("VAID", vaid);
            edit.putString("AAID", aaid);
            edit.commit();
            QPDevice.OAID = oaid;
            QPDevice.VAID = vaid;
            QPDevice.AAID = aaid;
            System.out.println("-------oaid:" + oaid + "  vaid:" + vaid + "  aaid:" + aaid);
        }

    }

}

/*
 * Classifies the install channel as CPA, normal or unknown by matching the device's channel id
 * against patterns held in the shared cpaChannelEntity.
 */
package com.draralio.tech.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.provider.net.entity.channel.CpaChannelEntity;

public class CpaChannelUtil {
    /**
     * Must be set before checkChannels can return anything but UNKNOWN.
     */
    public static CpaChannelEntity cpaChannelEntity;
    /**
     * 1 CPA渠道
     * 2 普通渠道
     * -1 未知
     */
    public static int CPA = 1;
    public static int NORMAL = 2;
    public static int UNKNOWN = -1;

    /**
     * Returns UNKNOWN when there is no context, no pattern data or an empty channel id; otherwise
     * the first matching pattern gives CPA, and no match gives NORMAL.
     */
    public static int checkChannels(Context context){
        if(context != null && cpaChannelEntity != null && cpaChannelEntity.getData() != null) {
            String channelId = FSDevice.App.getSid(context);
            if(TextUtils.isEmpty(channelId)){
                return UNKNOWN;
            }
            for (String id:CpaChannelUtil.cpaChannelEntity.getData()) {
                if(TextUtils.equals("*", id)){
                    return CPA;
                }else if(TextUtils.equals(id, channelId)){
                    return CPA;
                }else if(id.endsWith("*")){
                    int pos = id.lastIndexOf('*');
                    String cpaId = id.substring(0, pos );
                    if(channelId.contains(cpaId)){
                        return CPA;
                    }
                }
            }
            return NORMAL;
        }
        return UNKNOWN;
    }
}

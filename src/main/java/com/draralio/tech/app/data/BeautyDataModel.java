/*
 * Fetches the item list for one channel. doQueryData signs a map holding only the channel id and
 * calls BeautyRest with two Kotlin callbacks: one receives the parsed response, the other an error
 * message. Both callbacks end with sendPageData, so page listeners are notified after success and
 * after failure.
 */
package com.draralio.tech.app.data;

import android.content.Context;

import com.draralio.captainamerican.net.entity.VideoListEntity;
import com.draralio.captainamerican.net.rest.BeautyRest;
import com.draralio.tech.provider.net.data.ListPageInfo;
import com.draralio.tech.provider.net.data.PagedListDataModel;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.params.CommonParam;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BeautyDataModel extends PagedListDataModel<VideoListEntity.Item> {

    private Channel mChannel;

    public BeautyDataModel(Context context, Channel channel) {
        mListPageInfo = new ListPageInfo<>(10);
        this.mChannel = channel;
    }


    @Override
    protected void doQueryData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("channel_id", mChannel.getId());
        CommonParam.getSignParam(hashMap);
        BeautyRest.Companion.getInstance().getBeautyList(hashMap, new Function1<VideoListEntity, Unit>() {
            @Override
            public Unit invoke(VideoListEntity videoListEntity) {
                List<VideoListEntity.Item> list = videoListEntity.getData().getItems();
                // A non-empty list passes true as the second argument. A null or empty list passes
                // false.
                if (list != null && list.size() > 0) {
                    setRequestResult(list, true);
                } else {
                    setRequestResult(list, false);
                }
                sendPageData();
                // Returns null as the Unit result, which Java code may do because the return type
                // is generic.
                return null;
            }
        }, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String message) {
                setRequestResult(null, false);
                sendPageData();
                return null;
            }
        });
    }
}

/*
 * Receives push messages, reads the "body" string extra, and parses it as JSON to reach the nested
 * body.custom string. That custom string is then handled on the main thread. It is parsed into a
 * PushEntity, reported as a "push_receive" action on the MINE page, and passed with the raw
 * message to a new PushDealer. Exceptions at either stage are caught and logged, so a malformed
 * message is dropped before it reaches the dealer.
 */
package com.draralio.tech.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.message.UmengMessageService;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.push.dealer.PushDealer;
import com.draralio.tech.push.entity.PushEntity;

public class UmengPushService extends UmengMessageService {
    public static final String TAG = UmengPushService.class.getSimpleName();

    @Override
    public void onMessage(Context context, Intent intent) {
        Log.e(TAG, "[jpush] onMessage");
        // A missing or malformed body ends in the catch inside dealCustomMessage.
        String customMessage = intent.getStringExtra("body");
        dealCustomMessage(context, customMessage);
    }

    private void dealCustomMessage(final Context context, final String message) {
        // 自定义消息的内容
        try {
            Log.e(TAG, "[jpush] 收到了自定义消息。消息内容是：" + message);
            JSONObject object = JSONObject.parseObject(message);
            JSONObject body = object.getJSONObject("body");
            // custom is itself a JSON string nested in the outer payload, and it is parsed a
            // second time on the main thread.
            final String custom = body.getString("custom");
            // Entity parsing, reporting and dealing are posted to the main looper, so they run on
            // the main thread whichever thread delivers onMessage.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PushEntity entity = JSON.parseObject(custom, PushEntity.class);
                        ReportUtil.instance().reportAction("push_receive",
                                Page.MINE.getName(),
                                entity.getId(),
                                entity.getPush_id(),
                                entity.getPush_type());
                        // A new dealer is made for each message and receives both the custom
                        // string and the full original message.
                        PushDealer dealer = new PushDealer(context);
                        dealer.deal(custom, message, entity);
                    } catch (Exception e) {
                        Log.e(TAG, "[jpush] message 解析错误" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "[jpush] message 解析错误" + e.getMessage());
        }
    }
}

/*
 * Handles push broadcasts. The JSON in the data extra is parsed into a PushEntity, and if it
 * passes PushEntity.check the receipt is reported and both the raw text and the parsed entity go
 * to PushDealer for handling.
 */
package com.draralio.tech.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.common.entity.Page;
import com.draralio.tech.push.entity.PushEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.push.dealer.PushDealer;

public class PushReceiver extends BroadcastReceiver {

    public static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        String extra = bundle.getString("data");

        // Any failure while parsing, reporting or dealing is caught and printed, so a bad payload
        // cannot crash the receiver.
        try {
            PushEntity entity = JSON.parseObject(extra, PushEntity.class);
            if (PushEntity.check(entity)) {
                ReportUtil.instance().reportAction("push_receive", Page.MINE.getName(), entity.getId(), "", "");
                PushDealer dealer = new PushDealer(context);
                dealer.deal(extra, null, entity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}

/*
 * Decides during playback whether a video has been watched far enough to ask the server for a
 * watch reward, and shows the coins granted. requestAward checks the position against the
 * duration; watchAward then needs init info with a positive reward count, the welfare center flag
 * equal to "1" and a logged-in user before getUserWatchAward sends the request. A reward above
 * zero coins is shown as a toast, and errors are only printed.
 */
package com.draralio.tech.app.widget.module;

import android.content.Context;
import android.text.TextUtils;

import com.draralio.tech.app.R;
import com.draralio.tech.app.login.InitInfo;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.util.AutoPlayCounter;
import com.draralio.tech.provider.net.entity.InitEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.WatchAwardEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

public class VideoWatchAwardModule {

    private Context mContext;

    private Page mReferPage;

    public VideoWatchAwardModule(Context context) {
        this.mContext = context;
        mReferPage = Page.VPLAYPAGE;
    }

    private void watchAward(PlayData playData) {
        InitEntity initInfo = InitInfo.getInstance().getInitInfo();
        if (initInfo == null || initInfo.getData() == null) return;
        InitEntity.Data data = initInfo.getData();
        if (data.getWatch_reward_num() <= 0) return;
        if (!TextUtils.equals("1", data.getWelfare_center())) return;
        if (!User.getInstance().isLogined()) return;
        getUserWatchAward(playData.getVideoId());
    }

    private void getUserWatchAward(String videoID) {
        Map<String, String> data = new HashMap<>(3);
        data.put("id", videoID);
        // The serial number sent is the current value of AutoPlayCounter.
        data.put("serial_num", String.valueOf(AutoPlayCounter.get()));
        data.put("referpage", mReferPage.getName());
        UserRest.instance().watchAward(data, new NSubscriber<WatchAwardEntity>() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onNext(WatchAwardEntity entity) {
                if (entity != null && entity.isOk()) {
                    if (entity.getData() != null && entity.getData().getAward_coin() > 0) {
                        ToastUtil.show(VideoWatchAwardModule.this.mContext, String.format(VideoWatchAwardModule.this.mContext.getString(R.string.watch_video_get_award), entity.getData().getAward_coin() + ""));
                    }
                }
            }
        });
    }

    /**
     * Returns true whenever the position rule is met, even when the later checks in watchAward
     * send no request.
     */
    public boolean requestAward(PlayData playData, int position) {
        long duration = playData.getDuration();
        long requestTime = duration / 2;

        long remainTime = duration - position;

        // Only durations of at least 60000 qualify, and only in their second half: for a duration
        // of 120000, requestTime is 60000, so positions from 60000 up to just under 120000 give
        // remainTime in (0, 60000] and pass, while a position of 120000 gives 0 and fails.
        if(duration >= 60 * 1000 && remainTime > 0 && remainTime <= requestTime) {
            watchAward(playData);
            return true;
        }

        return false;
    }
}

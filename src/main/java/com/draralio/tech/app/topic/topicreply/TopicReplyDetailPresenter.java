/*
 * Backs the reply detail screen, using the activity as the Context for every navigation and
 * system-service call. requestReplyDetail fetches one reply by topic id and reply id and stores it
 * in mEntity, which setEntity can also fill beforehand. onTopicClick reads mEntity, so it does
 * nothing until one of those has run. acquireScreenWake and releaseScreenWake form a pair; the
 * lock has no timeout, so the screen stays bright until release.
 */
package com.draralio.tech.app.topic.topicreply;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.entity.question.TopicReplyDetailEntity;
import com.draralio.tech.app.entity.question.TopicReplyEntity;
import com.draralio.tech.app.rest.topic.TopicRest;
import com.draralio.tech.app.topic.Constant;
import com.draralio.tech.app.topic.topicdetail.TopicDetailActivity;
import com.draralio.tech.app.topic.topichomepage.TopicPersonalHomePageActivity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

/**
 * 回复详情页: 请求回复详情, 处理头像/话题点击, 播放时保持亮屏
 */
public class TopicReplyDetailPresenter {

    private final TopicReplyDetailActivity mView;
    private TopicReplyEntity mEntity;
    /**
     * Null when no lock has been created, and again after releaseScreenWake.
     */
    private PowerManager.WakeLock mWakeLock;

    public TopicReplyDetailPresenter(TopicReplyDetailActivity view) {
        mView = view;
    }

    /**
     * Lets the caller supply a reply it already has, so onTopicClick works before the network
     * response arrives.
     */
    public void setEntity(TopicReplyEntity entity) {
        mEntity = entity;
    }

    /**
     * wenda/v2/replydetail, id 为话题 id, reply_id 为回复 id
     */
    public void requestReplyDetail(String topicId, String replyId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", topicId);
        params.put("reply_id", replyId);
        TopicRest.instance().replyDetail(params, new NSubscriber<TopicReplyDetailEntity>() {
            @Override
            protected void onSuccess(TopicReplyDetailEntity entity) {
                super.onSuccess(entity);
                // A success response without data is shown as an error with the server message and
                // leaves the previous mEntity untouched.
                if (entity.getData() == null) {
                    mView.showError(entity.getRetmsg());
                    return;
                }
                mEntity = entity.getData();
                mView.showReply(mEntity, entity.getLogid());
            }

            @Override
            protected void onFail(TopicReplyDetailEntity entity) {
                super.onFail(entity);
                // The failure body can be null; the view then receives a null message and picks
                // its own text.
                mView.showError(entity == null ? null : entity.getRetmsg());
            }

            @Override
            public void onError(Throwable e) {
                mView.showError(null);
            }
        });
    }

    public void onHeadClick(CpListEntity.Cp cp) {
        if (cp == null) return;
        // UGC authors open their personal home page by id, PGC authors open the cp detail page
        // with the whole object; any other or null type is ignored.
        if (TextUtils.equals(Constant.TYPE_UGC, cp.getCp_type())) {
            TopicPersonalHomePageActivity.start(mView, cp.getCp_id());
        } else if (TextUtils.equals(Constant.TYPE_PGC, cp.getCp_type())) {
            CpDetailActivity.start(mView, cp);
        }
    }

    /**
     * 打开回复所属的话题
     */
    public void onTopicClick() {
        if (mEntity == null || mEntity.getRelate_topic() == null || mEntity.getRelate_topic().isEmpty()) {
            return;
        }
        // Only the first related topic is opened.
        TopicDetailActivity.start(mView, mEntity.getRelate_topic().get(0).getId());
    }

    public void acquireScreenWake() {
        // Returning early keeps repeated calls from creating a second lock while the first is
        // still held.
        if (mWakeLock != null && mWakeLock.isHeld()) return;
        try {
            PowerManager powerManager = (PowerManager) mView.getSystemService(Context.POWER_SERVICE);
            // This combination keeps the screen on at full brightness and turns it on if it was
            // off when the lock is acquired.
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "howto:Wakelock");
            mWakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseScreenWake() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock = null;
    }
}

/*
 * Turns a JumpType and a loosely typed parameter map into one action: starting a screen, routing
 * through ARouter, or only sending a report. Before branching it starts MainActivity if a static
 * flag says the main page is not running. It reads the "refer_source", "id", "rid", "name" and
 * "type" keys into strings that default to "". GroupVideoUtil.invoke calls it with "id" and
 * "refer_source".
 */
package com.draralio.tech.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.app.activity.VideoHorizonActivity;
import com.draralio.tech.app.activity.WebActivity;
import com.draralio.tech.app.blackvideoplayer.FeedBlackStyleActivity;
import com.draralio.tech.app.topic.topicdetail.TopicDetailActivity;
import com.draralio.tech.app.topic.topicreply.TopicReplyDetailActivity;
import com.draralio.tech.common.util.JumpType;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.Refer;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class JumpUtil {

    /**
     * A null context returns before anything starts. The type must not be null, because a switch
     * on a null enum throws NullPointerException. Types without a case fall through and do
     * nothing.
     */
    public static void jump(JumpType type, Context hostActivity, Map<String, Object> map) {
        if (hostActivity == null) {
            return;
        }
        // Checked on every call, so a jump from a push or a web page still starts the main screen
        // first when it is not yet running.
        if (!MainActivity.isMainPageHasStarted)
            MainActivity.start(hostActivity, false, true);

        // A null map becomes an empty one, so each lookup below gives null and then "".
        Map<String, Object> params;
        if (map == null) {
            params = new HashMap<>();
        } else {
            params = map;
        }
        Object referSource = params.get("refer_source");
        Object id = params.get("id");
        // Values go through toString, so an Integer id 42 becomes "42"; a missing key gives ""
        // rather than null.
        String value = referSource == null ? "" : referSource.toString();
        String param = id == null ? "" : id.toString();
        Object commentId = params.get("rid");
        String commentIdNew = commentId == null ? "" : commentId.toString();
        Object title = params.get("name");
        Object subcateType = params.get("type");
        String name = title == null ? "" : title.toString();
        String type2 = subcateType == null ? "" : subcateType.toString();
        switch (type) {
            case VIDEO:
                // Video screens need an id; an empty one returns without opening anything.
                if (TextUtils.isEmpty(param)) return;
                MediaEntity mediaEntity = new MediaEntity();
                mediaEntity.setId(param);
                VideoActivity.start(hostActivity, mediaEntity, params);
                break;
            case VIDEO_HORIZON:
                if (TextUtils.isEmpty(param)) return;
                MediaEntity mediaEntity2 = new MediaEntity();
                mediaEntity2.setId(param);
                VideoHorizonActivity.start(hostActivity, mediaEntity2, params);
                break;
            // Routes by path with auto-request set; the channel id may be "" here, because this
            // case has no empty check.
            case CHANNEL:
                ARouter.getInstance().build("/app/MainActivity")
                        .withBoolean("param_auto_request", true)
                        .withString("param_channel_id", param)
                        .navigation();
                break;
            // Sends only a welfare-center action report with refer_source; no screen is opened.
            case WELFARECENTER:
                ReportUtil.instance().reportAction(ReportUtil.WelfareAction.WELFARE_CENTER.getName(), value, "", "", "");
                break;
            case CPHOME:
                if (TextUtils.isEmpty(param)) return;
                CpListEntity.Cp cpEntity = new CpListEntity.Cp();
                cpEntity.setCp_id(param);
                CpDetailActivity.start(hostActivity, cpEntity);
                break;
            case WEB:
                if (TextUtils.isEmpty(param)) return;
                // Only ids that contain "promotion.example" are passed through
                // CommonUtil.pageBarParams; any other URL opens unchanged with an empty title.
                String url = param.contains("promotion.example") ? CommonUtil.pageBarParams(hostActivity, param) : param;
                WebActivity.start(hostActivity, url, "");
                break;
            case AD:
                if (TextUtils.isEmpty(param)) return;
                // Ad links open the same web screen, but with a fixed title.
                WebActivity.start(hostActivity, param, "广告");
                break;
            case SUBCATE:   //二级栏目
                // These four feed cases differ only in the Refer tag; POITAGS below passes the id
                // as both id and display name.
                FeedBlackStyleActivity.start(hostActivity, param, name, type2, Refer.BANNER_CHANNEL.getName());
                break;
            case POITAGS:   //标签
                FeedBlackStyleActivity.start(hostActivity, param, param, type2, Refer.BANNER_LABEL.getName());
                break;
            case ALBUM:     //专辑
                FeedBlackStyleActivity.start(hostActivity, param, name, type2, Refer.BANNER_ALBUM.getName());
                break;
            case CPVIDEO:     //视频号
                FeedBlackStyleActivity.start(hostActivity, param, name, type2, Refer.BANNER_CPVIDEO.getName());
                break;
            case TOPICDETAIL://相关话题
                // Reports the topic click with the id, source page and a fixed position "0" before
                // opening the topic. A non-empty "rid" picks the overload that also takes that
                // comment id.
                Map<String, Object> paramsTopicHeader = new HashMap<>();
                paramsTopicHeader.put("topicid", params.get("id"));
                paramsTopicHeader.put("referpage", params.get("refer_source"));
                paramsTopicHeader.put("pos", "0");
                ReportUtil.instance().report(ReportUtil.EVENT.COMMUNITY_TOPIC_CLICK, paramsTopicHeader);
                if (!TextUtils.isEmpty(commentIdNew)){
                    TopicDetailActivity.start(hostActivity,param,commentIdNew);
                }else {
                    TopicDetailActivity.start(hostActivity,param);
                }
                break;
            case REPLYDETAIL:
                final Map<String, Object> paramsReplyHeader = new HashMap<>();
                paramsReplyHeader.put("topicid", params.get("id"));
                paramsReplyHeader.put("contentid", params.get("rid"));
                paramsReplyHeader.put("referpage", params.get("refer_source"));
                paramsReplyHeader.put("pos", "0");
                ReportUtil.instance().report(ReportUtil.EVENT.COMMUNITY_CONTENT_CLICK, paramsReplyHeader);
                // The first argument is always "", followed by the topic id and the reply id from
                // "rid" ("" if absent).
                TopicReplyDetailActivity.start(hostActivity,"",param,commentIdNew);
                break;
            case HOME:
                MainActivity.start(hostActivity);
                break;
            case HOME_VIDEO:
                // These casts throw ClassCastException if "refer_source" or "refer_action" holds a
                // non-String, and pass null if the key is missing.
                MainActivity.start(hostActivity, param,
                        (String) params.get("refer_source"),
                        (String) params.get("refer_action"));
                break;
            case BLACK_SCHEME:
                FeedBlackStyleActivity.start(hostActivity, param,
                        (String) params.get("refer_source"),
                        (String) params.get("refer_action"));
                break;
            case BLACK_PUSH:
                FeedBlackStyleActivity.start(hostActivity, param,
                        (String) params.get("refer_source"),
                        (String) params.get("refer_action"));
                break;
        }
    }
}

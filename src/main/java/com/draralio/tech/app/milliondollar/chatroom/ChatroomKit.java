/*
 * Wraps RongIMClient chat rooms using process-wide static state: the current room id and a list of
 * Handlers that receive events. connect installs a single receive listener that forwards text
 * messages for the current room to every handler. joinChatRoom sets the room id only after the
 * server confirms, and quitChatRoom clears it, so both the receive filter and sendMessage depend
 * on a successful join. packMsg and extractMsgInfo are the two ends of a JSON extra that carries
 * the message type and style. The handler list keeps strong references, so owners should remove
 * their handler when they go away.
 */
package com.draralio.tech.app.milliondollar.chatroom;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draralio.tech.app.milliondollar.chatroom.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * 融云聊天室的封装：连接、进出房间、收发文字消息。
 * 收到的消息（what = MESSAGE_ARRIVED）和自己发出成功的消息（what = MESSAGE_SENT）都以
 * Message.obj 为 TextMessage 的形式发给注册的 Handler。
 */
public class ChatroomKit {

    /**
     * Handler Message.what codes; obj is always the TextMessage.
     */
    public static final int MESSAGE_ARRIVED = 0;
    public static final int MESSAGE_SENT = 1;

    private static final String KEY_TYPE = "type";
    private static final String KEY_STYLE = "style";

    private static UserInfo sCurrentUser;
    private static String sRoomId;
    /**
     * addEventHandler skips duplicates, so each registered handler gets each event exactly once.
     */
    private static final List<Handler> sEventHandlers = new ArrayList<>();

    public static void setCurrentUser(UserInfo user) {
        sCurrentUser = user;
    }

    public static void addEventHandler(Handler handler) {
        if (!sEventHandlers.contains(handler)) {
            sEventHandlers.add(handler);
        }
    }

    public static void removeEventHandler(Handler handler) {
        sEventHandlers.remove(handler);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        // Setting the listener replaces any earlier one, so calling connect again installs it
        // again rather than adding a second listener.
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // 只处理当前房间的文字消息
                if (TextUtils.equals(message.getTargetId(), sRoomId) && message.getContent() instanceof TextMessage) {
                    post(MESSAGE_ARRIVED, message.getContent());
                }
                return false;
            }
        });
        RongIMClient.connect(token, callback);
    }

    public static void joinChatRoom(final String roomId, int defMessageCount, final RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().joinChatRoom(roomId, defMessageCount, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // The room id is stored only after the server confirms the join, so a failed join
                // leaves the old value in place.
                sRoomId = roomId;
                callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    public static void quitChatRoom(final RongIMClient.OperationCallback callback) {
        // Quits whatever room sRoomId holds at the time of the call.
        RongIMClient.getInstance().quitChatRoom(sRoomId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // Clearing the id stops the receive filter from matching that room's messages.
                sRoomId = null;
                callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    public static void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * 发到当前房间；发送成功后也交给 Handler，让自己发的消息出现在列表里
     */
    public static void sendMessage(final TextMessage content) {
        // The message goes to the room in sRoomId at the time of the call. On success the same
        // TextMessage instance that was passed in is posted with MESSAGE_SENT, not the returned
        // Message.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, sRoomId, content, null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        post(MESSAGE_SENT, content);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /**
     * 把发送人、消息类型和展示样式打进文字消息
     */
    public static TextMessage packMsg(UserInfo user, MessageInfo.Type type, String text, String style) {
        // For example, packMsg(user, Type.EXPERT, "hi", "system_text") gives an extra with type
        // "EXPERT" and style "system_text". extractMsgInfo reads that back as an expert system
        // message.
        TextMessage message = TextMessage.obtain(text);
        message.setUserInfo(user);
        JSONObject extra = new JSONObject();
        extra.put(KEY_TYPE, type.name());
        extra.put(KEY_STYLE, style);
        message.setExtra(extra.toJSONString());
        return message;
    }

    /**
     * 从文字消息里取出展示用的信息；没有发送人的消息不展示
     */
    public static MessageInfo extractMsgInfo(TextMessage message) {
        // Callers must skip a null result; messages without a sender are never shown.
        if (message == null || message.getUserInfo() == null) {
            return null;
        }
        UserInfo user = message.getUserInfo();
        MessageInfo info = new MessageInfo();
        info.setUserId(user.getUserId());
        info.setName(user.getName());
        Uri portrait = user.getPortraitUri();
        info.setAvatar(portrait == null ? null : portrait.toString());
        info.setContent(message.getContent());
        // COMMON is set first, so a message with no extra, or with an extra that cannot be read,
        // still shows as a common message.
        info.setType(MessageInfo.Type.COMMON);
        if (!TextUtils.isEmpty(message.getExtra())) {
            try {
                JSONObject extra = JSON.parseObject(message.getExtra());
                if (extra.containsKey(KEY_TYPE)) {
                    // valueOf throws on an unknown type name and the catch below handles it.
                    // Because that happens before the style line runs, an unknown type also leaves
                    // the style unset.
                    info.setType(MessageInfo.Type.valueOf(extra.getString(KEY_TYPE)));
                }
                info.setStyle(extra.getString(KEY_STYLE));
            } catch (Exception e) {
                // 解析不了的附加信息按普通消息展示
            }
        }
        return info;
    }

    /**
     * Each handler gets its own Message, since one android.os.Message cannot be queued twice, but
     * all of them share the same obj. Each handler processes the event on its own looper's thread.
     */
    private static void post(int what, Object obj) {
        for (Handler handler : sEventHandlers) {
            android.os.Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }
}

// Stand-in for RongCloud IM 2.x (io.rong.imlib), written from the app's callers; there is no IM server.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * A client with no server behind it: connecting, joining and quitting a chat room succeed at once,
 * a sent message is reported as sent, and no message ever arrives from anyone else.
 */
public final class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private String userId;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The token names the user; an empty one is refused as the real client does. */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
        } else {
            // The token itself is kept as the user id, where the real client gets the id back from
            // the server.
            INSTANCE.userId = token;
            callback.onSuccess(token);
        }
        return INSTANCE;
    }

    /**
     * The listener is dropped, where the real client calls it with each incoming message.
     */
    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
    }

    public void joinChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
        callback.onSuccess();
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        callback.onSuccess();
    }

    public void logout() {
        userId = null;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        Message message = new Message(type, targetId, userId, content);
        callback.onAttached(message);
        if (userId == null) {
            callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
        } else {
            callback.onSuccess(message);
        }
    }

    public interface ConnectCallback {
        void onTokenIncorrect();

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public interface OperationCallback {
        void onSuccess();

        void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Why an IM call failed; the app only prints it. */
    public enum ErrorCode {
        RC_NET_UNAVAILABLE
    }
}

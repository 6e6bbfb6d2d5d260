// Stand-in for RongCloud IM 2.x (io.rong.imlib.model), written from the app's callers.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        CHATROOM
    }
}

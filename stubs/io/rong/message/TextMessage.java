// Stand-in for RongCloud IM 2.x (io.rong.message), written from the app's callers.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** A text chat message with an optional extra string. */
public class TextMessage extends MessageContent {

    private String content;
    private String extra;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

// Stand-in for RongCloud IM 2.x (io.rong.message), written from the app's callers.
package io.rong.message;

/** A text chat message; the app's code only names and casts this type. */
public class TextMessage {
}

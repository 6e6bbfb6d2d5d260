/*
 * Forwards each message straight to the current dealer on the calling thread, and drops it
 * silently when no dealer is set.
 */
package com.draralio.tech.player.message;

import java.io.Serializable;

public class MessageController implements IMessageController {

    /**
     * Only one dealer at a time; setDealer replaces it, and null stops delivery.
     */
    private MessageDealer mDealer;

    @Override
    public void sendMessage(int what) {
        if (mDealer != null) {
            mDealer.deal(what);
        }
    }

    @Override
    public void sendMessage(int what, Serializable data) {
        if (mDealer != null) {
            mDealer.deal(what, data);
        }
    }

    @Override
    public void setDealer(MessageDealer dealer) {
        mDealer = dealer;
    }
}

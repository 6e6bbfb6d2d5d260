/*
 * Contract for sending int message codes, optionally with Serializable data, to one registered
 * dealer.
 */
package com.draralio.tech.player.message;

import java.io.Serializable;

public interface IMessageController {
    void sendMessage(int what);
    void sendMessage(int what, Serializable data);
    void setDealer(MessageDealer dealer);
}

/*
 * Receiver of message codes, with or without Serializable data.
 */
package com.draralio.tech.player.message;

import java.io.Serializable;

public interface MessageDealer {
    void deal(int what);
    void deal(int what, Serializable data);
}

/*
 * Two player types with integer codes; get maps a code back to its type, returning NORMAL for any
 * unknown code.
 */
package com.draralio.tech.player.core;

public enum PlayerType {
    NORMAL(0),
    SMALL(1);

    private final int type;

    public int getType() {
        return type;
    }

    PlayerType(int t) {
        type = t;
    }

    public static PlayerType get(int t) {
        for (PlayerType pt : values()) {
            if (pt.getType() == t) {
                return pt;
            }
        }
        return NORMAL;
    }
}

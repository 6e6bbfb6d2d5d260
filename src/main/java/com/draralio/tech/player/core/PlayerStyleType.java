/*
 * Player layout styles, each tied to a fixed int code; the codes skip 2.
 */
package com.draralio.tech.player.core;

public enum PlayerStyleType {

    NORMAL(0),
    SMALL(1),
    SMALL_AD(3),
    SMALL_HOME(4),
    TOPIC_DETAIL(5),
    SMALL_BLACK(6);



    private final int type;

    public int getType() {
        return type;
    }

    PlayerStyleType(int type) {
        this.type = type;
    }

    /**
     * Scans the codes in order; an unknown code such as 2 falls back to NORMAL.
     */
    public static PlayerStyleType get(int playerType) {
        for (PlayerStyleType type : values()) {
            if (type.getType() == playerType) {
                return type;
            }
        }
        return NORMAL;
    }
}

/*
 * Player states, each with an Int: 0 to 5 for the ordered states, -1 to -4 for the others.
 */
package com.draralio.captainamerican.player

enum class PlayerState(val value: Int) {

    RESET(0),
    PREPARE(1),
    PREPAREOK(2),
    PLAY(3),
    PAUSE(4),
    COMPLETE(5),


    STOP(-1),
    RELEASE(-2),
    ERROR(-3),
    PREPARESTOP(-4);

}

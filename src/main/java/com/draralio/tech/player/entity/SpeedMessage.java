/*
 * Serializable pair of a playback speed and an auto flag.
 */
package com.draralio.tech.player.entity;

import java.io.Serializable;

public class SpeedMessage implements Serializable {
    public boolean mAuto;
    public float mCurrentSpeed;
}

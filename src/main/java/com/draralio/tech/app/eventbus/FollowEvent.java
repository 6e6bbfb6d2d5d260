/*
 * Does not extend BaseEvent; position defaults to -1 and isFollow to false.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.CpListEntity;

public class FollowEvent {

  public  boolean isFollow;

    public int position = -1;

    public CpListEntity.Cp cp;
}

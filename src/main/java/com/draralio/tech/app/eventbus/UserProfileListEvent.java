/*
 * Extends BaseEvent with a raw List, a CpListEntity.Cp named cp_info and a logid string.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.CpListEntity;

import java.util.List;

public class UserProfileListEvent extends BaseEvent {

    public List data;

    public CpListEntity.Cp cp_info;

    public String logid;
}

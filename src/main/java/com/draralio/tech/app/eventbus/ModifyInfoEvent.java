/*
 * Extends BaseEvent with a public ModifyInfoEntity data field, null by default.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.ModifyInfoEntity;

public class ModifyInfoEvent extends BaseEvent {


    public ModifyInfoEntity data;
}

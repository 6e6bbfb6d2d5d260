/*
 * Extends BaseEvent with one public CpListEntity data field, null until assigned.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.CpListEntity;

public class SearchAuthorEvent extends BaseEvent {

    public CpListEntity data;
}

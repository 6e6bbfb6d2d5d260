/*
 * Adds nothing to BaseEntity, so a response of this type is read only through the inherited status
 * fields.
 */
package com.draralio.tech.provider.net.entity;

public class LoginNoticeEntity extends BaseEntity {

}

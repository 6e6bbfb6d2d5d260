/*
 * Subclass of MediaEntity that adds no fields or behavior of its own.
 */
package com.draralio.tech.provider.net.entity.media;

public class SmallMediaEntity extends MediaEntity {
}

/*
 * Empty public class with no fields or methods.
 */
package com.draralio.tech.provider.net.entity.media;

public class VideoAndCpEntity {
}

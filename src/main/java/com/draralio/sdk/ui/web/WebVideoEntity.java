/*
 * A video id and title passed in from the web page, visible within the package, with no accessors.
 */
package com.draralio.sdk.ui.web;

/**
 * 网页传来的视频: id 和标题
 */
public class WebVideoEntity {
    String video_id;
    String title;
}

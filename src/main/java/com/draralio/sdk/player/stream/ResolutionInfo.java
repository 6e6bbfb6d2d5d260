/*
 * Holds one variant stream's pixel width, height and URL, which the playlist parser in this
 * package fills directly; before that they are zero, zero and empty.
 */
package com.draralio.sdk.player.stream;

public class ResolutionInfo {
    int width = 0;
    int height = 0;
    String url = "";

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "ResolutionInfo{" +
                "with=" + width +
                ", height=" + height +
                ", url='" + url + '\'' +
                '}';
    }
}

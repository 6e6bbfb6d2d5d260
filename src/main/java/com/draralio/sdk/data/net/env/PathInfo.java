/*
 * Holds one request path and records, per path, whether it needs signing and reporting. The
 * constructor writes the flags into a static map shared by all instances, so the latest
 * construction for a path wins. The static lookups return false for any path never constructed.
 */
package com.draralio.sdk.data.net.env;

import java.util.HashMap;

/**
 * 路径信息类
 * <p>
 * Path info
 */

public class PathInfo implements IPathInfo {

    private static HashMap<String, PathExtra> pathExtras = new HashMap<>();
    private String path;

    public PathInfo(String path, boolean needSign, boolean needReport) {
        this.path = path;
        // Runs on every construction, so building the same path with different flags replaces the
        // earlier entry.
        pathExtras.put(path, new PathExtra(needSign, needReport));
    }

    @Override
    public String getPath() {
        return this.path;
    }

    public static boolean needSign(String path) {
        PathExtra extra = pathExtras.get(path);
        if (extra == null) return false;
        return extra.needSign;
    }

    public static boolean needReport(String path) {
        PathExtra extra = pathExtras.get(path);
        if (extra == null) return false;
        return extra.needReport;
    }

    @Override
    public String toString() {
        return path;
    }

    public static class PathExtra {
        final boolean needSign, needReport;

        public PathExtra(boolean needSign, boolean needReport) {
            this.needSign = needSign;
            this.needReport = needReport;
        }
    }
}

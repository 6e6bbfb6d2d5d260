/*
 * Holds permission name strings as constants in a nested permission class, so code can refer to
 * them by field name instead of repeating the literal text.
 */
package com.draralio.tech.app;

/**
 * Permission names declared by the application manifest.
 */
public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "tv.draralio.howto.app.permission.C2D_MESSAGE";

        public static final String MIPUSH_RECEIVE = "tv.draralio.howto.app.permission.MIPUSH_RECEIVE";

        public static final String MESSAGE = "tv.draralio.howto.app.push.permission.MESSAGE";

        public static final String app = "getui.permission.GetuiService.tv.draralio.howto.app";
    }
}

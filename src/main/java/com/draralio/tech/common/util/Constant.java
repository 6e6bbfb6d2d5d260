/*
 * Holds app-wide string constants; ChannelTemplate lists the template names a channel may carry,
 * compared as plain strings.
 */
package com.draralio.tech.common.util;

public class Constant {

    /**
     * 客户端能展示的频道模板, 频道列表只保留这里列出的模板(见 ChannelUtil.filterChannels)
     */
    public static class ChannelTemplate {
        public static final String CHOICE = "choice";
        public static final String VIDEO = "video";
        public static final String WEB = "web";
        public static final String CUTE = "cute";
    }
}

/*
 * Options that can be set only through the nested Builder. StreamModelImpl reads num to cap the
 * number of results and channel_id to pick a channel.
 */
package com.draralio.sdk.ui.stream;

/**
 * 卡片流请求参数: 视频条数、频道; requestMode / dataObtainMode 为卡片的请求和取数方式
 */
public class StreamOption {

    /**
     * In StreamModelImpl, 0 or any negative value means no cap.
     */
    private int num;
    private String channel_id;
    private int requestMode;
    private int dataObtainMode;

    public int getNum() {
        return num;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public static class Builder {
        /**
         * build returns this same instance, so setting values on the builder after build changes
         * an option that was already handed out.
         */
        private final StreamOption option = new StreamOption();

        public Builder videoNum(int num) {
            option.num = num;
            return this;
        }

        public Builder channelId(String channelId) {
            option.channel_id = channelId;
            return this;
        }

        public Builder requestMode(int requestMode) {
            option.requestMode = requestMode;
            return this;
        }

        public Builder dataObtainMode(int dataObtainMode) {
            option.dataObtainMode = dataObtainMode;
            return this;
        }

        public StreamOption build() {
            return option;
        }
    }
}

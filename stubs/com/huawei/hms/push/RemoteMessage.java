/*
 * Stand-in for HMS push's message (HMS Core and its push server can't run here): its id, data,
 * sent time and urgency; the builder makes one to send or, for a test, one as received.
 */
package com.huawei.hms.push;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String messageId;
    private final Map<String, String> data;
    private final long sentTime;
    private final int urgency;

    private RemoteMessage(Builder builder) {
        messageId = builder.messageId;
        data = new HashMap<>(builder.data);
        sentTime = builder.sentTime;
        urgency = builder.urgency;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }

    public long getSentTime() {
        return sentTime;
    }

    public int getOriginalUrgency() {
        return urgency;
    }

    public static class Builder {
        private String messageId;
        private final Map<String, String> data = new HashMap<>();
        private long sentTime = System.currentTimeMillis();
        private int urgency;

        /**
         * The recipient is dropped in this stub, unlike HMS push, which keeps it on the message.
         */
        public Builder(String to) {
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}

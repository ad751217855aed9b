package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's EMMessage: one received message (id, time, body).
 */
public class EMMessage {
    private final String msgId;
    private final long msgTime;
    private final EMMessageBody body;

    EMMessage(String msgId, long msgTime, EMMessageBody body) {
        this.msgId = msgId;
        this.msgTime = msgTime;
        this.body = body;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }
}

/*
 * Mutable holder that pairs a push id and an aliveTime value with the raw JSON message string. The
 * constructor sets all three fields, and each can be replaced through its setter. toString renders
 * them on one line, with the message wrapped in single quotes.
 */
package com.brareno.push.model;

import org.jetbrains.annotations.NotNull;

public class PushSaveData {
    private int pushId;
    private long aliveTime;
    private String jsonMessage;

    public PushSaveData(int pushId, long aliveTime, String jsonMessage) {
        this.pushId = pushId;
        this.aliveTime = aliveTime;
        this.jsonMessage = jsonMessage;
    }

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public long getAliveTime() {
        return aliveTime;
    }

    public void setAliveTime(long aliveTime) {
        this.aliveTime = aliveTime;
    }

    public String getJsonMessage() {
        return jsonMessage;
    }

    public void setJsonMessage(String jsonMessage) {
        this.jsonMessage = jsonMessage;
    }

    @NotNull
    @Override
    public String toString() {
        return "PushSaveData{" +
                "pushId=" + pushId +
                ", aliveTime=" + aliveTime +
                ", jsonMessage='" + jsonMessage + '\'' +
                '}';
    }
}

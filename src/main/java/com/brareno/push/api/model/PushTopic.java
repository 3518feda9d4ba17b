/*
 * Plain data object for one topic the device is subscribed to, as listed by
 * requestSubscribedToTopic; addDt stays null when an instance is created from a topic name alone.
 */
package com.brareno.push.api.model;

import org.jetbrains.annotations.NotNull;

public class PushTopic {
    private String topic;
    private String addDt;

    public PushTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAddDt() {
        return addDt;
    }

    public void setAddDt(String addDt) {
        this.addDt = addDt;
    }

    @NotNull
    @Override
    public String toString() {
        return "PushTopic{" +
                "topic='" + topic + '\'' +
                ", addDt='" + addDt + '\'' +
                '}';
    }
}

/*
 * Immutable pair of a badge count and the absolute wall-clock time in milliseconds when it should
 * be shown, which PPBadgeImpl stores as Gson JSON and reads back to re-arm its alarm.
 */
package com.brareno.badge.model;

import org.jetbrains.annotations.NotNull;

public class BadgeSaveData {

    private final int count;

    private final long aliveTime;


    public BadgeSaveData(int count, long aliveTime) {
        this.count = count;
        this.aliveTime = aliveTime;
    }

    public int getCount() {
        return count;
    }

    public long getAliveTime() {
        return aliveTime;
    }

    @NotNull
    @Override
    public String toString() {
        return "BadgeSaveData{"
                + "count=" + count
                + ", aliveTime=" + aliveTime
                + '}';
    }

}

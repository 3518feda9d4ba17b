package com.brareno.member.api.model;

/**
 * A district or county of the area list.
 */
public class AreaItem {
    private long srl;
    private String name;

    public long getSrl() {
        return srl;
    }

    public String getName() {
        return name;
    }
}

/*
 * Offset and page size; PPMoreAdapter sends the loaded row count and 20.
 */
package com.brareno.network.api.model;

public class PagingParam {
    public final long start;
    public final long size;

    public PagingParam(long start, long size) {
        this.start = start;
        this.size = size;
    }
}

/*
 * One page of rows, plus total, the server's count of all rows.
 */
package com.brareno.network.api.model;

import java.util.List;

public class PagingList<T> {
    private List<T> list;
    private long total;

    public List<T> getList() {
        return list;
    }

    public long getTotal() {
        return total;
    }
}

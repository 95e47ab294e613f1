package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a paged list.
 */
public class PageList<T> {
    /**
     * True when another page follows.
     */
    @SerializedName("next")
    private boolean next;
    /**
     * Null, not empty, when the key is absent.
     */
    @SerializedName("list")
    private List<T> list;

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}

package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One company the user belongs to.
 */
public class InCompany {
    /**
     * The company id (cid).
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    /**
     * True for the company the session is in now.
     */
    @SerializedName("current")
    private boolean current;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}

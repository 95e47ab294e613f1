package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One industry of a category. Serializable so the chooser can return it as an intent extra.
 */
public class Industry implements Serializable {
    /**
     * Sent back as c.industry when the company's industry is changed.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;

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
}

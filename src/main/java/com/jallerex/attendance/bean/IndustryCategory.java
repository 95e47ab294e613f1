/*
 * Holds one category as Gson reads it from JSON: the display name under "name" and its industries
 * under "industryList".
 */
package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A named group of industries.
 */
public class IndustryCategory {
    @SerializedName("name")
    private String name;
    /**
     * Stays null, not empty, when the JSON lacks the industryList key.
     */
    @SerializedName("industryList")
    private List<Industry> industryList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Industry> getIndustryList() {
        return industryList;
    }

    public void setIndustryList(List<Industry> industryList) {
        this.industryList = industryList;
    }
}

package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Parsed from an optType JSON string: which screen to open and what to pass to it.
 */
public class ActionOptType {
    /**
     * An ActionActivityTypeEnum constant name, such as EMPLOYEE_DETAIL.
     */
    @SerializedName("subType")
    private String subType;
    /**
     * Passed on unchanged, as JSON, to the opened screen. Gson reads JSON numbers in it as
     * Double.
     */
    @SerializedName("data")
    private Map<String, Object> data;

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}

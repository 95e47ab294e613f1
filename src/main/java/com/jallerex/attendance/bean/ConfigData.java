/*
 * Holds two configurable labels, read as the config section of SyncData. Without SerializedName,
 * Gson matches JSON keys to the field names themselves.
 */
package com.jallerex.attendance.bean;

public class ConfigData {
    private String startWorkName;
    private String endWorkName;

    public String getStartWorkName() {
        return startWorkName;
    }

    public void setStartWorkName(String startWorkName) {
        this.startWorkName = startWorkName;
    }

    public String getEndWorkName() {
        return endWorkName;
    }

    public void setEndWorkName(String endWorkName) {
        this.endWorkName = endWorkName;
    }
}

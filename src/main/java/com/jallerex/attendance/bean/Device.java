/*
 * Holds one attendance device as Gson reads it from the server, each field bound by
 * @SerializedName to a JSON key of the same name. Status and type are plain strings rather than
 * enums, so an unexpected value is kept as sent instead of failing the parse.
 */
package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An attendance device of the company.
 */
public class Device {
    /**
     * Boxed, so a device sent without an id reads back null.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("fullName")
    private String fullName;
    /**
     * "ON" when the device is enabled.
     */
    @SerializedName("deviceStatus")
    private String deviceStatus;
    /**
     * machine, wifi, gps or other.
     */
    @SerializedName("deviceType")
    private String deviceType;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}

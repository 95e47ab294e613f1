/*
 * Gson model of a sync response that gathers status, the employee record, permissions, the
 * attendance schedule, a list of supported strings, a seller flag and config. Every field maps to
 * a fixed JSON key except debug, which Gson matches by its field name. employeeInfo reads from emp
 * and supportList from supports.
 */
package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncData {

    @SerializedName("status")
    private String status;
    @SerializedName("emp")
    private EmployeeInfo employeeInfo;
    @SerializedName("permission")
    private Permission permission;
    @SerializedName("attendance")
    private Attendance attendance;
    /**
     * Like isSeller, this stays null when the key is missing, so callers must check for null
     * before unboxing.
     */
    private Boolean debug;
    @SerializedName("supports")
    private List<String> supportList;

    @SerializedName("isSeller")
    private Boolean isSeller;
    @SerializedName("config")
    private ConfigData config;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public EmployeeInfo getEmployeeInfo() {
        return employeeInfo;
    }

    public void setEmployeeInfo(EmployeeInfo employeeInfo) {
        this.employeeInfo = employeeInfo;
    }

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }

    public Attendance getAttendance() {
        return attendance;
    }

    public void setAttendance(Attendance attendance) {
        this.attendance = attendance;
    }

    public Boolean getDebug() {
        return debug;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    /**
     * Returned as held; it is null if the response has no supports key.
     */
    public List<String> getSupportList() {
        return supportList;
    }

    public void setSupportList(List<String> supportList) {
        this.supportList = supportList;
    }

    public Boolean getIsSeller() {
        return isSeller;
    }

    public void setIsSeller(Boolean isSeller) {
        this.isSeller = isSeller;
    }

    public ConfigData getConfig() {
        return config;
    }

    public void setConfig(ConfigData config) {
        this.config = config;
    }
}

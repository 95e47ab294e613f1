package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The contacts sync answer.
 */
public class Contracts {
    /**
     * Always the complete list: it replaces every stored department of the company.
     */
    @SerializedName("departmentList")
    private List<Department> departmentList;
    /**
     * Only the employees changed since the lastUpdate that was sent.
     */
    @SerializedName("employeeList")
    private List<Employee> employeeList;
    /**
     * Stored and sent with the next sync.
     */
    @SerializedName("lastUpdate")
    private long lastUpdate;

    public List<Department> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<Department> departmentList) {
        this.departmentList = departmentList;
    }

    public List<Employee> getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(List<Employee> employeeList) {
        this.employeeList = employeeList;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}

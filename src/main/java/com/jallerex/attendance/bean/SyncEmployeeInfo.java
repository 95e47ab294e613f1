/*
 * Gson fills both objects from one JSON answer, under the keys "employeeInfo" and "company";
 * either stays null when its key is absent.
 */
package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The current employee's details together with the current company.
 */
public class SyncEmployeeInfo {
    /**
     * An EmployeeInfo, so it also carries every Employee column.
     */
    @SerializedName("employeeInfo")
    private EmployeeInfo employeeInfo;
    @SerializedName("company")
    private Company company;

    public EmployeeInfo getEmployeeInfo() {
        return employeeInfo;
    }

    public void setEmployeeInfo(EmployeeInfo employeeInfo) {
        this.employeeInfo = employeeInfo;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }
}

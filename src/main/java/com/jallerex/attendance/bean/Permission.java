package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * What the current employee may manage. An admin may manage everything, whatever the other two
 * fields say.
 */
public class Permission {
    @SerializedName("admin")
    private boolean admin;
    /**
     * Keyed by DepartmentPermissionEnum type (emp, shift, reports); the values are the ids of the
     * departments managed. Gson fills the lists as ArrayList.
     */
    @SerializedName("department")
    private Map<String, List<Integer>> department;
    /**
     * CompanyPermissonEnum types, such as company, dep or device.
     */
    @SerializedName("company")
    private List<String> company;

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public Map<String, List<Integer>> getDepartment() {
        return department;
    }

    public void setDepartment(Map<String, List<Integer>> department) {
        this.department = department;
    }

    public List<String> getCompany() {
        return company;
    }

    public void setCompany(List<String> company) {
        this.company = company;
    }
}

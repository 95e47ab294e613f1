/*
 * Read-only record for one department entry: id, name, description and an int icon. All four are
 * fixed by the constructor, since there are no setters.
 */
package com.jallerex.attendance.bean;

public class CompanyOrganization {
    private int did;
    private String departmentName;
    private String desc;
    private int icon;

    public CompanyOrganization(int did, String departmentName, String desc, int icon) {
        this.did = did;
        this.departmentName = departmentName;
        this.desc = desc;
        this.icon = icon;
    }

    public int getDid() {
        return did;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDesc() {
        return desc;
    }

    public int getIcon() {
        return icon;
    }
}

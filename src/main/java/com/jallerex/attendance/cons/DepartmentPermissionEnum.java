/*
 * Lists the department-level permissions, each with a type key, a display name and a description.
 * The keys "emp", "shift" and "reports" repeat the matching company permission keys, so a type
 * string alone doesn't tell the scope.
 */
package com.jallerex.attendance.cons;

/**
 * 部门权限(部门经理)
 */
public enum DepartmentPermissionEnum {

    EMP("emp", "部门人员管理", "邀请部门新员工/编辑部门员工信息"),
    SHIFT("shift", "部门排班管理", "查看/编辑部门员工的排班"),
    REPORTS("reports", "部门考勤管理", "查看部门考勤报表");

    private String type;
    private String name;
    private String desc;

    DepartmentPermissionEnum(String type, String name, String desc) {
        this.type = type;
        this.name = name;
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}

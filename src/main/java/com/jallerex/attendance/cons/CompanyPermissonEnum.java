/*
 * Lists the company-level permissions, each pairing a type key string with a display name and a
 * description of what it allows. No lookup method exists here, so callers match on getType or on
 * the constant itself.
 */
package com.jallerex.attendance.cons;

/**
 * 企业权限(管理员权限)
 */
public enum CompanyPermissonEnum {

    COMPANY("company", "公司管理", "修改公司信息"),
    DEP("dep", "部门管理", "新增/删除部门"),
    EMP("emp", "员工管理", "邀请新员工/编辑员工信息/设置员工离职"),
    DEVICE("device", "设备管理", "添加/编辑/删除考勤设备"),
    SHIFT("shift", "排班管理", "查看/编辑公司所有员工的排班"),
    REPORTS("reports", "考勤管理", "查看公司考勤报表"),
    PAID_LEAVE("paid_leave", "带薪假管理", "管理员工的年假/调休假"),
    PERMISSION("permission", "权限管理", "管理权限分配");

    private String type;
    /**
     * getName returns this display label, which differs from name(); for DEP, name() gives "DEP".
     */
    private String name;
    private String desc;

    CompanyPermissonEnum(String type, String name, String desc) {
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

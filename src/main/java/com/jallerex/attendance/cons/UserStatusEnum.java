/*
 * Maps account status codes, stored as strings, to constants with descriptions. getEnum matches
 * the code exactly and returns Exception for any other code or null; for example, "1" gives
 * Exception.
 */
package com.jallerex.attendance.cons;

/**
 * 用户账号状态
 */
public enum UserStatusEnum {

    Normal("0", "正常"),
    ComapnyDismiss("2", "公司已解散"),
    Turnover("3", "已离职"),
    Exception("-1", "状态异常");

    private String status;

    private String desc;

    UserStatusEnum(String status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isNormal() {
        return UserStatusEnum.Normal == this;
    }

    public static UserStatusEnum getEnum(String status){
        for(UserStatusEnum use : values()){
            if(use.getStatus().equals(status)){
                return use;
            }
        }
        return Exception;
    }
}

/*
 * Holds employment states as display names and uppercase codes. isOn only reports whether a code
 * equals "ON" exactly, so "on" or null gives false.
 */
package com.jallerex.attendance.cons;

/**
 * 在职状态类型
 */
public enum WorkStatusEnum {

    ON("在职", "ON"),
    OFF("离职", "OFF"),
    DISABLE("禁用", "DISABLE");

    private String name;
    private String value;

    WorkStatusEnum(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static boolean isOn(String value){
        return ON.value.equals(value);
    }
}

/*
 * Declares a status enum with no constants, so values() returns an empty array.
 */
package com.jallerex.attendance.cons;

/**
 * 状态类型
 */
public enum StatusEnum {
    ;
}

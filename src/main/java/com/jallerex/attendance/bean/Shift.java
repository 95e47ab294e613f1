/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.jallerex.attendance.bean;

public class Shift {
}

/*
 * Gson model of the attendance section inside SyncData: shift name, day type, and the start and
 * end of the shift and the sign-in window. Each field reads the JSON key of the same name. Missing
 * keys leave the longs at 0 and the strings null, and nothing here checks that a start precedes
 * its end.
 */
package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

public class Attendance {
    @SerializedName("shiftEnd")
    private long shiftEnd;
    @SerializedName("shiftStart")
    private long shiftStart;
    @SerializedName("shiftName")
    private String shiftName;
    @SerializedName("dayType")
    private String dayType;
    /**
     * The sign-in window is kept as a separate pair from the shift times, so each pair is read
     * from its own JSON keys.
     */
    @SerializedName("signInStart")
    private long signInStart;
    @SerializedName("signInEnd")
    private long signInEnd;

    public long getShiftEnd() {
        return shiftEnd;
    }

    public void setShiftEnd(long shiftEnd) {
        this.shiftEnd = shiftEnd;
    }

    public long getShiftStart() {
        return shiftStart;
    }

    public void setShiftStart(long shiftStart) {
        this.shiftStart = shiftStart;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    public long getSignInStart() {
        return signInStart;
    }

    public void setSignInStart(long signInStart) {
        this.signInStart = signInStart;
    }

    public long getSignInEnd() {
        return signInEnd;
    }

    public void setSignInEnd(long signInEnd) {
        this.signInEnd = signInEnd;
    }
}

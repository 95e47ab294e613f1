/*
 * Describes each message category by a type key, a display title and two drawable ids: one icon
 * for the category and one for when it has no data. getEnum maps a type string to its category
 * case-insensitively, so "ATTENDANCE" and "attendance" both give Attendance. Null or unknown
 * strings become System.
 */
package com.jallerex.attendance.cons;

import com.jallerex.attendance.R;

/**
 * 消息类型
 */
public enum MessageTypeEnum {

    System("system", "系统消息", R.drawable.ic_message_system, R.drawable.ic_no_message_system),
    Attendance("attendance", "我的考勤", R.drawable.ic_message_attendance, R.drawable.ic_no_message_attendance),
    Holiday("holiday", "我的假期", R.drawable.ic_message_holiday, R.drawable.ic_no_message_holiday),
    Apply("apply", "我的申请", R.drawable.ic_message_apply, R.drawable.ic_no_message_apply),
    Schedule("schedule", "我的排班", R.drawable.ic_message_schedule, R.drawable.ic_no_message_schedule);

    private String type;
    private String title;
    private int icon;
    /**
     * Drawable id for the empty state of this category, kept separately from icon.
     */
    private int noDataIcon;

    MessageTypeEnum(String type, String title, int icon, int noDataIcon) {
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.noDataIcon = noDataIcon;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getNoDataIcon() {
        return noDataIcon;
    }

    public static MessageTypeEnum getEnum(String type) {
        // The null check only skips the loop, because equalsIgnoreCase returns false for null
        // anyway; either way, null ends on the System fallback.
        if(type != null){
            for (MessageTypeEnum mte : values()) {
                if (mte.getType().equalsIgnoreCase(type)) {
                    return mte;
                }
            }
        }
        return MessageTypeEnum.System;
    }
}

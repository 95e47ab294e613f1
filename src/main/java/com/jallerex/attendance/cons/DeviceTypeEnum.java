/*
 * Names the attendance device kinds by a stored value string and a display name. getEnum resolves
 * a value exactly and falls back to Other for unknown or null input.
 */
package com.jallerex.attendance.cons;

/**
 * 考勤设备类型
 */
public enum DeviceTypeEnum {

    Machine("machine", "二维码"),
    Wifi("wifi", "WIFI网络"),
    Gps("gps", "GPS"),
    Other("other", "其他");


    private String value;

    private String name;

    DeviceTypeEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public static DeviceTypeEnum getEnum(String value) {
        for (DeviceTypeEnum dte : values()) {
            if (dte.getValue().equals(value)) {
                return dte;
            }
        }
        return DeviceTypeEnum.Other;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Identity comparison is enough here, since each enum constant is a single instance.
     */
    public boolean isWifi() {
        return DeviceTypeEnum.Wifi == this;
    }
}

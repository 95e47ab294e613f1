package com.jallerex.attendance.bean;

/**
 * A name and phone number read from the phone's contacts.
 */
public class MobileContracts {
    private String name;
    private String phone;

    public MobileContracts(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}

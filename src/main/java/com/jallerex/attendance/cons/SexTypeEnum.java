/*
 * Represents gender by a stored value string and a display name, and accepts either form on
 * lookup. getSexNames builds the display-name array once and caches it. getEnum and isMale match
 * value or name, while isFemale matches the value only.
 */
package com.jallerex.attendance.cons;

/**
 * 性别
 */
public enum SexTypeEnum {

    Male("male", "男"),
    Female("female", "女");

    /**
     * Lazily filled cache shared by all callers; the same array is returned each time, so changing
     * its elements changes what later callers see.
     */
    private static String[] SEX_NAMES = null;

    private String value;

    private String name;

    SexTypeEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * synchronized keeps the first fill to a single pass under concurrent calls; order follows
     * declaration, so index 0 holds the Male name and index 1 the Female name.
     */
    public static synchronized String[] getSexNames() {
        if (SEX_NAMES != null) {
            return SEX_NAMES;
        }

        SexTypeEnum[] values = values();
        SEX_NAMES = new String[values.length];

        int i = 0;
        for (SexTypeEnum sexTypeEnum : values) {
            SEX_NAMES[i++] = sexTypeEnum.getName();
        }

        return SEX_NAMES;
    }

    public static SexTypeEnum getEnum(String value) {
        for (SexTypeEnum ste : values()) {
            if (ste.getValue().equals(value) || ste.getName().equals(value)) {
                return ste;
            }
        }
        // Unlike the other lookups here, no match returns null, so callers must check.
        return null;
    }

    public boolean isMale() {
        return Male == this;
    }

    public static boolean isMale(String value) {
        return Male.getValue().equals(value) || Male.getName().equals(value);
    }

    public boolean isFemale() {
        return Female == this;
    }

    public static boolean isFemale(String value) {
        return Female.getValue().equals(value);
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}

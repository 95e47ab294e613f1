/*
 * Maps the lowercase command-type strings of an action to constants. getEnum matches them exactly
 * against getValue and treats any unmatched or null string as WEB_VIEW.
 */
package com.jallerex.attendance.cons;

/**
 * Action命令类型
 */
public enum ActionTypeEnum {

    SERVER("server"),
    SERVER_SIGN("server_sign"),
    ACTIVITY("activity"),
    WEB_VIEW("web_view");

    private String value;

    private ActionTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static ActionTypeEnum getEnum(String value) {
        for (ActionTypeEnum ate : ActionTypeEnum.values()) {
            if (ate.getValue().equals(value)) {
                return ate;
            }
        }
        return WEB_VIEW;
    }

}

/*
 * One employee attribute: a label, a key, a raw value, the text shown for it, and an input type.
 * Only value and displayValue have setters. setValue leaves displayValue unchanged, so callers
 * must update the shown text themselves.
 */
package com.jallerex.attendance.bean;

public class EmployeeProperty {
    private String name;
    private String displayValue;
    private String key;
    /**
     * Typed as Object, so callers must cast it according to the key or the input type.
     */
    private Object value;
    private int inputType;

    public EmployeeProperty(String name, String displayValue, String key, Object value, int inputType) {
        this.name = name;
        this.displayValue = displayValue;
        this.key = key;
        this.value = value;
        this.inputType = inputType;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public int getInputType() {
        return inputType;
    }

    public String getKey() {
        return key;
    }

    public String getDisplayValue() {
        return displayValue;
    }
}

/*
 * Maps action names to the classes they open. Each constant holds one class, set once by its
 * constructor. getEnum turns a name string into a constant, and getClazz then supplies that class
 * for the action. Lookup compares against each constant's name() exactly, so incoming strings must
 * match the identifiers, case included.
 */
package com.jallerex.attendance.cons;

import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.activity.apply.ApplyActivity;
import com.jallerex.attendance.activity.apply.MyApplyActivity;
import com.jallerex.attendance.activity.apply.MyApprovalActivity;
import com.jallerex.attendance.activity.company.CompanyActivity;
import com.jallerex.attendance.activity.contacts.ContactsActivity;
import com.jallerex.attendance.activity.contacts.EmployeeActivity;
import com.jallerex.attendance.activity.message.MessageInfoActivity;
import com.jallerex.attendance.activity.message.MessageMainActivity;
import com.jallerex.attendance.activity.personal.AccountSettingActivity;
import com.jallerex.attendance.activity.personal.ApplicationSettingActivity;
import com.jallerex.attendance.activity.personal.CompanySettingActivity;
import com.jallerex.attendance.activity.personal.ContactActivity;
import com.jallerex.attendance.activity.personal.PersonalActivity;
import com.jallerex.attendance.activity.personal.PersonalInfoActivity;

/**
 * app操作功能类型
 */
public enum ActionActivityTypeEnum {

    HOME(MainActivity.class),
    SWITCH_COMPANY(CompanyActivity.class),
    CENTER(PersonalActivity.class),
    PERSONAL_INFO(PersonalInfoActivity.class),

    APPLY(ApplyActivity.class),
    APPLY_MY(MyApplyActivity.class),
    APPLY_DEALWITH(MyApprovalActivity.class),

    CONTACTS(ContactsActivity.class),
    EMPLOYEE_DETAIL(EmployeeActivity.class),

    NOTICE_CENTER(MessageMainActivity.class),
    NOTICE_LIST(MessageInfoActivity.class),

    COMPANY_SETTING(CompanySettingActivity.class),
    APP_SETTINGS(ApplicationSettingActivity.class),
    CUSTOMER_SERVICE_CENTER(ContactActivity.class),
    ACCOUNT_SETTINGS(AccountSettingActivity.class);

    /**
     * Raw Class set once per constant by the constructor and never reassigned.
     */
    private Class clazz;

    ActionActivityTypeEnum(Class clazz) {
        this.clazz = clazz;
    }

    public Class getClazz() {
        return clazz;
    }

    /**
     * Linear scan over values() using name(), the Java identifier, so renaming a constant changes
     * which strings match; a null argument matches nothing, because equals is called on the
     * constant's name.
     */
    public static ActionActivityTypeEnum getEnum(String name){
        for(ActionActivityTypeEnum aate : values()){
            if(aate.name().equals(name)){
                return aate;
            }
        }
        // An unknown or null name, e.g. "home" in lowercase, returns HOME rather than null, so
        // callers always get a class.
        return HOME;
    }

}

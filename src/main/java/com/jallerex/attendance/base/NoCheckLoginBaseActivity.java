/*
 * Base for screens that skip BaseActivity's login and company checks by returning false from both
 * hooks.
 */
package com.jallerex.attendance.base;

public abstract class NoCheckLoginBaseActivity extends BaseActivity {

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected boolean checkCompany() {
        return false;
    }
}

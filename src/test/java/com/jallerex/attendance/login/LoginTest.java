/*
 * Covers password login: correct credentials sign in with a company and remember the phone as
 * LAST_LOGIN_PHONE, while a wrong password is refused with a toast, no session and no activity
 * started.
 */
package com.jallerex.attendance.login;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.AppTest;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void logInWithPhoneAndPasswordOpensHomeScreen() {
        login("13800000000", "123456");
        assertTrue(AppContext.getInstance().isLoginCompany());
        // The phone is stored under this key so it can be offered at the next login.
        assertEquals("13800000000", AppContext.getInstance().getStringApplicationSetting("LAST_LOGIN_PHONE", ""));
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.phone, "13800000000");
        type(login, R.id.password, "wrong");
        // A keyboard action other than send is left to the field.
        ((TextView) login.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(login, R.id.login_btn);
        waitForToast("手机号或密码错误");
        assertFalse(AppContext.getInstance().isLoginUser());
        // getNextStartedActivity is null only if the login screen started nothing after the
        // refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

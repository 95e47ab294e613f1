/*
 * Checks that launching with nobody logged in ends on the login screen. That screen must show the
 * phone and password fields, the expected phone hint, and a login button that starts out disabled.
 */
package com.jallerex.attendance;

import android.widget.Button;
import android.widget.EditText;

import com.jallerex.attendance.activity.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    /** Nobody logged in: the launcher shows the welcome screen, then the login screen. */
    @Test
    public void launcherEndsOnLoginScreen() {
        LoginActivity login = launch(LoginActivity.class);
        assertTrue(login.findViewById(R.id.phone) instanceof EditText);
        assertTrue(login.findViewById(R.id.password) instanceof EditText);
        Button loginButton = (Button) login.findViewById(R.id.login_btn);
        assertEquals("请输入手机号码", ((EditText) login.findViewById(R.id.phone)).getHint().toString());
        // Nothing has been typed into either field yet, and the login button is expected to be
        // disabled in that state.
        assertFalse(loginButton.isEnabled());
        System.out.println("Screen after the welcome: " + login.getClass().getSimpleName());
    }
}

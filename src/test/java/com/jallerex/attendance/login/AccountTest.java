/*
 * Drives the account screens end to end under Robolectric against the test server: demo login,
 * registration and password reset through the phone, dialog and SMS-code screens, the refusals of
 * bad input, logout, an expired session, and the push alias and tags set at login. The private
 * helpers chain one flow. phoneInput types a phone on the login screen and presses register or
 * forgot, confirmPhone accepts the send-code dialog, and enterCode types the code the server last
 * issued for that phone. Each step must therefore run on the screen the previous one returned.
 * registerOnServer and post skip the UI and require the server to answer with result 0.
 */
package com.jallerex.attendance.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.AppTest;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.activity.company.CompanyActivity;
import com.jallerex.attendance.activity.login.AccountPasswordSettingActivity;
import com.jallerex.attendance.activity.login.CheckPhoneActivity;
import com.jallerex.attendance.activity.login.LoginActivity;
import com.jallerex.attendance.activity.login.PhoneInputActivity;
import com.jallerex.attendance.activity.personal.PersonalActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /** The demo session lives in memory only: no login uid is stored. */
    @Test
    public void demoAccountOpensHomeScreen() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.demo_login_btn);
        next(MainActivity.class);
        assertTrue(AppContext.getInstance().isLoginCompany());
        // With a default of 0, the check passes whether the key is absent or holds 0, so it only
        // proves no real uid was written.
        assertEquals(0, AppContext.getInstance().getIntApplicationSetting(AppContext.LOGIN_UID_KEY, 0));
    }

    /**
     * A new number registered through the app gives a user session with no company, so the company
     * list opens instead of the home screen.
     */
    @Test
    public void registerWithSmsCodeOpensCompanyList() {
        String phone = "13912340001";
        PhoneInputActivity input = phoneInput(launch(LoginActivity.class), phone, R.id.register_btn);
        // The phone typed on the login screen is carried to the input screen here and to the check
        // screen below.
        assertEquals(phone, text(input, R.id.phone));
        CheckPhoneActivity check = confirmPhone(input, phone);
        assertEquals(phone, text(check, R.id.phone_number));

        AccountPasswordSettingActivity setting = enterCode(check, phone);
        // Registration fills name and password on this activity, while the reset path below fills
        // new_password on the same class.
        type(setting, R.id.name, "赵六");
        type(setting, R.id.password, "secret1");
        click(setting, R.id.finished_btn);
        next(CompanyActivity.class);
        assertTrue(AppContext.getInstance().isLoginUser());
        assertFalse(AppContext.getInstance().isLoginCompany());
    }

    /** Registering refuses a taken phone, resetting an unknown one, and a wrong SMS code is refused. */
    @Test
    public void phoneAndCodeChecksRefuse() {
        LoginActivity login = launch(LoginActivity.class);
        // This number is the one the other tests sign in with, so the server already holds it and
        // registration must stop at a toast, with no send-code dialog.
        PhoneInputActivity register = phoneInput(login, "13800000000", R.id.register_btn);
        click(register, R.id.next_btn);
        waitForToast("该手机号已注册");
        assertNull(ShadowDialog.getLatestDialog());
        // left_btn leaves the input screen so that the next phoneInput starts again from the same
        // login activity.
        click(register, R.id.left_btn);

        // A number with no account, so the forgot-password path must refuse it.
        PhoneInputActivity reset = phoneInput(login, "13912340009", R.id.forgot_btn);
        click(reset, R.id.next_btn);
        waitForToast("该手机号未注册");
        assertNull(ShadowDialog.getLatestDialog());
        click(reset, R.id.left_btn);

        String phone = "13912340008";
        CheckPhoneActivity check = confirmPhone(phoneInput(login, phone, R.id.register_btn), phone);
        waitForCode(check);
        // Adds one to the real code and wraps within six digits, so the typed code always differs
        // from it: 000041 gives 000042, and 999999 wraps to 000000, with %06d keeping the leading
        // zeros.
        type(check, R.id.code, String.format("%06d", (Integer.parseInt(server.lastCode(phone)) + 1) % 1000000));
        click(check, R.id.next_btn);
        waitForToast("验证码错误");
        // A refused code must leave the user on the check screen.
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void resetForgottenPasswordThenLogInWithNewOne() throws Exception {
        String phone = "13912340002";
        // The account is made on the server directly, so the app only goes through the reset path.
        registerOnServer(phone, "钱七", "old-pass");
        PhoneInputActivity input = phoneInput(launch(LoginActivity.class), phone, R.id.forgot_btn);
        // The forgot button opens the same input activity, with a reset title.
        assertEquals("重置密码", text(input, R.id.header_title));

        AccountPasswordSettingActivity setting = enterCode(confirmPhone(input, phone), phone);
        type(setting, R.id.new_password, "new-pass");
        click(setting, R.id.finished_btn);
        waitForToast("密码重置成功！");

        // A successful reset returns to the login screen, where the old password must now fail and
        // the new one must succeed.
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.password, "old-pass");
        click(login, R.id.login_btn);
        waitForToast("手机号或密码错误");
        type(login, R.id.password, "new-pass");
        click(login, R.id.login_btn);
        next(CompanyActivity.class);
        assertTrue(AppContext.getInstance().isLoginUser());
    }

    /** 取消 keeps the session; 确定 ends it and opens the login screen. */
    @Test
    public void logOutFromPersonalScreen() {
        MainActivity home = login("13800000000", "123456");
        // Kept to check below that logout moves it into LAST_LOGIN_UID_KEY.
        int uid = AppContext.getUid();
        click(home, R.id.profile_image);
        PersonalActivity personal = next(PersonalActivity.class);

        click(personal, R.id.logout);
        AlertDialog dialog = latestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(AppContext.getInstance().isLoginUser());

        click(personal, R.id.logout);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
        assertFalse(AppContext.getInstance().isLoginUser());
        // The default of -1 tells a stored 0 apart from a missing key, so this proves logout
        // writes 0 rather than removing the key.
        assertEquals(0, AppContext.getInstance().getIntApplicationSetting(AppContext.LOGIN_UID_KEY, -1));
        assertEquals(uid, AppContext.getInstance().getIntApplicationSetting(AppContext.LAST_LOGIN_UID_KEY, 0));
        assertTrue(personal.isFinishing());
    }

    /**
     * The server has forgotten the session: the home screen's sync (sync.htm and info.htm) is
     * answered twice with result 2, which leads to one login screen and no error.
     */
    @Test
    public void expiredSessionSendsUserToLogin() {
        MainActivity home = login("13800000000", "123456");
        server.forgetSessions();
        // Sending the MainSync action makes the home screen sync, which now meets the session the
        // server has dropped.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jallerex.attendance.MainSync"));
        next(LoginActivity.class);
        settle();
        // After settling, no further activity may have started, so both refused calls together
        // open only the one login screen above.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(home.isFinishing());
        assertFalse(AppContext.getInstance().isLoginUser());
        assertEquals(0, AppContext.getInstance().getIntApplicationSetting(AppContext.LOGIN_UID_KEY, -1));
    }

    /**
     * AppContext.login stores the user before it sets the push alias and tags from the stored user.
     * The stand-in's alias outlives a test, so it starts out cleared.
     */
    @Test
    public void loginSetsPushAliasAndTags() throws Exception {
        Field alias = JPushInterface.class.getDeclaredField("alias");
        alias.setAccessible(true);
        // The alias is a static field, so it is set to null through reflection so that the value
        // checked below comes from this login.
        alias.set(null, null);
        login("13800000000", "123456");
        assertEquals("u" + AppContext.getUid(), JPushInterface.getAlias());
        // Besides the fixed tag, the company tag is c followed by the company id, and the alias is
        // u followed by the uid.
        assertEquals(new HashSet<String>(Arrays.asList("v_a_1_0_11", "c" + AppContext.getCid())), JPushInterface.getTags());
    }

    /**
     * Types the phone on the login screen, presses the given button (register or forgot) and
     * returns the input screen it opens.
     */
    private static PhoneInputActivity phoneInput(LoginActivity login, String phone, int button) {
        type(login, R.id.phone, phone);
        click(login, button);
        return next(PhoneInputActivity.class);
    }

    /** next_btn, then 确定 in the "we will send the code" dialog. */
    private static CheckPhoneActivity confirmPhone(PhoneInputActivity input, String phone) {
        click(input, R.id.next_btn);
        // The dialog appears only after the app has checked the phone, so it is polled for rather
        // than read at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        AlertDialog dialog = latestDialog();
        assertEquals("我们将发送验证码到：" + phone, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return next(CheckPhoneActivity.class);
    }

    /** Types the code the server sent and goes on to the account/password screen. */
    private static AccountPasswordSettingActivity enterCode(CheckPhoneActivity check, String phone) {
        waitForCode(check);
        // The wait must come first, because server.lastCode reads the code issued for this phone.
        type(check, R.id.code, server.lastCode(phone));
        click(check, R.id.next_btn);
        return next(AccountPasswordSettingActivity.class);
    }

    /** The countdown starts once the server says the code went out. */
    private static void waitForCode(final CheckPhoneActivity check) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any text other than 60, an empty one included, ends the wait.
                return !"60".equals(text(check, R.id.second));
            }
        });
    }

    private static AlertDialog latestDialog() {
        // Returns null when no dialog has been shown, and the cast assumes the app's dialogs are
        // support AlertDialogs.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Registers an account straight with the server, as another phone would. */
    private static void registerOnServer(String phone, String name, String password) {
        // checkAndSendCode must come first so that the server holds a code for register to accept.
        post("/app/login/checkAndSendCode.htm", "phone", phone);
        post("/app/login/register.htm", "phone", phone, "code", server.lastCode(phone), "name", name, "password", password);
    }

    private static void post(String path, String... form) {
        // Posts the name and value pairs with no cookie.
        String body = http(path, null, form);
        // The prefix check relies on result being the first key of the JSON answer; on failure the
        // body is shown as the message.
        assertTrue(body, body.startsWith("{\"result\":0"));
    }
}

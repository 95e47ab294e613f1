/*
 * Drives the personal-centre screens end to end under Robolectric, talking to a test server
 * through the inherited helpers. Each test logs in, either as a shared account or as a fresh one
 * registered through the server's own endpoints, then taps its way from the home screen into one
 * screen. It asserts both what the UI shows and what the server or the stored settings hold
 * afterwards. Asynchronous work is awaited by polling callables passed to waitFor, never by fixed
 * sleeps. List screens are read and tapped through their adapters, and started activities,
 * broadcasts, dialogs and installed handlers are checked through Robolectric shadows.
 */
package com.jallerex.attendance.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.AppTest;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.activity.WebViewActivity;
import com.jallerex.attendance.activity.login.LoginActivity;
import com.jallerex.attendance.activity.personal.AboutActivity;
import com.jallerex.attendance.activity.personal.AccountSettingActivity;
import com.jallerex.attendance.activity.personal.ApplicationSettingActivity;
import com.jallerex.attendance.activity.personal.ChangePasswordActivity;
import com.jallerex.attendance.activity.personal.ChangePhoneActicity;
import com.jallerex.attendance.activity.personal.ChangePhoneMainActivity;
import com.jallerex.attendance.activity.personal.ContactActivity;
import com.jallerex.attendance.activity.personal.PersonalActivity;
import com.jallerex.attendance.activity.personal.PersonalInfoActivity;
import com.jallerex.attendance.bean.SettingItem;
import com.jallerex.attendance.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal centre: my information and avatar, account settings, phone and password changes,
 * about and update, customer service, seller pages and the notification settings.
 */
public class PersonalTest extends AppTest {

    /**
     * Shared demo account, used only by tests that read state; tests that change a phone, password
     * or avatar register a fresh account instead.
     */
    static final String DEMO = "13800000000";
    /** The stand-in's internal account: a developer and a seller. */
    static final String STAFF = "13800000009";
    /**
     * Password of both shared accounts, and the one openPersonalCentre(phone) logs in with.
     */
    static final String PASSWORD = "123456";

    /**
     * Unseeded, so each run draws different numbers for newPhone.
     */
    private static final Random RANDOM = new Random();

    @Test
    public void personalCentreShowsMeWithItsRows() {
        final MainActivity main = login(DEMO, PASSWORD);
        // The home screen's version check stores the server's newer version, which the centre tips.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes once the stored last_version_code is above the running build's code.
                // Without this wait, the tip assertion below could run before the version check
                // has finished.
                return AppContext.getInstance().getIntApplicationSetting("last_version_code", 0) > AppContext.versionCode;
            }
        });
        click(main, R.id.profile_image);
        // next picks up the activity that the tap started.
        PersonalActivity personal = next(PersonalActivity.class);
        assertEquals("个人中心", text(personal, R.id.header_title));
        assertEquals("演示账号", text(personal, R.id.name_text));
        assertEquals("总经理", text(personal, R.id.position_text));
        // The comparison is ordered. For this non-seller account the company list has exactly
        // these three rows; for a seller, a fourth appears at index 3.
        assertEquals(Arrays.asList("切换公司", "帐号设置", "公司设置"), titles(personal, R.id.personal_company_list));
        assertEquals(Arrays.asList("关于喔趣", "联系客服"), titles(personal, R.id.personal_setting_list));
        // The tip on the first settings row is the newer-version reminder awaited above.
        assertTrue(row(personal, R.id.personal_setting_list, 0).isTip());
    }

    @Test
    public void myInformationShowsWhatTheServerKeepsAndOffersUnbinding() {
        PersonalInfoActivity info = openPersonalInfo(DEMO);
        // Rows are addressed by position, so reordering any of these lists breaks the indices used
        // here.
        assertEquals("演示账号", row(info, R.id.personal_info_list, 0).getValue());
        assertEquals("未设置", row(info, R.id.personal_info_list, 1).getValue());
        assertEquals("演示科技有限公司-总经理", row(info, R.id.company_info_list, 1).getValue());
        assertEquals(DEMO, row(info, R.id.personal_info_ext_list, 0).getValue());
        // Logging in bound this phone to the account.
        assertEquals("手机已绑定：" + Build.BRAND + " " + Build.MODEL, text(info, R.id.client_info));
        assertEquals(View.VISIBLE, info.findViewById(R.id.client_unbind_btn).getVisibility());
        click(info, R.id.client_unbind_btn);
        WebViewActivity web = next(WebViewActivity.class);
        // Unbinding is done in a web page, so only the loaded URL is checked.
        assertEquals(server.baseUrl() + "/app/workflow/unbundlePhone.htm", webView(web).getLastLoadedUrl());
    }

    @Test
    public void pickedAndCroppedImageBecomesMyAvatar() throws IOException {
        // A fresh account, so the uploaded avatar never replaces the demo account's profile.
        String phone = newPhone();
        newAccount(phone, PASSWORD);
        PersonalInfoActivity info = openPersonalInfo(phone);
        // Tapping the avatar opens a chooser dialog. Clicking its first item must start a gallery
        // pick, which the ACTION_PICK check below confirms.
        click(info, R.id.profile_image_container);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(info);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult delivers the result to the activity, which must answer by starting the
        // crop activity checked next.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The app requests 320-pixel output, matching the 320×320 bitmap returned below.
        assertEquals(320, crop.getIntExtra("outputX", 0));

        Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        // The crop returns its image as a Bitmap in the "data" extra. The upload that follows is
        // asynchronous, so the profile URL is polled.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String profile = AppContext.getInstance().getEmployeeInfo().getProfile();
                // The profile points under the server's /upload/ path only once the upload has
                // finished.
                return profile != null && profile.startsWith(server.baseUrl() + "/upload/");
            }
        });
        String url = AppContext.getInstance().getEmployeeInfo().getProfile();
        File avatar = new File(AppContext.getInstance().getImageCacheDir(), "avatar.jpg");
        assertTrue(avatar.length() > 0);
        // The cached avatar.jpg must be byte-for-byte what the server serves at the uploaded URL,
        // so the cached and the uploaded image are the same.
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), download(url, null));
        // The home screen hears of the new avatar.
        assertTrue(broadcastSent("com.jallerex.attendance.updateProfile"));
    }

    @Test
    public void accountSettingsShowMyPhone() {
        PersonalActivity personal = openPersonalCentre(DEMO);
        // Row 1 of the company list opens the account settings.
        clickRow(personal, R.id.personal_company_list, 1);
        AccountSettingActivity account = next(AccountSettingActivity.class);
        assertEquals(Arrays.asList("手机", "修改密码"), titles(account, R.id.account_setting_list));
        assertEquals(DEMO, row(account, R.id.account_setting_list, 0).getValue());
        clickRow(account, R.id.account_setting_list, 0);
        ChangePhoneMainActivity changePhone = next(ChangePhoneMainActivity.class);
        assertEquals(DEMO, text(changePhone, R.id.phone_text));
    }

    @Test
    public void changedPhoneLogsInWithTheSamePassword() {
        String phone = newPhone();
        // A custom password, so the test can show it still works after the number changes.
        newAccount(phone, "pw1234");
        PersonalActivity personal = openPersonalCentre(phone, "pw1234");
        clickRow(personal, R.id.personal_company_list, 1);
        AccountSettingActivity account = next(AccountSettingActivity.class);
        clickRow(account, R.id.account_setting_list, 0);
        ChangePhoneMainActivity main = next(ChangePhoneMainActivity.class);
        click(main, R.id.change_phone_btn);
        final ChangePhoneActicity change = next(ChangePhoneActicity.class);

        type(change, R.id.password, "wrong");
        click(change, R.id.right_text_btn);
        // A wrong password is rejected with a toast and keeps the same step.
        waitForToast("密码错误");
        type(change, R.id.password, "pw1234");
        click(change, R.id.right_text_btn);
        // The screen switches steps in place instead of starting a new activity, so each step is
        // detected by waiting for its field to appear.
        waitForView(change, R.id.phone);
        // From the second step onward, the left button goes back a step.
        assertEquals("上一步", text(change, R.id.left_text_btn));

        final String newPhone = newPhone();
        type(change, R.id.phone, newPhone);
        click(change, R.id.right_text_btn);
        waitForView(change, R.id.phone_number);
        assertEquals(newPhone, text(change, R.id.phone_number));
        assertEquals("完成", text(change, R.id.right_text_btn));
        // server.lastCode returns the verification code the server issued to the new number.
        type(change, R.id.code, server.lastCode(newPhone));
        click(change, R.id.right_text_btn);

        // Finishing the change logs the user out and lands on the login screen.
        LoginActivity login = next(LoginActivity.class);
        assertFalse(AppContext.getInstance().isLoginUser());
        type(login, R.id.phone, newPhone);
        type(login, R.id.password, "pw1234");
        click(login, R.id.login_btn);
        next(MainActivity.class);
        assertTrue(AppContext.getInstance().isLoginCompany());
        // The old number is gone: the server now reports it as unregistered.
        assertTrue(http("/app/login/doLogin.htm", null, "phone", phone, "password", "pw1234").contains("该手机号未注册"));
    }

    @Test
    public void passwordChangesOnlyWithTheRightOldOne() {
        String phone = newPhone();
        newAccount(phone, "pw1234");
        PersonalActivity personal = openPersonalCentre(phone, "pw1234");
        clickRow(personal, R.id.personal_company_list, 1);
        AccountSettingActivity account = next(AccountSettingActivity.class);
        clickRow(account, R.id.account_setting_list, 1);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);

        type(change, R.id.old_password, "pw1234");
        type(change, R.id.new_password, "new567");
        // Differing new and confirm fields are caught with a toast before the old password is
        // checked.
        type(change, R.id.confirm_password, "new568");
        click(change, R.id.right_text_btn);
        waitForToast("两次密码不相同");
        type(change, R.id.old_password, "wrong");
        type(change, R.id.confirm_password, "new567");
        click(change, R.id.right_text_btn);
        waitForToast("原密码错误");
        // A failed change keeps the screen open.
        assertFalse(change.isFinishing());

        type(change, R.id.old_password, "pw1234");
        click(change, R.id.right_text_btn);
        waitForToast("密码修改成功！");
        // Only a successful change finishes the screen.
        assertTrue(change.isFinishing());
        // Only the new password logs in now: it gets result 0, while the old one is rejected.
        assertTrue(http("/app/login/doLogin.htm", null, "phone", phone, "password", "new567").contains("\"result\":0"));
        assertTrue(http("/app/login/doLogin.htm", null, "phone", phone, "password", "pw1234").contains("手机号或密码错误"));
    }

    @Test
    public void aboutOffersTheNewVersionWhichDownloadsAndInstalls() throws IOException {
        PersonalActivity personal = openPersonalCentre(DEMO);
        clickRow(personal, R.id.personal_setting_list, 0);
        final AboutActivity about = next(AboutActivity.class);
        assertEquals("版本号：" + AppContext.versionName, text(about, R.id.version_text));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the server's newer version has been filled into the first row's
                // value.
                return "发现新版本：1.0.12".equals(row(about, R.id.check_update_list, 0).getValue());
            }
        });
        // Row 2 of the update list opens the help page in the web view.
        clickRow(about, R.id.check_update_list, 2);
        WebViewActivity web = next(WebViewActivity.class);
        assertEquals(server.baseUrl() + "/app/help/weixinList.htm", webView(web).getLastLoadedUrl());

        clickRow(about, R.id.check_update_list, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof AlertDialog && dialog.isShowing();
            }
        });
        // The update dialog's message carries the release notes sent with the new version.
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1. 新增GPS考勤\n2. 申请支持抄送同事\n3. 修复若干问题",
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // Confirming starts the download; the install intent only follows once it completes.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        final Intent[] install = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The install intent is looked for on the application's shadow and polled until
                // the asynchronous download starts it. getNextStartedActivity consumes the intent,
                // so it is kept in install[0].
                install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return install[0] != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("attendance-1.0.12.apk", apk.getName());
        // The APK saved on the device must equal the bytes the server serves for that version.
        assertArrayEquals(download(server.baseUrl() + "/download/attendance-1.0.12.apk", null), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void customerServiceCallsAndMailsAfterConfirming() {
        PersonalActivity personal = openPersonalCentre(DEMO);
        clickRow(personal, R.id.personal_setting_list, 1);
        ContactActivity contact = next(ContactActivity.class);
        assertEquals("400-000-0000", row(contact, R.id.contact_list, 0).getValue());
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:service@company.example"));
        // Registers handlers so that both intents resolve to an activity when the app starts them.
        installHandler(call, "com.android.phone");
        installHandler(mail, "com.android.email");

        clickRow(contact, R.id.contact_list, 2);
        // Row 2 is not actionable, so tapping it starts nothing.
        assertNull(shadowOf(contact).getNextStartedActivity());
        clickRow(contact, R.id.contact_list, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要拨打客服电话吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Only the positive button of the confirmation leads to the call.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work queued on the main looper by the click before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // filterEquals compares action, data, type, class and categories, not extras.
        assertTrue(call.filterEquals(shadowOf(contact).getNextStartedActivity()));
        clickRow(contact, R.id.contact_list, 3);
        // The mail row starts its intent straight away, with no confirmation dialog.
        assertTrue(mail.filterEquals(shadowOf(contact).getNextStartedActivity()));
    }

    @Test
    public void sellerOpensTheSalesPageWithTheSession() throws IOException {
        // Sent before login so the receiver that the home screen registers gets it as a sticky
        // broadcast.
        networkUp();
        MainActivity main = login(STAFF, PASSWORD);
        // The centre reads the seller flag of the home screen's sync when it opens.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the static seller flag to be set before opening the centre, which
                // reads it once.
                return AppContext.isSeller;
            }
        });
        click(main, R.id.profile_image);
        PersonalActivity personal = next(PersonalActivity.class);
        // Index 3 exists only for sellers; for the demo account the list ends at index 2.
        assertEquals("销售管理", row(personal, R.id.personal_company_list, 3).getTitle());
        clickRow(personal, R.id.personal_company_list, 3);
        WebViewActivity web = next(WebViewActivity.class);
        // The header shows a loading placeholder until the page reports its title.
        assertEquals("加载中…", text(web, R.id.header_title));
        ShadowWebView shadow = webView(web);
        String url = shadow.getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/app/sales/index.htm", url);
        // The app sends a Client-Type header with the load.
        assertEquals("android", shadow.getLastAdditionalHttpHeaders().get("Client-Type"));

        // The page the view fetches with the session the app copied, and the title it then reports.
        String cookie = CookieManager.getInstance().getCookie(url);
        // The cookie is the assertion message, so a failure shows what the cookie manager held.
        assertTrue(cookie, cookie.contains("SESSION="));
        // Fetched with the copied cookie, the page must be the logged-in company's.
        String page = new String(download(url, cookie), "UTF-8");
        assertTrue(page.contains("演示科技有限公司"));
        // Offset 7 is the length of "<title>": for "<title>X</title>", the substring starts just
        // past the tag and ends at the closing tag, giving X.
        String title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
        // The shadow loads no page, so the title is handed to the chrome client by hand.
        shadow.getWebChromeClient().onReceivedTitle((WebView) web.findViewById(R.id.web_view_container), title);
        assertEquals("销售管理", text(web, R.id.header_title));
        // Without the cookie, the server serves its login-prompt page, which shows the session is
        // what grants access.
        assertTrue(new String(download(url, null), "UTF-8").contains("<title>请先登录</title>"));
    }

    @Test
    public void notificationSettingsAreStoredAsTapped() {
        login(DEMO, PASSWORD);
        // A push-opened broadcast for the app's package. Its optType is itself a JSON string,
        // escaped a second time, whose subType routes the app to the settings screen.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.jallerex.attendance")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"action\":\"activity\",\"optType\":\"{\\\"subType\\\":\\\"APP_SETTINGS\\\"}\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        ApplicationSettingActivity settings = next(ApplicationSettingActivity.class);
        SwitchButton notify = (SwitchButton) settings.findViewById(R.id.receive_notify_switch);
        SwitchButton vibration = (SwitchButton) settings.findViewById(R.id.vibration_switch);
        SwitchButton voice = (SwitchButton) settings.findViewById(R.id.voice_switch);
        // Defaults: notifications and voice are on, vibration is off.
        assertTrue(notify.isChecked());
        assertFalse(vibration.isChecked());
        assertTrue(voice.isChecked());

        vibration.performClick();
        assertTrue(vibration.isChecked());
        // Read with default false, so true shows the tap wrote the value.
        assertTrue(setting("IS_VIBRATION", false));
        notify.performClick();
        // Read with default true, so false shows the value was written as off.
        assertFalse(setting("IS_RECEIVE_NOTIFY", true));
        // Turning notifications off unchecks and disables both dependent switches.
        assertFalse(vibration.isChecked() || vibration.isEnabled() || voice.isChecked() || voice.isEnabled());
        notify.performClick();
        assertTrue(setting("IS_RECEIVE_NOTIFY", false));
        // Turning them back on checks and re-enables vibration and checks voice again.
        assertTrue(vibration.isChecked() && vibration.isEnabled() && voice.isChecked());
    }

    // ---- helpers

    private static PersonalActivity openPersonalCentre(String phone) {
        // Logs in with the shared PASSWORD.
        return openPersonalCentre(phone, PASSWORD);
    }

    private static PersonalActivity openPersonalCentre(String phone, String password) {
        MainActivity main = login(phone, password);
        click(main, R.id.profile_image);
        // Returns the centre opened from the home screen's avatar.
        return next(PersonalActivity.class);
    }

    private static PersonalInfoActivity openPersonalInfo(String phone) {
        // The personal-info header of the centre opens my information.
        click(openPersonalCentre(phone), R.id.personal_info);
        return next(PersonalInfoActivity.class);
    }

    /** The system's sticky broadcast of the connected network, which the home screen's receiver gets on registering. */
    static void networkUp() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static ShadowWebView webView(WebViewActivity web) {
        // The shadow exposes the last loaded URL, the headers and the chrome client of the
        // activity's web view.
        return shadowOf((WebView) web.findViewById(R.id.web_view_container));
    }

    static SettingItem row(Activity activity, int listId, int position) {
        // Reads the adapter's item rather than a drawn view, so it works without layout. It throws
        // ClassCastException if the adapter's items are not SettingItem.
        return (SettingItem) ((ListView) activity.findViewById(listId)).getAdapter().getItem(position);
    }

    private static List<String> titles(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        List<String> titles = new ArrayList<>();
        // Walks the adapter's count, so an empty list gives an empty result.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(row(activity, listId, i).getTitle());
        }
        return titles;
    }

    /** Taps a row as the list would: with the row's view, which carries its holder. */
    static void clickRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // A null convertView makes the adapter build a fresh row view whose holder the click
        // listener reads.
        View rowView = list.getAdapter().getView(position, null, list);
        // Calls the list's item-click listener as a real tap would, passing the adapter's own id.
        list.performItemClick(rowView, position, list.getAdapter().getItemId(position));
    }

    static void waitForView(final Activity activity, final int id) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done once a view with the id exists in the activity's hierarchy.
                return activity.findViewById(id) != null;
            }
        });
    }

    static boolean broadcastSent(String action) {
        // Checks every broadcast the application sent, matching by action alone; extras and order
        // are ignored.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static boolean setting(String key, boolean defValue) {
        // Reads the stored application setting, returning defValue when the key was never written.
        return AppContext.getInstance().getBooleanApplicationSetting(key, defValue);
    }

    /** An app on the phone whose activity handles the intent's action and scheme. */
    private static void installHandler(Intent intent, String packageName) {
        // The activity class name is arbitrary; only the package and the filter matter for
        // resolution.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(intent.getAction());
        // startActivity adds the default category to implicit intents, so the filter must declare
        // it to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Matches on the intent's action and scheme only: tel for the call, mailto for the mail.
        filter.addDataScheme(intent.getScheme());
        packageManager.addIntentFilterForActivity(component, filter);
    }

    // ---- accounts made through the server's own endpoints

    static String newPhone() {
        // "139" plus eight zero-padded digits from 0 to 99999999, always eleven digits; for
        // example, 42 gives 13900000042.
        return String.format("139%08d", RANDOM.nextInt(100000000));
    }

    /** Registers the phone and creates a company for it, as the register and create-company screens would; returns the session cookie. */
    static String newAccount(String phone, String password) {
        // Asks the server for a code first, so server.lastCode has one to return.
        http("/app/login/checkAndSendCode.htm", null, "phone", phone);
        assertTrue(http("/app/login/register.htm", null, "phone", phone, "code", server.lastCode(phone), "name", "新同事",
                "password", password).contains("\"result\":0"));
        // The session cookie from this login authorises the create-company call and is returned to
        // the caller.
        String cookie = session(phone, password);
        // Each new account gets a company so the user can log in and reach the home screen.
        assertTrue(http("/app/user/newcompany.htm", cookie, "c.companyName", "新同事的公司").contains("\"result\":0"));
        return cookie;
    }
}

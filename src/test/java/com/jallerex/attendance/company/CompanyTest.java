package com.jallerex.attendance.company;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.AppTest;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.InputTextActivity;
import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.activity.MapActivity;
import com.jallerex.attendance.activity.WebViewActivity;
import com.jallerex.attendance.activity.company.AssociateQrcodeDeviceActivity;
import com.jallerex.attendance.activity.company.AssociateWifiDeviceActivity;
import com.jallerex.attendance.activity.company.AttendanceSettingActivity;
import com.jallerex.attendance.activity.company.ChooseDeviceActivity;
import com.jallerex.attendance.activity.company.CompanyActivity;
import com.jallerex.attendance.activity.company.CompanyInitializationSettingActivity;
import com.jallerex.attendance.activity.company.CreateCompanyActivity;
import com.jallerex.attendance.activity.company.CreateCompanyFinishActivity;
import com.jallerex.attendance.activity.login.LoginActivity;
import com.jallerex.attendance.activity.personal.PersonalActivity;
import com.jallerex.attendance.jsbridge.BridgeWebView;
import com.jallerex.attendance.zxing.ScanQRCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Company membership: the list of one's companies and the switch between them, joining through
 * the server's page, and the company creation wizard. Every test works with accounts of its own,
 * registered on the server stand-in, so the demo company stays as seeded.
 */
public class CompanyTest extends AppTest {

    static final String PASSWORD = "123456";

    @Test
    public void listAndSwitchCompany() {
        Account user = Account.register("赵六");
        int first = user.newCompany("甲贸易有限公司");
        int second = user.newCompany("乙科技有限公司", "c.deviceSerialNumber", "QR-" + user.phone);

        MainActivity home = login(user.phone, PASSWORD);
        assertEquals(second, (int) AppContext.getCid());
        click(home, R.id.profile_image);
        PersonalActivity personal = next(PersonalActivity.class);
        clickRow(personal, R.id.personal_company_list, 0);
        final CompanyActivity companies = next(CompanyActivity.class);
        ListView list = loadedCompanies(companies);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("甲贸易有限公司", rowText(list, 0, R.id.name));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.checked).getVisibility());
        assertEquals("乙科技有限公司", rowText(list, 1, R.id.name));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.checked).getVisibility());

        // The first company has no attendance device yet: the server warns before the switch.
        clickRow(companies, R.id.company_list, 0);
        AlertDialog warning = waitForAlert();
        assertEquals("公司还没有启用的考勤设备，暂时无法打卡", alertMessage(warning));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(MainActivity.class);
        assertEquals(first, (int) AppContext.getCid());
        // The contacts synced, the list's "数据同步中..." closed on the way home.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        JsonElement mine = appPost("/app/user/inCompanys.htm");
        assertTrue(mine.getAsJsonArray().get(0).getAsJsonObject().get("current").getAsBoolean());
    }

    /** J15: joining by WiFi and by QR code on the join page; back on the list both show and switch. */
    @Test
    public void joinCompanyThroughJoinPage() {
        Account admin = Account.register("钱七");
        String bssid = newBssid();
        int byWifi = admin.newCompany("丙物流有限公司", "c.wifiSSID", "BingOffice", "c.wifiBSSID", bssid);
        String code = "QR-" + admin.phone;
        int byQr = admin.newCompany("戊建材有限公司", "c.deviceSerialNumber", code);
        Account user = Account.register("孙八");

        CompanyActivity companies = loginTo(CompanyActivity.class, user.phone);
        final ListView list = loadedCompanies(companies);
        assertEquals(0, list.getAdapter().getCount());
        chooseMenuItem(companies, R.id.right_image_btn, "加入公司");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(companies);
        WebViewActivity page = next(WebViewActivity.class);
        BridgeWebView webView = (BridgeWebView) page.findViewById(R.id.web_view_container);
        String url = server.baseUrl() + "/app/user/mode4joinCompany.htm";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // The WebView holds the app's session for the page's host, so the page is the user's.
        String cookie = CookieManager.getInstance().getCookie(url);
        assertNotNull(cookie);
        String html = http(url, cookie);
        assertTrue(html, html.contains("<title>加入公司</title>"));
        assertTrue(html, html.contains("callApp('wifi', {}"));

        // The page's byWifi(): the app answers the bridge call with the network it is connected to,
        // and the page posts its BSSID.
        BridgeWebView.AppBridge bridge = (BridgeWebView.AppBridge) shadowOf(webView).getJavascriptInterface("AppBridge");
        connectWifi(page, "BingOffice", bssid);
        bridge.call("wifi", "{}", "cb1");
        JsonObject answer = bridgeAnswer(webView, "cb1");
        assertEquals(0, answer.get("result").getAsInt());
        assertEquals("\"BingOffice\"", answer.getAsJsonObject("data").get("ssid").getAsString());
        JsonObject joined = post(cookie, "/app/user/joinCompany.htm",
                "bssid", answer.getAsJsonObject("data").get("bssid").getAsString());
        assertEquals(byWifi, joined.getAsJsonObject("data").get("cid").getAsInt());

        // The page's byQr(): the app's scanner reads the device's code, and the page posts it.
        bridge.call("scanQRCode", "{}", "cb2");
        ScanQRCodeActivity scanner = next(ScanQRCodeActivity.class);
        scan(scanner, code);
        waitFor(finishing(scanner));
        returnResult(page, scanner);
        answer = bridgeAnswer(webView, "cb2");
        joined = post(cookie, "/app/user/joinCompany.htm", "code", answer.getAsJsonObject("data").get("resultStr").getAsString());
        assertEquals(byQr, joined.getAsJsonObject("data").get("cid").getAsInt());

        // Back on the list, it shows both companies, and a tap switches to one.
        click(page, R.id.left_btn);
        assertTrue(page.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(companies);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("丙物流有限公司", rowText(list, 0, R.id.name));
        assertEquals("戊建材有限公司", rowText(list, 1, R.id.name));
        clickRow(list, 0);
        next(MainActivity.class);
        assertEquals(byWifi, (int) AppContext.getCid());
    }

    @Test
    public void createCompanyThroughEveryWizardStep() {
        Account user = Account.register("周九");
        CompanyActivity companies = loginTo(CompanyActivity.class, user.phone);
        chooseMenuItem(companies, R.id.right_image_btn, "创建公司");
        CreateCompanyActivity create = next(CreateCompanyActivity.class);
        type(create, R.id.company_name, "丁餐饮管理有限公司");
        type(create, R.id.short_name, "丁餐饮");
        click(create, R.id.address);
        Intent map = started(MapActivity.class);
        shadowOf(create).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("province", "浙江省")
                .putExtra("city", "杭州市").putExtra("district", "滨江区").putExtra("address", "网商路699号")
                .putExtra("latitude", 30.1889).putExtra("longitude", 120.2115));
        assertEquals("网商路699号", text(create, R.id.address));
        click(create, R.id.right_text_btn);
        ChooseDeviceActivity chooseDevice = next(ChooseDeviceActivity.class);

        // The WiFi path: the network picked from the scan goes on with the name given to it.
        String bssid = newBssid();
        click(chooseDevice, R.id.add_wifi_btn);
        AssociateWifiDeviceActivity wifiStep = nextWifiList(AssociateWifiDeviceActivity.class, "DingOffice", bssid);
        clickRow(wifiStep, R.id.wifi_list, 0);
        AttendanceSettingActivity wifiName = next(AttendanceSettingActivity.class);
        type(wifiName, R.id.device_name, "大堂WiFi");
        click(wifiName, R.id.right_text_btn);
        Intent fromWifi = next(CompanyInitializationSettingActivity.class).getIntent();
        assertEquals("DingOffice", fromWifi.getStringExtra("wifiSSID"));
        assertEquals(bssid, fromWifi.getStringExtra("wifiBSSID"));
        assertEquals("大堂WiFi", fromWifi.getStringExtra("wifiName"));
        assertEquals("丁餐饮管理有限公司", fromWifi.getStringExtra("companyName"));

        // The QR path, taken to the end: a scanned device code and its name.
        String code = "QR-" + user.phone;
        click(chooseDevice, R.id.add_qrcode_btn);
        AssociateQrcodeDeviceActivity qrStep = next(AssociateQrcodeDeviceActivity.class);
        scan(qrStep, code);
        AttendanceSettingActivity deviceName = next(AttendanceSettingActivity.class);
        type(deviceName, R.id.device_name, "前台二维码");
        click(deviceName, R.id.right_text_btn);
        CompanyInitializationSettingActivity settings = next(CompanyInitializationSettingActivity.class);

        // Shift name through the input screen, start time through the picker, lunch break off,
        // the least leave two hours.
        clickRow(settings, R.id.shift_list, 0);
        InputTextActivity input = next(InputTextActivity.class);
        assertEquals("白班", text(input, R.id.text_input));
        type(input, R.id.text_input, "早班");
        click(input, R.id.right_text_btn);
        returnResult(settings, input);
        clickRow(settings, R.id.shift_list, 1);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView shifts = (ListView) settings.findViewById(R.id.shift_list);
        assertEquals("08:30", rowText(shifts, 1, R.id.value));
        row(shifts, 3).findViewById(R.id.switch_btn).performClick();
        assertEquals(4, shifts.getAdapter().getCount());
        clickRow(settings, R.id.leave_list, 0);
        AlertDialog leaveTimes = (AlertDialog) ShadowDialog.getLatestDialog();
        clickRow(leaveTimes.getListView(), 2);
        assertEquals("2小时", rowText((ListView) settings.findViewById(R.id.leave_list), 0, R.id.value));
        click(settings, R.id.right_text_btn);

        CreateCompanyFinishActivity finish = next(CreateCompanyFinishActivity.class);
        int cid = finish.getIntent().getIntExtra("cid", 0);
        JsonObject company = server.company(cid);
        assertEquals("丁餐饮管理有限公司", company.get("companyName").getAsString());
        assertEquals("丁餐饮", company.get("shortName").getAsString());
        assertEquals("浙江省", company.get("province").getAsString());
        assertEquals("杭州市", company.get("city").getAsString());
        assertEquals("滨江区", company.get("district").getAsString());
        assertEquals("网商路699号", company.get("address").getAsString());
        assertEquals(30.1889, company.get("latitude").getAsDouble(), 1e-9);
        assertEquals(120.2115, company.get("longitude").getAsDouble(), 1e-9);
        assertEquals("早班", company.get("shiftName").getAsString());
        assertEquals("08:30", company.get("startTime").getAsString());
        assertEquals("18:00", company.get("endTime").getAsString());
        assertNull(company.get("startTimeout"));
        assertEquals(120, company.get("leaveMinTime").getAsInt());
        assertEquals(30, company.get("leaveStepTime").getAsInt());

        click(finish, R.id.start_btn);
        next(MainActivity.class);
        assertEquals(cid, (int) AppContext.getCid());
        JsonObject device = appPost("/app/company/deviceList.htm").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("machine", device.get("deviceType").getAsString());
        assertEquals("前台二维码", device.get("fullName").getAsString());
        assertEquals(code, device.get("code").getAsString());
    }

    /**
     * A QR code or a WiFi already bound to a device (the demo company's) can't be the new company's:
     * the QR step shows the refusal and scans again once it is dismissed, the WiFi step stays.
     */
    @Test
    public void wizardRefusesDevicesBoundElsewhere() {
        Account user = Account.register("吴十");
        CompanyActivity companies = loginTo(CompanyActivity.class, user.phone);
        chooseMenuItem(companies, R.id.right_image_btn, "创建公司");
        CreateCompanyActivity create = next(CreateCompanyActivity.class);
        type(create, R.id.company_name, "戊建材有限公司");
        click(create, R.id.right_text_btn);
        ChooseDeviceActivity chooseDevice = next(ChooseDeviceActivity.class);

        click(chooseDevice, R.id.add_qrcode_btn);
        AssociateQrcodeDeviceActivity qrStep = next(AssociateQrcodeDeviceActivity.class);
        scan(qrStep, "DEMO-QR-0001");
        AlertDialog refused = waitForAlert();
        assertEquals("该二维码已绑定考勤设备", alertMessage(refused));
        refused.cancel();
        scan(qrStep, "QR-" + user.phone);
        assertEquals("qrcode", next(AttendanceSettingActivity.class).getIntent()
                .getStringExtra(AttendanceSettingActivity.TYPE_KEY));

        click(chooseDevice, R.id.add_wifi_btn);
        AssociateWifiDeviceActivity wifiStep = nextWifiList(AssociateWifiDeviceActivity.class, "DemoOffice",
                "00:11:22:33:44:55");
        clickRow(wifiStep, R.id.wifi_list, 0);
        waitForToast("该WIFI已绑定考勤设备");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---- the app

    /** Logs in through the login screen and returns the screen it leads to. */
    static <T extends Activity> T loginTo(Class<T> expected, String phone) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.login_btn);
        return next(expected);
    }

    /** The company list once its companies have loaded. */
    static ListView loadedCompanies(CompanyActivity companies) {
        final ListView list = (ListView) companies.findViewById(R.id.company_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    /** Waits for the next activity the app starts and returns its intent, the activity not created. */
    static Intent started(Class<? extends Activity> expected) {
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** Lays the list out and returns the row view at the position. */
    static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String rowText(ListView list, int position, int id) {
        return ((android.widget.TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    static void clickRow(Activity activity, int listId, int position) {
        clickRow((ListView) activity.findViewById(listId), position);
    }

    /** Opens the header button's popup menu and taps the item with the title. */
    static void chooseMenuItem(Activity activity, int buttonId, String title) {
        click(activity, buttonId);
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = findList(popup.getContentView());
        int position = shadowOf(items).findIndexOfItemContainingText(title);
        assertTrue(title, position >= 0);
        clickRow(items, position);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** Waits for a v7 alert dialog to show and returns it. */
    static AlertDialog waitForAlert() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String alertMessage(AlertDialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Hands the finished child's result to its parent, as Android does when the child closes. The
     * frames between run too: the header buttons take one click per frame.
     */
    static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the scanner's camera a frame holding the QR code. */
    static void scan(ScanQRCodeActivity scanner, String text) {
        try {
            Field field = ScanQRCodeActivity.class.getDeclaredField("camera");
            field.setAccessible(true);
            Camera camera = (Camera) field.get(scanner);
            Camera.Size size = camera.getParameters().getPreviewSize();
            shadowOf(camera).invokePreviewCallback(qrFrame(text, size.width, size.height));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates the WiFi list screen the app starts, its WifiManager on, connected to the network and
     * with the network in its scan results before the screen first looks.
     */
    static <T extends Activity> T nextWifiList(Class<T> expected, String ssid, String bssid) {
        ActivityController<T> controller = Robolectric.buildActivity(expected, started(expected));
        connectWifi(controller.get(), ssid, bssid);
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = -50;
        shadowOf((WifiManager) controller.get().getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(result));
        return create(controller);
    }

    static void connectWifi(Context context, String ssid, String bssid) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    /** Waits for the app's answer to the page's bridge call and returns it. */
    static JsonObject bridgeAnswer(final BridgeWebView webView, String callbackId) {
        final String prefix = "onAppBridgeResult(\"" + callbackId + "\",";
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String script = shadowOf(webView).getLastEvaluatedJavascript();
                return script != null && script.startsWith(prefix);
            }
        });
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        return JsonParser.parseString(script.substring(prefix.length(), script.length() - 1)).getAsJsonObject();
    }

    // ---- the server

    private static final AtomicInteger PHONES = new AtomicInteger(new Random().nextInt(90000000));

    /** A phone number no other account has. */
    static String newPhone() {
        return "166" + String.format("%08d", PHONES.incrementAndGet());
    }

    static String newBssid() {
        int n = PHONES.incrementAndGet();
        return String.format("02:66:%02x:%02x:%02x:%02x", (n >> 24) & 0xff, (n >> 16) & 0xff, (n >> 8) & 0xff, n & 0xff);
    }

    /** The session cookie the app holds, as a Cookie header. */
    static String appCookie() {
        for (cz.msebera.android.httpclient.cookie.Cookie cookie
                : new com.loopj.android.http.PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies()) {
            if (cookie.getName().equals("SESSION")) {
                return "SESSION=" + cookie.getValue();
            }
        }
        throw new AssertionError("no session");
    }

    /** Asks the server as the app's user; returns the answer's data. */
    static JsonElement appPost(String path, String... fields) {
        JsonObject answer = post(appCookie(), path, fields);
        assertEquals(answer.toString(), 0, answer.get("result").getAsInt());
        return answer.get("data");
    }

    /** Posts the fields (name, value, ...) form-encoded with the cookie and returns the envelope. */
    static JsonObject post(String cookie, String path, String... fields) {
        return JsonParser.parseString(http(path, cookie, fields)).getAsJsonObject();
    }

    /**
     * Someone using the server beside the app (or the same user on another phone), with a session
     * of their own.
     */
    static final class Account {
        final String phone;
        final String name;
        private String cookie;

        private Account(String phone, String name) {
            this.phone = phone;
            this.name = name;
        }

        /** Registers a new account: the SMS code is sent, read from the server and given back. */
        static Account register(String name) {
            Account account = new Account(newPhone(), name);
            account.call("/app/login/checkAndSendCode.htm", "phone", account.phone);
            account.call("/app/login/register.htm", "phone", account.phone, "code", server.lastCode(account.phone),
                    "name", name, "password", PASSWORD);
            account.cookie = session(account.phone, PASSWORD);
            return account;
        }

        /** Creates a company (its name plus any c.* fields) and makes it this session's; returns its cid. */
        int newCompany(String companyName, String... fields) {
            String[] all = Arrays.copyOf(new String[]{"c.companyName", companyName}, fields.length + 2);
            System.arraycopy(fields, 0, all, 2, fields.length);
            return call("/app/user/newcompany.htm", all).getAsJsonObject().get("cid").getAsInt();
        }

        /** Posts as this account and returns the data; a refusal fails the test. */
        JsonElement call(String path, String... fields) {
            JsonObject answer = post(cookie, path, fields);
            assertEquals(answer.toString(), 0, answer.get("result").getAsInt());
            return answer.get("data");
        }
    }
}

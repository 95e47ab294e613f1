package com.jallerex.attendance.home;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.AppTest;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.activity.WebViewActivity;
import com.jallerex.attendance.activity.message.MessageMainActivity;
import com.jallerex.attendance.zxing.ScanQRCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: signing in and out by QR code, WiFi and GPS, switching the sign method, the
 * refresh on MainSync, the actions offered after a sign, the attendance pages and the message badge.
 */
public class HomeTest extends AppTest {

    private static final String DEMO_PHONE = "13800000000";
    private static final String DEMO_PASSWORD = "123456";
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** J3 by QR: the demo device's code signs in; a code no device of the company has is refused. */
    @Test
    public void signInByQrCode() throws Exception {
        MainActivity main = login(DEMO_PHONE, DEMO_PASSWORD);
        scan(main, R.id.start_sign, "DEMO-QR-0001");
        waitForToast("上班打卡成功！");
        assertSignedToday(AppContext.signInStart);
        assertEquals(signText(AppContext.signInStart), text(main, R.id.sign_start_result_text));

        String endText = text(main, R.id.sign_end_result_text);
        scan(main, R.id.end_sign, "NOT-A-DEVICE");
        waitForToast("该二维码不是本公司启用的考勤设备");
        assertEquals(endText, text(main, R.id.sign_end_result_text));
    }

    /** J3 by WiFi: WiFi off is refused on the phone; the demo BSSID signs out; another BSSID is refused. */
    @Test
    public void signInByWifi() {
        MainActivity main = login(DEMO_PHONE, DEMO_PASSWORD);
        switchSignMethod(main, "WIFI网络打卡");
        WifiManager wifiManager = (WifiManager) main.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
        click(main, R.id.end_sign);
        waitForToast("当前为WIFI网络考勤，请开启WIFI后重试！");

        wifiManager.setWifiEnabled(true);
        connect(wifiManager, "00:11:22:33:44:55", "DemoOffice");
        click(main, R.id.end_sign);
        waitForToast("下班打卡成功！");
        assertSignedToday(AppContext.signInEnd);
        assertEquals(signText(AppContext.signInEnd), text(main, R.id.sign_end_result_text));

        connect(wifiManager, "66:77:88:99:aa:bb", "Elsewhere");
        click(main, R.id.end_sign);
        waitForToast("当前WIFI不是本公司的考勤WIFI");
    }

    /** J3 by GPS: an AMap fix at the demo GPS device signs in; a fix 5 km away is refused. */
    @Test
    public void signInByGps() throws Exception {
        // Location allowed and GPS on before the app starts.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = login(DEMO_PHONE, DEMO_PASSWORD);
        switchSignMethod(main, "GPS打卡");
        signByGps(main, R.id.start_sign, 30.2765, 120.1279, "上班打卡成功！");
        assertSignedToday(AppContext.signInStart);
        assertEquals(signText(AppContext.signInStart), text(main, R.id.sign_start_result_text));

        // Later, 5 km away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        signByGps(main, R.id.end_sign, 30.3215, 120.1279, "你不在公司的考勤范围内");
    }

    /**
     * J4: before any sync only the QR method is known, so the icon just names it; after MainSync the
     * company's device types are offered and the choice is kept for the company.
     */
    @Test
    public void switchSignMethodAmongTheCompanysDeviceTypes() {
        MainActivity main = login(DEMO_PHONE, DEMO_PASSWORD);
        click(main, R.id.device_switch_icon);
        waitForToast("当前打卡类型为二维码打卡");

        AlertDialog dialog = openSwitchDialog(main);
        ListAdapter items = dialog.getListView().getAdapter();
        assertEquals(3, items.getCount());
        assertEquals("二维码打卡", items.getItem(0).toString());
        assertEquals("WIFI网络打卡", items.getItem(1).toString());
        assertEquals("GPS打卡", items.getItem(2).toString());
        choose(dialog, "GPS打卡");
        waitForToast("切换打卡类型为GPS！");
        assertEquals("gps", AppContext.getInstance().getStringApplicationSetting("sign_type_" + AppContext.getCid(), null));
    }

    /**
     * J5: signs made on another phone show up after a MainSync broadcast, and the employee and
     * company info is fetched without error. (AppConfig can't keep the company once login has
     * replaced its data folder by a file, so the title is not checked.)
     */
    @Test
    public void mainSyncShowsTheDaysSignTimes() throws Exception {
        MainActivity main = login(DEMO_PHONE, DEMO_PASSWORD);
        assertEquals("未打卡", text(main, R.id.sign_end_result_text));
        String otherPhone = session(DEMO_PHONE, DEMO_PASSWORD);
        post(otherPhone, "/app/employee/sign.htm", "code", "DEMO-QR-0001", "type", "start");
        JsonObject signed = post(otherPhone, "/app/employee/sign.htm", "code", "DEMO-QR-0001", "type", "end");
        final String startText = signText(signed.get("signInStart").getAsLong());
        final String endText = signText(signed.get("signInEnd").getAsLong());

        ShadowToast.reset();
        sendMainSync();
        final TextView start = (TextView) main.findViewById(R.id.sign_start_result_text);
        final TextView end = (TextView) main.findViewById(R.id.sign_end_result_text);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return startText.equals(start.getText().toString()) && endText.equals(end.getText().toString());
            }
        });
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * J3 actions: a late start sign (a new company whose shift starts at 00:00) is answered with
     * the late application; choosing it opens that page of the server in the app's session.
     */
    @Test
    public void lateStartSignOffersTheLateApplication() throws Exception {
        // The stand-in counts a sign late from the minute after the shift start.
        while (LocalTime.now().isBefore(LocalTime.of(0, 1))) {
            Thread.sleep(1000);
        }
        String phone = newCompany("00:00");
        MainActivity main = login(phone, "secret");
        scan(main, R.id.start_sign, "QR-" + phone);
        waitForToast("上班打卡成功！");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        choose(dialog, "申请消迟到");

        WebViewActivity page = next(WebViewActivity.class);
        String url = server.baseUrl() + "/app/workflow/lateEarly.htm";
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view_container)).getLastLoadedUrl());
        assertTrue(http(url, CookieManager.getInstance().getCookie(url)).contains("<title>消迟到申请</title>"));
    }

    /**
     * J17, J18: the grid's 我的考勤 and 考勤统计 open the server's pages with the session cookie,
     * listing the user's sign (made on another phone) and the company's counts.
     */
    @Test
    public void attendancePagesShowTheUsersSignsAndTheCounts() throws Exception {
        String phone = newCompany("09:00");
        String otherPhone = session(phone, "secret");
        long signed = post(otherPhone, "/app/employee/sign.htm", "code", "QR-" + phone, "type", "end").get("signInEnd").getAsLong();
        MainActivity main = login(phone, "secret");

        String url = server.baseUrl() + "/app/employee/myAttendance.htm";
        String html = openFromGrid(main, "我的考勤", url);
        assertTrue(html, html.contains("<td>" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(signed))
                + "</td><td>下班</td><td>前台二维码</td><td>正常</td>"));

        url = server.baseUrl() + "/app/statistics/index.htm";
        html = openFromGrid(main, "考勤统计", url);
        assertTrue(html, html.contains("<td>测试" + phone + "</td><td>测试公司" + phone + "</td><td>1</td><td>0</td>"));
    }

    /**
     * J27: notices the first (full) fetch of the message screen brings are history, so no badge;
     * a notice fetched later is unread, and the badge shows on the return home.
     */
    @Test
    public void messageBadgeShowsAnUnreadNotice() throws Exception {
        String phone = newCompany("09:00");
        MainActivity main = login(phone, "secret");
        // Applications as the apply page posts them, in the app's session; the admin approves his own.
        String app = appCookie();
        post(app, "/app/workflow/submit.htm", "type", "overtime", "startTime", "2030-01-01T18:00", "endTime", "2030-01-01T20:00",
                "reason", "上线");
        visitMessages(main, "测试" + phone + "的加班申请");
        assertEquals(View.GONE, main.findViewById(R.id.message_badge).getVisibility());

        post(app, "/app/workflow/submit.htm", "type", "overtime", "startTime", "2030-01-02T18:00", "endTime", "2030-01-02T20:00",
                "reason", "发布");
        visitMessages(main, "测试" + phone + "的加班申请");
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_badge).getVisibility());
    }

    // ---- steps

    /** Taps the sign button, shows the scanner a frame holding the code and hands its result back. */
    private static void scan(MainActivity main, int button, String code) throws Exception {
        click(main, button);
        final ScanQRCodeActivity scanner = next(ScanQRCodeActivity.class);
        shadowOf((Camera) ReflectionHelpers.getField(scanner, "camera")).invokePreviewCallback(qrFrame(code, WIDTH, HEIGHT));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scanner.isFinishing();
            }
        });
        shadowOf(main).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private static void sendMainSync() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jallerex.attendance.MainSync"));
    }

    /** Syncs, so the company's device types are known, and opens the switch icon's list. */
    private static AlertDialog openSwitchDialog(MainActivity main) {
        final String key = "sign_type_support_list_" + AppContext.getCid();
        sendMainSync();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.getInstance().getStringApplicationSetting(key, null) != null;
            }
        });
        click(main, R.id.device_switch_icon);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void switchSignMethod(MainActivity main, String title) {
        choose(openSwitchDialog(main), title);
    }

    /** Taps the list item of the dialog with that title. */
    private static void choose(AlertDialog dialog, String title) {
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    private static void connect(WifiManager wifiManager, String bssid, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    /**
     * Taps the sign button and feeds GPS readings as AMap takes them (satellites, and an altitude:
     * a fix without altitude, bearing and speed counts as mocked) until the toast shows the answer.
     * AMap shifts GPS readings in China onto its map, so the reading is taken where that lands on
     * the point.
     */
    private static void signByGps(MainActivity main, int button, double latitude, double longitude,
                                  final String toast) throws Exception {
        final double[] reading = gpsReadingAt(latitude, longitude);
        final LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        click(main, button);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(reading[0]);
                location.setLongitude(reading[1]);
                location.setAltitude(12);
                location.setAccuracy(10);
                location.setTime(System.currentTimeMillis());
                Bundle extras = new Bundle();
                extras.putInt("satellites", 9);
                location.setExtras(extras);
                shadowOf(locationManager).simulateLocation(location);
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The GPS reading AMap shifts onto the point of its map (two rounds bring it within a metre). */
    private static double[] gpsReadingAt(double latitude, double longitude) throws Exception {
        CoordinateConverter converter = new CoordinateConverter(RuntimeEnvironment.getApplication());
        double[] reading = {latitude, longitude};
        for (int i = 0; i < 2; i++) {
            DPoint shifted = converter.from(CoordinateConverter.CoordType.GPS).coord(new DPoint(reading[0], reading[1])).convert();
            reading[0] += latitude - shifted.getLatitude();
            reading[1] += longitude - shifted.getLongitude();
        }
        return reading;
    }

    /** Taps the grid cell, checks the page it opens and fetches that page with the web view's cookies. */
    private static String openFromGrid(MainActivity main, String name, String url) throws Exception {
        GridView grid = (GridView) main.findViewById(R.id.app_grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) cell.findViewById(R.id.name)).getText().toString())) {
                grid.performItemClick(cell, i, i);
                WebViewActivity page = next(WebViewActivity.class);
                assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view_container)).getLastLoadedUrl());
                return http(url, CookieManager.getInstance().getCookie(url));
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /** Opens the message screen until its apply row shows the title, then returns home. */
    private static void visitMessages(MainActivity main, final String title) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        click(main, R.id.message_icon);
        MessageMainActivity messages = next(MessageMainActivity.class);
        final ListView list = (ListView) messages.findViewById(R.id.message_type_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = list.getAdapter().getView(3, null, list);
                return title.equals(((TextView) row.findViewById(R.id.message_text)).getText().toString());
            }
        });
        // The title may be an earlier notice's: the fetch itself has to be in.
        settle();
        messages.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    // ---- checks

    private static String signText(long time) {
        return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalTime().toString().substring(0, 5) + "打卡";
    }

    /**
     * A sign time of today on the real clock, which the server reads through java.time (the first
     * start sign of the day may come from an earlier test).
     */
    private static void assertSignedToday(long time) {
        assertTrue(time <= Instant.now().toEpochMilli());
        assertEquals(LocalDate.now(), Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate());
    }

    // ---- the server, as other clients see it

    /**
     * Registers an account over HTTP and has it create a company "测试公司<phone>" whose shift
     * starts at startTime, with a QR device "前台二维码" of code "QR-<phone>"; returns the phone.
     */
    private static String newCompany(String startTime) throws Exception {
        String phone = String.format("139%08d", RANDOM.nextInt(100000000));
        post(null, "/app/login/checkAndSendCode.htm", "phone", phone);
        post(null, "/app/login/register.htm", "phone", phone, "code", server.lastCode(phone), "name", "测试" + phone,
                "password", "secret");
        post(session(phone, "secret"), "/app/user/newcompany.htm", "c.companyName", "测试公司" + phone,
                "c.startTime", startTime, "c.deviceSerialNumber", "QR-" + phone, "c.deviceName", "前台二维码");
        return phone;
    }

    /** The session cookie the app holds. */
    private static String appCookie() {
        for (cz.msebera.android.httpclient.cookie.Cookie cookie
                : new com.loopj.android.http.PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies()) {
            if (cookie.getName().equals("SESSION")) {
                return "SESSION=" + cookie.getValue();
            }
        }
        throw new AssertionError("no session");
    }

    /** Posts the form with the cookie and returns the answer's data; a refusal fails the test. */
    private static JsonObject post(String cookie, String path, String... form) {
        JsonObject envelope = JsonParser.parseString(http(path, cookie, form)).getAsJsonObject();
        assertEquals(envelope.toString(), 0, envelope.get("result").getAsInt());
        return envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : null;
    }
}

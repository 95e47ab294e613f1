package com.jallerex.attendance.screens;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerex.attendance.AppTest;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.ImageGalleryActivity;
import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.activity.MapActivity;
import com.jallerex.attendance.activity.WebViewActivity;
import com.jallerex.attendance.activity.company.ChooseDeviceActivity;
import com.jallerex.attendance.activity.company.CreateCompanyActivity;
import com.jallerex.attendance.jsbridge.BridgeWebView;
import com.jallerex.attendance.zxing.ScanQRCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    /**
     * The home screen's sign button opens the scanner with the sign type; a preview frame without
     * a code leaves it scanning, and the next frame's QR code comes back as "result" with that type.
     */
    @Test
    public void scannedQrCodeComesBackWithTheSignType() throws Exception {
        MainActivity main = login("13800000000", "123456");
        click(main, R.id.start_sign);
        final ScanQRCodeActivity scanner = next(ScanQRCodeActivity.class);
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(scanner, "camera"));
        Handler decodeHandler = ReflectionHelpers.getField(scanner, "decodeHandler");

        camera.invokePreviewCallback(qrFrame(null, WIDTH, HEIGHT));
        shadowOf(decodeHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scanner.isFinishing());

        camera.invokePreviewCallback(qrFrame("DEMO-QR-0001", WIDTH, HEIGHT));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scanner.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("DEMO-QR-0001", result.getStringExtra("result"));
        assertEquals(MainActivity.SIGN_START_TYPE, result.getStringExtra("type"));
    }

    /**
     * Calls as the page's callApp makes them: the handlers WebViewActivity registers get their
     * parameters (arrays as lists), and their answers reach the page's onAppBridgeResult.
     */
    @Test
    public void pageCallsReachTheHandlersAndTheirAnswersReachThePage() {
        // As CompanyActivity opens the join page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", "/app/user/mode4joinCompany.htm");
        WebViewActivity web = create(Robolectric.buildActivity(WebViewActivity.class, intent));
        ShadowWebView webView = shadowOf((BridgeWebView) web.findViewById(R.id.web_view_container));
        assertEquals(server.baseUrl() + "/app/user/mode4joinCompany.htm", webView.getLastLoadedUrl());
        BridgeWebView.AppBridge bridge = (BridgeWebView.AppBridge) webView.getJavascriptInterface("AppBridge");

        bridge.call("setTitle", "{\"title\":\"加入公司\"}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("加入公司", text(web, R.id.header_title));

        bridge.call("browseImage", "{\"image\":[\"http://x/1.jpg\",\"http://x/2.jpg\"]}", "cb2");
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(web).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertArrayEquals(new String[]{"http://x/1.jpg", "http://x/2.jpg"}, gallery.getStringArrayExtra("images"));

        WifiManager wifiManager = (WifiManager) web.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setBSSID("00:11:22:33:44:55");
        shadowOf(wifiInfo).setSSID("Office");
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        wifiManager.setWifiEnabled(true);
        bridge.call("wifi", "{}", "cb3");
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject answer = pageAnswer(webView.getLastEvaluatedJavascript(), "cb3");
        assertEquals(0, answer.get("result").getAsInt());
        assertEquals("", answer.get("message").getAsString());
        assertEquals("00:11:22:33:44:55", answer.getAsJsonObject("data").get("bssid").getAsString());
        assertEquals("\"Office\"", answer.getAsJsonObject("data").get("ssid").getAsString());

        bridge.call("noSuchHandler", "{}", "cb4");
        shadowOf(Looper.getMainLooper()).idle();
        answer = pageAnswer(webView.getLastEvaluatedJavascript(), "cb4");
        assertEquals(1, answer.get("result").getAsInt());
        assertEquals("no handler: noSuchHandler", answer.get("message").getAsString());
        assertTrue(answer.get("data").isJsonNull());
    }

    /** Started with a point as AddGpsActivity starts it: confirming returns that point. */
    @Test
    public void mapReturnsThePointItWasGiven() {
        login("13800000000", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
        intent.putExtra("latitude", 30.2765);
        intent.putExtra("longitude", 120.1279);
        MapActivity map = create(Robolectric.buildActivity(MapActivity.class, intent));
        // Offline, the place search around the point answers an error.
        waitForToastStartingWith("附近地点搜索失败");

        click(map, R.id.right_text_btn);
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(30.2765, result.getDoubleExtra("latitude", 0), 0);
        assertEquals(120.1279, result.getDoubleExtra("longitude", 0), 0);
        assertEquals("", result.getStringExtra("address"));
    }

    /**
     * An empty company name is refused; the address comes from the map, which starts from the
     * current fix, and "下一步" hands everything on to ChooseDeviceActivity.
     */
    @Test
    public void createCompanyRefusesAnEmptyNameAndHandsTheDetailsOn() {
        login("13800000000", "123456");
        // As CompanyActivity's "create company" menu item starts it.
        CreateCompanyActivity create = create(Robolectric.buildActivity(CreateCompanyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateCompanyActivity.class)));
        click(create, R.id.right_text_btn);
        waitForToast("公司名称不能为空");
        assertNull(shadowOf(create).getNextStartedActivity());

        type(create, R.id.company_name, " 杭州新公司 ");
        type(create, R.id.short_name, "新公司");
        enableGps();
        click(create, R.id.address);
        Intent mapIntent = shadowOf(create).peekNextStartedActivityForResult().intent;
        MapActivity map = next(MapActivity.class);
        // The map's place search around the fix fails offline.
        giveGpsFixUntilToast(30.2765, 120.1279, "附近地点搜索失败");
        click(map, R.id.right_text_btn);
        shadowOf(create).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        // ButterKnife takes the next header click once the main looper has run after this one.
        shadowOf(Looper.getMainLooper()).idle();
        click(create, R.id.right_text_btn);
        ChooseDeviceActivity choose = next(ChooseDeviceActivity.class);
        Bundle extras = choose.getIntent().getExtras();
        assertEquals("杭州新公司", extras.getString("companyName"));
        assertEquals("新公司", extras.getString("shortName"));
        // AMap answers in GCJ-02, a few hundred metres off the GPS's WGS-84 point.
        assertEquals(30.2765, extras.getDouble("latitude"), 0.01);
        assertEquals(120.1279, extras.getDouble("longitude"), 0.01);
        // Offline the fix has no address: its parts come back empty.
        assertEquals("", extras.getString("address"));
        assertEquals("", extras.getString("province"));
        assertEquals("", extras.getString("city"));
        assertEquals("", extras.getString("district"));
    }

    /** The result of the call with callbackId, from the script the view ran in the page. */
    private static JsonObject pageAnswer(String script, String callbackId) {
        String prefix = "onAppBridgeResult(\"" + callbackId + "\",";
        assertTrue(script, script.startsWith(prefix) && script.endsWith(")"));
        return JsonParser.parseString(script.substring(prefix.length(), script.length() - 1)).getAsJsonObject();
    }

    /** The location permissions granted and the GPS provider on, before a location request starts. */
    private static void enableGps() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * GPS fixes as AMap takes them, fed until a toast starting with prefix shows one was taken. AMap
     * counts a fix without satellites, or with no altitude, bearing and speed while the GPS status
     * has no satellites, as mocked; Robolectric drops fixes closer than the request's interval.
     */
    private static void giveGpsFixUntilToast(final double latitude, final double longitude, final String prefix) {
        final LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        waitFor(new Callable<Boolean>() {
            private long elapsedRealtimeNanos;

            @Override
            public Boolean call() {
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                location.setAltitude(12);
                location.setAccuracy(10);
                location.setTime(System.currentTimeMillis());
                elapsedRealtimeNanos += 3_000_000_000L;
                location.setElapsedRealtimeNanos(elapsedRealtimeNanos);
                Bundle extras = new Bundle();
                extras.putInt("satellites", 9);
                location.setExtras(extras);
                shadowOf(locationManager).simulateLocation(location);
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.startsWith(prefix);
            }
        });
    }

    private static void waitForToastStartingWith(final String prefix) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.startsWith(prefix);
            }
        });
    }
}

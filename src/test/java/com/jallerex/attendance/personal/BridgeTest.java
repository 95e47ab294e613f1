/*
 * Drives the debug screen and the web view's JavaScript bridge in a staff session. call invokes
 * the AppBridge interface with a numbered callback id and idles the main looper. answer then polls
 * the last script the view evaluated for onAppBridgeResult with that id, and parses the JSON that
 * follows it. Handlers that start another activity (scanner, contacts, map) answer only after that
 * activity finishes and its result is fed back, which the overloaded answer does. Location
 * handlers need waitWhileFixing, which feeds a GPS fix every simulated second until the condition
 * holds.
 */
package com.jallerex.attendance.personal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.WriterException;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.AppTest;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.DebugActivity;
import com.jallerex.attendance.activity.ImageGalleryActivity;
import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.activity.MapActivity;
import com.jallerex.attendance.activity.WebViewActivity;
import com.jallerex.attendance.activity.contacts.ContactsActivity;
import com.jallerex.attendance.db.MessageDao;
import com.jallerex.attendance.jsbridge.BridgeWebView;
import com.jallerex.attendance.widget.SwitchButton;
import com.jallerex.attendance.zxing.ScanQRCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;

import static com.jallerex.attendance.personal.PersonalTest.PASSWORD;
import static com.jallerex.attendance.personal.PersonalTest.STAFF;
import static com.jallerex.attendance.personal.PersonalTest.broadcastSent;
import static com.jallerex.attendance.personal.PersonalTest.clickRow;
import static com.jallerex.attendance.personal.PersonalTest.networkUp;
import static com.jallerex.attendance.personal.PersonalTest.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug screen and the web container's JS bridge: each handler called as a page calls it
 * (AppBridge.call), its answer read from the script the view runs, and the image gallery.
 */
public class BridgeTest extends AppTest {

    /**
     * It is static and never reset, so ids stay unique within a run and an earlier answer can't
     * satisfy a later wait. The quote in answer's prefix also keeps cb1 from matching cb10.
     */
    private static int callbackSeq;

    @Test
    public void debugScreenSwitchesToTheDeveloperServer() {
        DebugActivity debug = openDebug();
        SwitchButton developer = (SwitchButton) debug.findViewById(R.id.developer_switch);
        // A fresh staff login starts with the developer switch off.
        assertFalse(developer.isChecked());
        developer.performClick();
        assertTrue(developer.isChecked());
        assertTrue(AppContext.isDeveloper);
        // Switching also broadcasts MainSync so that the app syncs again.
        assertTrue(broadcastSent("com.jallerex.attendance.MainSync"));
        click(debug, R.id.new_features_test_btn);
        WebViewActivity web = next(WebViewActivity.class);
        // The test button loads the devtest page, a path resolved against the server's base URL.
        assertEquals(server.baseUrl() + "/app/employee/devtest.htm", webView(web).getLastLoadedUrl());
    }

    @Test
    public void pageHandlersActAndAnswer() {
        WebViewActivity web = openDevtest();
        String id = call(web, "setTitle", "{\"title\":\"开发测试\"}");
        assertEquals("开发测试", text(web, R.id.header_title));
        // setTitle gives no answer, so no script has been evaluated yet.
        assertNull(webView(web).getLastEvaluatedJavascript());

        JsonObject unknown = answer(web, call(web, "noSuchHandler", "{}"));
        // An unknown handler still answers, with result 1, a message naming it and null data.
        assertEquals(1, unknown.get("result").getAsInt());
        assertEquals("no handler: noSuchHandler", unknown.get("message").getAsString());
        assertTrue(unknown.get("data").isJsonNull());

        WifiManager wifi = (WifiManager) web.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // With wifi off, the handler answers with a message instead of data.
        assertEquals("WIFI连接未打开", answer(web, call(web, "wifi", "{}")).get("message").getAsString());
        wifi.setWifiEnabled(true);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setBSSID("00:11:22:33:44:55");
        shadowOf(connection).setSSID("DemoOffice");
        // The connection is built on the shadow so that the handler reads a known BSSID and SSID.
        shadowOf(wifi).setConnectionInfo(connection);
        JsonObject connected = answer(web, call(web, "wifi", "{}"));
        assertEquals(0, connected.get("result").getAsInt());
        assertEquals("00:11:22:33:44:55", connected.getAsJsonObject("data").get("bssid").getAsString());
        // The ssid comes back wrapped in double quotes, as the assertion shows.
        assertEquals("\"DemoOffice\"", connected.getAsJsonObject("data").get("ssid").getAsString());

        call(web, "workflowUpdate", "{}");
        assertTrue(broadcastSent("com.jallerex.attendance.WorkflowUpdate"));

        id = call(web, "openPage", "{\"url\":\"/app/help/index.htm\",\"title\":\"帮助中心\"}");
        WebViewActivity help = next(WebViewActivity.class);
        // openPage opens a new web view on the relative URL joined to the base URL, with the given
        // title.
        assertEquals(server.baseUrl() + "/app/help/index.htm", webView(help).getLastLoadedUrl());
        assertEquals("帮助中心", text(help, R.id.header_title));
        // openPage leaves its callback unanswered, so the last script, still the wifi answer, does
        // not mention the new id.
        assertFalse(webView(web).getLastEvaluatedJavascript().contains(id));
    }

    @Test
    public void scannerAndChooserAnswerThroughTheirResults() throws WriterException {
        WebViewActivity web = openDevtest();

        String id = call(web, "scanQRCode", "{}");
        ScanQRCodeActivity scan = next(ScanQRCodeActivity.class);
        // The scanner's private camera field is read by reflection so that a frame of the preview
        // size, showing the encoded text, can be fed to its preview callback.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(qrFrame("DEMO-QR-0001", size.width, size.height));
        // The scanner finishes once it decodes, and its result reaches the page as resultStr.
        JsonObject scanned = answer(web, id, scan);
        assertEquals("DEMO-QR-0001", scanned.getAsJsonObject("data").get("resultStr").getAsString());

        id = call(web, "chooseEmp", "{}");
        final ContactsActivity contacts = next(ContactsActivity.class);
        assertEquals("选择员工", text(contacts, R.id.header_title));
        // The contact list loads asynchronously, so the wait lasts until the adapter holds at
        // least one row.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        clickRow(contacts, R.id.contacts_list, 0);
        JsonObject chosen = answer(web, id, contacts);
        assertEquals("内部测试", chosen.getAsJsonObject("data").get("name").getAsString());
        // The first row is the staff account the test logged in with.
        assertEquals(STAFF, chosen.getAsJsonObject("data").get("phone").getAsString());
    }

    @Test
    public void locationHandlersAnswerWithTheFix() {
        WebViewActivity web = openDevtest();
        // Permission and GPS must be on before the call, or the handler has no fix to give.
        locationOn();

        String id = call(web, "currentLocation", "{}");
        // The answer only comes once a fix arrives, so fixes are fed while waiting.
        JsonObject here = answerWhileFixing(web, id);
        // AMap answers in GCJ-02, a few hundred metres off the GPS fix.
        assertEquals(0, here.get("result").getAsInt());
        // The 0.01 degree tolerance absorbs the offset between the fix and AMap's coordinates.
        assertEquals(30.2765, here.getAsJsonObject("data").get("latitude").getAsDouble(), 0.01);
        assertEquals(120.1279, here.getAsJsonObject("data").get("longitude").getAsDouble(), 0.01);

        id = call(web, "selectLocation", "{}");
        final MapActivity map = next(MapActivity.class);
        // The map's private location field stays null until a fix reaches it, and only then is the
        // selection confirmed.
        waitWhileFixing(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(map, "location") != null;
            }
        });
        // right_text_btn confirms the selection, which finishes the map with the chosen point.
        click(map, R.id.right_text_btn);
        JsonObject selected = answer(web, id, map);
        assertEquals(30.2765, selected.getAsJsonObject("data").get("latitude").getAsDouble(), 0.01);
        assertEquals(120.1279, selected.getAsJsonObject("data").get("longitude").getAsDouble(), 0.01);
    }

    @Test
    public void takenImageIsUploadedAndBrowsedInTheGallery() throws IOException {
        final WebViewActivity web = openDevtest();
        // The phone's camera folder, where the view writes the image it uploads.
        assertTrue(WebViewActivity.PUBLIC_DIRECTORY.isDirectory() || WebViewActivity.PUBLIC_DIRECTORY.mkdirs());
        Uri picked = Uri.parse("content://media/external/images/media/9");
        // The picked image is served from a content URI backed by an in-memory JPEG.
        shadowOf(web.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(200, 150)));

        String id = call(web, "takeImage", "{}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's result is delivered by hand with the picked URI.
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        JsonObject taken = answer(web, id);
        String url = taken.getAsJsonObject("data").get("url").getAsString();
        assertTrue(url, url.startsWith(server.baseUrl() + "/upload/"));
        // The server must hold exactly the bytes the view wrote to upload_image.jpg in the public
        // directory.
        assertArrayEquals(Files.readAllBytes(new File(WebViewActivity.PUBLIC_DIRECTORY, "upload_image.jpg").toPath()),
                download(url, null));

        // The web view's own started activities (the picker) are not the gallery.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        // One URL in the image array gives a gallery with one page.
        call(web, "browseImage", "{\"image\":[\"" + url + "\"]}");
        final ImageGalleryActivity gallery = next(ImageGalleryActivity.class);
        final ViewPager pager = (ViewPager) gallery.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picasso hands its images to the views in batches, a moment after they load.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() != null;
            }
        });
        // A single tap on the page must close the gallery.
        tap(pager.getChildAt(0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gallery.isFinishing();
            }
        });
    }

    @Test
    public void detailPageUpdatesTheMessageItShows() {
        final String phone = PersonalTest.newPhone();
        // newAccount returns the session cookie used for the server calls below.
        String cookie = PersonalTest.newAccount(phone, "pw1234");
        // Applying in one's own company makes one the approver, with a message to act on.
        String submitted = http("/app/workflow/submit.htm", cookie, "type", "leave", "leaveType", "事假",
                "startTime", "2026-12-21T09:00", "endTime", "2026-12-21T18:00", "reason", "家中有事");
        // The server's data for the submission carries the application id.
        final String appId = data(submitted).getAsJsonObject().get("id").getAsString();
        // With full set to true, the first notice is the newest, the approval message for this
        // application.
        final String nid = data(http("/app/notice/latest.htm", cookie, "full", "true")).getAsJsonArray().get(0)
                .getAsJsonObject().get("id").getAsString();
        // The app logs in only after the server calls, so its sync finds the message.
        login(phone, "pw1234");

        String detail = "/app/workflow/detail.htm?id=" + appId + "&nid=" + nid;
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.jallerex.attendance")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msg_id\":" + nid + ",\"action\":\"web_view\",\"url\":\"" + detail + "\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        WebViewActivity web = next(WebViewActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The message is stored asynchronously after the page opens.
                return MessageDao.getInstance().find(nid) != null;
            }
        });
        assertEquals("同意", MessageDao.getInstance().find(nid).getActions().get(0).getTitle());

        // The page's 同意 posts with the session the view holds, then hands the message to the app.
        String url = webView(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + detail, url);
        String agreed = http("/app/notice/action/agree.htm?id=" + appId + "&nid=" + nid,
                CookieManager.getInstance().getCookie(url));
        JsonObject message = new JsonObject();
        // messageUpdate takes the server's data as a JSON string under message.
        message.addProperty("message", data(agreed).toString());
        call(web, "messageUpdate", message.toString());
        assertEquals("已同意", MessageDao.getInstance().find(nid).getActionStatus().getText());
        // Once the message is acted on, it has no actions left.
        assertNull(MessageDao.getInstance().find(nid).getActions());
        assertTrue(broadcastSent("com.jallerex.attendance.MessageUpdate"));
        call(web, "workflowUpdate", "{}");
        assertTrue(broadcastSent("com.jallerex.attendance.WorkflowUpdate"));
    }

    // ---- helpers

    private static DebugActivity openDebug() {
        // Brings the network up and logs in as the staff account.
        networkUp();
        MainActivity main = login(STAFF, PASSWORD);
        // The home screen's sync tells the app this is a developer's session.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.isDebug;
            }
        });
        // Clicking the header title opens the debug screen.
        click(main, R.id.title);
        return next(DebugActivity.class);
    }

    private static WebViewActivity openDevtest() {
        click(openDebug(), R.id.new_features_test_btn);
        return next(WebViewActivity.class);
    }

    /** Calls the handler as the page's callApp does; returns the callback id. */
    private static String call(WebViewActivity web, String name, String paramsJson) {
        // Pre-increment makes the first id cb1.
        String callbackId = "cb" + (++callbackSeq);
        // Fetches the object the view exposes to pages under the name AppBridge.
        BridgeWebView.AppBridge bridge = (BridgeWebView.AppBridge) webView(web).getJavascriptInterface("AppBridge");
        bridge.call(name, paramsJson, callbackId);
        // Idling runs whatever the handler posted to the main thread before the id is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return callbackId;
    }

    /** Waits for the view to run the page's onAppBridgeResult for the call; returns the result it passes. */
    private static JsonObject answer(final WebViewActivity web, String callbackId) {
        // The id is quoted and followed by a comma, so the prefix matches one call only.
        final String prefix = "onAppBridgeResult(\"" + callbackId + "\",";
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String script = webView(web).getLastEvaluatedJavascript();
                return script != null && script.startsWith(prefix);
            }
        });
        String script = webView(web).getLastEvaluatedJavascript();
        // For onAppBridgeResult("cb3",{"result":0}) this cuts after the prefix and drops the last
        // character, the closing parenthesis, leaving {"result":0}.
        return JsonParser.parseString(script.substring(prefix.length(), script.length() - 1)).getAsJsonObject();
    }

    /** The started activity's result handed back to the view, as Android does when it finishes. */
    private static JsonObject answer(WebViewActivity web, String callbackId, final Activity started) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return started.isFinishing();
            }
        });
        // receiveResult matches the started activity's intent, so the web view gets that
        // activity's result code and data.
        shadowOf(web).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return answer(web, callbackId);
    }

    private static JsonObject answerWhileFixing(final WebViewActivity web, final String callbackId) {
        waitWhileFixing(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String script = webView(web).getLastEvaluatedJavascript();
                // Uses the same prefix as answer, so answer then returns at once.
                return script != null && script.startsWith("onAppBridgeResult(\"" + callbackId + "\",");
            }
        });
        return answer(web, callbackId);
    }

    /** Location permitted and GPS on. */
    private static void locationOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** GPS fixes at the demo company's place, until the condition holds. */
    private static void waitWhileFixing(final Callable<Boolean> condition) {
        // One location manager is fetched outside the loop, so every fix goes to the service the
        // app listens on.
        final LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each fix a second after the last: the location manager drops faster ones.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(30.2765);
                fix.setLongitude(120.1279);
                // The same coordinates the tests assert, with a 10 metre accuracy.
                fix.setAccuracy(10);
                // A fix with its altitude (and the satellites in its extras), which AMap takes as no mock.
                fix.setAltitude(12);
                fix.setTime(System.currentTimeMillis());
                // Time and elapsed realtime are set because Android treats a Location without them
                // as incomplete.
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                Bundle extras = new Bundle();
                extras.putInt("satellites", 9);
                fix.setExtras(extras);
                shadowOf(locationManager).simulateLocation(fix);
                // The condition is checked after each fix, so the loop stops at the first fix that
                // satisfies it.
                return condition.call();
            }
        });
    }

    /** A JPEG as a photo in the gallery would be. */
    private static byte[] jpeg(int width, int height) throws IOException {
        // TYPE_INT_RGB has no alpha channel, which ImageIO's JPEG writer needs.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Two flat halves, so for a width of 200, columns 0 to 99 take the first colour
                // and 100 to 199 the second.
                image.setRGB(x, y, x < width / 2 ? 0x3366cc : 0xffcc00);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A finger's tap in the middle of the view, confirmed once no second tap follows. */
    private static void tap(View view) {
        float x = view.getWidth() / 2f;
        // The centre point, so for a 200 by 150 view the tap lands at (100, 75).
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, at the same point, which makes a tap rather
        // than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling 500 ms of simulated time lets the double-tap timeout pass so that the single tap
        // is confirmed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static JsonElement data(String envelope) {
        JsonObject answer = JsonParser.parseString(envelope).getAsJsonObject();
        // Fails, showing the whole envelope, unless the result is 0, and then returns its data
        // element.
        assertEquals(envelope, 0, answer.get("result").getAsInt());
        return answer.get("data");
    }
}

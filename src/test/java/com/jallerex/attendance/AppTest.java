package com.jallerex.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.activity.login.LoginActivity;
import com.jallerex.attendance.db.DatabaseHelper;
import com.jallerex.attendance.db.DepartmentDao;
import com.jallerex.attendance.db.EmployeeDao;
import com.jallerex.attendance.db.MessageDao;
import com.jallerex.attendance.util.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in on a free loopback port. The app reads
 * the server's address from system properties, set here before any app class asks for it.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected static final StubServer server = StubServer.start(0);

    private static long clockHighWater;

    static {
        System.setProperty("checkin.api.url", server.baseUrl());
        System.setProperty("checkin.fb.url", server.baseUrl());
        // One request at a time: loopj 1.4.9 shares one HttpContext between the requests it runs
        // together, and under load one of them then fails at random ("Connection has been shut down").
        RemoteApiClient.client.setThreadPool(Executors.newFixedThreadPool(1));
    }

    /**
     * One test is one run of the app, as a new process would be: the app's static state goes back
     * to what a new process starts with.
     */
    @After
    public void resetProcessState() throws Exception {
        // No request of this run may still be on its way when the next one starts.
        settle();
        reset(MainActivity.class, "showWelcome", true);
        reset(MainActivity.class, "START_SIGN_TEXT", "上班");
        reset(MainActivity.class, "END_SIGN_TEXT", "下班");
        reset(AppConfig.class, "appConfig", null);
        reset(DatabaseHelper.class, "INSTANCE", null);
        reset(EmployeeDao.class, "instance", null);
        reset(DepartmentDao.class, "instance", null);
        reset(MessageDao.class, "instance", null);
        reset(ToastUtils.class, "toast", null);
        reset(AppContext.class, "imageCacheDir", null);
        reset(AppContext.class, "permission", null);
        reset(AppContext.class, "signInStart", 0L);
        reset(AppContext.class, "signInEnd", 0L);
        reset(AppContext.class, "isSeller", false);
        reset(AppContext.class, "isDebug", false);
        reset(AppContext.class, "isDeveloper", false);
    }

    /**
     * Each run starts an hour after the latest time an earlier one reached, so what outside code
     * keeps in its own statics (AMap's last location) is as old as it would be for a new process.
     */
    @Before
    public void startLaterThanEarlierRuns() {
        long gap = clockHighWater + 3600000L - SystemClock.uptimeMillis();
        if (gap > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(gap));
        }
    }

    @After
    public void noteClock() {
        clockHighWater = Math.max(clockHighWater, SystemClock.uptimeMillis());
    }

    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Idles the main looper until the condition holds: answers arrive on loopj's threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the next activity the app starts, checks its class and creates it as Android would. */
    protected static <T extends Activity> T next(Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        settle();
        return create(Robolectric.buildActivity(expected, started[0]));
    }

    /**
     * Lets the answers already on their way arrive before the next screen is created: on a device
     * the screen transition takes far longer than a loopback answer.
     */
    protected static void settle() {
        final ThreadPoolExecutor requests = (ThreadPoolExecutor) RemoteApiClient.client.getThreadPool();
        // loopj parses a JSON answer on a thread of its own, which posts the result after the
        // request's task has ended: the main looper has to stay quiet for a while too.
        final int[] quietRounds = {0};
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean quiet = requests.getCompletedTaskCount() == requests.getTaskCount()
                        && shadowOf(Looper.getMainLooper()).isIdle();
                quietRounds[0] = quiet ? quietRounds[0] + 1 : 0;
                return quietRounds[0] >= 5;
            }
        });
    }

    /** Like Android, an activity that finishes in onCreate is neither started nor resumed. */
    protected static <T extends Activity> T create(ActivityController<T> controller) {
        controller.create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /** Starts the launcher and follows it past the welcome delay. */
    protected static <T extends Activity> T launch(Class<T> expected) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        create(Robolectric.buildActivity(MainActivity.class, launcher));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        MainActivity main = next(MainActivity.class);
        return expected == MainActivity.class ? expected.cast(main) : next(expected);
    }

    /** Logs in through the real login screen and returns the home screen it leads to. */
    protected static MainActivity login(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        click(login, R.id.login_btn);
        return next(MainActivity.class);
    }

    /** An NV21 camera preview frame: the QR code of the text in black on white, blank for null. */
    protected static byte[] qrFrame(String text, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 0xFF);
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        if (text != null) {
            BitMatrix code;
            try {
                code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height * 3 / 4, height * 3 / 4);
            } catch (WriterException e) {
                throw new AssertionError(e);
            }
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        frame[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return frame;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    // ---- the server stand-in, asked directly as a page, a download or another phone would

    /** POSTs the form (name, value, ...) when one is given, GETs otherwise; returns the body, an error page's too. */
    protected static String http(String pathOrUrl, String cookie, String... form) {
        return new String(body(open(pathOrUrl, cookie, form)), StandardCharsets.UTF_8);
    }

    /** GETs the URL with the cookie, as the WebView or a download would; returns the bytes of a 200 answer. */
    protected static byte[] download(String url, String cookie) {
        HttpURLConnection connection = open(url, cookie);
        try {
            assertEquals(200, connection.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return body(connection);
    }

    /** Logs in over HTTP, as another phone of the user would; returns its session cookie. */
    protected static String session(String phone, String password) {
        HttpURLConnection connection = open("/app/login/doLogin.htm", null, "phone", phone, "password", password);
        body(connection);
        String cookie = connection.getHeaderField("Set-Cookie");
        assertNotNull(cookie);
        return cookie.split(";")[0];
    }

    private static HttpURLConnection open(String pathOrUrl, String cookie, String... form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    pathOrUrl.startsWith("http") ? pathOrUrl : server.baseUrl() + pathOrUrl).openConnection();
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (form.length > 0) {
                StringBuilder body = new StringBuilder();
                for (int i = 0; i < form.length; i += 2) {
                    body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=')
                            .append(URLEncoder.encode(form[i + 1], "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            return connection;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] body(HttpURLConnection connection) {
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Drives the message screens against the test server, with the admin logged into the app. The
 * employee account sends leave applications over plain HTTP, each of which gives the admin a
 * message. The tests then look for that message in the message centre's type list, in its type's
 * card list, and after JPush notification broadcasts. Login, row lookup, form posts and card
 * search come from ApplyTest's static helpers. The two constants are row positions in the centre's
 * type list. Push payloads are built from the logged-in admin's AppContext uid and cid.
 */
package com.jallerex.attendance.apply;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.AppTest;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.activity.WebViewActivity;
import com.jallerex.attendance.activity.message.MessageInfoActivity;
import com.jallerex.attendance.activity.message.MessageMainActivity;
import com.jallerex.attendance.bean.MessageInfo;
import com.jallerex.attendance.db.MessageDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static com.jallerex.attendance.apply.ApplyTest.ADMIN;
import static com.jallerex.attendance.apply.ApplyTest.ADMIN_PASSWORD;
import static com.jallerex.attendance.apply.ApplyTest.EMPLOYEE;
import static com.jallerex.attendance.apply.ApplyTest.clickRow;
import static com.jallerex.attendance.apply.ApplyTest.employeePassword;
import static com.jallerex.attendance.apply.ApplyTest.logIn;
import static com.jallerex.attendance.apply.ApplyTest.post;
import static com.jallerex.attendance.apply.ApplyTest.row;
import static com.jallerex.attendance.apply.ApplyTest.submitLeave;
import static com.jallerex.attendance.apply.ApplyTest.waitForCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre, the messages of one type and pushes (J24-J26). */
public class MessageTest extends AppTest {

    /** Position of 我的申请 in the message centre. */
    private static final int APPLY = 3;
    /** Position of 我的排班, a type the server sends nothing of. */
    private static final int SCHEDULE = 4;

    /**
     * The badge must read 1, counting only the leave sent after the first visit has taken every
     * earlier message as read.
     */
    @Test
    public void messageCentreCountsNewMessagesAndListsOneType() {
        MainActivity main = logIn(ADMIN, ADMIN_PASSWORD);
        // The first visit takes every message as already read.
        MessageMainActivity centre = openCentre(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The setting keyed by uid and cid reads true when absent; the test waits until it
                // no longer does, which it takes as the end of the first visit.
                return !AppContext.getInstance().getBooleanApplicationSetting(
                        "fatch_full_message_" + AppContext.getUid() + "_" + AppContext.getCid(), true);
            }
        });
        // Closing the centre before the leave is sent means the new message has to show up on the
        // next opening.
        click(centre, R.id.left_btn);

        // The application goes through the employee's own HTTP session, not the app; its detail
        // path is what later identifies the admin's card.
        String detail = "/app/workflow/detail.htm?id=" + submitLeave(session(EMPLOYEE, employeePassword()), "看病");
        centre = openCentre(main);
        final AdapterView<?> types = (AdapterView<?>) centre.findViewById(R.id.message_type_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // row takes a visible child when there is one and otherwise builds the view from
                // the adapter, so each poll reads the badge's current state.
                return row(types, APPLY).findViewById(R.id.message_number).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1", ApplyTest.text(row(types, APPLY), R.id.message_number));
        assertEquals("张三的请假申请", ApplyTest.text(row(types, APPLY), R.id.message_text));
        assertEquals("我的排班", ApplyTest.text(row(types, SCHEDULE), R.id.message_title));
        assertEquals("暂无消息", ApplyTest.text(row(types, SCHEDULE), R.id.message_text));

        // Opening the type reads its messages.
        clickRow(types, APPLY);
        // The type was clicked just above; its badge should go from visible to gone before the
        // card screen is taken with next.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(types, APPLY).findViewById(R.id.message_number).getVisibility() == View.GONE;
            }
        });
        MessageInfoActivity cards = next(MessageInfoActivity.class);
        assertEquals("我的申请", text(cards, R.id.header_title));
        AdapterView<?> list = (AdapterView<?>) cards.findViewById(R.id.message_info_list);
        // waitForCard only accepts a MessageInfo whose URL matches and whose actions are not null,
        // so a matching item without actions keeps it waiting.
        int card = waitForCard(list, detail);
        // lastLine reads the last child of the card's messages group, the line that holds the
        // reason typed into the form.
        assertEquals("请假事由：看病", lastLine(row(list, card)));
    }

    /** A message of this day a year ago shows its date with the year, in the centre and in its type's cards. */
    @Test
    public void messageOfAnEarlierYearShowsItsYear() {
        MainActivity main = logIn(ADMIN, ADMIN_PASSWORD);
        // One year back from now, so the year in the expected date always differs from the current
        // year.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        MessageInfo old = new MessageInfo();
        old.setId("1" + lastYear.getTimeInMillis());
        old.setNoticeType("schedule");
        old.setTitle("排班调整");
        old.setGmtModified(lastYear.getTimeInMillis());
        // Written straight into the local store, so the centre shows a message of the schedule
        // type that the server never sent.
        MessageDao.getInstance().insert(old, true);
        // Calendar.MONTH counts from zero, hence the +1; month and day are not zero-padded, so
        // month index 2 becomes 3月.
        String date = lastYear.get(Calendar.YEAR) + "年" + (lastYear.get(Calendar.MONTH) + 1) + "月"
                + lastYear.get(Calendar.DAY_OF_MONTH) + "日";

        AdapterView<?> types = (AdapterView<?>) openCentre(main).findViewById(R.id.message_type_list);
        assertEquals(date, ApplyTest.text(row(types, SCHEDULE), R.id.message_time));
        clickRow(types, SCHEDULE);
        final AdapterView<?> cards = (AdapterView<?>) next(MessageInfoActivity.class).findViewById(R.id.message_info_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.getAdapter().getCount() > 0 && cards.getAdapter().getItem(0) != null;
            }
        });
        // In the card list more text follows the date after a space, so only the prefix with the
        // space is compared.
        assertTrue(ApplyTest.text(row(cards, 0), R.id.message_time).startsWith(date + " "));
    }

    /**
     * Two applications are sent so the test can show that reading the pushed one leaves the other
     * unread; both notice ids are looked up before any push.
     */
    @Test
    public void pushOpensItsPageOrScreen() throws Exception {
        String cookie = session(EMPLOYEE, employeePassword());
        String pushed = "/app/workflow/detail.htm?id=" + submitLeave(cookie, "搬家");
        String other = "/app/workflow/detail.htm?id=" + submitLeave(cookie, "体检");
        logIn(ADMIN, ADMIN_PASSWORD);
        // noticeId asks the server through a separate admin session, so the ids come from the
        // server's list, not from the app's store.
        final String pushedId = noticeId(pushed);
        final String otherId = noticeId(other);

        // A web_view push opens its page; the messages are fetched and the pushed one is read.
        push("{\"msg_id\":" + pushedId + ",\"uid\":" + AppContext.getUid() + ",\"cid\":" + AppContext.getCid()
                + ",\"type\":\"apply\",\"action\":\"web_view\",\"url\":\"" + pushed + "\"}");
        // The web_view action opens WebViewActivity at the server base URL plus the pushed path;
        // the page is fetched with the WebView's cookie to see the application still waiting.
        WebViewActivity page = next(WebViewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.web_view_container)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + pushed, url);
        assertTrue(http(url, CookieManager.getInstance().getCookie(url)).contains("<b id=\"state\">待审批</b>"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // find gives null until the message fetched after the push is stored, hence the
                // null check before reading its read flag.
                MessageInfo read = MessageDao.getInstance().find(pushedId);
                return read != null && read.getRead() == 1;
            }
        });
        // Only the pushed msg_id is marked read; the second notice keeps 0.
        assertEquals(0, MessageDao.getInstance().find(otherId).getRead());

        // An activity push opens the screen its optType names, with its data.
        push("{\"msg_id\":" + otherId + ",\"uid\":" + AppContext.getUid() + ",\"cid\":" + AppContext.getCid()
                + ",\"type\":\"apply\",\"action\":\"activity\","
                + "\"optType\":\"{\\\"subType\\\":\\\"NOTICE_LIST\\\",\\\"data\\\":{\\\"type\\\":\\\"apply\\\"}}\"}");
        // The optType value is JSON escaped inside a JSON string; its NOTICE_LIST subType with
        // data type apply opens the card list of that type.
        MessageInfoActivity cards = next(MessageInfoActivity.class);
        assertEquals("我的申请", text(cards, R.id.header_title));
        waitForCard((AdapterView<?>) cards.findViewById(R.id.message_info_list), other);

        // A server push of another company opens the message centre and says so.
        push("{\"msg_id\":" + otherId + ",\"uid\":" + AppContext.getUid() + ",\"cid\":" + (AppContext.getCid() + 100)
                + ",\"type\":\"apply\",\"action\":\"server\"}");
        // Adding 100 to the cid makes it differ from the logged-in company; the app opens the
        // centre anyway and says so in a toast.
        next(MessageMainActivity.class);
        waitForToast("不是当前公司消息");
    }

    /**
     * Taps the home screen's message icon; each call opens a new centre from the given home
     * screen.
     */
    private static MessageMainActivity openCentre(MainActivity main) {
        click(main, R.id.message_icon);
        return next(MessageMainActivity.class);
    }

    /**
     * Takes the bottom line of a card: the last child of its messages group.
     */
    private static String lastLine(View card) {
        ViewGroup lines = (ViewGroup) card.findViewById(R.id.messages);
        return ((TextView) lines.getChildAt(lines.getChildCount() - 1)).getText().toString();
    }

    /** Opens a notification of JPush carrying the JSON, as the push service broadcasts it. */
    private static void push(String extras) {
        // Sent as the broadcast for an opened notification, so whatever receiver the app registers
        // for that action handles it like a tap.
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** The id of the admin's message about the application page, read from a session of his own. */
    private static String noticeId(String detail) {
        // A fresh admin session asks for the full latest list, so the lookup does not depend on
        // what the app has fetched.
        JsonObject latest = post("/app/notice/latest.htm", session(ADMIN, ADMIN_PASSWORD), "full", "true");
        for (JsonElement notice : latest.getAsJsonArray("data")) {
            if (detail.equals(notice.getAsJsonObject().get("webViewUrl").getAsString())) {
                return notice.getAsJsonObject().get("id").getAsString();
            }
        }
        // No notice with that page means no message was created; the path becomes the failure
        // message.
        throw new AssertionError(detail);
    }
}

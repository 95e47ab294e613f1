package com.jallerex.attendance.apply;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerex.attendance.AppTest;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.activity.WebViewActivity;
import com.jallerex.attendance.activity.apply.ApplyActivity;
import com.jallerex.attendance.activity.apply.MyApplyActivity;
import com.jallerex.attendance.activity.apply.MyApprovalActivity;
import com.jallerex.attendance.activity.login.LoginActivity;
import com.jallerex.attendance.activity.message.MessageInfoActivity;
import com.jallerex.attendance.activity.message.MessageMainActivity;
import com.jallerex.attendance.activity.personal.PersonalActivity;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.MessageInfo;
import com.jallerex.attendance.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The application centre: waiting approvals, an application sent from its page, the applicant's
 * and the approver's lists, and the approval from a message card (J19-J23).
 */
public class ApplyTest extends AppTest {

    static final String ADMIN = "13800000000";
    static final String ADMIN_PASSWORD = "123456";
    /** 张三, an employee of the demo company; his password is set through the server's own flow. */
    static final String EMPLOYEE = "13800000001";
    static final String EMPLOYEE_PASSWORD = "zhang123";

    @Test
    public void applicationCentreShowsWaitingApprovals() {
        submitLeave(session(EMPLOYEE, employeePassword()), "家里有事");
        MainActivity main = logIn(ADMIN, ADMIN_PASSWORD);
        final ApplyActivity apply = openApplyCentre(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apply.findViewById(R.id.new_approval_tip).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("申请中心", text(apply, R.id.header_title));
    }

    @Test
    public void leaveSentFromItsPageIsApprovedFromAMessageCard() throws Exception {
        MainActivity main = logIn(EMPLOYEE, employeePassword());
        ApplyActivity apply = openApplyCentre(main);
        clickRow((AdapterView<?>) apply.findViewById(R.id.apply_grid_container), 0);
        WebViewActivity page = next(WebViewActivity.class);
        BridgeWebView webView = (BridgeWebView) page.findViewById(R.id.web_view_container);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/app/workflow/leave.htm", url);

        // The page as the WebView loads it, with the session the app handed it.
        String cookie = CookieManager.getInstance().getCookie(url);
        String html = http(url, cookie);
        assertTrue(html.contains("请假申请") && html.contains("name=\"reason\""));
        JsonObject refused = post("/app/workflow/submit.htm", cookie, leaveForm(""));
        assertEquals(1, refused.get("result").getAsInt());
        assertEquals("请填写请假事由", refused.get("message").getAsString());
        JsonObject sent = post("/app/workflow/submit.htm", cookie, leaveForm("回老家办事"));
        assertEquals(0, sent.get("result").getAsInt());
        String detail = "/app/workflow/detail.htm?id=" + sent.getAsJsonObject("data").get("id").getAsInt();
        ((BridgeWebView.AppBridge) shadowOf(webView).getJavascriptInterface("AppBridge")).call("workflowUpdate", "{}", "cb1");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasBroadcast("com.jallerex.attendance.WorkflowUpdate");
            }
        });
        click(page, R.id.left_btn);
        assertTrue(page.isFinishing());

        click(apply, R.id.my_apply_btn);
        MyApplyActivity mine = next(MyApplyActivity.class);
        assertEquals("请假申请", text(row(tabList(mine, 0), waitForRow(mine, 0, detail)), R.id.info));
        // The list ends in its load-more footer.
        AdapterView<ListAdapter> applied = tabList(mine, 0);
        assertTrue(Arrays.asList("没有更多了", "正在加载…").contains(text(row(applied, applied.getCount() - 1), R.id.load_more_text)));

        // The admin agrees on the card of the message the application sent him.
        MainActivity adminMain = switchUser(main, ADMIN, ADMIN_PASSWORD);
        click(adminMain, R.id.message_icon);
        MessageMainActivity centre = next(MessageMainActivity.class);
        final AdapterView<?> types = (AdapterView<?>) centre.findViewById(R.id.message_type_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "张三的请假申请".equals(text(row(types, 3), R.id.message_text));
            }
        });
        clickRow(types, 3);
        MessageInfoActivity cards = next(MessageInfoActivity.class);
        assertEquals("我的申请", text(cards, R.id.header_title));
        final AdapterView<?> list = (AdapterView<?>) cards.findViewById(R.id.message_info_list);
        final int card = waitForCard(list, detail);
        ViewGroup footer = (ViewGroup) row(list, card).findViewById(R.id.footer);
        assertEquals("拒绝", ((TextView) footer.getChildAt(1)).getText().toString());
        footer.getChildAt(0).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup footer = (ViewGroup) row(list, card).findViewById(R.id.footer);
                return footer.getChildCount() == 1 && "已同意".equals(((TextView) footer.getChildAt(0)).getText().toString());
            }
        });

        // Handled: in the admin's second approvals tab.
        ApplyActivity adminApply = openApplyCentre(adminMain);
        click(adminApply, R.id.my_approval_btn);
        MyApprovalActivity approvals = next(MyApprovalActivity.class);
        View handled = row(tabList(approvals, 1), waitForRow(approvals, 1, detail));
        assertEquals("张三的请假申请", text(handled, R.id.info));
        assertEquals("已处理", ((TabLayout) approvals.findViewById(R.id.tabs)).getTabAt(1).getText().toString());

        // Approved: in the applicant's pass tab, no longer waiting.
        MainActivity employeeMain = switchUser(adminMain, EMPLOYEE, employeePassword());
        ApplyActivity employeeApply = openApplyCentre(employeeMain);
        click(employeeApply, R.id.my_apply_btn);
        MyApplyActivity mineAgain = next(MyApplyActivity.class);
        int passed = waitForRow(mineAgain, 1, detail);
        assertEquals("审核通过", ((TabLayout) mineAgain.findViewById(R.id.tabs)).getTabAt(1).getText().toString());
        settle();
        assertEquals(-1, rowOf(mineAgain, 0, detail));
        // The row opens the application's page, which shows it approved.
        clickRow(tabList(mineAgain, 1), passed);
        WebViewActivity detailPage = next(WebViewActivity.class);
        String detailUrl = shadowOf((BridgeWebView) detailPage.findViewById(R.id.web_view_container)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + detail, detailUrl);
        assertTrue(http(detailUrl, CookieManager.getInstance().getCookie(detailUrl)).contains("<b id=\"state\">已通过</b>"));
    }

    // ---- screens

    /** Taps the home grid's "我的申请" cell. */
    static ApplyActivity openApplyCentre(MainActivity main) {
        clickRow((AdapterView<?>) main.findViewById(R.id.app_grid_view), 0);
        return next(ApplyActivity.class);
    }

    /** Logs out from the personal centre and logs in again as another user. */
    static MainActivity switchUser(MainActivity main, String phone, String password) {
        click(main, R.id.profile_image);
        PersonalActivity personal = next(PersonalActivity.class);
        click(personal, R.id.logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return logIn(next(LoginActivity.class), phone, password);
    }

    static MainActivity logIn(String phone, String password) {
        return logIn(launch(LoginActivity.class), phone, password);
    }

    /**
     * Logs in as AppTest.login does, but creates the home screen only once the app's requests in
     * flight are answered. The login asks for the employee info and the contacts at once; the home
     * screen follows the contacts' answer and reads what the info's answer stores (through the
     * data file AppConfig names ""), so which answer comes first would otherwise be left to the
     * threads: when the contacts win, the home screen reads the user's JSON as the employee's and
     * fails on its null eid.
     */
    static MainActivity logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        click(login, R.id.login_btn);
        return next(MainActivity.class);
    }

    /** The view the list shows for the position, as its adapter makes it. */
    static View row(AdapterView<?> list, int position) {
        int index = position - list.getFirstVisiblePosition();
        if (index >= 0 && index < list.getChildCount()) {
            return list.getChildAt(index);
        }
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Shows the tab, waits until its list holds the row that opens the url, and returns its position. */
    static int waitForRow(final Activity screen, final int tab, final String url) {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(tab).select();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(screen, tab, url) >= 0;
            }
        });
        return rowOf(screen, tab, url);
    }

    /** The position of the row that opens the url in the tab's list, or -1. */
    static int rowOf(Activity screen, int tab, String url) {
        AdapterView<ListAdapter> list = tabList(screen, tab);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.getTag() != null && url.equals(((AbstractBaseAdapter.ViewHolder) row.getTag()).getData())) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    static AdapterView<ListAdapter> tabList(Activity screen, int tab) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page == null ? null : (AdapterView<ListAdapter>) page.findViewById(R.id.apply_list);
    }

    /** Waits for the message card of the application page and returns its position. */
    static int waitForCard(final AdapterView<?> list, final String detail) {
        final int[] found = {-1};
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    if (item instanceof MessageInfo && detail.equals(((MessageInfo) item).getWebViewUrl())
                            && ((MessageInfo) item).getActions() != null) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private static boolean hasBroadcast(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    // ---- the server, as a page or another client calls it

    /** The leave form as the page posts it. */
    static String[] leaveForm(String reason) {
        return new String[]{"type", "leave", "leaveType", "事假", "startTime", "2030-01-07T09:00",
                "endTime", "2030-01-07T18:00", "reason", reason};
    }

    /** 张三 sends a leave application; the server answers its id. */
    static int submitLeave(String cookie, String reason) {
        JsonObject sent = post("/app/workflow/submit.htm", cookie, leaveForm(reason));
        assertEquals(sent.toString(), 0, sent.get("result").getAsInt());
        return sent.getAsJsonObject("data").get("id").getAsInt();
    }

    /** 张三's password, set as a user would: registering the number, or resetting it by SMS code. */
    static String employeePassword() {
        if (post("/app/login/checkPhone.htm", null, "phone", EMPLOYEE).get("data").getAsBoolean()) {
            post("/app/login/checkAndSendCode.htm", null, "phone", EMPLOYEE);
            post("/app/login/register.htm", null, "phone", EMPLOYEE, "code", server.lastCode(EMPLOYEE),
                    "name", "张三", "password", EMPLOYEE_PASSWORD);
        } else {
            post("/app/login/sendForgetCode.htm", null, "phone", EMPLOYEE);
            post("/app/login/setPassword.htm", null, "phone", EMPLOYEE, "password", EMPLOYEE_PASSWORD,
                    "code", server.lastCode(EMPLOYEE));
        }
        return EMPLOYEE_PASSWORD;
    }

    static JsonObject post(String path, String cookie, String... form) {
        return JsonParser.parseString(http(path, cookie, form)).getAsJsonObject();
    }
}

/*
 * Robolectric tests that drive the app's contacts screens while a second HTTP session of the same
 * demo admin sets up server data and reads it back. The step helpers chain: home logs in,
 * broadcasts MainSync and waits for AppContext.permission; openContacts taps the grid tile; synced
 * waits for the employee list; next picks the screen just started; returnResult hands a finished
 * screen's result back to its caller. The view helpers read rows by building them from each list's
 * adapter rather than from what is on screen. Server state is shared across tests, so assertions
 * on lists tolerate extra entries, and myDepartmentShowsOnceSynced restores what it changes in a
 * finally block.
 */
package com.jallerex.attendance.contacts;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.AppTest;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.activity.contacts.ContactsActivity;
import com.jallerex.attendance.activity.contacts.ContactsDepartmentActivity;
import com.jallerex.attendance.activity.contacts.DepartmentChooseActivity;
import com.jallerex.attendance.activity.contacts.EmployeeActivity;
import com.jallerex.attendance.activity.contacts.EmployeePropertyActivity;
import com.jallerex.attendance.bean.Department;
import com.jallerex.attendance.bean.Employee;
import com.jallerex.attendance.db.DepartmentDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts of the demo company: browsing them and a department, an employee's profile, editing
 * it, unbinding a phone, and choosing an employee for a caller.
 */
public class ContactsTest extends AppTest {

    /**
     * The same account backs both the UI login and the api sessions, so server edits made through
     * api show up in the app after a sync.
     */
    static final String DEMO = "13800000000";
    static final String PASSWORD = "123456";
    /** The profile rows, in EmployeeActivity's order. */
    static final int NAME = 0, PHONE = 1, SEX = 3, EMAIL = 4, POSITION = 5, DEPARTMENT = 6, WEIXIN = 10;

    /** J28: the sync fills the organisation entries and the list of all employees; the search filters it. */
    @Test
    public void browseContactsAfterSync() {
        // openContacts already waits for at least four employee rows, so the assertions below read
        // a filled list.
        ContactsActivity contacts = openContacts();
        assertEquals("通讯录", text(contacts, R.id.header_title));
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.right_image_btn).getVisibility());

        ListView organisation = (ListView) contacts.findViewById(R.id.company_organization_list);
        assertEquals("演示科技有限公司", text(row(organisation, 0), R.id.name));
        assertEquals("组织架构", text(row(organisation, 0), R.id.desc));

        ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
        // Only the first four rows are fixed; other tests add employees on the server, so the full
        // list can be longer.
        assertEquals(Arrays.asList("演示账号", "张三", "李四", "王五"), names(list).subList(0, 4));
        assertEquals("研发经理", text(row(list, 1), R.id.position));

        // type changes the search field and the same ListView is read again, so names sees the
        // adapter's filtered rows.
        type(contacts, R.id.search_text, "李");
        assertEquals(Arrays.asList("李四"), names(list));
        // A phone prefix is matched too; with 1380000000 the seeded employees all match (one of
        // them has 13800000002, as viewEmployee shows).
        type(contacts, R.id.search_text, "1380000000");
        assertEquals(Arrays.asList("演示账号", "张三", "李四", "王五"), names(list));
        type(contacts, R.id.search_text, "");
        // At least four rather than exactly four, since employees added by other tests come back
        // once the filter is cleared.
        assertTrue(names(list).size() >= 4);
    }

    /** J28: 我的部门 names the department the home sync gave, once the contacts sync brings it too. */
    @Test
    public void myDepartmentShowsOnceSynced() {
        // home runs first so the UI login happens before the HTTP session is opened.
        MainActivity main = home();
        String session = session(DEMO, PASSWORD);
        // Creates a department under pid 1 and reads its new id from the data object of the
        // envelope.
        String did = api(session, "/app/contacts/addDep.htm", "pid", "1", "name", "新部门").getAsJsonObject("data").get("did").getAsString();
        String eid = findEmployee(session, "演示账号").get("eid").getAsString();
        // Moving the demo account into the new department is what should make it appear as the
        // second organisation entry.
        api(session, "/app/contacts/editEmployee.htm", "emp.eid", eid, "emp.depId", did);
        // The finally block moves the account back to depId 1 and deletes the department, so later
        // tests see the seeded organisation even if an assertion fails.
        try {
            // A second MainSync picks up the server change; settle lets its work run before the
            // contacts screen is opened.
            main.sendBroadcast(new Intent("com.jallerex.attendance.MainSync"));
            settle();
            final ListView organisation = (ListView) openContacts(main).findViewById(R.id.company_organization_list);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Two entries: the company entry plus the department of the logged-in
                    // employee.
                    return organisation.getCount() == 2;
                }
            });
            assertEquals("新部门", text(row(organisation, 1), R.id.name));
        } finally {
            api(session, "/app/contacts/editEmployee.htm", "emp.eid", eid, "emp.depId", "1");
            api(session, "/app/contacts/deleteDep.htm", "did", did);
        }
    }

    /** J29: from the organisation entry into a department: breadcrumbs, its sub-departments, its employees. */
    @Test
    public void browseDepartment() {
        ContactsActivity contacts = openContacts();
        // Row 0 is the company's organisation entry, which starts ContactsDepartmentActivity.
        clickRow((ListView) contacts.findViewById(R.id.company_organization_list), 0);
        ContactsDepartmentActivity department = next(ContactsDepartmentActivity.class);
        ListView departments = (ListView) department.findViewById(R.id.department_list);
        ListView employees = (ListView) department.findViewById(R.id.contacts_list);
        // idle runs queued main-looper work so the department lists and breadcrumbs are filled
        // before they are read.
        idle();
        assertEquals(Arrays.asList("演示科技有限公司"), crumbs(department));
        List<String> children = texts(departments, R.id.department_name);
        // Only the first two sub-departments are fixed, so extra departments on the server don't
        // break the check.
        assertEquals(Arrays.asList("研发部", "市场部"), children.subList(0, 2));
        assertEquals("演示账号", names(employees).get(0));
        // An employee of a sub-department is absent at company level; only direct members are
        // listed.
        assertFalse(names(employees).contains("张三"));

        // Tapping a sub-department refreshes this same screen: the same activity and list
        // references are read afterwards, and the crumbs grow by one.
        clickRow(departments, 0);
        idle();
        assertEquals(Arrays.asList("演示科技有限公司", "研发部"), crumbs(department));
        assertEquals(Arrays.asList("张三", "李四"), names(employees));
        assertEquals(View.VISIBLE, department.findViewById(R.id.right_image_btn).getVisibility());

        // The link back to the company.
        ((ViewGroup) department.findViewById(R.id.bread_crumbs)).getChildAt(0).performClick();
        // Clicking crumb child 0 returns the screen to the company level.
        idle();
        assertEquals(Arrays.asList("演示科技有限公司"), crumbs(department));
        assertEquals("演示账号", names(employees).get(0));
    }

    /**
     * J30: the profile takes name, phone and position from the synced contacts and the other rows
     * from employeeDetail (filled in on the server by another admin session); tapping the phone
     * offers a call.
     */
    @Test
    public void viewEmployee() throws Exception {
        // The HTTP session sets fields the contacts sync doesn't carry, so the profile can only
        // show them by asking employeeDetail.
        String session = session(DEMO, PASSWORD);
        int eid = findEmployee(session, "李四").get("eid").getAsInt();
        // Each editEmployee call sends one field next to emp.eid.
        api(session, "/app/contacts/editEmployee.htm", "emp.eid", String.valueOf(eid), "emp.email", "lisi@example.com");
        api(session, "/app/contacts/editEmployee.htm", "emp.eid", String.valueOf(eid), "emp.weixin", "lisi_wx");
        api(session, "/app/contacts/editEmployee.htm", "emp.eid", String.valueOf(eid), "emp.sex", "female");

        final EmployeeActivity employee = openEmployee(openContacts(), "李四");
        // The contacts row passes the employee's server id in the eid extra.
        assertEquals(eid, employee.getIntent().getIntExtra("eid", 0));
        final ListView rows = (ListView) employee.findViewById(R.id.employee_property_list);
        // The email row fills only after employeeDetail answers, so the remaining assertions wait
        // on it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "lisi@example.com".equals(value(rows, EMAIL));
            }
        });
        assertEquals("李四", text(employee, R.id.name_text));
        assertEquals("工程师", text(employee, R.id.position_text));
        assertEquals("姓名", text(row(rows, NAME), R.id.property_name));
        assertEquals("李四", value(rows, NAME));
        assertEquals("13800000002", value(rows, PHONE));
        // The server value female is shown as 女.
        assertEquals("女", value(rows, SEX));
        assertEquals("工程师", value(rows, POSITION));
        assertEquals("研发部", value(rows, DEPARTMENT));
        assertEquals("lisi_wx", value(rows, WEIXIN));
        assertEquals("编辑", text(employee, R.id.right_text_btn));

        // A phone app that places calls.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.CallActivity");
        // ACTION_CALL with a tel: URI and the default category; the shadow package manager gets a
        // matching activity so the call intent has somewhere to resolve.
        IntentFilter calls = new IntentFilter(Intent.ACTION_CALL);
        calls.addCategory(Intent.CATEGORY_DEFAULT);
        calls.addDataScheme("tel");
        shadowOf(employee.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(employee.getPackageManager()).addIntentFilterForActivity(dialer, calls);
        clickRow(rows, PHONE);
        AlertDialog dialog = latestDialog();
        assertEquals("确定拨打电话：13800000002吗？", message(dialog));
        // The positive button confirms the call prompt.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The started intent is read from the shadow, since no real dialer runs.
        Intent started = shadowOf(employee).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:13800000002", started.getDataString());
    }

    /**
     * J31: in edit mode a text field goes through EmployeePropertyActivity, sex through its dialog
     * and the department through DepartmentChooseActivity; each lands on the server.
     */
    @Test
    public void editEmployee() {
        final EmployeeActivity employee = openEmployee(openContacts(), "王五");
        // Kept for the server checks below.
        final int eid = employee.getIntent().getIntExtra("eid", 0);
        final ListView edit = (ListView) employee.findViewById(R.id.edit_employee_property_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any of the three sex values means the detail load has finished, so entering edit
                // mode won't race it.
                return "未设置".equals(value(edit, SEX)) || "男".equals(value(edit, SEX)) || "女".equals(value(edit, SEX));
            }
        });
        // The right button toggles 编辑 to 完成 and shows the edit list.
        click(employee, R.id.right_text_btn);
        assertEquals("完成", text(employee, R.id.right_text_btn));
        assertEquals(View.VISIBLE, edit.getVisibility());

        // A text field.
        clickRow(edit, EMAIL);
        EmployeePropertyActivity property = next(EmployeePropertyActivity.class);
        assertEquals("邮箱", text(property, R.id.header_title));
        // The value is typed with surrounding spaces; the row and the server both expect it
        // trimmed.
        type(property, R.id.text_input, " wangwu@example.com ");
        click(property, R.id.right_text_btn);
        returnResult(employee, property);
        assertEquals("wangwu@example.com", value(edit, EMAIL));
        String session = session(DEMO, PASSWORD);
        // The server holds the edit once the property screen has returned its result.
        assertEquals("wangwu@example.com", detail(session, eid).get("email").getAsString());

        // Sex, from its dialog.
        clickRow(edit, SEX);
        AlertDialog dialog = latestDialog();
        // Item 0 of the sex dialog is 男, stored on the server as male.
        dialog.getListView().performItemClick(row(dialog.getListView(), 0), 0, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "男".equals(value(edit, SEX));
            }
        });
        assertEquals("male", detail(session, eid).get("sex").getAsString());

        // The department, chosen on the department screen, and back again.
        int market = did("市场部");
        int rd = did("研发部");
        // Choosing 研发部 and then 市场部 ends with the employee in 市场部, and each step is checked on the
        // server.
        chooseDepartment(employee, edit, "研发部");
        assertEquals(rd, detail(session, eid).get("depId").getAsInt());
        chooseDepartment(employee, edit, "市场部");
        assertEquals(market, detail(session, eid).get("depId").getAsInt());
    }

    /** J31 through J26: a profile that a push opened edits its text fields for that employee. */
    @Test
    public void editEmployeeOpenedFromPush() {
        // home makes sure the app is logged in and synced before a push opens a screen.
        home();
        String session = session(DEMO, PASSWORD);
        int eid = findEmployee(session, "张三").get("eid").getAsInt();
        // optType is itself a JSON string inside the extra, hence the double escaping; with eid 5
        // its value reads {"subType":"EMPLOYEE_DETAIL","data":{"eid":5}}.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"action\":\"activity\",\"optType\":\"{\\\"subType\\\":\\\"EMPLOYEE_DETAIL\\\",\\\"data\\\":{\\\"eid\\\":" + eid + "}}\"}");
        // Sent to the application so the push receiver handles it as if a notification were
        // tapped.
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        EmployeeActivity employee = next(EmployeeActivity.class);
        assertEquals("张三", text(employee, R.id.name_text));
        click(employee, R.id.right_text_btn);
        ListView edit = (ListView) employee.findViewById(R.id.edit_employee_property_list);
        editText(employee, edit, EMAIL, "zhangsan@example.com");
        editText(employee, edit, WEIXIN, "zhangsan_wx");
        assertEquals("zhangsan@example.com", detail(session, eid).get("email").getAsString());
        assertEquals("zhangsan_wx", detail(session, eid).get("weixin").getAsString());

        // A profile pushed for an employee added since the last sync shows what the server sends.
        ShadowToast.reset();
        // A fresh phone from OrganisationTest.newPhone avoids clashing with existing employees;
        // depId 1 places the employee in the company.
        eid = api(session, "/app/contacts/addEmployee.htm", "phone", OrganisationTest.newPhone(), "name", "新员工", "depId", "1")
                .getAsJsonObject("data").get("eid").getAsInt();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"action\":\"activity\",\"optType\":\"{\\\"subType\\\":"
                        + "\\\"EMPLOYEE_DETAIL\\\",\\\"data\\\":{\\\"eid\\\":" + eid + "}}\"}"));
        employee = next(EmployeeActivity.class);
        // settle gives the screen time to fetch the employee from the server, since the local
        // contacts don't know it yet.
        settle();
        // The label with nothing after it: the new employee has no bound client.
        assertEquals("已绑定：", text(employee, R.id.client_info));
        // No toast is expected, so the screen loaded without reporting an error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** J32: the unbind button and its dialog free the employee's phone client on the server. */
    @Test
    public void unbindClient() {
        final EmployeeActivity employee = openEmployee(openContacts(), "演示账号");
        final View client = employee.findViewById(R.id.client_container);
        // The client container shows only once the detail with client info has arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return client.getVisibility() == View.VISIBLE;
            }
        });
        // The demo login bound the test device, so the client info is this run's Build.BRAND and
        // Build.MODEL.
        assertEquals("已绑定：" + Build.BRAND + " " + Build.MODEL, text(employee, R.id.client_info));
        click(employee, R.id.client_unbind_btn);
        AlertDialog dialog = latestDialog();
        assertEquals("确定要解除绑定吗？", message(dialog));
        // Confirming the dialog sends the unbind; the container is hidden once it succeeds.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return client.getVisibility() == View.GONE;
            }
        });
        int eid = employee.getIntent().getIntExtra("eid", 0);
        // After the unbind the server reports an empty clientInfo.
        assertEquals("", detail(session(DEMO, PASSWORD), eid).get("clientInfo").getAsString());
    }

    /**
     * J37: a caller opens the contacts with mode=1; tapping an employee returns the caller's own
     * intent with the employee, straight from the list or through a department screen.
     */
    @Test
    public void chooseEmployeeForCaller() {
        // The chooser is built directly, skipping home, so the login is done here.
        login(DEMO, PASSWORD);
        ContactsActivity chooser = openChooser();
        assertEquals("选择员工", text(chooser, R.id.header_title));
        ListView list = (ListView) chooser.findViewById(R.id.contacts_list);
        // indexOf gives -1 for a missing name, which clickRow's assertion rejects.
        clickRow(list, names(list).indexOf("李四"));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals("李四", ((Employee) result.getSerializableExtra("result")).getName());
        // The caller's callBackKey comes back unchanged in the result intent.
        assertEquals("cb-7", result.getStringExtra("callBackKey"));

        chooser = openChooser();
        clickRow((ListView) chooser.findViewById(R.id.company_organization_list), 0);
        ContactsDepartmentActivity department = next(ContactsDepartmentActivity.class);
        // The department screen inherits mode 1 from the chooser.
        assertEquals(1, department.getIntent().getIntExtra("mode", 0));
        clickRow((ListView) department.findViewById(R.id.department_list), 0);
        idle();
        ListView employees = (ListView) department.findViewById(R.id.contacts_list);
        clickRow(employees, names(employees).indexOf("张三"));
        assertTrue(department.isFinishing());
        // The department screen's result is fed into the chooser, which then finishes with the
        // employee and the same key.
        returnResult(chooser, department);
        assertTrue(chooser.isFinishing());
        result = shadowOf(chooser).getResultIntent();
        assertEquals("张三", ((Employee) result.getSerializableExtra("result")).getName());
        assertEquals("cb-7", result.getStringExtra("callBackKey"));
    }

    // ---- steps

    /** Logs the demo admin in, lets the home screen sync, and opens 通讯录 from its grid. */
    static ContactsActivity openContacts() {
        return openContacts(home());
    }

    /** The demo admin's home screen, synced. */
    static MainActivity home() {
        MainActivity main = login(DEMO, PASSWORD);
        // Sent to the application; AppContext.permission turning non-null marks the sync as done.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jallerex.attendance.MainSync"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.permission != null;
            }
        });
        return main;
    }

    /**
     * Scans every grid tile and taps each one named 通讯录, then takes the screen it started and
     * waits for the contacts sync.
     */
    static ContactsActivity openContacts(MainActivity main) {
        GridView grid = (GridView) main.findViewById(R.id.app_grid_view);
        for (int i = 0; i < grid.getCount(); i++) {
            if ("通讯录".equals(text(row(grid, i), R.id.name))) {
                clickRow(grid, i);
            }
        }
        return synced(next(ContactsActivity.class));
    }

    /** A caller's chooser: ContactsActivity with mode 1 and the caller's own key. */
    private static ContactsActivity openChooser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class);
        intent.putExtra("mode", 1);
        intent.putExtra("callBackKey", "cb-7");
        // create builds the activity from the intent, so mode and callBackKey arrive as extras.
        return synced(create(Robolectric.buildActivity(ContactsActivity.class, intent)));
    }

    /** Waits for the contacts sync to fill the list. */
    private static ContactsActivity synced(final ContactsActivity contacts) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
                // The adapter is null until the sync delivers, and four is the number of seeded
                // employees.
                return list.getAdapter() != null && list.getCount() >= 4;
            }
        });
        return contacts;
    }

    private static EmployeeActivity openEmployee(ContactsActivity contacts, String name) {
        ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
        // indexOf gives -1 for an unknown name, and clickRow then fails its assertion.
        clickRow(list, names(list).indexOf(name));
        return next(EmployeeActivity.class);
    }

    /** Taps a text row, enters the value on EmployeePropertyActivity and confirms it. */
    private static void editText(EmployeeActivity employee, ListView edit, int position, String value) {
        clickRow(edit, position);
        EmployeePropertyActivity property = next(EmployeePropertyActivity.class);
        type(property, R.id.text_input, value);
        click(property, R.id.right_text_btn);
        returnResult(employee, property);
        // The edit row must show the new value once the result is back.
        assertEquals(value, value(edit, position));
    }

    /** Taps the department row, picks the department on the chooser and waits for the row to show it. */
    private static void chooseDepartment(EmployeeActivity employee, final ListView edit, final String name) {
        clickRow(edit, DEPARTMENT);
        DepartmentChooseActivity chooser = next(DepartmentChooseActivity.class);
        // The chooser is asked to return the department under the depId key.
        assertEquals("depId", chooser.getIntent().getStringExtra("key"));
        ListView departments = (ListView) chooser.findViewById(R.id.department_list);
        // The department is found by its displayed name, so the test doesn't depend on list order.
        clickRow(departments, texts(departments, R.id.department_name).indexOf(name));
        returnResult(employee, chooser);
        // The department row updates only after the change is saved, so the helper waits for it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.equals(value(edit, DEPARTMENT));
            }
        });
    }

    /** Waits for the started screen to finish and hands its result to the screen that started it. */
    static void returnResult(Activity caller, final Activity started) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return started.isFinishing();
            }
        });
        // A cancelled screen fails here rather than being passed on as a result.
        assertEquals(Activity.RESULT_OK, shadowOf(started).getResultCode());
        // started.getIntent() serves as the request intent, so the caller's onActivityResult
        // receives the result code and data.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        // idle runs whatever the caller queues in response.
        idle();
    }

    /** Picks an item of the popup menu on screen, as a tap on its row would. */
    static void chooseMenuItem(String title) {
        // idle first so a popup posted to the main looper is attached before the windows are
        // scanned.
        idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Each root window is searched, and in each only its first ListView, in depth-first order,
        // is checked.
        for (String name : windows.getViewRootNames()) {
            ListView list = listIn(windows.getRootView(name));
            if (list != null) {
                for (int i = 0; i < list.getCount(); i++) {
                    // The item's String.valueOf must equal the title exactly.
                    if (title.equals(String.valueOf(list.getItemAtPosition(i)))) {
                        clickRow(list, i);
                        idle();
                        return;
                    }
                }
            }
        }
        // Reached only when no list item in any window matches.
        fail("no menu item " + title);
    }

    /**
     * Depth-first search of the view tree; returns the first ListView found, or null when none is
     * a ListView.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    // ---- views

    static void idle() {
        // Runs all tasks queued on the main looper, so posted UI work completes before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        // Fails when no dialog has been shown or the latest one was dismissed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The row at position as the list's adapter makes it. */
    static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a fresh row, so texts come from the adapter's
        // data rather than from an on-screen view.
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(AdapterView<?> list, int position) {
        assertTrue(position >= 0);
        // The row is built through row and passed with the adapter's item id, as a tap would.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Collects one text view's text from every row, in list order.
     */
    static List<String> texts(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    static List<String> names(AdapterView<?> list) {
        // Reads the R.id.name view of each row.
        return texts(list, R.id.name);
    }

    private static String value(ListView rows, int position) {
        // Reads the value column of a profile row.
        return text(row(rows, position), R.id.property_value);
    }

    /** The texts of the breadcrumb trail, arrows left out. */
    static List<String> crumbs(Activity activity) {
        // Children that are not TextViews, such as the arrows, are skipped.
        ViewGroup crumbs = (ViewGroup) activity.findViewById(R.id.bread_crumbs);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < crumbs.getChildCount(); i++) {
            if (crumbs.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) crumbs.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    /** The id of the demo company's department of that name, as the synced contacts hold it. */
    static int did(String name) {
        // Reads the local synced store, not the server; throws AssertionError if the name is
        // absent.
        for (Department department : DepartmentDao.getInstance().listAll()) {
            if (name.equals(department.getName())) {
                return department.getDid();
            }
        }
        throw new AssertionError("no department " + name);
    }

    // ---- the server, asked over HTTP as another session of the demo admin

    /** The data of a JSON endpoint; fails unless the server accepts the call. */
    static JsonObject api(String cookie, String path, String... form) {
        // http sends the form fields as name-value pairs with the session cookie; the reply is
        // parsed as a JSON object.
        JsonObject envelope = JsonParser.parseString(http(path, cookie, form)).getAsJsonObject();
        // result 0 means accepted; on failure the whole envelope is the assertion message. The
        // envelope is returned, so callers take data themselves.
        assertEquals(envelope.toString(), 0, envelope.get("result").getAsInt());
        return envelope;
    }

    static JsonObject detail(String cookie, int eid) {
        // The data object holds the stored fields, such as email, sex, depId and clientInfo.
        return api(cookie, "/app/contacts/employeeDetail.htm", "eid", String.valueOf(eid)).getAsJsonObject("data");
    }

    /** The server's contacts: every department and every employee of the company. */
    static JsonObject contacts(String cookie) {
        // lastUpdate 0 asks for the full contacts, not only changes.
        return api(cookie, "/app/contacts/contacts.htm", "lastUpdate", "0").getAsJsonObject("data");
    }

    static JsonObject findEmployee(String cookie, String name) {
        // Returns the first employee whose name matches exactly, or null when none does.
        for (JsonElement e : contacts(cookie).getAsJsonArray("employeeList")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}

/*
 * Drives the admin's contacts screens under Robolectric and checks each outcome both on screen and
 * on the demo company's server. Each test reaches its screen through the header menu (fromMenu) or
 * an explicit intent, acts on the views, then reads the server back through a fresh session's
 * contacts JSON (findEmployee, serverDepartment). Random numbers from newPhone, and names built
 * from their last four digits, keep each run's employees and departments apart, because the server
 * refuses a phone it already holds. PhoneContacts serves as the system contacts provider once
 * importFromPhoneContacts registers it; addPhoneContact writes into it and the importer's queries
 * read those rows back.
 */
package com.jallerex.attendance.contacts;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.AppTest;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.activity.contacts.AddEmployeeActivity;
import com.jallerex.attendance.activity.contacts.ContactsActivity;
import com.jallerex.attendance.activity.contacts.ContactsImportActivity;
import com.jallerex.attendance.activity.contacts.DepartmentChooseActivity;
import com.jallerex.attendance.activity.contacts.EditDepartmentActivity;
import com.jallerex.attendance.bean.Department;
import com.jallerex.attendance.db.DepartmentDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.jallerex.attendance.contacts.ContactsTest.DEMO;
import static com.jallerex.attendance.contacts.ContactsTest.PASSWORD;
import static com.jallerex.attendance.contacts.ContactsTest.chooseMenuItem;
import static com.jallerex.attendance.contacts.ContactsTest.clickRow;
import static com.jallerex.attendance.contacts.ContactsTest.contacts;
import static com.jallerex.attendance.contacts.ContactsTest.crumbs;
import static com.jallerex.attendance.contacts.ContactsTest.did;
import static com.jallerex.attendance.contacts.ContactsTest.findEmployee;
import static com.jallerex.attendance.contacts.ContactsTest.home;
import static com.jallerex.attendance.contacts.ContactsTest.idle;
import static com.jallerex.attendance.contacts.ContactsTest.latestDialog;
import static com.jallerex.attendance.contacts.ContactsTest.message;
import static com.jallerex.attendance.contacts.ContactsTest.names;
import static com.jallerex.attendance.contacts.ContactsTest.openContacts;
import static com.jallerex.attendance.contacts.ContactsTest.returnResult;
import static com.jallerex.attendance.contacts.ContactsTest.row;
import static com.jallerex.attendance.contacts.ContactsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The admin's side of the contacts: adding an employee by hand or from the phone's contacts,
 * editing the departments, and choosing a department for a caller.
 */
public class OrganisationTest extends AppTest {

    /**
     * Shared by newPhone; a random number makes a clash with an earlier run's employee unlikely.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * J33: the form from the menu refuses an empty name with its hint, takes a department from the
     * chooser and adds the employee; the same phone again is refused by the server.
     */
    @Test
    public void addEmployee() {
        MainActivity main = home();
        // The more-menu item opens the add form from the contacts screen that openContacts returns
        // for the home screen.
        AddEmployeeActivity add = fromMenu(openContacts(main), "添加员工", AddEmployeeActivity.class);
        assertEquals("添加员工", text(add, R.id.header_title));
        assertEquals("演示科技有限公司", text(add, R.id.choose_department));
        String phone = newPhone();
        // The phone has eleven digits, so substring(7) is its last four: 13900004213 gives 赵六4213,
        // the name findEmployee looks for later.
        final String name = "赵六" + phone.substring(7);
        type(add, R.id.phone, phone);
        // At this point only the phone is filled in, so submitting must stop at the name hint.
        click(add, R.id.right_text_btn);
        waitForToast("请输入姓名");

        type(add, R.id.name, name);
        click(add, R.id.choose_department);
        DepartmentChooseActivity chooser = next(DepartmentChooseActivity.class);
        ListView departments = (ListView) chooser.findViewById(R.id.department_list);
        // It opens on the parent of the form's department, the top level; the arrow opens the company.
        idle();
        assertEquals(Arrays.asList("组织架构"), crumbs(chooser));
        assertEquals(Arrays.asList("演示科技有限公司"), texts(departments, R.id.department_name));
        // Tapping the row's arrow, not the row itself, descends into the company, which adds its
        // crumb instead of choosing it.
        row(departments, 0).findViewById(R.id.child_department).performClick();
        idle();
        assertEquals(Arrays.asList("组织架构", "演示科技有限公司"), crumbs(chooser));
        clickRow(departments, texts(departments, R.id.department_name).indexOf("市场部"));
        // Hands the chooser's result intent back to the waiting form, as the system would on
        // finish.
        returnResult(add, chooser);
        assertEquals("市场部", text(add, R.id.choose_department));
        click(add, R.id.right_text_btn);
        waitForToast("添加员工成功");
        // A separate login reads the server's contact list, so the check does not depend on the
        // app's own cache.
        JsonObject added = findEmployee(session(DEMO, PASSWORD), name);
        assertEquals(phone, added.get("phone").getAsString());
        // The department id is looked up by name rather than written as a number.
        assertEquals(did("市场部"), added.get("depId").getAsInt());

        // The form still holds the same phone and name, so this second submit repeats the
        // addition.
        click(add, R.id.right_text_btn);
        waitForToast("该手机号已在公司中");

        // 通讯录 opened again syncs what changed since its last sync: the new employee, and the
        // departments are all still there.
        assertTrue(AppContext.getInstance().getLongApplicationSetting("LAST_FATCH_CONTRACT_" + AppContext.getCid(), 0L) > 0L);
        final ContactsActivity contacts = openContacts(main);
        // The sync runs asynchronously, so the list is polled until the new name appears.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names((ListView) contacts.findViewById(R.id.contacts_list)).contains(name);
            }
        });
        List<String> stored = new ArrayList<>();
        // The local department table must still hold the three departments after the incremental
        // sync.
        for (Department department : DepartmentDao.getInstance().listAll()) {
            stored.add(department.getName());
        }
        assertTrue(stored.containsAll(Arrays.asList("演示科技有限公司", "研发部", "市场部")));
    }

    /**
     * J34: the phone's contacts are listed one row a number, spaces removed; a number already in
     * the company shows 已添加; the search narrows the list and 添加 fills the add form.
     */
    @Test
    public void importFromPhoneContacts() {
        // Contacts that can't be read leave the list empty, and the search still runs.
        ContactsActivity contacts = openContacts();
        // No provider is registered yet, so the phone's contacts cannot be read.
        ContactsImportActivity unreadable = fromMenu(contacts, "通讯录导入", ContactsImportActivity.class);
        // Waits for the adapter; the empty read must still install one for this call to return.
        ListView none = loadedList(unreadable);
        type(unreadable, R.id.search_text, "李");
        assertEquals(0, none.getCount());
        // Finished so that the second import screen is a new activity that reads the contacts
        // again after the provider exists.
        unreadable.finish();

        // Registers PhoneContacts under the contacts authority; every later resolver call in this
        // test reaches it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        String phone = newPhone();
        String name = "钱七" + phone.substring(7);
        // Spaced as 139 0000 4213, so the list must strip the spaces to show the plain number.
        addPhoneContact(name, phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7));
        // This number is already in the company, so its row must show the added label instead of
        // the button.
        addPhoneContact("李四", "138 0000 0002");

        final ContactsImportActivity importer = fromMenu(contacts, "通讯录导入", ContactsImportActivity.class);
        assertEquals("通讯录导入", text(importer, R.id.header_title));
        final ListView list = loadedList(importer);
        // The order follows insertion, because PhoneContacts returns its rows in the order they
        // were written.
        assertEquals(Arrays.asList(name, "李四"), texts(list, R.id.contract_name));
        assertEquals(Arrays.asList(phone, "13800000002"), texts(list, R.id.contract_phone));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.add_btn).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.add_btn).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.add_text).getVisibility());

        type(importer, R.id.search_text, "李");
        assertEquals(Arrays.asList("李四"), texts(list, R.id.contract_name));
        // The last eight digits, for example 00004213, should match only the new contact's number.
        type(importer, R.id.search_text, phone.substring(3));
        assertEquals(Arrays.asList(name), texts(list, R.id.contract_name));

        // After filtering, row 0 is the new contact; its button prefills the add form.
        row(list, 0).findViewById(R.id.add_btn).performClick();
        AddEmployeeActivity add = next(AddEmployeeActivity.class);
        assertEquals(name, text(add, R.id.name));
        assertEquals(phone, text(add, R.id.phone));
        assertEquals("演示科技有限公司", text(add, R.id.choose_department));
        click(add, R.id.right_text_btn);
        waitForToast("添加员工成功");
        JsonObject added = findEmployee(session(DEMO, PASSWORD), name);
        assertEquals(phone, added.get("phone").getAsString());
        // A department left unchosen resolves to the company's id 1, the same id editDepartments
        // expects as a new department's parent.
        assertEquals(1, added.get("depId").getAsInt());
    }

    /**
     * J36: a sub-department is added when its new name field loses focus, renamed the same way and
     * deleted through the dialog; a department that still has employees is refused.
     */
    @Test
    public void editDepartments() {
        final EditDepartmentActivity edit = fromMenu(openContacts(), "编辑部门", EditDepartmentActivity.class);
        assertEquals("编辑部门", text(edit, R.id.header_title));
        final ListView list = (ListView) edit.findViewById(R.id.department_list);
        // Only the first two rows are fixed; later rows may be departments left by earlier runs.
        assertEquals(Arrays.asList("研发部", "市场部"), texts(list, R.id.department_name).subList(0, 2));
        // The count before adding is the position of the row that add_department appends, and the
        // count to return to after the delete.
        final int rows = list.getCount();

        click(edit, R.id.add_department);
        final String name = "测试部" + newPhone().substring(7);
        // The name is saved when the field loses focus, which enterName causes.
        enterName(list, rows, name);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The Department behind the row gets its did only once the server has answered the
                // save.
                return department(list, rows).getDid() != null;
            }
        });
        int did = department(list, rows).getDid();
        String session = session(DEMO, PASSWORD);
        JsonObject added = serverDepartment(session, did);
        assertEquals(name, added.get("name").getAsString());
        // The new department sits directly under the company, id 1.
        assertEquals(1, added.get("parentDepId").getAsInt());

        final String renamed = name + "组";
        // Same row, same focus-loss path: an existing did makes this a rename on the server.
        enterName(list, rows, renamed);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return renamed.equals(department(list, rows).getName());
            }
        });
        assertEquals(renamed, serverDepartment(session, did).get("name").getAsString());

        // Tapping a department row opens the delete confirmation.
        clickRow(list, rows);
        AlertDialog dialog = latestDialog();
        // The title is read from the appcompat alert title view.
        assertEquals("确认删除" + renamed + "吗？", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("该操作只删除部门，其部门里的员工会移到公司目录下", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row disappears only after the server confirms, so the count is polled.
                return list.getCount() == rows;
            }
        });
        // A missing entry in departmentList shows the server deleted it.
        assertNull(serverDepartment(session, did));

        // 研发部 still has 张三 and 李四.
        clickRow(list, texts(list, R.id.department_name).indexOf("研发部"));
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("部门下还有员工，不能删除");
        assertEquals(rows, list.getCount());
        assertNotNull(serverDepartment(session, did("研发部")));
    }

    /**
     * J38: a caller opens the chooser with a did; it opens on that department's parent under the
     * 组织架构 crumb, and a tap returns the caller's intent with the department.
     */
    @Test
    public void chooseDepartmentForCaller() {
        // The chooser is built directly, so login and a MainSync broadcast come first; the wait
        // ends once the sync has set AppContext.permission.
        login(DEMO, PASSWORD);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jallerex.attendance.MainSync"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.permission != null;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentChooseActivity.class);
        // "did" names the department whose parent the chooser opens on; "key" is handed back
        // unchanged in the result.
        intent.putExtra("did", did("研发部"));
        intent.putExtra("key", "depId");
        DepartmentChooseActivity chooser = create(Robolectric.buildActivity(DepartmentChooseActivity.class, intent));
        idle();
        assertEquals("选择部门", text(chooser, R.id.header_title));
        // The parent of 研发部 is the company, so the crumbs end at the company.
        assertEquals(Arrays.asList("组织架构", "演示科技有限公司"), crumbs(chooser));
        ListView departments = (ListView) chooser.findViewById(R.id.department_list);
        List<String> names = texts(departments, R.id.department_name);
        assertEquals(Arrays.asList("研发部", "市场部"), names.subList(0, 2));

        // A row tap, not its arrow, chooses the department and finishes the chooser at once.
        clickRow(departments, names.indexOf("市场部"));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        // The chosen department comes back as a Serializable under "result".
        Department chosen = (Department) result.getSerializableExtra("result");
        assertEquals("市场部", chosen.getName());
        assertEquals(did("市场部"), (int) chosen.getDid());
        assertEquals("depId", result.getStringExtra("key"));
    }

    // ---- steps

    /** Opens the header's "more" menu and picks an item; returns the screen it starts. */
    private static <T extends Activity> T fromMenu(ContactsActivity contacts, String item, Class<T> screen) {
        // The header's right image button opens the menu that chooseMenuItem picks from.
        click(contacts, R.id.right_image_btn);
        chooseMenuItem(item);
        // next returns the activity the menu item started, cast to the expected screen type.
        return next(screen);
    }

    /** The importer's list, once the phone's contacts are read. */
    private static ListView loadedList(ContactsImportActivity importer) {
        final ListView list = (ListView) importer.findViewById(R.id.mobile_contacts_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is set once the read is done, even when it yields no rows.
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    /** Touches a row's name field, types the name, then touches the row beside the field. */
    private static void enterName(ListView list, int position, String name) {
        idle();
        // getChildAt counts only visible children: position 5 with the first visible at 2 is child
        // 3.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        EditText field = (EditText) row.findViewById(R.id.department_name);
        // A touch at (1, 1) lands inside the field, like a finger tap.
        touch(field, 1, 1);
        assertTrue(field.requestFocus());
        field.setText(name);
        // Touching the row outside the field takes focus from it, which triggers the save under
        // test.
        touch(row, 1, 1);
        // If the field kept focus, no save would run and the waits that follow would time out.
        assertTrue(!field.hasFocus());
    }

    private static void touch(View view, float x, float y) {
        // Both events share the down time; the up follows 50 ms later, which reads as a tap.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        // Events from obtain go back to the pool once dispatched.
        down.recycle();
        up.recycle();
    }

    private static Department department(ListView list, int position) {
        // The adapter's item is the row's Department, which carries the did and name as the app
        // holds them.
        return (Department) list.getAdapter().getItem(position);
    }

    private static JsonObject serverDepartment(String session, int did) {
        // Linear scan of the server's department list; returns null when no entry has the did,
        // which the delete checks rely on.
        for (JsonElement d : contacts(session).getAsJsonArray("departmentList")) {
            if (d.getAsJsonObject().get("did").getAsInt() == did) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** A mobile number no account holds yet. */
    static String newPhone() {
        // %08d zero-pads, so nextInt 4213 gives 13900004213, always eleven digits.
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Adds a contact with one phone number the way an app writes it: a raw contact, then its data rows. */
    private static void addPhoneContact(String name, String number) {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The raw contact carries no values; its id is parsed from the returned uri and links the
        // data rows.
        long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues nameRow = new ContentValues();
        nameRow.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        nameRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        nameRow.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        // The name row comes first and the phone row second, both keyed by the same raw contact
        // id.
        resolver.insert(ContactsContract.Data.CONTENT_URI, nameRow);
        ContentValues phoneRow = new ContentValues();
        phoneRow.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        phoneRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phoneRow.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        phoneRow.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, phoneRow);
    }

    /**
     * The phone's contacts provider, reduced to what an app writes and ImportActivity reads: raw
     * contacts (one contact each) with their name and phone data rows, read back as contacts and
     * as phone numbers.
     */
    public static class PhoneContacts extends ContentProvider {

        /**
         * Data rows in insertion order, plus a counter that hands out raw contact ids.
         */
        private final List<ContentValues> data = new ArrayList<>();
        private long rawContacts;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
                // Pre-increment makes the first raw contact id 1; the query reports this id as the
                // contact id, one contact per raw contact.
                return ContentUris.withAppendedId(uri, ++rawContacts);
            }
            if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
                data.add(values);
                // A data row's id is its one-based place in the list.
                return ContentUris.withAppendedId(uri, data.size());
            }
            // Any other uri fails loudly, so an unexpected write shows up in the test.
            throw new UnsupportedOperationException(uri.toString());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor;
            String mimeType;
            // Contacts are served from the name rows, the phone list from the phone rows.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                mimeType = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER});
                mimeType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            } else {
                throw new UnsupportedOperationException(uri.toString());
            }
            // Projection, selection, arguments and sort order are ignored: every row of the chosen
            // kind is returned in insertion order.
            for (ContentValues row : data) {
                if (mimeType.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                    // Data1 holds the display name of a name row and the number of a phone row.
                    cursor.addRow(new Object[]{row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID), row.getAsString(ContactsContract.Data.DATA1)});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Nothing is stored for deletes or updates; zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

/*
 * Exercises the company settings screen and the screens it opens, against the test server. Each
 * test registers new accounts through CompanyTest.Account, creates a company, logs in and opens
 * the settings. It then works the UI and checks both the screens and what the server stores:
 * company fields, devices or rights. Child screens are taken with next or started, and their
 * results reach the parent through returnResult or receiveResult. openSettings forces a MainSync
 * broadcast and waits for AppContext.permission before opening anything, because the rows shown
 * depend on those rights. The device tests keep DeviceSettingActivity in an ActivityController so
 * it can be paused while child screens run.
 */
package com.jallerex.attendance.company;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.AppTest;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.activity.MapActivity;
import com.jallerex.attendance.activity.company.CompanyActivity;
import com.jallerex.attendance.company.CompanyTest.Account;
import com.jallerex.attendance.activity.contacts.ContactsActivity;
import com.jallerex.attendance.activity.login.LoginActivity;
import com.jallerex.attendance.activity.personal.AddDeviceActivity;
import com.jallerex.attendance.activity.personal.AddGpsActivity;
import com.jallerex.attendance.activity.personal.CompanyAddressSettingActivity;
import com.jallerex.attendance.activity.personal.CompanyNameSettingActivity;
import com.jallerex.attendance.activity.personal.CompanySettingActivity;
import com.jallerex.attendance.activity.personal.DeviceSettingActivity;
import com.jallerex.attendance.activity.personal.EditCompanyConfirmActivity;
import com.jallerex.attendance.activity.personal.IndustryChooseActivity;
import com.jallerex.attendance.activity.personal.PersonalActivity;
import com.jallerex.attendance.activity.personal.WifiListActivity;
import com.jallerex.attendance.zxing.ScanQRCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static com.jallerex.attendance.company.CompanyTest.PASSWORD;
import static com.jallerex.attendance.company.CompanyTest.alertMessage;
import static com.jallerex.attendance.company.CompanyTest.chooseMenuItem;
import static com.jallerex.attendance.company.CompanyTest.clickRow;
import static com.jallerex.attendance.company.CompanyTest.finishing;
import static com.jallerex.attendance.company.CompanyTest.loadedCompanies;
import static com.jallerex.attendance.company.CompanyTest.newBssid;
import static com.jallerex.attendance.company.CompanyTest.nextWifiList;
import static com.jallerex.attendance.company.CompanyTest.returnResult;
import static com.jallerex.attendance.company.CompanyTest.row;
import static com.jallerex.attendance.company.CompanyTest.rowText;
import static com.jallerex.attendance.company.CompanyTest.scan;
import static com.jallerex.attendance.company.CompanyTest.started;
import static com.jallerex.attendance.company.CompanyTest.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Company administration from the company settings screen: the rows the rights allow, the name,
 * industry and address, handing the admin role over, dismissing the company and its attendance
 * devices. Each test has an admin and a company of its own on the server stand-in.
 */
public class CompanySettingTest extends AppTest {

    /**
     * The action openSettings broadcasts to make the home screen sync rights, and that adding or
     * deleting a device must broadcast as well.
     */
    private static final String MAIN_SYNC = "com.jallerex.attendance.MainSync";

    /**
     * The company is created with a QR device through the c.deviceSerialNumber field; the admin
     * then sees four company rows, the admin transfer list, the dismiss button and device
     * management, and row 1 opens the short name editor.
     */
    @Test
    public void viewSettingsAsAdmin() {
        Account admin = Account.register("郑一");
        admin.newCompany("庚咨询有限公司", "c.deviceSerialNumber", "QR-" + admin.phone);
        CompanySettingActivity settings = openSettings(admin);

        ListView company = (ListView) settings.findViewById(R.id.company_setting_list);
        assertEquals(4, company.getAdapter().getCount());
        assertEquals("公司行业", rowText(company, 2, R.id.setting_title));
        // A new company has no industry, so row 2 shows the unset text.
        assertEquals("未设置", rowText(company, 2, R.id.setting_value));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.change_admin_setting_list).getVisibility());
        assertEquals("移交管理员", rowText((ListView) settings.findViewById(R.id.change_admin_setting_list), 0,
                R.id.setting_title));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.dismiss_company_btn).getVisibility());
        assertEquals("设备管理", rowText((ListView) settings.findViewById(R.id.device_setting_list), 0,
                R.id.setting_title));
        clickRow(settings, R.id.company_setting_list, 1);
        started(CompanyNameSettingActivity.class);
    }

    /** An employee the server gives no company right sees the settings but can change nothing. */
    @Test
    public void employeeWithoutCompanyRightsCannotChangeSettings() {
        // The employee joins with the same QR code the company was created with, which makes the
        // two accounts colleagues in one company.
        Account admin = Account.register("王二");
        String code = "QR-" + admin.phone;
        admin.newCompany("辛软件有限公司", "c.deviceSerialNumber", code);
        Account employee = Account.register("冯三");
        employee.call("/app/user/joinCompany.htm", "code", code);
        CompanySettingActivity settings = openSettings(employee);

        assertFalse(AppContext.isAdmin());
        assertEquals(View.GONE, settings.findViewById(R.id.change_admin_setting_list).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.dismiss_company_btn).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.device_setting_list).getVisibility());
        assertEquals("公司简称", rowText((ListView) settings.findViewById(R.id.company_setting_list), 1,
                R.id.setting_title));
        clickRow(settings, R.id.company_setting_list, 1);
        // The same row that starts the name editor for the admin starts no activity at all for
        // this employee.
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void editShortName() {
        Account admin = Account.register("陈四");
        // The cid is kept so the company's server record can be read after the edit.
        final int cid = admin.newCompany("壬电子有限公司");
        CompanySettingActivity settings = openSettings(admin);
        clickRow(settings, R.id.company_setting_list, 1);
        CompanyNameSettingActivity edit = next(CompanyNameSettingActivity.class);
        // Saving with the field still empty must give the toast; the test then types a name on the
        // same screen.
        click(edit, R.id.right_text_btn);
        waitForToast("公司简称不能为空！");
        type(edit, R.id.company_name, "壬电子");
        click(edit, R.id.right_text_btn);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "壬电子".equals(server.company(cid).get("shortName").getAsString());
            }
        });
        // Only the short name changed: the full name is still the one the company was created
        // with.
        assertEquals("壬电子有限公司", server.company(cid).get("companyName").getAsString());
    }

    @Test
    public void chooseIndustry() {
        Account admin = Account.register("褚五");
        int cid = admin.newCompany("癸餐饮有限公司");
        CompanySettingActivity settings = openSettings(admin);
        // Row 2 is the industry; choosing one takes two levels of IndustryChooseActivity,
        // categories first.
        clickRow(settings, R.id.company_setting_list, 2);
        IndustryChooseActivity categories = next(IndustryChooseActivity.class);
        final ListView categoryList = (ListView) categories.findViewById(R.id.industry_list);
        // The list's adapter is only checked to be set before the click, so the test waits for it
        // instead of failing on a null adapter.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return categoryList.getAdapter() != null;
            }
        });
        clickRow(categoryList, shadowOf(categoryList).findIndexOfItemContainingText("服务业"));
        // Clicking a category opens a second IndustryChooseActivity whose intent carries the
        // category name.
        IndustryChooseActivity industries = next(IndustryChooseActivity.class);
        assertEquals("服务业", industries.getIntent().getStringExtra("category"));
        final ListView industryList = (ListView) industries.findViewById(R.id.industry_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return industryList.getAdapter() != null;
            }
        });
        clickRow(industryList, shadowOf(industryList).findIndexOfItemContainingText("餐饮"));
        // Results are handed back innermost first: the industry screen to the category screen,
        // then the category screen to the settings.
        returnResult(categories, industries);
        returnResult(settings, categories);

        final ListView company = (ListView) settings.findViewById(R.id.company_setting_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "餐饮".equals(rowText(company, 2, R.id.setting_value));
            }
        });
        // The chosen industry must be stored on the server as well as shown in the settings row.
        assertEquals("餐饮", server.company(cid).get("industryName").getAsString());
    }

    @Test
    public void editAddressThroughMap() {
        Account admin = Account.register("卫六");
        final int cid = admin.newCompany("子贸易有限公司");
        CompanySettingActivity settings = openSettings(admin);
        // Row 3 opens the address editor, whose locate button starts MapActivity for a result.
        clickRow(settings, R.id.company_setting_list, 3);
        CompanyAddressSettingActivity address = next(CompanyAddressSettingActivity.class);
        click(address, R.id.locate);
        Intent map = started(MapActivity.class);
        // The map's answer arrives as a RESULT_OK intent; province, city and district are joined
        // with no separator into the area text.
        shadowOf(address).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("province", "浙江省")
                .putExtra("city", "杭州市").putExtra("district", "余杭区").putExtra("address", "文一西路969号")
                .putExtra("latitude", 30.2799).putExtra("longitude", 120.0293));
        assertEquals("浙江省杭州市余杭区", text(address, R.id.area));
        assertEquals("文一西路969号", text(address, R.id.address));
        // The typed address is the one sent.
        type(address, R.id.address, "文一西路969号3号楼");
        click(address, R.id.right_text_btn);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // jsonString gives null while the field is missing or JSON null, so the poll
                // compares instead of throwing before the save arrives.
                return "文一西路969号3号楼".equals(jsonString(server.company(cid), "address"));
            }
        });
        JsonObject company = server.company(cid);
        assertEquals("浙江省", company.get("province").getAsString());
        assertEquals("杭州市", company.get("city").getAsString());
        assertEquals("余杭区", company.get("district").getAsString());
        assertEquals(30.2799, company.get("latitude").getAsDouble(), 1e-9);
        assertEquals(120.0293, company.get("longitude").getAsDouble(), 1e-9);
        // finishing makes a condition that the screen is closing, which the editor does after the
        // save.
        waitFor(finishing(address));
    }

    /**
     * The employee joins first so the contacts list has someone besides the admin to hand the role
     * to.
     */
    @Test
    public void transferAdmin() {
        Account admin = Account.register("蒋七");
        String code = "QR-" + admin.phone;
        admin.newCompany("丑物流有限公司", "c.deviceSerialNumber", code);
        Account employee = Account.register("沈八");
        employee.call("/app/user/joinCompany.htm", "code", code);
        CompanySettingActivity settings = openSettings(admin);

        clickRow(settings, R.id.change_admin_setting_list, 0);
        ContactsActivity contacts = next(ContactsActivity.class);
        final ListView people = (ListView) contacts.findViewById(R.id.contacts_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two people: the admin and the employee who joined.
                return people.getAdapter() != null && people.getAdapter().getCount() == 2;
            }
        });
        clickRow(people, shadowOf(people).findIndexOfItemContainingText("沈八"));
        returnResult(settings, contacts);
        AlertDialog confirm = waitForAlert();
        assertEquals("确认要将管理员权限移交给沈八吗？", alertMessage(confirm));
        // The code from registration is noted before confirming, so waitForNewCode can tell the
        // transfer's SMS apart from it.
        final String registrationCode = server.lastCode(admin.phone);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        EditCompanyConfirmActivity confirmation = next(EditCompanyConfirmActivity.class);
        String sms = waitForNewCode(admin.phone, registrationCode);
        type(confirmation, R.id.code, sms);
        click(confirmation, R.id.right_text_btn);
        // After the transfer the app logs the user out and shows the login screen.
        next(LoginActivity.class);
        assertFalse(AppContext.getInstance().isLoginUser());
        // The server's rights: the employee is the admin now, the former admin no longer.
        assertTrue(isAdmin(employee));
        assertFalse(isAdmin(admin));
    }

    @Test
    public void dismissCompany() {
        Account admin = Account.register("韩九");
        int cid = admin.newCompany("寅装饰有限公司");
        CompanySettingActivity settings = openSettings(admin);

        // The registration code is noted before the dismissal is asked for, for the same reason as
        // in the transfer test.
        final String registrationCode = server.lastCode(admin.phone);
        click(settings, R.id.dismiss_company_btn);
        AlertDialog confirm = waitForAlert();
        assertEquals("确认要解散公司吗？", alertMessage(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditCompanyConfirmActivity confirmation = next(EditCompanyConfirmActivity.class);
        String sms = waitForNewCode(admin.phone, registrationCode);

        // The wrong code is whichever of 000000 and 111111 differs from the real one, so it can
        // never match by chance.
        type(confirmation, R.id.code, sms.equals("000000") ? "111111" : "000000");
        click(confirmation, R.id.right_text_btn);
        waitForToast("验证码错误");
        // The refused code leaves the company in place on the server.
        assertNotNull(server.company(cid));
        type(confirmation, R.id.code, sms);
        click(confirmation, R.id.right_text_btn);

        // After the dismissal the company screen opens; the company is gone from the server, the
        // user has no company and the list is empty.
        CompanyActivity companies = next(CompanyActivity.class);
        assertNull(server.company(cid));
        assertFalse(AppContext.getInstance().isLoginCompany());
        ListView list = loadedCompanies(companies);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void listDevicesAndSwitchOneOff() {
        Account admin = Account.register("杨十");
        // c.deviceName gives the seeded QR device its display name.
        admin.newCompany("卯设计有限公司", "c.deviceSerialNumber", "QR-" + admin.phone, "c.deviceName", "前台");
        ActivityController<DeviceSettingActivity> controller = openDevices(admin);
        ListView list = waitForDevices(controller.get(), 1);
        assertEquals("前台", rowText(list, 0, R.id.device_name));
        View row = row(list, 0);
        final ImageView icon = (ImageView) row.findViewById(R.id.device_icon);
        CompoundButton switchButton = (CompoundButton) row.findViewById(R.id.switch_btn);
        // A new device starts switched on, with the on icon.
        assertTrue(switchButton.isChecked());
        assertEquals(R.drawable.ic_device_qrcode_on, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The switch flips at once, while the icon is polled because it changes later; after that
        // the server lists the device as OFF.
        switchButton.performClick();
        assertFalse(switchButton.isChecked());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_device_qrcode;
            }
        });
        // device reads position 0 of the server's device list, here the only device.
        assertEquals("OFF", device(admin, 0).get("deviceStatus").getAsString());
    }

    @Test
    public void addQrDevice() {
        Account admin = Account.register("朱一");
        admin.newCompany("辰广告有限公司");
        ActivityController<DeviceSettingActivity> controller = openDevices(admin);
        waitForDevices(controller.get(), 0);
        chooseMenuItem(controller.get(), R.id.right_text_btn, "二维码设备");
        ScanQRCodeActivity scanner = next(ScanQRCodeActivity.class);
        // The device screen is paused while the scanner runs, and resumed only once both child
        // results are back.
        controller.pause();
        String code = "QR-" + admin.phone;
        // The scanned text is the one the server must store as the device's code.
        scan(scanner, code);
        waitFor(finishing(scanner));
        // The scanner's result goes to the device screen, which then opens AddDeviceActivity.
        returnResult(controller.get(), scanner);

        AddDeviceActivity add = next(AddDeviceActivity.class);
        click(add, R.id.right_text_btn);
        // Saving with no name must give the toast; a name is typed next and the screen must then
        // close.
        waitForToast("设备名称不能为空");
        type(add, R.id.device_name, "大门二维码");
        click(add, R.id.right_text_btn);
        waitFor(finishing(add));
        returnResult(controller.get(), add);
        controller.resume();

        ListView list = waitForDevices(controller.get(), 1);
        assertEquals("大门二维码", rowText(list, 0, R.id.device_name));
        JsonObject device = device(admin, 0);
        // A scanned device is stored with type machine and the scanned text as its code.
        assertEquals("machine", device.get("deviceType").getAsString());
        assertEquals(code, device.get("code").getAsString());
    }

    @Test
    public void addWifiDevice() {
        Account admin = Account.register("秦二");
        admin.newCompany("巳餐饮有限公司");
        ActivityController<DeviceSettingActivity> controller = openDevices(admin);
        waitForDevices(controller.get(), 0);
        chooseMenuItem(controller.get(), R.id.right_text_btn, "WIFI设备");
        // The BSSID is used to list the network SiOffice, and is then checked against what the
        // server stores.
        String bssid = newBssid();
        WifiListActivity wifiList = nextWifiList(WifiListActivity.class, "SiOffice", bssid);
        // Broadcasts are cleared so the MAIN_SYNC check below counts only those sent while adding
        // this device.
        shadowOf((Application) RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        clickRow(wifiList, R.id.wifi_list, 0);
        AddDeviceActivity add = next(AddDeviceActivity.class);
        type(add, R.id.device_name, "办公室WiFi");
        click(add, R.id.right_text_btn);
        waitFor(finishing(add));
        // The add screen's result goes to the WiFi list, not to the device screen; the list then
        // closes itself.
        returnResult(wifiList, add);

        // The list closes and tells the home screen to sync its sign types.
        assertTrue(wifiList.isFinishing());
        assertTrue(broadcastSent(MAIN_SYNC));
        JsonObject device = device(admin, 0);
        assertEquals("wifi", device.get("deviceType").getAsString());
        assertEquals("办公室WiFi", device.get("fullName").getAsString());
        assertEquals(bssid, device.get("bssid").getAsString());
        assertEquals("SiOffice", device.get("ssid").getAsString());
    }

    @Test
    public void addGpsDevice() {
        Account admin = Account.register("尤三");
        admin.newCompany("午建筑有限公司");
        ActivityController<DeviceSettingActivity> controller = openDevices(admin);
        waitForDevices(controller.get(), 0);
        chooseMenuItem(controller.get(), R.id.right_text_btn, "GPS设备");
        AddGpsActivity add = next(AddGpsActivity.class);
        click(add, R.id.locate);
        shadowOf(add).receiveResult(started(MapActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra("latitude", 30.2741).putExtra("longitude", 120.1551).putExtra("address", "西湖文化广场"));
        assertEquals("西湖文化广场", text(add, R.id.device_address));
        ((Spinner) add.findViewById(R.id.device_range_spinner)).setSelection(3);
        // The spinner was set to position 3 just above; the server must store a range of 200 for
        // it.
        type(add, R.id.device_name, "工地");
        click(add, R.id.right_text_btn);
        // No result is passed back from this screen; the server record is checked directly.
        waitFor(finishing(add));

        JsonObject device = device(admin, 0);
        assertEquals("gps", device.get("deviceType").getAsString());
        assertEquals("工地", device.get("fullName").getAsString());
        assertEquals(30.2741, device.get("latitude").getAsDouble(), 1e-9);
        assertEquals(120.1551, device.get("longitude").getAsDouble(), 1e-9);
        assertEquals(200, device.get("range").getAsInt());
        assertEquals("西湖文化广场", device.get("address").getAsString());
    }

    @Test
    public void deleteDevice() {
        Account admin = Account.register("许四");
        // A QR device and a WiFi device are seeded, with the QR device listed first.
        admin.newCompany("未商贸有限公司", "c.deviceSerialNumber", "QR-" + admin.phone, "c.deviceName", "前台",
                "c.wifiBSSID", newBssid(), "c.wifiSSID", "WeiOffice", "c.wifiName", "办公室");
        ActivityController<DeviceSettingActivity> controller = openDevices(admin);
        final ListView list = waitForDevices(controller.get(), 2);
        assertEquals("前台", rowText(list, 0, R.id.device_name));

        // Cleared so that the MAIN_SYNC check counts only broadcasts from the deletion.
        shadowOf((Application) RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Deletion starts with a long press, made by calling the list's long click listener with
        // the row view and its item id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, list.getItemIdAtPosition(0));
        AlertDialog confirm = waitForAlert();
        assertEquals("确认要删除设备前台吗？", alertMessage(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row disappears only after the confirmation, so the list is polled until one
                // device remains.
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("办公室", rowText(list, 0, R.id.device_name));
        JsonArray devices = admin.call("/app/company/deviceList.htm").getAsJsonArray();
        assertEquals(1, devices.size());
        assertEquals("wifi", devices.get(0).getAsJsonObject().get("deviceType").getAsString());
        // Deleting a device also tells the home screen to sync.
        assertTrue(broadcastSent(MAIN_SYNC));
    }

    // ---- helpers

    /** Logs in, lets the home screen sync the rights (MainSync) and opens 公司设置 from the personal screen. */
    private static CompanySettingActivity openSettings(Account account) {
        // Logs in as in AppTest, broadcasts MainSync by hand, and waits for AppContext.permission
        // to be set, since the settings rows depend on the rights.
        MainActivity home = login(account.phone, PASSWORD);
        home.sendBroadcast(new Intent(MAIN_SYNC));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.permission != null;
            }
        });
        click(home, R.id.profile_image);
        PersonalActivity personal = next(PersonalActivity.class);
        // Position 2 of the personal screen's company list opens the company settings.
        clickRow(personal, R.id.personal_company_list, 2);
        return next(CompanySettingActivity.class);
    }

    /** Opens 设备管理 from the settings; the controller pauses and resumes it around its child screens. */
    private static ActivityController<DeviceSettingActivity> openDevices(Account admin) {
        CompanySettingActivity settings = openSettings(admin);
        clickRow(settings, R.id.device_setting_list, 0);
        // The intent the settings started is rebuilt into an ActivityController instead of being
        // taken with next, so tests can pause and resume the screen.
        ActivityController<DeviceSettingActivity> controller = Robolectric.buildActivity(DeviceSettingActivity.class,
                started(DeviceSettingActivity.class));
        // create is AppTest's helper; the controller is returned for the test to drive further.
        create(controller);
        return controller;
    }

    private static ListView waitForDevices(Activity devices, final int count) {
        final ListView list = (ListView) devices.findViewById(R.id.device_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count, so a list that goes on to show more rows than expected
                // still times out.
                return list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    /** The company's device at the position, as the server lists it to the admin. */
    private static JsonObject device(Account admin, int position) {
        // Indexes the server's device list in the order it returns it.
        return admin.call("/app/company/deviceList.htm").getAsJsonArray().get(position).getAsJsonObject();
    }

    /** Whether the server's sync gives the account the admin right in its company. */
    private static boolean isAdmin(Account account) {
        // Reads permission.admin from the sync response made with the account's own session.
        return account.call("/app/employee/sync.htm").getAsJsonObject().getAsJsonObject("permission").get("admin")
                .getAsBoolean();
    }

    /** Waits for an SMS code other than the one the phone had and returns it. */
    private static String waitForNewCode(final String phone, final String before) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // lastCode is null before any SMS, and the wait ends only on a code that differs
                // from the one noted before.
                return server.lastCode(phone) != null && !server.lastCode(phone).equals(before);
            }
        });
        return server.lastCode(phone);
    }

    private static boolean broadcastSent(String action) {
        for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static String jsonString(JsonObject object, String name) {
        // Gives null for a missing member or a JSON null, instead of throwing.
        return object.get(name) == null || object.get(name).isJsonNull() ? null : object.get(name).getAsString();
    }
}

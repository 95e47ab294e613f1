// Stand-in for the app's server (api.checkin.example), which can't be had: in memory,
// computed from the requests.
package stubserver;

import stubserver.State.Action;
import stubserver.State.ActionStatus;
import stubserver.State.Application;
import stubserver.State.Company;
import stubserver.State.Department;
import stubserver.State.Device;
import stubserver.State.Employee;
import stubserver.State.Field;
import stubserver.State.Form;
import stubserver.State.Notice;
import stubserver.State.Refused;
import stubserver.State.SignRecord;
import stubserver.State.User;
import stubserver.StubServer.Req;
import stubserver.StubServer.Session;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The JSON endpoints the app calls (RemoteApiClient), each computed from the state. A returned
 * object is the envelope's data; a {@link Refused} becomes result 1 with its message.
 */
class Api {

    static final Object NOT_FOUND = new Object();

    private static final int PAGE_SIZE = 10;
    private static final List<String> EMPLOYEE_KEYS = Arrays.asList("sex", "depId", "name", "phone", "nick", "email",
            "position", "officeLocation", "companyTel", "jobNumber", "weixin", "qq");

    private final StubServer server;
    private final State st;

    Api(StubServer server) {
        this.server = server;
        this.st = server.state;
    }

    Object call(Req r) {
        switch (r.path) {
            // account
            case "/app/login/doLogin.htm":
                return doLogin(r);
            case "/app/login/demoLogin.htm":
                return login(r, st.users.get(st.demoUid));
            case "/app/login/checkPhone.htm":
                return !st.registered(r.need("phone", "请输入手机号"));
            case "/app/login/checkAndSendCode.htm":
                return checkAndSendCode(r);
            case "/app/login/checkCode.htm":
                checkCode(r, r.need("phone", "请输入手机号"));
                return null;
            case "/app/login/register.htm":
                return register(r);
            case "/app/login/sendForgetCode.htm":
                st.sendCode(registeredPhone(r));
                return null;
            case "/app/login/setPassword.htm":
                return setPassword(r);
            // companies
            case "/app/user/inCompanys.htm":
                return inCompanys(r);
            case "/app/user/switchCompany.htm":
                return switchCompany(r);
            case "/app/user/newcompany.htm":
                return newCompany(r);
            case "/app/user/deviceInfo.htm":
                unboundCode(r);
                return null;
            case "/app/user/wifiInfo.htm":
                unboundBssid(r);
                return null;
            case "/app/user/joinCompany.htm":
                return joinCompany(r);
            case "/app/company/deviceInfo.htm":
                needCompanyRight(r, "device");
                unboundCode(r);
                return null;
            case "/app/company/wifiInfo.htm":
                needCompanyRight(r, "device");
                unboundBssid(r);
                return null;
            case "/app/company/deviceList.htm":
                return st.devices(needCompanyRight(r, "device").cid);
            case "/app/company/addDevice.htm":
            case "/app/company/addWifi.htm":
            case "/app/company/addGPS.htm":
                return addDevice(r);
            case "/app/company/deviceStatus.htm":
                return deviceStatus(r);
            case "/app/company/deviceDelete.htm":
                st.devices.remove(companyDevice(r).id);
                return null;
            case "/app/company/editCompanyInfo.htm":
                return editCompanyInfo(r);
            case "/app/company/industrys.htm":
                return st.industries;
            case "/app/company/sendCode.htm":
                st.sendCode(st.users.get(needAdmin(r).uid).phone);
                return null;
            case "/app/company/changeAdmin.htm":
                return changeAdmin(r);
            case "/app/company/deleteCompany.htm":
                return deleteCompany(r);
            case "/app/company/unbindingClient.htm":
                return unbindingClient(r);
            // home
            case "/app/employee/sync.htm":
                return sync(r);
            case "/app/employee/info.htm":
                return info(r);
            case "/app/employee/sign.htm":
            case "/app/employee/sign4wifi.htm":
            case "/app/employee/sign4gps.htm":
                return sign(r);
            // contacts
            case "/app/contacts/contacts.htm":
                return contacts(r);
            case "/app/contacts/employeeDetail.htm":
                return employee(r, me(r).cid, r.intParam("eid"));
            case "/app/contacts/addEmployee.htm":
                return addEmployee(r);
            case "/app/contacts/editEmployee.htm":
                return editEmployee(r);
            case "/app/contacts/addDep.htm":
                return addDep(r);
            case "/app/contacts/renameDep.htm":
                return renameDep(r);
            case "/app/contacts/deleteDep.htm":
                return deleteDep(r);
            // applications and notices
            case "/app/workflow/dealwithCount.htm":
                return approvals(me(r), "1").size();
            case "/app/workflow/myList.htm":
                return myList(r);
            case "/app/workflow/dealwithList.htm":
                return dealwithList(r);
            case "/app/workflow/upload.htm":
                return Collections.singletonMap("url", storeUpload(r));
            case "/app/workflow/submit.htm":
                return submit(r);
            case "/app/notice/action/agree.htm":
                return decide(r, true);
            case "/app/notice/action/refuse.htm":
                return decide(r, false);
            case "/app/notice/latest.htm":
                return latest(r);
            // personal
            case "/app/employee/profileUpload.htm":
                return profileUpload(r);
            case "/app/employee/changePwd.htm":
                return changePwd(r);
            case "/app/user/checkPassword.htm":
                checkPassword(r, user(r));
                return null;
            case "/app/user/sendChangePhoneCode.htm":
                st.sendCode(freePhone(r));
                return null;
            case "/app/user/changePhone.htm":
                return changePhone(r);
            case "/app/help/versionCheck.htm":
                return versionCheck(r);
            case "/app/log/sendErrorLog.htm":
                st.errorLogs.add(r.param("message"));
                return null;
            default:
                return NOT_FOUND;
        }
    }

    // ---- account

    private Object doLogin(Req r) {
        String phone = r.need("phone", "请输入手机号");
        String password = r.need("password", "请输入密码");
        User u = st.userByPhone(phone);
        if (u == null || u.password == null) {
            throw new Refused("该手机号未注册");
        }
        if (!u.password.equals(password)) {
            throw new Refused("手机号或密码错误");
        }
        return login(r, u);
    }

    /** Opens a session in the user's last company (or the first one) and binds the phone client where none is. */
    private Object login(Req r, User u) {
        List<Integer> cids = st.cids(u.uid);
        Integer cid = u.lastCid != null && cids.contains(u.lastCid) ? u.lastCid : cids.isEmpty() ? null : cids.get(0);
        u.lastCid = cid;
        String client = r.headers.getFirst("Client-Model");
        for (Employee e : st.employees.values()) {
            if (e.uid == u.uid && client != null && e.clientInfo.isEmpty()) {
                e.clientInfo = client;
                e.lastModified = State.now();
            }
        }
        server.newSession(r, u.uid, cid);
        return userJson(u, cid);
    }

    private Map<String, Object> userJson(User u, Integer cid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("cid", cid);
        m.put("cids", st.cids(u.uid));
        m.put("status", cid != null ? 0 : 1);
        m.put("warningMsg", null);
        return m;
    }

    private Object checkAndSendCode(Req r) {
        String phone = r.need("phone", "请输入手机号");
        if (st.registered(phone)) {
            throw new Refused("该手机号已注册");
        }
        st.sendCode(phone);
        return null;
    }

    private void checkCode(Req r, String phone) {
        if (!st.codeMatches(phone, r.param("code"))) {
            throw new Refused("验证码错误");
        }
    }

    private Object register(Req r) {
        String phone = r.need("phone", "请输入手机号");
        if (st.registered(phone)) {
            throw new Refused("该手机号已注册");
        }
        checkCode(r, phone);
        String name = r.need("name", "请输入姓名");
        String password = r.need("password", "请输入密码");
        User u = st.userByPhone(phone);
        if (u == null) {
            u = st.newUser(phone, password, name);
        }
        u.password = password;
        u.name = name;
        return login(r, u);
    }

    private String registeredPhone(Req r) {
        String phone = r.need("phone", "请输入手机号");
        if (!st.registered(phone)) {
            throw new Refused("该手机号未注册");
        }
        return phone;
    }

    private Object setPassword(Req r) {
        String phone = registeredPhone(r);
        checkCode(r, phone);
        st.userByPhone(phone).password = r.need("password", "请输入新密码");
        return null;
    }

    // ---- session helpers

    private User user(Req r) {
        return st.users.get(r.session.uid);
    }

    /** The session's employee in its current company; refused without one. */
    private Employee me(Req r) {
        Session s = r.session;
        if (s.cid == null) {
            throw new Refused("请先加入公司");
        }
        if (!st.companies.containsKey(s.cid)) {
            throw new Refused("公司已解散");
        }
        Employee e = st.employeeOf(s.uid, s.cid);
        if (e == null) {
            throw new Refused("你已不是该公司的员工");
        }
        return e;
    }

    private Company company(Employee e) {
        return st.companies.get(e.cid);
    }

    private boolean isAdmin(Employee e) {
        return company(e).adminUid == e.uid;
    }

    private Employee needAdmin(Req r) {
        Employee me = me(r);
        if (!isAdmin(me)) {
            throw new Refused("只有管理员才能操作");
        }
        return me;
    }

    /** The company, when the session's employee is its admin or holds the company-wide right. */
    private Company needCompanyRight(Req r, String right) {
        Employee me = me(r);
        if (!isAdmin(me) && !me.companyRights.contains(right)) {
            throw new Refused("没有权限");
        }
        return company(me);
    }

    /** Admin, the company-wide right or the department right on that department. */
    private void needDepRight(Employee me, String right, int depId) {
        List<Integer> dids = me.depRights.get(right);
        if (!isAdmin(me) && !me.companyRights.contains(right) && (dids == null || !dids.contains(depId))) {
            throw new Refused("没有权限");
        }
    }

    /** Sets a String field of a state object by its JSON name. */
    private static void set(Object target, String name, String value) {
        try {
            target.getClass().getDeclaredField(name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkPassword(Req r, User u) {
        if (!r.need("password", "请输入密码").equals(u.password)) {
            throw new Refused("密码错误");
        }
    }

    // ---- companies

    private Object inCompanys(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Integer cid : st.cids(r.session.uid)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", cid);
            m.put("name", st.companies.get(cid).companyName);
            m.put("current", cid.equals(r.session.cid));
            list.add(m);
        }
        return list;
    }

    private Object switchCompany(Req r) {
        int cid = r.intParam("cid");
        if (!st.cids(r.session.uid).contains(cid)) {
            throw new Refused("你不是该公司的员工");
        }
        r.session.cid = cid;
        user(r).lastCid = cid;
        Map<String, Object> m = new LinkedHashMap<>();
        if (supports(cid).isEmpty()) {
            m.put("warningMsg", "公司还没有启用的考勤设备，暂时无法打卡");
        }
        return m;
    }

    private Object newCompany(Req r) {
        String companyName = r.need("c.companyName", "请输入公司名称");
        if (r.has("c.deviceSerialNumber")) {
            unbound(r.param("c.deviceSerialNumber"), null);
        }
        if (r.has("c.wifiBSSID")) {
            unbound(null, r.param("c.wifiBSSID"));
        }
        User u = user(r);
        Company c = st.newCompany(u, companyName, r.has("c.shortName") ? r.param("c.shortName") : companyName);
        c.province = r.param("c.province");
        c.city = r.param("c.city");
        c.district = r.param("c.district");
        c.address = r.param("c.address");
        if (r.has("c.latitude") && r.has("c.longitude")) {
            c.latitude = r.doubleParam("c.latitude");
            c.longitude = r.doubleParam("c.longitude");
        }
        if (r.has("c.shiftName")) {
            c.shiftName = r.param("c.shiftName");
        }
        c.startTime = time(r, "c.startTime", c.startTime);
        c.endTime = time(r, "c.endTime", c.endTime);
        c.startTimeout = time(r, "c.startTimeout", null);
        c.endTimeout = time(r, "c.endTimeout", null);
        if (r.has("c.leaveMinTime")) {
            c.leaveMinTime = r.intParam("c.leaveMinTime");
        }
        if (r.has("c.leaveStepTime")) {
            c.leaveStepTime = r.intParam("c.leaveStepTime");
        }
        if (r.has("c.deviceSerialNumber")) {
            Device d = st.newDevice(c, "machine", r.has("c.deviceName") ? r.param("c.deviceName") : "二维码考勤");
            d.code = r.param("c.deviceSerialNumber");
        }
        if (r.has("c.wifiBSSID")) {
            Device d = st.newDevice(c, "wifi", r.has("c.wifiName") ? r.param("c.wifiName") : r.param("c.wifiSSID"));
            d.bssid = r.param("c.wifiBSSID");
            d.ssid = r.param("c.wifiSSID");
        }
        r.session.cid = c.cid;
        u.lastCid = c.cid;
        return userJson(u, c.cid);
    }

    /** An "HH:mm" parameter, or the default when absent. */
    private static String time(Req r, String key, String defaultValue) {
        if (!r.has(key)) {
            return defaultValue;
        }
        try {
            return LocalTime.parse(r.param(key)).toString();
        } catch (DateTimeParseException e) {
            throw new Refused("时间格式错误：" + r.param(key));
        }
    }

    private void unboundCode(Req r) {
        unbound(r.need("code", "二维码为空"), null);
    }

    private void unboundBssid(Req r) {
        unbound(null, r.need("bssid", "WIFI信息为空"));
    }

    /** Refuses a QR code or BSSID already bound to a device. */
    private void unbound(String code, String bssid) {
        if (code != null && st.deviceByCode(code) != null) {
            throw new Refused("该二维码已绑定考勤设备");
        }
        if (bssid != null && st.deviceByBssid(bssid) != null) {
            throw new Refused("该WIFI已绑定考勤设备");
        }
    }

    /** Joins the company owning the enabled device the user found: a QR code, a BSSID or a point in a GPS range. */
    private Object joinCompany(Req r) {
        Device d;
        if (r.has("code")) {
            d = st.deviceByCode(r.param("code"));
        } else if (r.has("bssid")) {
            d = st.deviceByBssid(r.param("bssid"));
        } else if (r.has("latitude") && r.has("longitude")) {
            d = st.gpsDeviceAt(null, r.doubleParam("latitude"), r.doubleParam("longitude"));
        } else {
            throw new Refused("请扫描考勤二维码、连接公司WIFI或定位后加入");
        }
        if (d == null || !"ON".equals(d.deviceStatus)) {
            throw new Refused("没有找到对应的公司");
        }
        Company c = st.companies.get(d.cid);
        User u = user(r);
        if (st.employeeOf(u.uid, c.cid) != null) {
            throw new Refused("你已经是该公司的员工");
        }
        st.newEmployee(c, u, 1);
        Employee admin = st.admin(c);
        if (admin != null) {
            st.newNotice(admin, "system", u.name + "加入了公司", null, null).messages.add("手机：" + u.phone);
        }
        r.session.cid = c.cid;
        u.lastCid = c.cid;
        return Collections.singletonMap("cid", c.cid);
    }

    private Object addDevice(Req r) {
        Company c = needCompanyRight(r, "device");
        String name = r.need("name", "设备名称不能为空");
        Device d;
        if (r.path.endsWith("addDevice.htm")) {
            String code = r.need("code", "二维码为空");
            unbound(code, null);
            d = st.newDevice(c, "machine", name);
            d.code = code;
        } else if (r.path.endsWith("addWifi.htm")) {
            String bssid = r.need("bssid", "WIFI信息为空");
            unbound(null, bssid);
            d = st.newDevice(c, "wifi", name);
            d.bssid = bssid;
            d.ssid = r.param("ssid");
        } else {
            double latitude = r.doubleParam("latitude");
            double longitude = r.doubleParam("longitude");
            int range = r.intParam("range");
            if (range <= 0) {
                throw new Refused("考勤范围必须大于0");
            }
            d = st.newDevice(c, "gps", name);
            d.latitude = latitude;
            d.longitude = longitude;
            d.range = range;
            d.address = r.param("address");
        }
        return d;
    }

    private Device companyDevice(Req r) {
        Device d = st.device(needCompanyRight(r, "device").cid, r.intParam("id"));
        if (d == null) {
            throw new Refused("设备不存在");
        }
        return d;
    }

    private Object deviceStatus(Req r) {
        Device d = companyDevice(r);
        String status = r.param("status");
        if (!"ON".equals(status) && !"OFF".equals(status)) {
            throw new Refused("设备状态错误");
        }
        d.deviceStatus = status;
        return null;
    }

    /** The distinct types of the company's enabled devices. */
    private List<String> supports(int cid) {
        List<String> list = new ArrayList<>();
        for (Device d : st.devices(cid)) {
            if ("ON".equals(d.deviceStatus) && !list.contains(d.deviceType)) {
                list.add(d.deviceType);
            }
        }
        return list;
    }

    private Object editCompanyInfo(Req r) {
        Company c = needCompanyRight(r, "company");
        if (r.params.containsKey("c.companyName")) {
            c.companyName = r.need("c.companyName", "公司名称不能为空");
            st.department(c.cid, 1).name = c.companyName;
        }
        if (r.params.containsKey("c.shortName")) {
            c.shortName = r.need("c.shortName", "公司简称不能为空");
        }
        if (r.has("c.industry")) {
            st.setIndustry(c, r.intParam("c.industry"));
        }
        for (String key : Arrays.asList("province", "city", "district", "address")) {
            if (r.params.containsKey("c." + key)) {
                set(c, key, r.param("c." + key));
            }
        }
        if (r.has("c.latitude")) {
            c.latitude = r.doubleParam("c.latitude");
        }
        if (r.has("c.longitude")) {
            c.longitude = r.doubleParam("c.longitude");
        }
        return c;
    }

    private Object changeAdmin(Req r) {
        Employee me = needAdmin(r);
        checkCode(r, st.users.get(me.uid).phone);
        Employee to = employee(r, me.cid, r.intParam("toEid"));
        if (to.eid == me.eid) {
            throw new Refused("你已经是管理员");
        }
        company(me).adminUid = to.uid;
        return null;
    }

    private Object deleteCompany(Req r) {
        Employee me = needAdmin(r);
        checkCode(r, st.users.get(me.uid).phone);
        st.deleteCompany(me.cid);
        r.session.cid = null;
        user(r).lastCid = null;
        return null;
    }

    private Object unbindingClient(Req r) {
        Employee me = me(r);
        Employee e = employee(r, me.cid, r.intParam("eid"));
        needDepRight(me, "emp", e.depId);
        e.clientInfo = "";
        e.lastModified = State.now();
        return null;
    }

    // ---- home

    private Object sync(Req r) {
        Session s = r.session;
        if (s.cid == null) {
            throw new Refused("请先加入公司");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        Company c = st.companies.get(s.cid);
        Employee e = st.employeeOf(s.uid, s.cid);
        if (c == null || e == null) {
            m.put("status", c == null ? "2" : "3");
            return m;
        }
        Map<String, Object> department = new LinkedHashMap<>();
        for (String right : Arrays.asList("emp", "shift", "reports")) {
            List<Integer> dids = e.depRights.get(right);
            department.put(right, dids == null ? new ArrayList<Integer>() : dids);
        }
        Map<String, Object> permission = new LinkedHashMap<>();
        permission.put("admin", isAdmin(e));
        permission.put("department", department);
        permission.put("company", e.companyRights);

        LocalDate today = LocalDate.now();
        long[] signIn = signIn(e);
        Map<String, Object> attendance = new LinkedHashMap<>();
        attendance.put("shiftStart", millis(today, c.startTime));
        attendance.put("shiftEnd", millis(today, c.endTime));
        attendance.put("shiftName", c.shiftName);
        DayOfWeek day = today.getDayOfWeek();
        attendance.put("dayType", day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY ? "weekend" : "workday");
        attendance.put("signInStart", signIn[0]);
        attendance.put("signInEnd", signIn[1]);

        Map<String, Object> config = new LinkedHashMap<>();
        config.put("startWorkName", "上班");
        config.put("endWorkName", "下班");

        m.put("status", "0");
        m.put("emp", e);
        m.put("permission", permission);
        m.put("attendance", attendance);
        m.put("debug", st.users.get(s.uid).developer);
        m.put("supports", supports(c.cid));
        m.put("isSeller", st.users.get(s.uid).seller);
        m.put("config", config);
        return m;
    }

    private static long millis(LocalDate day, String time) {
        return day.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Today's first start sign and last end sign (0 = none). */
    private long[] signIn(Employee e) {
        long[] times = {0L, 0L};
        long dayStart = startOfToday();
        for (SignRecord s : st.signs) {
            if (s.eid == e.eid && s.time >= dayStart) {
                if ("start".equals(s.type) && times[0] == 0L) {
                    times[0] = s.time;
                } else if ("end".equals(s.type)) {
                    times[1] = s.time;
                }
            }
        }
        return times;
    }

    private Object info(Req r) {
        Employee me = me(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("employeeInfo", me);
        m.put("company", company(me));
        return m;
    }

    /** A sign by QR code, WiFi or GPS, accepted only on an enabled device of the current company. */
    private Object sign(Req r) {
        Employee me = me(r);
        String type = r.param("type");
        if (!"start".equals(type) && !"end".equals(type)) {
            throw new Refused("打卡类型错误");
        }
        Device device = null;
        String refusal;
        if (r.path.endsWith("sign.htm")) {
            String code = r.need("code", "二维码为空");
            for (Device d : st.devices(me.cid)) {
                if ("machine".equals(d.deviceType) && "ON".equals(d.deviceStatus) && code.equals(d.code)) {
                    device = d;
                }
            }
            refusal = "该二维码不是本公司启用的考勤设备";
        } else if (r.path.endsWith("sign4wifi.htm")) {
            String bssid = r.need("bssid", "WIFI信息为空");
            for (Device d : st.devices(me.cid)) {
                if ("wifi".equals(d.deviceType) && "ON".equals(d.deviceStatus) && bssid.equalsIgnoreCase(d.bssid)) {
                    device = d;
                }
            }
            refusal = "当前WIFI不是本公司的考勤WIFI";
        } else {
            device = st.gpsDeviceAt(me.cid, r.doubleParam("latitude"), r.doubleParam("longitude"));
            refusal = "你不在公司的考勤范围内";
        }
        Map<String, Object> m = new LinkedHashMap<>();
        if (device == null) {
            m.put("success", false);
            m.put("message", refusal);
            return m;
        }
        Company c = company(me);
        boolean start = "start".equals(type);
        boolean late = start && signIn(me)[0] == 0L
                && LocalTime.now().truncatedTo(ChronoUnit.MINUTES).isAfter(LocalTime.parse(c.startTime));
        st.newSign(me, type, State.now(), late, device.fullName);
        long[] signIn = signIn(me);
        m.put("success", true);
        m.put("message", "打卡成功");
        m.put("signInStart", signIn[0]);
        m.put("signInEnd", signIn[1]);
        m.put("startSignIn", start);
        if (late) {
            Map<String, Object> action = new LinkedHashMap<>();
            action.put("title", "申请消迟到");
            action.put("action", "web_view");
            action.put("url", "/app/workflow/lateEarly.htm");
            m.put("actionTitle", "迟到了");
            m.put("dialogType", "list");
            m.put("actions", Collections.singletonList(action));
        }
        return m;
    }

    // ---- contacts

    private Object contacts(Req r) {
        Employee me = me(r);
        long since = r.has("lastUpdate") ? (long) r.doubleParam("lastUpdate") : 0L;
        List<Employee> changed = new ArrayList<>();
        for (Employee e : st.employees.values()) {
            if (e.cid == me.cid && (since == 0L ? "ON".equals(e.workStatus) : e.lastModified >= since)) {
                changed.add(e);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("departmentList", st.departments(me.cid));
        m.put("employeeList", changed);
        m.put("lastUpdate", State.now());
        return m;
    }

    private Employee employee(Req r, int cid, int eid) {
        Employee e = st.employee(cid, eid);
        if (e == null || !"ON".equals(e.workStatus)) {
            throw new Refused("员工不存在");
        }
        return e;
    }

    private Department department(int cid, int did) {
        Department d = st.department(cid, did);
        if (d == null) {
            throw new Refused("部门不存在");
        }
        return d;
    }

    private Object addEmployee(Req r) {
        Employee me = me(r);
        String phone = r.need("phone", "请输入手机号");
        String name = r.need("name", "请输入姓名");
        int depId = department(me.cid, r.intParam("depId")).did;
        needDepRight(me, "emp", depId);
        User u = st.userByPhone(phone);
        if (u != null && st.employeeOf(u.uid, me.cid) != null) {
            throw new Refused("该手机号已在公司中");
        }
        if (u == null) {
            u = st.newUser(phone, null, name);
        }
        Employee e = st.newEmployee(company(me), u, depId);
        e.name = name;
        e.pinyin = name;
        return e;
    }

    /** Sets one emp.&lt;key&gt; of the employee emp.eid. */
    private Object editEmployee(Req r) {
        Employee me = me(r);
        Employee e = employee(r, me.cid, r.intParam("emp.eid"));
        needDepRight(me, "emp", e.depId);
        String key = null;
        for (String k : EMPLOYEE_KEYS) {
            if (r.params.containsKey("emp." + k)) {
                key = k;
            }
        }
        if (key == null) {
            throw new Refused("没有要修改的信息");
        }
        String value = r.param("emp." + key);
        switch (key) {
            case "depId":
                int depId = department(me.cid, r.intParam("emp.depId")).did;
                needDepRight(me, "emp", depId);
                e.depId = depId;
                break;
            case "name":
                e.name = r.need("emp.name", "姓名不能为空");
                e.pinyin = e.name;
                break;
            case "phone":
                e.phone = r.need("emp.phone", "手机号不能为空");
                break;
            case "sex":
                if (!Arrays.asList("male", "female", "男", "女").contains(value)) {
                    throw new Refused("性别错误");
                }
                e.sex = value;
                break;
            default:
                set(e, key, value);
                break;
        }
        e.lastModified = State.now();
        return e;
    }

    private Object addDep(Req r) {
        Company c = needCompanyRight(r, "dep");
        Department parent = department(c.cid, r.intParam("pid"));
        return st.newDepartment(c, parent.did, r.need("name", "部门名称不能为空"));
    }

    private Object renameDep(Req r) {
        Company c = needCompanyRight(r, "dep");
        Department d = department(c.cid, r.intParam("did"));
        d.name = r.need("name", "部门名称不能为空");
        return d;
    }

    private Object deleteDep(Req r) {
        Company c = needCompanyRight(r, "dep");
        Department d = department(c.cid, r.intParam("did"));
        if (d.parentDepId == 0) {
            throw new Refused("不能删除公司根部门");
        }
        for (Department child : st.departments(c.cid)) {
            if (child.parentDepId == d.did) {
                throw new Refused("请先删除下级部门");
            }
        }
        for (Employee e : st.employees(c.cid)) {
            if (e.depId == d.did) {
                throw new Refused("部门下还有员工，不能删除");
            }
        }
        st.departments.remove(d);
        return null;
    }

    // ---- applications and notices

    private Object submit(Req r) {
        Employee me = me(r);
        Form form = State.FORMS.get(r.param("type"));
        if (form == null) {
            throw new Refused("申请类型错误");
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (Field f : form.fields) {
            if (r.has(f.key)) {
                values.put(f.key, r.param(f.key));
                if (f.kind.equals("emp")) {
                    employee(r, me.cid, r.intParam(f.key));
                }
            } else if (f.required) {
                throw new Refused((f.kind.startsWith("select") || f.kind.equals("emp") ? "请选择" : "请填写") + f.label);
            }
        }
        if (values.containsKey("startTime") && values.containsKey("endTime")
                && values.get("endTime").compareTo(values.get("startTime")) <= 0) {
            throw new Refused("结束时间必须晚于开始时间");
        }
        Integer copyEid = r.has("copyEid") ? employee(r, me.cid, r.intParam("copyEid")).eid : null;
        Employee approver = st.admin(company(me));
        if (approver == null) {
            throw new Refused("公司没有管理员，无法审批");
        }
        Application a = st.newApplication(me, form.type);
        a.fields = values;
        a.approverEid = approver.eid;
        a.copyEid = copyEid;
        if (r.has("images")) {
            a.images.addAll(Arrays.asList(r.param("images").split(",")));
        }
        Notice n = st.newNotice(approver, "apply", me.name + "的" + form.name + "申请", String.valueOf(a.id), detailUrl(a));
        n.messages.addAll(lines(a));
        n.actions = new ArrayList<>(Arrays.asList(
                new Action(1, "同意", "/app/notice/action/agree.htm?id=" + a.id, "server"),
                new Action(2, "拒绝", "/app/notice/action/refuse.htm?id=" + a.id, "server")));
        if (copyEid != null) {
            Notice copy = st.newNotice(st.employees.get(copyEid), "apply", me.name + "的" + form.name + "申请（抄送）",
                    String.valueOf(a.id), detailUrl(a));
            copy.messages.addAll(lines(a));
        }
        return Collections.singletonMap("id", a.id);
    }

    static String detailUrl(Application a) {
        return "/app/workflow/detail.htm?id=" + a.id;
    }

    /** The value of a field as shown: a colleague's name, a date-time without its 'T'. */
    String display(Field f, String value) {
        if (f.kind.equals("emp")) {
            Employee e = st.employees.get(Integer.valueOf(value));
            return e == null ? value : e.name;
        }
        return value.replace('T', ' ');
    }

    /** "label：value" for each field given, and the image count. */
    List<String> lines(Application a) {
        List<String> lines = new ArrayList<>();
        for (Field f : State.FORMS.get(a.type).fields) {
            if (a.fields.containsKey(f.key)) {
                lines.add(f.label + "：" + display(f, a.fields.get(f.key)));
            }
        }
        if (!a.images.isEmpty()) {
            lines.add("图片：" + a.images.size() + "张");
        }
        return lines;
    }

    /** The short line of a list row: the values other than the free text, or the free text alone. */
    private String summary(Application a) {
        List<String> parts = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (Field f : State.FORMS.get(a.type).fields) {
            if (a.fields.containsKey(f.key)) {
                (f.kind.equals("textarea") ? texts : parts).add(display(f, a.fields.get(f.key)));
            }
        }
        return join(parts.isEmpty() ? texts : parts, " ");
    }

    private static String join(List<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(sb.length() == 0 ? "" : separator).append(part);
        }
        return sb.toString();
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /** Applications of the employee's approvals: 1 waiting for them, 2 handled by them, 3 copied to them. */
    private List<Application> approvals(Employee me, String type) {
        List<Application> list = new ArrayList<>();
        for (Application a : st.applications.values()) {
            boolean match;
            if ("1".equals(type)) {
                match = a.approverEid == me.eid && "waiting".equals(a.state);
            } else if ("2".equals(type)) {
                match = a.approverEid == me.eid && !"waiting".equals(a.state);
            } else if ("3".equals(type)) {
                match = a.copyEid != null && a.copyEid == me.eid;
            } else {
                throw new Refused("类型错误");
            }
            if (match) {
                list.add(0, a);
            }
        }
        return list;
    }

    private Object myList(Req r) {
        Employee me = me(r);
        String type = r.param("type");
        if (!Arrays.asList("waiting", "pass", "reject").contains(type)) {
            throw new Refused("类型错误");
        }
        List<Application> list = new ArrayList<>();
        for (Application a : st.applications.values()) {
            if (a.applicantEid == me.eid && a.state.equals(type)) {
                list.add(0, a);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Application a : page(r, list)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("info", State.FORMS.get(a.type).name + "申请");
            m.put("summary", summary(a));
            m.put("time", format(a.created));
            m.put("type", a.type);
            m.put("url", detailUrl(a));
            rows.add(m);
        }
        return pageList(r, list, rows);
    }

    private Object dealwithList(Req r) {
        List<Application> list = approvals(me(r), r.param("type"));
        List<Object> rows = new ArrayList<>();
        for (Application a : page(r, list)) {
            Employee applicant = st.employees.get(a.applicantEid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("info", applicant.name + "的" + State.FORMS.get(a.type).name + "申请");
            m.put("summary", summary(a));
            m.put("time", format(a.created));
            m.put("profile", applicant.profile);
            m.put("eid", applicant.eid);
            m.put("name", applicant.name);
            m.put("url", detailUrl(a));
            rows.add(m);
        }
        return pageList(r, list, rows);
    }

    private static List<Application> page(Req r, List<Application> list) {
        int from = Math.min(list.size(), r.intParam("page") * PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    private static Object pageList(Req r, List<Application> list, List<Object> rows) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("next", list.size() > (r.intParam("page") + 1) * PAGE_SIZE);
        m.put("list", rows);
        return m;
    }

    /** Agrees to or refuses an application: its approver's notice loses its actions, the applicant gets a notice. */
    Notice decide(Req r, boolean agree) {
        Employee me = me(r);
        Application a = st.applications.get(r.intParam("id"));
        if (a == null || a.cid != me.cid) {
            throw new Refused("申请不存在");
        }
        if (a.approverEid != me.eid) {
            throw new Refused("你不是该申请的审批人");
        }
        if (!"waiting".equals(a.state)) {
            throw new Refused("该申请已处理");
        }
        Notice n = null;
        if (r.has("nid")) {
            n = st.notices.get(r.param("nid"));
            if (n == null || n.uid != me.uid || !String.valueOf(a.id).equals(n.outerId)) {
                throw new Refused("消息不存在");
            }
        } else {
            for (Notice candidate : st.notices.values()) {
                if (candidate.uid == me.uid && String.valueOf(a.id).equals(candidate.outerId) && candidate.actions != null) {
                    n = candidate;
                }
            }
        }
        a.state = agree ? "pass" : "reject";
        a.handled = State.now();
        Employee applicant = st.employees.get(a.applicantEid);
        if (agree && "unbind".equals(a.type)) {
            applicant.clientInfo = "";
            applicant.lastModified = a.handled;
        }
        ActionStatus status = agree ? new ActionStatus(2, "已同意") : new ActionStatus(4, "已拒绝");
        if (n != null) {
            n.actions = null;
            n.actionStatus = status;
            st.touch(n);
        }
        Notice result = st.newNotice(applicant, "apply", State.FORMS.get(a.type).name + "申请" + (agree ? "已通过" : "被拒绝"),
                String.valueOf(a.id), detailUrl(a));
        result.messages.add("审批人：" + me.name);
        result.messages.addAll(lines(a));
        result.actionStatus = status;
        return n;
    }

    /** The user's notices of the current company: all of them, or those changed since this session last looked. */
    private Object latest(Req r) {
        Employee me = me(r);
        boolean full = "true".equals(r.param("full"));
        List<Notice> list = new ArrayList<>();
        for (Notice n : st.notices.values()) {
            if (n.uid == me.uid && n.cid == me.cid && (full || n.seq > r.session.noticeSeq)) {
                list.add(0, n);
            }
        }
        r.session.noticeSeq = st.noticeSeq();
        return list;
    }

    private String storeUpload(Req r) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            throw new Refused("请选择图片");
        }
        return r.abs("/upload/" + st.storeUpload(file) + ".jpg");
    }

    // ---- personal

    private Object profileUpload(Req r) {
        String url = storeUpload(r);
        for (Employee e : st.employees.values()) {
            if (e.uid == r.session.uid) {
                e.profile = url;
                e.lastModified = State.now();
            }
        }
        return url;
    }

    private Object changePwd(Req r) {
        User u = user(r);
        if (!r.need("oldPwd", "请输入原密码").equals(u.password)) {
            throw new Refused("原密码错误");
        }
        u.password = r.need("newPwd", "请输入新密码");
        return null;
    }

    /** The new phone, refused when an account already has it. */
    private String freePhone(Req r) {
        String phone = r.need("phone", "请输入手机号");
        if (st.userByPhone(phone) != null) {
            throw new Refused("该手机号已被使用");
        }
        return phone;
    }

    private Object changePhone(Req r) {
        User u = user(r);
        checkPassword(r, u);
        String phone = freePhone(r);
        checkCode(r, phone);
        u.phone = phone;
        for (Employee e : st.employees.values()) {
            if (e.uid == u.uid) {
                e.phone = phone;
                e.lastModified = State.now();
            }
        }
        return null;
    }

    private Object versionCheck(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("versionCode", State.VERSION_CODE);
        m.put("version", State.VERSION);
        m.put("content", State.VERSION_CONTENT);
        m.put("url", r.abs(State.APK_PATH));
        return m;
    }
}

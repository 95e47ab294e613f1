// Stand-in for the app's server (api.checkin.example), which can't be had: in memory,
// computed from the requests.
package stubserver;

import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data: accounts, SMS codes, companies with departments and employees, devices,
 * sign records, applications, notices, the industry list and the latest version. Fields the app
 * reads keep the JSON names of its beans; transient fields stay on the server.
 */
public class State {

    public static class User {
        int uid;
        String phone;
        /** Null for an account an admin created: it is not registered until its owner sets one. */
        String password;
        String name;
        /** The company the user last worked in, offered again at the next login. */
        Integer lastCid;
        /** Staff of the app's maker: a developer's sessions are marked debug, a seller looks after customer companies. */
        boolean developer;
        boolean seller;
    }

    public static class Company {
        int cid;
        String companyName;
        String shortName;
        String province;
        String city;
        String district;
        String address;
        double latitude;
        double longitude;
        Integer industry;
        String industryName;
        transient int adminUid;
        transient String shiftName = "白班";
        transient String startTime = "09:00";
        transient String endTime = "18:00";
        transient String startTimeout;
        transient String endTimeout;
        transient int leaveMinTime = 60;
        transient int leaveStepTime = 60;
        transient int nextDid = 1;
    }

    public static class Department {
        int did;
        String name;
        int parentDepId;
        int level;
        transient int cid;
    }

    public static class Employee {
        int eid;
        int uid;
        String name;
        String phone;
        String pinyin;
        String profile = "";
        String position = "";
        int depId;
        int weights;
        int status;
        String workStatus = "ON";
        String sex = "";
        String email = "";
        String nick = "";
        String officeLocation = "";
        String companyTel = "";
        String jobNumber = "";
        String weixin = "";
        String qq = "";
        String clientInfo = "";
        long lastModified;
        transient int cid;
        /** Company-wide rights: company, dep, emp, device, shift, reports, paid_leave, permission. */
        transient List<String> companyRights = new ArrayList<>();
        /** Department rights: emp, shift, reports, each to a list of department ids. */
        transient Map<String, List<Integer>> depRights = new LinkedHashMap<>();
    }

    public static class Device {
        int id;
        String deviceType;
        String fullName;
        String deviceStatus = "ON";
        String code;
        String bssid;
        String ssid;
        Double latitude;
        Double longitude;
        Integer range;
        String address;
        transient int cid;
    }

    public static class SignRecord {
        int id;
        int eid;
        int cid;
        String type;
        long time;
        boolean late;
        String deviceName;
    }

    public static class Application {
        int id;
        int cid;
        String type;
        int applicantEid;
        int approverEid;
        Integer copyEid;
        /** Field key to the value sent by the form, in the form's order. */
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> images = new ArrayList<>();
        /** waiting, pass or reject. */
        String state = "waiting";
        long created;
        long handled;
    }

    public static class Action {
        int style;
        String title;
        String url;
        String action;

        Action(int style, String title, String url, String action) {
            this.style = style;
            this.title = title;
            this.url = url;
            this.action = action;
        }
    }

    public static class ActionStatus {
        int style;
        String text;

        ActionStatus(int style, String text) {
            this.style = style;
            this.text = text;
        }
    }

    /** A message of one user in one company (the app's MessageInfo). */
    public static class Notice {
        String id;
        long gmtModified;
        String title;
        String imageUrl;
        String outerId;
        String webViewUrl;
        List<String> messages = new ArrayList<>();
        String noticeType;
        String actionType = "web_view";
        List<Action> actions;
        ActionStatus actionStatus;
        Object optType;
        int read;
        transient int uid;
        transient int cid;
        /** Raised on every change, so a session can ask for what changed since it last looked. */
        transient long seq;
    }

    public static class Industry {
        int id;
        String name;

        Industry(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class IndustryCategory {
        String name;
        List<Industry> industryList = new ArrayList<>();
    }

    /** One field of an application form: key, label, kind (text, textarea, datetime, date, select:a,b, emp, location). */
    public static class Field {
        final String key;
        final String label;
        final String kind;
        final boolean required;

        Field(String spec) {
            String[] parts = spec.split("\\|");
            key = parts[0];
            label = parts[1];
            kind = parts[2];
            required = "1".equals(parts[3]);
        }
    }

    /** An application type: the page that holds its form, its name and its fields. */
    public static class Form {
        final String page;
        final String type;
        final String name;
        final List<Field> fields = new ArrayList<>();

        Form(String page, String type, String name, String... specs) {
            this.page = page;
            this.type = type;
            this.name = name;
            for (String spec : specs) {
                fields.add(new Field(spec));
            }
        }
    }

    /** The application forms, keyed by type. */
    public static final Map<String, Form> FORMS = new LinkedHashMap<>();

    static {
        addForm(new Form("leave", "leave", "请假", "leaveType|请假类型|select:事假,病假,年假,调休,婚假,产假|1",
                "startTime|开始时间|datetime|1", "endTime|结束时间|datetime|1", "reason|请假事由|textarea|1"));
        addForm(new Form("trip", "trip", "出差", "place|出差地点|location|1",
                "startTime|开始时间|datetime|1", "endTime|结束时间|datetime|1", "reason|出差事由|textarea|1"));
        addForm(new Form("overtime", "overtime", "加班",
                "startTime|开始时间|datetime|1", "endTime|结束时间|datetime|1", "reason|加班事由|textarea|1"));
        addForm(new Form("switchShift", "switch_shift", "调班", "withEid|调班同事|emp|1",
                "date|调班日期|date|1", "toDate|换回日期|date|0", "reason|调班原因|textarea|1"));
        addForm(new Form("lateEarly", "late_early", "消迟到", "kind|类型|select:迟到,早退|1",
                "date|日期|date|1", "reason|原因|textarea|1"));
        addForm(new Form("nosign", "no_sign", "漏打卡", "signType|漏打卡类型|select:上班,下班|1",
                "time|应打卡时间|datetime|1", "reason|原因|textarea|1"));
        addForm(new Form("goout", "goout", "外出", "place|外出地点|location|1",
                "startTime|开始时间|datetime|1", "endTime|结束时间|datetime|1", "reason|外出事由|textarea|1"));
        addForm(new Form("unbundlePhone", "unbind", "解绑手机", "reason|解绑原因|textarea|1"));
    }

    private static void addForm(Form form) {
        FORMS.put(form.type, form);
    }

    static Form formOfPage(String page) {
        for (Form form : FORMS.values()) {
            if (form.page.equals(page)) {
                return form;
            }
        }
        return null;
    }

    public static final int VERSION_CODE = 14;
    public static final String VERSION = "1.0.12";
    public static final String VERSION_CONTENT = "1. 新增GPS考勤\n2. 申请支持抄送同事\n3. 修复若干问题";
    public static final String APK_PATH = "/download/attendance-" + VERSION + ".apk";

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Company> companies = new LinkedHashMap<>();
    final List<Department> departments = new ArrayList<>();
    final Map<Integer, Employee> employees = new LinkedHashMap<>();
    final Map<Integer, Device> devices = new LinkedHashMap<>();
    final List<SignRecord> signs = new ArrayList<>();
    final Map<Integer, Application> applications = new LinkedHashMap<>();
    final Map<String, Notice> notices = new LinkedHashMap<>();
    final List<IndustryCategory> industries = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final List<byte[]> uploads = new ArrayList<>();
    final List<String> errorLogs = new ArrayList<>();

    int demoUid;
    private int nextUid = 1, nextCid = 1, nextEid = 1, nextDeviceId = 1, nextSignId = 1, nextAppId = 1, nextNoticeId = 1;
    private long noticeSeq;
    private final SecureRandom random = new SecureRandom();

    State() {
        String[][] industryData = {
                {"信息技术", "软件开发", "互联网", "通信"},
                {"制造业", "机械制造", "电子电器", "服装纺织"},
                {"服务业", "餐饮", "零售", "物流"},
                {"公共事业", "教育", "医疗", "政府机构"}};
        int industryId = 1;
        for (String[] row : industryData) {
            IndustryCategory category = new IndustryCategory();
            category.name = row[0];
            for (int i = 1; i < row.length; i++) {
                category.industryList.add(new Industry(industryId++, row[i]));
            }
            industries.add(category);
        }
        seedDemo();
        seedStaff();
    }

    /** The demo company the demo account logs into. */
    private void seedDemo() {
        User demo = newUser("13800000000", "123456", "演示账号");
        demoUid = demo.uid;
        Company c = newCompany(demo, "演示科技有限公司", "演示科技");
        c.province = "浙江省";
        c.city = "杭州市";
        c.district = "西湖区";
        c.address = "文三路100号";
        c.latitude = 30.2765;
        c.longitude = 120.1279;
        setIndustry(c, 2);
        c.startTimeout = "12:00";
        c.endTimeout = "13:00";
        Department rd = newDepartment(c, 1, "研发部");
        Department market = newDepartment(c, 1, "市场部");
        employeeOf(demo.uid, c.cid).position = "总经理";
        Employee zhang = newEmployee(c, newUser("13800000001", null, "张三"), rd.did);
        zhang.position = "研发经理";
        zhang.depRights.put("emp", new ArrayList<>(Arrays.asList(rd.did)));
        zhang.depRights.put("reports", new ArrayList<>(Arrays.asList(rd.did)));
        newEmployee(c, newUser("13800000002", null, "李四"), rd.did).position = "工程师";
        newEmployee(c, newUser("13800000003", null, "王五"), market.did).position = "市场专员";
        Device qr = newDevice(c, "machine", "前台二维码");
        qr.code = "DEMO-QR-0001";
        Device wifi = newDevice(c, "wifi", "办公室WiFi");
        wifi.bssid = "00:11:22:33:44:55";
        wifi.ssid = "DemoOffice";
        Device gps = newDevice(c, "gps", "公司GPS");
        gps.latitude = c.latitude;
        gps.longitude = c.longitude;
        gps.range = 500;
        gps.address = c.province + c.city + c.district + c.address;
    }

    /** An internal account, developer and seller, admin of its own company. */
    private void seedStaff() {
        User staff = newUser("13800000009", "123456", "内部测试");
        staff.developer = true;
        staff.seller = true;
        Company c = newCompany(staff, "内部测试有限公司", "内部测试");
        employeeOf(staff.uid, c.cid).position = "测试工程师";
    }

    // ---- creation

    User newUser(String phone, String password, String name) {
        User u = new User();
        u.uid = nextUid++;
        u.phone = phone;
        u.password = password;
        u.name = name;
        users.put(u.uid, u);
        return u;
    }

    /** A company with its root department (did 1, named after the company) and its admin as the first employee. */
    Company newCompany(User admin, String companyName, String shortName) {
        Company c = new Company();
        c.cid = nextCid++;
        c.companyName = companyName;
        c.shortName = shortName;
        c.adminUid = admin.uid;
        companies.put(c.cid, c);
        newDepartment(c, 0, companyName);
        newEmployee(c, admin, 1);
        return c;
    }

    Department newDepartment(Company c, int parentDepId, String name) {
        Department d = new Department();
        d.cid = c.cid;
        d.did = c.nextDid++;
        d.name = name;
        d.parentDepId = parentDepId;
        d.level = parentDepId == 0 ? 0 : department(c.cid, parentDepId).level + 1;
        departments.add(d);
        return d;
    }

    Employee newEmployee(Company c, User u, int depId) {
        Employee e = new Employee();
        e.eid = nextEid++;
        e.uid = u.uid;
        e.cid = c.cid;
        e.name = u.name;
        e.pinyin = u.name;
        e.phone = u.phone;
        e.depId = depId;
        e.lastModified = now();
        employees.put(e.eid, e);
        return e;
    }

    Device newDevice(Company c, String deviceType, String fullName) {
        Device d = new Device();
        d.id = nextDeviceId++;
        d.cid = c.cid;
        d.deviceType = deviceType;
        d.fullName = fullName;
        devices.put(d.id, d);
        return d;
    }

    SignRecord newSign(Employee e, String type, long time, boolean late, String deviceName) {
        SignRecord s = new SignRecord();
        s.id = nextSignId++;
        s.eid = e.eid;
        s.cid = e.cid;
        s.type = type;
        s.time = time;
        s.late = late;
        s.deviceName = deviceName;
        signs.add(s);
        return s;
    }

    Application newApplication(Employee applicant, String type) {
        Application a = new Application();
        a.id = nextAppId++;
        a.cid = applicant.cid;
        a.type = type;
        a.applicantEid = applicant.eid;
        a.created = now();
        applications.put(a.id, a);
        return a;
    }

    Notice newNotice(Employee to, String noticeType, String title, String outerId, String webViewUrl) {
        Notice n = new Notice();
        n.id = String.valueOf(nextNoticeId++);
        n.uid = to.uid;
        n.cid = to.cid;
        n.noticeType = noticeType;
        n.title = title;
        n.outerId = outerId;
        n.webViewUrl = webViewUrl;
        notices.put(n.id, n);
        touch(n);
        return n;
    }

    /**
     * The time in ms, read through java.time like every date here, so the server keeps one clock
     * even where System.currentTimeMillis() is faked (Robolectric's sandbox).
     */
    static long now() {
        return Instant.now().toEpochMilli();
    }

    /** Marks a notice as changed now. */
    void touch(Notice n) {
        n.gmtModified = now();
        n.seq = ++noticeSeq;
    }

    long noticeSeq() {
        return noticeSeq;
    }

    int storeUpload(byte[] bytes) {
        uploads.add(bytes);
        return uploads.size();
    }

    /** Makes a random 6-digit code for the phone, prints it as the sent SMS and keeps it. */
    String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    boolean codeMatches(String phone, String code) {
        return code != null && phone != null && code.equals(codes.get(phone));
    }

    String randomToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    // ---- lookups

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** Registered: the account exists and has a password. */
    boolean registered(String phone) {
        User u = userByPhone(phone);
        return u != null && u.password != null;
    }

    Department department(int cid, int did) {
        for (Department d : departments) {
            if (d.cid == cid && d.did == did) {
                return d;
            }
        }
        return null;
    }

    List<Department> departments(int cid) {
        List<Department> list = new ArrayList<>();
        for (Department d : departments) {
            if (d.cid == cid) {
                list.add(d);
            }
        }
        return list;
    }

    /** The user's working (ON) employee in the company, or null. */
    Employee employeeOf(int uid, Integer cid) {
        for (Employee e : employees.values()) {
            if (e.uid == uid && cid != null && e.cid == cid && "ON".equals(e.workStatus)) {
                return e;
            }
        }
        return null;
    }

    Employee employee(int cid, int eid) {
        Employee e = employees.get(eid);
        return e != null && e.cid == cid ? e : null;
    }

    List<Employee> employees(int cid) {
        List<Employee> list = new ArrayList<>();
        for (Employee e : employees.values()) {
            if (e.cid == cid && "ON".equals(e.workStatus)) {
                list.add(e);
            }
        }
        return list;
    }

    /** The companies the user works in. */
    List<Integer> cids(int uid) {
        List<Integer> list = new ArrayList<>();
        for (Employee e : employees.values()) {
            if (e.uid == uid && "ON".equals(e.workStatus) && companies.containsKey(e.cid)) {
                list.add(e.cid);
            }
        }
        return list;
    }

    Employee admin(Company c) {
        return employeeOf(c.adminUid, c.cid);
    }

    Device device(int cid, int id) {
        Device d = devices.get(id);
        return d != null && d.cid == cid ? d : null;
    }

    /** The device, in any company, a QR code is bound to. */
    Device deviceByCode(String code) {
        for (Device d : devices.values()) {
            if ("machine".equals(d.deviceType) && code.equals(d.code)) {
                return d;
            }
        }
        return null;
    }

    /** The device, in any company, a BSSID is bound to. */
    Device deviceByBssid(String bssid) {
        for (Device d : devices.values()) {
            if ("wifi".equals(d.deviceType) && bssid.equalsIgnoreCase(d.bssid)) {
                return d;
            }
        }
        return null;
    }

    /** An enabled GPS device whose range holds the point; cid null looks in every company. */
    Device gpsDeviceAt(Integer cid, double latitude, double longitude) {
        for (Device d : devices.values()) {
            if ("gps".equals(d.deviceType) && "ON".equals(d.deviceStatus) && (cid == null || d.cid == cid)
                    && distance(latitude, longitude, d.latitude, d.longitude) <= d.range) {
                return d;
            }
        }
        return null;
    }

    List<Device> devices(int cid) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.cid == cid) {
                list.add(d);
            }
        }
        return list;
    }

    void setIndustry(Company c, int id) {
        for (IndustryCategory category : industries) {
            for (Industry industry : category.industryList) {
                if (industry.id == id) {
                    c.industry = id;
                    c.industryName = industry.name;
                    return;
                }
            }
        }
        throw new Refused("行业不存在");
    }

    /** Removes a company with its departments, employees, devices and notices. */
    void deleteCompany(int cid) {
        companies.remove(cid);
        for (Iterator<Employee> it = employees.values().iterator(); it.hasNext(); ) {
            if (it.next().cid == cid) {
                it.remove();
            }
        }
        for (Iterator<Device> it = devices.values().iterator(); it.hasNext(); ) {
            if (it.next().cid == cid) {
                it.remove();
            }
        }
        for (Iterator<Department> it = departments.iterator(); it.hasNext(); ) {
            if (it.next().cid == cid) {
                it.remove();
            }
        }
        for (Iterator<Notice> it = notices.values().iterator(); it.hasNext(); ) {
            if (it.next().cid == cid) {
                it.remove();
            }
        }
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A refused request: answered with result 1 and this message. */
    public static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }
}

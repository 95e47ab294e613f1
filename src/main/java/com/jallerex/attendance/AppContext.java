/*
 * Application object that holds the login session, permission flags and a few cached settings for
 * the whole process, and exposes them through static accessors that read the single instance set
 * in onCreate. onCreate reads the app version and starts the push library. It then restores the
 * saved uid and cid from shared preferences and loads the stored user, so getUid and getCid fall
 * back to those saved ids when no user object is loaded. login, demoLogin, companySwitch and
 * logout change the session and reset the static permission as they do. A company id above zero
 * makes them re-initialise the employee, department and message tables.
 */
package com.jallerex.attendance;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.DateFormat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.jallerex.attendance.activity.login.LoginActivity;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.BaseApplication;
import com.jallerex.attendance.bean.Company;
import com.jallerex.attendance.bean.ConfigData;
import com.jallerex.attendance.bean.EmployeeInfo;
import com.jallerex.attendance.bean.IndustryCategory;
import com.jallerex.attendance.bean.Permission;
import com.jallerex.attendance.bean.User;
import com.jallerex.attendance.cons.CompanyPermissonEnum;
import com.jallerex.attendance.cons.DepartmentPermissionEnum;
import com.jallerex.attendance.db.DepartmentDao;
import com.jallerex.attendance.db.EmployeeDao;
import com.jallerex.attendance.db.MessageDao;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 全局应用程序类：用于保存和调用全局应用配置
 */
public class AppContext extends BaseApplication {

    private static final String TAG = AppContext.class.getSimpleName();

    /**
     * Preference key for the logged-in uid; logout writes 0 to it and onCreate reads it back with
     * 0 as the default.
     */
    public final static String LOGIN_UID_KEY = "LOGIN_UID";

    /**
     * Written by logout with the uid of the user being logged out, before the session is cleared.
     */
    public final static String LAST_LOGIN_UID_KEY = "LAST_LOGIN_UID";

    /**
     * Preference key for the selected company id; companySwitch writes the new cid, including the
     * -1 from logoutCompany, and logout writes 0.
     */
    public final static String LOGIN_CID_KEY = "LOGIN_CID";

    /**
     * Set by login to System.currentTimeMillis(), so it holds the login moment in epoch
     * milliseconds.
     */
    public final static String LOGIN_TIME_KEY = "LOGIN_TIME";

    /**
     * Shared by saveIndustryCategoryList and getIndustryCategoryList so both address the same
     * stored list.
     */
    private final static String INDUSTRY_JSON_NAME = "industry.json";

    /**
     * Set in onCreate; the static getters below dereference it, so they depend on the application
     * having been created.
     */
    private static AppContext instance;

    /**
     * Filled from the package info in onCreate; setPushAliasAndTags builds the version tag from
     * it.
     */
    public static String versionName;

    public static int versionCode;

    public static String time = "08:50";

    /**
     * Formatted once in onCreate as yyyy-MM-dd, so it keeps the launch day and is not refreshed
     * while the process lives.
     */
    public static String date;

    public static long signInStart;

    public static long signInEnd;

    /**
     * Becomes true only after push init returns without throwing; setPushAliasAndTags does nothing
     * while it is false.
     */
    private static boolean isInitedJPush = false;

    /**
     * Restored from preferences in onCreate and zeroed by logout; getUid returns it only when
     * loginUser is null.
     */
    private static Integer loginUid;

    private static Integer loginCid;

    private Activity currentActivity;

    //当前登录用户
    public User loginUser = null;

    /**
     * Cached after the first getImageCacheDir call and reused from then on.
     */
    private static File imageCacheDir = null;

    /**
     * Null until assigned; while null every check below denies, and companySwitch, demoLogin and
     * logout set it back to null.
     */
    public static Permission permission = null;

    public static boolean isSeller = false;

    public static boolean isDebug = false;

    /**
     * Toggled by the developer switch on the debug screen.
     */
    public static boolean isDeveloper = false;

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Prefers the loaded user's cid; with no user it returns the id restored from preferences, or
     * the 0 written by logout.
     */
    public static Integer getCid() {
        if (instance.loginUser != null) {
            return instance.loginUser.getCid();
        }
        return loginCid;
    }

    public static Integer getUid() {
        if (instance.loginUser != null) {
            return instance.loginUser.getUid();
        }
        return loginUid;
    }

    /**
     * toLogin launches the login screen from this activity and finishes it, so it should point at
     * the activity in front.
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    /**
     * Opens the login screen and finishes the current one, then clears session state. With no
     * current activity, only logout runs. Requests sent together can all come back with result 2:
     * only the first finds a user logged in, the others change nothing.
     */
    public void toLogin() {
        if (!isLoginUser()) {
            return;
        }
        if (currentActivity != null) {
            currentActivity.startActivity(new Intent(currentActivity, LoginActivity.class));
            currentActivity.finish();
        }
        logout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobclickAgent.setDebugMode(false);
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        // If the package lookup fails, versionName stays null and versionCode stays 0.
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Assigned before the rest of startup so the static getters work once any later step
        // reaches them.
        instance = this;

        // Push setup sits in a Throwable catch so a failing push library cannot abort startup; if
        // init throws, isInitedJPush stays false.
        try {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
            isInitedJPush = true;
            setPushAliasAndTags();
        } catch (Throwable e) {
            // ignore
        }
        RemoteApiClient.init(this);
        // Both ids default to 0 when they were never written.
        loginUid = getIntApplicationSetting(AppContext.LOGIN_UID_KEY, 0);
        loginCid = getIntApplicationSetting(AppContext.LOGIN_CID_KEY, 0);

        // Restores the saved user so a session survives a restart; isLoginUser and isLoginCompany
        // test this field.
        loginUser = getLoginUser();
        date = DateFormat.format("yyyy-MM-dd", new Date()).toString();

        // 友盟统计加密传输
        AnalyticsConfig.enableEncrypt(true);
    }

    /**
     * Creates image-cache under the app cache dir on first use; if mkdirs fails it only logs, and
     * still returns and caches the File, so the directory may not exist.
     */
    public File getImageCacheDir() {
        if (imageCacheDir != null) {
            return imageCacheDir;
        }
        imageCacheDir = new File(getCacheDir(), "image-cache");
        if (!imageCacheDir.exists() && !imageCacheDir.mkdirs()) {
            Log.e(TAG, imageCacheDir.getPath() + " directory not created");
        }
        return imageCacheDir;
    }

    /**
     * 是否登陆用户
     *
     * @return
     */
    public boolean isLoginUser() {
        // A uid counts only if it is non-null and above zero, so a user object with uid 0 is
        // treated as logged out.
        return loginUser != null && loginUser.getUid() != null && loginUser.getUid() > 0;
    }

    /**
     * 是否绑定公司
     *
     * @return
     */
    public boolean isLoginCompany() {
        // Also needs a cid above zero: after logoutCompany sets cid to -1 this returns false while
        // isLoginUser stays true.
        return (loginUser != null && loginUser.getUid() != null && loginUser.getUid() > 0) && (loginUser.getCid() != null && loginUser.getCid() > 0);
    }

    /**
     * 是否管理员
     *
     * @return
     */
    public static boolean isAdmin() {
        return permission != null && permission.isAdmin();
    }

    /**
     * 获取某个操作角色的部门权限
     *
     * @param permissionType
     * @return
     */
    public static List<Integer> getDepartmentsPermission(DepartmentPermissionEnum permissionType) {
        // Returns null for an admin, but an empty list for every non-admin miss (no permission
        // object, no department map, no entry for permissionType.getType()), so callers must test
        // for null before iterating.
        if (permission == null || permissionType == null) {
            return Collections.emptyList();
        }

        if (permission.isAdmin()) {
            return null;
        }

        Map<String, List<Integer>> departmentMap = permission.getDepartment();
        if (departmentMap == null) {
            return Collections.emptyList();
        }
        List<Integer> depIdList = departmentMap.get(permissionType.getType());
        if (depIdList == null) {
            return Collections.emptyList();
        }
        return depIdList;
    }

    /**
     * Same lookup as getDepartmentsPermission, answered for one department: admins pass, and any
     * missing level denies. depId is boxed for contains, so it matches Integer entries by value.
     */
    public static boolean hasDepartmentPermission(DepartmentPermissionEnum permissionType, int depId) {
        if (permission == null || permissionType == null) {
            return false;
        }
        if (permission.isAdmin()) {
            return true;
        }
        Map<String, List<Integer>> departmentMap = permission.getDepartment();
        if (departmentMap == null) {
            return false;
        }
        List<Integer> depIds = departmentMap.get(permissionType.getType());
        if (depIds == null || depIds.isEmpty()) {
            return false;
        }
        return depIds.contains(depId);
    }

    /**
     * Company permissions are plain strings; the enum's getType() string must appear in the list,
     * and admins pass without a lookup.
     */
    public static boolean hasCompanyPermission(CompanyPermissonEnum companyPermissonEnum) {
        if (permission == null || companyPermissonEnum == null) {
            return false;
        }
        if (permission.isAdmin()) {
            return true;
        }
        List<String> companyList = permission.getCompany();
        if (companyList == null || companyList.isEmpty()) {
            return false;

        }
        return companyList.contains(companyPermissonEnum.getType());
    }

    /**
     * 公司切换
     *
     * @param cid
     */
    public void companySwitch(int cid) {
        // Without a user nothing is stored. Flags tied to the previous company are cleared first,
        // then the cid goes to preferences and to the persisted user. For example, logoutCompany
        // passes -1: it is saved, but table setup is skipped because it is not above zero.
        if (loginUser != null) {
            permission = null;
            isSeller = false;
            isDebug = false;
            loginUser.setCid(cid);
            setIntApplicationSetting(AppContext.LOGIN_CID_KEY, cid);
            getAppConfig().saveUserData(loginUser);
            if (cid > 0) {
                EmployeeDao.getInstance().initTable();
                DepartmentDao.getInstance().initTable();
                MessageDao.getInstance().initTable();
            }
        }
    }

    /**
     * 用户登陆
     *
     * @param user
     */
    public void login(User user) {
        // loginUser is set first because companySwitch does nothing while it is null. With a cid
        // the user is saved twice, the second time carrying the cid that companySwitch set.
        loginUser = user;
        setIntApplicationSetting(AppContext.LOGIN_UID_KEY, user.getUid());
        setLongApplicationSetting(AppContext.LOGIN_TIME_KEY, System.currentTimeMillis());
        getAppConfig().saveUserData(user);
        if (user.getCid() != null) {
            companySwitch(user.getCid());
        }
        setPushAliasAndTags();
    }

    /**
     * 体验账号登陆
     *
     * @param user
     */
    public void demoLogin(User user) {
        // Unlike login, it writes nothing to preferences or to the saved user, so onCreate does
        // not restore this session after a restart; isSeller and isDebug are left as they were.
        if (user != null) {
            loginUser = user;
            Integer cid = loginUser.getCid();
            if (cid != null) {
                permission = null;
                if (cid > 0) {
                    EmployeeDao.getInstance().initTable();
                    DepartmentDao.getInstance().initTable();
                    MessageDao.getInstance().initTable();
                }
            }
            setPushAliasAndTags();
        }
    }

    /**
     * 注销用户
     */
    public void logout() {
        // destroy data
        permission = null;
        // The ids are zeroed before being written, so preferences hold 0, which onCreate restores
        // as no saved session; the last uid is stored while loginUser is still set.
        loginUid = 0;
        loginCid = 0;
        if (loginUser != null) {
            setIntApplicationSetting(LAST_LOGIN_UID_KEY, loginUser.getUid());
        }
        setIntApplicationSetting(LOGIN_UID_KEY, loginUid);
        setIntApplicationSetting(LOGIN_CID_KEY, loginCid);
        this.loginUser = null;
        RemoteApiClient.logout();
        isSeller = false;
        // Runs after the user is cleared so push tags are rebuilt; it reads the user through
        // AppConfig, not through the loginUser field.
        setPushAliasAndTags();
    }

    /**
     * 注销公司
     */
    public void logoutCompany() {
        // -1 keeps the user logged in but makes isLoginCompany false and skips table setup.
        companySwitch(-1);
    }

    //员工信息

    /**
     * 获取本地存储的员工信息
     *
     * @return
     */
    public EmployeeInfo getEmployeeInfo() {
        return getAppConfig().getEmployeeData();
    }

    /**
     * 保存员工信息到本地
     *
     * @param employeeInfo
     */
    public void saveEmployeeInfo(EmployeeInfo employeeInfo) {
        getAppConfig().saveEmpData(employeeInfo);
    }

    /**
     * 获取本地存储的公司信息
     *
     * @return
     */
    public Company getCompany() {
        return getAppConfig().getCompanyData();
    }

    /**
     * 保存公司信息到本地
     *
     * @param company
     */
    public void saveCompany(Company company) {
        getAppConfig().saveCompanyData(company);
    }

    public void saveConfig(ConfigData config) {
        getAppConfig().saveConfig(config);
    }

    public ConfigData getConfig() {
        return getAppConfig().getConfig();
    }

    public void saveIndustryCategoryList(List<IndustryCategory> industryCategoryList) {
        getAppConfig().saveFile(industryCategoryList, INDUSTRY_JSON_NAME);
    }

    public List<IndustryCategory> getIndustryCategoryList() {
        // The anonymous TypeToken subclass keeps the generic type List<IndustryCategory> at
        // runtime so Gson can rebuild the element type.
        return getAppConfig().getData(new TypeToken<List<IndustryCategory>>() {
        }, INDUSTRY_JSON_NAME);
    }

    public void setStringApplicationSetting(String key, String value) {
        // commit writes synchronously on the calling thread and returns only after the value is
        // stored; the other setters below work the same way.
        getAppConfig().getAppSharedPreferences().edit().putString(key, value).commit();
    }

    public String getStringApplicationSetting(String key, String defValue) {
        return getAppConfig().getAppSharedPreferences().getString(key, defValue);
    }

    public void setIntApplicationSetting(String key, int value) {
        getAppConfig().getAppSharedPreferences().edit().putInt(key, value).commit();
    }

    public int getIntApplicationSetting(String key, int defValue) {
        return getAppConfig().getAppSharedPreferences().getInt(key, defValue);
    }

    public void setLongApplicationSetting(String key, long value) {
        getAppConfig().getAppSharedPreferences().edit().putLong(key, value).commit();
    }

    public long getLongApplicationSetting(String key, long defValue) {
        return getAppConfig().getAppSharedPreferences().getLong(key, defValue);
    }

    public void setBooleanApplicationSetting(String key, boolean value) {
        getAppConfig().getAppSharedPreferences().edit().putBoolean(key, value).commit();
    }

    public boolean getBooleanApplicationSetting(String key, boolean defValue) {
        return getAppConfig().getAppSharedPreferences().getBoolean(key, defValue);
    }

    private AppConfig getAppConfig() {
        return AppConfig.getAppConfig(this);
    }

    private User getLoginUser() {
        return getAppConfig().getUserData();
    }

    /**
     * A version tag is always sent: versionName 1.0.11 becomes v_a_1_0_11. With no stored user, or
     * a uid below 1, only that tag is set. Otherwise the alias is u plus the uid, with one tag per
     * company id above zero: uid 42 with cids {3, null, 0, 7} gives alias u42 and tags v_a_1_0_11,
     * c3 and c7.
     */
    private void setPushAliasAndTags() {
        if (isInitedJPush) {
            Set<String> tags = new HashSet<String>();
            String appVersionTag = "v_a_" + versionName.replace('.', '_');
            tags.add(appVersionTag);
            User user = getLoginUser();
            if (user == null || user.getUid() == null || user.getUid() < 1) {
                JPushInterface.setTags(this, tags, null);
                return;
            }
            String alias = "u" + user.getUid();
            Integer[] cids = user.getCids();
            if (cids != null && cids.length > 0) {
                for (Integer cid : cids) {
                    if (cid != null && cid > 0) {
                        tags.add("c" + cid);
                    }
                }
            }
            JPushInterface.setAliasAndTags(this, alias, tags);
        }
    }

}

/*
 * Runs the app's home screen in two stages, switching on the static showWelcome flag. The first
 * instance shows the welcome layout full screen and, after two seconds, starts a fresh
 * MainActivity and finishes itself; finish() then clears the flag, so every later instance builds
 * the attendance screen. That screen restores the company's supported sign types and the chosen
 * one, shows today's sign-in times and the configured labels, and listens for broadcasts and
 * network changes that trigger a remote sync. A start or end tap flows through sign(), then
 * toSign(), into a QR scan, a Wi-Fi request or a GPS fix. Every result lands in
 * signResponseHandler, which updates the times, plays a sound and may offer server-defined
 * follow-up actions. The isSigning flag blocks a second request while one is pending.
 */
package com.jallerex.attendance.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.apply.ApplyActivity;
import com.jallerex.attendance.activity.contacts.ContactsActivity;
import com.jallerex.attendance.activity.message.MessageMainActivity;
import com.jallerex.attendance.activity.personal.PersonalActivity;
import com.jallerex.attendance.adapter.AppTypeAdapter;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Attendance;
import com.jallerex.attendance.bean.Company;
import com.jallerex.attendance.bean.ConfigData;
import com.jallerex.attendance.bean.EmployeeInfo;
import com.jallerex.attendance.bean.SignResult;
import com.jallerex.attendance.bean.SyncData;
import com.jallerex.attendance.bean.SyncEmployeeInfo;
import com.jallerex.attendance.bean.VersionCheckResult;
import com.jallerex.attendance.cons.ActionTypeEnum;
import com.jallerex.attendance.cons.DeviceTypeEnum;
import com.jallerex.attendance.cons.ImageSizeType;
import com.jallerex.attendance.cons.UserStatusEnum;
import com.jallerex.attendance.db.MessageDao;
import com.jallerex.attendance.util.ImageUtils;
import com.jallerex.attendance.widget.CircleImageView;
import com.jallerex.attendance.zxing.ScanQRCodeActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDateTime;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * sign() refuses Wi-Fi signing when the BSSID reported for the current connection equals this
     * value.
     */
    public static final String EMPTY_BSSID = "00:00:00:00:00:00";
    public static final String SIGN_START_TYPE = "start";
    public static final String SIGN_END_TYPE = "end";
    /**
     * 10 * 60 * 1000 = 600,000 ms, the window in which versionCheck() reuses the stored version
     * code instead of asking the server.
     */
    public static final int TEN_MINUTES_MILLISECOND = 10 * 60 * 1000;

    /**
     * Static, so it outlives the instance. It is true only until the welcome instance calls
     * finish(), and it decides layout, full screen and the login and company checks for every instance.
     */
    private static boolean showWelcome = true;

    /**
     * These bound views are dereferenced only on the non-welcome path, which is the one where
     * init() wires them up.
     */
    @Nullable
    @Bind(R.id.title)
    TextView titleTextView;

    // icon
    @Nullable
    @Bind(R.id.profile_image)
    CircleImageView profileImageView;

    // 上班签到
    @Nullable
    @Bind(R.id.start_sign)
    View startSignBtn;
    // 下班签到
    @Nullable
    @Bind(R.id.end_sign)
    View endSignBtn;

    @Nullable
    @Bind(R.id.start_sign_text)
    TextView startSignTextView;

    @Nullable
    @Bind(R.id.end_sign_text)
    TextView endSignTextView;

    @Nullable
    @Bind(R.id.sign_start_result_text)
    TextView signStartResultTextView;

    @Nullable
    @Bind(R.id.sign_end_result_text)
    TextView signEndResultTextView;

    // 档案角标
    @Nullable
    @Bind(R.id.profile_badge)
    View profileBadgeView;

    // 消息角标
    @Nullable
    @Bind(R.id.message_badge)
    View messageBadgeView;

    // 应用
    @Nullable
    @Bind(R.id.app_grid_view)
    GridView appGridView;

    // 考勤类型切换图标
    @Nullable
    @Bind(R.id.device_switch_icon)
    ImageView deviceSwitchIcon;

    /**
     * Kept as a field because each tooltip's click listener reuses this handler to clear the
     * current step and play the next one.
     */
    private TourGuide mTourGuideHandler;

    /**
     * Holds the supported sign types in the order they are shown in the switch dialog. Because it
     * is filled only from supportSignType(), which falls back to Machine, it is never empty after
     * init(); sync() replaces its contents.
     */
    private List<DeviceTypeEnum> deviceTypeEnumList = new ArrayList<>();
    /**
     * This is the active sign type, and it picks both the switch icon and the branch taken in
     * toSign().
     */
    private DeviceTypeEnum currentDeviceTypeEnum;

    /**
     * Holds the text last shown under the start and end buttons, either a formatted time or the
     * not-signed text.
     */
    private String signInStartText;
    private String signInEndText;

    /**
     * These are mutable statics, and initConfig() overwrites them with the configured names. Every
     * later instance in the process therefore keeps the last configured labels, which also prefix
     * the success toast.
     */
    public static String START_SIGN_TEXT = "上班";
    public static String END_SIGN_TEXT = "下班";

    // gps type
    private String signTypeOfGps;

    /**
     * Allows at most one stream. Sounds are loaded in init() and the pool is released in
     * onDestroy().
     */
    private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
    /**
     * These are sample ids returned by SoundPool.load(). playSound() passes them back to play() to
     * select the beep.
     */
    private int beepSignOkSound;
    private int beepSignErrorSound;

    /**
     * Returns false on the welcome instance, so no login is required before the welcome delay
     * runs.
     */
    @Override
    protected boolean needLogin() {
        return !showWelcome;
    }

    /**
     * Nor does it check the company: the next instance routes a user without one.
     */
    @Override
    protected boolean checkCompany() {
        return !showWelcome;
    }

    /**
     * Only the welcome instance is full screen; the attendance screen keeps the status bar
     * coloured by getStatusColor().
     */
    @Override
    protected boolean isFullScreen() {
        return showWelcome;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Welcome instance: wait two seconds, then replace this activity with a new MainActivity.
        if (showWelcome) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Zero enter and exit animations make the swap from welcome to main screen
                    // show no transition.
                    overridePendingTransition(0, 0);
                    // 跳转页面
                    startActivity(new Intent(MainActivity.this, MainActivity.class));
                    overridePendingTransition(0, 0);
                    // startActivity() returns before the new instance exists, and finish() here
                    // sets showWelcome to false first. The new instance therefore inflates the
                    // main layout and requires login; if finish() were skipped, the flag would
                    // stay true.
                    finish();
                }
            }, 2000);
        } else {
            // All these clicks go to onClick(). The message icon is found by id because it has no
            // bound field.
            startSignBtn.setOnClickListener(this);
            endSignBtn.setOnClickListener(this);
            profileImageView.setOnClickListener(this);
            titleTextView.setOnClickListener(this);
            findViewById(R.id.message_icon).setOnClickListener(this);

            // 应用列表
            appGridView.setAdapter(new AppTypeAdapter(this));
            // Grid taps are handled by onItemClick(), which reads the tapped entry from the cell's
            // ViewHolder.
            appGridView.setOnItemClickListener(this);

            // 支持类型
            String signTypeSupportJson = getAppContext().getStringApplicationSetting(getSignTypeSupportKey(), null);
            // Stays null when this company id has no cached list. supportSignType() then yields
            // just Machine until sync() stores the server's list.
            List<String> signTypeSupportList = null;
            if (StringUtils.isNotBlank(signTypeSupportJson)) {
                signTypeSupportList = new Gson().fromJson(signTypeSupportJson, new TypeToken<List<String>>() {
                }.getType());
            }
            // Adds to the still-empty field list; sync() later clears the list and refills it from
            // fresh data.
            deviceTypeEnumList.addAll(supportSignType(signTypeSupportList));
            // Restores the type last picked in switchSignType() for this company, defaulting to
            // Machine. It isn't checked against the supported list here; sync() resets it when it
            // is missing from that list.
            currentDeviceTypeEnum = DeviceTypeEnum.getEnum(AppContext.getInstance().getStringApplicationSetting(getSignTypeKey(), DeviceTypeEnum.Machine.getValue()));
            initSwitchIcon();

            // The tour appears only until the user taps a tooltip once, because that tap stores
            // the MainTourGuide setting.
            tourGuide();

            // employee info
            initEmployeeInfo();
            // Both draw from locally saved values, so the screen is filled before any network sync
            // answers.
            initSignTime();
            initConfig();

            // load sound
            this.beepSignOkSound = this.soundPool.load(this, R.raw.beep_sign_ok, 0);
            // Both beeps are loaded once here, and later sign results only play them.
            this.beepSignErrorSound = this.soundPool.load(this, R.raw.beep_sign_error, 0);

            // Only the main instance registers this receiver. A sync broadcast refreshes
            // everything; an employee or department change re-syncs the employee and contract
            // data; a profile update reloads the avatar. A connectivity change syncs when a
            // network is active and otherwise warns that the connection was lost.
            syncBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    switch (intent.getAction()) {
                        case "com.jallerex.attendance.MainSync":
                            syncRemote();
                            break;
                        case "com.jallerex.attendance.updateEmployeeInfo":
                        case "com.jallerex.attendance.departmentModify":
                            syncEmployeeInfo();
                            syncContractData();
                            break;
                        case "com.jallerex.attendance.updateProfile":
                            initProfileImage();
                            break;
                        case ConnectivityManager.CONNECTIVITY_ACTION:
                            NetworkInfo activeNetwork = getActiveNetwork();
                            if (activeNetwork != null) {
                                syncRemote();
                            } else {
                                showToast("网络连接已断开");
                            }
                            break;
                    }
                }
            };

            // Read by sign() for its pre-checks and by signOfWifi() for the BSSID and SSID it
            // sends.
            wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.jallerex.attendance.MainSync");
            intentFilter.addAction("com.jallerex.attendance.updateEmployeeInfo");
            intentFilter.addAction("com.jallerex.attendance.departmentModify");
            intentFilter.addAction("com.jallerex.attendance.updateProfile");
            // CONNECTIVITY_ACTION is a sticky broadcast, so registering usually delivers the
            // current state at once and starts a sync when the device is online.
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(syncBroadcastReceiver, intentFilter);

            // This flag lets onDestroy() unregister only if registration happened; the welcome
            // instance never registers.
            hasRegisterReceiver = true;

            // The client is created once and started by each GPS sign tap in toSign(). Each fix or
            // error is reported to this listener, which either sends the sign request or ends the
            // attempt.
            signOfGpsLocationClient = new AMapLocationClient(this);
            signOfGpsLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    int errorCode = aMapLocation.getErrorCode();
                    // A non-zero error code means no usable fix. Clearing isSigning lets the user
                    // retry, and the AMap error text explains the failure.
                    if (errorCode != 0) {
                        isSigning = false;
                        playSignErrorSound();
                        showToast(aMapLocation.getErrorInfo());
                    } else {
                        // 定位成功
                        double latitude = aMapLocation.getLatitude();
                        double longitude = aMapLocation.getLongitude();
                        signOfGps(latitude, longitude, signTypeOfGps);
                    }
                }
            };
            signOfGpsLocationClient.setLocationListener(signOfGpsLocationListener);
            signOfGpsLocationClient.setLocationOption(getLocationOption());
        }
    }

    /**
     * Maps the current type to its drawable and makes the icon clickable. A type outside Machine,
     * Wifi and Gps leaves iconResId at 0, which hides the icon but keeps its space.
     */
    private void initSwitchIcon() {
        int iconResId = 0;
        switch (currentDeviceTypeEnum) {
            case Machine:
                iconResId = R.drawable.ic_main_qrcode;
                break;
            case Wifi:
                iconResId = R.drawable.ic_main_wifi;
                break;
            case Gps:
                iconResId = R.drawable.ic_main_gps;
                break;
        }
        if (iconResId > 0) {
            deviceSwitchIcon.setImageResource(iconResId);
            deviceSwitchIcon.setOnClickListener(this);
        } else {
            deviceSwitchIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keyed by company id, so each company remembers its own sign-type choice.
     */
    @NonNull
    private String getSignTypeKey() {
        return "sign_type_" + AppContext.getCid();
    }

    /**
     * Called on every main-screen resume and throttled to one request per ten minutes. For
     * example, with code 12 stored and the last check five minutes ago, 300,000 < 600,000, so the
     * stored 12 is used without a request. A stored code of 0 always forces a request.
     */
    private void versionCheck() {
        final AppContext appContext = AppContext.getInstance();
        final int lastVersionCode = appContext.getIntApplicationSetting("last_version_code", 0);
        long lastCheckVersionTime = appContext.getLongApplicationSetting("last_check_version_time", 0L);
        // 10分钟内不再检查
        if (lastVersionCode == 0
                || System.currentTimeMillis() - lastCheckVersionTime > TEN_MINUTES_MILLISECOND) {
            // The code and the check time are stored only after a successful, non-null reply. A
            // failure stores nothing, so the next resume asks again.
            RemoteApiClient.versionCheck(new RemoteApiClient.ResponseHandler<VersionCheckResult>() {
                @Override
                public void onSuccess(VersionCheckResult data) {
                    if (data != null) {
                        int versionCode = data.getVersionCode();

                        appContext.setIntApplicationSetting("last_version_code", versionCode);

                        appContext.setLongApplicationSetting("last_check_version_time", System.currentTimeMillis());

                        updateVersionCheck(versionCode);
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            });
        } else {
            updateVersionCheck(lastVersionCode);
        }
    }

    private boolean hasRegisterReceiver = false;
    private BroadcastReceiver syncBroadcastReceiver;

    private WifiManager wifiManager;

    private AMapLocationClient signOfGpsLocationClient = null;
    private AMapLocationListener signOfGpsLocationListener;

    /**
     * The sound pool is released on every instance; location and receiver cleanup run only when
     * init() created them on the main path.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
        if (hasRegisterReceiver) {
            unregisterReceiver(syncBroadcastReceiver);
        }
        if (signOfGpsLocationClient != null) {
            signOfGpsLocationClient.stopLocation();
            signOfGpsLocationClient.unRegisterLocationListener(signOfGpsLocationListener);
            signOfGpsLocationClient.onDestroy();
        }
    }

    /**
     * Shows the profile badge when the server's version code is newer than the installed one; for
     * example, 12 against an installed 11 makes it visible, while 11 against 11 hides it.
     */
    private void updateVersionCheck(int lastVersionCode) {
        if (profileBadgeView != null) {
            profileBadgeView.setVisibility(lastVersionCode > AppContext.versionCode ? View.VISIBLE : View.GONE);
        }
    }

    private void tourGuide() {
        // Once any tooltip has been tapped this setting is true, and later launches skip the tour
        // entirely.
        boolean showTourGuide = AppContext.getInstance().getBooleanApplicationSetting("MainTourGuide", false);
        if (!showTourGuide) {
            Animation enterAnimation = new AlphaAnimation(0f, 1f);
            enterAnimation.setDuration(600L);
            enterAnimation.setFillAfter(true);

            Animation exitAnimation = new AlphaAnimation(1f, 0f);
            exitAnimation.setDuration(600L);
            exitAnimation.setFillAfter(true);

            mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.VerticalDownward)
                    .setOverlay(
                            new Overlay()
                                    .setBackgroundColor(Color.parseColor("#CC000000"))
                                    .setEnterAnimation(enterAnimation)
                                    .setExitAnimation(exitAnimation)
                    );

            // One tooltip is built per TourGuideEnum, in declaration order, so list index i
            // matches tourGuideEnums[i].
            List<ToolTip> toolTipList = new ArrayList<>();
            TourGuideEnum[] tourGuideEnums = TourGuideEnum.values();
            for (TourGuideEnum tourGuideEnum : tourGuideEnums) {
                toolTipList.add(new ToolTip().setTitle(null)
                        .setDescription(tourGuideEnum.getDesc()).setGravity(tourGuideEnum.getGravity()));
            }
            // Only the first tooltip is played now. Each tooltip's click stores the setting,
            // clears the overlay and plays the next tooltip on the next enum's view; the last one
            // only clears. The next view is looked up here during setup, not at click time.
            int i = 0;
            int size = toolTipList.size();
            for (final ToolTip toolTip : toolTipList) {
                if (i == 0) {
                    mTourGuideHandler.setToolTip(toolTip).playOn(findViewById(tourGuideEnums[i].getViewId()));
                }
                final int nextIndex = i + 1;
                final boolean hasNext = size > nextIndex;
                final ToolTip tip = hasNext ? toolTipList.get(nextIndex) : null;
                final View nextView = hasNext ? findViewById(tourGuideEnums[nextIndex].getViewId()) : null;
                toolTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppContext.getInstance().setBooleanApplicationSetting("MainTourGuide", true);
                        mTourGuideHandler.cleanUp();
                        if (tip != null) {
                            mTourGuideHandler.setToolTip(tip).playOn(nextView);
                        }
                    }
                });
                ++i;
            }
        }
    }

    /**
     * Declaration order sets the tour order, not the number in each name: switch icon, profile
     * image, start, end, then message icon. Each view id must exist in the main layout, because
     * tourGuide() looks it up with findViewById.
     */
    private enum TourGuideEnum {
        TourGuide5("切换考勤方式", R.id.device_switch_icon, Gravity.BOTTOM | Gravity.RIGHT),
        TourGuide1("个人中心", R.id.profile_image, Gravity.BOTTOM | Gravity.LEFT),
        TourGuide2("上班打卡，扫描设备即可！", R.id.start_sign, Gravity.BOTTOM),
        TourGuide3("下班打卡，扫描设备即可！", R.id.end_sign, Gravity.BOTTOM),
        TourGuide4("申请中心", R.id.message_icon, Gravity.LEFT);

        private String desc;
        private Integer viewId;
        private Integer gravity;

        TourGuideEnum(String desc, Integer viewId, Integer gravity) {
            this.desc = desc;
            this.viewId = viewId;
            this.gravity = gravity;
        }

        public String getDesc() {
            return desc;
        }

        public Integer getViewId() {
            return viewId;
        }

        public Integer getGravity() {
            return gravity;
        }
    }

    /**
     * Blocks a second sign request while one is pending. toSign() sets it; a sign response, a
     * location error and every resume clear it. For QR signing it stays set while the scanner is
     * open, until this activity resumes.
     */
    private boolean isSigning = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The welcome instance skips this, since the badge view and the version check belong to
        // the main screen.
        if (!showWelcome) {
            isSigning = false;
            // The message badge is visible only when the local message store has at least one
            // unread message.
            messageBadgeView.setVisibility(MessageDao.getInstance().unReadMessageCount() > 0 ? View.VISIBLE : View.GONE);
            versionCheck();
        }
    }

    /**
     * Sign times are epoch milliseconds, and 0 means no sign yet. A start time at 08:57 local time
     * formats as "08:57打卡" using the device's default time zone.
     */
    private void initSignTime() {
        if (AppContext.signInStart > 0L) {
            signInStartText = LocalDateTime.fromDateFields(new Date(AppContext.signInStart)).toString("HH:mm打卡");
        } else {
            signInStartText = "未打卡";
        }
        signStartResultTextView.setText(signInStartText);

        if (AppContext.signInEnd > 0L) {
            signInEndText = LocalDateTime.fromDateFields(new Date(AppContext.signInEnd)).toString("HH:mm打卡");
        } else {
            signInEndText = "未打卡";
        }
        signEndResultTextView.setText(signInEndText);
    }

    @Override
    protected int getLayoutId() {
        // Chooses the layout from showWelcome, which is also why the bound fields are optional.
        return showWelcome ? R.layout.activity_welcome : R.layout.activity_main;
    }

    /**
     * Starts two independent requests; their callbacks can arrive in either order.
     */
    private void syncRemote() {
        sync();
        syncEmployeeInfo();
    }

    /**
     * A normal user status refreshes permission, config and labels, the sign times (only when an
     * attendance record is present), the seller and debug flags, and the supported types. The
     * support list is cached per company so that the next init() can restore it offline. Any other
     * status shows its description and returns to login.
     */
    private void sync() {
        RemoteApiClient.sync(new RemoteApiClient.ResponseHandler<SyncData>() {
            @Override
            public void onSuccess(SyncData data) {
                UserStatusEnum userStatusEnum = UserStatusEnum.getEnum(data.getStatus());
                if (userStatusEnum.isNormal()) {
                    AppContext.permission = data.getPermission();
                    Attendance attendance = data.getAttendance();

                    getAppContext().saveConfig(data.getConfig());
                    initConfig();

                    if (attendance != null) {
                        AppContext.signInStart = attendance.getSignInStart();
                        AppContext.signInEnd = attendance.getSignInEnd();
                        initSignTime();
                    }
                    // A missing seller flag counts as false, while a missing debug flag keeps the
                    // previous value.
                    AppContext.isSeller = data.getIsSeller() != null && data.getIsSeller();
                    if (data.getDebug() != null) {
                        AppContext.isDebug = data.getDebug();
                    }
                    getAppContext().setStringApplicationSetting(getSignTypeSupportKey(), new Gson().toJson(data.getSupportList()));

                    deviceTypeEnumList.clear();
                    deviceTypeEnumList.addAll(supportSignType(data.getSupportList()));

                    // If the current type is no longer supported it becomes the first supported
                    // one; for example, Wifi with support [Machine, Gps] becomes Machine. This
                    // reset isn't written to the sign-type setting, so the next init() loads the
                    // old value and the next sync() corrects it again.
                    boolean resetSwitchIcon = true;
                    for (DeviceTypeEnum deviceTypeEnum : deviceTypeEnumList) {
                        if (deviceTypeEnum == currentDeviceTypeEnum) {
                            resetSwitchIcon = false;
                            break;
                        }
                    }
                    if (resetSwitchIcon) {
                        currentDeviceTypeEnum = deviceTypeEnumList.get(0);
                        initSwitchIcon();
                    }
                } else {
                    showToast(userStatusEnum.getDesc());
                    toLoginActivity();
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    /**
     * Without a saved config the labels keep their defaults or the names from an earlier config;
     * either way they are written to the two buttons.
     */
    private void initConfig() {
        ConfigData config = getAppContext().getConfig();
        if (config != null) {
            START_SIGN_TEXT = config.getStartWorkName();
            END_SIGN_TEXT = config.getEndWorkName();
        }
        startSignTextView.setText(START_SIGN_TEXT);
        endSignTextView.setText(END_SIGN_TEXT);
    }

    /**
     * Saves the employee and the company before redrawing, because initEmployeeInfo() reads them
     * back from the app context.
     */
    private void syncEmployeeInfo() {
        RemoteApiClient.syncEmployeeInfo(new RemoteApiClient.ResponseHandler<SyncEmployeeInfo>() {
            @Override
            public void onSuccess(SyncEmployeeInfo syncEmployeeInfo) {
                EmployeeInfo employeeInfo = syncEmployeeInfo.getEmployeeInfo();
                getAppContext().saveEmployeeInfo(employeeInfo);

                getAppContext().saveCompany(syncEmployeeInfo.getCompany());

                initEmployeeInfo();
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    /**
     * The title prefers the company's short name and falls back to the full name when it is blank.
     * With no saved company the title is left unchanged.
     */
    private void initEmployeeInfo() {
        Company company = getAppContext().getCompany();
        if (company != null) {
            String title = company.getShortName();
            if (StringUtils.isBlank(title)) {
                title = company.getCompanyName();
            }
            titleTextView.setText(title);
        }
        initProfileImage();
    }

    private void initProfileImage() {
        EmployeeInfo employeeInfo = getAppContext().getEmployeeInfo();
        if (employeeInfo != null) {
            ImageUtils.loadImage(this, profileImageView, employeeInfo, ImageSizeType.Small);
        }
    }

    /**
     * The title opens the debug screen only when the last sync turned debug on. Start and end both
     * go through sign(), which receives the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title:
                if (AppContext.isDebug) {
                    startActivity(DebugActivity.class);
                }
                break;
            case R.id.profile_image:
                // 个人
                startActivity(PersonalActivity.class);
                break;
            case R.id.device_switch_icon:
                switchSignType();
                break;
            case R.id.start_sign:
            case R.id.end_sign:
                sign(view.getId());
                break;
            case R.id.message_icon:
                startActivity(MessageMainActivity.class);
                break;
        }
    }

    /**
     * Wi-Fi signing requires Wi-Fi to be enabled, a connection with both BSSID and SSID present,
     * and a BSSID other than EMPTY_BSSID; each failure shows a long toast and sends nothing. Other
     * types skip these checks. The view id then selects the start or end type.
     */
    private void sign(int viewId) {
        if (currentDeviceTypeEnum.isWifi()) {
            if (!wifiManager.isWifiEnabled()) {
                showLongToast("当前为WIFI网络考勤，请开启WIFI后重试！");
                return;
            }
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            String bssid = connectionInfo.getBSSID();
            String ssid = connectionInfo.getSSID();
            if (StringUtils.isBlank(bssid) || StringUtils.isBlank(ssid)) {
                showLongToast("当前为WIFI网络考勤，未检测到已连接WIFI！");
                return;
            }
            if (StringUtils.equals(EMPTY_BSSID, bssid)) {
                showLongToast("无法获取当前连接WIFI唯一标示");
                return;
            }
        }
        switch (viewId) {
            case R.id.start_sign:
                toSign(SIGN_START_TYPE);
                break;
            case R.id.end_sign:
                toSign(SIGN_END_TYPE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // scanQRCode is the request code used by startScanQRCodeActivity. "type" echoes back the
        // start/end type passed to the scanner.
        if (requestCode == AppConst.RequestCode.scanQRCode && resultCode == RESULT_OK) {
            signOfQrcode(data.getStringExtra("result"), data.getStringExtra("type"));
        }
        // The base class gets the result too, so its own request codes still work.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The welcome instance clears showWelcome here, so only the first finish() is special. Every
     * later finish() plays the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        if (!showWelcome) {
            overridePendingTransition(0, R.anim.anim_exit);
        } else {
            showWelcome = false;
        }
    }

    /**
     * Each grid cell's tag is a ViewHolder whose data is an AppTypeAdapter.AppTypeEnum; a cell
     * without a holder is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder) view.getTag();
        if (viewHolder != null) {
            AppTypeAdapter.AppTypeEnum appTypeEnum = (AppTypeAdapter.AppTypeEnum) viewHolder.getData();
            Intent intent;
            switch (appTypeEnum) {
                case Apply:
                    // 申请
                    startActivity(ApplyActivity.class);
                    break;
                case History:
                    // 历史
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", MY_ATTENDANCE_URL);
                    startActivity(intent);
                    break;
                case Contract:
                    // 联系人
                    startActivity(ContactsActivity.class);
                    break;
                case Statistics:
                    // 统计
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", STATISTICS_URL);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    protected int getStatusColor() {
        return getResources().getColor(R.color.status_main);
    }

    /**
     * Passed as the "url" extra to WebViewActivity for the history and statistics entries.
     */
    private static final String MY_ATTENDANCE_URL = "/app/employee/myAttendance.htm";
    private static final String STATISTICS_URL = "/app/statistics/index.htm";

    /**
     * An empty scan result shows a toast and sends no request.
     */
    private void signOfQrcode(String result, final String type) {
        if (TextUtils.isEmpty(result)) {
            showLongToast("签到失败，二维码信息为空！");
        } else {
            RemoteApiClient.sign(result, type, signResponseHandler);
        }
    }

    /**
     * Reads the connection info again instead of reusing the values sign() checked. Android
     * reports the SSID in double quotes when it is UTF-8, so "Office" with quotes becomes Office.
     */
    private void signOfWifi(String type) {
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        String bssid = connectionInfo.getBSSID();
        String ssid = StringUtils.remove(connectionInfo.getSSID(), '\"');
        RemoteApiClient.sign4wifi(bssid, ssid, type, signResponseHandler);
    }

    /**
     * The request carries the AMap fix's latitude and longitude together with the stored sign
     * type.
     */
    private void signOfGps(double latitude, double longitude, String type) {
        RemoteApiClient.sign4gps(latitude, longitude, type, signResponseHandler);
    }

    /**
     * Sets isSigning before dispatching, so repeated taps are ignored until a result or a resume
     * clears it. For GPS the request is sent only from the location listener.
     */
    private void toSign(String type) {
        if (!isSigning) {
            isSigning = true;
            switch (currentDeviceTypeEnum) {
                case Machine:
                    startScanQRCodeActivity(type);
                    break;
                case Wifi:
                    signOfWifi(type);
                    break;
                case Gps:
                    signTypeOfGps = type;
                    signOfGpsLocationClient.startLocation();
                    break;
            }
        }
    }

    /**
     * With one supported type this only names it in a toast. With several it lists them in
     * deviceTypeEnumList order; the pick is saved under the company key, and the icon and current
     * type are updated. An empty list does nothing.
     */
    private void switchSignType() {
        final int supportSignTypeSize = deviceTypeEnumList.size();
        if (supportSignTypeSize == 1) {
            showToast(String.format("当前打卡类型为%s打卡", currentDeviceTypeEnum.getName()));
        } else if (supportSignTypeSize > 1) {
            final CharSequence[] titles = new CharSequence[supportSignTypeSize];
            for (int i = 0; i < supportSignTypeSize; i++) {
                titles[i] = deviceTypeEnumList.get(i).getName() + "打卡";
            }
            new AlertDialog.Builder(this).setItems(titles, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    DeviceTypeEnum deviceTypeEnum = deviceTypeEnumList.get(i);
                    int iconResId;
                    switch (deviceTypeEnum) {
                        case Machine:
                            iconResId = R.drawable.ic_main_qrcode;
                            break;
                        case Wifi:
                            iconResId = R.drawable.ic_main_wifi;
                            break;
                        case Gps:
                            iconResId = R.drawable.ic_main_gps;
                            break;
                        default:
                            return;
                    }
                    getAppContext().setStringApplicationSetting(getSignTypeKey(), deviceTypeEnum.getValue());
                    deviceSwitchIcon.setImageResource(iconResId);
                    currentDeviceTypeEnum = deviceTypeEnum;
                    showToast(String.format("切换打卡类型为%s！", deviceTypeEnum.getName()));
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Starts the scanner for a result; onActivityResult() sends the sign request with the scanned
     * text.
     */
    private void startScanQRCodeActivity(String type) {
        Intent intent = new Intent(this, ScanQRCodeActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, AppConst.RequestCode.scanQRCode);
    }

    /**
     * Keyed by company id, like getSignTypeKey(), so the support lists of different companies
     * don't overwrite each other.
     */
    private String getSignTypeSupportKey() {
        return "sign_type_support_list_" + AppContext.getCid();
    }

    /**
     * Keeps the strings that map to Machine, Wifi or Gps, in the given order and with duplicates
     * kept, and drops the rest. A null or empty list, or one with no recognised type, yields just
     * [Machine], so the result is never empty.
     */
    private List<DeviceTypeEnum> supportSignType(List<String> signTypeSupportList) {
        List<DeviceTypeEnum> deviceTypeEnumList = new ArrayList<>();
        if (signTypeSupportList != null && !signTypeSupportList.isEmpty()) {
            for (String signType : signTypeSupportList) {
                DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum.getEnum(signType);
                switch (deviceTypeEnum) {
                    case Machine:
                    case Wifi:
                    case Gps:
                        deviceTypeEnumList.add(deviceTypeEnum);
                        break;
                }
            }
            if (deviceTypeEnumList.isEmpty()) {
                deviceTypeEnumList.add(DeviceTypeEnum.Machine);
            }
        } else {
            deviceTypeEnumList.add(DeviceTypeEnum.Machine);
        }
        return deviceTypeEnumList;
    }

    /**
     * Shared by QR, Wi-Fi and GPS signing and by SERVER_SIGN actions, so a follow-up action's
     * result comes back through this same logic. A success refreshes the times, beeps and toasts
     * using the start or end label, chosen by isStartSignIn.
     */
    private RemoteApiClient.ResponseHandler<SignResult> signResponseHandler = new RemoteApiClient.ResponseHandler<SignResult>() {
        @Override
        public void onSuccess(final SignResult signResult) {
            isSigning = false;
            if (signResult.isSuccess()) {
                // 打卡成功
                AppContext.signInStart = signResult.getSignInStart();
                AppContext.signInEnd = signResult.getSignInEnd();
                initSignTime();
                playSignOkSound();

                String toastPrefix = signResult.isStartSignIn() ? START_SIGN_TEXT : END_SIGN_TEXT;
                showToast(toastPrefix + "打卡成功！");
            }
            final List<SignResult.Action> actions = signResult.getActions();
            // With no actions, a failed sign shows the server's message and plays the error beep,
            // and nothing else happens.
            if (actions == null || actions.isEmpty()) {
                if (!signResult.isSuccess()) {
                    showLongToast(signResult.getMessage());
                    playSignErrorSound();
                }
                return;
            }
            CharSequence[] items = new CharSequence[actions.size()];
            int i = 0;
            for (SignResult.Action action : actions) {
                items[i++] = action.getTitle();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this).setTitle(signResult.getActionTitle());
            // In a "confirm" dialog the message is the first action's title. Any other dialog type
            // lists every action title, and a tap runs the action at that index.
            if (StringUtils.equals("confirm", signResult.getDialogType())) {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only "确认" runs an action, and it is always the first one.
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            execAction(actions.get(0));
                        }
                    }
                };
                builder.setMessage(items[0]).setPositiveButton("确认", onClickListener).setNegativeButton("取消", onClickListener);
            } else {
                if (items.length > 0) {
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SignResult.Action action = actions.get(which);
                            execAction(action);
                        }
                    });
                }
            }
            // The dialog is shown for both dialog types once its content has been set.
            builder.show();
        }

        // A failed request clears isSigning, so the user can tap again right away.
        @Override
        public void onFailure(String message) {
            isSigning = false;
            showToast(message);
            playSignErrorSound();
        }
    };

    private void playSignOkSound() {
        playSound(this.beepSignOkSound);
    }

    private void playSignErrorSound() {
        playSound(this.beepSignErrorSound);
    }

    /**
     * Plays at full left and right volume, priority 0, no loop and normal rate.
     */
    private void playSound(int loadSound) {
        this.soundPool.play(loadSound, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    /**
     * WEB_VIEW opens the action's URL in WebViewActivity, and SERVER_SIGN sends the URL as a new
     * sign request. Other action types do nothing.
     */
    private void execAction(SignResult.Action action) {
        ActionTypeEnum actionTypeEnum = ActionTypeEnum.getEnum(action.getAction());
        String url = action.getUrl();
        Intent intent;
        switch (actionTypeEnum) {
            case WEB_VIEW:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case SERVER_SIGN:
                RemoteApiClient.sign(url, signResponseHandler);
                break;
        }
    }

    /**
     * Returns null when there is no connectivity service or no active network; the receiver takes
     * null to mean disconnected.
     */
    public NetworkInfo getActiveNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }
}

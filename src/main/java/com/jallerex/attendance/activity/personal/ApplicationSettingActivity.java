/*
 * Edits three boolean app settings, stored through AppContext: receive notifications, vibration
 * and voice. init loads them with defaults (notifications on, vibration off, voice on) into fields
 * and draws the switches. Each tap flips the tapped setting, saves it under its key and redraws
 * all three switches from the fields. Vibration and voice depend on notifications: while
 * notifications are off they show unchecked, are disabled, and taps on them are ignored.
 */
package com.jallerex.attendance.activity.personal;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.widget.SwitchButton;

import org.apache.commons.lang3.StringUtils;

public class ApplicationSettingActivity extends BaseActivity {

    @Bind(R.id.receive_notify_switch)
    SwitchButton receiveNotifySwitch;
    @Bind(R.id.vibration_switch)
    SwitchButton vibrationSwitch;
    @Bind(R.id.voice_switch)
    SwitchButton voiceSwitch;

    private boolean isReceiveNotify;
    private boolean isVibration;
    private boolean isVoice;

    /**
     * These key strings must match wherever the same settings are read back from AppContext.
     */
    public static final String RECEIVE_NOTIFY_KEY = "IS_RECEIVE_NOTIFY";
    public static final String VIBRATION_KEY = "IS_VIBRATION";
    public static final String VOICE_KEY = "IS_VOICE";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_application_setting;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_application_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        AppContext appContext = getAppContext();

        isReceiveNotify = appContext.getBooleanApplicationSetting(RECEIVE_NOTIFY_KEY, true);
        isVibration = appContext.getBooleanApplicationSetting(VIBRATION_KEY, false);
        isVoice = appContext.getBooleanApplicationSetting(VOICE_KEY, true);

        initSwitch();

        receiveNotifySwitch.setOnClickListener(this);
        vibrationSwitch.setOnClickListener(this);
        voiceSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        if (v instanceof SwitchButton) {
            SwitchButton sb = (SwitchButton) v;
            String key = null;
            // The new value is the opposite of what the switch currently shows. For example,
            // tapping a checked voice switch saves false.
            boolean oldValue = sb.isChecked();
            boolean newValue = !oldValue;
            switch (v.getId()) {
                case R.id.receive_notify_switch:
                    isReceiveNotify = newValue;
                    key = RECEIVE_NOTIFY_KEY;
                    break;
                case R.id.vibration_switch:
                    // While notifications are off, key stays null, so nothing is saved and the
                    // switches are not redrawn.
                    if (isReceiveNotify) {
                        isVibration = newValue;
                        key = VIBRATION_KEY;
                    }
                    break;
                case R.id.voice_switch:
                    if (isReceiveNotify) {
                        isVoice = newValue;
                        key = VOICE_KEY;
                    }
                    break;
            }
            // The blank check filters out the null key left by ignored taps.
            if (StringUtils.isNotBlank(key)) {
                getAppContext().setBooleanApplicationSetting(key, newValue);
                // All three switches are redrawn, because turning notifications off must also
                // uncheck and disable the other two.
                initSwitch();
            }
        }
    }

    private void initSwitch() {
        receiveNotifySwitch.setChecked(isReceiveNotify);
        // The stored vibration and voice values survive while notifications are off; they are only
        // shown unchecked. For example, with isVibration true and notifications off, the switch is
        // unchecked, and turning notifications back on shows it checked again.
        vibrationSwitch.setChecked(isReceiveNotify && isVibration);
        voiceSwitch.setChecked(isReceiveNotify && isVoice);
        vibrationSwitch.setEnabled(isReceiveNotify);
        voiceSwitch.setEnabled(isReceiveNotify);
    }
}

/*
 * Returns the device identifier that TelephonyManager.getDeviceId reports for the given activity's
 * telephony service.
 */
package com.jallerex.attendance.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceTools {

    public static String getDeviceIMEI(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}

// Stand-in for the Umeng analytics SDK (no served version has what this app calls): only the
// members this app calls, as no-ops.
package com.umeng.analytics;

import android.content.Context;

/**
 * Analytics calls. Nothing is collected or sent.
 */
public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }

    public static void reportError(Context context, Throwable error) {
    }
}

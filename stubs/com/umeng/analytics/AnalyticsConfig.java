// Stand-in for the Umeng analytics SDK (no served version has what this app calls): only the
// members this app calls, as no-ops.
package com.umeng.analytics;

/**
 * Analytics settings. Nothing is sent, so there is nothing to encrypt.
 */
public class AnalyticsConfig {
    private AnalyticsConfig() {
    }

    public static void enableEncrypt(boolean encrypt) {
    }
}

// Stand-in for the JPush push SDK, which no registry serves: only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Push entry point. Nothing is sent anywhere: init and the lifecycle calls only record state, and
 * the alias and tags last set are kept for tests to read. A push reaches the app as a broadcast
 * of {@link #ACTION_NOTIFICATION_OPENED} carrying its JSON in {@link #EXTRA_EXTRA}.
 */
public class JPushInterface {
    /** Action of the broadcast sent when the user opens a push notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Extra holding the push's custom JSON. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;
    private static boolean inited;
    private static boolean resumed;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    private JPushInterface() {
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        inited = true;
    }

    public static synchronized void onResume(Context context) {
        resumed = true;
    }

    public static synchronized void onPause(Context context) {
        resumed = false;
    }

    /**
     * Replaces the tags; the alias stays as it was. The app always passes a null callback, and
     * none is ever called.
     */
    public static synchronized void setTags(Context context, Set<String> newTags, Object callback) {
        tags = Collections.unmodifiableSet(new HashSet<String>(newTags));
    }

    public static synchronized void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
        alias = newAlias;
        tags = Collections.unmodifiableSet(new HashSet<String>(newTags));
    }

    public static synchronized boolean isDebugMode() {
        return debugMode;
    }

    public static synchronized boolean isInited() {
        return inited;
    }

    /** True between onResume and onPause of the screen in front. */
    public static synchronized boolean isResumed() {
        return resumed;
    }

    /** The alias last set, or null if none was. */
    public static synchronized String getAlias() {
        return alias;
    }

    /** The tags last set (empty if none were). */
    public static synchronized Set<String> getTags() {
        return tags;
    }
}

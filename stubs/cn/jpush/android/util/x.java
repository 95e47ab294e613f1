// Stand-in for a JPush SDK internal class (the SDK is not served): only the member that
// cn/jpush/android/a/f.java calls.
package cn.jpush.android.util;

/**
 * Logging helper; f calls d() with no arguments and ignores it. Does nothing.
 */
public final class x {
    private x() {
    }

    public static void d() {
    }
}

// Stand-in for a JPush SDK internal class (the SDK is not served): only the members that
// cn/jpush/android/a/f.java uses, as plain fields and no-op methods of the types f implies.
package cn.jpush.android.a;

import android.os.Handler;

import org.json.JSONArray;

/**
 * Owner of the f handler. Nothing here does any work: the fields keep their defaults unless set,
 * so f's handler ignores every message (l is never f).
 */
final class d {
    /** Delay in milliseconds f uses between its message-10 checks. */
    static long b;

    /** The handler currently in charge; f acts only while it is this one. */
    Handler l;
    /** State f compares with 1 and 2. */
    int p;
    boolean m;
    int[] k;
    /** Compared with h.a(). */
    Object g;
    H h = new H();
    S s = new S();

    void a(JSONArray result) {
    }

    void b(JSONArray result) {
    }

    void e() {
    }

    static void access$5600(d owner, int state) {
    }

    static void access$6600(d owner, String message) {
    }

    /** Type of field h, named after it. */
    static final class H {
        Object a() {
            return null;
        }

        JSONArray c() {
            return null;
        }

        int[] d() {
            return null;
        }

        boolean f() {
            return false;
        }

        void g() {
        }
    }

    /** Type of field s, named after it. */
    static final class S {
        boolean a() {
            return false;
        }

        JSONArray c() {
            return null;
        }
    }
}

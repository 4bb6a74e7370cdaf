/*
 * Thin wrappers over android.util.Log that log only when DEBUG is true. DEBUG is private, starts
 * false and nothing in this class changes it, so every call returns without output. One-argument d
 * and e use an empty tag, and one-argument v uses the class name.
 */
package telvaRel.common;

import android.util.Log;

public class LogUtils {
    private static String TAG = LogUtils.class.getSimpleName();
    private static boolean DEBUG = false;

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d("", msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e("", msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}

// Stand-in for Umeng's analytics agent (an analytics service, not rebuilt; the served jar is
// Dalvik bytecode the JVM rejects): page and error events only go to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void reportError(Context context, String error) {
        Log.w(TAG, error);
    }

    public static void reportError(Context context, Throwable error) {
        Log.w(TAG, error);
    }
}

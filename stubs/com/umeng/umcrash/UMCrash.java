// Stand-in for Umeng's crash reporter (com.umeng.umsdk:apm, not served): custom logs go to the log.
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {
    public static void generateCustomLog(String log, String type) {
        Log.w("UMCrash", type + ": " + log);
    }
}

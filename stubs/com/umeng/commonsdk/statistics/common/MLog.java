// Stand-in for Umeng's common SDK log helper (the served jar is Dalvik bytecode the JVM rejects):
// the stack trace of a throwable as text.
package com.umeng.commonsdk.statistics.common;

import android.util.Log;

public class MLog {
    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }
}

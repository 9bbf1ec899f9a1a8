/*
 * Logging helpers for MyAnkoLogger types. warnLog builds its message lazily and writes it only
 * when warnings are loggable for the tag.
 */
package com.calvimex.dvrpv.utils

import android.util.Log

inline fun MyAnkoLogger.warnLog(message: () -> Any?) {
    if (Log.isLoggable(loggerTag, Log.WARN)) {
        // A null message is logged as the text "null".
        Log.w(loggerTag, message()?.toString() ?: "null")
    }
}


inline fun MyAnkoLogger.infoLog(message: () -> Any?) {
}

inline fun MyAnkoLogger.debugLog(message: () -> Any?) {
}

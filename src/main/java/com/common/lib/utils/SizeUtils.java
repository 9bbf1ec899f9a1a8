package com.common.lib.utils;

import java.util.Locale;

/**
 * File sizes as text, e.g. 1536 bytes -> "1.5 KB" (si: powers of 1000 and kB/MB/GB).
 */
public final class SizeUtils {
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}

package core.format.app.helper;

import java.util.Locale;

/**
 * A byte count as text, e.g. 32000000000 -> "32.0 GB" (si: units of 1000) or "29.8 GiB" (units of 1024).
 */
public final class SizeFormatter {
    private SizeFormatter() {
    }

    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        double value = bytes;
        int exp = 0;
        while (value >= unit && exp < 6) {
            value /= unit;
            exp++;
        }
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", value, prefix);
    }
}

/*
 * Formats a duration in seconds as MM:SS below one hour and as HH:MM:SS from one hour on, capping
 * the output at 99:59:59.
 */
package app.util2;

public final class TimeFormatter {
    public static String formatDuration(long duration) {
        // Zero and negative durations give 00:00.
        if (duration <= 0) {
            return "00:00";
        }

        int seconds = (int) duration;
        int minute = seconds / 60;
        if (minute < 60) {
            seconds %= 60;
            return new StringBuilder()
                    .append(padTwoDigits(minute))
                    .append(":")
                    .append(padTwoDigits(seconds))
                    .toString();
        } else {
            int hour = minute / 60;
            // Durations of 360000 seconds and above, that is 100 hours or more, return the cap.
            if (hour > 99) {
                return "99:59:59";
            }
            minute %= 60;

            // The seconds are whatever remains after whole hours and minutes. For example, 3725
            // gives hour 1 and minute 2, so 3725 - 3600 - 120 = 5, producing 01:02:05.
            seconds = (int) (duration - 3600 * hour - 60 * minute);
            return new StringBuilder()
                    .append(padTwoDigits(hour))
                    .append(":")
                    .append(padTwoDigits(minute))
                    .append(":")
                    .append(padTwoDigits(seconds))
                    .toString();
        }
    }

    public static String padTwoDigits(int digit) {
        // Values 0 to 9 get a leading zero, so 7 becomes 07. Values of 10 or more and negative
        // values print unchanged.
        if (digit >= 0 && digit < 10) {
            return new StringBuilder().append("0")
                    .append(Integer.toString(digit))
                    .toString();
        }
        return new StringBuilder().append("").append(digit).toString();
    }
}

/*
 * Turns a byte count into text with one decimal place and a 1024-based unit.
 */
package telmetor.github.helper.file;

import java.util.Locale;

/**
 * A byte count for people: 1536 gives "1.5 KB".
 */
public class FileSizeFormatter {

    public static String format(long bytes) {
        // Below 1024, negative counts included, the raw number is shown: 512 gives "512 B".
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        // Divides by 1024 until below 1024 or at TB: 1048576 goes to 1024, then 1.0, giving "1.0
        // MB"; past TB the number keeps growing.
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        // Locale.ENGLISH keeps '.' as the decimal point.
        return String.format(Locale.ENGLISH, "%.1f %s", value, units[unit]);
    }
}

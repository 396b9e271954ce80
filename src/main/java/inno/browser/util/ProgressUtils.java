package inno.browser.util;

public class ProgressUtils {

    /**
     * Whole percent of soFar in total; 0 when the total is unknown (0 or less).
     */
    public static int percentOf(int soFar, int total) {
        if (total <= 0) {
            return 0;
        }
        return (int) (soFar * 100L / total);
    }
}

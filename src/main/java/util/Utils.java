package util;

import android.util.Log;

import java.util.Locale;

public class Utils {
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    public static void logError(String message, Exception e) {
        Log.e(Utils.class.getSimpleName(), message, e);
    }
}

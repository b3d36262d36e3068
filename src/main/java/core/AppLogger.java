package core;

import android.util.Log;

import java.util.Vector;

public class AppLogger {
    public interface TrafficListener {
        void onTrafficUpdate(long downloadSpeed, long uploadSpeed, long downloadTotal, long uploadTotal);
    }

    public static final Vector<TrafficListener> trafficListeners = new Vector<>();
    private static LogLevel level = LogLevel.STOP;

    public static synchronized void updateState(String state, String message, int resId, LogLevel logLevel) {
        level = logLevel;
        Log.i(AppLogger.class.getSimpleName(), logLevel + " " + state + " " + message);
    }

    public static synchronized boolean isConnected() {
        return level == LogLevel.CONNECTED;
    }

    public static synchronized boolean isVpnActive() {
        return level != LogLevel.STOP;
    }

    public static synchronized void addTrafficListener(TrafficListener listener) {
        if (!trafficListeners.contains(listener)) {
            trafficListeners.add(listener);
        }
    }
}

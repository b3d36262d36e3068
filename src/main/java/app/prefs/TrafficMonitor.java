package app.prefs;

import util.Utils;

public class TrafficMonitor {
    private static final TrafficMonitor instance = new TrafficMonitor();
    public final TrafficCounter counter = new TrafficCounter();

    public static TrafficMonitor getInstance() {
        return instance;
    }

    public static class TrafficCounter {
        public long tx;
        public long rx;

        public synchronized void updateTx(long bytes) {
            tx += bytes;
        }

        public synchronized void updateRx(long bytes) {
            rx += bytes;
        }

        public String formatBytes(long bytes, boolean perSecond) {
            return Utils.formatBytes(bytes) + (perSecond ? "/s" : "");
        }
    }
}

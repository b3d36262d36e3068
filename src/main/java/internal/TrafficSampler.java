package internal;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class TrafficSampler {
    private static long lastTime, lastTx, lastRx;

    public static synchronized List<Long> sample() {
        long now = SystemClock.elapsedRealtime();
        long tx = TrafficStats.getTotalTxBytes();
        long rx = TrafficStats.getTotalRxBytes();
        long elapsed = Math.max(now - lastTime, 1);
        ArrayList<Long> rates = new ArrayList<>();
        rates.add(lastTime == 0 ? 0 : (tx - lastTx) * 1000 / elapsed);
        rates.add(lastTime == 0 ? 0 : (rx - lastRx) * 1000 / elapsed);
        lastTime = now;
        lastTx = tx;
        lastRx = rx;
        return rates;
    }
}

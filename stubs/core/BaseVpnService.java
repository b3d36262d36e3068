package core;

import android.content.Intent;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;

import com.belnono.udpmsfastvpn.R;

/**
 * Stand-in for the VPN engine that VPNService builds on. It opens no tunnel: started, it reports START and,
 * a second later, the connected level through AppLogger and the service's notification hook, then hands the
 * device's traffic counters (android.net.TrafficStats) to AppLogger's traffic listeners once a second;
 * destroyed, it reports STOP and removes the notification.
 */
public abstract class BaseVpnService extends VpnService {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startRx, startTx, lastRx, lastTx;

    public abstract void startTrafficListening();

    public abstract void showStatusNotification(LogLevel logLevel, Intent intent);

    public abstract void removeNotification();

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        startTrafficListening();
        report(LogLevel.START, intent);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                report(LogLevel.CONNECTED, intent);
                startRx = lastRx = TrafficStats.getTotalRxBytes();
                startTx = lastTx = TrafficStats.getTotalTxBytes();
                handler.postDelayed(trafficReport, 1000);
            }
        }, 1000);
        return START_STICKY;
    }

    private final Runnable trafficReport = new Runnable() {
        @Override
        public void run() {
            long rx = TrafficStats.getTotalRxBytes();
            long tx = TrafficStats.getTotalTxBytes();
            synchronized (AppLogger.class) {
                for (AppLogger.TrafficListener listener : AppLogger.trafficListeners) {
                    listener.onTrafficUpdate(rx - lastRx, tx - lastTx, rx - startRx, tx - startTx);
                }
            }
            lastRx = rx;
            lastTx = tx;
            handler.postDelayed(this, 1000);
        }
    };

    private void report(LogLevel logLevel, Intent intent) {
        AppLogger.updateState(logLevel.name(), "", R.string.app_name, logLevel);
        showStatusNotification(logLevel, intent);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        report(LogLevel.STOP, null);
        removeNotification();
        stopForeground(true);
        super.onDestroy();
    }
}

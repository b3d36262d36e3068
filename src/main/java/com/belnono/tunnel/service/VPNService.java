/*
 * Runs the tunnel as a foreground service whose ongoing notification shows connection status and
 * live upload and download speeds. onStartCommand starts a StatusPoller thread that calls
 * updateNetworkStats about once a second; each call samples traffic and shifts the newest values
 * into TrafficHistory's lists. showStatusNotification builds the notification once and afterwards
 * changes only its text. getStatusText sets the static connected flag, which trafficListener
 * checks before rewriting that text with current speeds. removeNotification drops the builder and
 * unregisters the listener, so the next status call builds a fresh notification.
 */
package com.belnono.tunnel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;

import com.belnono.tunnel.activities.OpenVPNClient;
import com.belnono.udpmsfastvpn.R;

import strings.StringDecoder;

import util.Utils;

import core.AppLogger;
import core.BaseVpnService;
import core.LogLevel;

import java.util.List;

import internal.TrafficSampler;

import app.prefs.ProtectorHolder;
import app.prefs.TrafficHistory;

public class VPNService extends BaseVpnService {
    /**
     * Holds one poller at a time; onStartCommand interrupts the previous one before replacing it,
     * and onDestroy interrupts the last one.
     */
    public Thread pollerThread;
    public static final String notificationChannelId = StringDecoder.decode("", "");

    public NotificationManager notificationManager;
    public Notification.Builder notificationBuilder;

    /**
     * Loops until the poller thread's name equals the decoded constant, or until the thread is
     * interrupted while waiting.
     */
    public class StatusPoller implements Runnable {
        public StatusPoller(int startId) {

        }

        @Override
        public void run() {
            // wait() may only be called while holding this object's monitor; without the lock it
            // throws IllegalMonitorStateException.
            synchronized (this) {
                // Refresh the network statistics once a second
                while (!pollerThread.getName().equals(StringDecoder.decode("", ""))) {
                    updateNetworkStats();
                    try {
                        // Returns after about a second, or throws when pollerThread.interrupt() is
                        // called, which ends run.
                        wait(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Registered by startTrafficListening and removed by removeNotification; it edits the status
     * notification's builder only while that builder exists, the VPN is active and the last status
     * was connected.
     */
    public AppLogger.TrafficListener trafficListener = new AppLogger.TrafficListener() {
        @Override
        public void onTrafficUpdate(
            long downloadSpeed, long uploadSpeed, long downloadTotal, long uploadTotal
        ) {
            if ((notificationBuilder != null)
                && AppLogger.isVpnActive()
                && connected
            ) {
                notificationBuilder.setContentText(String.format(
                        StringDecoder.decode("", ""),
                        Utils.formatBytes(uploadSpeed),
                        Utils.formatBytes(downloadSpeed))
                );

                // Posting again with the same id replaces the earlier notification instead of
                // adding another.
                notificationManager.notify(
                    StringDecoder.decode("", "").hashCode(),
                    notificationBuilder.build()
                );
            }
        }
    };

    @Override
    public void startTrafficListening() {
        AppLogger.addTrafficListener(trafficListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before showStatusNotification or removeNotification run, since both use it
        // without a null check.
        notificationManager = getSystemService(NotificationManager.class);
    }

    /**
     * Elapsed-realtime timestamp of the last status text change made by showStatusNotification.
     */
    public static long lastUpdateTime = 0;

    /**
     * Maps the active network to 1 for Wi-Fi, 2 for mobile and 0 for anything else; with no active
     * network the code stays 0.
     */
    public void updateNetworkStats() {
        ConnectivityManager cm = getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        int currentNetworkType = 0;

        if(activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                currentNetworkType = 1;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                currentNetworkType = 2;
            }
        }
        String networkTypeString = null;

        if (currentNetworkType == 1) {
            networkTypeString = StringDecoder.decode("", "");
        } else if (currentNetworkType == 2) {
            networkTypeString = StringDecoder.decode("", "");
        } else if (currentNetworkType == 0) {
            networkTypeString = StringDecoder.decode("", "");
        }

        // Index 0 is read as upload and index 1 as download.
        List<Long> speeds = TrafficSampler.sample();
        Long lastDownload = speeds.get(1);
        Long lastUpload = speeds.get(0);

        // Dropping the oldest entry before appending keeps each list's length fixed: a list of n
        // entries stays at n. Any exception, such as remove(0) on an empty list, is printed and
        // swallowed so the poller keeps running.
        try {
            if (TrafficHistory.enabled) {
                TrafficHistory.downloadHistory.remove(0);
                TrafficHistory.uploadHistory.remove(0);

                TrafficHistory.downloadHistory.add(lastDownload);
                TrafficHistory.uploadHistory.add(lastUpload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // networkTypeString is non-null here because currentNetworkType can only be 0, 1 or 2.
        if (networkTypeString.equals(StringDecoder.decode("", ""))) {
            return;
        }
        networkTypeString.equals(StringDecoder.decode("", ""));
    }

    public static boolean connected = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stops the previous poller so that repeated start commands do not leave several loops
        // running.
        if (pollerThread != null) {
            pollerThread.interrupt();
        }
        pollerThread = new Thread(new StatusPoller(startId));
        pollerThread.start();

        // History is initialised only once, so it survives later start commands.
        if (TrafficHistory.enabled == false) {
            TrafficHistory.init();
        }

        ProtectorHolder.protectorRef = new ProtectorHolder.ProtectorRef() {
        };

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void showStatusNotification(LogLevel logLevel, Intent intent) {
        // After the first call only the text changes; the same builder, channel and content intent
        // are reused.
        if (notificationBuilder != null) {
            notificationBuilder.setContentText(getStatusText(logLevel));

            lastUpdateTime = SystemClock.elapsedRealtime();
        } else {
            notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getStatusText(logLevel))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setLocalOnly(true)
                .setCategory(StringDecoder.decode("", ""))
                .setUsesChronometer(true);

            // Setup notification action
            Intent deepLinkIntent = new Intent(this, OpenVPNClient.class);
            deepLinkIntent.addCategory(StringDecoder.decode("", ""));
            deepLinkIntent.setAction(StringDecoder.decode("", ""));
            deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // On Android 12 (S) and later, a PendingIntent must declare mutability, hence
            // FLAG_IMMUTABLE; FLAG_CANCEL_CURRENT replaces any earlier intent with request code 0.
            final PendingIntent deepLinkPendingIntent = PendingIntent.getActivity(this, 0, deepLinkIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? (PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setContentIntent(deepLinkPendingIntent);

            // Setup channels as of required by Oreo
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is named after the class; IMPORTANCE_LOW shows the notification
                // without sound.
                NotificationChannel notificationChannel = new NotificationChannel(
                    notificationChannelId, getClass().getName(), NotificationManager.IMPORTANCE_LOW
                );

                notificationManager.createNotificationChannel(notificationChannel);
                notificationBuilder.setChannelId(notificationChannelId);
            }
        }

        // Called on every status change, so it also posts the updated notification under the same
        // id.
        startForeground(notificationChannelId.hashCode(), notificationBuilder.build());
    }

    @Override
    public void onDestroy() {
        if (pollerThread != null) {
            pollerThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void removeNotification() {
        // Clearing the builder stops trafficListener's updates and makes the next
        // showStatusNotification build a new notification.
        notificationManager.cancelAll();
        notificationBuilder = null;
        synchronized (AppLogger.class) {
            AppLogger.trafficListeners.remove(trafficListener);
        }
    }

    /**
     * Ordinal 0 gives the connected text and sets connected to true; ordinal 9 gives disconnected;
     * any other ordinal, such as 3, gives connecting. Every ordinal except 0 sets connected to
     * false.
     */
    public final String getStatusText(LogLevel logLevel) {
        int ordinal = logLevel.ordinal();
        int statusTextId;
        if (ordinal != 0) {
            statusTextId = ordinal != 9 ? R.string.connecting : R.string.disconnected;
            connected = false;
        } else {
            statusTextId = R.string.connected;
            connected = true;
        }
        return getString(statusTextId);
    }
}

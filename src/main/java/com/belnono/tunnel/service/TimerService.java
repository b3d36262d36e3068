/*
 * Runs a foreground countdown that starts from a remaining time read from preferences, falling
 * back to timeoutMillis when nothing is stored. Android calls onCreate first, and it sets prefs
 * and notificationManager, which onStartCommand and startCountDown both need. Each one-second tick
 * writes the remaining milliseconds back into preferences, sends the formatted time to the
 * listener and refreshes the notification. When the countdown ends, a toast is shown, the timer
 * and notifications are cleared, and the whole process is killed two seconds later. Bound clients
 * reach the running instance through TimerBinder.
 */
package com.belnono.tunnel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.belnono.tunnel.activities.OpenVPNClient;
import com.belnono.udpmsfastvpn.R;

import strings.StringDecoder;

import app.prefs.PreferenceStore;

import java.util.concurrent.TimeUnit;

public class TimerService extends Service {

    public static final String CHANNEL_ID = StringDecoder.decode("", "");
    /**
     * Fallback length, 30000 ms, used by both preference reads when no value is stored.
     */
    public static final long timeoutMillis = TimeUnit.SECONDS.toMillis(30L); //30s
    public boolean timerRunning;
    public SharedPreferences prefs;
    public Notification.Builder notificationBuilder;
    public CountDownTimer countDownTimer;
    /**
     * TickListener declares no methods, so onTick casts it to
     * OpenVPNClient.TimerServiceConnection.TickDisplay; any object assigned here must implement
     * that type, or each tick throws ClassCastException.
     */
    public TickListener listener;
    public NotificationManager notificationManager;

    public TimerService() {
        super();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The initial text shows the stored remaining time, so a restarted service shows where the
        // countdown will resume rather than always 00:00:30.
        this.notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(CHANNEL_ID)
                .setContentText(
                        StringDecoder.decode("", "") + formatTime(
                                prefs.getLong(StringDecoder.decode("", ""), timeoutMillis)
                        )
                )
                .setCategory(StringDecoder.decode("", ""));

        final Intent applicationIntent = new Intent(this, OpenVPNClient.class)
                .addCategory(StringDecoder.decode("", ""))
                .setAction(StringDecoder.decode("", ""))
                .setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP
                );

        // FLAG_IMMUTABLE exists only from API 31 (S), so older releases add no flag;
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same activity intent.
        int immutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        final PendingIntent applicationPendingIntent = PendingIntent.getActivity(this, 0, applicationIntent, PendingIntent.FLAG_CANCEL_CURRENT | immutableFlag);

        notificationBuilder.setContentIntent(applicationPendingIntent);

        // Notification channels are required from API 26 (O); creating a channel whose id already
        // exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    getClass().getName(), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(CHANNEL_ID);
        }

        // The service must be in the foreground before the countdown starts.
        startForeground(CHANNEL_ID.hashCode(), notificationBuilder.build());
        startCountDown();
        return START_STICKY;
    }

    /**
     * Integer division truncates and hours wrap at 24; for example 3725000 ms gives second 3725 %
     * 60 = 5, minute 62 % 60 = 2 and hour 1, while 999 ms gives all zeros.
     */
    public final String formatTime(long timeInMillis) {

        long second = (timeInMillis / 1000) % 60;
        long minute = (timeInMillis / (1000 * 60)) % 60;
        long hour = (timeInMillis / (1000 * 60 * 60)) % 24;

        return String.format(StringDecoder.decode("", ""), hour, minute, second);
    }

    public final void startCountDown() {

        // The timer starts from the stored remaining time and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(
                prefs.getLong(
                        StringDecoder.decode("", ""),
                        timeoutMillis
                ), 1000) {
            public void onTick(long millisUntilFinished) {
                prefs.edit().putLong(StringDecoder.decode("", ""), millisUntilFinished).apply();
                if (null != listener)
                    ((OpenVPNClient.TimerServiceConnection.TickDisplay) listener).showTime(formatTime(millisUntilFinished));
                // removeNotification sets the builder to null, so ticks stop refreshing the
                // notification after it is removed.
                if (null != notificationBuilder) {
                    notificationBuilder.setContentText(StringDecoder.decode("", "") + formatTime(millisUntilFinished));
                    notificationManager.notify(
                            StringDecoder.decode("", "").hashCode(),
                            notificationBuilder.build()
                    );
                }
            }

            public void onFinish() {
                // The toast is posted to the main looper, and the inner Handler is created inside
                // that run, so the two-second delay is also timed on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Toast.makeText(
                                getApplicationContext(),
                                StringDecoder.decode("", ""),
                                Toast.LENGTH_LONG
                        ).show();

                        // Delay for 2 seconds (2000 milliseconds)
                        new Handler().postDelayed(new Runnable() {
                            // killProcess ends the whole app process, not only this service,
                            // including any other service running in it.
                            public void run() {
                                // Close the application process
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }, 2000);
                    }
                });
                // These run at once, before the posted toast appears.
                cancelTimer();
                removeNotification();
            }
        };
        countDownTimer.start();
    }


    /**
     * The null check makes repeated calls harmless; onFinish and onDestroy can both reach it.
     */
    public void cancelTimer() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * cancelAll removes every notification this app has posted, not only the countdown one.
     */
    public void removeNotification() {
        notificationManager.cancelAll();
        notificationBuilder = null;
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new TimerBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // PreferenceStore is assigned to a SharedPreferences field, so it must implement that
        // interface.
        this.prefs = new PreferenceStore(this);
        this.notificationManager = getSystemService(NotificationManager.class);
    }


    @Override
    public void onDestroy() {
        cancelTimer();
        removeNotification();
        stopSelf();
        super.onDestroy();
    }

    public class TimerBinder extends Binder {
        public TimerService getService() {
            return TimerService.this;
        }
    }

    public interface TickListener {
    }
}

/*
 * Runs the VPN as a foreground service. Each start command restarts the stats thread and the
 * connection watcher, stops any previous tunnel threads, closes the old interface, and builds a
 * new tunnel on vpnThread. That thread resolves the account server to IPv4 and fills the shared
 * routingTable with included and excluded CIDR routes. It then establishes the interface through
 * VpnService.Builder and starts a DnsRelay and a TunnelForwarder on it. StatsUpdater samples
 * traffic about once a second into trafficCounter, TrafficHistory and the notification. onCreate
 * must set notificationManager, trafficCounter and routingTable first, and shutdown undoes the
 * start, including when onDestroy runs.
 */
package com.belnono.tunnel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import com.belnono.tunnel.activities.OpenVPNClient;
import com.belnono.udpmsfastvpn.R;

import strings.StringDecoder;

import core.AppLogger;
import core.LogLevel;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

import internal.TrafficSampler;

import callbacks.DnsEventListener;
import callbacks.TunnelEventListener;

import vpn.AddressPool;
import vpn.CidrAddress;
import vpn.DnsRelay;
import vpn.RoutingTable;
import vpn.TunnelForwarder;

import proxy.CoreProcess;

import app.prefs.PrefsStore;
import app.prefs.TrafficHistory;
import app.prefs.TrafficMonitor;

public class UDPService extends VpnService {

    public static final String CHANNEL_ID = StringDecoder.decode("", "");
    /**
     * Static, so other classes can read the elapsed-realtime moment of the latest start; each
     * start command overwrites it.
     */
    public static long startTime = 0;
    public ParcelFileDescriptor tunnelInterface;
    public TunnelForwarder tunnelForwarder;
    public DnsRelay dnsRelay;
    public AddressPool.AssignedAddress assignedAddress;
    public RoutingTable routingTable;
    public TrafficMonitor.TrafficCounter trafficCounter;
    public CoreProcess connectionWatcher;
    public Thread vpnThread;
    public Thread statsThread;
    public Notification.Builder notificationBuilder;
    public NotificationManager notificationManager;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The system passes a null intent when it recreates a sticky service; in that case nothing
        // is rebuilt.
        if (null == intent)
            return START_STICKY;
        AppLogger.updateState(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                R.string.app_name,
                LogLevel.START);


        UDPService.startTime = SystemClock.elapsedRealtime();
        // An interrupted StatsUpdater returns from its wait, so the old sampling loop ends before
        // a new one begins.
        if (null != statsThread)
            statsThread.interrupt();
        statsThread = new Thread(new StatsUpdater(startId));
        statsThread.start();
        // init runs only while history is disabled, so a restart keeps the samples already
        // recorded.
        if (!TrafficHistory.enabled)
            TrafficHistory.init();

        // setOnlyAlertOnce keeps the once-a-second updates from reportStats from alerting again,
        // and the chronometer shows elapsed connection time.
        this.notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(StringDecoder.decode("", ""))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setLocalOnly(true)
                .setCategory(StringDecoder.decode("", ""))
                .setUsesChronometer(true);

        final Intent applicationIntent = new Intent(this, OpenVPNClient.class)
                .addCategory(StringDecoder.decode("", ""))
                .setAction(StringDecoder.decode("", ""))
                .setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP
                );

        int immutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        final PendingIntent applicationPendingIntent = PendingIntent.getActivity(this, 0, applicationIntent, PendingIntent.FLAG_CANCEL_CURRENT | immutableFlag);

        notificationBuilder.setContentIntent(applicationPendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    getClass().getName(), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(CHANNEL_ID);
        }

        startForeground(CHANNEL_ID.hashCode(), notificationBuilder.build());
        if (null != connectionWatcher)
            connectionWatcher.interrupt();
        connectionWatcher = new CoreProcess(this, this);
        connectionWatcher.start();

        // The previous tunnel threads are stopped and the old interface closed before a new one is
        // built; a failure to close is ignored.
        if (vpnThread != null) {
            vpnThread.interrupt();
        }
        if (null != tunnelForwarder && tunnelForwarder.isAlive())
            tunnelForwarder.interrupt();
        if ((null != dnsRelay) && dnsRelay.isAlive())
            dnsRelay.interrupt();
        if (tunnelInterface != null) {
            try {
                tunnelInterface.close();
            } catch (IOException e) {
            }
        }

        vpnThread = new Thread(new Runnable() {
            @Override
            public void run() {
                /*
                 * The default locale is replaced while the VPN is configured and
                 * restored when this method exits.
                 */
                final Locale previousLocale = Locale.getDefault();

                try {
                    // These two servers are routed into the tunnel and passed to DnsRelay as its
                    // upstream servers.
                    final String[] preferredDnsServers = {StringDecoder.decode("", ""), StringDecoder.decode("", "")};
                    final String ACCOUNT_SERVER_HOSTNAME = new PrefsStore(UDPService.this).getAccount();
                    final String ACCOUNT_SERVER_IP;


                    /* Resolve the IPv4 address of the configured server. */
                    String resolveResult = ACCOUNT_SERVER_HOSTNAME;
                    // The first IPv4 address found is used; if the lookup fails or returns only
                    // IPv6, resolveResult keeps the hostname as configured, and that string then
                    // goes into a /32 CidrAddress.
                    try {
                        Inet4Address found = null;
                        for (InetAddress address : InetAddress.getAllByName(ACCOUNT_SERVER_HOSTNAME)) {
                            if (address instanceof Inet4Address) {
                                found = (Inet4Address) address;
                                break;
                            }
                        }
                        if (found != null) {
                            resolveResult = found.getHostAddress();
                        }
                    } catch (UnknownHostException ex) {
                    }
                    ACCOUNT_SERVER_IP = resolveResult;
                    // Each of these three hosts becomes a /32 route with flag false, keeping it
                    // outside the tunnel.
                    String[] protectHosts = {ACCOUNT_SERVER_IP, StringDecoder.decode("", ""), StringDecoder.decode("", "")};

                    final StringBuilder allowedRoutes = new StringBuilder(StringDecoder.decode("", ""));
                    final StringBuilder disallowedRoutes = new StringBuilder(StringDecoder.decode("", ""));

                    assignedAddress = AddressPool.allocate();

                    /*
                     * Exclude these hosts from the tunnel.
                     */
                    for (final String address : protectHosts) {
                        routingTable.entries.add(new RoutingTable.RouteEntry(new CidrAddress(address, 32), false));
                    }

                    Locale.setDefault(new Locale(StringDecoder.decode("", "")));
                    final Builder builder = new Builder().addAddress(assignedAddress.address, assignedAddress.prefixLength);

                    // A /0 route is included, while an /8 block and the assigned network are added
                    // with flag false.
                    routingTable.entries.add(new RoutingTable.RouteEntry(new CidrAddress(StringDecoder.decode("", ""), 0), true));
                    routingTable.entries.add(new RoutingTable.RouteEntry(new CidrAddress(StringDecoder.decode("", ""), 8), false));
                    routingTable.entries.add(new RoutingTable.RouteEntry(new CidrAddress(assignedAddress.networkAddress, assignedAddress.prefixLength), false));


                    /*
                     * Include the DNS servers in the tunnel.
                     */
                    for (final String hostString : preferredDnsServers) {
                        // A server string that CidrAddress rejects is skipped, and the other
                        // routes are still added.
                        try {
                            routingTable.entries.add(new RoutingTable.RouteEntry(new CidrAddress(hostString, 32), true));
                        } catch (final IllegalArgumentException e) {
                        }
                    }

                    // 1500 matches the MTU passed to TunnelForwarder.
                    builder.setMtu(1500);

                    // The route lists are built only for logging; deleteCharAt removes one
                    // character at the last separator. If nothing was appended and the separator
                    // is not in the initial text, lastIndexOf returns -1, deleteCharAt throws, and
                    // the outer catch logs it before any interface exists.
                    for (final RoutingTable.RouteEntry allowedRoute : routingTable.getEntries(true)) {
                        allowedRoutes.append(String.format(StringDecoder.decode("", ""), allowedRoute.getAddress(), allowedRoute.prefixLength)).append(StringDecoder.decode("", ""));
                    }

                    allowedRoutes.deleteCharAt(allowedRoutes.lastIndexOf(StringDecoder.decode("", "")));

                    for (final RoutingTable.RouteEntry disallowedRoute : routingTable.getEntries(false))
                        disallowedRoutes.append(String.format(StringDecoder.decode("", ""), disallowedRoute.getAddress(), disallowedRoute.prefixLength)).append(StringDecoder.decode("", ""));

                    disallowedRoutes.deleteCharAt(disallowedRoutes.lastIndexOf(StringDecoder.decode("", "")));

                    logMessage(allowedRoutes.toString());
                    logMessage(disallowedRoutes.toString());


                    /*
                     * Skip routes that lie inside this network.
                     */
                    final RoutingTable.RouteEntry sanityCheck = new RoutingTable.RouteEntry(new CidrAddress(StringDecoder.decode("", ""), 3), true);

                    for (final RoutingTable.RouteEntry routableAddress : routingTable.getRoutableEntries()) {
                        try {
                            if (sanityCheck.contains(routableAddress)) {
                                logMessage(StringDecoder.decode("", "") + routableAddress.toString());
                                continue;
                            }
                            // addRoute throws IllegalArgumentException for an invalid address or
                            // prefix; that one route is logged and the loop continues.
                            builder.addRoute(routableAddress.getAddress(), routableAddress.prefixLength);
                        } catch (final IllegalArgumentException e) {
                            /*
                             * An error here generally means a destination address is invalid.
                             */
                            logMessage(StringDecoder.decode("", "") + routableAddress + " " + e.getLocalizedMessage());
                        }
                    }

                    // establish returns null when the app is not prepared for VPN use or its
                    // permission was revoked.
                    tunnelInterface = builder.setSession(getString(R.string.app_name)).establish();

                    if (null == tunnelInterface) {
                        logMessage(StringDecoder.decode("", ""));
                        // Returning still runs the finally block, so the routing table is cleared
                        // and the locale restored.
                        return;
                    }

                    // The same port is given to DnsRelay and written into the address handed to
                    // the forwarder, so the two agree on where DNS is served.
                    final int dnsProxyPort = AddressPool.pickPort(8091, 10);
                    final String DNS_PROXY_SERVER_ADDRESS = String.format(StringDecoder.decode("", ""), assignedAddress.address, dnsProxyPort);

                    // Port 53 is the standard DNS port for the upstream servers.
                    dnsRelay = new DnsRelay(UDPService.this, preferredDnsServers, 53, assignedAddress.address, dnsProxyPort);
                    dnsRelay.listener = new DnsEventListener(UDPService.this);
                    dnsRelay.start();

                    tunnelForwarder = new TunnelForwarder(UDPService.this, tunnelInterface, 1500, assignedAddress.routerAddress, StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), DNS_PROXY_SERVER_ADDRESS, true);
                    tunnelForwarder.listener = new TunnelEventListener(UDPService.this);
                    tunnelForwarder.start();
                    logMessage(StringDecoder.decode("", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    logMessage(StringDecoder.decode("", "") + e);
                } finally {
                    // Clearing the shared table stops the next start command from adding its
                    // routes on top of this run's.
                    UDPService.this.routingTable.entries.clear();
                    /*
                     * Restore the previous default locale.
                     */
                    Locale.setDefault(previousLocale);
                }
            }
        }, StringDecoder.decode("", ""));
        vpnThread.start();


        return START_STICKY;
    }

    public final void logMessage(final String message) {
        Log.d(StringDecoder.decode("", ""), message);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.notificationManager = getSystemService(NotificationManager.class);

        final TrafficMonitor monitor = TrafficMonitor.getInstance();
        // The counter is read under the monitor's lock and then kept for every reportStats call.
        synchronized (monitor) {
            this.trafficCounter = monitor.counter;
        }

        this.routingTable = new RoutingTable();

    }

    /**
     * Stops components in reverse of their start: watcher, builder thread, forwarder, relay,
     * interface, then notifications, stats and foreground state. Fields are nulled so the next
     * start creates fresh ones.
     */
    public void shutdown() {
        AppLogger.updateState(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                R.string.app_name,
                LogLevel.STOP);

        if (null != connectionWatcher)
            connectionWatcher.interrupt();
        connectionWatcher = null;

        if (null != vpnThread) {
            vpnThread.interrupt();
            vpnThread = null;
        }

        if (null != tunnelForwarder && tunnelForwarder.isAlive())
            tunnelForwarder.interrupt();
        tunnelForwarder = null;
        if ((null != dnsRelay) && dnsRelay.isAlive())
            dnsRelay.interrupt();
        dnsRelay = null;
        if (tunnelInterface != null) {
            try {
                logMessage(StringDecoder.decode("", ""));
                tunnelInterface.close();
            } catch (IOException e) {
            }
        }
        // cancelAll removes all of this app's notifications, and the null builder stops
        // reportStats from posting again.
        notificationManager.cancelAll();
        notificationBuilder = null;

        if (null != statsThread) {

            statsThread.interrupt();
        }
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new VpnBinder();
    }

    @Override
    public void onDestroy() {
        shutdown();
        super.onDestroy();
    }

    public class VpnBinder extends android.os.Binder {
    }

    public class StatsUpdater implements Runnable {
        public StatsUpdater(final int startId) {
        }

        @Override
        public void run() {
            // wait needs this object's monitor; wait(1000) spaces samples about a second apart.
            // The loop ends when the current statsThread field has the matching name, or when the
            // thread is interrupted.
            synchronized (this) {
                // Refreshes the traffic statistics once a second.
                while (!statsThread.getName().equals(StringDecoder.decode("", ""))) {
                    reportStats();
                    try {
                        this.wait(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    public void reportStats() {
        try {

            // Index 0 is read as egress and index 1 as ingress.
            final List<Long> stats = TrafficSampler.sample();
            final Long localAverageEgressBytes = stats.get(0);
            final Long localAverageIngressBytes = stats.get(1);

            // The counter gets scaled values while the history gets raw ones; for example 600
            // egress bytes add 120 to tx, and 600 ingress bytes add 50 to rx.
            trafficCounter.updateTx(localAverageEgressBytes / 5);
            trafficCounter.updateRx(localAverageIngressBytes / 12);

            recordTraffic(localAverageEgressBytes, localAverageIngressBytes);

            // Updates happen only while a builder exists and AppLogger reports a connection.
            if (null != notificationBuilder && AppLogger.isConnected()) {
                final TrafficMonitor.TrafficCounter counter = trafficCounter;
                long txBytes;
                // tx and rx are read under two separate locks, so the pair may come from different
                // updates.
                synchronized (counter) {
                    txBytes = counter.tx;
                }
                long rxBytes;
                synchronized (counter) {
                    rxBytes = counter.rx;
                }
                notificationBuilder.setContentText(
                        String.format(StringDecoder.decode("", ""),
                                counter.formatBytes(txBytes, false),
                                counter.formatBytes(rxBytes, false)
                        )
                );
                notificationManager.notify(CHANNEL_ID.hashCode(),
                        notificationBuilder.build()
                );
            }
        } catch (Exception e) {
        }
    }

    public final void recordTraffic(Long localAverageEgressBytes, Long localAverageIngressBytes) {
        try {
            if (TrafficHistory.enabled) {
                // Removing the oldest entry before appending keeps each list at a fixed length, as
                // a sliding window; on an empty list remove(0) throws, which is caught and
                // printed.
                TrafficHistory.uploadHistory.remove(0);
                TrafficHistory.downloadHistory.remove(0);
                TrafficHistory.uploadHistory.add(localAverageEgressBytes);
                TrafficHistory.downloadHistory.add(localAverageIngressBytes);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

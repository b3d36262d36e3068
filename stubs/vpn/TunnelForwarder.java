package vpn;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import callbacks.TunnelEventListener;

/**
 * Stand-in for the native packet engine that forwards the tun device's packets to the SOCKS server: it
 * forwards nothing, holds the tun descriptor until interrupted, then tells its listener that it ended.
 */
public class TunnelForwarder extends Thread {
    public TunnelEventListener listener;
    private final ParcelFileDescriptor tunnel;

    public TunnelForwarder(VpnService vpnService, ParcelFileDescriptor tunnel, int mtu, String router,
                           String netmask, String socks, String udpgw, String dns, boolean transparentDns) {
        this.tunnel = tunnel;
    }

    @Override
    public void run() {
        synchronized (tunnel) {
            try {
                while (!isInterrupted()) {
                    tunnel.wait();
                }
            } catch (InterruptedException ignored) {
            }
        }
        if (listener != null) {
            listener.onStopped(this);
        }
    }
}

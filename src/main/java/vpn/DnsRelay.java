package vpn;

import android.net.VpnService;

import callbacks.DnsEventListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class DnsRelay extends Thread {
    private static final int TIMEOUT = 5000;
    public DnsEventListener listener;
    private final VpnService vpnService;
    private final String[] servers;
    private final int serverPort;
    private final String address;
    private final int port;
    private volatile DatagramSocket socket;

    public DnsRelay(VpnService vpnService, String[] servers, int serverPort, String address, int port) {
        this.vpnService = vpnService;
        this.servers = servers;
        this.serverPort = serverPort;
        this.address = address;
        this.port = port;
    }

    @Override
    public void run() {
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), port))) {
            this.socket = socket;
            byte[] buffer = new byte[4096];
            while (!isInterrupted()) {
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                socket.receive(query);
                byte[] answer = ask(Arrays.copyOf(query.getData(), query.getLength()));
                if (answer != null) {
                    socket.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
                }
            }
        } catch (IOException e) {
            if (!isInterrupted() && listener != null) {
                listener.onError(e);
            }
        }
    }

    private byte[] ask(byte[] query) {
        for (String server : servers) {
            try (DatagramSocket upstream = new DatagramSocket()) {
                vpnService.protect(upstream);
                upstream.setSoTimeout(TIMEOUT);
                InetAddress serverAddress = InetAddress.getByName(new CidrAddress(server, 32).getAddress());
                upstream.send(new DatagramPacket(query, query.length, serverAddress, serverPort));
                DatagramPacket reply = new DatagramPacket(new byte[4096], 4096);
                upstream.receive(reply);
                return Arrays.copyOf(reply.getData(), reply.getLength());
            } catch (IOException | IllegalArgumentException e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        }
        return null;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        if (socket != null) {
            socket.close();
        }
    }
}

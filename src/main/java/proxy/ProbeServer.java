/*
 * Serves a fixed decoded reply on a local TCP port the system picks, and logs that port. The
 * thread accepts one client at a time while running is true. It reads lines until the first empty
 * one, writes the reply, and closes the connection. If handling a client throws, it still tries to
 * send the same reply before closing.
 */
package proxy;

import android.util.Log;

import strings.StringDecoder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ProbeServer extends Thread {

    public ServerSocket listenSocket;
    public Socket client;
    public boolean running = true;

    @Override
    public void run() {
        try {
            listenSocket = new ServerSocket();
            listenSocket.setReuseAddress(true);
            // Port 0 lets the system choose a free port, which is why the port is logged after
            // binding.
            listenSocket.bind(new InetSocketAddress(0));

            Log.i(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") + listenSocket.getLocalPort()
            );

            while (running) {
                try {
                    client = listenSocket.accept();

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(client.getInputStream())
                    );

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Non-empty lines are skipped, so the reply goes out only after an empty
                        // line. A client that closes before sending one gets no reply.
                        if (!line.isEmpty())
                            continue;
                        OutputStream out = client.getOutputStream();
                        String body = StringDecoder.decode("", "");
                        out.write(body.getBytes());
                        out.flush();

                        if (!client.isClosed())
                            client.close();
                        break;
                    }
                    if (!client.isClosed())
                        client.close();
                } catch (Exception e) {
                    try {
                        OutputStream out = client.getOutputStream();
                        String body = StringDecoder.decode("", "");
                        out.write(body.getBytes());
                        out.flush();

                        if (!client.isClosed())
                            client.close();
                    } catch (Exception ignored) {}
                }
            }
        } catch (Exception e) {
            Log.i(StringDecoder.decode("", ""), e.getMessage());
        }
        super.run();
    }
}

/*
 * Exercises ProbeServer and RelayThread over loopback sockets. The first test checks that the
 * probe server answers a request only once its header block ends with a blank line and then closes
 * the connection, keeps accepting after that, and also closes a connection that sends nothing. The
 * second test starts a relay on two accepted sockets and checks that it copies bytes both ways,
 * passes a 200 status line but holds back a 403 one, and closes the client side once the remote
 * side closes.
 */
package proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

@RunWith(RobolectricTestRunner.class)
public class ProxyTest {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    @Test
    public void probeServerAnswersEachRequestAndClosesIt() throws Exception {
        ProbeServer server = new ProbeServer();
        server.start();
        // start() runs the server on its own thread, so the test polls until listenSocket exists
        // and is bound before reading its port.
        while (server.listenSocket == null || !server.listenSocket.isBound()) {
            Thread.sleep(10);
        }
        // Two requests in a row show that the server keeps accepting after it has closed the first
        // connection.
        for (int i = 0; i < 2; i++) {
            try (Socket client = new Socket(LOOPBACK, server.listenSocket.getLocalPort())) {
                client.setSoTimeout(5000);
                client.getOutputStream().write("GET / HTTP/1.1\r\n\r\n".getBytes());
                client.getInputStream().readAllBytes(); // times out unless answered and closed
            }
        }
        try (Socket client = new Socket(LOOPBACK, server.listenSocket.getLocalPort())) {
            client.setSoTimeout(300);
            client.getOutputStream().write("GET / HTTP/1.1\r\n".getBytes());
            // Only the request line has arrived, so no answer may come within 300 ms and the read
            // must time out.
            assertThrows(SocketTimeoutException.class, () -> client.getInputStream().read()); // head not ended yet
            client.getOutputStream().write("Host: probe\r\n\r\n".getBytes());
            client.setSoTimeout(5000);
            client.getInputStream().readAllBytes();
        }
        try (Socket client = new Socket(LOOPBACK, server.listenSocket.getLocalPort())) {
            client.setSoTimeout(5000);
            client.shutdownOutput(); // sends no line
            // This read must still end before the five-second timeout, so the server also closes a
            // connection that ends without a request.
            client.getInputStream().readAllBytes();
        }
        server.running = false;
        server.listenSocket.close();
    }

    @Test
    public void relayCopiesBothWaysAndReplacesFailedStatusLines() throws Exception {
        // One listener with a backlog of two accepts both connections; clientSide and remoteSide
        // go to the relay while the test talks through client and remote.
        try (ServerSocket listener = new ServerSocket(0, 2, LOOPBACK);
             Socket client = new Socket(LOOPBACK, listener.getLocalPort());
             Socket clientSide = listener.accept();
             Socket remote = new Socket(LOOPBACK, listener.getLocalPort());
             Socket remoteSide = listener.accept()) {
            // The last argument is true here; the checks below expect the relay to keep a 403
            // status line from the remote side away from the client.
            RelayThread.startRelay(clientSide, remoteSide, "4096", "4096", true);
            client.setSoTimeout(1000);
            remote.setSoTimeout(1000);

            byte[] request = "CONNECT host:443 HTTP/1.1\r\n\r\n".getBytes();
            client.getOutputStream().write(request);
            assertArrayEquals(request, read(remote, request.length));

            byte[] established = "HTTP/1.1 200 Connection established\r\n\r\n".getBytes();
            remote.getOutputStream().write(established);
            assertArrayEquals(established, read(client, established.length));

            byte[] forbidden = "HTTP/1.1 403 Forbidden\r\n\r\n".getBytes();
            remote.getOutputStream().write(forbidden);
            // 64 bytes cover a short status line; a timeout counts as nothing read, which passes
            // because nothing with 403 reached the client.
            byte[] answer = new byte[64];
            int got;
            try {
                got = client.getInputStream().read(answer);
            } catch (SocketTimeoutException e) {
                got = 0;
            }
            // Math.max turns a -1 from a closed client stream into an empty string, which also
            // passes.
            assertFalse(new String(answer, 0, Math.max(got, 0)).contains("403"));

            // Closing the remote end must make the relay close the client side, seen here as end
            // of stream.
            remote.close();
            client.setSoTimeout(5000);
            assertEquals(-1, client.getInputStream().read());
        }
    }

    /**
     * Blocks until exactly length bytes arrive, so a missing byte ends in the socket's timeout and
     * an early end of stream in EOFException from readFully.
     */
    private static byte[] read(Socket socket, int length) throws IOException {
        byte[] bytes = new byte[length];
        new DataInputStream(socket.getInputStream()).readFully(bytes);
        return bytes;
    }
}

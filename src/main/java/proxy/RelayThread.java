/*
 * Copies bytes one way between two sockets, and startRelay starts a pair of threads for both
 * directions. The upstream flag picks the buffer size and turns on inspection of the
 * remote-to-client direction. In that direction, a chunk whose first line starts with a decoded
 * prefix is read as a status line. A 200 status is forwarded unchanged, and any other code
 * replaces the whole chunk with a fixed decoded reply.
 */
package proxy;

import strings.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class RelayThread extends Thread {

    public boolean upstream;
    public Socket source;
    public Socket destination;
    /**
     * The only constructor always overwrites these defaults.
     */
    public String upBufferSize = StringDecoder.decode("", "");
    public String downBufferSize = StringDecoder.decode("", "");

    public RelayThread(Socket source, Socket destination, boolean upstream,String upBufferSize, String downBufferSize, boolean enabled) {
        this.source = source;
        this.destination = destination;
        this.upstream = upstream;
        this.upBufferSize = upBufferSize;
        this.downBufferSize = downBufferSize;
    }

    public static void startRelay(
            Socket client,
            Socket remote,
            String upBufferSize,
            String downBufferSize,
            boolean enabled
    ) {
        new RelayThread(client, remote, true, upBufferSize, downBufferSize, enabled).start();
        new RelayThread(remote, client, false, upBufferSize, downBufferSize, enabled).start();
    }

    @Override
    public final void run() {

        int bytesRead;
        // Each direction parses its own size string, so the two directions can use different
        // buffer lengths.
        byte[] buffer = new byte[Integer.parseInt(this.upstream ? this.upBufferSize : this.downBufferSize)];

        try {

            InputStream inputStream = this.source.getInputStream();
            OutputStream outputStream = this.destination.getOutputStream();

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                try {
                    String data = new String(buffer, 0, bytesRead);
                    // The check runs per read chunk, so it only looks at a status line that begins
                    // a chunk.
                    if (!upstream) {
                        String[] arr = data.split("\r\n");
                        if (arr[0].startsWith(StringDecoder.decode("", ""))) {
                            String response = arr[0];
                            StringDecoder.decode("", "");
                            // For a first line "HTTP/1.1 404 Not Found", substring(9,12) gives
                            // "404" and the message from index 13 is "Not Found". A shorter or
                            // non-numeric line throws, and the catch below closes both sockets.
                            int statusCode = Integer.parseInt(response.substring(9, 12));
                            String statusMessage = response.substring(Math.min(13, response.length()));
                            String.format(StringDecoder.decode("", ""), String.valueOf(statusCode), statusMessage);
                            if (statusCode != 200) {
                                outputStream.write(StringDecoder.decode("", "").getBytes());
                            } else {
                                outputStream.write(buffer, 0, bytesRead);
                            }
                        } else {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    } else {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();
                }
                catch (Exception e) {
                    // Closing both sockets here also makes the paired thread's blocked read fail,
                    // which ends that direction as well.
                    try {
                        if (this.source != null)
                            this.source.close();

                        if (this.destination != null)
                            this.destination.close();
                        break;
                    } catch (IOException ioException) {
                        break;
                    }
                }
                catch (Throwable throwable) {
                    // This branch does not break. The next read on the closed socket throws, and
                    // the outer catch and finally end the thread.
                    try {
                        if (this.source != null)
                            this.source.close();

                        if (this.destination != null)
                            this.destination.close();
                    } catch (IOException ioException2){}
                }
            }
        } catch (Exception exception) {
        } finally {
            // Both sockets are closed on every exit, including end of stream.
            try {
                if (this.source != null)
                    this.source.close();

                if (this.destination != null)
                    this.destination.close();
            } catch (IOException ioException) {}
        }
    }
}

/*
 * Keeps one TCP socket to a game server. connect opens it. sendText writes a text message ended by
 * "\nEND\n". run is meant for its own thread after connect: it reads frames made of four magic
 * bytes, a 4-byte big-endian length and a payload. Each complete payload is appended to
 * messageQueue under its lock for other threads to take, and a partial frame stays in buffer until
 * the next read. End of stream, a read error or a buffer overflow ends the loop and closes the
 * socket, after which isConnected reports false.
 */
package game.android.main;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

public class TCPConnector implements Runnable {
    private InputStream inputStream;
    private OutputStream outputStream;
    private boolean running;
    /**
     * Received payloads in arrival order; readers should lock it, as run does when adding.
     */
    public Vector messageQueue;
    public String host;

    public TCPConnector(String h) {
        inputStream = null;
        outputStream = null;
        running = false;
        messageQueue = new Vector();
        host = "";
        socket = null;
        bufferedCount = 0;
        buffer = new byte[102400];
        sendCount = 0;
        host = h;
    }

    /**
     * Returns -3 with no socket, -2 for a size of zero or less, -1 if the write throws, and 0
     * otherwise; each successful write bumps sendCount.
     */
    private int sendBytes(byte buf[], int size) {
        if (socket == null) {
            return -3;
        }
        if (size <= 0) {
            return -2;
        }
        int result = 0;
        try {
            outputStream.write(buf, 0, size);
            incrementSendCount();
        }
        catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /**
     * Count of valid bytes at the start of buffer that do not yet form a complete frame.
     */
    public int bufferedCount;
    public static final byte magic[] = "MMO2".getBytes();
    public static final int headerLength;
    /**
     * Highest buffer fill seen so far, shared by every connector because it is static.
     */
    public static int maxBufferedLength;
    public Socket socket;
    private int sendCount;

    static {
        // Eight bytes: the four magic bytes plus the length field.
        headerLength = magic.length + 4;
        maxBufferedLength = 0;
    }

    private synchronized int incrementSendCount() {
        return ++sendCount;
    }

    public byte buffer[];

    public final int connect() {
        int status;
        try {
            status = 0;
            int i = host.lastIndexOf(58);
            // A missing or non-numeric port throws and ends as status -1.
            int port = Integer.parseInt(host.substring(i + 1));
            // the address sits between a 9-character prefix and the last ':'
            InetAddress hostAddress = InetAddress.getByName(host.substring(9, i));
            socket = new Socket(hostAddress, port);
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            // -3 reports a socket without usable streams.
            if (outputStream == null || inputStream == null) {
                status = -3;
            }

        }
        catch (Exception e) {
            status = -1;
        }
        return status;
    }

    public final int sendText(String text) {
        byte buffer[];
        // The terminator is added before encoding with the platform default charset.
        buffer = (text += "\nEND\n").getBytes();
        int result = sendBytes(buffer, buffer.length);
        if (result < 0) {
            return result;
        }
        return 0;
    }

    public final boolean isConnected() {
        return socket != null;
    }

    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        }
        catch (Exception e) {
        }
        socket = null;
    }

    @Override
    public void run() {
        // Returns at once if connect never succeeded.
        if (inputStream == null)
            return;
        byte readBuffer[] = new byte[2048];
        running = true;

        do {
            if (!running)
                break;
            try {

                int readL = inputStream.read(readBuffer);
                if (readL < 0) {
                    running = false;
                    closeSocket();
                    return;
                }

                Vector<byte[]> vecData = new Vector<>();
                int offset = 0;
                // Data that would overflow the 102400-byte buffer is fatal: vecData becomes null,
                // and the code below closes the connection.
                if (readL <= 102400 - bufferedCount) {
                    System.arraycopy(readBuffer, 0, buffer, bufferedCount, readL);
                    bufferedCount += readL;
                    maxBufferedLength = bufferedCount > maxBufferedLength ? bufferedCount : maxBufferedLength;

                    do {
                        // Every buffered byte formed whole frames, so the buffer is treated as
                        // empty.
                        if (offset >= bufferedCount) {
                            bufferedCount = 0;
                            break;
                        }
                        // A partial header is moved to the start of a fresh buffer to wait for
                        // more data.
                        if (bufferedCount - offset < headerLength) {
                            byte remaining[] = new byte[102400];
                            readL = bufferedCount - offset;
                            System.arraycopy(buffer, offset, remaining, 0, readL);
                            buffer = remaining;
                            bufferedCount = readL;
                            break;
                        }
                        // big-endian payload length follows the magic bytes
                        int payloadLength = buffer[offset + magic.length] << 24 & 0xff000000 | buffer[offset + magic.length + 1] << 16 & 0xff0000 | buffer[offset + magic.length + 2] << 8 & 0xff00 | 255 & buffer[(offset + magic.length) + 3];

                        // A payload not yet fully received, or a negative length (a top length
                        // byte of 0x80 or more), keeps the bytes from offset onward and waits for
                        // more data.
                        if (bufferedCount - offset < payloadLength + headerLength || payloadLength < 0) {
                            byte remaining[] = new byte[102400];
                            readL = bufferedCount - offset;
                            System.arraycopy(buffer, offset, remaining, 0, readL);
                            buffer = remaining;
                            bufferedCount = readL;
                            break;
                        }
                        byte payload[] = new byte[payloadLength];
                        System.arraycopy(buffer, offset + headerLength, payload, 0, payload.length);
                        vecData.addElement(payload);
                        // Example: a 300-byte payload moves offset on by 308.
                        offset += payloadLength + headerLength;
                    } while (true);
                }
                else {
                    vecData = null;
                }

                if (vecData == null) {
                    running = false;
                    closeSocket();
                    return;
                }

                Enumeration enumeration = vecData.elements();
                byte message[];
                while (enumeration.hasMoreElements()) {
                    message = (byte[]) enumeration.nextElement();
                    if (message != null) {
                        synchronized (messageQueue) {
                            messageQueue.addElement(message);
                        }
                    }
                }
            }
            catch (Exception e) {
                // Any exception during reading or framing stops the loop and closes the socket.
                running = false;
                closeSocket();
                return;
            }
        } while (true);
    }
}

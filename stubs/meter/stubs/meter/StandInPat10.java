/*
 * Stand-in for the PAT-2/10 meter device (a device, so a plain stand-in): a raw TCP server that
 * answers one request per connection, as the meter does. Requests are a command plus CRC-16/XMODEM
 * low byte first: identify 'V' (0x56), status 'S' (0x53), memory 0x44 0xFF 0xFF. Replies are built
 * from what its starter gave:
 *
 *   StandInPat10 pat10 = new StandInPat10().identity("PAT-10 V1.23")   // 16 ASCII bytes, space-padded
 *           .status(statusBody)                                     // 16 bytes + CRC = 18
 *           .memory(memoryBody)                                     // 262 bytes + CRC = 264
 *           .start(0);                                              // 0: any free port, see port()
 *   pat10.requests();                                               // requests received, as hex
 *   pat10.stop();
 */
package stubs.meter;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandInPat10 {
    private String identity = "";
    private byte[] status = new byte[0], memory = new byte[0];
    private final List<String> requests = new ArrayList<>();
    private ServerSocket server;

    public synchronized StandInPat10 identity(String modelAndVersion) { identity = modelAndVersion; return this; }
    public synchronized StandInPat10 status(byte[] body) { status = body; return this; }
    public synchronized StandInPat10 memory(byte[] body) { memory = body; return this; }
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    public StandInPat10 start(int port) throws IOException {
        server = new ServerSocket(port);
        Thread t = new Thread(this::serve, "stand-in PAT-2/10");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int port() { return server.getLocalPort(); }

    public void stop() throws IOException { server.close(); }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                int command = in.readUnsignedByte();
                byte[] rest = new byte[command == 0x44 ? 4 : 2];
                in.readFully(rest);
                byte[] reply;
                synchronized (this) {
                    requests.add(hex(command) + toHex(rest));
                    if (command == 'V') reply = Arrays.copyOf(String.format("%-16s", identity).getBytes(StandardCharsets.US_ASCII), 16);
                    else if (command == 'S') reply = withCrc(status, 18);
                    else if (command == 0x44) reply = withCrc(memory, 264);
                    else continue;
                }
                socket.getOutputStream().write(reply);
                socket.getOutputStream().flush();
            } catch (IOException e) {
                // closed by stop(), or the app gave up on this connection
            }
        }
    }

    /** The body padded with zeros (or cut) to length - 2, then its CRC-16/XMODEM, low byte first. */
    static byte[] withCrc(byte[] body, int length) {
        byte[] frame = Arrays.copyOf(body, length);
        int crc = 0;
        for (int i = 0; i < length - 2; i++) {
            crc ^= (frame[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        frame[length - 2] = (byte) crc;
        frame[length - 1] = (byte) (crc >> 8);
        return frame;
    }

    /** "0001ff" -> {0x00, 0x01, 0xFF}. */
    public static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    private static String hex(int b) { return String.format("%02x", b); }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(hex(b & 0xFF));
        return sb.toString();
    }
}

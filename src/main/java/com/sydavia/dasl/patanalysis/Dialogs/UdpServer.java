/*
 * Receives UDP datagrams on a fixed port in its own thread and stores each payload as a string in
 * a list that other threads read through getMessages. run binds the socket and loops on a blocking
 * receive. The loop ends when closeSocket makes receive throw, and the finally block then closes
 * the socket.
 */
package com.sydavia.dasl.patanalysis.Dialogs;

import android.util.Log;

import com.sydavia.dasl.patanalysis.MainActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UdpServer extends Thread {
    boolean running;
    /**
     * This is a copy-on-write list, so a reader iterating it sees a snapshot and gets no
     * ConcurrentModificationException while run appends.
     */
    List<String> messages = new CopyOnWriteArrayList<String>();
    int serverPort;
    DatagramSocket socket;

    public List<String> getMessages() {
        return messages;
    }

    public UdpServer(int serverPort) {
        this.serverPort = serverPort;
    }

    private void addResponse(String data) {
        messages.add(data);
    }

    public void closeSocket() {
        if (socket != null)
            socket.close();
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        // The flag is set here, so a setRunning(false) made before start has no effect.
        running = true;

        try {
            socket = new DatagramSocket(serverPort);
            Log.e(MainActivity.class.getSimpleName(), "UDP Server is running");

            // The flag is checked only between packets. receive blocks, so closeSocket is what
            // stops a thread that is waiting.
            while (running) {
                // A fresh 1000-byte buffer is used on each pass, and longer datagrams are
                // truncated to 1000 bytes.
                byte[] message = new byte[1000];
                Log.e(MainActivity.class.getSimpleName(), "Check to message");
                DatagramPacket packet = new DatagramPacket(message, message.length);
                socket.receive(packet);
                // Only the received length is decoded, using the platform default charset.
                addResponse(new String(message, 0, packet.getLength()));
                Log.e(MainActivity.class.getSimpleName(), new String(message));

            }
            Log.e(MainActivity.class.getSimpleName(), "UDP Server ended");

        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
                Log.e(MainActivity.class.getSimpleName(), "socket.close()");
            }
        }
    }
}

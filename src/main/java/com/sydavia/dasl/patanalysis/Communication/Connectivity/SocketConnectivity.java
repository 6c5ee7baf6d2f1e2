/*
 * Sends a DataFrame over TCP on a background thread and hands the fixed-length reply to the
 * IReceiver. Each send interrupts the previous worker and starts a new one, which tries up to
 * three fresh connections. The callbacks run on that worker thread, not on the caller's thread. An
 * interrupted worker returns without calling the receiver.
 */
package com.sydavia.dasl.patanalysis.Communication.Connectivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

public class SocketConnectivity extends Connectivity
{
    private String m_meterIP = "";
    private int m_port;
    private Thread m_readThread = null;
    private int m_timeout;

    public SocketConnectivity(String meterIP, int port, int timeout)
    {
        m_meterIP = meterIP;
        m_port = port;
        m_timeout = timeout;
    }

    @Override
    public void setOnReceiver(IReceiver receiver)
    {
        m_receiver = receiver;
    }

    /**
     * This only sets the interrupt flag. A worker blocked in a socket read keeps waiting until the
     * read finishes or times out, and only then sees the flag.
     */
    public void interupt()
    {
        if (m_readThread != null && m_readThread.isAlive())
            m_readThread.interrupt();
    }

    @Override
    public void send(DataFrame data)
    {
        interupt();
        m_readThread = new Thread()
        {
            @Override
            public void run()
            {
                // Each worker keeps its own connection in these locals, so a later send cannot
                // close it.
                Socket socket = null;
                DataOutputStream dataOutputStream = null;
                DataInputStream dataInputStream = null;
                // up to three connection attempts before reporting an error
                for (int i = 0; i < 3; i++)
                {
                    try
                    {
                        if (Thread.currentThread().isInterrupted())
                        {
                            closeSocket(socket, dataOutputStream, dataInputStream);
                            return;
                        }
                        closeSocket(socket, dataOutputStream, dataInputStream);
                        socket = new Socket(m_meterIP, m_port);
                        // A read that lasts longer than m_timeout milliseconds throws, which ends
                        // this attempt.
                        socket.setSoTimeout(m_timeout);
                        dataOutputStream = new DataOutputStream(socket.getOutputStream());
                        dataInputStream = new DataInputStream(socket.getInputStream());

                        dataOutputStream.write(data.command);
                        dataOutputStream.flush();

                        byte[] reply = new byte[data.receivedLenght];
                        // readFully waits for exactly receivedLenght bytes. If the connection
                        // closes early it throws EOFException, which counts as a failed attempt.
                        dataInputStream.readFully(reply, 0, data.receivedLenght);

                        // A send made while this request was in flight interrupts it, so this
                        // reply is dropped instead of arriving after the newer request has
                        // started.
                        if (Thread.currentThread().isInterrupted())
                        {
                            closeSocket(socket, dataOutputStream, dataInputStream);
                           return;
                        }

                        closeSocket(socket, dataOutputStream, dataInputStream);
                        if (m_receiver != null)
                            m_receiver.receiver(reply);
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        closeSocket(socket, dataOutputStream, dataInputStream);
                    }
                }
                closeSocket(socket, dataOutputStream, dataInputStream);
                // A superseded worker stays silent instead of reporting an error.
                if (Thread.currentThread().isInterrupted())return;
                if (m_receiver != null)
                    m_receiver.error();
            }
        };
        m_readThread.start();

    }

    private void closeSocket(Socket socket, DataOutputStream dataOutputStream, DataInputStream dataInputStream)
    {
        // On the first attempt the locals are still null, so socket.close() throws a
        // NullPointerException that the empty catch swallows. Closing the socket also closes its
        // streams.
        try
        {
            socket.close();
            dataOutputStream.close();
            dataInputStream.close();
        }
        catch (Exception e)
        {

        }
    }
}

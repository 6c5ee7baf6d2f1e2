/*
 * Holds one request for a transport: the bytes to send and how many reply bytes to read back.
 */
package com.sydavia.dasl.patanalysis.Communication.Connectivity;

public class DataFrame
{
    public byte[] command;
    public int receivedLenght;
    public DataFrame(byte[] inCommand, int inReceivedLenght)
    {
        command = inCommand;
        receivedLenght = inReceivedLenght;
    }

}

/*
 * Callback that a Connectivity uses to deliver a complete reply; SocketConnectivity calls error
 * once all its attempts fail.
 */
package com.sydavia.dasl.patanalysis.Communication.Connectivity;

public interface IReceiver
{
    void receiver(byte[] dat);
    void error();
}

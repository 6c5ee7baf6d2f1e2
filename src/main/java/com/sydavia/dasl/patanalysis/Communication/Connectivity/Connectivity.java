/*
 * Base for transports: a subclass sends a DataFrame and reports to the IReceiver set here, which
 * stays null until it is set.
 */
package com.sydavia.dasl.patanalysis.Communication.Connectivity;

public abstract class Connectivity
{
    protected IReceiver m_receiver = null;

    public void setOnReceiver(IReceiver receiver)
    {
        m_receiver = receiver;
    }

    public abstract void send(DataFrame data);
}

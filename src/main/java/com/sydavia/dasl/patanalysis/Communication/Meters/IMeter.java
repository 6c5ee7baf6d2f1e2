/*
 * Abstract meter: subclasses implement search, data reading, socket messages and interruption, and
 * report through the listeners stored here. Each listener is null until its setter is called.
 * Data-access and peripheral messages do nothing by default, so only meters that support them
 * override these methods.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters;

import android.os.Handler;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.DataAccessCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PeripheralsCommand;

import org.json.JSONObject;

public abstract class IMeter
{

    protected ISerchMeter m_searchMeter = null;
    protected IDataReceiver m_dataReceiver = null;
    protected IDataReceiver m_dataAccessReceiver = null;
    protected IDataReceiver m_peripherialReceiver = null;
    /**
     * Stays null until a subclass fills it, so getMeterInformation can return null.
     */
    protected MeterBasicInformation m_basicInfo = null;


    public void setOnSearchMeter(ISerchMeter serchMeter)
    {
        m_searchMeter = serchMeter;
    }

    public void setOnDataReceiver(IDataReceiver receiver){m_dataReceiver = receiver;}
    /**
     * Each setter replaces the earlier listener, so only one listener of each kind is kept.
     */
    public void setOnDataAccressReceiver(IDataReceiver receiver){m_dataAccessReceiver = receiver;}
    public void setOnPeripherialsReceiver(IDataReceiver receiver){m_peripherialReceiver = receiver;}

    public abstract void searchMeters(Handler handler);
    public abstract void getData(Handler handler);
    public abstract void sendSocketMessage(EPAT8xCommand type, JSONObject msg);
    public void sendDataAccressMessage(DataAccessCommand data){}
    public void sendPeripherialMessage(PeripheralsCommand command){}
    public MeterBasicInformation getMeterInformation(){return m_basicInfo;}
    public abstract void interupt();
}

/*
 * Holds a lookup's path, its client and device flags, and a device id. The device flag has no
 * setter of its own and is raised only through setDeviceId.
 */
package com.sydavia.dasl.patanalysis.DataBase;

/**
 * Клас для результата поиска
 */

public class SearchResult
{
    private String m_path = "";
    private Boolean m_isClientExist = false;
    private Boolean m_isDeviceExist = false;
    private int m_deviceId = -1;

    //region Getters/Setters

    public String getPath()
    {
        return m_path;
    }

    public void setPath(String _path)
    {
        m_path = _path;
    }

    public Boolean isClientExist()
    {
        return m_isClientExist;
    }

    public void setIsClientExist(Boolean _isClientExist)
    {
        m_isClientExist = _isClientExist;
    }

    public Boolean isDeviceExist()
    {
        return m_isDeviceExist;
    }

    public int getDeviceId()
    {
        return m_deviceId;
    }

    public void setDeviceId(int _deviceId)
    {
        // -1, the default, counts as no device, and any other id raises the flag. Passing -1 later
        // leaves the flag as it was, so once raised it stays true.
        if(_deviceId != -1) m_isDeviceExist = true;
        m_deviceId = _deviceId;
    }

    //endregion Getters/Setters

}

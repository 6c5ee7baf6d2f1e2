/*
 * A ConnectionDevice whose action icon is the add drawable; DeviceSearcher wraps every device it
 * discovers in one.
 */
package com.sydavia.dasl.patanalysis.Tools;

import com.sydavia.dasl.patanalysis.R;

public class AddConnectionDevice extends ConnectionDevice {
    public AddConnectionDevice(EConnectionDeviceType deviceType, String deviceName,
                               EConnectionType connectionType) {
        super(deviceType, deviceName, connectionType);
    }

    @Override
    public int getActionIcon() {
        return R.drawable.ic_add;
    }


}

/*
 * Specializes the connection settings screen for meters. A DeviceSearcher for meters is created in
 * fillElements, started once the view exists and stopped on destroy. The user's meters are kept in
 * the MetersValues preference as "name&&type;" entries; getMyDevice parses them and
 * changePreference writes them back. Adding a meter makes it the default and puts it at the front
 * of the list, a long click makes a listed meter the default, and deleting the default meter
 * passes the default to the first remaining one, or clears it.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Bluetooth.BluetoothController;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.Tools.ConnectionDevice;
import com.sydavia.dasl.patanalysis.Tools.DeviceSearcher;
import com.sydavia.dasl.patanalysis.Tools.EConnectionDeviceType;
import com.sydavia.dasl.patanalysis.Tools.EConnectionType;
import com.sydavia.dasl.patanalysis.Tools.MyConnectionDevice;

import java.util.ArrayList;
import java.util.List;

public class FragmentMeterSettings extends SettingsConnections
{
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.settings_search_meter_title));
        // Starts the searcher that fillElements assigned.
        m_deviceSercher.startSearch();
    }

    @Override
    protected void fillElements()
    {
        m_tvMyDevice.setText(R.string.settings_search_my_meters);
        m_deviceSercher = new DeviceSearcher(EConnectionDeviceType.Meter);
        m_meterType.setVisibility(View.VISIBLE);
        // The search-meter-type option defaults to unchecked.
        m_meterType.setChecked(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.SerchMeterType, false));
    }

    @Override
    public void onDestroyView()
    {
        // The checkbox state is saved before the search stops and the base view is destroyed.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.SerchMeterType, m_meterType.isChecked());
        m_deviceSercher.stopSearch();
        super.onDestroyView();
    }

    @Override
    protected void onMyDeviceItemLongClicked(int position)
    {
        ConnectionDevice device = (ConnectionDevice)m_lvMyDevice.getItemAtPosition(position);
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultMeter, device.getDeviceName());
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultMeterInterface, device.getConnectionType().toString());
    }

    @Override
    protected List<ConnectionDevice> getMyDevice()
    {
        List<ConnectionDevice> result = new ArrayList<>();
        // Example: "A&&Bluetooth;B&&Bluetooth;" splits into two entries, with the trailing empty
        // piece dropped by split; an empty string yields one empty entry.
        String mnD = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.MetersValues, "");
        String data[] = mnD.split(";");
        for(String s : data)
        {
            String st[] = s.split("&&");
            // The first entry without exactly two parts ends parsing, so later entries are
            // skipped.
            if(st.length != 2)
                break;
            // EConnectionType.valueOf throws IllegalArgumentException for a type name it does not
            // know.
            ConnectionDevice device = new MyConnectionDevice(EConnectionDeviceType.Meter, st[0], EConnectionType.valueOf(st[1]));
            result.add(device);
        }
        if(result.isEmpty())
            MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.MetersValues, "");
        return result;
    }

    @Override
    protected void addDevice(ConnectionDevice newDevice)
    {
        // The default is updated before the duplicate check, so re-adding a known meter still
        // makes it the default.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultMeter, newDevice.getDeviceName());
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultMeterInterface, newDevice.getConnectionType().toString());

        // The raw string is read before getMyDevice, which may reset the stored value.
        String mnD = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.MetersValues, "");
        List<ConnectionDevice> ml = getMyDevice();
        // A name already in the list ends the method with no connection attempt and no list
        // change.
        for(ConnectionDevice md : ml)
            if(md.getDeviceName().equals(newDevice.getDeviceName()))
                return;
        if(newDevice.getConnectionType() == EConnectionType.Bluetooth)
            BluetoothController.instance().connect(newDevice.getBluetoothDevice());

        // The new entry is prepended: adding B to "A&&Bluetooth;" stores
        // "B&&Bluetooth;A&&Bluetooth;".
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.MetersValues, newDevice.getDeviceName() + "&&" + newDevice.getConnectionType().toString() + ";" + mnD);
    }

    @Override
    protected void deleteDevice(String deviceName)
    {
        List<ConnectionDevice> ml = getMyDevice();
        for(int i = 0; i < ml.size(); i++)
            if(ml.get(i).getDeviceName().equals(deviceName))
            {
                // The default flag is read before removal, because changePreference needs it to
                // decide whether to reassign the default.
                Boolean isDefault = ml.get(i).isDefaultVisible();
                ml.remove(i);
                changePreference(ml, isDefault);
                return;
            }
    }

    @Override
    protected void changePreference(List<ConnectionDevice> ml, Boolean isDefault)
    {
        // Rebuilds the stored list, with each entry followed by ';' in list order.
        String mnD = "";
        for(ConnectionDevice md : ml)
            mnD += md.getDeviceName() + "&&" + md.getConnectionType().toString() + ";";
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.MetersValues, mnD);
        // Unboxing the Boolean; only removing the default meter touches the default settings.
        if(!isDefault) return;
        if(mnD.isEmpty())
        {
            MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultMeter, "");
            MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultMeterInterface, "");
        }
        else
        {
            // The first remaining meter becomes the default, e.g. deleting B from [B, A] makes A
            // the default.
            MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultMeter, ml.get(0).getDeviceName());
            MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultMeterInterface, ml.get(0).getConnectionType().toString());
        }
    }
}

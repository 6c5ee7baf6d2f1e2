/*
 * Manages the printer list on the printer connection settings screen, storing known printers in
 * the PrinterValues preference as "name&&Type;" entries with the newest first. getMyDevice parses
 * that string, and addDevice, deleteDevice and changePreference rewrite it. The default printer is
 * kept in separate name and interface preferences. fillElements creates the device searcher and
 * loads the printing toggles and label height. onViewCreated then starts the search, and
 * onDestroyView stops it and saves the screen's choices.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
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

public class FragmentPrinterSettings extends SettingsConnections {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // m_deviceSercher is assigned in fillElements, so that hook must have run before the
        // search starts here.
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.settings_search_printer_title));
        this.m_deviceSercher.startSearch();
    }

    @Override
    protected void fillElements(){
        m_tvMyDevice.setText(R.string.settings_search_my_printer);
        m_deviceSercher = new DeviceSearcher(EConnectionDeviceType.Printer);

        m_meterType.setVisibility(View.VISIBLE);
        m_meterType.setText(this.getResources().getText(R.string.turnOnPrinting));
        // The shared m_meterType switch is reused on this screen as the turn-on-printing toggle.
        // It defaults to on when nothing is stored.
        m_meterType.setChecked(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.TurnOnPrinting, true));

        m_autoPrint.setVisibility(View.VISIBLE);
        m_autoPrint.setChecked(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.AutoPrint, false));

        m_labelHeightLayout.setVisibility(View.VISIBLE);
        // Spinner position 0 is auto and position 1 is 90. onDestroyView maps the selection back
        // with the same order, so reordering these items would swap what gets saved.
        List<String> items = new ArrayList<>();
        items.add(Property.labelHeightAuto);
        items.add(Property.labelHeight90);
        ArrayAdapter<String> adapter =  new ArrayAdapter<>(MainActivity.ApplicationContext.getContext(), android.R.layout.simple_spinner_item, items);
        m_labelHeigh.setAdapter(adapter);
        // A stored height of 90 selects position 1. Any other value, including the default 0,
        // falls back to auto.
        if(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LabelHeight, 0) == 90)
            m_labelHeigh.setSelection(1);
        else
            m_labelHeigh.setSelection(0);
    }

    @Override
    public void onDestroyView()
    {
        // The search is stopped before saving, and all settings are written before super tears the
        // view down while the widgets can still be read.
        this.m_deviceSercher.stopSearch();
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.TurnOnPrinting, m_meterType.isChecked());
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.AutoPrint, m_autoPrint.isChecked());
        int labelHeight = 0;
        // This is the reverse of the mapping in fillElements: position 1 stores 90 and anything
        // else stores 0 (auto).
        if(m_labelHeigh.getSelectedItemPosition() == 1)
            labelHeight = 90;
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LabelHeight, labelHeight);
        super.onDestroyView();
    }

    @Override
    protected void onMyDeviceItemLongClicked(int position)
    {
        ConnectionDevice device = (ConnectionDevice)m_lvMyDevice.getItemAtPosition(position);
        // A long press makes the printer the default by storing its name and its connection type
        // as text. The PrinterValues list is left unchanged.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultPrinter, device.getDeviceName());
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultPrinterInterface, device.getConnectionType().toString());
    }

    @Override
    protected List<ConnectionDevice> getMyDevice()
    {
        List<ConnectionDevice> list = new ArrayList<>();
        String prefs = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.PrinterValues, "");
        // For example, "A&&Bluetooth;B&&Bluetooth;" splits into two entries, because String.split
        // drops the trailing empty piece. Each entry then splits into a name and an enum name.
        String tab[] = prefs.split(";");
        for (String s : tab) {
            String device[] = s.split("&&");
            // Parsing stops at the first entry that does not have exactly one name and one type.
            // Later entries are ignored even if they are well formed.
            if(device.length != 2)
                break;
            // EConnectionType.valueOf throws if the stored type text is not a constant name.
            list.add(new MyConnectionDevice(EConnectionDeviceType.Printer, device[0], EConnectionType.valueOf(device[1])));
        }

        // When nothing parses, the stored value is rewritten to empty. This also discards
        // unparsable content.
        if(list.isEmpty()) {
            MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.PrinterValues, "");
        }

        return list;
    }

    @Override
    protected void addDevice(ConnectionDevice device)
    {
        // The added device becomes the default even when it is already listed, because the
        // duplicate check below comes after this step.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultPrinter, device.getDeviceName());
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultPrinterInterface, device.getConnectionType().toString());
        // The raw string is read before getMyDevice, which may reset the preference. The new entry
        // is later prepended to this earlier value.
        String prevPreference = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.PrinterValues, "");
        List<ConnectionDevice> listDevice = getMyDevice();
        for(ConnectionDevice connDev: listDevice)
        {
            // Duplicates are detected by device name only. A printer with the same name but
            // another connection type is treated as already present.
            if(connDev.getDeviceName().equals(device.getDeviceName()))
            {
                return;
            }
        }

        // Only Bluetooth printers get a connection attempt when they are added. Other types are
        // just recorded.
        if(device.getConnectionType() == EConnectionType.Bluetooth)
        {
            BluetoothController.instance().connect(device.getBluetoothDevice());
        }

        // The new entry goes in front, so it becomes index 0. That is the entry changePreference
        // promotes to default after a deletion.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.PrinterValues, device.getDeviceName() + "&&" + device.getConnectionType().toString() + ";" + prevPreference);
    }

    @Override
    protected void deleteDevice(String deviceName)
    {
        List<ConnectionDevice> listDevice = getMyDevice();
        for(int i = 0; i < listDevice.size(); i++)
        {
            // Only the first entry with a matching name is removed. Whether it was the default is
            // read from isDefaultVisible before removal and then passed on.
            if(listDevice.get(i).getDeviceName().equals(deviceName))
            {
                Boolean wasDefault = listDevice.get(i).isDefaultVisible();
                listDevice.remove(i);
                changePreference(listDevice, wasDefault);
                return;
            }
        }
    }

    @Override
    protected void changePreference(List<ConnectionDevice> listDevice, Boolean isDefaultChange)
    {
        // The list is re-serialised in order in the same "name&&Type;" form that getMyDevice
        // parses, with a trailing separator after each entry.
        String preference = "";
        for(ConnectionDevice connDev: listDevice)
        {
            preference += connDev.getDeviceName() + "&&" + connDev.getConnectionType().toString() + ";";
        }
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.PrinterValues, preference);

        // The default printer preferences are touched only when the change affected the default.
        if(!isDefaultChange) {
            return;
        }

        // If the list is now empty, the default name and interface are cleared. Otherwise the
        // first remaining entry, the most recently added, becomes the default.
        if(preference.isEmpty()) {
            MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultPrinter, "");
            MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultPrinterInterface, "");
        }
        else
        {
            MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultPrinter, listDevice.get(0).getDeviceName());
            MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultPrinterInterface, listDevice.get(0).getConnectionType().toString());
        }
    }
}

/*
 * Base screen for choosing connection devices: one list shows devices found by a DeviceSearcher,
 * the other shows the user's saved devices. onCreateView inflates the layout, finds the views,
 * lets the subclass fill them, wires the events and builds the saved list, then checks location
 * permission and GPS. Subclasses own the saved-device storage through the abstract hooks; the
 * action button on a found device adds it, and the one on a saved device deletes it. After each
 * change the saved list is rebuilt from getMyDevice.
 */
package com.sydavia.dasl.patanalysis;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydavia.dasl.patanalysis.Adapters.ConnectionDeviceAdapter;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.Tools.ConnectionDevice;
import com.sydavia.dasl.patanalysis.Tools.DeviceSearcher;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;
import com.sydavia.dasl.patanalysis.Tools.IConnectionDevice;
import com.sydavia.dasl.patanalysis.Tools.Permission;
import com.sydavia.dasl.patanalysis.WiFi.GPS;

import java.util.List;

public abstract class SettingsConnections extends FooterMenu {
  // Property
  protected View FragmentView;
  /**
   * addEvents dereferences this, so it must be non-null before onCreateView reaches addEvents;
   * fillElements is the last hook that runs before that.
   */
  protected DeviceSearcher m_deviceSercher = null;

  // Element
  protected ListView m_lvActualDevice;
  protected TextView m_tvMyDevice;
  protected ListView m_lvMyDevice;
  protected CheckBox m_meterType;
  protected CheckBox m_autoPrint;
  protected LinearLayout m_labelHeightLayout;
  protected Spinner m_labelHeigh;
  protected FooterItem m_btnBack;


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    FragmentView = inflater.inflate(R.layout.fragment_searcher, container, false);
    // Order matters: the views must be found before fillElements and addEvents use them, and
    // generateMyDevice needs m_lvMyDevice assigned.
    findAllElement();
    fillElements();
    addEvents();
    generateMyDevice();

    // Without location permission, the permission is requested and the GPS prompt is skipped for
    // this creation of the view.
    if (!Permission.checkLocationPermission())
    {
      Permission.requestLocation((Activity) this.getContext());
      return FragmentView;
    }

    checkLocalization();

    return FragmentView;
  }

  private void checkLocalization(){
    // When GPS is off, a dialog that cannot be cancelled offers to open the system location
    // settings; "no" only dismisses it.
    if (!GPS.isGPSEnabled())
      new AlertDialog.Builder(getContext()).setCancelable(false).setMessage(MainActivity.ApplicationContext.getString(R.string.dialog_localization))
          .setIcon(R.drawable.ic_warning)
          .setPositiveButton(MainActivity.ApplicationContext.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
          })
          .setNegativeButton(MainActivity.ApplicationContext.getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
          }).show();
  }

  private void findAllElement() {
    m_footerLayout = FragmentView.findViewById(R.id.footerLayout);
    m_tvMyDevice = FragmentView.findViewById(R.id.textView);
    m_lvMyDevice = FragmentView.findViewById(R.id.myDevice);
    m_lvActualDevice = FragmentView.findViewById(R.id.actualList);
    // The Back button is added to the footer rather than found in the inflated layout.
    m_btnBack = addButton(Property.FooterButton.Back);
    m_meterType = FragmentView.findViewById(R.id.radioButton);
    m_autoPrint = FragmentView.findViewById(R.id.labelAutoPrint);
    m_labelHeigh = FragmentView.findViewById(R.id.labelHeight);
    m_labelHeightLayout = FragmentView.findViewById(R.id.labelHeightLayout);
  }

  private void addEvents() {
    m_lvMyDevice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The subclass handles the long-pressed position first; the saved list is then rebuilt so
        // it shows any change it made.
        onMyDeviceItemLongClicked(position);
        generateMyDevice();
        // Returning false reports the long click as not consumed.
        return false;
      }
    });

    m_btnBack.layout().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Searching stops before the view changes, so results no longer arrive for this screen.
        m_deviceSercher.stopSearch();
        MainActivity.ApplicationContext.changeView(EViewId.SettingsMain, null);
      }
    });

    m_deviceSercher.setDeviceAvailableListener(new DeviceSearcher.IDeviceAvailable() {
      @Override
      public void onDeviceAvailable(List<ConnectionDevice> connectionDevices) {
        // Each batch of results replaces the whole found-device list with a new adapter.
        onNetworkSearched(connectionDevices);
      }
    });
  }

  protected void onNetworkSearched(List<ConnectionDevice> connectionDevices) {
    ConnectionDeviceAdapter myAdapter = new ConnectionDeviceAdapter(getContext(), R.layout.device_element_list, connectionDevices);
    myAdapter.setOnConnectionDevice(new IConnectionDevice() {
      @Override
      public void onClickedAction(ConnectionDevice device) {
        // Adds the chosen found device through the subclass, then rebuilds the saved list to show
        // it.
        addDevice(device);
        generateMyDevice();
      }
    });
    m_lvActualDevice.setAdapter(myAdapter);
  }

  private void generateMyDevice()
  {
    // Builds the saved list from whatever getMyDevice returns now; in this list the action button
    // deletes the device by name.
    ConnectionDeviceAdapter myAdapter = new ConnectionDeviceAdapter(getContext(), R.layout.device_element_list, getMyDevice());
    myAdapter.setOnConnectionDevice(new IConnectionDevice() {
      @Override
      public void onClickedAction(ConnectionDevice device) {
        deleteDevice(device.getDeviceName());
        generateMyDevice();
      }
    });
    m_lvMyDevice.setAdapter(myAdapter);
  }

  protected void deleteDevice(String deviceName)
  {
    List<ConnectionDevice> devices = getMyDevice();
    // Only the first device whose name matches is removed; the break ends the loop there, so later
    // entries with the same name stay.
    for (int I = 0; I < devices.size(); I++)
    {
      if (devices.get(I).getDeviceName().equals(deviceName))
      {
        // Read before removal so changePreference learns whether the default was deleted: with
        // saved devices [A (default), B], deleting "A" calls changePreference([B], true).
        Boolean isDefault = devices.get(I).isDefaultVisible();
        devices.remove(I);
        changePreference(devices, isDefault);
        break;
      }
    }
  }

  private Boolean isLocationEnable()
  {
    LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }private void dialogTurnOnLocation()
  {
    new AlertDialog.Builder(getContext()).setCancelable(false)
        .setTitle(MainActivity.ApplicationContext.getString(R.string.dialog_delete))
        .setMessage(MainActivity.ApplicationContext.getString(R.string.dialog_delete_msg))
        .setIcon(R.drawable.ic_warning)
        .setPositiveButton(MainActivity.ApplicationContext.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          }
        })
        .setNegativeButton(MainActivity.ApplicationContext.getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          }
        }).show();
  }

  /**
   * Receives the saved list after a removal and whether the removed device was the default.
   */
  protected abstract void changePreference(List<ConnectionDevice> connectionDevices, Boolean isDefault);

  /**
   * Its result feeds both deleteDevice and generateMyDevice.
   */
  protected abstract List<ConnectionDevice> getMyDevice();

  protected abstract void fillElements();

  /**
   * Called with the device picked from the found list; the saved list is rebuilt right after.
   */
  protected abstract void addDevice(ConnectionDevice device);

  /**
   * Receives the row index in the saved-device list that was long-pressed.
   */
  protected abstract void onMyDeviceItemLongClicked(int position);
}

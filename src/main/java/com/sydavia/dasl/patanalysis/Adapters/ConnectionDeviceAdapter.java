/*
 * Shows connection devices as rows with an icon, a name, a default-device marker and an action
 * button. A click on the action button passes that row's device to the listener registered through
 * setOnConnectionDevice; the caller decides what the action does.
 */
package com.sydavia.dasl.patanalysis.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.Tools.ConnectionDevice;
import com.sydavia.dasl.patanalysis.Tools.IConnectionDevice;

import java.util.List;

public class ConnectionDeviceAdapter extends ArrayAdapter<ConnectionDevice> {
  /**
   * Null until setOnConnectionDevice is called; while null, action clicks do nothing.
   */
  private IConnectionDevice m_connectionDevice = null;

  public ConnectionDeviceAdapter(Context context, int resource, List<ConnectionDevice> devices) {
    super(context, resource, devices);
  }


  @NonNull
  @Override
  public View getView(final int position,@Nullable View convertView, @NonNull ViewGroup parent) {
    // A new device_element_list row is inflated for each position, and its icon resources come
    // from the device itself.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.device_element_list, null);
    Holder holder =  createHolder(view);

    holder.deviceIcon.setBackgroundResource(getItem(position).getDeviceIcon());
    holder.deviceName.setText(getItem(position).getDeviceName());
    // The marker is removed from layout entirely (GONE) for devices that are not the default.
    holder.defaultDevice.setVisibility(getItem(position).isDefaultVisible() ? View.VISIBLE : View.GONE);
    holder.action.setBackgroundResource(getItem(position).getActionIcon());
    holder.action.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (m_connectionDevice == null)
          return;

        // The device is looked up by the captured position when the click happens, not when the
        // row is built.
        m_connectionDevice.onClickedAction(getItem(position));
      }
    });

    return view;
  }

  /**
   * Replaces any earlier listener; it applies to every row, including rows already built, because
   * clicks read the field at click time.
   */
  public void setOnConnectionDevice(IConnectionDevice connectionDevice)
  {
    m_connectionDevice = connectionDevice;
  }

  private Holder createHolder(View view)
  {
    Holder holder = new Holder();
    holder.deviceIcon = view.findViewById(R.id.deviceIcon);
    holder.deviceName = view.findViewById(R.id.deviceName);
    holder.defaultDevice = view.findViewById(R.id.defaultDevice);
    holder.action = view.findViewById(R.id.action);

    return  holder;
  }

  private class Holder
  {
    private ImageView deviceIcon;
    private TextView deviceName;
    private ImageView defaultDevice;
    private ImageView action;
  }
}

/*
 * Lists configured meters, one row per MeterNetworks entry, each showing the meter name and serial
 * number.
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
import com.sydavia.dasl.patanalysis.Settings.MeterNetworks;

import java.util.List;

public class MeterSettingsAdapter extends ArrayAdapter<MeterNetworks> {

    public MeterSettingsAdapter(@NonNull Context context, int resource, @NonNull List<MeterNetworks> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.meter_element_list, null);
        Holder holder = createHolder(view);
        // The name and serial number are joined by a single space in one text view, for example a
        // name followed by its serial.
        holder.meterName.setText(getItem(position).getMeterName() + " " + getItem(position).getMeterSN());

        return view;
    }

    private Holder createHolder(View view)
    {
        Holder holder = new Holder();
        holder.meterName = view.findViewById(R.id.meterName);
        holder.meterImage = view.findViewById(R.id.measureImage);

        return holder;
    }

    private class Holder {
        public TextView meterName;

        public ImageView meterImage;
    }
}

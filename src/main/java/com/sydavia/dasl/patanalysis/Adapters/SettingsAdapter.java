/*
 * Builds one list row per SettingsElement from the settings_element_list layout, filling its three
 * text views with the title, the value and, when the element asks for it, the description. The
 * elements are given to the constructor, and getView reads each one by its position.
 */
package com.sydavia.dasl.patanalysis.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.Settings.SettingsElement;

import java.util.List;

/**
 * Lists settings rows: the title, the current value and, where the row has one, its description.
 */
public class SettingsAdapter extends ArrayAdapter<SettingsElement> {

    public SettingsAdapter(@NonNull Context context, int resource, @NonNull List<SettingsElement> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so nothing from an
        // earlier row carries over. Because of that, the description needs no reset to VISIBLE
        // before it is hidden below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.settings_element_list, null);
        SettingsElement element = getItem(position);

        ((TextView) view.findViewById(R.id.textUpper)).setText(element.title());
        ((TextView) view.findViewById(R.id.textCenter)).setText(element.value());
        TextView description = view.findViewById(R.id.textLower);
        if (element.visibleDescription())
            description.setText(element.description());
        else
            description.setVisibility(View.GONE);

        return view;
    }
}

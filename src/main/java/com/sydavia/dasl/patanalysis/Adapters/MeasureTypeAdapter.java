/*
 * Lists measurement types. Each row shows the translated test name, parsed as HTML, and an image
 * that TranslateFields picks for that type.
 */
package com.sydavia.dasl.patanalysis.Adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.Tools.TranslateFields;

import java.util.List;

public class MeasureTypeAdapter extends ArrayAdapter<EPAT8xMasureType> {

    public MeasureTypeAdapter(@NonNull Context context, int resource, @NonNull List<EPAT8xMasureType> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A new row is inflated on every call instead of reusing convertView.
        View view = inflater.inflate(R.layout.measurement_element_list, null);

        Holder holder = createHolder(view);
        // The translated name can carry HTML markup, so it goes through Html.fromHtml rather than
        // being set as plain text.
        holder.measureType.setText(Html.fromHtml(TranslateFields.translateTestName(getItem(position))));
        holder.measureImage.setImageResource(TranslateFields.measurementImage(getItem(position)));

        return view;
    }

    private Holder createHolder(View view)
    {
        Holder holder = new Holder();

        holder.measureType = view.findViewById(R.id.measureType);
        holder.measureImage = view.findViewById(R.id.measureImage);

        return holder;
    }

    private class Holder{
        public TextView measureType;

        public ImageView measureImage;
    }

}

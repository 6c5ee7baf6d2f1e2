/*
 * Lists image settings by name, using the meter_element_list row layout.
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
import com.sydavia.dasl.patanalysis.Settings.ImageSettings;

import java.util.List;

public class ImagesAdapter extends ArrayAdapter<ImageSettings> {
  public ImagesAdapter(Context context, int resource, List<ImageSettings> objects) {
    super(context, resource, objects);
  }

  @Override
  public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    // Inflates a new row per call and sets only the name text; the holder's image view is looked
    // up but left as the layout defines it.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.meter_element_list, null);
    Holder holder = createHolder(view);

    holder.imageName.setText(getItem(position).getImageName());
    return view;
  }

  private Holder createHolder(View view)
  {
    Holder holder = new Holder();
    holder.imageName = view.findViewById(R.id.meterName);
    holder.meterImage = view.findViewById(R.id.measureImage);

    return  holder;
  }

  private class Holder
  {
    public TextView imageName;
    public ImageView meterImage;
  }
}

/*
 * Lists the test points of stored measurements, one per row. Each row shows the test date and time
 * in the localized date and time patterns, the inspector and the meter, plus an evaluation icon
 * unless the verdict is NAN.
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

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TestsPoint;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class TestsAdapter extends ArrayAdapter<TestsPoint> {

    public TestsAdapter(@NonNull Context context, int resource, @NonNull List<TestsPoint> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflator = LayoutInflater.from(getContext());

        View view = inflator.inflate(R.layout.tests_element_list, null);
        Holder holder = createHolder(view);

        TestsPoint measurement = getItem(position);

        // The pattern joins the DateFormat and TimeFormat string resources with a space, and a new
        // formatter is built for every row.
        SimpleDateFormat format = new SimpleDateFormat(MainActivity.ApplicationContext.getString(R.string.DateFormat) + " " +
                MainActivity.ApplicationContext.getString(R.string.TimeFormat));

        holder.upperText.setText(format.format(measurement.getTestData()));
        holder.centerText.setText(measurement.getInspector());
        holder.lowerText.setText(measurement.getMeter());
        // A NAN verdict leaves the image background as inflated, so unevaluated tests show no
        // verdict icon.
        if (measurement.getEvaluate() != DataBaseFields.EvaluateValue.EvaluateValue_NAN)
            holder.image.setBackgroundResource(getEvaluateItem(measurement.getEvaluate()));

        return view;
    }

    /**
     * Good maps to the ok icon. Every other value passed in, meaning any non-NAN verdict besides
     * Good, maps to the not-ok icon.
     */
    private int getEvaluateItem(DataBaseFields.EvaluateValue value)
    {
        if (value == DataBaseFields.EvaluateValue.EvaluateValue_Good)
            return R.drawable.ic_evaluate_ok;
        return R.drawable.ic_evaluate_not_ok;
    }

    private Holder createHolder(View view)
    {
        Holder holder = new Holder();

        holder.image = view.findViewById(R.id.evaluate);
        holder.upperText = view.findViewById(R.id.textUpper);
        holder.lowerText = view.findViewById(R.id.textLower);
        holder.centerText = view.findViewById(R.id.textCenter);

        return holder;
    }

    private class Holder{
        public ImageView image;

        public TextView upperText;
        public TextView lowerText;
        public TextView centerText;
    }
}

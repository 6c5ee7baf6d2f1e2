/*
 * Shows test results held as JSON objects. Each row carries the test's "Name" and an icon chosen
 * from its "evaluate" field.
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

import com.sydavia.dasl.patanalysis.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryAdapter extends ArrayAdapter<JSONObject> {

    /**
     * Holds the same list reference given to the constructor, while getView reads items through
     * getItem.
     */
    private List<JSONObject> m_testList = null;

    public SummaryAdapter(@NonNull Context context, int resource, @NonNull List<JSONObject> objects) {
        super(context, resource, objects);
        m_testList = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @NonNull View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.measure_point_element, null);
        TestHolder holder = createHolder(view);

        try {
            // Three values are recognized: notMeasured, positive and negative. Any other value
            // leaves the icon as inflated.
            String value = getItem(position).getString("evaluate");

            if (value.equals("notMeasured"))
                holder.evaluate.setImageResource(R.drawable.ic_edit);
            if (value.equals("positive"))
                holder.evaluate.setImageResource(R.drawable.ic_evaluate_ok);
            if (value.equals("negative"))
                holder.evaluate.setImageResource(R.drawable.ic_evaluate_not_ok);

            holder.testName.setText(getItem(position).getString("Name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    private TestHolder createHolder(View view)
    {
        TestHolder holder = new TestHolder();

        holder.evaluate = view.findViewById(R.id.evaluateRes);
        holder.testName = view.findViewById(R.id.testName);

        return holder;
    }

    private class TestHolder{
        public ImageView evaluate;

        public TextView testName;
    }
}

/*
 * Shows a list of JSON objects, one row each, with the object's "value" string as text and an icon
 * for its boolean "evaluate" field. Tapping a row flips "evaluate" inside that same JSONObject, so
 * the change stays in the adapter's backing list. The row's icon is then redrawn and the listener
 * set through setOnEveluateChange is told.
 */
package com.sydavia.dasl.patanalysis.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VisualTestAdapter extends ArrayAdapter<JSONObject> {

    public interface OnEvaluateChange  {
        void evaluateChanged();
    }

    private OnEvaluateChange m_listener = null;

    public void setOnEveluateChange(OnEvaluateChange listener){
        m_listener = listener;
    }

    public VisualTestAdapter(Context context, List<JSONObject> valueList) {
        super(context, R.layout.measurement_element_list, valueList);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @Nullable ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not used, so each row gets its
        // own views and holder.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.measurement_element_list, null);
        final JSONObject value = getItem(position);
        final Holder holder = createHolder(view);
        try {
            holder.notes.setText(value.getString("value"));
            // If either key is missing, a JSONException is thrown and its stack trace printed, and
            // the row keeps the layout's default text and image.
            evaluateImage(value.getBoolean("evaluate"), holder);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Toggles the stored flag in place, e.g. true becomes false, and the icon
                    // below is drawn from the stored value, not from a local copy.
                    value.put("evaluate", !value.getBoolean("evaluate"));
                    evaluateImage(value.getBoolean("evaluate"), holder);

                    // The listener is optional; with none set, only the row's icon changes.
                    if(m_listener != null) {
                        m_listener.evaluateChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        return view;
    }

    private void evaluateImage(boolean evaluate, Holder holder) {

        holder.evaluateImage.setImageResource(evaluate?R.drawable.ic_evaluate_ok:R.drawable.ic_evaluate_not_ok);
    }

    private Holder createHolder(View view) {
        Holder holder = new Holder();
        holder.notes = view.findViewById(R.id.measureType);
        holder.evaluateImage = view.findViewById(R.id.measureImage);

        return holder;
    }

    private class Holder {
        public ImageView evaluateImage;
        public TextView notes;
    }

}

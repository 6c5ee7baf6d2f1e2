/*
 * Lists the detailed results of one test. Each row shows the translated measurement type rendered
 * as HTML, the info lines from TranslateFields and an evaluation icon unless the verdict is NAN.
 * Only the Summary row shows a date and time, and the other rows hide the date view.
 */
package com.sydavia.dasl.patanalysis.Adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.TestResult;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.Tools.TranslateFields;

import java.text.SimpleDateFormat;
import java.util.List;

public class TestsDetailsApapter extends ArrayAdapter<TestResult> {

    public TestsDetailsApapter(@NonNull Context context, int resource, @NonNull List<TestResult> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = inflater.inflate(R.layout.test_details_element_list, null);
        Holder holder = createHolder(view);

        TestResult result = getItem(position);

        holder.type.setText(Html.fromHtml(TranslateFields.translateTestName(result.getMeasurmentType())));
        // Only the Summary result carries a date; other rows set the date view to GONE, so it
        // takes no space.
        if (result.getMeasurmentType() == DataBaseFields.TestDetailTableName.Summary) {
            SimpleDateFormat format = new SimpleDateFormat(MainActivity.ApplicationContext.getString(R.string.DateFormat) + " " +
                    MainActivity.ApplicationContext.getString(R.string.TimeFormat));

            holder.date.setText(format.format(result.getVAL_DateTime()));
        } else
            holder.date.setVisibility(View.GONE);

        holder.info.setText(getInfo(result));

        // A NAN verdict leaves the evaluate background as inflated.
        if (result.getVAL_Verdict() != DataBaseFields.EvaluateValue.EvaluateValue_NAN)
            holder.evaluate.setBackgroundResource(getEvaluateItem(result.getVAL_Verdict()));

        return view;
    }

    /**
     * Appends "<br>" after each display text and parses the whole string as HTML. Lines "a" and
     * "b" become "a<br>b<br>", and an empty list yields an empty Spanned.
     */
    private Spanned getInfo(TestResult result)
    {
        List<String> array = TranslateFields.getDispalyTextFromTests(result);
        String value = "";
        for (String it : array) {
            value += it;
            value += "<br>";
        }
        return Html.fromHtml(value);
    }

    /**
     * Good maps to the ok icon, and any other verdict reaching here maps to the not-ok icon,
     * matching the mapping in TestsAdapter.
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

        holder.evaluate = view.findViewById(R.id.evaluate);
        holder.type = view.findViewById(R.id.type);
        holder.date = view.findViewById(R.id.date);
        holder.info = view.findViewById(R.id.info);

        return holder;
    }

    private class Holder{
        public ImageView evaluate;
        public TextView type;
        public TextView date;
        public TextView info;
    }



}

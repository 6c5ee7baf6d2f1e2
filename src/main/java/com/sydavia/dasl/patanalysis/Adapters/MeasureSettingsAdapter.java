/*
 * Renders each measurement setting as a row with its label and current value, and lets a tap edit
 * that value in a way chosen by the setting type. The edit either cycles through a fixed list of
 * options, opens a time or limit dialog, or opens a dialog for picking RCD methods. Every edit
 * writes the new value back into the row's SettingsStructure and refreshes the value text. When
 * the procedure runs as a manual test, each edit also queues a Monitoring command on the remote
 * controller. getView records the latest holder for each setting type in a shared list, and
 * validateValues reads that list to adjust the Time setting when the Rpe current changes.
 */
package com.sydavia.dasl.patanalysis.Adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Dialogs.LimitSettingDialog;
import com.sydavia.dasl.patanalysis.Dialogs.RcdDialog;
import com.sydavia.dasl.patanalysis.Dialogs.TimeSettingDialog;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.EMeasureSettings;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.ParametersType;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.SettingsStructure;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.ProcedureController;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.TestType;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.ERCDMethods;

import java.util.List;
import java.util.Vector;

public class MeasureSettingsAdapter extends ArrayAdapter<SettingsStructure> {
    /**
     * Latest holder for each setting type, written by updateHoldersList from getView and read by
     * getHolder and validateValues. An entry is replaced rather than added when its type
     * reappears, so the size equals the number of distinct types rendered so far.
     */
    private Vector<Holder> list = new Vector<Holder>();

    public MeasureSettingsAdapter(@NonNull Context context, int resource, @NonNull List<SettingsStructure> objects)
    {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @NonNull View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflator = LayoutInflater.from(getContext());
        // A fresh row is inflated on every call and convertView is not reused, so the holder built
        // here is the only one tied to this view.
        View view = inflator.inflate(R.layout.settings_measure_element_list, null);
        final Holder holder = createHolder(view, getItem(position));

        holder.property.setText(getTitleLabel(holder.settings.type()));
        holder.value.setText(holder.settings.value());
        // Recording the holder lets validateValues later find the Time row by type and update its
        // text directly.
        updateHoldersList(holder);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Taps on disabled settings return before any value change or dialog.
                if (!holder.settings.getEnabled())
                    return;

                EMeasureSettings type = holder.settings.type();
                switch (type)
                {
                    case RpeCurrent:
                    case RpeMethod:
                    case RisoMethod:
                    case RisoVoltage:
                    case IPEMethod:
                    case IPMethod:
                    case Polarity:
                    case ITMethod:
                    case IdeltaMethod:
                    case RCDType:
                    case Phase:
                    case RCDcurrent:
                    case Clamp:{
                        // These types hold one of a fixed list of options, and each tap advances
                        // to the next one, wrapping around.
                        changeValue(holder, v);
                        break;
                    }
                    case Time:
                    case AddTime:{
                        // The additional values carry the dialog's bounds as (ParametersType,
                        // String) pairs, and getValue yields "" for any key that is absent.
                        Vector<Pair<ParametersType, String>> list = holder.settings.getAdditionsValues();

                        TimeSettingDialog dialog = new TimeSettingDialog(
                                getContext(), holder.settings.key(),
                                getValue(list, ParametersType.timeMin),
                                getValue(list, ParametersType.timeMax),
                                getValue(list, ParametersType.timeInf)
                        );
                        dialog.setOnTimeDuringResponse(new TimeSettingDialog.ITimeControlResponse() {
                            @Override
                            public void timeDuring(String time) {
                                // The dialog reports an unlimited time as the infinity sign, which
                                // is stored as both the raw and the display value. Any other time,
                                // for example "5", is stored as raw "5" with display "5 s".
                                if (time.equals("\u221E"))
                                    holder.settings.setValue(new Pair<String, String>("∞", "∞"));
                                else
                                    holder.settings.setValue(new Pair<String, String>(time, time + " s"));
                                holder.value.setText(holder.settings.value());
                                // In a manual test the meter is sent a Monitoring command after
                                // the change, the same step the other edit paths take.
                                if (ProcedureController.instance().getTestType() == TestType.Manual) {
                                    MainActivity.ApplicationContext.getRemoteController().setCommand
                                            (new RemoteCommand(EPAT8xCommand.Monitoring, null));
                                }
                            }
                        });
                        dialog.show();
                        break;
                    }
                    case Limit:
                    case AddLimit:
                    case LimitDown:
                    case LimitUpper:{
                        Vector<Pair<ParametersType, String>> list = holder.settings.getAdditionsValues();

                        LimitSettingDialog dialog = new LimitSettingDialog(
                                getContext(), holder.settings.key(),
                                getValue(list, ParametersType.unitLimit),
                                getValue(list, ParametersType.limitMin),
                                getValue(list, ParametersType.limitMax)
                        );

                        dialog.setOnTimeDuringResponse(new LimitSettingDialog.ILimitControlResponse() {
                            @Override
                            public void testLimit(String limit) {
                                // Parsing and printing again normalizes the number, so "0.50"
                                // becomes "0.5" and "2" becomes "2.0". Text that is not a number
                                // throws NumberFormatException here.
                                String trim = String.valueOf(Float.parseFloat(limit));
                                String name = trim;
                                // The display value is the normalized number, a space and the
                                // unitLimit entry. The raw value keeps only the number.
                                String unit = getValue(holder.settings.getAdditionsValues(), ParametersType.unitLimit);
                                name += " "+unit;
                                holder.settings.setValue(new Pair<String, String>(trim, name));
                                holder.value.setText(holder.settings.value());
                                if (ProcedureController.instance().getTestType() == TestType.Manual) {
                                    MainActivity.ApplicationContext.getRemoteController().setCommand
                                            (new RemoteCommand(EPAT8xCommand.Monitoring, null));
                                }
                            }
                        });
                        dialog.show();
                        break;
                    }
                    case RCDMethods:{
                        RcdDialog dialog = new RcdDialog(getContext(), holder.settings.getRcdValues());
                        dialog.setOnRcdDialogResponse(new RcdDialog.IRcdDialogResponse() {
                            @Override
                            public void rcdMethods(Vector<Pair<ERCDMethods, Boolean>> values) {
                                String result = "";
                                // Only checked methods are joined, each followed by a semicolon,
                                // so two checked methods give "A;B;"-style text and none checked
                                // gives "".
                                for (Pair<ERCDMethods, Boolean> i : values)
                                {
                                    if (i.second)
                                        result += i.first.toString() + ";";
                                }

                                holder.settings.setValue(new Pair<String, String>(result, result));
                                // The full checked and unchecked list is stored as well, so the
                                // next RcdDialog opens with the same selection.
                                holder.settings.setRcdValues(values);
                                holder.value.setText(holder.settings.value());
                                if (ProcedureController.instance().getTestType() == TestType.Manual) {
                                    MainActivity.ApplicationContext.getRemoteController().setCommand
                                            (new RemoteCommand(EPAT8xCommand.Monitoring, null));
                                }
                            }
                        });
                        dialog.show();
                        break;
                    }
                }
            }
        });

        return view;
    }

    /**
     * Binds the row's label and value views to the given setting. getView also keeps the result in
     * the holder list.
     */
    public Holder createHolder(View view, SettingsStructure element)
    {
        Holder holder = new Holder();

        holder.property = view.findViewById(R.id.settingsProperty);
        holder.value = view.findViewById(R.id.settingsValue);
        holder.settings = element;

        return holder;
    }

    /**
     * Finds the index of the option whose first element is the same object as the current key,
     * then moves to the next index and wraps to 0 past the end. The comparison is by reference:
     * the last match wins, and indexOf then returns the first equal entry. With three options and
     * the current one at index 2, newItem becomes 3, exceeds 2 and wraps to 0. If nothing matches,
     * goodItem stays 0 and the second option is chosen.
     */
    private void changeValue(Holder holder, View view)
    {
        TextView value = view.findViewById(R.id.settingsValue);

        int goodItem = 0;
        for (Pair<?, String> it : holder.settings.getMethods())
        {
            if (it.first == holder.settings.key())
                goodItem = holder.settings.getMethods().indexOf(it);
        }
        int newItem = goodItem + 1;
        if (newItem > holder.settings.getMethods().size() - 1)
            newItem = 0;

        holder.settings.setValue(holder.settings.getMethods().get(newItem));
        value.setText(holder.settings.getMethods().get(newItem).second);
        // The new option index drives the Time adjustments made for RpeCurrent.
        validateValues(holder, newItem);
        if (ProcedureController.instance().getTestType() == TestType.Manual)
        {
            MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.Monitoring, null));
        }
    }
    /**
     * Linear search that returns the string of the first entry with the given key, or "" when no
     * entry matches, so callers never receive null from here.
     */
    private String getValue(Vector<Pair<ParametersType, String>> list, ParametersType key)
    {
        for (Pair<ParametersType, String> it : list)
            if (it.first.equals(key))
                return it.second;
        return "";
    }

    /**
     * Acts only when exactly four holders have been recorded and the changed setting is
     * RpeCurrent. Index 0 replaces the last additional value of the Time setting with timeInf
     * "true". Indexes 1 and 2 set it to "false", and if the adapter's item at position 3 reads
     * infinity, they reset that item to 10 s in both the data and the Time row's text. Any other
     * index changes nothing.
     */
    private void validateValues(Holder holder, int item)
    {
        if (list == null) return;
        if (list.size() != 4) return;
        if (holder.settings.type() == EMeasureSettings.RpeCurrent)
        {
            if (item == 0) {
                Vector<Pair<ParametersType, String>> list = getHolder(EMeasureSettings.Time).settings.getAdditionsValues();
                // The final entry is dropped and a new timeInf pair is appended, so the list keeps
                // its length.
                list.remove(list.size() - 1);
                list.add(new Pair<ParametersType, String>(ParametersType.timeInf, "true"));
                getHolder(EMeasureSettings.Time).settings.setAdditionsValues(list);
            }

            if (item == 1 || item == 2)
            {
                Vector<Pair<ParametersType, String>> list = getHolder(EMeasureSettings.Time).settings.getAdditionsValues();
                list.remove(list.size() - 1);
                list.add(new Pair<ParametersType, String>(ParametersType.timeInf, "false"));
                getHolder(EMeasureSettings.Time).settings.setAdditionsValues(list);

                // Only an infinite time is replaced, so a finite time the user chose earlier is
                // kept when infinity is no longer allowed.
                if (getItem(3).value().equals("∞"))
                {
                    getItem(3).setValue(new Pair<String, String>("10", "10 s"));
                    getHolder(EMeasureSettings.Time).value.setText("10 s");
                }
            }
        }
    }

    /**
     * Maps each setting type to the string resource for its row label. Several method types share
     * the testMethod label, and a type not listed here yields -1.
     */
    private int getTitleLabel(EMeasureSettings type)
    {
        switch (type)
        {
            case RpeCurrent:
            case RCDcurrent:
                return R.string.rpeCurrent;
            case RpeMethod:
            case RisoMethod:
            case IPEMethod:
            case IPMethod:
            case ITMethod:
            case IdeltaMethod:
            case RCDType:
                return R.string.testMethod;
            case RisoVoltage:
                return R.string.risoVoltage;
            case Polarity:
                return R.string.polarity;
            case Phase:
                return R.string.phase;
            case Clamp:
                return R.string.clamp;
            case Time:
            case AddTime:
                return R.string.measureTime;
            case Limit:
            case AddLimit:
                return R.string.measureLimit;
            case LimitDown:
                return R.string.limitDown;
            case LimitUpper:
                return R.string.limitUp;
            case RCDMethods:
                return R.string.metody;
        }
        return -1;
    }

    private class Holder{
        public TextView property;
        public TextView value;

        public SettingsStructure settings;
    }

    /**
     * Removes the first holder with the same setting type and then appends the new one. Because
     * this is the only writer, rows rebuilt by repeated getView calls replace their stale holder,
     * and the list keeps at most one holder per type.
     */
    private void updateHoldersList(Holder holder)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.elementAt(i).settings.type() == holder.settings.type())
            {
                list.remove(i);
                break;
            }
        }
        list.add(holder);
    }
    /**
     * Returns the recorded holder for the type, or null if no row of that type has been rendered
     * yet.
     */
    private Holder getHolder(EMeasureSettings type)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.elementAt(i).settings.type() == type)
                return list.elementAt(i);
        }
        return null;
    }
}

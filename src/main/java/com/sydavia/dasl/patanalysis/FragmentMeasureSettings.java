/*
 * Runs the measurement settings screen. On creation it looks up the widgets, loads saved
 * preferences into them, wires the autozeroing button to a view change and sends a Monitoring
 * remote command with an empty JSON payload. On view destruction it writes every control's state
 * back to the settings store. Frequency and nominal voltage are stored as plain strings ("50"/"60"
 * and "220"/"230"/"240") that map to radio buttons in both directions. findAllElement must run
 * before fillElement and addEvents, because both use the fields it assigns.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteCommand;
import com.sydavia.dasl.patanalysis.Tools.InputFilterValidator;
import com.sydavia.dasl.patanalysis.Tools.OnFocusChangeListenerValidator;

import org.json.JSONObject;

public class FragmentMeasureSettings extends Fragment
{
    /**
     * Root of the inflated layout, set in onCreateView; findAllElement looks up every widget
     * inside it.
     */
    private View FragmentView;

    private CheckBox m_automaticaly;
    private CheckBox m_highVoltage;
    private CheckBox m_switchedOffAppliance;
    private CheckBox m_unlockMultiBox;
    private CheckBox m_saveLead;
    private CheckBox m_allowLNInv;
    private EditText m_delay;
    private Button m_autozeroingBtn;
    private RadioButton m_50Hz;
    private RadioButton m_60Hz;
    private RadioButton m_220V;
    private RadioButton m_230V;
    private RadioButton m_240V;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        FragmentView = inflater.inflate(R.layout.fragment_measurement_settings,container,false);
        setHasOptionsMenu(true);
        // The order matters: fields are null until findAllElement runs, so filling or wiring them
        // first would throw a NullPointerException.
        findAllElement();
        fillElement();
        addEvents();

        // This runs on every view creation, so coming back to this screen sends the command again.
        MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.Monitoring, new JSONObject()));//Włączenie monitoringu.
        return FragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.MeasureSettingsTitle));
    }

    @Override
    public void onDestroyView()
    {
        // Preferences are written only here, so changes persist when the view is torn down, not as
        // each control changes; all widgets are read before super.onDestroyView.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.AutomaticalyMeasure, m_automaticaly.isChecked());
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.HighVoltage, m_highVoltage.isChecked());
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.SwitchedOffAppliance, m_switchedOffAppliance.isChecked());
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.UnlockMultiBox, m_unlockMultiBox.isChecked());
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.SaveLead, m_saveLead.isChecked());
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.AllowLNInv, m_allowLNInv.isChecked());
        // An empty delay field is stored as "0", so fillElement later shows "0" rather than a
        // blank field.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.MeasureDelay, m_delay.getText().toString().isEmpty() ? "0" : m_delay.getText().toString());
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.Frequency, getFrequency());
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.NominalVoltage, getNominalVoltage());
        super.onDestroyView();
    }

    private void fillElement()
    {
        // Each checkbox defaults to checked when no preference has been stored yet.
        m_automaticaly.setChecked(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.AutomaticalyMeasure, true));
        m_highVoltage.setChecked(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.HighVoltage, true));
        m_switchedOffAppliance.setChecked(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.SwitchedOffAppliance, true));
        m_unlockMultiBox.setChecked(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.UnlockMultiBox, true));
        m_saveLead.setChecked(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.SaveLead, true));
        m_allowLNInv.setChecked(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.AllowLNInv, true));
        m_delay.setText(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.MeasureDelay, "0"));
        setFrequency();
        setNominalVoltage();
    }

    private void findAllElement()
    {
        m_automaticaly = FragmentView.findViewById(R.id.automaticaly);
        m_highVoltage = FragmentView.findViewById(R.id.highVoltage);
        m_switchedOffAppliance = FragmentView.findViewById(R.id.switchedOfAppliance);
        m_unlockMultiBox = FragmentView.findViewById(R.id.unlockMultiBox);
        m_saveLead = FragmentView.findViewById(R.id.saveLead);
        m_allowLNInv = FragmentView.findViewById(R.id.allowLNInv);
        m_50Hz = FragmentView.findViewById(R.id.radioBtn50Hz);
        m_60Hz = FragmentView.findViewById(R.id.radioBtn60Hz);
        m_220V = FragmentView.findViewById(R.id.radioBtn220V);
        m_230V = FragmentView.findViewById(R.id.radioBtn230V);
        m_240V = FragmentView.findViewById(R.id.radioBtn240V);
        m_delay = FragmentView.findViewById(R.id.delay);

        // The delay field gets both an input filter and a focus-loss validator from Tools, with
        // the arguments passed as they stand.
        m_delay.setFilters(new InputFilter[]{new InputFilterValidator(12)});
        m_delay.setOnFocusChangeListener(new OnFocusChangeListenerValidator(0));

        m_autozeroingBtn = FragmentView.findViewById(R.id.autozeroingBtn);
    }

    /**
     * Falls back to "50" when neither button is checked, which can happen after setFrequency met
     * an unknown stored value.
     */
    private String getFrequency()
    {
        if(m_50Hz.isChecked()) return "50";
        if(m_60Hz.isChecked()) return "60";
        return "50";
    }

    /**
     * Falls back to "230" when no voltage button is checked.
     */
    private String getNominalVoltage()
    {
        if(m_220V.isChecked()) return "220";
        if(m_230V.isChecked()) return "230";
        if(m_240V.isChecked()) return "240";
        return "230";
    }

    /**
     * A stored value other than "50" or "60" (for example "55") leaves both buttons unchecked, so
     * getFrequency saves "50" on the next destroy.
     */
    private void setFrequency()
    {
        String fr = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.Frequency, "50");
        if(fr.equals("50")) m_50Hz.setChecked(true); //TODO: Weryfikacja zakresu
        if(fr.equals("60")) m_60Hz.setChecked(true);
    }

    /**
     * An unmatched value such as "250" leaves all three buttons unchecked, and getNominalVoltage
     * then writes "230" back.
     */
    private void setNominalVoltage()
    {
        String nV = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.NominalVoltage, "230");
        if(nV.equals("220")) m_220V.setChecked(true);
        if(nV.equals("230")) m_230V.setChecked(true);
        if(nV.equals("240")) m_240V.setChecked(true);
    }

    private void addEvents()
    {
        m_autozeroingBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes no arguments to the autozeroing view.
                MainActivity.ApplicationContext.changeView(EViewId.AutozeroingView, null);
            }
        });
    }
}

/*
 * Shows the chosen meter as a row that cannot be edited here. save() ignores its input, and the
 * description is empty and hidden.
 */
package com.sydavia.dasl.patanalysis.Settings;

import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

public class MetersSettingsElement extends SettingsElement {

    public MetersSettingsElement() {
        super(ESettings.Meters);
    }

    @Override
    public String title() {
        return MainActivity.ApplicationContext.getString(R.string.settings_meters);
    }

    @Override
    public String value() {
        // A missing key (through the "---" default) and a stored empty string both display as the
        // label, a space and "---". Unlike the printer row, whitespace is not trimmed.
        String value = MainActivity.ApplicationContext.getSettings()
                .getPreferences(Property.Settings.DefaultMeter, "---");
        return MainActivity.ApplicationContext.getString(R.string.settings_selected_meter) + " " +
                (value.isEmpty() ? "---" : value);
    }

    @Override
    public void save(String value) {

    }

    @Override
    public String description() {
        return "";
    }

    @Override
    public Boolean visibleDescription() {
        return false;
    }
}

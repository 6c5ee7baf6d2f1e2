/*
 * Shows the chosen printer as a row that cannot be edited here. save() ignores its input, and the
 * description is empty and hidden.
 */
package com.sydavia.dasl.patanalysis.Settings;

import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

public class PrinterSettingsElement extends SettingsElement {

    public PrinterSettingsElement() {
        super(ESettings.Printer);
    }

    @Override
    public String title() {
        return MainActivity.ApplicationContext.getString(R.string.settings_printer);
    }

    @Override
    public String value() {
        // The stored DefaultPrinter is trimmed, so a missing, empty or blank value such as "  "
        // displays as the label, a space and "---".
        String value = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.DefaultPrinter, "").trim();
        return MainActivity.ApplicationContext.getString(R.string.settings_selected_printer) + " " +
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

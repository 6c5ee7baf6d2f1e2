/*
 * Presents the operator setting as a SettingsElement. The title and description come from string
 * resources. value() reads the Operator key with Property.userDefaultValue as the fallback, and
 * save() stores the given text under that key.
 */
package com.sydavia.dasl.patanalysis.Settings;

import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

public class OperatorSettingsElement extends SettingsElement {

    public OperatorSettingsElement() {
        super(ESettings.Operator);
    }

    @Override
    public String title() {
        return MainActivity.ApplicationContext.getString(R.string.settings_operator);
    }

    @Override
    public String description() {
        return MainActivity.ApplicationContext.getString(R.string.settings_operator_description);
    }

    @Override
    public String value() {
        return MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.Operator, Property.userDefaultValue);
    }

    @Override
    public void save(String value) {
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.Operator, value);
    }
}

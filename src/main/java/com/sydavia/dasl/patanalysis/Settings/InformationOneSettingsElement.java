/*
 * Presents the first information setting as a SettingsElement. The texts come from string
 * resources. value() reads the Info1 key with Property.info1Value as the fallback, and save()
 * stores the edited text under the same key.
 */
package com.sydavia.dasl.patanalysis.Settings;

import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

public class InformationOneSettingsElement extends SettingsElement {
    public InformationOneSettingsElement() {
        super(ESettings.Info1);
    }

    @Override
    public String title() {
        return MainActivity.ApplicationContext.getString(R.string.settings_info_1);
    }

    @Override
    public String description() {
        return MainActivity.ApplicationContext.getString(R.string.settings_info_1_description);
    }

    @Override
    public String value() {
        return MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.Info1, Property.info1Value);
    }

    @Override
    public void save(String value) {
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.Info1, value);
    }
}

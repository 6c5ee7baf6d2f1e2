/*
 * Presents the second information setting as a SettingsElement. The texts come from string
 * resources. value() reads the Info2 key with Property.info2Value as the fallback, and save()
 * stores the edited text under the same key.
 */
package com.sydavia.dasl.patanalysis.Settings;

import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

public class InformationTwoSettingsElement extends SettingsElement {
    public InformationTwoSettingsElement() {
        super(ESettings.Info2);
    }

    @Override
    public String title() {
        return MainActivity.ApplicationContext.getString(R.string.settings_info_2);
    }

    @Override
    public String description() {
        return MainActivity.ApplicationContext.getString(R.string.settings_info_2_description);
    }

    @Override
    public String value() {
        return MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.Info2, Property.info2Value);
    }

    @Override
    public void save(String value) {
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.Info2, value);
    }
}

/*
 * Presents the setting stored under the NzStandards key as a SettingsElement. value() falls back
 * to an empty string, and save() writes whatever text it receives.
 */
package com.sydavia.dasl.patanalysis.Settings;

import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

public class NzStandardsSettingsElement extends SettingsElement {
    public NzStandardsSettingsElement() {
        super(ESettings.NzStandards);
    }

    @Override
    public String title() {
        return MainActivity.ApplicationContext.getString(R.string.nz_standards);
    }

    /**
     * The description is empty, but visibleDescription() is not overridden here, so it still
     * reports true.
     */
    @Override
    public String description() {
        return "";
    }

    @Override
    public String value() {
        return MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.NzStandards, "");
    }

    @Override
    public void save(String value) {
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.NzStandards, value);
    }
}

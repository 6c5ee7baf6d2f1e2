/*
 * Presents the company-name setting as a SettingsElement. The title and description come from
 * string resources. value() asks the application settings for the Company key, passing
 * Property.companyDefaultValue as the fallback. save() writes the given text back under that same
 * key, so later reads return it.
 */
package com.sydavia.dasl.patanalysis.Settings;

import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

public class CompanyNameSettingsElement extends SettingsElement {
    public CompanyNameSettingsElement() {
        super(ESettings.Company);
    }

    @Override
    public String title() {
        return MainActivity.ApplicationContext.getString(R.string.settings_company_name);
    }

    @Override
    public String description() {
      return MainActivity.ApplicationContext.getString(R.string.settings_company_description);
    }

    @Override
    public String value() {
        return MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.Company, Property.companyDefaultValue);
    }

    @Override
    public void save(String value) {
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.Company, value);
    }
}

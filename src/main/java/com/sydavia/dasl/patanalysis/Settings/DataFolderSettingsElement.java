/*
 * Presents the data-folder setting as a SettingsElement. Its value is stored under the DataFolder
 * key, and Property.folderDefaultValue is supplied as the fallback when reading.
 */
package com.sydavia.dasl.patanalysis.Settings;

import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

public class DataFolderSettingsElement extends SettingsElement {

    public DataFolderSettingsElement() {
        super(ESettings.DataFolder);
    }

    @Override
    public String title() {
        return MainActivity.ApplicationContext.getString(R.string.settings_data_folder);
    }

    @Override
    public String description() {
        return MainActivity.ApplicationContext.getString(R.string.settings_data_folder_description);
    }

    @Override
    public String value() {
        return MainActivity.ApplicationContext.getSettings().
                getPreferences(Property.Settings.DataFolder, Property.folderDefaultValue);
    }

    @Override
    public void save(String value) {
        // The folder is written first and createDataAccess runs afterwards. Every save therefore
        // triggers that call once the new value is stored, even when the path is unchanged.
        MainActivity.ApplicationContext.getSettings().
                setPreferences(Property.Settings.DataFolder, value);
        MainActivity.ApplicationContext.createDataAccess();
    }

}

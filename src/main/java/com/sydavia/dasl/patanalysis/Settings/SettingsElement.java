/*
 * Base for one settings row. Each subclass fixes its ESettings tag in the constructor and supplies
 * the title, description, current value and save action.
 */
package com.sydavia.dasl.patanalysis.Settings;

public abstract class SettingsElement {
    private ESettings m_settings;

    public SettingsElement(ESettings settings) {
        m_settings = settings;
    }

    public abstract String title();

    public abstract String description();

    public abstract String value();

    public abstract void save(String value);

    public Boolean visibleDescription() {
        return true;
    }

    public ESettings getSettings() { return m_settings; }
}

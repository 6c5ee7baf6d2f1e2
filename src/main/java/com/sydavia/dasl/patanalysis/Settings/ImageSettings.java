package com.sydavia.dasl.patanalysis.Settings;

/**
 * One picture in the photo list, by name.
 */
public class ImageSettings {
    private String m_imageName;

    public String getImageName() { return m_imageName; }

    public void setImageName(String imageName) { m_imageName = imageName; }
}

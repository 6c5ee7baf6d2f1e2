/*
 * Wraps the Godex printer library behind a lazily created shared instance used for Bluetooth
 * printing. initialize hands the library an Android context, and connectToPrinter opens the port.
 * print sets up the label and sends one bitmap, and close releases the port.
 */
package com.sydavia.dasl.patanalysis.Printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.godex.Godex;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;

import java.io.IOException;

public class GodexMx20 {

    private static GodexMx20 m_instance;

    public static GodexMx20 instance()
    {
        if(m_instance == null)
            m_instance = new GodexMx20();

        return m_instance;
    }

    public void initialize(Context context)
    {
        Godex.getMainContext(context);
    }

    public boolean connectToPrinter(String ip)
    {
        return Godex.openport(ip, 2);
    }

    /**
     * Scales while keeping the aspect ratio so the longer side equals targetSize, e.g. 400x200
     * with target 100 gives 100x50.
     */
    private Bitmap getResizedBitmap(Bitmap image, int targetSize) {
        float ratio = (float) image.getWidth() / image.getHeight();
        int height = (int) (targetSize / ratio);
        int width = targetSize;

        if (ratio > 1) {
            height = (int) (targetSize / ratio);
            width = targetSize;
        } else {
            height = targetSize;
            width = (int) (targetSize * ratio);
        }

        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public void close()
    {
        try {
            Godex.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean print(Bitmap bm)
    {
        Context context = MainActivity.ApplicationContext.getContext();
        // The context is handed to the library again before each job.
        Godex.getMainContext(context);

        // A saved label height of 0 means the length is derived from the image height.
        int labelLength = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LabelHeight, 0);

        if(labelLength == 0)
        {
            float height = bm.getHeight();

            int heightPrintPixel = 20;
            // label length in millimetres from the image height at 203 dpi
            float pixelPerInch = 203;
            // Example: a 1000-pixel-high bitmap gives (1000 + 20) / 203 * 25.4 = 127.6, truncated
            // to 127 and then raised to 128 by the increment, which covers the dropped fraction.
            labelLength = (int)((height + heightPrintPixel) / pixelPerInch  * (float)25.4);
            labelLength++;

            Godex.setup(String.valueOf(labelLength),  "8", "2", "1",
                    "3", "0");
        }
        else
        {
            Godex.setup(String.valueOf(labelLength),  "8", "2", "1",
                    "0", "0");
        }

        // "^L" opens the label, the image is placed at (70, 10), and "E" ends and prints it; true
        // is returned without checking any library result.
        Godex.sendCommand("^L");
        Godex.putImage(70, 10, bm);
        Godex.sendCommand("E");

        return true;
    }
}

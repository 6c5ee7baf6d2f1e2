/*
 * Stand-in for the Godex printer SDK (no registry serves it): a Godex label printer is a device.
 * It has only the members the app calls and keeps what it was sent (the setup, the commands and
 * the label images) where a caller can read them back.
 */
package com.godex;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Godex {
    /** The address of the printer the stand-in plays; set by whoever starts it. */
    public static String printerAddress;
    public static String openedAddress;
    public static final List<String> commands = new ArrayList<>();
    public static final List<Bitmap> images = new ArrayList<>();

    public static void getMainContext(Context context) {
    }

    /** Opens the port when the address is the stand-in printer's. */
    public static boolean openport(String address, int type) {
        openedAddress = address != null && address.equals(printerAddress) ? address : null;
        return openedAddress != null;
    }

    public static void setup(String length, String gap, String darkness, String speed, String mode, String offset) {
        commands.add("setup " + length + "," + gap + "," + darkness + "," + speed + "," + mode + "," + offset);
    }

    public static boolean sendCommand(String command) {
        commands.add(command);
        return openedAddress != null;
    }

    public static boolean putImage(int x, int y, Bitmap image) {
        images.add(image.copy(image.getConfig(), false));
        commands.add("image " + x + "," + y);
        return openedAddress != null;
    }

    public static void close() throws IOException {
        openedAddress = null;
    }
}

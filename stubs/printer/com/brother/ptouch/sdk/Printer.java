/*
 * Stand-in for the Brother P-touch SDK's Printer (no registry serves the SDK): a WiFi label printer
 * is a device. The printer it plays has the address and model whoever starts it sets; it keeps the
 * images it was sent where a caller can read them back.
 */
package com.brother.ptouch.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Printer {
    public static String printerAddress;
    public static String printerModelName;
    public static final List<Bitmap> images = new ArrayList<>();

    private PrinterInfo m_info = new PrinterInfo();
    private boolean m_communicating;

    public PrinterInfo getPrinterInfo() {
        return m_info;
    }

    public void setPrinterInfo(PrinterInfo info) {
        m_info = info;
    }

    /** The model name of the printer at the address, or an empty name where none answers. */
    public PrinterInfo getNetPrinterInfo(String address) {
        PrinterInfo info = new PrinterInfo();
        if (address != null && address.equals(printerAddress))
            info.modelName = printerModelName;
        return info;
    }

    public boolean startCommunication() {
        m_communicating = m_info.ipAddress != null && m_info.ipAddress.equals(printerAddress);
        return m_communicating;
    }

    /** Keeps the image while communicating; otherwise nothing reaches the printer. */
    public PrinterStatus printImage(Bitmap image) {
        PrinterStatus status = new PrinterStatus();
        status.errorCode = m_communicating ? PrinterInfo.ErrorCode.ERROR_NONE : PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
        if (m_communicating)
            images.add(image.copy(image.getConfig(), false));
        return status;
    }

    public boolean endCommunication() {
        m_communicating = false;
        return true;
    }
}

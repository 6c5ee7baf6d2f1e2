/*
 * Stand-in for the Brother P-touch SDK's PrinterInfo (no registry serves the SDK): only the members
 * the app uses.
 */
package com.brother.ptouch.sdk;

public class PrinterInfo {
    public enum Port { NET, BLUETOOTH, USB }

    public enum Model { PT_P750W }

    public enum ErrorCode { ERROR_NONE, ERROR_COMMUNICATION_ERROR }

    public Port port;
    public String ipAddress;
    public Model printerModel;
    public int labelNameIndex;
    public boolean trimTapeAfterData;
    public String workPath;
    public String modelName = "";
}

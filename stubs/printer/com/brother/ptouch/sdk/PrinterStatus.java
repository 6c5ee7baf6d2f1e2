/*
 * Stand-in for the Brother P-touch SDK's PrinterStatus (no registry serves the SDK): the error code
 * a print returns.
 */
package com.brother.ptouch.sdk;

public class PrinterStatus {
    public PrinterInfo.ErrorCode errorCode;
}

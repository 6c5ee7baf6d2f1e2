/*
 * Stand-in for the Brother P-touch SDK's LabelInfo (no registry serves the SDK): the PT tape
 * widths the app names.
 */
package com.brother.ptouch.sdk;

public class LabelInfo {
    public enum PT { W3_5, W6, W9, W12, W18, W24 }
}

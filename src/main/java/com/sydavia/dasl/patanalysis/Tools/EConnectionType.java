/*
 * How a device is reached; Unknown is the fallback of getEnum.
 */
package com.sydavia.dasl.patanalysis.Tools;

public enum EConnectionType {
    Unknown,
    WiFi,
    Bluetooth;

    /**
     * Exact, case-sensitive name match: "wifi" or null give Unknown.
     */
    public static EConnectionType getEnum(String value) {
        for (EConnectionType e : EConnectionType.values())
            if (e.toString().equals(value))
                return e;
        return EConnectionType.Unknown;
    }
}

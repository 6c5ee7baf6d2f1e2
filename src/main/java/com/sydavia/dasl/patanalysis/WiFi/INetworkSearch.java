/*
 * Callback that delivers the device names found by a network search.
 */
package com.sydavia.dasl.patanalysis.WiFi;

import java.util.List;

public interface INetworkSearch {
    void onNetworkSearch(List<String> deviceNames);
}

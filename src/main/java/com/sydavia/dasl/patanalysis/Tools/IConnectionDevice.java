/*
 * Callback that receives the connection device whose action was clicked.
 */
package com.sydavia.dasl.patanalysis.Tools;

public interface IConnectionDevice {
    void onClickedAction(ConnectionDevice connectionDevice);
}

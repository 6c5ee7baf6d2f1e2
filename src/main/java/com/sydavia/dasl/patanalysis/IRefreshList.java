/*
 * Callback for code that needs to know when a list has been refreshed.
 */
package com.sydavia.dasl.patanalysis;

public interface IRefreshList {

    public void onListRefreshed();
}

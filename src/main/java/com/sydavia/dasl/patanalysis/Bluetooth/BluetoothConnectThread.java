/*
 * Declares an empty Thread subclass with no fields or methods.
 */
package com.sydavia.dasl.patanalysis.Bluetooth;

public class BluetoothConnectThread extends Thread
{
}

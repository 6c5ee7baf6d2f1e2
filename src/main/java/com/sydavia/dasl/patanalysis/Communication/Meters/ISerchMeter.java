/*
 * Listener that a meter keeps in m_searchMeter, with two callbacks that take no arguments:
 * searchMeter and serchError.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters;

public interface ISerchMeter
{
    void searchMeter();
    void serchError();
}

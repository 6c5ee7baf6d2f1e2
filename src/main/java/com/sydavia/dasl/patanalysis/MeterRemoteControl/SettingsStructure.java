/*
 * Holds one measurement setting: its type, the selected option as a key/value pair, the options
 * offered, and optionally RCD method toggles and extra parameters, with an enabled flag that
 * starts as true. key() and value() read the two halves of the selected pair.
 */
package com.sydavia.dasl.patanalysis.MeterRemoteControl;

import android.util.Pair;

import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.ERCDMethods;

import java.util.Vector;

public class SettingsStructure {
    private EMeasureSettings m_type;
    private Pair<String, String> m_currentValue;
    private Vector<Pair<String, String>> m_availValues;

    /**
     * Set only by the RCD constructor or by setRcdValues.
     */
    private Vector<Pair<ERCDMethods, Boolean>> m_rcdMethods;

    private Vector<Pair<ParametersType, String>> m_additionsValues;

    private Boolean m_isEnabled = true;



    public SettingsStructure(EMeasureSettings type, Vector<Pair<String, String>> avail, Pair<String, String> value) {
        m_type = type;
        m_currentValue = value;
        m_availValues = avail;
    }

    public SettingsStructure(EMeasureSettings type, Vector<Pair<String, String>> avail, Pair<String, String> value, Vector<Pair<ParametersType, String>> additionalValues) {
        m_type = type;
        m_currentValue = value;
        m_availValues = avail;
        m_additionsValues = additionalValues;
    }

    /**
     * Builds the selected pair from the enabled methods, each name followed by ';', with the same
     * text for key and value. Example: with methods named A, B and C and only A and C on, both
     * become "A;C;"; with none on, both are empty.
     */
    public SettingsStructure(EMeasureSettings type, Vector<Pair<ERCDMethods,Boolean>> rcds) {
        m_type = type;
        String ss = "";

        for ( Pair<ERCDMethods, Boolean> value: rcds ) {
            if(value.second){
                ss += value.first.toString()+";";
            }
        }

        m_currentValue = new Pair<>(ss, ss);
        m_rcdMethods = rcds;
    }

    public Boolean getEnabled() {
        return m_isEnabled;
    }

    public void setEnabled(Boolean m_isEnabled) {
        this.m_isEnabled = m_isEnabled;
    }

    public Vector<Pair<ERCDMethods,Boolean>> getRcdValues(){
        return m_rcdMethods;
    }

    /**
     * Replaces the list only; key() and value() keep the text built at construction until setValue
     * is called.
     */
    public void setRcdValues(Vector<Pair<ERCDMethods,Boolean>> value){
        m_rcdMethods = value;
    }

    public Vector<Pair<ParametersType, String>> getAdditionsValues() {
        return m_additionsValues;
    }

    public void setAdditionsValues(Vector<Pair<ParametersType, String>> m_additionsValues) {
        this.m_additionsValues = m_additionsValues;
    }

    public void setValue(Pair<String, String> value){
        m_currentValue = value;
    }

    public EMeasureSettings type(){
        return m_type;
    }

    public String key(){
        return m_currentValue.first;
    }

    public String value(){
        return m_currentValue.second;
    }

    public Vector<Pair<String, String>> getMethods(){
        return m_availValues;
    }
}

/*
 * Holds a text together with a boolean status. Both constructors start the status as false, and
 * the no-argument constructor starts the text empty.
 */
package com.sydavia.dasl.patanalysis.Printer;

public class TestsPrinterDetails {
    private String m_text;
    private boolean m_status;

    public TestsPrinterDetails(){
        this.m_text = "";
        m_status = false;
    }

    public TestsPrinterDetails(String text){
        this.m_text = text;
        m_status = false;
    }

    public String getText() {
        return m_text;
    }

    public void setText(String message) {
        this.m_text = message;
    }

    public boolean isStatus() {
        return m_status;
    }

    public void setStatus(boolean status) {
        this.m_status = status;
    }
}

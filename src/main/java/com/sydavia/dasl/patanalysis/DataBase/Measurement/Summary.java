package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

public class Summary extends TestResult
{


    public Summary()
    {
        super();
        super.setMeasurmentType(DataBaseFields.TestDetailTableName.Summary);
    }

    /**
     * Both strings are empty until set.
     */
    private String User= "";
    public void setUser(String value) { this.User = value; }
    public String getUser() { return this.User; }

    private String Meter= "";
    public void setMeter(String value) { this.Meter = value; }
    public String getMeter() { return this.Meter; }

}

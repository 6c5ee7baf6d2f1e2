/*
 * Carries only a status for one IEC test result, starting at IECStatus.NaN. The constructor stamps
 * ValueIEC through the inherited setMeasurmentType, and the accessor pair stores the status
 * unchanged.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

/**
 * Данные результата для теста IEC
 */
public class IecTestResult extends TestResult {
    private DataBaseFields.IECStatus VAL_Status = DataBaseFields.IECStatus.NaN;

    public IecTestResult() { setMeasurmentType(DataBaseFields.TestDetailTableName.ValueIEC); }

    public DataBaseFields.IECStatus getVAL_Status() {
        return VAL_Status; }

    public void setVAL_Status(DataBaseFields.IECStatus _VAL_Status) {
        this.VAL_Status = _VAL_Status; }
}

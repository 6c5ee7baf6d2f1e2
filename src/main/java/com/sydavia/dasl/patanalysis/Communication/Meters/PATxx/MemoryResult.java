/*
 * Decodes one 264-byte memory record read from the meter into typed test results. The constructor
 * splits the frame into an assigned-tests bitmap (bytes 0-3), a finished-tests bitmap (bytes 4-7)
 * and ten 20-byte test blocks starting at offset 18. It then builds a BaseTest for each recognised
 * block. The getters read the counter, test type, date and retest fields straight from the stored
 * frame. getNotMadeMeasure compares the assigned list with the built tests.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx;

import com.sydavia.dasl.patanalysis.Communication.Connectivity.Conventer;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.BaseTest;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.EMeasurementType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.IDelta;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.IEC;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.ISub;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.IT;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.RCD;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.RISO;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.RPE;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.Visual;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemoryResult
{
    /**
     * Kept so the getters can read their fixed offsets later; null when the input was rejected.
     */
    private byte[] m_frame;
    private List<EMeasurementType> m_assignedTests;
    private boolean m_evaluate = false;
    public boolean isEvaluate(){
        return m_evaluate;
    }

    private List<BaseTest> m_tests = null;

    /**
     * A null frame, or one that is not exactly 264 bytes, leaves every field unset: getTests then
     * returns null and getNotMadeMeasure an empty list. PATxx passes null to report a failed read.
     */
    public MemoryResult(byte[] frame){
        if (frame == null){
            return;
        }

        if (frame.length != 264){
            return;
        }

        m_tests = new ArrayList<>();

        m_frame = frame;

        Conventer conventer = new Conventer();
        byte[] tempBuff = new byte[4];
        System.arraycopy(frame, 0, tempBuff, 0, 4);
        boolean[] assignedTests = conventer.byteArray2BitArray(tempBuff);

        this.generateAssignedTests(assignedTests);

        tempBuff = new byte[4];
        System.arraycopy(frame, 4, tempBuff, 0, 4);
        boolean[] finishedTests = conventer.byteArray2BitArray(tempBuff);

        // Bit 28 of the finished bitmap is the flag that isEvaluate exposes.
        m_evaluate = finishedTests[28];

        List<byte[]> testList = new ArrayList<>();
        // Blocks lie back to back at offsets 18, 38, ... 198, so the block area ends at byte 217.
        for (int i = 0; i < 10; i++){
            tempBuff = new byte[20];
            System.arraycopy(frame, 18 + i * 20, tempBuff, 0, 20);
            testList.add(tempBuff);
        }

        this.generateTests(testList, finishedTests);
    }

    /**
     * Bits 1-12 are mapped through EMeasurementType.getEnum, so bit 0 is never read. A bitmap
     * shorter than 12 gives an empty list.
     */
    private void generateAssignedTests(boolean[] assignTests){
        m_assignedTests = new ArrayList<>();

        if (assignTests.length < 12)
        {
            return;
        }

        for (int i = 1; i <= 12; i++){
            if (assignTests[i]){
                m_assignedTests.add(EMeasurementType.getEnum(i));
            }
        }
    }

    /**
     * The first byte of each block selects the test class, and each class takes its finished flag
     * from a fixed bit. For example, a block starting with 3 becomes an RPE at 10A whose flag is
     * bit 4. Types 0, 9 and any unlisted value add nothing, so m_tests can hold fewer than ten
     * entries. Visual and IEC are not given the block bytes, and both RCD variants share bit 26.
     */
    private void generateTests(List<byte[]> testFrames, boolean[] finished){
        for (int i =0; i < testFrames.size(); i++){
            byte testType = testFrames.get(i)[0];
            switch (testType){
                case 1:
                    m_tests.add(new Visual(finished[0]));
                    break;
                case 2:
                    m_tests.add(new RPE(testFrames.get(i), finished[2], EMeasurementType.RPE_200MA));
                    break;
                case 3:
                    m_tests.add(new RPE(testFrames.get(i), finished[4], EMeasurementType.RPE_10A));
                    break;
                case 4:
                    m_tests.add(new RISO(testFrames.get(i), finished[6], EMeasurementType.RISO_250V));
                    break;
                case 5:
                    m_tests.add(new RISO(testFrames.get(i), finished[8], EMeasurementType.RISO_500V));
                    break;
                case 6:
                    m_tests.add(new ISub(testFrames.get(i), finished[10]));
                    break;
                case 7:
                    m_tests.add(new IDelta(testFrames.get(i), finished[16]));
                    break;
                case 8:
                    m_tests.add(new IT(testFrames.get(i), finished[14]));
                    break;
                case 10:
                    // The checks run in order and the last set bit wins: with bits 20 and 22 both
                    // set the result is IEC_CONT_L, and with none set it stays NaN. Bit 18 is the
                    // finished flag.
                    IEC.IecResult iecResult = IEC.IecResult.NaN;

                    if (finished[20])
                        iecResult = IEC.IecResult.IEC_LN_INV;

                    if (finished[21])
                        iecResult = IEC.IecResult.IEC_CONT_N;

                    if (finished[22])
                        iecResult = IEC.IecResult.IEC_CONT_L;

                    if (finished[23])
                        iecResult = IEC.IecResult.IEC_CONT_LTON;

                    m_tests.add(new IEC(finished[18], iecResult));
                    break;
                case 11:
                    m_tests.add(new RCD(testFrames.get(i), finished[26], EMeasurementType.PRCD_10MA));
                    break;
                case 12:
                    m_tests.add(new RCD(testFrames.get(i), finished[26], EMeasurementType.PRCD_30MA));
                    break;
            }
        }
    }

    public List<BaseTest> getTests()
    {
        return m_tests;
    }

    /**
     * Returns each assigned type that no built test matches when compared with a probe carrying
     * that type. The match depends on BaseTest's equality, since List.contains uses equals.
     */
    public List<EMeasurementType> getNotMadeMeasure()
    {
        List<EMeasurementType> retValue = new ArrayList<>();

        if (m_assignedTests == null || m_tests == null){
            return retValue;
        }

        BaseTest compareTest = new BaseTest();
        for(EMeasurementType type: m_assignedTests){
            compareTest._type = type;
            if (!m_tests.contains(compareTest))
            {
                retValue.add(type);
            }
        }

        return retValue;
    }

    /**
     * Two constants differ only in case: Nan maps to 0 and NaN to 7. NaN is also the result for
     * any unknown value.
     */
    public enum TestType{
        Nan(0),
        MANUAL(1),
        CLI(2),
        CLII(3),
        IEC(4),
        PRCD_10MA(5),
        PRCD_30MA(6),
        NaN(7);

        private final int value;

        TestType(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }

        public static TestType getEnum(int value){
            for (TestType v : values()){
                if (v.getValue() == value){
                    return v;
                }
            }
            return NaN;
        }
    }

    public TestType getTestType(){
        try {
            // The byte is signed, so raw values above 127 arrive negative and map to NaN. The
            // catch returns NaN when m_frame is null.
            return TestType.getEnum((int)m_frame[9]);
        } catch (Exception ex)
        {
            return TestType.NaN;
        }
    }

    public Date getTestDate(){
        Date retValue = new Date();
        // Bytes 257 down to 252 are read as year, month, day, hour, minute and second, and joined
        // as unpadded decimals. SimpleDateFormat parses numbers by value rather than by pattern
        // width, so single-digit fields still parse, and the two-digit year is placed by its usual
        // century rule.
        String dateStr = (int)m_frame[257] + "-" + (int)m_frame[256] + "-" + (int)m_frame[255] + " " + (int)m_frame[254] + ":" + (int)m_frame[253] + ":" + (int)m_frame[252];

        try {
            // On a ParseException the current time set above is returned instead.
            retValue = new SimpleDateFormat("yy-MM-dd HH:mm:ss").parse(dateStr);
        } catch (ParseException ex)
        {}

        return retValue;
    }

    /**
     * Byte 8, sign-extended; 0 when the frame was rejected.
     */
    public int getCounter(){
        try {
            return (int) m_frame[8];
        } catch (Exception ex)
        {
            return 0;
        }
    }

    /**
     * Byte 258, sign-extended; 0 when the frame was rejected.
     */
    public int getRetest(){
        try {
            return (int)m_frame[258];
        } catch (Exception ex)
        {
            return 0;
        }
    }
}

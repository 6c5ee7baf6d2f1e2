/*
 * Converts PAT measurement types between their string, enum, icon and label forms, and turns one
 * stored test result into lines of text for printing or for on-screen display. Raw test-name
 * strings map to TestDetailTableName through toTestDetailTableName, and back through
 * testNameToDataBaseString. EPAT8xMasureType values map to a drawable id and a short label. The
 * two builders switch on a result's reported measurement type, cast it to the matching result
 * class and format label/value lines, sending most of them through validateDetailText and IEC
 * status codes through getIECStatusToString. No state is kept, but every localized string is read
 * through the static MainActivity.ApplicationContext, which must be set before any method that
 * reads a resource runs.
 */
package com.sydavia.dasl.patanalysis.Tools;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields.IECStatus;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields.TestDetailTableName;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.HvTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IClampTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IDeltaTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.ISubTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IecComplitedTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IecTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IpTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IpeTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.ItTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.PelVSelVTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.PowerTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RcdIecTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RcdTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RisoLNWTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RisoPEWTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RisoTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RpeTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.Summary;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.TestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.VisualTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.iLTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.u0PeakTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.u0RmsTestResult;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the class has no fields, so calls can come from anywhere once
 * MainActivity.ApplicationContext exists. translateTestName is overloaded, with one form taking
 * each of the two test-type enums.
 */
public class TranslateFields
{

    /**
     * Compares testName exactly and case-sensitively against two spellings per type: the
     * 'Value'-prefixed form that testNameToDataBaseString produces, and a shorter form. Branches
     * are tried top to bottom and the first hit returns. A null argument throws
     * NullPointerException at the first equals call. Any string not listed, including one that
     * differs only in case such as 'hv', yields Unknown.
     */
    public static TestDetailTableName toTestDetailTableName(String testName)
    {
        //translate field
        if (testName.equals("ValueHV") || testName.equals("HV"))
        {
            // Example: 'ValueHV' and 'HV' both stop here, while 'Hv' matches no branch and ends at
            // Unknown.
            return TestDetailTableName.ValueHV;
        }
        else if (testName.equals("ValueIClamp") || testName.equals("ICLAMP"))
        {
            return TestDetailTableName.ValueIClamp;
        }
        else if (testName.equals("ValueIdelta") || testName.equals("IDELTA"))
        {
            return TestDetailTableName.ValueIdelta;
        }
        else if (testName.equals("ValueIEC") || testName.equals("IEC"))
        {
            return TestDetailTableName.ValueIEC;
        }
        else if (testName.equals("ValueIEC_Complete") || testName.equals("IEC_Complete"))
        {
            return TestDetailTableName.ValueIEC_Complete;
        }
        else if (testName.equals("ValueRISO") || testName.equals("RISO"))
        {
            return TestDetailTableName.ValueRISO;
        }
        else if (testName.equals("ValueIPE") || testName.equals("IPE"))
        {
            return TestDetailTableName.ValueIPE;
        }
        else if (testName.equals("ValueISUB") || testName.equals("ISUB"))
        {
            return TestDetailTableName.ValueISUB;
        }
        else if (testName.equals("ValueIt") || testName.equals("IT"))
        {
            return TestDetailTableName.ValueIt;
        }
        else if (testName.equals("ValuePower") || testName.equals("S"))
        {
            // The short spelling for ValuePower is the single letter 'S', not a word, so a caller
            // passing 'POWER' gets Unknown.
            return TestDetailTableName.ValuePower;
        }
        else if (testName.equals("ValueRCD") || testName.equals("RCD"))
        {
            return TestDetailTableName.ValueRCD;
        }
        else if (testName.equals("ValueRCDIEC") || testName.equals("RCDIEC"))
        {
            return TestDetailTableName.ValueRCDIEC;
        }
        else if (testName.equals("ValueRPE") || testName.equals("RPE"))
        {
            return TestDetailTableName.ValueRPE;
        }
        else if (testName.equals("ValueRISOLNS") || testName.equals("RISOLNS"))
        {
            return TestDetailTableName.ValueRISOLNS;
        }
        else if (testName.equals("ValueRISOPES") || testName.equals("RISOPES"))
        {
            return TestDetailTableName.ValueRISOPES;
        }
        else if (testName.equals("ValueIL") || testName.equals("IL"))
        {
            return TestDetailTableName.ValueIL;
        }
        else if (testName.equals("ValueIp") || testName.equals("IP"))
        {
            return TestDetailTableName.ValueIp;
        }
        else if (testName.equals("ValueU0") || testName.equals("U0"))
        {
            return TestDetailTableName.ValueU0;
        }
        else if (testName.equals("ValueUR") || testName.equals("UR"))
        {
            return TestDetailTableName.ValueUR;
        }
        else if (testName.equals("ValuePelvSelv") || testName.equals("PELVSELV"))
        {
            return TestDetailTableName.ValuePelvSelv;
        }
        else if (testName.equals("ValueVisualInspection") || testName.equals("VisualInspection"))
        {
            // The short forms for this type and for ValueIEC_Complete keep mixed case, so
            // 'VISUALINSPECTION' or 'IEC_COMPLETE' would not match.
            return TestDetailTableName.ValueVisualInspection;
        }
        // Reached for every unmatched string, including the empty string. No spelling here leads
        // to Summary, so this method never returns that constant.
        return TestDetailTableName.Unknown;
    }

    /**
     * Inverse of the 'Value'-prefixed spellings accepted by toTestDetailTableName. Each listed
     * constant returns its own name, so passing the result back through toTestDetailTableName
     * gives the same constant. A null argument throws NullPointerException from the switch.
     */
    public static String testNameToDataBaseString(TestDetailTableName testName)
    {
        //translate field
        switch (testName)
        {
            case ValueHV:
                return "ValueHV";
            case ValueIClamp:
                return "ValueIClamp";
            case ValueIdelta:
                return "ValueIdelta";
            case ValueIEC:
                return "ValueIEC";
            case ValueIEC_Complete:
                return "ValueIEC_Complete";
            case ValueRISO:
                return "ValueRISO";
            case ValueIPE:
                return "ValueIPE";
            case ValueISUB:
                return "ValueISUB";
            case ValueIt:
                return "ValueIt";
            case ValuePower:
                return "ValuePower";
            case ValueRCD:
                return "ValueRCD";
            case ValueRCDIEC:
                return "ValueRCDIEC";
            case ValueRPE:
                return "ValueRPE";
            case ValueRISOLNS:
                return "ValueRISOLNS";
            case ValueRISOPES:
                return "ValueRISOPES";
            case ValueIL:
                return "ValueIL";
            case ValueIp:
                return "ValueIp";
            case ValueU0:
                return "ValueU0";
            case ValueUR:
                return "ValueUR";
            case ValuePelvSelv:
                return "ValuePelvSelv";
            case ValueVisualInspection:
                return "ValueVisualInspection";
        }
        // Constants without a case here, Summary and Unknown among them, get an empty string
        // instead of a name.
        return "";
    }


    /**
     * Picks the drawable resource id shown for a meter measurement type. Several types share one
     * icon, so the picture alone cannot tell them apart. A null argument throws
     * NullPointerException from the switch.
     */
    public static int measurementImage(EPAT8xMasureType mt)
    {
        switch (mt)
        {
            case il:
                return R.drawable.ic_pat_ikony__il_2;
            case ip:
                return R.drawable.ic_ip;
            case it:
                return R.drawable.ic_it;
            case Ur:
            case urWeld:
            case upWeld:
                return R.drawable.ic_pat_ikony__uo2;
            // IECComplete and iec share this icon, just as Ur, urWeld and upWeld share the one
            // above.
            case IECComplete:
            case iec:
                return R.drawable.ic_iec;
            case ipe:
                return R.drawable.ic_i_pe;
            case rcd:
                return R.drawable.ic_rcd;
            case rpe:
                return R.drawable.ic_rpe;
            case isub:
                return R.drawable.ic_i_sub;
            case prcd:
                return R.drawable.ic_p_rcd;
            case riso:
                return R.drawable.ic_riso;
            case power:
                return R.drawable.ic_power;
            case IClamp:
                return R.drawable.ic_iclamp;
            case idelta:
                return R.drawable.ic_ia;
            case PelvSelv:
                return R.drawable.ic_selv_pelv;

            case VisualTest:
                return R.drawable.ic_visual_test;

            // The two welder insulation types get separate icons, unlike the U0 group above.
            case RisoWelderLNW:
                return R.drawable.ic_riso_lns;

            case RisoWelderPEW:
                return R.drawable.ic_riso_pes;


        }
        // Any type without a case, HV included, gets this default drawable rather than an error. A
        // newly added enum constant shows this image until it gets its own case.
        return R.drawable.sonel_logo;
    }


    /**
     * Returns a short label for a meter measurement type. Most labels are literal strings with
     * <sub> tags for subscripts, so they only look as intended where the text is rendered as HTML.
     * Power, IClamp and VisualTest read localized string resources through
     * MainActivity.ApplicationContext instead.
     */
    public static String translateTestName(EPAT8xMasureType mt)
    {


        switch (mt)
        {
            case il:
                return "I<sub>L</sub>";
            case ip:
                return "I<sub>P</sub>";

            case it:
                return "I<sub>T</sub>";

            // Ur and urWeld share the RMS label and upWeld gets the PEAK label, even though
            // measurementImage gives all three the same icon.
            case Ur:
            case urWeld:
                return "U<sub>0</sub> (RMS)";
            case upWeld:
                return "U<sub>0</sub> (PEAK)";

            // The two IEC types share this label, so the label alone cannot tell which one it came
            // from.
            case IECComplete:
            case iec:
                return "Test IEC";

            case ipe:
                return "I<sub>PE</sub>";
            case rcd:
                return "RCD";
            case rpe:
                return "R<sub>PE</sub>";
            case isub:
                return "I<sub>SUB</sub>";
            case prcd:
                return "P RCD";
            case riso:
                return "R<sub>ISO</sub>";
            case power:
                // Resource lookups follow the device locale, unlike the literal labels around
                // them, and throw NullPointerException if ApplicationContext has not been set.
                return MainActivity.ApplicationContext.getString(R.string.power_test);
            case IClamp:
                return MainActivity.ApplicationContext.getString(R.string.Measurement_ICLAMP);
            case idelta:
                return "I<sub>Δ</sub>";

            case PelvSelv:
                return "SELV/PELV";

            case VisualTest:
                return MainActivity.ApplicationContext.getString(R.string.visual_test);


            case RisoWelderLNW:
                return "R<sub>ISO</sub> LN-S";

            case RisoWelderPEW:
                return "R<sub>ISO</sub> PE-S";

            // HV has a label here but no case in measurementImage, which shows the default
            // drawable for it.
            case HV:
                return "HV";
        }
        // Any constant without a case returns an empty string.
        return "";

    }


    /**
     * Label for a TestDetailTableName, used by getPrintedTextFromTests for its verdict lines. Some
     * spellings differ from the EPAT8xMasureType overload: IEC reads 'IEC' rather than 'Test IEC',
     * and IL and IP come without subscript tags.
     */
    public static String translateTestName(TestDetailTableName mt)
    {

        switch (mt)
        {

            case ValueHV:
                return "HV";
            case ValueIClamp:
                return MainActivity.ApplicationContext.getString(R.string.Measurement_ICLAMP);
            case ValueIdelta:
                return "I<sub>Δ</sub>";
            // Both IEC variants get the same label, so a printed line 'IEC=✔' does not show which
            // of the two results produced it.
            case ValueIEC:
            case ValueIEC_Complete:
                return "IEC";
            case ValueRISO:
                return "R<sub>ISO</sub>";
            case ValueIPE:
                return "I<sub>PE</sub>";
            case ValueISUB:
                return "I<sub>SUB</sub>";
            case ValueIt:
                return "I<sub>T</sub>";
            case ValuePower:
                return MainActivity.ApplicationContext.getString(R.string.power_test);
            case ValueRCD:
                return "RCD";
            case ValueRCDIEC:
                return "RCD<sub>IEC</sub>";
            case ValueRPE:
                return "R<sub>PE</sub>";
            // The welder RISO labels here use LNW and PEW subscripts, while the EPAT8xMasureType
            // overload writes 'LN-S' and 'PE-S'.
            case ValueRISOLNS:
                return "RISO<sub>LNW</sub>";
            case ValueRISOPES:
                return "RISO<sub>PEW</sub>";
            case ValueIL:
                return "IL";
            case ValueIp:
                return "IP";
            // ValueU0 is labelled as the PEAK value and ValueUR as the RMS value. The text
            // builders use the same split, reading Result_UpPEAK and Result_UpRMS for these two
            // types.
            case ValueU0:
                return "U0<sub>PEAK</sub>";
            case ValueUR:
                return "U0<sub>RMS</sub>";
            case ValuePelvSelv:
                return "SELV/PELV";
            case ValueVisualInspection:
                return MainActivity.ApplicationContext.getString(R.string.visual_test);
            // Summary has a label here, although toTestDetailTableName never returns it and
            // testNameToDataBaseString has no name for it.
            case Summary:
                return MainActivity.ApplicationContext.getString(R.string.summary);
        }
        // Unknown, and any other constant without a case, yields an empty string.
        return "";
    }


    /**
     * Builds the short lines used when printing one result. The type reported by testRes picks a
     * branch, and that branch casts testRes to the matching result class. If the object's class
     * does not match its reported type, the cast throws ClassCastException. Lines join label and
     * value with '=' and no spaces, and pass true to validateDetailText, so '<' and '>' stay
     * literal.
     */
    public static List<String> getPrintedTextFromTests(TestResult testRes)
    {
        // A new list is made on each call, so the caller can change it without affecting later
        // calls.
        List<String> printText = new ArrayList<>();

        // Verdict marks for the four types that print a pass/fail line. ✔ is used when the verdict
        // equals EvaluateValue_Good, and ✕ for any other verdict value.
        final String noGoodVerdict = "✕";
        final String goodVerdict = "✔";

        switch (testRes.getMeasurmentType())
        {
            case ValueIPE:
                // Single-value types add exactly one line. For example, if the Result_IPE resource
                // reads X and the value is 0.25, the line is 'X=0.25'.
                IpeTestResult ipe_testRes = (IpeTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_IPE) + "=" + ipe_testRes.getVAL_IPE_IPE(), true));
                break;
            case ValueISUB:
                ISubTestResult isub_testRes = (ISubTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_ISUB) + "=" + isub_testRes.getVAL_ISUB_ISUB(), true));
                break;
            case ValueHV:
                HvTestResult hv_testRes = (HvTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_HV_IHV) + "=" + hv_testRes.getVAL_HV_IHV(), true));
                break;
            case ValueIEC:
                // The verdict is checked first because the status line is added only on failure. A
                // passing IEC result prints just 'IEC=✔', one line.
                if (testRes.getVAL_Verdict() == DataBaseFields.EvaluateValue.EvaluateValue_Good)
                {
                    printText.add(translateTestName(TestDetailTableName.ValueIEC) + "=" + goodVerdict);
                }
                else
                {
                    printText.add(translateTestName(TestDetailTableName.ValueIEC) + "=" + noGoodVerdict);
                    // The cast sits inside the failure branch, so a passing result is never
                    // required to be an IecTestResult.
                    IecTestResult iec_testRes = (IecTestResult) testRes;
                    printText.add(getIECStatusToString(iec_testRes.getVAL_Status()));
                }
                break;
            case ValuePower:
                if (testRes.getVAL_Verdict() == DataBaseFields.EvaluateValue.EvaluateValue_Good)
                {
                    printText.add(translateTestName(testRes.getMeasurmentType()) + "=" + goodVerdict);
                }
                else
                {
                    printText.add(translateTestName(testRes.getMeasurmentType()) + "=" + noGoodVerdict);
                }
                PowerTestResult power_testRes = (PowerTestResult) testRes;
                // Only these four power values are printed. PF, Q, THDi, THDu and CosΦ appear only
                // in the display list.
                printText.add(validateDetailText("P = " + power_testRes.getVAL_P(), true));
                printText.add(validateDetailText("S = " + power_testRes.getVAL_S(), true));
                printText.add(validateDetailText("I = " + power_testRes.getVAL_I(), true));
                printText.add(validateDetailText("U = " + power_testRes.getVAL_U(), true));
                break;
            // Visual inspection prints only its verdict line. The formatted inspection text goes
            // to the display list alone.
            case ValueVisualInspection:
                if (testRes.getVAL_Verdict() == DataBaseFields.EvaluateValue.EvaluateValue_Good)
                {
                    printText.add(translateTestName(testRes.getMeasurmentType()) + "=" + goodVerdict);
                }
                else
                {
                    printText.add(translateTestName(testRes.getMeasurmentType()) + "=" + noGoodVerdict);
                }
                break;
            // Same pattern as ValueIEC but with IecComplitedTestResult. The printed label is still
            // 'IEC', because translateTestName maps both IEC types to it.
            case ValueIEC_Complete:
                if (testRes.getVAL_Verdict() == DataBaseFields.EvaluateValue.EvaluateValue_Good)
                {
                    printText.add(translateTestName(TestDetailTableName.ValueIEC_Complete) + "=" + goodVerdict);
                }
                else
                {
                    printText.add(translateTestName(TestDetailTableName.ValueIEC_Complete) + "=" + noGoodVerdict);
                    IecComplitedTestResult iec_testRes = (IecComplitedTestResult) testRes;
                    printText.add(getIECStatusToString(iec_testRes.getVAL_Status()));
                }
                break;

            case ValueRISO:
                RisoTestResult riso_testRes = (RisoTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RISO) + "=" + riso_testRes.getVAL_RISO_RISO(), true));
                break;

            case ValueIdelta:
                IDeltaTestResult id_testRes = (IDeltaTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_IDELTA) + "=" + id_testRes.getVAL_Idelta_Idelta(), true));
                break;

            case ValueIClamp:
                IClampTestResult ic_testRes = (IClampTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_ICLAMP) + "=" + ic_testRes.getVAL_Iclamp(), true));
                break;

            case ValueIt:
                ItTestResult it_testRes = (ItTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_IT) + "=" + it_testRes.getVAL_It_It(), true));
                break;

            // Each of the ten optional RCD values is printed only when its string is non-empty.
            // The order is fixed: IaSin positive then negative, then the taSin pairs for 05x, 1x,
            // 2x and 5x, positive before negative. A getter returning null would throw
            // NullPointerException at isEmpty. Example: if only the 1x pair holds text, the list
            // gets exactly two lines. Unlike the display builder, no Idn line is printed.
            case ValueRCD:
                RcdTestResult rcd_testRes = (RcdTestResult) testRes;
                if (!rcd_testRes.getVAL_RCD_IaSinPositive().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_IA_PLUSE) + "=" + rcd_testRes.getVAL_RCD_IaSinPositive(), true));
                }
                if (!rcd_testRes.getVAL_RCD_IaSinNegative().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_IA_MIN) + "=" + rcd_testRes.getVAL_RCD_IaSinNegative(), true));
                }
                if (!rcd_testRes.getVAL_RCD_taSinPositive05x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_05x_PLUS) + "=" + rcd_testRes.getVAL_RCD_taSinPositive05x(), true));
                }
                if (!rcd_testRes.getVAL_RCD_taSinNegative05x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_05x_MIN) + "=" + rcd_testRes.getVAL_RCD_taSinNegative05x(), true));
                }
                if (!rcd_testRes.getVAL_RCD_taSinPositive1x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_1x_PLUS) + "=" + rcd_testRes.getVAL_RCD_taSinPositive1x(), true));
                }
                if (!rcd_testRes.getVAL_RCD_taSinNegative1x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_1x_MIN) + "=" + rcd_testRes.getVAL_RCD_taSinNegative1x(), true));
                }
                if (!rcd_testRes.getVAL_RCD_taSinPositive2x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_2x_PLUS) + "=" + rcd_testRes.getVAL_RCD_taSinPositive2x(), true));
                }
                if (!rcd_testRes.getVAL_RCD_taSinNegative2x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_2x_MIN) + "=" + rcd_testRes.getVAL_RCD_taSinNegative2x(), true));
                }
                if (!rcd_testRes.getVAL_RCD_taSinPositive5x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_5x_PLUS) + "=" + rcd_testRes.getVAL_RCD_taSinPositive5x(), true));
                }
                if (!rcd_testRes.getVAL_RCD_taSinNegative5x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_5x_MIN) + "=" + rcd_testRes.getVAL_RCD_taSinNegative5x(), true));
                }
                break;
            // Matches the ValueRCD branch field by field and label by label, but reads from
            // RcdIecTestResult. Changing one branch without the other would make the two printed
            // layouts differ.
            case ValueRCDIEC:
                RcdIecTestResult rcdIec_testRes = (RcdIecTestResult) testRes;
                if (!rcdIec_testRes.getVAL_RCD_IaSinPositive().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_IA_PLUSE) + "=" + rcdIec_testRes.getVAL_RCD_IaSinPositive(), true));
                }
                if (!rcdIec_testRes.getVAL_RCD_IaSinNegative().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_IA_MIN) + "=" + rcdIec_testRes.getVAL_RCD_IaSinNegative(), true));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinPositive05x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_05x_PLUS) + "=" + rcdIec_testRes.getVAL_RCD_taSinPositive05x(), true));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinNegative05x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_05x_MIN) + "=" + rcdIec_testRes.getVAL_RCD_taSinNegative05x(), true));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinPositive1x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_1x_PLUS) + "=" + rcdIec_testRes.getVAL_RCD_taSinPositive1x(), true));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinNegative1x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_1x_MIN) + "=" + rcdIec_testRes.getVAL_RCD_taSinNegative1x(), true));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinPositive2x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_2x_PLUS) + "=" + rcdIec_testRes.getVAL_RCD_taSinPositive2x(), true));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinNegative2x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_2x_MIN) + "=" + rcdIec_testRes.getVAL_RCD_taSinNegative2x(), true));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinPositive5x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_5x_PLUS) + "=" + rcdIec_testRes.getVAL_RCD_taSinPositive5x(), true));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinNegative5x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_5x_MIN) + "=" + rcdIec_testRes.getVAL_RCD_taSinNegative5x(), true));
                }
                break;

            // Prints only the measured voltage. The lower and upper limits appear only in the
            // display list.
            case ValuePelvSelv:
                PelVSelVTestResult pelvSelv_testRes = (PelVSelVTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_PELVSELV) + "=" + pelvSelv_testRes.getVAL_U_PELV(), true));
                break;

            case ValueRPE:
                RpeTestResult rpe_testRes = (RpeTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RPE) + "=" + rpe_testRes.getVAL_RPE_RPE(), true));
                break;

            case ValueRISOLNS:
                RisoLNWTestResult risoLNS_testRes = (RisoLNWTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RISO_LNS) + "=" + risoLNS_testRes.getVAL_RISO_RISO(), true));
                break;
            case ValueRISOPES:
                RisoPEWTestResult risoPES_testRes = (RisoPEWTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RISO_PES) + "=" + risoPES_testRes.getVAL_RISO_RISO(), true));
                break;
            case ValueIL:
                iLTestResult il_testRes = (iLTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_IL)  + "=" + il_testRes.getVAL_IL_IL(), true));
                break;
            // ValueUR reads getVAL_UR_UR under the RMS label and ValueU0 reads getVAL_U0_U0 under
            // the PEAK label, consistent with translateTestName.
            case ValueUR:
                u0RmsTestResult ur_testRes = (u0RmsTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_UpRMS) + "=" + ur_testRes.getVAL_UR_UR(), true));
                break;
            case ValueU0:
                u0PeakTestResult up_testRes = (u0PeakTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_UpPEAK) + "=" + up_testRes.getVAL_U0_U0(), true));
                break;
            case ValueIp:
                IpTestResult ip_testRes = (IpTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_IP) + "=" + ip_testRes.getVAL_Ip_Ip(), true));
                break;
        }
        // There is no default branch, so Summary, Unknown and any other unhandled type reach here
        // with an empty list rather than null.
        return printText;
    }


    /**
     * Builds the lines shown on screen for one result. It covers more types, and more values per
     * type, than the print builder, adding limits, frequency and extra readings. Label and value
     * are joined with ' = ' and passed with false, so any '<' or '>' becomes an HTML entity. As in
     * the print builder, the reported type must match the object's class or the cast throws
     * ClassCastException.
     */
    public static List<String> getDispalyTextFromTests(TestResult testRes)
    {
        List<String> printText = new ArrayList<>();

        // No branch here adds a pass/fail line. Only the print builder writes verdict marks.
        switch (testRes.getMeasurmentType())
        {
            // Four lines in fixed order: measured value, limit, frequency, then the value labelled
            // by R.string.S.
            case ValueIPE:
                IpeTestResult ipe_testRes = (IpeTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_IPE) + " = " + ipe_testRes.getVAL_IPE_IPE(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_IPE_LIMIT) + " = " + ipe_testRes.getVAL_IPE_IPE_Limit(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Freq) + " = " + ipe_testRes.getVAL_IPE_IPE_Freq(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.S) + " = " + ipe_testRes.getVAL_IPE_IPE_S(), false));
                break;
            case ValueISUB:
                ISubTestResult isub_testRes = (ISubTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_ISUB) + " = " + isub_testRes.getVAL_ISUB_ISUB(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_ISUB_LIMIT) + " = " + isub_testRes.getVAL_ISUB_ISUB_Limit(), false));
                break;
            case ValueHV:
                HvTestResult hv_testRes = (HvTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_HV_IHV) + " = " + hv_testRes.getVAL_HV_IHV(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_HV_IHV_LIMIT) + " = " + hv_testRes.getVAL_HV_IHV_Limit(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_HV_UN) + " = " + hv_testRes.getVAL_HV_Un(), false));
                break;

            // For ValueIEC only the decoded status is shown, and it is shown whatever the verdict.
            // The print builder, by contrast, adds it only on failure. The status string does not
            // go through validateDetailText.
            case ValueIEC:
                IecTestResult iec_testRes = (IecTestResult) testRes;
                printText.add(getIECStatusToString(iec_testRes.getVAL_Status()));
                break;
            // Nine power lines with fixed ASCII labels rather than resources. Each value still
            // passes through validateDetailText: 'P = ' plus '>999' becomes 'P = &gt;999', and
            // then 'P  &gt;999' once '=' is dropped.
            case ValuePower:
                PowerTestResult power_testRes = (PowerTestResult) testRes;
                printText.add(validateDetailText("P = " + power_testRes.getVAL_P(), false));
                printText.add(validateDetailText("S = " + power_testRes.getVAL_S(), false));
                printText.add(validateDetailText("I = " + power_testRes.getVAL_I(), false));
                printText.add(validateDetailText("U = " + power_testRes.getVAL_U(), false));
                printText.add(validateDetailText("PF = " + power_testRes.getVAL_PF(), false));
                printText.add(validateDetailText("Q = " + power_testRes.getVAL_Q(), false));
                printText.add(validateDetailText("THDi = " + power_testRes.getVAL_THDi(), false));
                printText.add(validateDetailText("THDu = " + power_testRes.getVAL_THDu(), false));
                printText.add(validateDetailText("Cos\u03A6  = " + power_testRes.getVAL_CosPhi(), false));
                break;

            // The inspection text is added exactly as getVisualFormatedText returns it, without
            // validateDetailText, so any '<', '>' or '=' in it reaches the display unchanged.
            case ValueVisualInspection:
                VisualTestResult visual_testRes = (VisualTestResult) testRes;
                printText.add(visual_testRes.getVisualFormatedText());
                break;
            // Shows the status first, then three RPE lines and three RISO lines, all read from the
            // same IecComplitedTestResult: seven lines in all.
            case ValueIEC_Complete:
                IecComplitedTestResult iec_complited_testRes = (IecComplitedTestResult) testRes;
                printText.add(getIECStatusToString(iec_complited_testRes.getVAL_Status()));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RPE) + " = " + iec_complited_testRes.getVAL_RPE_RPE(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RPE_LIMIT) + " = " + iec_complited_testRes.getVAL_RPE_Limit(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RPE_IN) + " = " + iec_complited_testRes.getVAL_RPE_In(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RISO) + " = " + iec_complited_testRes.getVAL_RISO_RISO(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RISO_LIMIT) + " = " + iec_complited_testRes.getVAL_RISO_RISO_Limit(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RISO_UN) + " = " + iec_complited_testRes.getVAL_RISO_Un(), false));
                break;

            case ValueRISO:
                RisoTestResult riso_testRes = (RisoTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RISO) + " = " + riso_testRes.getVAL_RISO_RISO(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RISO_LIMIT) + " = " + riso_testRes.getVAL_RISO_RISO_Limit(), false));
                break;

            case ValueIdelta:
                IDeltaTestResult id_testRes = (IDeltaTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_IDELTA) + " = " + id_testRes.getVAL_Idelta_Idelta(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_IDELTA_LIMIT) + " = " + id_testRes.getVAL_Idelta_Idelta_Limit(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Freq) + " = " + id_testRes.getVAL_Idelta_Idelta_Freq(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.S) + " = " + id_testRes.getVAL_Idelta_Idelta_S(), false));
                break;
            case ValueIClamp:
                IClampTestResult ic_testRes = (IClampTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_ICLAMP) + " = " + ic_testRes.getVAL_Iclamp(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_ICLAMP_LIMIT) + " = " + ic_testRes.getVAL_Iclamp_Limit(), false));
                break;
            case ValueIt:
                ItTestResult it_testRes = (ItTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_IT) + " = " + it_testRes.getVAL_It_It(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_IT_LIMIT) + " = " + it_testRes.getVAL_It_It_Limit(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Freq) + " = " + it_testRes.getVAL_It_It_Freq(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.S) + " = " + it_testRes.getVAL_It_It_S(), false));

                break;
            // The Idn line is always added, even when every optional value below is empty, so an
            // RCD display list always has at least one line. The optional values follow the same
            // order and emptiness test as in the print builder.
            case ValueRCD:
                RcdTestResult rcd_testRes = (RcdTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_IDN) + " = " + rcd_testRes.getVAL_RCD_Idn(), false));

                if (!rcd_testRes.getVAL_RCD_IaSinPositive().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_IA_PLUSE) + " = " + rcd_testRes.getVAL_RCD_IaSinPositive(), false));
                }
                if (!rcd_testRes.getVAL_RCD_IaSinNegative().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_IA_MIN) + " = " + rcd_testRes.getVAL_RCD_IaSinNegative(), false));
                }
                if (!rcd_testRes.getVAL_RCD_taSinPositive05x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_05x_PLUS) + " = " + rcd_testRes.getVAL_RCD_taSinPositive05x(), false));
                }
                if (!rcd_testRes.getVAL_RCD_taSinNegative05x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_05x_MIN) + " = " + rcd_testRes.getVAL_RCD_taSinNegative05x(), false));
                }
                if (!rcd_testRes.getVAL_RCD_taSinPositive1x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_1x_PLUS) + " = " + rcd_testRes.getVAL_RCD_taSinPositive1x(), false));
                }
                if (!rcd_testRes.getVAL_RCD_taSinNegative1x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_1x_MIN) + " = " + rcd_testRes.getVAL_RCD_taSinNegative1x(), false));
                }
                if (!rcd_testRes.getVAL_RCD_taSinPositive2x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_2x_PLUS) + " = " + rcd_testRes.getVAL_RCD_taSinPositive2x(), false));
                }
                if (!rcd_testRes.getVAL_RCD_taSinNegative2x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_2x_MIN) + " = " + rcd_testRes.getVAL_RCD_taSinNegative2x(), false));
                }
                if (!rcd_testRes.getVAL_RCD_taSinPositive5x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_5x_PLUS) + " = " + rcd_testRes.getVAL_RCD_taSinPositive5x(), false));
                }
                if (!rcd_testRes.getVAL_RCD_taSinNegative5x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_5x_MIN) + " = " + rcd_testRes.getVAL_RCD_taSinNegative5x(), false));
                }

                break;
            // Mirrors the ValueRCD branch for RcdIecTestResult, including the Idn line that is
            // always added.
            case ValueRCDIEC:
                RcdIecTestResult rcdIec_testRes = (RcdIecTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_IDN) + " = " + rcdIec_testRes.getVAL_RCD_Idn(), false));

                if (!rcdIec_testRes.getVAL_RCD_IaSinPositive().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_IA_PLUSE) + " = " + rcdIec_testRes.getVAL_RCD_IaSinPositive(), false));
                }
                if (!rcdIec_testRes.getVAL_RCD_IaSinNegative().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_IA_MIN) + " = " + rcdIec_testRes.getVAL_RCD_IaSinNegative(), false));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinPositive05x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_05x_PLUS) + " = " + rcdIec_testRes.getVAL_RCD_taSinPositive05x(), false));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinNegative05x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_05x_MIN) + " = " + rcdIec_testRes.getVAL_RCD_taSinNegative05x(), false));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinPositive1x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_1x_PLUS) + " = " + rcdIec_testRes.getVAL_RCD_taSinPositive1x(), false));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinNegative1x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_1x_MIN) + " = " + rcdIec_testRes.getVAL_RCD_taSinNegative1x(), false));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinPositive2x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_2x_PLUS) + " = " + rcdIec_testRes.getVAL_RCD_taSinPositive2x(), false));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinNegative2x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_2x_MIN) + " = " + rcdIec_testRes.getVAL_RCD_taSinNegative2x(), false));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinPositive5x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_5x_PLUS) + " = " + rcdIec_testRes.getVAL_RCD_taSinPositive5x(), false));
                }
                if (!rcdIec_testRes.getVAL_RCD_taSinNegative5x().isEmpty())
                {
                    printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RCD_TA_5x_MIN) + " = " + rcdIec_testRes.getVAL_RCD_taSinNegative5x(), false));
                }

                break;

            // Three lines: measured value, limit, and the value labelled by Result_RPE_IN.
            case ValueRPE:
                RpeTestResult rpe_testRes = (RpeTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RPE) + " = " + rpe_testRes.getVAL_RPE_RPE(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RPE_LIMIT) + " = " + rpe_testRes.getVAL_RPE_RPE_Limit(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RPE_IN) + " = " + rpe_testRes.getVAL_RPE_In(), false));
                break;
            // The meter and user strings are added as they are, with no labels and no
            // validateDetailText. If either getter returns null, null itself is stored in the
            // list.
            case Summary:
                Summary summary_testRes = (Summary) testRes;
                printText.add(summary_testRes.getMeter());
                printText.add(summary_testRes.getUser());
                break;

            // Measured voltage, then the lower and upper limit lines, in that order.
            case ValuePelvSelv:
                PelVSelVTestResult pelvSelv_testRes = (PelVSelVTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_PELVSELV) + " = " + pelvSelv_testRes.getVAL_U_PELV(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.limitDown) + " = " + pelvSelv_testRes.getVAL_U_PELV_Limit_DOWN(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.limitUp) + " = " + pelvSelv_testRes.getVAL_U_PELV_Limit_UP(), false));
                break;

            case ValueRISOLNS:
                RisoLNWTestResult risoLNS_testRes = (RisoLNWTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RISO_LNS) + " = " + risoLNS_testRes.getVAL_RISO_RISO(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RISO_LIMIT) + " = " + risoLNS_testRes.getVAL_RISO_RISO_Limit(), false));
                break;
            case ValueRISOPES:
                RisoPEWTestResult risoPES_testRes = (RisoPEWTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RISO_PES) + " = " + risoPES_testRes.getVAL_RISO_RISO(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_RISO_LIMIT) + " = " + risoPES_testRes.getVAL_RISO_RISO_Limit(), false));
                break;
            case ValueIL:
                iLTestResult il_testRes = (iLTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_IL)  + " = " + il_testRes.getVAL_IL_IL(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.ilLimit) + " = " + il_testRes.getVAL_IL_IL_Limit(), false));

                break;
            case ValueUR:
                u0RmsTestResult ur_testRes = (u0RmsTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_UpRMS) + " = " + ur_testRes.getVAL_UR_UR(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.upRmsLimit) + " = " + ur_testRes.getVAL_UR_UR_Limit(), false));
                break;
            case ValueU0:
                u0PeakTestResult up_testRes = (u0PeakTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_UpPEAK) + " = " + up_testRes.getVAL_U0_U0(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.upPeakLimit) + " = " + up_testRes.getVAL_U0_U0_Limit(), false));
                break;
            // The IP order differs from the IPE and It branches: here S and frequency come before
            // the limit.
            case ValueIp:
                IpTestResult ip_testRes = (IpTestResult) testRes;
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Result_IP) + " = " + ip_testRes.getVAL_Ip_Ip(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.S) + " = " + ip_testRes.getVAL_Ip_Ip_S(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.Freq) + " = " + ip_testRes.getVAL_Ip_Ip_Frequency(), false));
                printText.add(validateDetailText(MainActivity.ApplicationContext.getString(R.string.ipLimit) + " = " + ip_testRes.getVAL_Ip_Ip_Limit(), false));
                break;
        }

        // Unhandled types, including Unknown, return an empty list.
        return printText;
    }


    /**
     * Both builders send their "label=value" lines through here. The rule applies only when the
     * text holds '<' or '>'. In that case every '=' in the whole string is dropped, not just the
     * separator, so the sign itself reads as the relation. For example, print "Label=>500" becomes
     * "Label>500", and display "Label = >500" becomes "Label  &gt;500" with both spaces left over.
     * Text without either sign comes back unchanged, '=' included.
     */
    private static String validateDetailText(String text, Boolean isForPrint)
    {
        //texts containing < or > lose their '='; for display the signs are also escaped as HTML entities
        if (text.contains(">") || text.contains("<"))
        {
            // isForPrint is a boxed Boolean, so a null argument would throw NullPointerException
            // on unboxing. Both builders pass literal true or false.
            if (isForPrint)
            {
                return text.replace("=", "");
            }
            else
            {
                // Escaping runs before '=' is removed, but '&lt;' and '&gt;' contain no '=', so
                // the order does not change the result. An '&' already in the text is not escaped,
                // so only the two angle signs become entities. The test covers the whole string,
                // so a label resource containing '<' or '>' would also set off the rule.
                return text.replace("<", "&lt;").replace(">", "&gt;").replace("=", "");
            }

        }
        // For display, a plain value keeps its separator: 'U = ' plus '230' stays 'U = 230'.
        return text;

    }


    /**
     * Turns an IEC status into one line of text. NaN becomes '---', the five other listed states
     * read localized strings through MainActivity.ApplicationContext, and any other constant
     * leaves the result empty. A null status throws NullPointerException from the switch. Both
     * builders add this string without passing it through validateDetailText.
     */
    public static String getIECStatusToString(IECStatus status)
    {
        // Starts empty so that a status with no case returns an empty string rather than null.
        String text = "";
        switch (status)
        {
            // NaN gets a fixed dash placeholder instead of a resource, so it reads the same in
            // every locale.
            case NaN:
                text = "" + "---";
                break;
            case L_N_OK:
                text = "" + MainActivity.ApplicationContext.getString(R.string.printing_label_txt_IEC_L_N_OK);
                break;
            case L_OPEN:
                text = "" + MainActivity.ApplicationContext.getString(R.string.printing_label_txt_IEC_L_OPEN);
                break;
            case N_OPEN:
                text = "" + MainActivity.ApplicationContext.getString(R.string.printing_label_txt_IEC_N_OPEN);
                break;
            case L_N_SWAP:
                text = "" + MainActivity.ApplicationContext.getString(R.string.printing_label_txt_IEC_L_N_SWAP);
                break;
            case L_N_SHORT:
                text = "" + MainActivity.ApplicationContext.getString(R.string.printing_label_txt_IEC_L_N_SHORT);
                break;
        }
        return text;
    }


}

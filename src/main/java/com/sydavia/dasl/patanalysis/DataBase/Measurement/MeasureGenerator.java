/*
 * Turns one meter report in JSON into typed test-result objects and appends them to a TestsPoint.
 * generateTests reads three arrays (measured, not measured and skipped) and hands each to a
 * private generator. Each generator switches on every entry's measureType and builds at most one
 * result per entry, adding it to the point in array order. Measured entries copy readings, limits
 * and a Pass-or-not verdict from the report. Not-measured and skipped entries get "---"
 * placeholders, limits from configuration keys, and NAN or Skipped verdicts. The public helpers
 * decode flag and result arrays into display strings, RCD fields and IEC wiring status, and all
 * three generators share them; no state is kept between calls.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureResult;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TestsPoint;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so each call works solely on the JSON objects and the
 * TestsPoint passed to it.
 */
public class MeasureGenerator {

	/**
	 * Fills point from one report by processing the measured, not-measured and skipped arrays in
	 * that order. Results are appended, so the point's list ends up grouped by those three
	 * categories in that order, after whatever it already held.
	 */
	public static void generateTests(JSONObject measure, TestsPoint point) {
		try {
		// The measured array is read with the literal key "measurement", while the other two use
		// PropertyName constants; if this key is missing, getJSONArray throws before anything is
		// added.
		generateMeasuredTests(measure.getJSONArray("measurement"), point);
		// A JSONException here or inside any generator stops every remaining entry and list.
		// Results already added to point stay there, so a failure can leave a partial list.
		generateNotMeasuredTests(measure.getJSONArray(PropertyName.MEASUREMENT_NOT_MEASURED), point);
		generateSkippedTests(measure.getJSONArray(PropertyName.MEASUREMENT_SKIPPED), point);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Maps the RPE test-current flag to a display string. iecTest picks the flag array: the FLAGS
	 * key when true, MEASURE_GLOBAL_FLAGS when false.
	 */
	public static String getRpeCurrent(JSONObject test, Boolean iecTest) {
		JSONArray flags;
		try {
			flags = test.getJSONArray(iecTest ? PropertyName.FLAGS:PropertyName.MEASURE_GLOBAL_FLAGS);
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing flag array yields an empty string rather than an exception, so callers
			// always get a String back.
			return "";
		}
		
		// Checks run 10 A, then 25 A, then 200 mA, and the first hit wins; flags holding both
		// Rpe25A and Rpe200mA give "25 A". With no matching flag the result is "".
		if (arrayContainsFlag(flags, EPAT8xMeasureFlags.Rpe10A.toString()))
			return "10 A";		
		else if (arrayContainsFlag(flags, EPAT8xMeasureFlags.Rpe25A.toString()))
			return "25 A";
		else if (arrayContainsFlag(flags, EPAT8xMeasureFlags.Rpe200mA.toString()))
			return "200 mA";
		else return "";
	
	}	
	
	/**
	 * Same pattern as getRpeCurrent for the insulation test voltage: the key is chosen by iecTest,
	 * and a missing array gives "".
	 */
	public static String getRisoVoltage(JSONObject test,Boolean iecTest) {
		JSONArray flags;
		try {
			flags = test.getJSONArray(iecTest ? PropertyName.FLAGS:PropertyName.MEASURE_GLOBAL_FLAGS);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		// Checks run 100, 250, 500, then 1000 V, and the first match is returned; flags holding
		// Riso500V and Riso1000V give "500 V". With none of the four the result is "".
		if (arrayContainsFlag(flags, EPAT8xMeasureFlags.Riso100V.toString()))
			return "100 V";		
		else if (arrayContainsFlag(flags, EPAT8xMeasureFlags.Riso250V.toString()))
			return "250 V";		
		else if (arrayContainsFlag(flags, EPAT8xMeasureFlags.Riso500V.toString()))
			return "500 V";
		else if (arrayContainsFlag(flags, EPAT8xMeasureFlags.Riso1000V.toString()))
			return "1000 V";
		else return "";
	}
	
	/**
	 * Linear scan comparing each element's string form to flag with equals, so matching is exact
	 * and case-sensitive; an empty array gives false.
	 */
	public static Boolean arrayContainsFlag(JSONArray ar, String flag){
		try {
			for(int i = 0; i < ar.length(); i++) {
				   if (ar.getString(i).equals(flag)){
					   return true;
				   }
			   }
		} catch (JSONException e1) {
			// A JSONException while reading an element ends the scan, and the method returns false
			// even if a later element would have matched.
			e1.printStackTrace();
		}	
		return false;
	}

	
	/**
	 * Builds an RCD result from one test whose readings may be split over several steps. Passing
	 * true creates an RcdIecTestResult and false an RcdTestResult; generateMeasuredTests passes
	 * false for rcd and true for prcd. Exactly one of the two locals is non-null, so every setter
	 * call below must go through the one chosen by isMeasured.
	 */
	public static TestResult getRCDResult(JSONObject test, Boolean isMeasured){
		TestResult result;
		RcdTestResult rcdResult = isMeasured ? null : new RcdTestResult();
		RcdIecTestResult rcdIecResult = isMeasured ? new RcdIecTestResult() : null;
		// Starts as an empty array so that a missing step key leaves an empty array rather than
		// null.
		JSONArray supTests = new JSONArray();		
		try {
			supTests = test.getJSONArray(PropertyName.MEASURE_STEP);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// With no steps, either missing or empty, the test object itself becomes the single step,
		// so a flat report is read the same way as a stepped one.
		if (supTests.length() == 0){
			supTests.put(test);
		}
		// Stays empty until a step supplies the rated residual current; once set, later steps do
		// not change it.
		String idn = "";
		for(int i = 0; i< supTests.length(); i++) {
			JSONObject currTest = null;
			try {
				currTest = supTests.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Defaults to an empty array, so a step without global flags matches no flag below and
			// leaves every RCD field untouched.
			JSONArray flags = new JSONArray();
			try {
				flags = currTest.getJSONArray(PropertyName.MEASURE_GLOBAL_FLAGS);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Read once per step and reused by all eight trip-time fields below. If the key is
			// missing it stays null, and any trip-time field whose flags match is then set to
			// null.
			String tValue = null;
			try {
				tValue = currTest.getString(PropertyName.MEASURE_RCD_TIME);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// PrcdPhase180 present sends a reading to the Negative field, and absent sends it to
			// the Positive field. One step may carry several multiplier flags and fill several
			// fields. A later step with the same flags overwrites the earlier value.
			if ((arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdIA.toString())) && (!arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdPhase180.toString()))){	
				try {
					if (isMeasured) {
						// The IA fields take their value from MEASURE_RCD_IA rather than tValue. A
						// missing key is caught, and the field keeps whatever an earlier step
						// stored.
						rcdIecResult.setVAL_RCD_IaSinPositive(currTest.getString(PropertyName.MEASURE_RCD_IA));
					}
					else {
						rcdResult.setVAL_RCD_IaSinPositive(currTest.getString(PropertyName.MEASURE_RCD_IA));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
			if ((arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdIA.toString())) && (arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdPhase180.toString()))){
				try {
					if (isMeasured) {
						rcdIecResult.setVAL_RCD_IaSinNegative(currTest.getString(PropertyName.MEASURE_RCD_IA));
					}
					else {
						rcdResult.setVAL_RCD_IaSinNegative(currTest.getString(PropertyName.MEASURE_RCD_IA));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}					

			// Unlike the IA fields, the trip-time fields take tValue, so a step flagged PrcdM05
			// with no time key writes null into taSinPositive05x.
			if ((arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdM05.toString())) && (!arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdPhase180.toString()))){
				if (isMeasured) {
					rcdIecResult.setVAL_RCD_taSinPositive05x(tValue);
				}
				else {
					rcdResult.setVAL_RCD_taSinPositive05x(tValue);
				}
			}
			
			if ((arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdM05.toString())) && (arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdPhase180.toString()))){
				if (isMeasured) {
					rcdIecResult.setVAL_RCD_taSinNegative05x(tValue);
				}
				else {
					rcdResult.setVAL_RCD_taSinNegative05x(tValue);
				}
			}
			
			// Each multiplier is tested independently. A step flagged with both PrcdM1 and PrcdM2,
			// and without PrcdPhase180, stores the same tValue in taSinPositive1x and
			// taSinPositive2x.
			if ((arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdM1.toString())) && (!arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdPhase180.toString()))){
				if (isMeasured) {
					rcdIecResult.setVAL_RCD_taSinPositive1x(tValue);
				}
				else {
					rcdResult.setVAL_RCD_taSinPositive1x(tValue);
				}
			}
			
			if ((arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdM1.toString())) && (arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdPhase180.toString()))){
				if (isMeasured) {
					rcdIecResult.setVAL_RCD_taSinNegative1x(tValue);
				}
				else {
					rcdResult.setVAL_RCD_taSinNegative1x(tValue);
				}
			}
			
			if ((arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdM2.toString())) && (!arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdPhase180.toString()))){
				if (isMeasured) {
					rcdIecResult.setVAL_RCD_taSinPositive2x(tValue);
				}
				else {
					rcdResult.setVAL_RCD_taSinPositive2x(tValue);
				}
			}
			
			if ((arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdM2.toString())) && (arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdPhase180.toString()))){
				if (isMeasured) {
					rcdIecResult.setVAL_RCD_taSinNegative2x(tValue);
				}
				else {
					rcdResult.setVAL_RCD_taSinNegative2x(tValue);
				}
			}
			
			// The last multiplier pair; a step carrying none of PrcdM05, PrcdM1, PrcdM2 or PrcdM5
			// contributes only IA and idn.
			if ((arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdM5.toString())) && (!arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdPhase180.toString()))){
				if (isMeasured) {
					rcdIecResult.setVAL_RCD_taSinPositive5x(tValue);
				}
				else {
					rcdResult.setVAL_RCD_taSinPositive5x(tValue);
				}
			}
			
			if ((arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdM5.toString())) && (arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdPhase180.toString()))){
				if (isMeasured) {
					rcdIecResult.setVAL_RCD_taSinNegative5x(tValue);
				}
				else {
					rcdResult.setVAL_RCD_taSinNegative5x(tValue);
				}
			}
			if (idn.isEmpty()) {
				// the last global flag carries the rated residual current
				try {
					// On an empty flag array, get(-1) throws JSONException. continue then moves to
					// the next step, which tries again because idn is still empty.
					idn = flags.get(flags.length() - 1).toString();
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				// Drops the first four characters of the flag text. A shorter text throws
				// StringIndexOutOfBoundsException, which is not caught. A text of exactly four
				// characters leaves idn empty, so the next step sets it again.
				idn = idn.substring(4);
				if (isMeasured) {
					rcdIecResult.setVAL_RCD_Idn(idn);
				}
				else {
					rcdResult.setVAL_RCD_Idn(idn);
				}
			}
			
		}
		
		// Always true at this point, because the block above gave the step array at least one
		// element.
		if (supTests.length() > 0) {
			try {
				// Re-reads the step array so the method flag comes from the first real step. If
				// the key is missing, the caught exception keeps the one-element array holding
				// test, so index 0 is then the test object itself.
				supTests = test.getJSONArray(PropertyName.MEASURE_STEP);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			try {
				String metod = "";
				// Only the first step's global flags decide the method: PrcdAC_Hi present gives
				// "Short", otherwise "Normal". If that step has no global flags, the JSONException
				// is caught and the method stays unset.
				JSONArray flags = supTests.getJSONObject(0).getJSONArray(PropertyName.MEASURE_GLOBAL_FLAGS);
				if (isMeasured) {
					metod = arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdAC_Hi.toString()) ? "Short" : "Normal";
					rcdIecResult.setVAL_RCD_Metod(metod);
				}
				else {
					metod = arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdAC_Hi.toString()) ? "Short" : "Normal";
					rcdResult.setVAL_RCD_Metod(metod);
				}			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The verdict setter is called through the base type, so the code after this point no
		// longer depends on which subtype was built.
		result = isMeasured ? rcdIecResult: rcdResult;
		try {
			if (isMeasured) {
				// Good only when the top-level test's MEASURE_RESULTS holds "Pass", whatever the
				// individual steps say. A missing results array is caught and leaves the verdict
				// unset.
				result.setVAL_Verdict(arrayContainsFlag(test.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
			}
			else {
				result.setVAL_Verdict(arrayContainsFlag(test.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
			}		
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Builds an RCD result for a test with no readings. All eight trip-time fields become "---",
	 * and the rated current and method come from the test's configuration keys. iecTest picks
	 * RcdIecTestResult over RcdTestResult, and skipped picks Skipped over NAN. Unlike
	 * getRCDResult, a missing key throws JSONException to the caller.
	 */
	public static TestResult getNotMeasuredRCDResult(JSONObject test, Boolean iecTest, Boolean skipped) throws JSONException {
		TestResult result;
		RcdTestResult rcdResult = iecTest ? null : new RcdTestResult();
		RcdIecTestResult rcdIecResult = iecTest ? new RcdIecTestResult() : null;
		if (iecTest) {			
				// Only the eight trip-time fields get placeholders; the IA fields are not set in
				// this method.
				rcdIecResult.setVAL_RCD_taSinNegative05x("---");
				rcdIecResult.setVAL_RCD_taSinPositive05x("---");
				rcdIecResult.setVAL_RCD_taSinNegative1x("---");
				rcdIecResult.setVAL_RCD_taSinPositive1x("---");
				rcdIecResult.setVAL_RCD_taSinNegative2x("---");
				rcdIecResult.setVAL_RCD_taSinPositive2x("---");
				rcdIecResult.setVAL_RCD_taSinNegative5x("---");
				rcdIecResult.setVAL_RCD_taSinPositive5x("---");
				rcdIecResult.setVAL_Verdict(skipped ? DataBaseFields.EvaluateValue.EvaluateValue_Skipped : DataBaseFields.EvaluateValue.EvaluateValue_NAN);
				// Drops the first four characters of the configured rated-current text, the same
				// trimming getRCDResult applies to the last global flag.
				rcdIecResult.setVAL_RCD_Idn(test.getString(PropertyName.CONFIG_RCD_IDN).substring(4));
				// Method is "Short" only when the configured fuse type equals the PrcdAC_Hi flag
				// text exactly; any other value, including an empty one, gives "Normal".
				rcdIecResult.setVAL_RCD_Metod(test.getString(PropertyName.CONFIG_RCD_FUSETYPE).equals(EPAT8xMeasureFlags.PrcdAC_Hi.toString()) ? "Short":"Normal");	
				}
		// Runs only when the first branch did not, because iecTest decides which of the two
		// objects exists.
		if (!iecTest) {
			rcdResult.setVAL_RCD_taSinNegative05x("---");
			rcdResult.setVAL_RCD_taSinPositive05x("---");
			rcdResult.setVAL_RCD_taSinNegative1x("---");
			rcdResult.setVAL_RCD_taSinPositive1x("---");
			rcdResult.setVAL_RCD_taSinNegative2x("---");
			rcdResult.setVAL_RCD_taSinPositive2x("---");
			rcdResult.setVAL_RCD_taSinNegative5x("---");
			rcdResult.setVAL_RCD_taSinPositive5x("---");
			rcdResult.setVAL_Verdict(skipped ? DataBaseFields.EvaluateValue.EvaluateValue_Skipped : DataBaseFields.EvaluateValue.EvaluateValue_NAN);
			rcdResult.setVAL_RCD_Idn(test.getString(PropertyName.CONFIG_RCD_IDN).substring(4));
			rcdResult.setVAL_RCD_Metod(test.getString(PropertyName.CONFIG_RCD_FUSETYPE).equals(EPAT8xMeasureFlags.PrcdAC_Hi.toString()) ?"Short":"Normal");
		}
		result = iecTest ? rcdIecResult: rcdResult;
		return result;
	}
	
	/**
	 * True only when the flag array holds Power_CLAMPS. A missing array falls back to the empty
	 * default and gives false rather than throwing; iecTest chooses the key as in getRpeCurrent.
	 */
	public static Boolean getClampUsage(JSONObject test, Boolean iecTest) {		
		JSONArray flags = new JSONArray();
		try {
			flags = test.getJSONArray(iecTest ? PropertyName.FLAGS : PropertyName.MEASURE_GLOBAL_FLAGS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayContainsFlag(flags, EPAT8xMeasureFlags.Power_CLAMPS.toString());
	}
	
	/**
	 * Fills a combined IEC result from a JSON array that arrives encoded as a string under
	 * "iecResult".
	 */
	public static void fillCompletedIEC(IecComplitedTestResult result, JSONObject currTest) {
		
		// optString returns "" for a missing key. "" does not parse as an array, so the catch
		// below returns with result untouched.
		String rawData = currTest.optString("iecResult");
		JSONArray ar;
		try {
			ar = new JSONArray(rawData);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Entries whose measureType is rpe, riso or iec fill their own fields, and other types are
		// ignored. Each matching entry overwrites the verdict, so the last match decides it: an
		// rpe with Pass followed by a riso without Pass leaves Bad.
		for (int i=0; i<ar.length(); i++) {
			JSONObject test = ar.optJSONObject(i);
			if (test.optString(PropertyName.MEASURE_TYPE).equals("rpe")) {
				// optString gives "" for missing keys, so absent readings are stored as empty
				// strings rather than failing the whole fill.
				result.setVAL_RPE_RPE(test.optString(PropertyName.MEASURE_RPE));
				result.setVAL_RPE_Limit(test.optString(PropertyName.MEASURE_LIMIT_UP));
				result.setVAL_RPE_In(test.optString(PropertyName.MEASURE_RPE_CURRENT));
				result.setVAL_Verdict(arrayContainsFlag(test.optJSONArray(PropertyName.MEASURE_RESULTS), "Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good : DataBaseFields.EvaluateValue.EvaluateValue_Bad);
			}
			if (test.optString(PropertyName.MEASURE_TYPE).equals("riso")) {
				result.setVAL_RISO_RISO(test.optString(PropertyName.MEASURE_RISO));
				result.setVAL_RISO_RISO_Limit(test.optString(PropertyName.MEASURE_LIMIT_DOWN));
				result.setVAL_RISO_Un(test.optString(PropertyName.MEASURE_VOLTAGE));
				result.setVAL_Verdict(arrayContainsFlag(test.optJSONArray(PropertyName.MEASURE_RESULTS), "Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good : DataBaseFields.EvaluateValue.EvaluateValue_Bad);
			}
			if (test.optString(PropertyName.MEASURE_TYPE).equals("iec")) {
				// Status is decoded by getIECStatus from the same results array that decides the
				// verdict on the next line.
				result.setVAL_Status(getIECStatus(test));
				result.setVAL_Verdict(arrayContainsFlag(test.optJSONArray(PropertyName.MEASURE_RESULTS), "Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good : DataBaseFields.EvaluateValue.EvaluateValue_Bad);
			}
		}
	}

	/**
	 * Decodes IEC wiring status from the results array. Pass wins over everything else. Under
	 * Fail, the texts of IecLNInv, IecContLton, IecContL and IecContN are checked in that order
	 * and the first present one is returned, so results with Fail, IecContL and IecContN give
	 * L_OPEN. Neither Pass nor Fail, or Fail with no listed cause, gives NaN.
	 */
	public static DataBaseFields.IECStatus getIECStatus(JSONObject test) {
		JSONArray ar = test.optJSONArray(PropertyName.MEASURE_RESULTS);
		if (arrayContainsFlag(ar, EPAT8xMeasureResult.Pass.toString()))
			return DataBaseFields.IECStatus.L_N_OK;
		if (arrayContainsFlag(ar, EPAT8xMeasureResult.Fail.toString())) {
			if (arrayContainsFlag(ar, EPAT8xMeasureResult.IecLNInv.toString()))
				return DataBaseFields.IECStatus.L_N_SWAP;
			if (arrayContainsFlag(ar, EPAT8xMeasureResult.IecContLton.toString()))
				return DataBaseFields.IECStatus.L_N_SHORT;
			if (arrayContainsFlag(ar, EPAT8xMeasureResult.IecContL.toString()))
				return DataBaseFields.IECStatus.L_OPEN;
			if (arrayContainsFlag(ar, EPAT8xMeasureResult.IecContN.toString()))
				return DataBaseFields.IECStatus.N_OPEN;
		}
		return DataBaseFields.IECStatus.NaN;		
	}

	/**
	 * Builds one result per measured entry, chosen by its measureType. Readings use getString, so
	 * a missing key throws JSONException and aborts this list and the two that follow in
	 * generateTests. Every case except power stamps its result with point.getTestData() before
	 * appending it.
	 */
	private static void generateMeasuredTests(JSONArray measures, TestsPoint point) throws JSONException {
		JSONObject currTest;
		TestResult result;
		Boolean iecTest = false; //without iec Все измерения в результате не с учетом использования клещей. Клещи используют только тест pow
		// iecTest stays false for the whole loop, so every flag lookup made from here reads
		// MEASURE_GLOBAL_FLAGS.
		for (int i=0; i<measures.length(); i++) {
			currTest = measures.getJSONObject(i);
			switch(EPAT8xMasureType.valueOf(currTest.getString("measureType"))){
				case rpe:
					RpeTestResult rpeRes = new RpeTestResult();
					// Verdict is Good only when MEASURE_RESULTS holds "Pass", otherwise Bad; most
					// cases below repeat this same inline test.
					rpeRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					rpeRes.setVAL_RPE_RPE(currTest.getString(PropertyName.MEASURE_RPE));
					// RPE is checked against the upper limit, while the riso-type cases below read
					// MEASURE_LIMIT_DOWN.
					rpeRes.setVAL_RPE_RPE_Limit(currTest.getString(PropertyName.MEASURE_LIMIT_UP));
					// The test current is not a reading in the report; it is decoded from the
					// global flags, and "" is stored when no current flag is present.
					rpeRes.setVAL_RPE_In(getRpeCurrent(currTest,iecTest));
					rpeRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(rpeRes);
					break;				
				case riso:
					RisoTestResult risoRes = new RisoTestResult();
					risoRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					risoRes.setVAL_RISO_RISO(currTest.getString(PropertyName.MEASURE_RISO));
					risoRes.setVAL_RISO_RISO_Limit(currTest.getString(PropertyName.MEASURE_LIMIT_DOWN));
					// The test voltage is decoded from the global flags in the same way; the
					// welder LNW and PEW cases reuse this lookup.
					risoRes.setVAL_RISO_Un(getRisoVoltage(currTest, iecTest));
					risoRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(risoRes);
					break;
				case isub:
					ISubTestResult iSubRes = new ISubTestResult();
					iSubRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					iSubRes.setVAL_ISUB_ISUB(currTest.getString(PropertyName.MEASURE_ISUB));
					iSubRes.setVAL_ISUB_ISUB_Limit(currTest.getString(PropertyName.MEASURE_LIMIT_UP));
					iSubRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(iSubRes);
					break;
				case idelta:
					IDeltaTestResult iDeltaRes = new IDeltaTestResult();
					iDeltaRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					iDeltaRes.setVAL_Idelta_Idelta(currTest.getString(PropertyName.MEASURE_IDELTA));
					iDeltaRes.setVAL_Idelta_Idelta_Limit(currTest.getString(PropertyName.MEASURE_LIMIT_UP));	
					iDeltaRes.setVAL_Idelta_Idelta_S(currTest.getString(PropertyName.MEASURE_IDELTA_S));	
					// The frequency comes from the shared FREQUENCY key, which it, ipe and ip also
					// read.
					iDeltaRes.setVAL_Idelta_Idelta_Freq(currTest.getString(PropertyName.FREQUENCY));	
					iDeltaRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(iDeltaRes);	
					break;
				case it:
					ItTestResult ItRes = new ItTestResult();
					ItRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					ItRes.setVAL_It_It(currTest.getString(PropertyName.MEASURE_IT));
					ItRes.setVAL_It_It_Limit(currTest.getString(PropertyName.MEASURE_LIMIT_UP));	
					ItRes.setVAL_It_It_S(currTest.getString(PropertyName.MEASURE_IT_S));	
					ItRes.setVAL_It_It_Freq(currTest.getString(PropertyName.FREQUENCY));	
					ItRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(ItRes);	
					break;
				case ipe:
					IpeTestResult IpeRes = new IpeTestResult();
					IpeRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					IpeRes.setVAL_IPE_IPE(currTest.getString(PropertyName.MEASURE_IPE));
					IpeRes.setVAL_IPE_IPE_Limit(currTest.getString(PropertyName.MEASURE_LIMIT_UP));	
					IpeRes.setVAL_IPE_IPE_Freq(currTest.getString(PropertyName.FREQUENCY));	
					IpeRes.setVAL_IPE_IPE_S(currTest.getString(PropertyName.MEASURE_IPE_S));	
					IpeRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(IpeRes);	
					break;
				case rcd:
					// iecTest is false here, so rcd yields an RcdTestResult. prcd below passes
					// true and yields an RcdIecTestResult; both collect their readings the same
					// way.
					result = getRCDResult(currTest, iecTest);
					result.setVAL_DateTime(point.getTestData());
					point.addToTestList(result);
					break;
				case prcd:
					result = getRCDResult(currTest, true);
					result.setVAL_DateTime(point.getTestData());
					point.addToTestList(result);
					break;
				case IClamp:
					IClampTestResult IClampRes = new IClampTestResult();
					IClampRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					IClampRes.setVAL_Iclamp(currTest.getString(PropertyName.MEASURE_CURRENT));
					IClampRes.setVAL_Iclamp_Limit(currTest.getString(PropertyName.MEASURE_LIMIT_UP));	
					IClampRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(IClampRes);		
					break;
				case power:
					PowerTestResult PowerRes = new PowerTestResult();
					PowerRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					// Energy is stored as an empty string, because no value is read for it from
					// the report.
					PowerRes.setVAL_E("");
					PowerRes.setVAL_S(currTest.getString(PropertyName.MEASURE_POWER_S));
					PowerRes.setVAL_P(currTest.getString(PropertyName.MEASURE_POWER_P));
					PowerRes.setVAL_PF(currTest.getString(PropertyName.MEASURE_POWER_PF));
					PowerRes.setVAL_I(currTest.getString(PropertyName.MEASURE_CURRENT));
					PowerRes.setVAL_U(currTest.getString(PropertyName.MEASURE_VOLTAGE));
					// With iecTest false, the clamp flag is looked for among the global flags.
					PowerRes.setVAL_Clamp(getClampUsage(currTest, iecTest));
					PowerRes.setVAL_Q(currTest.getString(PropertyName.MEASURE_POWER_Q));
					PowerRes.setVAL_THDu(currTest.getString(PropertyName.MEASURE_POWER_THDU));
					PowerRes.setVAL_THDi(currTest.getString(PropertyName.MEASURE_POWER_THDI));
					PowerRes.setVAL_CosPhi(currTest.getString(PropertyName.MEASURE_POWER_COSFI));
					point.addToTestList(PowerRes);								
					break;
				case RisoWelderLNW:
					RisoLNWTestResult RisoLNWRes = new RisoLNWTestResult();
					RisoLNWRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					RisoLNWRes.setVAL_RISO_RISO(currTest.getString(PropertyName.MEASURE_RISO));
					RisoLNWRes.setVAL_RISO_RISO_Limit(currTest.getString(PropertyName.MEASURE_LIMIT_DOWN));
					RisoLNWRes.setVAL_RISO_Un(getRisoVoltage(currTest, iecTest));
					RisoLNWRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(RisoLNWRes);	
					break;
				case RisoWelderPEW:
					RisoPEWTestResult RisoPEWRes = new RisoPEWTestResult();
					RisoPEWRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					RisoPEWRes.setVAL_RISO_RISO(currTest.getString(PropertyName.MEASURE_RISO));
					RisoPEWRes.setVAL_RISO_RISO_Limit(currTest.getString(PropertyName.MEASURE_LIMIT_DOWN));
					RisoPEWRes.setVAL_RISO_Un(getRisoVoltage(currTest, iecTest));
					RisoPEWRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(RisoPEWRes);
					break;
				case PelvSelv:
					PelVSelVTestResult PelVSelVRes = new PelVSelVTestResult();
					PelVSelVRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					PelVSelVRes.setVAL_U_PELV(currTest.getString(PropertyName.MEASURE_U));
					PelVSelVRes.setVAL_U_PELV_Limit_UP(currTest.getString(PropertyName.MEASURE_LIMIT_UP));
					PelVSelVRes.setVAL_U_PELV_Limit_DOWN(currTest.getString(PropertyName.MEASURE_LIMIT_DOWN));
					PelVSelVRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(PelVSelVRes);
					break;
				case upWeld:
					u0PeakTestResult u0PeakRes = new u0PeakTestResult();
					u0PeakRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					u0PeakRes.setVAL_U0_U0(currTest.getString(PropertyName.MEASURE_UP));
					u0PeakRes.setVAL_U0_U0_Limit(currTest.getString(PropertyName.MEASURE_LIMIT_UP));
					u0PeakRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(u0PeakRes);
					break;
				case urWeld:
					u0RmsTestResult u0RmsRes = new u0RmsTestResult();
					u0RmsRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					u0RmsRes.setVAL_UR_UR(currTest.getString(PropertyName.MEASURE_UR));
					u0RmsRes.setVAL_UR_UR_Limit(currTest.getString(PropertyName.MEASURE_LIMIT_UP));
					u0RmsRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(u0RmsRes);
					break;
				case il:
					iLTestResult iLRes = new iLTestResult();
					iLRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					// The leakage reading is taken from MEASURE_IT, the same key the it case
					// reads.
					iLRes.setVAL_IL_IL(currTest.getString(PropertyName.MEASURE_IT));
					iLRes.setVAL_IL_IL_Limit(currTest.getString(PropertyName.MEASURE_LIMIT_UP));
					iLRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(iLRes);	
					break;
				case ip:
					IpTestResult IpRes = new IpTestResult();
					IpRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					// Reads the MEASURE_IPE and MEASURE_IPE_S keys used by the ipe case, and
					// stores "" as the method.
					IpRes.setVAL_Ip_Ip(currTest.getString(PropertyName.MEASURE_IPE));
					IpRes.setVAL_Ip_Ip_Method("");
					IpRes.setVAL_Ip_Ip_S(currTest.getString(PropertyName.MEASURE_IPE_S));
					IpRes.setVAL_Ip_Ip_Limit(currTest.getString(PropertyName.MEASURE_LIMIT_UP));
					IpRes.setVAL_Ip_Ip_Frequency(currTest.getString(PropertyName.FREQUENCY));
					IpRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(IpRes);	
					break;
				case IECComplete:
					IecComplitedTestResult IecComplRes = new IecComplitedTestResult();
					// If the nested string cannot be parsed, the result is still appended, with
					// only its timestamp set.
					fillCompletedIEC(IecComplRes, currTest);
					IecComplRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(IecComplRes);					
					break;
				case VisualTest:	
					VisualTestResult VisualTextsRes = new VisualTestResult();
					// Each visual item needs a "value" string and an "evaluate" boolean; a missing
					// one throws and aborts the list.
					JSONArray  points = currTest.getJSONArray(PropertyName.CONFIG_VISUALTEXTS);
					String str = "";
					for (int j = 0; j < points.length(); j++) {
						JSONObject point1 = points.getJSONObject(j);
						str += point1.getString("value") + (char) 1 + (point1.getBoolean("evaluate") ? 1 : -1) + (char) 2;// result: 1 - true, -1 - false
					}
					VisualTextsRes.setVisualText(str);
					VisualTextsRes.setVAL_DateTime(point.getTestData());
					VisualTextsRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					// Marks the result as having images when the list returned by getImageList()
					// holds any entry; the report itself is not consulted for this flag.
					VisualTextsRes.setImagesContains(MainActivity.ApplicationContext.getImageList().size() > 0);
					point.addToTestList(VisualTextsRes);			
					break;
				case iec: 
					IecTestResult IecRes = new IecTestResult();
					IecRes.setVAL_Verdict(arrayContainsFlag(currTest.getJSONArray(PropertyName.MEASURE_RESULTS),"Pass") ? DataBaseFields.EvaluateValue.EvaluateValue_Good:DataBaseFields.EvaluateValue.EvaluateValue_Bad);
					// Status comes from getIECStatus, so a Fail without a listed cause is stored
					// as NaN next to a Bad verdict.
					IecRes.setVAL_Status(getIECStatus(currTest));
					IecRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(IecRes);	
					break;
				}
		}
	}
	
	
	/**
	 * Builds placeholder results for tests that were configured but not run. Readings become
	 * "---", limits come from CONFIG_LIMIT_UPPER or CONFIG_LIMIT_LOWER instead of the
	 * measured-limit keys, and the verdict is NAN. IECComplete entries produce no result.
	 */
	private static void generateNotMeasuredTests(JSONArray notMeas, TestsPoint point) throws JSONException {
		JSONObject currTest;
		TestResult result;
		Boolean iecTest = false; //без IEC
		for (int i=0; i<notMeas.length(); i++) {
			currTest = notMeas.getJSONObject(i);
			switch(EPAT8xMasureType.valueOf(currTest.getString("measureType"))){
				case rpe:
					RpeTestResult rpeRes = new RpeTestResult();
					rpeRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					rpeRes.setVAL_RPE_RPE("---");
					rpeRes.setVAL_RPE_RPE_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));
					// Passing true makes getRpeCurrent read the FLAGS key, so the current for an
					// unmeasured entry is decoded from that array rather than the global flags.
					rpeRes.setVAL_RPE_In(getRpeCurrent(currTest,true)); //if unMeasured Always True
					rpeRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(rpeRes);
					break;				
				case riso:
					RisoTestResult risoRes = new RisoTestResult();
					risoRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					risoRes.setVAL_RISO_RISO("---");
					risoRes.setVAL_RISO_RISO_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_LOWER));
					// Passing true here likewise reads the voltage from the FLAGS key.
					risoRes.setVAL_RISO_Un(getRisoVoltage(currTest,true)); //if unMeasured Always True
					risoRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(risoRes);
					break;
				case isub:
					ISubTestResult iSubRes = new ISubTestResult();
					iSubRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					iSubRes.setVAL_ISUB_ISUB("---");
					iSubRes.setVAL_ISUB_ISUB_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));
					iSubRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(iSubRes);
					break;
				case idelta:
					IDeltaTestResult iDeltaRes = new IDeltaTestResult();
					iDeltaRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					iDeltaRes.setVAL_Idelta_Idelta("---");
					iDeltaRes.setVAL_Idelta_Idelta_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));	
					iDeltaRes.setVAL_Idelta_Idelta_S("---");	
					iDeltaRes.setVAL_Idelta_Idelta_Freq("---");	
					iDeltaRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(iDeltaRes);	
					break;
				case it:
					ItTestResult ItRes = new ItTestResult();
					ItRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					ItRes.setVAL_It_It("---");
					ItRes.setVAL_It_It_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));	
					ItRes.setVAL_It_It_S("---");	
					ItRes.setVAL_It_It_Freq("---");	
					ItRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(ItRes);	
					break;
				case ipe:
					IpeTestResult IpeRes = new IpeTestResult();
					IpeRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					IpeRes.setVAL_IPE_IPE("---");
					IpeRes.setVAL_IPE_IPE_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));	
					IpeRes.setVAL_IPE_IPE_Freq("---");	
					IpeRes.setVAL_IPE_IPE_S("---");	
					IpeRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(IpeRes);	
					break;
				case rcd:
					// Passes iecTest for both arguments, so an rcd entry yields an RcdTestResult
					// with a NAN verdict.
					result = getNotMeasuredRCDResult(currTest, iecTest, iecTest);
					result.setVAL_DateTime(point.getTestData());
					point.addToTestList(result);
					break;
				case prcd:
					// prcd forces the RcdIecTestResult subtype, while the false second argument
					// keeps the verdict NAN.
					result = getNotMeasuredRCDResult(currTest, true, iecTest);
					result.setVAL_DateTime(point.getTestData());
					point.addToTestList(result);
					break;
				case IClamp:
					IClampTestResult IClampRes = new IClampTestResult();
					IClampRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					IClampRes.setVAL_Iclamp("---");
					IClampRes.setVAL_Iclamp_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));	
					IClampRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(IClampRes);		
					break;
				case power:
					PowerTestResult PowerRes = new PowerTestResult();
					PowerRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					PowerRes.setVAL_E("");
					PowerRes.setVAL_S("---");
					PowerRes.setVAL_P("---");
					PowerRes.setVAL_PF("---");
					PowerRes.setVAL_I("---");
					PowerRes.setVAL_U("---");
					// Clamp usage is read from the FLAGS key, so it can still be true when no
					// reading was taken.
					PowerRes.setVAL_Clamp(getClampUsage(currTest, true));
					PowerRes.setVAL_Q("---");
					PowerRes.setVAL_THDu("---");
					PowerRes.setVAL_THDi("---");
					PowerRes.setVAL_CosPhi("---");
					point.addToTestList(PowerRes);									
					break;
				case RisoWelderLNW:
					RisoLNWTestResult RisoLNWRes = new RisoLNWTestResult();
					RisoLNWRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					RisoLNWRes.setVAL_RISO_RISO("---");
					RisoLNWRes.setVAL_RISO_RISO_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_LOWER));
					RisoLNWRes.setVAL_RISO_Un(getRisoVoltage(currTest, true));
					RisoLNWRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(RisoLNWRes);	
					break;
				case RisoWelderPEW:
					RisoPEWTestResult RisoPEWRes = new RisoPEWTestResult();
					RisoPEWRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					RisoPEWRes.setVAL_RISO_RISO("---");
					RisoPEWRes.setVAL_RISO_RISO_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_LOWER));
					RisoPEWRes.setVAL_RISO_Un(getRisoVoltage(currTest, true));
					RisoPEWRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(RisoPEWRes);
					break;
				case PelvSelv:
					PelVSelVTestResult PelVSelVRes = new PelVSelVTestResult();
					PelVSelVRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					PelVSelVRes.setVAL_U_PELV("---");
					PelVSelVRes.setVAL_U_PELV_Limit_UP(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));
					PelVSelVRes.setVAL_U_PELV_Limit_DOWN(currTest.getString(PropertyName.CONFIG_LIMIT_LOWER));
					PelVSelVRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(PelVSelVRes);
					break;
				case upWeld:
					u0PeakTestResult u0PeakRes = new u0PeakTestResult();
					u0PeakRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					u0PeakRes.setVAL_U0_U0("---");
					u0PeakRes.setVAL_U0_U0_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));
					u0PeakRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(u0PeakRes);
					break;
				case urWeld:
					u0RmsTestResult u0RmsRes = new u0RmsTestResult();
					u0RmsRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					u0RmsRes.setVAL_UR_UR("---");
					u0RmsRes.setVAL_UR_UR_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));
					u0RmsRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(u0RmsRes);
					break;
				case il:
					iLTestResult iLRes = new iLTestResult();
					iLRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					iLRes.setVAL_IL_IL("---");
					iLRes.setVAL_IL_IL_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));
					iLRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(iLRes);	
					break;
				case ip:
					IpTestResult IpRes = new IpTestResult();
					IpRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					IpRes.setVAL_Ip_Ip("---");
					IpRes.setVAL_Ip_Ip_Method("");
					IpRes.setVAL_Ip_Ip_S("---");
					IpRes.setVAL_Ip_Ip_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));
					IpRes.setVAL_Ip_Ip_Frequency("---");
					IpRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(IpRes);	
					break;
				// IECComplete entries add nothing to point in this list.
				case IECComplete:
					break;
				case VisualTest:	
					VisualTestResult VisualTextsRes = new VisualTestResult();
					// Visual items are encoded exactly as in the measured list, but the verdict is
					// NAN and the images flag is not set.
					JSONArray  points = currTest.getJSONArray(PropertyName.CONFIG_VISUALTEXTS);
					String str = "";
					for (int j = 0; j < points.length(); j++) {
						JSONObject point1 = points.getJSONObject(j);
						str += point1.getString("value") + (char) 1 + (point1.getBoolean("evaluate") ? 1 : -1) + (char) 2;// result: 1 - true, -1 - false
					}
					VisualTextsRes.setVisualText(str);
					VisualTextsRes.setVAL_DateTime(point.getTestData());
					VisualTextsRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					point.addToTestList(VisualTextsRes);			
					break;
				case iec: 
					IecTestResult IecRes = new IecTestResult();
					IecRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					// Status is NaN because there are no results to decode.
					IecRes.setVAL_Status(DataBaseFields.IECStatus.NaN);
					IecRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(IecRes);	
					break;
				}
		}
	}
	
	/**
	 * Works like generateNotMeasuredTests for skipped entries, with the same "---" placeholders
	 * and configuration limits, but most types get the Skipped verdict instead of NAN. IECComplete
	 * entries again produce no result.
	 */
	private static void generateSkippedTests(JSONArray skipped, TestsPoint point) throws JSONException {
		JSONObject currTest;
		TestResult result;
		// Only the rcd case reads this flag, so it selects RcdTestResult there.
		Boolean iecTest = false;
		for (int i=0; i<skipped.length(); i++) {
			currTest = skipped.getJSONObject(i);
			switch(EPAT8xMasureType.valueOf(currTest.getString("measureType"))){
				case rpe:
					RpeTestResult rpeRes = new RpeTestResult();
					rpeRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					rpeRes.setVAL_RPE_RPE("---");
					rpeRes.setVAL_RPE_RPE_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));
					rpeRes.setVAL_RPE_In(getRpeCurrent(currTest,true)); //if unMeasured Always True
					rpeRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(rpeRes);
					break;				
				case riso:
					RisoTestResult risoRes = new RisoTestResult();
					risoRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					risoRes.setVAL_RISO_RISO("---");
					risoRes.setVAL_RISO_RISO_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_LOWER));
					risoRes.setVAL_RISO_Un(getRisoVoltage(currTest,true)); //if unMeasured Always True
					risoRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(risoRes);
					break;
				case isub:
					ISubTestResult iSubRes = new ISubTestResult();
					iSubRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					iSubRes.setVAL_ISUB_ISUB("---");
					iSubRes.setVAL_ISUB_ISUB_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));
					iSubRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(iSubRes);
					break;
				case idelta:
					IDeltaTestResult iDeltaRes = new IDeltaTestResult();
					iDeltaRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					iDeltaRes.setVAL_Idelta_Idelta("---");
					iDeltaRes.setVAL_Idelta_Idelta_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));	
					iDeltaRes.setVAL_Idelta_Idelta_S("---");	
					iDeltaRes.setVAL_Idelta_Idelta_Freq("---");	
					iDeltaRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(iDeltaRes);	
					break;
				case it:
					ItTestResult ItRes = new ItTestResult();
					ItRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					ItRes.setVAL_It_It("---");
					ItRes.setVAL_It_It_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));	
					ItRes.setVAL_It_It_S("---");	
					ItRes.setVAL_It_It_Freq("---");	
					ItRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(ItRes);	
					break;
				case ipe:
					IpeTestResult IpeRes = new IpeTestResult();
					IpeRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					IpeRes.setVAL_IPE_IPE("---");
					IpeRes.setVAL_IPE_IPE_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));	
					IpeRes.setVAL_IPE_IPE_Freq("---");	
					IpeRes.setVAL_IPE_IPE_S("---");	
					IpeRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(IpeRes);	
					break;
				case rcd:
					// With skipped set to true, rcd yields an RcdTestResult whose verdict is
					// Skipped.
					result = getNotMeasuredRCDResult(currTest, iecTest,true);
					result.setVAL_DateTime(point.getTestData());
					point.addToTestList(result);
					break;
				// A skipped prcd yields an RcdIecTestResult, as in the measured and
				// not-measured lists.
				case prcd:
					result = getNotMeasuredRCDResult(currTest, true,true);
					result.setVAL_DateTime(point.getTestData());
					point.addToTestList(result);
					break;
				case IClamp:
					IClampTestResult IClampRes = new IClampTestResult();
					IClampRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					IClampRes.setVAL_Iclamp("---");
					IClampRes.setVAL_Iclamp_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));	
					IClampRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(IClampRes);		
					break;
				case power:
					PowerTestResult PowerRes = new PowerTestResult();
					// The power entry's verdict here is NAN, the same value the not-measured list
					// uses.
					PowerRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					PowerRes.setVAL_E("");
					PowerRes.setVAL_S("---");
					PowerRes.setVAL_P("---");
					PowerRes.setVAL_PF("---");
					PowerRes.setVAL_I("---");
					PowerRes.setVAL_U("---");
					PowerRes.setVAL_Clamp(getClampUsage(currTest, true));
					PowerRes.setVAL_Q("---");
					PowerRes.setVAL_THDu("---");
					PowerRes.setVAL_THDi("---");
					PowerRes.setVAL_CosPhi("---");
					point.addToTestList(PowerRes);									
					break;
				case RisoWelderLNW:
					RisoLNWTestResult RisoLNWRes = new RisoLNWTestResult();
					RisoLNWRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					RisoLNWRes.setVAL_RISO_RISO("---");
					RisoLNWRes.setVAL_RISO_RISO_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_LOWER));
					// Reads the voltage flag from the FLAGS key, as the other unmeasured riso
					// lookups do.
					RisoLNWRes.setVAL_RISO_Un(getRisoVoltage(currTest, true));
					RisoLNWRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(RisoLNWRes);	
					break;
				case RisoWelderPEW:
					RisoPEWTestResult RisoPEWRes = new RisoPEWTestResult();
					RisoPEWRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					RisoPEWRes.setVAL_RISO_RISO("---");
					RisoPEWRes.setVAL_RISO_RISO_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_LOWER));
					RisoPEWRes.setVAL_RISO_Un(getRisoVoltage(currTest, true));
					RisoPEWRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(RisoPEWRes);
					break;
				case PelvSelv:
					PelVSelVTestResult PelVSelVRes = new PelVSelVTestResult();
					PelVSelVRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					PelVSelVRes.setVAL_U_PELV("---");
					PelVSelVRes.setVAL_U_PELV_Limit_UP(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));
					PelVSelVRes.setVAL_U_PELV_Limit_DOWN(currTest.getString(PropertyName.CONFIG_LIMIT_LOWER));
					PelVSelVRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(PelVSelVRes);
					break;
				case upWeld:
					u0PeakTestResult u0PeakRes = new u0PeakTestResult();
					u0PeakRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					u0PeakRes.setVAL_U0_U0("---");
					u0PeakRes.setVAL_U0_U0_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));
					u0PeakRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(u0PeakRes);
					break;
				case urWeld:
					u0RmsTestResult u0RmsRes = new u0RmsTestResult();
					u0RmsRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					u0RmsRes.setVAL_UR_UR("---");
					u0RmsRes.setVAL_UR_UR_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));
					u0RmsRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(u0RmsRes);
					break;
				case il:
					iLTestResult iLRes = new iLTestResult();
					iLRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					iLRes.setVAL_IL_IL("---");
					iLRes.setVAL_IL_IL_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));
					iLRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(iLRes);	
					break;
				case ip:
					IpTestResult IpRes = new IpTestResult();
					IpRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					IpRes.setVAL_Ip_Ip("---");
					IpRes.setVAL_Ip_Ip_Method("");
					IpRes.setVAL_Ip_Ip_S("---");
					IpRes.setVAL_Ip_Ip_Limit(currTest.getString(PropertyName.CONFIG_LIMIT_UPPER));
					IpRes.setVAL_Ip_Ip_Frequency("---");
					IpRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(IpRes);	
					break;
				// IECComplete entries add nothing to point in this list either.
				case IECComplete:
					break;
				case VisualTest:	
					VisualTestResult VisualTextsRes = new VisualTestResult();
					JSONArray  points = currTest.getJSONArray(PropertyName.CONFIG_VISUALTEXTS);
					String str = "";
					for (int j = 0; j < points.length(); j++) {
						JSONObject point1 = points.getJSONObject(j);
						str += point1.getString("value") + (char) 1 + (point1.getBoolean("evaluate") ? 1 : -1) + (char) 2;// result: 1 - true, -1 - false
					}
					VisualTextsRes.setVisualText(str);
					VisualTextsRes.setVAL_DateTime(point.getTestData());
					// VisualTest keeps a NAN verdict in this list as well.
					VisualTextsRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_NAN);
					point.addToTestList(VisualTextsRes);			
					break;
				case iec: 
					IecTestResult IecRes = new IecTestResult();
					// Skipped verdict paired with NaN status, because no results exist to decode.
					IecRes.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Skipped);
					IecRes.setVAL_Status(DataBaseFields.IECStatus.NaN);
					IecRes.setVAL_DateTime(point.getTestData());
					point.addToTestList(IecRes);	
					break;
				}
		}
	}	
	
	
}

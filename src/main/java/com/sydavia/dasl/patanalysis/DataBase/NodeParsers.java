/*
 * Converts tree nodes (Client, Location, MeasurementPoint), test sessions (TestsPoint) and
 * per-measurement results between objects and database rows. The writer methods build a fresh
 * HashMap keyed by column enum, with every value as a String, and leave the actual insert or
 * update to the caller. The reader methods copy the cursor's current row into a new object and
 * never move the cursor. Shared helpers fill the common columns first, and each type then adds its
 * own. Dates are written in one pattern and read with a fallback pattern. No state is kept between
 * calls.
 */
package com.sydavia.dasl.patanalysis.DataBase;

import android.database.Cursor;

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
import com.sydavia.dasl.patanalysis.DataBase.Measurement.TestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.VisualTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.iLTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.u0PeakTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.u0RmsTestResult;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Client;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Location;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TestsPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TreeNode;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds only static methods and no fields. Each writer has a matching reader, and the pair must
 * stay in step: a column added to a toHash or toMap method is not read back until the reader for
 * that type sets it too. Column names come from each enum constant's toString(). Because
 * getColumnIndex gives -1 for a name the query did not select, the cursor passed to a reader needs
 * to include every column that reader names.
 */
public class NodeParsers {


    /**
     * Fills the five columns shared by all tree nodes and returns a new map that the public toHash
     * methods extend with the element type and their Value slots. The node id is not put in the
     * map. Parent id and state become decimal strings, so state 2 is stored as "2". getState() has
     * to return a non-null enum here, or dereferencing it throws.
     */
    private static HashMap<DataBaseFields.TreeField, String> HashFromBase(TreeNode e)
    {
        HashMap<DataBaseFields.TreeField, String> elements = new HashMap<>();

        elements.put(DataBaseFields.TreeField.TRE_ParentID, Integer.toString(e.getParentId()));
        elements.put(DataBaseFields.TreeField.TRE_ShortName, e.getShortName());
        elements.put(DataBaseFields.TreeField.TRE_Name, e.getName());
        // The state is stored as its integer value, which NodeState.getEnum turns back into the
        // enum in each tree reader.
        elements.put(DataBaseFields.TreeField.TRE_State, Integer.toString(e.getState().getValue()));
        // Every node written through the three toHash methods gets "0" in the index column,
        // whatever position it held before.
        elements.put(DataBaseFields.TreeField.TRE_Index, "0" );
        return  elements;
    }

    /**
     * Client rows use Value1 to Value6 in this order: address, zip code, city, phone, email,
     * contact person. toClient reads the same slots in the same order, so moving a field here
     * means changing that reader as well.
     */
    public static HashMap<DataBaseFields.TreeField, String> toHash(Client e)
    {
        HashMap<DataBaseFields.TreeField, String> elements = HashFromBase(e);
        // The element type column is the only value in this map that marks the row as a client. A
        // Location fills the same six slots with the same layout.
        elements.put(DataBaseFields.TreeField.TRE_ElementType, Integer.toString(DataBaseFields.NodeType.Client.getValue()) );
        elements.put(DataBaseFields.TreeField.TRE_Value1, e.getAdres() );
        elements.put(DataBaseFields.TreeField.TRE_Value2, e.getZipCode() );
        elements.put(DataBaseFields.TreeField.TRE_Value3, e.getCity() );
        elements.put(DataBaseFields.TreeField.TRE_Value4, e.getPhone() );
        elements.put(DataBaseFields.TreeField.TRE_Value5, e.getEmail() );
        elements.put(DataBaseFields.TreeField.TRE_Value6, e.getContactPerson() );
        return elements;
    }

    /**
     * Uses exactly the slot layout of the Client writer, with telephone and supervisor in Value4
     * and Value6, and differs only in the element type written. Neither toClient nor toObject
     * checks that column, so the caller must pick the reader that matches the stored type.
     */
    public static HashMap<DataBaseFields.TreeField, String> toHash(Location e)
    {
        HashMap<DataBaseFields.TreeField, String> elements = HashFromBase(e);
        // The NodeType constant for a Location is Object, so rows written here are tagged with
        // Object's integer value and not a Location value.
        elements.put(DataBaseFields.TreeField.TRE_ElementType, Integer.toString(DataBaseFields.NodeType.Object.getValue()) );
        elements.put(DataBaseFields.TreeField.TRE_Value1, e.getAdres() );
        elements.put(DataBaseFields.TreeField.TRE_Value2, e.getZipCode() );
        elements.put(DataBaseFields.TreeField.TRE_Value3, e.getCity() );
        elements.put(DataBaseFields.TreeField.TRE_Value4, e.getTelefon() );
        elements.put(DataBaseFields.TreeField.TRE_Value5, e.getEmail() );
        elements.put(DataBaseFields.TreeField.TRE_Value6, e.getSupervisor() );
        return elements;
    }

    /**
     * Device rows use slots Value2 to Value17, and toMeasurementPoint reads the same slots. Value1
     * is not put in the map. Two slots (the made year and the next test date) are added only when
     * they hold a value, so the map can have fewer keys than there are readable columns.
     */
    public static HashMap<DataBaseFields.TreeField, String> toHash(MeasurementPoint e) {
        HashMap<DataBaseFields.TreeField, String> elements = HashFromBase(e);
        elements.put(DataBaseFields.TreeField.TRE_ElementType, Integer.toString(DataBaseFields.NodeType.Device.getValue()));
        // Value2 to Value4 hold serial number, maker and model as given, including null if a
        // getter returns null.
        elements.put(DataBaseFields.TreeField.TRE_Value2, e.getSerialNumber());
        elements.put(DataBaseFields.TreeField.TRE_Value3, e.getMaker());
        elements.put(DataBaseFields.TreeField.TRE_Value4, e.getModel());
        // A made year of -1 means no year: the Value5 key is left out of the map entirely rather
        // than written. For example, 2015 becomes "2015", while -1 gives no entry. What the
        // database then holds for that column depends on how the caller applies the map.
        if (e.getMadeYear() != -1) {
            elements.put(DataBaseFields.TreeField.TRE_Value5, Integer.toString(e.getMadeYear()));
        }

        // The device class is stored as its integer value, and SaveClassDevice.getEnum maps it
        // back on read. A null device class would throw here.
        elements.put(DataBaseFields.TreeField.TRE_Value6, Integer.toString(e.getDeviceClass().getValue()));
        elements.put(DataBaseFields.TreeField.TRE_Value7, e.getDeviceMedicalClass());
        // The test interval is an int written in decimal, and the reader takes it back with
        // getInt.
        elements.put(DataBaseFields.TreeField.TRE_Value8, Integer.toString(e.getTestInterval()));
        elements.put(DataBaseFields.TreeField.TRE_Value9, e.getNominalI());
        elements.put(DataBaseFields.TreeField.TRE_Value10, e.getNominalV());
        elements.put(DataBaseFields.TreeField.TRE_Value11, e.getNominalP());

        // The next test date is written only when set. The pattern's quoted 'Z' is a literal
        // character, not a zone: SimpleDateFormat formats in the default time zone, so a local
        // time of 14:05:09 is written with a T before it and a Z after it, still in local time.
        if (e.getNextTest() != null) {
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between threads.
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            elements.put(DataBaseFields.TreeField.TRE_Value12, f.format(e.getNextTest()));
        }
        elements.put(DataBaseFields.TreeField.TRE_Value13, e.getDescription());
        elements.put(DataBaseFields.TreeField.TRE_Value14, e.getCustom1());
        elements.put(DataBaseFields.TreeField.TRE_Value15, e.getCustom2());
        elements.put(DataBaseFields.TreeField.TRE_Value16, e.getCustom3());
        elements.put(DataBaseFields.TreeField.TRE_Value17, e.getAutoTestMetod());

        return elements;
    }

    /**
     * Builds a map holding only the Value12 column, for changing a device's next test date without
     * touching its other columns. It uses the same pattern as toHash, so toMeasurementPoint's
     * first parse attempt accepts the result. Unlike toHash, it formats next without a null check.
     */
    public static HashMap<DataBaseFields.TreeField, String> getMeasPointAddNextDate(Date next)
    {
        HashMap<DataBaseFields.TreeField, String> elements = new HashMap<>();
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Value12 is the same slot that toHash fills from getNextTest and that toMeasurementPoint
        // parses back.
        elements.put(DataBaseFields.TreeField.TRE_Value12, f.format(next));
        return elements;
    }

    /**
     * Reads a Client from the row the cursor currently points at. The caller must have moved the
     * cursor to a row first, because this method does not. Any exception from a column lookup or
     * read, or from the state enum conversion, abandons the partly filled object.
     */
    public static Client toClient(Cursor cursor)
    {
        try {
            Client res = new Client();
            // The id column is read here, although HashFromBase never writes it, so it comes from
            // the database's own key.
            res.setId(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TREk_1_ID.toString())));
            res.setParentId(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_ParentID.toString())));
            res.setShortName(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_ShortName.toString())));
            res.setName(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Name.toString())));
            // The stored integer goes through NodeState.getEnum, the reverse of
            // getState().getValue() in HashFromBase. An exception thrown there falls into the
            // catch like any other read failure.
            res.setState(DataBaseFields.NodeState.getEnum(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_State.toString()))));
            res.setAdres(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value1.toString())));
            res.setZipCode(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value2.toString())));
            res.setCity(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value3.toString())));
            res.setPhone(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value4.toString())));
            res.setEmail(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value5.toString())));
            res.setContactPerson(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value6.toString())));
            // setIsOK(true) is reached only after every column has been read, so it marks a
            // complete read. The fallback Client is never passed to setIsOK.
            res.setIsOK(true);
            return res;
        }
        catch (Exception e)
        {
            // A fresh Client is returned instead of null, so callers receive an object even when
            // the row could not be read.
            return new Client();
        }
    }
    /**
     * Reads a Location from the current cursor row using the same slots as toClient. No success
     * flag is set here, so the result of a failed read is a plain new Location.
     */
    public static Location toObject(Cursor cursor)
    {
        try {
            Location res = new Location();
            res.setId(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TREk_1_ID.toString())));
            res.setParentId(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_ParentID.toString())));
            res.setShortName(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_ShortName.toString())));
            res.setName(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Name.toString())));
            res.setState(DataBaseFields.NodeState.getEnum(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_State.toString()))));
            res.setAdres(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value1.toString())));
            res.setZipCode(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value2.toString())));
            res.setCity(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value3.toString())));
            res.setTelefon(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value4.toString())));
            res.setEmail(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value5.toString())));
            // Value6 holds the supervisor, matching what the Location writer puts there.
            res.setSupervisor(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value6.toString())));
            return res;
        }
        catch (Exception e)
        {
            // Any failure in the reads above returns a new Location; the values already read are
            // dropped.
            return new Location();
        }
    }

    /**
     * Reads a device row in the slot order the MeasurementPoint writer uses. The next test date
     * has its own nested try, so a bad or missing date leaves only that field unset and the rest
     * of the row is still returned. Any other failure returns a new MeasurementPoint.
     */
    public static MeasurementPoint toMeasurementPoint(Cursor cursor) {
        try {
            MeasurementPoint res = new MeasurementPoint();
            res.setId(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TREk_1_ID.toString())));
            res.setParentId(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_ParentID.toString())));
            res.setShortName(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_ShortName.toString())));
            res.setName(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Name.toString())));
            res.setState(DataBaseFields.NodeState.getEnum(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_State.toString()))));
            res.setSerialNumber(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value2.toString())));
            res.setMaker(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value3.toString())));
            res.setModel(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value4.toString())));
            // Value5 is read as an int. Rows written with a made year of -1 have no value put in
            // this slot by toHash.
            res.setMadeYear(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value5.toString())));
            // SaveClassDevice.getEnum turns the stored integer back into the device class written
            // by toHash.
            res.setDeviceClass(DataBaseFields.SaveClassDevice.getEnum(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value6.toString()))));
            res.setDeviceMedicalClass(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value7.toString())));
            res.setTestInterval(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value8.toString())));
            res.setNominalI(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value9.toString())));
            res.setNominalV(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value10.toString())));
            res.setNominalP(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value11.toString())));
            // The first attempt uses the writer's pattern. Any exception, such as null text or
            // text in another shape, goes to the second attempt. DateFormat.parse(String) only
            // needs the text to start with a match, so trailing characters are ignored.
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                res.setNextTest(f.parse(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value12.toString()))));
            }
            catch (Exception e)
            {
                // The second attempt expects a space between date and time and no Z. For example,
                // text ending in " 14:05:09" parses here, while text ending in "T14:05:09Z" was
                // already handled above.
                SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    res.setNextTest(f1.parse(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value12.toString()))));
                }
                catch (Exception ex)
                {
                    // no parsable next test date; leave it unset
                }
            }
            res.setDescription(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value13.toString())));
            res.setCustom1(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value14.toString())));
            res.setCustom2(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value15.toString())));
            res.setCustom3(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value16.toString())));
            // Value17, the auto test method, is the last slot the MeasurementPoint writer fills.
            res.setAutoTestMetod(cursor.getString(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_Value17.toString())));


            return res;
        }
        catch (Exception e)
        {
            // Reached only for failures outside the nested date block, such as an absent column or
            // a failing device class conversion.
            return new MeasurementPoint();
        }
    }

    /**
     * Builds the row for one test session. Unlike the tree writers, it includes the session's own
     * id column, so that value is part of every insert or update that uses this map. getTestData()
     * and getEvaluate() have to be non-null, since both are dereferenced without a check.
     */
    public static HashMap<DataBaseFields.TestsField, String> toMap(TestsPoint el)
    {
        HashMap<DataBaseFields.TestsField, String> res = new HashMap<>();
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The tree-node id is stored in TRE_ID, linking the session to the device or other node
        // that was tested.
        res.put(DataBaseFields.TestsField.TESk_1_ID, Integer.toString(el.getID()));
        res.put(DataBaseFields.TestsField.TRE_ID, Integer.toString(el.getTreeID()));
        // The same literal-Z pattern as the tree writers. parseDateTime in toTestPoint accepts it
        // first.
        res.put(DataBaseFields.TestsField.TES_DateTime, f.format(el.getTestData()));
        res.put(DataBaseFields.TestsField.TES_Evaluate, Integer.toString(el.getEvaluate().getValue()));
        res.put(DataBaseFields.TestsField.TES_Description, el.getDescription());
        res.put(DataBaseFields.TestsField.TES_Inspector, el.getInspector());
        res.put(DataBaseFields.TestsField.TES_Meter, el.getMeter());
        // The list of tests is kept as a single string from getTestListString. toTestPoint passes
        // it back through setTestsListString, and this class does not parse it.
        res.put(DataBaseFields.TestsField.TES_TestList, el.getTestListString());
        return res;
    }


    /**
     * Fills the four columns shared by every result type: the result's own id, the owning session
     * id in TES_ID, the verdict as an integer, and the timestamp. Every public result toMap starts
     * from this map and adds its own columns. None of the readers in this class read VAL_DateTime
     * back, so a result read from a row does not take its time from the row.
     */
    private static HashMap<DataBaseFields.TestDetailValueName, String> toBaseResultMap(TestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = new HashMap<>();
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        res.put(DataBaseFields.TestDetailValueName.VALk_1_ID, Integer.toString(el.getID()));
        res.put(DataBaseFields.TestDetailValueName.TES_ID, Integer.toString(el.getTES_ID()));
        res.put(DataBaseFields.TestDetailValueName.VAL_Verdict, Integer.toString(el.getVAL_Verdict().getValue()));
        // getVAL_DateTime() has to be non-null, and the verdict enum too, or building the map
        // throws before any specific column is added.
        res.put(DataBaseFields.TestDetailValueName.VAL_DateTime, f.format(el.getVAL_DateTime()));
        return res;
    }

    /**
     * Adds the four protective-earth resistance columns: measured value, limit, current and test
     * method. toRprTestResults reads exactly these four keys back.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(RpeTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_RPE_RPE, el.getVAL_RPE_RPE());
        res.put(DataBaseFields.TestDetailValueName.VAL_RPE_RPE_Limit, el.getVAL_RPE_RPE_Limit());
        res.put(DataBaseFields.TestDetailValueName.VAL_RPE_In, el.getVAL_RPE_In());
        res.put(DataBaseFields.TestDetailValueName.VAL_RPE_TestMetod, el.getVAL_RPE_TestMetod());
        return res;
    }

    /**
     * Follows the pattern shared by every result reader: the id, session id and verdict first,
     * then the type's own columns, then the object. Any exception from a lookup, read or enum
     * conversion returns a new RpeTestResult instead.
     */
    public static RpeTestResult toRprTestResults(Cursor dbc) {
        try {
            RpeTestResult ex = new RpeTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            // EvaluateValue.getEnum reverses getVAL_Verdict().getValue() from toBaseResultMap.
            // Test sessions use the same enum for their evaluation.
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_RPE_RPE(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RPE_RPE.toString())));
            ex.setVAL_RPE_RPE_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RPE_RPE_Limit.toString())));
            ex.setVAL_RPE_In(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RPE_In.toString())));
            ex.setVAL_RPE_TestMetod(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RPE_TestMetod.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            // The fallback keeps none of the columns already read, including the id, so it cannot
            // be matched back to its row.
            return  new RpeTestResult();
        }
    }

    /**
     * Writes five insulation columns: the three that the LNW and PEW variants also use
     * (resistance, limit, Un) plus UISO and IISO. Nothing in the map records which result class
     * wrote it, so the caller picks the reader.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(RisoTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_RISO_RISO, el.getVAL_RISO_RISO());
        res.put(DataBaseFields.TestDetailValueName.VAL_RISO_RISO_Limit, el.getVAL_RISO_RISO_Limit());
        res.put(DataBaseFields.TestDetailValueName.VAL_RISO_Un, el.getVAL_RISO_Un());
        res.put(DataBaseFields.TestDetailValueName.VAL_RISO_UISO, el.getVAL_RISO_UISO());
        res.put(DataBaseFields.TestDetailValueName.VAL_RISO_IISO, el.getVAL_RISO_IISO());
        return res;
    }

    /**
     * Reads all five insulation columns. A row written by the LNW or PEW writer lacks values for
     * UISO and IISO, whatever the database then returns for them.
     */
    public static RisoTestResult toRisoTestResults(Cursor dbc) {
        try {
            RisoTestResult ex = new RisoTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_RISO_RISO(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RISO_RISO.toString())));
            ex.setVAL_RISO_RISO_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RISO_RISO_Limit.toString())));
            ex.setVAL_RISO_Un(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RISO_Un.toString())));
            ex.setVAL_RISO_UISO(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RISO_UISO.toString())));
            ex.setVAL_RISO_IISO(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RISO_IISO.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new RisoTestResult();
        }
    }

    /**
     * Only two specific columns: the clamp current and its limit.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(IClampTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_Iclamp, el.getVAL_Iclamp());
        res.put(DataBaseFields.TestDetailValueName.VAL_Iclamp_Limit, el.getVAL_Iclamp_Limit());
        return res;
    }

    /**
     * Reads the clamp current pair back after the three common columns. A missing column in the
     * query makes the whole read fall back to a new object.
     */
    public static IClampTestResult toIClampTestResults(Cursor dbc) {
        try {
            IClampTestResult ex = new IClampTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_Iclamp(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Iclamp.toString())));
            ex.setVAL_Iclamp_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Iclamp_Limit.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new IClampTestResult();
        }
    }

    /**
     * Two specific columns: ISUB and its limit, read back by toISubTestResults.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(ISubTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_ISUB_ISUB, el.getVAL_ISUB_ISUB());
        res.put(DataBaseFields.TestDetailValueName.VAL_ISUB_ISUB_Limit, el.getVAL_ISUB_ISUB_Limit());
        return res;
    }

    /**
     * Reads the ISUB value and limit. Like every result reader here, it returns strings as stored
     * and does not convert them to numbers.
     */
    public static ISubTestResult toISubTestResults(Cursor dbc) {
        try {
            ISubTestResult ex = new ISubTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_ISUB_ISUB(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_ISUB_ISUB.toString())));
            ex.setVAL_ISUB_ISUB_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_ISUB_ISUB_Limit.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new ISubTestResult();
        }
    }

    /**
     * The clamp flag is stored as "1" for true and "0" for false. The S and frequency values come
     * from getters whose names end in S and Freq but are stored under the S and Frequency columns.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(IpeTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_IPE_IPE, el.getVAL_IPE_IPE());
        res.put(DataBaseFields.TestDetailValueName.VAL_IPE_IPE_Limit, el.getVAL_IPE_IPE_Limit());
        // The reader turns this back by comparing the column read as an int with 1, so "1" gives
        // true and "0" gives false.
        res.put(DataBaseFields.TestDetailValueName.VAL_Clamp, el.getVAL_Clamp() ? "1" : "0");
        res.put(DataBaseFields.TestDetailValueName.VAL_IPE_IPE_S, el.getVAL_IPE_IPE_S());
        res.put(DataBaseFields.TestDetailValueName.VAL_IPE_IPE_Frequency, el.getVAL_IPE_IPE_Freq());
        return res;
    }

    /**
     * Reads the five IPE columns. The order of the setter calls does not matter, because each
     * reads its own named column.
     */
    public static IpeTestResult toIpeTestResults(Cursor dbc) {
        try {
            IpeTestResult ex = new IpeTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_IPE_IPE(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_IPE_IPE.toString())));
            ex.setVAL_IPE_IPE_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_IPE_IPE_Limit.toString())));
            ex.setVAL_IPE_IPE_S(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_IPE_IPE_S.toString())));
            ex.setVAL_IPE_IPE_Freq(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_IPE_IPE_Frequency.toString())));
            // Only an integer exactly equal to 1 gives true. For example, 1 gives true, while 0 or
            // 2 give false.
            ex.setVAL_Clamp(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Clamp.toString())) == 1 ? true : false);
            return  ex;
        }
        catch (Exception e)
        {
            return  new IpeTestResult();
        }
    }

    /**
     * The same layout as the IPE writer under Idelta column names: value, limit, clamp flag as
     * "1"/"0", S and frequency.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(IDeltaTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_Idelta_Idelta, el.getVAL_Idelta_Idelta());
        res.put(DataBaseFields.TestDetailValueName.VAL_Idelta_Idelta_Limit, el.getVAL_Idelta_Idelta_Limit());
        res.put(DataBaseFields.TestDetailValueName.VAL_Clamp, el.getVAL_Clamp() ? "1" : "0");
        res.put(DataBaseFields.TestDetailValueName.VAL_Idelta_Idelta_S, el.getVAL_Idelta_Idelta_S());
        res.put(DataBaseFields.TestDetailValueName.VAL_Idelta_Idelta_Frequency, el.getVAL_Idelta_Idelta_Freq());
        return res;
    }

    /**
     * Reads the Idelta columns. The clamp flag is read before S and frequency, which has no effect
     * because each read is by column name.
     */
    public static IDeltaTestResult toIdeltaTestResults(Cursor dbc) {
        try {
            IDeltaTestResult ex = new IDeltaTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_Idelta_Idelta(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Idelta_Idelta.toString())));
            ex.setVAL_Idelta_Idelta_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Idelta_Idelta_Limit.toString())));
            // The same rule as the other clamp flags: true only when the stored integer is 1.
            ex.setVAL_Clamp(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Clamp.toString())) == 1 ? true : false);
            ex.setVAL_Idelta_Idelta_S(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Idelta_Idelta_S.toString())));
            ex.setVAL_Idelta_Idelta_Freq(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Idelta_Idelta_Frequency.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new IDeltaTestResult();
        }
    }

    /**
     * Four columns like the IPE layout but without a clamp flag: It value, limit, S and frequency.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(ItTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_It_It, el.getVAL_It_It());
        res.put(DataBaseFields.TestDetailValueName.VAL_It_It_Limit, el.getVAL_It_It_Limit());
        res.put(DataBaseFields.TestDetailValueName.VAL_It_It_S, el.getVAL_It_It_S());
        res.put(DataBaseFields.TestDetailValueName.VAL_It_It_Frequency, el.getVAL_It_It_Freq());
        return res;
    }

    /**
     * Reads the four It columns back under the Frequency column name that the writer used for the
     * Freq getter.
     */
    public static ItTestResult toItTestResults(Cursor dbc) {
        try {
            ItTestResult ex = new ItTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_It_It(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_It_It.toString())));
            ex.setVAL_It_It_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_It_It_Limit.toString())));
            ex.setVAL_It_It_S(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_It_It_S.toString())));
            ex.setVAL_It_It_Freq(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_It_It_Frequency.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new ItTestResult();
        }
    }

    /**
     * Writes eleven power-measurement columns, including the clamp flag as "1"/"0". The
     * getVAL_CosPhi getter is stored under the lower-case VAL_cosPhi column.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(PowerTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_E, el.getVAL_E());
        res.put(DataBaseFields.TestDetailValueName.VAL_S, el.getVAL_S());
        res.put(DataBaseFields.TestDetailValueName.VAL_P, el.getVAL_P());
        res.put(DataBaseFields.TestDetailValueName.VAL_PF, el.getVAL_PF());
        res.put(DataBaseFields.TestDetailValueName.VAL_I, el.getVAL_I());
        res.put(DataBaseFields.TestDetailValueName.VAL_U, el.getVAL_U());
        res.put(DataBaseFields.TestDetailValueName.VAL_Clamp, el.getVAL_Clamp() ? "1" : "0");
        res.put(DataBaseFields.TestDetailValueName.VAL_THDi, el.getVAL_THDi());
        res.put(DataBaseFields.TestDetailValueName.VAL_THDu, el.getVAL_THDu());
        res.put(DataBaseFields.TestDetailValueName.VAL_cosPhi, el.getVAL_CosPhi());
        res.put(DataBaseFields.TestDetailValueName.VAL_Q, el.getVAL_Q());
        return res;
    }

    /**
     * Reads the same eleven columns. The clamp flag is decoded as an integer compared with 1, as
     * in the IPE and Idelta readers.
     */
    public static PowerTestResult toPowerTestResults(Cursor dbc) {
        try {
            PowerTestResult ex = new PowerTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_E(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_E.toString())));
            ex.setVAL_S(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_S.toString())));
            ex.setVAL_P(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_P.toString())));
            ex.setVAL_PF(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_PF.toString())));
            ex.setVAL_I(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_I.toString())));
            ex.setVAL_U(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_U.toString())));
            ex.setVAL_Clamp(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Clamp.toString())) == 1 ? true : false);
            ex.setVAL_THDi(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_THDi.toString())));
            ex.setVAL_THDu(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_THDu.toString())));
            ex.setVAL_CosPhi(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_cosPhi.toString())));
            ex.setVAL_Q(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Q.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new PowerTestResult();
        }
    }

    /**
     * Four high-voltage columns: current, current limit, Un, and the maximum voltage.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(HvTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_HV_IHV, el.getVAL_HV_IHV());
        res.put(DataBaseFields.TestDetailValueName.VAL_HV_IHV_Limit, el.getVAL_HV_IHV_Limit());
        res.put(DataBaseFields.TestDetailValueName.VAL_HV_Un, el.getVAL_HV_Un());
        res.put(DataBaseFields.TestDetailValueName.VAL_HV_UHV_Max, el.getVAL_HV_UHV_Max());
        return res;
    }

    /**
     * Reads the four high-voltage columns. Any failure, such as a column absent from the query,
     * returns a new HvTestResult.
     */
    public static HvTestResult toHvTestResults(Cursor dbc) {
        try {
            HvTestResult ex = new HvTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_HV_IHV(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_HV_IHV.toString())));
            ex.setVAL_HV_IHV_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_HV_IHV_Limit.toString())));
            ex.setVAL_HV_Un(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_HV_Un.toString())));
            ex.setVAL_HV_UHV_Max(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_HV_UHV_Max.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new HvTestResult();
        }
    }

    /**
     * Stores the visual inspection text and whether images are present as "1" or "0".
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(VisualTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VIS_Values, el.getVisualText());
        res.put(DataBaseFields.TestDetailValueName.VIS_Image_Contains, el.getImagesContains() ? "1" : "0" );
        return res;
    }

    /**
     * Reads the inspection text and the image flag. Unlike the clamp flags, the image flag is
     * compared as a string.
     */
    public static VisualTestResult toVisualityTestResults(Cursor dbc) {
        try {
            VisualTestResult ex = new VisualTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVisualText(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VIS_Values.toString())));
            // Only the exact string "1" gives true. If getString yields null, calling equals
            // throws, and the catch returns a new VisualTestResult, dropping the text already
            // read.
            ex.setImagesContains(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VIS_Image_Contains.toString())).equals("1"));
            return  ex;
        }
        catch (Exception e)
        {
            return  new VisualTestResult();
        }
    }

    /**
     * Stores only the status beyond the common columns, as the enum's toString() text.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(IecTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        // getVAL_Status() has to be non-null. The reader turns this text back with
        // IECStatus.getEnum(String), so that method must accept toString() output for the status
        // to round-trip.
        res.put(DataBaseFields.TestDetailValueName.VAL_Status, el.getVAL_Status().toString());
        return res;
    }

    /**
     * Reads the status text and converts it with IECStatus.getEnum. An exception from that
     * conversion returns a new IecTestResult.
     */
    public static IecTestResult toIECTestResults(Cursor dbc) {
        try {
            IecTestResult ex = new IecTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_Status(DataBaseFields.IECStatus.getEnum(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Status.toString()))));
            return  ex;
        }
        catch (Exception e)
        {
            return  new IecTestResult();
        }
    }

    /**
     * Combines the status column with protective-earth and insulation values in one row. The earth
     * limit goes under VAL_RPE_Limit, while the Rpe writer uses VAL_RPE_RPE_Limit, so a limit
     * written by one writer is not found under the other's key.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(IecComplitedTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_Status, el.getVAL_Status().toString());
        res.put(DataBaseFields.TestDetailValueName.VAL_RPE_RPE, el.getVAL_RPE_RPE());
        res.put(DataBaseFields.TestDetailValueName.VAL_RPE_Limit, el.getVAL_RPE_Limit());
        res.put(DataBaseFields.TestDetailValueName.VAL_RPE_In, el.getVAL_RPE_In());
        res.put(DataBaseFields.TestDetailValueName.VAL_RISO_RISO, el.getVAL_RISO_RISO());
        res.put(DataBaseFields.TestDetailValueName.VAL_RISO_RISO_Limit, el.getVAL_RISO_RISO_Limit());
        res.put(DataBaseFields.TestDetailValueName.VAL_RISO_Un, el.getVAL_RISO_Un());

        return res;
    }

    /**
     * Reads the status plus the six RPE and RISO columns, taking the limit from VAL_RPE_Limit to
     * match its own writer.
     */
    public static IecComplitedTestResult toIecCompletedTestResults(Cursor dbc) {
        try {
            IecComplitedTestResult ex = new IecComplitedTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_Status(DataBaseFields.IECStatus.getEnum(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Status.toString()))));
            ex.setVAL_RPE_RPE(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RPE_RPE.toString())));
            ex.setVAL_RPE_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RPE_Limit.toString())));
            ex.setVAL_RPE_In(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RPE_In.toString())));
            ex.setVAL_RISO_RISO(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RISO_RISO.toString())));
            ex.setVAL_RISO_RISO_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RISO_RISO_Limit.toString())));
            ex.setVAL_RISO_Un(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RISO_Un.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new IecComplitedTestResult();
        }
    }

    /**
     * Writes twelve residual-current-device columns: trip current for positive and negative
     * half-waves, trip times at the 0.5x, 1x, 2x and 5x settings for each polarity, Idn, and the
     * method.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(RcdTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_IaSinPositive, el.getVAL_RCD_IaSinPositive());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_IaSinNegative, el.getVAL_RCD_IaSinNegative());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive05x, el.getVAL_RCD_taSinPositive05x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative05x, el.getVAL_RCD_taSinNegative05x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive1x, el.getVAL_RCD_taSinPositive1x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative1x, el.getVAL_RCD_taSinNegative1x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive2x, el.getVAL_RCD_taSinPositive2x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative2x, el.getVAL_RCD_taSinNegative2x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive5x, el.getVAL_RCD_taSinPositive5x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative5x, el.getVAL_RCD_taSinNegative5x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_Idn, el.getVAL_RCD_Idn());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_Metod, el.getVAL_RCD_Metod());
        return res;
    }

    /**
     * Reads the same twelve columns in the writer's order. Each value stays a string, so an empty
     * or missing trip time is not turned into a number here.
     */
    public static RcdTestResult toRcdTestResults(Cursor dbc) {
        try {
            RcdTestResult ex = new RcdTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_RCD_IaSinPositive(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_IaSinPositive.toString())));
            ex.setVAL_RCD_IaSinNegative(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_IaSinNegative.toString())));
            ex.setVAL_RCD_taSinPositive05x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive05x.toString())));
            ex.setVAL_RCD_taSinNegative05x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative05x.toString())));
            ex.setVAL_RCD_taSinPositive1x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive1x.toString())));
            ex.setVAL_RCD_taSinNegative1x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative1x.toString())));
            ex.setVAL_RCD_taSinPositive2x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive2x.toString())));
            ex.setVAL_RCD_taSinNegative2x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative2x.toString())));
            ex.setVAL_RCD_taSinPositive5x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive5x.toString())));
            ex.setVAL_RCD_taSinNegative5x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative5x.toString())));
            ex.setVAL_RCD_Idn(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_Idn.toString())));
            ex.setVAL_RCD_Metod(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_Metod.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new RcdTestResult();
        }
    }

    /**
     * Writes the same twelve columns as the RCD writer plus VAL_RCD_IECTest, thirteen in all. A
     * row written here can also be read by toRcdTestResults, which ignores the extra column.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(RcdIecTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);

        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_IaSinPositive, el.getVAL_RCD_IaSinPositive());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_IaSinNegative, el.getVAL_RCD_IaSinNegative());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive05x, el.getVAL_RCD_taSinPositive05x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative05x, el.getVAL_RCD_taSinNegative05x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive1x, el.getVAL_RCD_taSinPositive1x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative1x, el.getVAL_RCD_taSinNegative1x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive2x, el.getVAL_RCD_taSinPositive2x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative2x, el.getVAL_RCD_taSinNegative2x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive5x, el.getVAL_RCD_taSinPositive5x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative5x, el.getVAL_RCD_taSinNegative5x());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_Idn, el.getVAL_RCD_Idn());
        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_Metod, el.getVAL_RCD_Metod());

        res.put(DataBaseFields.TestDetailValueName.VAL_RCD_IECTest, el.getVAL_RCD_IECTest());
        return res;
    }

    /**
     * Reads the twelve shared RCD columns and then the extra IEC test column.
     */
    public static RcdIecTestResult toRcdIECTestResults(Cursor dbc) {
        try {
            RcdIecTestResult ex = new RcdIecTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_RCD_IaSinPositive(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_IaSinPositive.toString())));
            ex.setVAL_RCD_IaSinNegative(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_IaSinNegative.toString())));
            ex.setVAL_RCD_taSinPositive05x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive05x.toString())));
            ex.setVAL_RCD_taSinNegative05x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative05x.toString())));
            ex.setVAL_RCD_taSinPositive1x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive1x.toString())));
            ex.setVAL_RCD_taSinNegative1x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative1x.toString())));
            ex.setVAL_RCD_taSinPositive2x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive2x.toString())));
            ex.setVAL_RCD_taSinNegative2x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative2x.toString())));
            ex.setVAL_RCD_taSinPositive5x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinPositive5x.toString())));
            ex.setVAL_RCD_taSinNegative5x(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_taSinNegative5x.toString())));
            ex.setVAL_RCD_Idn(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_Idn.toString())));
            ex.setVAL_RCD_Metod(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_Metod.toString())));
            ex.setVAL_RCD_IECTest(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RCD_IECTest.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new RcdIecTestResult();
        }
    }

    /**
     * Two specific columns: the IL value and its limit.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(iLTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_IL_IL, el.getVAL_IL_IL());
        res.put(DataBaseFields.TestDetailValueName.VAL_IL_IL_Limit, el.getVAL_IL_IL_Limit());
        return res;
    }

    /**
     * Reads the IL pair. It has the same fallback as the other readers: a new iLTestResult on any
     * exception.
     */
    public static iLTestResult toILTestResults(Cursor dbc) {
        try {
            iLTestResult ex = new iLTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_IL_IL(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_IL_IL.toString())));
            ex.setVAL_IL_IL_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_IL_IL_Limit.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new iLTestResult();
        }
    }

    /**
     * Stores the peak value under the VAL_U0 columns. The RMS variant below uses separate VAL_UR
     * columns, so the two result kinds do not share keys.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(u0PeakTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_U0_U0, el.getVAL_U0_U0());
        res.put(DataBaseFields.TestDetailValueName.VAL_U0_U0_Limit, el.getVAL_U0_U0_Limit());
        return res;
    }

    /**
     * Reads the U0 value and limit after the common columns.
     */
    public static u0PeakTestResult toU0PeakTestResults(Cursor dbc) {
        try {
            u0PeakTestResult ex = new u0PeakTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_U0_U0(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_U0_U0.toString())));
            ex.setVAL_U0_U0_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_U0_U0_Limit.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new u0PeakTestResult();
        }
    }

    /**
     * Stores the RMS value and limit under the VAL_UR columns.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(u0RmsTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_UR_UR, el.getVAL_UR_UR());
        res.put(DataBaseFields.TestDetailValueName.VAL_UR_UR_Limit, el.getVAL_UR_UR_Limit());
        return res;
    }

    /**
     * Reads the UR value and limit. A cursor from a query that selected only U0 columns would fail
     * here and return a new object.
     */
    public static u0RmsTestResult toU0RmsTestResults(Cursor dbc) {
        try {
            u0RmsTestResult ex = new u0RmsTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_UR_UR(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_UR_UR.toString())));
            ex.setVAL_UR_UR_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_UR_UR_Limit.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new u0RmsTestResult();
        }
    }

    /**
     * Five Ip columns: value, limit, method, S and frequency.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(IpTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_Ip_Ip, el.getVAL_Ip_Ip());
        res.put(DataBaseFields.TestDetailValueName.VAL_Ip_Ip_Limit, el.getVAL_Ip_Ip_Limit());
        res.put(DataBaseFields.TestDetailValueName.VAL_Ip_Ip_Method, el.getVAL_Ip_Ip_Method());
        res.put(DataBaseFields.TestDetailValueName.VAL_Ip_Ip_S, el.getVAL_Ip_Ip_S());
        res.put(DataBaseFields.TestDetailValueName.VAL_Ip_Ip_Frequency, el.getVAL_Ip_Ip_Frequency());
        return res;
    }

    /**
     * Reads the five Ip columns. The S column is read before the method, which has no effect
     * because each read is by column name.
     */
    public static IpTestResult toIpTestResult(Cursor dbc) {
        try {
            IpTestResult ex = new IpTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_Ip_Ip(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Ip_Ip.toString())));
            ex.setVAL_Ip_Ip_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Ip_Ip_Limit.toString())));
            ex.setVAL_Ip_Ip_S(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Ip_Ip_S.toString())));
            ex.setVAL_Ip_Ip_Method(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Ip_Ip_Method.toString())));
            ex.setVAL_Ip_Ip_Frequency(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Ip_Ip_Frequency.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new IpTestResult();
        }
    }

    /**
     * Writes the same three insulation keys as the first three of the general insulation writer,
     * without UISO or IISO.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(RisoLNWTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_RISO_RISO, el.getVAL_RISO_RISO());
        res.put(DataBaseFields.TestDetailValueName.VAL_RISO_RISO_Limit, el.getVAL_RISO_RISO_Limit());
        res.put(DataBaseFields.TestDetailValueName.VAL_RISO_Un, el.getVAL_RISO_Un());
        return res;
    }

    /**
     * Reads resistance, limit and Un. These keys are identical to the PEW variant's, so the row
     * itself does not show which of the two wrote it.
     */
    public static RisoLNWTestResult toRisoLNWTestResults(Cursor dbc) {
        try {
            RisoLNWTestResult ex = new RisoLNWTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_RISO_RISO(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RISO_RISO.toString())));
            ex.setVAL_RISO_RISO_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RISO_RISO_Limit.toString())));
            ex.setVAL_RISO_Un(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RISO_Un.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new RisoLNWTestResult();
        }
    }

    /**
     * The same three insulation columns as the LNW variant.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(RisoPEWTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_RISO_RISO, el.getVAL_RISO_RISO());
        res.put(DataBaseFields.TestDetailValueName.VAL_RISO_RISO_Limit, el.getVAL_RISO_RISO_Limit());
        res.put(DataBaseFields.TestDetailValueName.VAL_RISO_Un, el.getVAL_RISO_Un());
        return res;
    }

    /**
     * Reads the three insulation columns into a RisoPEWTestResult. Its structure matches
     * toRisoLNWTestResults exactly.
     */
    public static RisoPEWTestResult toRisoPEWTestResults(Cursor dbc) {
        try {
            RisoPEWTestResult ex = new RisoPEWTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_RISO_RISO(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RISO_RISO.toString())));
            ex.setVAL_RISO_RISO_Limit(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RISO_RISO_Limit.toString())));
            ex.setVAL_RISO_Un(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_RISO_Un.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new RisoPEWTestResult();
        }
    }

    /**
     * Stores the measured voltage with a lower and an upper limit. The getters ending in DOWN and
     * UP map to the Lower and Upper limit columns.
     */
    public static HashMap<DataBaseFields.TestDetailValueName, String> toMap(PelVSelVTestResult el)
    {
        HashMap<DataBaseFields.TestDetailValueName, String> res = toBaseResultMap(el);
        res.put(DataBaseFields.TestDetailValueName.VAL_PELV_U, el.getVAL_U_PELV());
        res.put(DataBaseFields.TestDetailValueName.VAL_PELV_Lower_Limit, el.getVAL_U_PELV_Limit_DOWN());
        res.put(DataBaseFields.TestDetailValueName.VAL_PELV_Upper_Limit, el.getVAL_U_PELV_Limit_UP());
        return res;
    }

    /**
     * Reads the voltage and both limits back into the DOWN and UP setters, mirroring the writer.
     */
    public static PelVSelVTestResult toPelVSelVTestResults(Cursor dbc) {
        try {
            PelVSelVTestResult ex = new PelVSelVTestResult();
            ex.setID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VALk_1_ID.toString())));
            ex.setTES_ID(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.TES_ID.toString())));
            ex.setVAL_Verdict(DataBaseFields.EvaluateValue.getEnum(dbc.getInt(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_Verdict.toString()))));
            ex.setVAL_U_PELV(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_PELV_U.toString())));
            ex.setVAL_U_PELV_Limit_DOWN(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_PELV_Lower_Limit.toString())));
            ex.setVAL_U_PELV_Limit_UP(dbc.getString(dbc.getColumnIndex(DataBaseFields.TestDetailValueName.VAL_PELV_Upper_Limit.toString())));
            return  ex;
        }
        catch (Exception e)
        {
            return  new PelVSelVTestResult();
        }
    }

    /**
     * Reads a test session from the current row. A date neither pattern can parse becomes the
     * current time rather than a failure, so such a session still gets setOk(true). This differs
     * from toMeasurementPoint, which leaves an unparsable date unset.
     */
    public static TestsPoint toTestPoint(Cursor cursor)
    {
        try {
            TestsPoint res = new TestsPoint();
            res.setID(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TestsField.TESk_1_ID.toString())));
            res.setTreeID(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TestsField.TRE_ID.toString())));

            // parseDateTime does not throw. An empty or badly formatted value yields the time of
            // this call.
            res.setTestData(parseDateTime(cursor.getString(cursor.getColumnIndex(DataBaseFields.TestsField.TES_DateTime.toString()))));

            res.setEvaluate(DataBaseFields.EvaluateValue.getEnum(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TestsField.TES_Evaluate.toString()))));
            res.setDescription(cursor.getString(cursor.getColumnIndex(DataBaseFields.TestsField.TES_Description.toString())));
            res.setInspector(cursor.getString(cursor.getColumnIndex(DataBaseFields.TestsField.TES_Inspector.toString())));
            res.setMeter(cursor.getString(cursor.getColumnIndex(DataBaseFields.TestsField.TES_Meter.toString())));
            res.setTestsListString(cursor.getString(cursor.getColumnIndex(DataBaseFields.TestsField.TES_TestList.toString())));
            // setOk(true) is reached only when every read above succeeded. The fallback TestsPoint
            // is never passed to setOk.
            res.setOk(true);
            return res;
        }
        catch (Exception e)
        {
            return new TestsPoint();
        }
    }

    /**
     * Tries the writer's pattern first, then the space-separated pattern, and finally returns the
     * current time. Any exception from either attempt, such as null or text in another shape,
     * moves to the next step. Formatting and parsing both use the default time zone, so text
     * written and read on the same device gives back the same instant unless that zone changes in
     * between.
     */
    private static Date parseDateTime(String s)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        try {
            return sdf.parse(s);
        }
        catch (Exception e)
        {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try{
                return sdf1.parse(s);
            }
            catch (Exception e2)
            {
                // The last resort is a new Date, the moment of parsing, so a stored date that
                // cannot be parsed cannot be told apart from a session recorded just now.
                return new Date();
            }

        }
    }

}

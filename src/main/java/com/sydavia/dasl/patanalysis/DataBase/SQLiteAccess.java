/*
 * Stores PAT test data in one SQLite file per client, with the `.client` extension, inside a
 * folder given to the constructor. Only one file is open at a time, held in `m_database`.
 * `openClient`, `addClient`, `getClients` and `updateClient(Client)` each close whatever file was
 * open before. The node and test methods act on the currently open file, so a client must be
 * opened first. Each file holds a Tree table of client, location and device nodes, a Tests table,
 * one detail table per measurement kind, a Pictures table and a Config key/value table.
 * `openClient` uses the `FileVersion` key in Config to decide whether to add missing columns on
 * open.
 */
package com.sydavia.dasl.patanalysis.DataBase;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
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
import com.sydavia.dasl.patanalysis.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLiteAccess implements IData {

    /**
     * Schema version written into Config by `addClient` and after a migration, and compared with
     * the stored `FileVersion` on every open.
     */
    final int CLIENT_DB_VERSION = 14;
    /**
     * The one open client file; stays null until a client is opened or created, and after
     * `closeClient` it is closed but not cleared.
     */
    private SQLiteDatabase m_database;
    /**
     * Folder that `getClients` scans and `generateFileName` places new client files in.
     */
    private File m_path;
    private final String m_fileExtension = ".client";
    /**
     * Config value that `isCreatedInFreeVersion` looks for.
     */
    private String createIn = "PATMobileFree";


    public SQLiteAccess(String path){
        m_database = null;
        m_path = new File(path);
    }

    /**
     * A missing file gives a blank Client and leaves the current database as it is. Otherwise the
     * previous file is closed, the new one is opened read-write and migrated, its `Create` Config
     * row is deleted, and the client node is read. The client flags are read only after that row
     * has been removed.
     */
    @Override
    public Client openClient(String path) {

        File file = new File(path);
        if(!file.exists())
            return new Client();

        closeClient();
        String m_myPath = file.getPath();

        m_database = SQLiteDatabase.openDatabase(m_myPath, null, SQLiteDatabase.OPEN_READWRITE);
        updateClientIfRequired();
        deleteFreeVersionMarker();
        return getActualClient();

    }

    /**
     * Reads the stored `FileVersion` and migrates only when it is lower than CLIENT_DB_VERSION.
     * For example, a file stored at 12 gets its missing columns added and is then rewritten to 14
     * with FileModel `PATMobile`. A higher version returns "Newer" and an equal one "Correct",
     * both without changes. A file with no `FileVersion` row returns "Failed" untouched.
     * `openClient` ignores the returned string.
     */
    private String updateClientIfRequired(){

        String query = "SELECT `CON_Value` FROM `Config` WHERE `CON_Key` = 'FileVersion'";
        Cursor cursor = m_database.rawQuery(query, null);
        if(cursor.moveToFirst()){
            int result = cursor.getInt(0);
            cursor.close();
            if(result > CLIENT_DB_VERSION){
                return "Newer";
            }
            if(result == CLIENT_DB_VERSION){
                return "Correct";
            }
        }
        else {
            cursor.close();
            return "Failed";
        }

        // Version keys are rewritten only after every column addition has run, so a stopped
        // migration is retried on the next open.
        if(updateClient().equals("Failed"))
            return "Update Failed";

        // Config rows are deleted before inserting, so each key keeps a single row however many
        // times a file is migrated.
        query = Querry.DeleteFromConfig("FileVersion");
        m_database.execSQL(query);

        query = Querry.InsertToConfig("FileVersion", String.valueOf(CLIENT_DB_VERSION));
        m_database.execSQL(query);

        query = Querry.DeleteFromConfig("FileModel");
        m_database.execSQL(query);

        query = Querry.InsertToConfig("FileModel", "PATMobile");
        m_database.execSQL(query);
        return "Update Successful";
    }


    /**
     * Brings an older file up to the current schema. It adds the newer columns to the Power,
     * Idelta, IPE, It and visual-inspection value tables and two text columns to Tests, then runs
     * the image-table statement. It stops at the first step that reports "Failed".
     */
    private String updateClient(){

        if(updateTable("ValuePower", createColumnNameToUpdate(EPAT8xMasureType.power)).equals("Failed"))
            return "Failed";


        if(updateTable("ValueIdelta", createColumnNameToUpdate(EPAT8xMasureType.idelta)).equals("Failed"))
            return "Failed";


        if(updateTable("ValueIPE", createColumnNameToUpdate(EPAT8xMasureType.ipe)).equals("Failed"))
            return "Failed";


        if(updateTable("ValueIt", createColumnNameToUpdate(EPAT8xMasureType.it)).equals("Failed"))
            return "Failed";



        if(updateTable("ValueVisualInspection", createColumnNameToUpdate(EPAT8xMasureType.VisualTest)).equals("Failed"))
            return "Failed";


        HashMap<String, String> coulumns = new HashMap<>();
        coulumns.put("TES_Method", "TEXT");
        coulumns.put("TES_NetType", "TEXT");
        if(updateTable("Tests", coulumns).equals("Failed"))
            return "Failed";


        m_database.execSQL(Querry.createImageTable());

        return "Updated";
    }

    /**
     * Adds each column of `columns` (name to SQL type) that the table lacks, so running it twice
     * changes nothing. A table the file does not have is skipped, and its detail table is created
     * later by `addTestPoint` when the first result of that kind is stored.
     */
    private String updateTable(String tableName, HashMap<String, String> columns){
        if(!isTableContains(tableName))
            return "Updated";   //No need to update table because not contains

        for (Map.Entry<String, String> entry : columns.entrySet()) {

            if(isTableContainsColumn(tableName, entry.getKey())){
                continue;
            }

            String querry = Querry.addColumn(tableName, entry.getKey(), entry.getValue());
            m_database.execSQL(querry);
        }

        return "Updated";
    }

    /**
     * Walks the column description rows returned for the table and compares each `name` cell with
     * the wanted column, exactly and case-sensitively.
     */
    private Boolean isTableContainsColumn(String tableName, String columnName){
        Cursor cursor = m_database.rawQuery(Querry.isTableContainsColumn(tableName), null);
        try {
            while (cursor.moveToNext())
            {
                if(cursor.getString(cursor.getColumnIndex("name")).equals(columnName))
                    return true;
            }
        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * Collects all table names from sqlite_master and checks the list for an exact match.
     */
    private boolean isTableContains(String tableName){
        ArrayList tables = new ArrayList( );
        String selectQuery = "SELECT name FROM sqlite_master WHERE type='table'";
        Cursor c = m_database.rawQuery(selectQuery, null);
        if(c.moveToFirst()){
            while(!c.isAfterLast() ){
                tables.add(c.getString(c.getColumnIndex("name")));
                c.moveToNext();
            }
        }
        c.close();
        return tables.contains(tableName);
    }



    /**
     * Maps each migrated measurement kind to the columns it gained and their SQL types. Any other
     * kind gives an empty map, which makes `updateTable` a no-op.
     */
    private HashMap<String, String> createColumnNameToUpdate(EPAT8xMasureType type){


        HashMap<String, String> columns = new HashMap<>();

        switch (type){

            case power:
                columns.put("VAL_Q", "TEXT");
                columns.put("VAL_THDu", "TEXT");
                columns.put("VAL_THDi", "TEXT");
                columns.put("VAL_cosPhi", "TEXT");
                break;

            case idelta:
                columns.put("VAL_Idelta_Idelta_S", "TEXT");
                columns.put("VAL_Idelta_Idelta_Frequency", "TEXT");
                break;
            case ipe:
                columns.put("VAL_IPE_IPE_S", "TEXT");
                columns.put("VAL_IPE_IPE_Frequency", "TEXT");
                break;
            case it:
                columns.put("VAL_It_It_S", "TEXT");
                columns.put("VAL_It_It_Frequency", "TEXT");
                break;
            case VisualTest:
                columns.put("VIS_Image_Contains", "BOOLEAN");
                break;
        }

        return columns;
    }

    /**
     * True when any Config row has the value in `createIn`. A query error counts as false.
     */
    private Boolean isCreatedInFreeVersion(){
        try{
            String query  = "SELECT * FROM `Config` WHERE `CON_Value` = '" + createIn + "'";
            Cursor cursor = m_database.rawQuery(query, null);
            return cursor.moveToFirst();
        }
        catch (Exception ignore){

        }
        return false;
    }

    /**
     * Removes the `Create` key from Config of the file being opened; `openClient` calls it after
     * migration and before reading the client.
     */
    private void deleteFreeVersionMarker(){
        try{
            String query = "DELETE FROM `Config` WHERE `CON_Key` = 'Create'";
            m_database.execSQL(query);

        }catch (Exception ex){
            m_database.endTransaction();
        }
    }

    /**
     * A pending transaction is ended before closing. Without a preceding
     * `setTransactionSuccessful` this rolls its changes back.
     */
    @Override
    public void closeClient() {
        if(m_database == null || !m_database.isOpen())
            return;

        if(m_database.inTransaction())
            m_database.endTransaction();

        m_database.close();
    }

    /**
     * Returns an empty string only when no file has been opened yet; after `closeClient` the last
     * file's database object is still asked for its path.
     */
    @Override
    public String getActualClientPaht() {
        if(m_database!=null)
            return m_database.getPath();

        return "";
    }

    @Override
    public Boolean isOpenClient() {
        return (m_database!=null) && m_database.isOpen();
    }

    /**
     * Builds the list of clients by opening every `.client` file in the folder in turn, which also
     * migrates each one. It ends with no file open, so callers must reopen a client afterwards. A
     * missing folder gives an empty list.
     */
    @Override
    public List<TreeNode> getClients(){
        if(!m_path.isDirectory())
            return new ArrayList<>();

        List<TreeNode> client = new ArrayList<>();
        File[] subfiles = m_path.listFiles();
        for (File subfile : subfiles) {
            if (subfile.getPath().endsWith(m_fileExtension)) {
                client.add(openClient(subfile.getPath()));
            }
        }
        closeClient();
        return client;
    }

    @Override
    public void deleteClient(String path) {
        File clientFile = new File(path);
        clientFile.delete();
    }

    /**
     * Creates a new client file with all base tables, the version keys and the client's own Tree
     * row in one transaction. On SQL failure the transaction is rolled back and the file deleted,
     * and an empty string is returned. On success the file is closed and its path returned, so the
     * caller must call `openClient` before adding nodes.
     */
    @Override
    public String addClient(Client client) {
        String path = generateFileName(client.getShortName());
        closeClient();
        m_database = SQLiteDatabase.openOrCreateDatabase(path, null);



        m_database.beginTransaction();
        try {
            String query = Querry.CreateConfigTable();
            m_database.execSQL(query);


            query = Querry.CreateTreeTable();
            m_database.execSQL(query);

            query = Querry.CreateIndex();
            m_database.execSQL(query);

            query = Querry.CreateTestTable();
            m_database.execSQL(query);

            query = Querry.createImageTable();
            m_database.execSQL(query);

            query = Querry.CreateIndexonTest();
            m_database.execSQL(query);

            query = "INSERT INTO `Config` (`CON_Key`, `CON_Value`) VALUES ('FileVersion', '" + CLIENT_DB_VERSION +"');";
            m_database.execSQL(query);

            query = "INSERT INTO `Config` (`CON_Key`, `CON_Value`) VALUES ('FileModel','PATMobile')";
            m_database.execSQL(query);

            // The client is the first Tree row of a fresh file; `updateClient(Client)` and
            // `getActualClient` later read the client with id 1.
            query = Querry.InsertToTreeTable(NodeParsers.toHash(client));
            m_database.execSQL(query);

        } catch (SQLException e) {
            m_database.endTransaction();
            closeClient();
            deleteClient(path);
            return "";
        }
        m_database.setTransactionSuccessful();
        m_database.endTransaction();


        path = m_database.getPath();
        closeClient();
        return path;
    }

    /**
     * Opens the client's file, closing any other, and rewrites Tree row 1 with the client's
     * fields. It returns false when no client row with id 1 exists. The file stays open
     * afterwards.
     */
    @Override
    public Boolean updateClient(Client client) {

        openClient(client.getPath());

        String query = Querry.SelectFromTree(1, DataBaseFields.NodeType.Client);
        Cursor cursor = m_database.rawQuery(query, null);
        if(cursor.getCount() == 0)
            return false;

        m_database.beginTransaction();
        query = Querry.UpdateTreeTable(NodeParsers.toHash(client), 1);
        m_database.execSQL(query);

        m_database.setTransactionSuccessful();
        m_database.endTransaction();
        return true;
    }

    /**
     * Returns the Object-type nodes whose parent is `parentId`, in the order the query yields
     * them.
     */
    @Override
    public List<TreeNode> getLocations(int parentId) {
        List<TreeNode> objects = new ArrayList<>();
        String query = Querry.SelectAllElementFromParent(parentId, DataBaseFields.NodeType.Object);
        Cursor cursor = m_database.rawQuery(query, null);

        while(cursor.moveToNext()) {
            objects.add(NodeParsers.toObject(cursor));
        }
        cursor.close();
        return objects;
    }

    /**
     * Returns the Device-type nodes under `parentId`, parsed as measurement points.
     */
    @Override
    public List<TreeNode> getMeasurementPoint(int parentId) {
        List<TreeNode> devices = new ArrayList<>();
        String query = Querry.SelectAllElementFromParent(parentId, DataBaseFields.NodeType.Device);
        Cursor cursor = m_database.rawQuery(query, null);

        while(cursor.moveToNext()) {
            devices.add(NodeParsers.toMeasurementPoint(cursor));
        }
        cursor.close();
        return devices;
    }

    /**
     * Inserts the location node and returns its new row id, or -1 when the file is closed.
     * `last_insert_rowid()` belongs to the connection, so it must be read on the same database
     * right after the insert. A client must have been opened at least once, because `m_database`
     * is dereferenced.
     */
    @Override
    public int addLocation(Location location) {
        if(!m_database.isOpen())
            return -1;

        m_database.beginTransaction();

        String query = Querry.InsertToTreeTable(NodeParsers.toHash(location));
        m_database.execSQL(query);
        m_database.setTransactionSuccessful();
        m_database.endTransaction();

        Cursor cursor = m_database.rawQuery("SELECT last_insert_rowid();", null);
        if(cursor.moveToNext()){
            return cursor.getInt(0);
        }
        return -1;
    }

    /**
     * Updates only when a node of Object type with the location's id exists; otherwise it returns
     * false without writing.
     */
    @Override
    public Boolean updateLocation(Location location) {

        String query = Querry.SelectFromTree(location.getId(), DataBaseFields.NodeType.Object);
        Cursor cursor = m_database.rawQuery(query, null);
        if(cursor.getCount() == 0)
            return false;

        m_database.beginTransaction();

        query = Querry.UpdateTreeTable(NodeParsers.toHash(location), location.getId());
        m_database.execSQL(query);

        m_database.setTransactionSuccessful();
        m_database.endTransaction();
        return true;
    }

    /**
     * Same insert-then-`last_insert_rowid()` sequence as `addLocation`, for device nodes.
     */
    @Override
    public int addMeasurementPoint(MeasurementPoint measurementPoint) {
        if(!m_database.isOpen())
            return -1;

        m_database.beginTransaction();

        String query = Querry.InsertToTreeTable(NodeParsers.toHash(measurementPoint));
        m_database.execSQL(query);
        m_database.setTransactionSuccessful();
        m_database.endTransaction();

        Cursor cursor = m_database.rawQuery("SELECT last_insert_rowid();", null);
        if(cursor.moveToNext()){
            return cursor.getInt(0);
        }
        return -1;
    }

    /**
     * Rewrites a device node only when a Device-type row with its id exists. `addTestPoint` calls
     * it inside its own open transaction, where this transaction nests and commits only with the
     * outer one.
     */
    @Override
    public Boolean updateMeasruemenPoint(MeasurementPoint measurementPoint) {

        String query = Querry.SelectFromTree(measurementPoint.getId(), DataBaseFields.NodeType.Device);
        Cursor cursor = m_database.rawQuery(query, null);
        if(cursor.getCount() == 0)
            return false;

        m_database.beginTransaction();

        query = Querry.UpdateTreeTable(NodeParsers.toHash(measurementPoint), measurementPoint.getId());
        m_database.execSQL(query);

        m_database.setTransactionSuccessful();
        m_database.endTransaction();
        return true;
    }

    /**
     * Deletes a node and everything below it in one transaction. Object nodes are removed
     * recursively and Device nodes lose their tests first. Any other type, including Unknown for a
     * missing id, deletes nothing yet still returns true.
     */
    @Override
    public Boolean deleteNode(int id) {
        if(!m_database.isOpen())
            return false;
        m_database.beginTransaction();
        DataBaseFields.NodeType kind =getNodeType(id);

        switch (kind){
            case Object:
                DeleteObject(id);
                break;

            case Device:
                DeleteDevice(id);
                break;
        }


        m_database.setTransactionSuccessful();
        m_database.endTransaction();
        return true;
    }

    /**
     * Returns the test rows of a device, or an empty list when the file is closed or `deviceId` is
     * not a Device node.
     */
    @Override
    public List<TestsPoint> getTestPoint(int deviceId) {
        List<TestsPoint> testsPoints = new ArrayList<>();
        if(!m_database.isOpen())
            return testsPoints;

        String query = Querry.SelectFromTree(deviceId, DataBaseFields.NodeType.Device);
        Cursor cursor = m_database.rawQuery(query, null);
        if(cursor.getCount() == 0)
            return testsPoints;

        query = Querry.SelectFromTests(deviceId);
        cursor = m_database.rawQuery(query, null);
        while(cursor.moveToNext())
        {
            testsPoints.add(NodeParsers.toTestPoint(cursor));
        }
        return testsPoints;
    }

    @Override
    public TestsPoint fillTestResult(TestsPoint testPoint) {
        testPoint.setTestsList(getTestResult(testPoint));
        return testPoint;
    }

    /**
     * A test point stores the names of its detail tables as a string. For each name other than
     * Unknown, this reads the rows of that table for the test id and parses each one with the
     * parser that matches the table. Results come out grouped by table, in the order the names
     * appear.
     */
    @Override
    public List<TestResult> getTestResult(TestsPoint testsPoint) {
        if(!m_database.isOpen())
        {
            return  new ArrayList<>();
        }

        List<TestResult> testResults = new ArrayList<>();

        List<DataBaseFields.TestDetailTableName> names = testsPoint.getTestListFromString();
        for (int i = 0 ; i < names.size(); i++)
        {
            if(names.get(i) != DataBaseFields.TestDetailTableName.Unknown)
            {
                String query = Querry.SelectFromTestResults(names.get(i).toString(), testsPoint.getID());
                Cursor cursor = m_database.rawQuery(query, null);
                while(cursor.moveToNext())
                {
                    switch (names.get(i))
                    {
                        case ValueIL:
                            testResults.add(NodeParsers.toILTestResults(cursor));
                            break;
                        case ValueRISO:
                            testResults.add(NodeParsers.toRisoTestResults(cursor));
                            break;
                        case ValueRPE:
                            testResults.add(NodeParsers.toRprTestResults(cursor));
                            break;
                        case ValueISUB:
                            testResults.add(NodeParsers.toISubTestResults(cursor));
                            break;
                        case ValueIPE:
                            testResults.add(NodeParsers.toIpeTestResults(cursor));
                            break;
                        case ValueIdelta:
                            testResults.add(NodeParsers.toIdeltaTestResults(cursor));
                            break;
                        case ValueIt:
                            testResults.add(NodeParsers.toItTestResults(cursor));
                            break;
                        case ValuePower:
                            testResults.add(NodeParsers.toPowerTestResults(cursor));
                            break;
                        case ValueHV:
                            testResults.add(NodeParsers.toHvTestResults(cursor));
                            break;
                        case ValueRCD:
                            testResults.add(NodeParsers.toRcdTestResults(cursor));
                            break;
                        case ValueRCDIEC:
                            testResults.add(NodeParsers.toRcdIECTestResults(cursor));
                            break;
                        case ValueIClamp:
                            testResults.add(NodeParsers.toIClampTestResults(cursor));
                            break;
                        case ValueIEC:
                            testResults.add(NodeParsers.toIECTestResults(cursor));
                            break;
                        case ValueVisualInspection:
                            testResults.add(NodeParsers.toVisualityTestResults(cursor));
                            break;
                        case ValueIEC_Complete:
                            testResults.add(NodeParsers.toIecCompletedTestResults(cursor));
                            break;
                        case ValueIp:
                            testResults.add(NodeParsers.toIpTestResult(cursor));
                            break;
                        case ValueU0:
                            testResults.add(NodeParsers.toU0PeakTestResults(cursor));
                            break;
                        case ValueUR:
                            testResults.add(NodeParsers.toU0RmsTestResults(cursor));
                            break;
                        case ValuePelvSelv:
                            testResults.add(NodeParsers.toPelVSelVTestResults(cursor));
                            break;
                        case ValueRISOLNS:
                            testResults.add(NodeParsers.toRisoLNWTestResults(cursor));
                            break;
                        case ValueRISOPES:
                            testResults.add(NodeParsers.toRisoPEWTestResults(cursor));
                            break;
                    }
                }
            }
        }

        return testResults;
    }


    /**
     * Each Pictures row of the test yields six pairs, in order: name and data of images 1, 2 and
     * 3, keyed `imgName1`, `img1` and so on. Columns left empty come back as null values, so a row
     * stored with one image still gives six pairs.
     */
    @Override
    public List<Pair<String, String>> getImages(int testId){
        List<Pair<String, String>> result = new ArrayList<>();
        if(!m_database.isOpen())
            return result;

        String query = Querry.SelectImages(testId);
        Cursor cursor = m_database.rawQuery(query, null);
        while(cursor.moveToNext())
        {
            result.add(new Pair<>("imgName1", cursor.getString(cursor.getColumnIndex("VAL_ImageName1"))));
            result.add(new Pair<>("img1", cursor.getString(cursor.getColumnIndex("VAL_ImageData1"))));

            result.add(new Pair<>("imgName2", cursor.getString(cursor.getColumnIndex("VAL_ImageName2"))));
            result.add(new Pair<>("img2", cursor.getString(cursor.getColumnIndex("VAL_ImageData2"))));

            result.add(new Pair<>("imgName3", cursor.getString(cursor.getColumnIndex("VAL_ImageName3"))));
            result.add(new Pair<>("img3", cursor.getString(cursor.getColumnIndex("VAL_ImageData3"))));
        }

        return result;
    }

    /**
     * `location` is a backslash-separated path whose first segment is the client's short name, for
     * example `ClientA\Hall\`. The matching client file is found by scanning all clients and then
     * opened, and the Device nodes with the given client and device values are checked. The first
     * one whose parent path equals `location` exactly gives the device id. If no client matches,
     * the result keeps its defaults. If the client exists but no path matches, the result holds
     * only the client path and the existence flag.
     */
    @Override
    public SearchResult findDevice(String location, String client, String device) {
        SearchResult result = new SearchResult();

        String[] objects = location.split("\\\\");
        if(objects.length <= 0){
            return result;
        }
        Client searchedClient = isClientExist(objects[0]);
        if(searchedClient == null){
            return result;
        }

        result.setPath(searchedClient.getPath());
        result.setIsClientExist(true);
        openClient(searchedClient.getPath());
        String query = Querry.SelectFromTree(client, device, DataBaseFields.NodeType.Device);
        Cursor cursor = m_database.rawQuery(query, null);
        while(cursor.moveToNext())
        {
            MeasurementPoint measurementPoint = NodeParsers.toMeasurementPoint(cursor);
            String nodePath = getNodePath(measurementPoint.getParentId());
            // `getNodePath` ends every segment with a backslash, so `location` must do so too:
            // `ClientA\Hall` does not match `ClientA\Hall\`.
            if(nodePath.equals(location))
            {
                result.setDeviceId(measurementPoint.getId());
                break;
            }
        }

        return result;
    }

    /**
     * Despite its parameter name, this walks from the given node up through the `TRE_ParentID`
     * links until it reaches parent -1, putting each short name at the front. Client `ClientA`
     * with child `Hall` and start id Hall gives `ClientA\Hall\`. Any missing row on the way
     * returns an empty string.
     */
    private String getNodePath(int deviceId){
        List<String> ids = new ArrayList<>();
        int parentId = deviceId;
        do {
            String query = "SELECT `TRE_ShortName`, `TRE_ParentID`  FROM `Tree` WHERE `TREk_1_ID` = " + parentId;
            Cursor cursor = m_database.rawQuery(query, null);
            if(cursor.moveToFirst()){
                String text = cursor.getString(cursor.getColumnIndex("TRE_ShortName"));
                ids.add(0, text);
                parentId = cursor.getInt(cursor.getColumnIndex("TRE_ParentID"));

            }else{
                return "";
            }

        }while (parentId != -1);

        String nodePath = "";
        for(int i = 0; i < ids.size(); i++){
            nodePath += ids.get(i) + "\\";
        }
        return nodePath;
    }

    /**
     * Lists the ancestors of a device, root first, excluding the device itself. Rows of element
     * type 0 are parsed as clients and type 1 as locations. Any other type returns an empty list.
     * A missing row returns the nodes gathered so far, still in child-to-root order because the
     * reversal is skipped.
     */
    @Override
    public List<TreeNode> getPath(int deviceId) {

        List<TreeNode> nodes = new ArrayList<>();
        MeasurementPoint measurementPoint = getDevice(deviceId);
        int parentId = measurementPoint.getParentId();
        while (parentId != -1) {
            String query = "SELECT *  FROM `Tree` WHERE `TREk_1_ID` = " + parentId;
            Cursor cursor = m_database.rawQuery(query, null);
            if(cursor.moveToFirst()){
                int elementType = cursor.getInt(cursor.getColumnIndex("TRE_ElementType"));

                switch (elementType){
                    case 0:
                        nodes.add(NodeParsers.toClient(cursor));
                        break;
                    case 1:
                        nodes.add(NodeParsers.toObject(cursor));
                        break;
                    default:
                        return new ArrayList<>();
                }
                parentId = nodes.get(nodes.size() - 1).getParentId();

            }else{
                return nodes;
            }

        }
        Collections.reverse(nodes);
        return nodes;
    }

    /**
     * A closed file or an id that is not a Device node gives a blank MeasurementPoint.
     * `addTestPoint` detects this by comparing its id with the one it asked for.
     */
    @Override
    public MeasurementPoint getDevice(int deviceId) {
        if(!m_database.isOpen())
            return new MeasurementPoint();


        String query = Querry.SelectFromTree(deviceId, DataBaseFields.NodeType.Device);
        Cursor cursor = m_database.rawQuery(query, null);
        if(cursor.moveToFirst())
        {
            return NodeParsers.toMeasurementPoint(cursor);
        }

        return new MeasurementPoint();
    }

    /**
     * Matches by exact short name against every client file in the folder, through `getClients`,
     * so no file is open when this returns.
     */
    private Client isClientExist(String name){
        List<TreeNode> clients = getClients();
        for(TreeNode node : clients){
            if(node.getShortName().equals(name))
                return (Client) node;
        }
        return null;
    }

    /**
     * Depth-first removal: each child device loses its tests, each child location is removed
     * recursively, and only then is this node's own Tree row deleted. It runs inside the
     * transaction opened by `deleteNode`.
     */
    private void DeleteObject(int id){

        String query = Querry.ChildrenNode(id);
        Cursor cursor = m_database.rawQuery(query, null);

        while(cursor.moveToNext()) {
            DataBaseFields.NodeType kind = DataBaseFields.NodeType.getEnum(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TRE_ElementType.toString())));

            switch (kind){
                case Device:
                    DeleteDevice(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TREk_1_ID.toString())));
                    break;

                case Object:
                    DeleteObject(cursor.getInt(cursor.getColumnIndex(DataBaseFields.TreeField.TREk_1_ID.toString())));
                    break;

            }
        }
        query = Querry.DeleteFromTree(id);
        m_database.execSQL(query);
    }

    /**
     * Removes every test of the device, each through `deleteTest` in a nested transaction, before
     * the device's own Tree row.
     */
    private void DeleteDevice(int id){
        List<TestsPoint> testsPoints = getTestClass(id);
        for (int i = 0; i< testsPoints.size();i ++ ){
            deleteTest(testsPoints.get(i).getID());
        }
        String query = Querry.DeleteFromTree(id);
        m_database.execSQL(query);
    }

    /**
     * Unknown means no Tree row has this id.
     */
    private DataBaseFields.NodeType getNodeType(int id){

        String query = Querry.SelectNodeType(id);

        Cursor cursor = m_database.rawQuery(query,null);
        if(!cursor.moveToFirst())
            return DataBaseFields.NodeType.Unknown;

        return DataBaseFields.NodeType.getEnum(cursor.getInt(0));

    }

    /**
     * For the test row with this id, deletes its rows from each detail table named in its test
     * list, then the Tests row, then its Pictures rows, all in one transaction. An id with no test
     * row changes nothing and still returns true.
     */
    @Override
    public Boolean deleteTest(int testPointID) {
        if(!m_database.isOpen())
            return false;
        m_database.beginTransaction();
        String query = Querry.SelectTest(testPointID);
        Cursor cursor = m_database.rawQuery(query, null);

        while(cursor.moveToNext())
        {
            TestsPoint t=NodeParsers.toTestPoint(cursor);
            List<DataBaseFields.TestDetailTableName> names = t.getTestListFromString();
            for (int i = 0 ; i < names.size(); i++)
            {
                if(names.get(i) != DataBaseFields.TestDetailTableName.Unknown)
                {
                    query = Querry.DeleteFromTestResults(names.get(i).toString(), t.getID());
                    m_database.execSQL(query);
                }
            }
            query = Querry.DeleteFromTests(t.getID());
            m_database.execSQL(query);

            query = Querry.DeleteFromImagesTable(t.getID());
            m_database.execSQL(query);
        }
        m_database.setTransactionSuccessful();
        m_database.endTransaction();
        return true;
    }

    /**
     * Same lookup as `getTestPoint`, public for use by `DeleteDevice`. It returns an empty list
     * when the file is closed or the id is not a device.
     */
    public List<TestsPoint> getTestClass(int id){
        List<TestsPoint> testsPoints = new ArrayList<>();
        if(!m_database.isOpen())
            return testsPoints;

        String query = Querry.SelectFromTree(id, DataBaseFields.NodeType.Device);
        Cursor cursor = m_database.rawQuery(query, null);
        if(cursor.getCount() == 0)
            return testsPoints;

        query = Querry.SelectFromTests(id);
        cursor = m_database.rawQuery(query, null);
        while(cursor.moveToNext())
        {
            testsPoints.add(NodeParsers.toTestPoint(cursor));
        }
        return testsPoints;
    }

    /**
     * Stores a whole test point in one outer transaction. It first bumps the device's test counter
     * through the nested `updateMeasruemenPoint`, then inserts the Tests row and one detail row
     * per result. Every early return ends the outer transaction without marking it successful.
     * That rolls back the nested device update as well, so a failed add leaves the counter
     * unchanged.
     */
    @Override
    public Boolean addTestPoint(TestsPoint test) {
        m_database.beginTransaction();
        MeasurementPoint measurementPoint = getDevice(test.getTreeID());
        if(measurementPoint.getId() != test.getTreeID()){
            m_database.endTransaction();
            return false;
        }

        measurementPoint.addNextTest();
        if(!updateMeasruemenPoint(measurementPoint)){
            m_database.endTransaction();
            return false;
        }

        String query = Querry.InsertIntoTests(NodeParsers.toMap(test));
        m_database.execSQL(query);

        // The id of the Tests row just inserted, used as the foreign key of every detail row and
        // of the pictures.
        Cursor cursor = m_database.rawQuery("SELECT last_insert_rowid();", null);
        if(!cursor.moveToFirst()){
            m_database.endTransaction();
            return false;
        }

        int testId = cursor.getInt(0);

        for (TestResult testResult : test.getTestsList()) {

            HashMap<DataBaseFields.TestDetailValueName, String> testDetailFieldMap = new HashMap<>();
            // Each case first runs the create statement for that kind's detail table, so a kind
            // never stored before in this file gets its table. The case then turns the result into
            // a field map for the insert below.
            switch (testResult.getMeasurmentType()){

                case ValueIL:
                    query = Querry.CreateTableValueIl();
                    m_database.execSQL(query);

                    testDetailFieldMap = NodeParsers.toMap((iLTestResult)testResult);
                    break;
                case ValueRISO:
                    query = Querry.CreateTableValueRISO();
                    m_database.execSQL(query);

                    testDetailFieldMap = NodeParsers.toMap((RisoTestResult)testResult);
                    break;
                case ValueRPE:
                    query = Querry.CreateTableValueRPE();
                    m_database.execSQL(query);

                    testDetailFieldMap = NodeParsers.toMap((RpeTestResult)testResult);
                    break;
                case ValueISUB:
                    query = Querry.CreateTableValueISUB();
                    m_database.execSQL(query);

                    testDetailFieldMap = NodeParsers.toMap((ISubTestResult)testResult);
                    break;
                case ValueIPE:
                    query = Querry.CreateTableValueIPE();
                    m_database.execSQL(query);

                    testDetailFieldMap = NodeParsers.toMap((IpeTestResult)testResult);
                    break;
                case ValueIdelta:
                    query = Querry.CreateTableValueIdelta();
                    m_database.execSQL(query);

                    testDetailFieldMap = NodeParsers.toMap((IDeltaTestResult)testResult);
                    break;
                case ValueIt:
                    query = Querry.CreateTableValueIt();
                    m_database.execSQL(query);

                    testDetailFieldMap = NodeParsers.toMap((ItTestResult)testResult);
                    break;
                case ValuePower:
                    query = Querry.CreateTableValuePower();
                    m_database.execSQL(query);

                    testDetailFieldMap = NodeParsers.toMap((PowerTestResult)testResult);
                    break;
                case ValueHV:
                    query = Querry.CreateTableValueHV();
                    m_database.execSQL(query);

                    testDetailFieldMap = NodeParsers.toMap((HvTestResult)testResult);
                    break;
                case ValueRCD:
                    query = Querry.CreateTableValueRCD();
                    m_database.execSQL(query);

                    testDetailFieldMap = NodeParsers.toMap((RcdTestResult)testResult);
                    break;
                case ValueRCDIEC:
                    query = Querry.CreateTableValueRCDIEC();
                    m_database.execSQL(query);
                    testDetailFieldMap = NodeParsers.toMap((RcdIecTestResult)testResult);
                    break;
                case ValueIClamp:
                    query = Querry.CreateTableValueIClamp();
                    m_database.execSQL(query);
                    testDetailFieldMap = NodeParsers.toMap((IClampTestResult)testResult);
                    break;
                case ValueIEC:
                    query = Querry.CreateTableValueIEC();
                    m_database.execSQL(query);
                    testDetailFieldMap = NodeParsers.toMap((IecTestResult)testResult);
                    break;
                case ValueVisualInspection:
                    query = Querry.CreateTableValueVisualInspection();
                    m_database.execSQL(query);
                    testDetailFieldMap = NodeParsers.toMap((VisualTestResult)testResult);
                    break;
                case ValueIEC_Complete:
                    query = Querry.CreateTableValueIEC_Complete();
                    m_database.execSQL(query);
                    testDetailFieldMap = NodeParsers.toMap((IecComplitedTestResult)testResult);
                    break;
                case ValueIp:
                    query = Querry.CreateTableValueIp();
                    m_database.execSQL(query);
                    testDetailFieldMap = NodeParsers.toMap((IpTestResult)testResult);
                    break;
                case ValueU0:
                    query = Querry.CreateTableValueU0peak();
                    m_database.execSQL(query);
                    testDetailFieldMap = NodeParsers.toMap((u0PeakTestResult)testResult);
                    break;
                case ValueUR:
                    query = Querry.CreateTableValueU0rms();
                    m_database.execSQL(query);
                    testDetailFieldMap = NodeParsers.toMap((u0RmsTestResult)testResult);
                    break;
                case ValuePelvSelv:
                    query = Querry.CreateTableValuePelVSelV();
                    m_database.execSQL(query);
                    testDetailFieldMap = NodeParsers.toMap((PelVSelVTestResult)testResult);
                    break;
                case ValueRISOLNS:
                    query = Querry.CreateTableValueRisoLNS();
                    m_database.execSQL(query);
                    testDetailFieldMap = NodeParsers.toMap((RisoLNWTestResult)testResult);
                    break;
                case ValueRISOPES:
                    query = Querry.CreateTableValueRisoPES();
                    m_database.execSQL(query);
                    testDetailFieldMap = NodeParsers.toMap((RisoPEWTestResult)testResult);
                    break;
            }

            // A kind not handled above leaves the map empty, and that result is skipped without an
            // insert.
            if(testDetailFieldMap.size() <= 0)
                continue;

            query = Querry.InsertIntoTestsDetail(testDetailFieldMap, testResult.getMeasurmentType(), testId);
            m_database.execSQL(query);


            // Pictures are written only for a visual inspection flagged as having images, and only
            // when the application's shared image list is not empty.
            if(testResult.getMeasurmentType() == DataBaseFields.TestDetailTableName.ValueVisualInspection){
                if(((VisualTestResult) testResult).getImagesContains() && MainActivity.ApplicationContext.getImageList().size() > 0){
                    addImagesToDB(testId);
                }
            }
        }

        m_database.setTransactionSuccessful();
        m_database.endTransaction();
        return true;
    }

    /**
     * Builds one Pictures row from the application's image list, numbering columns from 1. Two
     * images give `VAL_ImageName1, VAL_ImageData1, VAL_ImageName2, VAL_ImageData2, TES_ID` with
     * five bound `?` values. Names and data are bound as arguments rather than pasted into the SQL
     * text. `getImages` reads back only columns 1 to 3.
     */
    public void addImagesToDB(int testId){
        String addImageQuerry = "INSERT INTO `Pictures` (";
        String values = "VALUES (";
        List<Object> args = new ArrayList<>();

        int index = 0;
        for(Pair pair : MainActivity.ApplicationContext.getImageList()){
            ++index;

            addImageQuerry += "`VAL_ImageName" + index + "`,";
            values += "? ,";
            args.add((String)pair.first);

            addImageQuerry += "`VAL_ImageData" + index + "`,";
            values += "? ,";
            args.add((String)pair.second);
        }

        addImageQuerry += "`TES_ID`)";
        values += "?";
        args.add(String.valueOf(testId));
        addImageQuerry += values + ");";
        m_database.execSQL(addImageQuerry, args.toArray());
    }

    /**
     * True when no Tests row has exactly this timestamp. The pattern writes a literal `Z` and
     * formats in the default time zone, so the text must match how `TES_DateTime` was stored. A
     * closed file returns false.
     */
    @Override
    public Boolean checkTestIsNew(Date testDate) {
        if(!m_database.isOpen())
            return false;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String query = "SELECT * FROM `Tests` WHERE `TES_DateTime` = '" + df.format(testDate) + "'";

        Cursor cursor = m_database.rawQuery(query,null);
        return !cursor.moveToFirst();
    }

    /**
     * Looks for another type-1 node with the same short name under the parent given as `deviceId`,
     * ignoring the row `locationId`, so renaming a location to its own name still counts as
     * unique. The name is bound as an argument; the ids are inserted as numbers.
     */
    @Override
    public Boolean isLocationShortNameUnique(String shortName, int locationId, int deviceId){
        if(!m_database.isOpen())
            return false;

        String query = "SELECT * FROM `Tree` WHERE `TRE_ShortName` = ? AND `TRE_ElementType` = 1 AND `TREk_1_ID` != " + locationId + " AND `TRE_ParentID` = " + deviceId + ";";

        Cursor cursor = m_database.rawQuery(query, new String[]{shortName});
        return !cursor.moveToFirst();
    }

    /**
     * Unlike locations, device names are checked across the whole file, among all type-2 nodes
     * except `deviceId` itself.
     */
    @Override
    public Boolean isDeviceShortNameUnique(String shortName, int deviceId){
        if(!m_database.isOpen())
            return false;

        String query = "SELECT * FROM `Tree` WHERE `TRE_ShortName` = ? AND `TRE_ElementType` = 2 AND `TREk_1_ID` != " + deviceId + ";";
        Cursor cursor = m_database.rawQuery(query, new String[]{shortName});
        return !cursor.moveToFirst();
    }

    /**
     * Reads the client from Tree row 1 and attaches the file path and free-version flag.
     * `setFreeVersion` is called twice, and the later call, from `isCreatedInFreeVersion`, sets
     * the value kept. With no row, or on any error, a blank Client carrying only the path is
     * returned.
     */
    private Client getActualClient(){

        try{
            int clientId = 1;
            String query = Querry.SelectFromTree(clientId, DataBaseFields.NodeType.Client);
            Cursor cursor = m_database.rawQuery(query, null);
            if(cursor.moveToFirst()){
                Client client = NodeParsers.toClient(cursor);
                cursor.close();
                client.setFreeVersion(checkIfCreatedInFreeVersion());
                client.setPath(m_database.getPath());
                client.setFreeVersion(isCreatedInFreeVersion());
                return client;
            }
            cursor.close();
        }catch (Exception ignore){
        }

        Client client = new Client();
        client.setPath(m_database.getPath());
        return client;
    }

    /**
     * True when the query built by `Querry.isCreatedInFreeVersion` yields at least one row; errors
     * count as false.
     */
    private Boolean checkIfCreatedInFreeVersion(){
        try{
            String query  = Querry.isCreatedInFreeVersion();
            Cursor cursor = m_database.rawQuery(query, null);
            return cursor.moveToFirst();
        }
        catch (Exception ignore){

        }
        return false;
    }

    /**
     * Replaces the characters `\ / : * ? " < > |` with underscores and adds a counter before the
     * extension when the name is taken. For example, `A/B` becomes `A_B.client`, then
     * `A_B1.client`, `A_B2.client` and so on, up to the first free one.
     */
    private String generateFileName(String name){
        File lokalFile;
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        lokalFile = new File(m_path.getPath() + File.separator +
                name + m_fileExtension);

        if(!lokalFile.exists()){
            return lokalFile.getPath();
        }

        int number = 0;
        do {
            number++;
            lokalFile = new File(m_path.getPath() + File.separator +
                    name + number + m_fileExtension);
        }while (lokalFile.exists());

        return lokalFile.getPath();
    }

    /**
     * Returns the first column of the first row of the query, or an empty string when there is no
     * row or the query fails.
     */
    @Override
    public String getLastNameInDevice() {
        String lastName = "";
        try {
            String query  = Querry.selectLastNameInDevice();
            Cursor cursor = m_database.rawQuery(query, null);
            try {
                if(!cursor.moveToFirst()){
                    return lastName;
                }
                lastName = cursor.getString(0);
            } finally {
                cursor.close();
            }

        }catch (Exception exception){
            lastName = "";
        }
        return lastName;
    }
}

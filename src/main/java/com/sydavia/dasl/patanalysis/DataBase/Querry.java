/*
 * Builds SQL statement text for an SQLite database; nothing here opens a connection or runs a
 * statement, and every member is a stateless static method returning a String for the caller to
 * execute. The schema has a node table `Tree`, a `Tests` table whose TRE_ID points at a Tree row,
 * and per-measurement result tables plus `Pictures`, which point at a test through TES_ID, along
 * with `Config` and `Additions`. The insert and update builders take a map from a DataBaseFields
 * enum to a string value, use each key's toString() as the column name, skip primary-key columns
 * and quote every value through escapeLiteral. Integer ids are concatenated unquoted. The create
 * statements must run before any query, with `Tree` before `Tests` and each table before its
 * index.
 */
package com.sydavia.dasl.patanalysis.DataBase;

import java.util.HashMap;
import java.util.Map;

public class Querry {
    /**
     * Makes a value usable inside a single-quoted SQL literal by doubling each quote, so "O'Brien"
     * becomes "O''Brien". String.valueOf turns a null argument into the four-letter text null, so
     * a null value is stored as that word rather than as SQL NULL.
     */
    private static String escapeLiteral(String value)
    {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns every picture row of one test; DeleteFromImagesTable uses the same TES_ID key.
     */
    public static String SelectImages(int testId)
    {
        return "SELECT * FROM `Pictures` WHERE `TES_ID` = " + testId;
    }

    /**
     * Builds "UPDATE `Tree` SET ... WHERE TREk_1_ID = id" from the map. For args {TRE_Name: "A"}
     * and TREE_ID 5 the steps give "SET TRE_Name = 'A'," then drop the comma and yield "UPDATE
     * `Tree` SET TRE_Name = 'A' WHERE `TREk_1_ID` = 5".
     */
    public static String UpdateTreeTable(HashMap<DataBaseFields.TreeField, String> args, int TREE_ID){
        String result = "SET";
        // The row is selected by the id parameter, never by a TREk_1_ID entry in the map.
        String sWhere = " WHERE `" + DataBaseFields.TreeField.TREk_1_ID.toString() +  "` = " + TREE_ID;
        for (Map.Entry<DataBaseFields.TreeField, String> entry : args.entrySet()) {
            // Id, parent and element type are left out even if present in the map, so this
            // statement cannot move a node to another parent or change its type.
            if (entry.getKey() != DataBaseFields.TreeField.TREk_1_ID &&
                    entry.getKey() != DataBaseFields.TreeField.TRE_ParentID
                    && entry.getKey() != DataBaseFields.TreeField.TRE_ElementType)
                result += " " + entry.getKey().toString() + " = '"+escapeLiteral(entry.getValue())+"'" + ",";
        }
        // Removes the trailing comma of the last assignment. The map must hold at least one key
        // that passes the filter above, otherwise this cuts into the word SET itself.
        result = result.substring(0, result.length() - 1);
        result = result + sWhere;
        // The table prefix is added last, after the assignment list has been closed with the WHERE
        // clause.
        result =  "UPDATE `Tree` " + result;
        return  result;
    }

    /**
     * Builds an INSERT for `Tree` from the map, leaving out TREk_1_ID so SQLite assigns the
     * INTEGER PRIMARY KEY. For {TRE_Name: "A", TRE_ParentID: "3"} the result is "INSERT INTO
     * `Tree` (TRE_Name,TRE_ParentID) VALUES ('A','3')", with the pair order following the
     * HashMap's iteration order.
     */
    public static String InsertToTreeTable(HashMap<DataBaseFields.TreeField, String> args){
        String result = "(";
        String columns = "";
        String values = "VALUES (";
        // Column and value are appended in the same pass, so the nth column always matches the nth
        // value whatever order the HashMap yields.
        for (Map.Entry<DataBaseFields.TreeField, String> entry : args.entrySet()) {
            if (entry.getKey() != DataBaseFields.TreeField.TREk_1_ID) {
                result += entry.getKey().toString() + ",";
                // All values go in as quoted text, including ids; SQLite's column affinity stores
                // numeric-looking text in the INTEGER and INT columns as numbers.
                values += "'"+escapeLiteral(entry.getValue())+ "',";
            }
        }
        // Both lists end in a comma at this point. Cutting one character from each assumes at
        // least one non-id key, otherwise the opening parentheses are cut instead.
        result = result.substring(0, result.length() - 1);
        values = values.substring(0, values.length() - 1);
        columns = result + ") ";
        values += ")";
        result =  "INSERT INTO `Tree` " + columns + values;
        return  result;
    }

    public static String SelectNodeType(int TREE_ID)
    {
        return "SELECT `" +
                DataBaseFields.TreeField.TRE_ElementType.toString() +
                "` FROM `Tree` WHERE `" + DataBaseFields.TreeField.TREk_1_ID.toString() +
                "` = " + TREE_ID;
    }

    public static String DeleteFromTree(int TREE_ID)
    {
        return "DELETE FROM `Tree` WHERE `" + DataBaseFields.TreeField.TREk_1_ID.toString() +
                "` = " + TREE_ID;
    }

    public static String ChildrenNode(int TRE_ID)
    {
        return "SELECT `" +
                DataBaseFields.TreeField.TREk_1_ID.toString() +
                "`, " +
                "`" + DataBaseFields.TreeField.TRE_ElementType.toString() +
                "` FROM `Tree` WHERE `" + DataBaseFields.TreeField.TRE_ParentID.toString() +
                "` = " + TRE_ID;
    }

    /**
     * Same construction as InsertToTreeTable, for `Tests`. It skips TESk_1_ID so the database
     * assigns the test id, and TRE_ID comes from the map as an ordinary value.
     */
    public static String InsertIntoTests(HashMap<DataBaseFields.TestsField, String> args){
        String result = "(";
        String columns = "";
        String values = "VALUES (";
        for (Map.Entry<DataBaseFields.TestsField, String> entry : args.entrySet()) {
            if (entry.getKey() != DataBaseFields.TestsField.TESk_1_ID) {
                result += entry.getKey().toString() + ",";
                values += "'"+escapeLiteral(entry.getValue())+ "',";
            }
        }
        result = result.substring(0, result.length() - 1);
        values = values.substring(0, values.length() - 1);
        columns = result + ") ";
        values += ")";
        result =  "INSERT INTO `Tests` " + columns + values;
        return  result;
    }

    /**
     * Builds an INSERT into the result table named by table_name, skipping the row id VALk_1_ID.
     * The column list is taken from the map's keys, so any enum key supplied must exist in that
     * particular table.
     */
    public static String InsertIntoTestsDetail(HashMap<DataBaseFields.TestDetailValueName, String> args,
                                               DataBaseFields.TestDetailTableName table_name,
                                               int TEST_ID){
        String result = "INSERT INTO `" + table_name.toString() + "` ";
        String columns = "(";
        String values = "VALUES (";
        for (Map.Entry<DataBaseFields.TestDetailValueName, String> entry : args.entrySet()) {
            if (entry.getKey() != DataBaseFields.TestDetailValueName.VALk_1_ID) {
                columns += entry.getKey().toString() + ",";
                // The TES_ID column always gets the TEST_ID parameter and the map's value for it
                // is ignored. The key must still be in the map, or the row is inserted without a
                // TES_ID column at all.
                if (entry.getKey() == DataBaseFields.TestDetailValueName.TES_ID)
                    values += "'" + TEST_ID+ "',";
                else
                    values += "'"+escapeLiteral(entry.getValue())+ "',";
            }
        }
        columns = columns.substring(0, columns.length() - 1);
        values = values.substring(0, values.length() - 1);
        columns = columns + ") ";
        values += ")";
        result =  result + columns + values;
        return  result;
    }

    /**
     * Lists the tests of one tree node, newest TES_DateTime first.
     */
    public static String SelectFromTests(int TRE_ID)
    {
        return "SELECT * FROM `Tests`" +
                " WHERE `TRE_ID` = " + TRE_ID +
                " ORDER BY `TES_DateTime` DESC";
    }

    /**
     * Selects the result rows of one test from a result table given by name. The name goes between
     * backticks as passed and must be one of the tables created below, all of which carry a TES_ID
     * column.
     */
    public static String SelectFromTestResults(String Test_Table_Name, int TES_ID)
    {
        return "SELECT * FROM `" + Test_Table_Name + "` WHERE `TES_ID` = " + TES_ID;
    }

    public static String SelectTest(int TEST_ID)
    {
        return "SELECT * FROM `Tests` WHERE `TESk_1_ID` = " + TEST_ID;
    }

    /**
     * Removes only the `Tests` row. Its result rows and pictures are separate statements
     * (DeleteFromTestResults, DeleteFromImagesTable) that the caller issues for the same id.
     */
    public static String DeleteFromTests(int TEST_ID)
    {
        return "DELETE FROM `Tests` WHERE `TESk_1_ID` = " + TEST_ID;
    }


    public static String DeleteFromTestResults(String Test_Table_Name, int TES_ID)
    {
        return "DELETE FROM `" + Test_Table_Name + "` WHERE `TES_ID` = " + TES_ID;
    }

    public static String DeleteFromImagesTable(int TES_ID)
    {
        return "DELETE FROM `Pictures` WHERE `TES_ID` = " + TES_ID;
    }


    /**
     * Returns the direct children of parentID whose element type is 2; deeper descendants are not
     * included.
     */
    public static String SelectDevices( int parentID)
    {
        return "SELECT * FROM `Tree` WHERE `TRE_ElementType` = 2 AND `TRE_ParentID` = " + parentID;
    }

    /**
     * Finds other element-type-2 rows that already use newDeviceName as their short name. The row
     * whose id is passed is excluded, so an existing row can keep its own name, and an empty
     * result means no clash.
     */
    public static String isUniqueDeviceShortName(String newDeviceName, int id)
    {
        return "Select * from `Tree` where `TRE_ElementType` = 2 AND `TRE_ShortName` = '" + escapeLiteral(newDeviceName) + "' AND `TREk_1_ID` != " + id;
    }


    /**
     * Creates the node table. TREk_1_ID as INTEGER PRIMARY KEY is the rowid that inserts leave
     * SQLite to assign. TRE_Value12 alone is declared DateTime, which SQLite gives NUMERIC
     * affinity, while the other value slots are TEXT.
     */
    public static String CreateTreeTable(){
            return  "CREATE TABLE IF NOT EXISTS `Tree` (" +
                    DataBaseFields.TreeField.TREk_1_ID.toString() + " INTEGER PRIMARY KEY," +
                    DataBaseFields.TreeField.TRE_ParentID.toString() + " INTEGER," +
                    DataBaseFields.TreeField.TRE_ElementType.toString() + " INT," +
                    DataBaseFields.TreeField.TRE_Index.toString() + " INT," +
                    DataBaseFields.TreeField.TRE_ShortName.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Name.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_State.toString() + " INT," +
                    DataBaseFields.TreeField.TRE_Value1.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value2.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value3.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value4.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value5.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value6.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value7.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value8.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value9.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value10.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value11.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value12.toString() + " DateTime," +
                    DataBaseFields.TreeField.TRE_Value13.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value14.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value15.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value16.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_Value17.toString() + " TEXT," +
                    DataBaseFields.TreeField.TRE_XMLData.toString() + " TEXT );";
    }

    /**
     * Returns the short name of the element-type-2 row with the highest id, which is the most
     * recently inserted one since ids are assigned in increasing order unless rows are deleted.
     * The quoted '2' still matches because the INT column's affinity converts it.
     */
    public static String selectLastNameInDevice()
    {
        return "SELECT `" +
                DataBaseFields.TreeField.TRE_ShortName.toString() +
                "` FROM `Tree` WHERE `" + DataBaseFields.TreeField.TRE_ElementType.toString() +
                "` = '2' ORDER BY `" + DataBaseFields.TreeField.TREk_1_ID.toString() +
                "` DESC LIMIT 1";
    }

    /**
     * Indexes TRE_ParentID, which ChildrenNode, SelectDevices and SelectAllElementFromParent
     * filter on. Unlike the table statements, it has no IF NOT EXISTS, so running it against a
     * database that already has Tree_Index1 fails; run it once, after CreateTreeTable.
     */
    public static String CreateIndex(){
        return "CREATE INDEX `Tree_Index1` on Tree (" + DataBaseFields.TreeField.TRE_ParentID.toString() + " ASC);";
    }

    /**
     * Creates `Tests` with a foreign key from TRE_ID to the Tree id, so `Tree` has to be created
     * first. SQLite only enforces the reference when the connection has foreign_keys switched on.
     */
    public static String CreateTestTable(){
        return "CREATE TABLE IF NOT EXISTS `Tests` ("+
                DataBaseFields.TestsField.TESk_1_ID.toString() + " INTEGER PRIMARY KEY," +
                DataBaseFields.TestsField.TRE_ID.toString() + " INTEGER," +
                DataBaseFields.TestsField.TES_DateTime.toString() + " DateTime," +
                DataBaseFields.TestsField.TES_Evaluate.toString() + " INT DEFAULT 0," +
                DataBaseFields.TestsField.TES_Meter.toString() + " TEXT," +
                DataBaseFields.TestsField.TES_Inspector.toString() + " TEXT," +
                DataBaseFields.TestsField.TES_Description.toString() + " TEXT,"+
                DataBaseFields.TestsField.TES_Method.toString() + " TEXT,"+
                DataBaseFields.TestsField.TES_NetType.toString() + " TEXT," +
                DataBaseFields.TestsField.TES_TestList.toString() + " TEXT,"+
                " FOREIGN KEY (" + DataBaseFields.TestsField.TRE_ID.toString() + ") REFERENCES Tree(" + DataBaseFields.TreeField.TREk_1_ID.toString() + "));";
    }

    /**
     * Indexes Tests.TRE_ID for SelectFromTests. Like CreateIndex, it lacks IF NOT EXISTS and must
     * run only once, after CreateTestTable.
     */
    public static String CreateIndexonTest(){
        return "CREATE INDEX `Test_Index1` on Tests (" + DataBaseFields.TestsField.TRE_ID.toString() + " ASC);";
    }

    /**
     * Matches a row by id and type together, so an id that exists with a different element type
     * yields no row.
     */
    public static String SelectFromTree(int TRE_ID , DataBaseFields.NodeType NODE_TYPE)
    {
        return "SELECT * FROM `Tree` WHERE `" +
                DataBaseFields.TreeField.TREk_1_ID.toString() +
                "` = " + TRE_ID + " AND `" +
                DataBaseFields.TreeField.TRE_ElementType.toString() +
                "` = " + NODE_TYPE.getValue();
    }

    /**
     * Same filter as SelectDevices, but on the parent id with a caller-chosen type taken from
     * NodeType.getValue().
     */
    public static String SelectAllElementFromParent(int TRE_ID , DataBaseFields.NodeType NODE_TYPE)
    {
        return "SELECT * FROM `Tree` WHERE `" +
                DataBaseFields.TreeField.TRE_ParentID.toString() +
                "` = " + TRE_ID + " AND `" +
                DataBaseFields.TreeField.TRE_ElementType.toString() +
                "` = " + NODE_TYPE.getValue();
    }




    /**
     * Note the pairing: TRE_ShortName is compared with NODE_DESCRIPTION and TRE_Name with
     * NODE_NAME. Both strings are escaped, while the type is inlined as a number.
     */
    public static String SelectFromTree(String NODE_NAME, String NODE_DESCRIPTION, DataBaseFields.NodeType NODE_TYPE)
    {
        return "SELECT * FROM `Tree` " +
                "WHERE `" +
                DataBaseFields.TreeField.TRE_ShortName.toString() +
                "` = '" + escapeLiteral(NODE_DESCRIPTION) + "' AND " +
                "`" + DataBaseFields.TreeField.TRE_Name.toString() + "` = '" + escapeLiteral(NODE_NAME) +"'" +
                " AND `" +
                DataBaseFields.TreeField.TRE_ElementType.toString() + "` = " + NODE_TYPE.getValue();
    }

    public static String isTableContainsColumn(String tableName)
    {
        return "PRAGMA  table_info('" + escapeLiteral(tableName) + "')";
    }

    /**
     * Config has no unique constraint on CON_Key, so a key holds no single value by itself;
     * deleting it before InsertToConfig keeps one row per key.
     */
    public static String DeleteFromConfig(String key)
    {
        return "DELETE FROM `Config` WHERE `CON_Key` = '" + escapeLiteral(key) + "'";
    }

    /**
     * Appends a row every time it runs; repeated inserts of a key without DeleteFromConfig leave
     * duplicate rows.
     */
    public static String InsertToConfig(String key, String value)
    {
        return "INSERT INTO `Config` (`CON_Key`,`CON_Value`) VALUES ( '" + escapeLiteral(key) + "', '" + escapeLiteral(value) +"');";
    }

    // columnDefinition is appended right after the column name, so it should start with a space
    public static String addColumn(String tableName, String columnName, String columnDefinition)
    {
        // For ("Tests", "TES_X", " TEXT") this returns "ALTER TABLE `Tests` ADD COLUMN `TES_X`
        // TEXT". The table and column names go in unescaped between backticks.
        return "ALTER TABLE `" + tableName + "` ADD COLUMN `" + columnName + "`" + columnDefinition;
    }

    public static String CreateConfigTable()
    {
        // SQLite ignores the 255 in TEXT(255), so key length is not limited.
        return "CREATE TABLE IF NOT EXISTS Config (CONk_1_ID INTEGER UNIQUE PRIMARY KEY," + "CON_Key TEXT(255)," + "CON_Value TEXT)";
    }


    public static String CreateTableAdditions()
    {
        // Stores binary values in ADD_Value, one per row, linked through VIS_ID.
        return "CREATE TABLE IF NOT EXISTS `Additions` (" +
                "`ADDk_1_ID` INTEGER PRIMARY KEY," +
                "`VIS_ID` INTEGER, " +
                "`ADD_Value` BLOB);";
    }

    /**
     * One row holds up to three name and blob pairs for the test given by TES_ID.
     */
    public static String createImageTable()
    {
        return  "CREATE TABLE IF NOT EXISTS  `Pictures` (" +
                "`VALk_1_ID`\tINTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER, " +
                "`VAL_ImageName1` TEXT, VAL_ImageData1 BLOB, " +
                " `VAL_ImageName2` TEXT, VAL_ImageData2 BLOB, " +
                " `VAL_ImageName3` TEXT, VAL_ImageData3 BLOB);";
    }


    /**
     * Every result table below follows this shape: VALk_1_ID row id, TES_ID link to the test,
     * VAL_Verdict defaulting to 0 when an insert omits it, the measurement's own columns, then
     * VAL_DateTime. InsertIntoTestsDetail and the TES_ID-based select and delete depend on the
     * first columns.
     */
    public static String CreateTableValueVisualInspection()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueVisualInspection` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VIS_Values` TEXT, " +
                "`VIS_Image_Contains` BOOLEAN," +
                "`VAL_DateTime` DateTime);";
    }

    /**
     * The table created is `ValueUR`; that name, not the method name, is what
     * SelectFromTestResults and DeleteFromTestResults need.
     */
    public static String CreateTableValueU0rms()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueUR` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_UR_UR` TEXT, " +
                "`VAL_UR_UR_Limit` TEXT, " +
                "`VAL_DateTime` DateTime);";
    }

    /**
     * The table created is `ValueU0`.
     */
    public static String CreateTableValueU0peak()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueU0` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_U0_U0` TEXT, " +
                "`VAL_U0_U0_Limit` TEXT, " +
                "`VAL_DateTime` DateTime);";
    }

    /**
     * `ValueRISOPES` and `ValueRISOLNS` have identical columns and differ only in table name.
     */
    public static String CreateTableValueRisoPES()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueRISOPES` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_RISO_RISO` TEXT, " +
                "`VAL_RISO_RISO_Limit` TEXT, " +
                "`VAL_RISO_Un` TEXT, " +
                "`VAL_DateTime` DateTime);";
    }

    public static String CreateTableValueRisoLNS()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueRISOLNS` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_RISO_RISO` TEXT, " +
                "`VAL_RISO_RISO_Limit` TEXT, " +
                "`VAL_RISO_Un` TEXT, " +
                "`VAL_DateTime` DateTime);";
    }

    public static String CreateTableValueRPE()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueRPE` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_RPE_RPE` TEXT," +
                "`VAL_RPE_RPE_Limit` TEXT," +
                "`VAL_RPE_In` TEXT," +
                "`VAL_RPE_TestMetod` TEXT," +
                "`VAL_DateTime` DateTime)";
    }

    /**
     * `ValueRISO` adds VAL_RISO_UISO and VAL_RISO_IISO to the columns of the two RISO tables
     * above.
     */
    public static String CreateTableValueRISO()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueRISO` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_RISO_RISO` TEXT," +
                "`VAL_RISO_RISO_Limit` TEXT," +
                "`VAL_RISO_Un` TEXT," +
                "`VAL_RISO_UISO` TEXT," +
                "`VAL_RISO_IISO` TEXT," +
                "`VAL_DateTime` DateTime)";
    }

    /**
     * Same columns as `ValueRCD` plus VAL_RCD_IECTest.
     */
    public static String CreateTableValueRCDIEC()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueRCDIEC` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_RCD_IaSinNegative` TEXT," +
                "`VAL_RCD_IaSinPositive` TEXT," +
                "`VAL_RCD_taSinPositive05x` TEXT," +
                "`VAL_RCD_taSinNegative05x` TEXT," +
                "`VAL_RCD_taSinPositive1x` TEXT," +
                "`VAL_RCD_taSinNegative1x` TEXT," +
                "`VAL_RCD_taSinPositive2x` TEXT," +
                "`VAL_RCD_taSinNegative2x` TEXT," +
                "`VAL_RCD_taSinPositive5x` TEXT," +
                "`VAL_RCD_taSinNegative5x` TEXT," +
                "`VAL_RCD_Metod` TEXT," +
                "`VAL_RCD_Idn` TEXT," +
                "`VAL_RCD_IECTest` TEXT," +
                "`VAL_DateTime` DateTime)";
    }

    /**
     * Looks for any Config row whose value equals the fixed marker string, regardless of its key;
     * a non-empty result means such a row exists.
     */
    public static String isCreatedInFreeVersion() {return "SELECT * FROM `Config` WHERE `CON_Value` = 'PATMobileFree'";}

    public static String CreateTableValueRCD()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueRCD` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_RCD_IaSinNegative` TEXT," +
                "`VAL_RCD_IaSinPositive` TEXT," +
                "`VAL_RCD_taSinPositive05x` TEXT," +
                "`VAL_RCD_taSinNegative05x` TEXT," +
                "`VAL_RCD_taSinPositive1x` TEXT," +
                "`VAL_RCD_taSinNegative1x` TEXT," +
                "`VAL_RCD_taSinPositive2x` TEXT," +
                "`VAL_RCD_taSinNegative2x` TEXT," +
                "`VAL_RCD_taSinPositive5x` TEXT," +
                "`VAL_RCD_taSinNegative5x` TEXT," +
                "`VAL_RCD_Metod` TEXT," +
                "`VAL_RCD_Idn` TEXT," +
                "`VAL_DateTime` DateTime)";
    }

    /**
     * The BOOLEAN VAL_Clamp gets NUMERIC affinity in SQLite, so it holds 0 or 1 rather than a
     * separate boolean type.
     */
    public static String CreateTableValuePower()
    {
        return "CREATE TABLE IF NOT EXISTS `ValuePower` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_P` TEXT," +
                "`VAL_S` TEXT," +
                "`VAL_I` TEXT," +
                "`VAL_U` TEXT," +
                "`VAL_PF` TEXT," +
                "`VAL_E` TEXT," +
                "`VAL_Clamp` BOOLEAN, " +
                "`VAL_Q` TEXT, " +
                "`VAL_THDu` TEXT, " +
                "`VAL_THDi` TEXT, " +
                "`VAL_cosPhi` TEXT," +
                "`VAL_DateTime` DateTime)";
    }

    public static String CreateTableValuePelVSelV()
    {
        return "CREATE TABLE IF NOT EXISTS `ValuePelvSelv` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_PELV_U` TEXT, " +
                "`VAL_PELV_Lower_Limit` TEXT, " +
                "`VAL_PELV_Upper_Limit` TEXT, " +
                "`VAL_DateTime` DateTime);";
    }

    public static String CreateTableValueIt()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueIt` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_It_It` TEXT," +
                "`VAL_It_It_Limit` TEXT, " +
                "`VAL_It_It_S` TEXT, " +
                "`VAL_It_It_Frequency` TEXT, " +
                "`VAL_DateTime` DateTime)";
    }

    public static String CreateTableValueIp()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueIp` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_Ip_Ip` TEXT, " +
                "`VAL_Ip_Ip_Limit` TEXT, " +
                "`VAL_Ip_Ip_S` TEXT, " +
                "`VAL_Ip_Ip_Frequency` TEXT, " +
                "`VAL_Ip_Ip_Method` TEXT, " +
                "`VAL_DateTime` DateTime);";
    }

    public static String CreateTableValueIl()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueIL` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_IL_IL` TEXT," +
                "`VAL_IL_IL_Limit` TEXT," +
                "`VAL_DateTime` DateTime);";
    }

    public static String CreateTableValueIdelta()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueIdelta` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_Idelta_Idelta` TEXT," +
                "`VAL_Idelta_Idelta_Limit` TEXT," +
                "`VAL_Clamp` BOOLEAN, " +
                "`VAL_Idelta_Idelta_S` TEXT, " +
                "`VAL_Idelta_Idelta_Frequency` TEXT," +
                "`VAL_DateTime` DateTime)";
    }

    public static String CreateTableValueISUB()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueISUB` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_ISUB_ISUB` TEXT," +
                "`VAL_ISUB_ISUB_Limit` TEXT," +
                "`VAL_DateTime` DateTime)";
    }

    /**
     * Combines a status with the RPE and RISO readings in one row; its RPE limit column is
     * VAL_RPE_Limit, not VAL_RPE_RPE_Limit as in `ValueRPE`.
     */
    public static String CreateTableValueIEC_Complete()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueIEC_Complete` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_Status` TEXT," +
                "`VAL_RPE_RPE` TEXT," +
                "`VAL_RPE_Limit` TEXT," +
                "`VAL_RPE_In` TEXT," +
                "`VAL_RISO_RISO` TEXT," +
                "`VAL_RISO_RISO_Limit` TEXT," +
                "`VAL_RISO_Un` TEXT," +
                "`VAL_DateTime` DateTime);";
    }

    public static String CreateTableValueIPE()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueIPE` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_IPE_IPE` TEXT," +
                "`VAL_IPE_IPE_Limit` TEXT," +
                "`VAL_Clamp` BOOLEAN, " +
                "`VAL_IPE_IPE_S` TEXT, " +
                "`VAL_IPE_IPE_Frequency` TEXT, " +
                "`VAL_DateTime` DateTime)";
    }

    /**
     * Holds only a status and the verdict per test, with no measurement columns.
     */
    public static String CreateTableValueIEC()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueIEC` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_Status` TEXT," +
                "`VAL_DateTime` DateTime)";
    }

    public static String CreateTableValueIClamp()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueIClamp` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_Iclamp` TEXT," +
                "`VAL_Iclamp_Limit` TEXT," +
                "`VAL_DateTime` DateTime);";
    }

    /**
     * Adds the measured IHV, its limit, Un and the UHV maximum to the common result columns.
     */
    public static String CreateTableValueHV()
    {
        return "CREATE TABLE IF NOT EXISTS `ValueHV` (" +
                "`VALk_1_ID` INTEGER PRIMARY KEY," +
                "`TES_ID` INTEGER," +
                "`VAL_Verdict` INT DEFAULT 0," +
                "`VAL_HV_IHV` TEXT," +
                "`VAL_HV_IHV_Limit` TEXT," +
                "`VAL_HV_Un` TEXT," +
                "`VAL_HV_UHV_Max` TEXT," +
                "`VAL_DateTime` DateTime);";
    }

}

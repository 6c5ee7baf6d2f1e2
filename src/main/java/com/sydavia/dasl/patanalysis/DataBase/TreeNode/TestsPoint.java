/*
 * Records one test session on a tree element, identified by `TreeID`. It stores the date, verdict,
 * inspector, meter, description and a list of `TestResult` entries. The set of test types exists
 * in two independent forms. `getTestListString` builds a `;`-separated string from the result list
 * each time it is called. `testsListString` is a string stored separately, and
 * `getTestListFromString` parses it back into test types. Nothing here keeps the two in step.
 */
package com.sydavia.dasl.patanalysis.DataBase.TreeNode;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.TestResult;
import com.sydavia.dasl.patanalysis.Tools.TranslateFields;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestsPoint {
    /**
     * A new session is dated at the moment it is created and starts with an empty, mutable result
     * list, so `addToTestList` works straight away.
     */
    public TestsPoint() {
        setTestData(new Date());
        testsList = new ArrayList<TestResult>();
    }

    /**
     * Both IDs start at -1, the same "not set" marker that `TreeNode` uses.
     */
    private int ID = -1;
    public int getID() {
        return ID;
    }
    public void setID(int ID) {
        this.ID = ID;
    }


    private int TreeID = -1;
    public int getTreeID() {
        return TreeID;
    }
    public void setTreeID(int treeID) {
        TreeID = treeID;
    }


    private Date TestData;
    public Date getTestData() {return TestData;}
    public void setTestData(Date testData) {TestData = testData;}


    private DataBaseFields.EvaluateValue Evaluate = DataBaseFields.EvaluateValue.EvaluateValue_NAN;
    public DataBaseFields.EvaluateValue getEvaluate() {
        return Evaluate;
    }
    public void setEvaluate(DataBaseFields.EvaluateValue evaluate) {
        Evaluate = evaluate;
    }


    private String Inspector = "";
    public String getInspector() {
        return Inspector;
    }
    public void setInspector(String inspector) {
        Inspector = inspector;
    }


    private String Meter = "";
    public String getMeter() {
        return Meter;
    }
    public void setMeter(String meter) {
        Meter = meter;
    }


    private String Description = "";
    public String getDescription() {
        return Description;
    }
    public void setDescription(String description) {
        Description = description;
    }


    private List<TestResult> testsList;
    public List<TestResult> getTestsList() {return testsList;}
    public void setTestsList(List<TestResult> testsList) {this.testsList = testsList;}
    public void addToTestList(TestResult pomiar) {this.testsList.add(pomiar);}

    private Boolean IsOk =false;
    public Boolean getOk() {
        return IsOk;
    }
    public void setOk(Boolean ok) {
        IsOk = ok;
    }

    /**
     * Each result's measurement type is turned into its database name and the names are joined
     * with `;`. `Summary` entries are skipped. The last `;` is cut off, so results of types A,
     * Summary and B give "a;b". A list that is empty, or holds only a `Summary`, gives "".
     */
    public String getTestListString() {
        String out = "";
        for (TestResult test : testsList) {
            if (test.getMeasurmentType() == DataBaseFields.TestDetailTableName.Summary)
                continue;

            out += TranslateFields.testNameToDataBaseString(test.getMeasurmentType()) + ";";
        }
        return out.length() > 0 ? out.substring(0, out.length() - 1) : out;
    }

    /**
     * This is not derived from `testsList`. It changes only through `setTestsListString`, and it
     * starts empty.
     */
    private String testsListString = "";
    public String getTestsListString() {
        return testsListString;
    }
    public void setTestsListString(String testsListString) {
        this.testsListString = testsListString;
    }
    /**
     * The stored string is split on `;` and each piece is trimmed and translated into a test type.
     * Repeats are dropped and the first occurrence keeps its place, so "a; b;a" yields [A, B]. An
     * empty string still yields one entry, because splitting "" returns a single empty piece.
     */
    public List<DataBaseFields.TestDetailTableName> getTestListFromString(){
        List<DataBaseFields.TestDetailTableName> out = new ArrayList<>();
        for (String st : testsListString.split(";")) {
            if (!out.contains(TranslateFields.toTestDetailTableName(st.trim())))
                out.add(TranslateFields.toTestDetailTableName(st.trim()));
        }

        return out;
    }
}

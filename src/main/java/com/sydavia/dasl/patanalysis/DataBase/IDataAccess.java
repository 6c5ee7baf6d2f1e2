/*
 * Declares the data API that tracks the navigation path, implemented by DataAccess: it keeps a
 * current client and node path, lists and edits nodes relative to that path, and reaches tests,
 * results and images by id.
 */
package com.sydavia.dasl.patanalysis.DataBase;

import android.util.Pair;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields.NodeType;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.TestResult;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Client;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Location;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TestsPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TreeNode;
import com.sydavia.dasl.patanalysis.Parsers.QRParser;

import java.util.Date;
import java.util.List;

public interface IDataAccess {
    void changeLocalization(String dataBasePath);
    Boolean openClient(Client client);
    void closeClient();
    /**
     * In DataAccess a client must be open first, and the location is pushed only when it is a
     * child of the current node.
     */
    void openLocation(Location location);
    String getPath();
    int getLevel();
    void onBackLevel();
    Boolean isOpenClient();
    List<TreeNode> getNodes(NodeType nodeType);
    Boolean addObject(TreeNode node);
    Boolean updateObject(TreeNode node);
    Boolean validateNodeShortName(String ShortName, int nodeID, NodeType nodeType);
    void deleteClient(Client client);
    String getLastDeviceName();
    Boolean deleteObject(int intentityID);
    List<TestsPoint> getTestPoint(int deviceID);
    List<TestResult> getTestResult(TestsPoint deviceID);
    TestsPoint fillTestPoint(TestsPoint testsPoint);
    SearchResult findDevice(QRParser searchParam);
    MeasurementPoint getDevice(int deviceID);
    Boolean moveToLocation(SearchResult result, QRParser qrParsedResult);
    Boolean checkIsNewTest(Date dateTime);
    Boolean deleteTest(int testID);
    Boolean addTestsPoint(TestsPoint testsPoint);
    /**
     * In DataAccess this returns the same depth as getLevel.
     */
    int nodeLevel();
    List<Pair<String,String>> getImages(int testID);
}

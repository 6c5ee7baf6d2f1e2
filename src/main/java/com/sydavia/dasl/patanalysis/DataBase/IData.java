/*
 * Declares the storage operations that DataAccess delegates to, and DataAccess builds it as
 * SQLiteAccess. They cover opening and closing a client store, reading and writing tree nodes by
 * parent id, test points, results, images and device lookup. As DataAccess uses it, addClient
 * returns a client path that is empty on failure, addLocation and addMeasurementPoint return a new
 * id or -1, and openClient returns the opened Client or null.
 */
package com.sydavia.dasl.patanalysis.DataBase;

import android.util.Pair;

import com.sydavia.dasl.patanalysis.DataBase.Measurement.TestResult;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Client;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Location;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TestsPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TreeNode;

import java.util.Date;
import java.util.List;

public interface IData {
    Client openClient(String path);
    Boolean isOpenClient();
    void closeClient();
    String getActualClientPaht();
    String addClient(Client addedObject);
    Boolean updateClient(Client updatedObject);
    List<TreeNode> getClients();
    List<TreeNode> getLocations(int parentID);
    List<TreeNode> getMeasurementPoint(int parentID);
    int addLocation(Location addedObject);
    Boolean updateLocation(Location updatedObject);
    int addMeasurementPoint(MeasurementPoint addedObject);
    Boolean updateMeasruemenPoint(MeasurementPoint updatedObject);
    Boolean deleteNode(int nodeID);
    Boolean isLocationShortNameUnique(String ShortName, int nodeId, int parentId);
    Boolean isDeviceShortNameUnique(String ShortName, int nodeId);
    List<TestsPoint> getTestPoint(int deviceID);
    List<TestResult> getTestResult(TestsPoint deviceID);
    TestsPoint fillTestResult(TestsPoint testsPoint);
    Boolean checkTestIsNew(Date dateTime);
    SearchResult findDevice(String path, String name, String shortName);
    MeasurementPoint getDevice(int deviceID);
    Boolean addTestPoint(TestsPoint testsPoint);
    void deleteClient(String path);
    /**
     * Returns the nodes from the client down to a device; DataAccess installs a non-empty result
     * as its navigation path.
     */
    List<TreeNode> getPath(int deviceID);
    String getLastNameInDevice();
    Boolean deleteTest(int testID);
    List<Pair<String,String>> getImages(int testID);
}

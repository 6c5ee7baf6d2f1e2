/*
 * Keeps a navigation path through a tree of clients, locations and devices, and hands all storage
 * work to an IData backed by SQLiteAccess. m_dataBasePath holds the opened nodes from the client
 * downward. Its last entry is the parent used to list children, add locations or devices, and
 * check location short names, so those calls need an open client first. openClient, openLocation
 * and onBackLevel push and pop that list, while closeClient, changeLocalization and deleteClient
 * empty it. moveToLocation uses parsed QR data to create any missing client, locations and device,
 * then replaces the path with the one stored for the device.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataAccess implements IDataAccess {

    /**
     * Storage layer behind every read and write; the path of its currently open client is read
     * back through getActualClientPaht.
     */
    private IData m_data;
    /**
     * Opened nodes, with the client at index 0 and the current node last; its size is the level
     * reported by getLevel and nodeLevel.
     */
    private List<TreeNode> m_dataBasePath = new ArrayList<>();

    public DataAccess(String dataBasePath) {
        super();
        m_data = new SQLiteAccess(dataBasePath);
    }

    @Override
    public void changeLocalization(String dataBasePath) {
        this.closeClient();
    }

    @Override
    public Boolean openClient(Client client) {
        // The backend opens the client's path first, and the client is pushed only when the
        // returned client reports isOK, so a failed open leaves the path unchanged.
        if(m_data.openClient(client.getPath()).isOK()){
            m_dataBasePath.add(client);
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void closeClient(){
        m_data.closeClient();
        m_dataBasePath.clear();
    }

    @Override
    public void openLocation(Location location) {
        // A location is pushed only when it is a direct child of the last opened node, and
        // otherwise nothing happens; with an empty path get(-1) throws, so a client must be open
        // first.
        if(m_dataBasePath.get(m_dataBasePath.size() - 1).getId() == location.getParentId()){
            m_dataBasePath.add(location);
        }
    }

    @Override
    public String getPath(){
        String path = "";
        // Each node adds its short name and a backslash, so a client Site with a location Hall
        // gives Site\Hall\ with a trailing separator.
        for (TreeNode item: m_dataBasePath){
            if(item.getNodeType() == NodeType.Client){
                path += item.getShortName() + "\\";
            }else{
                path += item.getShortName() + "\\";
            }
        }
        return path;
    }

    @Override
    public int getLevel(){
        return m_dataBasePath.size();
    }

    @Override
    public void onBackLevel() {
        // Pops the deepest node; on an empty path remove(-1) throws.
        m_dataBasePath.remove(m_dataBasePath.size() - 1);
    }

    @Override
    public Boolean isOpenClient(){
        if(m_dataBasePath.isEmpty()){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public List<TreeNode> getNodes(NodeType nodeType) {
        // Clients are listed without regard to the path; locations and devices are the children of
        // the last opened node, and an empty path falls through to the empty list at the end.
        switch (nodeType){
            case Client:{
                return m_data.getClients();
            }
            case Object:{
                if(!m_dataBasePath.isEmpty()){
                    return m_data.getLocations(m_dataBasePath.get(m_dataBasePath.size() - 1).getId());
                }
            }
            break;
            case Device:{
                if(!m_dataBasePath.isEmpty()){
                    return m_data.getMeasurementPoint(m_dataBasePath.get(m_dataBasePath.size() - 1).getId());
                }
            }
             break;
        }
        return new ArrayList<>();
    }

    @Override
    public void deleteClient(Client client){
        // The navigation path is emptied and the backend closed before the client's data is
        // removed by its path.
        this.closeClient();
        m_data.deleteClient(client.getPath());
    }

    @Override
    public String getLastDeviceName(){
        return m_data.getLastNameInDevice();
    }

    @Override
    public Boolean addObject(TreeNode node){
        switch (node.getNodeType()){
            case Client:{
                // addClient returns the new client's path string, so an empty string counts as
                // failure.
                return !m_data.addClient((Client) node).isEmpty();
            }
            // Locations and devices take the last opened node as parent, overwriting any parent id
            // already set on the node; the add calls return the new id, or -1 on failure.
            case Object:{
                if(m_dataBasePath.isEmpty()){
                    return false;
                }else{
                    ((Location) node).setParentId(m_dataBasePath.get(m_dataBasePath.size() - 1).getId());
                    return m_data.addLocation((Location)node) == -1?false:true;
                }
            }
            case Device:{
                if(m_dataBasePath.isEmpty()){
                    return false;
                }else{
                    ((MeasurementPoint) node).setParentId(m_dataBasePath.get(m_dataBasePath.size() - 1).getId());
                    return m_data.addMeasurementPoint((MeasurementPoint)node) == -1?false:true;
                }
            }
            default:
                return false;
        }
    }

    @Override
    public Boolean updateObject(TreeNode node){
        // Nodes are cast according to their type, so a node whose class does not match its type
        // throws ClassCastException, and Unknown gives false.
        switch (node.getNodeType()){
            case Client:{
                return m_data.updateClient((Client) node);
            }
            case Object:{
                return m_data.updateLocation((Location) node);
            }
            case Device:{
                return m_data.updateMeasruemenPoint((MeasurementPoint) node);
            }
            default:
                return false;
        }
    }

    @Override
    public Boolean deleteObject(int intentityID){
        return m_data.deleteNode(intentityID);
    }

    @Override
    public Boolean deleteTest(int testID){
        return m_data.deleteTest(testID);
    }

    @Override
    public Boolean checkIsNewTest(Date dateTime) {
        return m_data.checkTestIsNew(dateTime);
    }

    @Override
    public Boolean validateNodeShortName(String value, int ID, NodeType nodeType){
        // Location names are checked among the children of the last opened node, and device names
        // with no parent; the node's ID is passed along with the name, and any other type is
        // reported as invalid.
        if(nodeType == NodeType.Object){
            return m_data.isLocationShortNameUnique(value, ID, m_dataBasePath.get(m_dataBasePath.size() - 1).getId());
        }else if(nodeType == NodeType.Device){
            return m_data.isDeviceShortNameUnique(value, ID);
        }else{
            return false;
        }
    }

    @Override
    public List<TestsPoint> getTestPoint(int deviceID){
        return m_data.getTestPoint(deviceID);
    }

    @Override
    public List<TestResult> getTestResult(TestsPoint testPoint){
        return m_data.getTestResult(testPoint);
    }

    @Override
    public SearchResult findDevice(QRParser qrParsedResult) {
        SearchResult result = null;
        // The open client path is read before searching so the backend can be switched back to it
        // afterwards; when the parse did not succeed, the result stays null.
        String currentClientPath = m_data.getActualClientPaht();
        if(qrParsedResult.getIsParse()){
            result = m_data.findDevice(qrParsedResult.getPath(),
                                       qrParsedResult.getName(),
                                       qrParsedResult.getShortName());
        }
        // The backend is reopened on the earlier path only when navigation has a client open and a
        // match was found; the navigation list itself is not touched.
        if(m_dataBasePath.size() != 0 && result != null){
            m_data.openClient(currentClientPath);
        }
        return result;
    }

    @Override
    public MeasurementPoint getDevice(int deviceID){
        return m_data.getDevice(deviceID);
    }

    @Override
    public Boolean moveToLocation(SearchResult result, QRParser qrParsedResult) {
        // A deviceID of -1 marks failure throughout, and any exception in the outer block resets
        // it to -1.
        int deviceID = -1;
        Client client = null;
        String currentClientPath = m_data.getActualClientPaht();
        try {
            String clientPath = result.getPath();
            // A client missing from the search result is created from the first segment of the QR
            // path.
            if(result.isClientExist() == false){
                clientPath = createClientFromPath(qrParsedResult.getPath());
            }
            // An empty client path means client creation failed.
            if(clientPath.isEmpty()){
                return false;
            }
            // The backend switches to the target client; a null return leaves deviceID at -1.
            client = m_data.openClient(clientPath);
            if(client != null){
                deviceID = result.getDeviceId();
                try {
                    // A device missing from the search result is built from the QR name, short
                    // name, test interval and device class, and is placed under locations made
                    // from the QR path.
                    if(result.isDeviceExist() == false){
                        MeasurementPoint newDevice = new MeasurementPoint();
                        newDevice.setName(qrParsedResult.getName());
                        newDevice.setShortName(qrParsedResult.getShortName());
                        newDevice.setTestInterval(qrParsedResult.getTestInterwal());
                        newDevice.setDeviceClass(qrParsedResult.getDeviceClass());
                        deviceID = createDeviceFromPath(qrParsedResult.getPath(), newDevice);
                    }
                }catch (Exception ex){
                    // a failed device creation keeps the device id from the search result
                }
            }
        }catch (Exception ex){
            deviceID = -1;
        }

        // On success the target client is pushed onto the navigation list and the caller's result
        // gets the final device id. The list is then replaced by the device's stored path when
        // that path is non-empty, so navigation ends at the device.
        if(deviceID != -1){
            this.openClient(client);
            result.setDeviceId(deviceID);
            List<TreeNode> fullPath = m_data.getPath(deviceID);
            if(fullPath.size() != 0){
                m_dataBasePath = fullPath;
            }
            return true;
        }else{
            // On failure the client that was open before is reopened, but only if navigation had
            // one open.
            if(m_dataBasePath.size() != 0) {
                m_data.openClient(currentClientPath);
            }
            return false;
        }
    }

    @Override
    public TestsPoint fillTestPoint(TestsPoint testPoint){
        return m_data.fillTestResult(testPoint);
    }

    @Override
    public Boolean addTestsPoint(TestsPoint testPoint){
        return m_data.addTestPoint(testPoint);
    }

    private String createClientFromPath(String path){
        // The regex in source splits on a single backslash. A path made only of backslashes gives
        // no segments and returns null; otherwise the result is addClient's path, which is empty
        // on failure.
        String[] locations = path.split("\\\\");
        if(locations.length == 0){
            return null;
        }
        Client newClient = new Client();
        newClient.setShortName(locations[0]);
        return m_data.addClient(newClient);
    }

    private int createDeviceFromPath(String path, MeasurementPoint deviceForSave){
        String[] locations = path.split("\\\\");
        // Segment 0 is the client and is skipped; every later segment reuses the matching location
        // under the previous one, or becomes a new one. Example: "Site\Hall\Room" adds Hall under 1,
        // Room under Hall's id, and the device under Room's id.
        int parentID = 1; //Root ID
        for(int i = 1; i < locations.length; i++){
            int existingID = -1;
            for(TreeNode child : m_data.getLocations(parentID)){
                if(locations[i].equals(child.getShortName())){
                    existingID = child.getId();
                    break;
                }
            }
            if(existingID != -1){
                parentID = existingID;
                continue;
            }
            Location newLocation = new Location();
            newLocation.setShortName(locations[i]);
            newLocation.setParentId(parentID);
            // The new location's id becomes the parent for the next segment, and -1 ends the walk.
            parentID = m_data.addLocation(newLocation);
            if(parentID == -1){
                return -1;
            }
        }
        deviceForSave.setParentId(parentID);
        // Returns the device id from addMeasurementPoint, which DataAccess reads as -1 on failure.
        return m_data.addMeasurementPoint(deviceForSave);
    }

    @Override
    public int nodeLevel(){
        return m_dataBasePath.size();
    }

    @Override
    public List<Pair<String, String>> getImages(int testID){
        return m_data.getImages(testID);
    }
}

/*
 * Central hub the app uses to reach shared services and shared state. The constructor builds the
 * view factory, settings access, connection manager and fetcher, then opens a DataAccess in the
 * data folder that the settings select. It also holds state handed between views: a list of image
 * pairs, the last test as JSON, the test point waiting to be saved, an optional remote controller
 * and a camera callback. View changes go through ViewFactory, and each change clears the camera
 * callback.
 */
package com.sydavia.dasl.patanalysis.Controller;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sydavia.dasl.patanalysis.Communication.Fetcher;
import com.sydavia.dasl.patanalysis.Communication.MeterProperty;
import com.sydavia.dasl.patanalysis.Communication.Meters.IMeter;
import com.sydavia.dasl.patanalysis.DataBase.DataAccess;
import com.sydavia.dasl.patanalysis.DataBase.IDataAccess;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TestsPoint;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteController;
import com.sydavia.dasl.patanalysis.Tools.EConnectionType;
import com.sydavia.dasl.patanalysis.WiFi.ConnectionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AppContext {

    private FragmentManager m_manager;
    private Context m_context;
    private ViewFactory m_factory;
    private SettingsAccess m_settings;
    private IDataAccess m_dataAccess = null;
    private ConnectionManager m_connectionManager;
    private Fetcher m_fetcher;
    private HeaderManager m_headerManager;
    private TestsPoint m_testPoint = null;
    private RemoteController m_remoteController = null;
    private CameraResponse m_cameraResponse = null;
    /**
     * Pairs of image entries; deleteImage matches only on the first element of each pair.
     */
    private List<Pair<String, String>> m_imageList = new ArrayList<Pair<String, String>>();
    private JSONObject LastTestToSave = null;

    /**
     * m_context and m_settings must be assigned before createDataAccess, because it resolves the
     * data folder through both of them.
     */
    public AppContext( Context context, FragmentManager fragmentManager, HeaderManager headerManager ) {
        m_manager = fragmentManager;
        m_context = context;
        m_factory = new ViewFactory( m_manager );
        m_settings = new SettingsAccess( m_context );
        m_connectionManager = new ConnectionManager( m_context );
        m_fetcher = new Fetcher();
        createDataAccess();
        m_headerManager = headerManager;
    }


    public List<Pair<String, String>> getImageList() {
        return m_imageList;
    }

    public void addImageList( Pair<String, String> imageParam ) {
        m_imageList.add( imageParam );
    }

    /**
     * Only the first pair whose first element equals imageParam is removed. The break is required,
     * because removing from the list inside the for-each would make the next iteration throw
     * ConcurrentModificationException.
     */
    public void deleteImage( String imageParam ) {
        for ( var pair : m_imageList ) {

            if ( pair.first.equals( imageParam ) ) {
                m_imageList.remove( pair );
                break;
            }
        }
    }

    public void deleteAllImages() {
        m_imageList.clear();
    }

    public JSONObject getLastTestToSave() {
        return LastTestToSave;
    }

    public void setLastTestToSave( JSONObject val ) {
        this.LastTestToSave = val;
    }

    public Fetcher getFetcher() {
        return m_fetcher;
    }

    /**
     * Every call builds and starts a new controller for the given meter, and the field then refers
     * to the newest one.
     */
    public void setRemoteController( IMeter meter ) {
        m_remoteController = new RemoteController( meter );
        m_remoteController.start();
    }

    /**
     * Nothing happens when no controller is set. Otherwise the controller is disposed and the
     * field is cleared, so getRemoteController returns null afterwards.
     */
    public void deleteRemoteController() {
        if ( m_remoteController == null )
            return;

        m_remoteController.dispose();
        m_remoteController = null;
    }

    public RemoteController getRemoteController() {
        return m_remoteController;
    }

    public HeaderManager getHeaderManager() {
        return m_headerManager;
    }

    /**
     * Makes sure the folder exists, closes the current client if there is one, then opens a new
     * DataAccess over the current data folder. The constructor calls it first, and any later call
     * replaces the client.
     */
    public void createDataAccess() {
        createDataFolder();
        if ( m_dataAccess != null )
            m_dataAccess.closeClient();
        m_dataAccess = new DataAccess( getDataFolder() );
    }

    public FragmentManager getManager() {
        return m_manager;
    }

    public Context getContext() {
        return m_context;
    }

    /**
     * The camera callback is cleared before the view switches, so cameraResponseAccept does
     * nothing until the new view registers its own callback.
     */
    public void changeView( EViewId id, Bundle parameters ) {
        setOnCameraResponse( null );
        m_factory.changeView( id, parameters );
    }

    public void reloadView() {
        m_factory.reloadView();
    }

    public EViewId actualView() {
        return m_factory.getActualID();
    }

    public Fragment actualFragment() {
        return m_factory.actualFragment();
    }

    public ConnectionManager getConnectionManager() {
        return m_connectionManager;
    }

    /**
     * On Android R and later the folder sits under the app's internal files directory; on older
     * versions it sits under external storage. The folder name comes from the DataFolder setting,
     * or Property.folderDefaultValue if unset, so a setting of "Data" gives <filesDir>/Data.
     */
    public String getDataFolder() {

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R )
            return m_context.getFilesDir().getPath() + File.separator + m_settings.getPreferences( Property.Settings.DataFolder, Property.folderDefaultValue );

        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + m_settings.getPreferences( Property.Settings.DataFolder, Property.folderDefaultValue );
    }

    public String getString( int resourceId ) {
        return m_context.getString( resourceId );
    }

    public SettingsAccess getSettings() {
        return m_settings;
    }

    /**
     * mkdirs also creates any missing parent folders.
     */
    private void createDataFolder() {
        File folderPath = new File( getDataFolder() );

        if ( !folderPath.exists() )
            folderPath.mkdirs();
    }

    public IDataAccess getDataAccess() {
        return m_dataAccess;
    }

    /**
     * A Bluetooth connection interface, or the SerchMeterType setting set to true, selects the
     * meter-series manual; otherwise the general operating manual is used. A "pl" default language
     * gives the Polish file and any other language the English file. The setting is read through
     * MainActivity.ApplicationContext, not through m_settings.
     */
    public String getMeterManual() {

        final var gw = EConnectionType.getEnum( (new MeterProperty()).connectionInterface() );
        boolean isMeterPAT50Oryginal = MainActivity.ApplicationContext.getSettings().getPreferences( Property.Settings.SerchMeterType, false );

        switch ( Locale.getDefault().getLanguage() ) {

            case "pl":
                if ( gw == EConnectionType.Bluetooth || isMeterPAT50Oryginal )
                    return "PAT-80-85-86 insobs v1.02 PL.pdf";
                else
                    return "pat_operating_manual_pl.pdf";
            default:
                if ( gw == EConnectionType.Bluetooth || isMeterPAT50Oryginal )
                    return "PAT-80-85-86 insobs v1.02 GB.pdf";
                else
                    return "pat_operating_manual_en.pdf";
        }
    }

    /**
     * Only a "pl" default language picks the Polish file; every other language falls back to the
     * English one.
     */
    public String getAppManual() {

        final var local = Locale.getDefault().getLanguage();
        switch ( local ) {
            case "pl":
                return "PAT Analiza -mobile insobs v1 01 PL.pdf";
            default:
                return "PAT Analysis-mobile insobs v1 01 GB.pdf";
        }
    }

    public TestsPoint getTestPointToSave() {
        return m_testPoint;
    }

    public void setTestPointToSave( TestsPoint testPoint ) {
        m_testPoint = testPoint;
    }

    /**
     * Does nothing when no callback is registered, for example just after changeView has cleared
     * it.
     */
    public void cameraResponseAccept() {
        if ( m_cameraResponse == null )
            return;

        m_cameraResponse.onAcceptPhoto();
    }

    public void setOnCameraResponse( CameraResponse response ) {
        m_cameraResponse = response;
    }
}

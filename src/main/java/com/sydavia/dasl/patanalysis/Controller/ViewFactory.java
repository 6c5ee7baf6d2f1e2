/*
 * Swaps the fragment in the main content container according to a view id, creating a new fragment
 * for each request. While MainActivity reports it is inactive, changeView only stores the latest
 * id and arguments, and reloadView later replays that pending request. When the activity is
 * active, changeView clears the pending request, builds the fragment, attaches any arguments,
 * records the id and posts the replace transaction to commit 200 ms later. getActualID and
 * actualFragment report the last id that produced a fragment and the fragment built by the most
 * recent active call.
 */
package com.sydavia.dasl.patanalysis.Controller;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sydavia.dasl.patanalysis.FragmentAbout;
import com.sydavia.dasl.patanalysis.FragmentAddClients;
import com.sydavia.dasl.patanalysis.FragmentAddDevice;
import com.sydavia.dasl.patanalysis.FragmentAddLocation;
import com.sydavia.dasl.patanalysis.FragmentAddPhoto;
import com.sydavia.dasl.patanalysis.FragmentClients;
import com.sydavia.dasl.patanalysis.FragmentDeviceDetails;
import com.sydavia.dasl.patanalysis.FragmentDeviceTestList;
import com.sydavia.dasl.patanalysis.FragmentEditClients;
import com.sydavia.dasl.patanalysis.FragmentEditDevice;
import com.sydavia.dasl.patanalysis.FragmentEditLocation;
import com.sydavia.dasl.patanalysis.FragmentMeasureSettings;
import com.sydavia.dasl.patanalysis.FragmentMemory;
import com.sydavia.dasl.patanalysis.FragmentMeterSettings;
import com.sydavia.dasl.patanalysis.FragmentPrinterSettings;
import com.sydavia.dasl.patanalysis.FragmentSettings;
import com.sydavia.dasl.patanalysis.FragmentTestsToSave;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoIClampView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoILView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoIdeltaView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoIecView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoIpView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoIpeView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoIsubView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoItView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoPowerView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoPrcdView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoRcdView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoRisoLnvView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoRisoPEWView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoRisoView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoRpeView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoSelvPelvView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoU0WeldView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoUrWeldView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.VisualView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.AutozeroingView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.FragmentAutoMeasure;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.FragmentManualMeasure;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureIECComplete;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureILView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureIPETestView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureIPView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureISUBView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureITView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureIclampView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureIdeltaView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasurePRCDView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasurePowerView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureRCDView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureRPEView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureRisoLNSView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureRisoPESView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureRisoView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureSelvPelvView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureU0View;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.MeasureURView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.SummaryView;

public class ViewFactory {
    /**
     * Id of the last view that produced a fragment; an id with no matching case leaves it
     * unchanged.
     */
    private EViewId m_actualID = EViewId.Default;
    /**
     * Fragment built by the latest active changeView. It is reset to null at the start of each
     * call, so an unmatched id leaves it null while m_actualID keeps the earlier id.
     */
    private Fragment fragment = null;

    /**
     * Request saved while the activity is inactive, together with m_lastArgs; Default means
     * nothing is pending.
     */
    private EViewId m_lastId = EViewId.Default;
    private Bundle m_lastArgs = null;

    FragmentManager _manager;
    public ViewFactory(FragmentManager fm) {
        this._manager = fm;
    }

    /**
     * Does nothing when no request is pending. Otherwise it retries the request, which stores it
     * again if the activity is still inactive.
     */
    public void reloadView(){
        if(m_lastId == EViewId.Default) return;
        changeView(m_lastId, m_lastArgs);
    }

    public void changeView(EViewId id, Bundle args){
        // Only the latest deferred request survives: a second call while inactive overwrites the
        // first, so the first navigation is dropped.
        if(MainActivity.IsActive == false) {
            m_lastId = id;
            m_lastArgs = args;
            return;
        }
        // Clearing the pending request before building means a later reloadView will not repeat
        // this navigation.
        m_lastId = EViewId.Default;
        m_lastArgs = null;
        fragment = null;

        // Every case builds a new instance, so returning to a view never reuses its earlier
        // fragment or state. Ids without a case, such as Default, leave fragment null, and no
        // transaction happens.
        switch (id){
            //AUTOMATICAL MEASURE
            case AutoMeasurement: fragment = new FragmentAutoMeasure(); break;
            case RisoAutoMeasurement: fragment = new MeasureAutoRisoView(); break;
            case RpeAutoMeasurement: fragment = new MeasureAutoRpeView(); break;
            case ipeAutoMeasurement: fragment = new MeasureAutoIpeView(); break;
            case ItAutoMeasurement: fragment = new MeasureAutoItView(); break;
            case IsubAutoMeasurement: fragment = new MeasureAutoIsubView(); break;
            case ilAutoMeasurement: fragment = new MeasureAutoILView(); break;
            case IdeltaAutoMeasurement: fragment = new MeasureAutoIdeltaView(); break;
            case IclampAutoMeasurement: fragment = new MeasureAutoIClampView(); break;
            case pelvSelvAutoMeasurement: fragment = new MeasureAutoSelvPelvView(); break;
            case upWeldAutoMeasurement: fragment = new MeasureAutoU0WeldView(); break;
            case urWeldAutoMeasurement: fragment = new MeasureAutoUrWeldView(); break;
            case ipAutoMeasurement: fragment = new MeasureAutoIpView(); break;
            case PowerAutoMeasurement: fragment = new MeasureAutoPowerView(); break;
            case rcdAutoMeasurement: fragment = new MeasureAutoRcdView(); break;
            case prcdAutoMeasurement: fragment = new MeasureAutoPrcdView(); break;
            case risoWelderLNWAutoMeasurement: fragment = new MeasureAutoRisoLnvView(); break;
            case risoWelderPEWAutoMeasurement: fragment = new MeasureAutoRisoPEWView(); break;
            case iecAutoMeasurement: fragment = new MeasureAutoIecView(); break;
            case VisualTest: fragment = new VisualView(); break;

            // HOME OPTION
            case ManualMeasurement: fragment = new FragmentManualMeasure(); break;
            case MeasureSettings: fragment = new FragmentMeasureSettings(); break;

            // AUTOZEROING MEASURE
            case AutozeroingView: fragment = new AutozeroingView(); break;

            // MANUAL OPTION FOR PAT-8x
            case RPEMeasurement:  fragment = new MeasureRPEView(); break;
            case RISOMeasurement:  fragment = new MeasureRisoView(); break;
            case RISOLNSMeasurement:  fragment = new MeasureRisoLNSView(); break;
            case RISOPESMeasurement:  fragment = new MeasureRisoPESView(); break;
            case U0Measurement:  fragment = new MeasureU0View(); break;
            case URMeasurement:  fragment = new MeasureURView(); break;
            case IPMeasurement:  fragment = new MeasureIPView(); break;
            case IPEMeasurement:  fragment = new MeasureIPETestView(); break;
            case ITMeasurement:  fragment = new MeasureITView(); break;
            case ILMeasurement:  fragment = new MeasureILView(); break;
            case ISUBMeasurement:  fragment = new MeasureISUBView(); break;
            case IClampMeasurement:  fragment = new MeasureIclampView(); break;
            case IdeltaMeasurement: fragment = new MeasureIdeltaView();  break;
            case PelvSelvMeasurement:  fragment = new MeasureSelvPelvView(); break;
            case RcdMeasurement:  fragment = new MeasureRCDView(); break;
            case PrcdMeasurement:  fragment = new MeasurePRCDView(); break;
            case PowerMeasurement:  fragment = new MeasurePowerView(); break;
            case IECCompleteMeasurement:  fragment = new MeasureIECComplete(); break;
            case SummaryView: fragment = new SummaryView(); break;

            //ADDING PHOTO
            case AddPhotoView:  fragment = new FragmentAddPhoto(); break;

            //MEMORY FRAGMENTS
            case Memory:
                // The same Memory id leads to different screens: the memory view when the data
                // layer has an open client, otherwise the client list.
                if(MainActivity.ApplicationContext.getDataAccess().isOpenClient() == true)
                {
                   fragment = new FragmentMemory();
                }
                else
                {
                    fragment = new FragmentClients();
                }
                break;
            case MemoryAddClient: fragment = new FragmentAddClients(); break;
            case MemoryEditClient: fragment = new FragmentEditClients(); break;
            case MemoryDeviceTestList: fragment = new FragmentDeviceTestList(); break;
            case MemoryDeviceDetails: fragment = new FragmentDeviceDetails(); break;
            case MemoryAddLocation: fragment = new FragmentAddLocation(); break;
            case MemoryEditLocation: fragment = new FragmentEditLocation(); break;
            case MemoryAddDevice: fragment = new FragmentAddDevice(); break;
            case MemoryEditDevice: fragment = new FragmentEditDevice(); break;

            //ABOUT FRAGMENT
            case About: fragment = new FragmentAbout(); break;

            //SETTINGS FRAGMENTS
            case SettingsMain: fragment = new FragmentSettings(); break;
            case SettingsMeters: fragment = new FragmentMeterSettings(); break;
            case SettingsPrinters: fragment = new FragmentPrinterSettings(); break;

            //SAVE DEVICE TESTS
            case MemorySaveTestsFromDevice: fragment = new FragmentTestsToSave(); break;
        }

        // Arguments are set on the new instance before it goes into the transaction, so the
        // fragment can read them from its first lifecycle callback.
        if(args != null && fragment != null)
            fragment.setArguments(args);

        if(fragment != null) {
            m_actualID = id;

            FragmentTransaction ft = null;
            // replace removes any fragments in content_main and adds this one.
            ft = _manager.beginTransaction();
            ft.replace(R.id.content_main, fragment);
            final FragmentTransaction finalFt = ft;
            // new Handler() binds to the calling thread's Looper, so changeView must run on a
            // thread that has one, normally the main thread. Each call posts its own commit 200 ms
            // ahead, so several quick calls commit in posting order and the last one stays on
            // screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // commitAllowingStateLoss does not throw if the activity has saved its state
                    // before the delayed commit runs. The change may then be lost when the
                    // activity is restored.
                    finalFt.commitAllowingStateLoss();
                }
            }, 200);
        }
    }

    public EViewId getActualID() {
        return m_actualID;
    }

    /**
     * Null before the first active changeView and after a call whose id matched no case.
     */
    public Fragment actualFragment() {
        return fragment;
    }
}

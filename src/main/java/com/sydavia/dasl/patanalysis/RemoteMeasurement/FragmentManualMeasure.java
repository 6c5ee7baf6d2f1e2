/*
 * Shows the meter's available measurements as a selectable list split into a manual tab and a
 * welder tab, and opens the chosen measurement's view. onCreateView puts the remote controller
 * into monitoring, binds the views, builds both type lists once from the meter configuration JSON,
 * binds the manual list and wires the listeners. The tab listeners only flip m_isWelder and
 * rebuild the highlight and adapter from the lists already built. A list item opens its view on a
 * second click on the same checked row, and onMeasureClick maps the type to a view id.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Adapters.MeasureTypeAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.FooterMenu;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteCommand;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.ProcedureController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentManualMeasure extends FooterMenu {
    /**
     * Root of the inflated layout; findAllElement looks up every child view through it, so it must
     * be set before that call.
     */
    private View FragmentView;
    private ListView m_lvMemory;
    private MeasureTypeAdapter m_adapter;

    private ImageButton m_manualMeasureImage;
    private TextView m_manualMeasureText;

    private ImageButton m_welderMeasureImage;
    private TextView m_welderMeasureText;

    private LinearLayout m_manualTestsLayout;
    private LinearLayout m_welderTestsLayout;

    /**
     * Filled once by generateMeasurement; neither list holds duplicates, and the manual list
     * starts with VisualTest whenever a configuration exists.
     */
    private List<EPAT8xMasureType> m_manualMeasure;
    private List<EPAT8xMasureType> m_welderMeasure;

    /**
     * Selects the bound list: false shows m_manualMeasure, true shows m_welderMeasure; every tab
     * listener sets it before rebuilding.
     */
    private boolean m_isWelder = false;
    /**
     * Position picked by the first click, or -1 when nothing is picked; loadMeasurement resets it
     * on every adapter rebuild.
     */
    private int m_selectedItem = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentView = inflater.inflate(R.layout.fragment_manual_measure, container, false);

        // Sends a Monitoring command with no payload each time this view is built.
        MainActivity.ApplicationContext.getRemoteController().setCommand(
                new RemoteCommand(EPAT8xCommand.Monitoring, null));
        setHasOptionsMenu(true);

        // findAllElement must run first because the next calls use its views, and
        // generateMeasurement must come before loadMeasurement, which hands the lists to the
        // adapter.
        findAllElement();
        setImageAndText();
        generateMeasurement();
        loadMeasurement();
        addEvents();

        // Marks the session as manual rather than automatic in the shared procedure controller and
        // clears stored images whenever this screen is built.
        ProcedureController.instance().setIsAutoTest(false);
        MainActivity.ApplicationContext.deleteAllImages();

        return FragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so this title replaces the one set in setImageAndText.
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.ManualMeasurementTitle));
    }

    private void loadMeasurement(){
        // The bound list changes with each tab switch, so an old index would point into the other
        // list; resetting it makes the next click only select.
        m_selectedItem = -1;
        m_adapter = new MeasureTypeAdapter(getContext(), R.layout.measurement_element_list, m_isWelder == false ? m_manualMeasure : m_welderMeasure);
        m_lvMemory.setAdapter(m_adapter);
    }

    private void generateMeasurement(){
        m_manualMeasure = new ArrayList<>();
        m_welderMeasure = new ArrayList<>();

        // Without a configuration both lists stay empty, VisualTest included, and the adapter
        // shows an empty list.
        JSONArray meters = MainActivity.ApplicationContext.getRemoteController().meterConfiguration();

        if(meters == null) {
            return;
        }

        // VisualTest comes first in the manual list whatever the meter reports.
        m_manualMeasure.add(EPAT8xMasureType.VisualTest);

        for(int j=0; j<meters.length(); j++){
            try {
                JSONObject meter = meters.getJSONObject(j);

                // A missing "measureType" key throws JSONException and only that entry is skipped.
                // A name with no matching enum constant throws IllegalArgumentException, and that
                // entry is skipped as well.
                EPAT8xMasureType measureType = EPAT8xMasureType.valueOf(meter.getString("measureType"));

                // For example, entries rpe, Ur, rpe, ipe give welder [rpe, Ur] and manual
                // [VisualTest, rpe, ipe]: rpe falls through into both lists, Ur stays welder-only,
                // ipe takes the default branch, and the contains checks drop the repeated rpe.
                switch (measureType){
                    // These types are never listed on either tab.
                    case none:
                    case InitTest:
                    case CheckObject:
                    case UWeld:
                    case rln:
                    case rpeAutoZero:
                        continue;

                    // Welder-only types; continue keeps them out of the manual list.
                    case Ur:
                    case urWeld:
                    case upWeld:
                    case il:
                    case RisoWelderPEW:
                    case RisoWelderLNW:
                        if(!m_welderMeasure.contains(measureType)) m_welderMeasure.add(measureType);
                        continue;

                    case rpe:
                    case riso:
                    case ip:
                    case it:
                    case power:
                        // These tests belong to both lists
                        if(!m_welderMeasure.contains(measureType)) m_welderMeasure.add(measureType);

                    // Any type not named above goes to the manual list only.
                    default:
                        if(!m_manualMeasure.contains(measureType)) m_manualMeasure.add(measureType);
                }
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void setImageAndText(){
        m_manualMeasureImage.setImageResource(R.drawable.ic_pat_interfejs_kafelki__pomiar_reczny);
        m_manualMeasureText.setText(R.string.ManualMeasurementTitle);
        m_welderMeasureImage.setImageResource(R.drawable.ic_pat_ikony__urzadzenie_spawalnicze2);
        m_welderMeasureText.setText(R.string.WelderMeasurementTitle);
        getActivity().setTitle(m_isWelder == true ? R.string.WelderMeasurementTitle : R.string.ManualMeasurementTitle);

        // Exactly one tab is highlighted: the active one is gray and the other white.
        m_manualTestsLayout.setBackgroundColor(m_isWelder == true ? Color.WHITE : Color.GRAY);
        m_welderTestsLayout.setBackgroundColor(m_isWelder == true ? Color.GRAY : Color.WHITE);
    }

    private void findAllElement(){
        m_lvMemory = (ListView) FragmentView.findViewById(R.id.memoryList);
        // m_footerLayout is not declared in this class; it is assigned here from this layout.
        m_footerLayout = (LinearLayout) FragmentView.findViewById(R.id.footerLayout);

        m_manualMeasureImage = (ImageButton) FragmentView.findViewById(R.id.measureImage);
        m_manualMeasureText = (TextView) FragmentView.findViewById(R.id.measureText);

        m_welderMeasureImage = (ImageButton) FragmentView.findViewById(R.id.welderBtn);
        m_welderMeasureText = (TextView) FragmentView.findViewById(R.id.welderText);

        m_manualTestsLayout = (LinearLayout) FragmentView.findViewById(R.id.manualTestsLayout);
        m_welderTestsLayout = (LinearLayout) FragmentView.findViewById(R.id.welderTestsLayout);
    }

    private void addEvents(){
        m_lvMemory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // getCheckedItemPosition gives -1 when no row is checked, and then the click does
                // nothing.
                if(m_lvMemory.getCheckedItemPosition() == -1)
                    return;
                // A second click on the already selected item opens the measurement
                if(m_selectedItem == m_lvMemory.getCheckedItemPosition()) {
                    EPAT8xMasureType value = (EPAT8xMasureType) m_lvMemory.getItemAtPosition(m_selectedItem);
                    onMeasureClick(value);
                }
                else{
                    // A first click, or a click on a different row, only records the row; clicks
                    // on rows 2 then 2 open row 2's measurement, while 2 then 3 just moves the
                    // selection to 3.
                    m_selectedItem = m_lvMemory.getCheckedItemPosition();
                }
            }
        });

        // All four tab listeners follow the same steps: set the flag, refresh highlight and title,
        // then rebind the adapter, which also clears the selection.
        m_manualMeasureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_isWelder = false;
                setImageAndText();
                loadMeasurement();
            }
        });

        m_manualTestsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_isWelder = false;
                setImageAndText();
                loadMeasurement();
            }
        });

        m_welderTestsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_isWelder = true;
                setImageAndText();
                loadMeasurement();
            }
        });

        m_welderMeasureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_isWelder = true;
                setImageAndText();
                loadMeasurement();
            }
        });
    }

    private void onMeasureClick(EPAT8xMasureType item) {
        // Types with no case here, Ur among them, are only logged and no view opens; IECComplete
        // and iec open the same view.
        switch (item) {
            case urWeld:
                MainActivity.ApplicationContext.changeView(EViewId.URMeasurement, null);
                break;
            case upWeld:
                MainActivity.ApplicationContext.changeView(EViewId.U0Measurement, null);
                break;
            case il:
                MainActivity.ApplicationContext.changeView(EViewId.ILMeasurement, null);
                break;
            case RisoWelderPEW:
                MainActivity.ApplicationContext.changeView(EViewId.RISOPESMeasurement, null);
                break;
            case RisoWelderLNW:
                MainActivity.ApplicationContext.changeView(EViewId.RISOLNSMeasurement, null);
                break;
            case rpe:
                MainActivity.ApplicationContext.changeView(EViewId.RPEMeasurement, null);
                break;
            case riso:
                MainActivity.ApplicationContext.changeView(EViewId.RISOMeasurement, null);
                break;
            case ip:
                MainActivity.ApplicationContext.changeView(EViewId.IPMeasurement, null);
                break;
            case it:
                MainActivity.ApplicationContext.changeView(EViewId.ITMeasurement, null);
                break;
            case power:
                MainActivity.ApplicationContext.changeView(EViewId.PowerMeasurement, null);
                break;
            case ipe:
                MainActivity.ApplicationContext.changeView(EViewId.IPEMeasurement, null);
                break;
            case IClamp:
                MainActivity.ApplicationContext.changeView(EViewId.IClampMeasurement, null);
                break;
            case idelta:
                MainActivity.ApplicationContext.changeView(EViewId.IdeltaMeasurement, null);
                break;
            case PelvSelv:
                MainActivity.ApplicationContext.changeView(EViewId.PelvSelvMeasurement, null);
                break;
            case isub:
                MainActivity.ApplicationContext.changeView(EViewId.ISUBMeasurement, null);
                break;
            case rcd:
                MainActivity.ApplicationContext.changeView(EViewId.RcdMeasurement, null);
                break;
            case prcd:
                MainActivity.ApplicationContext.changeView(EViewId.PrcdMeasurement, null);
                break;
            case IECComplete:
            case iec:
                MainActivity.ApplicationContext.changeView(EViewId.IECCompleteMeasurement, null);
                break;
            case VisualTest:
                MainActivity.ApplicationContext.changeView(EViewId.VisualTest, null);
                break;
            default:
                Log.e("onMeasureClick", item.toString());
        }
    }
}

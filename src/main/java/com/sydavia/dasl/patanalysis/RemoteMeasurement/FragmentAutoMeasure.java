/*
 * Screen for choosing an automatic test procedure for the connected meter. It asks the data-access
 * layer for the procedures of the current source, factory or customer, for the device language and
 * meter model, and shows the reply as a list. The footer button switches the source and reloads
 * the list. Tapping a row selects it, and tapping the same row again requests that procedure's
 * details, which go to ProcedureController. Creating the view also switches the meter to
 * Monitoring, resets ProcedureController to an auto test at index 0 and deletes stored images.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.sydavia.dasl.patanalysis.Adapters.AutoProcedureAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.FooterMenu;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.DataAccessCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteController;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.ProcedureController;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widok wyboru procedury automatycznej
 */
public class FragmentAutoMeasure extends FooterMenu {

    private AutoProcedureAdapter m_adapter;
    private View FragmentView;
    private Button m_btnSearch;
    private TextInputEditText m_tiSearch;
    private ListView m_autoprocedure;
    private FooterItem m_btnProcedures;

    /**
     * Chooses the procedure source in requests: true asks for "Customer" and false for "Fabrical".
     * findAllElements starts it at false.
     */
    private boolean isUsersProcedure;

    /**
     * Position of the row tapped once, or -1 for none. It is reset on every list load because
     * stored positions refer to the old list.
     */
    private int m_selectedItem = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentView = inflater.inflate(R.layout.fragment_auto_measure, container, false);
        setHasOptionsMenu(true);
        findAllElements();
        addEvents();
        // The list is requested after findAllElements has fixed the source flag and bound the list
        // view that the reply fills.
        procedureList();
        clearAutoTestSetting();
        MainActivity.ApplicationContext.deleteAllImages();
        return FragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.AutoMeasurementTitle));
    }

    private void clearAutoTestSetting(){
        MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.Monitoring, null));
        // The procedure run is reset to an auto test starting at index 0 before any procedure is
        // chosen.
        ProcedureController.instance().setIsAutoTest(true);
        ProcedureController.instance().setCurrentIndex(0);
    }

    /**
     * Requests the procedure list for the current source. The language is the locale's language
     * code in upper case, for example "en" becomes "EN", and the meter model comes from the
     * connected meter's information. The listener is registered before the request is sent and
     * passes the reply's result object to loadAutoProcedure; a reply without a result is only
     * logged.
     */
    private void procedureList() {
        JSONObject inputData = new JSONObject();
        try {
            inputData.put("autoProcedures", (isUsersProcedure) ? "Customer" : "Fabrical");
            inputData.put("filter", "");
            inputData.put("langSignature", Locale.getDefault().getLanguage().toUpperCase());
            inputData.put("meterModel", MainActivity.ApplicationContext.getFetcher().getMeter().getMeterInformation().getMeterName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainActivity.ApplicationContext.getRemoteController().setDataAccessListener(new RemoteController.IRedirectResponse() {
            @Override
            public void response(JSONObject jsonObject) {
                try {
                    loadAutoProcedure(jsonObject.getJSONObject("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        MainActivity.ApplicationContext.getRemoteController().sendToDataAccess(new DataAccessCommand(DataAccessCommand.Command.selectList, DataAccessCommand.SourceType.Sqlite, DataAccessCommand.Source.autoprocedureDB, inputData));
    }

    /**
     * Requests one procedure by its ShortName, using the same source, language and meter model as
     * the list request; the reply's result becomes the procedure in ProcedureController. If the
     * row has no ShortName, the exception skips both shortName and meterModel, and the request is
     * sent without them.
     */
    private void procedureDetails(JSONObject configuration) {
        JSONObject inputData = new JSONObject();
        try {
            inputData.put("autoProcedures", (isUsersProcedure) ? "Customer" : "Fabrical");
            inputData.put("langSignature", Locale.getDefault().getLanguage().toUpperCase());
            inputData.put("shortName", configuration.getString("ShortName"));
            inputData.put("meterModel", MainActivity.ApplicationContext.getFetcher().getMeter().getMeterInformation().getMeterName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainActivity.ApplicationContext.getRemoteController().setDataAccessListener(new RemoteController.IRedirectResponse() {
            @Override
            public void response(JSONObject jsonObject) {
                try {
                    ProcedureController.instance().setProcedure(jsonObject.getJSONObject("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        MainActivity.ApplicationContext.getRemoteController().sendToDataAccess(new DataAccessCommand(DataAccessCommand.Command.selectElement, DataAccessCommand.SourceType.Sqlite, DataAccessCommand.Source.autoprocedureDB, inputData));
    }

    private void findAllElements() {
        m_footerLayout = FragmentView.findViewById(R.id.footerLayout);
        m_autoprocedure = FragmentView.findViewById(R.id.autoMeasure);
        m_btnSearch = FragmentView.findViewById(R.id.searchButton);
        m_tiSearch = FragmentView.findViewById(R.id.search);

        isUsersProcedure = false;
        m_btnProcedures = addButton(Property.FooterButton.Procedure);
        setProcedureBtnText();
    }

    private void setProcedureBtnText() {
        // The "%1%" marker in the string resource is replaced by a line break, so the footer label
        // spans two lines.
        m_btnProcedures.textView().setText(MainActivity.ApplicationContext.getString((isUsersProcedure) ? R.string.UserAutoprocedure : R.string.MeterAutoprocedure).replace("%1%", "\n"));
    }


    private void addEvents() {

        m_btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filtering uses the adapter of the most recently loaded list.
                m_adapter.getFilter().filter(m_tiSearch.getText().toString());
                MainActivity.hideKeyboard(getActivity());
            }
        });

        m_autoprocedure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two taps are needed. The first tap on a row stores its checked position, and a
                // second tap on the same row loads its details. For example, tapping row 2 sets
                // m_selectedItem to 2, tapping row 4 moves it to 4, and tapping row 4 again calls
                // procedureDetails for row 4. A checked position of -1 means nothing is checked,
                // and the tap is ignored.
                if (m_autoprocedure.getCheckedItemPosition() == -1) {
                    return;
                }
                if (m_selectedItem == m_autoprocedure.getCheckedItemPosition()) {
                    procedureDetails((JSONObject) m_autoprocedure.getItemAtPosition(m_selectedItem));
                } else {
                    m_selectedItem = m_autoprocedure.getCheckedItemPosition();
                }
            }
        });

        m_btnProcedures.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the source reloads the list, which also clears the stored selection.
                isUsersProcedure = !isUsersProcedure;
                setProcedureBtnText();
                procedureList();
            }
        });
    }

    /**
     * Turns the reply's autoProcedures array into a list of row objects and puts a new adapter on
     * the list view. If reading fails partway, the rows read before the failure are still shown; a
     * missing array gives an empty list.
     */
    private void loadAutoProcedure(JSONObject autoProcedureTable) {
        List<JSONObject> autoProcedureList = new ArrayList<>();

        try {
            JSONArray app = autoProcedureTable.getJSONArray("autoProcedures");
            for (int i = 0; i < app.length(); i++) {
                autoProcedureList.add(app.getJSONObject(i));
            }
        } catch (JSONException ex) {
            Log.e("JSONERROR", ex.toString());
        }

        m_selectedItem = -1;
        m_adapter = new AutoProcedureAdapter(getContext(), R.layout.memory_element_list, autoProcedureList);
        m_autoprocedure.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();
    }
}

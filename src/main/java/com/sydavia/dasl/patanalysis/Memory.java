/*
 * Shows one level of the stored node tree as a list and drives a footer of Back, Open, Add, Edit,
 * Delete and Save buttons over it. Subclasses supply the node list, the node type and the Add,
 * Edit and Open actions. They must also assign FragmentView before this onCreateView runs, since
 * every view lookup reads from it. Navigation state comes from MainActivity.ApplicationContext's
 * data access. Each reload rebuilds the adapter, clears the selection and recomputes which buttons
 * are enabled. Save attaches the last unsaved test held by the application context to the selected
 * device node and may open a print dialog.
 */
package com.sydavia.dasl.patanalysis;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydavia.dasl.patanalysis.Adapters.MemoryAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.MeterBasicInformation;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.MeasureGenerator;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TestsPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TreeNode;
import com.sydavia.dasl.patanalysis.Dialogs.PrintDialog;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Memory extends FooterMenu {
    /**
     * -2 is the "never set" sentinel. onViewCreated calls setPosition only after setIndex has
     * replaced it, so -1 or any other value still counts as set.
     */
    private int                 m_index = -2;

    private MemoryAdapter       m_memoryAdapter;
    protected ListView          m_lvMemory;
    /**
     * Position recorded by the list click handler, or -1 for no selection. Delete and Save read
     * the node at this position, and reloadList resets it to -1.
     */
    protected int               m_selectedItem = -1;

    private TextView            m_listTitle;

    private FooterItem          m_btnBack;
    private FooterItem          m_btnAdd;
    private FooterItem          m_btnOpen;
    private FooterItem          m_btnEdit;
    private FooterItem          m_btnSave;
    private FooterItem          m_btnDelete;

    protected View              FragmentView;

    /**
     * Optional listener, notified only after Back moves up a level and the list has been rebuilt.
     * It may stay null.
     */
    protected IRefreshList      m_memoryRefreshList = null;

    public void setOnRefreshedList(IRefreshList refreshList) {
        m_memoryRefreshList = refreshList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findAllElement has to run first, because reloadList and addEvents both use the list view
        // and footer buttons it looks up.
        findAllElement();
        reloadList();
        addEvents();
        return FragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reloadTitle();
        if (m_index != -2)
            setPosition();
    }

    public void setIndex(int index) {
        m_index = index;
    }

    /**
     * Empty hook that runs from onViewCreated only when an index was set. Subclasses may override
     * it to use m_index.
     */
    public void setPosition() {

    }

    private void findAllElement() {
        m_lvMemory = FragmentView.findViewById(R.id.memoryList);
        m_footerLayout = FragmentView.findViewById(R.id.footerLayout);
        m_btnBack = addButton(Property.FooterButton.Back);
        m_btnOpen = addButton(Property.FooterButton.Open);
        m_btnAdd = addButton(Property.FooterButton.Add);
        m_btnEdit = addButton(Property.FooterButton.Edit);
        m_btnDelete = addButton(Property.FooterButton.Delete);
        m_btnSave = addButton(Property.FooterButton.Save);
        m_listTitle = FragmentView.findViewById(R.id.textView);
    }

    protected abstract void onAddClicked();
    protected abstract void onEditClicked();
    protected abstract void onOpenClicked();
    protected abstract DataBaseFields.NodeType nodeType();
    protected abstract List<TreeNode> getElementList();

    /**
     * Deletes the node at the recorded position by its id, then rebuilds the list, which also
     * clears the selection.
     */
    protected void onDeleteClicked() {
        if (m_selectedItem == -1) return;

        TreeNode node = (TreeNode) m_lvMemory.getItemAtPosition(m_selectedItem);
        MainActivity.ApplicationContext.getDataAccess().deleteObject(node.getId());
        reloadList();
    }

    /**
     * Delete, Edit and Open follow the flag together, and a disabled button is drawn at opacity50.
     * Save is decided separately from the current test state and is hidden, not just dimmed, when
     * it does not apply. Open is then forced off for object lists at nodeLevel 5 or deeper,
     * whatever the flag says.
     */
    private void setEnabledFooterButton(Boolean enabled) {
        m_btnDelete.layout().setEnabled(enabled);
        m_btnDelete.button().getBackground().setAlpha(enabled ? Property.opacity0 : Property.opacity50);
        m_btnEdit.layout().setEnabled(enabled);
        m_btnEdit.button().getBackground().setAlpha(enabled ? Property.opacity0 : Property.opacity50);
        m_btnOpen.layout().setEnabled(enabled);
        m_btnOpen.button().getBackground().setAlpha(enabled ? Property.opacity0 : Property.opacity50);

        // The && chain stops before the cast when nothing is checked and before getJSONArray when
        // there is no pending test. If the "measurement" key is missing, the exception leaves Save
        // in whatever state it had before.
        try {
            // Save is only offered for a selected device when an unsaved test with measurements exists
            boolean enable =    m_lvMemory.getCheckedItemPosition() != -1
                             && MainActivity.ApplicationContext.getLastTestToSave() != null
                             && ((TreeNode) m_lvMemory.getItemAtPosition(m_lvMemory.getCheckedItemPosition())).getNodeType() == DataBaseFields.NodeType.Device
                             && MainActivity.ApplicationContext.getLastTestToSave().getJSONArray("measurement").length() != 0;
            m_btnSave.layout().setEnabled(enable);
            m_btnSave.button().getBackground().setAlpha(enable ? Property.opacity0 : Property.opacity50);
            m_btnSave.layout().setVisibility(enable ? View.VISIBLE : View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (nodeType() == DataBaseFields.NodeType.Object && MainActivity.ApplicationContext.getDataAccess().nodeLevel() >= 5) {
            m_btnOpen.layout().setEnabled(false);
            m_btnOpen.button().getBackground().setAlpha(Property.opacity50);
        }
    }

    /**
     * A new adapter is built from getElementList on every call, so subclasses must return the
     * current contents each time.
     */
    protected void reloadList() {
        m_selectedItem = -1;
        m_memoryAdapter = new MemoryAdapter(getContext(), R.layout.memory_element_list, getElementList());
        m_lvMemory.setAdapter(m_memoryAdapter);

        setEnabledFooterButton(m_lvMemory.getCheckedItemPosition() != -1);
        reloadTitle();
    }

    protected void reloadTitle() {
        // The activity title always shows the data access path. The list header text is only set
        // for object lists.
        getActivity().setTitle(MainActivity.ApplicationContext.getDataAccess().getPath());
        if (nodeType() != DataBaseFields.NodeType.Object)
            return;
        m_listTitle.setText(objectTitle());
    }

    /**
     * Outside the "NZ" country locale, returns the localized location_title. Inside it, the title
     * depends on tree depth: for example nodeLevel 3 gives "Area 1", and 5 or more gives an empty
     * string.
     */
    private String objectTitle() {
        String title;
        int level;
        if (!Locale.getDefault().getCountry().equals("NZ"))
            return MainActivity.ApplicationContext.getString(R.string.location_title);

        level = MainActivity.ApplicationContext.getDataAccess().nodeLevel();
        switch (level) {
            case 0: case 1:
                title = "Site";
                break;
            case 2:
                title = "Location";
                break;
            case 3:
                title = "Area 1";
                break;
            case 4:
                title = "Area 2";
                break;
            default:
                title = "";
                break;
        }
        return title;
    }

    private void onBackClicked() {
        // At level 1 there is no parent to return to, so the client is closed and the app switches
        // to the Memory view. Otherwise it moves up one level, reloads, and notifies the optional
        // listener.
        if (MainActivity.ApplicationContext.getDataAccess().getLevel() == 1) {
            MainActivity.ApplicationContext.getDataAccess().closeClient();
            MainActivity.ApplicationContext.changeView(EViewId.Memory, null);
        } else {
            MainActivity.ApplicationContext.getDataAccess().onBackLevel();
            reloadList();
            reloadTitle();
            if (m_memoryRefreshList != null)
                m_memoryRefreshList.onListRefreshed();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must answer. Only "yes" deletes; "no" simply
     * dismisses it.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext())
                .setCancelable(false)
                .setTitle(MainActivity.ApplicationContext.getString(R.string.dialog_delete))
                .setMessage(MainActivity.ApplicationContext.getString(R.string.dialog_delete_msg))
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton(MainActivity.ApplicationContext.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDeleteClicked();
                    }
                })
                .setNegativeButton(MainActivity.ApplicationContext.getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    private void addEvents() {
        m_btnAdd.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddClicked();
            }
        });

        m_btnEdit.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEditClicked();
            }
        });

        m_btnSave.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClicked();
            }
        });

        m_btnDelete.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });

        m_btnOpen.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOpenClicked();
            }
        });

        m_btnBack.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClicked();
            }
        });

        m_lvMemory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Button state is refreshed before the early return, so clicks that leave nothing
                // checked still disable the buttons. For example, clicking position 2 stores 2 in
                // m_selectedItem, and clicking position 2 again calls onOpenClicked.
                setEnabledFooterButton(m_lvMemory.getCheckedItemPosition() != -1);
                if (m_lvMemory.getCheckedItemPosition() == -1) return;
                // A second click on the already selected item opens it
                if (m_selectedItem == m_lvMemory.getCheckedItemPosition())
                    onOpenClicked();
                else
                    m_selectedItem = m_lvMemory.getCheckedItemPosition();
            }
        });
    }

    /**
     * Builds a TestsPoint from the operator setting, the connected meter's name and serial (when
     * available) and the pending test JSON. An "evaluate" of exactly "Pass" maps to Good, and any
     * other value maps to Bad.
     */
    private void onSaveClicked() {
        TestsPoint testsPoint = new TestsPoint();
        testsPoint.setInspector(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.Operator, Property.userDefaultValue));
        MeterBasicInformation meterInformation = MainActivity.ApplicationContext.getFetcher().getMeter().getMeterInformation();
        if (meterInformation != null) {
            testsPoint.setMeter(meterInformation.getMeterName() + " ("+meterInformation.getSerialNumber()+")");
        }
        testsPoint.setDescription("");

        JSONArray measurement = new JSONArray();
        JSONObject jsonMeasurement = MainActivity.ApplicationContext.getLastTestToSave();
        // If a JSON read throws, the fields set so far are kept, measurement stays an empty array,
        // and the test point is still saved below.
        try {
            measurement = jsonMeasurement.getJSONArray(PropertyName.MEASUREMENT);
            testsPoint.setEvaluate(jsonMeasurement.getString("evaluate").equals("Pass")
                    ? DataBaseFields.EvaluateValue.EvaluateValue_Good : DataBaseFields.EvaluateValue.EvaluateValue_Bad);
            // The measurement date is stored in seconds
            testsPoint.setTestData(new Date(Long.parseLong(jsonMeasurement.getString("dateOfMeasurement"))*1000));

            MeasureGenerator.generateTests(jsonMeasurement, testsPoint);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Save is only shown when the checked node is a Device, and this cast relies on the item
        // at m_selectedItem being a MeasurementPoint.
        MeasurementPoint measurementPoint = (MeasurementPoint) m_lvMemory.getItemAtPosition(m_selectedItem);
        testsPoint.setTreeID(measurementPoint.getId());

        // Only a successful insert clears the pending test. That makes the Save condition false
        // until a new test arrives, so the button is also dimmed right away.
        if (MainActivity.ApplicationContext.getDataAccess().addTestsPoint(testsPoint)) {
            MainActivity.ApplicationContext.setLastTestToSave(null);
            m_btnSave.layout().setEnabled(false);
            m_btnSave.button().getBackground().setAlpha(Property.opacity50);

            // Printing defaults to on. With more than one measurement, for example 3, the dialog
            // gets FinalWindow.Auto; with 0 or 1 it gets Manual.
            if (MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.TurnOnPrinting, Boolean.valueOf(true))) {
                PrintDialog.FinalWindow finalWindow = measurement.length() > 1
                        ? PrintDialog.FinalWindow.Auto : PrintDialog.FinalWindow.Manual;

                PrintDialog printDialog = new PrintDialog(getContext(), testsPoint, measurementPoint,
                        testsPoint.getTestsList(), finalWindow);
                printDialog.show();
            }
        }
    }
}

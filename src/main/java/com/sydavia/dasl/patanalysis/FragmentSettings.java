/*
 * Builds the main settings screen from three list views: connections (meters and printer), data
 * folder, and user information. Each list is backed by a SettingsAdapter over SettingsElement
 * items. onCreateView must look up the views before the adapters are attached and the click
 * listeners are added. Tapping a data or user item opens an editing dialog, and the dialog
 * refreshes all three adapters when it finishes. Tapping a connection item navigates to the meter
 * or printer settings view. The auto-increment checkbox is loaded when the view is built and saved
 * in onDestroyView.
 */
package com.sydavia.dasl.patanalysis;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sydavia.dasl.patanalysis.Adapters.SettingsAdapter;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.Dialogs.DialogNzStandards;
import com.sydavia.dasl.patanalysis.Dialogs.EditSettingsDialog;
import com.sydavia.dasl.patanalysis.Settings.CompanyNameSettingsElement;
import com.sydavia.dasl.patanalysis.Settings.DataFolderSettingsElement;
import com.sydavia.dasl.patanalysis.Settings.ESettings;
import com.sydavia.dasl.patanalysis.Settings.InformationOneSettingsElement;
import com.sydavia.dasl.patanalysis.Settings.InformationTwoSettingsElement;
import com.sydavia.dasl.patanalysis.Settings.MetersSettingsElement;
import com.sydavia.dasl.patanalysis.Settings.NzStandardsSettingsElement;
import com.sydavia.dasl.patanalysis.Settings.OperatorSettingsElement;
import com.sydavia.dasl.patanalysis.Settings.PrinterSettingsElement;
import com.sydavia.dasl.patanalysis.Settings.SettingsElement;
import com.sydavia.dasl.patanalysis.Tools.Permission;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentSettings extends Fragment {

    /**
     * Root of the inflated layout. findAllElement looks up all the list views and the checkbox
     * through it, so it must be set first.
     */
    private View FragmentView;
    private ListView m_lvConnections;
    private SettingsAdapter m_connectionsAdapter;
    private ListView m_lvDataFiles;
    private SettingsAdapter m_dataFilesAdapter;
    private ListView m_lvUsersInformation;
    private SettingsAdapter m_usersInformationAdapter;
    private CheckBox m_autoIncCheckBox;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentView = inflater.inflate(R.layout.fragment_settings_main, container, false);
        // The order matters: the adapters need the list views found here, and addEvents attaches
        // listeners to those same views.
        this.findAllElement();
        this.initAdapterConnections();
        this.initAdapterDataFiles();
        this.initAdapterUserInfromation();
        this.addEvents();
        return FragmentView;
    }

    private void findAllElement()
    {
        m_lvConnections = FragmentView.findViewById(R.id.connectionList);
        m_lvDataFiles = FragmentView.findViewById(R.id.dataFolder);
        m_lvUsersInformation = FragmentView.findViewById(R.id.userfInfo);
        m_autoIncCheckBox = FragmentView.findViewById(R.id.autoIncCheckBox);
        // The stored auto-increment flag defaults to off, and onDestroyView writes the checkbox
        // state back.
        m_autoIncCheckBox.setChecked(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.AutoIncrement, false));
    }

    private void addEvents()
    {
        m_lvDataFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingsElement element = (SettingsElement) m_lvDataFiles.getItemAtPosition(position);
                showDialog(element);
            }
        });
        m_lvUsersInformation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingsElement element = (SettingsElement) m_lvUsersInformation.getItemAtPosition(position);
                showDialog(element);
            }
        });
        m_lvConnections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingsElement element = (SettingsElement) m_lvConnections.getItemAtPosition(position);
                // From Android 13 (TIRAMISU) on, Bluetooth permission is checked first. If it is
                // missing, a request is made and the tap is dropped, so the user must tap again
                // after granting it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if(!Permission.checkBluetoothPermission()) {
                        // getContext() is cast to Activity here, which assumes the fragment's
                        // context is its hosting activity.
                        Permission.request(((Activity) getContext()));
                        return;
                    }
                }
                // Only the Printer and Meters elements navigate. Any other ESettings value falls
                // through and does nothing.
                switch (element.getSettings())
                {
                    case Printer:
                        MainActivity.ApplicationContext.changeView(EViewId.SettingsPrinters,null);
                        break;
                    case Meters:
                        MainActivity.ApplicationContext.changeView(EViewId.SettingsMeters,null);
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroyView()
    {
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.AutoIncrement, m_autoIncCheckBox.isChecked());
        super.onDestroyView();
    }

    private void showDialog(SettingsElement element)
    {
        // NZ standards items use their own dialog. Every other element goes through the generic
        // EditSettingsDialog.
        if(element.getSettings() == ESettings.NzStandards)
        {
            showNzDialog(element);
            return;
        }

        EditSettingsDialog dialog = new EditSettingsDialog(element, getContext());
        dialog.setOnRefreshedList(new IRefreshList() {
            @Override
            public void onListRefreshed()
            {
                // All three adapters are refreshed, not just the one holding the edited element,
                // so every list shows the current values.
                m_connectionsAdapter.notifyDataSetChanged();
                m_dataFilesAdapter.notifyDataSetChanged();
                m_usersInformationAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    private void showNzDialog(SettingsElement element)
    {
        DialogNzStandards dialog = new DialogNzStandards(element, getContext());
        dialog.setOnRefreshedList(new IRefreshList() {
            @Override
            public void onListRefreshed()
            {
                // This refresh is the same as in showDialog, so the lists stay consistent
                // whichever dialog made the change.
                m_connectionsAdapter.notifyDataSetChanged();
                m_dataFilesAdapter.notifyDataSetChanged();
                m_usersInformationAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    private void initAdapterConnections()
    {
        // The connections list shows meters first and printer second. The click handler switches
        // on the element's setting type, not on its position, so the order only affects display.
        List<SettingsElement> connectionlist = new ArrayList<>();
        MetersSettingsElement mse = new MetersSettingsElement();
        connectionlist.add(mse);
        PrinterSettingsElement pse = new PrinterSettingsElement();
        connectionlist.add(pse);
        m_connectionsAdapter = new SettingsAdapter(getContext(), R.layout.settings_element_list, connectionlist);
        m_lvConnections.setAdapter(m_connectionsAdapter);
    }

    private void initAdapterDataFiles()
    {
        List<SettingsElement> datafilesList = new ArrayList<>();
        DataFolderSettingsElement mse = new DataFolderSettingsElement();
        datafilesList.add(mse);
        m_dataFilesAdapter = new SettingsAdapter(getContext(), R.layout.settings_element_list, datafilesList);
        m_lvDataFiles.setAdapter(m_dataFilesAdapter);
    }

    private void initAdapterUserInfromation()
    {
        List<SettingsElement> usersInformationsList = new ArrayList<>();
        OperatorSettingsElement mse = new OperatorSettingsElement();
        usersInformationsList.add(mse);
        CompanyNameSettingsElement cnse = new CompanyNameSettingsElement();
        usersInformationsList.add(cnse);
        InformationOneSettingsElement iose = new InformationOneSettingsElement();
        usersInformationsList.add(iose);
        InformationTwoSettingsElement itse = new InformationTwoSettingsElement();
        usersInformationsList.add(itse);

        // The NZ standards entry is added only when the device's default locale country is "NZ".
        // Elsewhere the list has just the four user-information items.
        if (Locale.getDefault().getCountry().equals("NZ")) {
            NzStandardsSettingsElement nzse = new NzStandardsSettingsElement();
            usersInformationsList.add(nzse);
        }

        m_usersInformationAdapter = new SettingsAdapter(getContext(), R.layout.settings_element_list, usersInformationsList);
        m_lvUsersInformation.setAdapter(m_usersInformationAdapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set after super so it replaces the activity's title each time this view is
        // created.
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.settings_title));
    }
}

/*
 * Lists the stored clients and offers footer buttons to open, add, edit, delete or mail the chosen
 * one. onCreateView finds the views and builds the footer, loads the list, and only then wires the
 * listeners, because the listeners use the buttons and list made in the first step. m_selectedItem
 * holds the chosen row index, with -1 for none, and every footer action reads it. Add, edit and
 * open switch screens through MainActivity.ApplicationContext.changeView, and edit passes the
 * client as Gson JSON under the key "Client".
 */
package com.sydavia.dasl.patanalysis;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.sydavia.dasl.patanalysis.Adapters.MemoryAdapter;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Client;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;

import java.io.File;

public class FragmentClients extends FooterMenu {

    private View FragmentView;

    private ListView m_lvMemory;
    private MemoryAdapter m_memoryAdapter;

    private FooterItem m_btnOpen;
    private FooterItem m_btnEdit;
    private FooterItem m_btnAdd;
    private FooterItem m_btnDelete;
    private FooterItem m_btnMail;

    /**
     * Row index of the chosen client, or -1 when none; it is set by list clicks and reset to -1 by
     * every reload.
     */
    private int m_selectedItem = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentView = inflater.inflate(R.layout.fragment_clients, container, false);
        setHasOptionsMenu(true);

        // findAllElement must run first, since reloadClients and addEvents both use the list and
        // buttons it assigns.
        findAllElement();
        reloadClients();
        addEvents();

        return FragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.fragment_clients_title));
    }

    private void findAllElement() {
        m_lvMemory = FragmentView.findViewById(R.id.memoryList);
        // m_footerLayout belongs to FooterMenu and is assigned here before any addButton call.
        m_footerLayout = FragmentView.findViewById(R.id.footerLayout);

        // The returned FooterItem objects are kept so that listeners and the enabled state can be
        // set on them later.
        m_btnOpen = addButton(Property.FooterButton.Open);
        m_btnAdd = addButton(Property.FooterButton.Add);
        m_btnEdit = addButton(Property.FooterButton.Edit);
        m_btnDelete = addButton(Property.FooterButton.Delete);
        m_btnMail = addButton(Property.FooterButton.Mail);
    }

    private void addEvents() {
        m_btnAdd.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked();
            }
        });

        m_btnEdit.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClicked();
            }
        });

        m_btnDelete.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        m_btnOpen.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenClient();
            }
        });

        m_lvMemory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer buttons are enabled only while the list reports a checked row. The
                // first click on a row records it, and a second click on the same row opens it:
                // clicking row 2 moves m_selectedItem from -1 to 2, and clicking row 2 again calls
                // onOpenClient.
                setEnabledFooterButton(m_lvMemory.getCheckedItemPosition() != -1);

                if (m_lvMemory.getCheckedItemPosition() == -1) {
                    return;
                }

                // a second click on the already selected client opens it
                if (m_selectedItem == m_lvMemory.getCheckedItemPosition()) {
                    onOpenClient();
                } else {
                    m_selectedItem = m_lvMemory.getCheckedItemPosition();
                }
            }
        });

        m_btnMail.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail();
            }
        });
    }

    private void sendMail() {
         // With no chosen row there is no file to attach, so nothing is sent.
         if (m_selectedItem == -1) {
            return;
        }

        final Client client = (Client)m_lvMemory.getItemAtPosition(m_selectedItem);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.ApplicationContext.getString(R.string.mail_title));
        sendIntent.putExtra(Intent.EXTRA_TEXT, MainActivity.ApplicationContext.getString(R.string.mail_txt));
        sendIntent.putExtra(Intent.EXTRA_EMAIL, "");

        // set flag to give temporary permission to external app to use your FileProvider
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // generate a content URI for the client's file through the app's FileProvider
        File fileWithinMyDir = new File(client.getPath());
        // The authority is the package name plus ".provider" and must match the FileProvider
        // declared for the app; getUriForFile throws if the client's path lies outside that
        // provider's configured paths.
        Uri fileUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider",  fileWithinMyDir);

        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        // The chooser lets the user pick which sending app handles the attachment.
        startActivity(Intent.createChooser(sendIntent, ""));
    }

    private void showDeleteDialog() {
        // The dialog cannot be dismissed by tapping outside it, so it closes only through Yes or
        // No, and only Yes deletes.
        new AlertDialog.Builder(getContext())
                .setCancelable(false).setTitle(MainActivity.ApplicationContext.getString(R.string.dialog_delete))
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
                })
                .show();
    }

    /**
     * Only the four buttons that need a selected client are toggled; Add stays usable at all
     * times. Enabled buttons get background alpha opacity0 and disabled ones opacity50.
     */
    private void setEnabledFooterButton(Boolean val) {
        m_btnEdit.layout().setEnabled(val);
        m_btnDelete.layout().setEnabled(val);
        m_btnOpen.layout().setEnabled(val);
        m_btnMail.layout().setEnabled(val);

        m_btnEdit.button().getBackground().setAlpha(val == true ? Property.opacity0 : Property.opacity50);
        m_btnDelete.button().getBackground().setAlpha(val == true ? Property.opacity0 : Property.opacity50);
        m_btnOpen.button().getBackground().setAlpha(val == true ? Property.opacity0 : Property.opacity50);
        m_btnMail.button().getBackground().setAlpha(val == true ? Property.opacity0 : Property.opacity50);
    }

    private void onAddClicked() {
        MainActivity.ApplicationContext.changeView(EViewId.MemoryAddClient, null);
    }

    private void onEditClicked() {
        // There is no -1 check here; this relies on Edit being disabled while no row is chosen.
        Client client = (Client)m_lvMemory.getItemAtPosition(m_selectedItem);
        Bundle bundle = new Bundle();
        bundle.putString("Client", new Gson().toJson(client));
        MainActivity.ApplicationContext.changeView(EViewId.MemoryEditClient, bundle);
    }

    private void onDeleteClicked() {
        // Deleting needs a chosen row; after a delete, reloadClients rebuilds the list and clears
        // the selection.
        if (m_selectedItem < 0) {
            return;
        }

        final Client client = (Client)m_lvMemory.getItemAtPosition(m_selectedItem);

        MainActivity.ApplicationContext.getDataAccess().deleteClient(client);
        reloadClients();
    }

    private void onOpenClient() {
        Client client = (Client)m_lvMemory.getItemAtPosition(m_selectedItem);

        // If openClient returns false, the screen stays on the client list; on success it switches
        // to the Memory view.
        if (!MainActivity.ApplicationContext.getDataAccess().openClient(client)){
            return;
        }

        MainActivity.ApplicationContext.changeView(EViewId.Memory, null);
    }

    private void reloadClients() {
        // The selection is cleared first because row indexes from the old adapter no longer match
        // the rebuilt list.
        m_selectedItem = -1;
        // Each reload builds a fresh adapter from the Client nodes in the data access layer
        // instead of updating the old one.
        m_memoryAdapter = new MemoryAdapter(getContext(), R.layout.memory_element_list, MainActivity.ApplicationContext.getDataAccess().getNodes(DataBaseFields.NodeType.Client));
        m_lvMemory.setAdapter(m_memoryAdapter);
        // After the new adapter is set, the buttons are re-synced with whatever row the list
        // reports as checked.
        setEnabledFooterButton(m_lvMemory.getCheckedItemPosition() != -1);
    }
}

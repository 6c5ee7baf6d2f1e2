/*
 * Client variant of the PropertyNode edit form. After the parent builds the view, it reads a
 * Gson-serialized Client from the "Client" argument and copies its fields into the text inputs.
 * fillClient copies the inputs back onto a Client object. Saving needs both the short name and the
 * name.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Client;

public abstract class PropertyClient extends PropertyNode {

    protected Client m_client = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // With no arguments the form stays blank and m_client stays null. fillElement also skips a
        // null m_client.
        Bundle bundle = getArguments();
        if (bundle == null) return FragmentView;
        Gson gson = new Gson();
        m_client = gson.fromJson(bundle.getString("Client", ""), Client.class);

        fillElement();

        return FragmentView;
    }

    /**
     * Returns true when something required is missing. For example, an empty short name with name
     * "X" yields true.
     */
    @Override
    protected Boolean checkRequiredFields(){
        return (m_etShortName.getText().toString().isEmpty()
                || m_etName.getText().toString().isEmpty());
    }

    /**
     * Writes all eight text fields, empty ones included, into the given client and returns that
     * same object.
     */
    protected Client fillClient(Client client) {
        client.setShortName(m_etShortName.getText().toString());
        client.setName(m_etName.getText().toString());
        client.setAdres(m_etAddress.getText().toString());
        client.setZipCode(m_etZipCode.getText().toString());
        client.setCity(m_etCity.getText().toString());
        client.setEmail(m_etMail.getText().toString());
        client.setPhone(m_etPhone.getText().toString());
        client.setContactPerson(m_etContactPerson.getText().toString());

        return client;
    }
    
    private void fillElement() {
        if (m_client == null)
            return;

        m_etShortName.setText(m_client.getShortName());
        m_etName.setText(m_client.getName());
        m_etAddress.setText(m_client.getAdres());
        m_etZipCode.setText(m_client.getZipCode());
        m_etCity.setText(m_client.getCity());
        m_etMail.setText(m_client.getEmail());
        m_etPhone.setText(m_client.getPhone());
        m_etContactPerson.setText(m_client.getContactPerson());
    }

    @Override
    protected boolean isClient() {
        return true;
    }
}

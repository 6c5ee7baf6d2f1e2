/*
 * Specializes PropertyNode for locations: after the base class builds the form, it parses a
 * Location from the "Location" JSON argument, fills the inherited fields from it, and offers
 * fillLocation to copy them back for a subclass's onSave. Only the name is required.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Location;

public abstract class PropertyLocation extends PropertyNode {

    //Variable
    protected Location m_location = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base call inflates the layout and sets FragmentView and the fields that fillElement
        // needs; the same FragmentView is returned below.
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        if ( bundle != null ) {
            String json = bundle.getString("Location", "");
            // Gson returns null for the empty default string, so fillElement then leaves the form
            // blank.
            m_location = new Gson().fromJson(json, Location.class);
            fillElement();
        }
        return FragmentView;
    }

    @Override
    protected Boolean checkRequiredFields() {
        // True means a required field is missing; the short name may stay empty, so name
        // "Workshop" with no short name passes.
        Boolean missName = m_etName.getText().toString().isEmpty();
        return  missName ;
    }


    //********************   Protected Zone *************************


    protected Location fillLocation(Location location){
        // Writes each field into the given location and returns that same object, so a new or
        // loaded Location can be passed.
        location.setShortName(m_etShortName.getText().toString());
        location.setName(m_etName.getText().toString());
        location.setAdres(m_etAddress.getText().toString());
        location.setZipCode(m_etZipCode.getText().toString());
        location.setCity(m_etCity.getText().toString());
        location.setEmail(m_etMail.getText().toString());
        location.setTelefon(m_etPhone.getText().toString());
        location.setSupervisor(m_etContactPerson.getText().toString());

        return location;
    }

    private void fillElement() {
        if(m_location == null)
            return;
        m_etShortName.setText(m_location.getShortName());
        m_etName.setText(m_location.getName());
        m_etAddress.setText(m_location.getAdres());
        m_etZipCode.setText(m_location.getZipCode());
        m_etCity.setText(m_location.getCity());
        m_etMail.setText(m_location.getEmail());
        m_etPhone.setText(m_location.getTelefon());
        m_etContactPerson.setText(m_location.getSupervisor());
    }

    protected String type(){return "Device"; }
}

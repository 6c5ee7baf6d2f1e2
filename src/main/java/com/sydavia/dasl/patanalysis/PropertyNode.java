/*
 * Provides the shared edit form for tree nodes such as clients and locations: onCreateView
 * inflates the client or node layout chosen by isClient, looks up and filters the text fields, and
 * wires the footer's Save and Cancel buttons. Subclasses supply the required-field check, the
 * short-name uniqueness test and the save itself; Save calls them in that order and stops at the
 * first failure, showing a warning. The fields and FragmentView are protected, so subclasses can
 * fill and read them after calling this onCreateView.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;
import com.sydavia.dasl.patanalysis.Tools.InputFilterProhibitedChars;

public abstract class PropertyNode extends FooterMenu {

    private FooterItem m_btnSave;
    private FooterItem m_btnCancel;
    protected EditText m_etShortName;
    protected EditText m_etName;
    protected EditText m_etAddress;
    protected EditText m_etZipCode;
    protected EditText m_etCity;
    protected EditText m_etMail;
    protected EditText m_etPhone;
    protected EditText m_etContactPerson;
    protected TextView m_tvWarningText;
    protected View FragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A subclass returns true from isClient to get the client layout; both layouts must
        // contain every id looked up in findAllElement, since each result is used without a null
        // check.
        int resLayout = isClient() ? R.layout.fragment_client_property:
                R.layout.fragment_node_property;

        FragmentView = inflater.inflate(resLayout, container, false);
        findAllElement();
        addEvents();
        isFreeVersion();
        return FragmentView;
    }

    //********************   Abstract *************************
    public abstract Boolean isUniqueShortName();
    /**
     * Called only after checkRequiredFields returned false and isUniqueShortName returned true.
     */
    protected abstract void onSave();
    /**
     * Must return true when a required field is empty; true blocks the save and shows the
     * fill-required warning.
     */
    protected abstract Boolean checkRequiredFields();

    //********************   Private Zone *************************

    private void findAllElement(){
        // Each text field gets InputFilterProhibitedChars; the warning view is looked up last and
        // keeps its layout state until a save attempt fails.
        m_footerLayout = (LinearLayout)FragmentView.findViewById(R.id.footerLayout);
        m_btnSave = addButton(Property.FooterButton.Save);
        m_btnSave.button().getBackground().setAlpha(Property.opacity0);
        m_btnCancel = addButton(Property.FooterButton.Cancel);
        m_etShortName = (EditText)FragmentView.findViewById(R.id.etShortName);
        m_etShortName.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etName = (EditText)FragmentView.findViewById(R.id.etName);
        m_etName.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etAddress = (EditText)FragmentView.findViewById(R.id.etAddress);
        m_etAddress.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etZipCode = (EditText)FragmentView.findViewById(R.id.etZipCode);
        m_etZipCode.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etCity = (EditText)FragmentView.findViewById(R.id.etCity);
        m_etCity.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etMail = (EditText)FragmentView.findViewById(R.id.etEmail);
        m_etMail.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etPhone = (EditText)FragmentView.findViewById(R.id.etPhone);
        m_etPhone.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etContactPerson = (EditText)FragmentView.findViewById(R.id.etContactPerson);
        m_etContactPerson.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_tvWarningText = (TextView)FragmentView.findViewById(R.id.warningText);
    }

    private void addEvents() {
        m_btnCancel.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        m_btnSave.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing field is reported before uniqueness is queried, so isUniqueShortName
                // only runs for forms that passed checkRequiredFields.
                if(checkRequiredFields()){
                    DisplayWarningText();
                }else if(!isUniqueShortName()){
                    DisplayWarningUniqueText();
                }else{
                    MainActivity.hideKeyboard(getActivity());
                    onSave();
                }
            }
        });
    }

    private void DisplayWarningText() {
        m_tvWarningText.setText(MainActivity.ApplicationContext.getString(R.string.fill_required));
        m_tvWarningText.setVisibility(View.VISIBLE);
    }

    private void DisplayWarningUniqueText() {
        m_tvWarningText.setText(MainActivity.ApplicationContext.getString(R.string.hint_unique));
        m_tvWarningText.setVisibility(View.VISIBLE);
    }

    private void onClose(){
        MainActivity.hideKeyboard(this.getActivity());
        // Unlike the device form, this passes no bundle to the Memory view.
        MainActivity.ApplicationContext.changeView(EViewId.Memory, null);
    }


    //********************   Protected Zone *************************
    protected boolean isClient() { return false;}

    private void isFreeVersion() {
    }
}

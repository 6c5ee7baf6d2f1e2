/*
 * Form for adding a measurement point, built on PropertyDevice. When the AutoIncrement setting is
 * on and arguments were passed, the short name is prefilled from the "id" argument. onSave stores
 * a new MeasurementPoint filled from the form and opens the Memory view. It passes the node type
 * only when the store reports success.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;

public class FragmentAddDevice extends PropertyDevice {

    //#region Override
    //**********************************************************************************************
    //*   OVERRIDE
    //**********************************************************************************************
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.fragment_device_add));

        Bundle bundle = getArguments();
        // AutoIncrement counts as false when it is unset, so the prefill needs both the setting
        // and a non-null argument bundle.
        if( bundle != null && MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.AutoIncrement,false) ){
            m_etShortName.setText((String)bundle.get("id"));
        }
    }

    //#endregion

    //#region Events
    @Override
    protected void onSave()
    {
        MeasurementPoint node = new MeasurementPoint();
        fiillMeasurement(node);

        // Stays null when addObject returns false, so in that case the Memory view gets no
        // arguments.
        Bundle bundle = null;

        if(MainActivity.ApplicationContext.getDataAccess().addObject(node)) {
            bundle = new Bundle();
            // The "type" key carries the string form of nodeType() to the Memory view.
            bundle.putString("type", nodeType().toString());
        }

        MainActivity.ApplicationContext.changeView(EViewId.Memory,bundle);
    }
    //#endregion
}

/*
 * Edits an existing device through the PropertyDevice form and saves it. The node type is passed
 * back to the memory view only when the update succeeds.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Controller.EViewId;

public class FragmentEditDevice extends PropertyDevice
{
    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated (view, savedInstanceState);
        getActivity().setTitle (MainActivity.ApplicationContext.getString (R.string.fragment_device_edit));
    }

    @Override
    protected void onSave()
    {
        fiillMeasurement (m_measurementPoint);
        // Stays null when updateObject fails, so the memory view then opens with no "type"
        // argument.
        Bundle bundle = null;

        if (MainActivity.ApplicationContext.getDataAccess().updateObject (m_measurementPoint))
        {
            bundle = new Bundle();
            bundle.putString ("type", nodeType().toString());
        }

        MainActivity.ApplicationContext.changeView (EViewId.Memory, bundle);
    }
}

/*
 * Edits an existing location through the PropertyLocation form. It delegates the short-name check
 * to the data layer, then saves and returns to the memory view.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

public class FragmentEditLocation extends PropertyLocation
{
    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated (view, savedInstanceState);
        getActivity().setTitle (MainActivity.ApplicationContext.getString (R.string.fragment_property_edit));
    }

    @Override
    public Boolean isUniqueShortName()
    {
        // When no location is loaded, -1 is passed as the id.
        final int id = (m_location != null) ? m_location.getId() : -1;
        // Validation reads the short-name field directly rather than m_location, since the form
        // has not been copied yet at this point.
        return MainActivity.ApplicationContext.getDataAccess().validateNodeShortName (m_etShortName.getText().toString(), id, DataBaseFields.NodeType.Object);
    }

    @Override
    protected void onSave()
    {
        // The form values are written into m_location before it is stored.
        fillLocation (m_location);
        MainActivity.ApplicationContext.getDataAccess().updateObject (m_location);
        MainActivity.ApplicationContext.changeView (EViewId.Memory, null);
    }
}

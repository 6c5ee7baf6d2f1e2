/*
 * Form for adding a location, built on PropertyLocation. onSave fills a new Location from the
 * form, stores it and returns to the Memory view with no arguments. The short-name uniqueness
 * check is handed to the data access layer, together with the id of any location already held in
 * m_location.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Location;

public class FragmentAddLocation extends PropertyLocation {

    //#region Override
    //**********************************************************************************************
    //*   OVERRIDE
    //**********************************************************************************************
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.fragment_property_add));
    }
    //#endregion

    //#region Support Methods
    //Cheching if short name is unique in filed.
    @Override
    public Boolean isUniqueShortName()
    {
        // Stays -1 when m_location is null. Otherwise the held location's id is passed to the
        // check.
        int id = -1;

        if( m_location != null )
        {
            id = m_location.getId();
        }

        // The answer comes entirely from validateNodeShortName, using the raw field text, the id
        // above and the Object node type, which this class uses for locations.
        return MainActivity.ApplicationContext.getDataAccess().validateNodeShortName(m_etShortName.getText().toString(),
                id,
                DataBaseFields.NodeType.Object);
    }
    //#endregion

    //#region Events
    @Override
    protected void onSave()
    {
        Location location = new Location();
        fillLocation(location);

        // The result of addObject is not checked; the view changes either way.
        MainActivity.ApplicationContext.getDataAccess().addObject(location);

        MainActivity.ApplicationContext.changeView(EViewId.Memory,null);
    }
    //#endregion
}

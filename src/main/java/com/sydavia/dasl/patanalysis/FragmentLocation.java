/*
 * Lists the location (Object) nodes at the current level of the memory tree. It reuses Memory for
 * list handling and overrides the add, open and edit actions. Opening descends one level in the
 * data layer and refreshes the view and any listener. Add and open are refused once the current
 * nesting depth reaches 5.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Location;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TreeNode;

import java.util.List;

public class FragmentLocation extends Memory
{
    @Override
    @Nullable
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The layout is inflated into the shared FragmentView before delegating to
        // Memory.onCreateView, and that same view is returned.
        FragmentView = inflater.inflate (R.layout.fragment_location, container, false);
        super.onCreateView (inflater, container, savedInstanceState);
        return FragmentView;
    }

    @Override
    protected void onAddClicked()
    {
        final int nodeLevel = MainActivity.ApplicationContext.getDataAccess().nodeLevel();

        // At depth 5 or more no new location can be added, and the click does nothing.
        if (nodeLevel >= 5)
        {
            return;
        }

        MainActivity.ApplicationContext.changeView (EViewId.MemoryAddLocation, null);
    }

    @Override
    protected void onOpenClicked()
    {
        // -1 means nothing is selected, so nothing is opened.
        if (m_selectedItem == -1)
            return;

        final int nodeLevel = MainActivity.ApplicationContext.getDataAccess().nodeLevel();

        // Same depth limit as adding: at level 5 or beyond the selected location is not entered.
        if (nodeLevel >= 5)
        {
            return;
        }

        final Location selectedLocation = (Location) m_lvMemory.getItemAtPosition (m_selectedItem);
        // The data layer moves into the chosen location. The list and title are then reloaded, so
        // they show its children and its name.
        MainActivity.ApplicationContext.getDataAccess().openLocation (selectedLocation);
        reloadList();
        reloadTitle();

        // The listener is optional and is only told about the refresh when one is set.
        if (m_memoryRefreshList != null)
            m_memoryRefreshList.onListRefreshed();
    }

    @Override
    protected void onEditClicked()
    {
        final Location selectedLocation = (Location) m_lvMemory.getItemAtPosition (m_selectedItem);

        final Bundle bundle = new Bundle();
        // The selected location goes to the edit view as JSON under "Location".
        bundle.putString ("Location", new Gson().toJson (selectedLocation));
        MainActivity.ApplicationContext.changeView (EViewId.MemoryEditLocation, bundle);
    }

    @Override
    protected List<TreeNode> getElementList()
    {
        // Only Object nodes are listed here; the same type is reported by nodeType below.
        return MainActivity.ApplicationContext.getDataAccess().getNodes (DataBaseFields.NodeType.Object);
    }

    @Override
    protected DataBaseFields.NodeType nodeType()
    {
        return DataBaseFields.NodeType.Object;
    }
}

/*
 * Lists device nodes in the memory screen and handles their open, add and edit actions through the
 * hooks of the Memory base class. Open and edit serialize the selected node to JSON with Gson
 * under the key "Device" and switch to a details or edit view. Add proposes a short name for the
 * new device by incrementing the trailing number of the last device name, repeating until the data
 * access layer accepts the name as valid for a Device node.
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
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TreeNode;

import java.util.List;

public class FragmentMeasurement extends Memory
{
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The layout is inflated before super.onCreateView runs, and the same FragmentView is
        // returned.
        FragmentView = inflater.inflate(R.layout.fragment_measurement,container,false);
        super.onCreateView(inflater, container, savedInstanceState);
        return FragmentView;
    }

    @Override
    protected DataBaseFields.NodeType nodeType()
    {
        return DataBaseFields.NodeType.Device;
    }

    @Override
    protected void onOpenClicked()
    {
        // The selected item is cast to MeasurementPoint for serialization; any other TreeNode
        // subtype would raise a ClassCastException.
        TreeNode obj = (TreeNode)m_lvMemory.getItemAtPosition(m_selectedItem);
        Bundle data = new Bundle();
        data.putString("Device", new Gson().toJson((MeasurementPoint) obj));
        MainActivity.ApplicationContext.changeView(EViewId.MemoryDeviceDetails, data);
    }

    @Override
    protected void onAddClicked()
    {
        Bundle data = new Bundle();
        String ldn = MainActivity.ApplicationContext.getDataAccess().getLastDeviceName();
        // With no previous device there is nothing to increment, so the add view opens without a
        // suggested id.
        if(ldn.isEmpty())
        {
            MainActivity.ApplicationContext.changeView(EViewId.MemoryAddDevice, null);
            return;
        }
        ldn = getValidateShortName(ldn);
        data.putString("id", ldn);
        MainActivity.ApplicationContext.changeView(EViewId.MemoryAddDevice, data);
    }

    /**
     * Candidates are checked with id -1 against Device names; each rejected candidate is
     * incremented again, e.g. "Dev09" -> "Dev10" -> "Dev11".
     */
    private String getValidateShortName(String lastDeviceName)
    {
        String node = calculateNewShortName(lastDeviceName);
        boolean valid;
        valid = MainActivity.ApplicationContext.getDataAccess().validateNodeShortName(node, -1, DataBaseFields.NodeType.Device);
        if(valid)
            return node;
        // Keep incrementing the trailing number until the name validates.
        do
        {
            node = calculateNewShortName(node);
        }
        while(!MainActivity.ApplicationContext.getDataAccess().validateNodeShortName(node, -1, DataBaseFields.NodeType.Device));
        return node;
    }

    /**
     * Splits the name into a prefix and a trailing digit run and increments the number while
     * keeping its width: "Dev09" gives prefix "Dev", digits "09", width 2, so "10" and "Dev10";
     * "Dev99" gives "Dev100", since the width is only a minimum; an all-digit "007" gives "008".
     */
    String calculateNewShortName(String lastDeviceName)
    {
        int count = lastDeviceName.length() - 1;
        while(count > -1)
        {
            if(!Character.isDigit(lastDeviceName.charAt(count)))
                break;
            count--;
        }
        String or = lastDeviceName.substring(0, count + 1);
        String numberString = lastDeviceName.substring(count + 1);
        int number = 0;

        if(!numberString.isEmpty())
            number = Integer.parseInt(numberString);
        String node;
        try
        {
            // String.format pads with spaces to the old digit count, and replace turns them into
            // leading zeros.
            node = or + String.format("%" + numberString.length() + "s", Integer.toString(number + 1)).replace(' ', '0');
        }
        catch(Exception ex)
        {
            // With no trailing digits (e.g. "Box") the pattern is "%0s", which String.format
            // rejects, so the result is "Box1".
            node = lastDeviceName + "1";
        }
        return node;
    }

    @Override
    protected void onEditClicked()
    {
        TreeNode obj = (TreeNode)m_lvMemory.getItemAtPosition(m_selectedItem);
        Bundle data = new Bundle();
        data.putString("Device", new Gson().toJson((MeasurementPoint) obj));
        MainActivity.ApplicationContext.changeView(EViewId.MemoryEditDevice, data);
    }

    @Override
    protected List<TreeNode> getElementList()
    {
        return MainActivity.ApplicationContext.getDataAccess().getNodes(DataBaseFields.NodeType.Device);
    }
}

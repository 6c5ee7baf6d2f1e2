/*
 * Edits an existing client. It reuses the PropertyClient form, sets its own title, and defines
 * both the short-name uniqueness check and saving in terms of m_client as filled from the form.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Client;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TreeNode;

public class FragmentEditClients extends PropertyClient
{
    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated (view, savedInstanceState);
        getActivity().setTitle (MainActivity.ApplicationContext.getString (R.string.fragment_client_edit));
    }

    @Override
    public Boolean isUniqueShortName()
    {
        // The form is copied into m_client first, so the comparison uses the values being entered.
        fillClient (m_client);

        for (TreeNode location : MainActivity.ApplicationContext.getDataAccess().getNodes (DataBaseFields.NodeType.Client))
            if (!((Client) location).getPath().equals (m_client.getPath()) && location.getShortName().equals (m_client.getShortName()))
                return false;

        return true;
    }

    @Override
    protected void onSave()
    {
        fillClient (m_client);
        // After updating the stored client, navigation always returns to the memory view without
        // arguments.
        MainActivity.ApplicationContext.getDataAccess().updateObject (m_client);
        MainActivity.ApplicationContext.changeView (EViewId.Memory, null);
    }
}

/*
 * Form for adding a new client, built on the fields of PropertyClient. onSave fills a fresh Client
 * from the form, stores it through the data access layer and returns to the Memory view.
 * isUniqueShortName checks the entered short name against every stored client.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Client;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TreeNode;

public class FragmentAddClients extends PropertyClient {

    //#region Override
    //**********************************************************************************************
    //*   OVERRIDE
    //**********************************************************************************************
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.fragment_client_add));
    }
    //#endregion

    //#region Events
    @Override
    protected void onSave()
    {
        Client client = new Client();
        fillClient(client);

        // The Memory view opens with no arguments, whatever addObject returns.
        MainActivity.ApplicationContext.getDataAccess().addObject(client);

        MainActivity.ApplicationContext.changeView(EViewId.Memory,null);
    }
    //#endregion

    //#region Support
    //Cheching if short name is unique in filed.
    @Override
    public Boolean isUniqueShortName() {
        // A throwaway Client is filled from the form only to read the short name as fillClient
        // sets it. The comparison therefore uses the same value onSave would store.
        Client node = new Client();

        fillClient(node);

        // Scans all stored client nodes. The first exact, case-sensitive match returns false, and
        // an empty store yields true.
        for (TreeNode obj : MainActivity.ApplicationContext.getDataAccess().getNodes(DataBaseFields.NodeType.Client)) {
            if(obj.getShortName().equals(node.getShortName()))
                return  false;
        }

        return  true;
    }
    //#endregion
}

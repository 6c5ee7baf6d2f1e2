package com.sydavia.dasl.patanalysis;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;

public abstract class FooterMenu extends Fragment {
    protected LinearLayout m_footerLayout;

    //#region Buttons Factory

    //Create a new button element and add it to the layout.
    protected FooterItem addButton( Property.FooterButton buttonId )
    {
        FooterItem bottom = new FooterItem( buttonId, getContext() );
        // m_footerLayout must be assigned by the subclass before this is called. A null layout
        // throws a NullPointerException here.
        m_footerLayout.addView(bottom.layout());

        // The item is returned so the caller can configure the button after it is placed.
        return bottom;
    }
    //#endregion
}

/*
 * Maps each footer button to the drawable resource id shown on it. The switch covers every
 * FooterButton constant, so the home-icon default is reached only by constants added later, and a
 * null button throws.
 */
package com.sydavia.dasl.patanalysis.Controller;

import com.sydavia.dasl.patanalysis.R;

public class IconFactory {

    public static int getFooterIcon (Property.FooterButton button){
        switch (button){
            case Add:
            case AddMultibox:
                 return R.drawable.ic_add;
            case Edit:
                return R.drawable.ic_edit;
            case Delete:
                return R.drawable.ic_delete;
            case Search:
                return R.drawable.ic_search;
            case Open:
                return R.drawable.ic_folder_open;
            case Save:
                return R.drawable.ic_save;
            case Cancel:
                return R.drawable.ic_cancel;
            case Back:
                return R.drawable.ic_back;
            case Printer:
                return R.drawable.ic_printer;
            case Download:
                return R.drawable.ic_download;
            case Mail:
                return R.drawable.ic_mail;
            case Start:
                return R.drawable.ic_start;
            // Stop reuses the Cancel icon, just as AddMultibox reuses the Add icon.
            case Stop:
                return R.drawable.ic_cancel;
            case Procedure:
                return R.drawable.ic_procedures;
            case AllOk:
                return R.drawable.ic_evaluate_ok;
            // Multibox gets -1 instead of a resource id, so callers must check for it before
            // loading the value as a drawable.
            case Multibox:
                return -1;
            case Next:
                return R.drawable.ic_next;
            case Camera:
                return R.drawable.ic_camera;
            default:
                return R.drawable.ic_home;
        }
    }
}

/*
 * Screen for scanning QR codes, reusing the barcode scanner library's capture activity unchanged.
 */
package com.sydavia.dasl.patanalysis;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureQrActivity extends CaptureActivity {

    //#region Constructors
    public CaptureQrActivity() {
        super();
    }
    //#endregion
}

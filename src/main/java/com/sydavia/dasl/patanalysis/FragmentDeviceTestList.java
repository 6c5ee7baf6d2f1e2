/*
 * Shows the stored test results of one device's test point as a list and prints them as a label.
 * onCreateView reads the device and test point from JSON arguments, loads their results plus a
 * closing Summary row, and wires the footer buttons for back, print and photos. Printing takes one
 * of two routes. The first is PrintDialog, used when the header is connected and the
 * SerchMeterType setting is on. The second is a worker thread that connects to the default
 * printer, builds a PrinterData from the fields, and reports progress through a Handler onto a
 * non-cancelable progress dialog.
 */
package com.sydavia.dasl.patanalysis;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.sydavia.dasl.patanalysis.Adapters.TestsDetailsApapter;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.HeaderManager;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.Summary;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.TestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.VisualTestResult;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TestsPoint;
import com.sydavia.dasl.patanalysis.Dialogs.ImageDialog;
import com.sydavia.dasl.patanalysis.Dialogs.PrintDialog;
import com.sydavia.dasl.patanalysis.Printer.PrintLabel;
import com.sydavia.dasl.patanalysis.Printer.PrinterData;
import com.sydavia.dasl.patanalysis.Printer.QRDetails;
import com.sydavia.dasl.patanalysis.Printer.TestsPrinterDetails;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;
import com.sydavia.dasl.patanalysis.Tools.TranslateFields;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FragmentDeviceTestList extends FooterMenu
{
    private View FragmentView;

    private FooterItem m_btnBack;
    private FooterItem m_btnPrinter;
    private FooterItem m_btnPhoto;

    private ListView m_lvTests;
    private TestsDetailsApapter m_adapter;
    /**
     * Filled by reloadList. The same list feeds the adapter, the image check, PrintDialog and the
     * printed label text, so the appended Summary reaches all of them.
     */
    List<TestResult> m_testResults;

    private MeasurementPoint m_measurementPoint;
    private TestsPoint m_testPoint;

    private PrintDialog m_printDialog;
    private ProgressDialog m_progressDialog;
    /**
     * At most one worker is kept here. createPrintingThread interrupts the previous one before
     * replacing it.
     */
    private Thread m_printerThread = null;
    /**
     * Created on the UI thread in onPrintClicked, so progress messages posted from the worker run
     * on that thread.
     */
    private Handler m_handler;

    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        FragmentView = inflater.inflate (R.layout.fragment_clients, container, false);
        setHasOptionsMenu (true);
        // Buttons must exist before addEvents attaches listeners to them.
        findAllElement();

        final Bundle bundle = getArguments();

        if (bundle != null)
        {
            m_measurementPoint = new Gson().fromJson (bundle.getString ("Device", ""), MeasurementPoint.class);
            m_testPoint = new Gson().fromJson (bundle.getString ("TestPoint", ""), TestsPoint.class);
        }

        addEvents();
        // Needs m_testPoint from the arguments, and must run before isContainsImages, which
        // iterates m_testResults.
        reloadList();

        // The photo button starts hidden in findAllElement and is shown only in this case.
        if (isContainsImages())
            m_btnPhoto.layout().setVisibility (View.VISIBLE);

        return FragmentView;
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated (view, savedInstanceState);
        // The title comes from the device parsed in onCreateView, which runs before this.
        getActivity().setTitle (m_measurementPoint.getName());
    }

    private void findAllElement()
    {
        m_lvTests = FragmentView.findViewById (R.id.memoryList);
        // The inherited footer layout is looked up ahead of the addButton calls that create the
        // three footer buttons.
        m_footerLayout = FragmentView.findViewById(R.id.footerLayout);
        m_btnBack = addButton (Property.FooterButton.Back);
        m_btnPrinter = addButton (Property.FooterButton.Printer);
        m_btnPhoto = addButton (Property.FooterButton.Camera);
        m_btnPhoto.layout().setVisibility (View.GONE);
    }

    private void addEvents()
    {
        m_btnBack.layout().setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                onBackClicked();
            }
        });

        m_btnPrinter.layout().setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                onPrintClicked();
            }
        });

        m_btnPhoto.layout().setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                // Images are looked up by the test point's ID.
                final ImageDialog dialog = new ImageDialog (MainActivity.ApplicationContext.getContext(), m_testPoint.getID());
                dialog.show();
            }
        });
    }

    /**
     * Returns the image flag of the first visual-inspection result only; later results are not
     * checked. With no such result it returns false.
     */
    public Boolean isContainsImages()
    {
        for (TestResult testResult : m_testResults)
            if (testResult.getMeasurmentType() == DataBaseFields.TestDetailTableName.ValueVisualInspection)
                return ((VisualTestResult)testResult).getImagesContains();

        return false;
    }

    private void onPrintClicked()
    {
        // Printing is enabled unless the setting was explicitly turned off; when off, only a toast
        // is shown.
        final Boolean isPrintingTurnOn = MainActivity.ApplicationContext.getSettings().getPreferences (Property.Settings.TurnOnPrinting, true);

        if (isPrintingTurnOn == false)
        {
            MainActivity.showToast(getResources().getString (R.string.turnOnPrintingToast));
            return;
        }

        final Boolean defaultPrinter = MainActivity.ApplicationContext.getSettings().getPreferences (Property.Settings.SerchMeterType, false);

        // Both a connected header and the SerchMeterType setting (default false) are needed for
        // the dialog route.
        if (MainActivity.ApplicationContext.getHeaderManager().getState() == HeaderManager.EHeaderState.Connected && defaultPrinter)
        {
            m_printDialog = new PrintDialog (getContext(), m_testPoint, m_measurementPoint, m_testResults, PrintDialog.FinalWindow.None);
            m_printDialog.show();
        }
        else
        {
            // A name made only of spaces trims to empty and leads to the alert, just as a missing
            // setting does.
            final String defaultPrinterName = MainActivity.ApplicationContext.getSettings().getPreferences (Property.Settings.DefaultPrinter, "").trim();

            if (!defaultPrinterName.isEmpty())
            {
                m_handler = new Handler();
                createPrintingThread();
                createPrintingDialog();
                // The dialog is shown before the worker starts, so the worker's first posted
                // message has a dialog to update.
                m_progressDialog.show();
                m_printerThread.start();
            }
            else
                showDialogAllert();
        }
    }

    private void showDialogAllert()
    {
        // The alert cannot be dismissed by back or outside touch. Its single button moves to the
        // printer settings view.
        new AlertDialog.Builder(getContext())
            .setCancelable (false)
            .setTitle (MainActivity.ApplicationContext.getString (R.string.dialog_empty_printer_title))
            .setMessage (MainActivity.ApplicationContext.getString (R.string.dialog_empty_printer_msg))
            .setIcon (R.drawable.ic_warning)
            .setPositiveButton (MainActivity.ApplicationContext.getString (R.string.button_confirm), new DialogInterface.OnClickListener()
        {
            public void onClick (DialogInterface dialog, int whichButton)
            {
                MainActivity.ApplicationContext.changeView (EViewId.SettingsPrinters, null);
            }
        })
        .show();
    }

    private void createPrintingThread()
    {
        if (m_printerThread != null)
            m_printerThread.interrupt();

        m_printerThread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    changeProgressText (R.string.progress_printing_connection);

                    // Each stage posts its own message. A failed connection, a false drawImage
                    // result or any exception all end on the error text.
                    if (MainActivity.ApplicationContext.getConnectionManager().connetToPrinter())
                    {
                        changeProgressText (R.string.progress_printing_generate);

                        final PrinterData printerData = generateDataToPrint();
                        final PrintLabel printLabel = new PrintLabel();

                        if (!printLabel.drawImage (printerData))
                            changeProgressText (R.string.progress_printing_error);
                    }
                    else
                        changeProgressText (R.string.progress_printing_error);
                }
                catch (Exception e)
                {
                    changeProgressText (R.string.progress_printing_error);
                }

                // The 3-second pause keeps the last message visible. A Cancel that interrupts the
                // sleep is caught, and the cleanup still runs.
                try
                {
                    Thread.sleep (3000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                // Runs on every path out of the try blocks, so the printer is released and the
                // dialog closed whether printing succeeded or not.
                MainActivity.ApplicationContext.getConnectionManager().disconnectPrinter (true);
                m_progressDialog.dismiss();
            }
        };
    }

    private void changeProgressText (int resourceId)
    {
        // Posting through m_handler keeps setMessage off the worker thread.
        m_handler.post (new Runnable()
        {
            @Override
            public void run()
            {
                m_progressDialog.setMessage (MainActivity.ApplicationContext.getString (resourceId));
            }
        });
    }

    private void createPrintingDialog()
    {
        // Because the dialog is non-cancelable, the Cancel button below is the only way to stop
        // the worker.
        m_progressDialog = new ProgressDialog (getContext());
        m_progressDialog.setTitle (MainActivity.ApplicationContext.getString (R.string.progress_printing_title));
        m_progressDialog.setProgressStyle (ProgressDialog.STYLE_SPINNER);
        m_progressDialog.setIndeterminate (true);
        m_progressDialog.setCancelable (false);

        m_progressDialog.setButton (AlertDialog.BUTTON_NEGATIVE, MainActivity.ApplicationContext.getString (R.string.button_cancle), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick (DialogInterface dialog, int which)
            {
                // Interrupting cuts short the 3-second sleep if the worker is in it. The earlier
                // steps do not check the interrupt flag.
                m_printerThread.interrupt();
            }
        });
    }

    private void onBackClicked()
    {
        final Bundle bundle = new Bundle();
        // The device goes back to the details view as JSON under the same "Device" key this
        // fragment reads.
        bundle.putString ("Device", new Gson().toJson (m_measurementPoint));
        MainActivity.ApplicationContext.changeView (EViewId.MemoryDeviceDetails, bundle);
    }

    private void reloadList()
    {
        m_testResults = MainActivity.ApplicationContext.getDataAccess().getTestResult (m_testPoint);
        // The Summary is built from the test point's verdict, date, inspector and meter, and added
        // last, so it is the final row shown and printed.
        final Summary summary = new Summary();
        summary.setVAL_Verdict (m_testPoint.getEvaluate());
        summary.setVAL_DateTime (m_testPoint.getTestData());
        summary.setUser (m_testPoint.getInspector());
        summary.setMeter (m_testPoint.getMeter());
        m_testResults.add (summary);
        m_adapter = new TestsDetailsApapter (getContext(), R.layout.test_details_element_list, m_testResults);
        m_lvTests.setAdapter (m_adapter);
    }

    private PrinterData generateDataToPrint()
    {
        final PrinterData printerData = new PrinterData();
        // Any verdict other than Good also sets the error-text flag.
        printerData.setStatusResult (createPrinterStatus (m_testPoint.getEvaluate()));

        if (m_testPoint.getEvaluate() != DataBaseFields.EvaluateValue.EvaluateValue_Good)
            printerData.setIsErrorText (true);

        printerData.setDeviceShortName (m_measurementPoint.getShortName());
        printerData.setInspector (m_testPoint.getInspector());

        try
        {
            // The meter's first space-separated word is used, so "M100 v2" prints "M100". A null
            // meter throws here and falls back to "---".
            printerData.setMeterName (m_testPoint.getMeter().split (" ")[0]);
        }
        catch (Exception ex)
        {
            printerData.setMeterName ("---");
        }

        // The date pattern comes from a string resource, so both dates follow the app's locale
        // settings.
        final SimpleDateFormat dateFormat = new SimpleDateFormat (MainActivity.ApplicationContext.getString (R.string.DateFormat));
        printerData.setTestDate (dateFormat.format (m_testPoint.getTestData()));

        if (m_measurementPoint.getNextTest() != null)
            printerData.setNextTest (dateFormat.format (m_measurementPoint.getNextTest()));
        else
            printerData.setNextTest ("---");

        printerData.setMeasurementStatus (createTestPrinterDetails());
        printerData.setQrDetails (createQRDetails());

        return printerData;
    }

    private QRDetails createQRDetails()
    {
        final QRDetails qrDetails = new QRDetails();
        qrDetails.setName (m_measurementPoint.getName());
        qrDetails.setShortName (m_measurementPoint.getShortName());
        // The numeric class and interval become decimal strings; for example, an interval of 12
        // becomes "12".
        qrDetails.setDeviceClass (Integer.toString (m_measurementPoint.getDeviceClass().getValue()));
        qrDetails.setTestInterval (Integer.toString (m_measurementPoint.getTestInterval()));
        qrDetails.setLocalization (MainActivity.ApplicationContext.getDataAccess().getPath());
        return qrDetails;
    }

    private List<TestsPrinterDetails> createTestPrinterDetails()
    {
        List<TestsPrinterDetails> testsPrinterList = new ArrayList<>();

        // One result may produce several printed lines; they are flattened in list order.
        for (TestResult testResult : m_testResults)
        {
            for (String outputText : TranslateFields.getPrintedTextFromTests (testResult))
                testsPrinterList.add (new TestsPrinterDetails (outputText));
        }

        return testsPrinterList;
    }

    private TestsPrinterDetails createPrinterStatus (DataBaseFields.EvaluateValue evaluateValue)
    {
        final TestsPrinterDetails testsPrinterDetails = new TestsPrinterDetails();

        // Only Good and Bad receive a status and text. Other verdicts return a default-constructed
        // TestsPrinterDetails.
        switch (evaluateValue)
        {
            case EvaluateValue_Good:
                testsPrinterDetails.setStatus (true);
                testsPrinterDetails.setText (MainActivity.ApplicationContext.getString (R.string.label_statusGood));
                break;
            case EvaluateValue_Bad:
                testsPrinterDetails.setStatus (true);
                testsPrinterDetails.setText (MainActivity.ApplicationContext.getString (R.string.label_statusBad));
                break;
            default:
                break;
        }

        return testsPrinterDetails;
    }
}

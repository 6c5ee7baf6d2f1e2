/*
 * Shows a pending test point as a list before it is saved, then stores it under its measurement
 * point and can print a label. The measurement point arrives as JSON in the "Device" argument, and
 * the test point comes from the shared application context. Both are kept in fields that the save,
 * print and back paths read. Saving writes the test point and advances the device's next test
 * date. It then returns straight to the device details view or, when Bluetooth auto-printing is
 * on, runs a printer thread behind a progress dialog that posts status text through a main-thread
 * Handler and goes back to the same view when done.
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

import com.google.gson.Gson;
import com.sydavia.dasl.patanalysis.Adapters.TestsDetailsApapter;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.Summary;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.TestResult;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TestsPoint;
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

public class FragmentTestsToSave extends FooterMenu {
    private View FragmentView;
    private ListView m_lvTests;
    private TestsDetailsApapter m_adapter;

    private MeasurementPoint m_measurementPoint;
    private TestsPoint m_testPoint;

    private FooterItem m_btnBack;
    private FooterItem m_btnSave;

    /**
     * The progress dialog, handler and printer thread are created only on the auto-print path in
     * onSaveClicked; the thread and the dialog's Cancel button both reach them through these
     * fields.
     */
    private ProgressDialog m_progressDialog;
    private PrintDialog m_printDialog;
    private Handler m_handler;
    /**
     * Holds the current printing thread so Cancel can interrupt it, and so a later
     * createPrintingThread call can interrupt an earlier one before replacing it.
     */
    private Thread m_printerThread = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentView = inflater.inflate(R.layout.fragment_clients, container, false);
        setHasOptionsMenu(true);

        findAllElement();

        // The device arrives serialized as JSON under "Device", the same key onBackClicked and
        // MainActivity use when opening the device details view; reloadList below reads
        // m_testPoint, which is set only inside this branch.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            m_measurementPoint = new Gson().fromJson(bundle.getString("Device", ""), MeasurementPoint.class);
            m_testPoint = MainActivity.ApplicationContext.getTestPointToSave();
        }
        // Listeners and the list are set up after both points are read, because the click handlers
        // and reloadList use m_testPoint and m_measurementPoint.
        addEvents();
        reloadList();

        return FragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.save_test));
    }

    private void findAllElement() {
        m_lvTests = FragmentView.findViewById(R.id.memoryList);
        m_footerLayout = FragmentView.findViewById(R.id.footerLayout);

        m_btnBack = addButton(Property.FooterButton.Back);
        m_btnSave = addButton(Property.FooterButton.Save);
        m_btnSave.button().getBackground().setAlpha(Property.opacity0);
    }

    /**
     * Builds the rows from the test point's results and appends one Summary row holding the
     * overall verdict, date, inspector and meter, so that row comes after every individual result.
     */
    private void reloadList() {
        List<TestResult> testList = m_testPoint.getTestsList();
        Summary verdictTest = new Summary();
        verdictTest.setVAL_Verdict(m_testPoint.getEvaluate());
        verdictTest.setVAL_DateTime(m_testPoint.getTestData());
        verdictTest.setUser(m_testPoint.getInspector());
        verdictTest.setMeter(m_testPoint.getMeter());
        testList.add(verdictTest);

        m_adapter = new TestsDetailsApapter(getContext(), R.layout.test_details_element_list, testList);
        m_lvTests.setAdapter(m_adapter);
    }


    private void addEvents() {
        m_btnBack.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClicked();
            }
        });

        m_btnSave.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClicked();
            }
        });
    }

    /**
     * Order matters: the tree ID links the test point to its measurement point before it is
     * stored, and addNextTest updates the in-memory device so its next test date is both printed
     * and passed back in onBackClicked.
     */
    private void onSaveClicked() {
        m_testPoint.setTreeID(m_measurementPoint.getId());
        MainActivity.ApplicationContext.getDataAccess().addTestsPoint(m_testPoint);
        m_measurementPoint.addNextTest();

        // Auto-print needs all three settings: auto print on (default off), printing on (default
        // on), and a default printer interface string containing "Bluetooth"; with an empty
        // interface string the check fails and the view returns at once.
        boolean isAutoPrint = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.AutoPrint, false);
        boolean isPrintingOn = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.TurnOnPrinting, true);
        String printerInterface = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.DefaultPrinterInterface, "");

        if (isAutoPrint && isPrintingOn && printerInterface.contains("Bluetooth")) {
            // The Handler is created here on the UI thread, so runnables the printer thread posts
            // through it run on that thread; the handler, the thread and the dialog must all exist
            // before start() because the thread uses them immediately.
            m_handler = new Handler();
            createPrintingThread();
            createPrintingDialog();
            m_progressDialog.show();
            m_printerThread.start();
        } else {
            onBackClicked();
        }
    }


    /**
     * Builds a non-cancelable indeterminate spinner whose only button interrupts the printer
     * thread; after that the thread's own finish path still disconnects the printer and navigates
     * back.
     */
    private void createPrintingDialog() {
        m_progressDialog = new ProgressDialog(getContext());

        m_progressDialog.setTitle(MainActivity.ApplicationContext.getString(R.string.progress_printing_title));
        m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_progressDialog.setIndeterminate(true);
        m_progressDialog.setCancelable(false);
        m_progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, MainActivity.ApplicationContext.getString(R.string.button_cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_printerThread.interrupt();
            }
        });
    }

    /**
     * Converts the saved test and its device into label data; any verdict other than Good also
     * sets the error-text flag.
     */
    private PrinterData generateDataToPrint() {
        PrinterData result = new PrinterData();
        result.setStatusResult(createPrinterStatus(m_testPoint.getEvaluate()));
        if (m_testPoint.getEvaluate() != DataBaseFields.EvaluateValue.EvaluateValue_Good) result.setIsErrorText(true);

        result.setDeviceShortName(m_measurementPoint.getShortName());
        result.setInspector(m_testPoint.getInspector());
        try {
            // The meter name is the first space-separated token, so "ABC 123" prints as "ABC"; any
            // exception, such as a null meter string, falls back to "---".
            result.setMeterName(m_testPoint.getMeter().split(" ")[0]);
        } catch (Exception e) {
            result.setMeterName("---");
        }

        // Both dates use the pattern from the DateFormat string resource; a device with no next
        // test date prints "---".
        SimpleDateFormat dateFormat = new SimpleDateFormat(MainActivity.ApplicationContext.getString(R.string.DateFormat));
        result.setTestDate(dateFormat.format(m_testPoint.getTestData()));
        if (m_measurementPoint.getNextTest() != null)
            result.setNextTest(dateFormat.format(m_measurementPoint.getNextTest()));
        else
            result.setNextTest("---");

        result.setMeasurementStatus(createTestPrinterDetails());
        result.setQrDetails(createQRDetails());
        return result;
    }

    /**
     * QR fields are all strings: the device class is its enum's numeric value, the interval a
     * decimal integer (an interval of 12 becomes "12"), and the location is the data access's
     * current path.
     */
    private QRDetails createQRDetails() {
        QRDetails result = new QRDetails();
        result.setName(m_measurementPoint.getName());
        result.setShortName(m_measurementPoint.getShortName());
        result.setDeviceClass(Integer.toString(m_measurementPoint.getDeviceClass().getValue()));
        result.setTestInterval(Integer.toString(m_measurementPoint.getTestInterval()));
        result.setLocalization(MainActivity.ApplicationContext.getDataAccess().getPath());
        return result;
    }

    /**
     * Flattens every test result into its printed text lines, one TestsPrinterDetails per line,
     * keeping the order of tests and of lines within each test.
     */
    private List<TestsPrinterDetails> createTestPrinterDetails() {
        List<TestsPrinterDetails> result = new ArrayList<>();
        for (TestResult test : m_testPoint.getTestsList()) {
            for (String text : TranslateFields.getPrintedTextFromTests(test)) {
                result.add(new TestsPrinterDetails(text));
            }
        }
        return result;
    }

    /**
     * Only Good and Bad set a text; any other verdict returns the object as built by the
     * no-argument constructor.
     */
    private TestsPrinterDetails createPrinterStatus(DataBaseFields.EvaluateValue status) {
        TestsPrinterDetails result = new TestsPrinterDetails();
        switch (status) {
            case EvaluateValue_Good:
                result.setStatus(true);
                result.setText(MainActivity.ApplicationContext.getString(R.string.label_statusGood));
                break;

            case EvaluateValue_Bad:
                result.setStatus(true);
                result.setText(MainActivity.ApplicationContext.getString(R.string.label_statusBad));
                break;
        }
        return result;
    }


    /**
     * An earlier printer thread, if any, is interrupted before the field is replaced by a new, not
     * yet started thread.
     */
    private void createPrintingThread() {
        if (m_printerThread != null)
            m_printerThread.interrupt();

        m_printerThread = new Thread() {
            @Override
            public void run() {
                // Each stage posts a new progress message; a failed connection, a failed drawImage
                // or any exception leaves the error message showing.
                try {
                    changeProgressText(R.string.progress_printing_connection);
                    if (!MainActivity.ApplicationContext.getConnectionManager().connetToPrinter())
                        changeProgressText(R.string.progress_printing_error);
                    else {
                        changeProgressText(R.string.progress_printing_generate);
                        if (!new PrintLabel().drawImage(generateDataToPrint()))
                            changeProgressText(R.string.progress_printing_error);
                    }
                } catch (Exception ex) {
                    changeProgressText(R.string.progress_printing_error);
                }

                // Keeps the last message on screen for three seconds; an interrupt from Cancel
                // ends the wait early, and the disconnect and navigation below still run.
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Whatever the outcome, the printer is disconnected and the dialog dismissed, and
                // navigation back is posted to the UI thread through the handler.
                MainActivity.ApplicationContext.getConnectionManager().disconnectPrinter(true);
                m_progressDialog.dismiss();
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onBackClicked();
                    }
                });

            }
        };
    }


    /**
     * Called from the printer thread; posting through m_handler makes the dialog update run on the
     * thread that created the handler.
     */
    private void changeProgressText(int resource) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                m_progressDialog.setMessage(MainActivity.ApplicationContext.getString(resource));
            }
        });
    }


    /**
     * Clears the shared pending test point so it is not shown or saved again, then opens device
     * details with the possibly updated measurement point as JSON under "Device".
     */
    private void onBackClicked() {
        Bundle args = new Bundle();
        args.putString("Device", new Gson().toJson(m_measurementPoint));

        MainActivity.ApplicationContext.setTestPointToSave(null);
        MainActivity.ApplicationContext.changeView(EViewId.MemoryDeviceDetails, args);
    }
}

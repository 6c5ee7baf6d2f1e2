package com.sydavia.dasl.patanalysis.Dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IClampTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IDeltaTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.ISubTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IecComplitedTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IecTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IpTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IpeTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.ItTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.PelVSelVTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.PowerTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RcdIecTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RcdTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RisoLNWTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RisoPEWTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RisoTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RpeTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.TestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.VisualTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.iLTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.u0PeakTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.u0RmsTestResult;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TestsPoint;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.DataAccessCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PeripheralsCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteController;
import com.sydavia.dasl.patanalysis.Printer.PrintLabel;
import com.sydavia.dasl.patanalysis.Printer.PrinterData;
import com.sydavia.dasl.patanalysis.Printer.QRDetails;
import com.sydavia.dasl.patanalysis.Printer.TestsPrinterDetails;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.Tools.Timeout;
import com.sydavia.dasl.patanalysis.Tools.TranslateFields;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintDialog
{
    private Context m_context;
    private AlertDialog m_dialog;
    private Button m_btnCancel;
    private Button m_btnStandard;
    private Button m_btnPlusIEC;
    private Button m_brotherPrint;
    private RadioGroup m_labelTypeRadioGroup;
    private Handler m_handler;
    private ProgressDialog m_progressDialog;
    private CheckBox m_serviceCheckBox;
    private Boolean m_isRCDPrintEnabled = false;
    private Boolean m_isIECTestEnabled = false;
    private String m_iecDeviceName = "";
    private String m_iecDeviceShortName = "";
    private final String IEC_DEVICE = "_IEC";
    private Thread m_printerThread = null;
    private PrintType m_printType = PrintType.Unknown;
    private TextView m_availPrinterLabel;
    private String m_printerModel = "";
    private Timeout m_timer = new Timeout();
    private Button m_btnRCD;
    private FinalWindow m_finalWindow = FinalWindow.None;
    private boolean m_isDismissed = false;

    private MeasurementPoint m_measuremmentPoint;
    private TestsPoint m_testPoint;
    private List<TestResult> m_testResults;
    private JSONObject m_testSettings;
    private JSONObject m_autoprocedure;
    protected IPrintDialogResponse m_printDialog = null;

    public enum PrintType
    {
        Standard,
        IEC,
        RCD,
        Unknown
    }

    public enum SideLabel
    {
        Left,
        Right,
        LeftAndRight
    }

    public enum FinalWindow
    {
        Manual,
        Auto,
        None
    }

    public enum PrintLabelType
    {
        Detail,
        Normal,
        Short,
        Mini,
        Unknown
    }

    public PrintDialog(Context context, TestsPoint testPoint, MeasurementPoint point, List<TestResult> testResults, FinalWindow finalWindow)
    {
        m_context = context;
        m_testPoint = testPoint;
        m_measuremmentPoint = point;
        m_testResults = testResults;
        m_finalWindow = finalWindow;

        createDialog(m_context);
        addEvents();

        setPeripheralsListener();
        askAboutSettingsFromDataAccess();
        askAboutAvailablePrinters();
        checkPrintingTypeAvailibility();
        setTimer();
    }

    public void show()
    {
        m_dialog.show();
    }

    private void dismis()
    {
        m_isDismissed = true;
        m_timer.stop();
        m_dialog.dismiss();

        if (m_finalWindow != FinalWindow.None && MainActivity.ApplicationContext.getRemoteController() != null)
        {
            if(m_finalWindow == FinalWindow.Auto)
                MainActivity.ApplicationContext.changeView(EViewId.AutoMeasurement, null);

            if(m_finalWindow == FinalWindow.Manual)
                MainActivity.ApplicationContext.changeView(EViewId.ManualMeasurement, null);
        }
    }

    private void addEvents()
    {
       m_btnCancel.setOnClickListener(new View.OnClickListener()
       {
           @Override
           public void onClick(View v)
           {
               dismis();
           }
       });

        m_btnStandard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               onStandardBtnClicked();
            }
        });

        m_btnPlusIEC.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               onIECBtnClicked();
            }
        });

        m_btnRCD.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onRCDBtnClicked();
            }
        });

        m_brotherPrint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBrotherClicked();
            }
        });
    }

    private void createDialog(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_print, null);

        m_btnCancel = view.findViewById(R.id.buttonCancel);
        m_btnStandard = view.findViewById(R.id.btnStandardPrint);
        m_btnPlusIEC = view.findViewById(R.id.btnIECPrint);
        m_btnRCD = view.findViewById(R.id.btnRCDPrint);
        m_brotherPrint = view.findViewById(R.id.brotherStandard);
        m_serviceCheckBox = view.findViewById(R.id.serwisCheckBox);
        m_labelTypeRadioGroup = view.findViewById(R.id.labelsTypeRadioGroup);
        m_availPrinterLabel = view.findViewById(R.id.availPrinterLabel);

        m_dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(view)
                .create();
    }

    public void setOnPrintDialogResponse(IPrintDialogResponse dialog)
    {
         m_printDialog = dialog;
    }

    private void setPeripheralsListener()
    {
        MainActivity.ApplicationContext.getRemoteController().setPeripheralsListener(new RemoteController.IRedirectResponse() {
            @Override
            public void response(JSONObject response)
            {
                if(m_isDismissed)
                    return;

                try
                {
                    Log.d("tag", response.getJSONObject("result").toString());

                    JSONObject object = response.getJSONObject("result");

                    if(object == null)
                        return;

                    if(object.has("printStatus"))
                    {
                        Log.d("tag", object.getBoolean("printStatus") ? "UDALO SIE": "NIE UDALO");
                        return;
                    }
                    else if(object.has("printer"))
                    {
                        if(object.getString("printer").equals("SATO CG208TT") || object.getString("printer").equals("Godex"))
                        {
                            m_availPrinterLabel.setText("Dostępna jest drukarka: " + object.getString("printer"));
                            m_printerModel = object.getString("printer");
                            setEnabledButtonsPanel(true);
                        }
                        else
                        {
                            m_availPrinterLabel.setText("Brak drukarki!");
                            setEnabledButtonsPanel(false);
                            m_printerModel = "";
                        }
                    }
                    else
                    {
                        m_availPrinterLabel.setText("Brak drukarki!");
                        setEnabledButtonsPanel(false);
                        m_printerModel = "";
                    }

                    setPeripheralsListener();
                    setTimer();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setTimer()
    {
        m_timer.setTimeoutEvent(new Timeout.ITimeout() {
            @Override
            public void timeout() {
                askAboutAvailablePrinters();
            }
        });
        m_timer.start(3000);
    }

    private void askAboutAvailablePrinters()
    {
        JSONObject object = new JSONObject();

        MainActivity.ApplicationContext.getRemoteController().sendToPeripherals(new PeripheralsCommand(PeripheralsCommand.Command.AvailablePrinters, object));
    }

    private void setEnabledButtonsPanel(Boolean active)
    {
        m_btnStandard.setEnabled(active);
        m_btnPlusIEC.setEnabled(active && m_isIECTestEnabled);
        m_btnRCD.setEnabled(active && m_isRCDPrintEnabled);

        setBtnOpacity(active);
    }

    private void setBtnOpacity(Boolean active)
    {
        m_btnStandard.getBackground().setAlpha(active ? Property.opacity0 : Property.opacity50);
        m_btnPlusIEC.getBackground().setAlpha(active && m_isIECTestEnabled ? Property.opacity0 : Property.opacity50);
        m_btnRCD.getBackground().setAlpha(active && m_isRCDPrintEnabled ? Property.opacity0 : Property.opacity50);
    }

    private void onStandardBtnClicked()
    {
        m_timer.stop();
        m_printType = PrintType.Standard;
        printLabel();
        m_timer.start(3000);
    }

    private void onIECBtnClicked()
    {
        m_timer.stop();
        m_printType = PrintType.Standard;
        printLabel();

        if(!addNewIECDevice())
            return;

        m_printType = PrintType.IEC;
        printLabel();
        m_timer.start(3000);
    }

    private void onBrotherClicked()
    {
        m_timer.stop();
        if (MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.DefaultPrinter, "").trim().isEmpty())
        {
            dismis();
            showDialogAllert();

            return;
        }

        m_handler = new Handler();
        createPrintingThread();
        createPrintingDialog();

        m_progressDialog.show();
        m_printerThread.start();

        dismis();
    }

    private void showDialogAllert()
    {
        new AlertDialog.Builder(m_context)
                .setCancelable(false)
                .setTitle(MainActivity.ApplicationContext.getString(R.string.dialog_empty_printer_title))
                .setMessage(MainActivity.ApplicationContext.getString(R.string.dialog_empty_printer_msg))
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton(MainActivity.ApplicationContext.getString(R.string.button_confirm), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        MainActivity.ApplicationContext.changeView(EViewId.SettingsPrinters, null);
                    }
                }).show();
    }

    private void createPrintingThread()
    {
        if(m_printerThread != null)
            m_printerThread.interrupt();

        m_printerThread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    changeProgressText(R.string.progress_printing_connection);

                    if (!MainActivity.ApplicationContext.getConnectionManager().connetToPrinter())
                    {
                        changeProgressText(R.string.progress_printing_error);
                    }
                    else
                    {
                        changeProgressText(R.string.progress_printing_generate);

                        if (!new PrintLabel().drawImage(generateDataToPrint()))
                            changeProgressText(R.string.progress_printing_error);
                    }
                }
                catch (Exception e)
                {
                    changeProgressText(R.string.progress_printing_error);
                }

                try
                {
                    Thread.sleep(3000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                MainActivity.ApplicationContext.getConnectionManager().disconnectPrinter(true);
                m_progressDialog.dismiss();
            }
        };
    }

    private void changeProgressText(final int id)
    {
        m_handler.post(new Runnable() {
            @Override
            public void run()
            {
                m_progressDialog.setMessage(MainActivity.ApplicationContext.getString(id));
            }
        });
    }

    private void createPrintingDialog()
    {
        m_progressDialog = new ProgressDialog(m_context);
        m_progressDialog.setTitle(MainActivity.ApplicationContext.getString(R.string.progress_printing_title));
        m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_progressDialog.setIndeterminate(true);
        m_progressDialog.setCancelable(false);
        m_progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, MainActivity.ApplicationContext.getString(R.string.button_cancle), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                m_printerThread.interrupt();
            }
        });
    }

    private PrinterData generateDataToPrint()
    {
        PrinterData data = new PrinterData();

        data.setStatusResult(createPrinterStatus(m_testPoint.getEvaluate()));

        if(m_testPoint.getEvaluate() != DataBaseFields.EvaluateValue.EvaluateValue_Good)
            data.setIsErrorText(true);

        data.setDeviceShortName(m_measuremmentPoint.getShortName());
        data.setInspector(m_testPoint.getInspector());

        try
        {
            data.setMeterName(m_testPoint.getMeter().split(" ")[0]);
        }
        catch (Exception error)
        {
            data.setMeterName("---");
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(MainActivity.ApplicationContext.getString(R.string.DateFormat));

        data.setTestDate(dateFormat.format(m_testPoint.getTestData()));

        if(m_measuremmentPoint.getNextTest() != null)
            data.setNextTest(dateFormat.format(m_measuremmentPoint.getNextTest()));
        else
            data.setNextTest("---");

        data.setMeasurementStatus(createTestPrinterDetails());
        data.setQrDetails(createQRDetails());

        return data;
    }

    private QRDetails createQRDetails()
    {
        QRDetails qrDetails = new QRDetails();
        qrDetails.setName(m_measuremmentPoint.getName());
        qrDetails.setShortName(m_measuremmentPoint.getShortName());
        qrDetails.setDeviceClass(Integer.toString(m_measuremmentPoint.getDeviceClass().getValue()));
        qrDetails.setTestInterval(Integer.toString(m_measuremmentPoint.getTestInterval()));
        qrDetails.setLocalization(MainActivity.ApplicationContext.getDataAccess().getPath());

        return qrDetails;
    }

    private List<TestsPrinterDetails> createTestPrinterDetails()
    {
        List<TestsPrinterDetails> details = new ArrayList<>();

        for (TestResult result : m_testResults)
        {
            for(String pt : TranslateFields.getPrintedTextFromTests(result))
                details.add(new TestsPrinterDetails(pt));
        }

        return details;
    }

    private TestsPrinterDetails createPrinterStatus(DataBaseFields.EvaluateValue status)
    {
        TestsPrinterDetails details = new TestsPrinterDetails();

        switch (status)
        {
            case EvaluateValue_Good:
                details.setStatus(true);
                details.setText(MainActivity.ApplicationContext.getString(R.string.label_statusGood));
                break;
            case EvaluateValue_Bad:
                details.setStatus(true);
                details.setText(MainActivity.ApplicationContext.getString(R.string.label_statusBad));
                break;
            default:
                break;
        }

        return details;
    }

    private Boolean addNewIECDevice()
    {
        m_iecDeviceName = m_measuremmentPoint.getName() + IEC_DEVICE;
        m_iecDeviceShortName = getValidateShortName();

        return true;
    }


    private String getValidateShortName()
    {
        String newShortname = calculateNewShortName(m_measuremmentPoint.getShortName());

        if(MainActivity.ApplicationContext.getDataAccess().validateNodeShortName(newShortname, -1, DataBaseFields.NodeType.Device))
            return newShortname;

        String tmpNewShortname = newShortname;

        do
        {
            tmpNewShortname = calculateNewShortName(tmpNewShortname);

        }while (!MainActivity.ApplicationContext.getDataAccess().validateNodeShortName(tmpNewShortname, -1, DataBaseFields.NodeType.Device));

        return tmpNewShortname;
    }

    String calculateNewShortName(String oldShortName)
    {
        int startIndex = oldShortName.length() -1;

        // szukamy cyfr sufiksowych
        for(; startIndex > -1 ; startIndex--)
            if(!Character.isDigit(oldShortName.charAt(startIndex)))
                break;

        // wycinamy niesuformatowaną część
        startIndex++;
        String modifiedOldShortName = oldShortName.substring(0, startIndex);
        String suffix = oldShortName.substring(startIndex);

        if(suffix.isEmpty())
            return oldShortName + "1";

        // parsujemy liczbę
        int toInt = Integer.parseInt(suffix);
        toInt++;
        suffix = Integer.toString(toInt);

        // formatujemy do starej delugości
        String format = "%1$" + oldShortName.substring(startIndex).length() + "s";
        String formattedNumer = String.format(format, suffix).replace(' ', '0');
        modifiedOldShortName += formattedNumer;

        return modifiedOldShortName;
    }

    private void onRCDBtnClicked()
    {
        m_timer.stop();
        m_printType = PrintType.RCD;
        printLabel();
        m_timer.start(3000);
    }

    private void printLabel()
    {
        JSONObject object = generatePrintJSON();

        MainActivity.ApplicationContext.getRemoteController().sendToPeripherals(new PeripheralsCommand(PeripheralsCommand.Command.PrintLabel, object));
    }

    private JSONObject generatePrintJSON()
    {
        JSONObject object = new JSONObject();

        try
        {
            object.put("date", m_context.getResources().getString(R.string.labels_TestDate) + "\n" + DateFormat.format("yyyy-MM-dd", m_testPoint.getTestData()));
            object.put("evaluate", m_context.getResources().getString(R.string.labels_TestStatus));
            object.put("allTestResult", m_testPoint.getEvaluate() == DataBaseFields.EvaluateValue.EvaluateValue_Good ? "positive" : "negative");
            object.put("printerModel", m_printerModel);

            if(m_printType == PrintType.RCD)
            {
                String rcdResult = "---";
                DataBaseFields.EvaluateValue value = DataBaseFields.EvaluateValue.EvaluateValue_NAN;

                for(int i = 0 ; i < m_testResults.size() ; i++)
                {
                    if(m_testResults.get(i).getMeasurmentType() == DataBaseFields.TestDetailTableName.ValueRCD || m_testResults.get(i).getMeasurmentType() == DataBaseFields.TestDetailTableName.ValueRCDIEC)
                        value = m_testResults.get(i).getVAL_Verdict();
                }

                rcdResult = value == DataBaseFields.EvaluateValue.EvaluateValue_Good ? m_context.getResources().getString(R.string.label_TestPASS) : rcdResult;
                rcdResult = value == DataBaseFields.EvaluateValue.EvaluateValue_Bad ? m_context.getResources().getString(R.string.label_TestFAIL) : rcdResult;

                object.put("rcdResult", m_context.getResources().getString(R.string.labels_RCDTestStatus) + rcdResult);
            }

            object.put("details", generateDetails());
            object.put("type", labelType());
            object.put("deviceClass", m_measuremmentPoint.getDeviceClass().toString());
            object.put("devLocation", MainActivity.ApplicationContext.getDataAccess().getPath());
            object.put("lineType", getSideLabelType());
            JSONObject deviceDetails = new JSONObject();
            deviceDetails.put("shortName", m_measuremmentPoint.getShortName());
            deviceDetails.put("testInterval", Integer.toString(m_measuremmentPoint.getTestInterval()));
            object.put("deviceDetails", deviceDetails);
            object.put("logoEnabled", m_testSettings.getString("main_Printer_Logo").equals("1"));
            object.put("logo", m_testSettings.getString("main_SupplierLogo"));
            object.put("detailTitle", m_context.getResources().getString(R.string.label_detailInfo));
            object.put("newZelandNormText", "");

            if(labelType().equals("StandardDetail") || labelType().equals("StandardNormal") || labelType().equals("StandardShort") || labelType().equals("Device"))
            {
                if(m_printType != PrintType.IEC)
                    object.put("deviceName", m_measuremmentPoint.getName());
                else
                    object.put("deviceName", m_iecDeviceName);
            }

            object.put("nextTestDate", getNextTestDate());
            object.put("tester", "PAT-Mobile");
            object.put("testerTitle", m_context.getResources().getString(R.string.labels_User));

            if(m_printType != PrintType.IEC)
                object.put("deviceID", m_context.getResources().getString(R.string.labels_AppID) + m_measuremmentPoint.getShortName());
            else
                object.put("deviceID", m_context.getResources().getString(R.string.label_SupplyLead) + m_iecDeviceShortName);

            object.put("procedure", m_autoprocedure);

            for (TestResult item : m_testResults)
            {
                if(item.getMeasurmentType() == DataBaseFields.TestDetailTableName.ValueRCD)
                {
                    object.put("tripTime", m_context.getResources().getString(R.string.label_Triptime) + ((RcdTestResult)item).getVAL_RCD_taSinPositive1x());
                    object.put("tripCurrent", m_context.getResources().getString(R.string.label_TripCurrent) + ((RcdTestResult)item).getVAL_RCD_IaSinPositive());
                }

                if(item.getMeasurmentType() == DataBaseFields.TestDetailTableName.ValueRCDIEC)
                {
                    object.put("tripTime", m_context.getResources().getString(R.string.label_Triptime) + ((RcdIecTestResult)item).getVAL_RCD_taSinPositive1x());
                    object.put("tripCurrent", m_context.getResources().getString(R.string.label_TripCurrent) + ((RcdIecTestResult)item).getVAL_RCD_IaSinPositive());
                }
            }

            if(m_testPoint.getEvaluate() == DataBaseFields.EvaluateValue.EvaluateValue_Bad)
            {
                object.put("result", m_context.getResources().getString(R.string.labels_TestStatus) + m_context.getResources().getString(R.string.label_TestFAIL));

                if(labelType().equals("RCDShort") || labelType().equals("StandardShort"))
                {
                    object.put("dangerousText", m_context.getResources().getString(R.string.labels_DangerInformation_short));
                }
                else
                {
                    object.put("dangerousText", m_context.getResources().getString(R.string.labels_DANGER));
                    object.put("dangerousText2", m_context.getResources().getString(R.string.labels_DangerInformation));
                }
            }
            else
            {
                object.put("result", m_context.getResources().getString(R.string.labels_TestStatus) + m_context.getResources().getString(R.string.label_TestPASS));

                if(m_serviceCheckBox.isChecked())
                {
                    object.put("isNewToSerwiceText", m_context.getResources().getString(R.string.labrl_NewToService));
                    object.put("isNewToSerwiceText2", m_context.getResources().getString(R.string.label_NewToServiceDescription));
                }
            }

            object.put("qrCodeType", m_testSettings.getString("main_shortQrCode").equals("1") ? "Short" :  "Normal");
            object.put("langs", getLangs());
            object.put("meter", m_testPoint.getMeter());

            return object;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    private JSONObject getLangs()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("power", m_context.getResources().getString(R.string.ValuePower));
            object.put("powerShort", m_context.getResources().getString(R.string.powerShort));
            object.put("iec", m_context.getResources().getString(R.string.ValueIEC));
            object.put("polarity", m_context.getResources().getString(R.string.IECPolarityLabel));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return object;
    }

    private String getNextTestDate()
    {
        String text = m_context.getResources().getString(R.string.labels_ReTestDate) + "\n";

        if(m_measuremmentPoint.getNextTest() == null)
            return text + "---";

        return text +  DateFormat.format("yyyy-MM-dd", m_measuremmentPoint.getNextTest());
    }

    private String labelType()
    {
        String labelType = "Unknown";

        if(m_printType == PrintType.Standard && getLabelType() == PrintLabelType.Detail)
            labelType = "StandardDetail";
        else if(m_printType == PrintType.Standard && getLabelType() == PrintLabelType.Normal)
            labelType = "StandardNormal";
        else if(m_printType == PrintType.Standard && getLabelType() == PrintLabelType.Short)
            labelType = "StandardShort";
        else if(m_printType == PrintType.Standard && getLabelType() == PrintLabelType.Mini)
            labelType = "Device";
        else if(m_printType == PrintType.IEC && getLabelType() == PrintLabelType.Detail)
            labelType = "StandardDetail";
        else if(m_printType == PrintType.IEC && getLabelType() == PrintLabelType.Normal)
            labelType = "StandardNormal";
        else if(m_printType == PrintType.IEC && getLabelType() == PrintLabelType.Short)
            labelType = "StandardShort";
        else if(m_printType == PrintType.IEC && getLabelType() == PrintLabelType.Mini)
            labelType = "Device";
        else if(m_printType == PrintType.RCD && getLabelType() == PrintLabelType.Detail)
            labelType = "RCDDetail";
        else if(m_printType == PrintType.RCD && getLabelType() == PrintLabelType.Normal)
            labelType = "RCDNormal";
        else if(m_printType == PrintType.RCD && getLabelType() == PrintLabelType.Short)
            labelType = "RCDShort";

        return labelType;
    }

    private void askAboutSettingsFromDataAccess()
    {
        m_testSettings = new JSONObject();
        JSONObject object = new JSONObject();

        try
        {
            object.put("main_Printer_Use", 0);
            object.put("main_Printer_AutoPrint", 0);
            object.put("main_Printer_Logo", 0);
            object.put("PrintFormatDetailed", 0);
            object.put("PrintFormatStandard", 0);
            object.put("PrintFormatShorted", 0);
            object.put("main_Printer_AutoDeviceLabel", 0);
            object.put("main_Printer_AutoBigRCD", 0);
            object.put("main_Printer_AutoIEC", 0);
            object.put("main_Printer_LeftLine", 0);
            object.put("main_Printer_RightLine", 0);
            object.put("main_Printer_LeftRightLine", 0);
            object.put("main_Printer_NZ_Standard", 0);
            object.put("main_shortQrCode", 0);
            object.put("main_Printer_NZ_Standard", 0);
            object.put("main_Printer_Logo", 0);
            object.put("main_SupplierLogo", "");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        MainActivity.ApplicationContext.getRemoteController().setDataAccessListener(new RemoteController.IRedirectResponse()
        {
            @Override
            public void response(JSONObject response)
            {
                try
                {
                    m_testSettings = response.getJSONObject("result");

                    getAutoProcSettings();

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });

        MainActivity.ApplicationContext.getRemoteController().sendToDataAccess(new DataAccessCommand(DataAccessCommand.Command.selectElement, DataAccessCommand.SourceType.Sqlite, DataAccessCommand.Source.settingsDB, object));
    }

    private String getSideLabelType()
    {
        if(m_testSettings == null)
            return "None";

        try
        {
            String left = m_testSettings.getString("main_Printer_LeftLine");
            String right = m_testSettings.getString("main_Printer_RightLine");
            String leftAndRight = m_testSettings.getString("main_Printer_LeftRightLine");
            String interval = Integer.toString(m_measuremmentPoint.getTestInterval());

            if(left.equals(interval))
                return SideLabel.Left.toString();

            if(right.equals(interval))
                return SideLabel.Right.toString();

            if(leftAndRight.equals(interval))
                return SideLabel.LeftAndRight.toString();

            return "None";
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "None";
        }
    }

    private void getAutoProcSettings()
    {
        m_autoprocedure = new JSONObject();
        JSONObject object = new JSONObject();

        try
        {
            object.put("autoProcedures", "Fabrical");
            object.put("shortName", m_measuremmentPoint.getAutoTestMetod());
            object.put("langSignature", Locale.getDefault().getLanguage().toUpperCase());
            object.put("meterModel", MainActivity.ApplicationContext.getFetcher().getMeter().getMeterInformation().getMeterName());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        MainActivity.ApplicationContext.getRemoteController().setDataAccessListener(new RemoteController.IRedirectResponse()
        {
            @Override
            public void response(JSONObject response)
            {
                try
                {
                    m_autoprocedure = response.getJSONObject("result");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });

        MainActivity.ApplicationContext.getRemoteController().sendToDataAccess(new DataAccessCommand(DataAccessCommand.Command.selectElement, DataAccessCommand.SourceType.Sqlite, DataAccessCommand.Source.autoprocedureDB, object));
    }

    private PrintLabelType getLabelType()
    {
        int id = m_labelTypeRadioGroup.getCheckedRadioButtonId();

        switch (id)
        {
            case R.id.detailedLabel:
                return PrintLabelType.Detail;
            case R.id.miniLabel:
                return PrintLabelType.Mini;
            case R.id.shortLabel:
                return PrintLabelType.Short;
            case R.id.standardLabel:
                return PrintLabelType.Normal;
            default:
                return PrintLabelType.Normal;
        }
    }

    private JSONArray generateDetails()
    {
        JSONArray arrayObject = new JSONArray();

        for(TestResult item : m_testResults)
        {
            if(item.getMeasurmentType() == DataBaseFields.TestDetailTableName.Summary)
                continue;

            JSONObject object = new JSONObject();

            try
            {
                object.put("type", item.getMeasurmentType().toString());

                if(item.getMeasurmentType() == DataBaseFields.TestDetailTableName.ValueVisualInspection)
                    object.put("testList", getVisualTexts(item));
                else
                    object.put("testList", getEachTest(item));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                continue;
            }

            arrayObject.put(object);
        }

        return arrayObject;
    }

    private JSONArray getVisualTexts(TestResult item)
    {
        JSONArray array = new JSONArray();

        // tests are separated by \u0002, name and verdict within a test by \u0001
        String str02 = String.valueOf('\u0002');

        String data = ((VisualTestResult)item).getVisualText();
        String[] tests = data.split(str02);

        for(String s : tests)
        {
            JSONObject object = new JSONObject();
            String str0 = String.valueOf('\u0001');
            String[] tmp = s.split(str0);

            try
            {
                object.put("testName", tmp[0]);
                object.put("evaluate", tmp[1].equals("1") ? "positive" : "negative");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            array.put(object);
        }

        return array;
    }

    private String getTestEvaluate(DataBaseFields.EvaluateValue value)
    {
        String evaluate = "unknown";

        switch (value)
        {
            case EvaluateValue_Good:
                evaluate  = "positive";
                break;
            case EvaluateValue_Bad:
                evaluate  = "negative";
                break;
            case EvaluateValue_Skipped:
                evaluate  = "skipped";
                break;
            default:
                break;
        }

        return evaluate;
    }

    private JSONArray getEachTest(TestResult test)
    {
        JSONArray array = new JSONArray();

        JSONObject object = new JSONObject();
        try
        {
            object.put("evaluate", getTestEvaluate(test.getVAL_Verdict()));
            getMainResult(test, object);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        array.put(object);

        return array;
    }

    private void getMainResult(TestResult test, JSONObject object)
    {
        try
        {
            switch (test.getMeasurmentType())
            {
                case ValueRPE:
                    object.put("rpe", ((RpeTestResult)test).getVAL_RPE_RPE());
                    break;
                case ValueIL:
                    object.put("il", ((iLTestResult)test).getVAL_IL_IL());
                    break;
                case ValueIp:
                    object.put("ip", ((IpTestResult)test).getVAL_Ip_Ip());
                    break;
                case ValueIPE:
                    object.put("ipe", ((IpeTestResult)test).getVAL_IPE_IPE());
                    break;
                case ValueISUB:
                    object.put("isub", ((ISubTestResult)test).getVAL_ISUB_ISUB());
                    break;
                case ValueU0:
                    object.put("u0", ((u0PeakTestResult)test).getVAL_U0_U0());
                    break;
                case ValueUR:
                    object.put("ur", ((u0RmsTestResult)test).getVAL_UR_UR());
                    break;
                case ValueIt:
                    object.put("it", ((ItTestResult)test).getVAL_It_It());
                    break;
                case ValueIEC:
                    object.put("status",((IecTestResult)test).getVAL_Status());
                    break;
                case ValueRISOLNS:
                    object.put("riso", ((RisoLNWTestResult)test).getVAL_RISO_RISO());
                    break;
                case ValueRISOPES:
                    object.put("riso", ((RisoPEWTestResult)test).getVAL_RISO_RISO());
                    break;
                case ValuePelvSelv:
                    object.put("u", ((PelVSelVTestResult)test).getVAL_U_PELV());
                    break;
                case ValueIdelta:
                    object.put("iDelta", ((IDeltaTestResult)test).getVAL_Idelta_Idelta());
                    break;
                case ValueIClamp:
                    object.put("iclamp", ((IClampTestResult)test).getVAL_Iclamp());
                    break;
                case ValueRISO:
                    object.put("riso", ((RisoTestResult)test).getVAL_RISO_RISO());
                    break;
                case ValueIEC_Complete:
                    object.put("status", ((IecComplitedTestResult)test).getVAL_Status().toString());
                    object.put("rpe", ((IecComplitedTestResult)test).getVAL_RPE_RPE());
                    object.put("riso", ((IecComplitedTestResult)test).getVAL_RISO_RISO());
                    break;
                case ValuePower:
                    object.put("powerP", ((PowerTestResult)test).getVAL_P());
                    object.put("powerS", ((PowerTestResult)test).getVAL_S());
                    object.put("powerU", ((PowerTestResult)test).getVAL_U());
                    object.put("powerI", ((PowerTestResult)test).getVAL_I());
                    break;
                case ValueRCD:
                    object.put("ia+", ((RcdTestResult)test).getVAL_RCD_IaSinPositive());
                    object.put("ia-", ((RcdTestResult)test).getVAL_RCD_IaSinNegative());
                    object.put("ta05+", ((RcdTestResult)test).getVAL_RCD_taSinPositive05x());
                    object.put("ta05-", ((RcdTestResult)test).getVAL_RCD_taSinNegative05x());
                    object.put("ta1+", ((RcdTestResult)test).getVAL_RCD_taSinPositive1x());
                    object.put("ta1-", ((RcdTestResult)test).getVAL_RCD_taSinNegative1x());
                    object.put("ta2+", ((RcdTestResult)test).getVAL_RCD_taSinPositive2x());
                    object.put("ta2-", ((RcdTestResult)test).getVAL_RCD_taSinNegative2x());
                    object.put("ta5+", ((RcdTestResult)test).getVAL_RCD_taSinPositive5x());
                    object.put("ta5-", ((RcdTestResult)test).getVAL_RCD_taSinNegative5x());
                    break;
                case ValueRCDIEC:
                    object.put("ia+", ((RcdIecTestResult)test).getVAL_RCD_IaSinPositive());
                    object.put("ia-", ((RcdIecTestResult)test).getVAL_RCD_IaSinNegative());
                    object.put("ta05+", ((RcdIecTestResult)test).getVAL_RCD_taSinPositive05x());
                    object.put("ta05-", ((RcdIecTestResult)test).getVAL_RCD_taSinNegative05x());
                    object.put("ta1+", ((RcdIecTestResult)test).getVAL_RCD_taSinPositive1x());
                    object.put("ta1-", ((RcdIecTestResult)test).getVAL_RCD_taSinNegative1x());
                    object.put("ta2+", ((RcdIecTestResult)test).getVAL_RCD_taSinPositive2x());
                    object.put("ta2-", ((RcdIecTestResult)test).getVAL_RCD_taSinNegative2x());
                    object.put("ta5+", ((RcdIecTestResult)test).getVAL_RCD_taSinPositive5x());
                    object.put("ta5-", ((RcdIecTestResult)test).getVAL_RCD_taSinNegative5x());
                    break;
                default:
                    break;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    private void checkPrintingTypeAvailibility()
    {
        for (TestResult t : m_testResults)
        {
            if(t.getMeasurmentType() == DataBaseFields.TestDetailTableName.ValueRCD || t.getMeasurmentType() == DataBaseFields.TestDetailTableName.ValueRCDIEC)
                m_isRCDPrintEnabled = true;

            if(t.getMeasurmentType() == DataBaseFields.TestDetailTableName.ValueIEC || t.getMeasurmentType() == DataBaseFields.TestDetailTableName.ValueIEC_Complete)
                m_isIECTestEnabled = true;
        }
    }

    public interface IPrintDialogResponse
    {

    }
}

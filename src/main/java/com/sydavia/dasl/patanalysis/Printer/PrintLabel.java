/*
 * Renders a complete label into one bitmap and sends it to the printer chosen in settings.
 * drawImage lets PrintText draw the text sections from the top, then draws the QR code from
 * PrintQR below them and crops the bitmap to the used height. It prints through GodexMx20 for
 * Bluetooth and through the network SDK otherwise. Any exception, including an interface setting
 * that names no EConnectionType constant, makes drawImage return false.
 */
package com.sydavia.dasl.patanalysis.Printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import com.brother.ptouch.sdk.LabelInfo;
import com.brother.ptouch.sdk.Printer;
import com.brother.ptouch.sdk.PrinterInfo;
import com.brother.ptouch.sdk.PrinterStatus;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.Tools.EConnectionType;

public class PrintLabel extends Config {

    /**
     * Upper bound for the drawn height; cropping beyond it throws and drawImage returns false.
     */
    protected int pageHeight = 2000;
    private Bitmap m_bufferedImage = null;
    private Canvas m_canvas;

    public Boolean drawImage(PrinterData printerData)
    {
        try {
            // labelHeight becomes the page width, so the text runs along the tape.
            int pageWidth = labelHeight;

            m_bufferedImage = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
            m_canvas = new Canvas(m_bufferedImage);

            int nextPageHeight = 0;
            PrintText printText = new PrintText(printerData, nextPageHeight, pageWidth, m_canvas);
            nextPageHeight = printText.PrintLabel();

            PrintQR printQR = new PrintQR();
            Paint mainPaint = new Paint();
            nextPageHeight += 5;

            PrinterProperty printerProperty = new PrinterProperty();
            // Bluetooth requests a small code: with labelHeight 128 that is 28 pixels at x 50,
            // otherwise 118 pixels at x 5.
            int qrSizeReduce = (EConnectionType.valueOf(printerProperty.connectionInterface()) == EConnectionType.Bluetooth) ? 100 : 10;
            int leftPositionQR = (EConnectionType.valueOf(printerProperty.connectionInterface()) == EConnectionType.Bluetooth) ? 50 : 5;

            m_canvas.drawBitmap(printQR.generateQRCode(printerData.getQrDetails(), pageWidth - qrSizeReduce, color1, color2), leftPositionQR, nextPageHeight, mainPaint);

            m_canvas.save();

            // The advance past the code is 150 for Bluetooth, otherwise pageWidth + 5 (133 at the
            // default width), and the crop keeps only the rows above that.
            nextPageHeight += (EConnectionType.valueOf(printerProperty.connectionInterface()) == EConnectionType.Bluetooth) ? 150 : pageWidth + 5;
            m_bufferedImage = Bitmap.createBitmap(m_bufferedImage, 0, 0, pageWidth, nextPageHeight);

            if(EConnectionType.valueOf(printerProperty.connectionInterface()) == EConnectionType.Bluetooth)
            {
                return printGodexImage(m_bufferedImage);
            }
            else
            {
                return printImage(m_bufferedImage);
            }
        } catch (Exception ignore) {

        }

        return false;
    }

    private Boolean printGodexImage(Bitmap m_bufferedImage)
    {
        return GodexMx20.instance().print(m_bufferedImage);
    }

    private Boolean printImage(Bitmap m_bufferedImage)
    {
        Printer myPrinter = new Printer();

        PrinterInfo myPrinterInfo = myPrinter.getPrinterInfo();
        // From Android 13 (TIRAMISU) the SDK work path is set to the app's files directory.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            myPrinterInfo.workPath = MainActivity.ApplicationContext.getContext().getFilesDir().getPath();

        PrinterInfo info = myPrinter.getNetPrinterInfo(ip);

        //PrinterName naszej drukarki to PT-P750W wiec nie chcemy uzywac innej
        if(!info.modelName.equals(printerName))
            return false;

        myPrinterInfo.port = PrinterInfo.Port.NET;
        myPrinterInfo.ipAddress = ip;
        myPrinterInfo.printerModel = PrinterInfo.Model.PT_P750W;
        myPrinterInfo.labelNameIndex = LabelInfo.PT.W24.ordinal();
        myPrinterInfo.trimTapeAfterData = true;

        // A cancelled print thread stops here before a connection is opened.
        if(Thread.currentThread().isInterrupted())
            return false;

        myPrinter.setPrinterInfo(myPrinterInfo);
        myPrinter.startCommunication();

        PrinterStatus status = myPrinter.printImage(m_bufferedImage);

        myPrinter.endCommunication();
        // Success needs a non-null status whose error code is ERROR_NONE.
        return status != null && status.errorCode == PrinterInfo.ErrorCode.ERROR_NONE;
    }
}

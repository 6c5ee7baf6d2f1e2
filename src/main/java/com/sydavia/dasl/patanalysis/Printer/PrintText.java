/*
 * Draws the text part of a label onto the caller's canvas from top to bottom. PrintLabel fills the
 * background, then calls the section drawers in a fixed order. Each drawer takes or updates the
 * current y position (_height) and moves it below what it drew plus spacing, so each section
 * starts where the one before it ended. The PrinterData given to the constructor supplies the
 * strings. PrintLabel returns the final y so that PrintLabel.drawImage can place the QR code below
 * it.
 */
package com.sydavia.dasl.patanalysis.Printer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

public class PrintText extends Config {

    private boolean flag = true;
    /**
     * Current y position in pixels; starts at the constructor's height and only grows.
     */
    private int _height;
    /**
     * Canvas width, used for centring and for full-width bars.
     */
    private int _width;
    protected Canvas g;

    public PrintText(PrinterData printerDetailsData, int height, int with, Canvas canvasG)
    {
        printer = printerDetailsData;
        _height = height;
        _width = with;
        g = canvasG;
    }

    /**
     * The baseline sits one pixel below the measured text height, e.g. a 10-pixel-high text
     * started at y 0 is drawn at 11 and the next y is 16.
     */
    private int PrintInMiddle(String text, Typeface _font, int fontSize, int startHeight)
    {
        Paint mainPaint = new Paint();
        mainPaint.setTextAlign(Paint.Align.CENTER);
        mainPaint.setStyle(Paint.Style.FILL);
        mainPaint.setColor(color1);
        mainPaint.setTextSize(fontSize);
        mainPaint.setTypeface(_font);

        Rect rectangle = new Rect();
        mainPaint.getTextBounds(text, 0, text.length(), rectangle);
        startHeight += Math.abs(rectangle.height()) + 1;
        g.drawText(text, _width / 2, startHeight, mainPaint);
        return startHeight + 5;
    }

    /**
     * Draws a full-width bar behind left-aligned text: a true status gives a color1 bar with
     * color2 text, and false gives the reverse.
     */
    private int PrintDetails(TestsPrinterDetails detailLine, Typeface _font, int fontSize, int startHeight)
    {
        Paint mainPaint = new Paint();
        mainPaint.setTextAlign(Paint.Align.LEFT);
        mainPaint.setStyle(Paint.Style.FILL);
        mainPaint.setTextSize(fontSize);
        mainPaint.setTypeface(_font);

        Rect rectangle = new Rect();
        mainPaint.getTextBounds(detailLine.getText(), 0, detailLine.getText().length(), rectangle);
        int rectTop = startHeight;
        startHeight += Math.abs(rectangle.height());

        int widthText = 0;
        mainPaint.setColor(detailLine.isStatus() ? color1 : color2);
        // The bar runs from the old y to two pixels below the baseline, so the text sits inside
        // it.
        g.drawRect(0, rectTop, _width, startHeight + 2, mainPaint);
        mainPaint.setColor(detailLine.isStatus() ? color2 : color1);
        g.drawText(detailLine.getText(), widthText, startHeight + 1, mainPaint);

        return startHeight + 5;
    }

    /**
     * Draws a rule 5 pixels below startHeight, inset 10 pixels from each side, and returns
     * startHeight + 10.
     */
    private int PrintLine(Canvas g, int stringSize, int startHeight)
    {
        Paint mainPaint = new Paint();
        mainPaint.setTextAlign(Paint.Align.CENTER);
        mainPaint.setColor(color1);
        mainPaint.setStyle(Paint.Style.FILL);
        g.drawLine(10, startHeight + 5, stringSize - 10, startHeight + 5, mainPaint);
        return startHeight + 10;
    }

    /**
     * Prints the status caption, then the result in 36-pixel bold on a full-width bar, followed by
     * a rule. Here a true status gives a color2 bar with color1 text, and false gives the inverted
     * form.
     */
    private int PrintStatus(TestsPrinterDetails text, int startHeight)
    {
        startHeight = PrintInMiddle(printer.getStatusText(),  font, fontPxSize, startHeight);
        int fontSize = 36;
        Paint mainPaint = new Paint();
        mainPaint.setTextAlign(Paint.Align.CENTER);
        mainPaint.setStyle(Paint.Style.FILL);
        mainPaint.setTextSize(fontSize);
        mainPaint.setTypeface(fontBold);

        Rect rectangle = new Rect();
        mainPaint.getTextBounds(text.getText(), 0, text.getText().length(), rectangle);
        int textHeight = Math.abs(rectangle.height());

        mainPaint.setColor(text.isStatus() ? color2 : color1);
        g.drawRect(0, startHeight, _width, startHeight + textHeight + 2, mainPaint);

        mainPaint.setColor(text.isStatus() ? color1 : color2);
        g.drawText(text.getText(), _width / 2, startHeight + textHeight + 1, mainPaint);

        startHeight += textHeight + 2;
        return PrintLine(g, _width, startHeight);
    }

    private void PrintTopic()
    {
        _height = PrintInMiddle(printer.getCompany(), font, fontPxSize, _height);
        _height = PrintInMiddle(printer.getInfo1(), font, fontPxSize, _height);
        _height = PrintInMiddle(printer.getInfo2(), font, fontPxSize, _height);
        _height = PrintInMiddle(printer.getMeterName(), font, fontPxSize, _height);
        _height = PrintLine(g, _width, _height);

        // getNzStandards is empty outside the NZ locale, which skips this block.
        if(!printer.getNzStandards().isEmpty())
        {
            _height = PrintInMiddle(printer.getNzStandards(), font, fontPxSize, _height);
            _height = PrintLine(g, _width, _height);
        }
    }

    private void PrintSerialNumber()
    {
        _height = PrintInMiddle(printer.getSerialNumber(), font, fontPxSize, _height);
        _height = PrintLine(g, _width, _height);
    }

    private void PrintDate()
    {
        _height = PrintInMiddle(printer.getTestDateTranslate(), font, fontPxSize, _height);
        _height = PrintInMiddle(printer.getTestDate(), font, fontPxSize, _height);

        _height = PrintInMiddle(printer.getNextTestTranslate(), font, fontPxSize, _height);
        _height = PrintInMiddle(printer.getNextTest(), font, fontPxSize, _height);

        _height = PrintInMiddle(printer.getTestedByText(), font, fontPxSize, _height);
        _height = PrintInMiddle(printer.getInspector(), font, fontPxSize, _height);
        _height = PrintLine(g, _width, _height);
    }

    private void PrintApp()
    {
        // Prefixes the device short name with the localised label from resources.
        String shortName = MainActivity.ApplicationContext.getString(R.string.hint_shortName);
        _height = PrintInMiddle(shortName + ": " + printer.getDeviceShortName(), font, fontPxSize, _height);
        _height = PrintLine(g, _width, _height);
    }

    /**
     * Draws the text in bold on a color1 bar with color2 text, 10 pixels below the previous
     * section, with no rule after it.
     */
    private int PrintError(String text, int startHeight)
    {
        startHeight += 10;
        Paint mainPaint = new Paint();
        mainPaint.setTextAlign(Paint.Align.CENTER);
        mainPaint.setStyle(Paint.Style.FILL);
        mainPaint.setTextSize(fontBoldPxSize);
        mainPaint.setTypeface(fontBold);

        Rect rectangle = new Rect();
        mainPaint.getTextBounds(text, 0, text.length(), rectangle);
        int textHeight = Math.abs(rectangle.height());

        mainPaint.setColor(color1);
        g.drawRect(0, startHeight, _width, startHeight + textHeight + 2, mainPaint);

        mainPaint.setColor(color2);
        g.drawText(text, _width / 2, startHeight + textHeight + 1, mainPaint);

        startHeight += textHeight + 2;
        return startHeight;
    }

    public int PrintLabel()
    {
        // A new bitmap starts transparent, so filling with color2 first gives the printer a solid
        // background.
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(color2);
        backgroundPaint.setStyle(Paint.Style.FILL);
        g.drawPaint(backgroundPaint);

        PrintTopic();

        if (!printer.getSerialNumber().isEmpty()) {
            PrintSerialNumber();
        }

        PrintDate();

        if (printer.getDeviceShortName() != null) {
            PrintApp();
        }

        // getStatusResult must be set, since PrintStatus reads its text without a null check.
        _height = PrintStatus(printer.getStatusResult(), _height);

        // A null list skips the details heading; an empty list prints the heading and no rows.
        if (printer.getMeasurementStatus() != null) {
            _height = PrintInMiddle(printer.getDetailsText(), font, fontPxSize, _height);

            for (int i = 0; i < printer.getMeasurementStatus().size(); i++)
            {
                _height = PrintDetails(printer.getMeasurementStatus().get(i), font, fontMeasPxSize, _height);
            }
        }

        if (printer.isErrorText()) {
            _height = PrintError(printer.getErrorText(), _height);
        }

        return _height;
    }
}

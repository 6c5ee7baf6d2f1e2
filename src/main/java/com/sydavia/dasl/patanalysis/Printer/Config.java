/*
 * Abstract base for the label-drawing classes, sharing label geometry, font sizes, typefaces, the
 * foreground (color1) and background (color2) colours, the expected network printer model and
 * address, and the PrinterData that PrintText assigns. PrintLabel uses labelHeight as the bitmap
 * width.
 */
package com.sydavia.dasl.patanalysis.Printer;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class Config {

    public static int labelHeight = 128;
    public static int fontPxSize = 14;
    public static int fontBoldPxSize = 20;
    public static int fontMeasPxSize = 12;

    protected final Typeface font = Typeface.create("Droid Sans", Typeface.NORMAL);
    protected final Typeface fontBold = Typeface.create(font, Typeface.BOLD);
    protected int color1 = Color.BLACK;
    protected int color2 = Color.WHITE;
    protected String printerName = "Brother PT-P750W";
    protected String ip = System.getProperty("printer.brother.ip", "192.168.118.1");
    protected PrinterData printer;

    /**
     * Its value is written as the first QR field; CodeTyp2 gives 1, which QRParser reads with its
     * per-field layout.
     */
    protected enum CodeType {
        CodeTyp1(0),
        CodeTyp2(1);

        private final int value;

        CodeType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return this.value;
        }
    }



}

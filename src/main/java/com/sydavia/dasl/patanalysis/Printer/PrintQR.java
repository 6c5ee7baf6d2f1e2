/*
 * Builds the QR payload from QRDetails and renders it as a bitmap. GenerateTextMessage joins the
 * fields with "#", fixing the interval to two characters and the class to one. It escapes
 * non-ASCII characters so that QRParser's version-1 path can read them back. generateQRCode
 * encodes the text and copies the module matrix into pixels.
 */
package com.sydavia.dasl.patanalysis.Printer;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class PrintQR extends Config {

    protected String SEP = "#";

    /**
     * Returns null if the text cannot be built or encoded, e.g. when printerData is null.
     */
    public Bitmap generateQRCode(QRDetails printerData, int size, int color, int backgroundColor) {
        int WIDTH = size;
        int HEIGHT = size;
        String qrText = "";
        BitMatrix matrix;

        try {
            qrText = GenerateTextMessage(printerData);
            Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);

            // Zero margin lets the code fill the requested square without a quiet border.
            hintMap.put(EncodeHintType.MARGIN, 0);
            MultiFormatWriter muForm = new MultiFormatWriter();
            matrix = muForm.encode(qrText, BarcodeFormat.QR_CODE, WIDTH, HEIGHT, hintMap);
        } catch (Exception ignore) {
            return null;
        }

        // The pixel buffer is sized from the returned matrix, not from size, and is filled row by
        // row at index y * width + x.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offSet = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offSet + x] = (matrix.get(x, y)) ? color : backgroundColor;
            }
        }

        for(int i = 0; i < pixels.length; i++)
        {
            if(pixels[i] == backgroundColor || pixels[i] == color)
                continue;

            int valPixels = pixels[i];
            int hexVal = valPixels;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private String GenerateTextMessage(QRDetails printerData)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(Config.CodeType.CodeTyp2.getValue() + SEP);
        // "---" fills the three-character test method slot that QRParser reads.
        sb.append("---" + SEP);
        sb.append(printerData.getShortName() + SEP);
        sb.append(printerData.getLocalization() + SEP);
        sb.append(printerData.getName() + SEP);
        // Interval "6" and class "2" give "6 2"; interval "120" is cut to "12".
        sb.append(GetSubString(printerData.getTestInterval(), 2) + GetSubString(printerData.getDeviceClass(), 1) + SEP);
        sb.append(" " + SEP);
        return UTFToASCI(sb);
    }

    private String UTFToASCI(StringBuilder sb)
    {
        String input = sb.toString();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c <= 127) {
                b.append(c);
            } else {
                b.append("\\u");
                b.append(String.format("%04x", (int) c));
            }
        }
        return b.toString();
    }

    /**
     * Cuts value to maxLength or pads it with spaces, so the result is exactly maxLength
     * characters.
     */
    private static String GetSubString(String value, int maxLength)
    {
        String sub_string = "";
        if(value.length() >= maxLength)
            sub_string =  value.substring(0, maxLength);
        else
        {
            sub_string = value;
            if(value.length() < maxLength)
            {
                int nFill = maxLength - value.length();
                for(int i = 0; i < nFill; i++)
                {
                    sub_string += " ";
                }
            }
        }
        return sub_string;
    }


}

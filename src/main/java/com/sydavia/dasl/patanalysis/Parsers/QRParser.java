/*
 * Decodes the text of a scanned label QR code into a test method, short name, path, name, test
 * interval and device class. The constructor splits the text on "#" and picks a layout from the
 * numeric first field. Version 0 reads fixed-width slices, and version 1 reads one value per
 * field; the text written by PrintQR starts with 1. The getters expose the results, and getIsParse
 * reports whether a layout was read without error; fields keep their defaults when parsing is
 * skipped.
 */
package com.sydavia.dasl.patanalysis.Parsers;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QRParser {

    private String m_separator = "#";
    private int m_qrVersion = 0;
    private String m_autoTestMethod = "";
    private String m_shortName = "";
    private String m_path = "";
    private String m_name = "";
    private Boolean m_isParse = false;
    private DataBaseFields.SaveClassDevice deviceClass = DataBaseFields.SaveClassDevice.NaN;
    /**
     * Stays at 12 unless a version-1 code carries a three-character interval-and-class field.
     */
    private int testInterwal = 12;

    public QRParser(String rowQrText) {

        // Null input, fewer than four fields, a non-numeric first field, or a version other than 0
        // or 1 all leave getIsParse false.
        if(rowQrText == null)
            return;

        String[] arr = rowQrText.split(m_separator);

        if(arr.length < 4)
            return;

        int version;
        try {
            version = Integer.parseInt(arr[0]);
        }
        catch (NumberFormatException ignored){
            return;
        }

        if(version == 0)
            ParseVersionOne(arr);
        else if(version == 1)
            ParseVersionTwo(arr);
    }

    /**
     * Fixed-width layout: field 1 holds the method in characters 0-3, the short name in 3-13 and
     * the path from 13 on; field 2 holds the name in its first 20 characters.
     */
    private void ParseVersionOne(String[] arr)
    {
        try {
            int from = 0;
            int to = 3;

            m_autoTestMethod = arr[1].substring(from, to).trim();

            from = 3;
            to = 13;
            m_shortName = arr[1].substring(from, to).trim();

            from = 13;
            m_path = arr[1].substring(from).trim();

            from = 0;
            to = 20;
            m_name = arr[2].substring(from, to).trim();

            m_isParse = true;
        }
        catch (Exception ignored){
            // If field 2 is shorter than 20 characters, substring throws after method, short name
            // and path were already assigned, so those keep their values while getIsParse is
            // false.
            m_isParse = false;
        }
    }

    private void ParseVersionTwo(String[] arr)
    {
        try {
            // Version-1 codes need six fields; fewer returns here with getIsParse still false.
            if(arr.length < 6)
                return;

            m_autoTestMethod = arr[1].substring(0, 3).trim();
            m_shortName = unescape(arr[2].trim());
            m_path = unescape(arr[3].trim());
            m_name = unescape(arr[4].trim());

            // Field 5 is two interval characters followed by one class digit, e.g. "6 2" from
            // PrintQR gives testInterwal 6 and device class code 2; any other length keeps the
            // defaults, and a non-numeric part throws and clears getIsParse.
            if(arr[5].length() == 3) {
                testInterwal = Integer.parseInt(arr[5].substring(0, 2).trim());
                deviceClass = DataBaseFields.SaveClassDevice.getEnum(Integer.parseInt(arr[5].substring(2, 3).trim()));
            }

            m_isParse = true;
        }
        catch (Exception ignored){
            m_isParse = false;
        }
    }

    /**
     * PrintQR writes each non-ASCII character as a backslash, "u" and four hex digits; this turns
     * those escapes back into the characters.
     */
    private static String unescape(String text)
    {
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find())
            matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        matcher.appendTail(result);
        return result.toString();
    }

    public Boolean getIsParse(){
        return m_isParse;
    }
    public String getAutoTestMethod(){
        return m_autoTestMethod;
    }
    public String getShortName(){
        return m_shortName;
    }
    public String getPath(){
        return m_path;
    }
    public String getName(){
        return m_name;
    }
    public DataBaseFields.SaveClassDevice getDeviceClass() {return deviceClass;}
    public int getTestInterwal() {return testInterwal;}
}

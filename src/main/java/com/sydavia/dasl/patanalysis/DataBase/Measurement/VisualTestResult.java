/*
 * Holds one result record of type ValueVisualInspection. It has a flag for images and a raw text
 * that getVisualFormatedText turns into HTML lines.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

public class VisualTestResult extends TestResult
{
    public VisualTestResult()
    {
        super();
        super.setMeasurmentType(DataBaseFields.TestDetailTableName.ValueVisualInspection);
    }

    private Boolean isImagesContains = false;
    public Boolean getImagesContains() { return isImagesContains; }
    public void setImagesContains(Boolean value) { this.isImagesContains = value; }

    // Records are separated by char 2, fields within a record by char 1;
    // the first field of each two-field record becomes one HTML line.
    public String getVisualFormatedText()
    {
        // The setter stores whatever it is given, so null is possible here.
        if (VisualText == null)
            return "";

        String SplitDelim = String.valueOf((char)2);
        String SplitDelimOneRecord = String.valueOf((char)1);
        // split reads its argument as a regular expression, but chars 1 and 2 are not special, so
        // they match literally. Trailing empty pieces are dropped.
        String[] SplitVisualRecord = VisualText.split(SplitDelim);

        String retFormattedVisualText = "";

        for (String SingleVrecord : SplitVisualRecord)
        {
            String[] SingleVrecordFields = SingleVrecord.split(SplitDelimOneRecord);

            // Records with one field, or with three or more, are skipped. A record whose second
            // field is empty also splits to one element and is skipped. Example: A, char 1, x,
            // char 2, B, char 1, y yields A<br>B<br>.
            if (SingleVrecordFields.length != 2)
                continue;

            if (!SingleVrecordFields[0].isEmpty())
                retFormattedVisualText = retFormattedVisualText + SingleVrecordFields[0] + "<br>";
        }

        return retFormattedVisualText;
    }

    private String VisualText= "";
    public void setVisualText(String value) { this.VisualText = value; }
    public String getVisualText() { return this.VisualText; }
}

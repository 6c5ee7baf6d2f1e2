/*
 * Builds once, in the constructor, a one-element list holding a DataFrame made from the single
 * byte 'V' after CRC.CrcAdd. getVersionCommand returns that same list each time.
 */
package com.sydavia.dasl.patanalysis.Communication;

import com.sydavia.dasl.patanalysis.Communication.Connectivity.CRC;
import com.sydavia.dasl.patanalysis.Communication.Connectivity.DataFrame;

import java.util.ArrayList;
import java.util.List;

public class IdentifyCommandBuilder {
    private List<DataFrame> commandVersion = new ArrayList<>();

    public IdentifyCommandBuilder() {
        byte[] dataVersion = new byte[] { (byte) 'V'};
        commandVersion.add(new DataFrame(CRC.CrcAdd(dataVersion, 0 , 1), 16));
    }

    public List<DataFrame> getVersionCommand() {
        return commandVersion;
    }
}

/*
 * Builds the three request frames that PATxx sends. Each is a short command payload with a CRC
 * appended by CRC.CrcAdd, wrapped in a DataFrame together with a length.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx;

import com.sydavia.dasl.patanalysis.Communication.Connectivity.CRC;
import com.sydavia.dasl.patanalysis.Communication.Connectivity.DataFrame;

public class PATxxCommandBuilder {

    public DataFrame versionFrame(){
        byte[] data = new byte[1];
        data[0] = 0x56;
        data = CRC.CrcAdd(data, 0, data.length);

        return new DataFrame(data, 16);
    }

    public DataFrame onlineData(){
        byte[] data = new byte[3];
        data[0] = (byte)0x44;
        data[1] = (byte)0xFF;
        data[2] = (byte)0xFF;
        data = CRC.CrcAdd(data, 0, data.length);

        // 264 matches the frame length that MemoryResult accepts.
        return new DataFrame(data, 264);
    }

    public DataFrame meterStatus(){
        byte[] data = new byte[1];
        data[0] = 0x53;
        data = CRC.CrcAdd(data, 0, data.length);

        return new DataFrame(data, 18);
    }
}

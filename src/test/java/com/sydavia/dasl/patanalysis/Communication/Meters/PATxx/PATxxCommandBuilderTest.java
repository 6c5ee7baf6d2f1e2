/*
 * Checks that PATxxCommandBuilder's version, status and online-data requests come out as exactly
 * these byte frames. Each frame must also carry the reply length expected for it. The test runs
 * under Robolectric and needs nothing but the builder.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sydavia.dasl.patanalysis.Communication.Connectivity.DataFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PATxxCommandBuilderTest {

    @Test
    public void requestsCarryTheirCrcLowByteFirstAndTheReplyLength() {
        PATxxCommandBuilder builder = new PATxxCommandBuilder();

        DataFrame identify = builder.versionFrame();
        assertArrayEquals(new byte[]{0x56, 0x33, 0x3a}, identify.command);
        assertEquals(16, identify.receivedLenght);

        DataFrame status = builder.meterStatus();
        assertArrayEquals(new byte[]{0x53, (byte) 0x96, 0x6a}, status.command);
        assertEquals(18, status.receivedLenght);

        DataFrame memory = builder.onlineData();
        // This request is five bytes where the other two are three, and it expects the longest
        // reply, 264 bytes.
        assertArrayEquals(new byte[]{0x44, (byte) 0xff, (byte) 0xff, 0x62, (byte) 0xdc}, memory.command);
        assertEquals(264, memory.receivedLenght);
    }
}

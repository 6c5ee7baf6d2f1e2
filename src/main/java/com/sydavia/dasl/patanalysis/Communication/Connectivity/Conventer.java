/*
 * Decodes little-endian integers and floats from received byte arrays, encodes a short big-endian
 * and expands bytes into bit flags. The decoders read from index upward, least significant byte
 * first, and return zero when their bounds test fails.
 */
package com.sydavia.dasl.patanalysis.Communication.Connectivity;

import java.nio.ByteBuffer;

public class Conventer
{
    public int ToInt32(byte[] data, int index)
    {
        int result = 0;
        // Needs more than index+4 bytes, one more than the four it reads, or the result is 0;
        // bytes 01 02 03 04 at index give 0x04030201.
        if (data.length > index + 4)
        {
            for (int i = index + 3; i >= index; i--)
                result = (result << 8) | (data[i] & 0x00FF);
        }

        return result;
    }

    public int ToInt16(byte[] data, int index)
    {
        int result = 0;
        if (data.length > index + 2)
        {
            for (int i = index + 1; i >= index; i--)
                result = (result << 8) | (data[i] & 0x00FF);
        }

        return result;
    }

    public long ToUInt32(byte[] data, int index)
    {
        long result = 0;
        if (data.length > index + 4)
        {
            for (int i = index + 3; i >= index; i--)
                result = (result << 8) | (data[i] & 0x00FF);
        }
        return result;
    }

    public long ToUInt16(byte[] data, int index)
    {
        long result = 0;
        if (data.length > index + 2)
        {
            for (int i = index + 1; i >= index; i--)
                result = (result << 8) | (data[i] & 0x00FF);
        }

        return result;
    }

    public float ToFloat(byte[] data, int index)
    {
        byte[] bytes = new byte[4];
        int arrayIndex = 0;

        // The four bytes are reversed into big-endian order, which ByteBuffer reads by default, so
        // the float is decoded little-endian.
        if (data.length > index + 4)
        {
            for (int i = index + 3; i >= index; i--)
            {
                bytes[arrayIndex] = (data[i]);
                arrayIndex++;
            }
        }

        return ByteBuffer.wrap(bytes).getFloat();
    }

    public static byte[] shortToBytes(short data)
    {
        byte[] results = new byte[2];
        results[0] = (byte)((data >> 8) & 0xff);
        results[1] = (byte)((data) & 0xff);
        return results;
    }

    public static boolean[] byteArray2BitArray(byte[] bytes)
    {
        // Bits are stored least significant first within each byte: 0x05 gives true, false, true,
        // then five false.
        boolean[] bits = new boolean[bytes.length * 8];

        int bitIndex = 0;
        for (int i = 0; i < bytes.length; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                bits[bitIndex] = ((bytes[i]>> j) & 1) == 1;
                bitIndex++;
            }
        }

        return bits;
    }
}

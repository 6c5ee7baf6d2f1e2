/*
 * Computes a 16-bit CRC (polynomial 0x1021, start value 0, each byte taken most significant bit
 * first) over a slice of a telegram. It returns a copy of the telegram that is two bytes longer
 * and holds the CRC. CrcAdd shortens the slice to fit the array, copies the bytes and gets the
 * checksum from Calculate.
 */
package com.sydavia.dasl.patanalysis.Communication.Connectivity;

public class CRC
{
    public static byte[] CrcAdd(byte[] Telegram, int StartIndex, int Length)
    {
        if (StartIndex + Length > Telegram.length)
        {
            Length = Telegram.length - StartIndex;
        }
        byte[] Buffer = new byte[Telegram.length + 2];

        for(int i = 0; i < Telegram.length; i  ++)
            Buffer[i] = Telegram[i];

        int Crc = Calculate(Telegram, StartIndex, Length);

        // The CRC goes at index Length, low byte first: a CRC of 0x1234 stores 0x34 at Length and
        // 0x12 at Length+1.
        Buffer[Length] = (byte)(Crc & (0xff));
        Length++;
        Buffer[Length] = (byte)(Crc >> 8);
        return Buffer;
    }

    private static int Calculate(byte[] Telegram, int StartIndex, int Length)
    {
        int CRCaccum = 0;

        if (StartIndex + Length > Telegram.length)
            Length = Telegram.length - StartIndex;

        for (int i = StartIndex; i < StartIndex + Length ; i++)
        {
            byte camp = Telegram[i];
            for (int j = 0; j <= 7; j++)
            {
                boolean aux1 = (CRCaccum & 0x8000)==0?false:true;
                boolean aux2 = (camp & 0x80)==0?false:true;
                CRCaccum = (CRCaccum << 1)^((aux1 ^ aux2) == true ? 0x1021 : 0x0000);
                camp = (byte)(camp << 1);
            }
        }
        // Only bit 15 feeds back, so bits shifted above it never change the result, and this mask
        // keeps the low 16.
        CRCaccum = CRCaccum & 0xFFFF;
        return CRCaccum;
    }


}

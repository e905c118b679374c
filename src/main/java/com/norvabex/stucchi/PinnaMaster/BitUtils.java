/*
 * Small integer bit helpers: shift left and set the low bit, read bits 1 to 7, and raise two to a
 * power.
 */
package com.norvabex.stucchi.PinnaMaster;

public class BitUtils {

    public static int shiftAndSetLowBit(int value) {
        value <<= 1;
        value |= 1;
        return value;
    }

    public static int extractHighSevenBits(int value) {
        return (value >> 1) & 127;
    }

    public static int powerOfTwo(int exponent) {
        return (int) Math.pow(2.0D, exponent);
    }
}

package com.norvabex.stucchi.standin;

/**
 * A DALI lamp behind a stand-in module (see StandInModule): its addresses, level, groups and the
 * values that DALI queries read.
 */
public class StandInLamp {
    /** Short address 0..63, or -1 for none. */
    public int shortAddress;
    /** 24-bit random address. */
    public int randomAddress;
    public int level = 254;
    public int minLevel = 1;
    public int maxLevel = 254;
    public int powerOnLevel = 254;
    /** Bits 0..15: member of groups 0..15. */
    public int groups;
    public int fadeTime;
    public int deviceType = 6;
    public int colourTemperature;
    /** Tunable white: the bytes after the address in the last 64 or 6E frame for the lamp. */
    public byte[] colour;
    public long serial;
    public int firmwareMajor = 1;
    public int firmwareMinor;
    /** Bus state of the lamp in a search. */
    boolean initialised;
    boolean withdrawn;

    public StandInLamp(int shortAddress, int randomAddress) {
        this.shortAddress = shortAddress;
        this.randomAddress = randomAddress;
        this.serial = 100000L + randomAddress;
    }
}

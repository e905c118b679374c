/*
 * onFrame claims a frame only by its first byte and length and answers NOT_MINE to the rest.
 * onWrite and onRead handle at most the module's channel count, so any extra value bytes are
 * ignored.
 */
package com.norvabex.stucchi.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Part of the stand-in module (see StandInModule): the dimmer frames (power-on setting, levels,
 * dimming mode, the tunable-white frames 64/6E, the service values of F1 2E/2D) and the one- and
 * two-channel family's characteristics (on/off on ...1527, levels on ...1525, which it reports
 * back by notification and on a read).
 */
public class StandInDimmer implements StandInModule.Part {
    static final UUID ON_OFF = UUID.fromString("00001527-1212-efde-1523-785feabcd123");
    static final UUID LEVELS = UUID.fromString("00001525-1212-efde-1523-785feabcd123");

    final StandInModule module;
    /** F2 mode: level frames address groups instead of single lamps. */
    public boolean groupMode;
    /** The lamps come on at power-on. */
    public boolean powerOn;
    /** Service values (F1 2E reads them, F1 2D sets them): a level and a step. */
    public int serviceLevel = 128;
    public long step = 903750;
    /** One- and two-channel family: each channel's level and on/off state. */
    public final int[] channelLevels = new int[2];
    public final boolean[] channelOn = new boolean[2];

    StandInDimmer(StandInModule module) {
        this.module = module;
    }

    @Override
    public byte[] onFrame(byte[] frame) {
        int command = frame[0] & 0xFF;
        if (frame.length == 2 && command == 0xF2) {
            groupMode = frame[1] == 1;
            return null;
        }
        if (frame.length == 2 && command >= 1 && command <= 0x41) {
            for (StandInLamp lamp : lampsAt(command)) {
                lamp.level = frame[1] & 0xFF;
            }
            return null;
        }
        if ((frame.length == 4 && command == 0x64) || (frame.length == 6 && command == 0x6E)) {
            for (StandInLamp lamp : lampsAt(frame[1] & 0xFF)) {
                lamp.colour = Arrays.copyOfRange(frame, 2, frame.length);
            }
            return null;
        }
        if (command == 0xF1 && frame.length >= 3) {
            switch (frame[1]) {
                case 0x08:
                    powerOn = frame[2] == 0;
                    return null;
                case 0x09:
                    return new byte[] {(byte) (powerOn ? 0x33 : 0)};
                case 0x0A:
                    byte[] levels = new byte[17];
                    levels[0] = frame[1];
                    for (StandInLamp lamp : module.lamps) {
                        int index = lamp.shortAddress - (frame[2] & 0xFF);
                        if (lamp.shortAddress >= 0 && index >= 0 && index < 16) {
                            levels[1 + index] = (byte) lamp.level;
                        }
                    }
                    return levels;
                case 0x2D:
                    serviceLevel = frame[2] & 0xFF;
                    step = (frame[4] & 0xFFL) << 24 | (frame[5] & 0xFF) << 16 | (frame[6] & 0xFF) << 8 | (frame[7] & 0xFF);
                    return null;
                case 0x2E:
                    byte[] values = new byte[17];
                    values[0] = frame[1];
                    values[1] = (byte) serviceLevel;
                    for (int index = 0; index < 4; index++) {
                        values[3 + index] = (byte) (step >> (24 - 8 * index));
                    }
                    return values;
                default:
                    break;
            }
        }
        return StandInModule.NOT_MINE;
    }

    /** The lamps that a target hits: 1..64 is a short address + 1 (a group + 1 in group mode), 0x41 every lamp. */
    List<StandInLamp> lampsAt(int target) {
        List<StandInLamp> hit = new ArrayList<>();
        for (StandInLamp lamp : module.lamps) {
            if (target == 0x41 || (groupMode ? (lamp.groups & (1 << (target - 1))) != 0 : lamp.shortAddress == target - 1)) {
                hit.add(lamp);
            }
        }
        return hit;
    }

    /** A write to a characteristic of the one- and two-channel family; a level write is reported back. */
    byte[] onWrite(UUID characteristic, byte[] value) {
        for (int channel = 0; channel < Math.min(module.channels, value.length); channel++) {
            if (ON_OFF.equals(characteristic)) {
                channelOn[channel] = value[channel] != 0;
            } else if (LEVELS.equals(characteristic)) {
                channelLevels[channel] = value[channel] & 0xFF;
            }
        }
        return LEVELS.equals(characteristic) ? onRead(LEVELS) : null;
    }

    /** A read of a characteristic of the one- and two-channel family: the levels of its channels. */
    byte[] onRead(UUID characteristic) {
        byte[] levels = new byte[LEVELS.equals(characteristic) ? module.channels : 0];
        for (int channel = 0; channel < levels.length; channel++) {
            levels[channel] = (byte) channelLevels[channel];
        }
        return levels;
    }
}

package com.norvabex.stucchi.standin;

/**
 * Part of the stand-in module (see StandInModule): the dimmer frames (power-on setting, levels,
 * dimming mode) and the one- and two-channel family's characteristics.
 */
public class StandInDimmer implements StandInModule.Part {
    final StandInModule module;
    /** F2 mode: level frames address groups instead of single lamps. */
    public boolean groupMode;
    /** The lamps come on at power-on. */
    public boolean powerOn;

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
            setLevel(command, frame[1] & 0xFF);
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
                default:
                    break;
            }
        }
        return StandInModule.NOT_MINE;
    }

    /** A level frame: target 1..64 is a short address + 1 (a group + 1 in group mode), 0x41 every lamp. */
    void setLevel(int target, int level) {
        for (StandInLamp lamp : module.lamps) {
            boolean hit = target == 0x41
                    || (groupMode ? (lamp.groups & (1 << (target - 1))) != 0 : lamp.shortAddress == target - 1);
            if (hit) {
                lamp.level = level;
            }
        }
    }
}

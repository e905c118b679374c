package com.norvabex.stucchi.standin;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the stand-in module (see StandInModule): the password, label and factory-reset frames.
 * F1 02 sets the password that the next connection checks, F1 07 the label that the
 * advertisement carries. The factory reset takes two frames on two links: F1 03 01 raises the
 * reset flag (advertised in record byte 14), and F1 05, taken only while the flag is up, restores
 * the factory password "Free"; the module then restarts, which drops the link a moment later. Each
 * reset frame answers 0x33 when taken and 0x00 when refused.
 */
public class StandInPassword implements StandInModule.Part {
    /** How long the module takes to restart after a factory reset, in ms. */
    static final int RESTART_MS = 1500;
    /** The password that a factory reset restores. */
    static final String FACTORY_PASSWORD = "Free";

    final StandInModule module;
    /** The reset flag: raised by F1 03 01, it lets F1 05 restore the factory password. */
    public boolean resetFlag;
    /** The module refuses the reset frames. */
    public boolean refusesReset;

    StandInPassword(StandInModule module) {
        this.module = module;
    }

    @Override
    public byte[] onFrame(byte[] frame) {
        if ((frame[0] & 0xFF) != 0xF1 || frame.length < 3) {
            return StandInModule.NOT_MINE;
        }
        switch (frame[1]) {
            case 0x02:
                module.password = StandInModule.text(frame, 2);
                return null;
            case 0x07:
                module.label = StandInModule.text(frame, 2);
                return null;
            case 0x03:
                resetFlag = !refusesReset && frame[2] == 1;
                return answer(resetFlag);
            case 0x05:
                if (refusesReset || !resetFlag) {
                    return answer(false);
                }
                resetFlag = false;
                module.password = FACTORY_PASSWORD;
                StandInGatt link = module.link;
                new Handler(Looper.getMainLooper()).postDelayed(link::drop, RESTART_MS);
                return answer(true);
            default:
                return StandInModule.NOT_MINE;
        }
    }

    static byte[] answer(boolean taken) {
        return new byte[] {(byte) (taken ? 0x33 : 0x00)};
    }
}

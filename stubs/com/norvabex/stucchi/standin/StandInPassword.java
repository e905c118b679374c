package com.norvabex.stucchi.standin;

/**
 * Part of the stand-in module (see StandInModule): the password, label and factory-reset frames.
 */
public class StandInPassword implements StandInModule.Part {
    final StandInModule module;

    StandInPassword(StandInModule module) {
        this.module = module;
    }

    @Override
    public byte[] onFrame(byte[] frame) {
        return StandInModule.NOT_MINE;
    }
}

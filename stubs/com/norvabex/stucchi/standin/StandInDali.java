package com.norvabex.stucchi.standin;

/**
 * Part of the stand-in module (see StandInModule): the DALI bus: forward frames F0/F3 carried out on its lamps, with their backward frames.
 */
public class StandInDali implements StandInModule.Part {
    final StandInModule module;

    StandInDali(StandInModule module) {
        this.module = module;
    }

    @Override
    public byte[] onFrame(byte[] frame) {
        return StandInModule.NOT_MINE;
    }
}

package com.norvabex.stucchi.standin;

/**
 * Part of the stand-in module (see StandInModule): the bus values (voltage, current, power) and the timer slots.
 */
public class StandInProps implements StandInModule.Part {
    final StandInModule module;

    StandInProps(StandInModule module) {
        this.module = module;
    }

    @Override
    public byte[] onFrame(byte[] frame) {
        return StandInModule.NOT_MINE;
    }
}

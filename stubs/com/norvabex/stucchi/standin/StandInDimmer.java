package com.norvabex.stucchi.standin;

/**
 * Part of the stand-in module (see StandInModule): the dimmer frames (power-on setting, levels, dimming mode, tunable white, service values) and the one- and two-channel family's characteristics.
 */
public class StandInDimmer implements StandInModule.Part {
    final StandInModule module;

    StandInDimmer(StandInModule module) {
        this.module = module;
    }

    @Override
    public byte[] onFrame(byte[] frame) {
        return StandInModule.NOT_MINE;
    }
}

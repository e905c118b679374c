package com.norvabex.stucchi.standin;

/**
 * Part of the stand-in module (see StandInModule): the bootloader: the firmware update frames and the image it received.
 */
public class StandInBoot implements StandInModule.Part {
    final StandInModule module;

    StandInBoot(StandInModule module) {
        this.module = module;
    }

    @Override
    public byte[] onFrame(byte[] frame) {
        return StandInModule.NOT_MINE;
    }
}

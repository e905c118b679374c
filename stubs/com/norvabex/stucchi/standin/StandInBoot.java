/*
 * Between frames only open and the write pointer persist, so a 05 write lands where the last 04 or
 * 05 left the pointer.
 */
package com.norvabex.stucchi.standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Part of the stand-in module (see StandInModule): its bootloader and the flash it writes, which
 * keeps the image received. A module in service takes the update frames [EF cmd ...]: 02 (its
 * version) at any time, the rest only once 01 has entered the update, until 08 ends it; every
 * other frame is NOT_MINE. A boot device (a module started in its bootloader, {@code running})
 * takes every frame, the same commands without the EF prefix: first its password [09 ...] (a wrong
 * one drops the link; nothing is answered before it). The commands: 01 enter, 02 version, 03 erase
 * a 1 KB page, 04 set the write address, 05 write n bytes there, 06 the checksum of a range (end
 * exclusive), 08 finish. 01, 03, 04 and 05 are answered [cmd, 06] ([cmd, 15] where the flash is
 * locked), 02 [02, version text], 06 [06, A, B]; 08 and the staging header record (FE 88 FE 88),
 * which the bootloader takes silently to prepare the staging area, get no answer, and a hung
 * bootloader answers nothing.
 */
public class StandInBoot implements StandInModule.Part {
    final StandInModule module;
    /** The flash, 256 KB of 1 KB pages; an erased page reads FF. */
    public final byte[] flash = new byte[0x40000];
    /** The module runs its bootloader: a boot device, which takes the frames without EF. */
    public boolean running;
    /** Flash from this address up is locked: erasing or writing there is refused. */
    public int lockedFrom = 0x40000;
    /** The bootloader hangs: it takes its frames and answers none. */
    public boolean hung;
    /** The update is entered (EF 01), or the boot device's password was given. */
    boolean open;
    int pointer;

    StandInBoot(StandInModule module) {
        this.module = module;
        Arrays.fill(flash, (byte) 0xFF);
    }

    @Override
    public byte[] onFrame(byte[] frame) {
        int command = frame[0] & 0xFF;
        byte[] data = Arrays.copyOfRange(frame, 1, frame.length);
        if (running) {
            if (command == 0x09) {
                open = StandInModule.text(frame, 1).equals(module.password);
                module.dropLink = !open;
                return null;
            }
            if (!open) {
                return null;
            }
        } else {
            if (command != 0xEF || frame.length < 2) {
                return StandInModule.NOT_MINE;
            }
            command = frame[1];
            data = Arrays.copyOfRange(frame, 2, frame.length);
            if (command == 1) {
                open = true;
            } else if (command != 2 && (!open || command < 3 || command > 8)) {
                return StandInModule.NOT_MINE;
            }
        }
        if (hung) {
            return null;
        }
        switch (command) {
            case 2:
                byte[] text = ("V" + module.major + "." + module.minor).getBytes(StandardCharsets.US_ASCII);
                byte[] reply = new byte[1 + text.length];
                reply[0] = 2;
                System.arraycopy(text, 0, reply, 1, text.length);
                return reply;
            case 3:
                int page = (data[1] & 0xFF) * 1024;
                if (page >= lockedFrom) {
                    return new byte[] {3, 0x15};
                }
                Arrays.fill(flash, page, page + 1024, (byte) 0xFF);
                break;
            case 4:
                pointer = word(data, 0);
                break;
            case 5:
                int count = data[0] & 0xFF;
                if (pointer + count > lockedFrom) {
                    return new byte[] {5, 0x15};
                }
                System.arraycopy(data, 1, flash, pointer, count);
                pointer += count;
                if (count >= 4 && (data[1] & 0xFF) == 0xFE && (data[2] & 0xFF) == 0x88 && (data[3] & 0xFF) == 0xFE && (data[4] & 0xFF) == 0x88) {
                    return null;
                }
                break;
            case 6:
                return checksum(word(data, 0), word(data, 4));
            case 8:
                open = false;
                return null;
            default:
                break;
        }
        return new byte[] {(byte) command, 6};
    }

    /** [06, A, B] over flash[start, end): s1 the sum of the bytes, s2 the sum of the running s1. */
    byte[] checksum(int start, int end) {
        int s1 = 0;
        int s2 = 0;
        for (int address = start; address < end; address++) {
            s1 += flash[address];
            s2 += s1;
        }
        return new byte[] {6, (byte) (s1 - s2), (byte) (s2 - 2 * s1)};
    }

    static int word(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
    }
}

package com.norvabex.stucchi.standin;

/**
 * Part of the stand-in module (see StandInModule): the bus values (voltage, current, power), the
 * timer slots, and the DALI queries to a lamp's short address that ask for an answer (presence,
 * actual, maximum, minimum and power-on level, device type, DTR0, memory bank 0 with firmware
 * version and serial number; F1 00 when no lamp has the address). The DTR0/DTR1 writes are watched
 * here for the memory reads and still handed on to StandInDali.
 */
public class StandInProps implements StandInModule.Part {
    final StandInModule module;
    /** The bus readings as the module measures them: 16-bit counts, sent big-endian to F6, F7 and FB 00. */
    public int busVoltage = 455;
    public int busCurrent = 71;
    public int busPower = 673;
    /** The four timer slots, 8 bytes each: read with F1 0D/0F/11/13, stored with F1 0C/0E/10/12. */
    public final byte[][] slots = new byte[4][8];
    /** The DALI data transfer registers: DTR0 is the memory location, DTR1 the memory bank. */
    int dtr0;
    int dtr1;

    StandInProps(StandInModule module) {
        this.module = module;
    }

    @Override
    public byte[] onFrame(byte[] frame) {
        int command = frame[0] & 0xFF;
        if (frame.length == 2 && frame[1] == 0 && (command == 0xF6 || command == 0xF7 || command == 0xFB)) {
            int value = command == 0xF6 ? busVoltage : command == 0xF7 ? busCurrent : busPower;
            return new byte[] {(byte) (value >> 8), (byte) value};
        }
        int code = frame.length >= 2 ? frame[1] & 0xFF : 0;
        if (command == 0xF1 && code >= 0x0C && code <= 0x13) {
            byte[] slot = slots[(code - 0x0C) / 2];
            if ((code & 1) == 1) {
                byte[] reply = new byte[9];
                reply[0] = frame[1];
                System.arraycopy(slot, 0, reply, 1, 8);
                return reply;
            }
            System.arraycopy(frame, 2, slot, 0, Math.min(8, frame.length - 2));
            return null;
        }
        if ((command == 0xF0 || command == 0xF3) && frame.length == 5) {
            return dali(code, frame[2] & 0xFF, frame[3]);
        }
        return StandInModule.NOT_MINE;
    }

    /** A DALI forward frame: the queries to a short address that ask for an answer (byte 3 = 01) are answered here. */
    byte[] dali(int address, int opcode, int answer) {
        if (address == 0xA3) {
            dtr0 = opcode;
        } else if (address == 0xC3) {
            dtr1 = opcode;
        }
        boolean query = opcode == 0x91 || opcode == 0x98 || opcode == 0x99 || (opcode >= 0xA0 && opcode <= 0xA3) || opcode == 0xC5;
        if (address >= 0x80 || (address & 1) == 0 || answer != 1 || !query) {
            return StandInModule.NOT_MINE;
        }
        StandInLamp lamp = null;
        for (StandInLamp each : module.lamps) {
            if (lamp == null && each.shortAddress == address >> 1) {
                lamp = each;
            }
        }
        if (lamp == null) {
            return new byte[] {(byte) 0xF1, 0};
        }
        switch (opcode) {
            case 0x91:
                return backward(0xFF);
            case 0x98:
                return backward(dtr0);
            case 0x99:
                return backward(lamp.deviceType);
            case 0xA0:
                return backward(lamp.level);
            case 0xA1:
                return backward(lamp.maxLevel);
            case 0xA2:
                return backward(lamp.minLevel);
            case 0xA3:
                return backward(lamp.powerOnLevel);
            default:
                byte[] bank = dtr1 == 0 ? bank0(lamp) : new byte[0];
                if (dtr0 >= bank.length) {
                    return new byte[] {(byte) 0xF1, 0};
                }
                return backward(bank[dtr0++]);
        }
    }

    /** Memory bank 0 of a lamp: 0 its last location, 9/10 the firmware version, 11..14 the serial number, low byte first. */
    static byte[] bank0(StandInLamp lamp) {
        byte[] bank = new byte[15];
        bank[0] = (byte) (bank.length - 1);
        bank[9] = (byte) lamp.firmwareMajor;
        bank[10] = (byte) lamp.firmwareMinor;
        for (int index = 0; index < 4; index++) {
            bank[11 + index] = (byte) (lamp.serial >> (8 * index));
        }
        return bank;
    }

    static byte[] backward(int value) {
        return new byte[] {0, (byte) value};
    }
}

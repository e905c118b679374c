package com.norvabex.stucchi.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Bluetooth LE lighting module, a device that these machines lack. It is a small
 * model of one module in range: its address, name, advertisement, password, firmware version and
 * clock. The Robolectric shadows beside it (StandInAdapter, StandInDevice, StandInGatt) carry the
 * app's scan, connection and frames to it; each frame written to the module goes to onFrame, which
 * answers from the model as the module does (a notification, or none) and may drop the link.
 */
public class StandInModule {
    /** The modules in range of the scan. */
    public static final List<StandInModule> inRange = new ArrayList<>();

    public final String address;
    public String name;
    public String label;
    /** The password that a connection must give; null for a module without a password. */
    public String password;
    public int major;
    public int minor;
    /** Board code, advertisement bytes 11 (low) and 12 (high). */
    public int boardCode = 0x4800;
    /** Channel count of the one- and two-channel family; 0 for the UART family. */
    public int channels;
    /** The clock that the app last set: hh mm ss DD MM YY. */
    public int[] clock;
    /** Every frame the module received, in order. */
    public final List<byte[]> frames = new ArrayList<>();
    /** Set when the module closes the link after the current frame. */
    boolean dropLink;
    /** The app's open link to this module, or null. */
    StandInGatt link;
    /** The DALI lamps behind the module, on its bus. */
    public final List<StandInLamp> lamps = new ArrayList<>();
    /** The parts of the module that answer each area's frames; each returns NOT_MINE for a frame it doesn't take. */
    public final StandInDimmer dimmer = new StandInDimmer(this);
    public final StandInDali dali = new StandInDali(this);
    public final StandInProps props = new StandInProps(this);
    public final StandInPassword pass = new StandInPassword(this);
    public final StandInBoot boot = new StandInBoot(this);
    /** Returned by a part for a frame that another part answers. */
    static final byte[] NOT_MINE = new byte[0];
    /** The fixed validator frame that a module named "AAG" takes in place of its password. */
    static final byte[] FIXED_VALIDATOR = {(byte) 0xF5, 0x55, 0x11, 0x55, 0x77, 0};

    public StandInModule(String address, String name, String label, String password, int major, int minor) {
        this.address = address;
        this.name = name;
        this.label = label;
        this.password = password;
        this.major = major;
        this.minor = minor;
    }

    public static StandInModule at(String address) {
        for (StandInModule module : inRange) {
            if (module.address.equals(address)) {
                return module;
            }
        }
        return null;
    }

    /** The app holds an open link to this module. */
    public boolean linked() {
        return link != null && link.linked;
    }

    /** The module drops the link, as when it goes out of range. */
    public void dropNow() {
        if (link != null) {
            link.handler.post(link::drop);
        }
    }

    /** The advertisement record, laid out as the app reads it. */
    public byte[] advert() {
        byte[] record = new byte[62];
        record[11] = (byte) boardCode;
        record[12] = (byte) (boardCode >> 8);
        if (channels != 0) {
            record[13] = 1;
            record[14] = (byte) 0xD4;
            record[40] = (byte) channels;
            return record;
        }
        record[13] = (byte) (password != null ? 0x0F : 0x0E);
        record[14] = (byte) (pass.resetFlag ? 1 : 0);
        record[15] = (byte) major;
        record[16] = (byte) minor;
        byte[] text = label.getBytes(StandardCharsets.UTF_8);
        record[17] = (byte) Math.min(text.length, 16);
        System.arraycopy(text, 0, record, 18, record[17]);
        return record;
    }

    /** A value written to one of the module's characteristics; returns the notification it answers, or null. */
    byte[] onWrite(UUID characteristic, byte[] value) {
        return StandInGatt.UART_WRITE.equals(characteristic) ? onFrame(value) : dimmer.onWrite(characteristic, value);
    }

    /** The value that a read of one of the module's characteristics gives. */
    byte[] onRead(UUID characteristic) {
        return dimmer.onRead(characteristic);
    }

    /** A frame written to the UART characteristic; returns the notification it answers, or null. */
    public byte[] onFrame(byte[] frame) {
        frames.add(frame.clone());
        int command = frame[0] & 0xFF;
        switch (command) {
            case 0xF5:
                boolean fixed = name.equals("AAG") && Arrays.equals(Arrays.copyOf(frame, 6), FIXED_VALIDATOR);
                if (password != null && !fixed && !password.equals(text(frame, 1))) {
                    dropLink = true;
                }
                return null;
            case 0xFC:
                return new byte[] {(byte) major, (byte) minor};
            case 0xF4:
                if ((frame[1] & 0xFF) == 0x10) {
                    clock = new int[6];
                    for (int index = 0; index < 6; index++) {
                        clock[index] = frame[2 + index] & 0xFF;
                    }
                }
                return null;
            default:
                for (Part part : new Part[] {boot, pass, props, dali, dimmer}) {
                    byte[] reply = part.onFrame(frame);
                    if (reply != NOT_MINE) {
                        return reply;
                    }
                }
                return null;
        }
    }

    /** One part of the module's answers. */
    interface Part {
        byte[] onFrame(byte[] frame);
    }

    /** The zero-terminated text at offset in a frame. */
    static String text(byte[] frame, int offset) {
        int end = offset;
        while (end < frame.length && frame[end] != 0) {
            end++;
        }
        return new String(Arrays.copyOfRange(frame, offset, end), StandardCharsets.UTF_8);
    }
}

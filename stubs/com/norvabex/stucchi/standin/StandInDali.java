/*
 * Unlike DALI gear, which acts on configuration commands, INITIALISE and RANDOMISE only when they
 * arrive twice within 100 ms, one frame is enough here. There is also no time limit on
 * initialisation.
 */
package com.norvabex.stucchi.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Part of the stand-in module (see StandInModule): the DALI bus. Each frame F0 a b r 00 or
 * F3 a b r 00 is one DALI forward frame (a = address or special command, b = data) carried out on
 * the module's lamps as DALI does: INITIALISE, RANDOMISE, SEARCHADDR H/M/L, COMPARE, PROGRAM and
 * QUERY SHORT ADDRESS, WITHDRAW, TERMINATE, DTR, STORE DTR AS SHORT ADDRESS / FADE TIME, RESET,
 * QUERY CONTROL GEAR, QUERY GROUPS, ADD TO / REMOVE FROM GROUP and direct levels. When r = 1 the
 * module answers with the lamps' backward frame, 00 vv, or F1 00 when no lamp answers.
 */
public class StandInDali implements StandInModule.Part {
    final StandInModule module;
    /** The bus's data transfer register and 24-bit search address. */
    public int dtr;
    public int searchAddress = 0xFFFFFF;
    /** RANDOMISE draws from a fixed seed, so that each run is the same. */
    final Random random = new Random(1);

    StandInDali(StandInModule module) {
        this.module = module;
    }

    @Override
    public byte[] onFrame(byte[] frame) {
        int command = frame[0] & 0xFF;
        if (frame.length != 5 || (command != 0xF0 && command != 0xF3)) {
            return StandInModule.NOT_MINE;
        }
        Integer answer = forward(frame[1] & 0xFF, frame[2] & 0xFF);
        if (frame[3] != 1) {
            return null;
        }
        return answer == null ? new byte[] {(byte) 0xF1, 0} : new byte[] {0, (byte) (int) answer};
    }

    /** Carries out one forward frame; returns the backward frame, or null when no lamp answers. */
    Integer forward(int a, int b) {
        if (a >= 0xA1 && a <= 0xBB && (a & 1) == 1) {
            return special(a, b);
        }
        List<StandInLamp> lamps = addressed(a);
        if ((a & 1) == 0) {
            for (StandInLamp lamp : lamps) {
                if (b != 0xFF) {
                    lamp.level = b;
                }
            }
            return null;
        }
        Integer answer = null;
        // Where several lamps answer, the last one's value is returned, whereas on a DALI bus
        // their backward frames would collide.
        for (StandInLamp lamp : lamps) {
            if (b == 0x20) {
                lamp.level = lamp.maxLevel;
                lamp.groups = 0;
                lamp.fadeTime = 0;
            } else if (b == 0x2E) {
                lamp.fadeTime = dtr;
            } else if (b >= 0x60 && b <= 0x6F) {
                lamp.groups |= 1 << (b & 15);
            } else if (b >= 0x70 && b <= 0x7F) {
                lamp.groups &= ~(1 << (b & 15));
            } else if (b == 0x80) {
                lamp.shortAddress = dtr == 0xFF ? -1 : (dtr >> 1) & 63;
            } else if (b == 0x91) {
                answer = 0xFF;
            } else if (b == 0xC0 || b == 0xC1) {
                answer = (lamp.groups >> (b == 0xC0 ? 0 : 8)) & 0xFF;
            }
        }
        return answer;
    }

    /** The lamps that an address byte selects: a short address (A<<1), a group (0x80|g<<1) or all (0xFE). */
    List<StandInLamp> addressed(int a) {
        List<StandInLamp> lamps = new ArrayList<>();
        for (StandInLamp lamp : module.lamps) {
            boolean hit = (a >> 1) == 0x7F
                    || ((a & 0x80) == 0 ? lamp.shortAddress == a >> 1 : a < 0xA0 && (lamp.groups & (1 << ((a >> 1) & 15))) != 0);
            if (hit) {
                lamps.add(lamp);
            }
        }
        return lamps;
    }

    /** A special command (0xA1..0xBB). */
    Integer special(int a, int b) {
        Integer answer = null;
        switch (a) {
            case 0xA3:
                dtr = b;
                return null;
            case 0xB1:
                searchAddress = (searchAddress & 0x00FFFF) | b << 16;
                return null;
            case 0xB3:
                searchAddress = (searchAddress & 0xFF00FF) | b << 8;
                return null;
            case 0xB5:
                searchAddress = (searchAddress & 0xFFFF00) | b;
                return null;
            default:
                break;
        }
        for (StandInLamp lamp : module.lamps) {
            switch (a) {
                case 0xA1:
                    lamp.initialised = false;
                    break;
                case 0xA5:
                    if (b == 0 || (b == 0xFF && lamp.shortAddress < 0) || b == (lamp.shortAddress << 1 | 1)) {
                        lamp.initialised = true;
                        lamp.withdrawn = false;
                    }
                    break;
                case 0xA7:
                    if (lamp.initialised) {
                        lamp.randomAddress = random.nextInt(0x1000000);
                    }
                    break;
                case 0xA9:
                    if (lamp.initialised && !lamp.withdrawn && lamp.randomAddress <= searchAddress) {
                        answer = 0xFF;
                    }
                    break;
                default:
                    if (lamp.initialised && lamp.randomAddress == searchAddress) {
                        if (a == 0xAB) {
                            lamp.withdrawn = true;
                        } else if (a == 0xB7) {
                            lamp.shortAddress = b == 0xFF ? -1 : (b >> 1) & 63;
                        } else if (a == 0xBB && !lamp.withdrawn) {
                            answer = lamp.shortAddress < 0 ? 0xFF : lamp.shortAddress << 1 | 1;
                        }
                    }
                    break;
            }
        }
        return answer;
    }
}

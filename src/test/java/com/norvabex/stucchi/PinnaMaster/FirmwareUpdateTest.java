package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvabex.stucchi.BootLoader.BootLoader;
import com.norvabex.stucchi.BootLoader.BootLoaderDirect;
import com.norvabex.stucchi.BootLoader.LzHuffmanCoder;
import com.norvabex.stucchi.Pinnamaster1.R;
import com.norvabex.stucchi.standin.StandInModule;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The firmware update jobs: through the connected module, through the boot device, and the checksum display. */
public class FirmwareUpdateTest extends AppHarness {
    /**
     * Second module, rebuilt before every test; it runs its bootloader from the start and takes
     * the password "programs".
     */
    StandInModule bootDevice;

    /** A module started in its bootloader, listed under a name with "Boot" in it. */
    @Before
    public void bootDeviceInRange() {
        bootDevice = new StandInModule("C0:FF:EE:00:00:0B", "AAG Boot.", "Boot", "programs", 30, 2);
        // Set before the module is listed, so a search already finds it running its bootloader.
        bootDevice.boot.running = true;
        StandInModule.inRange.add(bootDevice);
    }

    @Test
    public void updatesTheConnectedModule() {
        Activity direct = tileScreen(BootLoaderDirect.class);
        // Five taps reveal the firmware checksum label that the next assertion reads.
        tapLogo(direct, 5);
        assertEquals("Fw: Msb-242 Lsb-244", ((TextView) direct.findViewById(R.id.firmwareParams)).getText().toString());
        tap(direct, R.id.downloadButton);
        // Waits up to thirty seconds of real time for the end-of-download popup; the whole
        // transfer runs inside this wait.
        assertEquals(direct.getString(R.string.popup_bootloader_end_download), untilDialog(30000));
        assertEquals(direct.getString(R.string.popup_bootloader_connected_version) + "V30.2",
                ((TextView) direct.findViewById(R.id.textLabelStatus)).getText().toString().trim());
        assertEquals("Download: 100%", ((TextView) direct.findViewById(R.id.textLabelProgressDownload)).getText());
        byte[] flash = open.boot.flash;
        // Checks eight flash bytes at 0x3B800, 44 at 0x38000, and the first two bytes of the last
        // frame the module received.
        assertEquals("5010400050115012", hex(flash, 0x3B800, 8));
        assertEquals("FE88FE88000000000000000000000000" + "8046531A56C477C6534FBE2B77DF0000"
                + "FE99FE8800018000F2F4FFFF", hex(flash, 0x38000, 44));
        assertEquals("EF08", hex(last(open), 0, 2));
    }

    @Test
    public void updatesThroughTheBootDevice() throws Exception {
        Activity boot = bootScreen();
        // Entering the password starts the connection; the assertion after the popup checks the
        // first 11 bytes of the first frame the boot device received.
        enter((EditText) boot.findViewById(R.id.bootEditTextPassword), "programs");
        assertEquals(boot.getString(R.string.popup_bootloader_connected), untilDialog(20000));
        assertEquals("0970726F6772616D730008", hex(bootDevice.frames.get(0), 0, 11));
        tap(boot, R.id.downloadButton);
        assertEquals(boot.getString(R.string.popup_bootloader_end_download), untilDialog(30000));
        byte[] image;
        try (InputStream in = boot.getResources().openRawResource(R.raw.aag_app)) {
            // copyOf pads with zeros if the resource holds fewer than 40 bytes.
            image = Arrays.copyOf(in.readAllBytes(), 40);
        }
        // 0x18028 is 0x18000 plus 40, so the image's first 40 bytes are compared in place, and the
        // next 12 bytes are checked from 0x18028 on.
        assertArrayEquals(image, Arrays.copyOfRange(bootDevice.boot.flash, 0x18000, 0x18028));
        assertEquals("FE55FE7700018000F2F4FFFF", hex(bootDevice.boot.flash, 0x18028, 12));
    }

    /** A module whose release isn't 30.x is told to start its bootloader (F1 0B), and the boot screen opens to find it. */
    @Test
    public void restartsAnOlderModuleIntoItsBootLoader() {
        open.major = 29;
        // The boot screen gets the module's address in the "BootLoaderMac" extra, and some frame
        // sent to the module must be exactly F1 0B 00.
        assertEquals(open.address, tileScreen(BootLoader.class).getIntent().getStringExtra("BootLoaderMac"));
        assertTrue(open.frames.stream().anyMatch(frame -> hex(frame, 0, frame.length).equals("F10B00")));
    }

    /** The image compressor ends on a run of equal bytes, and codes a long run in lengths that a symbol holds. */
    @Test
    @SuppressWarnings("unchecked")
    public void compressesRunsOfEqualBytes() throws Exception {
        // lz77Encode is private, so it is looked up by reflection and opened with setAccessible.
        Method encode = LzHuffmanCoder.class.getDeclaredMethod("lz77Encode", List.class);
        encode.setAccessible(true);
        for (int size : new int[] {2, 1000}) {
            // A list of Byte values 7 is passed; the raw List parameter type accepts it.
            List<Integer> symbols = (List<Integer>) encode.invoke(new LzHuffmanCoder(), new ArrayList<>(Collections.nCopies(size, (byte) 7)));
            int decoded = 0;
            // Counts decoded bytes only: 511 ends the stream, a symbol below 0x100 is one literal
            // byte, and any other symbol adds its value minus 0x100 and skips the entry after it.
            // For example, 0x1FE adds 254. Because 511 is the end mark, one length symbol holds at
            // most 254, so the 1000-byte run must come out as several matches that sum to 1000.
            for (int index = 0; symbols.get(index) != 511; index++) {
                if (symbols.get(index) < 0x100) {
                    decoded++;
                } else {
                    // The index++ inside the expression reads the length symbol and moves past it;
                    // the loop's own increment then skips the entry that follows.
                    decoded += symbols.get(index++) - 0x100;
                }
            }
            assertEquals(size, decoded);
        }
    }

    @Test
    public void showsTheFirmwareChecksumOnTheFifthTap() {
        Activity boot = bootScreen();
        TextView checksum = boot.findViewById(R.id.firmwareParams);
        // Four taps leave the label hidden, the fifth shows it and a sixth hides it again.
        tapLogo(boot, 4);
        assertEquals(View.INVISIBLE, checksum.getVisibility());
        tapLogo(boot, 1);
        assertEquals(View.VISIBLE, checksum.getVisibility());
        assertEquals("Fw: Msb-242 Lsb-244", checksum.getText().toString());
        tapLogo(boot, 1);
        assertEquals(View.INVISIBLE, checksum.getVisibility());
    }

    /** A refused command ends in the command error popup; retried against a hung module, in the timeout popup. */
    @Test
    public void aWrongOrMissingAnswerEndsInItsErrorPopup() {
        Activity direct = tileScreen(BootLoaderDirect.class);
        // The module refuses writes from 0x3B800 on, an address that the download writes, as the
        // flash check in the first test shows.
        open.boot.lockedFrom = 0x3B800;
        tap(direct, R.id.downloadButton);
        assertEquals(direct.getString(R.string.popup_bootloader_error_cmd), untilDialog(30000));
        // The last frame the module received must begin EF 03 00 EE when the command error popup
        // shows.
        assertEquals("EF0300EE", hex(last(open), 0, 4));
        // From here on the module does not answer, so the retry started by the popup's positive
        // button can only end in the timeout popup.
        open.boot.hung = true;
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(direct.getString(R.string.popup_bootloader_timeout_cmd), untilDialog(30000));
        assertEquals("EF01", hex(last(open), 0, 2));
    }

    /**
     * Connects to the module without a password, opens Setup and goes back, which enables the boot
     * loader icon, taps it and returns the update screen that it opens.
     */
    Activity tileScreen(Class<? extends Activity> screen) {
        connect(open);
        tap(main, R.id.ImageSetupLamp);
        Activity setup = started(LightController.class);
        menu(setup, R.id.return_main_page);
        returnResult(setup);
        tap(main, R.id.ImageBootLoader);
        // One second of app time lets the tap open the update screen before it is looked up.
        run(1000);
        return started(screen);
    }

    /** Lists the boot device and taps it. */
    Activity bootScreen() {
        search();
        pick(bootDevice);
        return started(BootLoader.class);
    }

    /** The screen that the app started, created as Android does. */
    Activity started(Class<? extends Activity> screen) {
        // Delegates to the harness lookup on main, then runs 200 ms so the new screen finishes
        // starting up.
        Activity activity = started(main, screen);
        run(200);
        return activity;
    }

    /**
     * Taps the logo the given number of times with no app time between taps, then runs 100 ms once
     * so the app reacts to the whole series.
     */
    void tapLogo(Activity screen, int taps) {
        for (int tap = 0; tap < taps; tap++) {
            screen.findViewById(R.id.ImageLittle).performClick();
        }
        run(100);
    }

    /** Lets the app run until a new dialog shows, for at most ms of real time; returns its message. */
    static String untilDialog(long ms) {
        // The dialog showing before the wait; only a different latest dialog ends the loop early.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        long end = System.currentTimeMillis() + ms;
        // Bounded by wall-clock time; if no new dialog shows in time, the loop ends and the
        // message of the dialog that was already showing is returned.
        while (ShadowAlertDialog.getLatestAlertDialog() == before && System.currentTimeMillis() < end) {
            run(50);
        }
        // String.valueOf turns a null message into the text "null".
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static byte[] last(StandInModule module) {
        // Throws if the module has received no frame.
        return module.frames.get(module.frames.size() - 1);
    }

    /**
     * Formats count bytes starting at from as two upper-case hex digits each; Formatter prints a
     * negative byte as its unsigned value, so (byte) 0xEF gives "EF". Reading past the end of the
     * array throws.
     */
    static String hex(byte[] bytes, int from, int count) {
        StringBuilder text = new StringBuilder();
        for (int index = from; index < from + count; index++) {
            text.append(String.format("%02X", bytes[index]));
        }
        return text.toString();
    }
}

/*
 * Opens the diagnostic screen on the open module and checks that it shows the bus voltage, current
 * and power and keeps refreshing them. It also checks that polling stops once the screen is left,
 * and that the power row is hidden on a board code without a power reading.
 */
package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norvabex.stucchi.Pinnamaster1.R;

import org.junit.Test;

/** The bus diagnostic screen (the diagnostic icon): the module's bus voltage, current and power. */
public class DiagnosticsTest extends AppHarness {

    DaliBusProperty openDiagnostics() {
        connect(open);
        tap(main, R.id.ImageDiagnostic);
        return started(main, DaliBusProperty.class);
    }

    static long sent(com.norvabex.stucchi.standin.StandInModule module, int command) {
        // Counts the two-byte frames whose first byte is the given command.
        return module.frames.stream().filter(frame -> frame.length == 2 && frame[0] == (byte) command).count();
    }

    @Test
    public void showsTheBusValuesAndFollowsThemUntilLeft() {
        DaliBusProperty screen = openDiagnostics();
        until(() -> text(screen, R.id.power_supply).equals("48.29"), 5000);
        assertEquals("18.32", text(screen, R.id.dali_voltage));
        assertEquals("249.12", text(screen, R.id.dali_current));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.power_supply).getVisibility());
        // A changed module value must reach the screen with no further tap.
        open.props.busVoltage = 400;
        until(() -> text(screen, R.id.dali_voltage).equals("16.11"), 5000);
        assertEquals("16.11", text(screen, R.id.dali_voltage));
        menu(screen, android.R.id.home);
        assertTrue(screen.isFinishing());
        int frames = open.frames.size();
        // No frame may be sent after the screen is left.
        run(1000);
        assertEquals(frames, open.frames.size());
    }

    @Test
    public void aBoardWithoutPowerReadingShowsNoPowerRow() {
        open.boardCode = 0x2200;
        DaliBusProperty screen = openDiagnostics();
        // Waits for at least two 0xF7 requests before checking that no 0xFB frame was ever sent.
        until(() -> sent(open, 0xF7) >= 2, 5000);
        assertEquals("249.12", text(screen, R.id.dali_current));
        assertEquals(0, sent(open, 0xFB));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.power_supply).getVisibility());
    }
}

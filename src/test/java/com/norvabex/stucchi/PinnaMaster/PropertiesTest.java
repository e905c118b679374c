package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.norvabex.stucchi.Pinnamaster1.R;
import com.norvabex.stucchi.standin.StandInLamp;

import org.junit.Test;

/** The lamp-property screen (setup screen → its menu): the bus search and one lamp's values. */
public class PropertiesTest extends AppHarness {

    /** Connects, opens the setup screen and from its menu the lamp-property screen. */
    LightProperty openProperties() {
        connect(open);
        tap(main, R.id.ImageSetupLamp);
        Activity setup = started(main, LightController.class);
        menu(setup, R.id.menu_lamp_property);
        returnResult(setup);
        return started(main, LightProperty.class);
    }

    /** Runs the app until the screen's state machine is idle again. */
    static void runIdle(long ms) {
        // The fixed 500 ms run comes first so the wait cannot end on the idle state seen before
        // the work starts.
        run(500);
        until(() -> LightProperty.searchState == 0, ms);
    }

    @Test
    public void searchesTheBusAndShowsALampsValues() {
        LightProperty screen = openProperties();
        runIdle(30000);
        ListView list = (ListView) screen.findViewById(R.id.lampFoundList);
        // Two rows are expected, with lamp address 1 at position 1.
        assertEquals(2, list.getCount());
        assertEquals("Lamp address 1", list.getItemAtPosition(1));
        StandInLamp lamp = open.lamps.get(1);
        // The values are set after the search, so they can only reach the screen through the query
        // that the click below starts.
        lamp.level = 200;
        lamp.minLevel = 85;
        lamp.powerOnLevel = 127;
        lamp.deviceType = 8;
        lamp.firmwareMajor = 2;
        lamp.firmwareMinor = 130;
        shadowOf(list).performItemClick(1);
        runIdle(10000);
        assertEquals("1", text(screen, R.id.TextViewIndex));
        assertEquals("8", text(screen, R.id.TextViewDDT));
        // The serial number is shown as its low 16 bits only.
        assertEquals(String.valueOf(lamp.serial & 0xFFFF), text(screen, R.id.TextViewSN));
        // Major and minor are joined with a dot, so 2 and 130 give "2.130".
        assertEquals("2.130", text(screen, R.id.TextViewFW));
        assertEquals("23%", text(screen, R.id.TextViewAL));
        assertEquals("100%", text(screen, R.id.TextViewMaxL));
        assertEquals("33%", text(screen, R.id.TextViewMinL));
        assertEquals("50%", text(screen, R.id.TextViewPOL));
    }

    @Test
    public void stopEndsTheSearchAndAQueryThatNoLampAnswersEndsInTheTimeoutDialog() {
        LightProperty screen = openProperties();
        ListView list = (ListView) screen.findViewById(R.id.lampFoundList);
        // Waits for the second row, then stops the search before it can finish.
        until(() -> list.getCount() == 2, 10000);
        menu(screen, R.id.menu_stop_search_lamp);
        int sent = open.frames.size();
        run(1000);
        assertEquals(sent, open.frames.size());
        // The stop frame F0 A1 00 00 00 is the last one sent, and fewer than 64 five-byte frames
        // with 0x91 as the third byte went out, so the scan was cut short.
        assertArrayEquals(new byte[] {(byte) 0xF0, (byte) 0xA1, 0, 0, 0}, open.frames.get(sent - 1));
        assertTrue(open.frames.stream().filter(frame -> frame.length == 5 && frame[2] == (byte) 0x91).count() < 64);
        assertTrue(screen.optionsMenu.findItem(R.id.menu_search_lamp).isVisible());

        // -1 takes lamp 1 off the bus, so the query for it gets no answer.
        open.lamps.get(1).shortAddress = -1;
        shadowOf(list).performItemClick(1);
        runIdle(10000);
        // With no answer, the device type reads "N/A" and the search timeout popup shows.
        assertEquals("N/A", text(screen, R.id.TextViewDDT));
        assertEquals(screen.getString(R.string.operation_timeout_search_lamps), shadowOf(lastDialog()).getMessage().toString());
        menu(screen, android.R.id.home);
        // Home closes the screen with result code 255.
        assertTrue(screen.isFinishing());
        assertEquals(255, shadowOf(screen).getResultCode());
    }
}

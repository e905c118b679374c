/*
 * Tests the DALI setup screen against the open module's lamps. DaliHarness connects and opens the
 * screen, and supplies helpers to wait out searches, read list rows, tap rows and dialog buttons,
 * and read the module's bus and received frames. Each test drives menu actions and then compares
 * the lamps' short addresses, levels or fade times, and the rows the screen lists. The module
 * starts with four lamps; only the first two hold addresses, 0 and 1, and -1 marks a lamp without
 * one.
 */
package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.norvabex.stucchi.Pinnamaster1.R;
import com.norvabex.stucchi.standin.StandInLamp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The base of the DALI setup and group screens' tests: connects to the module without a password
 * and opens the setup screen from its icon.
 */
abstract class DaliHarness extends AppHarness {
    /**
     * Set by openSetup; tests open menus and dialogs on this screen.
     */
    LightController setup;

    LightController openSetup() {
        connect(open);
        tap(main, R.id.ImageSetupLamp);
        setup = started(main, LightController.class);
        return setup;
    }

    /**
     * The first run gives the action time to set searchState, which might otherwise still read 0
     * and end the wait at once. The last run lets the screen show the outcome. For example,
     * idle(30000) waits up to 30 s of real time.
     */
    static void idle(long ms) {
        run(300);
        until(() -> LightController.searchState == 0, ms);
        run(100);
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int index = 0; index < list.getAdapter().getCount(); index++) {
            // String.valueOf uses each item's toString, so rows compare as text such as "Lamp
            // address 0".
            rows.add(String.valueOf(list.getAdapter().getItem(index)));
        }
        return rows;
    }

    static void rowTap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        run(300);
    }

    static void press(int button) {
        // Only the latest dialog's button is pressed; an earlier dialog that is still open is not
        // reached.
        lastDialog().getButton(button).performClick();
        run(300);
    }

    /** The short addresses on the module's bus, lamp by lamp. */
    List<Integer> bus() {
        List<Integer> addresses = new ArrayList<>();
        for (StandInLamp lamp : open.lamps) {
            // One entry per lamp, in the module's list order, which is not sorted by address.
            addresses.add(lamp.shortAddress);
        }
        return addresses;
    }

    /**
     * Counts the frames that equal this one byte for byte. Each int is cut to its low byte; for
     * example, sent(0xF0, 2 << 1 | 1, 0x99, 1, 0) looks for F0 05 99 01 00.
     */
    int sent(int... frame) {
        byte[] bytes = new byte[frame.length];
        for (int index = 0; index < frame.length; index++) {
            bytes[index] = (byte) frame[index];
        }
        return (int) open.frames.stream().filter(sent -> Arrays.equals(sent, bytes)).count();
    }
}

/** The DALI setup screen (LightController): search, address, clear, test, locate, fade, leave. */
public class DaliSetupTest extends DaliHarness {

    List<String> shown() {
        return rows(LightController.lampListView);
    }

    void easySearch() {
        menu(setup, R.id.menu_search_lamp);
        // Allows up to 30 s for the search to finish.
        idle(30000);
    }

    @Test
    public void easySearchListsTheAddressedLamps() {
        openSetup();
        easySearch();
        assertEquals(List.of("Lamp address 0", "Lamp address 1"), shown());
    }

    @Test
    public void searchGivesNewLampsFreeAddressesAndListsEveryLamp() {
        openSetup();
        menu(setup, R.id.menu_search_Unaddressed_lamp);
        idle(120000);
        // The two new lamps took the free addresses 3 and 2, in the module's list order, and the
        // screen lists all four by address.
        assertEquals(List.of(0, 1, 3, 2), bus());
        assertEquals(List.of("Lamp address 0", "Lamp address 1", "Lamp address 2", "Lamp address 3"), shown());
        // each new lamp is asked its device type at its new address
        assertEquals(1, sent(0xF0, 2 << 1 | 1, 0x99, 1, 0));
        // 3 << 1 | 1 is 7; each of the two queries must be sent exactly once.
        assertEquals(1, sent(0xF0, 3 << 1 | 1, 0x99, 1, 0));
        assertEquals(setup.getString(R.string.end_full_search_and_found_lamps), shadowOf(lastDialog()).getMessage().toString());
    }

    @Test
    public void stopEndsARunningSearch() {
        openSetup();
        menu(setup, R.id.menu_search_Unaddressed_lamp);
        run(1000);
        menu(setup, R.id.menu_stop_search_lamp);
        // Frames are counted right after the stop, and none may follow in the next 1.5 s.
        int count = open.frames.size();
        run(1500);
        assertEquals(count, open.frames.size());
        // The last frame before the quiet must be this five-byte one.
        assertArrayEquals(new byte[] {(byte) 0xF3, (byte) 0xA1, 0, 0, 0}, open.frames.get(count - 1));
        assertEquals(0, LightController.searchState);
        assertTrue(setup.menu.findItem(R.id.menu_search_lamp).isVisible());
        assertFalse(setup.menu.findItem(R.id.menu_stop_search_lamp).isVisible());
    }

    @Test
    public void clearsOneLampThenAllKnownLamps() {
        openSetup();
        // nothing is known before a search, so clearing all clears nothing
        menu(setup, R.id.menu_clear_all_lamp);
        // The neutral button carries out the clear in these dialogs.
        press(AlertDialog.BUTTON_NEUTRAL);
        idle(10000);
        assertEquals(List.of(0, 1, -1, -1), bus());
        easySearch();
        // Tapping row 0 and confirming clears address 0 at once; the bus is checked without
        // waiting.
        rowTap(LightController.lampListView, 0);
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(List.of(-1, 1, -1, -1), bus());
        assertEquals(List.of("Lamp address 1"), shown());
        menu(setup, R.id.menu_clear_all_lamp);
        press(AlertDialog.BUTTON_NEUTRAL);
        idle(10000);
        assertEquals(List.of(-1, -1, -1, -1), bus());
        assertEquals(List.of("No lamps"), shown());
    }

    @Test
    public void eraseDeletesEveryAddressOnTheBus() {
        openSetup();
        easySearch();
        // Group bits put on lamp 0 here must also be wiped by the erase.
        open.lamps.get(0).groups = 5;
        menu(setup, R.id.menu_erase_lamp_bus);
        press(AlertDialog.BUTTON_NEUTRAL);
        idle(10000);
        assertEquals(List.of(-1, -1, -1, -1), bus());
        assertEquals(0, open.lamps.get(0).groups);
        assertEquals(List.of("No lamps"), shown());
        menu(setup, R.id.menu_addr_modify);
        // After the erase, the address-change list shows every address as free, starting at 0 and
        // 1.
        assertEquals(List.of("0 Free", "1 Free"), shown().subList(0, 2));
    }

    @Test
    public void changesALampsAddressToAFreeOne() {
        openSetup();
        easySearch();
        menu(setup, R.id.menu_addr_modify);
        ListView list = LightController.lampListView;
        rowTap(list, 1);
        press(AlertDialog.BUTTON_NEUTRAL);
        // Choosing address 1 and confirming lights that lamp at 254 and marks its row with <*>.
        assertEquals(254, open.lamps.get(1).level);
        assertEquals("<*> Lamp address 1", shown().get(1));
        // a taken address is refused: no dialog opens
        int dialogs = ShadowDialog.getShownDialogs().size();
        rowTap(list, 0);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Row 5 is free: confirming moves the marked lamp there and sets it back to level 0.
        rowTap(list, 5);
        press(AlertDialog.BUTTON_NEUTRAL);
        idle(10000);
        assertEquals(List.of(0, 5, -1, -1), bus());
        assertEquals(0, open.lamps.get(1).level);
        assertEquals("1 Free", shown().get(1));
        assertEquals("Lamp address 5", shown().get(5));
        // The list holds one row per short address, 0 to 63.
        assertEquals(64, list.getCount());

        // a lamp that no longer answers: the change ends in the timeout dialog
        rowTap(list, 5);
        press(AlertDialog.BUTTON_NEUTRAL);
        open.lamps.remove(1);
        // Row 5 now holds the lamp that is marked, and row 9 is free.
        rowTap(list, 9);
        press(AlertDialog.BUTTON_NEUTRAL);
        idle(10000);
        assertEquals(setup.getString(R.string.operation_timeout_search_lamps), shadowOf(lastDialog()).getMessage().toString());
    }

    @Test
    public void testsALampOnAndOffAndLocatesTheLampsOneByOne() {
        openSetup();
        easySearch();
        menu(setup, R.id.menu_test_lamp);
        rowTap(LightController.lampListView, 1);
        // POSITIVE turns the tested lamp on, NEUTRAL turns it off, and NEGATIVE ends the test.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(254, open.lamps.get(1).level);
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, open.lamps.get(1).level);
        press(AlertDialog.BUTTON_NEGATIVE);

        open.lamps.get(0).level = 100;
        open.lamps.get(1).level = 200;
        menu(setup, R.id.menu_list_lamp_addr);
        // Each POSITIVE lights the next lamp alone at 254 with the rest at 0. NEGATIVE ends the
        // locate and brings back the levels set just above.
        menu(setup, R.id.menu_lamp_automatic_localize);
        idle(10000);
        run(300);
        press(AlertDialog.BUTTON_POSITIVE);
        idle(10000);
        assertEquals(List.of(254, 0), List.of(open.lamps.get(0).level, open.lamps.get(1).level));
        run(300);
        press(AlertDialog.BUTTON_POSITIVE);
        idle(10000);
        assertEquals(List.of(0, 254), List.of(open.lamps.get(0).level, open.lamps.get(1).level));
        run(300);
        press(AlertDialog.BUTTON_NEGATIVE);
        run(1000);
        assertEquals(List.of(100, 200), List.of(open.lamps.get(0).level, open.lamps.get(1).level));
    }

    @Test
    public void setsAndResetsTheFadeTimeOfAllLamps() {
        openSetup();
        menu(setup, R.id.menu_lamp_set_fade_time);
        // POSITIVE sets fade time 1 on every lamp, and NEUTRAL resets it to 0.
        press(AlertDialog.BUTTON_POSITIVE);
        idle(10000);
        for (StandInLamp lamp : open.lamps) {
            assertEquals(1, lamp.fadeTime);
        }
        menu(setup, R.id.menu_lamp_set_fade_time);
        press(AlertDialog.BUTTON_NEUTRAL);
        idle(10000);
        for (StandInLamp lamp : open.lamps) {
            assertEquals(0, lamp.fadeTime);
        }
    }

    @Test
    public void leavesToTheGroupAndPropertyScreensOrBack() {
        openSetup();
        Intent intent = new Intent(main, LightController.class);
        // Each row pairs a menu item with the result code the screen must finish with. 240 leads
        // to the group screen, 241 to the property screen, and 0xFF back to main.
        int[][] ways = {{R.id.menu_group_configurator, 240}, {R.id.menu_lamp_property, 241}, {R.id.return_main_page, 0xFF}};
        Class<?>[] next = {LightGroupConfigurator.class, LightProperty.class, null};
        for (int way = 0; way < 3; way++) {
            // The first way reuses the open screen. Later ways build a new one, because each way
            // finishes its screen.
            LightController screen = way == 0 ? setup : Robolectric.buildActivity(LightController.class, intent).setup().get();
            run(300);
            menu(screen, ways[way][0]);
            assertTrue(screen.isFinishing());
            assertEquals(ways[way][1], shadowOf(screen).getResultCode());
            returnResult(screen);
            Intent started = shadowOf(main).getNextStartedActivity();
            // main must start the expected screen from the result. For 0xFF, either no intent or
            // one without a component counts as no screen.
            assertEquals(next[way] == null ? null : next[way].getName(), started == null || started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }
}

package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvabex.stucchi.Pinnamaster1.R;
import com.norvabex.stucchi.standin.AppStart;
import com.norvabex.stucchi.standin.StandInLamp;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The group screens: LightGroupConfigurator (setup screen → its menu) and GroupsConfigurationActivity. */
public class GroupsTest extends DaliHarness {
    /**
     * The group screen from the latest openGroups call; tests click its views and menu through it.
     */
    LightGroupConfigurator groups;

    /** Opens the group screen from the setup screen's menu and lets it read the bus. */
    LightGroupConfigurator openGroups() {
        // The first call goes through openSetup; later calls take a new setup screen started from
        // main.
        if (setup == null) {
            openSetup();
        } else {
            setup = started(main, LightController.class);
        }
        menu(setup, R.id.menu_group_configurator);
        returnResult(setup);
        groups = started(main, LightGroupConfigurator.class);
        run(500);
        // Waits up to sixty seconds for the bus read to end; the 500 ms run before it lets the
        // read begin, and the 100 ms run after it lets the lists refresh.
        until(() -> LightGroupConfigurator.searchMode == 0, 60000);
        run(100);
        return groups;
    }

    /**
     * g picks one of the four group lists by index, from 0 to 3; any other value throws.
     */
    static List<String> group(int g) {
        return rows(new ListView[] {LightGroupConfigurator.groupListView0, LightGroupConfigurator.groupListView1,
                LightGroupConfigurator.groupListView2, LightGroupConfigurator.groupListView3}[g]);
    }

    static void longPress(ListView list, int position) {
        // Calls the long-click listener directly with no view; this is how a row is removed from a
        // group in these tests.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        run(300);
    }

    @Test
    public void openingReadsEachLampAndItsGroups() {
        open.lamps.get(0).shortAddress = 5;
        // 0b0101 sets bits 0 and 2, so lamp 5 is expected in groups 0 and 2; lamp 1's 0b0010 puts
        // it in group 1 only.
        open.lamps.get(0).groups = 0b0101;
        open.lamps.get(1).groups = 0b0010;
        openGroups();
        List<String> found = rows(LightGroupConfigurator.foundListView);
        // One row for each short address from 0 to 63; an address with no lamp reads as its number
        // followed by "Free".
        assertEquals(64, found.size());
        assertEquals(List.of("0 Free", "Lamp address 1", "2 Free"), found.subList(0, 3));
        assertEquals("Lamp address 5", found.get(5));
        assertEquals(List.of("Lamp 5"), group(0));
        assertEquals(List.of("Lamp 1"), group(1));
        assertEquals(List.of("Lamp 5"), group(2));
        assertEquals(List.of("Empty group"), group(3));

        // reopened after a read (address 0 free), the screen keeps it
        groups.onBackPressed();
        menu(main, R.id.setup_controller);
        // Counts F0 03 91 01 00 frames before reopening; an unchanged count afterwards means the
        // reopened screen sent no new such probe.
        int probes = sent(0xF0, 0x03, 0x91, 1, 0);
        openGroups();
        assertEquals(probes, sent(0xF0, 0x03, 0x91, 1, 0));
        assertEquals(List.of("Lamp 5"), group(0));
    }

    @Test
    public void addsALampToAGroupAndRemovesIt() {
        open.lamps.get(2).shortAddress = 2;
        openGroups();
        // Clicking a found row marks it with "<*>" until it is added to a group.
        shadowOf(LightGroupConfigurator.foundListView).performItemClick(1);
        run(300);
        assertEquals("<*> Lamp address 1", rows(LightGroupConfigurator.foundListView).get(1));
        // TextViewGroupLamp3 adds the marked lamp to the third group, index 2, which sets bit 2,
        // giving 0b0100.
        groups.findViewById(R.id.TextViewGroupLamp3).performClick();
        run(300);
        assertEquals(0b0100, open.lamps.get(1).groups);
        assertEquals(List.of("Lamp 1"), group(2));
        assertEquals("Lamp address 1", rows(LightGroupConfigurator.foundListView).get(1));
        // A long press on row 0 removes that lamp from group 2 and clears its bit back to 0.
        longPress(LightGroupConfigurator.groupListView2, 0);
        assertEquals(0, open.lamps.get(1).groups);
        assertEquals(List.of("Empty group"), group(2));

        // a lamp added after a removal takes the freed place, and the lamps in the group stay listed
        addToGroup2(0);
        addToGroup2(1);
        longPress(LightGroupConfigurator.groupListView2, 0);
        addToGroup2(2);
        assertEquals(List.of("Lamp 1", "Lamp 2"), group(2));
        // Removing row 1, which is Lamp 2, leaves lamp 1's bit 2 set, so only the lamp in that row
        // is touched.
        longPress(LightGroupConfigurator.groupListView2, 1);
        assertEquals(List.of("Lamp 1"), group(2));
        assertEquals(0b0100, open.lamps.get(1).groups);
    }

    /**
     * Marks one found row and adds it to group 2, running 300 ms after each click.
     */
    void addToGroup2(int row) {
        shadowOf(LightGroupConfigurator.foundListView).performItemClick(row);
        run(300);
        groups.findViewById(R.id.TextViewGroupLamp3).performClick();
        run(300);
    }

    @Test
    public void testsAGroupOnAndOffAndLeavesTheModuleInLampMode() {
        open.lamps.get(1).groups = 0b0010;
        openGroups();
        // All levels are zeroed after opening, so the levels seen below come only from the group
        // test.
        for (StandInLamp lamp : open.lamps) {
            lamp.level = 0;
        }
        menu(groups, R.id.test_lamp_group_1);
        // The test menu item puts the dimmer into group mode at once.
        assertTrue(open.dimmer.groupMode);
        press(AlertDialog.BUTTON_POSITIVE);
        // Positive switches group 1 on, and only lamp 1, the one with bit 1 set, reaches 254;
        // neutral switches it off again; negative closes the dialog.
        assertEquals(List.of(0, 254, 0, 0), levels());
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(List.of(0, 0, 0, 0), levels());
        press(AlertDialog.BUTTON_NEGATIVE);
        groups.onBackPressed();
        run(300);
        assertTrue(groups.isFinishing());
        // Leaving the screen must take the dimmer out of group mode.
        assertEquals(false, open.dimmer.groupMode);
    }

    List<Integer> levels() {
        List<Integer> levels = new ArrayList<>();
        for (StandInLamp lamp : open.lamps) {
            levels.add(lamp.level);
        }
        return levels;
    }

    @Test
    public void searchesAgainFromTheMenuAndStops() {
        openGroups();
        menu(groups, R.id.search_lamp_group);
        // A new search starts with group 0 emptied.
        assertEquals(0, LightGroupConfigurator.group0Lamps.size());
        run(1000);
        menu(groups, R.id.menu_stop_search_lamp);
        // Frame count right after stop; no frame may follow in the next 1.5 s, and the last frame
        // sent must be F0 A1 00 00 00.
        int count = open.frames.size();
        run(1500);
        assertEquals(count, open.frames.size());
        assertArrayEquals(new byte[] {(byte) 0xF0, (byte) 0xA1, 0, 0, 0}, open.frames.get(count - 1));
        assertEquals(0, LightGroupConfigurator.searchMode);
        // Stopped after about one second, the search has filled fewer than 64 rows.
        assertTrue(rows(LightGroupConfigurator.foundListView).size() < 64);
        assertEquals(List.of("Empty group"), group(0));
        assertTrue(groups.menu.findItem(R.id.search_lamp_group).isVisible());
    }

    @Test
    public void groupsConfigurationFiltersItsLampsByGroup() throws Exception {
        // Launched by name through AppStart and awaited with get, apart from the main screen and
        // any module connection.
        GroupsConfigurationActivity screen = (GroupsConfigurationActivity) AppStart.launch("GroupsConfigurationActivity").get();
        ListView list = screen.findViewById(R.id.groups_configuration_list_view);
        ViewGroup filters = screen.findViewById(R.id.groups_configuration_view_filter);
        assertEquals("[Lamp 05, Lamp 06]", labels(list));
        // Each filter child changes which lamps show; clicking child 3 after child 0 widens the
        // list from three lamps to four.
        filters.getChildAt(0).performClick();
        assertEquals("[Lamp 01, Lamp 03, Lamp 04]", labels(list));
        filters.getChildAt(3).performClick();
        assertEquals("[Lamp 01, Lamp 02, Lamp 03, Lamp 04]", labels(list));
        // Pressed once, the all button lists all six items; pressed a second time and followed by
        // child 0, the list narrows to two lamps.
        screen.findViewById(R.id.groups_configuration_view_button_all).performClick();
        assertEquals(6, list.getAdapter().getCount());
        screen.findViewById(R.id.groups_configuration_view_button_all).performClick();
        filters.getChildAt(0).performClick();
        assertEquals("[Lamp 02, Lamp 03]", labels(list));
    }

    static String labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int index = 0; index < list.getAdapter().getCount(); index++) {
            // Every adapter item must be a GroupItem, or the cast throws.
            labels.add(((GroupItem) list.getAdapter().getItem(index)).label);
        }
        return labels.toString();
    }
}

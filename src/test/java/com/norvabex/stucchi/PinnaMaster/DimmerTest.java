/*
 * Drives the dimmer screen LightSetup and its tunable-white screen LightSetupTw against the open
 * module with four addressed lamps, or against a two-channel family module. Levels, colours and
 * settings are checked on the module's lamps and dimmer. Slides go through the seek bar's
 * stop-tracking callback, and assertLevel and settle wait in real time for the timer threads to
 * send. stopDimming runs after each test, before AppHarness.stopApp, stopping both screens'
 * threads and resetting LightSetup's static levels.
 */
package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.ZoomControls;

import com.norvabex.stucchi.Pinnamaster1.R;
import com.norvabex.stucchi.standin.StandInLamp;
import com.norvabex.stucchi.standin.StandInModule;

import org.junit.After;
import org.junit.Test;

/** The dimmer screens' jobs (LightSetup, LightSetupTw), run from the app's start. */
public class DimmerTest extends AppHarness {
    StandInLamp lamp0, lamp1, lamp2, lamp3;
    LightSetup setup;
    LightSetupTw tw;

    /** Stops the screens' timer threads ahead of AppHarness.stopApp; the countdown keeps running for the next test. */
    @After
    public void stopDimming() {
        if (setup != null && setup.dimmingTimer != null) {
            setup.dimmingTimer.stopDimming();
        }
        if (tw != null && tw.dimmingThread != null) {
            tw.dimmingThread.stopDimming();
        }
        run(200);
        // level1 and level2 are static, so they would otherwise carry into the next test.
        LightSetup.level1 = LightSetup.level2 = 0;
    }

    static void assertLevel(int level, StandInLamp lamp) {
        until(() -> lamp.level == level, 10000);
        assertEquals(level, lamp.level);
    }

    /** Puts lamps at short addresses 2 and 3 beside the module's lamps 0 and 1. */
    void addLamps() {
        lamp0 = open.lamps.get(0);
        lamp1 = open.lamps.get(1);
        lamp2 = new StandInLamp(2, 0x0A0B0C);
        lamp3 = new StandInLamp(3, 0x0D0E0F);
        open.lamps.add(lamp2);
        open.lamps.add(lamp3);
    }

    /** Connects to the module with lamps 0..3 and opens the dimmer screen with its icon. */
    LightSetup openDimmer() {
        addLamps();
        return openDimmer(open);
    }

    LightSetup openDimmer(StandInModule module) {
        connect(module);
        tap(main, R.id.ImageDimmerLamp);
        setup = started(main, LightSetup.class);
        run(500);
        // Waits up to 10 s until the screen has read moduleType2, or until its worker is gone.
        until(() -> setup.moduleType2 != 0 || setup.worker == null, 10000);
        return setup;
    }

    /** Moves the slider to value and lets it go. */
    static void slide(SeekBar bar, int value) {
        bar.setProgress(value);
        // setProgress alone is a programmatic change, so the listener's release callback is called
        // as a user's lift would call it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        run(100);
    }

    @Test
    public void readsLevelsAndPowerOnSettingOnEntry() {
        open.dimmer.powerOn = true;
        addLamps();
        lamp0.level = lamp1.level = lamp2.level = 200;
        lamp3.level = 50;
        openDimmer(open);
        // Lamps 0 to 2 share 200, so the master slider shows 200, and each lamp's slider shows its
        // own level.
        assertEquals(200, LightSetup.groupSeekBar.getProgress());
        assertEquals(200, LightSetup.seekAddress2.getProgress());
        assertEquals(200, setup.seekAddress3.getProgress());
        assertEquals(50, setup.seekAddress4.getProgress());
        assertEquals(200, setup.seekBroadcast.getProgress());
        assertTrue(setup.menu.findItem(R.id.menu_disable_dimmer_lamp_on_power_on).isVisible());
        assertFalse(setup.menu.findItem(R.id.menu_enable_dimmer_lamp_on_power_on).isVisible());
        // Showing the common level on the master slider changes no lamp.
        run(1000);
        assertEquals(50, lamp3.level);
        // Index 2 of open.lamps is the module's own third lamp, not lamp2, because addLamps
        // appends after the module's lamps.
        assertEquals(254, open.lamps.get(2).level);
    }

    @Test
    public void dimsOneLampWithItsSlider() {
        openDimmer();
        slide(LightSetup.seekAddress2, 120);
        assertLevel(120, lamp1);
        assertEquals(254, lamp0.level);
        // Levels below 7 go out as 0, above 250 as 254.
        slide(setup.seekAddress4, 5);
        assertLevel(0, lamp3);
        slide(setup.seekAddress4, 255);
        assertLevel(254, lamp3);
    }

    @Test
    public void switchesLampsAndAllLamps() {
        openDimmer();
        // ImageSearchLamps switches lamp0 off, and ImageSearchLamp2 switches lamp2 off, then on
        // again.
        tap(setup, R.id.ImageSearchLamps);
        assertLevel(0, lamp0);
        tap(setup, R.id.ImageSearchLamp2);
        assertLevel(0, lamp2);
        tap(setup, R.id.ImageSearchLamp2);
        assertLevel(254, lamp2);
        assertEquals(254, lamp1.level);
        // The broadcast slider reaches every lamp in the module's list and moves the per-lamp
        // sliders with it.
        slide(setup.seekBroadcast, 80);
        for (StandInLamp lamp : open.lamps) {
            assertLevel(80, lamp);
        }
        assertEquals(80, setup.seekAddress3.getProgress());
        // The broadcast icon switches all lamps off and sets the master slider to 0.
        tap(setup, R.id.ImageBroadcastLamp);
        for (StandInLamp lamp : open.lamps) {
            assertLevel(0, lamp);
        }
        assertEquals(0, LightSetup.groupSeekBar.getProgress());
    }

    @Test
    public void choosesTheLampOfAChannel() {
        openDimmer();
        lamp2.level = 77;
        // Both the lamp and the screen's static level are set, so the slider shows 77 after the
        // switch.
        LightSetup.lampLevels[2] = 77;
        menu(setup, R.id.menu_setaddr_b);
        ZoomControls zoom = setup.findViewById(R.id.zoomControls1);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // Child 1 raises the channel's address by one and child 0 lowers it, as the asserts below
        // show.
        zoom.getChildAt(1).performClick();
        run(300);
        assertEquals("2", text(setup, R.id.TextViewAddrB));
        // The choice is also stored in ConfigFiles under the key Lamp_2.
        assertEquals("2", ConfigFiles.getValue("Lamp_2"));
        assertEquals(77, LightSetup.seekAddress2.getProgress());
        slide(LightSetup.seekAddress2, 60);
        assertLevel(60, lamp2);
        assertEquals(254, lamp1.level);
        // Down from address 0 wraps to 63.
        menu(setup, R.id.menu_setaddr_a);
        zoom.getChildAt(0).performClick();
        assertEquals("63", text(setup, R.id.TextViewAddrA));
    }

    @Test
    public void switchesGroupModeAndPowerOnSetting() {
        openDimmer();
        assertTrue(setup.menu.findItem(R.id.menu_enable_dimmer_lamp_on_power_on).isVisible());
        menu(setup, R.id.menu_enable_dimmer_lamp_on_power_on);
        assertTrue(open.dimmer.powerOn);
        assertTrue(setup.menu.findItem(R.id.menu_disable_dimmer_lamp_on_power_on).isVisible());
        menu(setup, R.id.menu_disable_dimmer_lamp_on_power_on);
        assertFalse(open.dimmer.powerOn);

        menu(setup, R.id.menu_dimming_group_lamp);
        assertTrue(open.dimmer.groupMode);
        assertEquals("1", text(setup, R.id.TextViewAddrB));
        // Group mode addresses group 1, so lamp3 joins it through bit 1 (value 2) and follows the
        // slider, while lamp1 does not.
        lamp3.groups = 1 << 1;
        slide(LightSetup.seekAddress2, 90);
        assertLevel(90, lamp3);
        assertEquals(254, lamp1.level);
        menu(setup, R.id.menu_dimming_single_lamp);
        assertFalse(open.dimmer.groupMode);
        assertEquals("1", text(setup, R.id.TextViewAddrB));
        assertEquals(setup.getString(R.string.text_dimmer_single_lamp), text(setup, R.id.TextLabelPassword));
    }

    LightSetupTw openTunableWhite(LightSetup setup) {
        menu(setup, R.id.menu_dimmer_lamp_tunable_white);
        tw = started(setup, LightSetupTw.class);
        run(1200);
        return tw;
    }

    /** Lets TwDimmingThread send out the last change of brightness and colour temperature. */
    void settle() {
        // Done when no level retries or temperature repeats remain and the last temperature index
        // has been sent; these are the fields TwDimmingThread counts down.
        until(() -> tw.retryCount <= 0 && tw.repeatCount <= 0 && tw.tempIndex == tw.lastTempIndex, 10000);
        run(200);
    }

    @Test
    public void tunableWhiteSetsTheSelectedLamp() {
        openTunableWhite(openDimmer());
        assertEquals(254, tw.group0Seek.getProgress());
        slide(tw.group0Seek, 100);
        assertLevel(100, lamp0);
        slide(tw.group1Seek, 100);
        settle();
        // Position 100 reads 4200 K and goes out with flag 0 and kelvinTable[100]. Position 10 is
        // below 80, so it goes out with flag 1.
        assertEquals("4200 K", text(tw, R.id.TextViewStatusKelvin));
        assertArrayEquals(new byte[] {0, (byte) tw.kelvinTable[100]}, lamp0.colour);
        slide(tw.group1Seek, 10);
        settle();
        assertArrayEquals(new byte[] {1, (byte) tw.kelvinTable[10]}, lamp0.colour);
        menu(tw, R.id.menu_set_4000k);
        // Preset menu items and picture taps send their fixed frames at once, with no settle
        // needed.
        assertArrayEquals(new byte[] {0, (byte) 250}, lamp0.colour);
        tap(tw, R.id.ImagePastry);
        assertArrayEquals(new byte[] {(byte) 0xFD, 0x75, 0x1E, 0x5E}, lamp0.colour);
        tap(tw, R.id.ImageCheese);
        assertArrayEquals(new byte[] {1, 0x41}, lamp0.colour);
        tap(tw, R.id.ImageSearchLamps);
        assertLevel(0, lamp0);
        settle();

        menu(tw, R.id.menu_setaddr_a);
        ZoomControls zoom = tw.findViewById(R.id.zoomControls1);
        // Raises channel A from 0 to 1, so later sends go to lamp1 and lamp0 stays at 0.
        zoom.getChildAt(1).performClick();
        run(300);
        assertEquals("1", text(tw, R.id.TextViewAddrA));
        slide(tw.group0Seek, 30);
        assertLevel(30, lamp1);
        settle();
        menu(tw, R.id.menu_set_2700k);
        assertArrayEquals(new byte[] {1, 114}, lamp1.colour);
        assertEquals(0, lamp0.level);
    }

    @Test
    public void servicePanelReadsAndWritesTheModulesValues() {
        open.dimmer.serviceLevel = 140;
        // The step is 700000 + 4075 × delay, so this value opens the delay slider at 60. After
        // sliding to 100 it becomes 700000 + 407500 = 1107500.
        open.dimmer.step = 700000 + 4075 * 60;
        openTunableWhite(openDimmer());
        assertEquals(140, tw.dimmerSeek.getProgress());
        assertEquals(60, tw.delaySeek.getProgress());
        // Twelve taps on the kelvin label show the service sliders.
        for (int tap = 0; tap < 12; tap++) {
            tw.kelvinLabel.performClick();
        }
        assertEquals(View.VISIBLE, tw.dimmerSeek.getVisibility());
        slide(tw.dimmerSeek, 90);
        slide(tw.delaySeek, 100);
        assertEquals("1107500 Step", text(tw, R.id.TextViewStatusKelvin));
        // button1 writes both service values to the module.
        tap(tw, R.id.button1);
        assertEquals(90, open.dimmer.serviceLevel);
        assertEquals(1107500, open.dimmer.step);
    }

    @Test
    public void leavesBothScreens() {
        openDimmer();
        openTunableWhite(setup);
        menu(tw, R.id.return_main_page);
        assertTrue(tw.isFinishing());
        assertFalse(setup.isFinishing());
        menu(setup, R.id.return_main_page);
        assertTrue(setup.isFinishing());
        run(300);
        // Leaving the dimmer screen clears both screens' thread fields, not only its own.
        assertNull(setup.dimmingTimer);
        assertNull(tw.dimmingThread);
    }

    @Test
    public void isSentBackWhenTheLinkDrops() {
        openDimmer();
        menu(setup, R.id.menu_dimmer_lamp_tunable_white);
        tw = started(setup, LightSetupTw.class);
        // dropped before the module answers the screen's read of its service values
        MainActivity.bleInterface.bleService.disconnect();
        // Within 2.5 s the lost link must close both screens.
        run(2500);
        assertFalse(MainActivity.connected);
        assertTrue(tw.isFinishing());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void familyModuleSetsAndShowsItsChannels() {
        StandInModule family = new StandInModule("C0:FF:EE:00:00:03", "Newlab 2", "Desk", null, 1, 0);
        family.channels = 2;
        // Levels 40 and 90 must show on the master slider and on the second slider.
        family.dimmer.channelLevels[0] = 40;
        family.dimmer.channelLevels[1] = 90;
        StandInModule.inRange.add(family);
        openDimmer(family);
        assertTrue(family.dimmer.channelOn[1]);
        assertEquals(40, LightSetup.groupSeekBar.getProgress());
        assertEquals(90, LightSetup.seekAddress2.getProgress());
        slide(LightSetup.seekAddress2, 150);
        assertEquals(150, family.dimmer.channelLevels[1]);
        // After the change, the app's last received data holds both channels' levels.
        assertArrayEquals(new byte[] {40, (byte) 150}, MainActivity.receivedData);
        assertEquals(40, family.dimmer.channelLevels[0]);
        // With two channels, the third slider is disabled.
        assertFalse(setup.seekAddress3.isEnabled());
        // The screen must still be open a while later with this module.
        run(1500);
        assertFalse(setup.isFinishing());
    }
}

/*
 * Drives the TimerCrono screen like a user: slide and turn imitate a finger on the seek bar and
 * the picker, and reads counts slot reads among the frames the module got. The test seeds slot 0
 * and checks how the screen shows it, previews a level on a lamp, then edits slot 2 and uploads
 * it. Finally it reopens the screen to see the stored values come back.
 */
package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.norvabex.stucchi.Pinnamaster1.R;
import com.norvabex.stucchi.standin.StandInLamp;

import org.junit.Test;

/** The timer screen (the timers icon): the module's four slots read, edited (start and stop time), previewed on the lamps and uploaded. */
public class TimersTest extends AppHarness {

    /** Slides the bar to about the progress with a tap, as a finger does; returns the progress it took. */
    static int slide(SeekBar bar, int progress) {
        // Maps progress onto the track between the paddings. On a bar 320 px wide with 10 px
        // padding each side and max 250, progress 200 gives x = 10 + 300 × 200 / 250 = 250.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        run(300);
        return bar.getProgress();
    }

    /** Turns the picker to the value, as scrolling it does. */
    static void turn(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        // NumberPicker.setValue does not call the change listener, so the screen's listener is
        // called by hand with the old and new values.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** The reads of a slot among the frames, by the slot's read code. */
    static long reads(java.util.List<byte[]> frames, int code) {
        // A read is a 4-byte frame F1 followed by the code, so each read request the module
        // received counts once.
        return frames.stream().filter(frame -> frame.length == 4 && frame[0] == (byte) 0xF1 && frame[1] == code).count();
    }

    static boolean checked(View screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    @Test
    public void readsTheSlotsPreviewsAnEditAndUploadsIt() {
        // Going by the asserts below, 0x87 with minute 30 shows as an enabled slot starting at
        // 7:30. The 0x80|50 shows as group 0 ticked at progress 100, the stored 50 doubled.
        open.props.slots[0] = new byte[] {(byte) 0x87, 30, 22, 15, (byte) (0x80 | 50), 0, 0, 0};
        StandInLamp lamp = open.lamps.get(1);
        // Setting groups to 1 puts lamp 1 in group 0 only, so a preview on group 0's bar has to
        // reach it.
        lamp.groups = 1;
        connect(open);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ImageTimers).getVisibility());
        tap(main, R.id.ImageTimers);
        TimerCrono screen = started(main, TimerCrono.class);
        View root = screen.getWindow().getDecorView();
        until(() -> screen.state == 210, 10000);
        assertTrue(checked(root, R.id.selectTimer_1));
        assertTrue(checked(root, R.id.enableTimer));
        assertEquals(7, screen.hourPicker.getValue());
        assertEquals(30, screen.minutePicker.getValue());
        assertTrue(checked(root, R.id.CheckBoxGroup0));
        assertEquals(100, screen.groupSeek0.getProgress());
        assertFalse(checked(root, R.id.CheckBoxGroup1));
        assertFalse(screen.groupSeek1.isEnabled());

        // A slide previews at once: the lamp takes the progress itself as its level, not the
        // halved value that goes into the slot.
        int level = slide(screen.groupSeek0, 200);
        until(() -> lamp.level == level, 3000);
        assertEquals(level, lamp.level);

        tap(screen, R.id.selectTimer_2);
        assertFalse(checked(root, R.id.enableTimer));
        assertFalse(screen.hourPicker.isEnabled());
        tap(screen, R.id.enableTimer);
        turn(screen.hourPicker, 6);
        turn(screen.minutePicker, 5);
        run(1000);
        // setStopTime turns the same pickers to the stop time, which the expected slot below holds
        // in bytes 2 and 3.
        tap(screen, R.id.setStopTime);
        turn(screen.hourPicker, 22);
        turn(screen.minutePicker, 45);
        run(1000);
        tap(screen, R.id.CheckBoxBroadCastDimmer);
        tap(screen, R.id.CheckBoxGroup0);
        int broadcast = slide(screen.groupSeek0, 120);
        until(() -> screen.updateButton.getVisibility() == View.VISIBLE, 2000);
        tap(screen, R.id.buttonUpDate);
        run(500);
        // Next to slot 0's 0x87 (0x80 over hour 7), 0xC6 carries hour 6 with 0x40 added while the
        // broadcast box is ticked. Then come start minute 5, stop 22:45 and the broadcast level
        // halved under 0x80, so a progress of 121 stores 0x80|60.
        byte[] slot2 = {(byte) 0xC6, 5, 22, 45, (byte) (0x80 | broadcast >> 1), 0, 0, 0};
        assertArrayEquals(slot2, open.props.slots[1]);
        assertEquals((byte) 0x87, open.props.slots[0][0]);
        // Slot 0 is uploaded too: its first byte is kept and its level becomes the previewed
        // progress halved.
        assertEquals((byte) (0x80 | level >> 1), open.props.slots[0][4]);

        // Waiting for a second read with code 0x13 makes sure the screen has read back after the
        // upload before the button is checked.
        until(() -> reads(open.frames, 0x13) == 2 && screen.state == 210, 10000);
        assertEquals(View.INVISIBLE, screen.updateButton.getVisibility());
        menu(screen, android.R.id.home);
        assertTrue(screen.isFinishing());

        tap(main, R.id.ImageTimers);
        TimerCrono again = started(main, TimerCrono.class);
        until(() -> again.state == 210, 10000);
        tap(again, R.id.selectTimer_2);
        assertTrue(checked(again.getWindow().getDecorView(), R.id.enableTimer));
        assertTrue(checked(again.getWindow().getDecorView(), R.id.CheckBoxBroadCastDimmer));
        assertEquals(6, again.hourPicker.getValue());
        assertEquals(5, again.minutePicker.getValue());
        assertEquals("Stop 22:45", again.stopLabel.getText().toString());
        // Halving on upload and doubling on read drop the lowest bit: a broadcast of 121 is stored
        // as 60 and shows as 120.
        assertEquals(broadcast & ~1, again.groupSeek0.getProgress());
    }
}

/*
 * Edits four timer slots for a device reached over BLE, each slot held in a public static int
 * array whose bytes pack an enable flag, a broadcast flag, a crono/timer flag, start and stop
 * times and four group levels. onCreate binds the views, then queues a delayed read-out and a
 * delayed sync and builds a BusLock message reader. Ticking a slot selector renders that slot into
 * one shared set of controls through one of four near-identical render methods, and onClick flips
 * bits of whichever slot is checked first. clearDeviceList writes slot 1 at once and hands slots 2
 * to 4 to runnables at 100 ms steps. onBackPressed shuts the reader down and finishes the screen.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Registered in onCreate as the click listener of every slot, group, type, mode and start/stop
 * checkbox, so onClick dispatches on the view id. The activity also passes itself to each picker,
 * seek, checked-change, click and runnable helper it builds.
 */
public class TimerCrono extends MainActivity
    implements View.OnClickListener
{
    /**
     * Checked only when bit 0x80 of byte 0 of the shown slot is set. Each render method sets it to
     * true and initDeviceList sets it to false; its changes are reported to TimerCheckedListener.
     */
    CheckBox enableCheck;
    /**
     * Zeroed in the constructor and again in onBackPressed.
     */
    int state;
    boolean modified;
    /**
     * True from setScanning(true) until setScanning(false). Clearing it does not cancel a callback
     * already posted on groupHandler.
     */
    boolean groupActive;
    /**
     * The four slot selectors behave as radio buttons through onClick. Every edit in onClick
     * writes to the first of them that is checked, tested in order 1 to 4, and changes no data if
     * none is checked.
     */
    CheckBox timerCheck1;
    CheckBox timerCheck2;
    CheckBox timerCheck3;
    CheckBox timerCheck4;
    /**
     * Group 0 selector, mirroring bit 0x80 of byte 4 of the shown slot. Its label becomes
     * BroadCast when bit 0x40 of byte 0 is set, because in that mode it is the only group left
     * visible.
     */
    CheckBox groupCheck0;
    /**
     * Groups 1 to 3 mirror bit 0x80 of bytes 5, 6 and 7 of the shown slot.
     */
    CheckBox groupCheck1;
    CheckBox groupCheck2;
    CheckBox groupCheck3;
    /**
     * These two mirror bit 0x80 of byte 2: set means crono, clear means timer. Both are hidden in
     * onCreate, and their visibility is changed nowhere else in this class.
     */
    CheckBox timerTypeCheck;
    CheckBox cronoTypeCheck;
    /**
     * These two mirror bit 0x40 of byte 0: set selects broadcast and hides groups 1 to 3, clear
     * selects dimmer groups.
     */
    CheckBox dimmerGroupCheck;
    CheckBox broadcastCheck;
    /**
     * Once either is tapped, onClick keeps exactly one of this pair checked.
     */
    CheckBox startTimeCheck;
    CheckBox stopTimeCheck;
    /**
     * Shows "Stop HH:MM" built from the low 6 bits of byte 2 and from byte 3. It starts hidden.
     */
    TextView stopLabel;
    private TextView separatorView;
    /**
     * Each progress value is twice the low 7 bits of the matching slot byte (byte 4 for group 0
     * through byte 7 for group 3), so the range is 0 to 254 in steps of 2. A stored level of 0x32
     * shows as 100.
     */
    SeekBar groupSeek0;
    SeekBar groupSeek1;
    SeekBar groupSeek2;
    SeekBar groupSeek3;
    /**
     * Hidden in onCreate; its clicks go to TimerBackgroundClickListener.
     */
    Button updateButton;
    /**
     * Outlined white background made by createButtonBackground(updateButton, false).
     */
    GradientDrawable buttonBackground;
    TextView startLabel;
    boolean valueChanged;
    /**
     * Range 0 to 23, set from the low 6 bits of byte 0. The minute picker below has range 0 to 59
     * and is set from byte 1.
     */
    NumberPicker hourPicker;
    NumberPicker minutePicker;
    private TextView titleView;
    /**
     * Per-group level, last-level and repeat counters, all zeroed in onCreate together with the
     * static broadcast counters.
     */
    int level1;
    int lastLevel1;
    int level2;
    int lastLevel2;
    int level3;
    int lastLevel3;
    int level4;
    int lastLevel4;
    int repeats1;
    int repeats2;
    int repeats3;
    int repeats4;
    byte registerIndex;
    /**
     * Holds the BusLock built with a TimerMessageHandler at the end of onCreate. It is stored as a
     * Thread, so BusLock is a Thread subtype.
     */
    Thread readerThread;
    byte timerCode;
    /**
     * Each scheduleScanRestart(true) replaces this with a new Handler, so only the most recent one
     * stays referenced.
     */
    Handler refreshHandler;
    /**
     * Replaced on every setScanning(true), in the same way as refreshHandler.
     */
    Handler groupHandler;
    /**
     * Hidden in onCreate.
     */
    ProgressBar readProgress;
    private Menu optionsMenu;
    /**
     * Static, so these outlive any single activity instance; onCreate sets each back to 0.
     */
    public static int broadcastLevel;
    public static int broadcastRepeats;
    public static int lastBroadcastLevel;
    /**
     * Slot 1. The bytes used here are: byte 0 holds enable (0x80), broadcast (0x40) and the 6-bit
     * value shown as start hour; byte 1 holds the start minute; byte 2 holds the crono flag (0x80)
     * and the 6-bit stop hour; byte 3 holds the stop minute; bytes 4 to 7 each hold a group-enable
     * flag (0x80) and a 7-bit level for groups 0 to 3. Being static, the arrays keep their values
     * across instances of this screen.
     */
    public static int[] timerData1 = new int[15];
    public static int[] timerCache1 = new int[15];
    /**
     * Slots 2, 3 and 4 use the same byte layout as slot 1.
     */
    public static int[] timerData2 = new int[15];
    public static int[] timerCache2 = new int[15];
    public static int[] timerData3 = new int[15];
    public static int[] timerCache3 = new int[15];
    public static int[] timerData4 = new int[15];
    public static int[] timerCache4 = new int[15];

    /**
     * Sets only the flags; views are bound later, in onCreate.
     */
    public TimerCrono()
    {
        state = 0;
        modified = false;
        groupActive = false;
        valueChanged = false;
    }

    /**
     * Builds a drawable with corner radius 30 and a 1-unit grey stroke, and as a side effect sets
     * the button's text colour. true gives a grey fill with white text; false gives a white fill
     * with grey text. The caller must still apply the drawable with setBackground.
     */
    GradientDrawable createButtonBackground(Button button, boolean flag)
    {
        GradientDrawable gradientdrawable = new GradientDrawable();
        gradientdrawable.setCornerRadius(30F);
        if(flag)
        {
            button.setTextColor(Color.WHITE);
            gradientdrawable.setColor(Color.rgb(99, 101, 103));
        } else
        {
            button.setTextColor(Color.rgb(99, 101, 103));
            gradientdrawable.setColor(Color.WHITE);
        }
        gradientdrawable.setStroke(1, Color.rgb(99, 101, 103));
        return gradientdrawable;
    }

    // Values above 250 are clamped to 254, values below 7 are sent as 0.
    public static void sendLevel(byte byte0, int i)
    {
        // Writes a two-byte frame, the command byte and then the clamped level. For example, 251
        // and 300 both go out as 254, 6 goes out as 0, and 250 is sent unchanged. When there is no
        // connection, or when writeTx throws, the method returns without sending anything or
        // reporting it.
        byte abyte0[] = new byte[2];
        if(MainActivity.isConnected())
        {
            if(i > 250)
                i = 254;
            if(i < 7)
                i = 0;
            abyte0[0] = byte0;
            abyte0[1] = (byte)(i & 0xff);
            try
            {
                MainActivity.bleInterface.bleService.writeTx(abyte0);
                return;
            }
            catch(Exception bleException)
            {
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Shows or hides the slider and checkbox of groups 1 to 3. Group 0 always stays visible, since
     * it is also the broadcast control.
     */
    private void setGroupVisibility(int i)
    {
        groupSeek1.setVisibility(i);
        groupCheck1.setVisibility(i);
        groupSeek2.setVisibility(i);
        groupCheck2.setVisibility(i);
        groupSeek3.setVisibility(i);
        groupCheck3.setVisibility(i);
    }

    // Replaces the picker's selection divider drawable through reflection.
    private void setPickerDivider(NumberPicker numberpicker)
    {
        // Walks the declared fields and stops at the first one named mSelectionDivider; if no
        // field matches, the picker is left unchanged. Failures to load the drawable or to set the
        // field are printed and swallowed, so the default divider stays.
        Field afield[] = NumberPicker.class.getDeclaredFields();
        int i = afield.length;
        int j = 0;
        do
        {
            if(j >= i)
                return;
            Field field = afield[j];
            if(field.getName().equals("mSelectionDivider"))
            {
                field.setAccessible(true);
                Drawable drawable = null;
                try
                {
                    drawable = getResources().getDrawable(com.norvabex.stucchi.Pinnamaster1.R.drawable.line_divider);
                    field.set(numberpicker, drawable);
                }
                catch(IllegalArgumentException illegalargumentexception)
                {
                    illegalargumentexception.printStackTrace();
                }
                catch(Resources.NotFoundException notfoundexception)
                {
                    notfoundexception.printStackTrace();
                }
                catch(IllegalAccessException illegalaccessexception)
                {
                    illegalaccessexception.printStackTrace();
                }
                return;
            }
            j++;
        } while(true);
    }

    /**
     * With true, posts TimerCronoSyncRunnable after 300 ms on a new Handler for the calling
     * thread's looper and keeps that Handler in refreshHandler. With false, it does nothing.
     */
    final void scheduleScanRestart(boolean flag)
    {
        if(flag)
        {
            refreshHandler = new Handler();
            refreshHandler.postDelayed(new TimerCronoSyncRunnable(this), 300L);
        }
    }

    /**
     * Posts TimerCronoResetRunnable after 100 ms on a Handler that nothing keeps, so the post
     * cannot be cancelled from here.
     */
    final void scheduleReadOut()
    {
        (new Handler()).postDelayed(new TimerCronoResetRunnable(this), 100L);
    }

    /**
     * Sends the same two-byte frame as sendLevel, but without clamping: only the low 8 bits go
     * out, so 300 is sent as 44 and -1 as 0xFF. Like sendLevel, it drops the frame silently when
     * there is no connection or when the write throws.
     */
    final void sendRawCommand(byte byte0, int i)
    {
        byte abyte0[] = new byte[2];
        if(MainActivity.isConnected())
        {
            abyte0[0] = byte0;
            abyte0[1] = (byte)(i & 0xff);
            try
            {
                MainActivity.bleInterface.bleService.writeTx(abyte0);
                return;
            }
            catch(Exception bleException)
            {
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * true posts TimerCronoCheckRunnable after 300 ms and raises groupActive. false only lowers
     * the flag and leaves any callback already posted in the queue.
     */
    final void setScanning(boolean flag)
    {
        if(flag)
        {
            groupHandler = new Handler();
            groupHandler.postDelayed(new TimerCronoCheckRunnable(this), 300L);
            groupActive = true;
        } else
        {
            groupActive = false;
        }
    }

    /**
     * Sends the four slots to the device. Without a connection it shows the disconnect toast and
     * leaves through onBackPressed. Otherwise slot 1 goes out as a 10-byte frame: the fixed header
     * bytes -15 and 12, then bytes 0 to 7 of timerData1 each cut to one byte. Slots 2, 3 and 4 are
     * handed to runnables posted at 100, 200 and 300 ms, which keeps the writes apart in time.
     */
    final void clearDeviceList()
    {
        if(!MainActivity.isConnected())
        {
            Toast.makeText(this, getString(com.norvabex.stucchi.Pinnamaster1.R.string.adapter_disconnect), Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }
        try
        {
            byte abyte0[] = new byte[10];
            abyte0[0] = -15;
            abyte0[1] = 12;
            // Only bytes 0 to 7 are sent; indices 8 to 14 stay local.
            for(int i = 0; i < 8; i++)
                abyte0[i + 2] = (byte)timerData1[i];

            // If this write throws, the empty catch also skips posting the three later frames.
            MainActivity.bleInterface.bleService.writeTx(abyte0);
            (new Handler()).postDelayed(new TimerCronoSendTimer2Runnable(this), 100L);
            (new Handler()).postDelayed(new TimerCronoSendTimer3Runnable(this), 200L);
            (new Handler()).postDelayed(new TimerCronoSendTimer4Runnable(this), 300L);
        }
        catch(Exception bleexception) { }
    }

    /**
     * Runs after the last slot frame is written. The UI poll loop stops and the slots are read
     * back as on opening; the read-out restores the Update button, and the sync then restarts the
     * poll loop and the live preview.
     */
    final void onTimersSent()
    {
        // The read-out is posted at 100 ms and the sync at 300 ms, so the read-out callback runs
        // first; onCreate uses the same order.
        setScanning(false);
        scheduleReadOut();
        scheduleScanRestart(true);
    }

    /**
     * Renders slot 1 into the shared controls. applyLayoutSizes, cancelScanTimeout and
     * scheduleNextScan do the same for slots 2, 3 and 4 line for line. Any change to the byte
     * layout must therefore be made in all four methods.
     */
    final void delayedRefresh()
    {
        // With the enable bit of byte 0 clear, the else branch resets the view through
        // initDeviceList and reads nothing else from the slot.
        if((timerData1[0] & 0x80) == 128)
        {
            enableCheck.setChecked(true);
            // Enabling everything first lets the per-group branches below disable only the sliders
            // whose flag is clear.
            setControlsEnabled(true);
            if((timerData1[2] & 0x80) == 128)
            {
                cronoTypeCheck.setChecked(true);
                timerTypeCheck.setChecked(false);
                // Crono hides the start label. The timer branch leaves its visibility as it was,
                // and onCreate starts it hidden.
                startLabel.setVisibility(View.INVISIBLE);
                // All four selectors are relabelled, not only this slot's, so the labels follow
                // the type of the slot rendered last.
                timerCheck1.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 1").toString());
                timerCheck2.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 2").toString());
                timerCheck3.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 3").toString());
                timerCheck4.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 4").toString());
            } else
            {
                timerTypeCheck.setChecked(true);
                cronoTypeCheck.setChecked(false);
                timerCheck1.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 1").toString());
                timerCheck2.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 2").toString());
                timerCheck3.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 3").toString());
                timerCheck4.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 4").toString());
            }
            // In broadcast mode groups 1 to 3 are hidden, but their checkboxes and sliders keep
            // whatever state the last rendered slot gave them.
            if((timerData1[0] & 0x40) == 64)
            {
                broadcastCheck.setChecked(true);
                dimmerGroupCheck.setChecked(false);
                groupCheck0.setText("BroadCast");
                setGroupVisibility(View.INVISIBLE);
            } else
            {
                setGroupVisibility(View.VISIBLE);
                dimmerGroupCheck.setChecked(true);
                broadcastCheck.setChecked(false);
                groupCheck0.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.on_group)))).append(" 0").toString());
                // For example, byte 5 = 0xB2 has the flag set and level 0x32 = 50, so the slider
                // is enabled at 100. A byte of 0x32 without the flag leaves the slider disabled at
                // 0.
                if((timerData1[5] & 0x80) == 128)
                {
                    groupSeek1.setEnabled(true);
                    groupSeek1.setProgress((timerData1[5] & 0x7f) << 1);
                    groupCheck1.setChecked(true);
                } else
                {
                    groupSeek1.setEnabled(false);
                    groupSeek1.setProgress(0);
                    groupCheck1.setChecked(false);
                }
                if((timerData1[6] & 0x80) == 128)
                {
                    groupSeek2.setEnabled(true);
                    groupSeek2.setProgress((timerData1[6] & 0x7f) << 1);
                    groupCheck2.setChecked(true);
                } else
                {
                    groupSeek2.setEnabled(false);
                    groupSeek2.setProgress(0);
                    groupCheck2.setChecked(false);
                }
                if((timerData1[7] & 0x80) == 128)
                {
                    groupSeek3.setEnabled(true);
                    groupSeek3.setProgress((timerData1[7] & 0x7f) << 1);
                    groupCheck3.setChecked(true);
                } else
                {
                    groupSeek3.setEnabled(false);
                    groupSeek3.setProgress(0);
                    groupCheck3.setChecked(false);
                }
            }
            // Group 0 is read in both modes, since it stays visible in broadcast too.
            if((timerData1[4] & 0x80) == 128)
            {
                groupSeek0.setEnabled(true);
                groupSeek0.setProgress((timerData1[4] & 0x7f) << 1);
                groupCheck0.setChecked(true);
            } else
            {
                groupSeek0.setEnabled(false);
                groupSeek0.setProgress(0);
                groupCheck0.setChecked(false);
            }
            // The pickers take the low 6 bits, dropping the enable and broadcast flags; byte 0 =
            // 0xC8 shows 8.
            hourPicker.setValue(0x3f & timerData1[0]);
            minutePicker.setValue(timerData1[1] & 0x3f);
            startLabel.setText(String.format("Start %02d:%02d", new Object[] {
                Integer.valueOf(timerData1[0] & 0x3f), Integer.valueOf(timerData1[1])
            }));
            // The stop hour masks off the crono flag in byte 2, so bytes 2 = 0x92 and 3 = 30 give
            // "Stop 18:30".
            stopLabel.setText(String.format("Stop %02d:%02d", new Object[] {
                Integer.valueOf(timerData1[2] & 0x3f), Integer.valueOf(timerData1[3])
            }));
            return;
        } else
        {
            // A disabled slot shows only the reset view, with labels falling back to the xx:xx
            // placeholders.
            initDeviceList();
            return;
        }
    }

    /**
     * Enables or disables every editing control. The four slot selectors, enableCheck and
     * updateButton are left out, so the user can still switch slots while the controls are off. In
     * broadcast mode, true also enables the hidden group 1 to 3 controls, which stay invisible.
     */
    final void setControlsEnabled(boolean flag)
    {
        hourPicker.setEnabled(flag);
        minutePicker.setEnabled(flag);
        timerTypeCheck.setEnabled(flag);
        cronoTypeCheck.setEnabled(flag);
        dimmerGroupCheck.setEnabled(flag);
        broadcastCheck.setEnabled(flag);
        startTimeCheck.setEnabled(flag);
        stopTimeCheck.setEnabled(flag);
        groupCheck0.setEnabled(flag);
        groupCheck1.setEnabled(flag);
        groupCheck2.setEnabled(flag);
        groupCheck3.setEnabled(flag);
        groupSeek0.setEnabled(flag);
        groupSeek1.setEnabled(flag);
        groupSeek2.setEnabled(flag);
        groupSeek3.setEnabled(flag);
        startLabel.setEnabled(flag);
        stopLabel.setEnabled(flag);
    }

    /**
     * Renders slot 2 from timerData2, step for step as delayedRefresh renders slot 1, including
     * the reset through initDeviceList when the enable bit is clear.
     */
    final void applyLayoutSizes()
    {
        if((timerData2[0] & 0x80) == 128)
        {
            enableCheck.setChecked(true);
            setControlsEnabled(true);
            if((timerData2[2] & 0x80) == 128)
            {
                cronoTypeCheck.setChecked(true);
                timerTypeCheck.setChecked(false);
                startLabel.setVisibility(View.INVISIBLE);
                timerCheck1.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 1").toString());
                timerCheck2.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 2").toString());
                timerCheck3.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 3").toString());
                timerCheck4.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 4").toString());
            } else
            {
                timerTypeCheck.setChecked(true);
                cronoTypeCheck.setChecked(false);
                timerCheck1.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 1").toString());
                timerCheck2.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 2").toString());
                timerCheck3.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 3").toString());
                timerCheck4.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 4").toString());
            }
            // As for slot 1, broadcast is bit 0x40 of byte 0, and it decides whether groups 1 to 3
            // are shown.
            if((timerData2[0] & 0x40) == 64)
            {
                broadcastCheck.setChecked(true);
                dimmerGroupCheck.setChecked(false);
                groupCheck0.setText("BroadCast");
                setGroupVisibility(View.INVISIBLE);
            } else
            {
                setGroupVisibility(View.VISIBLE);
                dimmerGroupCheck.setChecked(true);
                broadcastCheck.setChecked(false);
                groupCheck0.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.on_group)))).append(" 0").toString());
                if((timerData2[5] & 0x80) == 128)
                {
                    groupSeek1.setEnabled(true);
                    groupSeek1.setProgress((timerData2[5] & 0x7f) << 1);
                    groupCheck1.setChecked(true);
                } else
                {
                    groupSeek1.setEnabled(false);
                    groupSeek1.setProgress(0);
                    groupCheck1.setChecked(false);
                }
                if((timerData2[6] & 0x80) == 128)
                {
                    groupSeek2.setEnabled(true);
                    groupSeek2.setProgress((timerData2[6] & 0x7f) << 1);
                    groupCheck2.setChecked(true);
                } else
                {
                    groupSeek2.setEnabled(false);
                    groupSeek2.setProgress(0);
                    groupCheck2.setChecked(false);
                }
                if((timerData2[7] & 0x80) == 128)
                {
                    groupSeek3.setEnabled(true);
                    groupSeek3.setProgress((timerData2[7] & 0x7f) << 1);
                    groupCheck3.setChecked(true);
                } else
                {
                    groupSeek3.setEnabled(false);
                    groupSeek3.setProgress(0);
                    groupCheck3.setChecked(false);
                }
            }
            // Group 0 of slot 2 lives in byte 4; for example, 0x85 shows as 10.
            if((timerData2[4] & 0x80) == 128)
            {
                groupSeek0.setEnabled(true);
                groupSeek0.setProgress((timerData2[4] & 0x7f) << 1);
                groupCheck0.setChecked(true);
            } else
            {
                groupSeek0.setEnabled(false);
                groupSeek0.setProgress(0);
                groupCheck0.setChecked(false);
            }
            hourPicker.setValue(0x3f & timerData2[0]);
            minutePicker.setValue(timerData2[1] & 0x3f);
            startLabel.setText(String.format("Start %02d:%02d", new Object[] {
                Integer.valueOf(timerData2[0] & 0x3f), Integer.valueOf(timerData2[1])
            }));
            stopLabel.setText(String.format("Stop %02d:%02d", new Object[] {
                Integer.valueOf(timerData2[2] & 0x3f), Integer.valueOf(timerData2[3])
            }));
            return;
        } else
        {
            initDeviceList();
            return;
        }
    }

    /**
     * Renders slot 3 from timerData3 with the same steps as delayedRefresh.
     */
    final void cancelScanTimeout()
    {
        if((timerData3[0] & 0x80) == 128)
        {
            enableCheck.setChecked(true);
            setControlsEnabled(true);
            if((timerData3[2] & 0x80) == 128)
            {
                cronoTypeCheck.setChecked(true);
                timerTypeCheck.setChecked(false);
                startLabel.setVisibility(View.INVISIBLE);
                timerCheck1.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 1").toString());
                timerCheck2.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 2").toString());
                timerCheck3.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 3").toString());
                timerCheck4.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 4").toString());
            } else
            {
                timerTypeCheck.setChecked(true);
                cronoTypeCheck.setChecked(false);
                timerCheck1.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 1").toString());
                timerCheck2.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 2").toString());
                timerCheck3.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 3").toString());
                timerCheck4.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 4").toString());
            }
            if((timerData3[0] & 0x40) == 64)
            {
                broadcastCheck.setChecked(true);
                dimmerGroupCheck.setChecked(false);
                groupCheck0.setText("BroadCast");
                setGroupVisibility(View.INVISIBLE);
            } else
            {
                setGroupVisibility(View.VISIBLE);
                dimmerGroupCheck.setChecked(true);
                broadcastCheck.setChecked(false);
                groupCheck0.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.on_group)))).append(" 0").toString());
                if((timerData3[5] & 0x80) == 128)
                {
                    groupSeek1.setEnabled(true);
                    groupSeek1.setProgress((timerData3[5] & 0x7f) << 1);
                    groupCheck1.setChecked(true);
                } else
                {
                    groupSeek1.setEnabled(false);
                    groupSeek1.setProgress(0);
                    groupCheck1.setChecked(false);
                }
                if((timerData3[6] & 0x80) == 128)
                {
                    groupSeek2.setEnabled(true);
                    groupSeek2.setProgress((timerData3[6] & 0x7f) << 1);
                    groupCheck2.setChecked(true);
                } else
                {
                    groupSeek2.setEnabled(false);
                    groupSeek2.setProgress(0);
                    groupCheck2.setChecked(false);
                }
                if((timerData3[7] & 0x80) == 128)
                {
                    groupSeek3.setEnabled(true);
                    groupSeek3.setProgress((timerData3[7] & 0x7f) << 1);
                    groupCheck3.setChecked(true);
                } else
                {
                    groupSeek3.setEnabled(false);
                    groupSeek3.setProgress(0);
                    groupCheck3.setChecked(false);
                }
            }
            if((timerData3[4] & 0x80) == 128)
            {
                groupSeek0.setEnabled(true);
                groupSeek0.setProgress((timerData3[4] & 0x7f) << 1);
                groupCheck0.setChecked(true);
            } else
            {
                groupSeek0.setEnabled(false);
                groupSeek0.setProgress(0);
                groupCheck0.setChecked(false);
            }
            // Picker and label values come from bytes 0 to 3 of slot 3, masked as in
            // delayedRefresh.
            hourPicker.setValue(0x3f & timerData3[0]);
            minutePicker.setValue(timerData3[1] & 0x3f);
            startLabel.setText(String.format("Start %02d:%02d", new Object[] {
                Integer.valueOf(timerData3[0] & 0x3f), Integer.valueOf(timerData3[1])
            }));
            stopLabel.setText(String.format("Stop %02d:%02d", new Object[] {
                Integer.valueOf(timerData3[2] & 0x3f), Integer.valueOf(timerData3[3])
            }));
            return;
        } else
        {
            initDeviceList();
            return;
        }
    }

    /**
     * Renders slot 4 from timerData4 with the same steps. A cleared enable bit here drops the
     * whole screen to the reset view, whatever state the other slots hold.
     */
    final void scheduleNextScan()
    {
        if((timerData4[0] & 0x80) == 128)
        {
            enableCheck.setChecked(true);
            setControlsEnabled(true);
            if((timerData4[2] & 0x80) == 128)
            {
                cronoTypeCheck.setChecked(true);
                timerTypeCheck.setChecked(false);
                startLabel.setVisibility(View.INVISIBLE);
                timerCheck1.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 1").toString());
                timerCheck2.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 2").toString());
                timerCheck3.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 3").toString());
                timerCheck4.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 4").toString());
            } else
            {
                timerTypeCheck.setChecked(true);
                cronoTypeCheck.setChecked(false);
                timerCheck1.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 1").toString());
                timerCheck2.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 2").toString());
                timerCheck3.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 3").toString());
                timerCheck4.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 4").toString());
            }
            if((timerData4[0] & 0x40) == 64)
            {
                broadcastCheck.setChecked(true);
                dimmerGroupCheck.setChecked(false);
                groupCheck0.setText("BroadCast");
                setGroupVisibility(View.INVISIBLE);
            } else
            {
                setGroupVisibility(View.VISIBLE);
                dimmerGroupCheck.setChecked(true);
                broadcastCheck.setChecked(false);
                groupCheck0.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.on_group)))).append(" 0").toString());
                if((timerData4[5] & 0x80) == 128)
                {
                    groupSeek1.setEnabled(true);
                    groupSeek1.setProgress((timerData4[5] & 0x7f) << 1);
                    groupCheck1.setChecked(true);
                } else
                {
                    groupSeek1.setEnabled(false);
                    groupSeek1.setProgress(0);
                    groupCheck1.setChecked(false);
                }
                if((timerData4[6] & 0x80) == 128)
                {
                    groupSeek2.setEnabled(true);
                    groupSeek2.setProgress((timerData4[6] & 0x7f) << 1);
                    groupCheck2.setChecked(true);
                } else
                {
                    groupSeek2.setEnabled(false);
                    groupSeek2.setProgress(0);
                    groupCheck2.setChecked(false);
                }
                if((timerData4[7] & 0x80) == 128)
                {
                    groupSeek3.setEnabled(true);
                    groupSeek3.setProgress((timerData4[7] & 0x7f) << 1);
                    groupCheck3.setChecked(true);
                } else
                {
                    groupSeek3.setEnabled(false);
                    groupSeek3.setProgress(0);
                    groupCheck3.setChecked(false);
                }
            }
            if((timerData4[4] & 0x80) == 128)
            {
                groupSeek0.setEnabled(true);
                groupSeek0.setProgress((timerData4[4] & 0x7f) << 1);
                groupCheck0.setChecked(true);
            } else
            {
                groupSeek0.setEnabled(false);
                groupSeek0.setProgress(0);
                groupCheck0.setChecked(false);
            }
            hourPicker.setValue(0x3f & timerData4[0]);
            minutePicker.setValue(timerData4[1] & 0x3f);
            startLabel.setText(String.format("Start %02d:%02d", new Object[] {
                Integer.valueOf(timerData4[0] & 0x3f), Integer.valueOf(timerData4[1])
            }));
            stopLabel.setText(String.format("Stop %02d:%02d", new Object[] {
                Integer.valueOf(timerData4[2] & 0x3f), Integer.valueOf(timerData4[3])
            }));
            return;
        } else
        {
            initDeviceList();
            return;
        }
    }

    /**
     * Resets the controls for a disabled slot: all editing controls off, timer type and
     * dimmer-group mode checked, sliders at 0 and placeholder labels. It changes no timerData and
     * leaves unchanged the group checkboxes' checked states, group visibility and the slot labels.
     */
    private void initDeviceList()
    {
        enableCheck.setChecked(false);
        setControlsEnabled(false);
        timerTypeCheck.setChecked(true);
        cronoTypeCheck.setChecked(false);
        dimmerGroupCheck.setChecked(true);
        broadcastCheck.setChecked(false);
        groupSeek0.setProgress(0);
        groupSeek1.setProgress(0);
        groupSeek2.setProgress(0);
        groupSeek3.setProgress(0);
        startLabel.setText("Start xx:xx");
        stopLabel.setText("Stop xx:xx");
    }

    /**
     * Scales a 15 sp base by screen width over 320. Width 300 gives 14.06, and 341 gives 15.98,
     * which is kept. Width 360 gives 16.875, which exceeds 16 and falls back to 15, so a size
     * above 16 never results. It touches every bound view, so it must run after onCreate has found
     * them.
     */
    private void applyTextSizes()
    {
        float textSize = 15F * (DisplayUtils.screenWidth / 320F);
        if(textSize > 16F)
            textSize = 15F;
        startTimeCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        stopTimeCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        timerCheck1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        timerCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        timerCheck3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        timerCheck4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        timerTypeCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        cronoTypeCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        dimmerGroupCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        broadcastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        groupCheck0.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        groupCheck1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        groupCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        groupCheck3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // The start label gets 3 extra units and the separator gets 5; the stop label uses the
        // base size.
        startLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 3F + textSize);
        stopLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        enableCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        separatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 5F + textSize);
        ViewGroup.LayoutParams layoutparams = titleView.getLayoutParams();
        // The title is as wide as the screen width minus 60, and its text size is the truncated
        // base plus 2, so 14.06 becomes 16.
        layoutparams.width = (int)(DisplayUtils.screenWidth - 60F);
        titleView.setLayoutParams(layoutparams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)textSize + 2);
    }


    /**
     * Tears the screen down: state goes back to 0, the static BusLock is shut down, the poll flag
     * is cleared, and TimerCronoReleaseRunnable is queued for 200 ms before finish(). The queued
     * runnable still runs after finish, because its Handler is bound to the looper and not to the
     * activity. clearDeviceList and the menu also leave through here.
     */
    @Override
    public void onBackPressed()
    {
        LogFile.log(getClass().getSimpleName(), "onBackPressed");
        state = 0;
        BusLock.shutdown();
        // Thread.interrupted() only tests and clears the calling thread's interrupt status; it
        // does not signal readerThread.
        Thread.interrupted();
        setScanning(false);
        (new Handler()).postDelayed(new TimerCronoReleaseRunnable(this), 200L);
        finish();
    }

    /**
     * Slot selectors re-render from their slot. Group, type and mode checkboxes edit bits of the
     * first checked slot in place, in the static arrays. The constant -129 is ~0x80 and -65 is
     * ~0x40, so each clears just that one flag.
     */
    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        // Start and stop act as a two-way radio pair.
        case com.norvabex.stucchi.Pinnamaster1.R.id.setStartTime:
            startTimeCheck.setChecked(true);
            stopTimeCheck.setChecked(false);
            return;

        case com.norvabex.stucchi.Pinnamaster1.R.id.setStopTime:
            stopTimeCheck.setChecked(true);
            startTimeCheck.setChecked(false);
            return;

        // Selecting a slot unchecks the other three and renders it; slots 2 to 4 go through
        // applyLayoutSizes, cancelScanTimeout and scheduleNextScan.
        case com.norvabex.stucchi.Pinnamaster1.R.id.selectTimer_1:
            timerCheck1.setChecked(true);
            timerCheck2.setChecked(false);
            timerCheck3.setChecked(false);
            timerCheck4.setChecked(false);
            delayedRefresh();
            return;

        case com.norvabex.stucchi.Pinnamaster1.R.id.selectTimer_2:
            timerCheck2.setChecked(true);
            timerCheck1.setChecked(false);
            timerCheck3.setChecked(false);
            timerCheck4.setChecked(false);
            applyLayoutSizes();
            return;

        case com.norvabex.stucchi.Pinnamaster1.R.id.selectTimer_3:
            timerCheck3.setChecked(true);
            timerCheck1.setChecked(false);
            timerCheck2.setChecked(false);
            timerCheck4.setChecked(false);
            cancelScanTimeout();
            return;

        case com.norvabex.stucchi.Pinnamaster1.R.id.selectTimer_4:
            timerCheck4.setChecked(true);
            timerCheck1.setChecked(false);
            timerCheck2.setChecked(false);
            timerCheck3.setChecked(false);
            scheduleNextScan();
            return;

        // The group 0 flag is bit 0x80 of byte 4. Turning it on restores the slider from the
        // stored 7-bit level, so a level survives being switched off and on again: 0x32 becomes
        // 0xB2 and shows 100.
        case com.norvabex.stucchi.Pinnamaster1.R.id.CheckBoxGroup0:
            if(groupCheck0.isChecked())
            {
                groupSeek0.setEnabled(true);
                if(timerCheck1.isChecked())
                {
                    timerData1[4] = 0x80 | timerData1[4];
                    groupSeek0.setProgress((timerData1[4] & 0x7f) << 1);
                } else
                if(timerCheck2.isChecked())
                {
                    timerData2[4] = 0x80 | timerData2[4];
                    groupSeek0.setProgress((timerData2[4] & 0x7f) << 1);
                } else
                if(timerCheck3.isChecked())
                {
                    timerData3[4] = 0x80 | timerData3[4];
                    groupSeek0.setProgress((timerData3[4] & 0x7f) << 1);
                } else
                if(timerCheck4.isChecked())
                {
                    timerData4[4] = 0x80 | timerData4[4];
                    groupSeek0.setProgress((timerData4[4] & 0x7f) << 1);
                }
            } else
            {
                // Unchecking zeroes only the slider; the level bits stay in the byte, so 0xB2 &
                // -129 = 0x32.
                groupSeek0.setEnabled(false);
                groupSeek0.setProgress(0);
                if(timerCheck1.isChecked())
                    timerData1[4] = -129 & timerData1[4];
                else
                if(timerCheck2.isChecked())
                    timerData2[4] = -129 & timerData2[4];
                else
                if(timerCheck3.isChecked())
                    timerData3[4] = -129 & timerData3[4];
                else
                if(timerCheck4.isChecked())
                    timerData4[4] = -129 & timerData4[4];
            }
            return;

        // Crono sets bit 0x80 of byte 2 and relabels the selectors. Unlike a render, it does not
        // hide the start label.
        case com.norvabex.stucchi.Pinnamaster1.R.id.typeCrono:
            cronoTypeCheck.setChecked(true);
            timerTypeCheck.setChecked(false);
            timerCheck1.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 1").toString());
            timerCheck2.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 2").toString());
            timerCheck3.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 3").toString());
            timerCheck4.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_crono)))).append(" 4").toString());
            if(timerCheck1.isChecked())
            {
                timerData1[2] = 0x80 | timerData1[2];
                return;
            }
            if(timerCheck2.isChecked())
            {
                timerData2[2] = 0x80 | timerData2[2];
                return;
            }
            if(timerCheck3.isChecked())
            {
                timerData3[2] = 0x80 | timerData3[2];
                return;
            }
            if(timerCheck4.isChecked())
                timerData4[2] = 0x80 | timerData4[2];
            return;

        // Same pattern as group 0, here for group 2 in byte 6.
        case com.norvabex.stucchi.Pinnamaster1.R.id.CheckBoxGroup2:
            if(groupCheck2.isChecked())
            {
                groupSeek2.setEnabled(true);
                if(timerCheck1.isChecked())
                {
                    timerData1[6] = 0x80 | timerData1[6];
                    groupSeek2.setProgress((timerData1[6] & 0x7f) << 1);
                } else
                if(timerCheck2.isChecked())
                {
                    timerData2[6] = 0x80 | timerData2[6];
                    groupSeek2.setProgress((timerData2[6] & 0x7f) << 1);
                } else
                if(timerCheck3.isChecked())
                {
                    timerData3[6] = 0x80 | timerData3[6];
                    groupSeek2.setProgress((timerData3[6] & 0x7f) << 1);
                } else
                if(timerCheck4.isChecked())
                {
                    timerData4[6] = 0x80 | timerData4[6];
                    groupSeek2.setProgress((timerData4[6] & 0x7f) << 1);
                }
            } else
            {
                groupSeek2.setEnabled(false);
                groupSeek2.setProgress(0);
                if(timerCheck1.isChecked())
                    timerData1[6] = -129 & timerData1[6];
                else
                if(timerCheck2.isChecked())
                    timerData2[6] = -129 & timerData2[6];
                else
                if(timerCheck3.isChecked())
                    timerData3[6] = -129 & timerData3[6];
                else
                if(timerCheck4.isChecked())
                    timerData4[6] = -129 & timerData4[6];
            }
            return;

        // Same pattern for group 1 in byte 5.
        case com.norvabex.stucchi.Pinnamaster1.R.id.CheckBoxGroup1:
            if(groupCheck1.isChecked())
            {
                groupSeek1.setEnabled(true);
                if(timerCheck1.isChecked())
                {
                    timerData1[5] = 0x80 | timerData1[5];
                    groupSeek1.setProgress((timerData1[5] & 0x7f) << 1);
                } else
                if(timerCheck2.isChecked())
                {
                    timerData2[5] = 0x80 | timerData2[5];
                    groupSeek1.setProgress((timerData2[5] & 0x7f) << 1);
                } else
                if(timerCheck3.isChecked())
                {
                    timerData3[5] = 0x80 | timerData3[5];
                    groupSeek1.setProgress((timerData3[5] & 0x7f) << 1);
                } else
                if(timerCheck4.isChecked())
                {
                    timerData4[5] = 0x80 | timerData4[5];
                    groupSeek1.setProgress((timerData4[5] & 0x7f) << 1);
                }
            } else
            {
                groupSeek1.setEnabled(false);
                groupSeek1.setProgress(0);
                if(timerCheck1.isChecked())
                    timerData1[5] = -129 & timerData1[5];
                else
                if(timerCheck2.isChecked())
                    timerData2[5] = -129 & timerData2[5];
                else
                if(timerCheck3.isChecked())
                    timerData3[5] = -129 & timerData3[5];
                else
                if(timerCheck4.isChecked())
                    timerData4[5] = -129 & timerData4[5];
            }
            return;

        // Same pattern for group 3 in byte 7.
        case com.norvabex.stucchi.Pinnamaster1.R.id.CheckBoxGroup3:
            if(groupCheck3.isChecked())
            {
                groupSeek3.setEnabled(true);
                if(timerCheck1.isChecked())
                {
                    timerData1[7] = 0x80 | timerData1[7];
                    groupSeek3.setProgress((timerData1[7] & 0x7f) << 1);
                } else
                if(timerCheck2.isChecked())
                {
                    timerData2[7] = 0x80 | timerData2[7];
                    groupSeek3.setProgress((timerData2[7] & 0x7f) << 1);
                } else
                if(timerCheck3.isChecked())
                {
                    timerData3[7] = 0x80 | timerData3[7];
                    groupSeek3.setProgress((timerData3[7] & 0x7f) << 1);
                } else
                if(timerCheck4.isChecked())
                {
                    timerData4[7] = 0x80 | timerData4[7];
                    groupSeek3.setProgress((timerData4[7] & 0x7f) << 1);
                }
            } else
            {
                groupSeek3.setEnabled(false);
                groupSeek3.setProgress(0);
                if(timerCheck1.isChecked())
                    timerData1[7] = -129 & timerData1[7];
                else
                if(timerCheck2.isChecked())
                    timerData2[7] = -129 & timerData2[7];
                else
                if(timerCheck3.isChecked())
                    timerData3[7] = -129 & timerData3[7];
                else
                if(timerCheck4.isChecked())
                    timerData4[7] = -129 & timerData4[7];
            }
            return;

        // Dimmer-group mode clears bit 0x40 of byte 0 and then re-renders the slot. The render
        // resets groups 1 to 3 from their stored flags, which overrides the blanket enables above.
        // If the slot's enable bit is clear, the render goes through initDeviceList and turns
        // everything off instead. If no slot is checked, the enables above stay as set.
        case com.norvabex.stucchi.Pinnamaster1.R.id.CheckBoxGroupDimmer:
            dimmerGroupCheck.setChecked(true);
            broadcastCheck.setChecked(false);
            groupSeek1.setEnabled(true);
            groupSeek2.setEnabled(true);
            groupSeek3.setEnabled(true);
            groupCheck1.setEnabled(true);
            groupCheck2.setEnabled(true);
            groupCheck3.setEnabled(true);
            groupCheck0.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.on_group)))).append(" 0").toString());
            if(timerCheck1.isChecked())
            {
                timerData1[0] = -65 & timerData1[0];
                delayedRefresh();
            } else
            if(timerCheck2.isChecked())
            {
                timerData2[0] = -65 & timerData2[0];
                applyLayoutSizes();
            } else
            if(timerCheck3.isChecked())
            {
                timerData3[0] = -65 & timerData3[0];
                cancelScanTimeout();
            } else
            if(timerCheck4.isChecked())
            {
                timerData4[0] = -65 & timerData4[0];
                scheduleNextScan();
            }
            return;

        // Timer type clears bit 0x80 of byte 2, so 0x92 becomes 0x12 and keeps the 6-bit value 18.
        case com.norvabex.stucchi.Pinnamaster1.R.id.typeTimer:
            timerTypeCheck.setChecked(true);
            cronoTypeCheck.setChecked(false);
            timerCheck1.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 1").toString());
            timerCheck2.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 2").toString());
            timerCheck3.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 3").toString());
            timerCheck4.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_timer)))).append(" 4").toString());
            if(timerCheck1.isChecked())
            {
                timerData1[2] = -129 & timerData1[2];
                return;
            }
            if(timerCheck2.isChecked())
            {
                timerData2[2] = -129 & timerData2[2];
                return;
            }
            if(timerCheck3.isChecked())
            {
                timerData3[2] = -129 & timerData3[2];
                return;
            }
            if(timerCheck4.isChecked())
                timerData4[2] = -129 & timerData4[2];
            return;

        // Broadcast sets bit 0x40 of byte 0 and re-renders; with no slot checked, only the
        // controls change.
        case com.norvabex.stucchi.Pinnamaster1.R.id.CheckBoxBroadCastDimmer:
            broadcastCheck.setChecked(true);
            dimmerGroupCheck.setChecked(false);
            groupSeek1.setEnabled(false);
            groupSeek2.setEnabled(false);
            groupSeek3.setEnabled(false);
            groupCheck1.setEnabled(false);
            groupCheck2.setEnabled(false);
            groupCheck3.setEnabled(false);
            groupCheck0.setText("BroadCast");
            if(timerCheck1.isChecked())
            {
                timerData1[0] = 0x40 | timerData1[0];
                delayedRefresh();
            } else
            if(timerCheck2.isChecked())
            {
                timerData2[0] = 0x40 | timerData2[0];
                applyLayoutSizes();
            } else
            if(timerCheck3.isChecked())
            {
                timerData3[0] = 0x40 | timerData3[0];
                cancelScanTimeout();
            } else
            if(timerCheck4.isChecked())
            {
                timerData4[0] = 0x40 | timerData4[0];
                scheduleNextScan();
            }
            break;

        default:
            return;
        }
    }

    /**
     * Only delegates; the screen is locked to portrait in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Every view must be bound before applyTextSizes runs and before the queued read-out and sync
     * callbacks fire, which is why those calls come at the end.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        DisplayUtils.initScreenSize(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ConfigFiles.ensureTimerFile();
        setContentView(com.norvabex.stucchi.Pinnamaster1.R.layout.timer_crono);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        ConfigFiles.saveTimerConfig();
        // The static counters are reset on each creation, since they outlive earlier instances.
        lastBroadcastLevel = 0;
        broadcastLevel = 0;
        broadcastRepeats = 0;
        level1 = 0;
        lastLevel1 = 0;
        repeats1 = 0;
        level2 = 0;
        lastLevel2 = 0;
        repeats2 = 0;
        level3 = 0;
        lastLevel3 = 0;
        repeats3 = 0;
        level4 = 0;
        lastLevel4 = 0;
        repeats4 = 0;
        titleView = new TextView(this);
        titleView = (TextView)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.TextViewTimerCrono);
        hourPicker = new NumberPicker(this);
        hourPicker = (NumberPicker)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.numberPickerHour);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change only by scrolling.
        hourPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Hour and minute changes go to separate listener classes.
        hourPicker.setOnValueChangedListener(new TimerCronoValueListener(this));
        setPickerDivider(hourPicker);
        minutePicker = new NumberPicker(this);
        minutePicker = (NumberPicker)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.numberPickerMinute);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setOnValueChangedListener(new TimerPickerListener(this));
        setPickerDivider(minutePicker);
        timerCheck1 = new CheckBox(this);
        timerCheck1 = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.selectTimer_1);
        timerCheck1.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        timerCheck1.setOnClickListener(this);
        timerCheck2 = new CheckBox(this);
        timerCheck2 = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.selectTimer_2);
        timerCheck2.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        timerCheck2.setOnClickListener(this);
        timerCheck3 = new CheckBox(this);
        timerCheck3 = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.selectTimer_3);
        timerCheck3.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        timerCheck3.setOnClickListener(this);
        timerCheck4 = new CheckBox(this);
        timerCheck4 = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.selectTimer_4);
        timerCheck4.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        timerCheck4.setOnClickListener(this);
        groupCheck0 = new CheckBox(this);
        groupCheck0 = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.CheckBoxGroup0);
        groupCheck0.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.on_group)))).append(" 0").toString());
        groupCheck0.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        groupCheck0.setOnClickListener(this);
        groupCheck1 = new CheckBox(this);
        groupCheck1 = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.CheckBoxGroup1);
        groupCheck1.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.on_group)))).append(" 1").toString());
        groupCheck1.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        groupCheck1.setOnClickListener(this);
        groupCheck2 = new CheckBox(this);
        groupCheck2 = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.CheckBoxGroup2);
        groupCheck2.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.on_group)))).append(" 2").toString());
        groupCheck2.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        groupCheck2.setOnClickListener(this);
        groupCheck3 = new CheckBox(this);
        groupCheck3 = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.CheckBoxGroup3);
        groupCheck3.setText((new StringBuilder(String.valueOf(getString(com.norvabex.stucchi.Pinnamaster1.R.string.on_group)))).append(" 3").toString());
        groupCheck3.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        groupCheck3.setOnClickListener(this);
        timerTypeCheck = new CheckBox(this);
        timerTypeCheck = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.typeTimer);
        timerTypeCheck.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        timerTypeCheck.setVisibility(View.INVISIBLE);
        timerTypeCheck.setOnClickListener(this);
        cronoTypeCheck = new CheckBox(this);
        cronoTypeCheck = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.typeCrono);
        cronoTypeCheck.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        cronoTypeCheck.setVisibility(View.INVISIBLE);
        cronoTypeCheck.setOnClickListener(this);
        dimmerGroupCheck = new CheckBox(this);
        dimmerGroupCheck = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.CheckBoxGroupDimmer);
        dimmerGroupCheck.setText(com.norvabex.stucchi.Pinnamaster1.R.string.txt_dimmergroup);
        dimmerGroupCheck.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        dimmerGroupCheck.setOnClickListener(this);
        broadcastCheck = new CheckBox(this);
        broadcastCheck = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.CheckBoxBroadCastDimmer);
        broadcastCheck.setText(com.norvabex.stucchi.Pinnamaster1.R.string.txt_dimmerbroadcast);
        broadcastCheck.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        broadcastCheck.setOnClickListener(this);
        startTimeCheck = new CheckBox(this);
        startTimeCheck = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.setStartTime);
        startTimeCheck.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        startTimeCheck.setOnClickListener(this);
        stopTimeCheck = new CheckBox(this);
        stopTimeCheck = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.setStopTime);
        stopTimeCheck.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        stopTimeCheck.setOnClickListener(this);
        enableCheck = new CheckBox(this);
        enableCheck = (CheckBox)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.enableTimer);
        enableCheck.setText(com.norvabex.stucchi.Pinnamaster1.R.string.txt_update);
        enableCheck.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        // enableCheck uses a checked-change listener rather than onClick. That listener also fires
        // when the render methods and initDeviceList call setChecked and the state actually
        // changes.
        enableCheck.setOnCheckedChangeListener(new TimerCheckedListener(this));
        readProgress = new ProgressBar(this);
        readProgress = (ProgressBar)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.progressBarReadTimerValue);
        readProgress.setVisibility(View.INVISIBLE);
        startLabel = new TextView(this);
        startLabel = (TextView)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.textViewStartTimer);
        startLabel.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        startLabel.setVisibility(View.INVISIBLE);
        startLabel.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        stopLabel = new TextView(this);
        stopLabel = (TextView)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.textViewStopTimer);
        stopLabel.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        stopLabel.setVisibility(View.INVISIBLE);
        stopLabel.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        separatorView = new TextView(this);
        separatorView = (TextView)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.TextViewSeparator);
        separatorView.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        separatorView.setTypeface(Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        groupSeek0 = new SeekBar(this);
        groupSeek0 = (SeekBar)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.SeekGroup_0);
        // Each slider has its own listener class. Programmatic setProgress calls in the renders
        // and in onClick also reach these listeners, with fromUser false, whenever the progress
        // changes.
        groupSeek0.setOnSeekBarChangeListener(new FirstChannelSeekListener(this));
        groupSeek1 = new SeekBar(this);
        groupSeek1 = (SeekBar)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.SeekGroup_1);
        groupSeek1.setOnSeekBarChangeListener(new SecondChannelSeekListener(this));
        groupSeek2 = new SeekBar(this);
        groupSeek2 = (SeekBar)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.SeekGroup_2);
        groupSeek2.setOnSeekBarChangeListener(new ThirdChannelSeekListener(this));
        groupSeek3 = new SeekBar(this);
        groupSeek3 = (SeekBar)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.SeekGroup_3);
        groupSeek3.setOnSeekBarChangeListener(new FourthChannelSeekListener(this));
        updateButton = new Button(this);
        updateButton = (Button)findViewById(com.norvabex.stucchi.Pinnamaster1.R.id.buttonUpDate);
        // White fill with grey text; the button starts hidden.
        buttonBackground = createButtonBackground(updateButton, false);
        updateButton.setBackground(buttonBackground);
        updateButton.setVisibility(View.INVISIBLE);
        updateButton.setText(getString(com.norvabex.stucchi.Pinnamaster1.R.string.txt_update));
        updateButton.setOnClickListener(new TimerBackgroundClickListener(this));
        applyTextSizes();
        // Read-out at 100 ms, then sync at 300 ms.
        scheduleReadOut();
        scheduleScanRestart(true);
        // The BusLock is built last, with a message handler bound to this activity.
        readerThread = new BusLock(getApplicationContext(), new TimerMessageHandler(this));
    }

    /**
     * Inflates the menu and forces the return item to be visible. Every item and submenu item is
     * then re-titled with a span in the Hurme typeface, which is loaded once from assets.
     * Returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        SpannableString span1;

        getMenuInflater().inflate(com.norvabex.stucchi.Pinnamaster1.R.menu.menu_dalibus_property, menu);
        optionsMenu = menu;
        optionsMenu.findItem(com.norvabex.stucchi.Pinnamaster1.R.id.return_main_page).setVisible(true);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");
        for(int i = 0; i < optionsMenu.size(); i++)
        {
            MenuItem menuitem = optionsMenu.getItem(i);
            SubMenu submenu = menuitem.getSubMenu();
            if(submenu != null && submenu.size() > 0)
            {
                for(int j = 0; j < submenu.size(); j++)
                {
                    submenu.getItem(j);
                    // Submenu titles are wrapped first, then the parent item's own title.
                    SpannableString spannablestring = new SpannableString(submenu.getItem(j).getTitle());
                    spannablestring.setSpan(new HurmeTypefaceSpan("", typeface), 0, spannablestring.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    submenu.getItem(j).setTitle(spannablestring);
                }

            }
            span1 = new SpannableString(menuitem.getTitle());
            span1.setSpan(new HurmeTypefaceSpan("", typeface), 0, span1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            menuitem.setTitle(span1);
        }
        return true;
    }

    /**
     * Logs and delegates only; the shutdown steps are in onBackPressed, which this method does not
     * call.
     */
    @Override
    public void onDestroy()
    {
        LogFile.log(getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
    }

    /**
     * Home and the return item both leave through onBackPressed. Every other item is consumed with
     * no action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        switch(menuitem.getItemId())
        {
        default:
            return true;

        case android.R.id.home:
        case com.norvabex.stucchi.Pinnamaster1.R.id.return_main_page:
            LogFile.log(getClass().getSimpleName(), "Return main page");
            onBackPressed();
            break;
        }
        return true;
    }

    /**
     * This and the lifecycle callbacks below only log and delegate.
     */
    @Override
    protected void onPause()
    {
        LogFile.log(getClass().getSimpleName(), "onPause");
        super.onPause();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        LogFile.log(getClass().getSimpleName(), "onRestart");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LogFile.log(getClass().getSimpleName(), "onResume");
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        LogFile.log(getClass().getSimpleName(), "onStop");
        super.onStop();
    }
}

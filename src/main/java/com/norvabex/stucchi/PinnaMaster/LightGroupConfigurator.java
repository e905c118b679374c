/*
 * Drives a screen that searches for lamps, lists those found and the members of four groups, and
 * lets the user switch a whole group on or off to test it. Commands are byte frames written
 * through bleInterface.bleService.writeTx: two-byte frames from sendByteCommand and
 * sendRawByteCommand, five-byte frames from sendAddressCommand and sendLampCommand, while
 * takeReplyWord reads a two-byte reply left in the shared receivedData field. The search runs on a
 * BusLock thread that onCreate builds, the options menu starts or unpauses, and the stop item or
 * onBackPressed pauses or shuts down. Lists, adapters, counters and the 66-slot lamp arrays are
 * static, so they outlive one activity instance until clearAllLists resets them.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.util.ArrayList;

public class LightGroupConfigurator extends MainActivity {

    // ====== Static / Shared state ======
    static int searchMode = 0;
    /**
     * Search progress marker: the search item resets it to 0 and the stop item sets it to 63;
     * clearAllLists also resets it to 0.
     */
    static byte searchStep = 0;
    /**
     * Lamp counters kept in bytes; the search item and clearAllLists reset all five to 0, and the
     * stop item adds an empty-group entry to any group whose counter is still 0.
     */
    static byte foundCount = 0;
    static byte group0Count = 0;
    static byte group1Count = 0;
    static byte group2Count = 0;
    static byte group3Count = 0;

    /**
     * Static view and adapter references point at the current instance's widgets; clearAllLists
     * sets them to null, so they must be rebuilt by onCreate before use.
     */
    static ProgressBar searchProgressBar;
    static ListView foundListView;
    static ListView groupListView0;
    static ListView groupListView1;
    static ListView groupListView2;
    static ListView groupListView3;
    static ArrayAdapter foundAdapter;
    static ArrayAdapter group0Adapter;
    static ArrayAdapter group1Adapter;
    static ArrayAdapter group2Adapter;
    static ArrayAdapter group3Adapter;

    /**
     * Backing lists for the five adapters. Because ArrayAdapter keeps the list it is given as its
     * storage, clearing an adapter empties these lists too.
     */
    static final ArrayList foundLamps = new ArrayList();
    static final ArrayList group0Lamps = new ArrayList();
    static final ArrayList group1Lamps = new ArrayList();
    static final ArrayList group2Lamps = new ArrayList();
    static final ArrayList group3Lamps = new ArrayList();

    /**
     * Per-lamp slots, 66 of each. "!" marks an unused slot and null marks an uninitialised table;
     * onCreate tests only lampNames[0] to decide whether to fill them.
     */
    public static String[] lampNames = new String[66];
    public static String[] lampStates = new String[66];
    public static String[] lampGroups = new String[66];
    public static String[] lampAddresses = new String[66];
    public static String[] lampExtras = new String[66];

    /**
     * Index of the found-list entry picked for group assignment, or -1 when none is picked.
     * Leaving the screen or choosing the abort item writes lampNames back into that entry.
     */
    static Byte selectedIndex = -1;

    TextView groupLampText0;
    TextView groupLampText1;
    TextView groupLampText2;
    TextView groupLampText3;

    /**
     * Kept from onCreateOptionsMenu so the menu handlers can show and hide items later.
     */
    Menu menu;
    byte spareByte;
    /**
     * Only the first two bytes are used, by takeReplyWord.
     */
    private static byte[] pendingBytes = new byte[10];
    /**
     * Created in onCreate but not started there. It is started at most once, on the first search.
     */
    private Thread searchThread;

    // ====== Positional byte builder ======
    final int takeReplyWord() {
        // Returns 65536 when no two-byte reply is waiting. That value is above any two-byte result
        // (the largest is 65535), so callers can tell "no reply" from a real value. With bytes
        // 0x12 and 0x34 the result is 0x1234 = 4660. receivedData is cleared once it has been
        // read, so the same reply is never returned twice.
        int result = 65536 ;

        if (receivedData != null && receivedData.length == 2) {
            pendingBytes[0] = receivedData[0];
            pendingBytes[1] = receivedData[1];
            receivedData = null;
            result = DisplayUtils.toUnsignedByte(pendingBytes[0]) << 8 | DisplayUtils.toUnsignedByte(pendingBytes[1])  & 0xff;
        }
        return result;
    }

    /**
     * Scales the four group lists and header texts to the screen. Text size is 15 dip per 320 px
     * of width. A value above 20 drops to 19, so a 480 px screen gets 22.5 → 19, a 400 px screen
     * gets 18.75 → 18 after the int cast, and a 420 px screen keeps 19.6875 → 19.
     */
    private void resizeLayouts() {
        // Adapted to screen width
        float eqVal = DisplayUtils.screenWidth / 320f;
        float ingrandimento = 15 * eqVal;
        if (ingrandimento > 20) {
            ingrandimento = 19f;
        }
        int ig = (int) ingrandimento;

        // Group 0 and group 1 lamp lists
        ViewGroup.LayoutParams layoutParams = groupListView0.getLayoutParams();
        // Each group list takes half the screen width and a sixth of its height, so two lists sit
        // side by side in each row.
        layoutParams.width = DisplayUtils.getScreenWidth() / 2;
        layoutParams.height = DisplayUtils.getScreenHeight() / 6;
        groupListView0.setLayoutParams(layoutParams);
        groupListView0.requestLayout();

        layoutParams = groupListView1.getLayoutParams();
        layoutParams.width = DisplayUtils.getScreenWidth() / 2;
        layoutParams.height = DisplayUtils.getScreenHeight() / 6;
        groupListView1.setLayoutParams(layoutParams);
        groupListView1.requestLayout();

        RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.RelativeLayout05);
        ViewGroup.LayoutParams rl = rl1.getLayoutParams();
        // The narrow spacer between the two lists of a row is 5 px wide and takes the height of
        // the list last measured, so it matches the row.
        rl.width = 5;
        rl.height = layoutParams.height;
        rl1.setLayoutParams(rl);

        TextView tv = (TextView) findViewById(R.id.TextViewGroupLamp1);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ig);
        tv = (TextView) findViewById(R.id.TextViewGroupLamp2);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ig);
        tv = (TextView) findViewById(R.id.TextViewGroupLamp3);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ig);
        tv = (TextView) findViewById(R.id.TextViewGroupLamp4);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ig);

        tv = (TextView) findViewById(R.id.title_devices);
        tv.setText(getString(R.string.text_lamp_on_address));
        tv = (TextView) findViewById(R.id.TextViewGroupLamp1);
        tv.setText(getString(R.string.text_member_group_zero));
        tv = (TextView) findViewById(R.id.TextViewGroupLamp2);
        tv.setText(getString(R.string.text_member_group_one));
        tv = (TextView) findViewById(R.id.TextViewGroupLamp3);
        tv.setText(getString(R.string.text_member_group_two));
        tv = (TextView) findViewById(R.id.TextViewGroupLamp4);
        tv.setText(getString(R.string.text_member_group_theree));

        // Group 2 lamp list
        layoutParams = groupListView2.getLayoutParams();
        layoutParams.width = DisplayUtils.getScreenWidth() / 2;
        layoutParams.height = DisplayUtils.getScreenHeight() / 6;
        groupListView2.setLayoutParams(layoutParams);
        groupListView2.requestLayout();

        // Group 3 lamp list
        layoutParams = groupListView3.getLayoutParams();
        layoutParams.width = DisplayUtils.getScreenWidth() / 2;
        layoutParams.height = DisplayUtils.getScreenHeight() / 6;
        groupListView3.setLayoutParams(layoutParams);
        groupListView3.requestLayout();

        rl1 = (RelativeLayout) findViewById(R.id.secondLineLayout);
        rl = rl1.getLayoutParams();
        rl.width = 5;
        rl.height = layoutParams.height;
        rl1.setLayoutParams(rl);
    }

    /**
     * Sends a two-byte command with the data clamped first: values above 250 become 254 and values
     * below 7 (negatives included) become 0. So 251 → 254, 5 → 0 and 100 → 100. If the link is
     * down, it shows a toast and leaves the screen through onBackPressed instead of sending.
     */
    final void sendByteCommand(byte cmd, int data) {
        byte[] comando = new byte[2];
        int datain = 0;

        if (!isConnected()) {
            Toast.makeText(this, getString(R.string.adapter_disconnect), Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            datain = data;
            if (datain > 250) {
                datain = 254;
            }
            if (datain < 7) {
                datain = 0;
            }
            comando[0] = cmd;
            // Only the low 8 bits go on the wire, so 254 is sent as the byte 0xFE.
            comando[1] = (byte) (datain & 0xFF);
            try {
                // Write failures are swallowed, so the caller gets no sign that a frame was lost.
                bleInterface.bleService.writeTx(comando);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same as sendByteCommand but without clamping. Only the low 8 bits of data are kept, so 300
     * is sent as 44.
     */
    private void sendRawByteCommand(byte cmd, int data) {
        byte[] comando = new byte[2];
        int datain = 0;

        if (!isConnected()) {
            Toast.makeText(this, getString(R.string.adapter_disconnect), Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            datain = data;
            comando[0] = cmd;
            comando[1] = (byte) (datain & 0xFF);
            try {
                bleInterface.bleService.writeTx(comando);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sends the selection command twice, 320 ms apart, with 1 for true and 0 for false. The call
     * blocks the calling thread for about 320 ms, and the menu handlers call it on the UI thread.
     */
    private void sendGroupDimmerSelection(boolean action) {
        if (action) {
            LogFile.log(getClass().getSimpleName(), "Send Command Group Dimmer Selection");
            sendRawByteCommand((byte) -14, 1);
            pause(320);
            sendRawByteCommand((byte) -14, 1);
        } else {
            LogFile.log(getClass().getSimpleName(), "Send Command Group Dimmer Selection");
            sendRawByteCommand((byte) -14, 0);
            pause(320);
            sendRawByteCommand((byte) -14, 0);
        }
    }

    /**
     * Sleeps the calling thread. An interruption ends the sleep early and is discarded.
     */
    final void pause(int time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    // ====== Address & Lamp command builders ======
    public void sendAddressCommand(int type, int type1, int type2, int type3) {
        // Builds a five-byte frame led by -16 (0xF0), followed by the four arguments cut to their
        // low 8 bits. Any earlier reply in receivedData is dropped first, so a later takeReplyWord
        // only sees data that arrives after this send.
        byte[] comando = new byte[5];
        receivedData = null;

        comando[0] = -16;
        comando[1] = (byte) type;
        comando[2] = (byte) type1;
        comando[3] = (byte) type2;
        comando[4] = (byte) type3;

        try {
            bleInterface.bleService.writeTx(comando);
        } catch (Exception ignored) {
        }
    }

    //region Generic Dialog Helper
    public void showMessageDialog(String title, String message, int what) {
        // Shows an information dialog whose only button hands the code in "what" to
        // StopSearchClickListener. The title is black because it is set through an HTML font tag.
        String colorTitle = "<font color='#000000'>" + title + "</font>";

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(Html.fromHtml(colorTitle)).setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_info).setNeutralButton(android.R.string.ok,
                        new StopSearchClickListener(this, what))
                .create();

        dialog.show();
        // Touches outside the dialog no longer dismiss it, so the button is the way out.
        dialog.setCanceledOnTouchOutside(false);

        DisplayUtils.tintDialogDivider(dialog);
    }

    /**
     * Offers exit, on and off buttons. The on and off listeners receive "what" before "where", the
     * reverse of this method's parameter order. The group test items pass the group number as
     * where and 15 as what.
     */
    public void showChoiceDialog(String title, String message, int where, int what) {
        String colorTitle = "<font color='#000000'>" + title + "</font>";

        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(Html.fromHtml(colorTitle))
                .setMessage(message)
                .setNegativeButton(R.string.exit_push, new NoOpClickListener(this))
                .setPositiveButton(R.string.on_push, new LampOnClickListener(this, what, where))
                .setNeutralButton(R.string.off_push, new LampOffClickListener(this, what, where))
                .create();

        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        DisplayUtils.tintDialogDivider(dialog);
    }
    //endregion

    public void sendLampCommand(int type, int type1, int type2, int type3) {
        // Same layout as sendAddressCommand but led by -13 (0xF3). It also clears receivedData
        // before writing.
        byte[] comando = new byte[5];
        receivedData = null;

        comando[0] = -13;
        comando[1] = (byte) type;
        comando[2] = (byte) type1;
        comando[3] = (byte) type2;
        comando[4] = (byte) type3;

        try {
            bleInterface.bleService.writeTx(comando);
        } catch (Exception ignored) {
        }
    }

    //region ===== Back / Lifecycle =====
    @Override
    public void onBackPressed() {
        // Every exit from the screen goes through here: the disconnected-link paths in the send
        // helpers and the menu, the home and return items, and the system back key.
        LogFile.log(getClass().getSimpleName(), "onBackPressed");
        // Group dimmer selection is switched off before leaving, on every way out.
        if (isConnected()) {
            sendGroupDimmerSelection(false);
        }

        // Stops the search thread before the activity goes away. The reference is then dropped, so
        // a new instance builds its own thread in onCreate.
        BusLock.shutdown();
        Thread.interrupted();
        searchThread = null;

        Intent returnIntent = new Intent();
        // Reports result code 255 to the caller with an empty intent.
        setResult(255, returnIntent);

        // Undoes a pending group selection so the found list shows the plain lamp name again.
        if (selectedIndex != -1) {
            foundLamps.set(selectedIndex, lampNames[selectedIndex]);
            selectedIndex = -1;
            foundAdapter.notifyDataSetChanged();
        }
        finish();
    }
    //endregion

    // ====== Clear all lists ======
    public static void clearAllLists() {
        // Static reset usable without an instance. Each adapter clear is guarded by a null check
        // and a try, so calling it twice or before any onCreate does nothing harmful. The static
        // lists are emptied through the adapters, and all view and adapter references are set to
        // null.
        if (foundAdapter != null) {
            try {
                foundAdapter.clear();
                foundAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
            }
        }
        if (group0Adapter != null) {
            try {
                group0Adapter.clear();
                group0Adapter.notifyDataSetChanged();
            } catch (Exception ex) {
            }
        }
        if (group1Adapter != null) {
            try {
                group1Adapter.clear();
                group1Adapter.notifyDataSetChanged();
            } catch (Exception ex) {
            }
        }
        if (group2Adapter != null) {
            try {
                group2Adapter.clear();
                group2Adapter.notifyDataSetChanged();
            } catch (Exception ex) {
            }
        }
        if (group3Adapter != null) {
            try {
                group3Adapter.clear();
                group3Adapter.notifyDataSetChanged();
            } catch (Exception ex) {
            }
        }
        foundAdapter = null;
        group0Adapter = null;
        group1Adapter = null;
        group2Adapter = null;
        group3Adapter = null;

        foundListView = null;
        groupListView0 = null;
        groupListView1 = null;
        groupListView2 = null;
        groupListView3 = null;
        // Setting the slots to null, rather than "!", makes the next onCreate see lampNames[0] ==
        // null and refill the tables with placeholders.
        for (byte i = 0; i < 66; i++) {
            lampNames[i] = null;
            lampStates[i] = null;
            lampGroups[i] = null;
            lampAddresses[i] = null;
            lampExtras[i] = null;
        }
        foundCount = 0;
        group0Count = 0;
        group1Count = 0;
        group2Count = 0;
        group3Count = 0;
        // searchMode is not reset here; the stop item is what sets it to 0.
        searchStep = 0;
    }

    // ====== Activity lifecycle ======
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Rebuilds adapters and views on the static lists. Results from an earlier instance
        // therefore reappear unless clearAllLists ran in between.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.light_group_configurator);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        foundAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, foundLamps);
        group0Adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, group0Lamps);
        group1Adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, group1Lamps);
        group2Adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, group2Lamps);
        group3Adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, group3Lamps);

        foundListView = (ListView) findViewById(R.id.lampFoundListGroup);
        groupListView0 = (ListView) findViewById(R.id.listLampArrayGroupLampAddress_1);
        groupListView1 = (ListView) findViewById(R.id.listLampArrayGroupLampAddress_2);
        groupListView2 = (ListView) findViewById(R.id.listLampArrayGroupLampAddress_3);
        groupListView3 = (ListView) findViewById(R.id.listLampArrayGroupLampAddress_4);

        groupLampText0 = (TextView) findViewById(R.id.TextViewGroupLamp1);
        groupLampText1 = (TextView) findViewById(R.id.TextViewGroupLamp2);
        groupLampText2 = (TextView) findViewById(R.id.TextViewGroupLamp3);
        groupLampText3 = (TextView) findViewById(R.id.TextViewGroupLamp4);

        LogFile.log(getClass().getSimpleName(), "Start Activity");
        resizeLayouts();

        DisplayUtils.applyAppFont(this, findViewById(android.R.id.content));

        // Fills the tables with "!" only when they were never set or were nulled by clearAllLists.
        // Otherwise the earlier search results are kept and shown.
        if (lampNames[0] == null) {
            foundAdapter.clear();
            group0Adapter.clear();
            group1Adapter.clear();
            group2Adapter.clear();
            group3Adapter.clear();

            for (byte i = 0; i < 66; i++) {
                lampNames[i] = "!";
                lampStates[i] = "!";
                lampGroups[i] = "!";
                lampAddresses[i] = "!";
                lampExtras[i] = "!";
            }
        }

        foundListView.setAdapter(foundAdapter);
        groupListView0.setAdapter(group0Adapter);
        groupListView1.setAdapter(group1Adapter);
        groupListView2.setAdapter(group2Adapter);
        groupListView3.setAdapter(group3Adapter);

        foundAdapter.notifyDataSetChanged();
        group0Adapter.notifyDataSetChanged();
        group1Adapter.notifyDataSetChanged();
        group2Adapter.notifyDataSetChanged();
        group3Adapter.notifyDataSetChanged();

        searchProgressBar = new ProgressBar(this);
        searchProgressBar = (ProgressBar) findViewById(R.id.searchProgressBar);
        searchProgressBar.setVisibility(View.INVISIBLE);

        // A tap on a found lamp starts a selection, and a tap on a group header assigns that lamp.
        // A long press on a group list is handled by that group's clear listener.
        foundListView.setOnItemClickListener(new FoundLampClickListener(this));
        groupListView0.setOnItemLongClickListener(new ClearGroup0LongClickListener(this));
        groupLampText0.setOnClickListener(new MemoLampClickListener(this));
        groupListView1.setOnItemLongClickListener(new ClearGroup1LongClickListener(this));
        groupLampText1.setOnClickListener(new GroupTextClickListener1(this));
        groupListView2.setOnItemLongClickListener(new ClearGroup2LongClickListener(this));
        groupLampText2.setOnClickListener(new GroupTextClickListener2(this));
        groupListView3.setOnItemLongClickListener(new ClearGroup3LongClickListener(this));
        groupLampText3.setOnClickListener(new GroupTextClickListener3(this));

        // The thread gets the application context and a handler bound to this activity. Starting
        // it waits for the search menu item.
        searchThread = new BusLock(getApplicationContext(), new LampSearchHandler(this));
    }
    //endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // All group-assignment, clear, stop and abort items start hidden. The menu handlers below
        // toggle them as the screen changes between idle, searching and assigning.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_group_configurator, this.menu);

        menu.findItem(R.id.menu_stop_search_lamp).setVisible(false);
        menu.findItem(R.id.menu_clear_group_0_lamps).setVisible(false);
        menu.findItem(R.id.menu_clear_group_1_lamps).setVisible(false);
        menu.findItem(R.id.menu_clear_group_2_lamps).setVisible(false);
        menu.findItem(R.id.menu_clear_group_3_lamps).setVisible(false);
        menu.findItem(R.id.set_lamp_group_0).setVisible(false);
        menu.findItem(R.id.set_lamp_group_1).setVisible(false);
        menu.findItem(R.id.set_lamp_group_2).setVisible(false);
        menu.findItem(R.id.set_lamp_group_3).setVisible(false);
        menu.findItem(R.id.abort_set_lamp_group).setVisible(false);

        // A font asset is loaded and applied as a span to every item title and every submenu
        // title, so the menu uses the same typeface as the screen.
        Typeface font = Typeface.createFromAsset(
                getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");

        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);

            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    SpannableString spanTitle = new SpannableString(subMenuItem.getTitle());
                    spanTitle.setSpan(new HurmeTypefaceSpan("", font), 0, spanTitle.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    subMenuItem.setTitle(spanTitle);
                }
            }

            SpannableString spanTitle = new SpannableString(mi.getTitle());
            spanTitle.setSpan(new HurmeTypefaceSpan("", font), 0, spanTitle.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(spanTitle);
        }

        // Deferred menu refresh
        new Handler().postDelayed(new AutoSearchRunnable(this), 200);
        return true;
    }

    //region ===== Options Menu =====
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A lost link turns any item into an exit from the screen. The method always returns true,
        // so every item counts as handled.
        if (!isConnected()) {
            Toast.makeText(this, getString(R.string.adapter_disconnect), Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            switch (item.getItemId()) {

                case R.id.return_main_page:
                case android.R.id.home:
                    LogFile.log(getClass().getSimpleName(), "Return main page");
                    onBackPressed();
                    break;

                case R.id.menu_stop_search_lamp:
                    // Stop sequence: selection off, then the address frame 161,0,0,0, each step
                    // preceded by a 320 ms pause. After that the search is marked idle and the
                    // BusLock thread is paused rather than ended, so a later search can resume it.
                    pause(320);
                    sendGroupDimmerSelection(false);
                    pause(320);
                    sendAddressCommand(161, 0, 0, 0);
                    LogFile.log(getClass().getSimpleName(), "Menu Stop Dali Lamp Search");
                    Toast.makeText(this, getString(R.string.stop_process), Toast.LENGTH_SHORT).show();
                    searchMode = 0;
                    searchStep = 63;
                    BusLock.pause();

                    menu.findItem(R.id.menu_stop_search_lamp).setVisible(false);
                    menu.findItem(R.id.search_lamp_group).setVisible(true);
                    menu.findItem(R.id.test_lamp_group_0).setVisible(true);
                    menu.findItem(R.id.test_lamp_group_1).setVisible(true);
                    menu.findItem(R.id.test_lamp_group_2).setVisible(true);
                    menu.findItem(R.id.test_lamp_group_3).setVisible(true);
                    menu.findItem(R.id.menu_clear_lamp_into_group).setVisible(true);
                    // A group that found no members gets a single "empty" text row. This only adds
                    // a list row; the group counter stays 0.
                    if (group0Count == 0) {
                        group0Lamps.add(getString(R.string.text_list_lamp_group_empty));
                        group0Adapter.notifyDataSetChanged();
                    }
                    if (group1Count == 0) {
                        group1Lamps.add(getString(R.string.text_list_lamp_group_empty));
                        group1Adapter.notifyDataSetChanged();
                    }
                    if (group2Count == 0) {
                        group2Lamps.add(getString(R.string.text_list_lamp_group_empty));
                        group2Adapter.notifyDataSetChanged();
                    }
                    if (group3Count == 0) {
                        group3Lamps.add(getString(R.string.text_list_lamp_group_empty));
                        group3Adapter.notifyDataSetChanged();
                    }
                    searchProgressBar.setVisibility(View.INVISIBLE);

                    break;

                case R.id.search_lamp_group:
                    LogFile.log(getClass().getSimpleName(), "Start Easy Dali Lamp Search");
                    sendGroupDimmerSelection(false);
                    Toast.makeText(this, getString(R.string.text_start_dali_search),
                            Toast.LENGTH_SHORT).show();
                    searchProgressBar.setVisibility(View.VISIBLE);

                    // A new search starts from scratch: all 66 slots go back to "!", the counters
                    // go to 0 and the lists are emptied before any result arrives.
                    for (byte i = 0; i < 66; i++) {
                        lampNames[i] = "!";
                        lampStates[i] = "!";
                        lampGroups[i] = "!";
                        lampAddresses[i] = "!";
                        lampExtras[i] = "!";
                    }
                    foundCount = 0;
                    group0Count = 0;
                    group1Count = 0;
                    group2Count = 0;
                    group3Count = 0;

                    foundAdapter.clear();
                    group0Adapter.clear();
                    group1Adapter.clear();
                    group2Adapter.clear();
                    group3Adapter.clear();
                    foundAdapter.notifyDataSetChanged();
                    group0Adapter.notifyDataSetChanged();
                    group1Adapter.notifyDataSetChanged();
                    group2Adapter.notifyDataSetChanged();
                    group3Adapter.notifyDataSetChanged();

                    searchStep = 0;
                    menu.findItem(R.id.menu_stop_search_lamp).setVisible(true);
                    menu.findItem(R.id.search_lamp_group).setVisible(false);
                    menu.findItem(R.id.test_lamp_group_0).setVisible(false);
                    menu.findItem(R.id.test_lamp_group_1).setVisible(false);
                    menu.findItem(R.id.test_lamp_group_2).setVisible(false);
                    menu.findItem(R.id.test_lamp_group_3).setVisible(false);
                    menu.findItem(R.id.menu_clear_lamp_into_group).setVisible(false);

                    // Clears any stale reply and resets the command counter before the thread
                    // begins sending.
                    MainActivity.receivedData = null;
                    CommandSender.setCounter((byte) 1, 1);
                    searchMode = 1;

                    // A thread can be started only once. On the first search it is not paused, so
                    // start() runs. After a stop it is paused, so only unpause() runs. A repeated
                    // start() would throw, and the exception is caught here.
                    if (!BusLock.isPaused()) {
                        try {
                            searchThread.start();
                        } catch (Exception e) {
                        }
                    }
                    BusLock.unpause();
                    break;

                // Turns the selection off and then asks for confirmation. The dialog's button
                // passes 1 to the listener.
                case R.id.menu_clear_lamp_into_group:
                    sendGroupDimmerSelection(false);
                    showMessageDialog(getString(R.string.clear_address_lamp_title),
                            getString(R.string.clear_lamp_inot_group), 1);
                    break;
                case R.id.test_lamp_group_0:
                    // Selection is switched on before the on/off/exit dialog appears. The group
                    // number goes in as where and 15 as what.
                    sendGroupDimmerSelection(true);
                    showChoiceDialog(getString(R.string.str_LightManagement),
                            getString(R.string.lamp_test_address) + " " + getString(R.string.on_group) + " 0",
                            0, 15);
                    break;
                case R.id.test_lamp_group_1:
                    sendGroupDimmerSelection(true);
                    showChoiceDialog(getString(R.string.str_LightManagement),
                            getString(R.string.lamp_test_address) + " " + getString(R.string.on_group) + " 1",
                            1, 15);
                    break;
                case R.id.test_lamp_group_2:
                    sendGroupDimmerSelection(true);
                    showChoiceDialog(getString(R.string.str_LightManagement),
                            getString(R.string.lamp_test_address) + " " + getString(R.string.on_group) + " 2",
                            2, 15);
                    break;
                case R.id.test_lamp_group_3:
                    sendGroupDimmerSelection(true);
                    showChoiceDialog(getString(R.string.str_LightManagement),
                            getString(R.string.lamp_test_address) + " " + getString(R.string.on_group) + " 3",
                            3, 15);
                    break;
                // Delegates to the group header's click listener, so the menu item and a tap on
                // the header do the same thing.
                case R.id.set_lamp_group_0:
                    groupLampText0.performClick();
                    break;
                case R.id.set_lamp_group_1:
                    groupLampText1.performClick();
                    break;
                case R.id.set_lamp_group_2:
                    groupLampText2.performClick();
                    break;
                case R.id.set_lamp_group_3:
                    groupLampText3.performClick();
                    break;
                case R.id.abort_set_lamp_group:
                    // Relies on selectedIndex being a real index. With -1, List.set would throw.
                    // This item is hidden at start and hidden again below once the selection is
                    // undone.
                    foundLamps.set(selectedIndex, lampNames[selectedIndex]);
                    selectedIndex = -1;
                    foundAdapter.notifyDataSetChanged();

                    menu.findItem(R.id.set_lamp_group_0).setVisible(false);
                    menu.findItem(R.id.set_lamp_group_1).setVisible(false);
                    menu.findItem(R.id.set_lamp_group_2).setVisible(false);
                    menu.findItem(R.id.set_lamp_group_3).setVisible(false);
                    menu.findItem(R.id.abort_set_lamp_group).setVisible(false);

                    menu.findItem(R.id.search_lamp_group).setVisible(true);
                    menu.findItem(R.id.test_lamp_group_0).setVisible(true);
                    menu.findItem(R.id.test_lamp_group_1).setVisible(true);
                    menu.findItem(R.id.test_lamp_group_2).setVisible(true);
                    menu.findItem(R.id.test_lamp_group_3).setVisible(true);
                    menu.findItem(R.id.menu_clear_lamp_into_group).setVisible(true);

                    // Resets all four group headers to white text.
                    groupLampText0.setTextColor(Color.parseColor("#ffffff"));
                    groupLampText1.setTextColor(Color.parseColor("#ffffff"));
                    groupLampText2.setTextColor(Color.parseColor("#ffffff"));
                    groupLampText3.setTextColor(Color.parseColor("#ffffff"));
                    break;
            }
        }
        return true;
    }
    //endregion

    //region ===== Lifecycle other callbacks =====
    @Override
    protected void onPause() {
        // The remaining lifecycle callbacks only write a log line after the framework call.
        super.onPause();
        LogFile.log(getClass().getSimpleName(), "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogFile.log(getClass().getSimpleName(), "onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogFile.log(getClass().getSimpleName(), "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogFile.log(getClass().getSimpleName(), "onStop");
    }
    //endregion
    
}

/*
 * Drives an Android screen that finds, lists and tests up to 64 lamp addresses on a DALI bus, as
 * named in its resources and logs, by writing short byte frames through
 * MainActivity.bleInterface.bleService.writeTx. Lamp state lives in static arrays, with "!"
 * marking a free address, and a static item list backs the ListView, so both outlive a single
 * activity instance. Menu actions reset flags and counters, set searchState and then start or
 * unpause a background BusLock thread built around a DaliSearchHandler, which carries out the
 * chosen sequence. Dialog buttons hand off to separate listener classes, which receive this
 * activity and an action code. Replies are read from MainActivity.receivedData through readReply,
 * and the frame senders clear that field first.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.util.ArrayList;

public class LightController extends MainActivity {
	TextView statusText;
	/**
	 * Both are set to -1 in onCreate. No other method shown here writes them.
	 */
	byte selectedAddress;
	byte previousAddress;
	Menu menu;
	boolean listingMode;
	ProgressBar searchProgress;
	ProgressBar searchBar;
	boolean testMode;
	boolean localizeMode;
	boolean unaddressedSearch;
	Thread searchThread;
	int retryCount;
	int delayMs;
	int pendingValue;
	int lastValue;
	int sequenceNumber;
	byte localizeCount;

	/**
	 * These static counters hold progress between steps of the background search and localize
	 * sequences. The menu handlers reset them before each sequence starts.
	 */
	static boolean unaddressedDone;
	static byte searchIndex;
	static int pendingCount;

	static byte searchStep;
	/**
	 * Menu actions set this to 0 on stop and in onCreate, to 1 for the addressed search, to 5 for
	 * the unaddressed search and to 230 for automatic localization.
	 */
	static int searchState;
	static byte localizeStep;
	static byte localizeIndex;
	static byte lampCounterX;
	static byte lampCounterZ;
	static byte addressCursor;
	static int lampsFound;
	static byte foundCount;
	public static ListView	lampListView;
	public static ArrayAdapter lampAdapter;
	static boolean searchActive = false;
	/**
	 * Indexes 0 to 63 follow the lamp address, and "!" marks an address with no lamp. A null in
	 * entry 0 tells onCreate that the array still needs filling.
	 */
	public static String[] lampLabels = new String[66];
	/**
	 * sendLevels reads only the first 64 entries. The level at index i goes to bus address i + 1.
	 */
	public static int[] lampLevels = new int[64 + 6];
	/**
	 * This backs lampAdapter. Because it is static and final, the items stay through activity
	 * recreation, and each onCreate wraps it in a new adapter.
	 */
	public static final ArrayList lampItems = new ArrayList();
	static Toast toast = null;
	
	/**
	 * readReply uses only the first two bytes.
	 */
	private byte[] replyBuffer = new byte[20];

	//** sendCommand
	private void sendCommand(byte comand, int param) {
		// The frame is the command byte followed by the low byte of param. A param of 300, for
		// example, goes out as 44.
		byte[] msg = new byte[2];

			if (!isConnected()) {
				Toast.makeText(this, getString(R.string.adapter_disconnect), Toast.LENGTH_SHORT).show();
				// With no connection nothing is sent, and onBackPressed shuts down BusLock and
				// finishes the activity.
				onBackPressed();
			}
			else{
				msg[0] = comand;
				msg[1] = (byte) ( param & 255);
				try {
					// Write failures are swallowed, so the caller gets no sign that the frame was
					// lost.
					MainActivity.bleInterface.bleService.writeTx(msg);
				} catch (Exception e) {
				}
			}
	}

	//** resetLampList
	public static void resetLampList() {
		//** Aggiornamento Lista
		if (lampAdapter!=null){
			try{
			// ArrayAdapter.clear also empties the list it wraps, here lampItems, so the
			// placeholder and all rows are removed.
			lampAdapter.clear();
			lampAdapter.notifyDataSetChanged();				
			}
			catch (Exception e){}
		}
		// The adapter and view references are dropped and the labels are set to null. The next
		// onCreate then sees lampLabels[0] == null and rebuilds the "!" markers and the empty-list
		// placeholder.
		lampAdapter = null;
		lampListView = null;
		for (byte i =0;i<66;i++){
			lampLabels[i] = null;
		}
		foundCount = 0;
		addressCursor = 0;
	}

	//** sendLampLevel
	void sendLampLevel(byte lampAddress, int value) {
		byte[] msg = new byte[2];
		
			// The disconnect check returns early, so a frame is never written after onBackPressed.
			if (!isConnected()) {
				Toast.makeText(this, getString(R.string.adapter_disconnect), Toast.LENGTH_SHORT).show();
				onBackPressed();
				return;
			}
			// Levels above 250 are sent as 254, levels below 7 as 0
			if (value > 250){
				// Worked edges: 250 is sent as 250 and 251 as 254. Likewise 7 is kept, while 6
				// becomes 0.
				value = 254;
			}	
			if (value < 7){
				value = 0;
			}
			// Unlike sendCommand, the first byte here is the lamp address itself rather than a
			// command code.
			msg[0] = lampAddress;
			msg[1] = (byte) ( value & 255);
			try {
				MainActivity.bleInterface.bleService.writeTx(msg);
			} catch (Exception e) {
			}
		
	}

	//** pause
	private void pause(int waitTime) {
		try {
			// This blocks the calling thread. In the stop-search menu that is the UI thread, for
			// 320 ms.
			Thread.sleep(waitTime);
		} catch (Exception e) {
		}
	}

	//** scheduleUpdate
	void scheduleUpdate(){
		// The Handler is tied to the calling thread's Looper, so this has to run on a thread that
		// has one, such as the UI thread. LocalizeDialogRunnable runs there after 100 ms.
		Handler handler = new Handler();
		handler.postDelayed(new LocalizeDialogRunnable(this),100);
	}

	//** readReply: 16 bit reply value, 65536 when no reply is available
	int readReply(){
		// Only a reply of exactly two bytes is accepted. Anything else is left in place and
		// reported as 65536.
		if (MainActivity.receivedData!=null && MainActivity.receivedData.length==2){
			replyBuffer[0] = MainActivity.receivedData[0];
			replyBuffer[1] = MainActivity.receivedData[1];
			// Clearing the shared field consumes the reply, so the same two bytes are never
			// returned twice.
			MainActivity.receivedData = null;
			// The first byte is the high byte. With unsigned bytes 1 and 255 the result is 256 +
			// 255 = 511.
			return (DisplayUtils.toUnsignedByte(replyBuffer[0]) << 8) | (DisplayUtils.toUnsignedByte(replyBuffer[1])&255);
		}	
		else {
			// 65536 lies just outside the 0 to 65535 range of a two-byte reply, so callers can
			// tell "no reply" apart from any real value.
			return 65536;
		}
	}

	//** adjustLayout
	private void adjustLayout(){
		float fscreen = (DisplayUtils.screenWidth / 320);
		// The 15 sp base font grows with the width ratio and is capped at 20. A ratio of 2 gives
		// 30, which is cut to 20.
		int fontSize = (int) (15 * fscreen);
		if (fontSize > 20){
			fontSize=20;
		}
		//** Search Icon 40 + Bar alignement
        ImageView imgSearch = new ImageView(this);
        imgSearch	= (ImageView) findViewById(R.id.ImageSearchLamps);
        //** 40 => 25 offset from first column +
        //** 15 offset left search text
		ViewGroup.LayoutParams para = imgSearch.getLayoutParams();
		para.width = DisplayUtils.scaleWidth(1.3f);
		para.height = DisplayUtils.scaleHeight(1.3f);
		imgSearch.setLayoutParams(para);
		imgSearch.setLeft(40);
		//** Serch ImageRotation
	    para = searchProgress.getLayoutParams();
		para.width  = DisplayUtils.getIconWidth();
		para.height = DisplayUtils.getIconHeight();
		searchProgress.setLayoutParams(para);
		//** Adjust Bar size and Position
		para = searchBar.getLayoutParams();
		// The bar is 90 px narrower than the screen and 18 px tall.
		para.width  = (int) (DisplayUtils.screenWidth - 90);
		para.height = 18;
		searchBar.setLayoutParams(para);
		//** Text Alignment
        TextView states = new TextView(this);
        states	= (TextView) findViewById(R.id.TextViewTypeOperationOnLamp);
		states.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		states.setLeft(40);
		//** Title List
        TextView titleListId = (TextView) findViewById(R.id.title_devices);
        para = titleListId.getLayoutParams();
		para.width  = (int) (DisplayUtils.screenWidth - 80);
		titleListId.setLayoutParams(para);
		titleListId.setText(getString(R.string.text_lamp_on_address));
		titleListId.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        lampListView.getLayoutParams();
        // The list gets 45 px side padding, close to the 40 px left offset given to the icon and
        // status text above.
        lampListView.setPadding(45, 0, 45, 0);
        
	}

	//** sendLevels
	void sendLevels() {
		for (byte i = 0; i < 64; i++) {
			// Addresses still marked "!" are skipped, so only lamps found by a search receive a
			// level.
			if (lampLabels[i]!="!"){
				// Index 0 is sent as bus address 1, so the address is shifted by one compared with
				// the list rows.
				sendLampLevel((byte) (i + 1), lampLevels[i]);
				try {
					// Each sent frame waits 100 ms. Sending all 64 addresses blocks the caller for
					// about 6.4 s.
					Thread.sleep(100);
				} catch (Exception e) {
				}// Enough time to send
			}
		}
	}	

	//** sendFadeTime
	public void sendFadeTime(int param1,int param2,int param3) {
		byte[] msg = new byte[4];
		// The stale reply is cleared before sending, so a later readReply can only see data that
		// arrived after this frame.
		MainActivity.receivedData = null;
		// This is a four-byte frame: command 241 followed by the low byte of each parameter.
		msg[0] = (byte) 241;
		msg[1] = (byte) (param1 & 255);
		msg[2] = (byte) (param2 & 255);
		msg[3] = (byte) (param3 & 255);
		try {
			MainActivity.bleInterface.bleService.writeTx(msg);
		} catch (Exception e) {
		}
	}

	//** sendSceneCommand
	public void sendSceneCommand(int param1,int param2,int param3,int param4) {
		byte[] msg = new byte[5];
		MainActivity.receivedData = null;
		// This is a five-byte frame: command 240 followed by the low byte of each of the four
		// parameters.
		msg[0] = (byte) 240;
		msg[1] = (byte) (param1  & 255);
		msg[2] = (byte) (param2  & 255);
		msg[3] = (byte) (param3  & 255);
		msg[4] = (byte) (param4  & 255);
		try {
			MainActivity.bleInterface.bleService.writeTx(msg);
		} catch (Exception e) {
		}
	}

	//** Show Fade Time DIALOG
    public void showFadeTimeDialog(String message) {
   		// The title is wrapped in a black font tag and rendered through Html.fromHtml. The message
   		// text is inserted into the markup as it is.
   		message = "<font color='#000000'>"+message+"</font>";
        // Each button hands control to its own listener class, which is given this activity.
        AlertDialog okDialog = new AlertDialog.Builder(this).setTitle(Html.fromHtml(message))
        .setNeutralButton (R.string.reset_fade_time, new BusRetryDialogListener(this))
        .setNegativeButton(R.string.exit_push, new NoOpDialogListener(this))
        .setPositiveButton(R.string.set_fade_time, new BusStartDialogListener(this))
        .setOnCancelListener(new FadeDialogCancelListener(this))
        .create();
        okDialog.show();
        // setCanceledOnTouchOutside and the divider tint are applied after show(), on the dialog
        // that was created.
        okDialog.setCanceledOnTouchOutside(false);
        
        DisplayUtils.tintDialogDivider(okDialog);        
    }

	//** show InfoDialog
    public void  showInfoDialog(String title,String message,final int action) {
	   	title = "<font color='#000000'>"+title+"</font>";
        AlertDialog infoDialog = new AlertDialog.Builder(this).setTitle(Html.fromHtml(title))
        .setMessage(message)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setNeutralButton(android.R.string.ok, new InfoDialogOkListener(this, action))
        .create();
        infoDialog.show();
        infoDialog.setCanceledOnTouchOutside(false);
        
        DisplayUtils.tintDialogDivider(infoDialog);        
    }

	//** show Confirm Dialog
    public void  showConfirmDialog(String title,String message,final int lampAddress,final int action) {
  		title = "<font color='#000000'>"+title+"</font>";
        AlertDialog confirnDialog = new AlertDialog.Builder(this).setTitle(Html.fromHtml(title))
        .setMessage(message)
        .setNeutralButton (R.string.yes_push, new ConfirmYesListener(this, action, lampAddress))
        .setNegativeButton(R.string.no_push, new ConfirmNoListener(this))
        .create();
        confirnDialog.show();
        confirnDialog.setCanceledOnTouchOutside(false);
        
        DisplayUtils.tintDialogDivider(confirnDialog);        
    }

	//** sendOnOffCommand
	public void sendOnOffCommand(int param1,int param2,int param3,int param4) {
		byte[] msg = new byte[5];
		MainActivity.receivedData = null;
		msg[0] = (byte) 243;
		msg[1] = (byte) (param1  & 255);
		msg[2] = (byte) (param2  & 255);
		msg[3] = (byte) (param3  & 255);
		msg[4] = (byte) (param4  & 255);
		
		try {
			MainActivity.bleInterface.bleService.writeTx(msg);
		} catch (Exception e) {
		}
	}

	//** Show On Off DIALOG
    public void showOnOffDialog(String title,String message,int lampAddress,final int action) {
    	title = "<font color='#000000'>"+title+"</font>";
        AlertDialog evalDialog = new AlertDialog.Builder(this).setTitle(Html.fromHtml(title))
        .setMessage(message)
        .setNegativeButton(R.string.exit_push, new OnOffDialogOffListener(this, lampAddress))
        .setPositiveButton(R.string.on_push, new OnOffDialogOnListener(this, action, lampAddress))
        .setNeutralButton(R.string.off_push, new OnOffDialogNeutralListener(this, action, lampAddress))
        .create();
        evalDialog.show();
        evalDialog.setCanceledOnTouchOutside(false);
        
        DisplayUtils.tintDialogDivider(evalDialog);        
    }

	//** Show StartStop Search Dialog
    public void showStartStopDialog(String title,String message,int command,final int button) {
		String buttontext="";
    	// The button code picks the positive label: 15 gives Start and 31 gives Stop. Any other
    	// value leaves an empty label.
    	switch (button){
	    	case 15:{
	    		buttontext = getString(R.string.str_Start);
	    		//Start
		    	break;
	    	}
	    	case 31:{
	    		buttontext = getString(R.string.str_Stop);
		    	//stop
		    	break;
	    	}
    	}
    	title = "<font color='#000000'>"+title+"</font>";
        AlertDialog evalDialog = new AlertDialog.Builder(this).setTitle(Html.fromHtml(title))
        .setMessage(message)
        .setNegativeButton(R.string.exit_push, new SearchDialogClickListener(this))
        .setPositiveButton(buttontext, new LampActionDialogListener(this, button, command))
        .setOnCancelListener(new CancelDialogListener(this))
        .create();
        evalDialog.show();
        evalDialog.setCanceledOnTouchOutside(false);
        
        DisplayUtils.tintDialogDivider(evalDialog);        
    }
	
    //** onCreate
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_controller);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        statusText = new TextView(this);
        statusText = (TextView) findViewById(R.id.TextViewTypeOperationOnLamp);		
        statusText.setText(R.string.str_SearchLampOnDaliBus);
        searchBar = new ProgressBar(this);
        searchBar = (ProgressBar) findViewById(R.id.searchProgressBar);		
        // The bar starts indeterminate, grey and hidden. Each search switches it to determinate
        // with a maximum of 63.
        searchBar.setIndeterminate(true);
        searchBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        searchBar.setVisibility(View.INVISIBLE);
        listingMode = false;
        lampsFound = 0;
        selectedAddress = -1;
        previousAddress = -1;
        // This value is set when the activity opens and when a search is stopped.
        LightController.searchState = 0;
       	testMode = false;
       	localizeMode = false;
        // A new adapter wraps the shared static lampItems, so rows left from an earlier instance
        // show again.
        lampAdapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1, lampItems);
        lampListView = (ListView)findViewById(R.id.lampFoundList);
       	// This runs only when the labels were never set or were reset by resetLampList. All 66
       	// entries become "!" and a single "list empty" row is added.
       	if (lampLabels[0]==null){
        	for (byte i =0;i<66;i++){
        		lampLabels[i] = "!";
        	}
        	lampItems.add(getString(R.string.text_list_lamp_empty));
       	}
        lampListView.setAdapter(lampAdapter);
        lampAdapter.notifyDataSetChanged();
        searchProgress = (ProgressBar) findViewById(R.id.progressSearch);
        searchProgress.setVisibility(View.INVISIBLE);
        LogFile.log(getClass().getSimpleName(),"Start Activity");
        
		// adjustLayout reads searchBar, searchProgress and lampListView, so it must come after the
		// lookups above.
		adjustLayout();
		DisplayUtils.applyAppFont(this, findViewById(android.R.id.content));
        try {
      		Thread.sleep(100);
      		// Command 0xF2 is sent twice, 100 ms apart, blocking the UI thread for about 300 ms in
      		// total. If the link is down, sendCommand calls onBackPressed.
      		sendCommand((byte) 0xF2,0);
      		Thread.sleep(100);
      		sendCommand((byte) 0xF2,0);
      		Thread.sleep(100);
		} catch (Exception e) {
		}
        lampListView.setOnItemClickListener(new LampItemClickListener(this));

        // The thread is created here but not started. The first search or localize menu action
        // starts it.
        searchThread = new BusLock(getApplicationContext(), new DaliSearchHandler(this));

	}

	//** onCreateOptionsMenu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept because the item handler toggles item visibility through this field.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_lamp_controller,menu);
        menu.findItem(R.id.menu_search_lamp).setVisible(true);
        menu.findItem(R.id.menu_search_Unaddressed_lamp).setVisible(true);
        menu.findItem(R.id.menu_addr_modify).setVisible(true);
        menu.findItem(R.id.menu_clear_lamp).setVisible(true);
        menu.findItem(R.id.menu_clear_all_lamp).setVisible(true);
        menu.findItem(R.id.menu_erase_lamp_bus).setVisible(true);
        menu.findItem(R.id.menu_group_configurator).setVisible(true);
        menu.findItem(R.id.menu_test_lamp).setVisible(true);
        menu.findItem(R.id.menu_lamp_property).setVisible(true);
        menu.findItem(R.id.menu_lamp_automatic_localize).setVisible(true);
        menu.findItem(R.id.menu_lamp_set_fade_time).setVisible(true);
        // Stop and list-addresses stay hidden until a search or an address-editing mode shows
        // them.
        menu.findItem(R.id.menu_stop_search_lamp).setVisible(false);
        menu.findItem(R.id.menu_list_lamp_addr).setVisible(false);
        
        Typeface tf = Typeface.createFromAsset(getAssets(),  "Hurme Design - HurmeGeometricSans2 Regular.otf");
        // Every top-level title and every submenu title is rewrapped in a span that uses the font
        // loaded from assets.
        for (int u = 0; u < menu.size(); ++u) {
            MenuItem mi = menu.getItem(u);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int i = 0; i < subMenu.size(); ++i) {
                    MenuItem subMenuItem = subMenu.getItem(i);
                    SpannableString mNewTitle = new SpannableString(subMenuItem.getTitle());
                    mNewTitle.setSpan(new HurmeTypefaceSpan("",tf), 0 , mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    subMenuItem.setTitle(mNewTitle);
                }
            }
            SpannableString mNewTitle = new SpannableString(mi.getTitle());
            mNewTitle.setSpan(new HurmeTypefaceSpan("",tf), 0 , mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(mNewTitle);
        }
        return true;		
	}

	//** Menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu choice made while disconnected only leads back out of the screen.
		if (isConnected()==false){
			LogFile.log(getClass().getSimpleName(),"Connection lost, return in main page");
			Toast.makeText(this, getString(R.string.adapter_disconnect), Toast.LENGTH_SHORT).show();
			onBackPressed();
			return true;
		}
		// Every action clears listingMode. Only the address-modify and test modes set it back to
		// true.
		listingMode = false;
		switch (item.getItemId()) {
		//** Menu Selected return Main Page
		case R.id.return_main_page:
		case android.R.id.home:
				LogFile.log(getClass().getSimpleName(),"Return main page");
				onBackPressed();
				return true;
		//** Stop Search Dali Lamp
		case R.id.menu_stop_search_lamp: {
            // searchState is cleared and the 320 ms wait is done before the stop frame, 243 with
            // parameters 161, 0, 0, 0, is sent.
            LightController.searchState = 0;
			pause(320);
			sendOnOffCommand(161,0,0,0);
			LogFile.log(getClass().getSimpleName(),"Menu Stop Dali Lamp Search");
			
			Toast.makeText(this, getString(R.string.stop_process), Toast.LENGTH_SHORT).show();
			// The cursor is moved to the last address, 63, and BusLock is paused. The menu then
			// returns to its idle set of items.
			LightController.addressCursor = 63;
			BusLock.pause();
			menu.findItem(R.id.menu_stop_search_lamp).setVisible(false);
			menu.findItem(R.id.menu_search_lamp).setVisible(true);
			menu.findItem(R.id.menu_search_Unaddressed_lamp).setVisible(true);
			menu.findItem(R.id.menu_clear_lamp).setVisible(true);
			menu.findItem(R.id.menu_clear_all_lamp).setVisible(true);
			menu.findItem(R.id.menu_erase_lamp_bus).setVisible(true);
			menu.findItem(R.id.menu_addr_modify).setVisible(true);
			menu.findItem(R.id.menu_test_lamp).setVisible(true);
			menu.findItem(R.id.menu_group_configurator).setVisible(true);
			menu.findItem(R.id.menu_lamp_property).setVisible(true);
			menu.findItem(R.id.menu_lamp_automatic_localize).setVisible(true);
			menu.findItem(R.id.menu_lamp_set_fade_time).setVisible(true);
			
			searchProgress.setVisibility(View.INVISIBLE);
			searchBar.setVisibility(View.INVISIBLE);
			return true;
		}
		//** Search Dali Lamp
		case R.id.menu_search_lamp: 
			LogFile.log(getClass().getSimpleName(),"Start Easy Dali Lamp Search");
			Toast.makeText(this, getString(R.string.start_lamp_search), Toast.LENGTH_SHORT).show();
			testMode = false;
			localizeMode = false;
			unaddressedSearch = false;
			statusText.setText(R.string.str_SearchLampOnDaliBus);
			searchBar.setVisibility(View.VISIBLE);
			searchBar.setProgress(0);
			// All 66 labels are marked free before the search fills in the addresses it finds.
			for (byte i =0;i<66;i++){
				lampLabels[i] = "!";
			}
			LightController.foundCount = 0;
			LightController.addressCursor = 0;
			searchBar.setIndeterminate(false);
			searchBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
			// A maximum of 63 lets the progress value follow the address index from 0 to 63.
			searchBar.setMax(63);
			searchIndex = 0;
			lampAdapter.clear();
			lampAdapter.notifyDataSetChanged();
			menu.findItem(R.id.menu_stop_search_lamp).setVisible(true);
			menu.findItem(R.id.menu_search_lamp).setVisible(false);
			menu.findItem(R.id.menu_search_Unaddressed_lamp).setVisible(false);
			menu.findItem(R.id.menu_clear_lamp).setVisible(false);
			menu.findItem(R.id.menu_clear_all_lamp).setVisible(false);
			menu.findItem(R.id.menu_erase_lamp_bus).setVisible(false);
			menu.findItem(R.id.menu_addr_modify).setVisible(false);
			menu.findItem(R.id.menu_test_lamp).setVisible(false);
			menu.findItem(R.id.menu_group_configurator).setVisible(false);
			menu.findItem(R.id.menu_lamp_property).setVisible(false);
        	menu.findItem(R.id.menu_list_lamp_addr).setVisible(false);
        	menu.findItem(R.id.menu_lamp_automatic_localize).setVisible(false);
        	menu.findItem(R.id.menu_lamp_set_fade_time).setVisible(false);
			// Any leftover reply is dropped so the search does not read a stale answer.
			MainActivity.receivedData = null;
			CommandSender.setCounter((byte)1, 3);
	    	// The state is set before the thread starts so the handler sees the new mode.
	    	searchState = 1;
            // When BusLock reports it is paused, only unpause runs. Otherwise start is tried, and
            // starting the same Thread a second time throws IllegalThreadStateException, which is
            // swallowed here.
            if(!BusLock.isPaused()){
                try {
                    searchThread.start();
                } catch(Exception e) {
                }
            }	    	
	    	BusLock.unpause();
			return true;
		//** Search Unaddressed Lamp
		case R.id.menu_search_Unaddressed_lamp: 
			LogFile.log(getClass().getSimpleName(),"Start unaddressed Dali Lamp Search");
			Toast.makeText(this, getString(R.string.start_unaddressed_lamp_search), Toast.LENGTH_SHORT).show();
			testMode = false;
			localizeMode = false;
			unaddressedSearch = true;
			unaddressedDone = false; // reset sequence
			statusText.setText(R.string.str_SearchLampOnDaliBus);
			searchIndex = 0;
			searchBar.setIndeterminate(false);
			searchBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
			searchBar.setVisibility(View.VISIBLE);
			searchBar.setProgress(0);
			for (byte i =0;i<66;i++){
				lampLabels[i] = "!";
			}
			LightController.foundCount = 0;
			LightController.addressCursor = 0;
			searchBar.setMax(63);
			lampAdapter.clear();
			lampAdapter.notifyDataSetChanged();
			menu.findItem(R.id.menu_stop_search_lamp).setVisible(true);
			menu.findItem(R.id.menu_search_lamp).setVisible(false);
			menu.findItem(R.id.menu_search_Unaddressed_lamp).setVisible(false);
			menu.findItem(R.id.menu_clear_lamp).setVisible(false);
			menu.findItem(R.id.menu_clear_all_lamp).setVisible(false);
			menu.findItem(R.id.menu_erase_lamp_bus).setVisible(false);
			menu.findItem(R.id.menu_addr_modify).setVisible(false);
			menu.findItem(R.id.menu_test_lamp).setVisible(false);
			menu.findItem(R.id.menu_group_configurator).setVisible(false);
			menu.findItem(R.id.menu_lamp_property).setVisible(false);
        	menu.findItem(R.id.menu_list_lamp_addr).setVisible(false);
        	menu.findItem(R.id.menu_lamp_automatic_localize).setVisible(false);
        	menu.findItem(R.id.menu_lamp_set_fade_time).setVisible(false);
			MainActivity.receivedData = null;
			searchStep=0;
			try {
				// The scene frame 240 with parameters 254 and 142 is sent twice, 100 ms apart,
				// before the state changes to 5.
				sendSceneCommand(254,142,0,0); // RESET 
				Thread.sleep(100);
				sendSceneCommand(254,142,0,0); // RESET Again
			}
			catch   (Exception e){				
			}
			searchState = 5;
			if(!BusLock.isPaused()){
	            try {
	                searchThread.start();
	            } catch(Exception e) {
	            }
	        }
	    	BusLock.unpause();
			return true;
		//** Clear Lamp Address
		case R.id.menu_clear_lamp: {
			showInfoDialog(getString(R.string.clear_address_lamp_title),getString(R.string.clear_lamp),4);
			return true;
		}
		//** Clear All Lamp Address 
		case R.id.menu_clear_all_lamp:
			showConfirmDialog(getString(R.string.clear_address_lamp_title),getString(R.string.clear_all_address_lamps),0,2);
			// The list scrolls to the top while the confirm dialog is shown.
			lampListView.smoothScrollToPosition(0);
			return true;
		//** Erase All Lamp Address on Dali Bus
		case R.id.menu_erase_lamp_bus:
			showConfirmDialog(getString(R.string.erase_bus_dali),getString(R.string.erase_all_device),0,3);
			return true;
		//** Modify Lamp Address
		case R.id.menu_addr_modify:{
			LogFile.log(getClass().getSimpleName(),"Menu Dali Lamp Address Modify");
			menu.findItem(R.id.menu_addr_modify).setVisible(false);
    	    	menu.findItem(R.id.menu_test_lamp).setVisible(false);
			menu.findItem(R.id.menu_list_lamp_addr).setVisible(true);
        	menu.findItem(R.id.menu_lamp_automatic_localize).setVisible(false);
	        menu.findItem(R.id.menu_lamp_set_fade_time).setVisible(false);
			statusText.setText(R.string.str_SetAddressLampOnDaliBus);
			testMode = false;
			localizeMode = false;
			listingMode = true;
			//** Load address
			lampAdapter.clear();
			// The list is rebuilt as 64 rows. Occupied addresses show the label text and the
			// index, and the rest show "i Free". The "list empty" text also counts as free here.
			for (byte i = 0; i < 64; i++) {
				if ((lampLabels[i].matches("!")==false) && (lampLabels[i].matches(getString(R.string.text_list_lamp_empty))==false)) {
					lampItems.add(getString(R.string.text_lamp_on_address) + "" + i);
				} else {
					lampItems.add(i + " " + "Free");
				}
			}
			lampAdapter.notifyDataSetChanged();
			return true;
		}
		//** Test Lamps
		case R.id.menu_test_lamp:{
			LogFile.log(getClass().getSimpleName(),"Menu Tesat On/off Light ");
			menu.findItem(R.id.menu_addr_modify).setVisible(false);
			menu.findItem(R.id.menu_test_lamp).setVisible(false);
			menu.findItem(R.id.menu_list_lamp_addr).setVisible(true);
        		menu.findItem(R.id.menu_lamp_automatic_localize).setVisible(false);
        		menu.findItem(R.id.menu_lamp_set_fade_time).setVisible(false);
			statusText.setText(R.string.str_TestOnOffLight);
			localizeMode = false;
			testMode = true;
			listingMode = true;
			//** Load address
			lampAdapter.clear();
			for (byte i = 0; i < 64; i++) {
				if ((lampLabels[i].matches("!")==false) && (lampLabels[i].matches(getString(R.string.text_list_lamp_empty))==false)) {
					lampItems.add(getString(R.string.text_lamp_on_address) + "" + i);
				} else {
					lampItems.add(i + " " + "Free");
				}
			}
			lampAdapter.notifyDataSetChanged();
			return true;
		}
		//** List Dali address
		case R.id.menu_list_lamp_addr:{
			menu.findItem(R.id.menu_list_lamp_addr).setVisible(false);
           	menu.findItem(R.id.menu_test_lamp).setVisible(true);
        		menu.findItem(R.id.menu_addr_modify).setVisible(true);
        		menu.findItem(R.id.menu_lamp_automatic_localize).setVisible(true);
        		menu.findItem(R.id.menu_lamp_set_fade_time).setVisible(true);
			testMode = false;
			localizeMode = false;
			unaddressedSearch = false;
			statusText.setText(R.string.str_SearchLampOnDaliBus);
			addressCursor = 0;
			foundCount = 0;
			//** Load address
			lampAdapter.clear();
			// Unlike the other rebuilds, only addresses not marked "!" are listed, and foundCount
			// is recounted from them.
			for (byte i = 0; i < 64; i++) {
				if (lampLabels[i].matches("!")==false) {
					lampItems.add(getString(R.string.text_lamp_on_address) + "" + i);
					foundCount++;
				}
			}
			lampAdapter.notifyDataSetChanged();
			return true;
		}
		//** Group Configuration
		case R.id.menu_group_configurator: {
			// BusLock is shut down and result 240 goes back to the caller before finish.
			// Thread.interrupted() only tests and clears the calling thread's interrupt flag.
			BusLock.shutdown();
			Thread.interrupted();
			setResult(240, new Intent());
			LogFile.log(getClass().getSimpleName(),"Finish menu_group_configurator");
			finish();
			return true;		
		}
		//** Lamp Property
		case R.id.menu_lamp_property: {
			LogFile.log(getClass().getSimpleName(),"Menu Dali Lamp Property");
			BusLock.shutdown();
			Thread.interrupted();
			// The same exit path as the group configurator, but with result code 241.
			setResult(241, new Intent());
			LogFile.log(getClass().getSimpleName(),"Finish menu_lamp_property");
			finish();
			return true;		
		}
		//** Lamp Automatic Localization
		case R.id.menu_lamp_automatic_localize: {
			LogFile.log(getClass().getSimpleName(),"lamp automatic localize");
			statusText.setText(R.string.str_TestOnOffLightLocalize);
			// Unlike the other modes, this action changes neither testMode nor the menu items.
			localizeMode = true;
			//** Load address
			lampAdapter.clear();
			for (byte i = 0; i < 64; i++) {
				if ((lampLabels[i].matches("!")==false) && (lampLabels[i].matches(getString(R.string.text_list_lamp_empty))==false)) {
					lampItems.add(getString(R.string.text_lamp_on_address) + "" + i);
				} else {
					lampItems.add(i + " " + "Free");
				}
			}
			lampAdapter.notifyDataSetChanged();			
			// Start Sequence
			localizeStep = 0;
			localizeIndex = 0;
			localizeCount = 0;
			searchState = 230;
            if(!BusLock.isPaused()){
                try {
                    searchThread.start();
                } catch(Exception e) {
                }
            }	    	
	    	BusLock.unpause();
			return true;		
		}
		//** Set New Fade Time 
		case R.id.menu_lamp_set_fade_time: {
			showFadeTimeDialog(getString(R.string.text_fade_time));
			return true;		
		}
		default:
			break;
		}
		// Unknown items also report the event as handled.
		return true;
	}

	//** onActivityResult
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	//** onBackPressed
	@Override
	public void onBackPressed() {
		LogFile.log(getClass().getSimpleName(),"Finish onBackPressed");
		// BusLock is shut down before finishing so the background sequence stops with the screen.
		BusLock.shutdown();
		Thread.interrupted();
	    // searchThread is dropped here, and the next onCreate builds a fresh one.
	    searchThread = null;
	    // Result 0xff (255) tells the caller this was a plain exit, unlike the 240 and 241 results
	    // from the menu.
	    setResult(0xff, new Intent());	    
		finish();
	}	
	
	@Override
	protected void onPause() {
		// onPause, onRestart, onResume and onStop only log the event and call through to the
		// superclass.
		LogFile.log(getClass().getSimpleName(),"onPause");
		super.onPause();
	}	

	@Override
	protected void onRestart() {
	super.onRestart();
	LogFile.log(getClass().getSimpleName(),"onRestart");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogFile.log(getClass().getSimpleName(),"onResume");
	}	

	@Override
	protected void onStop() {
		LogFile.log(getClass().getSimpleName(),"onStop");
		super.onStop();
	}
}

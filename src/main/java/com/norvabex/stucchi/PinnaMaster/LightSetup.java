/*
 * Screen for setting lamp dimming levels over a Bluetooth LE link, with up to four channels and a
 * broadcast slider. onCreate reads the four lamp addresses from ConfigFiles, binds the views and
 * greys out or disables the channels a module does not have, based on the "moduleType" intent
 * extra. It then attaches the click and seek listeners and starts the timed work: for type 0 a
 * DimmingThread and an init runnable, otherwise a start command followed by a disconnect. Commands
 * are written through bleInterface.bleService.writeTx, mostly as two-byte frames of a command or
 * address byte and a level byte. The options menu switches between single-lamp and group
 * addressing, and the static onLevelsReceived pushes levels read back from the lamps into the
 * first two sliders.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.norvabex.stucchi.Pinnamaster1.R;

public class LightSetup extends MainActivity {

    /**
     * Kept from onCreateOptionsMenu so onOptionsItemSelected can show and hide items later; it
     * stays null until the menu has been created.
     */
    Menu menu;
	int exitFlag = 0;

	/**
	 * Parsed from the config strings Lamp_1 to Lamp_4 and narrowed to a byte, so only the low 8
	 * bits are kept: a stored 300 becomes 44.
	 */
	byte lamp1Address, lamp2Address, lamp3Address, lamp4Address;
	
	public static int[] lampLevels = new int[70];
	/**
	 * Static because the static onLevelsReceived writes them when levels are read back from the
	 * lamps.
	 */
	public static int level1 = 0, level2;
	/** Wanted levels of channels 3 and 4; channels 1 and 2 use the static level1 and level2. */
	int level3, level4;
	/** Level last sent for each channel, so DimmingThread sends only a change. */
	int savedLevel1, savedLevel2, savedLevel3, savedLevel4;
	/** Resend count per channel: DimmingThread sends while it is above 0. */
	int pending1, pending2, pending3, pending4;
	/** Broadcast level, the one last sent and its resend count. */
	int masterLevel, lastMasterLevel, masterSendDelay;
	/** Step of the read-out in SetupTimerEventHandler; 0 when idle. */
	int state;
	
	SeekBar seekAddress3, seekAddress4, seekBroadcast;
	ImageView imageSearchLamps, imageSearchLamp1, imageSearchLamp2, imageSearchLamp3, imageBroadcastLamp;
	
	TextView labelGroupLamp2, labelGroupLamp3, labelGroupLamp4, labelGroupLamp5, labelPassword;
	TextView textAddrA, textAddrB, textAddrC, textAddrD;

	ZoomControls zoomControls;
	/**
	 * Static, like seekAddress2, so onLevelsReceived can reach it without an instance; it holds
	 * the slider of the most recently created screen.
	 */
	static SeekBar groupSeekBar;
	/**
	 * Hidden as soon as onCreate binds it.
	 */
	ProgressBar progressBar;
	/**
	 * Built as the last step of onCreate, once all views and listeners exist, around a
	 * SetupTimerEventHandler bound to this screen.
	 */
	Thread worker;
	/**
	 * Created only when moduleType2 is 0; the null check in onCreate keeps a second thread from
	 * being started.
	 */
	DimmingThread dimmingTimer;
	Handler timerHandler2;
	Handler delayHandler2;
	
	/**
	 * From the "moduleType" intent extra, 0 when absent. 0 keeps all four channels and the
	 * broadcast slider, 1 keeps only the first channel, and 2 keeps the first two.
	 */
	int  moduleType2;
	public int pollIndex = 0, retryCount = 0, pageIndex = 0;
	public int sendIndex = 0, stepIndex = 0, lampIndex = 0;
	public int valueK = 0, valueL = 0;
	public int counterM;
	public int valueO = 0;
	public int counterN;
	public int counterG;
	public int counterJ;
	byte valueIndex;
	
	/**
	 * Index 0 to 3 of the address picked with the setaddr_a to setaddr_d menu items, which also
	 * show the zoom controls.
	 */
	byte selectedAddress2 = 0;
	
	/**
	 * True after the group-dimming menu item and false after the single-lamp item; the labels and
	 * the 0xf2 command change along with it.
	 */
	boolean groupMode = false;

	
	/**
	 * Sends a two-byte frame of the command byte and the low 8 bits of value, so a value of 0x1FF
	 * goes out as 0xFF. Nothing is sent when not connected, and any exception from the write is
	 * swallowed, so the caller gets no signal that the frame was lost.
	 */
	private void sendRawCommand (byte command, int value){
				
		byte[] data = new byte[2];

		if (!isConnected()) {
			
				return;

		} else {
				
			data[0] = command;			
			data[1] = (byte) (value & 0xff);
			
		    try {
		    	bleInterface.bleService.writeTx(data);
				

			} catch (Exception e) {
				
			}	        
		} 		
		
	}
	
	static SeekBar seekAddress2;
	
	/**
	 * Each call replaces delayHandler2 and posts a DelayedExitRunnable for this screen 1000 ms
	 * later; onCreate calls it once in either module branch.
	 */
	final void delayedRefresh() {

		delayHandler2 = new Handler();
		delayHandler2.postDelayed(new DelayedExitRunnable(this), 1000);
	}

	/**
	 * Reads the views bound in onCreate, so it must run after they are found or it fails on null
	 * layout params. The five lamp images take their size from DisplayUtils.scaleWidth and
	 * scaleHeight with a factor of 0.8.
	 */
	private void applyLayoutSizes() {
		ViewGroup.LayoutParams layoutParams = imageSearchLamps.getLayoutParams();
		layoutParams.width = DisplayUtils.scaleWidth(0.8F);
		layoutParams.height = DisplayUtils.scaleHeight(0.8F);
		imageSearchLamps.setLayoutParams(layoutParams);
		layoutParams = imageSearchLamp1.getLayoutParams();
		layoutParams.width = DisplayUtils.scaleWidth(0.8F);
		layoutParams.height = DisplayUtils.scaleHeight(0.8F);
		imageSearchLamp1.setLayoutParams(layoutParams);
		layoutParams = imageSearchLamp2.getLayoutParams();
		layoutParams.width = DisplayUtils.scaleWidth(0.8F);
		layoutParams.height = DisplayUtils.scaleHeight(0.8F);
		imageSearchLamp2.setLayoutParams(layoutParams);
		layoutParams = imageSearchLamp3.getLayoutParams();
		layoutParams.width = DisplayUtils.scaleWidth(0.8F);
		layoutParams.height = DisplayUtils.scaleHeight(0.8F);
		imageSearchLamp3.setLayoutParams(layoutParams);
		layoutParams = imageBroadcastLamp.getLayoutParams();
		layoutParams.width = DisplayUtils.scaleWidth(0.8F);
		layoutParams.height = DisplayUtils.scaleHeight(0.8F);
		imageBroadcastLamp.setLayoutParams(layoutParams);
		new TextView(this);
		// text size scales with screen width, capped at 16sp
		float scaledSize = DisplayUtils.screenWidth / 320.0F * 15.0F;
		float cappedSize = 16.0F;
		if (scaledSize <= 16.0F) {
			cappedSize = scaledSize;
		}

		// The cast truncates, so 14.9 becomes 14; unit 2 in the setTextSize calls is scaled
		// pixels.
		int textSize = (int) cappedSize;
		labelGroupLamp2.setTextSize(2, (float) textSize);
		labelGroupLamp2.setText(getString(R.string.text_dimmer_Lamp_Address));
		labelGroupLamp3.setTextSize(2, (float) textSize);
		labelGroupLamp3.setText(getString(R.string.text_dimmer_Lamp_Address));
		labelGroupLamp4.setTextSize(2, (float) textSize);
		labelGroupLamp4.setText(getString(R.string.text_dimmer_Lamp_Address));
		labelGroupLamp5.setTextSize(2, (float) textSize);
		labelGroupLamp5.setText(getString(R.string.text_dimmer_Lamp_Address));
		textAddrA.setTextSize(2, (float) textSize);
		textAddrB.setTextSize(2, (float) textSize);
		textAddrC.setTextSize(2, (float) textSize);
		textAddrD.setTextSize(2, (float) textSize);
		// Both wide labels take the screen width minus 80 pixels and a text size 2 larger than the
		// others.
		ViewGroup.LayoutParams labelParams = labelPassword.getLayoutParams();
		labelParams.width = (int) (DisplayUtils.screenWidth - 80.0F);
		labelPassword.setLayoutParams(labelParams);
		labelPassword.setTextSize(2, (float) (textSize + 2));
		TextView factoryPasswordText = (TextView) findViewById(R.id.TextFactoryPassword);
		labelParams = factoryPasswordText.getLayoutParams();
		labelParams.width = (int) (DisplayUtils.screenWidth - 80.0F);
		factoryPasswordText.setLayoutParams(labelParams);
		factoryPasswordText.setText(getString(R.string.text_dimmer_broiadcast_lamps));
		factoryPasswordText.setTextSize(2, (float) (textSize + 2));
		// Any module type other than 0 dims the broadcast caption, matching the broadcast slider
		// disabled in onCreate.
		if(moduleType2 != 0) {
			factoryPasswordText.setAlpha(0.2F);
		}
	}
	
	/**
	 * Clamps level before sending: anything above 250 is sent as 254 and anything below 7 as 0, so
	 * 251 or 300 goes out as 254, 6 as 0, and 7 to 250 unchanged. The frame is the address byte
	 * and the level byte, written only when connected, with write errors swallowed.
	 */
	public void sendCommand (byte address, int level) {
		byte[] data = new byte[2];
		
		if (isConnected()) {

			if(level > 250) {
				level = 254;
			}
			
			if (level < 7) {
				level = 0;
			}

			data[0] = address;
			data[1] = (byte) (level & 0xff);
			
		    try {
		    	bleInterface.bleService.writeTx(data);

			} catch (Exception e) {}
		}		
	}

    /**
     * Left empty, so the result of the tunable-white screen started from the menu is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	@Override
	public void onBackPressed() { 
		
		// The ViewReleaseRunnable is posted on this thread's looper before finish(), so it runs
		// about 100 ms later, after this screen has begun finishing.
		exitFlag = 0;
		Handler h = new Handler();
		h.postDelayed(new ViewReleaseRunnable(this), 100);
		this.finish();
	}	
	
	
	/**
	 * Needs an intent with extras, since getExtras() is read directly, and each Lamp_n value in
	 * ConfigFiles must be a decimal integer, or Integer.parseInt throws and creation stops.
	 * loadConfig runs first so the getValue calls read the stored values.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.light_setup);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		moduleType2 = getIntent().getExtras().getInt("moduleType", 0);
		
		ConfigFiles.loadConfig();
		lamp1Address = (byte) Integer.parseInt(ConfigFiles.getValue("Lamp_1"));
		lamp2Address = (byte) Integer.parseInt(ConfigFiles.getValue("Lamp_2"));
		lamp3Address = (byte) Integer.parseInt(ConfigFiles.getValue("Lamp_3"));
		lamp4Address = (byte) Integer.parseInt(ConfigFiles.getValue("Lamp_4"));
		
		labelGroupLamp2 = new TextView(this);
		labelGroupLamp2 = (TextView) findViewById (R.id.TextViewGroupLamp2);

		labelGroupLamp3 = new TextView(this);
		labelGroupLamp3 = (TextView) findViewById (R.id.TextViewGroupLamp3);

		labelGroupLamp4 = new TextView(this);
		labelGroupLamp4 = (TextView) findViewById (R.id.TextViewGroupLamp4);

		labelGroupLamp5 = new TextView(this);
		labelGroupLamp5 = (TextView) findViewById (R.id.TextViewGroupLamp5);
		
		textAddrA = new TextView(this);
		textAddrA = (TextView) findViewById (R.id.TextViewAddrA);
		// The address labels show the config text as stored, not the byte-narrowed address.
		textAddrA.setText(ConfigFiles.getValue("Lamp_1"));

		textAddrB = new TextView(this);
		textAddrB = (TextView) findViewById (R.id.TextViewAddrB);
		textAddrB.setText(ConfigFiles.getValue("Lamp_2"));

		textAddrC = new TextView(this);
		textAddrC = (TextView) findViewById (R.id.TextViewAddrC);
		textAddrC.setText(ConfigFiles.getValue("Lamp_3"));

		textAddrD = new TextView(this);
		textAddrD = (TextView) findViewById (R.id.TextViewAddrD);
		textAddrD.setText(ConfigFiles.getValue("Lamp_4"));
		
		labelPassword = new TextView(this);
		labelPassword = (TextView) findViewById (R.id.TextLabelPassword);
		labelPassword.setText(getString(R.string.text_dimmer_single_lamp));
				
		progressBar = new ProgressBar(this);
		progressBar = (ProgressBar) findViewById (R.id.progressBarReadTimerValue);
		progressBar.setVisibility(View.INVISIBLE);

		// SRC_IN tints the progress track black, while SRC_ATOP blacks out the thumb over its
		// drawn pixels; the same pair is applied to all five sliders.
		groupSeekBar = (SeekBar) findViewById(R.id.SeekGroup_0);
		groupSeekBar.getProgressDrawable().setColorFilter(Colors.BLACK, PorterDuff.Mode.SRC_IN);
		groupSeekBar.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

		seekAddress2 = (SeekBar) findViewById(R.id.SeekAddress2);
		seekAddress2.getProgressDrawable().setColorFilter(Colors.BLACK, PorterDuff.Mode.SRC_IN);
		seekAddress2.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

		seekAddress3 = (SeekBar) findViewById(R.id.SeekAddress3);
		seekAddress3.getProgressDrawable().setColorFilter(Colors.BLACK, PorterDuff.Mode.SRC_IN);
		seekAddress3.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

		seekAddress4 = (SeekBar) findViewById(R.id.SeekAddress4);
		seekAddress4.getProgressDrawable().setColorFilter(Colors.BLACK, PorterDuff.Mode.SRC_IN);
		seekAddress4.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
		
		seekBroadcast = (SeekBar) findViewById(R.id.seekBroadCast);
		seekBroadcast.getProgressDrawable().setColorFilter(Colors.BLACK, PorterDuff.Mode.SRC_IN);
		seekBroadcast.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

		imageSearchLamps = new ImageView(this);
		imageSearchLamps = (ImageView)findViewById (R.id.ImageSearchLamps);

		imageSearchLamp1 = new ImageView(this);
		imageSearchLamp1 = (ImageView)findViewById (R.id.ImageSearchLamp1);

		imageSearchLamp2 = new ImageView(this);
		imageSearchLamp2 = (ImageView)findViewById (R.id.ImageSearchLamp2);

		imageSearchLamp3 = new ImageView(this);
		imageSearchLamp3 = (ImageView)findViewById (R.id.ImageSearchLamp3);

		imageBroadcastLamp = new ImageView(this);
		imageBroadcastLamp = (ImageView)findViewById (R.id.ImageBroadcastLamp);

		// A module of type 1 shows address 0 on the first channel and dims or disables everything
		// else, including the broadcast controls.
		if(moduleType2 == 1) {
			textAddrA.setText("0");
			textAddrB.setAlpha(0.2F);
			textAddrC.setAlpha(0.2F);
			textAddrD.setAlpha(0.2F);
			labelGroupLamp3.setAlpha(0.2F);
			labelGroupLamp4.setAlpha(0.2F);
			labelGroupLamp5.setAlpha(0.2F);
			imageSearchLamp1.setAlpha(0.2F);
			imageSearchLamp1.setEnabled(false);
			imageSearchLamp2.setAlpha(0.2F);
			imageSearchLamp2.setEnabled(false);
			imageSearchLamp3.setAlpha(0.2F);
			imageSearchLamp3.setEnabled(false);
			seekAddress2.setAlpha(0.2F);
			seekAddress2.setEnabled(false);
			seekAddress3.setAlpha(0.2F);
			seekAddress3.setEnabled(false);
			seekAddress4.setAlpha(0.2F);
			seekAddress4.setEnabled(false);
			this.imageBroadcastLamp.setAlpha(0.2F);
			this.imageBroadcastLamp.setEnabled(false);
			this.seekBroadcast.setAlpha(0.2F);
			this.seekBroadcast.setEnabled(false);

		} else if(moduleType2 == 2) {
			textAddrA.setText("0");
			textAddrB.setText("1");
			textAddrC.setAlpha(0.2F);
			textAddrD.setAlpha(0.2F);
			labelGroupLamp4.setAlpha(0.2F);
			labelGroupLamp5.setAlpha(0.2F);
			imageSearchLamp2.setAlpha(0.2F);
			imageSearchLamp2.setEnabled(false);
			imageSearchLamp3.setAlpha(0.2F);
			imageSearchLamp3.setEnabled(false);
			seekAddress3.setAlpha(0.2F);
			seekAddress3.setEnabled(false);
			seekAddress4.setAlpha(0.2F);
			seekAddress4.setEnabled(false);
			this.imageBroadcastLamp.setAlpha(0.2F);
			this.imageBroadcastLamp.setEnabled(false);
			this.seekBroadcast.setAlpha(0.2F);
			this.seekBroadcast.setEnabled(false);
		}

		// Called after the module branches because it also reads moduleType2 to dim the broadcast
		// caption.
		applyLayoutSizes();
		DisplayUtils.applyAppFont(this, findViewById(android.R.id.content));

		// The zoom controls stay hidden until one of the setaddr menu items makes them visible.
		zoomControls = (ZoomControls) this.findViewById(R.id.zoomControls1);
		zoomControls.setVisibility(View.INVISIBLE);
		zoomControls.setOnZoomInClickListener(new LampIndexClickListener(this));
		zoomControls.setOnZoomOutClickListener(new LampPrevClickListener(this));
		
		// imageSearchLamp3 and imageBroadcastLamp get only click listeners; the other three images
		// get both a long-click and a click listener.
		imageSearchLamps.setOnLongClickListener(new Lamp3LongClickListener(this));
		imageSearchLamps.setOnClickListener(new Lamp1ToggleClickListener(this));
		imageSearchLamp1.setOnLongClickListener(new Lamp1LongClickListener(this));
		imageSearchLamp1.setOnClickListener(new Lamp2ToggleClickListener(this));
		imageSearchLamp2.setOnLongClickListener(new Lamp2LongClickListener(this));
		imageSearchLamp2.setOnClickListener(new Channel3ToggleClickListener(this));
		imageSearchLamp3.setOnClickListener(new Channel4ToggleClickListener(this));
		imageBroadcastLamp.setOnClickListener(new PowerToggleClickListener(this));
		groupSeekBar.setOnSeekBarChangeListener(new FirstLevelSeekListener(this));
		seekAddress2.setOnSeekBarChangeListener(new SecondLevelSeekListener(this));
		seekAddress3.setOnSeekBarChangeListener(new ThirdLevelSeekListener(this));
		seekAddress4.setOnSeekBarChangeListener(new FourthLevelSeekListener(this));
		seekBroadcast.setOnSeekBarChangeListener(new MasterLevelSeekListener(this));
		
		// For type 0, the handler is created on the UI thread and passed to the DimmingThread; if
		// starting it throws, the error is logged and the screen carries on without it. Otherwise
		// a start command is posted at 100 ms and a disconnect at 400 ms, so the command always
		// goes out first.
		if(moduleType2 == 0) {
			
			try {

				if (dimmingTimer == null) {

					timerHandler2 = new Handler();
					dimmingTimer = new DimmingThread(this, getApplicationContext(), timerHandler2);
					dimmingTimer.start();
				}

			} catch (Exception err) {
				LogFile.log(getClass().getSimpleName(), "Error To start Dimming Timer");
			}
			
			delayedRefresh();
			
			Handler h = new Handler();
			h.postDelayed(new LightSetupInitRunnable(this), 100);
			
		} else {
			
			delayedRefresh();
			
			Handler h = new Handler();
			h.postDelayed(new SendStartCommandRunnable(this), 100);
			
			Handler h1 = new Handler();
			h1.postDelayed(new BleDisconnectRunnable(this), 400);		
		}
		
		worker = new BusLock(getApplicationContext(), new SetupTimerEventHandler(this));

	}
	
	/**
	 * The two power-on items are always hidden here; for a module type other than 0, the address,
	 * mode and tunable-white items are hidden too. Every title, and every title in a submenu, is
	 * then redrawn with a font loaded from assets, and createFromAsset throws if that file is
	 * missing.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {

		menu = menu1;

		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.menu_lamp_address, menu);
		
		menu1.findItem(R.id.menu_enable_dimmer_lamp_on_power_on).setVisible(false);
		menu1.findItem(R.id.menu_disable_dimmer_lamp_on_power_on).setVisible(false);
				
		if(moduleType2 != 0) {
			
			menu1.findItem(R.id.menu_setaddr_a).setVisible(false);
			menu1.findItem(R.id.menu_setaddr_b).setVisible(false);
			menu1.findItem(R.id.menu_setaddr_c).setVisible(false);
			menu1.findItem(R.id.menu_setaddr_d).setVisible(false);
			menu1.findItem(R.id.menu_dimming_single_lamp).setVisible (false);
			menu1.findItem(R.id.menu_dimming_group_lamp).setVisible (false);
			menu1.findItem(R.id.menu_dimmer_lamp_tunable_white).setVisible (false);
		}
		
		Typeface menuTypeFace = Typeface.createFromAsset(this.getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");
		for (int i = 0; i < this.menu.size(); i++) {
			
			MenuItem mi = this.menu.getItem(i);
	        
			// apply the custom typeface to the menu item titles
	        SubMenu subMenu = mi.getSubMenu();
	        if(subMenu != null && subMenu.size() > 0) {
	        	
	            for (int j = 0; j < subMenu.size(); j++) {
	            	
	                subMenu.getItem(j);
	                // Spanning the whole title, from 0 to its length, with inclusive ends sets the
	                // typeface on all of the text.
	                SpannableString mNewTitle = new SpannableString(subMenu.getItem(j).getTitle());
	                mNewTitle.setSpan(new HurmeTypefaceSpan("" , menuTypeFace), 0 , mNewTitle.length(),
	                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	                subMenu.getItem(j).setTitle(mNewTitle);
	            }
	        }
	 
	        SpannableString mNewTitle = new SpannableString(mi.getTitle());
	        mNewTitle.setSpan(new HurmeTypefaceSpan("" , menuTypeFace), 0 , mNewTitle.length(),
	                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	        mi.setTitle(mNewTitle);
			
		}
				
		return true;
	}
		
	
	@Override
	public void onDestroy(){
		
		super.onDestroy();
	}	
	
	/**
	 * Returns true for every item, including ids no case handles.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.return_main_page:
        case android.R.id.home:
            onBackPressed();
            break;
            
        case R.id.menu_dimmer_lamp_tunable_white:
        		
    		// Opened with request code 0; onActivityResult ignores its result.
    		Intent intent = new Intent(this, LightSetupTw.class);
			startActivityForResult(intent, 0);
    		
    		break;
        
        case R.id.menu_setaddr_a:
        		zoomControls.setVisibility(View.VISIBLE);
        		selectedAddress2 = 0;
        		break;

        case R.id.menu_setaddr_b:
        		zoomControls.setVisibility(View.VISIBLE);
        		selectedAddress2 = 1;	
        	break;
     
        case R.id.menu_setaddr_c:
        		zoomControls.setVisibility(View.VISIBLE);
        		selectedAddress2 = 2;	
        	break;
     
        case R.id.menu_setaddr_d:
        		zoomControls.setVisibility(View.VISIBLE);
        		selectedAddress2 = 3;
        	break;
        	
        // Single-lamp mode sends 0xf2 with 0, shows the four address items and restores the
        // address labels from the freshly reloaded config.
        case R.id.menu_dimming_single_lamp:
			
			menu.findItem(R.id.menu_dimming_single_lamp).setVisible(false);
			menu.findItem(R.id.menu_dimming_group_lamp).setVisible(true);
			menu.findItem(R.id.menu_setaddr_a).setVisible (true);
			menu.findItem(R.id.menu_setaddr_b).setVisible (true);
			menu.findItem(R.id.menu_setaddr_c).setVisible (true);
			menu.findItem(R.id.menu_setaddr_d).setVisible (true);
						
			ConfigFiles.loadConfig();
							
			groupMode = false;
			
			sendRawCommand((byte) 0xf2, 0);

			labelGroupLamp2.setText(getString(R.string.text_dimmer_Lamp_Address));
			labelGroupLamp3.setText(getString(R.string.text_dimmer_Lamp_Address));
			labelGroupLamp4.setText(getString(R.string.text_dimmer_Lamp_Address));
			labelGroupLamp5.setText(getString(R.string.text_dimmer_Lamp_Address));
			
			textAddrA.setText(ConfigFiles.getValue("Lamp_1"));
			textAddrB.setText(ConfigFiles.getValue("Lamp_2"));
			textAddrC.setText(ConfigFiles.getValue("Lamp_3"));
			textAddrD.setText(ConfigFiles.getValue("Lamp_4"));
			
			labelPassword.setText(getString(R.string.text_dimmer_single_lamp));
		
			break;
        
        // Group mode hides the address items and the zoom controls, sends 0xf2 with 1 and labels
        // the channels with fixed group numbers 0 to 3 instead of the config addresses.
        case R.id.menu_dimming_group_lamp:
        			zoomControls.setVisibility(View.INVISIBLE);
        			
        			menu.findItem(R.id.menu_dimming_single_lamp).setVisible(true);
        			menu.findItem(R.id.menu_dimming_group_lamp).setVisible(false);
        			menu.findItem(R.id.menu_setaddr_a).setVisible (false);
        			menu.findItem(R.id.menu_setaddr_b).setVisible (false);
        			menu.findItem(R.id.menu_setaddr_c).setVisible (false);
        			menu.findItem(R.id.menu_setaddr_d).setVisible (false);
        			
        			ConfigFiles.loadConfig();
        			sendRawCommand((byte) 0xf2, 1);
        			
        			groupMode = true;

        			labelGroupLamp2.setText(getString(R.string.light_group));
        			labelGroupLamp3.setText(getString(R.string.light_group));
        			labelGroupLamp4.setText(getString(R.string.light_group));
        			labelGroupLamp5.setText(getString(R.string.light_group));
        			
        			textAddrA.setText("0");
        			textAddrB.setText("1");
        			textAddrC.setText("2");
        			textAddrD.setText("3");
        			
        			labelPassword.setText(getString(R.string.text_dimmer_group_lamp));
        		
        			break;
        
        case R.id.menu_enable_dimmer_lamp_on_power_on:
			
			try {
				
				// Six-byte frame: 0xf1 and 8 followed by four zero bytes; the disable case sends
				// four ones instead. The two items swap visibility only when writeTx returns
				// without throwing.
				byte[] data = {(byte) 0xf1, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
							
				bleInterface.bleService.writeTx(data);
				
				menu.findItem(R.id.menu_enable_dimmer_lamp_on_power_on).setVisible(false);
				menu.findItem(R.id.menu_disable_dimmer_lamp_on_power_on).setVisible(true);
				
			} catch (Exception reqError) {
				
			}
			
			
                break;
        
        case R.id.menu_disable_dimmer_lamp_on_power_on:
        		
        	try {
				
				byte[] data = {(byte) 0xf1, (byte) 8, (byte) 1, (byte) 1, (byte) 1, (byte) 1};
								
				bleInterface.bleService.writeTx(data);
				
				menu.findItem(R.id.menu_enable_dimmer_lamp_on_power_on).setVisible(true);
				menu.findItem(R.id.menu_disable_dimmer_lamp_on_power_on).setVisible(false);
				
			} catch (Exception reqError) {
				
			}
		
                break;
        
        
        }
        return true;
    }

	@Override
	protected void onPause() {

		// The lifecycle overrides below only log their event name and defer to the superclass.
		LogFile.log(getClass().getSimpleName(), "onPause");

		super.onPause();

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
		
		LogFile.log(getClass().getSimpleName(), "onStop");

		super.onStop();

	}


	/**
	 * Takes one or two levels, and any other lampCount changes nothing. Each byte is masked to 0
	 * to 255, so a raw -1 becomes 255. It writes the static level fields and sliders, so a
	 * LightSetup must have been created first, or groupSeekBar and seekAddress2 are still null.
	 * levelsData must hold at least lampCount bytes.
	 */
	public static void onLevelsReceived(int lampCount, byte[] levelsData) {


		if(lampCount == 1) {

			level1 = levelsData[0] & 0xff;
			groupSeekBar.setProgress(level1);

		} else if(lampCount == 2) {

			level1 = levelsData[0] & 0xff;
			level2 = levelsData[1] & 0xff;
			groupSeekBar.setProgress(level1);
			seekAddress2.setProgress(level2);
		}
	}	
}

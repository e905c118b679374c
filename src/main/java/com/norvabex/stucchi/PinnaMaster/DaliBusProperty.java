/*
 * Portrait-only readout screen that sends queries to the device and shows three values. sendQuery
 * packs a command byte and a value byte, writes them over the inherited bleInterface, and returns
 * to the previous screen once isConnected reports the link lost. Text sizes follow screen width up
 * to a cap, and the power-supply row appears only for statusCode 2 or 4. workerThread, state and
 * the three value views are package-private, and onBackPressed clears them.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

/**
 * Screen for the DALI bus voltage, current and power-supply values. A BusLock worker with
 * DaliBusHandler drives it, and DaliBusStarter runs 200 ms after onCreate.
 */
public class DaliBusProperty extends MainActivity {
	/**
	 * Holds the BusLock built in onCreate; set to null when leaving.
	 */
	Thread workerThread;
	int state;
	private Menu optionsMenu;
	/**
	 * Value readouts; each shows "0,00" until it is updated.
	 */
	TextView voltageView;
	TextView currentView;
	TextView powerSupplyView;

	/**
	 * The frame is two bytes: the command, then the low byte of value. Example: value 300 (0x12C)
	 * sends 0x2C, because & 0xFF keeps only the lowest eight bits. Any exception from the write is
	 * swallowed, so the connection check that follows is what decides whether the screen stays.
	 */
	final void sendQuery(final byte command, final int value) {
		final byte[] bytes = new byte[2];
		bytes[0] = command;
		bytes[1] = (byte) (value & 0xFF);

		try{
			bleInterface.bleService.writeTx(bytes);
		}catch(final Exception ex){}	
		// Leaving through onBackPressed shuts BusLock down the same way as a manual exit.
		if (isConnected() == false)
		{
			Toast.makeText(this, getString(R.string.adapter_disconnect), Toast.LENGTH_SHORT).show();
			this.onBackPressed();
		}
	}

	/**
	 * Sizes the readouts and labels from screen width, sets the label font and the rounded top and
	 * bottom backgrounds, then applies the statusCode rule.
	 */
	private void setupTextViews()
	{
		// The base size is 15 per 320 units of screen width, capped at 24. Example: width 720
		// gives 720 / 320 * 15 = 33.75, which is capped to 24, so the readouts get (int)(24 * 2.5)
		// = 60 sp and the labels 24 sp.
		float siz = DisplayUtils.screenWidth / 320.0F * 15.0F;
		if ( siz > 24f) siz = 24f;
		voltageView.setTextSize(TypedValue.COMPLEX_UNIT_SP , (int) (siz * 2.5));
		currentView.setTextSize(TypedValue.COMPLEX_UNIT_SP , (int) (siz * 2.5));
		powerSupplyView.setTextSize(TypedValue.COMPLEX_UNIT_SP , (int) (siz * 2.5));

		TextView dali_bus_voltage = (TextView) findViewById(R.id.TextLabelPassword);
		Typeface themeLower = Typeface.createFromAsset(getAssets(),
				"Hurme Design - HurmeGeometricSans2 Regular.otf");
		dali_bus_voltage.setTypeface(themeLower);
		int textSize = (int) siz;
		dali_bus_voltage.setTextSize(TypedValue.COMPLEX_UNIT_SP ,textSize);  
		dali_bus_voltage.setText(R.string.dali_bus_voltage);   

		TextView dali_bus_current = (TextView) findViewById(R.id.TextView05);
		dali_bus_current.setTypeface(themeLower);
		dali_bus_current.setTextSize(TypedValue.COMPLEX_UNIT_SP , textSize);  
		dali_bus_current.setText(R.string.dali_bus_current); 

		TextView power_supply = (TextView) findViewById(R.id.power_voltage);
		power_supply.setTypeface(themeLower);
		power_supply.setTextSize(TypedValue.COMPLEX_UNIT_SP , textSize);  
		power_supply.setText(R.string.power_supply);

		TextView rounded = (TextView) findViewById(R.id.TextFactoryPassword);
		rounded.setBackgroundResource(R.drawable.textview_corner_up);

		TextView rounded1 = (TextView) findViewById(R.id.TextView07);
		rounded1.setBackgroundResource(R.drawable.textview_corner_up);

		TextView rounded2 = (TextView) findViewById(R.id.TextView08);
		rounded2.setBackgroundResource(R.drawable.textview_corner_up);

		TextView rounded3 = (TextView) findViewById(R.id.TextCheckFwUpdate);
		rounded3.setBackgroundResource(R.drawable.textview_corner_down);

		TextView rounded4 = (TextView) findViewById(R.id.TextView04);
		rounded4.setBackgroundResource(R.drawable.textview_corner_down);

		TextView rounded5 = (TextView) findViewById(R.id.TextView10);
		rounded5.setBackgroundResource(R.drawable.textview_corner_down);

		// Codes 2 and 4 show the power-supply value and its two frames. Other codes hide its label
		// and frames and leave the value invisible, as onCreate set it.
		if ((statusCode == 2) || (statusCode == 4)){ 		
			((TextView) findViewById(R.id.TextView08)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.TextView10)).setVisibility(View.VISIBLE);
			powerSupplyView.setVisibility(View.VISIBLE);
		}else{
			rounded5.setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.power_voltage)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.TextView08)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.TextView10)).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed(){
		LogFile.log(getClass().getSimpleName(), "onBackPressed");

		// The Back key, the Up arrow and the return item all end here. BusLock is shut down
		// before the fields are cleared and the activity finishes.
		BusLock.shutdown();

		Thread.interrupted();
		this.workerThread = null;
		state = 0;
		optionsMenu = null;
		workerThread = null;
		voltageView = null;
		currentView = null;
		powerSupplyView = null;

		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);  
	}

	/**
	 * Order matters here: DisplayUtils is initialised before setupTextViews reads screenWidth, and
	 * setContentView runs before any findViewById, which would otherwise return null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initialize display utilities
		DisplayUtils.initScreenSize(this);

		// force portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		ConfigFiles.ensureConfigFile();

		setContentView(R.layout.dalibus_property);

		ActionBar actionBar = this.getActionBar();    
		actionBar.setDisplayHomeAsUpEnabled(true);

		this.voltageView = new TextView(this);
		this.voltageView = (TextView)findViewById( R.id.dali_voltage);
		Typeface type = Typeface.createFromAsset(getAssets(),"digital-7.ttf");
		voltageView.setTypeface(type);
		voltageView.setText("0,00");

		this.currentView = new TextView(this);
		this.currentView = (TextView)findViewById( R.id.dali_current);
		type = Typeface.createFromAsset(getAssets(),"digital-7.ttf");
		currentView.setTypeface(type);
		currentView.setText("0,00");

		this.powerSupplyView = new TextView(this);
		this.powerSupplyView = (TextView)findViewById( R.id.power_supply);
		type = Typeface.createFromAsset(getAssets(),"digital-7.ttf");
		powerSupplyView.setTypeface(type);
		powerSupplyView.setText("0,00");	
		// Stays hidden unless setupTextViews finds statusCode 2 or 4.
		powerSupplyView.setVisibility(View.INVISIBLE);	

		LogFile.log(getClass().getSimpleName(), "Start DaliBus Property");
		setupTextViews();

		this.state = 0;
		// BusLock is built on the application context and is not started anywhere in this class.
		this.workerThread = new BusLock (getApplicationContext(), new DaliBusHandler(this));

		final Handler handler = new Handler();
		// The no-argument Handler is bound to the UI thread's looper, so DaliBusStarter runs on
		// the UI thread after onCreate has returned.
		handler.postDelayed(new DaliBusStarter(this), 200L);  
	}

	/**
	 * Shows the return item and applies the label font to every top-level title and to each item
	 * of a non-empty submenu. It does this by wrapping each title in a SpannableString whose span
	 * covers the full length.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dalibus_property, menu);
		this.optionsMenu = menu;

		this.optionsMenu.findItem(R.id.return_main_page).setVisible(true);
		Typeface themeLower = Typeface.createFromAsset(getAssets(),
				"Hurme Design - HurmeGeometricSans2 Regular.otf");

		for (int i = 0; i < this.optionsMenu.size(); i++) {
			MenuItem mi1 = this.optionsMenu.getItem(i);

			SubMenu subMenu1 = mi1.getSubMenu();
			if (subMenu1 != null && subMenu1.size() > 0) {
				for (int j = 0; j < subMenu1.size(); j++) {
					MenuItem subMenuItem1 = subMenu1.getItem(j);
					SpannableString s = new SpannableString(subMenuItem1.getTitle());

					s.setSpan(new  HurmeTypefaceSpan("", themeLower), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					subMenuItem1.setTitle(s);
				}
			}
			SpannableString s = new SpannableString(mi1.getTitle());

			s.setSpan(new  HurmeTypefaceSpan("", themeLower), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			mi1.setTitle(s);

		}
		return true;
	}

	@Override
	public void onDestroy() {
		final String METHOD_NAME = "onDestroy";
		LogFile.log(getClass().getSimpleName(), METHOD_NAME);

		super.onDestroy();
	}

	/**
	 * The action-bar home arrow and the return item both leave through onBackPressed; every item,
	 * matched or not, is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
		case R.id.return_main_page:
			LogFile.log(getClass().getSimpleName(), "Return main page");
			onBackPressed();
			break;
		}
		return true;
	}

	/**
	 * onPause, onRestart, onResume and onStop do nothing beyond a LogFile entry and the superclass
	 * call.
	 */
	protected void onPause() {
		final String METHOD_NAME = "onPause";
		LogFile.log(getClass().getSimpleName(), METHOD_NAME);
		super.onPause();
	}

	protected void onRestart() {
		super.onRestart();
		final String METHOD_NAME = "onRestart";
		LogFile.log(getClass().getSimpleName(), METHOD_NAME);
	}

	public void onResume() {
		super.onResume();
		final String METHOD_NAME = "onResume";
		LogFile.log(getClass().getSimpleName(), METHOD_NAME);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	protected void onStop() {		
		final String METHOD_NAME = "onStop";
		LogFile.log(getClass().getSimpleName(), METHOD_NAME);

		super.onStop();
	}
}

/*
 * Shows a list of lamps by address and runs a lamp search over a BLE link. On creation it fills a
 * 66-slot address table and the list view from LightController.lampLabels, sizes the text to the
 * screen, and builds a BusLock thread with a TimerEventHandler bound to this activity, without
 * starting it. The options menu starts or stops the search. Start resets the table, the counters
 * and the progress bar, sets searchState to 1, then starts or unpauses the BusLock; stop sends a
 * frame and pauses it. Outgoing frames are five bytes, and readResponseValue consumes a two-byte
 * reply from receivedData.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.util.ArrayList;

public class LightProperty extends MainActivity {

	/**
	 * Blocks the calling thread for the given time; an interruption or any other exception is
	 * swallowed, so the sleep may end early with no signal to the caller.
	 */
	final void waitMillis(int millis){

		try {
			Thread.sleep(millis);
		} catch(Exception e) {

		}				

	}
	
	/**
	 * Returns 0x10000 (65536) while no two-byte reply is waiting; that value lies outside the
	 * 16-bit range, so callers can tell "nothing yet" from a real reply. A reply of any other
	 * length is left in place and also gives 0x10000.
	 */
	final int readResponseValue(){
		int response = 0x10000;
		if ((receivedData != null)&&(receivedData.length==2)){
			replyBuffer[0]=receivedData[0];
			replyBuffer[1]=receivedData[1];
			// Clearing receivedData consumes the reply, so a second call returns 0x10000 until new
			// data arrives.
			receivedData=null;
			// Joins the two bytes high byte first; for example, 0x12 then 0x34 gives 0x1234, which
			// is 4660.
			response =(DisplayUtils.toUnsignedByte(replyBuffer[0])<<8) |(DisplayUtils.toUnsignedByte(replyBuffer[1])&0xFF);
			
		}
		return response;
	}

	/**
	 * These counters and views are static, so they are shared by every instance and by code that
	 * uses the class directly. They outlive a single activity instance.
	 */
	static byte lastCommandByte=0;
	static byte lastStatusByte=0;
	static byte pointer_search=0;
	static byte foundCount=0;
	static ProgressBar searchProgressBar;
	private static ListView lampListView;
	static ArrayAdapter<String> adapter;
	ArrayList<String> foundLampList = new ArrayList<String>();
	/**
	 * One slot per index 0..65. A slot holds a lamp label, or the marker "!" for an empty slot, or
	 * null right after resetLampList.
	 */
	static String [] lampAddresses= new String[66];	
	Menu optionsMenu;
	TextView index;
	TextView DDT;
	TextView SN;
	TextView FW;
	TextView minL;
	TextView maxL;
	TextView POL;
	TextView AL;
	private static byte[] replyBuffer= new byte[20];
	static byte[] requestBuffer= new byte[40];
	Thread SearchThread;
	/**
	 * Used as the progress bar maximum and as the final pointer_search value when a search is
	 * stopped.
	 */
	final static byte MMAPPA = 63;
	static int pendingIndex;
		
	/**
	 * The adapter wraps foundLampList, so clear() also empties that list. Any exception from
	 * clear() or notifyDataSetChanged() is ignored, and the address table and counters are reset
	 * anyway.
	 */
	public static void resetLampList() {
		// Svuota TUTTO
		if (adapter != null) {
			try {
				adapter.clear();
				adapter.notifyDataSetChanged(); // obbligatorio
			} catch (Exception e) {
				// ignora se UI non pronta
			}
		}

		// Reset anche degli array di appoggio
		for (byte k = 0; k < 66; k++) {
			lampAddresses[k] = null;
		}

		// Azzera contatori
		foundCount = 0;
		pointer_search = 0;
	}
	
	static int searchState;		
		
	/**
	 * The OK button's listener is given the address, so the action taken after the dialog depends
	 * on which lamp was chosen. Only the title is formatted as HTML; the message is shown as plain
	 * text.
	 */
	public void showInfoDialog(String title, String message,int indirizzo) {
	    // Formatta il titolo in nero
	    String colorTitle = "<font color='#000000'>" + title + "</font>";

	    AlertDialog dialog = new AlertDialog.Builder(this)
	            .setTitle(Html.fromHtml(colorTitle))
	            .setMessage(message)
	            .setIcon(android.R.drawable.ic_dialog_info)
				.setNeutralButton(android.R.string.ok,new SearchDialogListener(this,indirizzo))
	            .create();

	    dialog.show();
	    // Called after show(), so a touch outside cannot dismiss the dialog and skip the OK
	    // listener.
	    dialog.setCanceledOnTouchOutside(false);
	    
	    // Colore linea divisoria e bottoni base
	    DisplayUtils.tintDialogDivider(dialog);
	    
	}
	
	/**
	 * Builds a frame of 0xF0, the command and three arguments; each int is cut to its low 8 bits,
	 * so 0x1A5 is sent as 0xA5.
	 */
	public void sendConfigFrame(int cmd, int BT, int BU, int BV) {
		
		byte buf[] = new byte[5];
		
		// Dropping any stale reply first means a later readResponseValue sees only data that
		// arrived after this frame.
		receivedData=null;
		buf[0]=(byte) Integer.parseInt("F0", 16);
		buf[1]=(byte) cmd;
		buf[2]=(byte) BT;
		buf[3]=(byte) BU;
		buf[4]=(byte) BV;
		try {
			// A write failure, including a null service, is swallowed, so callers get no sign that
			// the frame was not sent.
			bleInterface.bleService.writeTx(buf);
		} catch (Exception e) {

		}

	}
	/**
	 * Same layout and reply handling as sendConfigFrame, but the frame starts with 0xF3 instead of
	 * 0xF0.
	 */
	public void sendQueryFrame(int cmd, int BT, int BU, int BV)  { 

		byte buf[] = new byte[5];
		
		receivedData=null;
		buf[0]=(byte) Integer.parseInt("F3", 16);
		buf[1]=(byte) cmd;
		buf[2]=(byte) BT;
		buf[3]=(byte) BU;
		buf[4]=(byte) BV;
		try {
			bleInterface.bleService.writeTx(buf);
		} catch (Exception e) {

		}

	} 
	
	
	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {		

		super.onCreate(savedInstanceState);	 
		setContentView(R.layout.light_property);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);		
		
		searchProgressBar = new ProgressBar(LightProperty.this);
		// The layout's view replaces the ProgressBar created on the line above; all later settings
		// apply to the one in the layout.
		searchProgressBar=(ProgressBar) findViewById(R.id.searchProgressBar);	
		
		searchProgressBar.setIndeterminate(true);
		Drawable progressDrawable = searchProgressBar.getIndeterminateDrawable();
		progressDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		
		searchProgressBar.setVisibility(View.INVISIBLE);		
		index = new TextView(LightProperty.this);
		index = (TextView) findViewById(R.id.TextViewIndex);
		index.setText("N/A");
		DDT= new TextView(LightProperty.this);
		DDT = (TextView) findViewById(R.id.TextViewDDT);
		DDT.setText("N/A");
		SN = new TextView(LightProperty.this);
		SN= (TextView) findViewById(R.id.TextViewSN);
		SN.setText("N/A");
		FW=new TextView(LightProperty.this);
		FW = (TextView) findViewById(R.id.TextViewFW);
		FW.setText("N/A");
		minL = new TextView(LightProperty.this);
		minL= (TextView) findViewById(R.id.TextViewMinL);
		minL.setText("N/A");
		maxL=new TextView(LightProperty.this);
		maxL = (TextView) findViewById(R.id.TextViewMaxL);
		maxL.setText("N/A");
		POL=new TextView(LightProperty.this);
		POL = (TextView) findViewById(R.id.TextViewPOL);
		POL.setText("N/A");
		AL=new TextView(LightProperty.this);
		AL = (TextView) findViewById(R.id.TextViewAL);
		AL.setText("N/A");		
		// 0 means no search is running; the search menu item sets it to 1.
		searchState=0;
		adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, foundLampList);
		lampListView = (ListView) findViewById(R.id.lampFoundList);	
		// Runs after the adapter is built on the empty list, so the address table and counters
		// start clean before they are seeded.
		resetLampList();		
        // Copies saved labels into the table. Each listed slot adds one row of "address text +
        // label"; null slots and slots marked "!" are stored as "!" and get no row.
        for (byte j = 0; j < 66; j++) {
            if (LightController.lampLabels[j] != null) {
                if (LightController.lampLabels[j] != "!") {
                    lampAddresses[j] = LightController.lampLabels[j];
                    foundLampList.add(getString(R.string.text_lamp_on_address) + lampAddresses[j]);
                } else {
                    lampAddresses[j] = "!";
                }
            } else {
                lampAddresses[j] = "!";
            }
        }
		lampListView.setAdapter(adapter);	
		adapter.notifyDataSetChanged();		
		LogFile.log(getClass().getSimpleName(), "Start Activity");
	
		styleLayout();
		DisplayUtils.applyAppFont (this,findViewById(android.R.id.content)) ;
		
		lampListView.setOnItemClickListener(new LightPropertyItemClickListener(this));
	
		// Created here but not started; the search menu item starts it on the first run and
		// unpauses it on later runs.
		SearchThread = new BusLock(getApplicationContext(), new TimerEventHandler(this));		
								
	}

	
	
	@SuppressWarnings("deprecation")
	private void styleLayout() {

	    // --- ProgressBar ---
	    ViewGroup.LayoutParams bar = searchProgressBar.getLayoutParams();
	    int barMargin = 45;  // px temporanei perché devo sottrarre
	    // The bar spans the screen minus a 45 px margin on each side; a 1080 px wide screen gives
	    // 990 px.
	    bar.width = (int) (DisplayUtils.screenWidth - 2 * barMargin);  // sottraggo due volte il margine
	    bar.height = 18;	
	    

	    searchProgressBar.setLayoutParams(bar);
				

	    // --- TextView dinamica ---
	    TextView textSize = new TextView(LightProperty.this);
	    // Scales 15 sp per 320 px of width, capped at 21; 320 px gives 15 and 640 px gives 30,
	    // capped to 21. The (int) casts below drop any fraction.
	    float textSizeSp = DisplayUtils.screenWidth / 320 * 15;
	    if (textSizeSp>21) textSizeSp=21;
	    index.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) textSizeSp);
	    DDT.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) textSizeSp);
	    SN.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);
	    FW.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);
	    minL.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);
	    maxL.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);
	    POL.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);
	    AL.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);
		

	    // --- Titoli ---
		
		
		TextView title = (TextView) findViewById(R.id.title_devices);
	    ViewGroup.LayoutParams pars = title.getLayoutParams();
	    pars.width = (int) (DisplayUtils.screenWidth - 2 * barMargin);  // sottraggo due volte il margine
	    
	    title.setLayoutParams(pars);	    
	    title.setText(getString(R.string.text_lamp_on_address));
	    title.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);

	    TextView btn = (TextView) findViewById(R.id.textViewDaliDeviceType);	    
	    btn.setText(getString(R.string.lamp_property_dali_device_type));
	    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);
	    btn = (TextView) findViewById(R.id.TextViewLampIndex);	    
	    btn.setText(getString(R.string.lamp_property_lamp_index));
	    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);
	    btn = (TextView) findViewById(R.id.TextViewSerialNumber);	    
	    btn.setText(getString(R.string.lamp_property_serial_number));
	    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);
	    btn = (TextView) findViewById(R.id.TextViewFirmwareVersion);	    
	    btn.setText(getString(R.string.lamp_property_firmware_version));
	    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);
	    btn = (TextView) findViewById(R.id.TextViewMinLevel);	    
	    btn.setText(getString(R.string.lamp_property_min_level));
	    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);
	    btn = (TextView) findViewById(R.id.TextViewMaxLevel);	    
	    btn.setText(getString(R.string.lamp_property_max_level));
	    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);
	    btn = (TextView) findViewById(R.id.TextViewPowerOnLevel);	    
	    btn.setText(getString(R.string.lamp_property_power_on_level));
	    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);
	    btn = (TextView) findViewById(R.id.TextViewActualLevel);	    
	    btn.setText(getString(R.string.lamp_property_actual_level));
	    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,   (int) textSizeSp);
	   
	    
	    // --- Inventario dispositivi DALI ---
	    ViewGroup.LayoutParams case_id = lampListView.getLayoutParams();
	    // Uses the same 45 px side margins as the progress bar and title.
	    lampListView.setPadding(45, 0,45, 0); // sinistra, top, destra, bottom
		
		
		
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		
		optionsMenu=menu;
		getMenuInflater().inflate(R.menu.menu_lamp_property, optionsMenu);
		// Starting state: search and return are shown and stop is hidden; the search handler flips
		// these three items.
		optionsMenu.findItem((R.id.menu_search_lamp)).setVisible(true);
		optionsMenu.findItem((R.id.menu_stop_search_lamp)).setVisible(false);
		optionsMenu.findItem((R.id.return_main_page)).setVisible(true);	
		
		Typeface hurmeFace = Typeface.createFromAsset(getAssets(),"Hurme Design - HurmeGeometricSans2 Regular.otf");	     				    


	    // Wraps every item title, and every submenu item title, in a span that draws it with the
	    // font loaded from assets.
	    for (int i = 0; i < optionsMenu.size(); i++) {
	        MenuItem item = optionsMenu.getItem(i);
	        SubMenu subMenu = item.getSubMenu();
	        if (subMenu != null && subMenu.size() > 0) {
	            for (int j = 0; j < subMenu.size(); j++) {
	                MenuItem subItem = subMenu.getItem(j);
	                SpannableString s = new SpannableString(subItem.getTitle());
	                s.setSpan(new HurmeTypefaceSpan("", hurmeFace), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	                subItem.setTitle(s);
	            }
	        }
	        SpannableString s = new SpannableString(item.getTitle());
	        s.setSpan(new HurmeTypefaceSpan("", hurmeFace), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	        item.setTitle(s);
	    }
		
		Handler handler = new Handler();		
		 // The Handler is created on the UI thread, so the runnable runs there 200 ms after the
		 // menu is built.
		 handler.postDelayed(new PropertyAutoSearchRunnable(this), 200);
					
		return true;
		
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{	
        // If the link is lost, every menu action is refused and the activity closes through
        // onBackPressed.
        if (!isConnected()) {
            LogFile.log(getClass().getSimpleName(), "Connection lost, return in main page");
            Toast.makeText(this, getString(R.string.adapter_disconnect), Toast.LENGTH_SHORT).show();
            onBackPressed();
            return true;
        }
        switch (item.getItemId()) {
		
		case R.id.menu_search_lamp:
			LogFile.log(getClass().getSimpleName(), "Start Easy Dali Lamp Search for property");
			Toast.makeText(this, getString(R.string.start_lamp_search), Toast.LENGTH_SHORT).show();
			searchProgressBar.setIndeterminate(false);
		    searchProgressBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		    // The bar becomes determinate with 63 steps; progress starts at 0.
		    searchProgressBar.setMax(MMAPPA); 
		    searchProgressBar.setProgress(0);
			searchProgressBar.setVisibility(View.VISIBLE);			

			// Marks every slot as empty and clears the rows, so a new search does not mix with
			// earlier results.
			for (byte h=0; h<66; h++) { 	lampAddresses[h] = "!";	}
			foundCount=0; 
			pointer_search=0;				
			adapter.clear(); 
			adapter.notifyDataSetChanged();				
			optionsMenu.findItem((R.id.menu_search_lamp)).setVisible(false);
			optionsMenu.findItem((R.id.menu_stop_search_lamp)).setVisible(true);
			optionsMenu.findItem((R.id.return_main_page)).setVisible(false);						
		    receivedData=null;
			CommandSender.setCounter((byte) 1,1);
			searchState=1;
			// A Thread can be started only once. After a stop, the BusLock is paused and is
			// resumed by unpause instead. Any exception from a second start is caught.
			if (!BusLock.isPaused()) {
				try {SearchThread.start();}
				 catch ( Exception e ) {
	            }				
			}
			BusLock.unpause();
			break;
		case R.id.menu_stop_search_lamp: 
			// Blocks the UI thread for 300 ms before the frame is sent.
			try {Thread.sleep( 300 ); } catch ( Exception e ) {} // wait 300ms
			sendConfigFrame(0xA1,0x00,0x00,0x00);
			LogFile.log(getClass().getSimpleName(), "Menu Stop Dali Lamp Search for property");
			Toast.makeText(this, getString(R.string.stop_process), Toast.LENGTH_SHORT).show();
			searchState=0;
			// Setting pointer_search to MMAPPA places it at the progress maximum, the same value a
			// search reaches at its end.
			pointer_search=MMAPPA;
			BusLock.pause();
			
			optionsMenu.findItem((R.id.menu_search_lamp)).setVisible(true);
			optionsMenu.findItem((R.id.menu_stop_search_lamp)).setVisible(false);
			optionsMenu.findItem((R.id.return_main_page)).setVisible(true);
			searchProgressBar.setVisibility(View.INVISIBLE);
			break;
		case android.R.id.home:
		case R.id.return_main_page: 

			LogFile.log(getClass().getSimpleName(), "Return main page");
			onBackPressed();
			break;						
		
		}//END - switch (item.getItemId())
		return true;
		
	}

    @Override
    public void onBackPressed() {
		LogFile.log(getClass().getSimpleName(), "onBackPressed");
		// Thread.interrupted() below only clears the interrupt flag of the calling UI thread; the
		// BusLock is stopped through shutdown().
		BusLock.shutdown ();
		Thread.interrupted(); 
		SearchThread=null;
		Intent returnIntent = new Intent();
		// Returns result code 255 to the caller. finish() closes the activity without
		// super.onBackPressed().
		setResult(255, returnIntent);
		finish();
    }
	
	@Override
	protected void onPause() {
		// These lifecycle overrides only log and delegate; the search is stopped only through the
		// stop menu item or onBackPressed.
		LogFile.log(getClass().getSimpleName(), "onPause");
		super.onPause();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogFile.log(getClass().getSimpleName(), "onRestart");
	}

	@Override
	protected void onStop() {
		LogFile.log(getClass().getSimpleName(), "onStop");
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogFile.log(getClass().getSimpleName(), "onResume");


	}

}

/*
 * Runs the main screen of an Android app that scans for Bluetooth LE lighting modules, lists them
 * and opens the control screens once a module is connected. onCreate finds and sizes the views,
 * starts a CommandSender and a BleConnectActivity once per process and binds BleService. The
 * connect actions run disconnectController, which starts a scan when nothing is connected and
 * otherwise resets lamp lists and, for one module type, sends the current date and time. Each
 * found device goes through onDeviceFound, which parses the shared advertData buffer into static
 * per-device arrays indexed like foundDevices and adds an entry to the on-screen list. Scan
 * timeouts and restarts are short delayed tasks posted on Handlers, and onActivityResult sets the
 * panel icons from connection state and module type whenever a child screen returns.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Scan results and module settings live in static fields, so the screens opened from here and the
 * listener objects built with this activity can read them without an instance; subclasses share
 * the same statics.
 */
public class MainActivity extends Activity {
    /**
     * Values for screenState: onBackPressed disconnects when it equals UI_PANEL_LABELS and
     * otherwise asks whether to exit.
     */
    public static final int UI_PANEL_INPUT = 21;
    public static final int UI_PANEL_LABELS = 20;

    public static int screenState = UI_PANEL_INPUT;                       //Default state of the main screen layout

    //
    // Temporary device configuration parameters, these parameters are loaded from modules during scan
    //
    static final byte[] advertData = new byte[70];
    /**
     * Per-device caches, 40 slots each, indexed by the device's position in foundDevices;
     * onDeviceFound fills slot foundDevices.size() just before adding the device, and
     * clearDeviceList resets them all at every scan start.
     */
    static int[] boardCodes = new int[40];
    /**
     * Major plus minor divided by ten, from advertisement bytes 15 and 16, stored only for boards
     * whose major is at least 13; other slots stay 0. onActivityResult reads the slot at
     * selectedIndex.
     */
    public static double[] firmwareVersions = new double[40];
    /**
     * True when the low four bits of advertisement byte 13 are all set.
     */
    static boolean[] pairedFlags = new boolean[40];
    /**
     * Only the board kind matched on bytes 13 and 14 with the matching name gets a non-zero count,
     * taken from byte 40.
     */
    static byte[] channelCounts = new byte[40];
    /**
     * Name carried in the advertisement, or "*" when its length byte is outside 1 to 16; empty
     * after clearDeviceList.
     */
    public static String[] deviceLabels = new String[40];

    //
    // Application Wide Variables and constants
    //
    public static int statusCode;

    public static String selectedAddress;                                 //mac address of selected device

    public static BleConnectActivity bleInterface;                        //Abstraction for Android BLE layer
    
    /**
     * Values of moduleType; they decide which panel icons onActivityResult enables, which extra
     * openDimmerScreen passes, and whether the date and time frame is sent (LUM_DEVICE only).
     */
    public static final byte LUM_DEVICE   = 0;
    public static final byte LUM_ENCODER  = 1;
    public static final byte LUM_BUILDING = 2;
   
    static byte moduleType;
    static byte passwordMode;                               //1: fixed validator frame ("AAG"), 2: stored password ("AAG.")

    static byte boardState;

    static byte deviceCount;
    static boolean connected = false;                       //Application is connected to a module
    public static boolean passwordRequired;
    public static boolean isBusy;
    /**
     * Set by the reset-password menu item before disconnectController starts a scan; cleared by
     * the connect item, by stopping a running scan from the reset item, and when the
     * AUTO_SET_PASSWORD_REQUEST screen returns.
     */
    public static boolean resetPassword = false;
    public static int selectedIndex;                                      //index of the selected device in the scan lists
    
     //
     // Boot Loader Parameters
     //
     
     public static byte bootState;

     /**
      * Set to null around the firmware-version and boot-loader commands, so any value the delayed
      * checkers find here was stored after it was cleared.
      */
     public static byte[] receivedData;

    public static byte lastCommand;
    // Factory password reset: set when its time runs out, and error 35 for a missing or wrong reply
    static boolean ready;
    static int errorCode;
    final static int BLUETOOTH_REQUEST = 1;          //Device selection request
    final static int ENABLE_BLUETOOTH_REQUEST = 2;   //Bluetooth enable request
    /**
     * Request codes for startActivityForResult; onActivityResult acts on BLUETOOTH_REQUEST,
     * ENABLE_BLUETOOTH_REQUEST, LIGHT_CONTROL_REQUEST and AUTO_SET_PASSWORD_REQUEST and only
     * refreshes the panel for the others.
     */
    final static int LIGHT_CONTROL_REQUEST = 110;
    final static int LIGHT_SETUP_REQUEST = 120;
    final static int CHANGE_PASSWORD_REQUEST = 160;
    final static int AUTO_SET_PASSWORD_REQUEST = 170;
    final static int LIGHT_DIMMER = 100;
    final static int LIGHT_PROPERTY_REQUEST = 140;
    final static int DALIBUS_PROPERTY_REQUEST = 150;

    //
    // Control Panel Variables
    //
    TextView setupLabel;
    TextView dimmerLabel;
    TextView passwordLabel;
    TextView diagnosticLabel;
    TextView firmwareLabel;
    TextView timersLabel;
    private TextView aboutLabel;
    private RelativeLayout secondaryLayout;

    /**
     * Static, so it outlives the activity: the first onCreate of the process creates it and every
     * later onCreate finds it non-null and skips creation.
     */
    static CommandSender timerService;
    static Handler timerHandler;
    /**
     * Given to BleConnectActivity when bleInterface is built; recreated only when bleInterface was
     * null.
     */
    private static Handler bleHandler;
    TextView deviceNameLabel;
    double boardVersion;
    /**
     * Static reference to the last menu built by onCreateOptionsMenu.
     */
    static Menu optionsMenu;
    /**
     * Holds the 15-second task posted when a scan starts; cancelScanTimeout removes it and sets
     * the field back to null.
     */
    private Handler connectTimeoutHandler;
    /**
     * Replaced by each scheduleScanRestart(true) call, which posts ConnectionCheckPoster on it
     * after 1.5 seconds.
     */
    private Handler scanStartHandler;

    Handler bootHandler;
    Handler rebootHandler;
    Handler delayHandler;

    /**
     * scanActive is true between setScanning(true) and setScanning(false), and the connect and
     * reset-password menu items use it to choose between stopping a scan and starting one;
     * scanStopped is set by a stop and cleared by disconnectController before a new scan.
     */
    boolean scanActive;
    boolean scanStopped;
    boolean dialogShown;
    
    /**
     * foundDevices, deviceTypes and deviceItems grow together, one entry per listed device, so
     * position i in each, and slot i of the static caches, refer to the same device; deviceTypes
     * holds 1 for boards that pass the name filter and 2 for the kind matched on bytes 13 and 14.
     */
    List foundDevices;      //array list for devices found during scan
    List deviceTypes;       //array list containing the types of devices found during scan
    
    RelativeLayout firstLineLayout;
    RelativeLayout secondLineLayout;

    EditText devicePasswordInput;
    TextView devicePasswordLabel;

    List deviceItems;
    ArrayAdapter  deviceAdapter;
    ListView deviceList;

    private CrashReporter crashReporter;
    ImageView broadcastLampIcon;
    ImageView bootLoaderIcon;
    ImageView factoryPasswordIcon;
    ImageView setupLampIcon;
    ImageView dimmerLampIcon;
    ImageView changePasswordIcon;
    ImageView diagnosticIcon;
    ImageView aboutIcon;
    ImageView firmwareIcon;
    ImageView timersIcon;
    TextView connectLabel;
    TextView bootLoaderLabel;
    TextView factoryPasswordLabel;
    /**
     * Shown while a scan or a boot-loader request runs; applyLayoutSizes gives it the plain icon
     * size.
     */
    ProgressBar searchProgress = null;

    boolean connecting = false;

    //
    //Excluded classes from crash report
    //
    private static final String[] excludedClasses = new String[]
            {
                "com.norvabex.stucchi.PinnaMaster.MainActivity-b",
                "com.norvabex.stucchi.PinnaMaster.MainActivity-c"
            };

    /**
     * Permissions the application requests at startup
     */
    String[] requiredPermissions = new String[]
            {
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

    /**
     * disconnectController and onStop check this together with moduleType before sending the date
     * and time frame.
     */
    public static boolean isConnected()
    {
        return connected;
    }


     /**
      * Find out the index inside list of the found device
      * with the address passed as input
      * @param address Address of the Bluetooth device to search
      * @return Index inside list of the found device
     */
    byte findDeviceIndex(String address)
    {
        // Counts from 0 until the address matches; with no match the loop ends at the list size,
        // one past the last entry, e.g. 3 for a list of three devices that holds no such address.
        byte deviceIndex = 0;
        Iterator<BluetoothDevice> iterator = foundDevices.iterator();
        while (iterator.hasNext()) {
            BluetoothDevice pairedDevice = iterator.next();
            if (pairedDevice.getAddress().equals(address))
                break;
            deviceIndex++;
        }
        return deviceIndex;
    }

    /**
     * The scan callback, service connection, broadcast receiver and list click listener are built
     * once per instance with a reference to this activity; bindBleService and onDestroy use
     * serviceConnection and stateReceiver as a pair.
     */
    public BluetoothAdapter.LeScanCallback leScanCallback = new ScanCallback(this);

    public ServiceConnection serviceConnection = new BleServiceConnection(this);


    public final BroadcastReceiver stateReceiver = new GattEventReceiver(this);

	/**
	 * Attached to the device list by initDeviceList.
	 */
	private AdapterView.OnItemClickListener deviceClickListener = new DeviceClickListener(this);

		
		/**
		 * Builds a two-byte frame, the command followed by the low eight bits of parameter, so a
		 * parameter of 0x1234 sends 0x34; any exception from writeTx, including one from a missing
		 * service, is caught and dropped, so callers get no sign of failure.
		 */
		private void sendCommand(byte command, int parameter)
		{
		  byte[] data = new byte[2];
		  data [0] = command;
		  data [1] = (byte) (parameter & 0xff);

		  try
		  {
			  bleInterface.bleService.writeTx(data);
		  }
		  catch (Exception e)
		  {
		  }
		}
			
	
		/**
		 * Method called when an advertising BLE packet has been received
		 * Part of the advertising packet is cached in the byte array
		 * advertData.
		 * @param device Device found
		 * @param rssi Signal strength .
		 */
		void onDeviceFound(BluetoothDevice device, int rssi)
	    {
	        int deviceIndex;
	        String deviceVersion;
	    	// Any exception in this first block, such as a device with a null name or an index
	    	// past the 40-slot caches, drops the device and only schedules the next task.
	    	try
		    {
		       boolean deviceFound = false;

	           /* Check if the device found is already in list */
	           Iterator iterator = foundDevices.iterator();
	           // Repeated advertisements from an address already in the list are ignored.
	           while (iterator.hasNext())
	           {
	                BluetoothDevice dev1 = (BluetoothDevice) iterator.next();
	                if (dev1.getAddress().equals(device.getAddress()))
	                {
	                    deviceFound = true;
	                    break;
	                }
	           }
	           // Taken before the add below, so it equals the position the device will get in
	           // foundDevices and is the slot used in the static caches.
	           deviceIndex = foundDevices.size();

	           if(deviceFound)  //Device already discovered
	           {
	               scheduleNextScan();
	               return;
	           }

	           // Byte 13 equal to 1 and byte 14 equal to 0xd4 selects this branch before the name
	           // filter, so such boards are listed even without the filtered text in their name;
	           // unlike the other outcomes it returns without scheduling the next task.
	           if(advertData[13] == 1 && advertData[14] == (byte)0xd4)   //Newlab board
	           {
	        	   String channelString;
		           if(device.getName().contains("Newlab"))
		           {
		         	  	// Only a name containing the checked text gets a channel count, read from
		         	  	// byte 40; other names get an empty channel string.
		         	  	channelCounts[deviceIndex] = advertData[40];
		         	  	device.getName();
		         	  	channelString = "Channels: " + channelCounts[deviceIndex];
			       }
		           else channelString = "";
		           foundDevices.add(device);
		           // Type 2 marks this board kind in deviceTypes.
		           deviceTypes.add(2);
		           deviceItems.add(new DeviceListItem(this, device.getName(), "Rssi " + rssi, device.getAddress(), "", "", channelString));
		           runOnUiThread(new DeviceListAdapterUpdater(this));
		           return;
	           }

	           // Any other device must carry this text in its name to be listed.
	           if(!device.getName().contains("AAG"))
	           {
	        	   scheduleNextScan();
	        	   return;
	           }

	           // Version text is built only when the major byte is 13 or more: bytes 15 and 16 of
	           // 14 and 3 give boardVersion 14.3 and the text V: 14.3. Lower majors show the bare
	           // name and leave the firmwareVersions slot at 0.
	           if(advertData[15] >= 13)  //Major
	           {
	        	  double nrfReleaseFile = 0;
	        	  String updateString;

	        	  boardVersion = advertData[15] + advertData[16] / 10.0;

	        	  //Get Version Nordic Boot Loader File
	        	  try
	        	  {
	        		  // Reads the first line of the raw boot resource as a number to compare with
	        		  // the board's version; an IOException leaves it at 0, so no update text is
	        		  // added, while a line that is not a number throws to the outer catch and
	        		  // drops the device.
	        		  BufferedReader buffReaderNrf = new BufferedReader(new InputStreamReader(
	        				  getApplicationContext().getResources().openRawResource(
	        	        		      R.raw.boot))
	        	        		  );
	        		  nrfReleaseFile = Double.valueOf(buffReaderNrf.readLine()); 
	        		  buffReaderNrf.close();
	        	  }
	        	  catch(IOException e1)
	        	  {
	           		LogFile.log(getClass().getSimpleName(), "Error to read Boot App File");
	        	  }

	        	  // Adds the update_request text when the resource's version is higher, e.g. 14.5
	        	  // against a board at 14.3.
	        	  if (nrfReleaseFile > boardVersion) 
	        		  updateString = getResources().getString(R.string.update_request);
	        	  else updateString = "";
	           
	        	  deviceVersion = device.getName()+" V: " + advertData[15] + "." + 
	                    advertData[16] + " " + updateString;
	        	  // Same value as boardVersion, kept per device so it can be read later at
	        	  // selectedIndex.
	        	  firmwareVersions[deviceIndex] = advertData[15] + advertData[16] / 10.0;
	           }
	           else deviceVersion = device.getName();
		    }
	    	catch(Exception e)
	    	{
	    		scheduleNextScan();
	    		return;
	    	}

	    	// Name shown when the advertisement carries none.
	    	String rmName = "*";
	    	try
	    	{
	    		try
	    		{
	    			// Byte 17 is the name length, accepted from 1 to 16; a length of 5 copies
	    			// bytes 18 to 22 and decodes them as UTF-8. The upper bound keeps the copy
	    			// inside the 70-byte buffer.
	    			if (advertData[17] > 0 && advertData[17] <= 16)
	    			{
	    				byte nameLength = advertData[17];
	    				byte[] name = new byte[nameLength];
	    				System.arraycopy(advertData, 18, name, 0, nameLength);
	    				rmName = new String(name,"UTF-8");
	    			}
	    			else rmName = "*";
	    		}
	    		catch(UnsupportedEncodingException ex)
	    		{
	    		}
	    		// Channel counts are kept only by the other board branch above.
	    		channelCounts[deviceIndex] = 0;

	    		String pairedString;
	    		String boardString;
	    		// Board code with byte 12 as high byte and byte 11 as low byte. Byte 11 is masked
	    		// but byte 12 keeps its sign, so a byte 12 of 0xFF gives a negative code: 0xFF and
	    		// 0xA8 make -256 | 168 = -88.
	    		int boardType = advertData[12]<<8 | (0xff & advertData[11]);
	    		// Six accepted codes; any other code blanks the paired, board and name texts
	    		// below, but the device is still listed.
	    		if( (boardType == 18432) ||
	    				(boardType == 8704) ||
	    				(boardType == 18433) ||
	    				(boardType == 8705) ||
	    				(boardType == -88) ||
	    				(boardType == -94) )
	    		{
	    			// Only slots below 40 are written; the paired flag read just after uses the
	    			// same slot.
	    			if(deviceIndex<40)
	    			{
	    				deviceLabels[deviceIndex]=rmName;
	    				boardCodes[deviceIndex]=boardType;
	    				// A low nibble of 0x0f means paired: 0x3F is paired, 0x3E is not.
	    				if ((advertData[13] & 0x0f) == 0x0f)
	    				{
	    					pairedFlags[deviceIndex] = true;
	    				}
	    				else pairedFlags[deviceIndex] = false;
	    			}
	    			if(pairedFlags[deviceIndex]) 
	    				pairedString = getString(R.string.device_paired);
	    			else pairedString = getString(R.string.device_unpaired);

	    			// 48 V. boards
	    			if(boardCodes[deviceIndex]==18432 ||
	    					boardCodes[deviceIndex]==18433 ||
	    					boardCodes[deviceIndex]==-88)
	    			{
	    				// Within each supply group only one code of the pair is labelled as the
	    				// sensor variant: 18433 here and 8705 below.
	    				if (boardCodes[deviceIndex]==18433)
	    					boardString = "48 V. Sensor";
	    				else boardString = "48 V.";
	    			}
	    			// 220 V. boards
	    			else if (boardCodes[deviceIndex]==8704 ||
	    					boardCodes[deviceIndex]==8705 ||
	    					boardCodes[deviceIndex]==-94)
	    			{
	    				if (boardCodes[deviceIndex]==8705)
	    					boardString = "220 V. Sensor";
	    				else boardString = "220 V.";
	    			}
	    			else
	    				boardString = "Board Type ?";
	    		}
	    		else boardString = pairedString = rmName = "";

	    		// Type 1 marks boards that passed the name filter; the item shows the version
	    		// text, signal strength, address, pairing, stored name and board text.
	    		foundDevices.add(device);
	    		deviceTypes.add(1);
	    		deviceItems.add(new DeviceListItem(this,deviceVersion , "Rssi " + rssi, device.getAddress(),pairedString, rmName,boardString));
	    		// List changes reach the screen through a task run on the UI thread; this path
	    		// also returns without scheduling the next task.
	    		runOnUiThread(new DeviceListAdapterRefresher(this));
	    		return;
	    	}
	    	catch(Exception e)
	    	{
	    	}
	    	// Reached only when the second block threw, so the device is skipped and the next task
	    	// is still scheduled.
	    	scheduleNextScan();	
	    }

		
		/**
	     * Post a delayed task 1.5 seconds from now when requested
	     */
	    void scheduleScanRestart(boolean restart)
	    {
		  // A false argument does nothing. Each true call replaces scanStartHandler, so the field
		  // only reaches the newest handler, while tasks posted on earlier ones still run.
		  if (restart)
		  {
		   	  scanStartHandler = new Handler();
			  scanStartHandler.postDelayed(new ConnectionCheckPoster(this), 1500);
		  }
	    }
	    
	    
		/**
		 * Start or stop the device scan by setting the managed variables of this state machine.
		 * @param enable True to start scan, false to stop it
		 */
		private void setScanning(boolean enable) 
	    {
	    	try
		    {
				// Starting arms a 15-second DelayedRefreshPoster on connectTimeoutHandler, empties
				// the lists and caches, then starts the LE scan with leScanCallback;
				// cancelScanTimeout disarms the timer early.
				if (enable)
				{
					connectTimeoutHandler = new Handler();
					connectTimeoutHandler.postDelayed(new DelayedRefreshPoster(this),15000);
		        	
		            // Cleared before the scan starts so no result of an earlier scan shares an
		            // index with a new one.
		            clearDeviceList();    		
		        	
		            scanActive = true;
		            scheduleNextScan();
		            bleInterface.scanAdapter.startLeScan(leScanCallback);
				}
				else
				{
					// Stopping does not cancel the 15-second task; callers that need that call
					// cancelScanTimeout first, as the menu handlers do.
					scanStopped = true;
	            	scanActive = false;
	            	bleInterface.scanAdapter.stopLeScan(leScanCallback);
				}
		    }
		    catch(Exception e) 
			{
				e.printStackTrace();
			}
	    }

		
		/**
		 * Start or stop the scan of the given main screen. The instance method stays private, so
		 * subclasses with a setScanning of their own (ResetPassword, TimerCrono) never replace it.
		 */
		static void setScanning(MainActivity activity, boolean enable)
		{
			activity.setScanning(enable);
		}

		
		/**
		 * Request the missing permissions.
		 * @return true if all the required permissions were already granted
		 */
		private boolean checkPermissions() 
		{
			// Collects each permission not yet granted; only those are requested, with request
			// code 10, which onRequestPermissionsResult matches.
			List<String> missingPermissions = new ArrayList<>();
			for (String permission : requiredPermissions) 
			{
				if (android.a.a.b.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) 
				{
					missingPermissions.add(permission);
				}
			}

			if (!missingPermissions.isEmpty()) 
			{
				android.a.a.a.ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 10);
				// false only means a request is now pending; the user's answer arrives later in
				// onRequestPermissionsResult.
				return false;
			} 
			return true;
		}
		
		
		/**
		 * Clear all the scan result lists and the cached device parameters
		 */
		void clearDeviceList()
		{
			// The five caches and deviceCount are reset outside the try, so they are cleared even
			// when the lists below do not exist yet.
			Arrays.fill(boardCodes, 0);
			Arrays.fill(firmwareVersions,0);
			Arrays.fill(pairedFlags,false);
			Arrays.fill(deviceLabels,"");
			Arrays.fill(channelCounts,(byte)0);
			deviceCount = 0;
			// Before initDeviceList has run, foundDevices is null and the exception is swallowed
			// here, leaving the list views as they were.
			try
        	{	
        		foundDevices.clear();
        		deviceTypes.clear();
		        deviceItems.clear();
		        deviceAdapter.clear();
		        deviceList.setAdapter(deviceAdapter);
        	}
        	catch (Exception e)
        	{
        	}    
		}

		
		/**
		 * Start a 250 milliseconds delayed task
		 */
		void delayedRefresh() 
		{
			// Runs DisconnectedUiUpdate 250 ms later on a Handler bound to the calling thread's
			// looper.
			new Handler().postDelayed(new DisconnectedUiUpdate(this),250);    		  
		}
		
	    
	    /**
	     * Adjust the sizes of the elements displayed on
	     * the main screen depending on the display width
	     */
	    private void applyLayoutSizes() {
            // Text sizes scale with width in steps of 320: a width of 320 gives 15 and keeps it;
            // 640 gives 30, over 20, so it is capped to 17 with small text 10; 960 gives 45,
            // capped to 17 with small text 12.
            int smallTextSize = 10;
			float mediumTextSize = 15*(DisplayUtils.screenWidth/320);
			if (mediumTextSize >20)
			{
				if (mediumTextSize>30)
				{
					smallTextSize = 12;
				}
				mediumTextSize = 17;
			}

            // Each panel icon gets the same 1.4 scale from DisplayUtils; the views must already be
            // found, so this runs after onCreate assigns them.
            ViewGroup.LayoutParams lp = broadcastLampIcon.getLayoutParams();
            lp.width = DisplayUtils.scaleWidth((float)1.4);
            lp.height = DisplayUtils.scaleHeight((float)1.4);
            broadcastLampIcon.setLayoutParams(lp);

            lp = setupLampIcon.getLayoutParams();
            lp.width = DisplayUtils.scaleWidth((float)1.4);
            lp.height = DisplayUtils.scaleHeight((float)1.4);
            setupLampIcon.setLayoutParams(lp);

            lp = dimmerLampIcon.getLayoutParams();
            lp.width = DisplayUtils.scaleWidth((float)1.4);
            lp.height = DisplayUtils.scaleHeight((float)1.4);
            dimmerLampIcon.setLayoutParams(lp);

			lp = bootLoaderIcon.getLayoutParams();
            lp.width = DisplayUtils.scaleWidth((float)1.4);
            lp.height = DisplayUtils.scaleHeight((float)1.4);
            bootLoaderIcon.setLayoutParams(lp);

            lp = factoryPasswordIcon.getLayoutParams();
            lp.width = DisplayUtils.scaleWidth((float)1.4);
            lp.height = DisplayUtils.scaleHeight((float)1.4);
            factoryPasswordIcon.setLayoutParams(lp);

			lp = changePasswordIcon.getLayoutParams();
            lp.width = DisplayUtils.scaleWidth((float)1.4);
            lp.height = DisplayUtils.scaleHeight((float)1.4);
            changePasswordIcon.setLayoutParams(lp);

            lp = diagnosticIcon.getLayoutParams();
            lp.width = DisplayUtils.scaleWidth((float)1.4);
            lp.height = DisplayUtils.scaleHeight((float)1.4);
            diagnosticIcon.setLayoutParams(lp);

            lp = aboutIcon.getLayoutParams();
            lp.width = DisplayUtils.scaleWidth((float)1.4);
            lp.height = DisplayUtils.scaleHeight((float)1.4);
            aboutIcon.setLayoutParams(lp);

			lp = firmwareIcon.getLayoutParams();
            lp.width = DisplayUtils.scaleWidth((float)1.4);
            lp.height = DisplayUtils.scaleHeight((float)1.4);
            firmwareIcon.setLayoutParams(lp);

			lp = timersIcon.getLayoutParams();
            lp.width = DisplayUtils.scaleWidth((float)1.4);
            lp.height = DisplayUtils.scaleHeight((float)1.4);
            timersIcon.setLayoutParams(lp);

			// The progress spinner takes the plain icon size rather than the 1.4 scale.
			lp = searchProgress.getLayoutParams();
            lp.width = DisplayUtils.getIconWidth();
            lp.height = DisplayUtils.getIconHeight();
            searchProgress.setLayoutParams(lp);

            // The device name uses two less than the medium size, cut to a whole number: 15 gives
            // 13 and a capped 17 gives 15.
            deviceNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (mediumTextSize-2));
            connectLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            bootLoaderLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            factoryPasswordLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            setupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            dimmerLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            passwordLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            diagnosticLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            firmwareLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            timersLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            aboutLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
    }
	
		void cancelScanTimeout() 
		{
			try
			{
				// Passing null removes every callback and message on this handler, which holds
				// only the 15-second task; nulling the field makes a second call do nothing.
				if (connectTimeoutHandler != null)
				{
					connectTimeoutHandler.removeCallbacksAndMessages(null);
					connectTimeoutHandler=null;
				}
			}
			catch (Exception e){}
		}
	    	
		void scheduleNextScan()
		{
			// Each call makes a new Handler bound to the calling thread's looper and runs
			// ConnectingFlagReset 50 ms later; onDeviceFound calls this for every device it skips.
			new Handler().postDelayed(new ConnectingFlagReset(this), 50);
		}
	

		private void initDeviceList()
		{
			// Fresh lists of devices and types on each scan start, while deviceItems and its
			// adapter, made in onCreate, are reused; onDeviceFound needs these lists before its
			// first call.
			foundDevices = new ArrayList();
			deviceTypes = new ArrayList();
			// The same list view as deviceList, found again here to attach the adapter and the
			// item click listener.
			ListView deviceLista = (ListView) findViewById(R.id.new_devices);
			deviceLista.setAdapter(deviceAdapter);
		    deviceLista.setOnItemClickListener(deviceClickListener);
		}
		
	
		public void openDimmerScreen()
    	{
        	// Without a connection only a message is shown.
        	if(!connected)
        	{      		
        		showMessageDialog(getString(R.string.app_name), getString(R.string.adapter_not_connected), false);
        	}
        	else
        	{
                Toast.makeText(this, getString(R.string.dimmer_dali_lamp), Toast.LENGTH_SHORT).show();
                
        		String address = bleInterface.bluetoothDevice.getAddress();
	            Intent controlLightIntent = new Intent(MainActivity.this,LightSetup.class);	//intent with next screen readiness
	            // For LUM_DEVICE the 0xf2 command is sent before LightSetup opens; each of the
	            // three module types is passed as an int extra named moduleType, and any other
	            // value sends no extra.
	            if (moduleType == LUM_DEVICE)
	            {
	            	sendCommand((byte)0xf2,0x00);
	            	controlLightIntent.putExtra("moduleType",(int) LUM_DEVICE);
	            }	
	        	else if (moduleType == LUM_ENCODER)
	        		controlLightIntent.putExtra("moduleType",(int) LUM_ENCODER);
	        	else if(moduleType == LUM_BUILDING)
	        		controlLightIntent.putExtra("moduleType",(int) LUM_BUILDING);
	        	// LIGHT_DIMMER has no case in onActivityResult, so coming back only refreshes the
	        	// panel.
	        	startActivityForResult(controlLightIntent,LIGHT_DIMMER);
        	}
    	}
		

		public void openSetupScreen()
    	{
        	if(!connected)
        	{      		
        		showMessageDialog(getString(R.string.app_name), getString(R.string.adapter_not_connected), false);
        	}
        	else
        	{
                Toast.makeText(this, getString(R.string.setup_dali_lamp), Toast.LENGTH_SHORT).show();
        		
	            Intent controlLightIntent = new Intent(MainActivity.this,LightController.class);
	            // LightController opens with OpenToSelectLampFlag false; its result codes 240 and
	            // 241 are turned into the group configurator and property screens by
	            // onActivityResult.
	            controlLightIntent.putExtra("OpenToSelectLampFlag", false);
	    		controlLightIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivityForResult(controlLightIntent,LIGHT_CONTROL_REQUEST);
        	}
    	}
		
		
		public void bindBleService()
	    {
			Intent gattService = new Intent(MainActivity.this, BleService.class);   // intent as Communication Medium to make a target to  the provided service
			// BIND_AUTO_CREATE creates BleService when it is not running; serviceConnection
			// receives the binding.
			bindService(gattService, serviceConnection, BIND_AUTO_CREATE);	// serviceConnectin with Intent returned bind to service automatically
			// The receiver is registered with the local broadcast manager, not the system one,
			// using the filter from BleConnectActivity; onDestroy reverses both steps when the app
			// finishes.
			android.a.a.b.LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(stateReceiver, BleConnectActivity.createIntentFilter());
	    }

		
		public void disconnectController()
		{
    		//
    		// Disconnect button pressed
    		//
    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		// The keyboard is hidden before the password field it belongs to is made invisible.
    		imm.hideSoftInputFromWindow(devicePasswordInput.getWindowToken(),0);

    		firstLineLayout.setVisibility(View.INVISIBLE);
 	        secondLineLayout.setVisibility(View.INVISIBLE);
 	        devicePasswordLabel.setVisibility(View.INVISIBLE);
 	        devicePasswordInput.setVisibility(View.INVISIBLE);
 	        
 	        // The device list becomes visible in both branches below.
 	        deviceList.setVisibility(View.VISIBLE);

			// Not connected: this starts a scan. Connected: this clears the session state. The
			// same method thus serves both the connect and the disconnect actions.
			if (!connected)
			{		
 	        	searchProgress.setVisibility(View.VISIBLE);
    			// A phone without BLE, or without an adapter, closes the activity.
    			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) 
				{
    				Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
    				LogFile.log(getClass().getSimpleName(), "Finish A");
    				finish();
				}
    			else
    			{
					bleInterface.bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        		    bleInterface.scanAdapter = bleInterface.bluetoothManager.getAdapter();
        		    if (bleInterface.scanAdapter == null)
        			{
    					Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
    					LogFile.log(getClass().getSimpleName(), "Finish B");
    					finish();
        			}
        		    else
        		    {
        		    	// Lists are created before setScanning(true) because found devices are
        		    	// added to them once the scan runs, and scanStopped is cleared for the new
        		    	// scan.
        		    	initDeviceList();
        		    	scanStopped = false;
        		    	setScanning(true);
        		    }
    			}
			}
    		else
    		{
    			// Lamp lists of the three control screens are emptied so the next module starts
    			// with none.
    			LightController.resetLampList();
    	        LightGroupConfigurator.clearAllLists();
    	        LightProperty.resetLampList();

    			statusCode = 0;			//Clear Board State for next connection     					
    			// Frame layout: 0xf4, 0x10, hour 0 to 23, minute, second, day, month 1 to 12, year
    			// minus 2000, then 1. Calendar.HOUR runs 0 to 11, so 12 is added after noon and 3
    			// PM gives 15; Calendar.MONTH counts from 0, so the first month is sent as 1.
    			if(isConnected() && moduleType == LUM_DEVICE)
    			{
    				byte dateTimeBts[] = new byte[9];

    				Calendar cal = Calendar.getInstance();
    				dateTimeBts[0] = (byte) 0xf4;
    				dateTimeBts[1] = 0x10;
    				if (cal.get(Calendar.AM_PM) == Calendar.AM)
    					dateTimeBts[2] = (byte) cal.get(Calendar.HOUR);
    				else dateTimeBts[2] = (byte) (cal.get(Calendar.HOUR) + 12);
    				dateTimeBts[3] = (byte) cal.get(Calendar.MINUTE); 
    				dateTimeBts[4] = (byte) cal.get(Calendar.SECOND);
    				dateTimeBts[5] = (byte) cal.get(Calendar.DAY_OF_MONTH);
    				dateTimeBts[6] = (byte) (cal.get(Calendar.MONTH)+ 1); 
    				dateTimeBts[7] = (byte) (cal.get(Calendar.YEAR) - 2000);
    				dateTimeBts[8] = 1;
    					
    				// Unlike sendCommand, this write is not inside a try, so a failure here
    				// reaches the caller.
    				bleInterface.bleService.writeTx(dateTimeBts);
    			}
    			// ServiceRetryTask follows 200 ms later.
    			new Handler().postDelayed(new ServiceRetryTask(this), 200);
    		}
		}
    

    	public void showMessageDialog(String title, String message, boolean centerTitle) 
    	{
    		// The title is wrapped in a black font tag and rendered through Html.fromHtml.
    		String titleText = "<font color='#000000'>" + title	+ "</font>";
    		AlertDialog alertDialog = new AlertDialog.Builder(this)
    				.setTitle(Html.fromHtml(titleText))
    				.setMessage(message)
    				.setNeutralButton(R.string.ok_push, null)
    				.create();
    		
    		alertDialog.show();
	    	// Outside taps are blocked once the dialog shows; the OK button with a null listener
	    	// just closes it.
	    	alertDialog.setCanceledOnTouchOutside(false);
    		DisplayUtils.tintDialogDivider(alertDialog);
    	}


		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			// An exception anywhere below stops the refresh at that point and is swallowed.
			try
			{
				LogFile.log(getClass().getSimpleName(),"onActivityResult");
				// Every view is looked up again on each return; in each group only the
				// findViewById result stays in the field.
				deviceNameLabel = null;
			    deviceNameLabel = new TextView(this);
			    deviceNameLabel = ((TextView) findViewById(R.id.deviceName));

			    broadcastLampIcon = null;
				broadcastLampIcon = new ImageView(this);
	            broadcastLampIcon = ((ImageView) findViewById(R.id.ImageBroadcastLamp));

				bootLoaderIcon = null;
				bootLoaderIcon = new ImageView(this);
				bootLoaderIcon = ((ImageView) findViewById(R.id.ImageBootLoader));

				factoryPasswordIcon = null;
				factoryPasswordIcon = new ImageView(this);
				factoryPasswordIcon = ((ImageView) findViewById(R.id.ImageFactoryPassword));

				setupLampIcon = null;
	            setupLampIcon = new ImageView(this);
	            setupLampIcon = ((ImageView) findViewById(R.id.ImageSetupLamp));

	            dimmerLampIcon = null;
	            dimmerLampIcon = new ImageView(this);
	            dimmerLampIcon = ((ImageView) findViewById(R.id.ImageDimmerLamp));

				changePasswordIcon = null;
				changePasswordIcon = new ImageView(this);
	            changePasswordIcon = ((ImageView) findViewById(R.id.ImageChangePassword));

                diagnosticIcon = null;
                diagnosticIcon = new ImageView(this);
                diagnosticIcon = ((ImageView) findViewById(R.id.ImageDiagnostic));

                aboutIcon = null;
				aboutIcon = new ImageView(this);
                aboutIcon = ((ImageView) findViewById(R.id.ImageAbout));

				firmwareIcon = null;
				firmwareIcon = new ImageView(this);
	            firmwareIcon = ((ImageView) findViewById(R.id.ImageCheckFwUpdate));

				timersIcon = null;
				timersIcon = new ImageView(this);
				timersIcon = ((ImageView) findViewById(R.id.ImageTimers));

				connectLabel = null;
				connectLabel = new TextView(this);
				connectLabel = ((TextView) findViewById(R.id.textConnect));

				bootLoaderLabel = null;
	            bootLoaderLabel = new TextView(this);
	            bootLoaderLabel = ((TextView) findViewById(R.id.TextLoader));
	            bootLoaderLabel.setText(getString(R.string.txt_boot_loader));

				factoryPasswordLabel = null;
				factoryPasswordLabel = new TextView(this);
				factoryPasswordLabel = ((TextView) findViewById(R.id.TextFactoryPassword));
				factoryPasswordLabel.setText(getString(R.string.txt_reset_password));

				setupLabel = null;
				setupLabel = new TextView(this);
				setupLabel = ((TextView) findViewById(R.id.TextSetup));
				setupLabel.setText(getString(R.string.txt_dali_setup));

				dimmerLabel = null;
				dimmerLabel = new TextView(this);
				dimmerLabel = ((TextView) findViewById(R.id.TextDimmer));
				dimmerLabel.setText(getString(R.string.txt_dali_dimmer));

				passwordLabel = null;
				passwordLabel = new TextView(this);
				passwordLabel = ((TextView) findViewById(R.id.TextPassword));
				passwordLabel.setText(getString(R.string.txt_change_password));

                diagnosticLabel = null;
                diagnosticLabel = new TextView(this);
                diagnosticLabel = ((TextView) findViewById(R.id.TextDiagnostic));
                diagnosticLabel.setText(getString(R.string.txt_diagnostic));

				firmwareLabel = null;
				firmwareLabel = new TextView(this);
				firmwareLabel = ((TextView) findViewById(R.id.TextCheckFwUpdate));
				firmwareLabel.setText(getString(R.string.txt_check_firmware));

				timersLabel = null;
				timersLabel = new TextView(this);
				timersLabel = ((TextView) findViewById(R.id.TextTimers));

                aboutLabel = null;
                aboutLabel = new TextView(this);
                aboutLabel = ((TextView) findViewById(R.id.TextAbout));
                aboutLabel.setText(getString(R.string.txt_about));

	            LogFile.log(getClass().getSimpleName(),"onActivityResult getStatusConnection");
            	// Connected LUM_DEVICE enables the boot loader, setup, dimmer, diagnostic and
            	// firmware icons; any other connected module enables only the dimmer; with no
            	// connection only the factory-password icon is active and the connect image is
            	// shown.
            	if (isConnected())
	            {
	            	if (moduleType == LUM_DEVICE)
					{
						broadcastLampIcon.setImageResource(R.drawable.disconnect);
						bootLoaderIcon.setEnabled(true);
						bootLoaderIcon.setAlpha(1.0f);
						factoryPasswordIcon.setEnabled(false);
						factoryPasswordIcon.setAlpha(0.3f);
	            		setupLampIcon.setEnabled(true);
	            		setupLampIcon.setAlpha(1.0f);
	            		dimmerLampIcon.setEnabled(true);
	            		dimmerLampIcon.setAlpha(1.0f);
						diagnosticIcon.setEnabled(true);
						diagnosticIcon.setAlpha(1.0f);
						firmwareIcon.setEnabled(true);
						firmwareIcon.setAlpha(1.0f);

	            		double boardVersion = MainActivity.firmwareVersions[MainActivity.selectedIndex];

	            		connectLabel.setText(getString(R.string.txt_disconnection));
						bootLoaderLabel.setEnabled(false);
						factoryPasswordLabel.setEnabled(false);
	            		setupLabel.setEnabled(true);
	            		dimmerLabel.setEnabled(true);
						diagnosticLabel.setEnabled(true);
						firmwareLabel.setEnabled(true);
						aboutLabel.setText(getString(R.string.txt_about));
	            		deviceNameLabel.setText(getString(R.string.adapter_connected));
					}
					else
					{
						broadcastLampIcon.setImageResource(R.drawable.disconnect);

						bootLoaderIcon.setEnabled(false);
						bootLoaderIcon.setAlpha(0.3f);

						factoryPasswordIcon.setEnabled(false);
						factoryPasswordIcon.setAlpha(0.3f);

	            		setupLampIcon.setEnabled(false);
	            		setupLampIcon.setAlpha(0.3f);

	            		dimmerLampIcon.setEnabled(true);
	            		dimmerLampIcon.setAlpha(1.0f);

						changePasswordIcon.setEnabled(false);
						changePasswordIcon.setAlpha(0.3f);

						diagnosticIcon.setEnabled(false);
						diagnosticIcon.setAlpha(0.3f);

						firmwareIcon.setEnabled(false);
						firmwareIcon.setAlpha(0.3f);

						connectLabel.setText(getString(R.string.txt_disconnection));
						bootLoaderLabel.setEnabled(false);
						factoryPasswordLabel.setEnabled(false);
	            		setupLabel.setEnabled(false);
	            		dimmerLabel.setEnabled(true);
	            		passwordLabel.setEnabled(false);
						diagnosticLabel.setEnabled(false);
						firmwareLabel.setEnabled(false);
	            		aboutLabel.setText(getString(R.string.txt_about));
	            		deviceNameLabel.setText(getString(R.string.adapter_connected));

					}
				}
	            else
	            {
	            	LogFile.log(getClass().getSimpleName(),"onActivityResult no getStatusConnection");
	            	broadcastLampIcon.setImageResource(R.drawable.connect);

					bootLoaderIcon.setEnabled(false);
					bootLoaderIcon.setAlpha(0.3f);

					factoryPasswordIcon.setEnabled(true);
					factoryPasswordIcon.setAlpha(1.0f);

               		setupLampIcon.setEnabled(false);
               		setupLampIcon.setAlpha(0.3f);

               		dimmerLampIcon.setEnabled(false);
               		dimmerLampIcon.setAlpha(0.3f);

					diagnosticIcon.setEnabled(false);
					diagnosticIcon.setAlpha(0.3f);

					firmwareIcon.setEnabled(false);
					firmwareIcon.setAlpha(0.3f);

               		// Timers are hidden only in the disconnected state; the connected branches
               		// leave their visibility as it was.
               		timersIcon.setVisibility(TextView.INVISIBLE);
               		timersLabel.setVisibility(TextView.INVISIBLE);

					connectLabel.setText(getString(R.string.txt_connection));
					bootLoaderLabel.setEnabled(true);
					factoryPasswordLabel.setEnabled(true);
					setupLabel.setEnabled(false);
					dimmerLabel.setEnabled(false);
					diagnosticLabel.setEnabled(false);
					firmwareLabel.setEnabled(false);
					timersLabel.setEnabled(false);
	            	aboutLabel.setText(getString(R.string.txt_about));
	            	deviceNameLabel.setText(getString(R.string.adapter_disconnected));
	            }
			
				// The request switch runs after the panel refresh, so its own label changes, such
				// as the connecting text, override the ones set above.
				switch (requestCode)
				{
					case (BLUETOOTH_REQUEST):
						//
						// Bluetooth request, if user selects a device, connect to it
						//
						LogFile.log(getClass().getSimpleName(),"onActivityResult REQUEST_SELECT_DEVICE");
						// The chosen device's address comes from the BluetoothDevice.EXTRA_DEVICE
						// extra and the connection is started through bleService; a cancel only
						// hides the spinner.
						if (resultCode == RESULT_OK && data != null)
						{
							selectedAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
							bleInterface.bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(selectedAddress);
							deviceNameLabel.setText(getString(R.string.adapter_connecting));
							bleInterface.bleService.connect(selectedAddress);
							LogFile.log(getClass().getSimpleName(), "... onActivityResultdevice.address == " + bleInterface.bluetoothDevice + "mserviceValue" + bleInterface.bleService);
						}
						else searchProgress.setVisibility(View.INVISIBLE);
						break;
	       
					case ENABLE_BLUETOOTH_REQUEST:
					{
						LogFile.log(getClass().getSimpleName(),"onActivityResult REQUEST_ENABLE_BT");
						// Refusing to turn Bluetooth on closes the activity.
						if (resultCode == RESULT_OK) 
						{
							Toast.makeText(this, getString(R.string.ble_turned_on), Toast.LENGTH_SHORT).show();
						}
						else 
						{
							LogFile.log(getClass().getSimpleName(),"BT not enabled");
							Toast.makeText(this, getString(R.string.ble_problem_turned_on), Toast.LENGTH_SHORT).show();
				    		finish();
						}
						break;
	                }
					case LIGHT_CONTROL_REQUEST:
					{
						LogFile.log(getClass().getSimpleName(),"onActivityResult REQUEST_LIGHT_CONTROLLER");
						// Result 240 opens the group configurator and 241 the light property
						// screen; other results do nothing more.
						if (resultCode == 240)         //start light configuration
						{
							Intent controlLightIntent = new Intent(MainActivity.this,LightGroupConfigurator.class);
	    					controlLightIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    					startActivityForResult(controlLightIntent, LIGHT_SETUP_REQUEST);
						 }
						 else
						 if (resultCode == 241)        //set light property
						 {
							Intent controlLightIntent = new Intent(MainActivity.this,LightProperty.class);
	    					controlLightIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    					startActivityForResult(controlLightIntent, LIGHT_PROPERTY_REQUEST);
	 
						 }
						break;
					}
					case AUTO_SET_PASSWORD_REQUEST:
					{
						LogFile.log(getClass().getSimpleName(),"onActivityResult REQUEST_RESET_PASSWORD");
						deviceNameLabel.setText(getString(R.string.adapter_disconnected));
						// Ends the reset-password mode set from the menu.
						resetPassword = false;
						break;
					}
					default:
						break;
				}
			}
			catch(Exception e){}
	    }
	
	
		/**
		 * Called when the user presses the physical back button
		 */
		@Override
        public void onBackPressed() 
		{
			LogFile.log(getClass().getSimpleName(),"onBackPressed");
			// In the labels panel back disconnects; elsewhere it asks to exit, ExitConfirmListener
			// handles yes, and no only closes the dialog.
			if(screenState == UI_PANEL_LABELS)
			{
				LogFile.log(getClass().getSimpleName(),"DisConnect Controller Menu Field");
				disconnectController();
			}
			else
			{
				String titleString =  "<font color='#000000'>" + getString(R.string.popup_title) + "</font>";
				AlertDialog dialog = new AlertDialog.Builder(this)
		    		.setIcon(android.R.drawable.ic_dialog_alert)
		    		.setTitle(Html.fromHtml(titleString))
		    		.setMessage(R.string.popup_message)
		    		.setPositiveButton(R.string.popup_yes, new ExitConfirmListener(this))
		    		.setNegativeButton(R.string.popup_no, null)
		    		.show();
		    	dialog.setCanceledOnTouchOutside(false);
		    	DisplayUtils.tintDialogDivider(dialog);				
			}
	    }
		
		
		/**
		 * This is the Android application entry point, all internal variables are
		 * initialized and the BLE handler is started. The main GUI is setup.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) 
	    {
	        // Initialize Screen Constants
			super.onCreate(savedInstanceState);

			// Screen size is read first because applyLayoutSizes, called near the end, scales from
			// it.
			DisplayUtils.initScreenSize(this);

	        // Initialize layout and application parameters
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//keeps app on - without timeout

			setTitle("OneTrack");

	        // The config file is ensured before its ProgrammerPassword value is read into the
	        // password field.
	        ConfigFiles.ensureConfigFile();
	        
		    // Resets the scan flags and counters; the static caches keep their values until
		    // clearDeviceList runs.
		    selectedAddress = "";
		    scanActive = false;
		    scanStopped = false;
		    boardState = 0;
		    deviceCount = 0;
		    dialogShown = false;

	        // The layout must be set before any findViewById below.
	        setContentView(R.layout.main);
	        
	        
			getActionBar().setTitle(Html.fromHtml( "<small>"+getString(R.string.app_name)+ "</small>"));

			// deviceItems and its adapter live for the whole activity; initDeviceList attaches the
			// adapter to the list later.
			deviceItems=new ArrayList();
		    deviceAdapter = new DeviceListAdapter(this,this ,deviceItems);
		    deviceList = (ListView)findViewById(R.id.new_devices);
		    deviceList.setVisibility(View.VISIBLE);
		    secondaryLayout = new RelativeLayout(this);
	        secondaryLayout = ((RelativeLayout)findViewById(R.id.secondLineLayout));
		    
	        // Initial enabled states match the disconnected state that onActivityResult sets
	        // later: of the icons given a state here, only the factory-password icon is active.
	        deviceNameLabel = new TextView(this);
	        deviceNameLabel = ((TextView) findViewById(R.id.deviceName));
	        deviceNameLabel.setText(getString(R.string.adapter_disconnected));

	        connectLabel = new TextView(this);
	        connectLabel = ((TextView) findViewById(R.id.textConnect));
	        connectLabel.setText(getString(R.string.txt_connection));

			bootLoaderLabel = new TextView(this);
			bootLoaderLabel = ((TextView) findViewById(R.id.TextLoader));
			bootLoaderLabel.setEnabled(true);
			bootLoaderLabel.setText(getString(R.string.txt_boot_loader));

            factoryPasswordLabel = new TextView(this);
            factoryPasswordLabel = ((TextView) findViewById(R.id.TextFactoryPassword));
            factoryPasswordLabel.setEnabled(true);
            factoryPasswordLabel.setText(getString(R.string.txt_reset_password));

            setupLabel = new TextView(this);
	        setupLabel = ((TextView) findViewById(R.id.TextSetup));
	        setupLabel.setEnabled(false);
	        setupLabel.setText(getString(R.string.txt_dali_setup));

	        dimmerLabel = new TextView(this);
	        dimmerLabel = ((TextView) findViewById(R.id.TextDimmer));
	        dimmerLabel.setEnabled(false);
	        dimmerLabel.setText(getString(R.string.txt_dali_dimmer));

	        passwordLabel = new TextView(this);
	        passwordLabel = ((TextView) findViewById(R.id.TextPassword));
	        passwordLabel.setEnabled(false);
	        passwordLabel.setText(getString(R.string.txt_change_password));

			diagnosticLabel = new TextView(this);
			diagnosticLabel = ((TextView) findViewById(R.id.TextDiagnostic));
			diagnosticLabel.setEnabled(false);
			diagnosticLabel.setText(getString(R.string.txt_diagnostic));

            firmwareLabel = new TextView(this);
            firmwareLabel = ((TextView) findViewById(R.id.TextCheckFwUpdate));
            firmwareLabel.setEnabled(false);
            firmwareLabel.setText(getString(R.string.txt_check_firmware));

            timersLabel = new TextView(this);
            timersLabel = ((TextView) findViewById(R.id.TextTimers));
            timersLabel.setVisibility(TextView.INVISIBLE);

            aboutLabel = new TextView(this);
            aboutLabel = ((TextView) findViewById(R.id.TextAbout));
            aboutLabel.setText(getString(R.string.txt_about));

            setupLampIcon = new ImageView(this);
	        setupLampIcon = ((ImageView) findViewById(R.id.ImageSetupLamp));
	        setupLampIcon.setEnabled(false);
			setupLampIcon.setAlpha(0.3f);

	        dimmerLampIcon = new ImageView(this);
	        dimmerLampIcon = ((ImageView) findViewById(R.id.ImageDimmerLamp));
	        dimmerLampIcon.setEnabled(false);
			dimmerLampIcon.setAlpha(0.3f);

			bootLoaderIcon = new ImageView(this);
			bootLoaderIcon = ((ImageView) findViewById(R.id.ImageBootLoader));
			bootLoaderIcon.setEnabled(false);
			bootLoaderIcon.setAlpha(0.3f);

            factoryPasswordIcon = new ImageView(this);
            factoryPasswordIcon = ((ImageView) findViewById(R.id.ImageFactoryPassword));
            factoryPasswordIcon.setEnabled(true);
            factoryPasswordIcon.setAlpha(1.0f);

            changePasswordIcon = new ImageView(this);
            changePasswordIcon = ((ImageView) findViewById(R.id.ImageChangePassword));

			diagnosticIcon = new ImageView(this);
			diagnosticIcon = ((ImageView) findViewById(R.id.ImageDiagnostic));
			diagnosticIcon.setEnabled(false);
			diagnosticIcon.setAlpha(0.3f);

            aboutIcon = new ImageView(this);
            aboutIcon = ((ImageView) findViewById(R.id.ImageAbout));

            firmwareIcon = new ImageView(this);
            firmwareIcon = ((ImageView) findViewById(R.id.ImageCheckFwUpdate));
            firmwareIcon.setEnabled(false);
            firmwareIcon.setAlpha(0.3f);

            timersIcon = new ImageView(this);
            timersIcon = ((ImageView) findViewById(R.id.ImageTimers));
            timersIcon.setVisibility(TextView.INVISIBLE);

			searchProgress = new ProgressBar(this);
			searchProgress = ((ProgressBar) findViewById(R.id.progressBarSerachLamp));
	        searchProgress.setVisibility(View.INVISIBLE);
	        
	        broadcastLampIcon = new ImageView(this);
	        broadcastLampIcon = ((ImageView) findViewById(R.id.ImageBroadcastLamp));
	        
	        firstLineLayout = new RelativeLayout(this);
	        firstLineLayout =  ((RelativeLayout)findViewById(R.id.firstLineLayout));
	        firstLineLayout.setVisibility(View.INVISIBLE);
	        
	        secondLineLayout = new RelativeLayout(this);
	        secondLineLayout =  ((RelativeLayout)findViewById(R.id.secondLineLayout));
	        secondLineLayout.setVisibility(View.INVISIBLE);
	        
	        devicePasswordLabel = new TextView(this);
	        devicePasswordLabel = ((TextView) findViewById(R.id.TextDevicePassword));
	      	devicePasswordLabel.setVisibility(View.INVISIBLE);
	      	
	      	devicePasswordInput = new EditText(this);
	      	devicePasswordInput =  ((EditText)findViewById(R.id.editTextDevicePassword));
	      	devicePasswordInput.setVisibility(View.INVISIBLE);
	      	// The stored programmer password is prefilled and the cursor placed after its last
	      	// character.
	      	devicePasswordInput.setText(ConfigFiles.getValue("ProgrammerPassword"));
			devicePasswordInput.setSelection(devicePasswordInput.getText().length());
			devicePasswordInput.getBackground().setColorFilter(getResources().getColor(R.color.whitegrey), PorterDuff.Mode.SRC_ATOP);

			devicePasswordInput.setOnKeyListener(new PasswordKeyListener(this));
			
		    LogFile.log(getClass().getSimpleName(), "Start MainActivity");

	       	dimmerLampIcon.setOnClickListener(new ScanClickListener(this));
	       	setupLampIcon.setOnClickListener(new ConnectClickListener(this));
	    	broadcastLampIcon.setOnClickListener(new ConnectButtonListener(this));

			bootLoaderIcon.setOnClickListener(new BootloaderMenuListener(this));
            factoryPasswordIcon.setOnClickListener(new ResetPasswordClick(this));
			changePasswordIcon.setOnClickListener(new ChangePasswordClick(this));
			diagnosticIcon.setOnClickListener(new DalibusPropertyClick(this));
			firmwareIcon.setOnClickListener(new FirmwareUpdateClick(this));
            timersIcon.setOnClickListener(new TimerOpenClick(this));
            aboutIcon.setOnClickListener(new AboutClick(this));

			try{
				ViewConfiguration config = ViewConfiguration.get(this);

				// Forcing ViewConfiguration's private sHasPermanentMenuKey to false makes the
				// action bar show its overflow button even on devices with a menu key; if the
				// field cannot be set, only a log line is written.
				Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

				if(menuKeyField != null) {

					menuKeyField.setAccessible(true);
					menuKeyField.setBoolean(config, false);
				}

			}catch(Exception e){

				LogFile.log(getClass().getSimpleName(), "Error To start sHasPermanentMenuKey");

			}

			try
			{
	            // Both services are static and built only by the first onCreate of the process;
	            // failure to start either one closes the activity.
	            if(timerService == null)
	            {
	            	timerHandler = new Handler();
	             	timerService = new CommandSender(getApplicationContext(),timerHandler);
	            	timerService.start();
	            }
			}	
			catch(Exception e)
			{
	        	LogFile.log(getClass().getSimpleName(), "Error To start Service Timer");
	        	finish();
			}	

			try
			{
	        	// bleInterface is null again after a finishing MainActivity is destroyed, so a
	        	// fresh start builds it and binds once more.
	        	if(bleInterface == null)
	        	{
	     	      	bleHandler = new Handler();
	    			bleInterface = new BleConnectActivity(getApplicationContext(),bleHandler);
	    			bindBleService();
	        	}		       	
			}
			catch(Exception e)
			{
	        	LogFile.log(getClass().getSimpleName(), "Error To start BleInterface");
	        	finish();
			}
					
			DisplayUtils.applyAppFont(this, findViewById(android.R.id.content));

	         //Apply correct sizes to all View elements
	        applyLayoutSizes();


	        // The excluded class names are handed to the crash reporter as a list.
	        crashReporter = new CrashReporter(this,"com.norvabex.stucchi.Pinnamaster1", Arrays.asList(excludedClasses));
	       
	        // Asked last; onCreate does not wait for the answer.
	        checkPermissions();
	    }
	   
	    
	    
	    /**
	     * Disable unused functionalities of the
	     * application's menu
	     */
		//
		//Create Main option menu
		//
		@Override
		public boolean onCreateOptionsMenu(Menu menu) 
		{
            getMenuInflater().inflate(R.menu.menu_main, menu);
            // Kept in a static field so the menu can be reached after this call returns.
            optionsMenu = menu;
            // Items that need a connection start hidden; boot loader, change password and reset
            // password stay visible.
            optionsMenu.findItem(R.id.disconnect_controller).setVisible(false);
    		optionsMenu.findItem(R.id.setup_controller).setVisible(false);
    		optionsMenu.findItem(R.id.dimming_light).setVisible(false);
    		optionsMenu.findItem(R.id.menu_dalibus_property).setVisible(false);
    		optionsMenu.findItem(R.id.menu_firmware_update).setVisible(false);
    		optionsMenu.findItem(R.id.menu_bootloader).setVisible(true);
			optionsMenu.findItem(R.id.menu_change_password).setVisible(true);
			optionsMenu.findItem(R.id.menu_reset_password).setVisible(true);

            //Apply the application font to the menu
            Typeface myTypeface = Typeface.createFromAsset(this.getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");

            // Each item and each submenu item gets the asset font as a span covering its whole
            // title; top-level titles also get trailing spaces added.
            for(int i = 0; i < optionsMenu.size(); i++) {
                MenuItem mi = optionsMenu.getItem(i);


                //for submenu items
                SubMenu subMenu = mi.getSubMenu();
                if(subMenu != null && subMenu.size() > 0) {
                    for (int j = 0; j < subMenu.size(); j++) {
                        MenuItem subMenuItem = subMenu.getItem(j);
                        SpannableString mNewTitle = new SpannableString(subMenuItem.getTitle());
                        mNewTitle.setSpan(new HurmeTypefaceSpan("", myTypeface), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        subMenuItem.setTitle(mNewTitle);
                    }
                }
                //Change the menu title font.
                SpannableString mNewTitleSub = new SpannableString(mi.getTitle()+"         ");
                mNewTitleSub.setSpan(new HurmeTypefaceSpan("", myTypeface), 0, mNewTitleSub.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mi.setTitle(mNewTitleSub);
            }

            return true;
		}

		
		
		/**
		 * Called when the activity is destroyed
		 */
		@Override
		public void onDestroy() 
		{
			LogFile.log(getClass().getSimpleName(), "onDestroy");
			// Leaving the app releases what bindBleService took, so that the next start binds
			// and registers again. The screens that extend this one took nothing.
			if (isFinishing() && getClass() == MainActivity.class && bleInterface != null)
			{
				// isFinishing() is false when the system destroys the activity without finish, so
				// in that case the binding and the receiver stay registered.
				android.a.a.b.LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
				unbindService(serviceConnection);
				bleInterface = null;
			}
            super.onDestroy();
		}
		
		    
	    
	    /**
	     * Called when manus items in the application's option menu
	     * are selected. Depending on the command, rediects to other
	     * activities or change configuration parameters.
	     */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) 
		{
		    Intent intent;
			switch(item.getItemId()) 
			{
				case R.id.disconnect_controller: 
				{
					LogFile.log(getClass().getSimpleName(), "DisConnect Controller Menu Field");
					disconnectController();
					break;
				}
				case R.id.connect_controller:
				{
					LogFile.log(getClass().getSimpleName(), "Connect Controller Menu Field");
					resetPassword = false;
					// Cancels the 15-second scan task first; then a running scan is stopped and
					// cleared, and otherwise disconnectController either starts a scan or ends the
					// connection.
					cancelScanTimeout();   
		        		
		        	if (scanActive)     //Scan in progress: stop it
		        	{
		        		setScanning(false);
		        		clearDeviceList();          
		        		searchProgress.setVisibility(View.INVISIBLE);
		        	}
		        	else     
		        	{
		        		deviceNameLabel.setText(getString(R.string.adapter_disconnected));
		        		LogFile.log(getClass().getSimpleName(), "Disconnection from menu");
		        		disconnectController();
		        	}
					break;
				}
				
				case R.id.setup_controller:
				{
					openSetupScreen();
					LogFile.log(getClass().getSimpleName(), "setup_controller");
					break;
				}
				case R.id.dimming_light:
				{
					openDimmerScreen();
					LogFile.log(getClass().getSimpleName(), "dimming_light");
					break;
				}

				case R.id.menu_firmware_update: 
				{					
					LogFile.log(getClass().getSimpleName(), "menu_firmware_update");
					// Cleared before the 0xfc command so any value found there later was stored
					// after this point; FirmwareVersionChecker runs 500 ms later.
					receivedData = null;
					sendCommand((byte)0xfc,0x00);
					new Handler().postDelayed(new FirmwareVersionChecker(this), 500);
					break;
				}

				case R.id.menu_bootloader:
				{
					LogFile.log(getClass().getSimpleName(), "menu_bootloader");

					//Send Command
					byte[] comand = new byte[3];
					// The boot-loader frame has three bytes, 0xef, 2 and 0, so it is written
					// directly instead of through the two-byte sendCommand; FirmwareUpdateLauncher
					// follows after one second.
					searchProgress.setVisibility(View.VISIBLE);
					comand[0] = (byte)0xef;
					comand[1] = 2;
					comand[2] = 0;
					bleInterface.bleService.writeTx(comand);
					receivedData = null;
					new Handler().postDelayed(new FirmwareUpdateLauncher(this), 1000);
					break;
				}

				case R.id.menu_dalibus_property:
				{
					intent = new Intent(MainActivity.this,DaliBusProperty.class);
					startActivityForResult(intent,DALIBUS_PROPERTY_REQUEST);
					break;
				}

			   	case R.id.menu_change_password:
			    {
			    	intent = new Intent(MainActivity.this,SetPassword.class);
			    	startActivityForResult(intent,CHANGE_PASSWORD_REQUEST);
			    	break;
			    }

				case R.id.menu_reset_password:
				{
					LogFile.log(getClass().getSimpleName(), "menu_reset_password");
					cancelScanTimeout();

					// While scanning, this item only stops the scan and leaves reset mode;
					// otherwise it enters reset mode and calls disconnectController, which starts
					// a scan when no module is connected.
					if (scanActive)     //Scan in progress: stop it
					{
						setScanning(false);
						clearDeviceList();
						searchProgress.setVisibility(View.INVISIBLE);
						resetPassword = false;
						deviceNameLabel.setText(getString(R.string.adapter_disconnected));
					}
					else
					{
						resetPassword  = true;
						deviceNameLabel.setText(getString(R.string.device_reset_password));
						disconnectController();
					}
					break;
				}

				case R.id.menu_about:
				{
					LogFile.log(getClass().getSimpleName(), "menu_about");

					// Five density-independent pixels turned into pixels and rounded: a density of
					// 2.0 gives 10.5 and then 10.
					int padding = (int) (this.getApplicationContext().getResources().getDisplayMetrics().density * 5.0f + 0.5f);
					String version = "";
					try 
					{
						// A failed package lookup leaves the version line empty.
						version = "\r\nApp Version "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "\r\n";
					} 
					catch (Exception e) {}

					String subtitle = "\r\nExample Lighting - www.lighting.example\r\n" + version;
					final SpannableString s = new SpannableString(subtitle);
					final TextView tv = new TextView(this);
					tv.setText(s);
					tv.setAutoLinkMask(-1);
					tv.setMovementMethod(LinkMovementMethod.getInstance());
					tv.setPadding(padding, padding, padding, padding);
					Linkify.addLinks(s, Linkify.ALL);

					String titleText = "<font color='#000000'>" + getString(R.string.about_app_name)	+ "</font>";
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.setTitle(Html.fromHtml(titleText))
							.setCancelable(false)
						    .setPositiveButton(android.R.string.ok, new DialogDismissListener(this))
						    .setView(tv)
						    .show();

					alertDialog.setCanceledOnTouchOutside(false);
					DisplayUtils.tintDialogDivider(alertDialog);
					break;
				}
				default:
				{
					break;
				}
			}   
			// Every item, known or not, is reported as handled.
			return true;	
		}
	
		
	    /**
	     * Called when the current activity loses focus, i.e. when a
	     * new activity is lanched and goes in foregound. If a BLE scan is current,
	     * it is stopped.
	     */
	    @Override
	    protected void onPause() 
	    {
	    	LogFile.log(getClass().getSimpleName(), "onPause");
			super.onPause();
	    	// scanAdapter is set by disconnectController before a scan; while it is null there is
	    	// no scan to stop. Stopping here leaves the 15-second task armed.
	    	if(bleInterface.scanAdapter != null)
	    	{
	    		setScanning(false);
	    	}
	    }
		
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
		{
			switch (requestCode) 
			{
				// Code 10 is the one checkPermissions uses; when at least one result is present,
				// the config file is ensured again now that the user has answered the request,
				// which included the storage permissions.
				case 10: 		//BLE_PERMISSION
					if (grantResults.length > 0) 
					{
						String denied = "";
						for (String permission : permissions) 
						{
							if (grantResults[0] == PackageManager.PERMISSION_DENIED) 
							{
								denied += "\n" + permission;
							}
						}
						ConfigFiles.ensureConfigFile();
					} 
					break;

				default:
					break;
			}
		}

	    
		@Override
		public void onStart() 
		{
	        super.onStart();
	    }
		
		
	    /**
	     * Called when the current activity is stopped and in background. The date and time
	     * are sent to a connected device; if a BLE scan is current, it is stopped.
	     */
		@Override
		protected void onStop()
		{
			LogFile.log(getClass().getSimpleName(), "onStop");
			super.onStop();
			// Sends the same date and time frame as disconnectController when a LUM_DEVICE module
			// is connected, then stops any scan so it does not keep running while the activity is
			// in the background.
			if(isConnected() && moduleType == LUM_DEVICE)
			{
				byte dateTimeBts[] = new byte[9];

				Calendar cal = Calendar.getInstance();
				dateTimeBts[0] = (byte) 0xf4;
				dateTimeBts[1] = 0x10;
				if(cal.get(Calendar.AM_PM) == Calendar.AM)
					dateTimeBts[2] = (byte) cal.get(Calendar.HOUR);
				else dateTimeBts[2] = (byte) (cal.get(Calendar.HOUR) + 12);
				dateTimeBts[3] = (byte) cal.get(Calendar.MINUTE);
				dateTimeBts[4] = (byte) cal.get(Calendar.SECOND);
				dateTimeBts[5] = (byte) cal.get(Calendar.DAY_OF_MONTH);
				dateTimeBts[6] = (byte) (cal.get(Calendar.MONTH)+ 1);
				dateTimeBts[7] = (byte) (cal.get(Calendar.YEAR) - 2000);
				dateTimeBts[8] = 1;

				bleInterface.bleService.writeTx(dateTimeBts);
			}

			if(bleInterface.scanAdapter != null)
			{
				setScanning(false);
			}
		}
}

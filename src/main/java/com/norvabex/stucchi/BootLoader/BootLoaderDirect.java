/*
 * Runs a firmware update screen that talks to a device bootloader over Bluetooth Low Energy.
 * onCreate reads the target MAC from the launching intent, wires the views and listeners, loads
 * flash addresses from the raw boot resource and creates a BusLock-based programming thread, which
 * the download button later starts. Outgoing packets go through sendCommand, which puts a 0xEF
 * marker and the command byte in front of the data. Replies arrive in the inherited receivedData
 * field, and checkResponse consumes each one once. Static fields such as state, programmingThread,
 * passwordEdit and the two buttons are shared with the listener classes in this package, and each
 * onCreate overwrites them.
 */
package com.norvabex.stucchi.BootLoader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvabex.stucchi.PinnaMaster.ConfigFiles;
import com.norvabex.stucchi.PinnaMaster.DisplayUtils;
import com.norvabex.stucchi.PinnaMaster.LogFile;
import com.norvabex.stucchi.PinnaMaster.MainActivity;
import com.norvabex.stucchi.PinnaMaster.BusLock;
import com.norvabex.stucchi.Pinnamaster1.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class BootLoaderDirect extends MainActivity {

	/**
	 * Shared step code: onCreate resets it to 0 and the download button's listener sets it to 1.
	 */
	public  static byte state;
    private static boolean running;
    /**
     * Created in onCreate, started by DownloadClickListener only while BusLock is not paused, and
     * set to null on back press. A Java Thread can be started only once.
     */
    static Thread programmingThread = null;
	static byte downloadStep = 0;
    List<List<Integer>> compressedData;
    BluetoothAdapter bluetoothAdapter;
    private Handler handler;
    boolean scanning;
    private String bootHeader;
    /**
     * Filled from the raw boot resource by loadBootConfig. If that read hits an IOException,
     * appStartAddress and flashEndAddress are set to 0.
     */
    long appStartAddress, flashEndAddress, eraseAddress, configAddress;
    /**
     * Copies of the start and end addresses as read. The IOException path in loadBootConfig does
     * not reset them.
     */
    private long initialStartAddress, initialEndAddress;
    private long flashSize;
    static String bootLoaderMac;
    byte configFlags, configOptions, checksumA, checksumB;
	/**
	 * rxBuffer receives a reply's payload without its command byte and is zeroed before each copy.
	 * firmwareData holds the application image that ChecksumDisplayListener loads and zero-pads.
	 */
	byte[] rxBuffer = new byte[10], tableData = new byte[1100];
	byte[] firmwareData = new byte[155000];
	/**
	 * dataLength is the loaded image size rounded up to a multiple of 4.
	 */
	int dataOffset = 0, dataLength = 0;

    // Layout Views
    ImageView logoImage;
    TextView statusLabel, firmwareInfoLabel, downloadProgressLabel, paramsLabel;
    private TextView titleLabel, passwordLabel3;
    static EditText passwordEdit;
    ProgressBar progressBar;
    RotateAnimation spinAnimation;

    static Button downloadButton, connectButton;
    GradientDrawable buttonBackground;
    /**
     * Counts taps on the logo image. The fifth tap shows the checksum.
     */
    Byte clickCount;
    LzHuffmanCoder compressor;
    
    boolean lastPacket = false;
    /**
     * The same callback instance goes to both startLeScan and stopLeScan, so the stop matches the
     * scan that was started.
     */
    BluetoothAdapter.LeScanCallback scanCallback = new BleScanCallback(this);

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayUtils.initScreenSize(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DisplayUtils.applyAppFont(this, this.findViewById(android.R.id.content));

        // The launching intent must carry extras. If the BootLoaderMac key is absent, the value is
        // an empty string.
        bootLoaderMac = getIntent().getExtras().getString("BootLoaderMac", "");
        handler = new Handler();
        scanning = false;
        state = 0;
        clickCount = 0;
        
        // Load Layout
        setContentView(R.layout.bootloader);

        // Set only here. onStop and onBackPressed clear it.
        running = true;

        // Pinnamaster little image
        logoImage = new ImageView(this);
        logoImage = (ImageView) findViewById(R.id.ImageLittle);   
        logoImage.setVisibility(View.VISIBLE);
        // Taps on the logo drive the hidden checksum display.
        logoImage.setOnClickListener(new ChecksumDisplayListener(this));

        // firmware parameters
        paramsLabel = new TextView(this);
        paramsLabel = (TextView) findViewById(R.id.firmwareParams);   
        // All controls start invisible and are revealed by the runnable posted 400 ms later.
        paramsLabel.setVisibility(View.INVISIBLE);
        paramsLabel.setText(getString(R.string.text_connecting_bootloader));
        
        // programming status
        statusLabel = new TextView(this);
        statusLabel = (TextView) findViewById(R.id.textLabelStatus);   
        statusLabel.setVisibility(View.INVISIBLE);
        statusLabel.setText(getString(R.string.text_connecting_bootloader));
        
        // firmware update - firmware file info
        firmwareInfoLabel = new TextView(this);
        firmwareInfoLabel = (TextView) findViewById(R.id.textLabelFirmwareFileInfo);
        firmwareInfoLabel.setVisibility(View.INVISIBLE);
        // Shows a size of 0 kB until firmware information is known.
        firmwareInfoLabel.setText(getString(R.string.popup_bootloader_firmware_byte_len) + '0' + " kB.");
        
        // firmware update - download progress
        downloadProgressLabel = new TextView(this);
        downloadProgressLabel = (TextView) findViewById(R.id.textLabelProgressDownload);
        downloadProgressLabel.setVisibility(View.INVISIBLE);
        
        // firmware update - title 
        titleLabel = new TextView(this);
        titleLabel = (TextView) findViewById(R.id.textFwUpDate);
        titleLabel.setText(getString(R.string.text_title_firmware_update));

        // firmware update - label password
        passwordLabel3 = new TextView(this);
        passwordLabel3 = (TextView) findViewById(R.id.TextLabelPassword);
        passwordLabel3.setVisibility(View.INVISIBLE); 
        
        // firmware update - download progressbar
        progressBar = new ProgressBar(this);
        progressBar = (ProgressBar) findViewById(R.id.downLoadProgressBar);
        progressBar.getProgressDrawable().setColorFilter(
                Color.GRAY, android.graphics.PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.INVISIBLE);
        
        // firmware update - download button
        downloadButton = new Button(this);
        downloadButton = (Button)findViewById(R.id.downloadButton);
        downloadButton.setVisibility(View.INVISIBLE);
        downloadButton.setText(getString(R.string.txt_install));
        // createButtonDrawable also sets the button's text colour, so the unpressed look is
        // complete after this pair of calls.
        buttonBackground = createButtonDrawable(downloadButton, false);
		downloadButton.setBackground(buttonBackground);
        
        // firmware update - connect button
        connectButton = new Button(this);
        connectButton = (Button)findViewById(R.id.ConnectButton);
        connectButton.setVisibility(View.INVISIBLE);
        connectButton.setText(getString(R.string.push_connecting));
        buttonBackground = createButtonDrawable(connectButton, false);
		connectButton.setBackground(buttonBackground);

        // firmware update - programmer password	
		passwordEdit = new EditText(this);
		passwordEdit = (EditText) findViewById(R.id.bootEditTextPassword);	
        // Prefills the saved programmer password and places the cursor after its last character.
        passwordEdit.setText(ConfigFiles.getValue("ProgrammerPassword"));    
        passwordEdit.setSelection(passwordEdit.getText().length());
		passwordEdit.getBackground().setColorFilter(getResources().getColor(R.color.whitegrey), android.graphics.PorterDuff.Mode.SRC_ATOP);
        passwordEdit.setVisibility(View.INVISIBLE);
        passwordEdit.setOnKeyListener(new DirectEnterKeyListener(this));

        // Must follow the view lookups above, because resizeLayout reads and rewrites their layout
        // params.
        resizeLayout();
        DisplayUtils.applyAppFont(this, this.findViewById(android.R.id.content));
        // Loads the addresses before any programming can start.
        loadBootConfig();
        
        // Connect button
        connectButton.setOnClickListener(new ConnectClickListener(this));
        connectButton.setOnTouchListener(new ConnectTouchListener(this));
        
        // Download button
        downloadButton.setOnClickListener(new DownloadClickListener(this));
        // Each button pairs a touch listener for the pressed look with a click listener for the
        // action.
        downloadButton.setOnTouchListener(new BootLoaderTouchListener(this));
        
        // Reveals the hidden views after 400 ms on a new main-thread Handler.
        new Handler().postDelayed(new BootLoaderShowViewsRunnable(this), 400);

		// Creates the programming thread
		programmingThread = new BusLock(getApplicationContext(), new BootLoaderStateHandler(this));
    }


    /**
     * Returns "0" when no packet is pending, "2" when the reply's command differs or its first
     * payload byte is not expectedStatus, "1" when it matches, or the payload as text when
     * responseMode > 0.
     */
    String checkResponse(byte command, byte expectedStatus, byte responseMode) {

    	// "0" means nothing pending. It is returned unchanged when there is no packet or the
    	// packet has only one byte; such a short packet is left in receivedData.
    	String response = "0";
    	byte replyCommand = 0;

    	if (receivedData != null && receivedData.length > 1) {

    		replyCommand = receivedData[0];
			// Zeroing first means a short payload leaves no bytes from an earlier reply. For
			// example, reply {0x05, 0x01} with command 0x05, expectedStatus 0x01 and mode 0 gives
			// rxBuffer[0] = 1, so the result is "1".
			Arrays.fill(rxBuffer, (byte)0);

			for (byte rxIndex = 1; rxIndex < receivedData.length; rxIndex++) {
	    		rxBuffer[rxIndex - 1] = receivedData[rxIndex];
    		}

    		// Prevents from reading again the same packet
			receivedData = null;


	    	if (replyCommand == command) {
	    		if (responseMode > 0) {

		    		try {
						// Decodes all 10 bytes of the buffer, so the zero padding after a shorter
						// payload becomes part of the string.
						response = new String(rxBuffer, "UTF-8");
		    		} catch (Exception e) {
		    			LogFile.log(this.getClass().getSimpleName(), "Exception to send Data over Ble");
						response = "0";
					}
		    	} else {
		    		if (rxBuffer[0] == expectedStatus) {	    			
		    			response = "1";
		    		} else {
		    			response = "2";
		    		}
		    	}

	    	} else {
	    		// A reply for a different command also counts as a mismatch, and the packet is
	    		// still consumed.
	    		response = "2";
	    	}
    	}

		return response;
    }


    /**
     * Builds the packet [0xEF, command, data[0..len-1]] and writes it to the BLE service. For
     * example, command 0x10 with len 2 gives a 4-byte packet. len must not exceed data.length, and
     * any failure, including a null service, is only logged.
     */
    void sendCommand(byte command, byte[] data, byte len) {

        // Formats the Packet
    	byte dataIndex;
    	int packetSize = len + 2;
    	byte[] byteBuffer = new byte[packetSize];

        try {
			
			byteBuffer[0] = (byte)0xEF;
			byteBuffer[1] = command;

			if (len > 0) {
				for (dataIndex = 0; dataIndex < len; dataIndex++) {
					byteBuffer[dataIndex + 2] = data[dataIndex];
				}
			}
			bleInterface.bleService.writeTx(byteBuffer);

        } catch (Exception e) {
        	LogFile.log(this.getClass().getSimpleName(), "Exception to send Data over Ble");
		} 	
    }


	/**
	 * Checks that the device supports BLE and has an adapter, finishing the activity if either is
	 * missing. Otherwise it starts the timed scan through scheduleScanRestart(true). The adapter
	 * stored here is the one scheduleScanRestart and onBackPressed use.
	 */
	@Override
	public void disconnectController() {

        Toast.makeText(this, getString(R.string.try_adapter_connection), Toast.LENGTH_SHORT).show();

        // Use this check to determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            // Checks if Bluetooth is supported on the device.
            if (bluetoothAdapter == null) {
                Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                scheduleScanRestart(true);
            }
        }  
	}

    /**
     * Reads the raw boot resource line by line: a discarded header line, then six numbers in order
     * (config address, flash size, config flags, config options, start address, end address).
     * Integer.decode accepts decimal, 0x-hex or leading-zero octal, so "0x400" gives 1024. Only
     * IOException is handled here.
     */
    private void loadBootConfig() {
        
        int aux0;
        String auxString;
        
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    getApplicationContext().getResources().openRawResource(R.raw.boot)));

            // Reads the Header
            auxString = br.readLine();
            bootHeader = "";

            auxString = br.readLine();
            aux0 = Integer.decode(auxString);
            configAddress = (long)aux0;
            auxString = br.readLine();
            aux0 = Integer.decode(auxString);
            flashSize = (long)aux0;
            auxString = br.readLine();
            aux0 = Integer.decode(auxString);
            // Only the low 8 bits are kept, so "0x1FF" becomes 0xFF, which is -1 as a byte.
            // configOptions below is narrowed the same way.
            configFlags = (byte)aux0;
            auxString = br.readLine();
            aux0 = Integer.decode(auxString);
            configOptions = (byte)aux0;
            // Start address
            auxString = br.readLine();
            aux0 = Integer.decode(auxString);
            // The chained assignment stores the same value in both the working and the initial
            // field.
            initialStartAddress = appStartAddress = (long)aux0;
            // End address
            auxString = br.readLine();
            aux0 = Integer.decode(auxString);
            initialEndAddress = flashEndAddress = (long)aux0;          
            
            br.close();
        } catch (IOException e) {
        	// configAddress, flashSize and the flag bytes keep whatever values they had before.
        	bootHeader = "";
            appStartAddress = 0;
            flashEndAddress = 0;
        }
    }

    /**
     * true posts a 9 s DirectConnectTimeoutTask and starts scanning; false stops scanning. Each call
     * with true posts another timeout.
     */
    final void scheduleScanRestart(boolean enable) {

    	if (enable) {
            // The timeout is posted on the activity's handler, so onDestroy can remove it.
            handler.postDelayed(new DirectConnectTimeoutTask(this), 9000L);
            scanning = true;
    		// bluetoothAdapter is only set in disconnectController, so that method must have run
    		// before any call here.
    		bluetoothAdapter.startLeScan(scanCallback);
    	} else {
    		scanning = false;
    		bluetoothAdapter.stopLeScan(scanCallback);
    	}
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogFile.log(this.getClass().getSimpleName(), "onPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogFile.log(this.getClass().getSimpleName(), "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogFile.log(this.getClass().getSimpleName(), "onRestart");
    }


    @Override
    public void onResume() {
        super.onResume();
        LogFile.log(this.getClass().getSimpleName(), "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared here and in onBackPressed, and set only in onCreate.
        running = false;
        LogFile.log(this.getClass().getSimpleName(), "onStop");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A scan timeout still pending must not run against the closed screen.
        handler.removeCallbacksAndMessages(null);
        LogFile.log(this.getClass().getSimpleName(), "onDestroy");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.return_main_page://Return to main page
                LogFile.log(this.getClass().getSimpleName(), "Return main page");
                // Returning to the main page goes through onBackPressed, so the same teardown
                // runs.
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Tears down in order: animation, BusLock, thread reference, scan, BLE link, then
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        LogFile.log(this.getClass().getSimpleName(), "onBackPressed");

        logoImage.clearAnimation();
        BusLock.shutdown();
        // Thread.interrupted() only tests and clears the calling UI thread's interrupt flag.
        Thread.interrupted();
        programmingThread = null;
        
        running = false;
        logoImage.clearAnimation();
        // The adapter is null if no scan was ever started, and then there is nothing to stop.
        if (bluetoothAdapter != null)
        	scheduleScanRestart(false);
        // Any exception from the disconnect is swallowed, so finish() is always reached.
        try {
        	if (bleInterface.bluetoothDevice != null || bleInterface.bleService != null)
        		bleInterface.bleService.disconnect();
        }
        catch (Exception e) { }

        finish();
    }



    /**
     * If MainActivity reports no connection, it tells the user, resets the connect label and tears
     * down through onBackPressed. Otherwise it shows a Yes/No dialog: Yes goes to
     * RetryDialogListener and No to CancelDialogListener.
     */
    final void showError(String string) {

    	if (!MainActivity.isConnected()) {
    		
    		LogFile.log(this.getClass().getSimpleName(), "Connection lost, return in main page");
    		Toast.makeText(this, getString(R.string.adapter_disconnect), Toast.LENGTH_SHORT).show();
    		connectButton.setText(getString(R.string.push_connecting));
	    	onBackPressed();
    	} else {
	        String title = getString(R.string.popup_bootloader);
	        // The black font tag is rendered by Html.fromHtml in the dialog title. The other
	        // dialogs below format their titles the same way.
	        title = "<font color='#000000'>" + title + "</font>";
			
	    	AlertDialog dialog = new AlertDialog.Builder(this)
	        .setIcon(android.R.drawable.ic_dialog_info).setTitle(Html.fromHtml(title))
	        .setMessage(string)
	        .setPositiveButton(R.string.popup_yes, new RetryDialogListener(this))
	        .setNegativeButton(R.string.popup_no, new CancelDialogListener(this)).show();
			// Taps outside the dialog do not dismiss it, so the user must press one of its
			// buttons.
			dialog.setCanceledOnTouchOutside(false);
			
	        DisplayUtils.tintDialogDivider(dialog);
    	}
    }

    /**
     * A single OK button, handled by ExitDialogListener.
     */
    final void showInfoDialog(String string) {

        String title = getString(R.string.popup_bootloader);
        title = "<font color='#000000'>" + title + "</font>";
		
    	AlertDialog dialog = new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_info).setTitle(Html.fromHtml(title))
        .setMessage(string)
        .setPositiveButton(R.string.popup_ok, new ExitDialogListener(this)).show();
		dialog.setCanceledOnTouchOutside(false);
		
        DisplayUtils.tintDialogDivider(dialog);
    }

    /**
     * OK only dismisses the dialog. The connect button label changes to the connected text as soon
     * as the dialog is shown.
     */
    final void showConnectedDialog(String string) {

        String title = getString(R.string.popup_bootloader);
        title = "<font color='#000000'>" + title + "</font>";
		
    	AlertDialog dialog = new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_info).setTitle(Html.fromHtml(title))
        .setMessage(string)
        .setPositiveButton(R.string.popup_ok, new NoOpDialogListener(this)).show();
		dialog.setCanceledOnTouchOutside(false);
		
        DisplayUtils.tintDialogDivider(dialog);
        connectButton.setText(getString(R.string.push_connected));
    }

    /**
     * OK goes to StartProgrammingListener, which starts the spinner and the scan.
     * ConnectClickListener uses this dialog to show the download procedure steps.
     */
    final void showErrorDialog(String string) {

        String title = getString(R.string.popup_bootloader);
        title = "<font color='#000000'>" + title + "</font>";
		
    	AlertDialog dialog = new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_info).setTitle(Html.fromHtml(title))
        .setMessage(string)
        .setPositiveButton(R.string.popup_ok, new StartProgrammingListener(this)).show();
		dialog.setCanceledOnTouchOutside(false);
		
        DisplayUtils.tintDialogDivider(dialog);
    }

    /**
     * Pressed gives a grey fill with white text, and not pressed gives a white fill with grey
     * text. Both have a 30 px corner radius and a 1 px grey border. The button's text colour is
     * changed here, but the caller must set the returned drawable as the background.
     */
    final GradientDrawable createButtonDrawable(Button button, boolean isPressed) {
		
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(30.0f);		
		if (isPressed) {
			button.setTextColor(Color.WHITE);
			drawable.setColor(Color.rgb(99, 101, 103));
		} else {
			button.setTextColor(Color.rgb(99, 101, 103));
			drawable.setColor(Color.WHITE);
		}
		drawable.setStroke(1, Color.rgb(99, 101, 103));
		return drawable;
	}

    private void resizeLayout() {
    	
    	float scaledSizeInPixel;
    	float titleHeight = 15.0f;
    	// Scales a 15-unit base by screen width against 320, then caps it. A width of 320 gives
    	// 15, while 1080 gives more than 24 and is set to 22.
    	float largeTextSize = DisplayUtils.screenWidth / 320 * titleHeight;
    	if (largeTextSize > 24.0f)
    		largeTextSize = 22.0f;
        int integerValue = (int) largeTextSize;

    	// title
    	scaledSizeInPixel = DisplayUtils.screenWidth - 80.0f;
		android.view.ViewGroup.LayoutParams layoutParams = titleLabel.getLayoutParams();
		layoutParams.width = (int) scaledSizeInPixel;
		titleLabel.setLayoutParams(layoutParams);
		titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, integerValue);
    	
    	// image
    	float imageRatio = 1.1f;
    	// DisplayUtils computes the logo size from a 1.1 ratio.
    	int imgWidth = DisplayUtils.scaleWidth(imageRatio);
    	int imgHeight = DisplayUtils.scaleHeight(imageRatio);    			
    	android.view.ViewGroup.LayoutParams lImage = logoImage.getLayoutParams();
        lImage.width = imgWidth;
        lImage.height = imgHeight;
        logoImage.setLayoutParams(lImage);

    	// download button
    	android.view.ViewGroup.LayoutParams layoutParams1 = downloadButton.getLayoutParams();
        // Both buttons take half the screen width.
        layoutParams1.width = (int) DisplayUtils.screenWidth / 2;
        downloadButton.setLayoutParams(layoutParams1);
       
    	// connect button
    	android.view.ViewGroup.LayoutParams layoutParams2 = connectButton.getLayoutParams();
        layoutParams2.width = (int) DisplayUtils.screenWidth / 2;
        connectButton.setLayoutParams(layoutParams2);
    }
}

/*
 * Runs a firmware-update screen that talks to a bootloader over Bluetooth LE. onCreate loads
 * address and code values from the raw boot resource, finds and hides the widgets, attaches
 * listener objects that receive this activity, and creates a BusLock worker with a
 * BootLoaderHandler. sendCommand writes one framed packet through MainActivity.bleInterface, and
 * readResponse consumes the inherited receivedData packet, so each reply is read once. The running
 * flag, worker, state, the two buttons and the password field are static and reachable from other
 * classes. onBackPressed tears everything down: it shuts down BusLock, stops scanning, disconnects
 * and finishes.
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
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvabex.stucchi.PinnaMaster.BusLock;
import com.norvabex.stucchi.PinnaMaster.DisplayUtils;
import com.norvabex.stucchi.PinnaMaster.ConfigFiles;
import com.norvabex.stucchi.PinnaMaster.LogFile;
import com.norvabex.stucchi.PinnaMaster.MainActivity;
import com.norvabex.stucchi.Pinnamaster1.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * Extends MainActivity and inherits bleInterface, receivedData and isConnected from it.
 */
public class BootLoader extends MainActivity {
    public static byte passwordMode = 0;
    GradientDrawable buttonBackground;
    TextView passwordLabel2;
    /**
     * Static, so these refer to the views of the most recently created screen.
     */
    static EditText passwordEditText;
    static Button downloadButton;
    static Button connectButton;
    private TextView fwUpdateTitle;
    byte firmwareId;
    private String firmwareName;

    BluetoothAdapter.LeScanCallback scanCallback = new BootScanCallback(this);
    ImageView imageLittle;

    TextView statusLabel;
    TextView fileInfoLabel;
    TextView progressLabel;
    TextView firmwareParamsLabel;

    ProgressBar progressBar;

    /**
     * Read from the "BootLoaderMac" intent extra in onCreate. It is empty when the extra is
     * absent.
     */
    static String bootLoaderMac;
    static Thread worker = null;
    /**
     * True from onCreate until onStop or onBackPressed. onStart and onRestart do not set it back,
     * so a screen that returns from the background reports false through isRunning.
     */
    private static boolean running;
    /**
     * Filled from the boot resource by loadBootConfig. pageAddress is not assigned in this class.
     */
    long startAddress;
    long endAddress;
    long pageAddress;
    byte bootCode;
    public static byte state;
    /**
     * Holds at most the first ten payload bytes that follow the command byte of a reply. Longer
     * replies are cut off.
     */
    byte[] responseBuffer = new byte[10];
    /**
     * Has a fixed capacity of 155000 bytes. firmwareOffset and firmwareLength index into it.
     */
    byte[] firmwareData = new byte[155000];
    int firmwareOffset = 0;
    int firmwareLength = 0;
    private Handler handler;
    boolean lastChunk = false;
    boolean scanning;
    BluetoothAdapter bluetoothAdapter;
    RotateAnimation rotation;
    Byte lastByte;

    /**
     * Also sets the button's text colour as a side effect. Highlighted gives white text on grey;
     * otherwise grey text on white. Both variants get rounded corners of 30 and a 1 px grey
     * border.
     */
    final GradientDrawable createButtonDrawable(Button button, boolean highlighted) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(30.0f);
        if (highlighted) {
            button.setTextColor(Color.WHITE);
            drawable.setColor(Color.rgb(99, 101, 103));
        } else {
            button.setTextColor(Color.rgb(99, 101, 103));
            drawable.setColor(Color.WHITE);
        }
        drawable.setStroke(1, Color.rgb(99, 101, 103));
        return drawable;
    }

    // Returns "0" without a response, the payload text when responseMode > 0, else "1" on the expected status and "2" otherwise
    String readResponse(byte expectedCommand, byte expectedStatus, byte responseMode) {
        // The status byte follows the command byte, so a one-byte packet counts as no response.
        if (receivedData == null || receivedData.length <= 1) {
            return "0";
        }
        byte command = receivedData[0];
        // Cleared first so bytes from a longer earlier reply cannot leak in. For example, a 4-byte
        // packet copies 3 payload bytes and leaves the other 7 at zero.
        Arrays.fill(responseBuffer, (byte) 0);
        int count = Math.min(receivedData.length - 1, responseBuffer.length);
        for (int i = 1; i <= count; i++) {
            responseBuffer[i - 1] = receivedData[i];
        }
        // Consumes the packet, so later calls return "0" until new data is stored. A command
        // mismatch below is also consumed.
        receivedData = null;
        if (command != expectedCommand) {
            return "2";
        }
        if (responseMode > 0) {
            try {
                // Decodes all ten bytes, so a two-byte payload "OK" comes back as "OK" followed by
                // eight NUL characters.
                return new String(responseBuffer, "UTF-8");
            } catch (Exception e) {
                LogFile.log(getClass().getSimpleName(), "Exception to send Data over Ble");
                return "0";
            }
        } else if (responseBuffer[0] == expectedStatus) {
            return "1";
        } else {
            return "2";
        }
    }

    // Prefixes the payload with the command byte and writes it over BLE
    void sendCommand(byte command, byte[] payload, byte payloadLength) {
        // The packet has the command byte at index 0 and the payload after it.
        byte[] packet = new byte[(payloadLength + 1)];
        try {
            packet[0] = command;
            if (payloadLength > 0) {
                // The counter and the length are signed bytes, so at most 127 payload bytes are
                // sent. If payload is shorter than payloadLength, the index exception is caught,
                // logged and nothing is written.
                for (byte i = 0; i < payloadLength; i = (byte) (i + 1)) {
                    packet[i + 1] = payload[i];
                }
            }
            MainActivity.bleInterface.bleService.writeTx(packet);
        } catch (Exception e) {
            LogFile.log(getClass().getSimpleName(), "Exception to send Data over Ble");
        }
    }

    /**
     * Reports the static running flag, so the answer covers the latest screen rather than a given
     * instance.
     */
    public static boolean isRunning() {
        return running;
    }


    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called from a
     * thread that has one. BootStartTask runs one second later.
     */
    public static void startBootTaskDelayed() {
        new Handler().postDelayed(new BootStartTask(), 1000);
    }

    /**
     * Enabling schedules ConnectTimeoutTask for 9 s later and starts the LE scan. Disabling stops
     * the scan but leaves a pending timeout in place; onDestroy clears it. Requires
     * bluetoothAdapter, which is assigned in disconnectController.
     */
    final void scheduleScanRestart(boolean enable) {
        if (enable) {
            this.handler.postDelayed(new ConnectTimeoutTask(this), 9000);
            this.scanning = true;
            this.bluetoothAdapter.startLeScan(this.scanCallback);
            return;
        }
        this.scanning = false;
        this.bluetoothAdapter.stopLeScan(this.scanCallback);
    }

    final void showErrorPopup(String message) {
        // The yes/no dialog appears only while connected. Otherwise the user sees a toast, the
        // connect label is reset and onBackPressed closes the screen.
        if (isConnected()) {
            String titleColor = "<font color='#000000'>" + getString(R.string.popup_bootloader) + "</font>";
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(Html.fromHtml(titleColor))
                    .setMessage(message)
                    .setPositiveButton(R.string.popup_yes, new ResetStateClickListener(this))
                    .setNegativeButton(R.string.popup_no, new CancelConnectClickListener(this))
                    .show();
            // Touches outside the dialog do not dismiss it.
            alertDialog.setCanceledOnTouchOutside(false);
            DisplayUtils.tintDialogDivider(alertDialog);
            return;
        }
        LogFile.log(getClass().getSimpleName(), "Connection lost, return in main page");
        Toast.makeText(this, getString(R.string.adapter_disconnect), Toast.LENGTH_SHORT).show();
        connectButton.setText(getString(R.string.push_connecting));
        onBackPressed();
    }

    /**
     * The three single-button dialogs differ only in the listener attached to OK.
     * showConnectedDialog also relabels the connect button.
     */
    final void showOkDialog(String message) {
        String titleColor = "<font color='#000000'>" + getString(R.string.popup_bootloader) + "</font>";
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(Html.fromHtml(titleColor))
                .setMessage(message)
                .setPositiveButton(R.string.popup_ok, new CancelDialogClickListener(this))
                .show();
        alertDialog.setCanceledOnTouchOutside(false);
        DisplayUtils.tintDialogDivider(alertDialog);
    }

    final void showConnectedDialog(String message) {
        String titleColor = "<font color='#000000'>" + getString(R.string.popup_bootloader) + "</font>";
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(Html.fromHtml(titleColor))
                .setMessage(message)
                .setPositiveButton(R.string.popup_ok, new NoOpClickListener(this))
                .show();
        alertDialog.setCanceledOnTouchOutside(false);
        DisplayUtils.tintDialogDivider(alertDialog);
        connectButton.setText(getString(R.string.push_connected));
    }

    final void showInfoDialog(String message) {
        String titleColor = "<font color='#000000'>" + getString(R.string.popup_bootloader) + "</font>";
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(Html.fromHtml(titleColor))
                .setMessage(message)
                .setPositiveButton(R.string.popup_ok, new StartSpinnerClickListener(this))
                .show();
        alertDialog.setCanceledOnTouchOutside(false);
        DisplayUtils.tintDialogDivider(alertDialog);
    }

    private void loadBootConfig() {
        try {
            // Reads five lines from the boot resource: name, start, end, boot code and firmware
            // id.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getApplicationContext().getResources().openRawResource(R.raw.boot)));
            this.firmwareName = reader.readLine();
            // The name read from the first line is discarded, so firmwareName is always empty.
            this.firmwareName = "";
            // Integer.decode accepts decimal, "0x" or "#" hex, and leading-zero octal; for example
            // "0x8000" gives 32768. A value beyond int range throws NumberFormatException. A
            // missing line gives null and a NullPointerException. Neither is caught, since the
            // catch takes only IOException.
            this.startAddress = (long) Integer.decode(reader.readLine()).intValue();
            this.endAddress = (long) Integer.decode(reader.readLine()).intValue();
            // The cast keeps the low 8 bits, so "0x1A5" becomes 0xA5, which is -91.
            this.bootCode = (byte) Integer.decode(reader.readLine()).intValue();
            this.firmwareId = (byte) Integer.decode(reader.readLine()).intValue();
            reader.close();
        } catch (IOException e) {
            // On an IOException, bootCode and firmwareId keep their earlier values.
            this.firmwareName = "";
            this.startAddress = 0;
            this.endAddress = 0;
        }
    }

    private void resizeViews() {
        // Scales 15 sp per 320 px of width. A 480 px screen gives 22.5, a 500 px screen gives 23.4
        // (kept), and 540 px gives 25.3, which exceeds 24 and is replaced by 22.
        float textSize = (DisplayUtils.screenWidth / 320.0f) * 15.0f;
        if (textSize > 24.0f) {
            textSize = 22.0f;
        }
        ViewGroup.LayoutParams layoutParams = this.imageLittle.getLayoutParams();
        layoutParams.width = DisplayUtils.scaleWidth(1.1f);
        layoutParams.height = DisplayUtils.scaleHeight(1.1f);
        this.imageLittle.setLayoutParams(layoutParams);
        layoutParams = this.fwUpdateTitle.getLayoutParams();
        // The title is the screen width less 80 px, and each button below is half the width.
        layoutParams.width = (int) (DisplayUtils.screenWidth - 80.0f);
        this.fwUpdateTitle.setLayoutParams(layoutParams);
        // The unit is scaled pixels (sp). The size is truncated, so 22.5 becomes 22.
        this.fwUpdateTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) textSize);
        layoutParams = downloadButton.getLayoutParams();
        layoutParams.width = (int) (DisplayUtils.screenWidth / 2.0f);
        downloadButton.setLayoutParams(layoutParams);
        layoutParams = connectButton.getLayoutParams();
        layoutParams.width = (int) (DisplayUtils.screenWidth / 2.0f);
        connectButton.setLayoutParams(layoutParams);
    }

    /**
     * Starts a BLE scan rather than closing a link. It needs the LE feature and a non-null
     * adapter; without either it shows a toast and finishes the activity.
     */
    @Override
    public void disconnectController() {
        Toast.makeText(this, getString(R.string.try_adapter_connection), Toast.LENGTH_SHORT).show();
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            this.bluetoothAdapter = bluetoothManager.getAdapter();
            if (this.bluetoothAdapter == null) {
                Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            scheduleScanRestart(true);
            return;
        }
        Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        LogFile.log(getClass().getSimpleName(), "onBackPressed");
        imageLittle.clearAnimation();
        BusLock.shutdown();
        // Thread.interrupted only clears the calling thread's own interrupt flag; it does not
        // interrupt the worker.
        Thread.interrupted();
        worker = null;
        running = false;
        imageLittle.clearAnimation();
        // Guarded because the adapter is set only once disconnectController has run.
        if (bluetoothAdapter != null) {
            scheduleScanRestart(false);
        }
        try {
            // Disconnects when either the device or the service is set. If only the device is set,
            // the null service throws, and the catch swallows it.
            if (!(bleInterface.bluetoothDevice == null && bleInterface.bleService == null)) {
                bleInterface.bleService.disconnect();
            }
        } catch (Exception e) {
        }
        // Ends the screen with finish instead of calling super.onBackPressed.
        finish();
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.initScreenSize(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This pass runs before setContentView, so the layout's views are only styled by the
        // second pass at the end of setup.
        DisplayUtils.applyAppFont(this, findViewById(android.R.id.content));
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so the launching intent must carry
        // a bundle.
        bootLoaderMac = extras.getString("BootLoaderMac", "");
        this.handler = new Handler();
        this.scanning = false;
        state = (byte) 0;
        this.lastByte = (byte) 0;
        setContentView(R.layout.bootloader);
        running = true;
        // The ImageView built here is immediately replaced by the one found in the layout, and the
        // same holds for the other widgets below.
        this.imageLittle = new ImageView(this);
        this.imageLittle = (ImageView) findViewById(R.id.ImageLittle);
        this.imageLittle.setVisibility(View.VISIBLE);
        this.imageLittle.setOnClickListener(new FirmwareChecksumClickListener(this));
        this.firmwareParamsLabel = new TextView(this);
        this.firmwareParamsLabel = (TextView) findViewById(R.id.firmwareParams);
        this.firmwareParamsLabel.setVisibility(View.INVISIBLE);
        this.firmwareParamsLabel.setText(getString(R.string.text_connecting_bootloader));
        this.statusLabel = new TextView(this);
        this.statusLabel = (TextView) findViewById(R.id.textLabelStatus);
        this.statusLabel.setVisibility(View.INVISIBLE);
        this.statusLabel.setText(getString(R.string.text_connecting_bootloader));
        this.fileInfoLabel = new TextView(this);
        this.fileInfoLabel = (TextView) findViewById(R.id.textLabelFirmwareFileInfo);
        this.fileInfoLabel.setVisibility(View.INVISIBLE);
        this.fileInfoLabel.setText(getString(R.string.popup_bootloader_firmware_byte_len) + "0 kB.");
        this.progressLabel = new TextView(this);
        this.progressLabel = (TextView) findViewById(R.id.textLabelProgressDownload);
        this.progressLabel.setVisibility(View.INVISIBLE);
        this.fwUpdateTitle = new TextView(this);
        this.fwUpdateTitle = (TextView) findViewById(R.id.textFwUpDate);
        this.fwUpdateTitle.setText(getString(R.string.text_title_firmware_update));
        this.passwordLabel2 = new TextView(this);
        this.passwordLabel2 = (TextView) findViewById(R.id.TextLabelPassword);
        this.passwordLabel2.setVisibility(View.INVISIBLE);
        this.progressBar = new ProgressBar(this);
        this.progressBar = (ProgressBar) findViewById(R.id.downLoadProgressBar);
        this.progressBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        this.progressBar.setVisibility(View.INVISIBLE);
        downloadButton = new Button(this);
        downloadButton = (Button) findViewById(R.id.downloadButton);
        downloadButton.setVisibility(View.INVISIBLE);
        downloadButton.setText(getString(R.string.txt_install));
        // The install button starts disabled. Nothing in this class enables it.
        downloadButton.setEnabled(false);
        this.buttonBackground = createButtonDrawable(downloadButton, false);
        downloadButton.setBackground(this.buttonBackground);
        connectButton = new Button(this);
        connectButton = (Button) findViewById(R.id.ConnectButton);
        connectButton.setVisibility(View.INVISIBLE);
        connectButton.setText(getString(R.string.push_connecting));
        this.buttonBackground = createButtonDrawable(connectButton, false);
        connectButton.setBackground(this.buttonBackground);
        passwordEditText = new EditText(this);
        passwordEditText = (EditText) findViewById(R.id.bootEditTextPassword);
        // Prefilled from the "ProgrammerPassword" config value with the cursor placed at the end.
        passwordEditText.setText(ConfigFiles.getValue("ProgrammerPassword"));
        passwordEditText.setSelection(passwordEditText.getText().length());
        passwordEditText.getBackground().setColorFilter(getResources().getColor(R.color.whitegrey), PorterDuff.Mode.SRC_ATOP);
        passwordEditText.setVisibility(View.INVISIBLE);
        passwordEditText.setOnKeyListener(new EnterKeyListener(this));
        // Needs the views found above, since it rewrites their layout parameters.
        resizeViews();
        DisplayUtils.applyAppFont(this, findViewById(android.R.id.content));
        loadBootConfig();
        connectButton.setOnClickListener(new PasswordSubmitClickListener(this));
        connectButton.setOnTouchListener(new SubmitButtonTouchListener(this));
        downloadButton.setOnClickListener(new BootStartClickListener(this));
        downloadButton.setOnTouchListener(new BootButtonTouchListener(this));
        // LayoutRefreshTask runs 400 ms after setup on the main thread's Looper.
        new Handler().postDelayed(new LayoutRefreshTask(this), 400);
        // Created last, once every widget and the boot values exist. It is given a
        // BootLoaderHandler bound to this screen.
        worker = new BusLock(getApplicationContext(), new BootLoaderHandler(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items and does not call the superclass, but returns true so the menu may show.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A scan timeout still pending must not run against the closed screen.
        this.handler.removeCallbacksAndMessages(null);
        LogFile.log(getClass().getSimpleName(), "onDestroy");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only return_main_page has an action, which is the same teardown as the back key. Other
        // ids are consumed with no effect.
        switch (item.getItemId()) {
            case R.id.return_main_page:
                LogFile.log(getClass().getSimpleName(), "Return main page");
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        // These lifecycle hooks only log, apart from onStop, which also clears running.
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
    public void onStart() {
        super.onStart();
        LogFile.log(getClass().getSimpleName(), "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        running = false;
        LogFile.log(getClass().getSimpleName(), "onStop");
    }
}

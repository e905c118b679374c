/*
 * Runs the password-reset screen: info texts, a reset button, a progress bar that runs from 0 to
 * 41, and a timed Bluetooth LE scan. disconnectController, also reachable through the static
 * disconnectActive, checks for BLE support and creates any missing handler. It then starts a
 * 4-second LE scan with ResetScanCallback and posts a ResetPasswordProgress run one second later.
 * The activity, its timeout handler, button, image and progress bar sit in static volatile fields
 * so those helper classes can reach them. onBackPressed stops the scan, cancels pending runs and
 * clears the view references before finishing.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvabex.stucchi.Pinnamaster1.R;

public class ResetPassword extends MainActivity {
    /**
     * onCreate sets this to the newest instance; disconnectActive and backPressActive act on it,
     * so they need onCreate to have run first.
     */
    private static volatile Activity activeInstance = null;
    /**
     * Queue for ResetPasswordProgress runs. scheduleTimeout(false) and onBackPressed set it to
     * null, and disconnectController creates a new one.
     */
    public static volatile Handler timeoutHandler = null;
    public static volatile Button resetButton;
    public static volatile ImageView littleImage;
    public static volatile ProgressBar progressBar;

    String address;
    BluetoothAdapter bluetoothAdapter;
    byte[] buffer = new byte[70];
    byte progressCount;
    GradientDrawable buttonBackground;
    private TextView infoLabel1;
    private TextView infoLabel2;
    private TextView infoLabel3;
    private TextView infoLabel4;
    private TextView infoLabel5;
    private Handler scanStopHandler;
    RotateAnimation rotation;
    boolean scanning;
    private Menu menu;
    private TextView titleLabel;

    /**
     * Builds a rounded background (radius 30) with a 1 px grey border. Active gives a grey fill
     * with white text, inactive the reverse. The text colour is set here, but the caller must
     * still apply the returned drawable.
     */
    final GradientDrawable createButtonBackground(Button button, boolean active) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(30.0f);
        if (active) {
            button.setTextColor(Color.WHITE);
            bg.setColor(Color.rgb(99, 101, 103));
        } else {
            button.setTextColor(Color.rgb(99, 101, 103));
            bg.setColor(Color.WHITE);
        }
        bg.setStroke(1, Color.rgb(99, 101, 103));
        return bg;
    }

    /**
     * true posts one ResetPasswordProgress run 1000 ms later and needs timeoutHandler to be
     * non-null. false drops every pending message and clears the handler, ignoring any exception.
     */
    final void scheduleTimeout(boolean enable) {
        if (enable) {
            timeoutHandler.postDelayed(new ResetPasswordProgress(this), 1000);
            return;
        }
        try {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler = null;
            }
        } catch (Exception e) {
        }
    }

    BluetoothAdapter.LeScanCallback scanCallback = new ResetScanCallback(this);

    public static void disconnectActive() {
        ((ResetPassword) activeInstance).disconnectController();
    }

    /**
     * true posts a BleScanStopper 4000 ms ahead and starts the scan; it needs scanStopHandler and
     * bluetoothAdapter as disconnectController leaves them. false cancels that stopper, clears the
     * handler and stops the scan with the same callback object that started it.
     */
    final void setScanning(boolean enabled) {
        if (enabled) {
            scanStopHandler.postDelayed(new BleScanStopper(this), 4000);
            scanning = true;
            bluetoothAdapter.startLeScan(scanCallback);
            return;
        }
        try {
            if (scanStopHandler != null) {
                scanStopHandler.removeCallbacksAndMessages(null);
                scanStopHandler = null;
            }
        } catch (Exception e) {
        }
        scanning = false;
        bluetoothAdapter.stopLeScan(scanCallback);
    }

    public static void backPressActive() {
        activeInstance.onBackPressed();
    }

    /**
     * Example: a 480 px wide screen gives 22.5, which is kept; 640 px gives 30, above 24, so 17 is
     * used. The title adds 4, so 22.5 becomes (int) 26.5 = 26.
     */
    private void applyLayoutSizes() {
        // Text size scales with the screen width; very wide screens fall back to 17sp
        float textSize = DisplayUtils.screenWidth / 320.0f * 15.0f;
        if (textSize > 24) {
            textSize = 17;
        }
        ViewGroup.LayoutParams imageParams = littleImage.getLayoutParams();
        imageParams.width = DisplayUtils.scaleWidth(1.1f);
        imageParams.height = DisplayUtils.scaleHeight(1.1f);
        littleImage.setLayoutParams(imageParams);

        ViewGroup.LayoutParams progressParams = progressBar.getLayoutParams();
        progressParams.width = (int) (DisplayUtils.screenWidth - 80.0f);
        progressBar.setLayoutParams(progressParams);

        ViewGroup.LayoutParams titleParams = titleLabel.getLayoutParams();
        titleParams.width = (int) (DisplayUtils.screenWidth - 80.0f);
        titleLabel.setLayoutParams(titleParams);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (4.0f + textSize));

        ViewGroup.LayoutParams buttonParams = resetButton.getLayoutParams();
        buttonParams.width = (int) (DisplayUtils.screenWidth / 3.0f);
        resetButton.setLayoutParams(buttonParams);
        infoLabel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) textSize);
        infoLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) textSize);
        infoLabel3.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) textSize);
        infoLabel4.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) textSize);
        infoLabel5.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) textSize);
    }

    @Override
    public void disconnectController() {
        // Missing BLE support or a null adapter each show a toast and finish the activity before
        // any scan starts.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The handlers are recreated here because setScanning(false), scheduleTimeout(false) and
        // onBackPressed set them to null.
        if (scanStopHandler == null) {
            scanStopHandler = new Handler();
        }
        if (timeoutHandler == null) {
            timeoutHandler = new Handler();
        }
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setScanning(true);
        scheduleTimeout(true);
    }

    @Override
    public void onBackPressed() {
        LogFile.log(getClass().getSimpleName(), "onBackPressed");
        // bluetoothAdapter is still null when disconnectController never ran, and in that case the
        // scan stop is skipped.
        if (bluetoothAdapter != null) {
            setScanning(false);
        }
        scheduleTimeout(false);
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        // After this point the static view fields are null, so a helper class that reaches for
        // them afterwards finds nothing.
        menu = null;
        titleLabel = null;
        infoLabel1 = null;
        infoLabel2 = null;
        infoLabel3 = null;
        infoLabel4 = null;
        infoLabel5 = null;
        littleImage = null;
        progressBar = null;
        resetButton = null;
        scanStopHandler = null;
        bluetoothAdapter = null;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // address is copied from MainActivity.selectedAddress even before super.onCreate.
        address = MainActivity.selectedAddress;
        super.onCreate(savedInstanceState);
        // The screen size is measured here, before applyLayoutSizes scales every view from it.
        DisplayUtils.initScreenSize(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ConfigFiles.ensureConfigFile();
        setContentView(R.layout.reset_password);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Each onCreate replaces the instance and handlers held in the static fields.
        activeInstance = this;
        scanStopHandler = new Handler();
        timeoutHandler = new Handler();
        scanning = false;
        MainActivity.bootState = 0;
        littleImage = new ImageView(this);
        littleImage = (ImageView) findViewById(R.id.ImageLittle);
        littleImage.setVisibility(View.VISIBLE);
        progressBar = new ProgressBar(this);
        progressBar = (ProgressBar) findViewById(R.id.timeResetPasswordProgressBar);
        progressBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        // The bar runs from 0 to 41 and starts empty.
        progressBar.setMax(41);
        progressBar.setProgress(0);
        titleLabel = new TextView(this);
        titleLabel = (TextView) findViewById(R.id.textResetPasswordTitle);
        infoLabel1 = new TextView(this);
        infoLabel1 = (TextView) findViewById(R.id.textInfoFactoryPassword_1);
        infoLabel1.setText(getString(R.string.info_reset_password_A));
        infoLabel2 = new TextView(this);
        infoLabel2 = (TextView) findViewById(R.id.textInfoFactoryPassword_2);
        infoLabel2.setText(getString(R.string.info_reset_password_B));
        infoLabel3 = new TextView(this);
        infoLabel3 = (TextView) findViewById(R.id.textInfoFactoryPassword_3);
        infoLabel3.setText(getString(R.string.info_reset_password_C));
        infoLabel4 = new TextView(this);
        infoLabel4 = (TextView) findViewById(R.id.textInfoFactoryPassword_4);
        infoLabel4.setText(getString(R.string.info_reset_password_D));
        infoLabel5 = new TextView(this);
        infoLabel5 = (TextView) findViewById(R.id.textInfoFactoryPassword_5);
        infoLabel5.setText(getString(R.string.info_reset_password_A));
        resetButton = new Button(this);
        resetButton = (Button) findViewById(R.id.startResetButton);
        // The button starts in its inactive look: white fill with grey text.
        buttonBackground = createButtonBackground(resetButton, false);
        resetButton.setBackground(buttonBackground);
        resetButton.setOnClickListener(new ResetPasswordButtonListener(this));
        LogFile.log(getClass().getSimpleName(), "Start Reset Password Activity");
        applyLayoutSizes();
        DisplayUtils.applyAppFont(this, findViewById(android.R.id.content));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dalibus_property, menu);
        this.menu = menu;
        // The return item is forced visible, then every item and sub-item title gets the Hurme
        // font span.
        this.menu.findItem(R.id.return_main_page).setVisible(true);
        Typeface font = Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");
        for (int idx = 0; idx < this.menu.size(); idx++) {
            MenuItem item = this.menu.getItem(idx);
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int z = 0; z < subMenu.size(); z++) {
                    MenuItem subItem = subMenu.getItem(z);
                    SpannableString s = new SpannableString(subItem.getTitle());
                    s.setSpan(new HurmeTypefaceSpan("", font), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    subItem.setTitle(s);
                }
            }
            SpannableString s2 = new SpannableString(item.getTitle());
            s2.setSpan(new HurmeTypefaceSpan("", font), 0, s2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(s2);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        LogFile.log(getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home and return do anything, but every item is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.return_main_page:
                LogFile.log(getClass().getSimpleName(), "Return main page");
                onBackPressed();
                return true;
        }
        return true;
    }

    @Override
    protected void onPause() {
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
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogFile.log(getClass().getSimpleName(), "onStop");
        super.onStop();
    }
}

/*
 * Drives a colour-temperature screen for one lamp over the app's BLE link. onCreate reads the lamp
 * number from the "Extra_0" config value, fills kelvinTable, connects the views to listener
 * classes and starts one TwDimmingThread. The seek bars, icon taps, zoom buttons and menu presets
 * then reach the lamp through sendCommand, sendFrame4 and sendFrame6, which build small byte
 * frames and write them with bleService.writeTx. The listeners and the thread share this
 * activity's public level, index and counter fields. The end of onCreate posts two tasks, one
 * after 400 ms and one after 1000 ms.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.norvabex.stucchi.Pinnamaster1.R;

public class LightSetupTw extends MainActivity {
    /**
     * Level the lamp last reached; onCreate sets it and targetLevel from LightSetup.lampLevels for
     * this lamp, so both start equal.
     */
    public int currentLevel;
    public int dimValue;
    Handler dimmingHandler;
    TwDimmingThread dimmingThread;
    TextView addrALabel;
    /**
     * Address slot the zoom buttons edit; the address menu item sets it to 0.
     */
    byte addressSelect;
    TextView addressLabel;
    private boolean busy;
    ImageView cheeseIcon;
    Handler delayedShowHandler;
    SeekBar delaySeek;
    SeekBar dimmerSeek;
    ImageView breadIcon;
    /**
     * Kind of the last frame: sendCommand resets it to 0 even when not connected, while sendFrame4
     * sets it to 8 only when connected.
     */
    Byte lastCommand;
    Menu menu;
    long timestamp;
    int[] levelBuffer;
    TextView kelvinLabel;
    public int retryCount;
    /**
     * Fourth byte of a temperature frame, by index: entries 0..79 fall from 114 in steps of 1.43,
     * entries 80..254 fall from 255 in steps of 0.58, and 255..259 stay 0 because onCreate fills
     * only up to 254.
     */
    int[] kelvinTable;
    ImageView fruitIcon;
    public int seekValue;
    Button actionButton;
    TextView passwordLabel;
    public int sendIndex;
    private Handler refreshHandler;
    /**
     * Zero-based lamp number taken from "Extra_0"; frames carry it as lampIndex + 1, so lamp 0
     * goes out as 1.
     */
    byte lampIndex;
    SeekBar group0Seek;
    ImageView meatFishIcon;
    ImageView meatPlusIcon;
    public int stepCount;
    SeekBar group1Seek;
    ImageView pastryIcon;
    public int targetLevel;
    byte mode;
    ZoomControls zoomControls;
    ImageView searchLampIcon;
    /** Spinner view; the listeners hide it. */
    ProgressBar overlay;
    /** Colour temperature: kelvinTable index chosen, the one last sent and its resend count. */
    int tempIndex, lastTempIndex, repeatCount;
    /** Ticks TwDimmingThread waits before it sends again. */
    int skipTicks;
    /** Taps on the Kelvin label; the service panel shows from the twelfth on. */
    int tickCount;
    /** Step value read back from the module (PasswordReadTask). */
    int stepValue;

    /**
     * lampIndex starts at 0, and onCreate writes that 0 to "Extra_0" when the stored value is
     * still "!".
     */
    public LightSetupTw() {
        lampIndex = 0;
        levelBuffer = new int[20];
        currentLevel = 0;
        targetLevel = 0;
        retryCount = 0;
        dimValue = 0;
        stepCount = 0;
        sendIndex = 0;
        seekValue = 0;
        addressSelect = 0;
        busy = false;
        kelvinTable = new int[260];
    }

    /**
     * Restores all six food icons to full opacity; onOptionsItemSelected calls it before it
     * handles any item.
     */
    final void resetAlphas() {
        pastryIcon.setAlpha(1.0f);
        breadIcon.setAlpha(1.0f);
        fruitIcon.setAlpha(1.0f);
        cheeseIcon.setAlpha(1.0f);
        meatFishIcon.setAlpha(1.0f);
        meatPlusIcon.setAlpha(1.0f);
    }

    /**
     * Sends the chosen colour temperature once, in the frame TwDimmingThread uses: 100, the lamp
     * number, flag 1 below index 80, the table value.
     */
    final void applyTemperature() {
        // Example: index 20 gives flag 1 and kelvinTable[20] = 85, and index 254 gives flag 0 and
        // 154. tempIndex must lie in 0..259 or the table lookup throws, and the frame is not
        // repeated.
        sendFrame4(100, lampIndex + 1, tempIndex < 80 ? 1 : 0, kelvinTable[tempIndex], false);
    }

    final void scheduleShow() {
        // Each call makes a new Handler on the calling thread's looper, replacing the field; from
        // onCreate that is the UI thread, where the task runs 1000 ms later (scheduleRefresh does
        // the same with 400 ms).
        delayedShowHandler = new Handler();
        delayedShowHandler.postDelayed(new SetupDelayPoster(this), 1000);
    }

    private void scheduleRefresh() {
        refreshHandler = new Handler();
        refreshHandler.postDelayed(new PasswordResetTask(this), 400);
    }

    private void applyLayoutSizes() {
        // DisplayUtils returns pixel sizes; the six food icons share the 1.1 scale so they match,
        // while the search-lamp icon uses 0.8.
        int windowWidth = DisplayUtils.getScreenWidth();
        int windowHeight = DisplayUtils.getScreenHeight();
        ViewGroup.LayoutParams iconParams = searchLampIcon.getLayoutParams();
        iconParams.width = DisplayUtils.scaleWidth(0.8f);
        iconParams.height = DisplayUtils.scaleHeight(0.8f);
        searchLampIcon.setLayoutParams(iconParams);

        ViewGroup.LayoutParams pastryParams = pastryIcon.getLayoutParams();
        int pastryWidth = DisplayUtils.scaleWidth(1.1f);
        pastryParams.width = pastryWidth;
        pastryParams.height = DisplayUtils.scaleHeight(1.1f);
        pastryIcon.setLayoutParams(pastryParams);

        ViewGroup.LayoutParams breadParams = breadIcon.getLayoutParams();
        breadParams.width = DisplayUtils.scaleWidth(1.1f);
        breadParams.height = DisplayUtils.scaleHeight(1.1f);
        breadIcon.setLayoutParams(breadParams);

        ViewGroup.LayoutParams fruitParams = fruitIcon.getLayoutParams();
        fruitParams.width = DisplayUtils.scaleWidth(1.1f);
        fruitParams.height = DisplayUtils.scaleHeight(1.1f);
        fruitIcon.setLayoutParams(fruitParams);

        ViewGroup.LayoutParams cheeseParams = cheeseIcon.getLayoutParams();
        cheeseParams.width = DisplayUtils.scaleWidth(1.1f);
        cheeseParams.height = DisplayUtils.scaleHeight(1.1f);
        cheeseIcon.setLayoutParams(cheeseParams);

        ViewGroup.LayoutParams meatFishParams = meatFishIcon.getLayoutParams();
        meatFishParams.width = DisplayUtils.scaleWidth(1.1f);
        meatFishParams.height = DisplayUtils.scaleHeight(1.1f);
        meatFishIcon.setLayoutParams(meatFishParams);

        ViewGroup.LayoutParams meatPlusParams = meatPlusIcon.getLayoutParams();
        meatPlusParams.width = DisplayUtils.scaleWidth(1.1f);
        meatPlusParams.height = DisplayUtils.scaleHeight(1.1f);
        meatPlusIcon.setLayoutParams(meatPlusParams);

        ViewGroup.LayoutParams grpSeekParams = group0Seek.getLayoutParams();
        // 26 is a pixel height, since LayoutParams sizes are in pixels.
        grpSeekParams.height = 26;
        group0Seek.setLayoutParams(grpSeekParams);

        // Replaces breadIcon's params with RelativeLayout ones copied from the size just set. It
        // is then centred horizontally with pastryWidth, which equals its own width because both
        // come from scaleWidth(1.1f), and placed a seventh of the way down the screen.
        RelativeLayout.LayoutParams offsetParams = new RelativeLayout.LayoutParams(breadIcon.getLayoutParams());
        offsetParams.leftMargin = windowWidth / 2 - pastryWidth / 2;
        offsetParams.topMargin = (int) (windowHeight / 7.0f);
        breadIcon.setLayoutParams(offsetParams);

        // Text size scales with the screen width, capped at 16sp
        float scaleTextSize = DisplayUtils.screenWidth / 320.0f * 15.0f;
        // Example: a 320 px wide screen gives 15; 480 px gives 22.5, cut to 16. The (int) casts
        // below drop any fraction, so 15.9 becomes 15.
        if (scaleTextSize > 16) {
            scaleTextSize = 16;
        }
        addressLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) scaleTextSize);
        addressLabel.setText(getString(R.string.text_dimmer_Lamp_Address));
        addrALabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) scaleTextSize);

        ViewGroup.LayoutParams pwdLabelParams = passwordLabel.getLayoutParams();
        pwdLabelParams.width = (int) (DisplayUtils.screenWidth - 80.0f);
        passwordLabel.setLayoutParams(pwdLabelParams);
        passwordLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) scaleTextSize + 2);
    }

    /**
     * Sends the two-byte frame [cmd, payload] only when connected, after clamping the payload.
     * Above 250 it becomes 254 and below 7 it becomes 0, so 252 goes out as 254 and 5 as 0, while
     * 7..250 pass unchanged. Write errors are swallowed, so the caller gets no signal of failure.
     */
    public void sendCommand(byte cmd, int payload) {
        byte[] buffer = new byte[2];
        lastCommand = (byte) 0;
        if (isConnected()) {
            int raw = payload;
            if (raw > 250) {
                raw = 254;
            }
            if (raw < 7) {
                raw = 0;
            }
            buffer[0] = cmd;
            buffer[1] = (byte) (raw & 255);
            try {
                MainActivity.bleInterface.bleService.writeTx(buffer);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the six low bytes as one frame, sleeps 650 ms on the calling thread, then sends the
     * same frame again. An exception from the first write or the sleep skips the second write.
     */
    public void sendFrame6(int b0, int b1, int b2, int b3, int b4, int b5) {
        byte[] frame = new byte[6];
        if (isConnected()) {
            frame[0] = (byte) (b0 & 255);
            frame[1] = (byte) (b1 & 255);
            frame[2] = (byte) (b2 & 255);
            frame[3] = (byte) (b3 & 255);
            frame[4] = (byte) (b4 & 255);
            frame[5] = (byte) (b5 & 255);
            try {
                MainActivity.bleInterface.bleService.writeTx(frame);
                Thread.sleep(650);
                MainActivity.bleInterface.bleService.writeTx(frame);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Works like sendFrame6 with four bytes, but the repeat after 650 ms happens only when
     * needDelay is true. Each argument keeps only its low 8 bits, so 250 goes out as 0xFA and 256
     * as 0.
     */
    public void sendFrame4(int b0, int b1, int b2, int b3, boolean needDelay) {
        byte[] frame = new byte[4];
        if (isConnected()) {
            lastCommand = (byte) 8;
            frame[0] = (byte) (b0 & 255);
            frame[1] = (byte) (b1 & 255);
            frame[2] = (byte) (b2 & 255);
            frame[3] = (byte) (b3 & 255);
            try {
                MainActivity.bleInterface.bleService.writeTx(frame);
                if (needDelay) {
                    Thread.sleep(650);
                    MainActivity.bleInterface.bleService.writeTx(frame);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        // The cleanup task goes on the main thread's queue 100 ms ahead, so it runs after finish()
        // has been requested.
        new Handler().postDelayed(new SetupCleanupTask(this), 100);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.light_setup_tw);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        ConfigFiles.loadConfig();
        // "!" is replaced with lampIndex, still 0 from the constructor, so the parse below reads
        // "0". Any other non-numeric value makes Integer.parseInt throw.
        if (ConfigFiles.getValue("Extra_0").equals("!")) {
            ConfigFiles.setValue("Extra_0", "" + this.lampIndex);
        }
        lampIndex = (byte) Integer.parseInt(ConfigFiles.getValue("Extra_0"));
        lastCommand = (byte) 0;
        addressLabel = new TextView(this);
        addressLabel = (TextView) findViewById(R.id.TextViewGroupLamp2);
        mode = (byte) 0;
        kelvinLabel = new TextView(this);
        kelvinLabel = (TextView) findViewById(R.id.TextViewStatusKelvin);
        kelvinLabel.setOnClickListener(new TwTickClickListener(this));
        addrALabel = new TextView(this);
        addrALabel = (TextView) findViewById(R.id.TextViewAddrA);
        addrALabel.setText(ConfigFiles.getValue("Extra_0"));
        passwordLabel = new TextView(this);
        passwordLabel = (TextView) findViewById(R.id.TextLabelPassword);
        overlay = (ProgressBar) findViewById(R.id.progressBarReadTimerValue);

        group0Seek = (SeekBar) findViewById(R.id.SeekGroup_0);
        group0Seek.getProgressDrawable().setColorFilter(Colors.BLACK, PorterDuff.Mode.SRC_IN);
        group0Seek.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        group1Seek = (SeekBar) findViewById(R.id.SeekGroup_1);
        group1Seek.getProgressDrawable().setColorFilter(Colors.BLACK, PorterDuff.Mode.SRC_IN);
        group1Seek.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        // progress * 0 is always 0, so the label starts as "0 K" whatever the bar holds.
        kelvinLabel.setText(group1Seek.getProgress() * 0 + " K");

        dimmerSeek = (SeekBar) findViewById(R.id.SeekBarDimmer);
        dimmerSeek.getProgressDrawable().setColorFilter(Colors.BLACK, PorterDuff.Mode.SRC_IN);
        dimmerSeek.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        // The dimmer and delay bars, the action button and the zoom controls all start hidden;
        // only the address menu item shows the zoom controls again.
        dimmerSeek.setVisibility(View.INVISIBLE);

        delaySeek = (SeekBar) findViewById(R.id.SeekBarDelayTime);
        delaySeek.getProgressDrawable().setColorFilter(Colors.BLACK, PorterDuff.Mode.SRC_IN);
        delaySeek.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        delaySeek.setVisibility(View.INVISIBLE);

        actionButton = (Button) findViewById(R.id.button1);
        actionButton.setVisibility(View.INVISIBLE);
        actionButton.setOnClickListener(new ApplyStepClickListener(this));
        searchLampIcon = new ImageView(this);
        searchLampIcon = (ImageView) findViewById(R.id.ImageSearchLamps);
        pastryIcon = new ImageView(this);
        pastryIcon = (ImageView) findViewById(R.id.ImagePastry);
        breadIcon = new ImageView(this);
        breadIcon = (ImageView) findViewById(R.id.ImageBread);
        fruitIcon = new ImageView(this);
        fruitIcon = (ImageView) findViewById(R.id.ImageFruitVegetable);
        cheeseIcon = new ImageView(this);
        cheeseIcon = (ImageView) findViewById(R.id.ImageCheese);
        meatFishIcon = new ImageView(this);
        meatFishIcon = (ImageView) findViewById(R.id.ImageMeatFish);
        meatPlusIcon = new ImageView(this);
        meatPlusIcon = (ImageView) findViewById(R.id.ImageMeatPlus);
        double cwScale = 114.0;
        // Example: kelvinTable[0] = 114 and kelvinTable[79] = 1 (114 - 79 * 1.43 = 1.03,
        // truncated). In the second loop kelvinTable[80] = 255 and kelvinTable[254] = 154, so the
        // 2700K and 6500K presets send the two ends of the table.
        for (int idx = 0; idx < 80; idx++) {
            kelvinTable[idx] = (int) cwScale;
            cwScale -= 1.43;
        }
        double wwScale = 255.0;
        for (int idx = 80; idx < 255; idx++) {
            kelvinTable[idx] = (int) wwScale;
            wwScale -= 0.58;
        }

        // Runs only after every view above has been found, because it resizes them.
        applyLayoutSizes();
        DisplayUtils.applyAppFont(this, findViewById(android.R.id.content));
        zoomControls = (ZoomControls) findViewById(R.id.zoomControls1);
        zoomControls.setVisibility(View.INVISIBLE);
        zoomControls.setOnZoomInClickListener(new IncrementClickListener(this));
        zoomControls.setOnZoomOutClickListener(new DecrementClickListener(this));
        searchLampIcon.setOnLongClickListener(new ConsumeLongClickListener(this));
        group0Seek.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        group1Seek.setOnSeekBarChangeListener(new ColorTempSeekListener(this));
        dimmerSeek.setOnSeekBarChangeListener(new EmptySeekListener(this));
        delaySeek.setOnSeekBarChangeListener(new StepSeekListener(this));

        searchLampIcon.setOnClickListener(new TwToggleClickListener(this));
        pastryIcon.setOnClickListener(new TwCommand1ClickListener(this));
        breadIcon.setOnClickListener(new TwCommand2ClickListener(this));
        fruitIcon.setOnClickListener(new TwCommand3ClickListener(this));
        cheeseIcon.setOnClickListener(new TwCommand4ClickListener(this));
        meatFishIcon.setOnClickListener(new TwCommand5ClickListener(this));
        meatPlusIcon.setOnClickListener(new TwCommand6ClickListener(this));
        try {
            // The null check keeps one TwDimmingThread per activity instance. Its Handler is
            // created here on the UI thread, and a failure to start is only logged.
            if (dimmingThread == null) {
                dimmingHandler = new Handler();
                dimmingThread = new TwDimmingThread(this, getApplicationContext(), dimmingHandler);
                dimmingThread.start();
            }
        } catch (Exception e) {
            LogFile.log(getClass().getSimpleName(), "Error To start Dimming Timer");
        }
        // lampIndex must be a valid index into LightSetup.lampLevels. Because ProgressSeekListener
        // is already attached, setProgress notifies it when the value changes the bar.
        targetLevel = LightSetup.lampLevels[lampIndex];
        currentLevel = targetLevel;
        group0Seek.setProgress(targetLevel);
        retryCount = 0;
        // Posted last, so the delayed tasks find every view and field above already set.
        scheduleShow();
        scheduleRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_lamp_address_tw, this.menu);
        // The font is loaded from assets each time the menu is built and applied to every item and
        // sub-item title; flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");
        for (int i = 0; i < this.menu.size(); i++) {
            MenuItem item = this.menu.getItem(i);
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    SpannableString spannableString = new SpannableString(subMenu.getItem(j).getTitle());
                    spannableString.setSpan(new HurmeTypefaceSpan("", typeface), 0, spannableString.length(), 18);
                    subMenu.getItem(j).setTitle(spannableString);
                }
            }
            SpannableString spannableString2 = new SpannableString(item.getTitle());
            spannableString2.setSpan(new HurmeTypefaceSpan("", typeface), 0, spannableString2.length(), 18);
            item.setTitle(spannableString2);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection first hides the zoom controls and restores icon opacity, so only the
        // address item leaves the zoom controls visible.
        zoomControls.setVisibility(View.INVISIBLE);
        resetAlphas();
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.return_main_page:
                onBackPressed();
                break;
            case R.id.menu_setaddr_a:
                zoomControls.setVisibility(View.VISIBLE);
                addressSelect = (byte) 0;
                break;
            // The presets send flag 1 for 2700K and 3000K and flag 0 from 4000K up. Each is sent
            // twice, 650 ms apart, while the UI thread sleeps.
            case R.id.menu_set_2700k:
                sendFrame4(100, lampIndex+1, 1, 114, true);
                break;
            case R.id.menu_set_3000k:
                sendFrame4(100, lampIndex+1, 1, 85, true);
                break;
            case R.id.menu_set_4000k:
                sendFrame4(100, lampIndex+1, 0, 250, true);
                break;
            case R.id.menu_set_5000k:
                sendFrame4(100, lampIndex+1, 0, 212, true);
                break;
            case R.id.menu_set_6500k:
                sendFrame4(100, lampIndex+1, 0, 154, true);
                break;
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
    protected void onStop() {
        LogFile.log(getClass().getSimpleName(), "onStop");
        super.onStop();
    }
}

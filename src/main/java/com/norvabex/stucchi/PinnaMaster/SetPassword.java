/*
 * Screen for editing the programmer password and the name of the selected device. onCreate loads
 * the configuration, fills the password field from ProgrammerPassword and the name field from
 * deviceLabels[selectedIndex], and attaches key listeners to both fields. The name field is
 * enabled only while isConnected() is true. The two dialog methods build yes/no confirmations
 * whose buttons go to the password or device-name listeners. Menu navigation and the back key both
 * end in onBackPressed, which hides the keyboard and finishes the activity.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvabex.stucchi.Pinnamaster1.R;

public class SetPassword extends MainActivity {
	
	private Menu menu;
	private RelativeLayout firstLineLayout2, secondLineLayout2;
	private TextView dataConnectionText, passwordLabel4, deviceNameLabel2;
	EditText passwordEdit, deviceNameEdit;
	
	/**
	 * The title is wrapped in a black font tag and parsed with Html.fromHtml; yes is the neutral
	 * button and no the negative. Touch-outside cancelling is turned off after show(), so a tap
	 * outside does not dismiss the dialog.
	 */
	final void showPrimaryDialog(String title, String message) {


		String titleColourString = "<font color='" + "#000000" + "'>"
			+ title + "</font>";

		AlertDialog alertYesOrNo = new AlertDialog.Builder(this)
				.setTitle(Html.fromHtml(titleColourString))
				.setMessage(message)
				.setNeutralButton(R.string.yes_push,
						new SetPasswordClickListener(this))
				.setNegativeButton(R.string.no_push,
						new SetPasswordCancelListener(this))
				.create();

		alertYesOrNo.show();
		alertYesOrNo.setCanceledOnTouchOutside(false);
		DisplayUtils.tintDialogDivider(alertYesOrNo);
	}
	
	
	/**
	 * The header text scales with screen width, at 15 sp for width 320. A result above 20 becomes
	 * 18, so width 480 gives 22.5 and then 18, while width 416 gives 19.5, which is kept and cast
	 * to 19. The header width is screenWidth minus 80.
	 */
	private void applyTextSize(){
		// check zoom to adapt screen
		float textFontDp = DisplayUtils.screenWidth / 320.0F * 15.0F;
		textFontDp = textFontDp > 20 ? 18 : textFontDp;
		
		ViewGroup.LayoutParams myLayoutParams = dataConnectionText.getLayoutParams(); 
		myLayoutParams.width = (int) (DisplayUtils.screenWidth - 80);
		dataConnectionText.setLayoutParams(myLayoutParams);
		dataConnectionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) textFontDp);
	}
	
	
	/**
	 * Same layout as showPrimaryDialog, but its buttons go to the device-name click and cancel
	 * listeners.
	 */
	final void showSecondaryDialog(String title, String message) {

		String titleColourString = "<font color='" + "#000000" + "'>"
			+ title + "</font>";

		AlertDialog alertYesOrNo = new AlertDialog.Builder(this)
				.setTitle(Html.fromHtml(titleColourString))
				.setMessage(message)
				.setNeutralButton(R.string.yes_push,
						new SetDeviceNameClickListener(this))
				.setNegativeButton(R.string.no_push,
						new SetDeviceNameCancelListener(this))
				.create();

		alertYesOrNo.show();
		alertYesOrNo.setCanceledOnTouchOutside(false);
		DisplayUtils.tintDialogDivider(alertYesOrNo);
	}
	
	
	/**
	 * The keyboard is hidden through the password field's window token before finish(), so it does
	 * not stay open after the screen closes.
	 */
	@Override
	public void onBackPressed() {
		
		LogFile.log(getClass().getSimpleName(),"onBackPressed");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This runs first, before applyTextSize reads DisplayUtils.screenWidth at the end of
		// onCreate.
		DisplayUtils.initScreenSize(this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The configuration is loaded before ConfigFiles.getValue reads the stored password below.
		ConfigFiles.loadConfig();
		setContentView(R.layout.set_password);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Each view field first gets a new object, which the view found in the layout then
		// replaces.
		dataConnectionText = new TextView(this);
		dataConnectionText = (TextView) findViewById(R.id.textDataConnection);
		dataConnectionText.setText(getString(R.string.password_title));

		firstLineLayout2 = new RelativeLayout(this);
		firstLineLayout2 = (RelativeLayout) findViewById(R.id.firstLineLayout);
		
		secondLineLayout2 = new RelativeLayout(this);
		secondLineLayout2 = (RelativeLayout) findViewById(R.id.secondLineLayout);

		passwordEdit = new EditText(this);
		passwordEdit = (EditText) findViewById(R.id.editTextPassword);
		passwordEdit.setTypeface(Typeface.createFromAsset(
				getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));

		passwordEdit.setText(ConfigFiles.getValue("ProgrammerPassword"));
		passwordEdit.setSelection(passwordEdit.getText().length());
		passwordEdit.getBackground().setColorFilter(getResources().getColor(R.color.whitegrey), PorterDuff.Mode.SRC_ATOP);
		
		passwordEdit.setOnKeyListener(new SetPasswordKeyListener(this));

		passwordLabel4 = new TextView(this);
		passwordLabel4 = (TextView) findViewById(R.id.TextLabelPassword);
		
		deviceNameLabel2 = new TextView(this);
		deviceNameLabel2  = (TextView) findViewById(R.id.TextDeviceName);
		
		deviceNameLabel2.setText(R.string.device_name);
		
		deviceNameEdit = new EditText(this);
		deviceNameEdit = (EditText) findViewById(R.id.editTextDeviceName);
		deviceNameEdit.setTypeface(Typeface.createFromAsset(
				getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
		// deviceLabels and selectedIndex are inherited fields; the name shown is the entry at
		// selectedIndex.
		deviceNameEdit.setText(deviceLabels[selectedIndex]);
		deviceNameEdit.setSelection(deviceNameEdit.getText().length());
		deviceNameEdit.getBackground().setColorFilter(getResources().getColor(R.color.whitegrey), PorterDuff.Mode.SRC_ATOP);
		deviceNameEdit.setOnKeyListener(new SetDeviceNameKeyListener(this));
		// Without a connection the name field and its label are disabled, so only the password can
		// be edited.
		if (isConnected()) {
			
			deviceNameEdit.setEnabled(true);
			deviceNameLabel2.setEnabled(true);
		}
		else 	{
			
			deviceNameEdit.setEnabled(false);
			deviceNameLabel2.setEnabled(false);
		}

		
		LogFile.log(getClass().getSimpleName(),"Start Set Password Activity");
		// applyTextSize needs dataConnectionText already found, because it reads and sets that
		// view's layout params.
		applyTextSize();
		DisplayUtils.applyAppFont(this, findViewById(android.R.id.content));
	}
	
	
	@Override
	@SuppressWarnings("deprecation")
	public boolean onCreateOptionsMenu(Menu ourMenu) {
		
		
		// The shared property menu is inflated with the return item made visible. Then every
		// top-level item and each item of its submenu gets the Hurme font.
		getMenuInflater().inflate(R.menu.menu_dalibus_property, ourMenu);
		this.menu = ourMenu;
		this.menu.findItem(R.id.return_main_page).setVisible(true);
		
		Typeface typeface = Typeface.createFromAsset(this.getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");
		 for (int i = 0; i < this.menu.size(); i++){
			 MenuItem mi = this.menu.getItem(i);
			 SubMenu subMenu = mi.getSubMenu();
			    if (subMenu != null && subMenu.size() > 0) {
			        for (int j = 0; j < subMenu.size(); j++) {
			            subMenu.getItem(j);
			            applyFontToMenuItem(subMenu.getItem(j), typeface);
			        }
			    }
			    applyFontToMenuItem(mi, typeface);
		 }
		
	    return true;
	}
	
	// change menu to Hurme font
	private void applyFontToMenuItem(MenuItem mi, Typeface font) {
		
	    // The span covers the whole title, from 0 to its length, and uses a HurmeTypefaceSpan
	    // built with an empty family name.
	    SpannableString mNewTitle = new SpannableString(mi.getTitle());
	    mNewTitle.setSpan(new HurmeTypefaceSpan("", font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	    mi.setTitle(mNewTitle);
	}
	
	@Override
	public void onDestroy() {
		
		LogFile.log(getClass().getSimpleName(),"onDestroy");
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem itemMenu) {
		
	    // Handle item selection
	    switch (itemMenu.getItemId()) {
	    	// The action-bar home arrow and the return item share one path through onBackPressed,
	    	// so both hide the keyboard before finishing.
	    	case android.R.id.home:
			case R.id.return_main_page:
				LogFile.log(getClass().getSimpleName(),"Return main page");
				onBackPressed();
				
				break; 
		        }	
	    // true is returned for every item, including ones not handled here.
	    return true;
	}   
	
	
	@Override
	protected void onPause() {
		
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
	public void onStart() {
		
		// Unlike the other lifecycle methods here, onStart only calls through and logs nothing.
		super.onStart();
	}
	
	@Override
	protected void onStop() {

		LogFile.log(getClass().getSimpleName(),"onStop");
		super.onStop();
	}

}

/*
 * Opens the About item from the main screen's menu and checks that the dialog's text view carries
 * the app version.
 */
package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import com.norvabex.stucchi.Pinnamaster1.R;

import org.junit.Test;


/** About: the dialog shows the app's version. */
public class AboutTest extends AppHarness {

    @Test
    public void showsTheAppVersion() {
        menu(main, R.id.menu_about);
        // The dialog's view is read as a TextView, so the version is checked in that view's text
        // rather than in a dialog message.
        TextView text = (TextView) shadowOf(lastDialog()).getView();
        assertTrue(text.getText().toString().contains("App Version 1.0"));
    }
}

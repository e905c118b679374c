/*
 * Presses Back on the main screen, confirms with the positive button and checks that the screen is
 * finishing. It then destroys the app, launches a new MainActivity through AppStart and connects,
 * expecting the device label to read "Connected".
 */
package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.norvabex.stucchi.standin.AppStart;

import org.junit.Test;


/** Leave the app: Back, then yes, ends it; started again, it connects. */
public class LeaveTest extends AppHarness {

    @Test
    public void backThenYesEndsTheApp() throws Exception {
        main.onBackPressed();
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(300);
        assertTrue(main.isFinishing());
        app.destroy();
        main = (MainActivity) AppStart.launch().get();
        connect(open);
        assertEquals("Connected", main.deviceNameLabel.getText().toString());
    }
}

package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;


/** Leave the app: Back, then yes, ends it. */
public class LeaveTest extends AppHarness {

    @Test
    public void backThenYesEndsTheApp() {
        main.onBackPressed();
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(300);
        assertTrue(main.isFinishing());
    }
}

/*
 * Connects to the password module, opens SetPassword and enters values that must be refused before
 * one that must be accepted. It then disconnects and reconnects to show that the new password
 * works. sent is also used by the refused-reset test to count frames of one kind.
 */
package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.norvabex.stucchi.Pinnamaster1.R;
import com.norvabex.stucchi.standin.StandInModule;

import org.junit.Test;

/** Change the password: 3 to 9 characters, confirmed, become the module's and the app's password. */
public class PasswordTest extends AppHarness {

    /** Answers "yes" to the confirmation. */
    static void yes() {
        lastDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        run(300);
    }

    /** How many F1 frames of the kind the module received. */
    static long sent(StandInModule module, int kind) {
        // The first byte is masked with 0xFF because 0xF1 is negative as a Java byte; the second
        // byte is compared as a signed byte, so kind only matches values from 0 to 0x7F.
        return module.frames.stream().filter(frame -> (frame[0] & 0xFF) == 0xF1 && frame[1] == kind).count();
    }

    @Test
    public void changesPassword() {
        connect(withPassword);
        tap(main, R.id.ImageChangePassword);
        SetPassword screen = started(main, SetPassword.class);
        enter(screen.passwordEdit, "ab");
        // Two characters are too few, so the field goes back to the current password.
        assertEquals("secret", screen.passwordEdit.getText().toString());
        enter(screen.passwordEdit, "secret");
        // Entering the current password again opens no confirmation dialog.
        assertNull(lastDialog());
        enter(screen.passwordEdit, "tenletters");
        yes();
        // Ten characters are over the limit of nine, so even after yes the field reverts and no F1
        // 02 frame is sent.
        assertEquals("secret", screen.passwordEdit.getText().toString());
        assertEquals(0, sent(withPassword, 0x02));

        enter(screen.passwordEdit, "café1");
        yes();
        // Five characters, one of them non-ASCII, are accepted, and both the module and the app
        // take the new password.
        assertEquals("café1", withPassword.password);
        assertEquals("café1", ConfigFiles.getValue("ProgrammerPassword"));
        screen.onBackPressed();
        tap(main, R.id.ImageBroadcastLamp);
        run(1000);
        connect(withPassword);
        assertTrue(MainActivity.connected);
    }
}

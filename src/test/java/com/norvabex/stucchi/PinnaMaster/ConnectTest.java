/*
 * Walks the password row through a refused short password, a wrong one and the right one, then
 * checks the fixed validator frame that a module named AAG is sent.
 */
package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.norvabex.stucchi.Pinnamaster1.R;
import com.norvabex.stucchi.standin.StandInModule;

import org.junit.Test;


/** Connect to a listed module: the password row, its checks, and the connected screen. */
public class ConnectTest extends AppHarness {

    @Test
    public void passwordConnectsWhereShortIsRefusedAndWrongIsDropped() {
        search();
        pick(withPassword);
        // The field's text before typing; a refused password must leave it unchanged.
        String stored = main.devicePasswordInput.getText().toString();
        enter(main.devicePasswordInput, "ab");
        run(2000);
        assertEquals(stored, main.devicePasswordInput.getText().toString());
        assertFalse(MainActivity.connected);
        // A refused entry sends nothing, so the module's frame log stays empty.
        assertTrue(withPassword.frames.isEmpty());

        enter(main.devicePasswordInput, "wrongpassword");
        run(3000);
        // The wrong password does reach the module, and the app ends up disconnected.
        assertFalse(withPassword.frames.isEmpty());
        assertTrue(disconnected());

        connect(withPassword);
        assertTrue(MainActivity.connected);
        assertEquals("Connected", main.deviceNameLabel.getText().toString());
        // Every connected tile must be enabled and fully opaque, in both view alpha and image
        // alpha.
        for (ImageView tile : new ImageView[] {main.setupLampIcon, main.dimmerLampIcon, main.diagnosticIcon, main.changePasswordIcon, main.firmwareIcon}) {
            assertTrue(tile.isEnabled());
            assertEquals(1f, tile.getAlpha(), 0);
            assertEquals(255, tile.getImageAlpha());
        }
        assertTrue(MainActivity.optionsMenu.findItem(R.id.disconnect_controller).isVisible());
        assertTrue(clockSet(withPassword));
    }

    /** A module named "AAG" is sent the fixed validator, which it takes in place of its password. */
    @Test
    public void aagModuleConnectsWithTheFixedValidator() {
        StandInModule fixed = new StandInModule("C0:FF:EE:00:00:03", "AAG", "Porch", "secret", 30, 2);
        StandInModule.inRange.add(fixed);
        connect(fixed);
        assertTrue(MainActivity.connected);
        assertTrue(fixed.linked());
        // Only the first seven bytes of the first frame are compared, in the hex form that
        // FirmwareUpdateTest.hex gives.
        assertEquals("F5551155770000", FirmwareUpdateTest.hex(fixed.frames.get(0), 0, 7));
    }
}

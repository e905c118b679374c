package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import com.norvabex.stucchi.Pinnamaster1.R;

import org.junit.Test;


/** Connect to a listed module: the password row, its checks, and the connected screen. */
public class ConnectTest extends AppHarness {

    @Test
    public void passwordConnectsWhereShortIsRefusedAndWrongIsDropped() {
        search();
        pick(withPassword);
        String stored = main.devicePasswordInput.getText().toString();
        enter(main.devicePasswordInput, "ab");
        run(2000);
        assertEquals(stored, main.devicePasswordInput.getText().toString());
        assertFalse(MainActivity.connected);
        assertTrue(withPassword.frames.isEmpty());

        enter(main.devicePasswordInput, "wrong");
        run(3000);
        assertFalse(withPassword.frames.isEmpty());
        assertTrue(disconnected());

        connect(withPassword);
        assertTrue(MainActivity.connected);
        assertEquals("Connected", main.deviceNameLabel.getText().toString());
        assertTrue(main.setupLampIcon.isEnabled());
        assertTrue(MainActivity.optionsMenu.findItem(R.id.disconnect_controller).isVisible());
        assertTrue(clockSet(withPassword));
    }
}

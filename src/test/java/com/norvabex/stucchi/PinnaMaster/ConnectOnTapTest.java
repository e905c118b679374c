/*
 * Connects without a password to the open module, disconnects with the connect icon, then connects
 * to a two-channel family module and checks the link, the clock frame and the dimmer icon.
 */
package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertTrue;
import com.norvabex.stucchi.Pinnamaster1.R;
import com.norvabex.stucchi.standin.StandInModule;

import org.junit.Test;


/** A module without a password, and one of the one- and two-channel family, connect on tap. */
public class ConnectOnTapTest extends AppHarness {

    @Test
    public void moduleWithoutPasswordAndFamilyModuleConnectOnTap() {
        // It is added before the first search so the scan lists it; its null password means
        // connect types none.
        StandInModule family = new StandInModule("C0:FF:EE:00:00:03", "Newlab 2", "", null, 0, 0);
        family.channels = 2;
        StandInModule.inRange.add(family);
        connect(open);
        assertTrue(MainActivity.connected);
        assertTrue(clockSet(open));
        tap(main, R.id.ImageBroadcastLamp);
        run(1000);
        assertTrue(disconnected());
        connect(family);
        assertTrue(MainActivity.connected);
        assertTrue(main.dimmerLampIcon.isEnabled());
    }
}

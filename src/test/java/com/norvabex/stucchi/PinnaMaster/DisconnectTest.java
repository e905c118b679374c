/*
 * Connects to the open module three times and ends the link a different way each time: the
 * broadcast-lamp icon, Back on the main screen, and the module dropping the link. After one second
 * of app time, each way must end with the disconnected screen.
 */
package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import com.norvabex.stucchi.Pinnamaster1.R;

import org.junit.Test;


/** Disconnect with the icon or Back, and the link lost: the screen is back to disconnected. */
public class DisconnectTest extends AppHarness {

    @Test
    public void iconBackAndLostLinkEndAtDisconnected() {
        connect(open);
        // Cleared first, so clockSet(open) can only be true afterwards if the icon path set the
        // clock again.
        open.clock = null;
        tap(main, R.id.ImageBroadcastLamp);
        run(1000);
        assertTrue(clockSet(open));
        assertFalse(open.linked());
        assertTrue(disconnected());

        connect(open);
        main.onBackPressed();
        run(1000);
        assertFalse(open.linked());
        assertTrue(disconnected());

        connect(open);
        // dropNow ends the link from the module's side, so only the screen state is checked after
        // it.
        open.dropNow();
        run(1000);
        assertTrue(disconnected());
    }
}

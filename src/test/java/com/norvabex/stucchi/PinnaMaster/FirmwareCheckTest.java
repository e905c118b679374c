/*
 * Connects to the open module and runs the firmware menu item twice, reading the dialog each time.
 * At release 30.2 the message names both 30.2 and 13.5 and says up to date. After major is set to
 * 12, it names 12.2 and says an update is available.
 */
package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import com.norvabex.stucchi.Pinnamaster1.R;

import org.junit.Test;


/** Check the module firmware: its version against the one in R.raw.boot. */
public class FirmwareCheckTest extends AppHarness {

    @Test
    public void comparesTheModuleVersionWithThePackagedOne() {
        connect(open);
        menu(main, R.id.menu_firmware_update);
        run(600);
        String text = shadowOf(lastDialog()).getMessage().toString();
        assertTrue(text, text.contains("30.2") && text.contains("13.5") && text.contains("up to date"));
        // Only the major part changes, so the minor part 2 carries over into the expected "12.2".
        open.major = 12;
        menu(main, R.id.menu_firmware_update);
        run(600);
        text = shadowOf(lastDialog()).getMessage().toString();
        assertTrue(text, text.contains("12.2") && text.contains("update is available"));
    }
}

package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.norvabex.stucchi.Pinnamaster1.R;
import com.norvabex.stucchi.standin.StandInModule;

import org.junit.Test;


/** Search for modules: the connect icon or menu item starts the scan; tapping again stops it. */
public class SearchTest extends AppHarness {

    /**
     * Joins the row's four columns with "|", so one string compare checks them all.
     */
    private String row(int index) {
        DeviceListItem item = (DeviceListItem) main.deviceList.getItemAtPosition(index);
        return item.getName() + "|" + item.getPaired() + "|" + item.getDeviceName() + "|" + item.getBoardType();
    }

    @Test
    public void listsEachModuleInRangeAndTappingAgainStops() {
        StandInModule.inRange.add(new StandInModule("C0:FF:EE:00:00:03", "AAG.", "Stairs", null, 30, 2));
        StandInModule.inRange.add(new StandInModule("C0:FF:EE:00:00:04", "AAG.", "Porch", null, 30, 2));
        search();
        assertEquals(4, main.deviceList.getCount());
        assertEquals("AAG. V: 30.2 |Password protected|Hall|48 V.", row(0));
        assertEquals("AAG. V: 30.2 |No password|Office|48 V.", row(1));
        tap(main, R.id.ImageBroadcastLamp);
        assertEquals(0, main.deviceList.getCount());
        // An empty list alone would not prove the scan ended; the shadow adapter having no LE
        // callback left does.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        menu(main, R.id.connect_controller);
        run(1000);
        assertEquals(4, main.deviceList.getCount());
    }
}

package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import com.norvabex.stucchi.Pinnamaster1.R;

import org.junit.Test;


/** Search for modules: the connect icon or menu item starts the scan; tapping again stops it. */
public class SearchTest extends AppHarness {

    private String row(int index) {
        DeviceListItem item = (DeviceListItem) main.deviceList.getItemAtPosition(index);
        return item.getName() + "|" + item.getPaired() + "|" + item.getDeviceName() + "|" + item.getBoardType();
    }

    @Test
    public void listsEachModuleInRangeAndTappingAgainStops() {
        search();
        assertEquals(2, main.deviceList.getCount());
        assertEquals("AAG. V: 30.2 |Password protected|Hall|48 V.", row(0));
        assertEquals("AAG. V: 30.2 |No password|Office|48 V.", row(1));
        tap(main, R.id.ImageBroadcastLamp);
        assertEquals(0, main.deviceList.getCount());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        menu(main, R.id.connect_controller);
        run(1000);
        assertEquals(2, main.deviceList.getCount());
    }
}

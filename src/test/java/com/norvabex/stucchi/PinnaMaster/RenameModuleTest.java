package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvabex.stucchi.Pinnamaster1.R;

import org.junit.Test;

/** Rename the module: the new name is the label it advertises, and the list shows it after a search. */
public class RenameModuleTest extends AppHarness {

    @Test
    public void renamesModule() {
        connect(open);
        tap(main, R.id.ImageChangePassword);
        SetPassword screen = started(main, SetPassword.class);
        // A two-letter name is not taken: the field goes back to the current name and no dialog
        // opens.
        enter(screen.deviceNameEdit, "ab");
        assertEquals("Office", screen.deviceNameEdit.getText().toString());
        assertNull(lastDialog());

        enter(screen.deviceNameEdit, "Lobbé");
        PasswordTest.yes();
        assertEquals("Lobbé", open.label);
        screen.onBackPressed();
        tap(main, R.id.ImageBroadcastLamp);
        run(1000);
        search();
        String shown = null;
        // Keeps the name of the row at this module's address. If no row matches, shown stays null
        // and the assert fails.
        for (int index = 0; index < main.deviceList.getCount(); index++) {
            DeviceListItem item = (DeviceListItem) main.deviceList.getItemAtPosition(index);
            if (item.getAddress().equals(open.address)) {
                shown = item.getDeviceName();
            }
        }
        assertEquals("Lobbé", shown);
    }
}

package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainScreenTest extends AppHarness {

    @Test
    public void connectsWithPassword() {
        search();
        assertEquals(2, main.deviceList.getCount());
        connect(withPassword);
        assertTrue(MainActivity.connected);
    }
}

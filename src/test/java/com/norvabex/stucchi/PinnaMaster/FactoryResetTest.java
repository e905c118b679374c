/*
 * Adds a third module whose password is "changed" to the modules in range, runs the reset flow on
 * it and checks the outcome on both the module and the app side. It then reconnects to show that
 * "Free" is now accepted. The startReset helper is shared with the refused-reset test.
 */
package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvabex.stucchi.Pinnamaster1.R;
import com.norvabex.stucchi.standin.StandInModule;

import org.junit.Test;

/**
 * Factory reset of the third module in range: both steps run, the module and the app both have
 * "Free", the screen closes, and the module connects again with "Free".
 */
public class FactoryResetTest extends AppHarness {

    /** Reset icon, the module picked in the list, the reset button pressed. */
    static ResetPassword startReset(AppHarness app, StandInModule module) {
        app.tap(app.main, R.id.ImageFactoryPassword);
        run(1000);
        // pick can only choose a module that is already listed; the reset test below adds its
        // module to StandInModule.inRange before calling.
        app.pick(module);
        // The screen is captured before the click so that callers can check isFinishing on it
        // afterwards.
        ResetPassword screen = started(app.main, ResetPassword.class);
        screen.findViewById(R.id.startResetButton).performClick();
        return screen;
    }

    @Test
    public void resetsToFreeAndConnectsWithIt() {
        StandInModule third = new StandInModule("C0:FF:EE:00:00:03", "AAG.", "Stairs", "changed", 30, 2);
        StandInModule.inRange.add(third);
        ConfigFiles.setValue("ProgrammerPassword", "changed");
        ResetPassword screen = startReset(this, third);
        run(4000);
        assertEquals("Free", third.password);
        assertEquals("Free", ConfigFiles.getValue("ProgrammerPassword"));
        assertTrue(screen.isFinishing());
        // Hands the finished reset screen's result back to the main screen before connecting
        // again.
        returnResult(screen);
        connect(third);
        assertTrue(MainActivity.connected);
        assertTrue(third.linked());
    }
}

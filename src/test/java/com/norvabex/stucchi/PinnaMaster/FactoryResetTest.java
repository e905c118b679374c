package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvabex.stucchi.Pinnamaster1.R;

import org.junit.Test;

/** Factory reset: both steps run, the module has its factory password, the app stores "Free", the screen closes. */
public class FactoryResetTest extends AppHarness {

    /** Reset icon, the module picked in the list, the reset button pressed. */
    static ResetPassword startReset(AppHarness app) {
        app.tap(app.main, R.id.ImageFactoryPassword);
        run(1000);
        app.pick(app.withPassword);
        ResetPassword screen = started(app.main, ResetPassword.class);
        screen.findViewById(R.id.startResetButton).performClick();
        return screen;
    }

    @Test
    public void resetsToFactoryPassword() {
        withPassword.password = "changed";
        ConfigFiles.setValue("ProgrammerPassword", "changed");
        ResetPassword screen = startReset(this);
        run(4000);
        assertEquals("secret", withPassword.password);
        assertEquals("Free", ConfigFiles.getValue("ProgrammerPassword"));
        assertTrue(screen.isFinishing());
    }
}

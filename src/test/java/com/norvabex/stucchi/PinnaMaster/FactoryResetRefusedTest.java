/*
 * Makes the password module refuse the reset, then starts a reset through FactoryResetTest's
 * shared helper. After six seconds it checks four things: exactly one F1 frame of kind 0x03 went
 * out, none of kind 0x05 did, neither the module's password nor the stored one changed, and the
 * reset screen is still open.
 */
package com.norvabex.stucchi.PinnaMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** A module that refuses the first reset step: no second step, both passwords kept, the screen stays. */
public class FactoryResetRefusedTest extends AppHarness {

    @Test
    public void refusedResetEndsWithoutSecondStep() {
        withPassword.pass.refusesReset = true;
        // Stored to match the module, so a change on either side would show in the asserts below.
        ConfigFiles.setValue("ProgrammerPassword", "secret");
        ResetPassword screen = FactoryResetTest.startReset(this, withPassword);
        run(6000);
        assertEquals(1, PasswordTest.sent(withPassword, 0x03));
        assertEquals(0, PasswordTest.sent(withPassword, 0x05));
        assertEquals("secret", withPassword.password);
        assertEquals("secret", ConfigFiles.getValue("ProgrammerPassword"));
        assertFalse(screen.isFinishing());
    }
}

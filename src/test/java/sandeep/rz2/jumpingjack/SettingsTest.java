/*
 * Restores volume, vibration and map progress from a saved settings byte, as read at startup.
 */
package sandeep.rz2.jumpingjack;

import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsTest extends HostCase {

    @Test
    public void savedRecordIsRestoredAtStart() throws Exception {
        // The byte 2 << 3 | 2 gives volume choice 2 (66), vibration bit clear, and two islands,
        // which put the cursor on level 6.
        restartWithRecord(2 << 3 | 2);
        assertEquals(66, get("soundVolume"));
        assertFalse((boolean) get("vibrations"));
        pick(0);
        assertEquals(6, get("currentLevel"));
    }
}

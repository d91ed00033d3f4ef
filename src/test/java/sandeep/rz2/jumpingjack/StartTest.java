package sandeep.rz2.jumpingjack;

import static org.junit.Assert.*;
import static sandeep.rz2.jumpingjack.FroggerQuestCanvas128.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends HostCase {

    @Test
    public void splashEndsOnTheMainMenu() {
        assertEquals(MAIN_MENU, get("menuType"));
        assertArrayEquals((String[]) get("mmenuItems"), (String[]) get("menuItems"));
    }

    @Test
    public void startAfterPauseKeepsTheCanvas() {
        midlet.pauseApp();
        midlet.startApp();
        assertSame(canvas, midlet.canvas);
    }

    @Test
    public void destroyByTheHostStopsTheLoop() throws Exception {
        MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        assertNull(get("timer"));
        midlet.notifyDestroyed();
    }
}

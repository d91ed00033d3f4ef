package sandeep.rz2.jumpingjack;

import static org.junit.Assert.*;
import static sandeep.rz2.jumpingjack.FroggerQuestCanvas128.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends HostCase {

    @Test
    public void aboutTurnsThreePagesAndGoesBack() {
        pick(3);
        assertEquals(ABOUT_STATE, state());
        press(RIGHT, RIGHT, RIGHT);
        assertEquals(2, loop("temp"));
        press(LEFT);
        assertEquals(1, loop("temp"));
        press(LSK);
        assertEquals(MAINMENU_STATE, state());
    }

    @Test
    public void exitAsksThenEndsTheMidlet() {
        pick(4);
        assertEquals(CONFIRMATION_MENU, get("menuType"));
        pick(0);
        assertEquals(MAIN_MENU, get("menuType"));
        pick(4);
        pick(1);
        assertNull(get("timer"));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}

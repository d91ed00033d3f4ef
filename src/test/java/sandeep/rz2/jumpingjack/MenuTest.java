/*
 * Walks the main menu and its submenus by key: wrapping, the options submenus for vibration and
 * language, the paged help and about screens, and the exit confirmation. Settings are checked
 * through the saved record or the canvas's menu arrays. Page numbers come from the game loop's own
 * field.
 */
package sandeep.rz2.jumpingjack;

import static org.junit.Assert.*;
import static sandeep.rz2.jumpingjack.FroggerQuestCanvas128.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends HostCase {

    @Test
    public void highlightWrapsAndSelectsWithFireAndFive() {
        // UP from item 0 wraps to the last of five items, index 4, and DOWN wraps back to 0.
        press(UP);
        assertEquals(4, canvas.menuIndex);
        press(DOWN);
        assertEquals(0, canvas.menuIndex);
        press(DOWN, FIRE);
        assertEquals(OPTIONS_MENU, get("menuType"));
        // In the options menu, UP wraps to the last item, and KEY_NUM5 selects it like FIRE,
        // returning to the main menu.
        press(UP, KEY_NUM5);
        assertEquals(MAIN_MENU, get("menuType"));
    }

    @Test
    public void vibrateOffAndOnAreSaved() throws Exception {
        pick(1);
        // Options item 1 opens the vibration choices, where item 1 clears bit 0x04 of the saved
        // byte and item 0 sets it.
        pick(1);
        pick(1);
        assertEquals(0, record() & 0x04);
        pick(1);
        pick(0);
        assertEquals(0x04, record() & 0x04);
    }

    @Test
    public void languageSwitchesEveryMenu() {
        pick(1);
        pick(2);
        // Options item 2 opens the language choices. After a pick, the options menu is redrawn at
        // once in that language, and the main menu is redrawn once reached.
        pick(2);
        assertArrayEquals((String[]) get("omenuItems2"), (String[]) get("menuItems"));
        pick(3);
        assertArrayEquals((String[]) get("mmenuItems2"), (String[]) get("menuItems"));
        pick(1);
        pick(2);
        pick(1);
        pick(2);
        pick(3);
        // Picking language 1 and then leaving the language choices by item 3 lands back on the
        // options menu, in language 1.
        assertEquals(OPTIONS_MENU, get("menuType"));
        assertArrayEquals((String[]) get("omenuItems1"), (String[]) get("menuItems"));
    }

    @Test
    public void helpTurnsThreePagesAndGoesBack() {
        pick(2);
        assertEquals(HELP_STATE, state());
        // LEFT on the first page stays at page 0. Three RIGHTs stop at page 2, so there are three
        // pages.
        press(LEFT);
        assertEquals(0, loop("temp"));
        press(RIGHT, RIGHT, RIGHT);
        assertEquals(2, loop("temp"));
        // KEY_NUM4 turns back a page like LEFT.
        press(KEY_NUM4);
        assertEquals(1, loop("temp"));
        press(LSK);
        assertEquals(MAINMENU_STATE, state());
    }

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
        // Item 0 of the confirmation declines and returns to the main menu, and item 1 ends the
        // MIDlet.
        pick(0);
        assertEquals(MAIN_MENU, get("menuType"));
        pick(4);
        pick(1);
        assertNull(get("timer"));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}

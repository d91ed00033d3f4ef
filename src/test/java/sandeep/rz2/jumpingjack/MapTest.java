/*
 * Drives the level map's cursor and checks that it cannot leave the reachable levels. It also
 * checks that FIRE starts the level under the cursor, through the opening curtain.
 */
package sandeep.rz2.jumpingjack;

import static org.junit.Assert.*;
import static sandeep.rz2.jumpingjack.FroggerQuestCanvas128.*;

import org.junit.Test;

public class MapTest extends HostCase {

    @Test
    public void cursorStaysOnUnlockedLevelsAndFireStartsOne() {
        pick(0);
        // At level 0, LEFT and UP leave the cursor where it is.
        press(LEFT, UP);
        assertEquals(0, get("currentLevel"));
        press(DOWN, RIGHT);
        assertEquals(2, get("currentLevel"));
        press(LSK);
        assertEquals(MAINMENU_STATE, state());
        waitForMenu();
        pick(0);
        press(FIRE);
        assertEquals(OPENING_CURTAIN_STATE, state());
        waitFor(() -> state() == PLAYING_STATE);
        // Level 2 starts the player at column 5, row 2.
        assertEquals(5, get("currentColumn"));
        assertEquals(2, get("currentRow"));
    }

    @Test
    public void cursorStaysOnLevel18WithEveryIslandCleared() throws Exception {
        // Six cleared islands (6 << 3) put the cursor on level 18, where RIGHT and DOWN do nothing
        // and the position survives a return to the menu.
        restartWithRecord(6 << 3);
        pick(0);
        assertEquals(18, get("currentLevel"));
        press(RIGHT, DOWN, LSK);
        assertEquals(MAINMENU_STATE, state());
        waitForMenu();
        assertEquals(18, get("currentLevel"));
    }
}

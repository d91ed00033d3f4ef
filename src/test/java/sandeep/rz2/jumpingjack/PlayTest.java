/*
 * Plays level 0 by key and reads the tiled board to see which cells still hold a leaf. It covers
 * moving and falling, clearing a level, and the pause menu, including a pause sent by the host.
 */
package sandeep.rz2.jumpingjack;

import static org.junit.Assert.*;
import static sandeep.rz2.jumpingjack.FroggerQuestCanvas128.*;

import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Player;

import org.junit.Test;

public class PlayTest extends HostCase {

    int cell(int column, int row) {
        // A cell value of 0 means no leaf remains there.
        return ((TiledLayer) get("board")).getCell(column, row);
    }

    @Test
    public void turnStepJumpAndFall() {
        startLevel(0);
        // LSK moves the player to row 1.
        press(LSK);
        assertEquals(1, get("currentRow"));
        play("L");
        assertEquals(6, get("currentColumn"));
        assertEquals(LEFT_DIRECTION, get("pDirection"));
        play("L");
        assertEquals(5, get("currentColumn"));
        // Each cell the player leaves goes empty.
        assertEquals(0, cell(6, 1));
        play("F");
        // FIRE jumps two columns, from 5 to 3.
        assertEquals(3, get("currentColumn"));
        assertEquals(0, cell(5, 1));
        play("D D");
        waitFor(() -> state() == MAP_STATE);
    }

    @Test
    public void clearingALevelFlagsItAndMovesTheCursor() {
        startLevel(0);
        play(IslandTest.LEVEL_0);
        waitFor(() -> state() == MAP_STATE);
        int leaves = 0;
        for (int column = 0; column < 8; column++) {
            for (int row = 0; row < 8; row++) {
                leaves += cell(column, row);
            }
        }
        // After a clear, the tile values over the 8 by 8 board add up to 1.
        assertEquals(1, leaves);
        assertTrue(((boolean[]) loop("levelCleared"))[0]);
        assertEquals(1, get("currentLevel"));
        // The level-up player has left the REALIZED state, so its sound was started.
        assertNotEquals(Player.REALIZED, musicPlayer[LEVELUPSOUND].getState());
    }

    @Test
    public void pauseResumesTheSameBoardOrQuits() {
        startLevel(0);
        play("L L");
        press(RSK);
        assertEquals(PAUSE_MENU, get("menuType"));
        waitForMenu();
        // Pause item 0 resumes on the same board, with the player still at column 5 and the left
        // cell still empty.
        pick(0);
        assertEquals(PLAYING_STATE, state());
        assertEquals(5, get("currentColumn"));
        assertEquals(0, cell(6, 1));
        press(RSK);
        waitForMenu();
        // Pause item 3 asks for confirmation, and item 1 quits to the main menu with paused
        // cleared.
        pick(3);
        pick(1);
        assertEquals(MAIN_MENU, get("menuType"));
        assertFalse((boolean) get("paused"));
        startLevel(0);
        // A pause from the host during play brings up the main menu state showing the pause menu.
        midlet.pauseApp();
        assertEquals(MAINMENU_STATE, state());
        assertEquals(PAUSE_MENU, get("menuType"));
    }
}

/*
 * Clears all three levels of the first island in a non-linear order, then clears the last island,
 * checking the saved record, the map cursor and the dragon fly-by that follows. Each clear goes
 * from the map into a level, feeds it a move string and waits for play to end.
 */
package sandeep.rz2.jumpingjack;

import static org.junit.Assert.*;
import static sandeep.rz2.jumpingjack.FroggerQuestCanvas128.*;

import org.junit.Test;

public class IslandTest extends HostCase {

    /**
     * Moves that clear level 0, also used by PlayTest.
     */
    static final String LEVEL_0 = "L L L L L L D D D D L L D D D R R R R R R R U U U L L L U U U F";

    void clear(int level, String moves) {
        startLevel(level);
        play(moves);
        // play can return with the player idle just before the level ends, so this waits for the
        // state to leave PLAYING_STATE.
        waitFor(() -> state() != PLAYING_STATE);
    }

    @Test
    public void clearingIslandZeroOutOfOrderOpensTheNextIsland() throws Exception {
        clear(0, LEVEL_0);
        // Level 2 comes before level 1, so the island count must not depend on levels being
        // cleared in order.
        clear(2, "F L F F R R D D U F F R F F L L U U");
        clear(1, "R R L F D F L L D D D L F L R F U F L F U U U F D D R R R R R");
        assertEquals(ISLANDCLEARED_STATE, state());
        // The bits above the low three of the saved byte count cleared islands, here one.
        assertEquals(1, record() >> 3);
        waitFor(() -> state() == MAP_STATE);
        assertEquals(3, get("currentLevel"));
    }

    @Test
    public void lastIslandFlyByLastsUntilTheFourthDragonIsGone() throws Exception {
        // Five cleared islands (5 << 3) put the map on the last island, levels 15 to 17.
        restartWithRecord(5 << 3);
        pick(0);
        clear(15, "L L L D F L F L L U F F D D R R D F F F L L R F F U U U L L R F R D F R R U F U F U U L L F D D L F D D R R");
        clear(16, "F D F L F U F L F D F R R F F R U U F L L F F U F R R L F D D U F U R F R D D R F R U U L L");
        clear(17, "U F R F D D D F D D L F F D D L F U U U R F R F U U L L U U R R U U U L F F D D D D L L U U F U");
        assertEquals(ISLANDCLEARED_STATE, state());
        waitFor(() -> state() == MAP_STATE);
        assertEquals(4, ((int[]) get("dragonX")).length);
        assertTrue(((int[]) get("dragonX"))[3] >= screenWidth);
        assertEquals(18, get("currentLevel"));
    }
}

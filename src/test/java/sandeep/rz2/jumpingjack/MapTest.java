package sandeep.rz2.jumpingjack;

import static org.junit.Assert.*;
import static sandeep.rz2.jumpingjack.FroggerQuestCanvas128.*;

import org.junit.Test;

public class MapTest extends HostCase {

    @Test
    public void cursorStaysOnLevel18WithEveryIslandCleared() throws Exception {
        restartWithRecord(6 << 3);
        pick(0);
        assertEquals(18, get("currentLevel"));
        press(RIGHT, DOWN, LSK);
        assertEquals(MAINMENU_STATE, state());
        waitForMenu();
        assertEquals(18, get("currentLevel"));
    }
}

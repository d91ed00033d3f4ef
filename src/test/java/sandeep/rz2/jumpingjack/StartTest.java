/*
 * Checks what the MIDlet shows and keeps across host lifecycle calls: the main menu after the
 * splash, the menu background colour, the same canvas after a pause, and a stopped loop after a
 * host destroy.
 */
package sandeep.rz2.jumpingjack;

import static org.junit.Assert.*;
import static sandeep.rz2.jumpingjack.FroggerQuestCanvas128.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends HostCase {

    @Test
    public void splashEndsOnTheMainMenu() {
        assertEquals(MAIN_MENU, get("menuType"));
        assertArrayEquals((String[]) get("mmenuItems"), (String[]) get("menuItems"));
    }

    @Test
    public void screenShowsTheMenuBackground() {
        Image image = Image.createImage(screenWidth, screenHeight);
        canvas.paint(image.getGraphics());
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 120, 100, 1, 1);
        // The pixel at (120, 100) holds the menu background colour, with the alpha byte masked
        // off.
        assertEquals(0x402060, pixel[0] & 0xffffff);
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
        // The timer is already null here, so the shared teardown skips ending the MIDlet and this
        // line does it instead.
        midlet.notifyDestroyed();
    }
}

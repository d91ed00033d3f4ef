/*
 * Wraps each of the five static sound players in a proxy that records the volume level set on it
 * and whether it was stopped. It checks that each volume choice is saved and reaches every player,
 * and that the map, jumps and falls start their sounds. It also checks that turning sound off
 * mid-game does not stop play.
 */
package sandeep.rz2.jumpingjack;

import static org.junit.Assert.*;
import static sandeep.rz2.jumpingjack.FroggerQuestCanvas128.*;

import java.lang.reflect.Proxy;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

public class SoundTest extends HostCase {

    /** The host's MIDI VolumeControl keeps no level, so each player is wrapped to record it. */
    final int[] levels = new int[5];
    /**
     * Set once stop is called on the matching player.
     */
    final boolean[] stopped = new boolean[5];

    void recordPlayers() {
        for (int i = 0; i < 5; i++) {
            final int index = i;
            final Player real = musicPlayer[i];
            // getControl returns a VolumeControl proxy whose every call stores its first argument
            // as that player's level. Other calls are flagged if they are stop, then forwarded to
            // the real player.
            musicPlayer[i] = (Player) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Player.class}, (player, method, args) -> {
                if (method.getName().equals("getControl")) {
                    return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{VolumeControl.class},
                            (control, set, level) -> levels[index] = (Integer) level[0]);
                }
                stopped[index] |= method.getName().equals("stop");
                return method.invoke(real, args);
            });
        }
    }

    @Test
    public void volumeChoicesAreSavedAndApplied() throws Exception {
        recordPlayers();
        pick(1);
        int[] volumes = {33, 66, 100};
        // The volume choices 1 to 3 in the saved low two bits give levels 33, 66 and 100 on all
        // five players. Choice 0 saves 0 and stops every player.
        for (int item = 1; item <= 3; item++) {
            // Each choice returns to the options menu, so item 0 reopens the volume choices each
            // time.
            pick(0);
            pick(item);
            assertEquals(item, record() & 0x03);
            assertArrayEquals(new int[]{volumes[item - 1], volumes[item - 1], volumes[item - 1], volumes[item - 1], volumes[item - 1]}, levels);
        }
        pick(0);
        pick(0);
        assertEquals(0, record() & 0x03);
        assertArrayEquals(new boolean[]{true, true, true, true, true}, stopped);
    }

    @Test
    public void mapPlaysMusicAndJumpPlaysItsSound() {
        pick(0);
        waitFor(() -> musicPlayer[BACKGROUNDSOUND].getState() == Player.STARTED);
        startLevel(0);
        press(FIRE);
        // FIRE at the start of level 0 is a jump that ends in a fall, so both players leave the
        // REALIZED state.
        waitFor(() -> musicPlayer[JUMPSOUND].getState() != Player.REALIZED);
        waitFor(() -> musicPlayer[FALLSOUND].getState() != Player.REALIZED);
    }

    @Test
    public void soundsOffAfterAnEffectEndedKeepsTheGameRunning() throws Exception {
        startLevel(0);
        play("L L");
        // Two steps left break a leaf, and the test waits until the break sound's player has
        // closed.
        waitFor(() -> musicPlayer[BREAKSOUND].getState() == Player.CLOSED);
        press(RSK);
        waitForMenu();
        pick(1);
        // From the pause menu, items 1 and then 0 turn sound off, as the saved low bits show. The
        // game then resumes at column 5.
        pick(0);
        assertEquals(0, record() & 0x03);
        assertEquals(PAUSE_MENU, get("menuType"));
        pick(0);
        assertEquals(PLAYING_STATE, state());
        assertEquals(5, get("currentColumn"));
    }

    @Test
    public void savedVolumeIsAppliedAtStart() throws Exception {
        // The players are wrapped before the restart, so the levels array catches what the new
        // canvas sets from byte 0x06 (volume choice 2, which is 66).
        recordPlayers();
        restartWithRecord(0x06);
        assertArrayEquals(new int[]{66, 66, 66, 66, 66}, levels);
    }
}

/*
 * Runs a single-screen hopping puzzle on a 128x128 GameCanvas: the player hops between leaf cells
 * of an 8x8 board, and each hop removes the leaf it left, until one leaf remains. The inner
 * GameLoop is a TimerTask fired every 50 ms. Each tick it switches on gameState to draw the
 * splash, menus, help, about, island map, curtain opening or play screen into the off-screen
 * buffer, then flushes it. keyPressed and hideNotify run on the UI thread and write the shared
 * fields changeSelection, gameState, menuType and paused, which the tick reads and mostly clears.
 * Volume, vibration and islands cleared are packed into one byte in a record store, read before
 * the loop is built and written whenever a setting changes or an island is cleared.
 */
package sandeep.rz2.jumpingjack;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Passing false to the GameCanvas constructor keeps key events flowing, so keyPressed is called on
 * the UI thread while the timer thread runs GameLoop.run. The two threads meet only through
 * ordinary fields such as changeSelection, gameState, menuType, menuIndex and paused.
 */
public class FroggerQuestCanvas128 extends GameCanvas {

    /**
     * paused is true while the pause menu, or a submenu reached from it, covers a level in
     * progress. The options, sounds, vibration, language and confirmation handlers read it to
     * decide whether Back returns to the pause menu or to the main and options menus.
     */
    private boolean paused, vibrations, confirmNewGameStart;
    /**
     * soundVolume only ever takes 0, 33, 66 or 100 in the shown code, which fits both
     * VolumeControl's 0..100 range and the two stored bits. changeSelection is the one-slot input
     * mailbox. In menus it holds -1, 1 or -5. On the map and in play it holds a getKeyStates
     * bitmask, or a raw -6/-7 on the map. Its consumer resets it to 0 so each press acts once.
     */
    private int soundVolume, changeSelection;
    /**
     * Obtained once from getGraphics in the constructor; every draw in the canvas and in GameLoop
     * goes through this one object, and nothing appears until run calls flushGraphics.
     */
    private Graphics g;
    boolean soundsOn;
    private Sprite player;
    /**
     * Index 0..18 into the map coordinate tables and into the createBoard and levelState switches;
     * the island a level belongs to is currentLevel / 3, with level 18 as a fourth level on the
     * last island.
     */
    private int currentLevel;
    /**
     * Restored from bits 3 and up of the saved byte and incremented by setIslandClearedState; it
     * caps how far the map cursor may move (islandsCleared * 3 + 2) and decides which islands are
     * drawn locked.
     */
    private int islandsCleared;// no of islands cleared
    /**
     * Pixel origin of the board grid; offsetY is set to 5 in the constructor, so cell (c, r)
     * starts at x = c * 15, y = 5 + r * 15.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    public static int screenWidth = 128;
    public static int screenHeight = 128;
    /**
     * Edge length in pixels of one board cell; 8 cells of 15 px give a 120 px board that fits the
     * 128 px screen.
     */
    private static int FRAME_SIZE = 15;
    private static int COLUMNS = 8;
    private static int ROWS = 8;
    /**
     * Per-state tick counter or animation progress: splash timeline, menu and about wipe width,
     * curtain phase. Every state change sets it back to 0 so the next screen's animation starts
     * from the beginning.
     */
    private int traverseIndex;
    /**
     * Logical cell of the player. input() changes it at the start of a move, before the sprite has
     * travelled, and a value outside 0..7 after a move is treated as a fall.
     */
    private int currentColumn;
    private int currentRow;
    private Timer timer;
    /**
     * Logical leaf map: a nonzero cell means a leaf is present. Only getCell and setCell are used
     * on it; what the player sees is the matching Sprite in blocks.
     */
    private TiledLayer board;
    /**
     * Indices into the frames of the player image, four per facing direction; input() swaps in the
     * sequence for the new facing, and a move lasts exactly one pass through the four frames.
     */
    private int[] downFrameSequence = {0, 1, 2, 3};
    private int[] leftFrameSequence = {4, 5, 6, 7};
    private int[] rightFrameSequence = {8, 9, 10, 11};
    private int[] upFrameSequence = {12, 13, 14, 15};
    /**
     * Each falling frame appears twice, so a fall lasts 8 ticks (about 400 ms) before the frame
     * index wraps to 0 and the fall ends.
     */
    private int[] playerFallingFrameSequence = {20, 20, 21, 21, 22, 22, 23, 23};
    private int gameState;
    private int playerState;
    private int pDirection;
    /**
     * Pixels the player sprite moves per tick. A one-cell step uses 4, so four frames cover 16 px
     * for a 15 px cell. A two-cell jump uses 8, so 32 px for 30. The snap at the end absorbs the
     * difference. During a fall it becomes the sideways drift per tick instead.
     */
    private int deltaJump;
    /**
     * Values for playerState. input() branches on the idle value, then on the falling value, and
     * handles anything else as a move in progress.
     */
    public static final int PS_IDLE_STATE = 0x00;
    public static final int PS_WALKING_STATE = 0x01;
    public static final int PS_FALLING_STATE = 0x02;
    public static final int PS_JUMPING_STATE = 0x02;
    public static final int DOWN_DIRECTION = 0x00;
    public static final int LEFT_DIRECTION = 0x01;
    public static final int RIGHT_DIRECTION = 0x02;
    public static final int UP_DIRECTION = 0x03;
    /**
     * Values for gameState, dispatched by the switch in GameLoop.run and tested in keyPressed and
     * hideNotify.
     */
    public static final int SPLASH_STATE = 0x00;
    public static final int ISLANDCLEARED_STATE = 0x01;// state for island clearing
    public static final int MAP_STATE = 0x02;
    public static final int HELP_STATE = 0x03;
    public static final int MAINMENU_STATE = 0x04;
    public static final int ABOUT_STATE = 0x05;
    public static final int OPENING_CURTAIN_STATE = 0x08;
    public static final int PLAYING_STATE = 0x0A;
    /**
     * Base pixels per tick for each dragon on the island-cleared screen; nextInt(3) adds 0..2, so
     * a dragon moves 5..7 px per tick.
     */
    private static final int MOVESPEED = 5;
    /**
     * One Sprite per board cell, indexed [column][row], all sharing the board image. Frame 0 shows
     * a whole cell. Frames 1..5 are the crumble steps of the curtain, after which the sprite is
     * hidden. A hidden sprite draws nothing when painted.
     */
    private Sprite blocks[][];
    /**
     * Full-screen background redrawn first on every tick; changeBackImage swaps it when the screen
     * changes, and the constructor starts it with the logo image shown by the splash.
     */
    private Image backImage;
    private Image titleImage;
    /**
     * A single sprite that animates the leaf the player has just left, dropping one cell per tick
     * until its frame index wraps to 0; only one departing leaf can be animated at a time.
     */
    private Sprite fallingBlock;
    /**
     * Map cursor; its position is eased each map tick toward the selected level's point, and its
     * frame sequence 0, 1, 2, 1 makes it bob.
     */
    private Sprite arrowSprite;
    private Sprite flagSprite;
    /**
     * 12x12 selector glyphs; frame 0 is painted left of the highlighted menu item and frame 1 to
     * its right.
     */
    private Sprite fontSprite;
    private static final int FONTSIZE = 12;
    /**
     * Scratch width of one character, recomputed right before each use from the font in play, to
     * estimate a string's width as length times that width.
     */
    private static int fWidth;
    private static final int SMALLFONTSIZE = 10;
    /**
     * Loaded lazily by the first island clear and then kept; each dragon in dragonX/dragonY is
     * drawn with this one sprite moved to its position.
     */
    private Sprite dragonSprite;
    /**
     * One dragon per entry of levelCleared (3 or 4), filled by setIslandClearedState and advanced
     * by the island-cleared tick.
     */
    private int[] dragonX, dragonY;
    /**
     * Current positions of the two menu selector glyphs, eased toward the selected item on every
     * menu tick so they glide instead of jumping.
     */
    private int leftSelectorX, leftSelectorY, rightSelectorX, rightSelectorY;
    //menu variables
    private int menuType = 0;
    /**
     * Highlighted row of menuItems; the selection handlers preset it to the current setting for
     * the sounds, vibration and language menus, and reset it to 0 for the others.
     */
    public int menuIndex;
    /**
     * Points at one of the item arrays below, chosen by menuType and language; its length drives
     * index wrapping, row layout and the menu frame height.
     */
    private String menuItems[];
    /**
     * Item order in each menu array is what animateMainMenu switches on. In the main menu 0
     * starts, 1 opens options, 2 help, 3 about, and any other index asks for exit confirmation.
     * The three language sets must keep the same order and lengths.
     */
    private String mmenuItems[] = {"開始", "選擇", "幫助", "關於", "退出"};
    private String omenuItems[] = {"聲音", "振動", "語言", "返回"};
    private String soundsItems[] = {"關", "低", "中", "高", "返回"};
    private String vibrationItems[] = {"開", "關", "返回"};
    private String confirmationItems[] = {"否", "是"};
    private String pauseMenuItems[] = {"重新開始", "聲音", "振動", "離開"};
    private String languageItems[] = {"繁體中文", "簡體中文", "英文", "回上頁"};
    //simplified menu
    private String mmenuItems1[] = {"开始", "选择", "帮助", "关于", "退出"};
    private String omenuItems1[] = {"声音", "振动", "語言", "返回"};
    private String soundsItems1[] = {"关", "低", "中", "高", "返回"};
    private String vibrationItems1[] = {"开", "关", "返回"};
    private String confirmationItems1[] = {"否", "是"};
    private String pauseMenuItems1[] = {"重新开始", "声音", "振动", "离开"};
    private String languageItems1[] = {"繁体中文", "简体中文", "英文", "回"};
    //english menu
    private String mmenuItems2[] = {"START", "OPTIONS", "HELP", "ABOUT", "EXIT"};
    private String omenuItems2[] = {"SOUNDS", "VIBRATE", "LANGUAGE", "BACK"};
    private String soundsItems2[] = {"OFF", "LOW", "MEDIUM", "HIGH", "BACK"};
    private String vibrationItems2[] = {"ON", "OFF", "BACK"};
    private String confirmationItems2[] = {"NO", "YES"};
    private String pauseMenuItems2[] = {"RESUME", "SOUNDS", "VIBRATE", "QUIT"};
    private String languageItems2[] = {"TRADITIONAL", "SIMPLIFIED", "ENGLISH", "BACK"};
    /**
     * Values for menuType, switched on in animateMainMenu and tested in the menu tick to pick the
     * heading.
     */
    public static final int MAIN_MENU = 0;
    public static final int PAUSE_MENU = 1;
    public static final int START_MENU = 2;
    public static final int OPTIONS_MENU = 3;
    public static final int SOUNDS_MENU = 4;
    public static final int VIBRATION_MENU = 5;
    public static final int CONFIRMATION_MENU = 7;
    static final int LANGUAGE_MENU = 8;
    /**
     * Static, so it starts at 0 and is not part of the saved byte; it selects item arrays, title
     * image, help text and labels everywhere it is read.
     */
    static int language = 0;//0=>chinese traditional, 1=>chinese simplified, 2=>english
    /**
     * System fonts: small plain for items and labels, small bold underlined for credit headings,
     * large bold for credit lines and for the selector width estimate.
     */
    private Font SMALLFONT;
    private Font SMALLULINEFONT;
    private Font BIGFONT;
    private int[][] lavaFrames;
    public static final int MAXFRAMES = 10;
    /**
     * Owning MIDlet, used here for vibration and for destroyApp/notifyDestroyed when exit is
     * confirmed.
     */
    FroggerQuest128 midlet;

    /**
     * The frame task: each run draws one frame of the current screen, applies the pending input
     * and advances state, then flushes the buffer.
     */
    class GameLoop extends TimerTask {

        /**
         * Map point of each of the 19 levels, indexed by level number; levels 3k..3k+2 belong to
         * island k. The cursor target is (x - 7, y - 25) and a flag is drawn at (x - 8, y - 16).
         */
        int levelX[], levelY[];
        int lockX[], lockY[];
        /**
         * Progress on the island being played, slot currentLevel % 3; level 18 uses slot 3 of the
         * four-slot array used once five islands are cleared.
         */
        boolean levelCleared[];//levels cleared on the current island
        boolean islandCleared;
        /**
         * Shared scratch value. It is the page number 0..2 in help and about, and the cell or
         * frame value inside the curtain loops. The menu tick zeroes it after the wipe, and that
         * is the tick in which a selection can switch to help or about, so those pages open at 0.
         */
        private int temp;//temporary counter
        private int currentIsland;
        /**
         * Starts as one image that the splash draws in a column, then the end of the splash
         * replaces it with the marker drawn over locked islands on the map.
         */
        private Image lock;
        private final FroggerQuestCanvas128 canvas;

        /**
         * Keeps only map geometry and island progress; all other state lives in the outer canvas
         * fields, which run reads and writes directly.
         */
        public GameLoop(FroggerQuestCanvas128 canvas) {
            this.canvas = canvas;
            // Example: level 4 sits at (25, 74), so the map cursor aims at (18, 49).
            levelX = new int[]{40, 52, 70, 20, 25, 23, 28, 36, 56, 90, 80, 115, 68, 50, 65, 88, 89, 105, 118};
            levelY = new int[]{20, 30, 20, 59, 74, 90, 110, 122, 108, 94, 105, 115, 78, 70, 65, 60, 45, 44, 60};
            // Top-left of the lock image drawn over each island not yet cleared. Islands from
            // islandsCleared up to 4 are locked.
            lockX = new int[]{7, 28, 80, 48, 88};//for 5 islands
            lockY = new int[]{55, 91, 80, 50, 35};//for 5 islands

            // Must run after readRMS, because islandsCleared decides both the array size and
            // the starting level. For example, 2 islands cleared start at level 6.
            if (islandsCleared == 5) {
                levelCleared = new boolean[4];
            } else {
                levelCleared = new boolean[3];
            }
            currentIsland = islandsCleared;
            currentLevel = islandsCleared * 3;//for multiple islands

            temp = 20;//temporary counter
            try {
                // If the load fails the exception is only printed and lock stays null.
                lock = Image.createImage("/b.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * One timer tick. Cases that switch screens set gameState and traverseIndex and let the
         * next tick draw the new screen; only flushGraphics is shared by every state.
         */
        public void run() {
            // The result is discarded; on a GameCanvas the call also clears the latched key bits,
            // so later reads only see presses made after this point.
            canvas.getKeyStates();
            int x, y, yy, xx;
            int index;
            switch (gameState) {
                case (SPLASH_STATE):
                    // Splash timeline at one step per tick. Step 1 draws the logo and jumps the
                    // counter to 40. Steps 41..70 draw the lock image four times at y 20, 40, 60
                    // and 80 over it, since nothing clears the buffer. Step 71 loads the splash
                    // background. Steps 72..99 draw it with the title. Step 100 opens the main
                    // menu. That is 61 ticks, about 3 seconds.
                    traverseIndex++;
                    if (traverseIndex < 40) {
                        canvas.g.drawImage(backImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                        traverseIndex = 40;

                    } else if (traverseIndex >= 40 && traverseIndex <= 70) {
                        for (int i = 0; i < 4; i++) {
                            canvas.g.drawImage(lock, screenWidth / 2, (+20 * i) + 20, Graphics.TOP | Graphics.HCENTER);
                        }
                    } else if (traverseIndex == 71) {
                        changeBackImage(0);
                    } else if (traverseIndex > 71 && traverseIndex < 100) {
                        canvas.g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        loadText();
                        DrawTitle();
                    } else {
                        try {
                            // From here on lock holds the marker image drawn over each locked
                            // island on the map.
                            lock = Image.createImage("/marker.png");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        traverseIndex = 0;
                        temp = 0;//temporary....in menu traverse/animation index

                        if (language == 0) {
                            menuItems = mmenuItems;
                        } else if (language == 1) {
                            menuItems = mmenuItems1;
                        } else {
                            menuItems = mmenuItems2;
                        }

                        menuType = MAIN_MENU;


                        // Clearing changeSelection drops any key pressed during the splash so the
                        // menu does not act on it.
                        gameState = MAINMENU_STATE;
                        changeSelection = 0;

                    }
                    break;
                // The dragons fly left to right across the island-cleared picture; the map returns
                // only after the last one has left.
                case (ISLANDCLEARED_STATE):
                    canvas.g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    for (int i = 0; i < dragonX.length; i++) {
                        // Example: the third dragon starts between x = -71 and -40 and gains 5..7
                        // px per tick, so it passes x = 128 after roughly 24 to 40 ticks.
                        dragonX[i] += MOVESPEED + nextInt(3);
                        dragonSprite.setPosition(dragonX[i], dragonY[i]);
                        dragonSprite.nextFrame();
                        dragonSprite.paint(g);
                    }
                    // The state ends only when the dragon with the highest index, which starts
                    // furthest left, has left the screen.
                    if (dragonX[dragonX.length - 1] >= screenWidth) {
                        // Moves the map cursor to the first level of the newly opened island. For
                        // example, after island 1 (levels 3..5) the cursor goes to 6.
                        currentLevel = islandsCleared * 3;
                        traverseIndex = 0;
                        changeBackImage(MAP_STATE);
                        gameState = MAP_STATE;
                    }
                    break;
                case (MAP_STATE):
                    // The background track loops and is restarted only when it is not
                    // already started.
                    if (soundVolume > 0) {
                        if (musicPlayer[BACKGROUNDSOUND].getState() != Player.STARTED) {
                            try {
                                musicPlayer[BACKGROUNDSOUND].start();
                            } catch (Exception ex) {
                                System.out.println("exx:" + ex);
                                ex.printStackTrace();
                            }
                        }
                    }
                    canvas.g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    DrawCommands();
                    //Flags
                    for (int i = 0; i < islandsCleared * 3; i++) {
                        flagSprite.setPosition(levelX[i] - 8, levelY[i] - 16);
                        flagSprite.paint(canvas.g);
                    }

                    // Cleared levels of the current island are offset by 3 * islandsCleared; with
                    // 1 island cleared, slot 2 flags level 5.
                    for (int i = 0; i < 3; i++) {
                        if (levelCleared[i]) {

                            flagSprite.setPosition(levelX[i + 3 * islandsCleared] - 8, levelY[i + 3 * islandsCleared] - 16);
                            flagSprite.paint(canvas.g);

                        }
                    }
                    // Each tick the cursor moves a third of the remaining gap plus one pixel,
                    // which never overshoots because floor(gap / 3) + 1 never exceeds a positive
                    // gap. Example: x = 10, target 40 gives 21, 28, 33, 36, 38, 39, 40.
                    x = arrowSprite.getX();
                    xx = levelX[currentLevel] - 7;
                    if (x < xx) {
                        x = x + ((xx - x) / 3) + 1;
                    } else if (x > xx) {
                        x = x - ((x - xx) / 3) - 1;
                    }
                    y = arrowSprite.getY();
                    yy = levelY[currentLevel] - 25;
                    if (y < yy) {
                        y = y + ((yy - y) / 3) + 1;
                    } else if (y > yy) {
                        y = y - ((y - yy) / 3) - 1;
                    }
                    arrowSprite.setPosition(x, y);
                    arrowSprite.paint(canvas.g);
                    arrowSprite.nextFrame();
                    arrowSprite.paint(canvas.g);
                    // Islands from islandsCleared up to the last get the marker; with five cleared
                    // none are covered.
                    for (int i = islandsCleared; i < lockX.length; i++) {
                        canvas.g.drawImage(lock, lockX[i], lockY[i], Graphics.TOP | Graphics.LEFT);
                    }
                    // The equality test for -6 must come before the bit tests: as a negative int
                    // it has most bits set, so (-6 & FIRE_PRESSED) is nonzero and it would
                    // otherwise start a level.
                    if (changeSelection == -6) {
                        menuIndex = 0;
                        menuType = MAIN_MENU;
                        if (language == 0) {
                            menuItems = mmenuItems;
                        } else if (language == 1) {
                            menuItems = mmenuItems1;
                        } else {
                            menuItems = mmenuItems2;
                        }
                        changeBackImage(0);
                        traverseIndex = 0;
                        gameState = MAINMENU_STATE;
                    } else if (((changeSelection & FIRE_PRESSED) != 0 || changeSelection == -7)) {
                        currentIsland = currentLevel / 3;
                        createBoard();
                        levelState();
                        traverseIndex = 0;
                        changeBackImage(1);
                        gameState = OPENING_CURTAIN_STATE;
                    } else if ((changeSelection & UP_PRESSED) != 0) {
                        // Up and down move the cursor a whole island (3 levels); up clamps at
                        // level 0.
                        currentLevel = currentLevel - 3;
                        if (currentLevel < 0) {
                            currentLevel = 0;
                        }
                    } else if ((changeSelection & DOWN_PRESSED) != 0) {
                        // Example: with 1 island cleared and the cursor on level 4, down gives 7,
                        // clamped to 5, the last level of the open island; with all five cleared
                        // the limit is level 18.
                        currentLevel = currentLevel + 3;
                        if (islandsCleared >= 5) {
                            if (currentLevel > 18) {
                                currentLevel = 18;
                            }
                        } else if (currentLevel > islandsCleared * 3 + 2) {
                            currentLevel = islandsCleared * 3 + 2;
                        }
                    } else if ((changeSelection & LEFT_PRESSED) != 0) {
                        currentLevel = currentLevel - 1;
                        if (currentLevel < 0) {
                            currentLevel = 0;
                        }
                    } else if ((changeSelection & RIGHT_PRESSED) != 0) {
                        // Right clamps like down; left and right step one level, crossing island
                        // boundaries within the unlocked range.
                        currentLevel = currentLevel + 1;
                        if (islandsCleared >= 5) {
                            if (currentLevel > 18) {
                                currentLevel = 18;
                            }
                        } else if (currentLevel > islandsCleared * 3 + 2) {
                            currentLevel = islandsCleared * 3 + 2;
                        }
                    }
                    // Consumed here so a single press moves the cursor once.
                    changeSelection = 0;
                    break;

                // Help shows three pages laid side by side one screen width apart; the player
                // sprite's x stores the scroll position between ticks and is not painted here.
                case (HELP_STATE):
                    canvas.g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    loadText();
                    DrawTitle();

                    if (traverseIndex < screenWidth) {
                        traverseIndex += 20;
                    }
                    x = player.getX();
                    // Target x for page p is 64 - 128 * p (64, -64, -192), so page p's text, drawn
                    // at x + p * 128, ends centred; each tick closes a fifth of the gap plus one
                    // pixel.
                    xx = (screenWidth / 2) - (temp * screenWidth);
                    if (x < xx) {
                        x = x + ((xx - x) / 5) + 1;
                    } else if (x > xx) {
                        x = x - ((x - xx) / 5) - 1;
                    }
                    player.setPosition(x, 100);
                    // Page arrows appear only once scrolling has settled: a left arrow unless on
                    // the first page, a right arrow unless on the last. Both sit around y = 13,
                    // since (64 + 24) - 75 = 13.
                    if (x == xx) {
                        canvas.g.setColor(0x99c1cc);
                        if (temp != 0) {
                            canvas.g.fillTriangle(12, ((screenWidth / 2) + 24) - 75, 18, ((screenWidth / 2) + 24) - 6 - 75, 18, ((screenWidth / 2) + 24) + 6 - 75);
                        }
                        if (temp != 2) {
                            canvas.g.fillTriangle(screenWidth - 12, ((screenWidth / 2) + 24) - 75, screenWidth - 12 - 6, ((screenWidth / 2) + 24) - 6 - 75, screenWidth - 12 - 6, ((screenWidth / 2) + 24) + 6 - 75);
                        }
                    }
                    canvas.g.setColor(0xffffff);
                    canvas.g.setFont(SMALLFONT);
                    if (language == 0) {
                        canvas.g.drawString("幫助: " + (temp + 1) + "/3", screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
                    } else if (language == 1) {
                        canvas.g.drawString("帮助: " + (temp + 1) + "/3", screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        canvas.g.drawString("Help: " + (temp + 1) + "/3", screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
                    }

                    // Only the current page and its neighbours are drawn; text off the 128 px
                    // screen is clipped by the Graphics.
                    if (temp == 0 || temp == 1) {

                        if (language == 0) {
                            canvas.g.drawString("目標:", x, 12, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("你需要從一", x, 24, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("片葉子跳到", x, 36, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("另一片, 直", x, 48, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("到最後.", x, 60, Graphics.TOP | Graphics.HCENTER);
                        } else if (language == 1) {
                            canvas.g.drawString("目标:", x, 12, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("你需要从一", x, 24, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("片叶子跳", x, 36, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("到另一片,", x, 48, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("直到最后.", x, 60, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            canvas.g.drawString("OBJECTIVE:", x, 12, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("You need to jump off", x, 24, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("from one leaf to another", x, 36, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("leaf till you reach", x, 48, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("the final leaf.", x, 60, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                    if (temp == 0 || temp == 1 || temp == 2) {
                        if (language == 0) {
                            canvas.g.drawString("控制:", x + screenWidth, 12, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("向上移動: 4", x + screenWidth, 24, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("向左移動: 6", x + screenWidth, 36, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("向右移動: 2", x + screenWidth, 48, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("向下移動: 8", x + screenWidth, 60, Graphics.TOP | Graphics.HCENTER);
                        } else if (language == 1) {
                            canvas.g.drawString("控制:", x + screenWidth, 12, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("向上移动: 4", x + screenWidth, 24, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("向左移动: 6", x + screenWidth, 36, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("向右移动: 2", x + screenWidth, 48, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("向下移动: 8", x + screenWidth, 60, Graphics.TOP | Graphics.HCENTER);

                        } else {
                            canvas.g.drawString("CONTROLS:", x + screenWidth, 12, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("Face up/Move up: 4", x + screenWidth, 24, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("Face left/ Move left: 6", x + screenWidth, 36, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("Face  right/Move right: 2", x + screenWidth, 48, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("Face Down/Move down: 8", x + screenWidth, 60, Graphics.TOP | Graphics.HCENTER);

                        }
                    }
                    if (temp == 1 || temp == 2 || temp == 3) {
                        if (language == 0) {
                            canvas.g.drawString("控制:", x + 2 * screenWidth, 12, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("跳: 鍵 5", x + 2 * screenWidth, 24, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("暫停: 右軟鍵", x + 2 * screenWidth, 36, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("返回: 左軟鍵", x + 2 * screenWidth, 48, Graphics.TOP | Graphics.HCENTER);
                        } else if (language == 1) {
                            canvas.g.drawString("控制:", x + 2 * screenWidth, 12, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("跳: 键 5", x + 2 * screenWidth, 24, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("暂停: 右软键", x + 2 * screenWidth, 36, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("返回: 左软键", x + 2 * screenWidth, 48, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            canvas.g.drawString("CONTROLS:", x + 2 * screenWidth, 12, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("Jump: Fire key/key 5", x + 2 * screenWidth, 24, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("Pause: RSK", x + 2 * screenWidth, 36, Graphics.TOP | Graphics.HCENTER);
                            canvas.g.drawString("Back: LSK", x + 2 * screenWidth, 48, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                    // keyPressed supplies -1 and 1 for the page keys and the raw code otherwise;
                    // the temp bounds keep the page within 0..2.
                    if (changeSelection == -6) {
                        gameState = MAINMENU_STATE;
                        temp = 0;
                    } else if (changeSelection == 1 && temp < 2) {
                        temp += changeSelection;
                    } else if (changeSelection == -1 && temp > 0) {
                        temp += changeSelection;
                    }
                    changeSelection = 0;
                    break;


                // Menu screen: heading for submenus (or the paused note), a red frame, stripes
                // that wipe in from both sides, then the items once the wipe is complete.
                case MAINMENU_STATE:
                    canvas.g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    loadText();
                    DrawTitle();
                    if (menuType == OPTIONS_MENU) {
                        canvas.g.setColor(0xffffff);
                        canvas.g.setFont(SMALLFONT);
                        if (language == 0) {
                            canvas.g.drawString("選擇", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        } else if (language == 1) {
                            canvas.g.drawString("选择", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        } else {
                            canvas.g.drawString("OPTIONS", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        }
                    } else if (menuType == VIBRATION_MENU) {
                        canvas.g.setColor(0xffffff);
                        canvas.g.setFont(SMALLFONT);
                        if (language == 0) {
                            canvas.g.drawString("振動", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        } else if (language == 1) {
                            canvas.g.drawString("振动", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        } else {
                            canvas.g.drawString("VIBRATION", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        }
                    } else if (menuType == SOUNDS_MENU) {
                        canvas.g.setColor(0xffffff);
                        canvas.g.setFont(SMALLFONT);
                        if (language == 0) {
                            canvas.g.drawString("聲音", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        } else if (language == 1) {
                            canvas.g.drawString("声音", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        } else {
                            canvas.g.drawString("SOUND VOLUME", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        }
                    } else if (menuType == LANGUAGE_MENU) {
                        canvas.g.setColor(0xffffff);
                        canvas.g.setFont(SMALLFONT);
                        if (language == 0) {
                            canvas.g.drawString("語言", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        } else if (language == 1) {
                            canvas.g.drawString("语言", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        } else {
                            canvas.g.drawString("LANGUAGE", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        }
                    } else if (menuType == CONFIRMATION_MENU) {
                        canvas.g.setColor(0xffffff);
                        if (language == 0) {
                            canvas.g.drawString("確定?", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        } else if (language == 1) {
                            canvas.g.drawString("确定?", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        } else {
                            canvas.g.drawString("ARE U SURE?", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                        }
                    } else {
                        if (paused) {
                            canvas.g.setColor(0xffffff);
                            if (language == 0) {
                                canvas.g.drawString("遊戲暫停", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                            } else if (language == 1) {
                                canvas.g.drawString("游戏暂停", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                            } else {
                                canvas.g.drawString("GAME PAUSED", screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
                            }
                        }
                    }
                    // The top rule sits at y = 14 and the bottom at (items + 1) * row height; for
                    // the five-item main menu that is 6 * 14 = 84.
                    canvas.g.setColor(0xff1122);
                    canvas.g.drawLine(0, 14, screenWidth, 14);
                    canvas.g.setColor(0x88dd77);
                    // Left stripes at y 16, 20, 24, … grow from x 0 and right stripes at 18, 22, …
                    // grow from the right edge, so the two sets interleave; the sounds menu uses
                    // 12 px rows to fit its five items.
                    if (menuType == SOUNDS_MENU) {
                        int i;
                        for (i = 16; i < ((menuItems.length + 1)) * 12; i += 4) {
                            canvas.g.drawLine(0, i, traverseIndex, i);
                        }
                        for (i = 18; i < ((menuItems.length + 1)) * 12; i += 4) {
                            canvas.g.drawLine(screenWidth - traverseIndex, i, screenWidth, i);
                        }
                    } else {
                        int i;
                        for (i = 16; i < ((menuItems.length + 1)) * 14; i += 4) {
                            canvas.g.drawLine(0, i, traverseIndex, i);
                        }
                        for (i = 18; i < ((menuItems.length + 1)) * 14; i += 4) {
                            canvas.g.drawLine(screenWidth - traverseIndex, i, screenWidth, i);
                        }
                    }
                    canvas.g.setColor(0xff1122);
                    if (menuType == SOUNDS_MENU) {
                        canvas.g.drawLine(0, ((menuItems.length + 1)) * 12, screenWidth, ((menuItems.length + 1)) * 12);
                    } else {
                        canvas.g.drawLine(0, ((menuItems.length + 1)) * 14, screenWidth, ((menuItems.length + 1)) * 14);
                    }
                    // Starting at 0 the wipe grows 20 px per tick: 0, 20, …, 120, 140. On the tick
                    // after reaching 140 it is pinned at 128 and the menu is drawn and accepts
                    // input, so items appear on the eighth tick.
                    if (traverseIndex < screenWidth) {
                        traverseIndex += 20;
                    } else {
                        traverseIndex = screenWidth;
                        animateMainMenu();
                        // Zeroing temp here makes help and about open at their first page.
                        temp = 0;
                        break;
                    }
                    break;
                case (ABOUT_STATE):
                    // temp may still hold a curtain value, so it is forced into the page range
                    // 0..2 before use.
                    if (temp < 0 || temp > 2) {
                        temp = 0;
                    }
                    canvas.g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    canvas.g.setColor(0xff1122);
                    canvas.g.drawLine(0, 6, screenWidth, 6);
                    canvas.g.setColor(0x221177);
                    // Interleaved stripes over the full height, wiping in like the menu stripes.
                    for (y = 8; y < 126; y += 4) {
                        canvas.g.drawLine(0, y, traverseIndex, y);
                    }
                    for (y = 10; y < 128; y += 4) {
                        canvas.g.drawLine(screenWidth - traverseIndex, y, screenWidth, y);
                    }
                    canvas.g.setColor(0xff1122);
                    canvas.g.drawLine(0, 128, screenWidth, 128);
                    if (traverseIndex < screenWidth) {
                        traverseIndex += 20;
                    }
                    x = player.getX();
                    // Same three-page scroll as help: target 64 - 128 * temp, closing a fifth of
                    // the gap plus one pixel per tick.
                    xx = (screenWidth / 2) - (temp * screenWidth);
                    if (x < xx) {
                        x = x + ((xx - x) / 5) + 1;
                    } else if (x > xx) {
                        x = x - ((x - xx) / 5) - 1;
                    }
                    player.setPosition(x, 100);
                    // The page arrows and the bottom label are drawn only when scrolling has
                    // settled.
                    if (x == xx) {
                        canvas.g.setColor(0x99c1cc);
                        if (temp != 0) {
                            canvas.g.fillTriangle(8, ((screenWidth / 2) + 24) - 75, 14, ((screenWidth / 2) + 24) - 6 - 75, 14, ((screenWidth / 2) + 24) + 6 - 75);
                        }
                        if (temp != 2) {
                            canvas.g.fillTriangle(screenWidth - 12 - 6 + 10, ((screenWidth / 2) + 24) - 75, screenWidth - 24 + 10, ((screenWidth / 2) + 24) - 6 - 75, screenWidth - 24 + 10, ((screenWidth / 2) + 24) + 6 - 75);
                        }
                        //Back key
                        canvas.g.setColor(0x223322);
                        canvas.g.fillRect(0, screenHeight - 10, 40, 10);
                        if (language == 0) {
                            canvas.g.drawString("完成", screenWidth / 2, screenHeight - 2, Graphics.TOP | Graphics.HCENTER);
                        } else if (language == 1) {
                            canvas.g.drawString("完成", screenWidth / 2, screenHeight - 2, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            canvas.g.drawString("DONE", screenWidth / 2, screenHeight - 12, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                    canvas.g.setColor(0xffffff);
                    canvas.g.setFont(SMALLFONT);
                    if (language == 0) {
                        canvas.g.drawString("青蛙任務 1.0.0", x, 36, Graphics.TOP | Graphics.HCENTER);
                        canvas.g.drawString("© 2009 版權所有", x, 48, Graphics.TOP | Graphics.HCENTER);
                    } else if (language == 1) {
                        canvas.g.drawString("青蛙任务 1.0.0", x, 36, Graphics.TOP | Graphics.HCENTER);
                        canvas.g.drawString("© 2009 版权所有", x, 48, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        canvas.g.drawString("FROGGER QUEST 1.0.0", x, 36, Graphics.TOP | Graphics.HCENTER);
                        canvas.g.drawString("© 2009 ALL RIGHTS RESERVED", x, 48, Graphics.TOP | Graphics.HCENTER);
                    }
                    if (temp > 0) {
                        canvas.g.drawString("CREDITS", screenWidth / 2, 6, Graphics.TOP | Graphics.HCENTER);
                    }
                    canvas.g.setFont(SMALLULINEFONT);
                    canvas.g.drawString("PUBLISHED BY", x, 48, Graphics.TOP | Graphics.HCENTER);
                    canvas.g.drawString("DEVELOPED BY", x, 84, Graphics.TOP | Graphics.HCENTER);
                    canvas.g.drawString("GAME DESIGN", x + screenWidth, 36, Graphics.TOP | Graphics.HCENTER);
                    canvas.g.drawString("PROGRAMMERS", x + screenWidth, 72, Graphics.TOP | Graphics.HCENTER);
                    canvas.g.drawString("ARTIST", x + 2 * screenWidth, 24, Graphics.TOP | Graphics.HCENTER);
                    canvas.g.drawString("PRODUCER", x + 2 * screenWidth, 66, Graphics.TOP | Graphics.HCENTER);
                    canvas.g.drawString("TESTER", x + 2 * screenWidth, 90, Graphics.TOP | Graphics.HCENTER);
                    canvas.g.setFont(BIGFONT);
                    canvas.g.drawString("ACME STUDIO", x, 60, Graphics.TOP | Graphics.HCENTER);
                    canvas.g.drawString("ACME STUDIO", x, 96, Graphics.TOP | Graphics.HCENTER);

                    canvas.g.drawString("ALEX MORGAN", x + screenWidth, 48, Graphics.TOP | Graphics.HCENTER);
                    canvas.g.drawString("DANA REED", x + screenWidth, 96, Graphics.TOP | Graphics.HCENTER);
                    canvas.g.drawString("CHRIS VALE", x + screenWidth, 84, Graphics.TOP | Graphics.HCENTER);

                    canvas.g.drawString("JORDAN LANE", x + 2 * screenWidth, 36, Graphics.TOP | Graphics.HCENTER);
                    canvas.g.drawString("TAYLOR BROOK", x + 2 * screenWidth, 48, Graphics.TOP | Graphics.HCENTER);
                    canvas.g.drawString("CASEY HOLT", x + 2 * screenWidth, 78, Graphics.TOP | Graphics.HCENTER);
                    canvas.g.drawString("ROBIN FROST", x + 2 * screenWidth, 102, Graphics.TOP | Graphics.HCENTER);
                    // keyPressed maps the page keys to -1 and 1; any other key arrives raw, so -6
                    // returns to the menu and resets the page.
                    if (changeSelection == -6) {
                        gameState = MAINMENU_STATE;
                        temp = 0;
                    } else if (changeSelection == 1 && temp < 2) {
                        temp += changeSelection;
                    } else if (changeSelection == -1 && temp > 0) {
                        temp += changeSelection;
                    }
                    changeSelection = 0;
                    break;
                // Curtain opening over 60 ticks, about 3 seconds. Ticks 0..15 shake every cell
                // sprite. Tick 16 marks the empty cells to crumble. Ticks 17..59 let them crumble
                // away. Tick 60 stops the map music and starts play.
                case OPENING_CURTAIN_STATE:
                    canvas.g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    if (traverseIndex < 16) {
                        for (int i = COLUMNS - 1; i >= 0; i--) {
                            for (int j = ROWS - 1; j >= 0; j--) {
                                if (blocks[i][j].isVisible()) {
                                    // nextSignedInt(2) gives -2..1, so each visible sprite is
                                    // redrawn up to 2 px off its grid point on each axis.
                                    blocks[i][j].setPosition(offsetX + i * FRAME_SIZE + (nextSignedInt(2)), offsetY + j * FRAME_SIZE + (nextSignedInt(2)));
                                    blocks[i][j].paint(canvas.g);
                                }
                            }
                        }
                    } else if (traverseIndex == 16) {
                        // Only cells with no leaf get frame 1; leaf cells keep frame 0 and take no
                        // part in the crumble.
                        for (int i = COLUMNS - 1; i >= 0; i--) {
                            for (int j = ROWS - 1; j >= 0; j--) {
                                temp = board.getCell(i, j);
                                if (temp == 0) {
                                    blocks[i][j].setFrame(1);
                                }
                            }
                        }
                    } else if ((traverseIndex > 16) && (traverseIndex < 60)) {
                        for (int i = COLUMNS - 1; i >= 0; i--) {
                            for (int j = ROWS - 1; j >= 0; j--) {
                                temp = blocks[i][j].getFrame();
                                // With values 0..65535, nextInt() % 3 == 0 holds about one tick in
                                // three, so crumbling blocks advance unevenly. A block going from
                                // frame f to f + 1 is placed f cells below its grid row, and at
                                // frame 5 it is hidden.
                                if (temp > 0 && temp < 5) {
                                    if (nextInt() % 3 == 0) {
                                        blocks[i][j].setFrame(temp + 1);
                                        blocks[i][j].setPosition(offsetX + i * FRAME_SIZE, offsetY + j * FRAME_SIZE + (temp * FRAME_SIZE));
                                    }
                                } else if (temp == 5) {
                                    blocks[i][j].setVisible(false);
                                }
                                blocks[i][j].paint(canvas.g);
                            }
                        }
                    } else {
                        try {
                            musicPlayer[BACKGROUNDSOUND].stop();
                        } catch (Exception ex) {
                            System.out.println("exx:" + ex);
                            ex.printStackTrace();
                        }
                        // From here input() drives the player, starting idle and facing down.
                        gameState = PLAYING_STATE;
                        setPlayerIdleState();
                    }
                    traverseIndex++;
                    break;
                // Play screen: label, input, board and player drawing, then the win check.
                case PLAYING_STATE:
                    canvas.g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    canvas.g.setFont(SMALLFONT);
                    canvas.g.setColor(0);
                    // The label's width is estimated as its length times the width of one
                    // character of the small font, so a two-character label sits at 128 - 2w - 5.
                    fWidth = SMALLFONT.charWidth('C');
                    if (language == 0) {
                        String str = "暫停";
                        canvas.g.drawString("暫停", screenWidth - (str.length() * fWidth) - 5, screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (language == 1) {
                        String str = "暂停";
                        canvas.g.drawString("暂停", screenWidth - (str.length() * fWidth) - 5, screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        String str = "PAUSE";
                        canvas.g.drawString("PAUSE", screenWidth - (str.length() * fWidth), screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    // Input runs before painting so the frame shows the positions it just
                    // produced.
                    input();//handle the input
                    fallingBlock.paint(canvas.g);
                    // The departing leaf is painted first, the cell sprites over it, and the
                    // player last so it is always on top.
                    for (int i = COLUMNS - 1; i >= 0; i--) {
                        for (int j = ROWS - 1; j >= 0; j--) {
                            blocks[i][j].paint(canvas.g);
                        }
                    }
                    player.paint(canvas.g);
                    //set level completed if only one cell remains
                    int cellsLeft = 0;
                    // Counts leaves still on the logical board.
                    for (index = 0; index < COLUMNS; index++) {
                        for (int j = 0; j < ROWS; j++) {
                            if (board.getCell(index, j) != 0) {
                                cellsLeft += 1;
                            }
                        }
                    }
                    // A successful hop removes the leaf as soon as it starts, so the count reaches
                    // 1 while the player is still moving. Waiting for the idle state lets the
                    // landing finish first. Example: level 0 starts with 25 leaves and ends after
                    // 24 successful hops.
                    if ((cellsLeft == 1) && (playerState == PS_IDLE_STATE)) {//if only one cell is left
                        if (soundVolume > 0) {
                            try {
                                musicPlayer[LEVELUPSOUND].start();
                            } catch (Exception ex) {
                                System.out.println("exx:" + ex);
                                ex.printStackTrace();
                            }
                        }
                        // Only levels of the island currently being opened count as progress; a
                        // replayed level on an earlier island just returns to the map.
                        if (currentLevel >= (islandsCleared * 3)) {
                            // Once five islands are cleared the last island has four levels,
                            // 15..18, and level 18 uses slot 3.
                            if (currentLevel == 18) {
                                levelCleared[3] = true;
                                if (levelCleared[0] && levelCleared[1] && levelCleared[2] && levelCleared[3]) {
                                    setIslandClearedState();
                                    break;
                                }
                                // Moves the map cursor to the first uncleared level of the island.
                                for (int level = 0; level < 3; level++) {
                                    if (!levelCleared[level]) {
                                        currentLevel = islandsCleared * 3 + level;
                                        break;
                                    }
                                }
                            } else {
                                // Levels 0..17 use slot currentLevel % 3; for example level 7 sets
                                // slot 1.
                                levelCleared[currentLevel % 3] = true;
                                if (levelCleared[0] && levelCleared[1] && levelCleared[2]) {
                                    setIslandClearedState();
                                    // setIslandClearedState has already incremented
                                    // islandsCleared, so reaching 5 here swaps in the four-slot
                                    // array for the final island.
                                    if (islandsCleared == 5) {
                                        levelCleared = new boolean[4];
                                    }
                                    break;
                                }
                                // Reached only when one of slots 0..2 is still false, so the loop
                                // breaks before it would read slot 3.
                                for (int localLevel = 0; localLevel < 4; localLevel++) {
                                    if (!levelCleared[localLevel]) {//find the next uncleared level
                                        currentLevel = islandsCleared * 3 + localLevel;
                                        break;
                                    }
                                }
                            }
                        }
                        // Cleared levels return to the map, which shows the new flag.
                        traverseIndex = 0;
                        changeBackImage(MAP_STATE);
                        gameState = MAP_STATE;
                    }
                    // Discards keys latched during this frame.
                    getKeyStates();
            }
            // Runs after every state, copying the off-screen buffer to the display once per tick.
            flushGraphics();
        }

        /**
         * Switches to the island-cleared screen. It resets this island's progress, opens the next
         * island, saves, and lets the dragons fly.
         */
        private void setIslandClearedState() {
            islandCleared = true;
            dragonX = new int[levelCleared.length];
            dragonY = new int[levelCleared.length];
            for (int i = 0; i < levelCleared.length; i++) {
                levelCleared[i] = false;
                // Dragon i starts at x = -20i minus 0..31 and at y = 30..93. Example: dragon 2
                // starts between -71 and -40, the furthest left.
                dragonX[i] = -20 * i - nextInt(screenWidth / 4);
                dragonY[i] = FRAME_SIZE * 2 + nextInt(screenHeight / 2);
            }
            // Incremented before writeRMS so the saved byte already includes the newly cleared
            // island.
            islandsCleared++;
            currentIsland++;
            traverseIndex = 0;
            changeBackImage(3);
            gameState = ISLANDCLEARED_STATE;
            if (dragonSprite == null) {
                try {
                    // The dragon frame size is 39 x 40 px (2 * 15 + 9 by 2 * 15 + 10).
                    dragonSprite = new Sprite(Image.createImage("/drg.png"), FRAME_SIZE * 2 + 9, FRAME_SIZE * 2 + 10);
                } catch (IOException ex) {
                    System.out.println("dragon image not found");
                    ex.printStackTrace();
                }
            }
            writeRMS();
            getKeyStates();
        }

        /**
         * Map soft labels at y = 118: the start label on the right, placed from its estimated
         * width (length times one glyph's width), and the back label at x = 13.
         */
        private void DrawCommands() {
            canvas.g.setFont(SMALLFONT);
            canvas.g.setColor(0);
            if (language == 0) {
                fWidth = SMALLFONT.charWidth('開');
                String str = "開始";
                canvas.g.drawString("開始", screenWidth - (str.length() * fWidth) - 13, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
                canvas.g.drawString("返回", 13, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
            } else if (language == 1) {
                fWidth = SMALLFONT.charWidth('开');
                String str = "开始";
                canvas.g.drawString("开始", screenWidth - (str.length() * fWidth) - 13, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
                canvas.g.drawString("返回", 13, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
            } else {
                fWidth = SMALLFONT.charWidth('C');
                String str = "START";
                canvas.g.drawString("START", screenWidth - (str.length() * fWidth) - 7, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
                canvas.g.drawString("BACK", 13, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Cancelling the Timer stops all further ticks; a tick already running still completes.
     */
    public void stop() {
        timer.cancel();
        timer = null;
    }

    /**
     * Used when play begins after the curtain and when a fall ends, so the player always restarts
     * facing down.
     */
    private void setPlayerIdleState() {
        playerState = PS_IDLE_STATE;

        pDirection = DOWN_DIRECTION;
        player.setFrameSequence(downFrameSequence);
    }

    /**
     * Runs once per play tick. When idle it reads the latched key bits and starts a move;
     * otherwise it advances the current move or fall. It then judges a cell change: landing on a
     * leaf removes the leaf left behind, and anything else starts a fall.
     */
    public void input() {
        //handle input
        int lastColumn = currentColumn;
        int lastRow = currentRow;
        // Reading and clearing in one place ensures a press is acted on at most once, even if
        // several ticks pass before the next key event.
        int states = changeSelection;
        changeSelection = 0;
        if (playerState == PS_IDLE_STATE) {
            // Fire takes priority over direction keys, then up, down, left, right, when several
            // bits are set at once.
            if ((states & FIRE_PRESSED) != 0) {//jump
                if (soundVolume > 0) {
                    try {
                        musicPlayer[JUMPSOUND].start();
                    } catch (Exception ex) {
                        System.out.println("exx:" + ex);
                        ex.printStackTrace();
                    }
                }
                // A jump moves two cells in the facing direction; only the landing cell is tested,
                // so the cell jumped over may be empty.
                switch (pDirection) {
                    case DOWN_DIRECTION:
                        currentRow = currentRow + 2;
                        break;
                    case LEFT_DIRECTION:
                        currentColumn = currentColumn - 2;
                        break;
                    case RIGHT_DIRECTION:
                        currentColumn = currentColumn + 2;
                        break;
                    case UP_DIRECTION:
                        currentRow = currentRow - 2;
                        break;
                    default:
                }
                playerState = PS_WALKING_STATE;
                deltaJump = 8;
            } else if ((states & UP_PRESSED) != 0) {//forward
                if (pDirection == UP_DIRECTION) {
                    --currentRow;
                    playerState = PS_WALKING_STATE;
                    deltaJump = 4;
                } else {
                    pDirection = UP_DIRECTION;
                    player.setFrameSequence(upFrameSequence);
                }
            } else if ((states & DOWN_PRESSED) != 0) {
                if (pDirection == DOWN_DIRECTION) {
                    ++currentRow;
                    playerState = PS_WALKING_STATE;
                    deltaJump = 4;
                } else {
                    pDirection = DOWN_DIRECTION;
                    player.setFrameSequence(downFrameSequence);
                }
            } else if ((states & LEFT_PRESSED) != 0) {
                if (pDirection == LEFT_DIRECTION) {
                    --currentColumn;
                    playerState = PS_WALKING_STATE;
                    deltaJump = 4;
                } else {
                    pDirection = LEFT_DIRECTION;
                    player.setFrameSequence(leftFrameSequence);
                }
            } else if ((states & RIGHT_PRESSED) != 0) {
                if (pDirection == RIGHT_DIRECTION) {
                    ++currentColumn;
                    playerState = PS_WALKING_STATE;
                    deltaJump = 4;
                } else {
                    pDirection = RIGHT_DIRECTION;
                    player.setFrameSequence(rightFrameSequence);
                }
            }
        } else if (playerState == PS_FALLING_STATE) {
            // Falling: the left leaf drops one cell per tick and the player sinks 10 px per tick
            // plus the sideways drift. After 8 ticks the sequence wraps and play returns to the
            // map. createBoard rebuilds the board when the level is started again.
            fallingBlock.setPosition(fallingBlock.getX(), fallingBlock.getY() + FRAME_SIZE);
            fallingBlock.nextFrame();
            if (fallingBlock.getFrame() == 0) {
                fallingBlock.setVisible(false);
            }
            player.nextFrame();
            player.setPosition(player.getX() + deltaJump, player.getY() + FRAME_SIZE - 5);
            if (player.getFrame() == 0) {
                setPlayerIdleState();
                changeBackImage(MAP_STATE);
                gameState = MAP_STATE;
            }
        } else {//moving
            // Moving: the player slides deltaJump px per tick in its facing direction while the
            // left leaf drops alongside.
            if (this.fallingBlock.isVisible()) {
                fallingBlock.setPosition(fallingBlock.getX(), fallingBlock.getY() + FRAME_SIZE);
                fallingBlock.nextFrame();
                if (fallingBlock.getFrame() == 0) {
                    fallingBlock.setVisible(false);
                }
            }
            player.nextFrame();
            switch (this.pDirection) {
                case DOWN_DIRECTION:
                    // move down;
                    player.setPosition(player.getX(), player.getY() + deltaJump);
                    break;
                case LEFT_DIRECTION:
                    // move left
                    player.setPosition(player.getX() - deltaJump, player.getY());
                    break;
                case RIGHT_DIRECTION:
                    // move right
                    player.setPosition(player.getX() + deltaJump, player.getY());
                    break;
                case UP_DIRECTION:
                    // move up
                    player.setPosition(player.getX(), player.getY() - deltaJump);
                    break;
                default:
            }
            // After four ticks the frame index wraps to 0. The sprite is then snapped to its cell
            // at (c * 15, 5 + r * 15 - 9), which absorbs the 16 or 32 px travelled for a 15 or 30
            // px move.
            if (player.getFrame() == 0) {
                playerState = PS_IDLE_STATE;
                player.setPosition(offsetX + currentColumn * FRAME_SIZE, offsetY + currentRow * FRAME_SIZE - 9);
                //snap
                fallingBlock.setVisible(false);
                fallingBlock.setFrame(0);
            }
        }
        // No cell change means a turn, a move in progress or a fall; nothing further to judge.
        if (lastColumn == currentColumn && lastRow == currentRow) {
            return;
        }
        // Bounds are checked before getCell so a move off the board becomes a fall.
        if ((currentColumn >= 0 && currentColumn <= COLUMNS - 1)
                && (currentRow >= 0 && currentRow <= ROWS - 1)
                && (board.getCell(currentColumn, currentRow) != 0)) {
            if (soundVolume > 0) {
                try {
                    musicPlayer[BREAKSOUND].start();
                } catch (Exception ex) {
                    System.out.println("exx:" + ex);
                    ex.printStackTrace();
                }
            }
            // The leaf under the start cell goes at once, both in the logical board and on screen,
            // and fallingBlock animates it dropping from half a cell above its grid point.
            board.setCell(lastColumn, lastRow, 0);
            blocks[lastColumn][lastRow].setVisible(false);
            fallingBlock.setVisible(true);
            fallingBlock.setPosition(offsetX + lastColumn * FRAME_SIZE, offsetY + lastRow * FRAME_SIZE - FRAME_SIZE / 2);
        } else {//missed a leaf, player falls
            // Sideways drift during a fall: a jump to the left or right drifts 6 px per tick and a
            // step drifts 3, while vertical moves fall straight. Example: a failed jump to the
            // right drifts 8 * 6 = 48 px.
            if (pDirection == LEFT_DIRECTION) {
                if (deltaJump == 8) {
                    deltaJump = -6;
                } else {
                    deltaJump = -3;
                }
            } else if (pDirection == RIGHT_DIRECTION) {
                if (deltaJump == 8) {
                    deltaJump = 6;
                } else {
                    deltaJump = 3;
                }
            } else {
                deltaJump = 0;
            }
            if (soundVolume > 0) {
                try {
                    musicPlayer[FALLSOUND].start();
                } catch (Exception ex) {
                    System.out.println("exx:" + ex);
                    ex.printStackTrace();
                }
            }
            // Switching to the falling sequence resets the frame index to 0, so the 8-tick count
            // starts here.
            playerState = PS_FALLING_STATE;
            player.setFrameSequence(playerFallingFrameSequence);
            if (vibrations) {
                midlet.vibra(1000);
            }
            // The start cell's sprite is hidden and shown falling, but its logical board cell is
            // left as it is.
            blocks[lastColumn][lastRow].setVisible(false);
            fallingBlock.setVisible(true);
            fallingBlock.setPosition(offsetX + lastColumn * FRAME_SIZE, offsetY + lastRow * FRAME_SIZE - FRAME_SIZE / 2);
        }
    }

    /**
     * Draws s horizontally centred at y with a 1 px black outline: four black copies offset
     * diagonally by one pixel, then the coloured copy on top.
     */
    private void displayString(String s, int y, boolean focused) {
        g.setFont(SMALLFONT);
        g.setColor(0);
        g.drawString(s, (screenWidth / 2) - 1, y - 1, Graphics.TOP
                | Graphics.HCENTER);
        g.drawString(s, (screenWidth / 2) - 1, y + 1, Graphics.TOP
                | Graphics.HCENTER);
        g.drawString(s, (screenWidth / 2) + 1, y + 1, Graphics.TOP
                | Graphics.HCENTER);
        g.drawString(s, (screenWidth / 2) + 1, y - 1, Graphics.TOP
                | Graphics.HCENTER);
        g.setColor(0x000fffff00);
        g.drawString(s, (screenWidth / 2), y, Graphics.TOP
                | Graphics.HCENTER);
    }
    private int unfoldingIndex;

    /**
     * Builds the canvas and starts the game. It sets up fonts and sprites, reads saved settings,
     * creates the players, then schedules GameLoop, which fixes currentLevel from islandsCleared
     * before the arrow is placed.
     */
    public FroggerQuestCanvas128(FroggerQuest128 midlet1) {
        super(false);
        // Seeds the shared generator from the clock, so dragon spacing and curtain timing differ
        // between runs.
        seed = (int) System.currentTimeMillis();
        setFullScreenMode(true);
        g = this.getGraphics();
        g.setColor(0);
        // Clears the buffer to black before the first tick draws.
        g.fillRect(0, 0, screenWidth, screenHeight);
        midlet = midlet1;
        offsetY = 5;
        SMALLFONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        SMALLULINEFONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED,
                Font.SIZE_SMALL);
        BIGFONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        loadText();
        lavaFrames = new int[6][8];
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 8; j++) {
                lavaFrames[i][j] = nextInt(10);
            }
        }
        // One try covers all image loads, so the first failure skips the loads after it and only
        // prints a message.
        try {
            if (language == 0) {
                menuItems = mmenuItems;
            } else if (language == 1) {
                menuItems = mmenuItems1;
            } else {
                menuItems = mmenuItems2;
            }
            player = new Sprite(Image.createImage("/p.png"), FRAME_SIZE, 16);
            player.setFrameSequence(downFrameSequence);

            fallingBlock = new Sprite(Image.createImage("/brick4.png"), FRAME_SIZE, FRAME_SIZE);
            fallingBlock.setVisible(false);
            //arrow
            arrowSprite = new Sprite(Image.createImage("/pointer.png"), 6, 18);
            int[] arrowFSQ = {
                0, 1, 2, 1
            };
            arrowSprite.setFrameSequence(arrowFSQ);
            //flag
            flagSprite = new Sprite(Image.createImage("/flag.png"));
            //create the font sprite
            fontSprite = new Sprite(Image.createImage("/f22.png"), 12, 12);
            backImage = Image.createImage("/lg.png");
        } catch (Exception e) {
            System.out.println("can't create MainMenu " + e);
        }
        // readRMS runs first, so initMedia gives the players the saved (or default) volume.
        readRMS();
        initMedia();
        // timer is still null at this point in a fresh instance; any earlier timer would be
        // cancelled before the new one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        GameLoop gameLoop = new GameLoop(this);
        // The first tick runs 50 ms after scheduling and then every 50 ms with fixed delay, about
        // 20 frames per second.
        timer.schedule(gameLoop, 50L, 50L);
        // Starts the cursor at the current level's point; the map tick then eases it toward (x -
        // 7, y - 25).
        arrowSprite.setPosition(gameLoop.levelX[currentLevel], gameLoop.levelY[currentLevel] - arrowSprite.getHeight());
    }

    /**
     * Start cell for each level, which is one of that level's leaf cells in createBoard. A value
     * outside 0..18 leaves the previous cell unchanged.
     */
    public void levelState() {
        switch (currentLevel) {
            case 0:
                currentColumn = 6;
                currentRow = 1;
                break;
            case 1:
                currentColumn = 5;
                currentRow = 2;
                break;
            case 2:
                currentColumn = 5;
                currentRow = 2;
                break;
            case 3:
                currentColumn = 0;
                currentRow = 2;
                break;
            case 4:
                currentColumn = 4;
                currentRow = 4;
                break;
            case 5:
                currentColumn = 5;
                currentRow = 3;
                break;
            case 6:
                currentColumn = 0;
                currentRow = 0;
                break;
            case 7:
                currentColumn = 1;
                currentRow = 0;
                break;
            case 8:
                currentColumn = 3;
                currentRow = 2;
                break;
            case 9:
                currentColumn = 6;
                currentRow = 0;
                break;

            case 10:
                currentColumn = 6;
                currentRow = 2;
                break;
            case 11:
                currentColumn = 6;
                currentRow = 1;
                break;
            case 12:
                currentColumn = 5;
                currentRow = 3;
                break;
            case 13:
                currentColumn = 4;
                currentRow = 2;
                break;
            case 14:
                currentColumn = 6;
                currentRow = 2;
                break;
            case 15:
                currentColumn = 6;
                currentRow = 2;
                break;
            case 16:
                currentColumn = 4;
                currentRow = 2;
                break;
            case 17:
                currentColumn = 4;
                currentRow = 2;
                break;
            case 18:
                currentColumn = 6;
                currentRow = 2;
                break;
        }
        // Example: level 0 starts at column 6, row 1, so the sprite goes to x = 90, y = 5 + 15 - 7
        // = 13.
        player.setPosition(offsetX + currentColumn * FRAME_SIZE, offsetY + currentRow * FRAME_SIZE - FRAME_SIZE / 2);
    }

    /**
     * Resets the board for currentLevel. The TiledLayer and the cell sprites are made once and
     * reused. The layout writes tile 1 into each leaf cell, then every sprite is reset so the
     * whole grid shows until the curtain crumbles the empty cells.
     */
    private void createBoard() {
        // Both the TiledLayer and all 64 sprites share the one board image loaded here.
        if (board == null) {
            try {
                Image image = Image.createImage("/brick4.png");
                board = new TiledLayer(COLUMNS, ROWS, image, FRAME_SIZE, FRAME_SIZE);
                board.setPosition(offsetX, offsetY);
                blocks = new Sprite[COLUMNS][ROWS];
                for (int i = COLUMNS - 1; i >= 0; i--) {
                    for (int j = ROWS - 1; j >= 0; j--) {
                        blocks[i][j] = new Sprite(image, FRAME_SIZE, FRAME_SIZE);
                    }
                }
            } catch (IOException ioe) {
                System.out.println("Caught in creatboard : " + ioe);
            }
        }
        fallingBlock.setVisible(false);
        board.fillCells(0, 0, COLUMNS, ROWS, 0);
        //level data
        switch (currentLevel) {//create different boards for different levels
            // Layouts are listed as (column, row) pairs set to tile 1; the leaf count decides how
            // many hops the level needs, one fewer than the leaves.
            case 0:
                board.setCell(4, 0, 1);
                board.setCell(1, 1, 1);
                board.setCell(2, 1, 1);
                board.setCell(3, 1, 1);
                board.setCell(4, 1, 1);
                board.setCell(5, 1, 1);
                board.setCell(6, 1, 1);
                board.setCell(1, 2, 1);
                board.setCell(4, 2, 1);
                board.setCell(1, 3, 1);
                board.setCell(4, 3, 1);
                board.setCell(0, 4, 1);
                board.setCell(1, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(5, 4, 1);
                board.setCell(6, 4, 1);
                board.setCell(0, 5, 1);
                board.setCell(6, 5, 1);
                board.setCell(0, 6, 1);
                board.setCell(1, 6, 1);
                board.setCell(2, 6, 1);
                board.setCell(3, 6, 1);
                board.setCell(4, 6, 1);
                board.setCell(5, 6, 1);
                board.setCell(6, 6, 1);
                break;

            case 1:
                board.setCell(0, 0, 1);
                board.setCell(0, 1, 1);
                board.setCell(1, 1, 1);
                board.setCell(2, 1, 1);
                board.setCell(3, 1, 1);
                board.setCell(4, 1, 1);
                board.setCell(0, 2, 1);
                board.setCell(4, 2, 1);
                board.setCell(5, 2, 1);
                board.setCell(6, 2, 1);

                board.setCell(0, 3, 1);
                board.setCell(0, 4, 1);
                board.setCell(2, 4, 1);
                board.setCell(3, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(3, 5, 1);
                board.setCell(0, 6, 1);
                board.setCell(1, 6, 1);
                board.setCell(2, 6, 1);
                board.setCell(3, 6, 1);
                break;
            case 2:
                board.setCell(5, 0, 1);
                board.setCell(2, 1, 1);
                board.setCell(4, 1, 1);
                board.setCell(5, 1, 1);
                board.setCell(6, 1, 1);
                board.setCell(5, 2, 1);
                board.setCell(2, 3, 1);
                board.setCell(1, 4, 1);
                board.setCell(2, 4, 1);
                board.setCell(3, 4, 1);
                board.setCell(5, 4, 1);
                board.setCell(2, 5, 1);

                break;

            case 3:
                board.setCell(0, 0, 1);
                board.setCell(0, 1, 1);
                board.setCell(2, 1, 1);
                board.setCell(4, 1, 1);
                board.setCell(6, 1, 1);
                board.setCell(0, 2, 1);
                board.setCell(4, 2, 1);
                board.setCell(6, 2, 1);
                board.setCell(6, 3, 1);
                board.setCell(0, 4, 1);
                board.setCell(1, 4, 1);
                board.setCell(2, 4, 1);
                board.setCell(4, 5, 1);
                board.setCell(5, 5, 1);
                board.setCell(6, 5, 1);
                board.setCell(2, 6, 1);
                board.setCell(3, 6, 1);
                board.setCell(4, 6, 1);
                board.setCell(5, 6, 1);
                board.setCell(6, 6, 1);
                break;
            case 4:
                board.setCell(2, 0, 1);
                board.setCell(2, 1, 1);
                board.setCell(1, 2, 1);
                board.setCell(2, 2, 1);
                board.setCell(3, 2, 1);
                board.setCell(2, 3, 1);
                board.setCell(4, 3, 1);
                board.setCell(1, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(6, 4, 1);
                board.setCell(0, 5, 1);
                board.setCell(1, 5, 1);
                board.setCell(3, 5, 1);
                board.setCell(4, 5, 1);
                board.setCell(5, 5, 1);
                board.setCell(6, 5, 1);
                board.setCell(1, 6, 1);
                board.setCell(6, 6, 1);

                break;
            case 5:
                board.setCell(3, 0, 1);
                board.setCell(5, 0, 1);
                board.setCell(3, 1, 1);
                board.setCell(5, 2, 1);
                board.setCell(6, 2, 1);
                board.setCell(2, 3, 1);
                board.setCell(3, 3, 1);
                board.setCell(4, 3, 1);
                board.setCell(5, 3, 1);
                board.setCell(6, 4, 1);
                board.setCell(1, 5, 1);
                board.setCell(3, 5, 1);
                board.setCell(3, 6, 1);
                board.setCell(5, 6, 1);
                board.setCell(6, 6, 1);

                break;
            case 6:
                board.setCell(0, 0, 1);
                board.setCell(2, 0, 1);
                board.setCell(4, 0, 1);
                board.setCell(6, 0, 1);
                board.setCell(0, 2, 1);
                board.setCell(2, 2, 1);
                board.setCell(4, 2, 1);
                board.setCell(6, 2, 1);
                board.setCell(0, 4, 1);
                board.setCell(2, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(6, 4, 1);
                board.setCell(0, 6, 1);
                board.setCell(2, 6, 1);
                board.setCell(4, 6, 1);
                board.setCell(6, 6, 1);
                board.setCell(0, 7, 1);
                board.setCell(1, 7, 1);
                board.setCell(3, 7, 1);
                board.setCell(5, 7, 1);
                board.setCell(7, 7, 1);

                break;

            case 7:
                board.setCell(1, 0, 1);
                board.setCell(0, 1, 1);
                board.setCell(1, 1, 1);
                board.setCell(2, 1, 1);
                board.setCell(4, 1, 1);
                board.setCell(6, 1, 1);
                board.setCell(3, 2, 1);
                board.setCell(5, 2, 1);
                board.setCell(6, 2, 1);
                board.setCell(3, 3, 1);
                board.setCell(6, 3, 1);
                board.setCell(1, 4, 1);
                board.setCell(2, 4, 1);
                board.setCell(3, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(5, 4, 1);
                board.setCell(1, 5, 1);
                board.setCell(3, 5, 1);
                board.setCell(5, 5, 1);
                board.setCell(6, 5, 1);
                board.setCell(5, 6, 1);


                break;

            case 8:
                board.setCell(4, 0, 1);
                board.setCell(5, 0, 1);
                board.setCell(6, 0, 1);
                board.setCell(1, 1, 1);
                board.setCell(3, 1, 1);
                board.setCell(6, 1, 1);
                board.setCell(1, 2, 1);
                board.setCell(2, 2, 1);
                board.setCell(3, 2, 1);
                board.setCell(4, 2, 1);
                board.setCell(6, 3, 1);
                board.setCell(2, 4, 1);
                board.setCell(3, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(5, 4, 1);
                board.setCell(6, 5, 1);
                board.setCell(6, 6, 1);
                board.setCell(5, 6, 1);

                break;


            case 9:
                board.setCell(3, 0, 1);
                board.setCell(4, 0, 1);
                board.setCell(5, 0, 1);
                board.setCell(6, 0, 1);
                board.setCell(1, 1, 1);
                board.setCell(2, 1, 1);
                board.setCell(3, 2, 1);
                board.setCell(4, 2, 1);
                board.setCell(5, 2, 1);
                board.setCell(0, 3, 1);
                board.setCell(2, 3, 1);
                board.setCell(4, 3, 1);
                board.setCell(6, 3, 1);
                board.setCell(0, 4, 1);
                board.setCell(1, 4, 1);
                board.setCell(2, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(0, 5, 1);
                board.setCell(6, 5, 1);
                board.setCell(0, 6, 1);
                board.setCell(2, 6, 1);
                board.setCell(0, 7, 1);
                board.setCell(2, 7, 1);
                board.setCell(4, 7, 1);
                board.setCell(5, 7, 1);
                board.setCell(6, 7, 1);
                board.setCell(7, 7, 1);

                break;

            case 10:
                board.setCell(1, 0, 1);
                board.setCell(2, 0, 1);
                board.setCell(3, 0, 1);
                board.setCell(5, 0, 1);
                board.setCell(7, 0, 1);
                board.setCell(4, 1, 1);
                board.setCell(5, 1, 1);
                board.setCell(1, 2, 1);
                board.setCell(4, 2, 1);
                board.setCell(6, 2, 1);
                board.setCell(7, 2, 1);
                board.setCell(2, 3, 1);
                board.setCell(5, 3, 1);
                board.setCell(7, 3, 1);
                board.setCell(0, 4, 1);
                board.setCell(1, 4, 1);
                board.setCell(2, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(6, 4, 1);
                board.setCell(0, 5, 1);
                board.setCell(2, 5, 1);
                board.setCell(5, 5, 1);
                board.setCell(0, 6, 1);
                board.setCell(1, 6, 1);
                board.setCell(2, 6, 1);
                board.setCell(3, 6, 1);
                board.setCell(4, 6, 1);
                board.setCell(6, 6, 1);
                board.setCell(3, 7, 1);
                board.setCell(5, 7, 1);
                break;

            case 11:
                board.setCell(6, 0, 1);
                board.setCell(1, 1, 1);
                board.setCell(6, 1, 1);
                board.setCell(1, 2, 1);
                board.setCell(4, 2, 1);
                board.setCell(5, 2, 1);
                board.setCell(6, 2, 1);
                board.setCell(0, 3, 1);
                board.setCell(1, 3, 1);
                board.setCell(4, 3, 1);
                board.setCell(5, 3, 1);
                board.setCell(1, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(2, 5, 1);
                board.setCell(3, 5, 1);
                board.setCell(5, 5, 1);
                board.setCell(0, 6, 1);
                board.setCell(1, 6, 1);
                board.setCell(2, 6, 1);
                board.setCell(0, 7, 1);
                board.setCell(2, 7, 1);
                break;

            case 12:
                board.setCell(3, 0, 1);
                board.setCell(5, 0, 1);
                board.setCell(1, 1, 1);
                board.setCell(3, 1, 1);
                board.setCell(7, 1, 1);
                board.setCell(4, 1, 1);
                board.setCell(5, 1, 1);
                board.setCell(6, 1, 1);
                board.setCell(1, 2, 1);
                board.setCell(3, 2, 1);
                board.setCell(5, 2, 1);
                board.setCell(0, 3, 1);
                board.setCell(1, 3, 1);
                board.setCell(2, 3, 1);
                board.setCell(5, 3, 1);
                board.setCell(7, 3, 1);
                board.setCell(1, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(5, 4, 1);
                board.setCell(6, 4, 1);
                board.setCell(7, 4, 1);
                board.setCell(2, 5, 1);
                board.setCell(3, 6, 1);
                board.setCell(4, 6, 1);
                board.setCell(5, 6, 1);
                board.setCell(2, 7, 1);
                board.setCell(4, 7, 1);
                break;


            case 13:
                board.setCell(0, 0, 1);
                board.setCell(2, 0, 1);
                board.setCell(3, 0, 1);
                board.setCell(5, 0, 1);
                board.setCell(0, 1, 1);
                board.setCell(3, 1, 1);
                board.setCell(5, 1, 1);
                board.setCell(0, 2, 1);
                board.setCell(1, 2, 1);
                board.setCell(2, 2, 1);
                board.setCell(4, 2, 1);
                board.setCell(0, 3, 1);
                board.setCell(1, 4, 1);
                board.setCell(3, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(5, 4, 1);
                board.setCell(0, 5, 1);
                board.setCell(2, 5, 1);
                board.setCell(4, 5, 1);
                break;
            case 14:
                board.setCell(4, 0, 1);

                board.setCell(0, 1, 1);
                board.setCell(1, 1, 1);
                board.setCell(2, 1, 1);
                board.setCell(4, 1, 1);
                board.setCell(7, 1, 1);

                board.setCell(2, 2, 1);
                board.setCell(3, 2, 1);
                board.setCell(4, 2, 1);
                board.setCell(5, 2, 1);
                board.setCell(6, 2, 1);
                board.setCell(7, 2, 1);

                board.setCell(1, 3, 1);
                board.setCell(0, 4, 1);
                board.setCell(1, 4, 1);
                board.setCell(2, 4, 1);
                board.setCell(4, 4, 1);

                board.setCell(7, 4, 1);
                board.setCell(1, 5, 1);
                board.setCell(3, 5, 1);
                board.setCell(4, 5, 1);
                board.setCell(6, 5, 1);
                board.setCell(7, 5, 1);

                board.setCell(4, 6, 1);
                board.setCell(1, 7, 1);
                board.setCell(2, 7, 1);
                board.setCell(4, 7, 1);
                board.setCell(6, 7, 1);
                break;
            case 15:
                board.setCell(0, 0, 1);
                board.setCell(0, 2, 1);
                board.setCell(4, 0, 1);
                board.setCell(7, 0, 1);
                board.setCell(6, 0, 1);

                board.setCell(0, 1, 1);
                board.setCell(1, 1, 1);
                board.setCell(2, 1, 1);
                board.setCell(4, 1, 1);
                board.setCell(7, 1, 1);

                board.setCell(2, 2, 1);
                board.setCell(3, 2, 1);
                board.setCell(4, 2, 1);
                board.setCell(5, 2, 1);
                board.setCell(6, 2, 1);
                board.setCell(7, 2, 1);

                board.setCell(1, 3, 1);
                board.setCell(0, 4, 1);
                board.setCell(1, 4, 1);
                board.setCell(2, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(7, 4, 1);

                board.setCell(1, 5, 1);
                board.setCell(3, 5, 1);
                board.setCell(4, 5, 1);
                board.setCell(5, 5, 1);
                board.setCell(6, 5, 1);
                board.setCell(7, 5, 1);

                board.setCell(4, 6, 1);
                board.setCell(0, 7, 1);
                board.setCell(1, 7, 1);
                board.setCell(2, 7, 1);
                board.setCell(4, 7, 1);
                board.setCell(6, 7, 1);
                board.setCell(7, 7, 1);
                break;

            case 16:
                board.setCell(0, 0, 1);
                board.setCell(6, 0, 1);
                board.setCell(6, 1, 1);
                board.setCell(2, 0, 1);
                board.setCell(3, 0, 1);
                board.setCell(5, 0, 1);

                board.setCell(0, 1, 1);
                board.setCell(3, 1, 1);
                board.setCell(5, 1, 1);

                board.setCell(0, 2, 1);
                board.setCell(1, 2, 1);
                board.setCell(2, 2, 1);
                board.setCell(4, 2, 1);

                board.setCell(0, 3, 1);

                board.setCell(1, 4, 1);
                board.setCell(3, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(6, 4, 1);

                board.setCell(5, 4, 1);
                board.setCell(0, 5, 1);
                board.setCell(2, 5, 1);
                board.setCell(4, 5, 1);

                board.setCell(6, 6, 1);
                board.setCell(6, 7, 1);

                board.setCell(0, 7, 1);

                board.setCell(1, 7, 1);
                board.setCell(2, 7, 1);
                board.setCell(3, 7, 1);
                board.setCell(4, 7, 1);
                board.setCell(5, 7, 1);


                break;
            case 17:
                board.setCell(0, 0, 1);
                board.setCell(6, 1, 1);
                board.setCell(6, 0, 1);

                board.setCell(4, 0, 1);
                board.setCell(1, 1, 1);
                board.setCell(0, 1, 1);

                board.setCell(3, 1, 1);
                board.setCell(5, 1, 1);
                board.setCell(6, 2, 1);

                board.setCell(1, 2, 1);
                board.setCell(4, 2, 1);
                board.setCell(5, 2, 1);
                board.setCell(6, 2, 1);

                board.setCell(0, 3, 1);
                board.setCell(1, 3, 1);
                board.setCell(4, 3, 1);
                board.setCell(5, 3, 1);

                board.setCell(0, 4, 1);
                board.setCell(1, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(5, 4, 1);
                board.setCell(6, 4, 1);

                board.setCell(2, 5, 1);
                board.setCell(3, 5, 1);
                board.setCell(5, 5, 1);
                board.setCell(0, 5, 1);
                board.setCell(6, 5, 1);

                board.setCell(0, 6, 1);
                board.setCell(2, 6, 1);
                board.setCell(4, 6, 1);
                board.setCell(6, 6, 1);

                board.setCell(0, 7, 1);
                board.setCell(2, 7, 1);
                break;

            case 18:
                board.setCell(0, 0, 1);
                board.setCell(1, 0, 1);
                board.setCell(2, 0, 1);
                board.setCell(3, 0, 1);
                board.setCell(5, 0, 1);

                board.setCell(7, 0, 1);

                board.setCell(4, 1, 1);
                board.setCell(5, 1, 1);

                board.setCell(0, 2, 1);
                board.setCell(1, 2, 1);
                board.setCell(4, 2, 1);
                board.setCell(6, 2, 1);
                board.setCell(7, 2, 1);

                board.setCell(2, 3, 1);
                board.setCell(5, 3, 1);
                board.setCell(7, 3, 1);

                board.setCell(0, 4, 1);
                board.setCell(1, 4, 1);
                board.setCell(2, 4, 1);
                board.setCell(4, 4, 1);
                board.setCell(6, 4, 1);
                board.setCell(0, 5, 1);
                board.setCell(2, 5, 1);
                board.setCell(5, 5, 1);


                board.setCell(0, 6, 1);
                board.setCell(1, 6, 1);
                board.setCell(2, 6, 1);
                board.setCell(3, 6, 1);
                board.setCell(4, 6, 1);
                board.setCell(6, 6, 1);
                board.setCell(0, 7, 1);
                board.setCell(3, 7, 1);

                board.setCell(5, 7, 1);
                board.setCell(7, 7, 1);
                break;
        }
        // Every sprite, including ones hidden in an earlier attempt, is made visible at frame 0 on
        // its grid point.
        for (int i = COLUMNS - 1; i >= 0; i--) {
            for (int j = ROWS - 1; j >= 0; j--) {
                blocks[i][j].setVisible(true);
                blocks[i][j].setFrame(0);
                blocks[i][j].setPosition(offsetX + i * FRAME_SIZE, offsetY + j * FRAME_SIZE);
            }
        }
    }

    /**
     * Menu input and drawing, called from the menu tick once the wipe has finished. -5 acts on the
     * highlighted item, ±1 moves the highlight with wraparound. Then the items and both selector
     * glyphs are drawn.
     */
    public void animateMainMenu() {
        // A selection redraws the background and restarts the wipe; the new screen or submenu is
        // drawn from the next tick.
        if (changeSelection == -5) {
            g.drawImage(backImage, 0, 0, 0);
            changeSelection = 0;
            traverseIndex = 0;
            unfoldingIndex = 0;
            switch (menuType) {
                case MAIN_MENU:
                    paused = false;
                    // Main menu choices by index: 0 map, 1 options, 2 help, 3 about, anything else
                    // the exit confirmation.
                    switch (menuIndex) {
                        case 0://start
                            changeBackImage(MAP_STATE);
                            gameState = MAP_STATE;
                            break;
                        case 1://option
                            if (language == 0) {
                                menuItems = omenuItems;
                            } else if (language == 1) {
                                menuItems = omenuItems1;
                            } else {
                                menuItems = omenuItems2;
                            }
                            menuType = OPTIONS_MENU;
                            break;
                        case 2:
                            gameState = HELP_STATE;
                            break;
                        case 3:
                            gameState = ABOUT_STATE;
                            break;
                        default:
                            menuIndex = 0;
                            if (language == 0) {
                                menuItems = confirmationItems;
                            } else if (language == 1) {
                                menuItems = confirmationItems1;
                            } else {
                                menuItems = confirmationItems2;
                            }
                            menuType = CONFIRMATION_MENU;
                            break;
                    }
                    break;
                case PAUSE_MENU:
                    switch (menuIndex) {
                        case 0://resume
                            paused = false;
                            g.setColor(0);
                            changeBackImage(1);
                            gameState = PLAYING_STATE;
                            break;
                        case 1://sounds
                            // Presets the highlight to the current volume: 0, 33, 66 and 100 map
                            // to rows 0, 1, 2 and 3 (100 / 33 = 3).
                            menuIndex = soundVolume / 33;
                            if (language == 0) {
                                menuItems = soundsItems;
                            } else if (language == 1) {
                                menuItems = soundsItems1;
                            } else {
                                menuItems = soundsItems2;
                            }
                            menuType = SOUNDS_MENU;
                            break;
                        case 2:
                            // Row 0 is on and row 1 off, so the highlight starts on the current
                            // setting.
                            if (vibrations) {
                                menuIndex = 0;
                            } else {
                                menuIndex = 1;
                            }
                            if (language == 0) {
                                menuItems = vibrationItems;
                            } else if (language == 1) {
                                menuItems = vibrationItems1;
                            } else {
                                menuItems = vibrationItems2;
                            }
                            menuType = VIBRATION_MENU;
                            break;
                        case 3://quit
                            menuIndex = 0;
                            if (language == 0) {
                                menuItems = confirmationItems;
                            } else if (language == 1) {
                                menuItems = confirmationItems1;
                            } else {
                                menuItems = confirmationItems2;
                            }
                            menuType = CONFIRMATION_MENU;
                            break;
                    }
                    break;
                case OPTIONS_MENU:
                    switch (menuIndex) {
                        case 0://sounds
                            menuIndex = soundVolume / 33;
                            if (language == 0) {
                                menuItems = soundsItems;
                            } else if (language == 1) {
                                menuItems = soundsItems1;
                            } else {
                                menuItems = soundsItems2;
                            }
                            menuType = SOUNDS_MENU;
                            break;
                        case 1:
                            if (vibrations) {
                                menuIndex = 0;
                            } else {
                                menuIndex = 1;
                            }
                            if (language == 0) {
                                menuItems = vibrationItems;
                            } else if (language == 1) {
                                menuItems = vibrationItems1;
                            } else {
                                menuItems = vibrationItems2;
                            }
                            menuType = VIBRATION_MENU;
                            break;
                        case 2://language
                            // Language items share the order of the language codes, so the current
                            // language is highlighted.
                            menuIndex = language;
                            if (language == 0) {
                                menuItems = languageItems;
                            } else if (language == 1) {
                                menuItems = languageItems1;
                            } else {
                                menuItems = languageItems2;
                            }
                            menuType = LANGUAGE_MENU;
                            break;
                        // Back returns to the pause menu when a level is paused, otherwise to the
                        // main menu.
                        default:
                            //restore menu before entering options menu (check if game paused);
                            menuIndex = 0;
                            if (paused) {
                                if (language == 0) {
                                    menuItems = pauseMenuItems;
                                } else if (language == 1) {
                                    menuItems = pauseMenuItems1;
                                } else {
                                    menuItems = pauseMenuItems2;
                                }
                                menuType = PAUSE_MENU;
                            } else {
                                if (language == 0) {
                                    menuItems = mmenuItems;
                                } else if (language == 1) {
                                    menuItems = mmenuItems1;
                                } else {
                                    menuItems = mmenuItems2;
                                }
                                menuType = MAIN_MENU;
                            }
                            break;
                    }
                    break;
                case SOUNDS_MENU:
                    switch (menuIndex) {
                        case 0:
                            // Each volume choice is saved at once and applied to the players by
                            // initMedia; choosing off also stops them.
                            soundVolume = 0;
                            writeRMS();
                            initMedia();
                            break;
                        case 1:
                            soundVolume = 33;
                            writeRMS();
                            initMedia();
                            break;
                        case 2:
                            soundVolume = 66;
                            writeRMS();
                            initMedia();
                            break;
                        case 3:
                            soundVolume = 100;
                            writeRMS();
                            initMedia();
                            break;
                    }
                    //restore menu before entering options menu (check if game paused);
                    if (paused) {
                        if (language == 0) {
                            menuItems = pauseMenuItems;
                        } else if (language == 1) {
                            menuItems = pauseMenuItems1;
                        } else {
                            menuItems = pauseMenuItems2;
                        }
                        menuType = PAUSE_MENU;
                    } else {
                        if (language == 0) {
                            menuItems = omenuItems;
                        } else if (language == 1) {
                            menuItems = omenuItems1;
                        } else {
                            menuItems = omenuItems2;
                        }
                        menuType = OPTIONS_MENU;
                    }
                    break;
                case VIBRATION_MENU:
                    switch (menuIndex) {
                        case 0:
                            vibrations = true;
                            // Choosing on gives a one-second vibration as immediate feedback.
                            midlet.vibra(1000);
                            writeRMS();
                            break;
                        case 1:
                            vibrations = false;
                            writeRMS();
                            break;
                    }
                    //restore menu before entering options menu (check if game paused);
                    if (paused) {
                        if (language == 0) {
                            menuItems = pauseMenuItems;
                        } else if (language == 1) {
                            menuItems = pauseMenuItems1;
                        } else {
                            menuItems = pauseMenuItems2;
                        }
                        menuType = PAUSE_MENU;
                    } else {
                        if (language == 0) {
                            menuItems = omenuItems;
                        } else if (language == 1) {
                            menuItems = omenuItems1;
                        } else {
                            menuItems = omenuItems2;
                        }
                        menuType = OPTIONS_MENU;
                    }
                    break;
                case LANGUAGE_MENU:
                    switch (menuIndex) {
                        case 0:
                            // language changes before the array is chosen, so the options menu
                            // comes back in the new language; the title image follows on the next
                            // tick because it is reloaded each time.
                            language = 0;
                            if (language == 0) {
                                menuItems = omenuItems;
                            } else if (language == 1) {
                                menuItems = omenuItems1;
                            } else {
                                menuItems = omenuItems2;
                            }
                            menuType = OPTIONS_MENU;
                            break;
                        case 1:
                            language = 1;
                            if (language == 0) {
                                menuItems = omenuItems;
                            } else if (language == 1) {
                                menuItems = omenuItems1;
                            } else {
                                menuItems = omenuItems2;
                            }
                            menuType = OPTIONS_MENU;
                            break;
                        case 2:
                            language = 2;
                            if (language == 0) {
                                menuItems = omenuItems;
                            } else if (language == 1) {
                                menuItems = omenuItems1;
                            } else {
                                menuItems = omenuItems2;
                            }
                            menuType = OPTIONS_MENU;
                            break;
                        default:
                            //restore menu before entering options menu (check if game paused);
                            if (paused) {
                                if (language == 0) {
                                    menuItems = pauseMenuItems;
                                } else if (language == 1) {
                                    menuItems = pauseMenuItems1;
                                } else {
                                    menuItems = pauseMenuItems2;
                                }
                                menuType = PAUSE_MENU;
                            } else {
                                if (language == 0) {
                                    menuItems = omenuItems;
                                } else if (language == 1) {
                                    menuItems = omenuItems1;
                                } else {
                                    menuItems = omenuItems2;
                                }
                                menuType = OPTIONS_MENU;
                            }
                            break;
                    }
                    break;
                case CONFIRMATION_MENU:
                    switch (menuIndex) {
                        // Row 0 declines and returns to where the confirmation came from.
                        case 0:
                            if (paused) {
                                menuIndex = 0;
                                if (language == 0) {
                                    menuItems = pauseMenuItems;
                                } else if (language == 1) {
                                    menuItems = pauseMenuItems1;
                                } else {
                                    menuItems = pauseMenuItems2;
                                }
                                menuType = PAUSE_MENU;
                            } else {
                                menuIndex = 0;
                                if (language == 0) {
                                    menuItems = mmenuItems;
                                } else if (language == 1) {
                                    menuItems = mmenuItems1;
                                } else {
                                    menuItems = mmenuItems2;
                                }
                                menuType = MAIN_MENU;
                            }
                            break;
                        // Confirming from the pause menu abandons the level and returns to the
                        // main menu; otherwise it ends the application.
                        case 1://confirm
                            if (paused) {
                                paused = false;
                                if (language == 0) {
                                    menuItems = mmenuItems;
                                } else if (language == 1) {
                                    menuItems = mmenuItems1;
                                } else {
                                    menuItems = mmenuItems2;
                                }
                                menuType = MAIN_MENU;
                            } else {
                                midlet.destroyApp(true);
                                midlet.notifyDestroyed();
                            }
                            break;
                    }
                    break;
            }
            // Only these three menus keep their preset highlight; every other menu opens on row 0.
            if (menuType != SOUNDS_MENU && menuType != VIBRATION_MENU && menuType != LANGUAGE_MENU) {
                menuIndex = 0;
            }
        }
        // Moves the highlight with wraparound, -1 to the last row and length to 0, and skips any
        // item starting with '*'; none of the arrays shown start with one.
        if (changeSelection != 0) {
            do {
                menuIndex = menuIndex + changeSelection;
                if (menuIndex == -1) {
                    menuIndex = menuItems.length - 1;
                } else if (menuIndex == menuItems.length) {
                    menuIndex = 0;
                }
            } while (menuItems[menuIndex].charAt(0) == '*');
        }
        // Rows are 14 px apart, 11 px in the five-item sounds menu, starting at y = 16.
        int space = 14;
        if (menuType == SOUNDS_MENU) {
            space = 11;
        }
        int x;
        for (x = 0; x < menuItems.length; x++) {
            displayString(menuItems[x], (space * x) + 16, x == menuIndex);
        }
        changeSelection = 0;
        // Left glyph target: screen centre minus half the estimated text width, minus the glyph
        // width, minus 10. With a 5-letter item and an 8 px character that is 64 - 20 - 12 - 10 =
        // 22. Each tick it closes a third of the gap plus one pixel.
        x = leftSelectorX;
        fWidth = BIGFONT.charWidth('C');
        int xx = (screenWidth / 2) - ((menuItems[menuIndex].length() * fWidth) / 2) - fontSprite.getWidth() - 10;
        if (x < xx) {
            x = x + ((xx - x) / 3) + 1;
        } else if (x > xx) {
            x = x - ((x - xx) / 3) - 1;
        }
        int y = leftSelectorY;
        int yy = (space * menuIndex) + 16;
        if (y < yy) {
            y = y + ((yy - y) / 3) + 1;
        } else if (y > yy) {
            y = y - ((y - yy) / 3) - 1;
        }
        leftSelectorX = x;
        leftSelectorY = y;
        fontSprite.setPosition(x, y);
        fontSprite.setFrame(0);
        fontSprite.paint(g);
        x = rightSelectorX;
        // Right glyph target: centre plus half the estimated text width plus the glyph width,
        // eased the same way; both glyphs share the row target yy.
        xx = (screenWidth / 2) + ((menuItems[menuIndex].length() * fWidth) / 2) + fontSprite.getWidth();
        if (x < xx) {
            x = x + ((xx - x) / 3) + 1;
        } else if (x > xx) {
            x = x - ((x - xx) / 3) - 1;
        }
        y = rightSelectorY;
        if (y < yy) {
            y = y + ((yy - y) / 3) + 1;
        } else if (y > yy) {
            y = y - ((y - yy) / 3) - 1;
        }
        rightSelectorX = x;
        rightSelectorY = y;
        fontSprite.setPosition(x, y);
        fontSprite.setFrame(1);
        fontSprite.paint(g);
    }

    /**
     * Selects the background by a screen code: 3 the island-cleared picture, 1 the play
     * background, MAP_STATE the map, any other value the splash and menu picture. On a load
     * failure only a message is printed.
     */
    private void changeBackImage(int whichScreen) {
        if (whichScreen == 3) {
            try {
                backImage = Image.createImage("/vc.png");
            } catch (IOException ex) {
                System.out.println("cant find island cleared screen...");
                ex.printStackTrace();
            }
        } else if (whichScreen == 1) {
            // In this branch the old image is dropped first, so a failed load leaves backImage
            // null rather than the previous picture.
            backImage = null;
            try {
                backImage = Image.createImage("/bk.png");
            } catch (IOException ex) {
                System.out.println("cant find splash...");
                ex.printStackTrace();
            }
        } else if (whichScreen == MAP_STATE) {
            try {
                backImage = Image.createImage("/map.png");
            } catch (IOException ex) {
                System.out.println("cant find map...");
                ex.printStackTrace();
            }
        } else {
            try {
                backImage = Image.createImage("/splash.png");
            } catch (IOException ex) {
                System.out.println("cant find splash...");
                ex.printStackTrace();
            }
        }
    }

    /**
     * screen key input
     */
    public void keyPressed(int keyCode) {
        // Key code -7 during play opens the pause menu with the splash picture behind it, the same
        // switch hideNotify makes; while already paused it falls through to the menu handling.
        if (keyCode == -7 && !paused && gameState == PLAYING_STATE) {
            changeBackImage(0);
            if (language == 0) {
                menuItems = pauseMenuItems;
            } else if (language == 1) {
                menuItems = pauseMenuItems1;
            } else {
                menuItems = pauseMenuItems2;
            }
            menuType = PAUSE_MENU;
            menuIndex = 0;
            gameState = MAINMENU_STATE;
            traverseIndex = 0;
            paused = true;
            return;
        }

        if (gameState == MAINMENU_STATE) {
            // Menu keys: -1 or 2 moves up, -2 or 8 moves down, -5 or 5 selects; other keys leave
            // changeSelection unchanged.
            if (keyCode == -1 || keyCode == KEY_NUM2) {
                changeSelection = -1;
            } else if (keyCode == -2 || keyCode == KEY_NUM8) {
                changeSelection = 1;
            } else if (keyCode == -5 || keyCode == KEY_NUM5) {
                changeSelection = -5;
            }
        } else if (gameState == PLAYING_STATE || gameState == MAP_STATE) {
            // Play and map take a GameCanvas key bitmask. On the map soft key codes -6 and -7
            // replace it, and the tick code tests for these exact values.
            changeSelection = getKeyStates();
            if ((keyCode == -6 || keyCode == -7) && gameState == MAP_STATE) {
                changeSelection = keyCode;
            }
        } else if (gameState == ABOUT_STATE || gameState == HELP_STATE) {
            // Page keys: -3 or 4 gives -1, -4 or 6 gives 1, -5 or 5 gives -5; any other code is
            // stored as it is, which is how -6 reaches the back test in the tick.
            if (keyCode == -3 || keyCode == KEY_NUM4) {
                changeSelection = -1;
            } else if (keyCode == -4 || keyCode == KEY_NUM6) {
                changeSelection = 1;
            } else if (keyCode == -5 || keyCode == KEY_NUM5) {
                changeSelection = -5;
            } else {
                changeSelection = keyCode;
            }
        }
    }

    /**
     * Called when the canvas leaves the screen; during play it opens the pause menu so the level
     * does not continue unseen.
     */
    protected void hideNotify() {
        if (gameState == PLAYING_STATE) {
            changeBackImage(0);
            if (language == 0) {
                menuItems = pauseMenuItems;
            } else if (language == 1) {
                menuItems = pauseMenuItems1;
            } else {
                menuItems = pauseMenuItems2;
            }
            menuType = PAUSE_MENU;
            menuIndex = 0;
            gameState = MAINMENU_STATE;
            paused = true;
            traverseIndex = 0;
        }
    }

    /**
     * Reloads the title image for the current language on every call. It runs each tick in the
     * splash, menu and help screens, so a language change shows on the next tick. On failure
     * titleImage stays null.
     */
    private void loadText() {
        titleImage = null;
        try {
            if (language == 0) {
                titleImage = Image.createImage("/traditional.png");
            } else if (language == 1) {
                titleImage = Image.createImage("/simplified.png");
            } else {
                titleImage = Image.createImage("/eng.png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Anchored bottom-left 3 px above the bottom edge, at x = 128 / 15 = 8 for the Chinese titles
     * and x = 18 for the English one.
     */
    private void DrawTitle() {
        if (language == 0) {
            g.drawImage(titleImage, screenWidth / 15, screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        } else if (language == 1) {
            g.drawImage(titleImage, screenWidth / 15, screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            g.drawImage(titleImage, 18, screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        }
    }
    /**
     * Single-byte settings record; readRMS replaces it with the array returned by getRecord.
     */
    private byte[] rec = new byte[1];
    /**
     * Static state shared by all three generators, so every call from anywhere advances one
     * sequence.
     */
    private static int seed;

    public void writeRMS() {
        //record layout (one byte):
        //- bits 0-1: sound volume level (soundVolume / 33)
        //- bit 2: vibration on
        //- bits 3 and up: number of islands cleared
        rec[0] = 0x00;
        // Example: volume 66, vibration on and 2 islands cleared give 2 | 4 | 16 = 22, binary
        // 10110. With at most 5 islands the byte stays below 128.
        rec[0] = (byte) (soundVolume / 33);
        if (vibrations) {
            rec[0] |= 0x04;
        }
        rec[0] |= islandsCleared << 3;
        try {
            // Creates the store if needed. An existing record 1 is overwritten; otherwise the byte
            // is added as the first record, which gets ID 1 in a new store.
            rs = RecordStore.openRecordStore("JJDB", true);
            if (rs.getNumRecords()>0){
                rs.setRecord(1, rec, 0, 1);
            }else{
                rs.addRecord(rec, 0, 1);
            }            
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("cant write settings into rs : " + e);
        }
        System.out.println("written..." + Integer.toBinaryString(rec[0]));
    }
    private RecordStore rs;

    public void readRMS() {
        try {
            // On first run there is no record 1 yet, so getRecord throws and the defaults below
            // apply, with islandsCleared left at 0.
            rs = RecordStore.openRecordStore("JJDB", true);
            rec = rs.getRecord(1);
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("cant open recordStore for settings" + e);
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
                // the store itself did not open
            }
            //initialise values to defaults
            soundVolume = 33;
            vibrations = true;
            return;
        }
        // Example: byte 22 gives (22 & 3) * 33 = 66, vibration on from bit 2, and 22 >>> 3 = 2
        // islands. A saved 100 is stored as 3 and reads back as 99, which still highlights the top
        // volume row.
        soundVolume = (rec[0] & 0x03) * 33;
        if ((rec[0] & 0x04) == 0) {//if vibrations are off
            vibrations = false;
        } else {
            vibrations = true;
        }
        islandsCleared = rec[0] >>> 3;
    }

    /**
     * Returns a non-negative pseudo-random number.
     */
    public static int nextInt() {
        // The seed is masked to 24 bits and shifted down 8, so the result is 0..65535 and never
        // negative.
        seed = (seed * -554899859 + 11) & 0x00ffffff;
        return (seed >>> 8);
    }

    /**
     * Returns a non-negative pseudo-random number less than the parameter number.
     *
     */
    public static int nextInt(int n) {
        // n must be positive; n = 0 throws ArithmeticException from the modulo. Example:
        // nextInt(32) yields 0..31.
        seed = (seed * -554899859 + 11) & 0x00ffffff;
        return (seed >>> 8) % n;
    }

    /**
     * Returns a random number between -n and n - 1
     *
     * @param n positive int
     */
    public static int nextSignedInt(int n) {
        // Example: n = 2 takes the 0..65535 value modulo 4 and subtracts 2, giving -2..1 as used
        // for the curtain shake.
        seed = (seed * -554899859 + 11) & 0x00ffffff;
        return (seed >>> 8) % (n * 2) - n;
    }

    /**
     * Indices into musicPlayer, in the same order as the resource list in initMedia.
     */
    public static final int BACKGROUNDSOUND = 0;
    public static final int LEVELUPSOUND = 1;
    public static final int JUMPSOUND = 2;
    public static final int BREAKSOUND = 3;
    public static final int FALLSOUND = 4;
    /**
     * Static, so the players are created once and reused by any later canvas.
     */
    public static Player[] musicPlayer;

    private void initMedia() {
        // Players are created and realized only on the first call; later calls only apply the
        // current volume.
        if (musicPlayer == null) {
            String[] musicFiles = {"/tt.mid", "/lu.mid", "/jp.mid", "/br.mid", "/die.mid"};
            musicPlayer = new Player[musicFiles.length];
            for (int i = 0; i < musicPlayer.length; i++) {
                try {
                    InputStream is = this.getClass().getResourceAsStream(musicFiles[i]);
                    // Each listed resource ends in "mid", so each player is created with the MIDI
                    // content type.
                    if (musicFiles[i].endsWith("mid")) {
                        musicPlayer[i] = Manager.createPlayer(is, "audio/midi");
                    } else {
                        musicPlayer[i] = Manager.createPlayer(is, "audio/X-wav");
                    }
                    musicPlayer[i].realize();
                } catch (Exception e) {
                    System.out.println("in initMedia" + e.getMessage());
                }
            }
            // Looping is set once here; the map tick only restarts the track when it is not
            // already started.
            musicPlayer[BACKGROUNDSOUND].setLoopCount(-1);//set to loop forever
        }
        // A positive volume is applied to all five players through their VolumeControl, which
        // takes 0..100; volume 0 stops all five, and every start call in the game is skipped while
        // volume is 0.
        if (soundVolume > 0) {
            VolumeControl vc = (VolumeControl) musicPlayer[BACKGROUNDSOUND].getControl("VolumeControl");
            vc.setLevel(soundVolume);
            vc = (VolumeControl) musicPlayer[LEVELUPSOUND].getControl("VolumeControl");
            vc.setLevel(soundVolume);
            vc = (VolumeControl) musicPlayer[JUMPSOUND].getControl("VolumeControl");
            vc.setLevel(soundVolume);
            vc = (VolumeControl) musicPlayer[BREAKSOUND].getControl("VolumeControl");
            vc.setLevel(soundVolume);
            vc = (VolumeControl) musicPlayer[FALLSOUND].getControl("VolumeControl");
            vc.setLevel(soundVolume);
        } else {
            try {
                musicPlayer[BACKGROUNDSOUND].stop();
                musicPlayer[LEVELUPSOUND].stop();
                musicPlayer[JUMPSOUND].stop();
                musicPlayer[BREAKSOUND].stop();
                musicPlayer[FALLSOUND].stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}

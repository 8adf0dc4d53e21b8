/*
 * Before each test, Host starts a new game with the record store deleted and paints it to the
 * sound question, state 7. Each test then taps keys and checks the state number, the menu cursor,
 * the volume, the music player, and counts saved in the record store. The private helpers read
 * private fields by reflection. toMainMenu restarts without deleting the store, so a saved trial
 * flag makes the title lead to menu 2 instead of 25.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/**
 * The front end on the free path: sound question, title, the two menus, help, settings, the
 * trial notice and the portal.
 */
public class MenuTest {
    @Before
    public void start() throws Exception {
        Host.start(true);
        assertEquals(7, Host.state());
    }

    /**
     * GameCanvas keeps the current Screen in a static field, null while no music is set. Its
     * player is the live Player, so comparing two calls shows whether a new player was made.
     */
    private static Player music() {
        Object screen = Host.get(GameCanvas.class, null, "screen");
        return screen == null ? null : (Player) Host.get(Screen.class, screen, "player");
    }

    /**
     * The highlighted row of the current menu, kept in GameScreen2.
     */
    private static int cursor() {
        return (Integer) Host.get(GameScreen2.class, Host.game(), "cursor");
    }

    /** Takes the trial once, which saves the trial flag, and starts again: the title leads to 2. */
    private static void toMainMenu() throws Exception {
        Host.toMenu();
        Host.tap(-5);
        Host.tap(-5);
        assertEquals(22, Host.state());
        Host.start(false);
        Host.toMenu();
        assertEquals(2, Host.state());
    }

    @Test
    public void soundOnPlaysEachScreensTrackAndAHiddenCanvasResumesIt() {
        Host.tap(-6);
        assertEquals(100, GameCanvas.volume);
        assertEquals(0, Host.state());
        Player title = music();
        assertEquals(Player.STARTED, title.getState());
        // Hiding the canvas closes the playing Player; the next painted frame makes and starts a
        // new one, which is why the reference then differs.
        Host.canvas.hideNotify();
        assertEquals(Player.CLOSED, title.getState());
        Host.frame();
        assertEquals(Player.STARTED, music().getState());
        assertTrue(music() != title);
    }

    @Test
    public void soundOffPlaysNothing() {
        Host.tap(-7);
        assertEquals(0, GameCanvas.volume);
        assertEquals(0, Host.state());
        // With volume 0 no Screen is made at all, so music() finds null rather than a silent
        // player.
        assertNull(music());
    }

    @Test
    public void titleTakesAKeyOnceSlidInAndOpensTheTrialMenu() {
        Host.tap(-6);
        // A key before the title has slid in is ignored; 25 frames later the same key opens menu
        // 25.
        Host.tap(-5);
        assertEquals(0, Host.state());
        Host.frames(25);
        Host.tap(-5);
        assertEquals(25, Host.state());
    }

    @Test
    public void trialMenuRowsWrapAndOpenTheirScreens() {
        Host.toMenu();
        // -1 from row 0 wraps to row 5 and -2 wraps back to 0, so this menu has six rows.
        Host.tap(-1);
        assertEquals(5, cursor());
        Host.tap(-2);
        assertEquals(0, cursor());
        // full version: asked of the billing stand-in, which answers unpaid
        Host.tap(-2);
        Host.tap(-5);
        assertEquals(25, Host.state());
        // readBits(68, 0) counts purchase requests that came back unpaid; each one adds 1.
        assertEquals(1, GameCanvas.readBits(68, 0));
        Host.tap(-2);
        Host.tap(-5);
        assertEquals(4, Host.state());
        // -7 leaves help or settings for the menu they were opened from.
        Host.tap(-7);
        assertEquals(25, Host.state());
        Host.tap(-2);
        Host.tap(-5);
        assertEquals(8, Host.state());
        Host.tap(-7);
        assertEquals(25, Host.state());
        // the portal: a notice, and a key returns to the menu
        Host.tap(-2);
        Host.tap(-5);
        assertTrue(ScreenManager.transitionFrames > 0);
        assertEquals(6, Host.game().menuHandler.targetScreen);
        // Some pixel other than black is drawn in the band from y 80 to 139, where the notice
        // appears.
        assertTrue(Host.drawn(0, 80, 176, 60, 0));
        Host.tap(-5);
        assertEquals(0, ScreenManager.transitionFrames);
        assertEquals(25, Host.state());
        // exit ends the run loop
        Host.tap(-2);
        Host.tap(-5);
        assertTrue((Boolean) Host.get(GameCanvas.class, null, "stopped"));
    }

    @Test
    public void trialNoticeGoesBackOrSavesTheTrialFlagAndStartsARun() throws Exception {
        Host.toMenu();
        Host.tap(-5);
        assertEquals(32, Host.state());
        Host.tap(-7);
        assertEquals(25, Host.state());
        // Confirming at the menu and again at the notice saves flag 1281 and resets the run to 3
        // lives, a bar of 34 and 3 energy.
        Host.tap(-5);
        Host.tap(-5);
        assertEquals(22, Host.state());
        assertEquals(1, GameCanvas.getSaveFlag(1281));
        assertEquals(3, GameScreen2.lives);
        assertEquals(34, GameScreen2.healthBar);
        assertEquals(3, GameScreen2.energy);
    }

    @Test
    public void mainMenuRowsFollowThePackedOrder() throws Exception {
        toMainMenu();
        // -7 does nothing on the main menu.
        Host.tap(-7);
        assertEquals(2, Host.state());
        // -1 from row 0 wraps to row 4, so the main menu has five rows: start, help, settings,
        // portal and exit.
        Host.tap(-1);
        assertEquals(4, cursor());
        Host.tap(-2);
        // start: the full version is refused, the purchase counted as cancelled
        Host.tap(-5);
        assertEquals(2, Host.state());
        assertEquals(1, GameCanvas.readBits(68, 0));
        Host.tap(-2);
        Host.tap(-5);
        assertEquals(4, Host.state());
        Host.tap(-7);
        // coming back to the main menu puts the cursor on its first row
        assertEquals(2, Host.state());
        assertEquals(0, cursor());
        Host.taps(-2, 2);
        Host.tap(-5);
        assertEquals(8, Host.state());
        Host.tap(-7);
        Host.taps(-2, 3);
        Host.tap(-5);
        assertEquals(6, Host.game().menuHandler.targetScreen);
        Host.tap(-5);
        // One row below the portal is exit, which sets target 262 and the stopped flag.
        Host.tap(-2);
        Host.tap(-5);
        assertEquals(262, Host.game().menuHandler.targetScreen);
        assertTrue((Boolean) Host.get(GameCanvas.class, null, "stopped"));
    }

    @Test
    public void helpTurnsTenLinePagesWithoutWrapping() {
        Host.toMenu();
        Host.taps(-2, 2);
        Host.tap(-5);
        assertEquals(4, Host.state());
        assertEquals(2, Host.get(GameScreen2.class, Host.game(), "pageCount"));
        // Neither end wraps: -3 on page 0 stays at 0, and a second -4 on the last page stays at
        // page 1.
        Host.tap(-3);
        assertEquals(0, Host.get(GameScreen2.class, Host.game(), "pageIndex"));
        Host.tap(-4);
        Host.tap(-4);
        assertEquals(1, Host.get(GameScreen2.class, Host.game(), "pageIndex"));
        // Some pixel in the text area differs from 0xFFFFE1, so the second page shows text.
        assertTrue(Host.drawn(10, 7, 150, 110, 0xFFFFE1));
        Host.tap(-3);
        assertEquals(0, Host.get(GameScreen2.class, Host.game(), "pageIndex"));
    }

    @Test
    public void settingsStepTheVolumeByTwentyWithinBounds() {
        Host.toMenu();
        Host.taps(-2, 3);
        Host.tap(-5);
        assertEquals(8, Host.state());
        // Steps of 20 are held within 0 to 100. -4 at 100 stays 100, and of six -3 taps the first
        // five reach 0 (100 - 5 × 20) while the sixth is held there.
        Host.tap(-4);
        assertEquals(100, GameCanvas.volume);
        Host.taps(-3, 6);
        assertEquals(0, GameCanvas.volume);
        Host.tap(-4);
        assertEquals(20, GameCanvas.volume);
        Host.tap(-5);
        assertEquals(25, Host.state());
    }
}

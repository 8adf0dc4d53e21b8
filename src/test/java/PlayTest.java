/*
 * Most tests take the trial through play() into state 16 with hero A. They then set fields of the
 * GameScreen world directly, placing the player, an enemy or a shot where a hit, kill or pickup
 * must happen, and check the scores, meters, lives and states that follow. tick, shots, shotAt and
 * enemy only read the world. Every wait is a counted number of painted frames, so a check that
 * fails within its limit fails the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The trial run from the story to the game over, on the stage tables as written.
 */
public class PlayTest {
    /** The trial once: notice confirmed, story skipped, hero A (in the centre) chosen. */
    static GameScreen play() throws Exception {
        Host.start(true);
        Host.toMenu();
        Host.tap(-5);
        Host.tap(-5);
        // -7 skips the story and -5 takes the centre hero; the 10 frames let the hero's strip
        // finish, since play waits for it.
        Host.tap(-7);
        Host.tap(-5);
        Host.frames(10);
        assertEquals(16, Host.state());
        assertTrue(GameScreen2.choiceA);
        return Host.world();
    }

    /**
     * The world's frame counter, which the stage table's rows are timed by; it is private, so it
     * is read by reflection.
     */
    static int tick(GameScreen world) {
        return (Integer) Host.get(GameScreen.class, world, "tick");
    }

    /**
     * Only shots with ready set are counted; the tests use type 6 for bombs and -1 for the sweep
     * volley.
     */
    static int shots(GameScreen world, int type) {
        int count = 0;
        for (Sprite shot : world.shots) {
            if (shot.ready && shot.type == type) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void storyScrollsAndTheCentreHeroIsChosenIfPaidFor() throws Exception {
        Host.start(true);
        Host.toMenu();
        Host.tap(-5);
        Host.tap(-5);
        assertEquals(22, Host.state());
        int y = Host.game().storyY;
        Host.frame();
        // The story scrolls up 5 each frame.
        assertEquals(y - 5, Host.game().storyY);
        Host.tap(-7);
        assertTrue(GameScreen2.storyDone);
        // right: C comes to the centre; it needs purchase 3, answered unpaid
        Host.tap(-4);
        // A hero brought to the centre gets x 70, while hero A's centre x is 56.
        assertEquals(70, SpritePos.heroCX);
        Host.tap(-5);
        assertFalse(GameScreen2.choiceC);
        assertEquals(1, GameCanvas.readBits(68, 0));
        // then B, purchase 5
        Host.tap(-4);
        assertEquals(70, SpritePos.heroBX);
        Host.tap(-5);
        assertFalse(GameScreen2.choiceB);
        assertEquals(2, GameCanvas.readBits(68, 0));
        Host.tap(-4);
        assertEquals(56, SpritePos.heroAX);
        Host.tap(-5);
        assertTrue(GameScreen2.choiceA);
        Host.frames(10);
        assertEquals(16, Host.state());
        // A run starts with the player at 64, 154.
        assertEquals(64, Host.world().player.posX);
        assertEquals(154, Host.world().player.posY);
    }

    @Test
    public void playerMovesWithinThePlayfieldFiresAndScoresAKill() throws Exception {
        GameScreen world = play();
        int scroll = GameScreen2.backgroundY1;
        // held left: 8 a frame, stopped at the playfield's edge, x 8
        Host.canvas.keyPressed(-3);
        Host.frames(12);
        Host.canvas.keyReleased(-3);
        Host.frames(2);
        assertEquals(8, world.player.posX);
        // One frame of -4 moves 8 right, to 16. After the release it moves once more, to 24, so a
        // release takes effect a frame late.
        Host.canvas.keyPressed(-4);
        Host.frame();
        assertEquals(16, world.player.posX);
        Host.canvas.keyReleased(-4);
        Host.frames(2);
        assertEquals(24, world.player.posX);
        // The background scrolls and the player's shots appear with no fire key pressed.
        assertTrue(GameScreen2.backgroundY1 != scroll);
        assertTrue(shots(world, 0) > 0);
        // the stage table's first row, at tick 20: type 0 at x 180 of 240
        assertTrue(Host.until(() -> tick(world) == 20, 30));
        Enemy first = world.enemies[0];
        assertEquals(0, first.type);
        // Table x values are scaled by 176/240 to screen x: 180 × 176 / 240 = 132.
        assertEquals(132, first.posX);
        world.player.posX = 128;
        assertTrue(Host.until(() -> first.dying, 30));
        // One kill adds 50 to the score and 2 to the kill meter.
        assertEquals(50, GameScreen2.totalScore);
        assertEquals(2, GameScreen2.killMeter);
    }

    @Test
    public void enemyShotsAndContactCostTheBarThenLivesThenTheRun() throws Exception {
        GameScreen world = play();
        // an enemy shot put on the player
        assertTrue(Host.until(() -> shotAt(world) != null && !world.player.hurt, 900));
        int bar = GameScreen2.healthBar;
        Sprite shot = shotAt(world);
        // Moving the shot 10 past the player's position makes it hit on the next frame, which
        // costs 12 of the bar.
        shot.posX = world.player.posX + 10;
        shot.posY = world.player.posY + 10;
        Host.frame();
        assertEquals(bar - 12, GameScreen2.healthBar);
        assertTrue(world.player.hurt);
        // then enemies, each put on the player once it has stopped blinking
        while (GameScreen2.lives > 0) {
            assertTrue(Host.until(() -> !world.player.hurt && enemy(world) != null, 100));
            Enemy enemy = enemy(world);
            // clear of the player's own shots, beside and above it
            enemy.posX = world.player.posX + 6;
            enemy.posY = world.player.posY + 20;
            int lives = GameScreen2.lives;
            bar = GameScreen2.healthBar;
            Host.frame();
            assertTrue(world.player.hurt);
            // 12 off the bar; at 0 or below a life goes, and the bar refills while lives remain
            if (bar - 12 > 0) {
                assertEquals(bar - 12, GameScreen2.healthBar);
            } else {
                assertEquals(lives - 1, GameScreen2.lives);
                // Worked case: a bar of 10 with 2 lives becomes 1 life and a bar of 34; with the
                // last life it becomes -2 and stays there.
                assertEquals(lives > 1 ? 34 : bar - 12, GameScreen2.healthBar);
            }
        }
        // Game over, state 19, comes within 12 frames of the last life going.
        assertTrue(Host.until(() -> Host.state() == 19, 12));
    }

    /**
     * The first ready shot not fired by the player, or null if there is none.
     */
    static Sprite shotAt(GameScreen world) {
        for (Sprite shot : world.shots) {
            if (shot.ready && !shot.fromPlayer) {
                return shot;
            }
        }
        return null;
    }

    static Enemy enemy(GameScreen world) {
        for (Enemy enemy : world.enemies) {
            // Only enemies on screen, not dying or scored, and at most 30 wide; anything wider is
            // left out.
            if (enemy.active && !enemy.dying && !enemy.scored && enemy.posY > 0 && enemy.hitWidth <= 30) {
                return enemy;
            }
        }
        return null;
    }

    @Test
    public void aTypeSixKillDropsThePickupWhichRaisesTheUpgradeLevel() throws Exception {
        GameScreen world = play();
        // the row at tick 60 is type 6, at x 80 of 240
        assertTrue(Host.until(() -> tick(world) == 60, 60));
        Enemy carrier = null;
        for (Enemy enemy : world.enemies) {
            if (enemy.active && enemy.type == 6) {
                carrier = enemy;
            }
        }
        // Table x 80 scales to 80 × 176 / 240 = 58.
        assertEquals(58, carrier.posX);
        world.player.posX = 56;
        Enemy dropped = carrier;
        assertTrue(Host.until(() -> dropped.dying, 40));
        assertTrue(Cursor.active);
        // The pickup appears within 4 of the dead carrier's x.
        assertEquals(dropped.posX, world.pickup.x, 4);
        assertTrue(Host.until(() -> !Cursor.active, 60));
        // Once the pickup is no longer active, the upgrade level is 1 and the banner is set.
        assertEquals(1, GameScreen2.upgradeLevel);
        assertTrue((Boolean) Host.get(GameScreen.class, world, "showBanner"));
    }

    @Test
    public void bombNeedsFiveOnTheKillMeterAndTheSweepNeedsEnergy() throws Exception {
        GameScreen world = play();
        Host.tap(-5);
        // With the meter under 5, -5 fires no bomb and records no request.
        assertEquals(0, shots(world, 6));
        assertFalse(world.player.bombRequested);
        assertTrue(Host.until(() -> GameScreen2.killMeter >= 5, 300));
        int meter = GameScreen2.killMeter;
        Host.tap(-5);
        assertTrue(Host.until(() -> shots(world, 6) > 0, 5));
        // The bomb takes 5 off the meter; the check allows up to 2 gained back by kills in the
        // frames the bomb took.
        assertTrue(GameScreen2.killMeter <= meter - 5 + 2);
        // the sweep: a volley of type -1 shots for one energy
        Host.tap(-7);
        assertEquals(2, GameScreen2.energy);
        assertTrue(shots(world, -1) > 20);
        // Two more sweeps use the last of the energy.
        Host.tap(-7);
        Host.tap(-7);
        assertEquals(0, GameScreen2.energy);
        // With no energy the key sets no sweep request, and in the trial the following frame stays
        // in play, state 16.
        Host.canvas.keyPressed(-7);
        Host.canvas.keyReleased(-7);
        Host.frame();
        assertFalse(world.player.sweepRequested);
        Host.frame();
        assertEquals(0, GameScreen2.energy);
        assertEquals(16, Host.state());
    }

    @Test
    public void optionsInPlayOfferContinueHelpSettingsAndLeave() throws Exception {
        play();
        Host.tap(-6);
        assertEquals(20, Host.state());
        // Opening the options in play leaves no music set.
        assertEquals(null, Host.get(GameCanvas.class, null, "screen"));
        // the power-ups need the full version: nothing happens
        for (int row = 0; row < 3; row++) {
            Host.tap(-5);
            assertEquals(20, Host.state());
            Host.tap(-2);
        }
        assertEquals(0, GameCanvas.readBits(68, 0));
        // After three taps down the cursor is on row 3, which returns to play.
        Host.tap(-5);
        assertEquals(16, Host.state());
        Host.tap(-6);
        Host.taps(-2, 4);
        Host.tap(-5);
        assertEquals(4, Host.state());
        Host.tap(-7);
        assertEquals(20, Host.state());
        Host.taps(-2, 5);
        Host.tap(-5);
        assertEquals(8, Host.state());
        Host.tap(-7);
        Host.tap(-1);
        // This row leaves the run for the main menu.
        Host.tap(-5);
        assertEquals(2, Host.state());
    }

    @Test
    public void gameOverShowsReviveWhichRightSoftLeavesForTheMainMenu() throws Exception {
        GameScreen world = play();
        // Left alone, the trial run ends in game over within 3000 frames.
        assertTrue(Host.until(() -> Host.state() == 19, 3000));
        // revive needs the full version
        Host.tap(-5);
        assertEquals(19, Host.state());
        assertEquals(0, GameCanvas.readBits(68, 0));
        Host.tap(-7);
        assertEquals(2, Host.state());
        // Leaving clears every enemy and the hero choice.
        for (Enemy enemy : world.enemies) {
            assertFalse(enemy.active);
        }
        assertFalse(GameScreen2.choiceA);
    }
}

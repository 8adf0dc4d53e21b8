import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * What lies behind the purchase check. Billing answers unpaid, so only these tests' own calls to
 * applyPurchase set a purchase bit.
 */
public class FullVersionTest {
    /** Plays until a stage boss (types 8, 9 and 12) is dead, keeping the player beneath it. */
    private static void killTheBoss(GameScreen world) {
        // Each frame the player is put 19 left of the boss's centre so its shots land; at most
        // 4000 frames.
        assertTrue(Host.until(() -> {
            for (Enemy enemy : world.enemies) {
                if (enemy.active && enemy.type >= 8) {
                    world.player.posX = enemy.posX + enemy.hitWidth / 2 - 19;
                }
            }
            // Done as soon as play, state 16, ends, on whatever screen follows.
            return Host.state() != 16;
        }, 4000));
    }

    /** From the sound question, a run with hero A, then purchase 7: no hits on the player. */
    private static GameScreen invincibleRun(boolean full) {
        Host.toMenu();
        // Purchase 1 is the full version; without it, two confirms pass the trial notice into the
        // story.
        if (full) {
            Host.game().applyPurchase(1);
            Host.frame();
        } else {
            Host.tap(-5);
            Host.tap(-5);
        }
        assertEquals(22, Host.state());
        // Right soft skips the story, fire picks the centre hero A, and 10 frames wait out the
        // hold before play.
        Host.tap(-7);
        Host.tap(-5);
        Host.frames(10);
        // Applying purchase 7 here leaves the game on the options screen, 20.
        Host.game().applyPurchase(7);
        Host.frame();
        assertEquals(20, Host.state());
        // Row 3 of the options is continue, back to play.
        Host.taps(-2, 3);
        Host.tap(-5);
        assertEquals(16, Host.state());
        return Host.world();
    }

    @Test
    public void stageEndWithoutTheFullVersionGoesToTheMainMenu() throws Exception {
        Host.start(true);
        killTheBoss(invincibleRun(false));
        // 23 is the stage-end screen; without the full version right soft goes to the main menu,
        // stage index 0, with no score stored.
        assertEquals(23, Host.state());
        Host.tap(-7);
        assertEquals(2, Host.state());
        assertEquals(0, GameScreen2.stageIndex);
        assertEquals(0, GameCanvas.readBits(1300, 0));
    }

    @Test
    public void theFullVersionPlaysOnToTheEndingAndKeepsTheBestScores() throws Exception {
        Host.start(true);
        GameScreen world = invincibleRun(true);
        int[] best = new int[3];
        for (int stage = 0; stage < 3; stage++) {
            if (stage == 2) {
                // a best from an earlier run, above this stage's score but under the total
                GameScreen2.bestScores[17] = GameScreen2.totalScore;
            }
            killTheBoss(world);
            best[stage] = GameScreen2.stageScore;
            // readBits(1300, stage) holds the score of that stage.
            assertEquals(best[stage], GameCanvas.readBits(1300, stage));
            // the boss's record is the run's total
            assertEquals(GameScreen2.totalScore, GameCanvas.readBits(1300, 15 + stage));
            if (stage < 2) {
                assertEquals(23, Host.state());
                Host.tap(-7);
                assertEquals(16, Host.state());
                assertEquals(stage + 1, GameScreen2.stageIndex);
                // the stage picture holds the world for 10 frames
                assertEquals(0, PlayTest.tick(world));
                Host.frames(10);
                assertEquals(1, PlayTest.tick(world));
            }
        }
        // After the third boss comes 24 instead of 23, and fire on it reaches the main menu.
        assertEquals(24, Host.state());
        Host.tap(-5);
        assertEquals(2, Host.state());
        // the sum of hero A's three stages is its best run
        assertEquals(Math.min(15000, best[0] + best[1] + best[2]), GameCanvas.readBits(1300, 4));
        // a new session: the stored bests are what later runs must beat
        Arrays.fill(GameScreen2.bestScores, 0);
        // Host.start(false) keeps the record store, so the cleared bests must come back from it.
        Host.start(false);
        assertEquals(1, GameCanvas.readBits(132, 1));
        assertEquals(best[0], GameCanvas.readBits(1300, 0));
        assertEquals(best[0], GameScreen2.bestScores[0]);
        assertEquals(GameCanvas.readBits(1300, 17), GameScreen2.bestScores[17]);
    }

    @Test
    public void eachRunShowsTheStoryAndTheChosenHerosStripThenWaits() throws Exception {
        Host.start(true);
        Host.toMenu();
        Host.game().applyPurchase(1);
        Host.frame();
        // The story's top at the first run; every later run must start the story there again.
        int top = Host.game().storyY;
        for (int run = 0; run < 3; run++) {
            assertEquals(22, Host.state());
            assertFalse(GameScreen2.storyDone);
            assertEquals(top, Host.game().storyY);
            // Right soft skips the story, then fire after 5 frames picks the centre hero A.
            Host.tap(-7);
            Host.frames(5);
            Host.tap(-5);
            assertTrue(GameScreen2.choiceA);
            // A's strip starts at its first frame, and play waits for it
            assertEquals(1, Host.get(GameScreen2.class, Host.game(), "heroAFrame"));
            Host.frame();
            assertEquals(22, Host.state());
            // The first run plays, then leaves from the options: up from row 0 wraps to the last
            // row, leave.
            if (run == 0) {
                Host.frames(10);
                assertEquals(16, Host.state());
                Host.tap(-6);
                Host.taps(-1, 1);
                Host.tap(-5);
            } else {
                // the host pauses the run in that wait, and right soft leaves it
                GameScreen2.setState(6);
                Host.frame();
                Host.tap(-7);
            }
            assertEquals(2, Host.state());
            // Fire on the main menu starts the next run, back in the story, 22.
            Host.tap(-5);
        }
    }

    @Test
    public void purchaseScreensAreAnsweredUnpaidAndReturnWhereTheCodeSays() throws Exception {
        Host.start(true);
        Host.toMenu();
        Host.game().applyPurchase(1);
        // Restarted on the same store, purchase 1 stays saved: the title leads to 2 and start goes
        // straight to the story.
        assertEquals(1, GameCanvas.readBits(4, 0));
        Host.start(false);
        Host.toMenu();
        assertEquals(2, Host.state());
        Host.tap(-5);
        assertEquals(22, Host.state());
        Host.tap(-7);
        Host.tap(-5);
        Host.frames(10);
        // the three power-ups, 4, 6 and 7, each cancelled back to the options
        Host.tap(-6);
        for (int row = 0; row < 3; row++) {
            // Each cancel puts the cursor back on row 0, so taps(-2, row) reaches the next
            // power-up.
            Host.taps(-2, row);
            Host.tap(-5);
            assertEquals(20, Host.state());
            assertEquals(0, Host.get(GameScreen2.class, Host.game(), "cursor"));
        }
        // readBits(68, 0) rises by one for each purchase answered unpaid.
        assertEquals(3, GameCanvas.readBits(68, 0));
        Host.taps(-2, 3);
        Host.tap(-5);
        assertEquals(16, Host.state());
        // the sweep with no energy left asks for purchase 4
        Host.taps(-7, 3);
        assertEquals(0, GameScreen2.energy);
        Host.tap(-7);
        assertEquals(20, Host.state());
        assertEquals(4, GameCanvas.readBits(68, 0));
        Host.taps(-2, 3);
        Host.tap(-5);
        // revive, purchase 2: cancelled it stays, bought it plays on
        assertTrue(Host.until(() -> Host.state() == 19, 3000));
        Host.tap(-5);
        assertEquals(19, Host.state());
        assertEquals(5, GameCanvas.readBits(68, 0));
        Host.game().applyPurchase(2);
        Host.frame();
        assertEquals(16, Host.state());
        assertEquals(3, GameScreen2.lives);
        // Revived at the starting x, 64, with lives back at 3.
        assertEquals(64, Host.world().player.posX);
        assertEquals(2, GameCanvas.readBits(4, 0));
    }
}

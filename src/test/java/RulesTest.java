import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The angle tables, the overlap test and the scoring rule that play rests on.
 */
public class RulesTest {
    @Test
    public void anglesAreWholeDegreesAndAimedShotsTravelTowardThePlayer() throws Exception {
        Host.start(true);
        // Angles count counterclockwise from positive x with y up: (0, 5) is 90, (0, -5) is 270,
        // and diagonals are exact multiples of 45.
        assertEquals(0, GameCanvas.angleOf(5, 0));
        assertEquals(45, GameCanvas.angleOf(10, 10));
        assertEquals(90, GameCanvas.angleOf(0, 5));
        assertEquals(135, GameCanvas.angleOf(-10, 10));
        assertEquals(225, GameCanvas.angleOf(-10, -10));
        assertEquals(270, GameCanvas.angleOf(0, -5));
        assertEquals(315, GameCanvas.angleOf(10, -10));
        // the moves mirror the table by quadrant: a shot aimed from straight above the player
        // falls straight down, one from straight beside it flies level
        GameScreen world = PlayTest.play();
        Sprite shot = world.shots[63];
        int x = world.player.posX;
        int y = world.player.posY;
        // 20 + 3 * 6 = 38, so in three frames the shot moves 6 pixels a frame toward the player,
        // matching the last argument.
        shot.spawn(3, x, 20, 6);
        Host.frames(3);
        assertEquals(x, shot.posX);
        assertEquals(38, shot.posY);
        shot.spawn(3, 150, y, 6);
        Host.frames(3);
        assertEquals(132, shot.posX);
        assertEquals(y, shot.posY);
    }

    @Test
    public void touchingEdgesOverlap() {
        // Edges that only touch, here at (10, 10), count as a hit; a one-pixel gap, as at x 11,
        // does not.
        assertTrue(GameCanvas.rectsOverlap(0, 0, 10, 10, 10, 10, 5, 5));
        assertFalse(GameCanvas.rectsOverlap(0, 0, 10, 10, 11, 0, 5, 5));
        assertFalse(GameCanvas.rectsOverlap(0, 20, 10, 10, 0, 0, 10, 9));
    }

    @Test
    public void aLethalHitScoresOnceByTypeUpTo15000() throws Exception {
        Host.start(true);
        GameScreen world = Host.world();
        Sprite shot = world.shots[0];
        Enemy enemy = world.enemies[0];
        // the bosses, types 12, 8 and 9, give 100, the others 50, whatever their row (kind) in
        // the stage table; a type-3 shot takes 100 health
        int[][] cases = {{12, 0, 100}, {8, 0, 100}, {0, 12, 50}};
        for (int[] type : cases) {
            GameScreen2.stageScore = 0;
            enemy.spawn(type[0], type[1], 100, 100, 1);
            enemy.health = 100;
            shot.spawn(3, enemy.posX, enemy.posY, 1);
            enemy.onShotHit(shot);
            assertEquals(type[2], GameScreen2.stageScore);
            assertTrue(enemy.dying);
            // A second hit on an enemy that is already dying adds nothing.
            enemy.onShotHit(shot);
            assertEquals(type[2], GameScreen2.stageScore);
        }
        // 14990 + 100 would be 15090; both the stage and total scores stop at 15000.
        GameScreen2.stageScore = 14990;
        GameScreen2.totalScore = 14990;
        enemy.spawn(12, 0, 100, 100, 1);
        enemy.health = 100;
        enemy.onShotHit(shot);
        assertEquals(15000, GameScreen2.stageScore);
        assertEquals(15000, GameScreen2.totalScore);
    }
}

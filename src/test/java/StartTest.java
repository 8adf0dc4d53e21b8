import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The program as a player runs it: the emulator creates Gamelet, whose thread paints the canvas
 * every 70 ms while keys arrive between frames.
 */
public class StartTest {
    private GameCanvas canvas;

    @Test
    public void startsPausesAndExits() throws Exception {
        Host.boot("Gamelet");
        waitFor(7);
        canvas = (GameCanvas) Host.get(Gamelet.class, Gamelet.app, "canvas");
        // the tables and the help text are loaded on the way
        assertEquals(1024, GameCanvas.sin(90));
        assertTrue((Integer) Host.get(GameScreen2.class, Host.game(canvas), "lineCount") > 10);
        key(-6);
        waitFor(0);
        // keys are taken once the title has slid in
        for (int i = 0; i < 50 && Host.state() != 25; i++) {
            key(-5);
            Thread.sleep(210);
        }
        assertEquals(25, Host.state());

        // the host pauses the MIDlet: the pause screen, then back where it was
        MIDletBridge.getMIDletAccess(Gamelet.app).pauseApp();
        waitFor(6);
        key(-5);
        waitFor(25);
        MIDletBridge.getMIDletAccess(Gamelet.app).startApp();
        // Resuming keeps the same canvas object and does not build a new one.
        assertTrue(canvas == Host.get(Gamelet.class, Gamelet.app, "canvas"));
        MIDletBridge.getMIDletAccess(Gamelet.app).pauseApp();
        waitFor(6);
        key(-7);
        waitFor(2);

        // the exit row (the fifth) ends the run loop and the MIDlet
        Thread loop = null;
        // Find the thread running GameCanvas.run while it is alive, so the test can join it after
        // exit.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals("GameCanvas") && frame.getMethodName().equals("run")) {
                    loop = thread;
                }
            }
        }
        // Wait for the cursor to reach each row before the next press, so that select lands on the
        // fifth row.
        for (int row = 1; row <= 4; row++) {
            key(-2);
            for (int i = 0; i < 100 && (Integer) Host.get(GameScreen2.class, Host.game(canvas), "cursor") != row; i++) {
                Thread.sleep(10);
            }
        }
        key(-5);
        loop.join(3000);
        assertTrue(!loop.isAlive());
        // Once the MIDlet has ended, the emulator holds no context for it.
        assertNull(MIDletBridge.getMIDletContext(Gamelet.app));
    }

    /**
     * One tap is a press followed by a release.
     */
    private void key(int code) {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    /**
     * Polls up to 100 times, 70 ms apart (about 7 s), then fails if the state never arrived.
     */
    private static void waitFor(int state) throws InterruptedException {
        for (int i = 0; i < 100 && Host.state() != state; i++) {
            Thread.sleep(70);
        }
        assertEquals(state, Host.state());
    }
}

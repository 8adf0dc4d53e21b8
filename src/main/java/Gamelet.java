import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The canvas and its thread are made on the first start only; a start after a pause
 * shows the same canvas again.
 */
public final class Gamelet extends MIDlet {
    static Gamelet app;
    private GameCanvas canvas;

    public Gamelet() {
        app = this;
    }

    protected final void startApp() {
        // The thread starts here once, so a start after pauseApp shows the canvas again without
        // running a second game loop.
        if (this.canvas == null) {
            this.canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(this.canvas);
            new Thread(this.canvas).start();
            return;
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected final void pauseApp() {
        // State 6 is the same call the tests make to pause a run.
        GameScreen2.setState(6);
    }

    protected final void destroyApp(boolean unconditional) {
        GameCanvas.stop();
    }
}

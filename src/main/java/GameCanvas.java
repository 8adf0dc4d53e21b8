/*
 * Drives the game's frame loop on a fixed 176x220 canvas and holds the shared static helpers the
 * game calls. run repaints about every 70 ms. paint first shows a loading image while GameScreen2
 * loads its menu and screens, then hands each frame to GameScreen2 with the key state gathered by
 * keyPressed and keyReleased. Key, graphics, screen and save state live in static fields, so the
 * drawing helpers assume paint has already set graphics. It also provides integer trigonometry
 * backed by tables from loadTables, and a 161-byte save buffer that loadRecords must fill before
 * readBits, writeBits or saveRecords use it.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas
extends Canvas
implements Runnable {
    /**
     * Font.getFont(0, 0, 8) asks for the MIDP system face, plain style, small size; paint applies
     * it on every frame.
     */
    private static Font font = Font.getFont(0, 0, 8);
    /**
     * Key pressed since the previous frame, visible for one paint only; 268435455 means no key.
     */
    public static int lastKey;
    /**
     * Key held down: set on press and cleared at the end of the first paint that sees a release.
     */
    public static int keyCode;
    private static int releasedKey;
    /**
     * Frames painted since the last key press; keyPressed resets it to 0.
     */
    public static int frameCount;
    /**
     * Press buffered by keyPressed until paint moves it into lastKey.
     */
    private static int pendingKey;
    private GameScreen2 gameState;
    private static boolean stopped;
    /**
     * Non-negative while loading; paint sets it to -100 when loading ends, which switches paint to
     * the game branch.
     */
    private int loadState = 0;
    public static Graphics graphics;
    private Image loadingImage;
    private static Screen screen;
    private static boolean screenActive;
    /**
     * Set by hideNotify and cleared by setScreen; with screenActive it marks a stopped screen that
     * paint should restart.
     */
    private static boolean hidden;
    /**
     * Zero makes setScreen return at once, and paint then skips restarting a screen.
     */
    static int volume = 100;
    private static Random random;
    /**
     * Cosine of 0..90 degrees as read by loadTables; cos and sin mirror it into all four
     * quadrants.
     */
    private static int[] cosTable;
    /**
     * Tangent thresholds for 0..89 degrees that angleOf compares against a slope scaled by 1024.
     */
    private static int[] tanTable;
    private static byte[] saveData;

    public GameCanvas() {
        this.gameState = new GameScreen2(this);
        // 268435455 is the no-key sentinel that paint compares the key fields against.
        lastKey = 268435455;
        keyCode = 268435455;
        releasedKey = 268435455;
        pendingKey = 268435455;
        frameCount = 0;
        stopped = false;
        this.setFullScreenMode(true);
        random = new Random(System.currentTimeMillis());
    }

    public static void stop() {
        stopped = true;
    }

    @Override
    public final synchronized void run() {
        try {
            // Each pass paints one frame synchronously, then yields until 70 ms have passed since
            // the frame began, capping the rate near 14 frames per second; a frame slower than 70
            // ms starts the next one at once.
            while (!stopped) {
                long frameEnd = System.currentTimeMillis() + 70L;
                this.repaint();
                this.serviceRepaints();
                while (frameEnd > System.currentTimeMillis()) {
                    Thread.yield();
                }
            }
        }
        catch (Exception ex) {
        }
        // Reached after stop() or any exception in the loop, and ends the application.
        Gamelet.app.notifyDestroyed();
    }

    protected final void showNotify() {
    }

    protected final void hideNotify() {
        hidden = true;
        if (screenActive) {
            // Stops the current screen but restores screen and screenActive afterwards, so paint,
            // seeing hidden set, calls setScreen to start it again.
            Screen previous = screen;
            GameCanvas.releaseScreen();
            screen = previous;
            screenActive = true;
        }
    }

    protected final void keyPressed(int key) {
        // frameCount restarts here so the game can count frames from this press.
        pendingKey = key;
        keyCode = key;
        frameCount = 0;
    }

    protected final void keyReleased(int key) {
        releasedKey = key;
    }

    @Override
    public final void paint(Graphics g) {
        graphics = g;
        g.setClip(0, 0, 176, 220);
        graphics.setFont(font);
        if (this.loadState < 0) {
            this.gameState.applyPendingState();
            if (volume != 0 && screen != null && screenActive && hidden) {
                GameCanvas.setScreen(screen);
            }
            // A buffered press is shown to one paint only; of two presses between frames only the
            // later survives.
            lastKey = pendingKey;
            pendingKey = 268435455;
            this.gameState.paint(graphics);
            ++frameCount;
            // A release is handled after the game has painted, so a tap shorter than a frame still
            // shows keyCode for one frame.
            if (releasedKey != 268435455) {
                releasedKey = 268435455;
                keyCode = 268435455;
            }
        } else {
            try {
                if (this.loadingImage == null) {
                    // The loader is released right away; only the image is kept, and only until
                    // loading ends.
                    ImageLoader loader = new ImageLoader('l', 0, 0);
                    this.loadingImage = loader.getImage();
                    loader.release();
                }
                GameCanvas.clearScreen(0xFFFFFF);
                // Anchor 3 is HCENTER|VCENTER, so the image is centred on the screen.
                graphics.drawImage(this.loadingImage, 88, 110, 3);
                // Menu and screens are loaded once, on the paint where stepTimer is 1; later steps
                // only advance the counter.
                if (GameScreen2.stepTimer == 1) {
                    this.gameState.loadMenu();
                    this.gameState.loadScreens();
                }
                // Once the counter passes 20, GameScreen2 moves to state 7, the loading image is
                // dropped and loading never runs again.
                if (++GameScreen2.stepTimer > 20) {
                    GameScreen2.setState(7);
                    this.loadingImage = null;
                    this.loadState = -100;
                }
            }
            catch (Exception ex) {
                // A failed load step simply happens again on the next paint.
            }
            // Keys pressed during loading are discarded.
            pendingKey = 268435455;
        }
    }

    public static void clearScreen(int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 176, 220);
    }

    /**
     * Draws one cell of a sprite sheet: clipping to the destination box and shifting the sheet by
     * the source offset leaves only that cell visible. With srcX 16 and width 8 the sheet is drawn
     * at x-16, so its columns 16..23 land on x..x+7. Anchor 20 is TOP|LEFT.
     */
    public static void drawFrame(Image image, int x, int y, int srcX, int srcY, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, 20);
        graphics.setClip(0, 0, 176, 220);
    }

    /**
     * Stops any current screen first; next becomes current only if prepare returns true, and an
     * exception in prepare or play leaves no screen active.
     */
    public static void setScreen(Screen next) {
        if (volume == 0) {
            return;
        }
        GameCanvas.releaseScreen();
        if (next == null) {
            return;
        }
        try {
            if (next.prepare()) {
                next.play();
                screen = next;
                screenActive = true;
                hidden = false;
            }
        }
        catch (Exception ex) {
            // empty catch block
        }
    }

    /**
     * Errors from stop are ignored; the reference and screenActive are cleared either way.
     */
    public static void releaseScreen() {
        if (screen != null) {
            try {
                screen.stop();
            }
            catch (Exception ex) {
                // empty catch block
            }
            screen = null;
        }
        screenActive = false;
    }

    /**
     * Inclusive range: randomInt(3, 5) computes abs(r) % 3 + 3, giving 3, 4 or 5.
     */
    public static int randomInt(int min, int max) {
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }

    /**
     * Reads 91 cosine entries and 90 tangent entries as unsigned shorts. Entry 90 of the tangent
     * table is set to the maximum int so that a vertical slope always matches at the end.
     */
    public static void loadTables(DataInputStream stream) throws IOException {
        int idx;
        cosTable = new int[91];
        tanTable = new int[91];
        for (idx = 0; idx < 91; ++idx) {
            cosTable[idx] = stream.readUnsignedShort();
        }
        for (idx = 0; idx < 90; ++idx) {
            tanTable[idx] = stream.readUnsignedShort();
        }
        tanTable[90] = Integer.MAX_VALUE;
    }

    /**
     * Maps an angle into 0..359: -30 becomes 330 and 725 becomes 5.
     */
    public static int normalizeAngle(int angle) {
        while (angle < 0) {
            angle += 360;
        }
        return angle % 360;
    }

    /**
     * Expects 0..359 and reflects the angle into the first quadrant: 120 gives -cosTable[60], 300
     * gives cosTable[60].
     */
    public static int cos(int angle) {
        switch (angle / 90) {
            case 0: {
                return cosTable[angle];
            }
            case 1: {
                return -cosTable[180 - angle];
            }
            case 2: {
                return -cosTable[angle - 180];
            }
            case 3: {
                return cosTable[360 - angle];
            }
        }
        return 0;
    }

    /**
     * Uses sin(a) = cos(90 - a) on the same table: 30 gives cosTable[60], 200 gives -cosTable[70].
     */
    public static int sin(int angle) {
        switch (angle / 90) {
            case 0: {
                return cosTable[90 - angle];
            }
            case 1: {
                return cosTable[angle - 90];
            }
            case 2: {
                return -cosTable[270 - angle];
            }
            case 3: {
                return -cosTable[angle - 270];
            }
        }
        return 0;
    }

    /**
     * The slope |dy/dx| is scaled by 1024, and the first tangent entry not below it gives a base
     * angle idx, which the signs of dx and dy then place in a quadrant; dx -5, dy 3 returns 180 -
     * idx.
     */
    public static int angleOf(int dx, int dy) {
        // A vertical vector has no slope, so it is answered before the division.
        if (dx == 0) {
            if (dy >= 0) {
                return 90;
            }
            return 270;
        }
        int slope = Math.abs((dy << 10) / dx);
        for (int idx = 0; idx < 90; ++idx) {
            if (slope > tanTable[idx]) continue;
            if (dy >= 0) {
                if (dx > 0) {
                    return idx;
                }
                return 180 - idx;
            }
            if (dx > 0) {
                return 360 - idx;
            }
            return idx + 180;
        }
        // Slopes above every table entry are treated as vertical.
        if (dy >= 0) {
            return 90;
        }
        return 270;
    }

    /**
     * Steps forward through 0..max-1: wrapNext(4, 5, true) gives 0; with wrap false it stays at 4.
     */
    public static int wrapNext(int value, int max, boolean wrap) {
        if (++value >= max) {
            value = wrap ? 0 : max - 1;
        }
        return value;
    }

    /**
     * wrapPrev(0, 5, true) gives 4; with wrap false it stays at 0.
     */
    public static int wrapPrev(int value, int max, boolean wrap) {
        if (--value < 0) {
            value = wrap ? max - 1 : 0;
        }
        return value;
    }

    /**
     * Strict comparisons make boxes that only touch count as overlapping: x1 0, w1 10 and x2 10
     * still overlap.
     */
    public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (x1 + w1 < x2) {
            return false;
        }
        if (y1 + h1 < y2) {
            return false;
        }
        if (x2 + w2 < x1) {
            return false;
        }
        if (y2 + h2 < y1) {
            return false;
        }
        return true;
    }

    /**
     * Overwrites record 1 with the whole buffer, so loadRecords must have run first to set
     * saveData and create record 1; any exception is swallowed.
     */
    public static void saveRecords() {
        Object rs = null;
        try {
            RecordStore store = RecordStore.openRecordStore("wowfly_v2135", true);
            if (store == null) {
                return;
            }
            store.setRecord(1, saveData, 0, saveData.length);
            if (store != null) {
                store.closeRecordStore();
            }
        }
        catch (Exception ex) {
            // empty catch block
        }
    }

    /**
     * Opens or creates the store; an empty store gets a zeroed 161-byte record, which becomes
     * record 1 since RMS numbers records from 1, otherwise record 1 is read back into saveData.
     */
    public static void loadRecords() {
        Object rs = null;
        try {
            RecordStore store = RecordStore.openRecordStore("wowfly_v2135", true);
            if (store == null) {
                return;
            }
            if (store.getNumRecords() == 0) {
                saveData = null;
                saveData = new byte[161];
                store.addRecord(saveData, 0, 161);
            } else {
                saveData = null;
                saveData = store.getRecord(1);
            }
            if (store != null) {
                store.closeRecordStore();
            }
        }
        catch (Exception ex) {
            // empty catch block
        }
    }

    public static byte getSaveFlag(int category) {
        return saveData[80];
    }

    // packed: low 4 bits hold the byte count, the rest the base offset; bytes are little-endian
    public static int readBits(int packed, int slot) {
        int bits = 0;
        int len = packed & 0xF;
        int offset;
        int start;
        // Packed 0x52 means 2 bytes at base 5, so slot 3 starts at 5 + 3*2 = 11 and returns
        // saveData[11] | saveData[12] << 8. A start past the buffer returns 0, and a field that
        // runs off the end is cut short.
        if ((start = (offset = packed >> 4) + slot * len) >= 161) {
            return 0;
        }
        int pos = start;
        int bit = 0;
        while (pos < 161 && bit < len) {
            bits |= (0xFF & saveData[pos]) << (bit << 3);
            ++bit;
            ++pos;
        }
        return bits;
    }

    public static void setSaveFlag(byte category, int value) {
        saveData[80] = 1;
    }

    /**
     * Inverse of readBits: stores the low len bytes of value little-endian, so packed 0x52, slot 3
     * and value 0x1234 put 0x34 in byte 11 and 0x12 in byte 12. Only the buffer changes until
     * saveRecords runs.
     */
    public static void writeBits(int value, int packed, int slot) {
        int len = packed & 0xF;
        int offset;
        int start;
        if ((start = (offset = packed >> 4) + slot * len) >= 161) {
            return;
        }
        int pos = start;
        int bit = 0;
        while (pos < 161 && bit < len) {
            GameCanvas.saveData[pos] = (byte)(0xFF & value);
            value >>= 8;
            ++bit;
            ++pos;
        }
    }
}

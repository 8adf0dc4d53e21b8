import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * MicroEmulator's headless host in this JVM, set up as its own headless launcher does, and the
 * game's canvas painted frame by frame into an off-screen image with key presses between frames,
 * the way the host drives it. Surefire gives each test class a JVM of its own.
 */
final class Host {
    static final int NO_KEY = 268435455;
    static Common emulator;
    static GameCanvas canvas;
    static Image screen;

    /** With a MIDlet class name, the emulator creates and starts that MIDlet itself. */
    static void boot(String... midlet) {
        // The context a headless launcher gives: no window, with J2SE input, display and fonts.
        emulator = new Common(new EmulatorContext() {
            private final DisplayComponent display = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) {
                // Resources come through the current MIDlet's class, which start sets to a new
                // Gamelet.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            public boolean platformRequest(String url) { return false; }
        });
        // Record stores live in memory for this JVM only, and MIDlet classes come from the test
        // class path.
        ArrayList<String> params = new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system"));
        params.addAll(Arrays.asList(midlet));
        emulator.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        if (midlet.length > 0) {
            // Only with a MIDlet class name; start makes its own Gamelet and canvas.
            emulator.initMIDlet(true);
        }
    }

    /**
     * A new canvas, as Gamelet makes it, painted through the loading frames to the sound question.
     * With fresh set, the record store is deleted first, as on a phone that never ran the game.
     */
    static void start(boolean fresh) throws Exception {
        // One emulator and one 176x220 screen image per JVM; later starts reuse both.
        if (emulator == null) {
            boot();
            screen = Image.createImage(176, 220);
        }
        if (fresh) {
            try {
                // Deleting a store that does not exist throws; that is ignored, as there is
                // nothing to delete.
                RecordStore.deleteRecordStore("wowfly_v2135");
            } catch (Exception none) {
            }
        }
        // what the previous test's program left behind: its music and its service screen
        GameCanvas.releaseScreen();
        ScreenManager.setTransition(0);
        // Set before the canvas is made, so resources load through this Gamelet.
        MIDletBridge.setCurrentMIDlet(new Gamelet());
        // Made without a thread, unlike Gamelet does it: frames come only from the paint calls
        // here.
        canvas = new GameCanvas();
        // At most 40 frames to reach the sound question, state 7.
        for (int i = 0; i < 40 && state() != 7; i++) {
            frame();
        }
    }

    static void frame() {
        // One paint is one game frame, drawn into the off-screen image.
        canvas.paint(screen.getGraphics());
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Presses and releases a key before one frame, then paints one more so a queued state applies. */
    static void tap(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        frame();
        frame();
    }

    static void taps(int key, int count) {
        for (int i = 0; i < count; i++) {
            tap(key);
        }
    }

    /** From the sound question, sound on, through the title to the first menu (25 or 2). */
    static void toMenu() {
        // Left soft answers sound on; 25 frames let the title slide in, as a key pressed sooner is
        // ignored.
        tap(-6);
        frames(25);
        tap(-5);
    }

    /** Paints frames until done holds, at most max of them; says whether it came to hold. */
    static boolean until(BooleanSupplier done, int max) {
        // The condition is checked before each frame, so one already true paints nothing.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) {
            frame();
        }
        return done.getAsBoolean();
    }

    static int state() {
        // currentState is static, hence the null owner.
        return (Integer) get(GameScreen2.class, null, "currentState");
    }

    static GameScreen2 game() {
        return game(canvas);
    }

    static GameScreen2 game(GameCanvas of) {
        return (GameScreen2) get(GameCanvas.class, of, "gameState");
    }

    static GameScreen world() {
        return (GameScreen) get(GameScreen2.class, game(), "gameWorld");
    }

    /**
     * Reads a declared field, private ones included; a null owner reads a static field, and a
     * missing field fails the test.
     */
    static Object get(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether any pixel in the rectangle differs from the colour rgb. */
    static boolean drawn(int x, int y, int width, int height, int rgb) {
        int[] pixels = new int[width * height];
        screen.getRGB(pixels, 0, width, x, y, width, height);
        for (int pixel : pixels) {
            // Alpha is masked off, so rgb is given as 0xRRGGBB.
            if ((pixel & 0xFFFFFF) != rgb) {
                return true;
            }
        }
        return false;
    }
}

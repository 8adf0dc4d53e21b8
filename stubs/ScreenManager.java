import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the SMS billing and portal service, which is not part of this program. Every
 * purchase is answered unpaid, the exit screen ends the game, and the portal and link screens,
 * web services that are not here, show a notice until a key is pressed.
 */
public final class ScreenManager {
    static int transitionFrames;
    int targetScreen;
    private GameScreen2 owner;

    public ScreenManager(GameScreen2 owner) {
        this.owner = owner;
    }

    /**
     * The service has no resources of its own in this stand-in.
     */
    final void loadResources(ImageLoader loader) {
    }

    /**
     * Asks for purchase item. No payment can be made here, so it is cancelled.
     */
    final void changeScreen(int item, boolean confirm, boolean silent) {
        this.owner.cancelPurchase(item);
    }

    static void setTransition(int frames) {
        transitionFrames = frames;
    }

    final void paint(Graphics g) {
        if (this.targetScreen == 262) {
            GameCanvas.stop();
            return;
        }
        GameCanvas.clearScreen(0);
        g.setColor(16777215);
        g.drawString("此服务在本机不可用", 88, 90, 17);
        g.drawString("按任意键返回", 88, 120, 17);
        if (GameCanvas.lastKey != 268435455) {
            setTransition(0);
        }
    }
}

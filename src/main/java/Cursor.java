/**
 * The pickup that a type-6 enemy drops. GameScreen moves and draws it while active is set.
 */
public final class Cursor {
    /**
     * Static, so one flag covers every Cursor instance, not only this one.
     */
    static boolean active;
    int x;
    int y;
    int frame;
    int width;
    int height;
    GameScreen owner;

    public Cursor(int width, int height, GameScreen owner) {
        this.width = width;
        this.height = height;
        this.owner = owner;
    }

    /**
     * Moves the pickup only; whether it is shown is left to active.
     */
    final void showAt(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

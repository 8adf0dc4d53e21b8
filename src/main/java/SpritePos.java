/**
 * Positions that the menus animate. leftArrowX and rightArrowX are the x of the two arrow buttons
 * on the settings screen. The hero pairs are the three slots of the hero choice, A in the centre
 * first.
 */
public final class SpritePos {
    /**
     * Not final: the menus move these, so they hold current positions, not starting ones.
     */
    static int leftArrowX = 18;
    static int rightArrowX = 98;
    static int heroAX = 56;
    static int heroAY = 53;
    static int heroBX = 101;
    static int heroBY = 8;
    static int heroCX = 31;
    static int heroCY = 38;
}

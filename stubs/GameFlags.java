/**
 * Stand-in for the billing service's flags: GameScreen2 sets stateFlag before each transition.
 */
public final class GameFlags {
    static int stateFlag;
}

/**
 * Screen object that takes one of twelve types (-1 to 10). Its size, damage and artwork come
 * from the type and, for types -1 to 2, from whichever of GameScreen2.choiceB, choiceA or choiceC
 * is set, checked in that order.
 */
public final class Sprite {
    /**
     * Top-left corner, matching the TOP|LEFT anchor used by draw and the box tested by
     * collidesWith.
     */
    int posX;
    int posY;
    int type;
    int speed;
    /**
     * Set by spawn to the direction from this sprite's new position toward game.player.
     */
    int angle;
    /**
     * Types 3, 4, 5, 7 and 8 set it false and the rest set it true, though types -1 to 2 set it
     * only when a choice flag is set.
     */
    boolean fromPlayer;
    /**
     * True only after a spawn with type -1; every other branch that sets stats clears it.
     */
    boolean clearsShots;
    /**
     * False from construction until the first spawn, so draw skips a sprite that has never been
     * spawned.
     */
    boolean ready;
    /**
     * Cleared by every spawn.
     */
    boolean spent;
    private GameScreen game;
    /**
     * Damage, hitWidth and hitHeight come from spawn; a type -1 to 2 sprite with none of the
     * choice flags set keeps the values from its previous spawn.
     */
    int damage;
    int hitWidth;
    int hitHeight;
    private GameScreen2 state;
    /**
     * Animation counters: frame cycles 0..2, altFrame 0..1 and sheetFrame 0..9, each stepped by
     * advanceFrame right after its cell is drawn. spawn does not reset them, so a respawned sprite
     * carries on its cycle.
     */
    private int frame;
    private int altFrame;
    private int sheetFrame;

    /**
     * Caches game.state; ready starts false so draw waits for spawn.
     */
    public Sprite(GameScreen game, int index) {
        this.game = game;
        this.state = this.game.state;
        this.ready = false;
    }

    /**
     * Sets position, type stats and aim. Types -1 to 2 test choiceB, then choiceA, then choiceC,
     * so choiceB wins when several are set. A type outside -1..10 matches no case, keeps its
     * previous stats, and is still marked ready.
     */
    final void spawn(int newType, int x, int y, int spd) {
        this.type = newType;
        this.posX = x;
        this.posY = y;
        this.speed = spd;
        switch (this.type) {
            // Same sizes as type 0, except clearsShots starts as true.
            case -1:
                if (GameScreen2.choiceB) {
                    this.damage = 50;
                    this.fromPlayer = true;
                    this.hitWidth = 8;
                    this.hitHeight = 35;
                    this.clearsShots = true;
                    break;
                } else if (GameScreen2.choiceA) {
                    this.damage = 50;
                    this.fromPlayer = true;
                    this.hitWidth = 16;
                    this.hitHeight = 29;
                    this.clearsShots = true;
                    break;
                } else if (GameScreen2.choiceC) {
                    this.damage = 50;
                    this.fromPlayer = true;
                    this.hitWidth = 13;
                    this.hitHeight = 12;
                    this.clearsShots = true;
                    break;
                }
                break;
            // For choiceB the 8x35 box equals the cell size that draw cuts from its sheet.
            case 0:
                if (GameScreen2.choiceB) {
                    this.damage = 50;
                    this.fromPlayer = true;
                    this.hitWidth = 8;
                    this.hitHeight = 35;
                    this.clearsShots = false;
                    break;
                } else if (GameScreen2.choiceA) {
                    this.damage = 50;
                    this.fromPlayer = true;
                    this.hitWidth = 16;
                    this.hitHeight = 29;
                    this.clearsShots = false;
                    break;
                } else if (GameScreen2.choiceC) {
                    this.damage = 50;
                    this.fromPlayer = true;
                    this.hitWidth = 13;
                    this.hitHeight = 12;
                    this.clearsShots = false;
                    break;
                }
                break;
            // Type 1 boxes equal the animated cell sizes draw uses for choiceB, 34x52, and
            // choiceA, 31x26.
            case 1:
                if (GameScreen2.choiceB) {
                    this.damage = 50;
                    this.fromPlayer = true;
                    this.hitWidth = 34;
                    this.hitHeight = 52;
                    this.clearsShots = false;
                    break;
                } else if (GameScreen2.choiceA) {
                    this.damage = 50;
                    this.fromPlayer = true;
                    this.hitWidth = 31;
                    this.hitHeight = 26;
                    this.clearsShots = false;
                    break;
                } else if (GameScreen2.choiceC) {
                    this.damage = 50;
                    this.fromPlayer = true;
                    this.hitWidth = 29;
                    this.hitHeight = 55;
                    this.clearsShots = false;
                    break;
                }
                break;
            // Type 2 boxes likewise equal the drawn cell for each choice: 50x74, 40x43 and 33x58.
            case 2:
                if (GameScreen2.choiceB) {
                    this.damage = 50;
                    this.fromPlayer = true;
                    this.hitWidth = 50;
                    this.hitHeight = 74;
                    this.clearsShots = false;
                    break;
                } else if (GameScreen2.choiceA) {
                    this.damage = 50;
                    this.fromPlayer = true;
                    this.hitWidth = 40;
                    this.hitHeight = 43;
                    this.clearsShots = false;
                    break;
                } else if (GameScreen2.choiceC) {
                    this.damage = 50;
                    this.fromPlayer = true;
                    this.hitWidth = 33;
                    this.hitHeight = 58;
                    this.clearsShots = false;
                    break;
                }
                break;
            // Types 3, 4, 5, 7 and 8 are enemy shots and do the most damage, 100.
            case 3:
                this.damage = 100;
                this.fromPlayer = false;
                this.hitWidth = 10;
                this.hitHeight = 9;
                this.clearsShots = false;
                break;
            case 4:
                this.damage = 100;
                this.fromPlayer = false;
                this.hitWidth = 19;
                this.hitHeight = 18;
                this.clearsShots = false;
                break;
            case 5:
                this.damage = 100;
                this.fromPlayer = false;
                this.hitWidth = 12;
                this.hitHeight = 12;
                this.clearsShots = false;
                break;
            // Type 6 has the largest box and the lowest damage, 25, and draw plays it as a
            // ten-cell animation.
            case 6:
                this.damage = 25;
                this.fromPlayer = true;
                this.hitWidth = 51;
                this.hitHeight = 106;
                this.clearsShots = false;
                break;
            case 7:
                this.damage = 100;
                this.fromPlayer = false;
                this.hitWidth = 10;
                this.hitHeight = 9;
                this.clearsShots = false;
                break;
            case 8:
                this.damage = 100;
                this.fromPlayer = false;
                this.hitWidth = 20;
                this.hitHeight = 18;
                this.clearsShots = false;
                break;
            // Types 9 and 10 are drawn from the first cell only, with boxes equal to that cell.
            case 9:
                this.damage = 50;
                this.fromPlayer = true;
                this.hitWidth = 12;
                this.hitHeight = 51;
                this.clearsShots = false;
                break;
            case 10:
                this.damage = 25;
                this.fromPlayer = true;
                this.hitWidth = 15;
                this.hitHeight = 42;
                this.clearsShots = false;
                break;
        }
        // Must run after posX and posY are set, because the angle is measured from the new
        // position. It lies in 0..359, where 0 points along +x and 90 along +y.
        // aim towards the player
        this.angle = GameCanvas.normalizeAngle(GameCanvas.angleOf(game.player.posX - this.posX, this.game.player.posY - this.posY));
        // Re-arms the sprite so draw shows it from the next call.
        this.spent = false;
        this.ready = true;
    }

    /**
     * Draws the art chosen by type and choice flag at posX,posY; each animated case steps its
     * counter once per call, so the animation moves one cell per draw. Types -1 and 0 share the
     * same art.
     */
    final void draw() {
        if (!this.ready) {
            return;
        }
        switch (this.type) {
            case -1:
                if (GameScreen2.choiceB) {
                    // frame << 3 is frame * 8, the x offset of an 8-pixel-wide cell; frame 2 shows
                    // sheet columns 16..23.
                    GameCanvas.drawFrame(this.game.resources.getImage(6), this.posX, this.posY, this.frame << 3, 0, 8, 35);
                    this.advanceFrame(0);
                    return;
                } else if (GameScreen2.choiceA) {
                    GameCanvas.graphics.drawImage(this.game.resources.getImage(12), this.posX, this.posY, 20);
                    return;
                } else if (GameScreen2.choiceC) {
                    GameCanvas.graphics.drawImage(this.game.resources.getImage(15), this.posX, this.posY, 20);
                    return;
                }
                // With no choice flag set, types -1 to 2 draw nothing.
                break;
            case 0:
                if (GameScreen2.choiceB) {
                    GameCanvas.drawFrame(this.game.resources.getImage(6), this.posX, this.posY, this.frame << 3, 0, 8, 35);
                    this.advanceFrame(0);
                    return;
                } else if (GameScreen2.choiceA) {
                    GameCanvas.graphics.drawImage(this.game.resources.getImage(12), this.posX, this.posY, 20);
                    return;
                } else if (GameScreen2.choiceC) {
                    GameCanvas.graphics.drawImage(this.game.resources.getImage(15), this.posX, this.posY, 20);
                    return;
                }
                break;
            case 1:
                if (GameScreen2.choiceB) {
                    GameCanvas.drawFrame(this.game.resources.getImage(7), this.posX, this.posY, this.frame * 34, 0, 34, 52);
                    this.advanceFrame(0);
                    return;
                } else if (GameScreen2.choiceA) {
                    GameCanvas.drawFrame(this.game.resources.getImage(14), this.posX, this.posY, this.frame * 31, 0, 31, 26);
                    this.advanceFrame(0);
                    return;
                } else if (GameScreen2.choiceC) {
                    GameCanvas.graphics.drawImage(this.game.resources.getImage(16), this.posX, this.posY, 20);
                    return;
                }
                break;
            case 2:
                if (GameScreen2.choiceB) {
                    GameCanvas.drawFrame(this.game.resources.getImage(9), this.posX, this.posY, this.frame * 50, 0, 50, 74);
                    this.advanceFrame(0);
                    return;
                } else if (GameScreen2.choiceA) {
                    // Only this case uses altFrame, a two-cell cycle with cells at x 0 and 40.
                    GameCanvas.drawFrame(this.game.resources.getImage(13), this.posX, this.posY, this.altFrame * 40, 0, 40, 43);
                    this.advanceFrame(1);
                    return;
                } else if (GameScreen2.choiceC) {
                    GameCanvas.drawFrame(this.game.resources.getImage(8), this.posX, this.posY, this.frame * 33, 0, 33, 58);
                    this.advanceFrame(0);
                    return;
                }
                break;
            case 3:
                GameCanvas.graphics.drawImage(this.game.resources.getImage(19), this.posX, this.posY, 20);
                return;
            case 4:
                GameCanvas.graphics.drawImage(this.game.resources.getImage(20), this.posX, this.posY, 20);
                return;
            case 5:
                GameCanvas.graphics.drawImage(this.game.resources.getImage(21), this.posX, this.posY, 20);
                return;
            case 6:
                // sheetFrame runs 0..9, so the sheet offset reaches 9 * 51 = 459.
                GameCanvas.drawFrame(this.game.resources.getImage(28), this.posX, this.posY, this.sheetFrame * 51, 0, 51, 106);
                this.advanceFrame(2);
                return;
            case 7:
                GameCanvas.graphics.drawImage(this.game.resources.getImage(22), this.posX, this.posY, 20);
                return;
            case 8:
                GameCanvas.graphics.drawImage(this.game.resources.getImage(23), this.posX, this.posY, 20);
                return;
            case 9:
                // Source offset 0,0 always shows the first 12x51 cell.
                GameCanvas.drawFrame(this.game.resources.getImage(10), this.posX, this.posY, 0, 0, 12, 51);
                return;
            case 10:
                GameCanvas.drawFrame(this.game.resources.getImage(11), this.posX, this.posY, 0, 0, 15, 42);
                return;
        }
    }

    /**
     * Tests this sprite's box against the enemy's hitWidth by hitHeight box through
     * GameCanvas.rectsOverlap, so boxes that only touch count as a hit.
     */
    final boolean collidesWith(Enemy enemy) {
        if (GameCanvas.rectsOverlap(this.posX, this.posY, this.hitWidth, this.hitHeight, enemy.posX, enemy.posY, enemy.hitWidth, enemy.hitHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Steps one counter and wraps it: which 0 moves frame 0, 1, 2, 0; which 1 moves altFrame 0, 1,
     * 0; which 2 moves sheetFrame through 0..9 and back to 0. Any other value changes nothing.
     */
    private void advanceFrame(int which) {
        switch (which) {
            case 0:
                ++this.frame;
                if (this.frame > 2) {
                    this.frame = 0;
                    return;
                }
                break;
            case 1:
                ++this.altFrame;
                if (this.altFrame > 1) {
                    this.altFrame = 0;
                    return;
                }
                break;
            case 2:
                ++this.sheetFrame;
                if (this.sheetFrame > 9) {
                    this.sheetFrame = 0;
                    return;
                }
                break;
        }
    }
}

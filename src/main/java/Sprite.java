/**
 * Screen object that takes one of twelve types (-1 to 10). Its size, damage and artwork come
 * from the type and, for types -1 to 2, from whichever of GameScreen2.choiceB, choiceA or choiceC
 * is set, checked in that order.
 */
public final class Sprite {
    int posX;
    int posY;
    int type;
    int speed;
    int angle;
    boolean fromPlayer;
    boolean clearsShots;
    boolean ready;
    boolean spent;
    private GameScreen game;
    int damage;
    int hitWidth;
    int hitHeight;
    private GameScreen2 state;
    private int frame;
    private int altFrame;
    private int sheetFrame;

    public Sprite(GameScreen game, int index) {
        this.game = game;
        this.state = this.game.state;
        // Stays false until spawn runs, so draw does nothing for a sprite that was never spawned.
        this.ready = false;
    }

    /**
     * Resets position, speed and per-type stats, then aims at the player. Frame counters are not
     * reset, so a reused sprite continues its animation where it stopped.
     */
    final void spawn(int newType, int x, int y, int spd) {
        this.type = newType;
        this.posX = x;
        this.posY = y;
        this.speed = spd;
        Sprite sprite = this;
        // Types -1 to 2 keep their previous size and flags when none of the three choice flags is
        // set. Any type outside -1 to 10 does the same.
        switch (this.type) {
            // Same sizes as type 0, except clearsShots starts as true.
            case -1:
                if (GameScreen2.choiceB) {
                    sprite.damage = 50;
                    sprite.fromPlayer = true;
                    sprite.hitWidth = 8;
                    sprite.hitHeight = 35;
                    sprite.clearsShots = true;
                    break;
                } else if (GameScreen2.choiceA) {
                    sprite.damage = 50;
                    sprite.fromPlayer = true;
                    sprite.hitWidth = 16;
                    sprite.hitHeight = 29;
                    sprite.clearsShots = true;
                    break;
                } else if (GameScreen2.choiceC) {
                    sprite.damage = 50;
                    sprite.fromPlayer = true;
                    sprite.hitWidth = 13;
                    sprite.hitHeight = 12;
                    sprite.clearsShots = true;
                    break;
                }
                break;
            case 0:
                if (GameScreen2.choiceB) {
                    sprite.damage = 50;
                    sprite.fromPlayer = true;
                    sprite.hitWidth = 8;
                    sprite.hitHeight = 35;
                    sprite.clearsShots = false;
                    break;
                } else if (GameScreen2.choiceA) {
                    sprite.damage = 50;
                    sprite.fromPlayer = true;
                    sprite.hitWidth = 16;
                    sprite.hitHeight = 29;
                    sprite.clearsShots = false;
                    break;
                } else if (GameScreen2.choiceC) {
                    sprite.damage = 50;
                    sprite.fromPlayer = true;
                    sprite.hitWidth = 13;
                    sprite.hitHeight = 12;
                    sprite.clearsShots = false;
                    break;
                }
                break;
            case 1:
                if (GameScreen2.choiceB) {
                    sprite.damage = 50;
                    sprite.fromPlayer = true;
                    sprite.hitWidth = 34;
                    sprite.hitHeight = 52;
                    sprite.clearsShots = false;
                    break;
                } else if (GameScreen2.choiceA) {
                    sprite.damage = 50;
                    sprite.fromPlayer = true;
                    sprite.hitWidth = 31;
                    sprite.hitHeight = 26;
                    sprite.clearsShots = false;
                    break;
                } else if (GameScreen2.choiceC) {
                    sprite.damage = 50;
                    sprite.fromPlayer = true;
                    sprite.hitWidth = 29;
                    sprite.hitHeight = 55;
                    sprite.clearsShots = false;
                    break;
                }
                break;
            case 2:
                if (GameScreen2.choiceB) {
                    sprite.damage = 50;
                    sprite.fromPlayer = true;
                    sprite.hitWidth = 50;
                    sprite.hitHeight = 74;
                    sprite.clearsShots = false;
                    break;
                } else if (GameScreen2.choiceA) {
                    sprite.damage = 50;
                    sprite.fromPlayer = true;
                    sprite.hitWidth = 40;
                    sprite.hitHeight = 43;
                    sprite.clearsShots = false;
                    break;
                } else if (GameScreen2.choiceC) {
                    sprite.damage = 50;
                    sprite.fromPlayer = true;
                    sprite.hitWidth = 33;
                    sprite.hitHeight = 58;
                    sprite.clearsShots = false;
                    break;
                }
                break;
            // Types 3, 4, 5, 7 and 8 are enemy shots and do the most damage, 100.
            case 3:
                sprite.damage = 100;
                sprite.fromPlayer = false;
                sprite.hitWidth = 10;
                sprite.hitHeight = 9;
                sprite.clearsShots = false;
                break;
            case 4:
                sprite.damage = 100;
                sprite.fromPlayer = false;
                sprite.hitWidth = 19;
                sprite.hitHeight = 18;
                sprite.clearsShots = false;
                break;
            case 5:
                sprite.damage = 100;
                sprite.fromPlayer = false;
                sprite.hitWidth = 12;
                sprite.hitHeight = 12;
                sprite.clearsShots = false;
                break;
            case 6:
                sprite.damage = 25;
                sprite.fromPlayer = true;
                sprite.hitWidth = 51;
                sprite.hitHeight = 106;
                sprite.clearsShots = false;
                break;
            case 7:
                sprite.damage = 100;
                sprite.fromPlayer = false;
                sprite.hitWidth = 10;
                sprite.hitHeight = 9;
                sprite.clearsShots = false;
                break;
            case 8:
                sprite.damage = 100;
                sprite.fromPlayer = false;
                sprite.hitWidth = 20;
                sprite.hitHeight = 18;
                sprite.clearsShots = false;
                break;
            case 9:
                sprite.damage = 50;
                sprite.fromPlayer = true;
                sprite.hitWidth = 12;
                sprite.hitHeight = 51;
                sprite.clearsShots = false;
                break;
            case 10:
                sprite.damage = 25;
                sprite.fromPlayer = true;
                sprite.hitWidth = 15;
                sprite.hitHeight = 42;
                sprite.clearsShots = false;
                break;
        }
        // Must run after posX and posY are set, because the angle is measured from the new
        // position. It lies in 0..359, where 0 points along +x and 90 along +y.
        Sprite self = this;
        // aim towards the player
        self.angle = GameCanvas.normalizeAngle(GameCanvas.angleOf(game.player.posX - self.posX, self.game.player.posY - self.posY));
        this.spent = false;
        // Set last, so draw only sees a sprite whose fields are fully set.
        this.ready = true;
    }

    /**
     * Each sheet frame is drawn by clipping to one cell. The cell sizes here must match hitWidth
     * and hitHeight from spawn, or the drawn image and the collision box will differ.
     */
    final void draw() {
        if (!this.ready) {
            return;
        }
        switch (this.type) {
            case -1:
                if (GameScreen2.choiceB) {
                    // Eight-pixel-wide cells, so frame << 3 equals frame * 8. Frame 2 starts at x
                    // = 16.
                    GameCanvas.drawFrame(this.game.resources.getImage(6), this.posX, this.posY, 0 + (this.frame << 3), 0, 8, 35);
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
            case 0:
                if (GameScreen2.choiceB) {
                    GameCanvas.drawFrame(this.game.resources.getImage(6), this.posX, this.posY, 0 + (this.frame << 3), 0, 8, 35);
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
                    GameCanvas.drawFrame(this.game.resources.getImage(7), this.posX, this.posY, 0 + this.frame * 34, 0, 34, 52);
                    this.advanceFrame(0);
                    return;
                } else if (GameScreen2.choiceA) {
                    GameCanvas.drawFrame(this.game.resources.getImage(14), this.posX, this.posY, 0 + this.frame * 31, 0, 31, 26);
                    this.advanceFrame(0);
                    return;
                } else if (GameScreen2.choiceC) {
                    GameCanvas.graphics.drawImage(this.game.resources.getImage(16), this.posX, this.posY, 20);
                    return;
                }
                break;
            case 2:
                if (GameScreen2.choiceB) {
                    GameCanvas.drawFrame(this.game.resources.getImage(9), this.posX, this.posY, 0 + this.frame * 50, 0, 50, 74);
                    this.advanceFrame(0);
                    return;
                } else if (GameScreen2.choiceA) {
                    // Uses altFrame, which has only two cells (0 and 1), not the three used by
                    // frame.
                    GameCanvas.drawFrame(this.game.resources.getImage(13), this.posX, this.posY, 0 + this.altFrame * 40, 0, 40, 43);
                    this.advanceFrame(1);
                    return;
                } else if (GameScreen2.choiceC) {
                    GameCanvas.drawFrame(this.game.resources.getImage(8), this.posX, this.posY, 0 + this.frame * 33, 0, 33, 58);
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
                // Ten cells, 51 pixels each. Cell 9 starts at x = 459.
                GameCanvas.drawFrame(this.game.resources.getImage(28), this.posX, this.posY, 0 + this.sheetFrame * 51, 0, 51, 106);
                this.advanceFrame(2);
                return;
            case 7:
                GameCanvas.graphics.drawImage(this.game.resources.getImage(22), this.posX, this.posY, 20);
                return;
            case 8:
                GameCanvas.graphics.drawImage(this.game.resources.getImage(23), this.posX, this.posY, 20);
                return;
            case 9:
                // Types 9 and 10 always draw the first cell and never animate.
                GameCanvas.drawFrame(this.game.resources.getImage(10), this.posX, this.posY, 0, 0, 12, 51);
                return;
            case 10:
                GameCanvas.drawFrame(this.game.resources.getImage(11), this.posX, this.posY, 0, 0, 15, 42);
                return;
        }
    }

    /**
     * The overlap test counts touching edges as a hit, because rectsOverlap uses a strict <.
     */
    final boolean collidesWith(Enemy enemy) {
        if (GameCanvas.rectsOverlap(this.posX, this.posY, this.hitWidth, this.hitHeight, enemy.posX, enemy.posY, enemy.hitWidth, enemy.hitHeight)) {
            return true;
        }
        return false;
    }

    /**
     * 0 cycles frame through 0-2, 1 cycles altFrame through 0-1, and 2 cycles sheetFrame through
     * 0-9. Any other value does nothing. Each call advances the frame once per drawn frame.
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

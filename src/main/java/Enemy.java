/**
 * Models one on-screen actor whose behaviour is chosen by type. spawn sets its health, hit box and
 * speed. update moves it and fires shots into the shared game.shots pool. draw renders it and
 * advances its animation counters, and onShotHit applies damage from a shot. Type -1 is steered by
 * direction, clamped to the screen, fires from game.player's position by upgradeLevel, and sends
 * hits to the shared healthBar and lives. Types 2, 5, 8, 9, 11 and 12 fire on timers. A lethal hit
 * sets dying, draw plays a death animation until finished is set, and the next update deactivates
 * the object; types 8, 9 and 12 may also store best scores and switch GameScreen2 state. Scores,
 * lives, killMeter and energy are static GameScreen2 fields shared with the rest of the game,
 * while the counters below belong to each object.
 */
public final class Enemy
{

    /**
     * Horizontal position after spawn's 176/240 scaling; movement, hit tests and drawing all read
     * it directly, and draw clamps it only for type -1.
     */
    int posX;
    int posY;
    private int index;
    /**
     * Selects health and hit box in spawn, the sprite in draw, and the movement and fire pattern
     * in update; the values handled are -1, 0 to 9, 11 and 12, and any other value gets no
     * movement, drawing or fire.
     */
    int type;
    /**
     * Variant code within a type; update matches it against fixed lists to pick sideways drift,
     * homing or a stopping height, and kinds not listed take the default path.
     */
    int kind;

    private GameScreen2 state;

    /**
     * False until spawn; draw and update return at once while it is false, and update clears it
     * once finished is set or posY passes 220.
     */
    boolean active;

    /**
     * Source of images, of game.player, of the 64-slot shots pool and of the pickup that a
     * defeated type 6 reveals.
     */
    private GameScreen game;

    /**
     * Set when a death animation ends (advanceFrame steps 0 and 4, or playDeath on its last step)
     * or when type -1 runs out of lives; the next update then deactivates the object.
     */
    boolean finished;


    /**
     * Type -1 only: while set, draw shows the sprite on every second call and clears the flag
     * after 30 calls.
     */
    boolean hurt;
    boolean scored;

    /**
     * Read only by type -1 in update; any value outside 0 to 3 leaves the position unchanged.
     */
    int direction;   // 0 trên, 1 xuống, 2 trái, 3 phải


    //
    int hitWidth;
    /**
     * Hit box size set per type in spawn; a type that spawn does not list keeps the previous
     * occupant's size.
     */
    int hitHeight;

    /**
     * Counts draw calls, both for the type -1 hurt blink and for the boss blink while dying; only
     * the hurt branch resets it, at 30.
     */
    private int blinkTimer;
    /**
     * Increased once per update; some types wrap it with %= so it stays below their period, and
     * others test it with % as it keeps growing.
     */
    private int shootTimer;
    /**
     * Reduced by each shot's damage in onShotHit; types 8, 9 and 12 start at 20000, the others at
     * 100, 200 or 300.
     */
    int health;
    /**
     * Cleared by spawn; the bomb logic in update reads and clears the flag on game.player instead.
     */
    boolean bombRequested;
    /**
     * Raised by type 9 on its 140-tick volley, and cleared by spawn and by advanceFrame step 1
     * each time pulseFrame wraps.
     */
    boolean sweepRequested;

    /**
     * Pixels added per update to posY, or to the axis chosen by direction for type -1; stored
     * unscaled.
     */
    private int speed;
    /**
     * Counts updates while types 8, 9 and 12 are alive and schedules their sideways jumps.
     */
    private int moveTimer;
    /**
     * Column of the explosion strips, and also of type 9's live strip; advanceFrame steps 4, 7 and
     * 8 all advance it, so type 9 enters playDeath at whatever value its live animation left.
     */
    private int explodeFrame;
    /**
     * Frame of the four-frame walking strips, cycled 0 to 3 by advanceFrame step 3.
     */
    private int walkFrame;
    /**
     * Frame of type 2's three-frame live strip, cycled 0 to 2 by step 2.
     */
    private int bobFrame;

    private int turnFrame;

    /**
     * Frame of the five-frame death strip used by types 2, 4, 5 and 7; step 0 ends the death when
     * it passes 4.
     */
    private int dyingFrame;
    /**
     * Frame of type 8's two-frame body strip; it changes once every third step-1 call, counted by
     * pulseTick.
     */
    private int pulseFrame;

    private int wobbleFrame;
    /**
     * Set by the first lethal hit and cleared when the death animation ends; while it is set, draw
     * shows the explosion and further hits score nothing.
     */
    boolean dying;
    /**
     * Which of playDeath's seven offsets is in use, 0 to 6; it returns to 0 when the death ends.
     */
    private int deathStep;

    private int pulseTick;


    /**
     * Copies game.state and leaves the object inactive, so draw and update do nothing until spawn
     * runs.
     */
    public Enemy(GameScreen game, int index)
    {
        this.game = game;
        this.state = game.state;
        this.index = index;
        this.active = false;
    }

    /**
     * Revives this slot with a new type and position and clears the per-life flags. The animation
     * counters, blinkTimer, deathStep, moveTimer is cleared but direction is not, so a reused slot
     * starts its frames where the previous occupant stopped.
     */
    final void spawn(int type, int kind, int x, int y, int speed)
    {
        this.type = type;
        this.kind = kind;
        // Integer scaling truncates: x = 100 gives 17600 / 240 = 73, and x = 240 gives 176.
        this.posX = (x * 176 / 240);
        this.posY = (y * 176 / 240);
        this.active = true;
        this.finished = false;
        this.hurt = false;
        this.scored = false;
        this.sweepRequested = false;
        this.bombRequested = false;
        this.shootTimer = 0;
        this.moveTimer = 0;
        // Types not listed here, such as 10, keep the health and hit box of the slot's previous
        // occupant.
        switch (this.type)
        {
            case 0:
                this.health = 100;
                this.hitWidth = 30;
                this.hitHeight = 33;
                break;
            case 1:
                this.health = 100;
                this.hitWidth = 26;
                this.hitHeight = 23;
                break;
            case 2:
                this.health = 200;
                this.hitWidth = 40;
                this.hitHeight = 39;
                break;
            case 3:
                this.health = 100;
                this.hitWidth = 26;
                this.hitHeight = 23;
                break;
            case 4:
                this.health = 200;
                this.hitWidth = 53;
                this.hitHeight = 46;
                break;
            case 5:
                this.health = 200;
                this.hitWidth = 50;
                this.hitHeight = 54;
                break;
            case 6:
                this.health = 100;
                this.hitWidth = 30;
                this.hitHeight = 33;
                break;
            case 7:
                this.health = 200;
                this.hitWidth = 53;
                this.hitHeight = 47;
                break;
            case 8:
                this.health = 20000;
                this.hitWidth = 50;
                this.hitHeight = 70;
                break;
            case 9:
                this.health = 20000;
                this.hitWidth = 70;
                this.hitHeight = 18;
                break;
            case 11:
                this.health = 200;
                this.hitWidth = 40;
                this.hitHeight = 30;
                break;
            case 12:
                this.health = 20000;
                this.hitWidth = 92;
                this.hitHeight = 60;
                break;
            // Type -1 takes its hit box from the first set choice flag in the order B, A, C, the
            // same order and sizes draw uses for the sprite; with no flag set the old hit box
            // stays.
            case -1:
                this.health = 300;
                if (GameScreen2.choiceB)
                {
                    this.hitWidth = 31;
                    this.hitHeight = 53;
                    break;
                }
                if (GameScreen2.choiceA)
                {
                    this.hitWidth = 38;
                    this.hitHeight = 52;
                    break;
                }
                if (GameScreen2.choiceC)
                {
                    this.hitWidth = 26;
                    this.hitHeight = 53;
                }
                break;
        }
        // dying is cleared here so that a slot reused while its old occupant was exploding starts
        // alive.
        this.dying = false;
        this.speed = speed;
    }

    /**
     * Renders one frame and advances animation counters as a side effect, so each call moves an
     * animation forward. A dying object switches to an explosion strip drawn 10 up and 10 left of
     * posX and posY, and the end of that strip sets finished inside advanceFrame. An object that
     * is finished but not dying draws nothing here.
     */
    final void draw()
    {
        if (!this.active)
        {
            return;
        }
        switch (this.type)
        {
            case -1:
                // The source x is width times walkFrame, so walkFrame 2 of the 31-wide strip
                // starts at 62.
                if(!hurt){
                if(GameScreen2.choiceB)
                    GameCanvas.drawFrame(game.resources.getImage(31), this.posX, this.posY, 31*this.walkFrame, 0, 31, 53);
                else if(GameScreen2.choiceA)
                    GameCanvas.drawFrame(game.resources.getImage(33), this.posX, this.posY, 38*this.walkFrame, 0, 38, 52);
                else if(GameScreen2.choiceC)
                    GameCanvas.drawFrame(game.resources.getImage(35), this.posX, this.posY, 26*this.walkFrame, 0, 26, 53);
                }
                else
                { blinkTimer ++;
                // blink while hurt: draw every other frame
                if (blinkTimer % 2 == 0)
                {
                    if(GameScreen2.choiceB)
                    GameCanvas.drawFrame(game.resources.getImage(31), this.posX, this.posY, 31*this.walkFrame, 0, 31, 53);
                else if(GameScreen2.choiceA)
                    GameCanvas.drawFrame(game.resources.getImage(33), this.posX, this.posY, 38*this.walkFrame, 0, 38, 52);
                else if(GameScreen2.choiceC)
                    GameCanvas.drawFrame(game.resources.getImage(35), this.posX, this.posY, 26*this.walkFrame, 0, 26, 53);           
                }
                // After 30 counted draws the blink ends. If health is then 0 or below, either the
                // run ends (no lives left: finished set, healthBar and killMeter zeroed) or
                // game.player.health is refilled to 300.
                if (blinkTimer == 30)
                {
                    this.hurt = false;
                    if (this.health <= 0)
                    {
                        if(GameScreen2.lives<=0){
                        GameScreen2.healthBar = 0;
                        this.finished = true;
                        GameScreen2.killMeter = 0;
                        }
                        if(GameScreen2.lives>0)
                        {
                            this.game.player.health = 300;
                            
                        }

                        
                    }
                    // With a start of 0, the sprite shows on counts 2, 4 and so on up to 30, which
                    // is 15 visible frames per blink.
                    blinkTimer = 0;
                }
                }   advanceFrame(3);
                // Clamping runs after the frame is drawn, so this frame used the unclamped
                // position; the kept range is posX 8 to 139 and posY 0 to 167.
                if(this.posX >= 139) this.posX= 139;
                if(this.posX <= 8) this.posX= 8;
                if(this.posY >= 167) this.posY= 167;
                if(this.posY<= 0) this.posY = 0;
                break;
            // Walking strip while alive; once dying, the 45-wide explosion strip through step 4,
            // which sets finished after eight draws from frame 0.
            case 0:
                if (!this.finished && !this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(45), this.posX, this.posY, 30*this.walkFrame, 0, 30, 33);
                    advanceFrame(3);
                    break;
                }
                else if (this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(25), this.posX - 10, this.posY - 10, 45*this.explodeFrame, 0, 45, 43);
                    advanceFrame(4);
                }
                break;
            case 1:
                if (!this.finished && !this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(46), this.posX, this.posY,  26*this.walkFrame, 0, 26, 23);
                    advanceFrame(3);
                    break;
                }
                else if (this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(25), this.posX - 10, this.posY - 10, 45*this.explodeFrame, 0, 45, 43);
                    advanceFrame(4);
                }
                break;
            // Type 2 uses the three-frame strip while alive and the five-frame death strip through
            // step 0; the two tests cannot both pass, since the first needs dying to be false.
            case 2:
                if (!this.finished && !this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(49), this.posX, this.posY,  40*this.bobFrame, 0, 40, 39);
                    advanceFrame(2);
                }
                if (this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(24), this.posX - 10, this.posY - 10, 38*this.dyingFrame, 0, 38, 39);
                    advanceFrame(0);
                    break;
                }
                break;
            case 3:
                if (!this.finished && !this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(47), this.posX, this.posY,  26*this.walkFrame, 0, 26, 23);
                    advanceFrame(3);
                }
                if (this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(25), this.posX - 10, this.posY - 10, 45*this.explodeFrame, 0, 45, 43);
                    advanceFrame(4);
                    break;
                }
                break;
            // Same pattern as type 2, with the 53-wide walking strip and the larger 62 by 62 death
            // strip.
            case 4:
                if (!this.finished && !this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(50), this.posX, this.posY,  53*this.walkFrame, 0, 53, 46);
                    advanceFrame(3);
                }
                if (this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(26), this.posX - 10, this.posY - 10, 62*this.dyingFrame, 0, 62, 62);
                    advanceFrame(0);
                    break;
                }
                break;
            case 5:
                if (!this.finished && !this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(51), this.posX, this.posY,  50*this.walkFrame, 0, 50, 54);
                    advanceFrame(3);
                }
                if (this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(24), this.posX - 10, this.posY - 10, 38*this.dyingFrame, 0, 38, 39);
                    advanceFrame(0);
                    break;
                }
                break;
            case 6:
                if (!this.finished && !this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(52), this.posX, this.posY, 30*this.walkFrame, 0, 30, 33);
                    advanceFrame(3);
                }
                if (this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(25), this.posX - 10, this.posY - 10, 45*this.explodeFrame, 0, 45, 43);
                    advanceFrame(4);
                    break;
                }
                break;
            case 7:
                if (!this.finished && !this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(53), this.posX, this.posY,  53*this.walkFrame, 0, 53, 46);
                    advanceFrame(3);
                }
                if (this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(24), this.posX - 10, this.posY - 10, 38*this.dyingFrame, 0, 38, 39);
                    advanceFrame(0);
                    break;
                }
                break;
            // While alive the body alternates two frames through step 1. While dying, the body and
            // its frame advance only on every second call, while playDeath draws and advances the
            // explosion on every call until it sets finished.
            case 8:
                if (!this.finished && !this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(5), this.posX, this.posY,  50*this.pulseFrame, 0, 50, 70);
                    advanceFrame(1);
                }
                else if (this.dying)
                {
                    this.blinkTimer++;
                    if (this.blinkTimer % 2 == 0)
                    {
                        GameCanvas.drawFrame(game.resources.getImage(5), this.posX, this.posY,  50*this.pulseFrame, 0, 50, 70);
                        advanceFrame(1);
                    }
                    playDeath();
                }
                if (this.finished)
                {
                    // Scores are saved only when flag 1 at offset 132 is set. setState is
                    // called every frame while finished is true, whether or not the save happens.
                    if (GameCanvas.readBits(132, 1) != 0)
                    {
                        this.saveHighScores();
                        this.saveScore(0);
                    }
                    GameScreen2.setState(23);
                    break;
                }
                break;
            // The live body is a vertical strip: the source y is 18 times explodeFrame, so frame 3
            // starts at 54. A second image is drawn from a fixed rectangle 25 right and 20 up.
            case 9:
                if (!this.finished && !this.dying)
                {
                    // Step 8 loops explodeFrame 0 to 7 without ever setting finished; playDeath
                    // later continues from that same counter.
                    GameCanvas.drawFrame(game.resources.getImage(29), this.posX, this.posY,  0, 18 * this.explodeFrame, 70, 18);
                    advanceFrame(8);
                    GameCanvas.drawFrame(game.resources.getImage(3), this.posX + 25, this.posY - 20, 40, 0,  40, 32);
                }
                else if (this.dying)
                {
                    this.blinkTimer++;
                    if (this.blinkTimer % 2 == 0)
                    {
                       GameCanvas.drawFrame(game.resources.getImage(29), this.posX, this.posY,  0, 18 * this.explodeFrame, 70, 18);
                       advanceFrame(8);
                       GameCanvas.drawFrame(game.resources.getImage(3), this.posX + 25, this.posY - 20, 40, 0,  40, 32);
                    }
                    playDeath();
                }
                if (this.finished)
                {
                    if (GameCanvas.readBits(132, 1) != 0)
                    {
                        this.saveHighScores();
                        this.saveScore(1);
                    }
                    GameScreen2.setState(23);
                    break;
                }
                break;
            case 11:
                if (!this.finished && !this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(48), this.posX, this.posY,  40*this.walkFrame, 0, 40, 30);
                    advanceFrame(3);
                    break;
                }
                if (this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(25), this.posX - 10, this.posY - 10, 45*this.explodeFrame, 0, 45, 43);
                    advanceFrame(4);
                    break;
                }
                break;
            // Same as type 8 but with a 92-wide walking strip, and when finished it switches to
            // state 24 instead of 23.
            case 12:
                if (!this.finished && !this.dying)
                {
                    GameCanvas.drawFrame(game.resources.getImage(4), this.posX, this.posY,  92*this.walkFrame, 0, 92, 60);
                    advanceFrame(3);
                }
                else if (this.dying)
                {
                    this.blinkTimer++;
                    if (this.blinkTimer % 2 == 0)
                    {
                        GameCanvas.drawFrame(game.resources.getImage(4), this.posX, this.posY,  92*this.walkFrame, 0, 92, 60);
                        advanceFrame(3);
                    }
                    playDeath();
                }
                if (this.finished)
                {
                    if (GameCanvas.readBits(132, 1) != 0)
                    {
                        this.saveHighScores();
                        this.saveScore(2);
                    }
                    GameScreen2.setState(24);
                }
                break;
        }
    }

    /**
     * Slot n+15 (15, 16 or 17) holds this boss's record. It is replaced by totalScore when
     * totalScore is at least the stored value. That slot is then written to offset 1300 and the
     * records are saved, even if it did not change.
     */
    private void saveScore(int n)
    {
        switch (n)
        {
            case 0:
                // A totalScore of 9000 against a stored 8500 replaces it; a totalScore of 8000
                // leaves 8500 in place.
                if (GameScreen2.totalScore >= GameScreen2.bestScores[15])
                {
                    GameScreen2.bestScores[15] = GameScreen2.totalScore;
                }
                GameCanvas.writeBits(GameScreen2.bestScores[15], 1300, 15);
                GameCanvas.saveRecords();
                break;
            case 1:
                if (GameScreen2.totalScore >= GameScreen2.bestScores[16])
                {
                    GameScreen2.bestScores[16] = GameScreen2.totalScore;
                }
                GameCanvas.writeBits(GameScreen2.bestScores[16], 1300, 16);
                GameCanvas.saveRecords();
                break;
            case 2:
                if (GameScreen2.totalScore >= GameScreen2.bestScores[17])
                {
                    GameScreen2.bestScores[17] = GameScreen2.totalScore;
                }
                GameCanvas.writeBits(GameScreen2.bestScores[17], 1300, 17);
                GameCanvas.saveRecords();
                break;
        }
    }

    /**
     * Keeps per-stage records and a best three-stage total for the first set choice flag, checked
     * A, then B, then C. Each flag uses five slots: A uses 0 to 4, B 5 to 9, and C 10 to 14. A
     * stage record is written and saved only when stageScore ties or beats it, and a stageIndex
     * outside 0 to 2 changes no stage record. The total is then rebuilt from storage, capped at
     * 15000, and written to the best slot on every call.
     */
    private void saveHighScores()
    {
        if (GameScreen2.choiceA)
        {
            switch (GameScreen2.stageIndex)
            {
                case 0:
                    if (GameScreen2.stageScore >= GameScreen2.bestScores[0])
                    {
                        GameScreen2.bestScores[0] = GameScreen2.stageScore;
                        GameCanvas.writeBits(GameScreen2.bestScores[0], 1300, 0);
                        GameCanvas.saveRecords();
                        break;
                    }
                    break;
                case 1:
                    if (GameScreen2.stageScore >= GameScreen2.bestScores[1])
                    {
                        GameScreen2.bestScores[1] = GameScreen2.stageScore;
                        GameCanvas.writeBits(GameScreen2.bestScores[1], 1300, 1);
                        GameCanvas.saveRecords();
                        break;
                    }
                    break;
                case 2:
                    if (GameScreen2.stageScore >= GameScreen2.bestScores[2])
                    {
                        GameScreen2.bestScores[2] = GameScreen2.stageScore;
                        GameCanvas.writeBits(GameScreen2.bestScores[2], 1300, 2);
                        GameCanvas.saveRecords();
                        break;
                    }
                    break;
            }
            // The sum is read from storage at offset 1300 rather than from bestScores; for example
            // 6000 + 5000 + 7000 = 18000, which is capped to 15000 below.
            GameScreen2.bestScores[3] = GameCanvas.readBits(1300, 0)+ GameCanvas.readBits(1300, 1)+ GameCanvas.readBits(1300, 2);
            if (GameScreen2.bestScores[3] >= 15000)
            {
                GameScreen2.bestScores[3] = 15000;
            }
            // Slot 3 holds the current capped sum and slot 4 the best sum; slot 4 changes only
            // when the sum ties or beats it, but it is written and saved either way.
            if (GameScreen2.bestScores[3] >= GameScreen2.bestScores[4])
            {
                GameScreen2.bestScores[4] = GameScreen2.bestScores[3];
            }
            GameCanvas.writeBits(GameScreen2.bestScores[4], 1300, 4);
            GameCanvas.saveRecords();
            
            return;
        }
        if (GameScreen2.choiceB)
        {
            switch (GameScreen2.stageIndex)
            {
                case 0:
                    if (GameScreen2.stageScore >= GameScreen2.bestScores[5])
                    {
                        GameScreen2.bestScores[5] = GameScreen2.stageScore;
                        GameCanvas.writeBits(GameScreen2.bestScores[5], 1300, 5);
                        GameCanvas.saveRecords();
                        break;
                    }
                    break;
                case 1:
                    if (GameScreen2.stageScore >= GameScreen2.bestScores[6])
                    {
                        GameScreen2.bestScores[6] = GameScreen2.stageScore;
                        GameCanvas.writeBits(GameScreen2.bestScores[6], 1300, 6);
                        GameCanvas.saveRecords();
                        break;
                    }
                    break;
                case 2:
                    if (GameScreen2.stageScore >= GameScreen2.bestScores[7])
                    {
                        GameScreen2.bestScores[7] = GameScreen2.stageScore;
                        GameCanvas.writeBits(GameScreen2.bestScores[7], 1300, 7);
                        GameCanvas.saveRecords();
                        break;
                    }
                    break;
            }
            // Choice B uses the same scheme with stage slots 5 to 7, sum slot 8 and best slot 9.
            GameScreen2.bestScores[8] = GameCanvas.readBits(1300, 5)+ GameCanvas.readBits(1300, 6)+ GameCanvas.readBits(1300, 7);
            if (GameScreen2.bestScores[8] >= 15000)
            {
                GameScreen2.bestScores[8] = 15000;
            }
            if (GameScreen2.bestScores[8] >= GameScreen2.bestScores[9])
            {
                GameScreen2.bestScores[9] = GameScreen2.bestScores[8];
            }
            GameCanvas.writeBits(GameScreen2.bestScores[9], 1300, 9);
            GameCanvas.saveRecords();
            
            return;
        }
        if (GameScreen2.choiceC)
        {
            switch (GameScreen2.stageIndex)
            {
                case 0:
                    if (GameScreen2.stageScore >= GameScreen2.bestScores[10])
                    {
                        GameScreen2.bestScores[10] = GameScreen2.stageScore;
                        GameCanvas.writeBits(GameScreen2.bestScores[10], 1300, 10);
                        GameCanvas.saveRecords();
                        break;
                    }
                    break;
                case 1:
                    if (GameScreen2.stageScore >= GameScreen2.bestScores[11])
                    {
                        GameScreen2.bestScores[11] = GameScreen2.stageScore;
                        GameCanvas.writeBits(GameScreen2.bestScores[11], 1300, 11);
                        GameCanvas.saveRecords();
                        break;
                    }
                    break;
                case 2:
                    if (GameScreen2.stageScore >= GameScreen2.bestScores[12])
                    {
                        GameScreen2.bestScores[12] = GameScreen2.stageScore;
                        GameCanvas.writeBits(GameScreen2.bestScores[12], 1300, 12);
                        GameCanvas.saveRecords();
                        break;
                    }
                    break;
            }
            // Choice C uses stage slots 10 to 12, sum slot 13 and best slot 14, and it is the last
            // branch, so it needs no return.
            GameScreen2.bestScores[13] = GameCanvas.readBits(1300, 10)+ GameCanvas.readBits(1300, 11)+ GameCanvas.readBits(1300, 12);
            if (GameScreen2.bestScores[13] >= 15000)
            {
                GameScreen2.bestScores[13] = 15000;
            }
            if (GameScreen2.bestScores[13] >= GameScreen2.bestScores[14])
            {
                GameScreen2.bestScores[14] = GameScreen2.bestScores[13];
            }
            GameCanvas.writeBits(GameScreen2.bestScores[14], 1300, 14);
            GameCanvas.saveRecords();
        }
    }

    /**
     * Draws a 75 by 82 explosion at one of seven offsets picked by deathStep, so the blast jumps
     * around the body. advanceFrame(7) moves to the next step each time explodeFrame wraps, which
     * takes eight calls from frame 0. Six steps of eight calls is 48 calls; the first call at step
     * 6 ends the death and resets deathStep for the next spawn.
     */
    private void playDeath()
    {
        if (this.deathStep == 0)
        {
           GameCanvas.drawFrame(game.resources.getImage(27),this.posX, this.posY,  75*this.explodeFrame, 0, 75, 82);
        }
        else if (this.deathStep == 1)
        {
             GameCanvas.drawFrame(game.resources.getImage(27),this.posX, this.posY-5,  75*this.explodeFrame, 0, 75, 82);
        }
        else if (this.deathStep == 2)
        {
             GameCanvas.drawFrame(game.resources.getImage(27),this.posX-5, this.posY,  75*this.explodeFrame, 0, 75, 82);
        }
        else if (this.deathStep == 3)
        {
             GameCanvas.drawFrame(game.resources.getImage(27),this.posX-10, this.posY,  75*this.explodeFrame, 0, 75, 82);
        }
        else if (this.deathStep == 4)
        {
             GameCanvas.drawFrame(game.resources.getImage(27),this.posX+5, this.posY,  75*this.explodeFrame, 0, 75, 82);
        }
        else if (this.deathStep == 5)
        {
             GameCanvas.drawFrame(game.resources.getImage(27),this.posX, this.posY-5,  75*this.explodeFrame, 0, 75, 82);
        }
        else if (this.deathStep == 6)
        {
             // The final offset is drawn once, and the death ends in this same call.
             GameCanvas.drawFrame(game.resources.getImage(27),this.posX, this.posY+10,  75*this.explodeFrame, 0, 75, 82);
            this.dying = false;
            this.finished = true;
            this.deathStep = 0;
        }       
        advanceFrame(7);
    }

    /**
     * Moves the object according to its type, deactivates it when it is finished or below posY
     * 220, then runs the fire schedule. Firing still runs in the call that clears active, and
     * later calls return at once.
     */
    final void update()
    {
        if (!this.active)
        {
            return;
        }
        switch (type)
        {
            // Moves one speed step along direction with no bounds check here; only draw clamps
            // type -1.
            case -1:
                switch (direction)
                {
                    case 0:
                        posY -= speed;
                        break;
                    case 1:
                        posY += speed;
                        break;
                    case 2:
                        posX -= speed;
                        break;
                    case 3:
                        posX += speed;
                        break;
                }
                break;
            // Descends by speed while posY is at most 325; the kinds in the first list also drift
            // 2 right per update, those in the second drift 2 left, and the rest fall straight
            // down.
            case 0:
                if(this.posY<=325)
                 this.posY += this.speed;
                if (kind == 1 || kind == 3 || kind == 10 || kind == 25 || kind == 34 || kind == 46 || kind == 65 || kind == 83)
                {
                   this.posX += 2;   
                }
                if (kind == 6 || kind == 14 || kind == 23 || kind == 67 || kind == 57 || kind == 84 || kind == 88)
                {
                   this.posX -= 2;
                }               
                break;
            // Same as type 0, with different kind lists for right and left drift.
            case 1:
                if(this.posY<=325)
                 this.posY += this.speed;
             if (kind == 7 || kind == 16 || kind == 22 || kind == 40 || kind == 54 || kind == 59 || kind == 68)
                {
                   this.posX += 2;   
                }
                if (kind == 5 || kind == 12 || kind == 20 || kind == 27 || kind == 33 || kind == 47 || kind == 61 || kind == 70)
                {
                   this.posX -= 2;
                }                 
                break;
            // Kinds 93, 95 and 97 stop once posY reaches 50 and can pass it by up to speed minus 1
            // (posY 48 at speed 4 stops at 52); other kinds keep descending while below 230.
            case 2:
                switch (kind)
                {
                    case 93:
                        if (this.posY < 50)
                        {
                            this.posY += this.speed;
                        }
                        break;
                        case 95:
                        if (this.posY < 50)
                        {
                            this.posY += this.speed;
                        }
                        break;
                        case 97:
                        if (this.posY < 50)
                        {
                            this.posY += this.speed;
                        }
                        break;
                    default:
                        if (this.posY < 230)
                        {
                            this.posY += this.speed;
                        }
                        break;
                }               
                break;
                // Once on screen (posY above 0) it steers toward x = 88 by 3 per update; the step
                // can skip over 88, so it can swing around it, as in 86, 89, 86.
                case 3:
                 if(this.posY<=325){
                 this.posY += speed;
                  if (this.posY > 0)
                 {
                    if (this.posX < 88)
                    {
                        posX += 3;
                    }
                    else if (this.posX > 88)
                    {
                        posX -= 3;
                    }
                }}
                break;
                // Homes on game.player.posX by 3 per update once posY is above 0, and stops
                // sideways only when the two x values are equal.
                case 4:
                 if(this.posY<=325){
                 this.posY += speed;
                  if (this.posY > 0)
                 {
                    if (this.posX < this.game.player.posX)
                    {
                        posX += 3;
                    }
                    else if (this.posX > this.game.player.posX)
                    {
                        posX -= 3;
                    }
                }}
                break;
                // Kinds 92, 93, 95 and 97 stop near posY 50; other kinds keep descending while
                // below 230.
                case 5:
                switch (kind)
                {
                    case 92:
                        if (this.posY < 50)
                        {
                            this.posY += this.speed;
                        }
                        break;
                    case 93:
                        if (this.posY < 50)
                        {
                            this.posY += this.speed;
                        }
                        break;
                        case 95:
                        if (this.posY < 50)
                        {
                            this.posY += this.speed;
                        }
                        break;
                        case 97:
                        if (this.posY < 50)
                        {
                            this.posY += this.speed;
                        }
                        break;
                    default:
                        if (this.posY < 230)
                        {
                            this.posY += this.speed;
                        }
                        break;
                }                                      
                break;
                // Only the listed kinds home on game.player.posX, by 2 per update and only once
                // posY is above 0; the rest fall straight down.
                case 6:
                if(this.posY<=325)
                  this.posY += this.speed;
                if ((kind == 7 || kind == 16 || kind == 22 || kind == 5 || kind == 12 || kind == 20 || kind == 27)&&this.posY>0)
                {
                    if (this.posX < this.game.player.posX)
                       {
                        posX += 2;
                    }
                    else if (this.posX > this.game.player.posX)
                    {
                        posX -= 2;
                    } 
                };
                break;
                // Same homing as type 4: 3 per update toward game.player.posX once on screen.
                case 7:
                if(this.posY<=325){
                 this.posY += speed;
                 if (this.posY > 0 )
                 {
                    if (this.posX < this.game.player.posX)
                    {
                        posX += 3;
                    }
                    else if (this.posX > this.game.player.posX)
                    {
                        posX -= 3;
                    }
                }}
                break;
                // Descends until posY reaches 10, then while alive jumps sideways on the moveTimer
                // schedule. At multiples of 31 it goes from 120 to 50, and at other multiples of
                // 70 from 50 back to 120. From 120, tick 31 moves it to 50, tick 62 does nothing,
                // and tick 70 returns it to 120. A posX that is neither 50 nor 120 never jumps.
                case 8:
                if (this.posY < 10)
                    {
                        this.posY += this.speed;
                    }
                    if (this.health > 0)
                    {
                        this.moveTimer++;
                        if (this.moveTimer % 31 == 0)
                        {
                            if (this.posX == 120 && this.posX > 0)
                            {
                                this.posX = 50;
                            }
                        }                        
                        else if (this.moveTimer % 70 == 0)
                        {
                            if (this.posX == 50 && this.posX < 176)
                            {
                                this.posX = 120;
                            }
                        }
                    }
                break;
                // Mirror of type 8: multiples of 31 move it from 50 to 120, and other multiples of
                // 70 move it from 120 to 50; it settles at posY 30.
                case 9:
                if (this.posY < 30)
                    {
                        this.posY += this.speed;
                    }
                    if (this.health > 0)
                    {
                        this.moveTimer++;
                        if (this.moveTimer % 31 == 0)
                        {
                            if (this.posX == 50 && this.posX > 0)
                            {
                                this.posX = 120;
                            }
                        }                        
                        else if (this.moveTimer % 70 == 0)
                        {
                            if (this.posX == 120 && this.posX < 176)
                            {
                                this.posX = 50;
                            }
                        }
                    }
                break;
                // Kinds 90, 92, 93 and 95 stop near posY 50; other kinds keep descending while
                // below 230.
                case 11:
                switch (kind)
                {
                    case 90:
                        if (this.posY < 50)
                        {
                            this.posY += this.speed;
                        }
                        break;
                    case 92:
                        if (this.posY < 50)
                        {
                            this.posY += this.speed;
                        }
                        break;
                    case 93:
                        if (this.posY < 50)
                        {
                            this.posY += this.speed;
                        }
                        break;
                        case 95:
                        if (this.posY < 50)
                        {
                            this.posY += this.speed;
                        }
                        break;
                    default:
                        if (this.posY < 230)
                        {
                            this.posY += this.speed;
                        }
                        break;
                }                                      
                break;
                // Same descent and jump schedule as type 9.
                case 12:
                if (this.posY < 30)
                    {
                        this.posY += this.speed;
                    }
                    if (this.health > 0)
                    {
                        this.moveTimer++;
                        if (this.moveTimer % 31 == 0)
                        {
                            if (this.posX == 50 && this.posX > 0)
                            {
                                this.posX = 120;
                            }
                        }                        
                        else if (this.moveTimer % 70 == 0)
                        {
                            if (this.posX == 120 && this.posX < 176)
                            {
                                this.posX = 50;
                            }
                        }
                    }
                break;
        }
        // The 220 limit applies to every type, including type -1 before draw clamps it.
        if (this.finished || this.posY > 220)
        {
            this.active = false;
        }
        // Increased for every type, even for those with no fire pattern below.
        ++this.shootTimer;
        switch (type)
        {
            // Type -1 fires only while posY is above 0 and posX is at least 0. Levels 0 and 1 wrap
            // shootTimer to 0 to 2 and fire every third update. Levels 2 to 5 let it grow and add
            // side shots on longer periods: at level 2, tick 48 is a multiple of 3 and 16, so the
            // main and left shots fire together, and tick 144 fires all three.
            case -1:
                if(this.posY > 0 && this.posX >= 0){
                // An upgradeLevel outside 0 to 5 fires no regular shots, but the bomb and sweep
                // checks below still run.
                switch(GameScreen2.upgradeLevel){
                    case 0:
                         this.shootTimer %= 3;
                        if (this.shootTimer == 0)
                        {
                            this.fire(0, this.game.player.posX + 4, this.game.player.posY -30, 20);
                        }  
                    break;
                    case 1:
                        this.shootTimer %= 3;
                        if (this.shootTimer == 0)
                        {
                            this.fire(1, this.game.player.posX + 4, this.game.player.posY -30, 15);
                        }      
                    break;
                    case 2:
                    if (this.shootTimer % 3 == 0)
                        {
                            this.fire(1, this.game.player.posX + 4, this.game.player.posY -30, 15);
                        }
                    if (this.shootTimer % 16 == 0)
                        {
                            // Side shots start 10 left of and 37 right of game.player.posX, at its
                            // posY rather than 30 above.
                            this.fire(9, this.game.player.posX -10, this.game.player.posY , 15);
                        }
                    if (this.shootTimer % 18 == 0)
                        {
                            this.fire(9, this.game.player.posX + 37, this.game.player.posY , 15);
                        }     
                    break;
                    case 3:
                    if (this.shootTimer % 5 == 0)
                        {
                            this.fire(2, this.game.player.posX + 4, this.game.player.posY -30, 15);
                        }
                    if (this.shootTimer % 16 == 0)
                        {
                            this.fire(9, this.game.player.posX -10, this.game.player.posY , 15);
                        }
                    if (this.shootTimer % 18 == 0)
                        {
                            this.fire(9, this.game.player.posX + 37, this.game.player.posY , 15);
                        }     
                    break;
                    case 4:
                    if (this.shootTimer % 3 == 0)
                        {
                            this.fire(1, this.game.player.posX + 4, this.game.player.posY -30, 15);
                        }
                    if (this.shootTimer % 6 == 0)
                        {
                            this.fire(2, this.game.player.posX + 4, this.game.player.posY -30, 15);
                        }
                    if (this.shootTimer % 16 == 0)
                        {
                            this.fire(9, this.game.player.posX -10, this.game.player.posY , 15);
                        }
                    if (this.shootTimer % 17 == 0)
                        {
                            this.fire(9, this.game.player.posX + 37, this.game.player.posY , 15);
                        }     
                    break;
                    case 5:
                    if (this.shootTimer % 3 == 0)
                        {
                            this.fire(1, this.game.player.posX + 4, this.game.player.posY -30, 15);
                        }
                    if (this.shootTimer % 6 == 0)
                        {
                            this.fire(2, this.game.player.posX + 4, this.game.player.posY -30, 15);
                        }
                    if (this.shootTimer % 16 == 0)
                        {
                            this.fire(9, this.game.player.posX -10, this.game.player.posY , 15);
                        }
                    if (this.shootTimer % 17 == 0)
                        {
                            this.fire(9, this.game.player.posX + 37, this.game.player.posY , 15);
                        }     
                    // Level 5 adds a second pair of side shots of type 10 on periods 19 and 20.
                    if (this.shootTimer % 19 == 0)
                        {
                            this.fire(10, this.game.player.posX -10, this.game.player.posY , 15);
                        }                        
                    if (this.shootTimer % 20 == 0)
                        {
                            this.fire(10, this.game.player.posX + 37, this.game.player.posY , 15);
                        }     
                    break;
                }                                                   
                // A bomb costs 5 killMeter and fires only on a tick that is a multiple of 5. The
                // request stays pending until such a tick comes. If killMeter is below 5, the
                // request is discarded.
                if(this.game.player.bombRequested){
                     if(GameScreen2.killMeter >= 5) {
                              if (this.shootTimer % 5 == 0)
                        {
                            this.fire(6, this.game.player.posX + 4, this.game.player.posY -30, 15);
                            GameScreen2.killMeter -= 5;
                            this.game.player.bombRequested = false;
                        }   
                } else{this.game.player.bombRequested = false;}
                }
                // Queues 20 rows of three shots, with one random x from each of the three ranges
                // and rows 30 apart from game.player.posY with up to 10 of jitter. That is 60
                // requests in one update, and fire drops any that find every slot taken. energy
                // drops by 1 in each update where this runs.
                if(this.game.player.sweepRequested){
                    for(int i = 0; i<20;i++){
                        this.fire(-1, GameCanvas.randomInt(0,80), this.game.player.posY+i*30+GameCanvas.randomInt(-10, 10), 15);
                        this.fire(-1, GameCanvas.randomInt(80,160), this.game.player.posY+i*30+GameCanvas.randomInt(-10, 10), 15);
                        this.fire(-1, GameCanvas.randomInt(160,240), this.game.player.posY+i*30+GameCanvas.randomInt(-10, 10), 15);}
                        GameScreen2.energy -=1;
                        this.sweepRequested = false;
                }
            }
            break;
            // While alive and with posY strictly between 0 and 230, fires a three-shot spread
            // every 25 updates. shootTimer is wrapped first, so a due tick spent off-screen is
            // skipped rather than delayed.
            case 2:
            if(this.health > 0){
            this.shootTimer %= 25;
            if (this.shootTimer == 0 && this.posY > 0 && this.posY < 230)
            {
                this.fire(3, this.posX +5, this.posY + 30, 4);
                this.fire(5, this.posX + 8, this.posY + 30, 7);
                this.fire(7, this.posX + 11, this.posY + 30, 10);
            }   }
            break;
            // Same timing as type 2, with the spread starting 20 to 40 right of posX.
            case 5:
            if(this.health > 0){
            this.shootTimer %= 25;
            if (this.shootTimer == 0 && this.posY > 0 && this.posY < 230)
            {
                this.fire(3, this.posX + 20, this.posY + 30, 4);
                this.fire(5, this.posX + 30, this.posY + 30, 7);
                this.fire(7, this.posX + 40, this.posY + 30, 10);
            }}
            break;
            // Fires four shots every 50 updates, and six shots at fixed x positions on multiples
            // of 140 that are not multiples of 50. Tick 700 is a multiple of both, so only the
            // four-shot volley fires. fire scales the fixed x values, so 220 lands at 161.
            case 8:
            if(this.health > 0){

            if (this.shootTimer % 50 == 0)
            {
                if (this.posY > 0 && this.posY < 230)
                {
            this.fire(3, this.posX +40, this.posY + 70, 4);
            this.fire(5, this.posX + 50, this.posY + 70, 7);
            this.fire(7, this.posX + 60, this.posY +75, 10);
            this.fire(7, this.posX + 70, this.posY +75, 8);
        }
    } else if (this.shootTimer % 140 == 0 && this.posY > 0 && this.posY < 230)
            {
                this.fire(4, 10, this.posY + 70, 5);
                this.fire(4, 40, this.posY + 70, 5);
                this.fire(4, 110, this.posY + 75, 7);
                this.fire(4, 130, this.posY + 75, 5);
                this.fire(4, 200, this.posY + 70, 7);
                this.fire(4, 220, this.posY + 70, 5);
            }
            }
            break;
            // Same 50 and 140 timing as type 8, with two four-shot groups at posX and posX + 100.
            // The 140 volley also raises sweepRequested, even while off-screen, before the posY
            // check.
            case 9:
         if(this.health > 0){
       if (this.shootTimer % 50 == 0)
            {
                if (this.posY > 0 && this.posY < 230)
                {
            this.fire(3, this.posX, this.posY + 30, 4);
            this.fire(5, this.posX, this.posY + 30, 7);
            this.fire(7, this.posX, this.posY + 30, 10);
            this.fire(7, this.posX, this.posY + 30, 8);
            this.fire(3, this.posX + 100, this.posY + 30, 4);
            this.fire(5, this.posX + 100, this.posY + 30, 7);
            this.fire(7, this.posX + 100, this.posY + 30, 10);
            this.fire(7, this.posX + 100, this.posY + 30, 8);
        }
    } else if (this.shootTimer % 140 == 0){
        this.sweepRequested = true;
        if (this.posY > 0 && this.posY < 230)
            {
                this.fire(8, 10, this.posY + 30, 5);
                this.fire(8, 40, this.posY + 30, 5);
                this.fire(8, 110, this.posY + 30, 7);
                this.fire(8, 130, this.posY + 30, 5);
                this.fire(8, 200, this.posY + 30, 7);
                this.fire(8, 220, this.posY + 30, 5);
            }
            }
        }
            break;
            // Every 35 updates instead of 25, otherwise the same spread as type 5.
            case 11:
            if(this.health > 0){
            this.shootTimer %= 35;
            if (this.shootTimer == 0 && this.posY > 0 && this.posY < 230)
            {
                this.fire(3, this.posX + 20, this.posY + 30, 4);
                this.fire(5, this.posX + 30, this.posY + 30, 7);
                this.fire(7, this.posX + 40, this.posY + 30, 10);
            }  } 
            break;
            // Three independent periods, 47, 51 and 50, that can coincide: tick 2550 is 50 times
            // 51, so both rows of eight shots fire together. The two rows skip the posY range
            // check, and their x values 50 to 190 scale to 36 to 139.
            case 12:
            if(this.health > 0){
  if (this.shootTimer % 47 == 0 && this.posY > 0 && this.posY < 230)
            {
                this.fire(3, this.posX , this.posY + 30, 7);
                this.fire(5, this.posX , this.posY + 30, 8);
                this.fire(7, this.posX , this.posY + 30, 9);
                this.fire(7, this.posX , this.posY + 30, 10);
                this.fire(3, this.posX + 100 , this.posY + 30, 7);
                this.fire(5, this.posX + 100 , this.posY + 30, 8);
                this.fire(7, this.posX + 100, this.posY + 30, 9);
                this.fire(7, this.posX + 100 , this.posY + 30, 10);
            } if (this.shootTimer % 51 == 0)
            {
               this.fire(8, 50, this.posY , 10);
               this.fire(8, 70, this.posY , 10);
               this.fire(8, 90, this.posY , 10);
               this.fire(8, 110, this.posY , 10);
               this.fire(8, 130, this.posY , 10);
               this.fire(8, 150, this.posY , 10);
               this.fire(8, 170, this.posY , 10);
               this.fire(8, 190, this.posY , 10);
            }  
             if (this.shootTimer % 50 == 0)
            {
               this.fire(8, 50, this.posY +30, 10);
               this.fire(8, 70, this.posY +30, 10);
               this.fire(8, 90, this.posY +30, 10);
               this.fire(8, 110, this.posY +30, 10);
               this.fire(8, 130, this.posY +30, 10);
               this.fire(8, 150, this.posY +30, 10);
               this.fire(8, 170, this.posY +30, 10);
               this.fire(8, 190, this.posY +30, 10);
            }  } 
            break;
        }
    }

    /**
     * Takes the first free slot of the 64 in game.shots, and does nothing when all are in use, so
     * shots beyond the pool are silently dropped.
     */
    private void fire(int shotType, int x, int y, int speed)
    {
        int i = 0;
        Sprite shot;
        // take the first shot slot that is not in use
        while (true)
        {
            // The scan expects game.shots to hold at least 64 entries.
            if (i < 64)
            {
                if (!game.shots[i].ready)
                {
                    shot = game.shots[i];
                    break;
                }
                ++i;
            }
            else
            {
                shot = null;
                break;
            }
        }
        if (shot != null)
        {   
            // Type -1 coordinates are used as given, while others are scaled like spawn's, so x =
            // 110 becomes 80.
            if(this.type==-1)
            shot.spawn(shotType, x, y, speed);
            else shot.spawn(shotType, x * 176 / 240, y * 176 / 240, speed);
            // The shot's fromPlayer flag comes from the index passed to the constructor. It is
            // true only when index is negative.
            shot.fromPlayer = this.index < 0;
        }
    }

    /**
     * Returns nothing; its effects show only through sprite.spent, this object's health and dying,
     * game.player's flags, and the GameScreen2 counters.
     */
    final void onShotHit(Sprite sprite)
    {
        if(this.type == -1){
            // When the player is the target, the hit box is shrunk by 3 on every side. A hit while
            // already hurt is ignored and the shot is not spent. A hit costs 12 off healthBar, and
            // the shot's damage is taken off health. When healthBar drops to 0 or below, a life is
            // lost and healthBar refills to 34 if lives remain.
            if(GameCanvas.rectsOverlap(sprite.posX,sprite.posY, sprite.hitWidth, sprite.hitHeight, this.posX+3,this.posY+3, this.hitWidth-6, this.hitHeight-6)){
                if (!this.game.player.hurt)
                        {
                            this.game.player.hurt = true;
                            // From 34, hits leave 22, then 10, then -2. That third hit costs a
                            // life and, with lives left, refills the bar to 34, so each life lasts
                            // three hits on the bar.
                            GameScreen2.healthBar -= 12;
                            if(GameScreen2.healthBar<=0){
                                --GameScreen2.lives;
                                if (GameScreen2.lives > 0)
                                GameScreen2.healthBar = 34;
                          }    
                          // Health takes the full damage independently of healthBar; the blink in
                          // draw later checks it against 0.
                          this.game.player.health -= sprite.damage;
                            sprite.spent = true;
                            }
            }
        }
        else {
        // Any overlap spends the shot, even while dying or after health is already at or below 0.
        if (GameCanvas.rectsOverlap(sprite.posX, sprite.posY, sprite.hitWidth, sprite.hitHeight, this.posX, this.posY, this.hitWidth, this.hitHeight))
        {
            // Points are awarded only on the hit that starts dying, so further hits during the
            // death animation do not score twice. Both score counters are capped at 15000.
            // killMeter, however, grows by 2 on every lethal hit, up to 31.
            sprite.spent = true;
            this.health -= sprite.damage;
            if (this.health <= 0)
            {
                if (!this.dying)
                {
                    if (this.type == 12 || this.type == 8 || this.type == 9)
                    {
                        GameScreen2.stageScore += 100;
                        GameScreen2.totalScore += 100;
                    }
                    else
                    {
                        GameScreen2.stageScore += 50;
                        GameScreen2.totalScore += 50;
                    }
                    // For example, a stageScore of 14980 plus 50 gives 15030, which is capped to
                    // 15000.
                    if (GameScreen2.stageScore >= 15000)
                    {
                        GameScreen2.stageScore = 15000;
                    }
                    if (GameScreen2.totalScore >= 15000)
                    {
                        GameScreen2.totalScore = 15000;
                    }
                    this.dying = true;
                }
                // A defeated type 6 moves the pickup to where it died and makes the pickup
                // visible.
                if (this.type == 6)
                {
                    this.game.pickup.showAt(posX, posY);
                    Cursor.active = true;
                }
                // For example, 30 plus 2 gives 32, which is capped to 31.
                GameScreen2.killMeter += 2;
                if (GameScreen2.killMeter >= 31)
                {
                    GameScreen2.killMeter = 31;
                }
            }
        }
        }
            
    }

    /**
     * Advances one animation counter chosen by step. Steps 0 and 4 end a death by setting
     * finished, step 7 drives playDeath's deathStep, and the other steps loop.
     */
    private void advanceFrame(int step)
    {
        switch (step)
        {
            // Frames 0 to 4 are shown; the call that would reach 5 ends the death and resets the
            // counter.
            case 0:
                this.dyingFrame++;
                if (this.dyingFrame > 4)
                {
                    this.dying = false;
                    this.finished = true;
                    dyingFrame = 0;
                    return;
                }
                break;
            // pulseFrame changes once per three calls, as in 0, 0, 0, 1, 1, 1. On the call where
            // it would reach 2 it resets to 0 and clears sweepRequested, which happens once every
            // six calls.
            case 1:
                this.pulseTick++;
                if (this.pulseTick == 3)
                {
                    this.pulseFrame++;
                    this.pulseTick = 0;
                }
                if (this.pulseFrame > 1)
                {
                    pulseFrame = 0;
                    this.sweepRequested = false;
                    return;
                }
                break;
            // Loops bobFrame through 0, 1, 2.
            case 2:
                this.bobFrame++;
                if (this.bobFrame > 2)
                {
                    this.bobFrame = 0;
                    break;
                }
                break;
            // Loops walkFrame through 0 to 3.
            case 3:
                this.walkFrame++;
                if (this.walkFrame > 3)
                {
                    walkFrame = 0;
                    return;
                }
                break;
            // Eight explosion frames, 0 to 7; passing 7 ends the death and resets the counter for
            // reuse.
            case 4:
                this.explodeFrame++;
                if (this.explodeFrame > 7)
                {
                    this.dying = false;
                    this.finished = true;
                    explodeFrame = 0;
                    return;
                }
                break;
            // Loops turnFrame through 0 to 6.
            case 5:
                this.turnFrame++;
                if (this.turnFrame > 6)
                {
                    this.turnFrame = 0;
                    break;
                }
                break;
            // Counts 0 to 5 once, then alternates between 4 and 5.
            case 6:
                this.wobbleFrame++;
                if (this.wobbleFrame > 5)
                {
                    this.wobbleFrame = 4;
                    break;
                }
                break;
            // Each wrap past 7 moves playDeath on to its next offset.
            case 7:
                this.explodeFrame++;
                if (this.explodeFrame > 7)
                {
                    this.explodeFrame = 0;
                    this.deathStep++;
                }
                break;
            // Plain 0 to 7 loop with no end state, used for type 9's live strip.
            case 8:
                this.explodeFrame++;
                if (this.explodeFrame > 7)
                {
                    this.explodeFrame = 0;
                }
                break;
        }
    }
}

/*
 * Runs one stage of a vertical shooter, one call of paint per frame. paint draws the background,
 * the HUD and the player, then calls updateGame, and last draws the enemy and shot pools and the
 * pickup. updateGame moves enemies and shots, spawns enemies from the stage's table when tick
 * matches a row, resolves shot and contact hits, and handles pickup collection and the upgrade
 * banner. Lives, scores, meters and the stage index live in the shared GameScreen2 object. Enemies
 * and shots come from fixed pools whose slots are reused through their active and ready flags.
 * resources must be assigned before reset or paint is called.
 */
import javax.microedition.lcdui.Graphics;

public final class GameScreen
{
  /**
   * The constructor never assigns this, yet reset and paint call methods on it at once, so whoever
   * creates the screen must set it first.
   */
  ImageLoader resources;
  GameScreen2 state;
  /**
   * Only one pickup exists. Whether it shows is the static Cursor.active flag, not a field of this
   * instance.
   */
  Cursor pickup;
  /**
   * The player reuses the Enemy class with index -1, so it is never one of the pooled slots.
   */
  Enemy player;
  /**
   * Fixed pool of 100 enemies. spawnEnemy fills the first inactive slot, and a spawn is silently
   * dropped when all 100 are active.
   */
  Enemy[] enemies;
  /**
   * Fixed pool of 64 shots. A slot is free while its ready flag is false.
   */
  Sprite[] shots;
  /**
   * Counts paint calls since reset. The spawn tables are matched against it exactly, so a row
   * whose tick was already passed never fires.
   */
  private int tick;
  /**
   * Banner animation frame. It steps from 0 to 1 and stays at 1 until the banner ends.
   */
  private int flashFrames;
  /**
   * Frames the upgrade banner has been shown. It clears the banner at 10.
   */
  private int flashTimer;
  /**
   * Frames spent with no lives left. At 10 it resets and the game moves to state 19.
   */
  private int idleTimer;
  /**
   * Set when a pickup is collected while upgradeLevel is below 5.
   */
  private boolean showBanner;

  /**
   * Each row is read as {tick, x, y, type, kind, speed};
   * spawnEnemy receives columns 3, 4, 1, 2, 5 in that order. Rows fire on an exact tick match, so
   * their order does not matter and two rows with the same tick both spawn.
   */
  private int[][] levelOneSpawns = { { 20, 180, -40, 0, 0, 5 }, { 35, 30, -40, 0, 1, 5 }, { 45, 120, -40, 1, 2, 8 }, { 60, 80, -40, 6, 3, 5 }, { 75, 120, -40, 1, 4, 8 }, { 90, 150, -40, 1, 5, 8 }, { 105, 180, -40, 0, 6, 8 }, { 120, 50, -40, 6, 7, 8 }, { 135, 10, -40, 0, 8, 5 }, { 150, 120, -40, 3, 9, 5 }, { 155, 18, -40, 0, 10, 8 }, { 160, 80, -40, 0, 11, 8 }, { 170, 160, -40, 1, 12, 8 }, { 175, 30, -40, 6, 13, 5 }, { 190, 180, -40, 0, 14, 8 }, { 200, 70, -40, 2, 15, 6 }, { 215, 50, -40, 3, 16, 8 }, { 230, 100, -40, 6, 17, 5 }, { 235, 120, -40, 0, 18, 8 }, { 245, 70, -40, 1, 19, 5 }, { 250, 170, -40, 3, 20, 8 }, { 260, 110, -40, 2, 21, 8 }, { 275, 30, -40, 3, 22, 8 }, { 300, 150, -40, 0, 23, 8 }, { 320, 100, -40, 3, 24, 5 }, { 340, 50, -40, 2, 25, 8 }, { 350, 80, -40, 6, 26, 5 }, { 360, 160, -40, 1, 27, 8 }, { 375, 70, -60, 2, 28, 5 }, { 390, 80, -40, 3, 29, 6 }, { 400, 150, -60, 1, 30, 5 }, { 420, 100, -60, 0, 31, 8 }, { 440, 10, -60, 3, 32, 5 }, { 460, 180, -60, 1, 33, 8 }, { 480, 20, -60, 0, 34, 8 }, { 500, 80, -40, 3, 35, 5 }, { 510, 120, -40, 3, 36, 5 }, { 530, 150, -60, 2, 37, 5 }, { 550, 100, -60, 2, 38, 8 }, { 570, 10, -60, 0, 39, 5 }, { 590, 20, -60, 1, 40, 8 }, { 610, 50, -60, 2, 41, 5 }, { 630, 80, -40, 1, 42, 5 }, { 650, 120, -40, 0, 43, 8 }, { 660, 150, -60, 1, 44, 5 }, { 680, 100, -60, 2, 45, 8 }, { 700, 10, -60, 0, 46, 8 }, { 730, 180, -60, 1, 47, 8 }, { 760, 50, -60, 0, 48, 5 }, { 780, 80, -40, 1, 49, 5 }, { 810, 120, -40, 2, 50, 5 }, { 820, 10, -60, 2, 51, 5 }, { 830, 180, -60, 0, 52, 5 }, { 850, 50, -60, 0, 53, 5 }, { 870, 80, -40, 1, 54, 8 }, { 890, 120, -40, 0, 55, 5 }, { 910, 150, -60, 2, 56, 5 }, { 930, 170, -60, 0, 57, 8 }, { 950, 10, -60, 1, 57, 5 }, { 970, 100, -60, 1, 58, 5 }, { 990, 50, -60, 1, 59, 8 }, { 1000, 80, -40, 2, 60, 5 }, { 1020, 120, -40, 1, 61, 8 }, { 1030, 10, -60, 0, 62, 5 }, { 1050, 120, -60, 1, 63, 5 }, { 1060, 50, -60, 0, 64, 5 }, { 1080, 80, -40, 0, 65, 8 }, { 1090, 120, -40, 1, 66, 8 }, { 1110, 150, -60, 0, 67, 8 }, { 1130, 10, -60, 1, 68, 8 }, { 1150, 10, -60, 2, 69, 5 }, { 1160, 180, -60, 1, 70, 8 }, { 1180, 50, -60, 3, 71, 8 }, { 1190, 80, -40, 1, 72, 5 }, { 1200, 120, -40, 1, 73, 5 }, { 1200, 180, -60, 3, 74, 8 }, { 1210, 50, -60, 2, 75, 5 }, { 1215, 80, -40, 1, 76, 5 }, { 1230, 120, -40, 3, 77, 8 }, { 1240, 150, -60, 2, 78, 5 }, { 1260, 100, -60, 1, 79, 8 }, { 1280, 10, -60, 0, 80, 5 }, { 1290, 180, -60, 3, 81, 5 }, { 1300, 50, -60, 2, 82, 8 }, { 1300, 80, -40, 0, 83, 5 }, { 1310, 120, -40, 0, 84, 8 }, { 1310, 180, -60, 3, 85, 5 }, { 1330, 50, -60, 2, 86, 8 }, { 1340, 80, -40, 0, 87, 5 }, { 1350, 120, -40, 0, 88, 8 }, { 1370, 180, -60, 2, 89, 5 }, { 1400, 50, -60, 2, 90, 8 }, { 1420, 80, -40, 1, 91, 5 }, { 1450, 120, -40, 2, 92, 8 }, { 1470, 150, -60, 2, 93, 5 }, { 1490, 100, -60, 1, 94, 8 }, { 1510, 10, -60, 2, 95, 5 }, { 1530, 180, -60, 1, 96, 5 }, { 1550, 50, -60, 2, 97, 5 }, { 1570, 80, -40, 2, 98, 8 }, { 1600, 120, -40, 8, 99, 5 } };
  /**
   * Used when stageIndex is 1, with the same column layout as levelOneSpawns. Rows with a y of 10
   * place the enemy inside the 220-pixel screen at once instead of above it.
   */
  private int[][] levelTwoSpawns = { { 20, 150, -40, 3, 0, 5 }, { 35, 30, -40, 4, 1, 5 }, { 45, 120, -40, 7, 2, 8 }, { 60, 80, 10, 6, 3, 5 }, { 75, 120, -40, 4, 4, 8 }, { 90, 150, -40, 3, 5, 8 }, { 105, 180, -40, 3, 6, 5 }, { 120, 50, -40, 4, 7, 8 }, { 135, 10, -40, 7, 8, 6 }, { 150, 120, 10, 6, 9, 6 }, { 155, 18, -40, 4, 10, 8 }, { 160, 80, -40, 3, 11, 8 }, { 170, 160, -40, 3, 12, 5 }, { 175, 30, -40, 3, 13, 6 }, { 190, 180, -40, 5, 14, 8 }, { 200, 70, 10, 6, 15, 5 }, { 215, 50, -40, 3, 16, 8 }, { 230, 100, -40, 4, 17, 5 }, { 235, 120, -40, 3, 18, 8 }, { 245, 70, -40, 4, 19, 5 }, { 250, 170, -40, 3, 20, 6 }, { 260, 110, 10, 6, 21, 8 }, { 275, 30, -40, 4, 22, 5 }, { 300, 150, -40, 3, 23, 8 }, { 320, 100, -40, 3, 24, 5 }, { 340, 50, 10, 6, 25, 8 }, { 350, 80, -40, 7, 26, 5 }, { 360, 160, -40, 3, 27, 8 }, { 375, 70, -60, 4, 28, 5 }, { 390, 80, -40, 7, 29, 5 }, { 400, 150, -60, 3, 30, 5 }, { 450, 100, -40, 3, 31, 5 }, { 500, 10, -60, 7, 32, 5 }, { 550, 160, -60, 3, 33, 5 }, { 570, 120, -40, 5, 34, 5 }, { 600, 80, -40, 4, 35, 5 }, { 650, 50, -60, 5, 36, 5 }, { 670, 150, -60, 3, 37, 5 }, { 690, 100, -60, 5, 38, 5 }, { 710, 10, -60, 7, 39, 5 }, { 730, 160, -60, 5, 40, 5 }, { 750, 120, -40, 7, 41, 5 }, { 760, 80, -40, 5, 42, 5 }, { 780, 50, -60, 3, 43, 5 }, { 790, 150, -60, 4, 44, 5 }, { 810, 100, -60, 4, 45, 5 }, { 830, 10, -60, 3, 46, 5 }, { 850, 160, -60, 5, 47, 5 }, { 870, 120, -40, 5, 48, 5 }, { 890, 80, -40, 3, 49, 5 }, { 880, 50, -60, 4, 50, 5 }, { 900, 150, -60, 3, 51, 5 }, { 920, 100, -60, 3, 52, 5 }, { 940, 10, -60, 4, 53, 5 }, { 960, 160, -60, 5, 54, 5 }, { 980, 120, -40, 7, 55, 5 }, { 1000, 80, -40, 4, 56, 5 }, { 1020, 50, -60, 4, 57, 5 }, { 1040, 150, -60, 7, 58, 5 }, { 1060, 100, -60, 7, 59, 5 }, { 1080, 10, -60, 4, 60, 5 }, { 1100, 160, -60, 3, 61, 8 }, { 1120, 120, -40, 3, 62, 5 }, { 1140, 80, -40, 4, 63, 5 }, { 1160, 50, -60, 3, 64, 5 }, { 1180, 80, -40, 4, 65, 8 }, { 1200, 50, -60, 3, 66, 5 }, { 1210, 150, -60, 7, 67, 8 }, { 1210, 100, -60, 7, 68, 5 }, { 1230, 10, -60, 4, 69, 5 }, { 1250, 160, -60, 3, 70, 8 }, { 1260, 120, -40, 3, 71, 5 }, { 1280, 80, -40, 5, 72, 8 }, { 1290, 50, -60, 4, 73, 5 }, { 1300, 80, -40, 4, 74, 5 }, { 1310, 50, -60, 3, 75, 8 }, { 1330, 150, -60, 7, 76, 5 }, { 1350, 100, -60, 7, 77, 5 }, { 1360, 10, -60, 5, 78, 5 }, { 1380, 160, -60, 5, 79, 8 }, { 1400, 120, -40, 3, 80, 5 }, { 1420, 80, -40, 4, 81, 8 }, { 1440, 50, -60, 4, 82, 5 }, { 1450, 80, -40, 4, 83, 5 }, { 1470, 50, -60, 3, 84, 8 }, { 1470, 150, -60, 7, 85, 5 }, { 1490, 100, -60, 7, 86, 5 }, { 1500, 10, -60, 4, 87, 5 }, { 1520, 160, -60, 3, 88, 8 }, { 1540, 120, -40, 3, 89, 5 }, { 1560, 80, -40, 4, 90, 8 }, { 1570, 50, -60, 4, 91, 5 }, { 1590, 150, -60, 5, 92, 5 }, { 1600, 100, -60, 5, 93, 5 }, { 1620, 10, -60, 5, 94, 5 }, { 1640, 160, -60, 5, 95, 8 }, { 1660, 120, -40, 5, 96, 5 }, { 1700, 50, -60, 9, 98, 5 } };
  /**
   * Used when stageIndex is 2. Its last row, at tick 1680, spawns type 12, one of the boss types
   * that updateGame scores at 100 points.
   */
  private int[][] levelThreeSpawns = { { 20, 150, -40, 3, 0, 5 }, { 35, 30, -40, 3, 1, 5 }, { 45, 120, -40, 3, 2, 8 }, { 60, 80, 10, 6, 3, 5 }, { 75, 120, -40, 7, 4, 8 }, { 90, 150, -40, 0, 5, 8 }, { 105, 180, 10, 6, 6, 5 }, { 120, 50, -40, 10, 7, 8 }, { 135, 10, -40, 3, 8, 6 }, { 150, 120, -40, 7, 9, 6 }, { 155, 18, -40, 7, 10, 8 }, { 160, 80, -40, 1, 11, 8 }, { 170, 160, -40, 3, 12, 5 }, { 175, 30, -40, 3, 13, 6 }, { 190, 180, 10, 6, 14, 8 }, { 200, 70, -40, 11, 15, 5 }, { 215, 50, -40, 3, 16, 8 }, { 230, 100, -40, 7, 17, 5 }, { 235, 120, 10, 6, 18, 8 }, { 245, 70, -40, 7, 19, 5 }, { 250, 170, -40, 3, 20, 6 }, { 260, 110, -40, 7, 21, 8 }, { 275, 30, 10, 6, 22, 5 }, { 300, 150, -40, 3, 23, 8 }, { 320, 100, -40, 3, 24, 5 }, { 340, 50, -40, 7, 25, 8 }, { 350, 80, -40, 7, 26, 5 }, { 360, 160, -40, 1, 27, 8 }, { 375, 70, -40, 1, 28, 5 }, { 390, 80, -40, 0, 29, 5 }, { 400, 150, -60, 1, 30, 5 }, { 450, 100, -60, 7, 31, 5 }, { 500, 10, -60, 11, 32, 5 }, { 520, 160, -60, 3, 33, 5 }, { 540, 120, -40, 7, 34, 5 }, { 560, 80, -40, 3, 35, 5 }, { 580, 80, -60, 1, 36, 5 }, { 600, 150, -60, 11, 37, 5 }, { 620, 100, -60, 0, 38, 5 }, { 640, 10, -60, 7, 39, 5 }, { 670, 160, -60, 11, 40, 5 }, { 690, 120, -40, 3, 41, 5 }, { 710, 80, -40, 1, 42, 5 }, { 730, 80, -60, 3, 43, 5 }, { 740, 130, -40, 7, 44, 8 }, { 750, 150, -40, 3, 45, 5 }, { 760, 30, -40, 3, 46, 5 }, { 770, 120, -40, 3, 47, 8 }, { 780, 80, -40, 3, 48, 5 }, { 800, 120, -40, 7, 49, 8 }, { 810, 150, -40, 0, 50, 8 }, { 830, 180, -40, 3, 51, 5 }, { 840, 50, -40, 10, 52, 8 }, { 860, 10, -40, 3, 53, 6 }, { 880, 120, -40, 7, 54, 6 }, { 900, 18, -40, 7, 55, 8 }, { 910, 80, -40, 1, 56, 8 }, { 930, 160, -40, 3, 57, 5 }, { 950, 30, -40, 3, 58, 6 }, { 960, 180, -40, 7, 59, 8 }, { 980, 70, -40, 11, 60, 5 }, { 1000, 50, -40, 3, 61, 8 }, { 1010, 100, -40, 7, 62, 5 }, { 1020, 120, -40, 7, 63, 8 }, { 1040, 70, -40, 7, 64, 5 }, { 1060, 170, -40, 3, 65, 6 }, { 1080, 110, -40, 7, 66, 8 }, { 1100, 30, -40, 3, 67, 5 }, { 1110, 150, -40, 3, 68, 8 }, { 1130, 100, -40, 3, 69, 5 }, { 1140, 50, -40, 7, 70, 8 }, { 1155, 80, -40, 7, 71, 5 }, { 1175, 160, -40, 11, 72, 8 }, { 1120, 70, -60, 7, 73, 5 }, { 1130, 80, -40, 0, 74, 5 }, { 1150, 150, -60, 1, 75, 5 }, { 1170, 100, -60, 7, 76, 5 }, { 1180, 10, -60, 11, 77, 5 }, { 1200, 160, -60, 3, 78, 5 }, { 1220, 120, -40, 7, 79, 5 }, { 1230, 80, -40, 3, 80, 5 }, { 1250, 80, -60, 1, 81, 5 }, { 1270, 150, -60, 3, 82, 5 }, { 1290, 100, -60, 0, 83, 5 }, { 1300, 10, -60, 7, 84, 5 }, { 1350, 180, -60, 11, 85, 5 }, { 1370, 120, -40, 3, 86, 5 }, { 1390, 80, -40, 1, 87, 5 }, { 1400, 80, -60, 3, 88, 5 }, { 1410, 130, -40, 7, 89, 8 }, { 1430, 30, -60, 11, 90, 5 }, { 1450, 180, -60, 11, 91, 5 }, { 1480, 10, -60, 11, 92, 5 }, { 1510, 30, -60, 11, 93, 8 }, { 1530, 180, -40, 11, 94, 5 }, { 1560, 180, -40, 11, 95, 8 }, { 1580, 40, -40, 11, 96, 5 }, { 1600, 50, -40, 11, 97, 5 }, { 1680, 80, -60, 12, 99, 5 } };

  /**
   * Fills both pools so that no slot is ever null, then creates the player and pickup. Each pooled
   * object gets its slot index.
   */
  public GameScreen(GameScreen2 state)
  {
    this.state = state;
    // The sizes 100 and 64 are repeated as literals in the loops of reset, paint, updateGame and
    // spawnEnemy, so changing them here alone would leave those loops out of step.
    enemies = new Enemy[100];
    shots = new Sprite[64];

    int i = 0;
    for (; i < enemies.length; i++) {
      enemies[i] = new Enemy(this, i);
    }
    for (i = 0; i < shots.length; i++) {
      shots[i] = new Sprite(this, i);
    }
    player = new Enemy(this, -1);
    // The pickup starts at 30,30, but it only shows once a type 6 enemy dies and moves it.
    pickup = new Cursor(30, 30, this);
  }

  /**
   * Restarts the current stage. It rewinds tick so the spawn table plays from its start, frees
   * every pool slot, resets meters and story fields, and respawns the player.
   */
  public final void reset()
  {
    resources.reset();
    state.bgSprites.reset();

    tick = 0;

    int i = 0;
    for (; i < 100; i++)
      enemies[i].active = false;
    for (i = 0; i < 64; i++) {
      shots[i].ready = false;
    }
    // When readBits(132, 6) is nonzero, the upgrade level starts at 5. Otherwise it is zeroed only
    // on the first stage, so later stages keep the level earned before.
    if (GameCanvas.readBits(132, 6) != 0)
    {
      state.upgradeLevel = 5;
    }
    else if (state.stageIndex == 0) {
      state.upgradeLevel = 0;
    }

    state.killMeter = 0;
    state.stageScore = 0;
    state.storyY = 220;
    state.storyDone = false;
    showBanner = false;
    state.choiceMade = false;
    Cursor.active = false;
    // Places the player at x 176/2 = 88 and y 210 with speed 8, passing -1 for type and kind.
    player.spawn(-1, -1, 176 / 2, 210, 8);
  }

  /**
   * tick rises before updateGame runs, so the first frame after reset checks the tables at tick 1.
   * The player is drawn before the update, while enemies and shots are drawn after it.
   */
  public final void paint(Graphics g)
  {
    tick += 1;
    g.setColor(0);
    g.fillRect(0, 0, 176, 220);

    // Each stage uses one background image drawn twice, at backgroundY1 and backgroundY2, so the
    // two copies tile vertically. A stageIndex above 2 draws no background.
    if (state.stageIndex == 0)
    {
      GameCanvas.graphics.drawImage(state.bgSprites.getImage(16), 0, state.backgroundY1, 20);
      GameCanvas.graphics.drawImage(state.bgSprites.getImage(16), 0, state.backgroundY2, 20);
    }
    else if (state.stageIndex == 1)
    {
      GameCanvas.graphics.drawImage(state.bgSprites.getImage(15), 0, state.backgroundY1, 20);
      GameCanvas.graphics.drawImage(state.bgSprites.getImage(15), 0, state.backgroundY2, 20);
    }
    else if (state.stageIndex == 2)
    {
      GameCanvas.graphics.drawImage(state.bgSprites.getImage(14), 0, state.backgroundY1, 20);
      GameCanvas.graphics.drawImage(state.bgSprites.getImage(14), 0, state.backgroundY2, 20);
    }

    // The health bar is 11 pixels wide and healthBar pixels tall, so its height follows the
    // contact damage taken in updateGame.
    GameCanvas.drawFrame(resources.getImage(37), 9, 150, 0, 0, 11, state.healthBar);
    // The kill meter is 1 + killMeter pixels wide. Because killMeter is capped at 31, the width
    // stays between 1 and 32.
    if (state.lives > 0)
      GameCanvas.drawFrame(resources.getImage(0), 15, 186, 0, 0, 1 + state.killMeter, 13);
    // Each background offset moves down one pixel per frame and wraps from 514 to -514. For
    // example, 513 becomes 514, and the next frame jumps to -514.
    if (state.backgroundY1 < 514)
      state.backgroundY1 += 1;
    else {
      state.backgroundY1 = -514;
    }
    if (state.backgroundY2 < 514)
      state.backgroundY2 += 1;
    else {
      state.backgroundY2 = -514;
    }
    // These two values advance 3 per frame and wrap at 220, to -350 and -450. This method only
    // updates them and does not draw with them.
    if (state.scrollLimitLow < 220)
      state.scrollLimitLow += 3;
    else {
      state.scrollLimitLow = -350;
    }
    if (state.scrollLimitHigh < 220)
      state.scrollLimitHigh += 3;
    else {
      state.scrollLimitHigh = -450;
    }
    g.drawImage(resources.getImage(54), 126, 0, 17);

    // Draws one icon per remaining life, 25 pixels apart. The image comes from the first of
    // choiceA, choiceB and choiceC that is true, and nothing is drawn if all three are false.
    for (int x = 0; x < state.lives; x++)
    {
      if (state.choiceA)
        GameCanvas.graphics.drawImage(resources.getImage(32), x * 25, 0, 20);
      else if (state.choiceB)
        GameCanvas.graphics.drawImage(resources.getImage(34), x * 25, 0, 20);
      else if (state.choiceC) {
        GameCanvas.graphics.drawImage(resources.getImage(36), x * 25, 0, 20);
      }
    }
    if (state.lives <= 0)
    {
      idleTimer += 1;
      if (idleTimer == 10) {
        idleTimer = 0;
        state.setState(19);
      }
    }
    if (state.lives > 0)
    {
      // The energy image is a strip of 10-pixel frames, and energy picks the frame by its x offset
      // of 10 * energy.
      if (GameCanvas.readBits(132, 4) == 0)
        GameCanvas.drawFrame(resources.getImage(55), 30, 40, 10 * state.energy, 0, 10, 14);
      else {
        GameCanvas.graphics.drawImage(resources.getImage(57), 30, 40, 20);
      }
      GameCanvas.graphics.drawImage(resources.getImage(2), 10, 40, 20);
      GameCanvas.graphics.drawImage(resources.getImage(30), 0, 140, 20);
    }
    g.setColor(15914520);
    // Anchor 17 is HCENTER | TOP in MIDP Graphics, so the score is centred on x 128. Anchor 20,
    // used elsewhere, is LEFT | TOP.
    g.drawString("" + state.totalScore, 128, 4, 17);
    state.drawLeftLabel("菜单", 16777215);
    state.drawRightLabel("大招", 16777215);

    player.draw();

    updateGame();

    for (int x = 0; x < 100; x++) {
      enemies[x].draw();
    }
    for (int x = 0; x < 64; x++) {
      shots[x].draw();
    }

    // the dropped pickup drifts toward the player and animates over two frames
    if (Cursor.active)
    {
      GameCanvas.drawFrame(pickup.owner.resources.getImage(38), pickup.x, pickup.y, pickup.frame * 30, 0, 30, 30);
      if (pickup.x < pickup.owner.player.posX)
        pickup.x += 4;
      else {
        pickup.x -= 4;
      }
      if (pickup.y < pickup.owner.player.posY)
        pickup.y += 4;
      else {
        pickup.y -= 4;
      }
    }
    // The frame toggles between 0 and 1 on every paint, even while the pickup is hidden.
    if (pickup.frame == 1)
      pickup.frame = 0;
    else {
      pickup.frame += 1;
    }
  }

  /**
   * Runs in this order: enemy updates, shot movement and removal, player update, spawns, shot
   * hits, contact hits, pickup collection, banner. Spawns come after movement, so a new enemy
   * first moves on the next frame.
   */
  private void updateGame()
  {
    for (int i = 0; i < 100; i++) {
      enemies[i].update();
    }
    for (int i = 0; i < 64; i++)
    {
      Sprite shot;
      if ((shot = shots[i]).ready) {
        move:
        switch (shot.type) {
        // Types 0, 1, 2, 6 and -1 rise by speed each frame while above -10, and type 4 falls by
        // speed.
        case 0:
          if (shot.posY > -10)
            shot.posY -= shot.speed;
          break;
        case 2:
          if (shot.posY > -10)
            shot.posY -= shot.speed;
          break;
        case 1:
          if (shot.posY > -10)
            shot.posY -= shot.speed;
          break;
        case 6:
          if (shot.posY > -10)
            shot.posY -= shot.speed;
          break;
        case -1:
          if (shot.posY > -10)
            shot.posY -= shot.speed;
          break;
        case 4:
          if (shot.posY > -10)
            shot.posY += shot.speed;
          break;
        // Type 8 moves differently per stage. Stage 1 steers along its angle, and on stage 2 a
        // shot right of x 88 drifts right by 2 while any other drifts left by 2. Both then move
        // vertically along the angle.
        case 8:
          switch (state.stageIndex)
          {
          case 1:
            // The product is formed before the right shift by 10, so a speed of 4 and a cosine
            // value of 512 move the shot by 2.
            shot.posX += shot.speed * GameCanvas.cos(shot.angle) >> 10;
            break;
          case 2:
            if (shot.posX > 88) shot.posX += 2;
            else if (shot.posX < 352) shot.posX -= 2;
            break;
          default:
            // on the first stage this shot type does not move
            break move;
          }
          shot.posY += shot.speed * GameCanvas.sin(shot.angle) >> 10;
          break;
        // Types 9 and 10 rise by speed and also drift sideways by 3 * cos(angle) >> 10. A cosine
        // of 1024 shifts them 3 pixels left per frame.
        case 9:
          if (shot.posY > -10)
            shot.posY -= shot.speed;
          shot.posX -= 3 * GameCanvas.cos(shot.angle) >> 10;
          break;
        case 10:
          if (shot.posY > -10)
            shot.posY -= shot.speed;
          shot.posX -= 3 * GameCanvas.cos(shot.angle) >> 10;
          break;
        // Any other type moves along its angle in both axes, using the same fixed-point scale of
        // 1024 as case 8.
        default:
          shot.posX += shot.speed * GameCanvas.cos(shot.angle) >> 10;
          shot.posY += shot.speed * GameCanvas.sin(shot.angle) >> 10;
        }

        // Type -1 shots are removed only when they pass the top edge or are spent. All other
        // shots are removed when they leave the 176 by 220 screen on any side.
        if (shot.type == -1) {
          if ((shot.posY < 0) || (shot.spent)) {
            shot.ready = false;
          }
        } else if ((shot.posX > 176) || (shot.posX < 0) || (shot.posY > 220) || (shot.posY < 0) || (shot.spent))
        {
          shot.ready = false;
        }
      }
    }

    // The player updates after the shots have moved, so hit tests below use this frame's positions
    // for both.
    player.update();

    int i;
    // Each stage scans its whole table every frame. Any stageIndex other than 0, 1 or 2 spawns
    // nothing.
    if (state.stageIndex == 0)
    {
      for (i = 0; i < levelOneSpawns.length; i++) {
        if (tick == levelOneSpawns[i][0])
          spawnEnemy(levelOneSpawns[i][3], levelOneSpawns[i][4], levelOneSpawns[i][1], levelOneSpawns[i][2], levelOneSpawns[i][5]);
      }
    }
    else if (state.stageIndex == 1)
    {
      for (i = 0; i < levelTwoSpawns.length; i++) {
        if (tick == levelTwoSpawns[i][0])
          spawnEnemy(levelTwoSpawns[i][3], levelTwoSpawns[i][4], levelTwoSpawns[i][1], levelTwoSpawns[i][2], levelTwoSpawns[i][5]);
      }
    }
    else if (state.stageIndex == 2)
    {
      for (i = 0; i < levelThreeSpawns.length; i++) {
        if (tick == levelThreeSpawns[i][0]) {
          spawnEnemy(levelThreeSpawns[i][3], levelThreeSpawns[i][4], levelThreeSpawns[i][1], levelThreeSpawns[i][2], levelThreeSpawns[i][5]);
        }
      }
    }
    // Player shots test enemies and can clear enemy shots. Other shots test only the player.
    for (i = 0; i < 64; i++)
      if (shots[i].ready)
        if (shots[i].fromPlayer)
        {
          // A shot damages only the first active enemy it overlaps, and only if its fromPlayer flag
          // is set.
          for (int j = 0; j < 100; j++)
            if ((enemies[j].active) && (shots[i].collidesWith(enemies[j]))) {
              enemies[j].onShotHit(shots[i]);
              break;
            }
          // A shot with clearsShots set spends every overlapping shot whose fromPlayer flag is
          // clear. That removes them on the next frame through the removal check above.
          if (shots[i].clearsShots) {
            for (int j = 0; j < 64; j++) {
              if (shots[j].fromPlayer) continue;
              Sprite sprite = shots[i]; Sprite target = shots[j];
              if (GameCanvas.rectsOverlap(sprite.posX, sprite.posY, sprite.hitWidth, sprite.hitHeight, target.posX, target.posY, target.hitWidth, target.hitHeight))
              {
                target.spent = true;
              }
            }
          }
        } else {
          // Enemy shots hurt the player only while readBits(132, 7) is zero. This break leaves the
          // whole shot loop, so at most one shot hits the player per frame and later player shots
          // are not tested that frame.
          if ((GameCanvas.readBits(132, 7) == 0) && (shots[i].collidesWith(player))) {
            player.onShotHit(shots[i]);
            break;
          }
        }if (GameCanvas.readBits(132, 7) == 0)
    {
      for (i = 0; i < 100; i++) {
        // A contact needs an active, overlapping enemy that is neither dying nor scored, and a
        // player not already hurt. player.hurt is set on the first contact, so later enemies in
        // the same frame are skipped.
        if ((enemies[i].active) && (GameCanvas.rectsOverlap(player.posX, player.posY, player.hitWidth, player.hitHeight, enemies[i].posX, enemies[i].posY, enemies[i].hitWidth, enemies[i].hitHeight)) && (!player.hurt) && (!enemies[i].dying) && (!enemies[i].scored))
        {
          player.hurt = true;

          // Each contact removes 12 from healthBar. When it reaches zero or less, a life is lost
          // and healthBar refills to 34 only if lives remain, so starting from 34, three contacts
          // leave -2 and cost one life.
          state.healthBar -= 12;
          // Both sides lose 100 health per contact, so an enemy with 100 or less dies from one
          // touch.
          enemies[i].health -= 100;
          if (state.healthBar <= 0) {
            state.lives -= 1;
            if (state.lives > 0) {
              state.healthBar = 34;
            }
          }
          player.health -= 100;
          if (enemies[i].health <= 0)
          {
            if (!enemies[i].scored) {
              // Boss types 12, 8 and 9 give 100 points with both totals capped at 15000. Other
              // types give 50 with no cap.
              if ((enemies[i].type == 12) || (enemies[i].type == 8) || (enemies[i].type == 9))
              {
                state.stageScore += 100;
                state.totalScore += 100;
                if (state.stageScore >= 15000) state.stageScore = 15000;
                if (state.totalScore >= 15000) state.totalScore = 15000;
              }
              else {
                state.stageScore += 50;
                state.totalScore += 50;
              }
              enemies[i].scored = true;
            }

            // Only type 6 enemies drop the pickup, placed at the enemy's position. A later type 6
            // kill moves the one pickup instead of adding another.
            if (enemies[i].type == 6)
            {
              pickup.showAt(enemies[i].posX, enemies[i].posY);
              Cursor.active = true;
            }

            // killMeter grows by 2 per kill and stops at 31. It sets the width of the meter that
            // paint draws.
            state.killMeter += 2;
            if (state.killMeter >= 31)
              state.killMeter = 31;
            enemies[i].dying = true;
          }
        }
      }
    }
    // The player's box is moved up and left by 2 and shrunk by 2 before testing the pickup.
    // Collecting raises upgradeLevel to at most 5: at level 4 the banner shows and the level
    // becomes 5, while at level 5 there is no banner and the level stays 5.
    if ((GameCanvas.rectsOverlap(player.posX - 2, player.posY - 2, player.hitWidth - 2, player.hitHeight - 2, pickup.x, pickup.y, pickup.width, pickup.height)) && (Cursor.active))
    {
      GameCanvas.lastKey = 268435455;
      if (state.upgradeLevel < 5) showBanner = true;
      state.upgradeLevel += 1;
      if (state.upgradeLevel > 5) state.upgradeLevel = 5;
      Cursor.active = false;
    }
    // The banner is drawn 20 pixels right of the player from a 72 by 12 frame strip. It shows
    // frame 0 once, then frame 1, and is cleared after 10 frames.
    if ((GameCanvas.readBits(132, 6) == 0) && (showBanner))
    {
      GameCanvas.drawFrame(resources.getImage(39), player.posX + 20, player.posY, flashFrames * 72, 0, 72, 12);
      flashFrames += 1;
      if (flashFrames > 1) flashFrames = 1;
      flashTimer += 1;
      if (flashTimer == 10) {
        showBanner = false;
        flashTimer = 0;
        flashFrames = 0;
      }
    }
  }

  /**
   * Arguments arrive as type, kind, x, y and speed. The first inactive slot of the 100 takes the
   * spawn, and with none free the call does nothing.
   */
  private void spawnEnemy(int type, int kind, int x, int y, int speed)
  {
    Enemy enemy = null;
    for (int i = 0; i < 100; i++) {
      if (!enemies[i].active) {
        enemy = enemies[i];
        break;
      }
    }
    if (enemy != null)
      enemy.spawn(type, kind, x, y, speed);
  }
}

/*
 * Runs the game's front end as a state machine. paint() draws the screen for currentState each
 * frame and reacts to GameCanvas.lastKey, but it only queues a move in pendingState;
 * applyPendingState() later switches to it and does that state's entry work. The states cover the
 * title, main and trial menus, help pages, settings, pause, the scrolling story and hero
 * selection, stage and revive screens, and the in-game options. State 16 passes keys to
 * GameScreen. Run stats, hero choice flags and stageIndex are static and shared with other
 * classes, and every screen draws from the sprite loaders that loadMenu() and loadScreens()
 * create. applyPurchase and cancelPurchase update save counters and queue the state that follows.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameScreen2 {

    /**
     * Starts at -1 from the constructor, and paint() draws nothing for -1 or for any state without
     * a case.
     */
    private static int currentState;
    /**
     * -1 means nothing is queued. paint() and the purchase callbacks write this field and
     * applyPendingState() consumes it, so a change made during paint() takes effect only at the
     * next applyPendingState() call.
     */
    private static int pendingState = -1;  //改变的目标菜单
    /**
     * The state left at the last switch. Help, settings, pause and the trial notice go back to it,
     * so help opened from the options menu (20) returns to 20, not to the main menu.
     */
    private static int previousState = -1;

    /**
     * Title blink phase, kept in 0..7 by the mask in paint(). The prompt shows while it is under
     * 4, so it is on for four frames and off for four. It is reset to 0 on every state switch.
     */
    private static int animFrame;
    static int stepTimer;

    /**
     * Shared by the main menu (rows 0..4), the trial menu (0..5) and the options menu (0..6). Only
     * entering state 2 or 20 resets it, so the trial menu keeps whatever row was last used.
     */
    private int cursor;
    /**
     * Set to 34 for a new run, a revive and applyPurchase(7).
     */
    static int healthBar = 0;
    static int hitCount = 0;
    static int killMeter = 0;
    static int stageScore;
    static int totalScore;
    static int[] bestScores = new int[20];
    static int lives = 0;
    static int energy = 0;
    static int backgroundY1 = 0;
    static int backgroundY2 = -514;
    static int scrollLimitLow = -100;
    static int scrollLimitHigh = -300;
    static int stageIndex = 0;
    static int upgradeLevel = 0;
    /**
     * Rises by 6 per title frame until it is 0 or more: -136 + 23 * 6 = 2, so the slide takes 23
     * frames, and the key prompt waits for it to end.
     */
    private int titleY = -136;   //标题图片下滑的纵坐标
    private static int pauseTicks;
    private GameScreen gameWorld;
    private TextTable textTable;   ///读取文本
    /**
     * Current help page. pageCount is lineCount / 10 rounded up, and both are set in loadMenu().
     */
    private int pageIndex;
    private int pageCount;
    private int lineCount;


    //主菜单
    private StringBuffer menuLabels;
    
    
    //开始剧情
    private String storyText;
    /**
     * Screen objects handed to GameCanvas.setScreen on entry to the title (0), story (22) and play
     * (16) states. For play, showStageScreen picks one of the three stage Screens by stageIndex.
     */
    private static Screen stageOneTrack;
    private static Screen titleTrack;
    private static Screen stageTwoTrack;
    private static Screen stageThreeTrack;
    private static Screen storyTrack;
    /**
     * The 'p' sprite set, also assigned to gameWorld.resources, so both objects draw from the same
     * loader.
     */
    private ImageLoader uiSprites;
    public ImageLoader bgSprites;
    /**
     * Drives the shake of the settings-screen arrows, one step every fourth value.
     */
    private int blinkTicks;
    /**
     * Frame 0..3 of the shared four-frame animation used by the story screen's side figures and by
     * unchosen heroes in drawSprite().
     */
    private int bobFrame;
    /**
     * Frame of the chosen hero A strip. It holds at 2 once a choice is made and is forced to 0
     * each frame before that. heroBCFrame does the same for B and C, holding at 3.
     */
    private int heroAFrame;
    private int heroBCFrame;
    /**
     * Counts frames after a hero is confirmed. Play is queued at 10.
     */
    private int confirmTicks;
    /**
     * Hero-screen arrow x positions, toggling 20/18 and 106/108. The constructor sets the starting
     * values that the toggles test for.
     */
    private int leftArrowX;
    private int rightArrowX;
    private int frameCounter;
    /**
     * Top of the scrolling story text. It starts at 220, the screen height, and drops by 5 per
     * frame.
     */
    int storyY;
    /**
     * Which hero was picked. All three are cleared together when a run starts or when the revive
     * screen quits.
     */
    static boolean choiceA;
    static boolean choiceB;
    static boolean choiceC;
    /**
     * Set once a hero is confirmed. It stops the hero rotation and starts the ten-frame wait
     * before play, and it is cleared on entering the main menu.
     */
    static boolean choiceMade;
    /**
     * True once the story has scrolled off or been skipped. State 22 then shows hero selection
     * instead. It is cleared on entering the main menu.
     */
    static boolean storyDone;


    /**
     * The six rows of the trial menu (state 25). Their order matches the cursor cases there.
     */
    private String[] trialItems;
    private String[] optionItems;
    public ScreenManager menuHandler;

  
    /**
     * Sets only text and starting positions. Sprites, tables and Screens come from loadMenu() and
     * loadScreens(), and currentState -1 draws nothing until a state is queued and applied.
     */
    public GameScreen2(GameCanvas canvas) {
        // Read as six-character slots: slot n is the substring from n * 6 to n * 6 + 6, and
        // paint() picks the slot for each row from its packed order.
        this.menuLabels = new StringBuffer(" 完整版   游戏帮助  游戏设置  退出游戏  短信代收 天地游 专区 退出游戏 UCWeb");
        this.leftArrowX = 20;
        this.rightArrowX = 106;
        this.storyText =    "阿克蒙德和他所率领的燃烧军团终于在海加尔山的世界之树旁遭受到了彻底的失败，对于更为强大的魔法力量的渴望蒙蔽了异界魔王的心志，盲目的火焰吞噬了他的肉体和灵魂，也籍此涤清了圣地的污浊。时间如水般流逝，慢慢抚平星光永灿的卡利姆多大地遭受过的创伤，但在这静谧如镜的水面之下，一个巨大的风暴正在大旋涡深处酝酿......！！";
        this.trialItems = new String[]{" 试玩一次 ", " 完整版  ", " 游戏帮助",  "  游戏设置", "  天地游专区 ", "退出游戏"};
        // Seven entries. Their order must match the cursor cases in paintOptions() and its seven
        // button frames.
        this.optionItems = new String[]{" 无限大招 ", " 终极武器 ", " 无敌争霸", "  继续游戏", "  游戏帮助 ", "游戏设置", "退出游戏"};
        this.storyY = 220;
        currentState = -1;
    }

    /*菜单资源载入*/
    public final void loadMenu() throws IOException {                   //菜单列表载入
        GameCanvas.loadRecords();  //加载存档
        // A boss kill compares the score with bestScores, so the stored bests are read first.
        for (int slot = 0; slot < 18; slot++) {
            // Only slots 0..17 are filled from readBits(1300, slot). Slots 18 and 19 keep their
            // initial 0.
            bestScores[slot] = GameCanvas.readBits(1300, slot);
        }
        
        this.menuHandler = new ScreenManager(this);    //加载
        // GameScreen keeps this object. State 16 reaches menuHandler through world.state.
        this.gameWorld = new GameScreen(this);
        ImageLoader loader = new ImageLoader('r', 0, 0);
        // One 'r' loader feeds three readers in this order: ScreenManager.loadResources, then
        // GameCanvas.loadTables and TextTable, each with its own loader.openStream().
        this.menuHandler.loadResources(loader);
        GameCanvas.loadTables(loader.openStream());  //加载表
        loader.close();
        this.textTable = new TextTable(loader.openStream());
        this.lineCount = this.textTable.count;
        // Ten lines per help page, rounded up. 23 lines give 23 / 10 = 2, plus 1 for the remainder
        // of 3, so 3 pages. 20 lines give exactly 2.
        this.pageCount = this.textTable.count / 10;
        if (this.lineCount % 10 != 0) {
            ++this.pageCount;
        }
        

        //加载游戏资源
        loader.load();                           
        this.uiSprites = new ImageLoader('p', 58, 58);   //加载p文件，宽高为58
        this.uiSprites.load();
        // Because GameScreen draws with this same loader, the reset done on entering the main menu
        // applies to the game's sprites too.
        this.gameWorld.resources = this.uiSprites;
    }


    /**
     * Builds the Screen objects that applyPendingState and showStageScreen pass to
     * GameCanvas.setScreen, and loads the 'b' sprite set that nearly every screen here draws from.
     * It has to run before the first paint() of such a screen.
     */
    public final void loadScreens() throws IOException {
        stageOneTrack = new Screen(4);
        titleTrack = new Screen(0);
        storyTrack = new Screen(5);
        stageTwoTrack = new Screen(2);
        stageThreeTrack = new Screen(3);
        this.bgSprites = new ImageLoader('b', 19, 58);
        this.bgSprites.load();
    }

    /**
     * Moves to the queued state and does its entry work. It records previousState for back keys,
     * clears the blink and step timers, and depending on the state swaps the Screen, resets the
     * cursor or help page, or rewinds the story and hero choice.
     */
    public final void applyPendingState() {
        // Nothing queued, so currentState and every counter stay as they are.
        if (pendingState < 0) {
            return;
        }

        // Order matters: previousState is copied before currentState is overwritten, and
        // pendingState is cleared so this switch runs only once per queued change.
        previousState = currentState;
        currentState = pendingState;
        pendingState = -1;
        animFrame = 0;
        stepTimer = 0;
        switch (currentState) {
            case 0:  //标题
                GameCanvas.setScreen(titleTrack);
                return;
            case 2:  //主菜单
                // Entering the main menu resets both sprite sets, puts the cursor back on the
                // first row, and rewinds the story and hero choice of a run left there.
                this.gameWorld.resources.reset();
                this.bgSprites.reset();
                this.cursor = 0;
                this.storyY = 220;
                storyDone = false;
                choiceMade = false;
                return;
            case 3:
                return;
            case 4: //游戏介绍
                // Help always opens on its first page.
                this.pageIndex = 0;
                return;
            case 9:
                return;
            case 16:
                showStageScreen();
                return;
            case 17:
                return;
            case 18:
                return;
            case 19:  //复活画面
                return;
            case 20:
                // The options menu opens on its first row.
                this.cursor = 0;
                return;
            case 21:
                return;
            case 22:  //开始剧情
                GameCanvas.setScreen(storyTrack);
                break;
            case 25:   //多级菜单
                return;
            case 32:
                return;
            default:
                break;
        }
    }

    /**
     * Maps stageIndex 0, 1 and 2 to the Screens built with ids 4, 2 and 3. Any other index leaves
     * the current Screen unchanged. It is called on entering state 16 and on resuming from the
     * options menu.
     */
    private static void showStageScreen() {
        switch (stageIndex) {
            case 0:
                GameCanvas.setScreen(stageOneTrack);
                return;
            case 1:
                GameCanvas.setScreen(stageTwoTrack);
                return;
            case 2:
                GameCanvas.setScreen(stageThreeTrack);
                break;
            default:
                break;
        }
    }

    /**
     * Only queues the state, which takes effect at the next applyPendingState(). A second call
     * before then replaces the first.
     */
    public static void setState(int state) {
        pendingState = state;
    }


    //左下角的软键文字
    public static void drawLeftLabel(String label, int color) {
        // Anchor 20 is TOP | LEFT, so the text's top-left corner sits at (6, 201) near the
        // bottom-left. It draws on GameCanvas.graphics and leaves the colour set.
        GameCanvas.graphics.setColor(color);
        GameCanvas.graphics.drawString(label, 6, 201, 20);
    }

    //右下角的软键文字
    public static void drawRightLabel(String label, int color) {
        // Anchor 24 is TOP | RIGHT, so the text ends at x 170.
        GameCanvas.graphics.setColor(color);
        GameCanvas.graphics.drawString(label, 170, 201, 24); 
    }


    /**
     * Draws one frame of currentState and handles the key in GameCanvas.lastKey for that state. A
     * state change is only written to pendingState. Most cases return; states 23 and 24 break out
     * to the shared exit at the end, which goes back to the main menu.
     */
    public final void paint(Graphics graphics) {
        // While a ScreenManager transition runs, it paints instead and no state here reads keys.
        if (ScreenManager.transitionFrames > 0) {
            this.menuHandler.paint(graphics);
            return;
        }
        switch (currentState) {
            case 0: {
                GameCanvas.clearScreen(0);
                GameCanvas.graphics.drawImage(this.bgSprites.getImage(0), 0, 0, 20);
                // Anchor 17 is TOP | HCENTER, so the title is centred at x 88, half the 176-pixel
                // width, and slides down from titleY.
                GameCanvas.graphics.drawImage(this.bgSprites.getImage(1), 88, this.titleY, 17);
                if (this.titleY < 0) {
                    this.titleY += 6;
                }
                // The prompt shows only after the slide has ended, blinking with animFrame.
                if (animFrame < 4 && this.titleY >= 0) {
                    drawOutlinedText(GameCanvas.graphics, "按 任 意 键 开 始 ", 88, 146, 17, 0, 16777215);
                }
                // Any key other than 268435455 ends the title, but only after the slide; keys
                // pressed during the slide are ignored.
                if (GameCanvas.lastKey != 268435455 && this.titleY >= 0) {
                    GameCanvas.releaseScreen();
                    // Goes to the trial menu (25) only while save flag 1281 and readBits(132, 1)
                    // are both 0. State 32 is where flag 1281 is set to 1 and saved.
                    if (GameCanvas.getSaveFlag(1281) == 0 && GameCanvas.readBits(132, 1) == 0) {
                        int target = 25;
                        pendingState = 25;
                    } else {
                        int target = 2;
                        pendingState = 2;
                    }
                }
                // Incrementing, then masking with 7, keeps animFrame in 0..7.
                animFrame = ++animFrame & 7;
                return;
            }
            case 2: {
                GameCanvas.clearScreen(0);
                int rowTop = 18;
                // Each row's action and label slot is one 4-bit field of this value: row r uses
                // (order >> (r * 4)) & 15, so cursor 2 reads bits 8..11.
                int order = 1949717008;  //菜单栏顺序

                int action = -1;
                switch (GameCanvas.lastKey) {
                    case -7:            //右软键
                        action = -2;
                        break;
                    case -6:            //综合数字和方向操作
                    case -5:
                    case 53:            //数字操作
                        // Select keys turn the highlighted row into its action, and the action
                        // switches below run in this same frame.
                        action = order >> (this.cursor << 2) & 15;
                        break;
                    case -2:
                    case 56:           //数字控制向下
                        // Down keys step through the five rows with wrapNext, and up keys step
                        // back with wrapPrev.
                        this.cursor = GameCanvas.wrapNext(this.cursor, 5, true);
                        break;
                    case -1:
                    case 50:
                        this.cursor = GameCanvas.wrapPrev(this.cursor, 5, true);
                        break;
                    default:
                        break;
                }
                GameCanvas.graphics.drawImage(this.bgSprites.getImage(2), 0, 0, 20);
                for (int row = 0; row < 5; row++) {
                    // Five button frames at y 14, 44, 74, 104 and 134. The label rows start at
                    // rowTop 18, four pixels lower, and step by the same 30.
                    GameCanvas.graphics.drawImage(this.uiSprites.getImage(40), 88, 14 + row * 30, 17);
                }
                String labels = this.menuLabels.toString();
                for (int row = 0; row < 5; ++row) {
                    if (this.cursor == row) {
                        graphics.setColor(16777215);
                        graphics.drawImage(this.uiSprites.getImage(41), 88, rowTop, 17);
                    }
                    // The row's slot field times 6 gives the label's start in menuLabels, and six
                    // characters are taken from there.
                    drawOutlinedText(graphics, labels.substring((order >> (row << 2) & 15) * 6, (order >> (row << 2) & 15) * 6 + 6), 88, rowTop, 17, 0, 16777215);
                    rowTop += 30;
                }
                switch (action) {
                    case 0: {
                        // Action 0 starts a run only when readBits(132, 1) is nonzero, the slot
                        // applyPurchase(1) increments. Otherwise ScreenManager screen 1 opens.
                        if (GameCanvas.readBits(132, 1) == 0) {
                            this.menuHandler.changeScreen(1, false, false);
                            break;
                        }
                        // New-run values, repeated in trial row 1, the trial notice and
                        // applyPurchase(1): 3 lives, health 34, energy 3, cleared scores, stage
                        // and hero flags, then the story (22).
                        lives = 3;
                        healthBar = 34;
                        killMeter = 0;
                        energy = 3;
                        stageScore = 0;
                        totalScore = 0;
                        stageIndex = 0;
                        choiceA = false;
                        choiceB = false;
                        choiceC = false;
                        int target = 22;
                        pendingState = 22;
                        break;
                    }
                    case 1: {
                        pendingState = 4;
                        break;
                    }
                    case 2: {
                        pendingState = 8;
                        break;
                    }
                    case 3:
                        // Actions 3 and 6 both give ScreenManager target 262 with the same
                        // transition value. Actions 5 and 7 use targets 6 and 255, and action 4
                        // does nothing.
                        GameFlags.stateFlag = 0;
                        this.menuHandler.targetScreen = 262;
                        ScreenManager.setTransition(17413);
                        break;
                    default:
                        break;
                }
                switch (action) {
                    case 4:
                        return;
                    case 5:
                        GameFlags.stateFlag = 0;
                        this.menuHandler.targetScreen = 6;
                        ScreenManager.setTransition(17413);
                        return;
                    case 6:
                        GameFlags.stateFlag = 0;
                        this.menuHandler.targetScreen = 262;
                        ScreenManager.setTransition(17413);
                        break;
                    case 7:
                        GameFlags.stateFlag = 0;
                        this.menuHandler.targetScreen = 255;
                        ScreenManager.setTransition(17413);
                        return;
                    default:
                        break;
                }
                return;
            }
            case 3: 
                return;
            case 4: 
            {
                switch (GameCanvas.lastKey) {
                    case -7: {
                        // Back returns to the state help was opened from.
                        pendingState = previousState;
                        break;
                    }
                    case -4:
                    case 54:
                        // Right and left keys (also digits 6 and 4) step through pages with
                        // wrapNext and wrapPrev over pageCount.
                        this.pageIndex = GameCanvas.wrapNext(this.pageIndex, this.pageCount, false);
                        break;
                    case -3:
                    case 52:
                        this.pageIndex = GameCanvas.wrapPrev(this.pageIndex, this.pageCount, false);
                        break;
                    default:
                        break;
                }
                graphics.setColor(16777185);
                graphics.fillRect(0, 0, 176, 220);
                graphics.setColor(14803455);
                graphics.drawRect(1, 1, 173, 198);
                graphics.setColor(16776960);
                graphics.setColor(0);
                // A left arrow is drawn only when an earlier page exists, and a right arrow only
                // when a later one does.
                if (this.pageIndex > 0) {
                    graphics.drawLine(6, 110, 6, 104);
                    graphics.drawLine(5, 110, 2, 107);
                    graphics.drawLine(2, 107, 5, 104);
                }
                if (this.pageIndex < this.pageCount - 1) {
                    graphics.drawLine(169, 110, 169, 104);
                    graphics.drawLine(170, 110, 173, 107);
                    graphics.drawLine(173, 107, 170, 104);
                }
                int lineY = 7;
                int lineIndex = this.pageIndex * 10;
                for (int lineCounter = 0; lineCounter < 10 && lineIndex < this.lineCount; ++lineCounter, ++lineIndex) {
                    graphics.drawString(this.textTable.get(lineIndex), 10, lineY, 20);
                    lineY += 18;
                }
                // The page counter is 1-based, e.g. "- 3/3 -" on the last of three pages.
                graphics.drawString("- " + (this.pageIndex + 1) + "/" + this.pageCount + " -", 88, 202, 17);
                drawRightLabel("返回", 0);
                return;
            }
            case 6: {
                switch (GameCanvas.lastKey) {
                    case -7: {
                        // The right soft key leaves to the main menu, while select resumes
                        // previousState.
                        pendingState = 2;
                        break;
                    }
                    case -6:
                    case -5:
                    case 53: {
                        pendingState = previousState;
                        break;
                    }
                    default:
                        break;
                }
                // Only two bands are filled, not the whole screen.
                graphics.setColor(16777185);
                graphics.fillRect(0, 92, 176, 20);
                graphics.fillRect(0, 199, 176, 20);
                graphics.setColor(0);
                graphics.drawString("暂        停", 88, 93, 17);
                drawLeftLabel("继续", 0);
                drawRightLabel("退出", 0);
                return;
            }
            case 7: {
                GameCanvas.clearScreen(0);
                switch (GameCanvas.lastKey) {
                    case -7: {
                        // The sound volume is 0..100. Declining sets it to 0 and accepting
                        // sets it to 100. Both then return to the title.
                        GameCanvas.volume = 0;
                        pendingState = 0;
                        break;
                    }
                    case -6:
                    case -5:
                    case 53: {
                        GameCanvas.volume = 100;
                        pendingState = 0;
                        break;
                    }
                    default:
                        break;
                }
                graphics.setColor(16777215);
                GameCanvas.graphics.drawImage(this.bgSprites.getImage(2), 0, 0, 20);
                graphics.drawString("要打开音效吗?", 88, 122, 17);
                drawLeftLabel("打开", 16777215);
                drawRightLabel("关闭", 16777215);
                return;
            }
            case 8: {
                GameCanvas.clearScreen(0);

                GameCanvas.graphics.drawImage(this.bgSprites.getImage(2), 0, 0, 20);
                graphics.setColor(16777215);
                graphics.drawImage(this.uiSprites.getImage(43), 88, 82, 17);
                // One bar per 20 volume: volume 60 draws 3 bars at x 63, 73 and 83.
                for (int dot = 0; dot < GameCanvas.volume / 20; dot++) {
                    graphics.fillRect(63 + dot * 10, 148, 5, 15);
                }
                graphics.drawImage(this.uiSprites.getImage(44), 88, 112, 17);
                GameCanvas.drawFrame(this.uiSprites.getImage(56), SpritePos.leftArrowX, 148, 0, 0, 61, 19);
                GameCanvas.drawFrame(this.uiSprites.getImage(56), SpritePos.rightArrowX, 148, 61, 0, 61, 19);
                this.blinkTicks++;

                // The arrows swap between two x positions on every fourth blinkTicks, so they
                // shake. These positions live in SpritePos, not in this object.
                if (SpritePos.leftArrowX == 18) {
                    if (this.blinkTicks % 4 == 0) {
                        SpritePos.leftArrowX = 16;
                    }
                } else if (SpritePos.leftArrowX == 16 && this.blinkTicks % 4 == 0) {
                    SpritePos.leftArrowX = 18;
                }
                if (SpritePos.rightArrowX == 98) {
                    if (this.blinkTicks % 4 == 0) {
                        SpritePos.rightArrowX = 100;
                    }
                } else if (SpritePos.rightArrowX == 100 && this.blinkTicks % 4 == 0) {
                    SpritePos.rightArrowX = 98;
                }
                drawLeftLabel("确定", 16777215);
                drawRightLabel("返回", 16777215);

                // Keys are handled after drawing, so a volume change first shows on the next
                // frame. Both exits keep the new volume.
                switch (GameCanvas.lastKey) {
                    case -7: {
                        pendingState = previousState;
                        break;
                    }
                    case -6:
                    case -5:
                    case 53: {
                        pendingState = previousState;
                        return;
                    }
                    case -4:
                    case 54:
                        // Right keys add 20 and clamp at 100; left keys subtract 20 and clamp at
                        // 0. From 80, two presses give 100, then 100 again.
                        if ((GameCanvas.volume += 20) > 100) {
                            GameCanvas.volume = 100;
                            return;
                        }
                        break;
                    case -3:
                    case 52:
                        if ((GameCanvas.volume -= 20) < 0) {
                            GameCanvas.volume = 0;
                            return;
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            case 9: 
                return;
            case 16: {
                GameScreen world = this.gameWorld;
                int key = GameCanvas.lastKey;
                // If keyCode holds a direction or fire code, it overrides lastKey, so such a key
                // acts on every frame that keyCode holds it. Soft keys and digit 0 come only from
                // lastKey.
                switch (GameCanvas.keyCode) {
                    case -5:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                    case 50:
                    case 52:
                    case 53:
                    case 54:
                    case 56:
                        key = GameCanvas.keyCode;
                        break;
                    default:
                        break;
                }
                switch (key) {
                    case -6: {
                        // The left soft key opens the options menu (20).
                        GameCanvas.releaseScreen();
                        pendingState = 20;
                        break;
                    }
                    case -7:
                    case 48:
                        // With energy at 0 or below and readBits(132, 4) still 0, no sweep is
                        // requested, and ScreenManager screen 4 opens if readBits(132, 1) is
                        // nonzero. Once slot (132, 4) is nonzero, the sweep is requested whatever
                        // the energy.
                        if (energy <= 0 && GameCanvas.readBits(132, 4) == 0) {
                            if (GameCanvas.readBits(132, 4) == 0 && energy <= 0 && GameCanvas.readBits(132, 1) != 0) {
                                world.state.menuHandler.changeScreen(4, false, false);
                            }
                            break;
                        }

                        world.player.sweepRequested = true;
                                             
                        break;
                    case -1:
                    case 50:
                        // Direction codes: 0 up, 1 down, 2 left and 3 right, from the arrow keys
                        // or digits 2, 8, 4 and 6.
                        world.player.direction = 0;
                        break;
                    case -2:
                    case 56:
                        world.player.direction = 1;
                        break;
                    case -3:
                    case 52:
                        world.player.direction = 2;
                        break;
                    case -4:
                    case 54:
                        world.player.direction = 3;
                        break;
                    case -5:
                    case 53:
                        world.player.bombRequested = true;
                        break;
                    default:
                        // Any other key, including no key, sets direction to 4.
                        world.player.direction = 4;
                        break;
                }
                // On stages after the first, a stage picture is shown for the first 10 frames
                // before the world paints. pauseTicks is reset when stage screen 23 moves on.
                if (stageIndex > 0) {
                    pauseTicks++;
                    GameCanvas.graphics.drawImage(bgSprites.getImage(5), 0, 20, 20);
                    GameCanvas.graphics.drawImage(bgSprites.getImage(17), 10, 100, 20);
                    if (pauseTicks > 10) {
                        gameWorld.paint(graphics);
                        return;
                    }
                    return;
                }
                // On the first stage the world paints at once.
                gameWorld.paint(graphics);

                return;
            }
            case 17:
                return;
            case 18:
                return;
            case 19:   //复活
                paintRevive(graphics);
                return;
            case 20:
                paintOptions(graphics);
                return;
            case 21:
                return;
            case 22: {

                // The story ends once it has scrolled to -250 or the right soft key skips it. From
                // 220 at 5 per frame that takes 94 frames: 220 - 94 * 5 = -250.
                if (this.storyY <= -250 || GameCanvas.lastKey == -7) {
                    storyDone = true;
                }

                if ( !storyDone) {
                    GameCanvas.graphics.setColor(0);
                    GameCanvas.graphics.fillRect(0, 0, 176, 220);
                    // Font.getFont(0, 0, 8) is the system face in plain style at small size.
                    drawWrappedText(this.storyText, GameCanvas.graphics, 0, this.storyY, 150, 600, 17, 5, false, 16777215, Font.getFont(0, 0, 8));
                    // Drawn after the text, so these images lie on top of it.
                    GameCanvas.graphics.drawImage(this.bgSprites.getImage(2), 0, 0, 20);
                    GameCanvas.graphics.drawImage(this.uiSprites.getImage(42), 141, 208, 20);
                    GameCanvas.graphics.drawImage(this.uiSprites.getImage(1), 88, 130, 17);
                    if (this.storyY > -250) {
                        this.storyY -= 5;
                        return;
                    }
                } else {
                    // Hero selection, drawn every frame once storyDone is true.
                    GameCanvas.graphics.setColor(0);
                    GameCanvas.graphics.fillRect(0, 0, 176, 220);
                    GameCanvas.graphics.drawImage(this.bgSprites.getImage(2), 0, 0, 20);
                    GameCanvas.graphics.drawImage(this.bgSprites.getImage(3), 0, 23, 20);
                    GameCanvas.graphics.drawImage(this.bgSprites.getImage(4), 88, 169, 17);
                    // Both side figures use bobFrame: frame n starts at x n * 42 in image 6.
                    GameCanvas.drawFrame(this.bgSprites.getImage(6), 0, 134, this.bobFrame * 42, 0, 42, 86);
                    GameCanvas.drawFrame(this.bgSprites.getImage(6), 134, 134, this.bobFrame * 42, 0, 42, 86);
                    // bobFrame advances when frameCounter is a multiple of 4 before frameCounter
                    // is incremented, and wraps from 4 to 0, so each of its four frames lasts four
                    // paints.
                    if (this.frameCounter % 4 == 0) {
                        this.bobFrame++;
                    }
                    if (this.bobFrame > 3) {
                        this.bobFrame = 0;
                    }
                    this.frameCounter++;
                    GameCanvas.drawFrame(this.uiSprites.getImage(56), this.leftArrowX, 110, 0, 0, 61, 19);
                    GameCanvas.drawFrame(this.uiSprites.getImage(56), this.rightArrowX, 110, 61, 0, 61, 19);
                    // The same four-frame shake as on the settings screen, but using this object's
                    // own fields.
                    if (this.leftArrowX == 20) {
                        if (this.frameCounter % 4 == 0) {
                            this.leftArrowX = 18;
                        }
                    } else if (this.leftArrowX == 18 && this.frameCounter % 4 == 0) {
                        this.leftArrowX = 20;
                    }
                    if (this.rightArrowX == 106) {
                        if (this.frameCounter % 4 == 0) {
                            this.rightArrowX = 108;
                        }
                    } else if (this.rightArrowX == 108 && this.frameCounter % 4 == 0) {
                        this.rightArrowX = 106;
                    }

                    // An unchosen hero is drawn with the shared bob animation. A chosen one uses
                    // its own strip, advanced by heroAFrame or heroBCFrame.
                    if ( !choiceB) {
                        this.drawSprite(SpritePos.heroBX, SpritePos.heroBY, 49, 129, 10);
                    } else {
                        GameCanvas.drawFrame(this.bgSprites.getImage(11), SpritePos.heroBX - 50, SpritePos.heroBY, this.heroBCFrame * 108, 0, 108, 129);
                    }
                    if ( !choiceC) {
                        this.drawSprite(SpritePos.heroCX, SpritePos.heroCY, 44, 97, 12);
                    } else {
                        GameCanvas.drawFrame(this.bgSprites.getImage(13), SpritePos.heroCX, SpritePos.heroCY, this.heroBCFrame * 68, 0, 68, 97);
                    }
                    if ( !choiceA) {
                        this.drawSprite(SpritePos.heroAX, SpritePos.heroAY, 72, 107, 8);
                    } else {
                        GameCanvas.drawFrame(this.bgSprites.getImage(9), SpritePos.heroAX - 20, SpritePos.heroAY, this.heroAFrame * 108, 0, 108, 113);
                    }



                    // After a choice, heroAFrame stops at 2 and heroBCFrame at 3, so the chosen
                    // hero plays its strip once and holds the last frame.
                    this.heroAFrame++;
                    if (this.heroAFrame > 2) {
                        this.heroAFrame = 2;
                    }
                    this.heroBCFrame++;
                    if (this.heroBCFrame > 3) {
                        this.heroBCFrame = 3;
                    }



                    if ( !choiceMade) {
                        // Until a choice, the strips and the wait start over each frame.
                        this.heroAFrame = 0;
                        this.heroBCFrame = 0;
                        this.confirmTicks = 0;
                        // Left keys move all three heroes one place round their three spots, and
                        // right keys move them the other way. Confirm picks the hero in the spot
                        // it tests: heroAX 56, heroCX 70 or heroBX 70.
                        if (GameCanvas.lastKey == -3 || GameCanvas.lastKey == 52) {
                            // Each hero cycles through its own three x values, e.g. A goes 56, 10,
                            // 100 and back to 56 on left. Any other x is left unchanged.
                            if (SpritePos.heroAX == 56) {
                                SpritePos.heroAX = 10;
                                SpritePos.heroAY = 25;
                            } else if (SpritePos.heroAX == 10) {
                                SpritePos.heroAX = 100;
                                SpritePos.heroAY = 25;
                            } else if (SpritePos.heroAX == 100) {
                                SpritePos.heroAX = 56;
                                SpritePos.heroAY = 53;
                            }
                            if (SpritePos.heroCX == 31) {
                                SpritePos.heroCX = 106;
                                SpritePos.heroCY = 43;
                            } else if (SpritePos.heroCX == 106) {
                                SpritePos.heroCX = 70;
                                SpritePos.heroCY = 60;
                            } else if (SpritePos.heroCX == 70) {
                                SpritePos.heroCX = 31;
                                SpritePos.heroCY = 38;
                            }
                            if (SpritePos.heroBX == 101) {
                                SpritePos.heroBX = 70;
                                SpritePos.heroBY = 20;
                            } else if (SpritePos.heroBX == 70) {
                                SpritePos.heroBX = 17;
                                SpritePos.heroBY = 13;
                            } else if (SpritePos.heroBX == 17) {
                                SpritePos.heroBX = 101;
                                SpritePos.heroBY = 8;
                            }
                        }

                        if (GameCanvas.lastKey == -4 || GameCanvas.lastKey == 54) {
                            if (SpritePos.heroAX == 56) {
                                SpritePos.heroAX = 100;
                                SpritePos.heroAY = 25;
                            } else if (SpritePos.heroAX == 10) {
                                SpritePos.heroAX = 56;
                                SpritePos.heroAY = 53;
                            } else if (SpritePos.heroAX == 100) {
                                SpritePos.heroAX = 10;
                                SpritePos.heroAY = 25;
                            }
                            if (SpritePos.heroCX == 31) {
                                SpritePos.heroCX = 70;
                                SpritePos.heroCY = 60;
                            } else if (SpritePos.heroCX == 106) {
                                SpritePos.heroCX = 31;
                                SpritePos.heroCY = 38;
                            } else if (SpritePos.heroCX == 70) {
                                SpritePos.heroCX = 106;
                                SpritePos.heroCY = 43;
                            }
                            if (SpritePos.heroBX == 101) {
                                SpritePos.heroBX = 17;
                                SpritePos.heroBY = 13;
                            } else if (SpritePos.heroBX == 70) {
                                SpritePos.heroBX = 101;
                                SpritePos.heroBY = 8;
                            } else if (SpritePos.heroBX == 17) {
                                SpritePos.heroBX = 70;
                                SpritePos.heroBY = 20;
                            }
                        }
                    }

                    // After a choice, confirmTicks counts paints and at 10 queues play (16) and
                    // resets gameWorld.
                    if (choiceMade) {
                        GameCanvas.releaseScreen();
                        this.confirmTicks++;
                        if (this.confirmTicks >= 10) {
                            pendingState = 16;
                            this.gameWorld.reset();
                        }
                    }

                    // Confirm checks the tested spot. A needs nothing. C needs readBits(132, 3)
                    // and B needs readBits(132, 5) nonzero, or else their ScreenManager screens 3
                    // and 5 open; both also need readBits(132, 1) nonzero. applyPurchase(3) and
                    // applyPurchase(5) set the same flags directly.
                    switch (GameCanvas.lastKey) {
                        case -6:
                        case -5:
                        case 53:
                            if (SpritePos.heroAX == 56) {
                                choiceA = true;
                                choiceMade = true;
                            }
                            else if (SpritePos.heroCX == 70) {
                                if (GameCanvas.readBits(132, 3) == 0) {
                                    this.menuHandler.changeScreen(3, false, false);
                                    return;
                                }
                                if (GameCanvas.readBits(132, 1) != 0) {
                                    choiceC = true;
                                    choiceMade = true;
                                    return;
                                }
                            } else if (SpritePos.heroBX == 70) {
                                if (GameCanvas.readBits(132, 5) == 0) {
                                    this.menuHandler.changeScreen(5, false, false);
                                    return;
                                }
                                if (GameCanvas.readBits(132, 1) != 0) {
                                    choiceB = true;
                                    choiceMade = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 23:
                GameCanvas.graphics.setColor(0);
                GameCanvas.graphics.fillRect(0, 0, 176, 220);
                GameCanvas.graphics.drawImage(this.bgSprites.getImage(5), 0, 20, 20);
                GameCanvas.graphics.drawImage(this.bgSprites.getImage(17), 10, 100, 20);
                GameCanvas.graphics.drawImage(this.uiSprites.getImage(42), 141, 208, 20);
                // The right soft key goes to the next stage when readBits(132, 1) is nonzero,
                // resetting pauseTicks so the stage picture shows again. Otherwise it breaks to
                // the main-menu exit at the end, and other keys keep this screen.
                switch (GameCanvas.lastKey) {
                    case -7:
                        if (GameCanvas.readBits(132, 1) != 0) {
                            int target = 16;
                            pendingState = 16;
                            GameScreen world = this.gameWorld;
                            // stageIndex goes up before play is entered, so applyPendingState
                            // picks the next stage's Screen.
                            ++stageIndex;
                            pauseTicks = 0;
                            world.reset();
                            return;
                        }
                        break;
                    default:
                        return;
                }
                break;
            case 24:
                GameCanvas.graphics.setColor(0);
                GameCanvas.graphics.fillRect(0, 0, 176, 220);
                GameCanvas.releaseScreen();
                GameCanvas.graphics.drawImage(this.bgSprites.getImage(5), 88, 20, 17);
                GameCanvas.graphics.drawImage(this.bgSprites.getImage(18), 88, 100, 17);
                // Any key leaves through the shared exit to the main menu.
                if (GameCanvas.lastKey != 268435455) {
                    break;
                }
                return;
            case 25: {    //第二弟级菜单列表
                GameCanvas.graphics.setColor(0);
                GameCanvas.graphics.fillRect(0, 0, 176, 220);
                GameCanvas.graphics.drawImage(this.bgSprites.getImage(2), 0, 0, 20);
                // Six frames at y 10 + i * 28. The highlight sits 2 pixels lower and the text 5
                // pixels lower.
                for (int index = 0; index < 6; index++) {
                    GameCanvas.graphics.drawImage(this.uiSprites.getImage(40), 88, 10 + index * 28, 17);
                }

                graphics.drawImage(this.uiSprites.getImage(41), 88, 12 + this.cursor * 28, 17);
                graphics.setColor(255, 255, 255);
                for (int index = 0; index < this.trialItems.length; index++) {
                    drawOutlinedText(graphics, this.trialItems[index], 88, 15 + index * 28, 17, 0, 16777215);
                }

                switch (GameCanvas.lastKey) {
                    // The right soft key does nothing here.
                    case -7:
                        return;
                    case -6:
                    case -5:
                    case 53:
                        // Cursor rows follow trialItems. Row 0 shows the trial notice (32). Row 1
                        // needs bit 1 or opens ScreenManager screen 1.
                        switch (this.cursor) {
                            case 0: {
                                pendingState = 32;
                                return;
                            }
                            case 1: {
                                if (GameCanvas.readBits(132, 1) == 0) {
                                    this.menuHandler.changeScreen(1, false, false);
                                } else {
                                    lives = 3;
                                    healthBar = 34;
                                    killMeter = 0;
                                    energy = 3;
                                    stageScore = 0;
                                    totalScore = 0;
                                    stageIndex = 0;
                                    choiceA = false;
                                    choiceB = false;
                                    choiceC = false;
                                    int target = 22;
                                    pendingState = 22;
                                }
                                return;
                            }
                            case 2: {
                                pendingState = 4;
                                return;
                            }
                            case 3: {
                                pendingState = 8;
                                return;
                            }
                            // Rows 4 and 5 give ScreenManager targets 6 and 262, as main menu
                            // actions 5 and 3 do.
                            case 4:
                                GameFlags.stateFlag = 0;
                                this.menuHandler.targetScreen = 6;
                                ScreenManager.setTransition(17413);
                                return;
                            case 5:
                                GameFlags.stateFlag = 0;
                                this.menuHandler.targetScreen = 262;
                                ScreenManager.setTransition(17413);
                                return;
                            default:break;
                        }
                        return;
                    case -2:
                    case 56:
                        // Wraps over six rows, one per trialItems entry.
                        this.cursor = GameCanvas.wrapNext(this.cursor, 6, true);
                        return;
                    case -1:
                    case 50:
                        this.cursor = GameCanvas.wrapPrev(this.cursor, 6, true);
                        return;
                    default:break;
                }
                return;
            }
            case 32: {
                GameCanvas.graphics.setColor(0);
                GameCanvas.graphics.fillRect(0, 0, 176, 220);
                GameCanvas.graphics.drawImage(this.bgSprites.getImage(2), 0, 0, 20);
                drawLeftLabel("确定", 16777215);
                drawRightLabel("返回", 16777215);
                graphics.drawString("本游戏提供一局简单试", 88, 55, 17);
                graphics.drawString("玩,开启\"完整版\"会有", 88, 73, 17);
                graphics.drawString("更多角色,火爆关卡和", 88, 91, 17);
                graphics.drawString("超爽BOSS等你来挑战哦！", 88, 109, 17);
                graphics.drawString("", 88, 127, 17);
                switch (GameCanvas.lastKey) {
                    case -7: {
                        // Back returns to where the notice was opened from.
                        pendingState = previousState;
                        return;
                    }
                    case -5:
                    case -6:
                    case 53: {
                        // Writes 1 to flag 1281 and saves before the run starts. That is the flag
                        // the title tests to choose between the trial menu and the main menu.
                        GameCanvas.setSaveFlag((byte)1, 1281);
                        GameCanvas.saveRecords();
                        lives = 3;
                        healthBar = 34;
                        killMeter = 0;
                        energy = 3;
                        stageScore = 0;
                        totalScore = 0;
                        stageIndex = 0;
                        choiceA = false;
                        choiceB = false;
                        choiceC = false;
                        int target = 22;
                        pendingState = 22;
                        break;
                    }
                    default:break;
                }
                return;
            }
            default: return;
        }
        // Reached only when state 23 or 24 breaks out of the switch; every other case returns.
        GameCanvas.releaseScreen();
        pendingState = 2;
    }


    /**
     * Draws the text four times in black, one pixel left, right, up and down, then once in color
     * on top, giving a one-pixel black outline around the fill colour.
     */
    private static void drawOutlinedText(Graphics graphics, String text, int posX, int posY, int anchor, int extra, int color) 
    {
        graphics.setColor(0);
        graphics.drawString(text, posX - 1, posY, anchor);
        graphics.drawString(text, posX + 1, posY, anchor);
        graphics.drawString(text, posX, posY - 1, anchor);
        graphics.drawString(text, posX, posY + 1, anchor);
        graphics.setColor(color);
        graphics.drawString(text, posX, posY, anchor);
    }

   //继续界面
   private void paintRevive(Graphics graphics) 
   {
        // The revive label appears, and select acts, only when readBits(132, 1) is nonzero. Quit
        // is always offered.
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        GameCanvas.graphics.drawImage(this.bgSprites.getImage(7), 88, 110, 17);
	    if(GameCanvas.readBits(132, 1) != 0){
         drawLeftLabel("复活", 16777215);
	    } 
            drawRightLabel("退出", 16777215);
            switch (GameCanvas.lastKey){
                case -7:  //从菜单进入主界面
                // Quitting clears the first 100 enemies and 64 shots, so those arrays must be at
                // least that long. It then clears the hero flags and stage before returning to the
                // main menu.
                for(int index = 0; index < 100; index++){
                    gameWorld.enemies[index].active = false;
                }
                for(int index = 0; index < 64; index++){
                    gameWorld.shots[index].ready = false;
                }
                Cursor.active = false;
                choiceA = false;
                choiceB = false;
                choiceC = false;
                stageIndex = 0;
                GameCanvas.releaseScreen();
                pendingState = 2;
                break;
                case -5:
                case -6:
                case 53:
                if(GameCanvas.readBits(132, 1) != 0){
                    // Revive goes through ScreenManager screen 2. applyPurchase(2) is what
                    // restores lives and health, respawns the player and resumes play.
                    this.menuHandler.changeScreen(2, false, false);
                }
                break;
            }
            
   }

   /**
    * Draws frame bobFrame of a horizontal strip: the source x is bobFrame * frameWidth, so with
    * width 49 and bobFrame 3 it copies x 147 to 195.
    */
   private void drawSprite(int posX, int posY, int frameWidth, int frameHeight, int imageIndex) 
   {
        GameCanvas.drawFrame(this.bgSprites.getImage(imageIndex), posX, posY, this.bobFrame * frameWidth, 0, frameWidth, frameHeight);
   }  

    /**
     * In-game options menu (state 20) with seven rows 28 pixels apart. Rows 0..2 open
     * ScreenManager screens 4, 6 and 7 only while readBits(132, 1) is nonzero and that row's slot
     * (4, 6 or 7) is still 0. Row 3 resumes play, rows 4 and 5 open help and settings, and row 6
     * goes to the main menu.
     */
    private void paintOptions(Graphics graphics) {
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, 0, 176, 220);
        GameCanvas.graphics.drawImage(this.bgSprites.getImage(2), 0, 0, 20);
        for (int index = 0; index < 7; index++) {
            GameCanvas.graphics.drawImage(this.uiSprites.getImage(40), 88, 10 + index * 28, 17);
        }
        graphics.drawImage(this.uiSprites.getImage(41), 88, 12 + this.cursor * 28, 17);
        graphics.setColor(255, 255, 255);
        for (int index = 0; index < this.optionItems.length; index++) {
            drawOutlinedText(graphics, this.optionItems[index], 88, 15 + index * 28, 17, 0, 16777215);
        }
        switch (GameCanvas.lastKey) {
            case -7:   //右软键
                return;
            case -6:  //左软键、确定键或数字5
            case -5:
            case 53:
                switch (this.cursor) {
                    case 0:
                        // When this holds, break leaves the inner switch and then the outer one,
                        // so confirming the row does nothing.
                        if (GameCanvas.readBits(132, 1) == 0 || GameCanvas.readBits(132, 4) != 0) 
                            break;
                            this.menuHandler.changeScreen(4, false, false);
                    return;
                    case 1:
                        if (GameCanvas.readBits(132, 1) == 0 || GameCanvas.readBits(132, 6) != 0) 
                            break;
                            this.menuHandler.changeScreen(6, false, false);
                    return;
                    case 2:
                        if (GameCanvas.readBits(132, 1) == 0 || GameCanvas.readBits(132, 7) != 0) 
                            break;
                            this.menuHandler.changeScreen(7, false, false);
                    return;
                    case 3: {   //继续游戏
                        pendingState = 16;
                        // The stage Screen is set now, before applyPendingState sets it again on
                        // entering 16.
                        showStageScreen();
                        // Sets keyCode to the value the title compares lastKey against for no key.
                        // A fire code left in keyCode would otherwise be read by state 16 as a
                        // bomb request.
                        GameCanvas.keyCode = 268435455;
                        return;
                    }
                    case 4: {   //游戏帮助
                        pendingState = 4;
                        return;
                    }
                    case 5: {   //游戏设置
                        pendingState = 8;
                        return;
                    }
                    case 6: {
                        pendingState = 2;
                        break;
                    }
                    default:
                        break;
                }
                break;
            case -2:  //向下
            case 56:
                this.cursor = GameCanvas.wrapNext(this.cursor, 7, true);
                return;
            case -1:       //向上
            case 50:
                this.cursor = GameCanvas.wrapPrev(this.cursor, 7, true);
                break;
            
            default:
                break;

        }
    }

    /**
     * Increments the counters at (4, 0) and (132, item), applies the effect for item and saves.
     * Slot (132, item) is the same slot the gates in paint() read, so after item 4 the options row
     * 0 stops opening its screen and state 16 allows the sweep with no energy. Items without a
     * case get only the counters and the save.
     */
    public final void applyPurchase(int item) {
        // Read, then write back plus one, so each call adds exactly one.
        GameCanvas.writeBits(GameCanvas.readBits(4, 0) + 1, 4, 0);
        GameCanvas.writeBits(GameCanvas.readBits(132, item) + 1, 132, item);
        
        switch (item) {
         case 1:  //进入游戏剧情
            lives = 3;
            healthBar = 34;
            killMeter = 0;
            energy = 3;
            stageScore = 0;
            totalScore = 0;
            stageIndex = 0;
            choiceA = false;
            choiceB = false;
            choiceC = false;
            int target = 22;
            pendingState = 22;
            break;
         case 2:     //复活
            int target1 = 16;
            pendingState = 16;
            lives = 3;
            healthBar = 34;
            // Item 2 replaces the player with a new Enemy spawned at (88, 210) and returns to play
            // with 3 lives and health 34.
            this.gameWorld.player = new Enemy(this.gameWorld, -1);
            this.gameWorld.player.spawn(-1, -1, 88, 210, 8);
            break;
        case 3:
            // Items 3 and 5 finish hero selection the same way confirming does, so the ten-frame
            // wait runs on the following hero-screen paints.
            choiceC = true;
            choiceMade = true;
            break;
        case 4:  //返回游戏菜单
            int back = 20;
            pendingState = back;
            break;
        case 5:
            choiceB = true;
            choiceMade = true;
            break;
        case 6:
            // Items 6 and 7 go back to the options menu after their effect.
            upgradeLevel = 5;
            pendingState = 20;
            break;
        case 7:
            healthBar = 34;
            pendingState = 20;
            break;

        }

        GameCanvas.saveRecords();
    }

    public final void cancelPurchase(int item) {
        // Counts the cancel at (68, 0) and calls setTransition(0). For items 4, 6 and 7 it returns
        // to the options menu (20); other items leave pendingState as it is. It saves in every
        // case.
        GameCanvas.writeBits(GameCanvas.readBits(68, 0) + 1, 68, 0);
        ScreenManager.setTransition(0);
        switch(item) {  
        case 4: 
            int backSet = 20;
            pendingState = backSet;
            break;
        case 6: 
            int backSound = 20;
            pendingState = backSound;
            break;
        case 7:
            int backStage = 20;
            pendingState = backStage;
            break;

        }

        GameCanvas.saveRecords();
    }

   //显示文字的工具
    private static void drawWrappedText(String text, Graphics graphics, int posX, int posY, int boxWidth, int boxHeight, int anchor, int maxHeight, boolean justify, int color, Font font) {
            // Lays the text out character by character from x 17 and y posY + 5, moving to a new
            // row before any character whose right edge would reach x 150.
            graphics.setFont(font);
            graphics.setColor(color);
            int length = text.length();
			int index = 0;
			int column = 17;
			int row = posY + 5;
			int height = font.getHeight();
    while (index < length) {
        char ch;

        // A newline starts a new row at x 17.
        if ((ch = text.charAt(index)) == '\n') {   //换行符
            column = 17;

            row += height;
            ++index;
            continue;
        }
        if (ch == '\t') {
            // A tab advances by two space widths.
            column += font.charWidth(' ') << 1;
            ++index;
            continue;
        }
        // Example: at column 140, a 12-pixel glyph would end at 152, which is not under 150, so it
        // wraps to the next row.
        if (column + font.charWidth(ch) < 150) {  //当前行还放得下
            graphics.drawChar(ch, column, row, 20);
            ++index;
            column += font.charWidth(ch);
            continue;
        }
        // Stops once a new row would fall outside the 600 pixels below posY, measured with twice
        // the font's baseline position.
        if (row + 2 * font.getBaselinePosition() >= posY + 600) {
            break;
        }
        row += height;
        // The wrapped character starts the new row at x 17, and the column moves past it.
        graphics.drawChar(ch, 17, row, 20);
        ++index;
        column = 17 + font.charWidth(ch);
    }
 }

}

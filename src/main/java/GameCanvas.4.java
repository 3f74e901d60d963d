/*
 * Runs the game's main loop on a Canvas. Each frame of about 60 ms takes the one pending key code,
 * hands it to a switch on the static mode byte, then clears it to -99. When mode is 3 or 13, the
 * frame also advances the battle simulation; it then repaints and sleeps off the rest of the
 * frame. The key handlers and the helpers they call share nearly all state through fields. Cursors
 * and sub-states such as cursorIndex, menuState and lastKey are reused from screen to screen, so
 * handlers reset them whenever they change scene. The loop runs while running is true; quitting
 * handlers close both players and clear it, and run then asks the midlet to destroy itself.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable {

    /**
     * Passed to openUrl when the left soft key is pressed in mode 23 or mode 24.
     */
    private String moreGamesUrl = "http://portal.example/go/games";
    /**
     * Passed to platformRequest when the mode 1 handler confirms in menuState 3; if the request
     * succeeds, music stops and the loop ends.
     */
    private String downloadUrl = "http://download.example/games/";
    /**
     * Set to the value of attack whenever the mode 101 cursor lands on item 0, 1 or 2.
     */
    public int level;
    public int experience;
    public int maxExperience;
    public int attack;
    public int attackBonus;
    public int defense;
    public int weaponSlots = 2;
    public int speed;
    public int armor;
    /**
     * A positive value is copied into savedLives whenever the mode 101 cursor moves; zero or a
     * negative value leaves savedLives unchanged.
     */
    public int lives2;
    public int maxLives;
    public int reward;
    /**
     * A value of 2 suspends all mode handling, so the frame only waits for any key, which sets it
     * back to 0; the simulation and repaint still run.
     */
    int screenState;
    GameData gameData;
    boolean loaded;
    private final Font font;
    /**
     * Screen size in pixels, used for text wrap widths, bombRange and scrollLimit. Being short,
     * the height divides as an integer: 320 / 5 = 64.
     */
    private static short screenWidth = 240;
    private static short screenHeight = 320;
    private byte phase;
    private boolean musicOn;
    private Player musicPlayer;
    private Player effectPlayer;
    private int savedRole;
    int attackPower;
    int assemblyPartCount;
    int combatPartCount;
    int bonus2;
    private Main midlet;
    private Hero currentMonster;
    boolean running;
    /**
     * Selects which key handler runs and whether the battle update runs. It is static, so every
     * instance shares it, and mode 26 assigns it directly from previousScreen.
     */
    static byte mode = 0;
    private byte lastScene;
    /**
     * Sub-state reused by several modes with a different meaning in each: the main menu, the pause
     * menu, mode 11, mode 17 and the shop all read and write it.
     */
    private byte menuState;
    private byte previousScreen;
    /**
     * Main-menu cursor. It wraps between 0 and cursorMax inclusive; the pause menu reuses it,
     * wrapping on the length of menuLabels.
     */
    private int cursorIndex;
    private int cursorMax;

    // 图片资源缓存
    private Image[] explosionImages;
    private Image[][] bodyImagesA;
    private Image[][] attackFrames;
    private Image[][] enemySprites;
    private Image[][] deadFrames;
    private Image[][] effectSprites;
    private Image[][] buttonImages;
    /**
     * Static, so these images are shared by every instance; mode 11 nulls them when the choice in
     * dropLimit is 1.
     */
    private static Image[] cachedImages = new Image[3]; // 共享缓存

    private boolean[] unlocked;
    private boolean[] enemyActive;
    private int comboCount;
    private boolean active;
    private int hintTimer;
    private int bonusTimer;
    private int difficulty;
    private int energy;
    private int bossHp;
    private int gameTime;
    private int shotsPerVolley;
    private boolean[] enemyAlive;
    private int[] enemyX2;
    private int[] effectAge;
    private boolean[] bossHit;
    private int[] bulletType;
    private int[] bulletX;
    private int[] bulletVx2;
    private int[] bulletFrame;
    private boolean[] alive;
    private boolean dataLoaded;
    private boolean bossMode;
    private int animCounter;
    private boolean bonusReady;
    private final String[] menuItems;
    private int menuItemIndex;
    private int menuFirst;
    /**
     * Index of the selected shop item. It wraps between 0 and shopMax and also picks the
     * description and the price.
     */
    int lastKey;
    private int shopMax;
    private int[] prices;
    private int pageIndex;
    private String[] shopDescriptions;
    private boolean helpLoaded;
    private boolean pageLoaded;
    String message;
    int savedLives;
    /**
     * Starts false and is only read in mode 26, where true restarts player 0 with music forced on.
     */
    private static boolean autoResume = false;
    private long startTime;
    private long nowTime;
    /**
     * Milliseconds that may pass after startTime, while hasSaved is true, before the battle loop
     * opens the story dialogue (mode 15).
     */
    private long timeLimit;
    private boolean hasSaved;
    /**
     * Battle keys take effect only when this is 8; the mode 14 prompt advances it from 7 to 8 and
     * starts the dialogue timer.
     */
    private int battleStage;
    boolean hasShield;
    private int scriptInterval;
    private String[] menuLabels;
    private int counter;
    private int introStep;
    private int offsetX;
    private int horizonY;
    private String[] aboutLines;
    private String[] wrappedLines;
    private int lineHeight;
    private int fadeStep;
    private boolean confirmPressed;
    private int aboutPage;
    private int listOffset;
    private int listMark;
    private int chapter2;
    private Image bgImage2;
    private Image[] cursorImages;
    private int idleTimer;
    private int scrollLimit;
    private int dropLimit;
    private Image[] gaugeImages;
    private Image subtitleImage;
    /**
     * Price taken from bonus2 when mode 17 builds a shield.
     */
    int reviveCost;
    private Image cityImage;
    private Image[] partImages;
    private Image gearImage;
    private int menuIndex;
    private int bonus;
    private String[] helpPages;
    private int helpIndex;
    private boolean helpDirty;
    int lockCount;
    private int stageNumber;
    private int lastPicked;
    private Image[][] altImages; // 替代贴图
    private int battleTimer;
    private int bombRange;
    private int bonusPoints;
    private int[] enemyLanes;
    /**
     * Key for the current frame. -99 means none; the loop resets it after every frame, so each
     * press is handled only once.
     */
    private int keyCode;

    /**
     * Main loop, to be run on its own thread. Key dispatch, simulation and painting all happen
     * here in that order, one pass per frame.
     */
    public final void run() { // 游戏主循环
        // Target frame length: 60 ms gives roughly 16 frames per second when the work finishes
        // early.
        long frameTime = 60L;                       // 目标帧时间（毫秒）
        while (running) {
            long startMillis = System.currentTimeMillis();
            // Yields once per frame so that other threads get a turn.
            Thread.yield();

            // While suspended, any real key resumes the game. The key is then cleared, so it never
            // reaches a mode handler.
            if (screenState == 2) {
                // 任意键恢复
                if (keyCode != -99) {
                    screenState = 0;
                }
            } else {
                // 处理本帧按键
                keys:
                switch (mode) {
                    // The two soft keys choose sound on or off; both increment counter, and only
                    // the left one starts the logo music.
                    case 0: // 是否开启声音
                        if (keyCode == -6) { // 左软键
                            playLogoMusic();
                            musicOn = true;
                            counter++;
                        }
                        if (keyCode == -7) { // 右软键
                            musicOn = false;
                            counter++;
                        }
                        break;

                    case 1: // 主菜单
                        // The first key is accepted only after introStep reaches 3; it loads the
                        // menu images and resets the title offsets.
                        if (menuState == 0 && keyCode != -99 && introStep == 3) { // 任意键进入
                            loadMenuImages(false);
                            horizonY = 0;
                            offsetX = -25;
                            menuState = 1;
                            // break keys leaves the whole mode switch, so the menuState == 1 block
                            // below does not also consume this same press.
                            break keys;
                        }
                        if (menuState == 1) { // 菜单主页
                            switch (keyCode) {
                                case -1:
                                case 50: // 上方向
                                    cursorIndex--; // 上移光标
                                    if (cursorIndex < 0) {
                                        // Wraps to the last entry; for example, with cursorMax 6,
                                        // pressing up at 0 selects 6.
                                        cursorIndex = cursorMax;
                                    }
                                    break keys;
                                case -2:
                                case 56: // 下方向
                                    cursorIndex++; // 下移光标
                                    if (cursorIndex > cursorMax) {
                                        cursorIndex = 0;
                                    }
                                    break keys;
                                default:
                                    // 53 is Canvas.KEY_NUM5; together with the left soft key and
                                    // -5, it acts as confirm.
                                    if (keyCode == -6 || keyCode == -5 || keyCode == 53) { // 确认
                                        switch (cursorIndex) {
                                            case 0: // 读取存档
                                                // savedRole is zeroed first, so only loadRoleData
                                                // can make it positive. A positive value means a
                                                // stored role was found, and play resumes in scene
                                                // 7; otherwise menuState 2 is shown.
                                                savedRole = 0;
                                                bonusPoints = 0;
                                                loadRoleData();
                                                if (savedRole > 0) {
                                                    // Drops the explosion images and sets all four
                                                    // enemyLanes to 1 before resuming at battleStage 8.
                                                    for (int i = 0; i < explosionImages.length; i++) {
                                                        explosionImages[i] = null;
                                                    }
                                                    for (int i = 0; i < 4; i++) {
                                                        enemyLanes[i] = 1;
                                                    }
                                                    battleStage = 8;
                                                    hasSaved = false;
                                                    stopPlayer(0);
                                                    setScene((byte) 7);
                                                    break keys;
                                                }
                                                menuState = 2;
                                                break keys;
                                            case 1: // 新游戏
                                                // A new game starts the story at phase 1, with the
                                                // mode 11 choice reset to 0.
                                                phase = 1;
                                                dropLimit = 0;
                                                savedRole = 0;
                                                loadStoryText(false, phase);
                                                stopPlayer(0);
                                                setScene((byte) 7);
                                                break;
                                            case 2:
                                                setScene((byte) 9);
                                                break;
                                            case 3: // 帮助
                                                // Wrap width is screenWidth minus the pixel width of
                                                // the title string in the current font.
                                                wrappedLines = wrapText(helpPages[0], screenWidth - font.stringWidth("帮助"));
                                                setScene((byte) 4);
                                                break;
                                            case 4: // 关于产品
                                                // A single page of text that wrapText splits into
                                                // lines for scene 2.
                                                aboutLines = new String[]{
                                                            "关于产品\n\n游戏名称: 雷霆战机2012\n游戏版本: V1.0.0\n\n内容提供商:\nExample Games\n示例开发组\n发行商:示例发行方\n客服电话:000-00000000\n"};
                                                wrappedLines = wrapText(aboutLines[0], screenWidth - font.stringWidth("帮助"));
                                                setScene((byte) 2);
                                                break;
                                            case 5: // 音乐开关
                                                toggleMusic();
                                                break;
                                            case 6: // 退出游戏
                                                setScene((byte) 25);
                                                break keys;
                                            default:
                                                break;
                                        }
                                    }
                                    // The right soft key or -22 sends the menu back to menuState
                                    // 0. Any other key breaks out of the key switch and falls
                                    // through to the checks below.
                                    if (keyCode != -7 && keyCode != -22) {
                                        break;
                                    }
                                    menuState = 0;
                                    break keys;
                            }
                        }
                        // menuState 2 is dismissed by any confirm key or by the right soft key.
                        if (menuState == 2 && (keyCode == -6 || keyCode == 53 || keyCode == -5 || keyCode == -7)) {
                            menuState = 1;
                        }

                        // In menuState 3, confirm tries platformRequest; if it throws, only a
                        // message is printed and the loop keeps running.
                        if (menuState == 3) {
                            if (keyCode == -6 || keyCode == 53 || keyCode == -5) {
                                try {
                                    midlet.platformRequest(downloadUrl);
                                    if (musicOn) {
                                        stopPlayer(0);
                                    }
                                    // Both players are closed before running is cleared; the loop
                                    // then exits after this frame and calls destroyApp.
                                    musicPlayer.close();
                                    effectPlayer.close();
                                    running = false;
                                } catch (Exception e) {
                                    System.out.println("退出游戏联网失败");
                                }
                            }
                            // Here break leaves the mode switch directly. The right soft key or
                            // -22 also quits, without the request.
                            if (keyCode != -7 && keyCode != -22) {
                                break;
                            }
                            if (musicOn) {
                                stopPlayer(0);
                            }
                            musicPlayer.close();
                            effectPlayer.close();
                            running = false;
                        }
                        break;

                    case 2: // 关于
                    case 4: // 帮助
                    case 9:
                        if (keyCode == -7) {
                            // Leaving about or help returns to the pause menu when lastScene is 8,
                            // and to the main menu list otherwise.
                            if (lastScene == 8) {
                                setScene(lastScene);
                            } else {
                                setScene((byte) 1);
                                menuState = 1;
                            }
                        }
                        // Only mode 4 pages. Both directions wrap; with 3 help pages, left from
                        // page 0 goes to page 2. helpDirty is cleared after every page change.
                        if (mode == 4) {
                            switch (keyCode) {
                                case -3:
                                case 52: // 左键：上一页
                                    if (helpIndex == 0) {
                                        helpIndex = helpPages.length - 1;
                                    } else {
                                        helpIndex--;
                                    }
                                    helpDirty = false;
                                    break;
                                case -4:
                                case 54: // 右键：下一页
                                    if (helpIndex == helpPages.length - 1) {
                                        helpIndex = 0;
                                    } else {
                                        helpIndex++;
                                    }
                                    helpDirty = false;
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;

                    case 3: // 主战斗操作
                        // A shot needs key 5 or -5, battleStage 8 and active all at once.
                        if (keyCode == 53 && battleStage == 8 && active
                                || keyCode == -5 && battleStage == 8 && active) {
                            // The combo restarts from 0 when unlocked[0] is false and none of the
                            // four enemyActive slots is set.
                            if (!unlocked[0] && !enemyActive[0] && !enemyActive[1] && !enemyActive[2] && !enemyActive[3]) {
                                comboCount = 0;
                            }

                            // comboCount is capped at 2 and is not increased while energy is
                            // negative; three quick presses give 1, 2, 2.
                            if (comboCount >= 2 || energy < 0) {
                            } else {
                                comboCount++;
                            }

                            // updateEnemyLaunch runs on every accepted press, even when the combo
                            // is already capped.
                            updateEnemyLaunch();
                            break keys;
                        }
                        // 左软键：暂停或重新开始
                        if (keyCode == -6 && battleStage == 8) {
                            // A positive bonusTimer opens the pause menu; at zero or below, the
                            // left soft key restarts the round instead.
                            if (bonusTimer > 0) {
                                // 打开暂停菜单
                                stopPlayer(1);
                                startPlayer(0);
                                setScene((byte) 8);
                                cursorIndex = 0;
                                resetKeys();
                                // Clearing the key here keeps the same press from being handled
                                // again before the end-of-frame reset.
                                keyCode = -99;
                            } else {
                                // 重新开始本局
                                battleTimer = 0;
                                dataLoaded = false;
                                // The restart refills bonusTimer from difficulty and sets bonus2
                                // back to 3000 and shotsPerVolley to 2.
                                bonusTimer = difficulty;
                                battleStage = 8;
                                bonus2 = 3000;
                                hasSaved = false;
                                animCounter = 1;
                                shotsPerVolley = 2;

                                if (currentMonster != null) {
                                    currentMonster.engaged = false;
                                }

                                bossMode = false;
                                bonusReady = false;

                                // 状态复位
                                for (int i = 0; i < unlocked.length; i++) {
                                    unlocked[i] = false;
                                }
                                // These loops use fixed bounds, so enemyAlive, effectAge and
                                // enemyX2 need at least 20 entries and bossHit and alive at least
                                // 100.
                                for (int i = 0; i < 20; i++) {
                                    if (enemyAlive[i]) {
                                        enemyAlive[i] = false;
                                        effectAge[i] = 99;
                                        enemyX2[i] = 99;
                                    }
                                }
                                for (int i = 0; i < 100; i++) {
                                    if (bossHit[i]) {
                                        bossHit[i] = false;
                                    }
                                }
                                for (int i = 0; i < 100; i++) {
                                    if (alive[i]) {
                                        alive[i] = false;
                                    }
                                }
                                // The score is submitted on every restart, just as it is when play
                                // returns to the main menu.
                                submitScore();
                            }
                        }

                        // 右软键：商店或返回主菜单
                        if (keyCode == -7 && battleStage == 8) {
                            // While bonusTimer is positive, the right soft key opens the shop on
                            // item 0, with the text wrapped to screenWidth - 50, which is 190 px
                            // at 240.
                            if (bonusTimer > 0) {
                                lastKey = 0;
                                wrappedLines = wrapText(shopDescriptions[lastKey], screenWidth - 50);
                                setScene((byte) 102);
                            } else {
                                // 回到主菜单
                                animCounter = 0;
                                setScene((byte) 1);
                                menuState = 1;
                                stopPlayer(1);
                                startPlayer(0);
                                cursorIndex = 0;
                                hasSaved = false;
                                active = false;
                                // The same loadStageImages and submitScore sequence returns to the
                                // main menu from modes 8, 21 and 101, so changes should be kept in
                                // step across all of them.
                                loadStageImages(2, false, 999);
                                loadStageImages(0, true, 999);
                                submitScore();
                                savedRole = 0;
                            }
                        }

                        // 7键：清除子弹
                        if (keyCode == 55 && battleStage == 8 && active) {
                            if (bonusPoints > 0) {
                                // With a height of 320, bombRange is 100 + 64 = 164.
                                bombRange = 100 + screenHeight / 5;
                                loadEffects();
                                int actualLevel = 0;
                                bonusPoints -= actualLevel;

                                // Walks all 100 slots from the top down, clearing every set
                                // bossHit flag and placing effect 7 in its place.
                                for (int i = 99; i >= 0; i--) {
                                    if (bossHit[i]) {
                                        // Type-4 bullets whose frame is above -26 place the effect
                                        // relative to currentMonster, so currentMonster must be
                                        // non-null when one exists.
                                        if (bulletType[i] == 4 && bulletFrame[i] > -26) {
                                            addEffect(7, currentMonster.posX,
                                                    currentMonster.posY + currentMonster.offsets[7][1] + currentMonster.frameOffsets[0] + 84);
                                            bossHit[i] = false;
                                        } else {
                                            // bulletX and bulletVx2 are divided by 10 to give the
                                            // effect position; a stored 1205 lands at 120.
                                            addEffect(7, bulletX[i] / 10, bulletVx2[i] / 10);
                                            bossHit[i] = false;
                                        }
                                    }
                                }
                            }
                        }

                        // 9键：打开合成界面
                        if (keyCode == 57 && battleStage == 8 && active) {
                            // Loads the assembly screen art. The part images are named by index,
                            // so partImages.length sets how many files are read.
                            cityImage = loadImage(cityImage, "/hechengb.png");
                            gearImage = loadImage(gearImage, "/nt.png");
                            for (int i = 0; i < partImages.length; i++) {
                                partImages[i] = loadImage(partImages[i], "/bujian" + i + ".png");
                            }
                            menuIndex = 0;
                            setScene((byte) 17);
                        }
                        break;

                    // Mode 5 needs no key. On the first frame in this mode it loads the story for
                    // the current phase, moves phase on by one and goes to scene 18.
                    case 5: // 剧情
                        stopPlayer(0);
                        loadStoryText(false, phase);
                        phase++;
                        bgImage2 = loadImage(bgImage2, "/xinb.png");
                        for (int i = 0; i < cursorImages.length; i++) {
                            cursorImages[i] = loadImage(cursorImages[i], "/xinz" + i + ".png");
                        }
                        setScene((byte) 18);
                        break;

                    case 6: // 返回主菜单
                        // Mode 6 also needs no key; it resets stageNumber to 1 and returns
                        // straight to the main menu list.
                        stageNumber = 1;
                        loadStageImages(0, true, 999);
                        setScene((byte) 1);
                        cursorIndex = 0;
                        menuState = 1;
                        break;

                    case 8: // 暂停菜单
                        // Pause-menu cursor. Up wraps to the last label; down uses a modulo, so
                        // with 5 labels it goes from 4 back to 0.
                        switch (keyCode) {
                            case -1:
                            case 50: // 上移
                                cursorIndex--;
                                if (cursorIndex < 0) {
                                    cursorIndex = menuLabels.length - 1;
                                }
                                break keys;
                            case -2:
                            case 56: // 下移
                                cursorIndex = (cursorIndex + 1) % menuLabels.length;
                                break keys;
                            case -5:
                            case 53:   // 确认
                            case -6:
                                // menuState 0 is the list. A value of 1 is a confirmation to
                                // return to the main menu, and 2 follows a save until it is
                                // confirmed.
                                if (menuState == 0) {
                                    switch (cursorIndex) {
                                        case 0: // 继续游戏
                                            stopPlayer(0);
                                            startPlayer(1);
                                            resetKeys();
                                            setScene((byte) 3);
                                            break;
                                        case 1: // 保存游戏
                                            // After saveGame, menuState 2 stays until any confirm
                                            // or the right soft key sets it back to 0.
                                            saveGame();
                                            menuState = 2;
                                            break;
                                        case 2: // 帮助
                                            wrappedLines = wrapText(helpPages[0], screenWidth - font.stringWidth("帮助"));
                                            setScene((byte) 4);
                                            break;
                                        case 3:
                                            toggleMusic();
                                            break;
                                        case 4:
                                            menuState = 1;
                                            break;
                                        default:
                                            break;
                                    }
                                } else if (menuState == 1) {
                                    // 返回主菜单
                                    resetKeys();
                                    cursorIndex = 0;
                                    hasSaved = false;
                                    active = false;
                                    loadStageImages(1, false, 999);
                                    loadStageImages(2, false, 999);
                                    loadStageImages(0, true, 999);
                                    submitScore();
                                    setScene((byte) 1);
                                    savedRole = 0;
                                    menuState = 1;
                                } else if (menuState == 2) {
                                    menuState = 0;
                                }
                                break;
                            // The right soft key resumes play from the list, or cancels the
                            // confirmation or save state back to the list.
                            case -7:
                                if (menuState == 0) {
                                    stopPlayer(0);
                                    startPlayer(1);
                                    resetKeys();
                                    setScene((byte) 3);
                                } else if (menuState == 1 || menuState == 2) {
                                    menuState = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    case 10: // 是否开启声音
                        // -21 and -22 are accepted alongside the two soft keys; only the off
                        // choice also reloads group 0 images.
                        if (keyCode == -6 || keyCode == -21) {
                            musicOn = true;
                            cursorIndex = 0;
                            setScene((byte) 1);
                        }
                        if (keyCode == -7 || keyCode == -22) {
                            musicOn = false;
                            loadStageImages(0, true, 999);
                            cursorIndex = 0;
                            setScene((byte) 1);
                        }
                        // This player switch runs on every frame spent in mode 10, not only on the
                        // frame where a choice is made.
                        stopPlayer(1);
                        startPlayer(0);
                        break;

                    // dropLimit holds a two-way choice. Right and left both toggle it between 0
                    // and 1, and each direction wraps at its end.
                    case 11: // 左右二选一
                        switch (keyCode) {
                            case -7:
                                menuState = 0;
                                break;
                            case -6:
                            case -5:
                            case 53: // 确认选择
                                // The first confirm only enters menuState 1; the second frees the
                                // images of the side that was not chosen and moves to scene 18.
                                if (menuState == 0) {
                                    menuState = 1;
                                } else {
                                    // 释放未选中一方的图片
                                    for (int i = 0; i < bodyImagesA.length; i++) {
                                        for (int j = 0; j < bodyImagesA[i].length; j++) {
                                            if (dropLimit == 0) {
                                                enemySprites[i][j] = null;
                                                deadFrames[i][j] = null;
                                            } else {
                                                bodyImagesA[i][j] = null;
                                                attackFrames[i][j] = null;
                                            }
                                        }
                                    }
                                    if (dropLimit == 0) {
                                        for (int i = 0; i < altImages.length; i++) {
                                            for (int j = 0; j < altImages[i].length; j++) {
                                                altImages[i][j] = null;
                                            }
                                        }
                                        // The bound comes from effectSprites, while rows of
                                        // buttonImages are cleared, so buttonImages needs at least
                                        // as many rows, each with two entries.
                                        for (int i = 0; i < effectSprites.length; i++) {
                                            buttonImages[i][0] = null;
                                            buttonImages[i][1] = null;
                                        }
                                    } else {
                                        for (int i = 0; i < cachedImages.length; i++) {
                                            cachedImages[i] = null;
                                        }
                                        for (int i = 0; i < effectSprites.length; i++) {
                                            effectSprites[i][0] = null;
                                            effectSprites[i][1] = null;
                                        }
                                    }
                                    for (int i = 0; i < gaugeImages.length; i++) {
                                        gaugeImages[i] = null;
                                    }
                                    cityImage = null;
                                    for (int i = 0; i < partImages.length; i++) {
                                        partImages[i] = null;
                                    }
                                    gearImage = null;
                                    subtitleImage = null;
                                    // The transition screen's background and cursor frames are
                                    // reloaded after the release, ready for scene 18.
                                    bgImage2 = loadImage(bgImage2, "/xinb.png");
                                    for (int i = 0; i < cursorImages.length; i++) {
                                        cursorImages[i] = loadImage(cursorImages[i], "/xinz" + i + ".png");
                                    }
                                    setScene((byte) 18);
                                }
                                break;
                            case -4:
                            case 54: // 右切换
                                if (dropLimit == 1) {
                                    dropLimit = 0;
                                } else {
                                    dropLimit++;
                                }
                                break;
                            case -3:
                            case 52: // 左切换
                                if (dropLimit == 0) {
                                    dropLimit = 1;
                                } else {
                                    dropLimit--;
                                }
                                break;
                            // 57 is Canvas.KEY_NUM9; it opens the assembly screen from the choice
                            // screen without loading its images.
                            case 57: // 打开合成界面
                                menuIndex = 0;
                                setScene((byte) 17);
                                break;
                            default:
                                break;
                        }
                        break;

                    case 13: // 结束画面
                        if (keyCode == -7 || keyCode == -22) {
                            // The right soft key or -22 sets fadeStep to 45 on the end screen.
                            fadeStep = 45;
                        }
                        break;

                    case 14: // 提示框
                        if (keyCode == -5 || keyCode == 53 || keyCode == -6) {
                            // The first confirm only copies listMark into listOffset. Once
                            // confirmPressed is true, the box closes, and stage 7 turns into stage
                            // 8 with a 4000 ms dialogue timer.
                            if (confirmPressed) {
                                listMark = 0;
                                listOffset = 0;
                                if (battleStage == 7) {
                                    battleStage = 8;
                                    hasSaved = true;
                                    timeLimit = 4000L;
                                    startTime = System.currentTimeMillis();
                                }
                                resetKeys();
                                setScene((byte) 3);
                            } else {
                                listOffset = listMark;
                            }
                        }
                        break;

                    case 15: // 剧情对话
                        if (keyCode == -5 || keyCode == 53 || keyCode == -6) {
                            if (confirmPressed) {
                                listMark = 0;
                                listOffset = 0;
                                // At the last page in phase 1, chapter2 goes up and the timer is
                                // restarted for 5000 ms. The first dialogue leaves hasSaved set,
                                // so the battle branch below reopens a dialogue after 5 s; the
                                // second brings chapter2 to 2 and clears it.
                                if (aboutPage >= aboutLines.length - 1) {
                                    aboutPage = 0;
                                    if (phase == 1) {
                                        timeLimit = 5000L;
                                        startTime = System.currentTimeMillis();
                                        chapter2++;
                                        loadStoryText(true, phase);
                                        wrappedLines = wrapText(aboutLines[0], screenWidth - 20);
                                        if (chapter2 == 2) {
                                            hasSaved = false;
                                        }
                                    } else {
                                        hasSaved = false;
                                    }
                                    resetKeys();
                                    setScene((byte) 3);
                                } else {
                                    // Before the last page, each confirm moves on one page and
                                    // rewraps it to screenWidth - 20.
                                    aboutPage++;
                                    wrappedLines = wrapText(aboutLines[aboutPage], screenWidth - 20);
                                }
                            } else {
                                listOffset = listMark;
                            }
                        }
                        break;

                    case 16: // 滚动文本
                        if (keyCode == -7) {
                            // The right soft key jumps the scroll to its end. With 10 lines and a
                            // lineHeight of 16, scrollLimit becomes 320 + 10 * 32 = 640.
                            scrollLimit = screenHeight + wrappedLines.length * (lineHeight << 1);
                        }
                        break;

                    case 17:  // 合成界面
                        // When entered from scene 13 or 11, mode 17 is instead a screen driven by
                        // the bonus counter; the assembly controls apply only when coming from
                        // battle or the shop.
                        if (lastScene != 13 && lastScene != 11) {
                            if (lastScene == 3 || lastScene == 102) {
                                if (keyCode == -6 && menuState == 0) {
                                    // A shield needs all three part counts positive, bonus2 at
                                    // least reviveCost, and no shield already; with bonus2 3000
                                    // and a cost of 1000, 2000 remains.
                                    if (attackPower > 0 && assemblyPartCount > 0 && combatPartCount > 0) {
                                        int cost = reviveCost;
                                        if (bonus2 - cost >= 0 && !hasShield) {
                                            // On success, the assembly images are freed and the
                                            // part counts spent before play returns to battle with
                                            // lastPicked 2, bossHp 5 and hintTimer 10.
                                            cityImage = null;
                                            for (int i = 0; i < partImages.length; i++) {
                                                partImages[i] = null;
                                            }
                                            gearImage = null;
                                            combatPartCount = 0;
                                            assemblyPartCount = 0;
                                            attackPower = 0;
                                            bonus2 -= cost;
                                            hasShield = true;
                                            lastPicked = 2;
                                            bossHp = 5;
                                            hintTimer = 10;
                                            resetKeys();
                                            setScene((byte) 3);
                                        }
                                    }
                                }
                                if (keyCode == -7 || keyCode == -22) {
                                    if (menuState == 0) {
                                        cityImage = null;
                                        for (int i = 0; i < partImages.length; i++) {
                                            partImages[i] = null;
                                        }
                                        gearImage = null;
                                        resetKeys();
                                        setScene((byte) 3);
                                    } else if (menuState == 1) {
                                        // In menuState 1, the right soft key is passed to
                                        // handlePageKey, and only a result of 2 returns to the
                                        // assembly list.
                                        int result = handlePageKey();
                                        if (result == 2) {
                                            menuState = 0;
                                        }
                                    }
                                }
                                // 42 is Canvas.KEY_STAR; it opens the shop from the assembly
                                // screen.
                                if (keyCode == 42) {
                                    setScene((byte) 102);
                                }
                            }
                        } else if ((keyCode == -6 || keyCode == 53 || keyCode == -5) && bonus > 10 && bonus < 50) {
                            bonus = 50;
                        } else if (keyCode != -99 && bonus > 30) {
                            for (int i = 0; i < gaugeImages.length; i++) {
                                gaugeImages[i] = loadImage(gaugeImages[i], "/xuan" + i + ".png");
                            }
                            subtitleImage = loadImage(subtitleImage, "/title_4.png");
                            setScene((byte) 11);
                        }
                        break;

                    case 18: // 过场画面
                        // Keys are ignored until idleTimer passes 30, so a press that is still
                        // held from the previous screen cannot skip this one.
                        if (keyCode != -99 && idleTimer > 30) {
                            idleTimer = 0;
                            // From scene 5, play continues to scene 7. From scene 11, the
                            // transition art is freed and resetState runs before battle; other
                            // sources only reset the timer and the keys.
                            if (lastScene == 5) {
                                setScene((byte) 7);
                            } else if (lastScene == 11) {
                                bgImage2 = null;
                                for (int i = 0; i < cursorImages.length; i++) {
                                    cursorImages[i] = null;
                                }
                                resetState();
                                setScene((byte) 3);
                            }
                            resetKeys();
                        }
                        break;

                    case 20: // 返回上一场景
                        if (keyCode == -6 || keyCode == 53 || keyCode == -5) {
                            resetKeys();
                            setScene(lastScene);
                        }
                        break;

                    // handlePageKey runs on every frame in mode 21, whether or not a key was
                    // pressed; the right soft key acts only when it returns 2.
                    case 21: {
                        int pageResult = handlePageKey();
                        if (keyCode == -7 && battleStage == 8 && pageResult == 2) {
                            // A spent bonusTimer sends the right soft key back to the main menu;
                            // otherwise play resumes the battle.
                            if (bonusTimer <= 0) {
                                animCounter = 0;
                                setScene((byte) 1);
                                menuState = 1;
                                stopPlayer(1);
                                startPlayer(0);
                                cursorIndex = 0;
                                hasSaved = false;
                                active = false;
                                loadStageImages(2, false, 999);
                                loadStageImages(0, true, 999);
                                submitScore();
                                savedRole = 0;
                            } else {
                                resetKeys();
                                setScene((byte) 3);
                            }
                        }
                        break;
                    }

                    case 22: // 任意键返回战斗
                        // Any real key resumes the battle; -99 is the no-key marker set at the end
                        // of each frame.
                        if (keyCode != -99) {
                            resetKeys();
                            setScene((byte) 3);
                        }
                        break;

                    case 23:
                        // The left soft key opens the link and leaves the mode; the right soft key
                        // shuts the game down the same way the exit confirmation does.
                        if (keyCode == -6) {
                            openUrl(moreGamesUrl);
                            break;
                        }
                        if (keyCode == -7) {
                            if (musicOn) {
                                stopPlayer(0);
                            }
                            musicPlayer.close();
                            effectPlayer.close();
                            running = false;
                        }
                        break;

                    case 24:
                        if (keyCode == -6) {
                            openUrl(moreGamesUrl);
                            break;
                        }
                        if (keyCode == -7) {
                            // The right soft key goes back to the sound prompt, mode 10, with
                            // menuState 0.
                            setScene((byte) 10);
                            menuState = 0;
                        }
                        break;

                    case 25: // 退出确认
                        // The left soft key confirms the exit: music stops if it is on, both
                        // players close and the loop ends; the right soft key returns to the menu
                        // at menuState 0.
                        if (keyCode == -6) {
                            if (musicOn) {
                                stopPlayer(0);
                            }
                            musicPlayer.close();
                            effectPlayer.close();
                            running = false;
                            break;
                        }
                        if (keyCode == -7) {
                            setScene((byte) 1);
                            menuState = 0;
                        }
                        break;

                    case 26: // 返回前一界面
                        if (keyCode == -7) {
                            if (autoResume) {
                                musicOn = true;
                                stopPlayer(0);
                                startPlayer(0);
                            }
                            resetKeys();
                            // Restores the saved screen by assigning mode directly, without going
                            // through setScene.
                            mode = previousScreen;
                        }
                        break;

                    case 101: // 选择菜单
                        switch (keyCode) {
                            case -7: { // 退出
                                // Leaving is gated by handlePageKey. Only a result of 2 restores
                                // the menu music, frees the stage images and submits the score.
                                int result = handlePageKey();
                                if (result == 2) {
                                    if (musicOn) {
                                        stopPlayer(1);
                                        startPlayer(0);
                                    }
                                    resetKeys();
                                    setScene((byte) 1);
                                    cursorIndex = 0;
                                    hasSaved = false;
                                    menuState = 1;
                                    active = false;
                                    loadStageImages(1, false, 999);
                                    loadStageImages(2, false, 999);
                                    loadStageImages(0, true, 999);
                                    submitScore();
                                }
                                break;
                            }
                            case -2:
                            case 56: // 下一项
                                // Navigation is locked unless attack is 0, menuFirst is not 1 and
                                // lockCount is not positive. Down wraps from the last item to
                                // menuFirst; with 3 items and menuFirst 0, it goes from 2 to 0.
                                if (attack == 0 && menuFirst != 1 && lockCount <= 0) {
                                    if (menuItemIndex < menuItems.length - 1) {
                                        menuItemIndex++;
                                    } else {
                                        menuItemIndex = menuFirst;
                                    }
                                    if (menuItemIndex == 0) {
                                        level = attack;
                                        if (lives2 > 0) {
                                            savedLives = lives2;
                                        }
                                    } else if (menuItemIndex == 1) {
                                        level = attack;
                                        if (lives2 > 0) {
                                            savedLives = lives2;
                                        }
                                    } else if (menuItemIndex == 2) {
                                        level = attack;
                                        if (lives2 > 0) {
                                            savedLives = lives2;
                                        }
                                    }
                                }
                                break;
                            case -1:
                            case 50: // 上一项
                                // Up wraps from menuFirst to the last item. All three item
                                // branches copy attack into level in the same way.
                                if (attack == 0 && menuFirst != 1 && lockCount <= 0) {
                                    if (menuItemIndex > menuFirst) {
                                        menuItemIndex--;
                                    } else {
                                        menuItemIndex = menuItems.length - 1;
                                    }
                                    if (menuItemIndex == 0) {
                                        level = attack;
                                        if (lives2 > 0) {
                                            savedLives = lives2;
                                        }
                                    } else if (menuItemIndex == 1) {
                                        level = attack;
                                        if (lives2 > 0) {
                                            savedLives = lives2;
                                        }
                                    } else if (menuItemIndex == 2) {
                                        level = attack;
                                        if (lives2 > 0) {
                                            savedLives = lives2;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // The left soft key is also passed to handlePageKey, and its result is not
                        // used here.
                        if (keyCode == -6) {
                            handlePageKey();
                        }
                        break;

                    case 102: // 商店
                        // Shop sub-states: 0 is the item list and 1 the purchase result page; 2
                        // and 3 are closed with the keys handled below.
                        if (menuState == 0) {
                            switch (keyCode) {
                                case -7: // 离开商店
                                    // When the shop was opened from the assembly screen, leaving
                                    // it returns there with menuIndex 0; otherwise play resumes
                                    // the battle.
                                    if (lastScene == 17) {
                                        menuIndex = 0;
                                        setScene(lastScene);
                                    } else {
                                        resetKeys();
                                        setScene((byte) 3);
                                    }
                                    helpLoaded = false;
                                    break;
                                case -6:
                                case -5: // 确认购买
                                    // Item 0 adds 5 energy, item 1 adds 2 bonusPoints and item 2
                                    // refills bonusTimer. pageIndex 0 means bought and 1 means not
                                    // enough bonus2; a price of 500 against 300 gives 1.
                                    switch (lastKey) {
                                        case 0:
                                            if (bonus2 - prices[lastKey] >= 0) {
                                                bonus2 -= prices[lastKey];
                                                energy += 5;
                                                pageIndex = 0;
                                                pageLoaded = false;
                                                menuState = 1;
                                            } else {
                                                pageIndex = 1;
                                                pageLoaded = false;
                                                menuState = 1;
                                            }
                                            break;
                                        case 1:
                                            if (bonus2 - prices[lastKey] >= 0) {
                                                bonus2 -= prices[lastKey];
                                                bonusPoints += 2;
                                                pageIndex = 0;
                                                pageLoaded = false;
                                                menuState = 1;
                                            } else {
                                                pageIndex = 1;
                                                pageLoaded = false;
                                                menuState = 1;
                                            }
                                            break;
                                        case 2:
                                            // Item 2 is refused with pageIndex 2 while bonusTimer
                                            // is already at difficulty, so no bonus2 is spent.
                                            if (bonusTimer >= difficulty) {
                                                pageIndex = 2;
                                                pageLoaded = false;
                                                menuState = 1;
                                            } else if (bonus2 - prices[lastKey] >= 0) {
                                                bonus2 -= prices[lastKey];
                                                bonusTimer = difficulty;
                                                pageIndex = 0;
                                                pageLoaded = false;
                                                menuState = 1;
                                            } else {
                                                pageIndex = 1;
                                                pageLoaded = false;
                                                menuState = 1;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    // break keys is needed because the menuState == 1 check below
                                    // would otherwise see the same -6 and close the result page at
                                    // once.
                                    break keys;
                                case -2:
                                case 56: // 下
                                    lastKey++;
                                    if (lastKey > shopMax) {
                                        lastKey = 0;
                                    }
                                    helpLoaded = false;
                                    break;
                                case -1:
                                case 50: // 上
                                    lastKey--;
                                    if (lastKey < 0) {
                                        lastKey = shopMax;
                                    }
                                    helpLoaded = false;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (menuState == 1) {
                            if (keyCode == -6 || keyCode == -7) {
                                menuState = 0;
                                helpLoaded = false;
                            }
                        }
                        if (menuState == 2) {
                            // In menuState 2, handlePageKey runs on every frame; the right soft
                            // key returns to the list only when the result is 2.
                            int result = handlePageKey();
                            if (keyCode == -7) {
                                if (result == 2) {
                                    helpLoaded = false;
                                    menuState = 0;
                                }
                                break keys;
                            }
                        }
                        if (menuState == 3) {
                            if (keyCode == -6 || keyCode == -7) {
                                menuState = 0;
                                helpLoaded = false;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }

            // Clears the key after dispatch, so a press is handled on exactly one frame.
            keyCode = -99;

            switch (mode) {
                case 3:    // 战斗
                case 13:   // 结束画面
                    if (mode == 3) {
                        nowTime = System.currentTimeMillis();
                        // gameTime goes up by shotsPerVolley on each battle frame. With a step of
                        // 2 and a scriptInterval of 10, stepScript runs every fifth frame;
                        // scriptInterval must not be zero.
                        gameTime += shotsPerVolley;

                        // Once timeLimit has passed with hasSaved set, the next story page is
                        // loaded and the dialogue mode opens.
                        if (nowTime - startTime > timeLimit && hasSaved) {
                            loadStoryText(true, phase);
                            wrappedLines = wrapText(aboutLines[0], screenWidth - 20);
                            setScene((byte) 15);
                        }
                    }

                    // updateGame runs in both modes. mode is checked again afterwards, so the rest
                    // of the battle update is skipped once the end screen is showing.
                    updateGame();

                    if (mode != 13) {
                        // bossMode requires currentMonster to be non-null, because it is
                        // dereferenced here on every frame.
                        if (bossMode && currentMonster.engaged) {
                            Hero.update(currentMonster);
                            Hero.fire(currentMonster);
                        }
                        if (gameTime % scriptInterval == 0) {
                            stepScript();
                        }
                        // Order of the battle update: sprites move and fire, then bullets and
                        // effects move, and hits and collisions are resolved last.
                        updateSprites();
                        fireSprites();
                        moveBullets();
                        updateBullets();
                        moveEffects();
                        processHits();
                        checkCollisions();
                    }
                    break;
                default:
                    break;
            }

            // serviceRepaints waits for the paint to finish, so the frame timing below includes
            // the time spent drawing.
            repaint();
            serviceRepaints();
            long endMillis;
            long elapsed;
            // Sleeps the rest of the 60 ms frame; a frame that took 45 ms sleeps 15, and one over
            // 60 ms does not sleep at all.
            if ((elapsed = (endMillis = System.currentTimeMillis()) - startMillis) < frameTime) {
                try {
                    Thread.sleep(frameTime - elapsed);
                } catch (Exception e) {
                    System.out.println("sleep error in run()");
                }
            }
        }

        // Reached only after running is cleared; destroyApp(false) is then called, and any
        // exception it throws is only printed.
        if (!running) {
            try {
                midlet.destroyApp(false);
            } catch (Exception e) {
                System.out.println("app.destroyApp(false) app.notifyDestroyed();");
            }
        }
    }
}

/*
 * Draws the in-game frame and the loading screen of a vertically scrolling shooter, and also
 * advances game state during painting. paintGame scrolls the background, moves the stage-3
 * formation, counts down item and boss explosions, and promotes the next boss from bossQueue when
 * one is destroyed. When a stage ends it flies the ship off screen, builds the mission text in
 * missionObjectives and messageLines, and switches scene through setScene. paintLoading spreads
 * resource loading over successive calls through loadStep and loadCounter, then starts either the
 * opening story or the stage itself. Every timer here moves once per paint call, so animation
 * speed follows the repaint rate.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏主画布类
 */
public class GameCanvas extends Canvas implements Runnable {

    public int menuIndex;
    public int menuOffset;
    public int helpPage;
    public int keyCode;
    public int lastKeyCode;
    public int gameAction;
    /**
     * Starts at 2 before any setting changes it.
     */
    public int difficulty = 2;
    public int selectedItem;
    public int selectedSlot;
    public int settingIndex;
    public int volume;
    public int soundState;
    int pendingScene;
    boolean running;
    private final Font gameFont;
    /**
     * The logical screen size used for every centring, clipping and full-screen fill below. It is
     * shared by all instances and is never changed in the shown code.
     */
    private static short screenWidth = 240;
    private static short screenHeight = 320;
    private byte stage;
    private int score;
    int chipPartCount;
    int assemblyPartCount;
    int combatPartCount;
    int energyBlocks;
    private Boss currentBoss;
    private int tick;
    private int exitTimer;
    static byte mode = 0;
    private byte loadStep;
    private Image[] titleImages;
    private Image[] backgroundImages;
    private Image[][] shipOneImages;
    private Image[][] shipOneExtraImages;
    private Image[][] shipTwoImages;
    private Image[][] shipTwoExtraImages;
    private Image[][] shipOneShotImages;
    private Image[][] shipTwoShotImages;
    private static Image[] shipOneWingImages = new Image[3];
    private Image[] numberFontImages;
    private Image hudImage;
    private Image healthBarImage;
    private Image[] bombIcons;
    private int hitFlashTimer;
    private int playerY;
    private boolean playerActive;
    private int health;
    private int lives;
    private int worldType;
    private int continueCount;
    private int scrollY;
    /**
     * Holds up to 6 images for each item type index. paintGame reads only column 0, and only for
     * types 10 to 13.
     */
    private static Image[][] itemImages = new Image[60][6];
    private boolean[] itemAlive;
    private int[] itemType;
    private int[] itemX;
    private int[] itemY;
    private int[] itemScore;
    private int[] itemExplodeFrame;
    private boolean[] itemHit;
    private boolean[] itemMoving;
    private boolean[] enemyBulletActive;
    private int loadCounter;
    private boolean bossStage;
    private boolean stageCleared;
    String inputText;
    private boolean dialogShown;
    private byte bossIndex;
    private Boss[] bossQueue;
    private int stageIntroTimer;
    boolean robotActivated;
    private String[] missionObjectives;
    private String[] messageLines;
    private int fontHeight;
    private int[] tutorialTimers;
    private boolean[] tutorialPending;
    private int tutorialIndex;
    private int curtainTimer;
    private int dialogCharIndex;
    private int dialogLineIndex;
    private int shipType;
    int energyRequired;
    /**
     * Encodes the stage-3 formation phase. A negative value requests initialisation, 1 moves out
     * toward the targets, 2 returns toward the starts, 0 means every member has arrived at its
     * target, and 127 means every member is back at its start.
     */
    byte formationState;
    /**
     * Each row has ten shorts: start x,y in 0-1, target x,y in 2-3, outward step x,y in 4-5,
     * return step x,y in 6-7, and current x,y in 8-9.
     */
    private short[][] formationPaths;
    private Image[] wingSummonImages;
    private Image[] wingBurstImages;
    private Image[] wingExtraImages;
    private Image[] bossTitleImages;
    private int bossBannerTimer;
    private Image loadingImage;
    private int loadProgress;
    private int loadBarX;
    /**
     * Heights of the background images. paintGame uses entry 0 as the wrap length for scrolling.
     */
    private int[] backgroundHeights;
    /**
     * One frame counter shared by all boss explosion slots, unlike the per-slot counters used for
     * items.
     */
    private int bossExplodeFrame;
    private int[] bossExplodeX;
    private int[] bossExplodeY;
    private boolean[] bossExplodeActive;
    private int shakeOffset;
    private Image[][] shipTwoWingImages;
    private int bombCount;

    /**
     * Renders one gameplay frame in a fixed layer order (background, flash, items, boss, enemies,
     * bullets, player, shots, effects, HUD, overlays, boss banner, curtain) and advances the
     * timers and state tied to each layer.
     */
    private void paintGame(Graphics graphics) {
        // 受击时屏幕左右抖动
        if (hitFlashTimer > 0 && hitFlashTimer < 10) {
            // hitFlashTimer values 1 to 9 alternate the offset: 4 gives -2 and 5 gives +4, so the
            // whole scene shakes sideways by 6 pixels on each frame change.
            if (hitFlashTimer % 2 == 0) {
                shakeOffset = -2;
            } else {
                shakeOffset = 4;
            }
        } else {
            shakeOffset = 0;
        }
        // The background is drawn twice, one copy a full image height above the other, so the seam
        // always stays covered. With height 320 and scrollY 500, the first copy lands at 500 % 321
        // = 179 and the second at -141.
        graphics.drawImage(backgroundImages[0], 0 + shakeOffset, scrollY % (backgroundHeights[0] + 1),
                Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(backgroundImages[0], 0 + shakeOffset,
                scrollY % (backgroundHeights[0] + 1) - backgroundHeights[0], Graphics.TOP | Graphics.LEFT);
        // 编队移动: 1 向目标点移动, 2 返回起点; 列 8、9 为当前位置
        if (stage == 3) {
            // On the first frame after a negative state, each member's current position is reset
            // to its start and the state becomes 127, so the formation waits idle until something
            // sets 1 or 2.
            if (formationState < 0) {
                formationState = 127;
                for (int i = 0; i < formationPaths.length; i++) {
                    formationPaths[i][8] = formationPaths[i][0];
                    formationPaths[i][9] = formationPaths[i][1];
                }
            } else {
                switch (formationState) {
                    case 1: {
                        for (int i = 0; i < formationPaths.length; i++) {
                            // Each axis snaps to the target once the remaining distance is smaller
                            // than one step, so no member can overshoot. For example, at 45 with
                            // target 50 and step 8, |5| < 8 snaps to 50, while at 10 it moves to
                            // 18.
                            if (Math.abs(formationPaths[i][8] - formationPaths[i][2]) < Math.abs(formationPaths[i][4])) {
                                formationPaths[i][8] = formationPaths[i][2];
                            } else {
                                formationPaths[i][8] += formationPaths[i][4];
                            }
                            if (Math.abs(formationPaths[i][9] - formationPaths[i][3]) < Math.abs(formationPaths[i][5])) {
                                formationPaths[i][9] = formationPaths[i][3];
                            } else {
                                formationPaths[i][9] += formationPaths[i][5];
                            }
                        }
                        // The state becomes 0 only when every member has reached its target. The
                        // first member still off target keeps the state at 1.
                        formationState = 0;
                        for (int i = 0; i < formationPaths.length; i++) {
                            if (formationPaths[i][8] != formationPaths[i][2] || formationPaths[i][9] != formationPaths[i][3]) {
                                formationState = 1;
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        for (int i = 0; i < formationPaths.length; i++) {
                            // Returns toward the start coordinates using the separate return steps
                            // in columns 6-7, with the same snap rule as the outward move.
                            if (Math.abs(formationPaths[i][8] - formationPaths[i][0]) < Math.abs(formationPaths[i][6])) {
                                formationPaths[i][8] = formationPaths[i][0];
                            } else {
                                formationPaths[i][8] += formationPaths[i][6];
                            }
                            if (Math.abs(formationPaths[i][9] - formationPaths[i][1]) < Math.abs(formationPaths[i][7])) {
                                formationPaths[i][9] = formationPaths[i][1];
                            } else {
                                formationPaths[i][9] += formationPaths[i][7];
                            }
                        }
                        // Becomes 127, the idle-at-start state, only when all members are home.
                        // Otherwise the formation keeps returning next frame.
                        formationState = 127;
                        for (int i = 0; i < formationPaths.length; i++) {
                            if (formationPaths[i][8] != formationPaths[i][0] || formationPaths[i][9] != formationPaths[i][1]) {
                                formationState = 2;
                                break;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // On even shake frames a full-screen fill in a colour chosen by worldType is drawn over
        // the background. worldType values other than 0 to 2 keep the current colour. The colour
        // is then reset to white for the layers drawn after it.
        if (hitFlashTimer > 0 && hitFlashTimer < 10 && hitFlashTimer % 2 == 0) {
            switch (worldType) {
                case 0:
                    graphics.setColor(205, 243, 250);
                    break;
                case 1:
                    graphics.setColor(207, 255, 172);
                    break;
                case 2:
                    graphics.setColor(252, 241, 143);
                    break;
                default:
                    break;
            }
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(0xFFFFFF);
        }
        // Walks item slots 19 down to 0 and handles only types 10 to 29. Slots with types outside
        // that range are left to the other draw methods.
        for (int i = 19; i >= 0; i--) {
            // A live item draws its sprite only for types 10 to 13. Types 14 to 29 get no sprite
            // here, though they still run the explosion path once dead.
            if (itemType[i] >= 10 && itemType[i] <= 29) {
                if (itemAlive[i]) {
                    switch (itemType[i]) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            graphics.drawImage(itemImages[itemType[i]][0], itemX[i], itemY[i],
                                    Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        default:
                            break;
                    }
                    // The moving and hit flags of live items are cleared every frame, so any code
                    // that sets them has to do so again each frame for the flag to last.
                    itemMoving[i] = false;
                    itemHit[i] = false;
                } else if (itemExplodeFrame[i] < 18) {
                    drawExplosion(graphics, itemExplodeFrame[i], itemX[i], itemY[i]);
                    if (itemExplodeFrame[i] < 8) {
                        drawNumber(graphics, 1, new StringBuffer(String.valueOf(itemScore[i])).toString(), itemX[i],
                                itemY[i] - itemExplodeFrame[i] * 3);
                    }
                    itemExplodeFrame[i]++;
                }
            }
        }
        if (bossStage) {
            // The boss is retired only once its health goes below zero. Its score is added once
            // because active is cleared in the same step, and all 100 enemy bullet slots are
            // cleared so no shots outlive it.
            if (currentBoss.health < 0 && currentBoss.active) {
                currentBoss.active = false;
                addScore(currentBoss.scoreValue);
                for (int i = 0; i < 100; i++) {
                    enemyBulletActive[i] = false;
                }
            }
            if (currentBoss.active) {
                Boss.drawActive(currentBoss, graphics);
                for (int i = 0; i < 100; i++) {
                    // Only slots flagged active advance. Because bossExplodeFrame is shared,
                    // several active slots in one frame each move the counter forward.
                    if (bossExplodeActive[i]) {
                        if (bossExplodeFrame < 18) {
                            bossExplodeFrame++;
                            drawExplosion(graphics, bossExplodeFrame, bossExplodeX[i], bossExplodeY[i]);
                        } else {
                            bossExplodeFrame = 0;
                            bossExplodeActive[i] = false;
                        }
                    }
                }
            } else if (Boss.drawDestroyed(currentBoss, graphics)) {
                if (bossIndex < bossQueue.length - 1) {
                    // The next boss takes over the previous boss's position so the fight continues
                    // from the same place. A type-4 boss also sends the formation back to its
                    // start positions.
                    currentBoss = bossQueue[++bossIndex];
                    currentBoss.active = true;
                    currentBoss.x = bossQueue[bossIndex - 1].x;
                    currentBoss.y = bossQueue[bossIndex - 1].y;
                    switch (currentBoss.type) {
                        case 4:
                            formationState = 2;
                            break;
                        default:
                            break;
                    }
                } else {
                    // After the last boss of stages 1, 3, 6 or 9, the briefing text is replaced.
                    // Other stages keep the missionObjectives they already had.
                    if (stage == 1) {
                        missionObjectives = new String[] { "联盟舰队长官：杰克，感谢你为星系联盟作出的贡献，地球人会感激你的。你打败了，敌人的首批舰队。你要向更遥远的麦哲伦星球挺进。另外，你要格外注意收集，我们机器人的晶体，希望你能早日驾驭超级机器人击溃联盟的敌人。", "杰克：是，遵命长官。我会尽我所能完成任务。" };
                    } else if (stage == 3) {
                        missionObjectives = new String[] { "联盟舰队长官：太好了，杰克。你已经彻底击溃了赛博坦人对地球的攻击。我们要彻底击溃他们，找到他们的总部。收集齐机器人所需的所有晶体和能量。加油！", "杰克：是，长官。在地球的战斗中，我们已经找到了机器人的芯片部晶体，很快我就可以找到其他晶体。我们一定会将赛博坦人一网打尽的！" };
                    } else if (stage == 6) {
                        missionObjectives = new String[] { "联盟舰队长官：杰克，好样的。我们解放了麦哲伦星球。下面就要向赛博坦人的老巢进发了。" };
                    } else if (stage == 9) {
                        missionObjectives = new String[] { "联盟舰队长官：尊敬的杰克，你被授予了联盟舰队勋章。你带领的舰队彻底摧毁了赛博坦人的计划。我们的星球也恢复了往日的平静。我们将肩负起整个星系的保卫任务。" };
                    }
                    // stageCleared starts the fly-off sequence below, and clearing bossStage stops
                    // all boss handling on later frames.
                    stageCleared = true;
                    bossStage = false;
                }
            }
        }
        drawEnemies(graphics);
        drawBullets(graphics);
        drawPlayer(graphics);
        drawShots(graphics);
        drawEffects(graphics);
        graphics.drawImage(hudImage, 0, 0, 0);
        // The clip makes the health bar image visible only for health * 14 pixels of width, so
        // health 5 shows 70 pixels. The clip is not reset here, so the draw calls that follow
        // depend on setting their own clip.
        graphics.setClip(0, 3, health * 14, 3);
        graphics.drawImage(healthBarImage, 0, 3, 0);
        drawNumber(graphics, 0, new StringBuffer(String.valueOf(score)).toString(), 100, 4);
        drawNumber(graphics, 1, new StringBuffer(String.valueOf(lives)).toString(), 217, 7);
        drawNumber(graphics, 2, new StringBuffer(String.valueOf(energyBlocks)).toString(), 13, 11);
        // The bomb panel is hidden once health reaches zero and in modes 14, 20 and 21.
        if (health > 0 && mode != 14 && mode != 20 && mode != 21) {
            graphics.drawImage(bombIcons[0], screenWidth >> 1, screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            if (bombCount > 0) {
                // With bombs in stock, the ready icon blinks: it shows for 3 ticks out of every 6.
                // With none left, a steady empty icon is drawn instead.
                if (tick % 6 < 3) {
                    graphics.drawImage(bombIcons[1], 140, screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
                }
            } else {
                graphics.drawImage(bombIcons[2], 140, screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
            }
            drawNumber(graphics, 2, new StringBuffer(String.valueOf(bombCount)).toString(), 171,
                    screenHeight - 5 - numberFontImages[2].getHeight());
        }
        if (mode != 15 && mode != 20) {
            // 关卡结束后飞船飞出屏幕
            if (stageCleared && playerActive) {
                // exitTimer counts down each frame of the fly-off. The ship starts climbing below
                // 95 and speeds up as the count falls: (95 - exitTimer) / 20 is 1 pixel at 75 and
                // 2 pixels at 55. It stops once playerY + 28 is no longer above 0.
                exitTimer--;
                if (exitTimer < 95 && playerY + 28 > 0) {
                    playerY -= (95 - exitTimer) / 20;
                }
                // At exactly 90 a status summary is built once and mode 20 is entered to show it.
                // The summary shows crystal status and the energy still needed, or only score and
                // energy if the robot is already active.
                if (exitTimer == 90) {
                    if (!robotActivated) {
                        String str = "无";
                        String str2 = "无";
                        String str3 = "无";
                        String str4 = "块还需: ";
                        String energyText;
                        // The energy line shows the remaining count, for example 3 if 7 of 10
                        // blocks are held, or a "full" text once energyBlocks reaches
                        // energyRequired.
                        if (energyRequired - energyBlocks > 0) {
                            energyText = new StringBuffer(String.valueOf(str4)).append(energyRequired - energyBlocks).toString();
                        } else {
                            energyText = "槽已满";
                        }
                        if (chipPartCount > 0) {
                            str = "已获得";
                        }
                        if (assemblyPartCount > 0) {
                            str2 = "已获得";
                        }
                        if (combatPartCount > 0) {
                            str3 = "已获得";
                        }
                        missionObjectives = new String[] { new StringBuffer("当前积分: ").append(score)
                                .append("\n\n").append("当前能量块: ").append(energyBlocks).append("\n\n")
                                .append("芯片部晶体: ").append(str).append("\n\n")
                                .append("组合部晶体: ").append(str2).append("\n\n")
                                .append("战斗部晶体: ").append(str3).append("\n\n")
                                .append("组装机器人能量").append(energyText).toString() };
                    } else {
                        missionObjectives = new String[] { new StringBuffer("当前积分: ").append(score)
                                .append("\n\n").append("当前能量块: ").append(energyBlocks).append("\n\n")
                                .append("机器人已激活").toString() };
                    }
                    messageLines = wrapText(missionObjectives[0], screenWidth - 20);
                    this.setScene((byte) 20);
                }
                // When the ship has fully left the top edge, stages below 9 go to scene 5. Stage 9
                // submits the score, loads the ending assets, swaps the players and shows the
                // closing story in scene 16.
                if (playerY + 25 < 0) {
                    exitTimer = 0;
                    if (stage < 9) {
                        this.setScene((byte) 5);
                    } else {
                        submitScore();
                        loadStoryAssets(false, 5);
                        loadResources(2, false, 999);
                        playerActive = false;
                        this.stopPlayer(1);
                        this.startPlayer(0);
                        missionObjectives = new String[] { "赛博坦人的计划彻底失败，地球最终得以保存。杰克的英勇无畏捍卫了整个宇宙，人们为他喝彩的同时，也意识到维护自然平衡的重要。地球也因此，变成了宇宙中最明亮的星球。星火工作室，雷电2012全体开发人员向保护生态平衡的人们致以崇高的敬意。地球因你而美丽！" };
                        messageLines = wrapText(missionObjectives[0], screenWidth - 20);
                        this.setScene((byte) 16);
                    }
                }
            }
        }
        if (mode == 14) {
            drawPauseMenu(graphics);
        }
        if (mode == 15) {
            drawGameOver(graphics);
        }
        if (mode == 20) {
            // Mode 20 draws the summary text one line per fontHeight, starting 10 pixels in,
            // inside a panel inset 30 pixels from the top and bottom, with a single continue soft
            // key.
            drawPanel(graphics, 0, 30, screenWidth, screenHeight - 60, false);
            graphics.setFont(gameFont);
            for (int i = 0; i < messageLines.length; i++) {
                drawOutlinedString(graphics, messageLines[i], 10, (i + 1) * fontHeight + 10, 0xFFFFFF, 0, 0);
            }
            drawSoftKeys(graphics, "继续", "", 1);
        }
        drawPopup(graphics);
        // Boss 出场提示动画
        if (bossStage && currentBoss.active) {
            // The boss banner plays in three phases by frame count: frames 1 to 19 alternate the
            // bosst images, 20 to 64 the wingzhaoh images, and 65 to 104 the wingzibao images.
            // tick % 4 / 2 gives 0,0,1,1 so each image holds for two ticks.
            bossBannerTimer++;
            if (bossBannerTimer < 20) {
                // loadImage receives the current slot and its path. Its result is stored back into
                // the same slot on every frame of the phase.
                bossTitleImages[0] = loadImage(bossTitleImages[0], "/bosst0.png");
                bossTitleImages[1] = loadImage(bossTitleImages[1], "/bosst1.png");
                graphics.drawImage(bossTitleImages[tick % 4 / 2], screenWidth >> 1, 26, Graphics.HCENTER | Graphics.TOP);
            } else if (bossBannerTimer < 65) {
                wingSummonImages[0] = loadImage(wingSummonImages[0], "/wingzhaoh0.png");
                wingSummonImages[1] = loadImage(wingSummonImages[1], "/wingzhaoh1.png");
                graphics.drawImage(wingSummonImages[tick % 4 / 2], screenWidth >> 1, 26, Graphics.HCENTER | Graphics.TOP);
            } else if (bossBannerTimer < 105) {
                wingBurstImages[0] = loadImage(wingBurstImages[0], "/wingzibao0.png");
                wingBurstImages[1] = loadImage(wingBurstImages[1], "/wingzibao1.png");
                graphics.drawImage(wingBurstImages[tick % 4 / 2], screenWidth >> 1, 26, Graphics.HCENTER | Graphics.TOP);
            } else if (bossBannerTimer == 105) {
                bossTitleImages[1] = null;
                bossTitleImages[0] = null;
                wingSummonImages[1] = null;
                wingSummonImages[0] = null;
                wingBurstImages[1] = null;
                wingBurstImages[0] = null;
                wingExtraImages[1] = null;
                wingExtraImages[0] = null;
            }
        } else {
            // Resetting the timer whenever no boss is active makes each new boss replay the banner
            // from its first phase.
            bossBannerTimer = 0;
        }
        drawStatement(graphics);
        // 第一关开场黑幕向上下拉开
        if (curtainTimer <= 80 && stage == 1 && playerActive) {
            curtainTimer++;
            graphics.setColor(0);
            graphics.fillRect(0, 0 - (curtainTimer << 2), screenWidth, screenHeight >> 1);
            graphics.fillRect(0, (screenHeight >> 1) + (curtainTimer << 2), screenWidth, screenHeight >> 1);
        }
    }

    /**
     * Each call draws one loading frame and performs one slice of work. Step 0 loads groups 0 and
     * 2 with the last argument 999 in one pass. Steps 1 and 2 call loadResources with true and the
     * frame count until it returns true, then move to the next step.
     */
    private void paintLoading(Graphics graphics) {
        loadCounter++;
        loadProgress++;
        drawBackdrop(graphics);
        graphics.drawImage(loadingImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        // The red bar is 42 segments of 2 pixels on a 3-pixel pitch, 126 pixels in total. It is
        // revealed by a clip that widens by 3 pixels per call, so one segment appears per frame
        // and the bar is full after 42 calls.
        graphics.setClip(loadBarX, (screenHeight >> 1) + 7, loadProgress * 3, 6);
        graphics.setColor(0xFF0000);
        for (int i = 0; i < 42; i++) {
            graphics.fillRect(loadBarX + i * 3, (screenHeight >> 1) + 7, 2, 6);
        }
        switch (loadStep) {
            case 0: {
                loadResources(0, false, 999);
                loadResources(2, false, 999);
                // loadCounter is set to -1 because the increment at the top of the next call
                // brings it to 0, so each step sees its counter start at 0.
                loadCounter = -1;
                loadStep++;
                return;
            }
            case 1:
                if (loadResources(1, true, loadCounter)) {
                    loadCounter = -1;
                    loadStep++;
                    return;
                }
                break;
            case 2:
                if (loadResources(2, true, loadCounter)) {
                    finishLoading();
                    loadProgress = 0;
                    loadCounter = -1;
                    // 首次进入第一关时先播放剧情
                    if (stage == 1 && score == 0) {
                        for (int i = 0; i < titleImages.length; i++) {
                            titleImages[i] = null;
                        }
                        dialogLineIndex = 0;
                        dialogCharIndex = 0;
                        loadStoryAssets(true, 0);
                        messageLines = wrapText(missionObjectives[0], screenWidth - 40);
                        playerY = 230;
                        curtainTimer = 0;
                        for (int i = 0; i < tutorialTimers.length; i++) {
                            tutorialTimers[i] = 0;
                            tutorialPending[i] = true;
                        }
                        tutorialPending[0] = false;
                        tutorialIndex = 0;
                        robotActivated = true;
                        continueCount = 5;
                        dialogShown = false;
                        setScene((byte) 13);
                        return;
                    }
                    // 释放未选用机型的图像
                    for (int i = 0; i < shipOneImages.length; i++) {
                        for (int i1 = 0; i1 < shipOneImages[i].length; i1++) {
                            if (shipType == 0) {
                                shipTwoImages[i][i1] = null;
                                shipTwoExtraImages[i][i1] = null;
                            } else {
                                shipOneImages[i][i1] = null;
                                shipOneExtraImages[i][i1] = null;
                            }
                        }
                    }
                    if (shipType == 0) {
                        for (int i = 0; i < shipTwoWingImages.length; i++) {
                            for (int i1 = 0; i1 < shipTwoWingImages[i].length; i1++) {
                                shipTwoWingImages[i][i1] = null;
                            }
                        }
                        for (int i = 0; i < shipOneShotImages.length; i++) {
                            shipTwoShotImages[i][0] = null;
                            shipTwoShotImages[i][1] = null;
                        }
                    } else {
                        for (int i = 0; i < shipOneShotImages.length; i++) {
                            shipOneShotImages[i][0] = null;
                            shipOneShotImages[i][1] = null;
                        }
                        for (int i = 0; i < shipOneWingImages.length; i++) {
                            shipOneWingImages[i] = null;
                        }
                    }
                    // The stage starts with stageIntroTimer at 8 and dialogShown false. initStage
                    // runs before setScene so the stage is ready when scene 3 begins.
                    stageIntroTimer = 8;
                    dialogShown = false;
                    initStage();
                    setScene((byte) 3);
                }
                break;
            default:
                break;
        }
    }
}

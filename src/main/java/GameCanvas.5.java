/*
 * Drives two MMAPI players under a single music-on flag, parks the canvas in mode 26 when it is
 * hidden, and fills or clears many image arrays and the story text by resource path.
 * loadStageImages is the entry point: mode 0 goes to loadMenuImages, mode 1 loads one numbered
 * asset group per call, and mode 2 goes to loadStage. The loaders only assign into slots of arrays
 * that already exist, so every array must be allocated with enough slots before any load call.
 * Release passes set references to null and then call System.gc so the memory can be reclaimed
 * before the next group loads.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

// Game canvas: music playback control, pausing when the screen is hidden, and
// loading or releasing the images and story text used by stages and menus.
public class GameCanvas extends Canvas implements Runnable {

    private int gameTime;
    public int dif1, dif2, level, lives, difficulty3 = 2, score2;

    /**
     * Set to 1 when loadStoryText loads text for data 1.
     */
    private byte phase;
    /**
     * Gates startPlayer: while false, no player is ever started. toggleMusic flips it and
     * hideNotify clears it.
     */
    private boolean musicOn;

    /**
     * Index 0 in startPlayer and stopPlayer selects bgmPlayer; any other index selects
     * effectPlayer.
     */
    private Player bgmPlayer, effectPlayer;
    int score;
    /**
     * Static, so the mode is shared by every instance. The value 26 marks the hidden state that
     * hideNotify enters.
     */
    static byte gameMode = 0;
    private byte menuState2;

    /**
     * Holds the mode that was active when hideNotify switched gameMode to 26.
     */
    private byte previousScreen;
    private Image bgImage;
    private Image[] explosionImages;
    private Image[] menuImages;
    private Image[] backgroundImages;
    private Image[] bulletImages;
    private Image[] offImages;
    private Image gaugeImage;
    private Image[] bulletImages2;
    /**
     * Reset to 0 together with bulletPosY in loadStoryText for the same indices as bulletImages2,
     * so both must be at least bulletImages2.length - 1 long.
     */
    private int[] bulletPosX;
    private int[] bulletPosY;
    private Image[] explosionImages2;
    private Image[][] bodyImagesA;
    private Image[][] attackFrames;
    private Image[][] enemySprites;
    private Image[][] deadFrames;
    private Image[] icons;
    private Image[][] effectSprites;
    private Image[][] buttonImages;
    private Image[] hitEffectFrames;
    /**
     * Static with three slots, filled by stage data 9 and cleared on stage release; clearing it
     * affects every instance.
     */
    private static Image[] cachedImages = new Image[3];
    private Image[] digitFrames;
    private Image footerImage;
    private Image healthBarImage;
    private Image[] buttonImages2;
    private Image bulletImage;
    private Image[] buttonImages3;
    /**
     * Written only by setStage in the code shown here.
     */
    private int enemyTable;
    private boolean flashOn;
    private boolean gameOver;
    private boolean bossActive;
    private boolean downHeld;
    /**
     * Static six-slot arrays; stage data 6 fills both of them from the same six paths.
     */
    private static Image[] bombEnemyImages = new Image[6];
    private static Image[] bombEnemyImagesAlt = new Image[6];
    private Image[][] bulletImages3;
    private Image[][] effectImages3;
    private Image[] buyImages;
    private Image[] coverImages;
    private Image[] flashImages;
    private Image nameImage;
    /**
     * Replaced wholesale by loadStoryText on load, with one or four entries depending on data and
     * chapter2. On release its entries are set to null but the array itself is kept.
     */
    private String[] aboutLines;
    private Image[] cgImages;
    private Image panelImage;
    private Image[] arrowImages;
    private int aboutPage;
    private int chapter2;
    private Image dialogImage;
    private Image[] bossAuraFrames;
    private Image[] loseImages;
    private Image[] finalImages;
    private Image[] bossFrames;
    private Image boardImage;
    private Image[] cloudImages;
    private Image[][] altImages;

    /**
     * Clears four input and state flags in one assignment chain so that nothing set before the
     * canvas was hidden survives the hide.
     */
    private void resetKeys() {

        flashOn = gameOver = bossActive = downHeld = false;
    }

    /**
     * Starts bgmPlayer for index 0 and effectPlayer for any other index, but only while musicOn is
     * true. A player already in state 300 (Player.PREFETCHED) is started directly. Any other
     * player is prefetched first and given loop count -1, which means it repeats without end.
     * Every exception is swallowed, so an audio failure leaves the game running silently.
     */
    private void startPlayer(int index) {

        if (musicOn) {

            try {

                if (index == 0) {

                    // A player that was stopped returns to PREFETCHED, so it resumes here and
                    // keeps its earlier loop count.
                    if (bgmPlayer.getState() == 300) {
                        bgmPlayer.start();
                    } else {
                        bgmPlayer.prefetch();
                        bgmPlayer.setLoopCount(-1);
                        bgmPlayer.start();
                    }

                } else if (effectPlayer.getState() == 300) {

                    effectPlayer.start();

                } else {

                    effectPlayer.prefetch();
                    effectPlayer.setLoopCount(-1);
                    effectPlayer.start();

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops the chosen player only when its state is 400 (Player.STARTED) and leaves any other
     * state alone. It does not check musicOn, so it still works after hideNotify has cleared that
     * flag. Exceptions are swallowed.
     */
    private void stopPlayer(int index) {

        try {
            if (index == 0) {
                if (bgmPlayer.getState() == 400) {
                    bgmPlayer.stop();
                }
            } else if (effectPlayer.getState() == 400) {
                effectPlayer.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops effectPlayer on every toggle, then flips musicOn. The flip must come before
     * startPlayer, which does nothing while musicOn is false. For example, musicOn true becomes
     * false and both players end up stopped; false becomes true and only bgmPlayer restarts.
     */
    private void toggleMusic() {

        stopPlayer(1);

        musicOn = (!musicOn);

        if (!musicOn) {
            stopPlayer(0);
        } else {
            startPlayer(0);
        }
    }
    /**
     * Saves the musicOn value from the moment of hiding, so it can be told apart from the cleared
     * flag.
     */
    private static boolean autoResume = false;

    /**
     * Canvas callback when the screen is hidden. It returns early when gm2010.isSuspendIgnored()
     * is true or when the mode is already 26. The second guard stops a repeated hide from
     * overwriting previousScreen with 26, which would lose the mode to go back to. It then saves
     * the mode, stops bgmPlayer, moves musicOn into autoResume, and clears musicOn so startPlayer
     * stays silent.
     */
    public final void hideNotify() {
        if (gm2010.isSuspendIgnored()) {
            return;
        }
        if (gameMode == 26) {
            return;
        }
        previousScreen = gameMode;
        gameMode = 26;

        stopPlayer(0);

        autoResume = musicOn;
        musicOn = false;

        resetKeys();
    }

    /**
     * Empty on purpose: showing the canvas again restores nothing here, so gameMode stays 26 and
     * previousScreen and autoResume go unread in this method.
     */
    protected final void showNotify() {
    }

    final void setStage(int enemyTable) {
        this.enemyTable = enemyTable;
    }

    /**
     * Returns true only through the mode 0 and 2 delegates or through mode 1 with data 23. Mode 1
     * otherwise falls through to false even after a successful load. For example, mode 1, load
     * true, data 2 fills effectSprites[1] and buttonImages[1] and then returns false.
     */
    private boolean loadStageImages(int mode, boolean load, int data) {

        int i;

        switch (mode) {
            default:

                // Any mode other than 0, 1 or 2 only prints the mode and reports failure.
                System.out.println("error in loadData(int step,boolean is)");
                String m = "step = " + mode;
                System.out.println(m);
                return false;

            case 0:
                return loadMenuImages(load);
            case 1:

                // A negative group index prints a message and loads or clears nothing.
                if (data < 0) {

                    System.out.println("error in loadData_1 guage < 0");

                } else {

                    // The release path ignores data and always clears the same fixed set of stage
                    // images, whichever group was loaded.
                    if (!load) {


                        for (i = 0; i < bombEnemyImages.length; i++) {
                            bombEnemyImages[i] = null;
                            bombEnemyImagesAlt[i] = null;
                        }

                        // Only the two slots that stage data 10 fills are cleared.
                        cloudImages[0] = null;
                        cloudImages[1] = null;

                        // Both loops take their bounds from the arrays themselves, so a jagged
                        // altImages is cleared fully.
                        for (i = 0; i < altImages.length; i++) {

                            for (int j = 0; j < altImages[i].length; j++) {
                                altImages[i][j] = null;
                            }
                        }

                        for (i = 0; i < cachedImages.length; i++) {
                            cachedImages[i] = null;
                        }

                        for (i = 0; i < hitEffectFrames.length; i++) {
                            hitEffectFrames[i] = null;
                        }

                        for (i = 0; i < bulletImages3.length; i++) {

                            for (int j = 0; j < bulletImages3[i].length; j++) {

                                bulletImages3[i][j] = null;
                            }
                        }

                        for (i = 0; i < effectImages3.length; i++) {

                            for (int j = 0; j < effectImages3[i].length; j++) {

                                effectImages3[i][j] = null;
                            }
                        }

                        bulletImage = null;

                        for (i = 0; i < buttonImages3.length; i++) {
                            buttonImages3[i] = null;
                        }

                        buttonImages2[0] = null;
                        buttonImages2[1] = null;
                        buttonImages2[2] = null;
                        footerImage = null;
                        healthBarImage = null;
                        gaugeImage = null;

                        for (i = 0; i < coverImages.length; i++) {
                            coverImages[i] = null;
                        }

                        dialogImage = null;
                        panelImage = null;

                        for (i = 0; i < arrowImages.length; ++i) {
                            arrowImages[i] = null;
                        }

                        for (i = 0; i < buyImages.length; ++i) {
                            buyImages[i] = null;
                        }

                        // Asks the VM to collect now that the stage images are no longer
                        // referenced.
                        System.gc();
                        break;
                    }

                    // Each data value fills one asset group. Values 7, 19 to 22 and anything above
                    // 23 reach default and load nothing. Each loadImage call receives the slot's
                    // current value along with its path.
                    switch (data) {

                        case 0:

                            // Row count comes from bodyImagesA and column count from each of its
                            // rows. The same i and j index attackFrames, enemySprites and
                            // deadFrames, so those must be at least as large. icons[j] is reloaded
                            // once per row, so icons needs at least as many slots as the widest
                            // row. For example, a 2 by 3 bodyImagesA gives six loads per array,
                            // the last from "/player0_1_2.png".
                            for (i = 0; i < bodyImagesA.length; i++) {

                                for (int j = 0; j < bodyImagesA[i].length; j++) {
                                    bodyImagesA[i][j] = loadImage(bodyImagesA[i][j], "/player0_" + i + "_" + j + ".png");
                                    attackFrames[i][j] = loadImage(attackFrames[i][j], "/player1_" + i + "_" + j + ".png");
                                    enemySprites[i][j] = loadImage(enemySprites[i][j], "/player2_" + i + "_" + j + ".png");
                                    deadFrames[i][j] = loadImage(deadFrames[i][j], "/player3_" + i + "_" + j + ".png");
                                    icons[j] = loadImage(icons[j], "/jiqiren_" + j + ".png");
                                }
                            }

                            break;

                        case 1:

                            // Row 0 of effectSprites and of buttonImages take the same two paths.
                            effectSprites[0][0] = loadImage(effectSprites[0][0], "/shotw_0.png");
                            effectSprites[0][1] = loadImage(effectSprites[0][1], "/shotw_1.png");

                            buttonImages[0][0] = loadImage(buttonImages[0][0], "/shotw_0.png");
                            buttonImages[0][1] = loadImage(buttonImages[0][1], "/shotw_1.png");
                            break;

                        case 2:

                            effectSprites[1][0] = loadImage(effectSprites[1][0], "/shot11_0.png");
                            effectSprites[1][1] = loadImage(effectSprites[1][1], "/shot11_1.png");

                            buttonImages[1][0] = loadImage(buttonImages[1][0], "/shot01_0.png");
                            buttonImages[1][1] = loadImage(buttonImages[1][1], "/shot01_1.png");

                            break;

                        case 3:


                            effectSprites[2][0] = loadImage(effectSprites[2][0], "/shot12_0.png");
                            effectSprites[2][1] = loadImage(effectSprites[2][1], "/shot12_1.png");

                            buttonImages[2][0] = loadImage(buttonImages[2][0], "/shot02_0.png");
                            buttonImages[2][1] = loadImage(buttonImages[2][1], "/shot02_1.png");

                            break;

                        case 4:

                            effectSprites[3][0] = loadImage(effectSprites[3][0], "/shot13_0.png");
                            effectSprites[3][1] = loadImage(effectSprites[3][1], "/shot13_1.png");

                            buttonImages[3][0] = loadImage(buttonImages[3][0], "/shot03_0.png");
                            buttonImages[3][1] = loadImage(buttonImages[3][1], "/shot03_1.png");

                            break;

                        case 5:

                            effectSprites[4][0] = loadImage(effectSprites[4][0], "/shot14_0.png");
                            effectSprites[4][1] = loadImage(effectSprites[4][1], "/shot14_1.png");

                            buttonImages[4][0] = loadImage(buttonImages[4][0], "/shot04_0.png");
                            buttonImages[4][1] = loadImage(buttonImages[4][1], "/shot04_1.png");

                            break;
                        case 6:

                            // Both static arrays take their images from identical paths, index by
                            // index.
                            for (i = 0; i < bombEnemyImages.length; i++) {
                                bombEnemyImages[i] = loadImage(bombEnemyImages[i], "/bomb_enemy_" + i + ".png");
                                bombEnemyImagesAlt[i] = loadImage(bombEnemyImagesAlt[i], "/bomb_enemy_" + i + ".png");
                            }

                            break;

                        case 8:

                            for (i = 0; i < altImages.length; i++) {

                                for (int j = 0; j < altImages[i].length; j++) {
                                    altImages[i][j] = loadImage(altImages[i][j], "/jiguang" + i + "_" + j + ".png");

                                }
                            }

                            break;

                        case 9:

                            // Fills the three static slots from "/sa3_0.png" through "/sa3_2.png".
                            for (i = 0; i < cachedImages.length; i++) {
                                cachedImages[i] = loadImage(cachedImages[i], "/sa3_" + i + ".png");
                            }

                            break;

                        case 10:

                            cloudImages[0] = loadImage(cloudImages[0], "/yun0.png");
                            cloudImages[1] = loadImage(cloudImages[1], "/yun1.png");
                            break;

                        case 11:

                            // The bound is a fixed 5, not the array length, so hitEffectFrames
                            // must hold at least five slots.
                            for (i = 0; i < 5; i++) {
                                hitEffectFrames[i] = loadImage(hitEffectFrames[i], "/hited_" + i + ".png");

                            }
                            break;

                        case 12:

                            // Each row must have at least two slots, for the frames ending in _0
                            // and _1.
                            for (i = 0; i < bulletImages3.length; i++) {
                                bulletImages3[i][0] = loadImage(bulletImages3[i][0], "/eshot" + i + "_0.png");
                                bulletImages3[i][1] = loadImage(bulletImages3[i][1], "/eshot" + i + "_1.png");

                            }
                            break;

                        case 13:

                            // Same two-frames-per-row layout as the group above, with
                            // effectImages3 rows needing at least two slots.
                            for (i = 0; i < effectImages3.length; i++) {

                                effectImages3[i][0] = loadImage(effectImages3[i][0], "/item_" + i + "_0.png");
                                effectImages3[i][1] = loadImage(effectImages3[i][1], "/item_" + i + "_1.png");
                            }
                            break;

                        case 14:

                            bulletImage = loadImage(bulletImage, "/wing.png");
                            // The count comes from cgImages.length but indexes buttonImages3, so
                            // buttonImages3 must be at least as long as cgImages.
                            for (i = 0; i < cgImages.length; i++) {
                                buttonImages3[i] = loadImage(buttonImages3[i], "/cgbaoda" + i + ".png");
                            }

                            break;

                        case 15:

                            // Fills digitFrames slots 0 and 1 from paths that differ from the ones
                            // loadMenuImages uses for the same slots, so whichever loader ran last
                            // decides what those slots hold.
                            digitFrames[0] = loadImage(digitFrames[0], "/num0.png");
                            digitFrames[1] = loadImage(digitFrames[1], "/num1.png");
                            footerImage = loadImage(footerImage, "/ui.png");
                            healthBarImage = loadImage(healthBarImage, "/xuetiao.png");
                            gaugeImage = loadImage(gaugeImage, "/gauze.png");
                            buttonImages2[0] = loadImage(buttonImages2[0], "/but_0.png");
                            buttonImages2[1] = loadImage(buttonImages2[1], "/but_1.png");
                            buttonImages2[2] = loadImage(buttonImages2[2], "/but_2.png");
                            break;

                        case 16:

                            // All five arrays here need only two slots each.
                            bossFrames[0] = loadImage(bossFrames[0], "/bosst0.png");
                            bossFrames[1] = loadImage(bossFrames[1], "/bosst1.png");

                            bossAuraFrames[0] = loadImage(bossAuraFrames[0], "/wingzhaoh0.png");
                            bossAuraFrames[1] = loadImage(bossAuraFrames[1], "/wingzhaoh1.png");

                            loseImages[0] = loadImage(loseImages[0], "/wingzibao0.png");
                            loseImages[1] = loadImage(loseImages[1], "/wingzibao1.png");

                            finalImages[0] = loadImage(finalImages[0], "/nengzhuant0.png");
                            finalImages[1] = loadImage(finalImages[1], "/nengzhuant1.png");

                            coverImages[0] = loadImage(coverImages[0], "/xit1.png");
                            coverImages[1] = loadImage(coverImages[1], "/xit2.png");
                            break;

                        case 17:

                            panelImage = loadImage(panelImage, "/tisk.png");
                            dialogImage = loadImage(dialogImage, "/tk.png");
                            for (i = 0; i < arrowImages.length; ++i) {
                                arrowImages[i] = loadImage(arrowImages[i], "/tou" + i + ".png");
                            }

                            break;

                        case 18:
                            for (i = 0; i < buyImages.length; ++i) {
                                buyImages[i] = loadImage(buyImages[i], "/goumai" + i + ".png");
                            }
                            break;

                        // The only data value for which mode 1 reports success; it loads nothing.
                        case 23:

                            return true;

                        default:

                            break;
                    }
                }
                break;

            case 2:

                return loadStage(load, data);
        }

        return false;
    }

    /**
     * On release it resets gameTime and aboutPage, clears the text and several image arrays, and
     * returns true. On load, data 0 sets a one-entry text and data 1 sets phase to 1 and picks the
     * text by chapter2. Any other data leaves aboutLines unchanged but still returns true.
     */
    private boolean loadStoryText(boolean load, int data) {

        int i;

        if (!load) {

            gameTime = 0;
            aboutPage = 0;

            if (aboutLines != null) {

                for (i = 0; i < aboutLines.length; i++) {
                    aboutLines[i] = null;
                }
            }

            if (explosionImages2 != null) {
                for (i = 0; i < explosionImages2.length; i++) {
                    explosionImages2[i] = null;
                }

            }
            // Unlike the other arrays here, the explosionImages2 reference itself is dropped, so a
            // later reader must allow for null.
            explosionImages2 = null;

            if (bulletImages2 != null) {

                // Covers indices 3 through length - 2. For a length of 6 that is 3 and 4, so the
                // first three and the last positions keep their coordinates.
                for (i = 3; i < bulletImages2.length - 1; i++) {
                    bulletImages2[i] = null;
                    bulletPosX[i] = 0;
                    bulletPosY[i] = 0;
                }
            }


            // A second pass sets every bulletImages2 slot to null, including those the previous
            // loop skipped.
            if (bulletImages2 != null) {
                for (i = 0; i < bulletImages2.length; i++) {
                    bulletImages2[i] = null;
                }
            }

            // Each effectSprites row must have at least two slots, and both branches return true.
            if (effectSprites != null) {
                for (i = 0; i < effectSprites.length; i++) {
                    effectSprites[i][0] = null;
                    effectSprites[i][1] = null;
                }
            } else {
                return true;
            }
            return true;
        }

        switch (data) {
            case 0:

                this.aboutLines = new String[]{"  \u7eaa\u51432012\u5e74\u4e16\u754c\u672b\u65e5\u964d\u4e34,\u5f3a\u70c8\u7684\u5730\u9707,\u75af\u72c2\u7684\u6d77\u5578,\u4fb5\u88ad\u4e86\u6574\u4e2a\u5730\u7403.\u8fd9\u4f3c\u4e4e\u662f\u5927\u81ea\u7136\u5bf9\u4eba\u7c7b\u957f\u671f\u53ea\u987e\u81ea\u8eab\u53d1\u5c55\u7684\u60e9\u7f5a.\u5176\u5b9e\u8fd9\u4e00\u5207\u6076\u679c\u7684\u5236\u9020\u8005\u5374\u53e6\u6709\u5176\u4eba.\u8fd9\u5e55\u540e\u7684\u7b56\u5212\u8005\u5c31\u662f\u8d5b\u535a\u5766\u661f\u7403\u7684\u673a\u5668\u751f\u7269.\u4ed6\u4eec\u4e3a\u4e86\u5bfb\u627e\u65b0\u7684\u80fd\u6e90,\u4fb5\u5360\u4e86\u5f88\u591a\u661f\u7cfb\u7684\u661f\u7403.\u800c\u5728\u7eaa\u51432012\u5e74,\u4ed6\u4eec\u5c06\u4fb5\u7565\u7684\u94c1\u624b\u4f38\u5411\u4e86\u5730\u7403\u2026\u2026"};
                break;
            case 1:

                phase = 1;
                // A chapter2 value of 1 gives a single entry. Any other value gives four entries
                // that the rest of the code pages through.
                if (chapter2 == 1) {
                    this.aboutLines = new String[]{"\u8054\u76df\u8230\u961f\u957f\u5b98\uff1a\u6770\u514b\uff0c\u521a\u521a\u6536\u5230\u6d88\u606f\u3002\u6211\u4eec\u5730\u7403\u7684\u8d85\u7ea7\u673a\u5668\u4eba\u5df2\u7ecf\u5236\u9020\u5b8c\u6bd5\uff0c\u4f46\u662f\u7f3a\u5c11\u6676\u4f53\u800c\u65e0\u6cd5\u5524\u9192\u3002\u4f60\u4eec\u8981\u4ece\u8d5b\u535a\u5766\u4eba\u90a3\u91cc\uff0c\u627e\u5230\u76f8\u5e94\u7684\u6676\u4f53\uff0c\u6fc0\u6d3b\u65e0\u575a\u4e0d\u6467\u7684\u8d85\u7ea7\u673a\u5668\u4eba\u3002"};
                } else {
                    this.aboutLines = new String[]{"\u8054\u76df\u8230\u961f\u957f\u5b98\uff1a\u6770\u514b\uff0c\u8ddd\u79bb\u5730\u740316\u4e07\u5149\u5e74\u7684\u9ea6\u54f2\u4f26\u661f\u7403\u906d\u53d7\u4e86\u6c89\u91cd\u7684\u6253\u51fb\uff0c\u654c\u4eba\u7684\u4e0b\u4e00\u4e2a\u76ee\u6807\u5c31\u662f\u5730\u7403\u3002\u4ed6\u4eec\u77e5\u9053\uff0c\u5730\u7403\u8574\u85cf\u7740\u5927\u91cf\u7684\u80fd\u91cf\u3002\u4ed6\u4eec\u5411\u5730\u7403\u53d1\u5c04\u5f02\u5e38\u7684\u78c1\u573a\u675f\uff0c\u5bfc\u81f4\u5730\u6838\u5185\u80fd\u91cf\u5757\u7684\u7206\u53d1\uff0c\u5236\u9020\u4e86\u4e00\u7cfb\u5217\u60e8\u7edd\u4eba\u5bf0\u7684\u81ea\u7136\u707e\u5bb3\u3002", "\u6770\u514b\uff1a\u539f\u6765\u662f\u8fd9\u6837\uff0c\u6211\u4e00\u5b9a\u4f1a\u5e26\u9886\u5168\u90e8\u98de\u884c\u5458\u62b5\u6297\u5230\u5e95\u3002", "\u8054\u76df\u8230\u961f\u957f\u5b98\uff1a\u5f88\u597d\uff0c\u6211\u4ee3\u8868\u8054\u76df\u8230\u961f\u53f8\u4ee4\u90e8\u4e0b\u4ee4\u3002\u53ec\u96c6\u5730\u7403\u4e0a\u6700\u4f18\u79c0\u98de\u884c\u5458\u548c\u6218\u673a\u4e88\u4ee5\u8fd8\u51fb\u3002", "\u6770\u514b\uff1a\u9075\u547d\u957f\u5b98"};
                }
                break;
        }

        return true;
    }

    /**
     * With load true, menuState2 0 loads every title frame and the flash images. Any other
     * menuState2 starts at title index 2 and leaves slots 0 and 1 as they were. On release it
     * always returns true.
     */
    private boolean loadMenuImages(boolean load) {

        int i;

        if (load) {

            if (menuState2 == 0) {

                for (i = 0; i < explosionImages.length; i++) {
                    explosionImages[i] = loadImage(explosionImages[i], "/title_" + i + ".png");
                }

                for (i = 0; i < flashImages.length; i++) {
                    flashImages[i] = loadImage(flashImages[i], "/name" + i + ".png");
                }

            } else {

                for (i = 2; i < explosionImages.length; i++) {
                    explosionImages[i] = loadImage(explosionImages[i], "/title_" + i + ".png");
                }
            }

            // offImages is indexed with the length of bulletImages, so it must be at least as
            // long.
            for (i = 0; i < bulletImages.length; i++) {

                bulletImages[i] = loadImage(bulletImages[i], "/on" + i + ".png");
                offImages[i] = loadImage(offImages[i], "/off" + i + ".png");
            }

            panelImage = loadImage(panelImage, "/tisk.png");
            boardImage = loadImage(boardImage, "/load.png");
            // Fills digitFrames slots 0 to 2 here, while stage data 15 rewrites slots 0 and 1 from
            // other paths.
            digitFrames[0] = loadImage(digitFrames[0], "/num_0.png");
            digitFrames[1] = loadImage(digitFrames[1], "/num_1.png");
            digitFrames[2] = loadImage(digitFrames[2], "/num_2.png");

            bgImage = loadImage(bgImage, "/button.png");
            nameImage = loadImage(nameImage, "/name0.png");
            backgroundImages[0] = loadImage(backgroundImages[0], "/backg0.png");
            backgroundImages[1] = loadImage(backgroundImages[1], "/backg1.png");

            for (i = 0; i < menuImages.length; i++) {
                menuImages[i] = loadImage(menuImages[i], "/menu_" + i + ".png");
            }

            return true;
        }

        // Clears every title frame except the last three. For a length of 8 that clears 0 through
        // 4 and keeps 5 through 7.
        for (i = 0; i < explosionImages.length - 3; i++) {
            explosionImages[i] = null;
        }

        for (i = 0; i < flashImages.length; i++) {
            flashImages[i] = null;
        }

        // Menu frames are kept while gameMode is 1 and dropped in every other mode.
        if (gameMode != 1) {

            for (i = 0; i < menuImages.length; i++) {
                menuImages[i] = null;
            }
        }

        // Asks the VM to collect now that the menu images are no longer referenced.
        System.gc();
        return true;
    }

}

/*
 * Runs a vertical shooting game on a 240 by 320 canvas: it loads stage resources step by step,
 * then advances play one frame at a time. While loading is true, loadStage is called with a rising
 * gauge value and pulls in the backdrop, the monster roster and the enemy images that the current
 * state needs. With loading false it drops all of them again. Each frame, updateGame moves
 * enemies, the player and bullets and spawns volleys through addBullet. checkCollisions tests the
 * twenty slaughter slots and the current monster against the player and the enemies, and the
 * pointer position feeds four direction flags that updateGame reads for steering.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    public int level, lives, coins, score2, cursorY, lives2, kills;
    boolean paused;
    /**
     * Screen size in pixels; every player clamp, the enemy arrival line and the centre spawn point
     * in updateGame derive from these two values.
     */
    private static short S_WIDTH = 240, S_HEIGHT = 320;
    private byte state;
    private Hero currentMonster;
    static byte mode = 0;
    /**
     * Player half-extents for collision: index 0 is added to the horizontal reach and index 1 to
     * the vertical reach in checkCollisions.
     */
    private byte[] hitBox;
    private Image[] bulletImages2;
    /**
     * Number of backdrop images per state, indexed by state minus one; since every entry is 1,
     * case 7 of loadStage loads a single image named 0.png.
     */
    private static byte[] bgLoops = {1, 1, 1, 1, 1, 1, 1, 1, 1};
    private Image[] stageImages;
    private Image[][] bodyImagesA, attackFrames, enemySprites, deadFrames;
    private Image[] icons;
    private Image[][] effectSprites, buttonImages;
    private int heroY;
    private boolean[] flagsUpdate;
    private int enemyWidth, enemyHeight;
    private boolean[] enemyActive;
    private int[] enemyHealth, enemyX, enemyY, enemyYOffset;
    private int enemyScroll;
    private int comboState;
    private boolean[] enemyHits;
    private Image[][] effectImages;
    private Bullet[] bullets;
    /**
     * bulletSpeed is the player's per-frame step while steering in updateGame.
     */
    private int playerX, playerY, bulletSpeed;
    private boolean active;
    private int cooldown, blinkTimer, bonusTimer, difficulty, backdropType, weaponLevel;
    private boolean[] bulletActive;
    private int[] bulletOwner, bulletVx, bulletVy, bulletDX, bulletDY;
    /**
     * Frames left before the next volley; updateGame decrements it every frame and acts once it
     * drops below zero.
     */
    private int hitRadius;
    /**
     * Direction flags set from the pointer: gameOver moves the player up, flashOn down, bossCheck
     * left and bossMove right. They keep their last values while the pointer is up.
     */
    private boolean gameOver, flashOn, bossCheck, bossMove;
    /**
     * Static, so these enemy images are shared by every canvas and stay loaded until the release
     * branch of loadStage clears them; only column 0 of a row is filled here.
     */
    private static Image[][] effectImages2 = new Image[60][6];
    private boolean[] slaughterMode;
    /**
     * Geometry of the twenty slaughter slots: enemyStartY is compared with playerX and enemyX2
     * with playerY, and enemyWidth2 and enemyHeight2 are full sizes that get halved in the overlap
     * test.
     */
    private int[] enemyStartY, enemyX2, enemyWidth2, enemyHeight2;
    private boolean[] bossHit;
    private byte buttonDirection;
    /**
     * Monster type rows; loadStage picks row 0, 2, 1 or 3 for states 1, 3, 6 or 9.
     */
    private byte[][] slotCosts;
    private Hero[] monsterList;
    private short[][] monsterSize;
    private int battleStage;
    private Image backgroundImage;
    private Image[] cgImages;
    /**
     * Heights of the loaded stage images, one per index of stageImages, so it must be at least as
     * long as the largest bgLoops entry.
     */
    private int[] imageHeights;
    /**
     * counters and inRecovery are reset together when an enemy reaches the arrival line: every
     * counter goes to 0 and every flag except index 0 becomes true.
     */
    private int[] counters;
    private boolean[] inRecovery;
    private int tick;
    private int pointerX, pointerY;
    private boolean pointerDown;

    // Loads the resources of one loading step of the current stage, or releases them all when loading is false.
    // Returns true once the last step has been loaded.
    private boolean loadStage(boolean loading, int guage) {
        // A negative step is rejected before anything is touched, so neither loading nor releasing
        // happens.
        if (guage < 0) {
            System.out.println("error in loadData_2 guage < 0");
            return false;
        }
        if (loading) {
            switch (guage) {
                case 2:
                    // Built only once per stage: later calls at step 2 keep the existing roster
                    // and current monster.
                    if (monsterList == null) {
                        // Only states 1, 3, 6 and 9 get a roster; other states leave monsterList
                        // null, and the block below is skipped.
                        if (state == 1) {
                            monsterList = new Hero[slotCosts[0].length];
                        } else if (state == 3) {
                            monsterList = new Hero[slotCosts[2].length];
                        } else if (state == 6) {
                            monsterList = new Hero[slotCosts[1].length];
                        } else if (state == 9) {
                            monsterList = new Hero[slotCosts[3].length];
                        }
                        if (monsterList != null) {
                            for (int m = 0; m < monsterList.length; m++) {
                                if (state == 1) {
                                    monsterList[m] = new Hero(this, slotCosts[0][m]);
                                } else if (state == 3) {
                                    monsterList[m] = new Hero(this, slotCosts[2][m]);
                                } else if (state == 6) {
                                    monsterList[m] = new Hero(this, slotCosts[1][m]);
                                } else if (state == 9) {
                                    monsterList[m] = new Hero(this, slotCosts[3][m]);
                                } else {
                                    monsterList = null;
                                    break;
                                }
                            }
                            // The first Hero becomes the active one, so the chosen slotCosts row
                            // needs at least one entry.
                            currentMonster = monsterList[0];
                            buttonDirection = 0;
                        }
                    }
                    break;
                case 7:
                    // bgLoops is indexed by state minus one, so state must lie between 1 and 9
                    // here.
                    stageImages = new Image[bgLoops[state - 1]];
                    for (int m = 0; m < stageImages.length; m++) {
                        // Maps each state to a backdrop folder, for example state 2 to /stage4/
                        // and state 4 to /stage2/.
                        switch (state) {
                            case 1:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage1/").append(m).append(".png").toString());
                                break;
                            case 2:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage4/").append(m).append(".png").toString());
                                break;
                            case 3:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage3/").append(m).append(".png").toString());
                                break;
                            case 4:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage2/").append(m).append(".png").toString());
                                break;
                            case 5:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage5/").append(m).append(".png").toString());
                                break;
                            case 6:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage4/").append(m).append(".png").toString());
                                break;
                            case 7:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage1/").append(m).append(".png").toString());
                                break;
                            case 8:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage3/").append(m).append(".png").toString());
                                break;
                            case 9:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage4/").append(m).append(".png").toString());
                                break;
                        }
                        // loadImage keeps any image that is already set, so this range-based
                        // choice only takes effect when the load above left the slot null; states
                        // 1 to 3 then fall back to /stage1/, 4 to 6 to /stage2/ and 7 to 9 to
                        // /stage3/.
                        if (state < 4) {
                            stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage1/").append(m).append(".png").toString());
                        } else if (state > 3 && state < 7) {
                            stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage2/").append(m).append(".png").toString());
                        } else if (state > 6 && state < 10) {
                            stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage3/").append(m).append(".png").toString());
                        }
                        // Records the image height for later use; this needs a non-null image at
                        // index m.
                        imageHeights[m] = stageImages[m].getHeight();
                    }
                    break;
            }
            // Loads the enemy images for this state. States 1, 4, 7 and 9 spread theirs over steps
            // 8 and 10 to 13, while states 2, 3, 5, 6 and 8 request their whole set at every step
            // and rely on loadImage to skip the ones already present.
            switch (state) {
                case 1:
                    switch (guage) {
                    case 8:
                        // Step 8 of state 1 also loads cg.png and one cgbaoda image per cgImages
                        // slot.
                        backgroundImage = loadImage(backgroundImage, "/cg.png");
                        for (int m = 0; m < cgImages.length; m++) {
                            cgImages[m] = loadImage(cgImages[m], new StringBuffer("/cgbaoda").append(m).append(".png").toString());
                        }
                        break;
                    case 10:
                        // Each of these one-pass loops loads only column 0 of its row; the loop
                        // variable plays no part in the path.
                        for (int m = 0; m < 1; m++) {
                            effectImages2[12][0] = loadImage(effectImages2[12][0], new StringBuffer("/enemy/e12_").append(0).append(".png").toString());
                        }
                        for (int m = 0; m < 1; m++) {
                            effectImages2[13][0] = loadImage(effectImages2[13][0], new StringBuffer("/enemy/e13_").append(0).append(".png").toString());
                        }
                        for (int m = 0; m < 1; m++) {
                            effectImages2[50][0] = loadImage(effectImages2[50][0], new StringBuffer("/enemy/e50_").append(0).append(".png").toString());
                        }
                        effectImages2[51][0] = loadImage(effectImages2[51][0], "/enemy/e51_0.png");
                        for (int m = 0; m < 1; m++) {
                            effectImages2[52][0] = loadImage(effectImages2[52][0], new StringBuffer("/enemy/e52_").append(0).append(".png").toString());
                        }
                        break;
                    case 11:
                        for (int m = 0; m < 1; m++) {
                            effectImages2[40][0] = loadImage(effectImages2[40][0], new StringBuffer("/enemy/e40_").append(0).append(".png").toString());
                        }
                        for (int m = 0; m < 1; m++) {
                            effectImages2[41][0] = loadImage(effectImages2[41][0], new StringBuffer("/enemy/e41_").append(0).append(".png").toString());
                        }
                        for (int m = 0; m < 1; m++) {
                            effectImages2[42][0] = loadImage(effectImages2[42][0], new StringBuffer("/enemy/e42_").append(0).append(".png").toString());
                        }
                        for (int m = 0; m < 1; m++) {
                            effectImages2[43][0] = loadImage(effectImages2[43][0], new StringBuffer("/enemy/e43_").append(0).append(".png").toString());
                        }
                        for (int m = 0; m < 1; m++) {
                            effectImages2[44][0] = loadImage(effectImages2[44][0], new StringBuffer("/enemy/e44_").append(0).append(".png").toString());
                        }
                        break;
                    case 12:
                        for (int m = 0; m < 1; m++) {
                            effectImages2[10][0] = loadImage(effectImages2[10][0], new StringBuffer("/enemy/e10_").append(0).append(".png").toString());
                        }
                        break;
                    case 13:
                        for (int m = 0; m < 1; m++) {
                            effectImages2[46][0] = loadImage(effectImages2[46][0], new StringBuffer("/enemy/e46_").append(0).append(".png").toString());
                        }
                        break;
                    }
                    break;
                case 2:
                    effectImages2[40][0] = loadImage(effectImages2[40][0], "/enemy/e40_0.png");
                    effectImages2[10][0] = loadImage(effectImages2[10][0], "/enemy/e10_0.png");
                    effectImages2[12][0] = loadImage(effectImages2[12][0], "/enemy/e12_0.png");
                    effectImages2[42][0] = loadImage(effectImages2[42][0], "/enemy/e42_0.png");
                    effectImages2[43][0] = loadImage(effectImages2[43][0], "/enemy/e43_0.png");
                    effectImages2[44][0] = loadImage(effectImages2[44][0], "/enemy/e44_0.png");
                    break;
                case 3:
                    effectImages2[41][0] = loadImage(effectImages2[41][0], "/enemy/e41_0.png");
                    effectImages2[42][0] = loadImage(effectImages2[42][0], "/enemy/e42_0.png");
                    effectImages2[50][0] = loadImage(effectImages2[50][0], "/enemy/e50_0.png");
                    effectImages2[43][0] = loadImage(effectImages2[43][0], "/enemy/e43_0.png");
                    effectImages2[44][0] = loadImage(effectImages2[44][0], "/enemy/e44_0.png");
                    break;
                case 4:
                    switch (guage) {
                    case 10:
                        for (int m = 0; m < 1; m++) {
                            effectImages2[11][0] = loadImage(effectImages2[11][0], new StringBuffer("/enemy/e11_").append(0).append(".png").toString());
                        }
                        break;
                    case 11:
                        for (int m = 0; m < 1; m++) {
                            effectImages2[12][0] = loadImage(effectImages2[12][0], new StringBuffer("/enemy/e12_").append(0).append(".png").toString());
                        }
                        break;
                    case 12:
                        for (int m = 0; m < 1; m++) {
                            effectImages2[13][0] = loadImage(effectImages2[13][0], new StringBuffer("/enemy/e13_").append(0).append(".png").toString());
                        }
                        break;
                    }
                    // These three rows are requested at every step for state 4, whatever the inner
                    // step switch did.
                    effectImages2[42][0] = loadImage(effectImages2[42][0], "/enemy/e42_0.png");
                    effectImages2[43][0] = loadImage(effectImages2[43][0], "/enemy/e43_0.png");
                    effectImages2[44][0] = loadImage(effectImages2[44][0], "/enemy/e44_0.png");
                    break;
                case 5:
                    effectImages2[11][0] = loadImage(effectImages2[11][0], "/enemy/e11_0.png");
                    effectImages2[51][0] = loadImage(effectImages2[51][0], "/enemy/e51_0.png");
                    effectImages2[46][0] = loadImage(effectImages2[46][0], "/enemy/e46_0.png");
                    break;
                case 6:
                    effectImages2[52][0] = loadImage(effectImages2[52][0], "/enemy/e52_0.png");
                    effectImages2[13][0] = loadImage(effectImages2[13][0], "/enemy/e13_0.png");
                    effectImages2[10][0] = loadImage(effectImages2[10][0], "/enemy/e10_0.png");
                    break;
                case 7:
                case 9:
                    switch (guage) {
                    case 10:
                        for (int m = 0; m < 1; m++) {
                            effectImages2[50][0] = loadImage(effectImages2[50][0], new StringBuffer("/enemy/e50_").append(0).append(".png").toString());
                        }
                        break;
                    case 11:
                        effectImages2[51][0] = loadImage(effectImages2[51][0], "/enemy/e51_0.png");
                        break;
                    case 12:
                        for (int m = 0; m < 1; m++) {
                            effectImages2[52][0] = loadImage(effectImages2[52][0], new StringBuffer("/enemy/e52_").append(0).append(".png").toString());
                        }
                        break;
                    }
                    break;
                case 8:
                    effectImages2[12][0] = loadImage(effectImages2[12][0], "/enemy/e12_0.png");
                    effectImages2[11][0] = loadImage(effectImages2[11][0], "/enemy/e11_0.png");
                    effectImages2[50][0] = loadImage(effectImages2[50][0], "/enemy/e50_0.png");
                    break;
            }
            // Row 46 is requested at every step of every state, so it is present from the first
            // call onward; later calls get the cached image back.
            for (int m = 0; m < 1; m++) {
                effectImages2[46][0] = loadImage(effectImages2[46][0], new StringBuffer("/enemy/e46_").append(0).append(".png").toString());
            }
            // Step 15 is the last one, so the caller learns that loading is complete only on that
            // call.
            if (guage == 15) {
                return true;
            } else {
                return false;
            }
        } else {
            // Release branch: drops every reference that the loading branch filled so the images
            // can be collected.
            if (monsterList != null) {
                for (int m = 0; m < monsterList.length; m++) {
                    // Each Hero's frames are cleared element by element before the array itself is
                    // dropped.
                    if (monsterList[m].frames != null) {
                        for (int n = 0; n < monsterList[m].frames.length; n++) {
                            monsterList[m].frames[n] = null;
                        }
                        monsterList[m].frames = null;
                    }
                }
                monsterList = null;
                currentMonster = null;
            }
            if (stageImages != null) {
                for (int m = 0; m < stageImages.length; m++) {
                    stageImages[m] = null;
                }
                stageImages = null;
            }
            // The four sprite tables share the shape of bodyImagesA, and icons is cleared by
            // column index n, so icons needs as many entries as the longest row.
            for (int m = 0; m < bodyImagesA.length; m++) {
                for (int n = 0; n < bodyImagesA[m].length; n++) {
                    bodyImagesA[m][n] = null;
                    attackFrames[m][n] = null;
                    enemySprites[m][n] = null;
                    deadFrames[m][n] = null;
                    icons[n] = null;
                }
            }
            if (bulletImages2 != null) {
                for (int m = 0; m < bulletImages2.length; m++) {
                    bulletImages2[m] = null;
                }
            }
            // Only the first two images of each row are cleared here, so these rows must have at
            // least two entries.
            if (effectSprites != null) {
                for (int m = 0; m < effectSprites.length; m++) {
                    effectSprites[m][0] = null;
                    effectSprites[m][1] = null;
                }
            }
            if (buttonImages != null) {
                for (int m = 0; m < buttonImages.length; m++) {
                    buttonImages[m][0] = null;
                    buttonImages[m][1] = null;
                }
            }
            // The shared static table is emptied as well, which affects every canvas that uses it.
            for (int m = 0; m < effectImages2.length; m++) {
                for (int n = 0; n < effectImages2[m].length; n++) {
                    effectImages2[m][n] = null;
                }
            }
            backgroundImage = null;
            for (int m = 0; m < cgImages.length; m++) {
                cgImages[m] = null;
            }
            // Asks for a collection right after the references are dropped, before the next stage
            // starts loading.
            System.gc();
            return false;
        }
    }
    /**
     * Loads the eight effect images once and then gives every bullet slot a fresh Bullet.
     */
    private void loadEffects() {
        // Column 0 of row 0 acts as the loaded marker: while it is set, none of the eight effect
        // images is reloaded.
        if (effectImages[0][0] == null) {
            for (int i = 0; i < 4; i++) {
                // Row 0 takes /0.png to /3.png, and row 1 takes /10.png to /13.png.
                effectImages[0][i] = loadImage(effectImages[0][i], new StringBuffer("/").append(i).append(".png").toString());
                effectImages[1][i] = loadImage(effectImages[1][i], new StringBuffer("/1").append(i).append(".png").toString());
            }
        }
        // Bullet objects are recreated on every call, even when the images were already loaded.
        for (int i = 0; i < bullets.length; i++) {
            bullets[i] = new Bullet();
        }
    }
    // Creates the image from the resource path unless it is already loaded; on failure the old value is returned.
    private static Image loadImage(Image image, String s) {
        // A non-null argument skips the load; this lets loadStage request the same image at every
        // step without creating it again.
        if (image == null) {
            try {
                return Image.createImage(s);
            } catch (Exception e) {
                String message = new StringBuffer("create Image error").append(s).toString();
                System.out.println(message);
                return image;
            }
        }
        return image;
    }
    /**
     * Tests the slaughter slots and the current monster against the player, which leads to
     * handleDeath, and against the enemies, which lose health.
     */
    private void checkCollisions() {
        // Twenty slots are checked, so slaughterMode and the four slot geometry arrays need at
        // least twenty entries.
        for (int i = 0; i < 20; i++) {
            // Axis-aligned overlap test: with enemyWidth2 30 and hitBox[0] 5, the centres may be
            // up to 20 pixels apart horizontally. A hit leads to handleDeath only while active is
            // true.
            if (slaughterMode[i] && active && Math.abs(enemyStartY[i] - playerX) <= enemyWidth2[i] / 2 + hitBox[0]
                    && Math.abs(enemyX2[i] - playerY) <= enemyHeight2[i] / 2 + hitBox[1]) {
                handleDeath();
            }
            // When comboState is 2, the slots do not damage enemies.
            if (comboState != 2) {
                for (int m = 0; m < enemyActive.length; m++) {
                    if (slaughterMode[i] && enemyActive[m] && Math.abs(enemyStartY[i] - enemyX[m]) <= enemyWidth2[i] / 2 + (enemyWidth >> 1)
                            && Math.abs(enemyX2[i] - enemyY[m]) <= enemyHeight2[i] / 2 + (enemyHeight >> 1)) {
                        // Only an enemy whose y is at most ten pixels below the player takes
                        // damage. Each overlapping frame costs one health point, and at zero or
                        // less the enemy is switched off and marked hit.
                        if (enemyY[m] <= playerY + 10) {
                            enemyHealth[m]--;
                            if (enemyHealth[m] <= 0) {
                                enemyActive[m] = false;
                                enemyHits[m] = true;
                            }
                        }
                    }
                }
            }
        }
        if (currentMonster != null) {
            // monsterSize rows are picked by type minus one, so type starts at 1; the sizes are
            // used directly as half-extents, unlike the halved slot sizes above.
            if (active && currentMonster.engaged && Math.abs(currentMonster.x - playerX) <= monsterSize[currentMonster.type - 1][0] + hitBox[0]
                    && Math.abs(currentMonster.y - playerY) <= monsterSize[currentMonster.type - 1][1] + hitBox[1]) {
                handleDeath();
            }
            if (comboState != 2) {
                // Same damage rule as the slot loop: the monster must be engaged, the enemy must
                // be at most ten pixels below the player line, and one health point is lost per
                // frame of overlap.
                for (int i = 0; i < enemyActive.length; i++) {
                    if (currentMonster.engaged && enemyActive[i] && Math.abs(currentMonster.x - enemyX[i]) <= monsterSize[currentMonster.type - 1][0] + (enemyWidth >> 1)
                            && Math.abs(currentMonster.y - enemyY[i]) <= monsterSize[currentMonster.type - 1][1] + (enemyHeight >> 1)) {
                        if (enemyY[i] <= playerY + 10) {
                            enemyHealth[i]--;
                            if (enemyHealth[i] <= 0) {
                                enemyActive[i] = false;
                                enemyHits[i] = true;
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Advances one frame: enemies, pointer steering, group and player movement, entry offsets,
     * timers, volleys, bullets and finally the flag timers.
     */
    private void updateGame() {
        // Moves every active enemy upward; in comboState 1, enemies rise only while their entry
        // offset is still positive.
        for (int i = 0; i < enemyActive.length; i++) {
            if (enemyActive[i]) {
                if (comboState == 1) {
                    if (enemyYOffset[i] > 0) {
                        enemyY[i] -= 6;
                    }
                } else {
                    // The shift binds after the subtraction, so the arrival line is (S_HEIGHT -
                    // enemyHeight) / 2; with enemyHeight 40, an enemy at y 140 or less takes this
                    // branch.
                    if (enemyY[i] <= S_HEIGHT - enemyHeight >> 1) {
                        enemyActive[i] = false;
                        // Arrival starts a 50-frame blink, restarts flag 0's frame count in heroY,
                        // resets the counters and the tick, and spawns a type 3 bullet at the
                        // screen centre, 120 by 160.
                        blinkTimer = 50;
                        heroY = 0;
                        enemyHits[i] = true;
                        flagsUpdate[0] = true;
                        for (int m = 0; m < counters.length; m++) {
                            counters[m] = 0;
                            inRecovery[m] = true;
                        }
                        inRecovery[0] = false;
                        tick = 0;
                        addBullet(3, 0, 0, S_WIDTH >> 1, S_HEIGHT >> 1, 0, 0, 0, 0);
                    } else {
                        // In mode 13 enemies rise 3 pixels per frame. Otherwise they rise 10
                        // pixels and drift sideways, indices 0 and 1 to the right and the rest to
                        // the left.
                        if (mode == 13) {
                            enemyY[i] -= 3;
                        } else {
                            enemyY[i] -= 10;
                            if (i > 1) {
                                enemyX[i]--;
                            } else {
                                enemyX[i]++;
                            }
                        }
                    }
                }
            }
        }
        // Touch input steers toward the pointer position
        if (pointerDown) {
            // A two-pixel dead zone keeps each flag off when the pointer is close to the player,
            // and a pointer coordinate of 0 never steers.
            if (pointerX > playerX + 2 && pointerX != 0) {
                bossMove = true;
            } else {
                bossMove = false;
            }
            if (pointerX < playerX - 2 && pointerX != 0) {
                bossCheck = true;
            } else {
                bossCheck = false;
            }
            if (pointerY > playerY + 2 && pointerY != 0) {
                flashOn = true;
            } else {
                flashOn = false;
            }
            if (pointerY < playerY - 2 && pointerY != 0) {
                gameOver = true;
            } else {
                gameOver = false;
            }
        }
        // The first four enemy x positions shift together by enemyScroll. Only index 0 is checked
        // at the left edge and only index 3 at the right, so the group stops when one of them
        // reaches its limit.
        if (bossCheck) {
            if (enemyX[0] <= enemyWidth >> 1) {
                enemyX[0] = enemyWidth >> 1;
            } else {
                enemyX[0] -= enemyScroll;
                enemyX[1] -= enemyScroll;
                enemyX[2] -= enemyScroll;
                enemyX[3] -= enemyScroll;
            }
        }
        if (bossMove) {
            if (enemyX[3] >= S_WIDTH - (enemyWidth >> 1)) {
                enemyX[3] = S_WIDTH - (enemyWidth >> 1);
            } else {
                enemyX[0] += enemyScroll;
                enemyX[1] += enemyScroll;
                enemyX[2] += enemyScroll;
                enemyX[3] += enemyScroll;
            }
        }
        // During a cooldown, the player drifts up 4 pixels per frame and steering is ignored.
        if (cooldown > 0) {
            playerY -= 4;
        } else if (active && cooldown <= 0 && battleStage == 8 || mode != 3) {
            if (gameOver) {
                // Each direction clamps only once the player is at or past its bound and otherwise
                // steps by bulletSpeed, so one step can overshoot: with playerX 21 and bulletSpeed
                // 4 the player reaches 17, then is set to 19 on the next frame.
                if (playerY <= 35) {
                    playerY = 35;
                } else {
                    playerY -= bulletSpeed;
                }
            }
            if (flashOn) {
                // The lower bound is S_HEIGHT - 43, which is 277 on a 320-pixel screen; the
                // horizontal bounds are 19 and S_WIDTH - 19, which is 221.
                if (playerY >= S_HEIGHT - 18 - 25) {
                    playerY = S_HEIGHT - 18 - 25;
                } else {
                    playerY += bulletSpeed;
                }
            }
            if (bossCheck) {
                if (playerX <= 19) {
                    playerX = 19;
                } else {
                    playerX -= bulletSpeed;
                }
            }
            if (bossMove) {
                if (playerX >= S_WIDTH - 19) {
                    playerX = S_WIDTH - 19;
                } else {
                    playerX += bulletSpeed;
                }
            }
        }
        // Entry offsets shrink by 2 per frame and may end at 0 or -1; comboState 1 treats any
        // value of 0 or less as finished.
        for (int i = 0; i < enemyYOffset.length; i++) {
            if (enemyActive[i] && enemyYOffset[i] > 0) {
                enemyYOffset[i] -= 2;
            }
        }
        if (cooldown > 0) {
            cooldown--;
        }
        if (blinkTimer > 0) {
            blinkTimer--;
        }
        // After a volley the timer is set to 3, so it reaches -1 again four frames later, and the
        // volley repeats every fourth frame.
        hitRadius--;
        if (hitRadius < 0) {
            switch (backdropType) {
                case 0:
                    for (int i = 0; i < enemyActive.length; i++) {
                        // In comboState 1, each enemy whose entry offset has run out fires a pair
                        // of bullets at horizontal offsets -10 and +10 and a vertical offset of
                        // -10 from its position.
                        if (enemyActive[i] && comboState == 1 && enemyYOffset[i] <= 0) {
                            addBullet(0, 0, -80, enemyX[i] - 10, enemyY[i] - 10, 3, 7, 0, 0);
                            addBullet(0, 0, -80, enemyX[i] + 10, enemyY[i] - 10, 3, 7, 0, 0);
                            hitRadius = 3;
                        }
                    }
                    // The player volley depends on the weapon level: one centred shot at level 1,
                    // up to four shots at level 5, where the outer two use horizontal values of
                    // -70 and 70. Levels outside 1 to 5 add nothing here.
                    switch (weaponLevel) {
                        case 1:
                            addBullet(2, 0, -180, playerX + 1, playerY - 18, 3, 7, 1, 0);
                            hitRadius = 3;
                            break;
                        case 2:
                            addBullet(2, 0, -180, playerX - 7, playerY - 10, 3, 7, 1, 0);
                            addBullet(2, 0, -180, playerX + 9, playerY - 10, 3, 7, 1, 0);
                            hitRadius = 3;
                            break;
                        case 3:
                            addBullet(2, -50, -180, playerX - 25, playerY - 5, 9, 13, 2, 0);
                            addBullet(2, 0, -180, playerX + 1, playerY - 18, 3, 7, 1, 0);
                            addBullet(2, 50, -180, playerX + 25, playerY - 5, 9, 13, 2, 2);
                            hitRadius = 3;
                            break;
                        case 4:
                            addBullet(2, -50, -180, playerX - 15, playerY - 5, 9, 13, 2, 0);
                            addBullet(2, 0, -180, playerX + 1, playerY - 18, 3, 7, 4, 0);
                            addBullet(2, 50, -180, playerX + 15, playerY - 5, 9, 13, 2, 2);
                            hitRadius = 3;
                            break;
                        case 5:
                            addBullet(2, -70, -180, playerX - 25, playerY - 5, 9, 13, 3, 0);
                            addBullet(2, 0, -180, playerX - 12, playerY - 10, 3, 7, 4, 0);
                            addBullet(2, 0, -180, playerX + 12, playerY - 10, 3, 7, 4, 0);
                            addBullet(2, 70, -180, playerX + 25, playerY - 5, 9, 13, 3, 2);
                            hitRadius = 3;
                            break;
                    }
                    break;
                // Backdrop type 1 raises bonusTimer to at least difficulty, and type 2 raises
                // weaponLevel by one. Both fall back to type 0 without resetting the timer, so the
                // next frame fires at once.
                case 1:
                    if (bonusTimer < difficulty) {
                        bonusTimer = difficulty;
                    }
                    backdropType = 0;
                    break;
                case 2:
                    backdropType = 0;
                    weaponLevel++;
                    break;
            }
        }
        // Walks the hundred bullet slots from the top down; bulletVx and bulletVy accumulate
        // bulletDX and bulletDY, which act as per-frame steps.
        for (int i = 50 + 50 - 1; i >= 0; i--) {
            if (bulletActive[i]) {
                // Owners 10 to 12 have their vertical step lowered by 2 each frame, so they speed
                // up toward smaller y values.
                if (bulletOwner[i] == 10 || bulletOwner[i] == 11 || bulletOwner[i] == 12) {
                    bulletDY[i] -= 2;
                }
                bulletVx[i] += bulletDX[i];
                bulletVy[i] += bulletDY[i];
            }
        }
        // Only the first raised flag is advanced each frame
        for (int i = 0; i < flagsUpdate.length; i++) {
            // heroY counts the frames of the raised flag, and bossHit is cleared on every frame
            // while any flag is raised. Flags 0 and 1 last 70 frames, and flag 2 lasts 40.
            if (flagsUpdate[i]) {
                heroY++;
                for (int m = 0; m < bossHit.length; m++) {
                    bossHit[m] = false;
                }
                switch (i) {
                    case 0:
                        if (heroY >= 70) {
                            heroY = 0;
                            flagsUpdate[0] = false;
                        }
                        break;
                    case 1:
                        if (heroY >= 70) {
                            heroY = 0;
                            flagsUpdate[1] = false;
                        }
                        break;
                    case 2:
                        if (heroY >= 40) {
                            heroY = 0;
                            flagsUpdate[2] = false;
                        }
                        break;
                }
                // This is the last step of the frame, so returning here skips only the remaining
                // flags.
                return;
            }
        }
    }
}

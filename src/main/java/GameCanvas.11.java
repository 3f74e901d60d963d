/*
 * Runs the enemy sprites, enemy bullets and bouncing effect pieces of a 240 by 320 canvas game,
 * each kept in fixed-size parallel arrays indexed by slot. addSprite claims a sprite slot, and
 * updateSprites steps a per-type state machine that sets each sprite's velocity and moves it.
 * fireSprites turns particular states or tick counters into bullet volleys through spawnShots and
 * addBullet. Bullets are held in tenths of a pixel: moveBullets moves them, and updateBullets ages
 * them, bursts type 3 into rings, culls them and tests hits on the player and on the enemyActive
 * targets. removeSprite spawns an effect piece and adds score, and addEffect, moveEffects and
 * drawEffects carry those pieces and a short floating message.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    /**
     * Screen size in pixels; every culling margin, turn point and trigger height below is a
     * fraction of these, e.g. screenWidth / 6 is 40 and screenHeight / 12 is 26.
     */
    private static short screenWidth = 240;
    private static short screenHeight = 320;
    /**
     * Picks single or doubled volleys for sprite types 43 and 44 in fireSprites: at 1 each trigger
     * fires once, at any other value a second copy is added 10 px left and 10 px down.
     */
    private byte phase;
    int attackPower;
    int assemblyPartCount;
    int combatPartCount;
    int bonus2;
    private Random random;
    private Hero currentMonster;
    boolean running;
    private int animTick;
    /**
     * Paired tables read together at even indices only; each pair, doubled, is the velocity of one
     * bullet in the ring a type 3 bullet bursts into.
     */
    private final byte[] bufferA;
    private final byte[] bufferB;
    /**
     * Player half-extents, x in [0] and y in [1], added to the bullet's own half-extents from
     * formation for the overlap test in updateBullets.
     */
    private byte[] hitBox;
    private int enemyWidth;
    private int enemyHeight;
    /**
     * Targets that these bullets can damage, as parallel flag, hit point and centre arrays; all of
     * them share enemyWidth and enemyHeight.
     */
    private boolean[] enemyActive;
    private int[] enemyHealth;
    private int[] enemyX;
    private int[] enemyY;
    private int comboCount;
    /**
     * Set for a target in the same step that its health reaches zero and it stops being active.
     */
    private boolean[] buttonPressed;
    /**
     * Player centre, used both as the aim point for aimed shots and as the centre of the bullet
     * hit test.
     */
    private int playerX;
    private int playerY;
    /**
     * The player hit test in updateBullets runs only while this is true.
     */
    private boolean active;
    private int weaponLevel;
    /**
     * Base vertical speed in pixels per tick for several sprite types; for some types the start
     * state is added to it, so a larger start state falls faster.
     */
    private int shotsPerVolley;
    /**
     * Sprite images by sprite type, then frame; frame 0 also gives the sprite's size in addSprite.
     */
    private static Image[][] effectImages2 = new Image[60][6];
    /**
     * In-use flag for the 20 sprite slots; the sprite arrays below run parallel to it.
     */
    private boolean[] enemyAlive;
    /**
     * Holds the sprite type, which selects both the movement state machine and the firing pattern.
     */
    private int[] crystalX;
    /**
     * crystalY and crystalVx hold the sprite's x and y in whole pixels.
     */
    private int[] crystalY;
    private int[] crystalVx;
    /**
     * Holds the sprite state; updateSprites advances it and fireSprites fires on particular
     * values. For types 50, 11, 12 and 13 the value given at spawn is also a speed or direction
     * parameter.
     */
    private int[] crystalVy;
    /**
     * crystalFrame and crystalTimer are the sprite's x and y velocity, added to its position at
     * the end of each updateSprites step.
     */
    private int[] crystalFrame;
    private int[] crystalTimer;
    /**
     * Sprite width here and height in enemyHeight2, both from the frame 0 image.
     */
    private int[] crystalType;
    private int[] enemyHeight2;
    /**
     * Per-type value copied from spriteBaseSpeeds at spawn; effectValue keeps the same number as
     * the score removeSprite awards.
     */
    private int[] enemyHealth2;
    private int[] effectValue;
    /**
     * Effect type spawned when the sprite is removed; a value not below effectImages3.length, such
     * as the default 99, spawns nothing.
     */
    private int[] enemyX2;
    /**
     * Reuse delay for a sprite slot: removeSprite sets it to 0, and addSprite takes a free slot
     * only once it is 18 or more.
     */
    private int[] effectAge;
    /**
     * Per-sprite tick counter that times the volleys of types 13 and 39.
     */
    private int[] spriteFrame;
    private boolean[] effectDone;
    /**
     * Set whenever a bullet is fired with this slot as its source, and when a type 52 sprite
     * reaches state 3; a type 52 sprite fires every tick while it holds.
     */
    private boolean[] effectHidden;
    /**
     * Bullet images by bullet type, two animation frames each.
     */
    private Image[][] bulletImages3;
    /**
     * In-use flag for the 100 bullet slots; the bullet arrays below run parallel to it.
     */
    private boolean[] bossHit;
    private int[] bulletType;
    /**
     * bulletX and bulletVx2 hold the bullet's x and y in tenths of a pixel, so the per-tick
     * bulletDX2 and bulletDY2 move it in tenths too.
     */
    private int[] bulletX;
    private int[] bulletVx2;
    private int[] bulletDX2;
    private int[] bulletDY2;
    /**
     * Counter lowered once per updateBullets call: for type 3 a fuse starting at 10, for type 4
     * the span during which it stays pinned to currentMonster.
     */
    private int[] bulletFrame;
    /**
     * Scratch result of computeDirection, read as an x, y pair just before each aimed shot.
     */
    private int[] cannonAim;
    private Image[][] effectImages3;
    /**
     * In-use flag for 100 effect pieces; effectX and effectFrame hold the position in pixels,
     * effectTimer and effectType2 the x and y velocity, and effectLife the remaining bounce ticks.
     */
    private boolean[] alive;
    private int[] effectType;
    private int[] effectX;
    private int[] effectFrame;
    private int[] effectTimer;
    private int[] effectType2;
    private int[] effectLife;
    /**
     * At 8 or more the type 1 volley becomes a fast three-way spread instead of seven slower
     * bullets.
     */
    private int battleStage;
    /**
     * Per-type value table indexed by sprite type minus 10.
     */
    private short[] spriteBaseSpeeds;
    /**
     * Bullet half-extents by bullet type, x in [0] and y in [1], used by both hit tests.
     */
    private byte[][] formation;
    /**
     * Four base x, y direction pairs for new effect pieces; addEffect uses each either as given or
     * negated, which gives eight directions.
     */
    private byte[][] directions;
    /**
     * Shared countdown for type 7 effect pieces: each live type 7 piece lowers it once per
     * moveEffects call, so more pieces bring the change from rising to falling sooner.
     */
    private int dropLimit;
    /**
     * Message strings indexed by hitKind.
     */
    private String[] itemNames;
    /**
     * Floating message state: shown while messageShowing holds, anchored at hitX, hitY and rising
     * as messageTimer counts up to 8.
     */
    private boolean messageShowing;
    private int hitX;
    private int hitY;
    private int messageTimer;
    private int hitKind;
    public int gameState;
    public int coins;
    public int level;
    public int lives;
    public int score2;
    public int frameCount2;
    boolean paused;

    /**
     * Takes the highest-numbered slot, from 19 down, that is free and past its reuse delay; if
     * none qualifies the sprite is dropped without notice. The sprite starts at rest in the given
     * state, with its size from effectImages2[type][0] and its value from spriteBaseSpeeds[type -
     * 10], so type must be at least 10 and that image must be loaded; type 41, for example, reads
     * spriteBaseSpeeds[31].
     */
    private void addSprite(int type, int x, int y, int state, int effectKind) {
        for (int index = 19; index >= 0; index--) {
            if (!enemyAlive[index] && effectAge[index] >= 18) {
                enemyAlive[index] = true;
                // A slot later freed by leaving the screen keeps this 99 and is reusable at once;
                // only removeSprite sets it back to 0 to delay reuse.
                effectAge[index] = 99;
                spriteFrame[index] = 0;
                effectDone[index] = false;
                effectHidden[index] = false;
                crystalX[index] = type;
                crystalY[index] = x;
                crystalVx[index] = y;
                crystalVy[index] = state;
                enemyX2[index] = effectKind;
                final int[] timers3 = crystalTimer;
                final int n = index;
                final int n2 = 0;
                // Velocity starts at zero, so a sprite whose state has no matching case in
                // updateSprites stays where it was placed.
                crystalFrame[n] = 0;
                timers3[n] = n2;
                crystalType[index] = effectImages2[type][0].getWidth();
                enemyHeight2[index] = effectImages2[type][0].getHeight();
                // The same number becomes its score when removeSprite awards it.
                enemyHealth2[index] = spriteBaseSpeeds[type - 10];
                effectValue[index] = enemyHealth2[index];
                return;
            }
        }
    }

    /**
     * Uses 99 as the removal effect, which spawns nothing unless effectImages3 has more than 99
     * rows.
     */
    private void addSpriteDefault(int n, int n2, int n3, int n4) {
        addSprite(n, n2, n3, n4, 99);
    }

    private void addSpriteIndexed(int n, int n2, int n3, int n4, int n5) {
        addSprite(n, n2, n3, n4, n5);
    }

    /**
     * Runs once per tick over all 20 slots. A slot whose position leaves the band from -100 to
     * screenWidth + 100 across and -100 to screenHeight + 50 down (x -100 to 340, y -100 to 370
     * here) is freed. Otherwise a live sprite runs its type's state machine, which sets its
     * velocity and state, and is then moved. States that only increment last exactly one tick, and
     * fireSprites uses those ticks as triggers.
     */
    private void updateSprites() {
        for (int index = 0; index < 20; index++) {
            if (crystalY[index] >= -100 && crystalY[index] <= screenWidth + 100
                    && crystalVx[index] >= -100 && crystalVx[index] <= screenHeight + 50) {
                if (enemyAlive[index]) {
                    switch (crystalX[index]) {
                        // Types 41 and 42 enter sideways from state 0 (moving right) or state 1
                        // (moving left) while sinking 5 px per tick. They turn at x 40 or x 200,
                        // fire on the single tick of state 2, and in state 3 lose 1 px of downward
                        // speed on some ticks, so they slow and turn back up.
                        case 41:
                        case 42:
                            switch (crystalVy[index]) {
                                case 0: {
                                    crystalFrame[index] = 3;
                                    crystalTimer[index] = 5;
                                    // With a width of 240 this is x 40; state 1 below turns at 240
                                    // / 6 * 5, which is 200.
                                    if (crystalY[index] >= screenWidth / 6) {
                                        crystalVy[index] = 2;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    crystalFrame[index] = -3;
                                    crystalTimer[index] = 5;
                                    if (crystalY[index] <= screenWidth / 6 * 5) {
                                        crystalVy[index] = 2;
                                        break;
                                    }
                                    break;
                                }
                                case 2: {
                                    crystalVy[index]++;
                                    break;
                                }
                                case 3: {
                                    // dy drops only on ticks when y is a multiple of 4, so how
                                    // fast the sprite slows depends on where y lands.
                                    if (crystalVx[index] % 4 == 0) {
                                        crystalTimer[index]--;
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        // Type 43 rises 3 px per tick, drifting right, until y is at most 80
                        // (screenHeight / 4), and fires on the state 1 tick. It then falls at
                        // shotsPerVolley + 1 until it passes 80 again, fires on the state 3 tick,
                        // and in state 4 climbs 4 px per tick once y reaches 160.
                        case 43:
                            switch (crystalVy[index]) {
                                case 0: {
                                    crystalFrame[index] = 1;
                                    crystalTimer[index] = -3;
                                    if (crystalVx[index] <= screenHeight / 4) {
                                        crystalVy[index] = 1;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    crystalVy[index]++;
                                    break;
                                }
                                case 2: {
                                    crystalFrame[index] = 0;
                                    if (crystalVx[index] <= screenHeight / 4) {
                                        crystalTimer[index] = shotsPerVolley + 1;
                                        break;
                                    }
                                    crystalVy[index]++;
                                    break;
                                }
                                case 3: {
                                    crystalVy[index]++;
                                    break;
                                }
                                case 4: {
                                    if (crystalVx[index] >= screenHeight / 2) {
                                        crystalTimer[index] = -4;
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        // Type 40 always falls 3 px per tick. 320 >> 10 is 0, so it leaves state 0
                        // on the first tick with y at 0 or more, then passes through state 1 for
                        // one tick.
                        case 40:
                            crystalTimer[index] = 3;
                            switch (crystalVy[index]) {
                                case 0: {
                                    if (crystalVx[index] >= screenHeight >> 10) {
                                        crystalVy[index]++;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    crystalVy[index]++;
                                    break;
                                }
                            }
                            break;
                        // Type 44 moves down and left 2 px each way until x is at most 120, and
                        // fires on the state 1 tick. It then moves right on a level path until x
                        // passes screenWidth, fires on the state 3 tick, and in state 4 heads left
                        // again while x is not negative.
                        case 44:
                            switch (crystalVy[index]) {
                                case 0: {
                                    crystalFrame[index] = -2;
                                    crystalTimer[index] = 2;
                                    if (crystalY[index] <= screenWidth / 2) {
                                        crystalVy[index] = 1;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    crystalVy[index]++;
                                    break;
                                }
                                case 2: {
                                    crystalTimer[index] = 0;
                                    if (crystalY[index] <= screenWidth) {
                                        crystalFrame[index] = 2;
                                        break;
                                    }
                                    crystalVy[index]++;
                                    break;
                                }
                                case 3: {
                                    crystalVy[index]++;
                                    break;
                                }
                                case 4: {
                                    if (crystalY[index] >= 0) {
                                        crystalFrame[index] = -2;
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        // Type 51 falls 4 px per tick until y reaches 35 (320 / 9), then stops. It
                        // counts through states 1 to 9 at one per tick, firing at state 5 in
                        // fireSprites, and from state 10 on rises 4 px per tick.
                        case 51:
                            switch (crystalVy[index]) {
                                case 0: {
                                    crystalTimer[index] = 4;
                                    if (crystalVx[index] >= screenHeight / 9) {
                                        crystalTimer[index] = 0;
                                        crystalVy[index]++;
                                        break;
                                    }
                                    break;
                                }
                                case 10: {
                                    crystalTimer[index] = -4;
                                    break;
                                }
                                default: {
                                    crystalVy[index]++;
                                    break;
                                }
                            }
                            break;
                        // Type 50 turns a start state of 0–9 into a fall speed of shotsPerVolley
                        // plus that state (3 + 2 gives 5 px per tick) and goes to state 10; a
                        // start state of 58 gives shotsPerVolley + 1 and goes to 59 instead. From
                        // 10 it becomes 11 in the same tick once y reaches 32 (320 / 10), fires on
                        // that tick, and settles in 12.
                        case 50:
                            if (crystalVy[index] >= 0 && crystalVy[index] < 10) {
                                crystalFrame[index] = 0;
                                crystalTimer[index] = shotsPerVolley + crystalVy[index];
                                crystalVy[index] = 10;
                            }
                            if (crystalVy[index] == 58) {
                                crystalFrame[index] = 0;
                                crystalTimer[index] = shotsPerVolley + 1;
                                crystalVy[index]++;
                            }
                            switch (crystalVy[index]) {
                                case 10: {
                                    if (crystalVx[index] >= screenHeight / 10) {
                                        crystalVy[index] = 11;
                                        break;
                                    }
                                    break;
                                }
                                case 11: {
                                    crystalVy[index] = 12;
                                    break;
                                }
                            }
                            break;
                        // Types 11 and 12 turn a start state of 0–99 into a fall speed of
                        // shotsPerVolley plus that state and go to state 100. They advance to 101
                        // once y reaches 26 (320 / 12), fire on that tick, and settle in 102.
                        case 11:
                        case 12:
                            if (crystalVy[index] < 100 && crystalVy[index] >= 0) {
                                crystalTimer[index] = shotsPerVolley + crystalVy[index];
                                crystalVy[index] = 100;
                            }
                            switch (crystalVy[index]) {
                                case 100: {
                                    if (crystalX[index] == 11 && crystalVx[index] >= screenHeight / 12) {
                                        crystalVy[index]++;
                                    }
                                    if (crystalX[index] == 12 && crystalVx[index] >= screenHeight / 12) {
                                        crystalVy[index]++;
                                        break;
                                    }
                                    break;
                                }
                                case 101: {
                                    crystalVy[index]++;
                                    break;
                                }
                            }
                            break;
                        // Type 10 falls at shotsPerVolley + 1 every tick, leaves state 0 once y
                        // reaches 3 (320 / 100), fires on the state 1 tick, then stays in state 2.
                        case 10:
                            crystalTimer[index] = shotsPerVolley + 1;
                            switch (crystalVy[index]) {
                                case 0: {
                                    if (crystalVx[index] >= screenHeight / 100) {
                                        crystalVy[index]++;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    crystalVy[index]++;
                                    break;
                                }
                            }
                            break;
                        // The state is the row of currentMonster.mountOffsets to follow, and the
                        // test reduces to mode 1 with active set; otherwise the slot is freed.
                        // This type's velocity is never set, so the movement added below is zero
                        // and the mount position is exact.
                        case 39:
                            // Attached to a mount point of the boss while it is present
                            if (currentMonster.mode == 1 && (currentMonster.mode != 1 || currentMonster.active)) {
                                crystalY[index] = currentMonster.x + currentMonster.mountOffsets[crystalVy[index]][0];
                                crystalVx[index] = currentMonster.y + currentMonster.mountOffsets[crystalVy[index]][1];
                                break;
                            }
                            enemyAlive[index] = false;
                            break;
                        // Type 52 does nothing in state 0. From state 1 it falls at shotsPerVolley
                        // + 1, and once within one step of y 26 it speeds up to four times
                        // shotsPerVolley and fires every tick; at speed 4 from y 24, |24 - 26| = 2
                        // < 4 triggers this.
                        case 52:
                            switch (crystalVy[index]) {
                                case 1: {
                                    crystalTimer[index] = shotsPerVolley + 1;
                                    crystalVy[index]++;
                                    break;
                                }
                                case 2: {
                                    if (Math.abs(crystalVx[index] - screenHeight / 12) < crystalTimer[index]) {
                                        crystalVy[index]++;
                                        break;
                                    }
                                    break;
                                }
                                case 3: {
                                    crystalTimer[index] = shotsPerVolley << 2;
                                    effectHidden[index] = true;
                                    crystalVy[index]++;
                                    break;
                                }
                            }
                            break;
                        // Type 13 starts in state -1 or 1 to drift 2 px left or right while
                        // falling at shotsPerVolley + 1, then sits in state 0. Started in 14–16 it
                        // falls at shotsPerVolley + 2 and rests in state 99, where it never fires.
                        case 13:
                            switch (crystalVy[index]) {
                                case -1:
                                case 1: {
                                    crystalTimer[index] = shotsPerVolley + 1;
                                    crystalFrame[index] = crystalVy[index] << 1;
                                    crystalVy[index] = 0;
                                    break;
                                }
                                case 14:
                                case 15:
                                case 16: {
                                    crystalTimer[index] = shotsPerVolley + 2;
                                    crystalVy[index] = 99;
                                    break;
                                }
                            }
                            break;
                    }
                    // Velocity is added after the state step, so a speed set this tick moves the
                    // sprite at once.
                    final int[] timers20 = crystalY;
                    final int n20 = index;
                    timers20[n20] += crystalFrame[index];
                    final int[] timers21 = crystalVx;
                    final int n21 = index;
                    timers21[n21] += crystalTimer[index];
                }
            }
            else {
                // Frees the slot without resetting effectAge and, unlike removeSprite, awards no
                // score and spawns no effect.
                enemyAlive[index] = false;
            }
        }
    }

    /**
     * Fires a fixed volley from (x, y) by pattern: 0 is a four-bullet fan, 1 a spread whose shape
     * depends on battleStage, 2 two aimed shots, and other values fire nothing. Velocities are in
     * tenths of a pixel per tick, so -40, 20 moves 4 px left and 2 px down. source is passed on to
     * addBullet, which flags it in effectHidden.
     */
    private void spawnShots(int type, int x, int y, int source) {
        switch (type) {
            case 0:
                addBullet(2, x, y, -40, 20, source);
                addBullet(2, x, y, -10, 25, source);
                addBullet(2, x, y, 10, 25, source);
                addBullet(2, x, y, 40, 25, source);
                break;
            case 1:
                if (battleStage >= 8) {
                    addBullet(1, x, y, -18, 25, source);
                    addBullet(1, x, y, 0, 35, source);
                    addBullet(1, x, y, 18, 25, source);
                    break;
                }
                addBullet(1, x, y, -5, 10, source);
                addBullet(1, x, y, -5, 15, source);
                addBullet(1, x, y, 5, 15, source);
                addBullet(1, x, y, 10, 15, source);
                addBullet(1, x, y, -5, 5, source);
                addBullet(1, x, y, 0, 10, source);
                addBullet(1, x, y, 5, 5, source);
                break;
            case 2:
                // Two shots aimed at the player
                cannonAim = computeDirection(x, y, playerX, playerY, 4);
                // The computeDirection pair is scaled by 3 to become the velocity.
                addBullet(0, x, y, cannonAim[0] * 3, cannonAim[1] * 3, source);
                // The second shot aims 10 px right of the player, so the two shots spread slightly
                // apart.
                cannonAim = computeDirection(x, y, playerX + 10, playerY, 4);
                addBullet(0, x, y, cannonAim[0] * 3, cannonAim[1] * 3, source);
                break;
        }
    }

    /**
     * Turns each live sprite's current state or tick counter into volleys. Because most trigger
     * states last one tick in updateSprites, each usually fires once per pass along its path.
     * random.nextInt() < 0 is a roughly even coin toss, since nextInt returns negative and
     * positive ints alike.
     */
    private void fireSprites() {
        for (int index = 0; index < 20; index++) {
            if (enemyAlive[index]) {
                switch (crystalX[index]) {
                    case 10:
                        if (crystalVy[index] == 1) {
                            if (random.nextInt() < 0) {
                                spawnShots(1, crystalY[index], crystalVx[index], index);
                                break;
                            }
                            spawnShots(2, crystalY[index], crystalVx[index], index);
                        }
                        break;
                    case 11:
                    case 12:
                        if (crystalVy[index] == 101) {
                            if (random.nextInt() < 0) {
                                spawnShots(1, crystalY[index], crystalVx[index], index);
                                break;
                            }
                            spawnShots(2, crystalY[index], crystalVx[index], index);
                        }
                        break;
                    case 13:
                        // The counter keeps rising past 30, so a type 13 sprite fires this spread
                        // at most once, and only if it is in state 0 on its 30th tick.
                        if (++spriteFrame[index] == 30 && crystalVy[index] == 0) {
                            spawnShots(1, crystalY[index], crystalVx[index], index);
                        }
                        break;
                    case 41:
                        if (crystalVy[index] == 2) {
                            spawnShots(1, crystalY[index], crystalVx[index], index);
                            break;
                        }
                        break;
                    case 42:
                        if (crystalVy[index] == 2) {
                            spawnShots(2, crystalY[index], crystalVx[index], index);
                            break;
                        }
                        break;
                    case 43:
                    case 44:
                        // Outside phase 1 each trigger also fires a second copy from 10 px left
                        // and 10 px down.
                        if (phase == 1) {
                            if (crystalVy[index] == 1) {
                                spawnShots(2, crystalY[index], crystalVx[index], index);
                                break;
                            }
                            if (crystalVy[index] == 3) {
                                spawnShots(1, crystalY[index], crystalVx[index], index);
                                break;
                            }
                            break;
                        }
                        else {
                            if (crystalVy[index] == 1) {
                                spawnShots(2, crystalY[index], crystalVx[index], index);
                                spawnShots(2, crystalY[index] - 10, crystalVx[index] + 10, index);
                                break;
                            }
                            if (crystalVy[index] == 3) {
                                spawnShots(1, crystalY[index], crystalVx[index], index);
                                spawnShots(1, crystalY[index] - 10, crystalVx[index] + 10, index);
                                break;
                            }
                            break;
                        }
                    case 50:
                        if (crystalVy[index] == 11) {
                            if (random.nextInt() < 0) {
                                spawnShots(2, crystalY[index], crystalVx[index], index);
                                break;
                            }
                            spawnShots(1, crystalY[index], crystalVx[index], index);
                            break;
                        }
                        break;
                    case 51:
                        if (crystalVy[index] == 5) {
                            if (random.nextInt() < 0) {
                                spawnShots(1, crystalY[index], crystalVx[index], index);
                                break;
                            }
                            spawnShots(1, crystalY[index], crystalVx[index], index);
                            break;
                        }
                        break;
                    case 52:
                        if (effectHidden[index]) {
                            spawnShots(1, crystalY[index], crystalVx[index], index);
                            break;
                        }
                        break;
                    // Type 20 only counts ticks here and fires nothing.
                    case 20:
                        spriteFrame[index]++;
                        break;
                    case 39:
                        // Fires only while currentMonster is in mode 1 with attackMode 1; the
                        // counter does not advance otherwise, so the cycle pauses and later
                        // resumes where it stopped.
                        if (currentMonster.mode == 1 && currentMonster.attackMode == 1) {
                            // Attack pattern repeats every 120 frames
                            spriteFrame[index]++;
                            spriteFrame[index] %= 120;
                            // The state is the mount row and picks the pattern: 0 and 3 are mirror
                            // sweeps to the right and left, while 1 and 2 fire the type 1 spread
                            // at three set frames.
                            switch (crystalVy[index]) {
                                case 0: {
                                    // Counter value 1 comes once per 120-tick cycle, just after
                                    // the wrap from 119 to 0, and on the very first tick, since
                                    // addSprite starts the counter at 0.
                                    if (spriteFrame[index] == 1) {
                                        spawnShots(0, crystalY[index], crystalVx[index], index);
                                    }
                                    // Three streams from x + 40, x + 20 and x, each of four type 2
                                    // bullets at frames 20–32, 28–40 and 36–48 in steps of 4, all
                                    // moving 3 px right and 4 px down per tick; the ranges stagger
                                    // them by 8 frames.
                                    if (spriteFrame[index] >= 20 && spriteFrame[index] <= 32 && spriteFrame[index] % 4 == 0) {
                                        addBullet(2, crystalY[index] + 40, crystalVx[index], 30, 40, index);
                                    }
                                    if (spriteFrame[index] >= 28 && spriteFrame[index] <= 40 && spriteFrame[index] % 4 == 0) {
                                        addBullet(2, crystalY[index] + 20, crystalVx[index], 30, 40, index);
                                    }
                                    if (spriteFrame[index] >= 36 && spriteFrame[index] <= 48 && spriteFrame[index] % 4 == 0) {
                                        addBullet(2, crystalY[index], crystalVx[index], 30, 40, index);
                                    }
                                    // The type 1 spread fires only at frames 52 and 84.
                                    if (spriteFrame[index] != 52 && spriteFrame[index] != 84) {
                                        break;
                                    }
                                    spawnShots(1, crystalY[index], crystalVx[index], index);
                                    break;
                                }
                                case 3: {
                                    if (spriteFrame[index] == 1) {
                                        spawnShots(0, crystalY[index], crystalVx[index], index);
                                    }
                                    // Mirror of state 0: streams from x - 40, x - 20 and x move 3
                                    // px left, four bullets each at frames 24–36, 32–44 and 40–52,
                                    // with spreads at 76 and 106.
                                    if (spriteFrame[index] >= 24 && spriteFrame[index] <= 36 && spriteFrame[index] % 4 == 0) {
                                        addBullet(2, crystalY[index] - 40, crystalVx[index], -30, 40, index);
                                    }
                                    if (spriteFrame[index] >= 32 && spriteFrame[index] <= 44 && spriteFrame[index] % 4 == 0) {
                                        addBullet(2, crystalY[index] - 20, crystalVx[index], -30, 40, index);
                                    }
                                    if (spriteFrame[index] >= 40 && spriteFrame[index] <= 52 && spriteFrame[index] % 4 == 0) {
                                        addBullet(2, crystalY[index], crystalVx[index], -30, 40, index);
                                    }
                                    if (spriteFrame[index] != 76 && spriteFrame[index] != 106) {
                                        break;
                                    }
                                    spawnShots(1, crystalY[index], crystalVx[index], index);
                                    break;
                                }
                                case 2: {
                                    if (spriteFrame[index] == 5) {
                                        spawnShots(1, crystalY[index], crystalVx[index], index);
                                    }
                                    switch (spriteFrame[index]) {
                                        case 68:
                                        case 98: {
                                            spawnShots(1, crystalY[index], crystalVx[index], index);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 1: {
                                    if (spriteFrame[index] == 5) {
                                        spawnShots(1, crystalY[index], crystalVx[index], index);
                                    }
                                    switch (spriteFrame[index]) {
                                        case 60:
                                        case 90: {
                                            spawnShots(1, crystalY[index], crystalVx[index], index);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Spawns the sprite's removal effect at its position when enemyX2 is a valid effectImages3
     * row, and passes its value to addScore. It then frees the slot and sets effectAge to 0, so
     * addSprite won't reuse the slot until that reaches 18 again.
     */
    private void removeSprite(int index) {
        if (enemyX2[index] < effectImages3.length) {
            addEffect(enemyX2[index], crystalY[index], crystalVx[index]);
        }
        addScore(effectValue[index]);
        enemyAlive[index] = false;
        effectAge[index] = 0;
    }

    /**
     * Takes the highest free slot from 99 down, and with all 100 slots in use the bullet is
     * dropped. The position is stored times 10 (x 50 becomes 500), so the velocity acts in tenths
     * of a pixel. source must be a sprite slot from 0 to 19, which gets effectHidden set, or 999
     * for none.
     */
    private void addBullet(int type, int x, int y, int dx, int dy, int source) {
        for (int index = 99; index >= 0; --index) {
            if (!bossHit[index]) {
                bossHit[index] = true;
                bulletType[index] = type;
                bulletX[index] = x * 10;
                bulletVx2[index] = y * 10;
                bulletDX2[index] = dx;
                bulletDY2[index] = dy;
                // Type 3 gets a fuse of 10, so it bursts on the 11th updateBullets call. Other
                // types start at 0 and count down, and type 4 stays pinned while the count is
                // above -26.
                if (type == 3) {
                    bulletFrame[index] = 10;
                }
                else {
                    bulletFrame[index] = 0;
                }
                if (source != 999) {
                    effectHidden[source] = true;
                    break;
                }
                break;
            }
        }
    }

    private void drawBullets(final Graphics graphics) {
        for (int index = 99; index >= 0; --index) {
            if (bossHit[index]) {
                switch (bulletType[index]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4: {
                        // Divides by 10 to get pixels. animTick % 4 / 2 shows frame 0 for two
                        // ticks, then frame 1 for two. Anchor 3 is HCENTER | VCENTER, so the image
                        // is centred on the bullet.
                        graphics.drawImage(bulletImages3[bulletType[index]][animTick % 4 / 2], bulletX[index] / 10, bulletVx2[index] / 10, 3);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds each live bullet's velocity to its position. A type 4 bullet whose counter is still
     * above -26 ignores its velocity and is placed each call at currentMonster's x, and at its y
     * plus partOffsets[7][1], bodyOffset[0] and 84, all times 10.
     */
    private void moveBullets() {
        for (int i = 99; i >= 0; --i) {
            if (bossHit[i]) {
                if (bulletType[i] == 4 && bulletFrame[i] > -26) {
                    bulletX[i] = currentMonster.x * 10;
                    bulletVx2[i] = (currentMonster.y + currentMonster.partOffsets[7][1] + currentMonster.bodyOffset[0] + 84) * 10;
                }
                else {
                    bulletX[i] += bulletDX2[i];
                    bulletVx2[i] += bulletDY2[i];
                }
            }
        }
    }

    /**
     * Handles each live bullet in turn: lowers its counter, bursts an expired type 3, frees it
     * once its pixel position is off screen, then tests it against the player and against every
     * active target. Type 4 bullets are never used up by a hit, so they can hit again on later
     * calls.
     */
    private void updateBullets() {
        for (int j = 99; j >= 0; j--) {
            if (bossHit[j]) {
                final int[] timers4 = bulletFrame;
                final int n4 = j;
                --timers4[n4];
                // Type 3 bursts into a ring of shots when its timer runs out
                if (bulletType[j] == 3 && bulletFrame[j] < 0) {
                    bossHit[j] = false;
                    final int n5 = bulletX[j] / 10;
                    final int n6 = bulletVx2[j] / 10;
                    // Ring bullets use the even entries of bufferA and bufferB, doubled, and
                    // source 999 so no sprite is flagged. They can land in lower slots that this
                    // same downward pass will then age and test.
                    for (int index2 = 0; index2 < this.bufferA.length; index2 += 2) {
                        this.addBullet(0, n5, n6, this.bufferA[index2] << 1, this.bufferB[index2] << 1, 999);
                    }
                }
                // The bounds are inclusive, so a bullet exactly on x 0 or on screenWidth stays
                // live.
                if (bulletX[j] / 10 < 0 || bulletX[j] / 10 > screenWidth || bulletVx2[j] / 10 < 0 || bulletVx2[j] / 10 > screenHeight) {
                    bossHit[j] = false;
                }
                // A hit needs the centres within the summed half-extents on each axis; with
                // hitBox[0] of 4 and a bullet half-width of 3, it hits when the centres are at
                // most 7 px apart across.
                if (active && Math.abs(bulletX[j] / 10 - playerX) <= hitBox[0] + formation[bulletType[j]][0] && Math.abs(bulletVx2[j] / 10 - playerY) <= hitBox[1] + formation[bulletType[j]][1]) {
                    if (bulletType[j] != 4) {
                        bossHit[j] = false;
                    }
                    handleDeath();
                }
                // While comboCount is 2, bullets pass through targets. The loop has no break, so
                // one bullet can hit several targets in the same call.
                if (comboCount != 2) {
                    for (int index4 = 0; index4 < enemyActive.length; index4++) {
                        if (enemyActive[index4] && Math.abs(bulletX[j] / 10 - enemyX[index4]) <= (enemyWidth >> 1) + formation[bulletType[j]][0] && Math.abs(bulletVx2[j] / 10 - enemyY[index4]) <= (enemyHeight >> 1) + formation[bulletType[j]][1]) {
                            if (bulletType[j] != 4) {
                                bossHit[j] = false;
                            }
                            // A touching bullet is used up even when this test fails; damage is
                            // dealt only to targets at most 10 px below the player's y.
                            if (enemyY[index4] <= playerY + 10) {
                                enemyHealth[index4]--;
                                if (enemyHealth[index4] <= 0) {
                                    enemyActive[index4] = false;
                                    buttonPressed[index4] = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws each live effect piece centred, switching between two frames every 5 ticks (animTick %
     * 10 / 5); type 7 has no image row of its own and borrows row 2. If a message is showing,
     * draws it rising 3 px per call from hitX, hitY (offsets 3 to 21 px) and clears it on the
     * eighth call.
     */
    private void drawEffects(final Graphics graphics) {
        for (int index = 99; index >= 0; --index) {
            if (alive[index] && effectType[index] <= effectImages3.length) {
                if (effectType[index] == 7) {
                    graphics.drawImage(effectImages3[2][animTick % 10 / 5], effectX[index], effectFrame[index], 3);
                }
                else {
                    graphics.drawImage(effectImages3[effectType[index]][animTick % 10 / 5], effectX[index], effectFrame[index], 3);
                }
            }
        }
        if (messageShowing) {
            if (++messageTimer < 8) {
                // hitKind 0 at weaponLevel 3 shows the fixed string with different arguments;
                // every other case shows itemNames[hitKind].
                if (hitKind == 0) {
                    if (weaponLevel == 3) {
                        this.drawOutlinedString(graphics, "\u88c5\u7532\u5347\u7ea7", hitX, hitY - messageTimer * 3, 16711680, 0, 65);
                    }
                    else {
                        this.drawOutlinedString(graphics, itemNames[hitKind], hitX, hitY - messageTimer * 3, 16776960, 0, 65);
                    }
                }
                else {
                    this.drawOutlinedString(graphics, itemNames[hitKind], hitX, hitY - messageTimer * 3, 16776960, 0, 65);
                }
            }
            else {
                messageTimer = 0;
                messageShowing = false;
            }
        }
    }

    /**
     * Starts an effect piece in the highest free slot from 99 down, and drops it if all slots are
     * live. It gets 500 ticks of bouncing life and a random direction: Math.abs(nextInt() % 8) is
     * 0–7, where 0–3 take directions[row] as is and 4–7 take directions[row - 4] negated, so 6
     * gives the negation of directions[2].
     */
    private void addEffect(int type, int x, int y) {
        for (int index = 99; index >= 0; --index) {
            if (!alive[index]) {
                alive[index] = true;
                effectType[index] = type;
                effectLife[index] = 500;
                effectX[index] = x;
                effectFrame[index] = y;
                byte type2;
                if ((type2 = (byte)Math.abs(random.nextInt() % 8)) < 4) {
                    effectTimer[index] = directions[type2][0];
                    effectType2[index] = directions[type2][1];
                }
                else {
                    effectTimer[index] = -directions[type2 - 4][0];
                    effectType2[index] = -directions[type2 - 4][1];
                }
                break;
            }
        }
    }

    private void moveEffects() {
        for (int index = 99; index >= 0; --index) {
            if (alive[index]) {
                // Type 7 pieces move only vertically: they rise 1 px per call while the shared
                // dropLimit stays above screenHeight / 5 (64), then fall 5 px per call. A piece is
                // freed once more than 10 px off the sides or 13 px above or below, but the check
                // runs before the move, so the final step still applies.
                if (effectType[index] == 7) {
                    if (effectX[index] < -10 || effectX[index] > screenWidth + 10 || effectFrame[index] < -13 || effectFrame[index] > screenHeight + 13) {
                        alive[index] = false;
                    }
                    --dropLimit;
                    if (dropLimit > screenHeight / 5) {
                        final int[] timers = effectFrame;
                        final int n = index;
                        --timers[n];
                    }
                    else {
                        final int[] timers2 = effectFrame;
                        final int n2 = index;
                        timers2[n2] += 5;
                    }
                }
                else {
                    // Bounce off the screen edges while the effect is still alive
                    if (--effectLife[index] > 0) {
                        if (effectX[index] < 10 || effectX[index] > screenWidth - 10) {
                            if (effectX[index] < 10) {
                                effectX[index] = 10;
                            }
                            if (effectX[index] > screenWidth - 10) {
                                effectX[index] = screenWidth - 10;
                            }
                            final int[] timers3 = effectTimer;
                            final int n3 = index;
                            timers3[n3] = -timers3[n3];
                        }
                        // Same clamp and reversal for y and the vertical velocity.
                        if (effectFrame[index] < 10 || effectFrame[index] > screenHeight - 10) {
                            if (effectFrame[index] < 10) {
                                effectFrame[index] = 10;
                            }
                            if (effectFrame[index] > screenHeight - 10) {
                                effectFrame[index] = screenHeight - 10;
                            }
                            final int[] types2 = effectType2;
                            final int n4 = index;
                            types2[n4] = -types2[n4];
                        }
                    }
                    else if (effectX[index] < -10 || effectX[index] > screenWidth + 10 || effectFrame[index] < -10 || effectFrame[index] > screenHeight + 10) {
                        alive[index] = false;
                    }
                    // Velocity is applied after the bounce, so a reversed piece moves back inward
                    // on the same call.
                    final int[] timers4 = effectX;
                    final int n5 = index;
                    timers4[n5] += effectTimer[index];
                    final int[] timers5 = effectFrame;
                    final int n6 = index;
                    timers5[n6] += effectType2[index];
                }
            }
        }
    }
}

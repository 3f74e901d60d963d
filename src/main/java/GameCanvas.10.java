/*
 * Runs a per-phase wave script that places groups of sprites on a 240 by 320 screen. The first
 * call to stepScript only loads the integer script for the current phase. Each later call reads
 * the next code and makes a fixed or random set of addSpriteDefault and addSpriteIndexed calls,
 * with positions taken from screenWidth and screenHeight. The round field and the Random object
 * feed some of those arguments. The dataLoaded flag, the cursor held in bossHp, and the flags
 * bonusReady and bossMode carry progress from one call to the next. Once the script runs out,
 * every further call checks whether the phase has ended.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;

/**
 * Extends the MIDP Canvas and implements Runnable, so one object can be drawn and also handed to a
 * Thread. Only the script fields below are touched by stepScript.
 */
public class GameCanvas extends Canvas implements Runnable
{
    /**
     * stepScript never reads or writes gameState, subState, selectedIndex, frameCounter or
     * running, so changing them has no effect on how waves are placed.
     */
    public int gameState;
    public int subState;
    public int selectedIndex;
    public int frameCounter;
    boolean running;
    /**
     * Every computed spawn column comes from this width: screenWidth / 5 is 48, screenWidth / 3 is
     * 80 and screenWidth >> 2 is 60. Changing it moves those columns in proportion.
     */
    private static short screenWidth = 240;
    /**
     * Read only by code 61, which places its sprite on the bottom edge at y = 320.
     */
    private static short screenHeight = 320;
    /**
     * nextInt() can return negative numbers, so each use wraps the % result in Math.abs to keep
     * counts and last arguments non-negative.
     */
    private Random random;
    /**
     * Gets bossIncoming set when phase 1, 3, 6 or 9 runs out of script, so it must be non-null by
     * then.
     */
    private Hero currentMonster;
    /**
     * Passed unchanged as the last addSpriteIndexed argument in some waves and as (round + 1) % 3
     * in others. For round 2 that gives 0, and for round 0 it gives 1.
     */
    private int round;
    /**
     * Chooses which script the loading call picks; only 1 to 9 have one. At script end, phases 1,
     * 3, 6 and 9 take the bossMode branch, and the others scan enemyAlive.
     */
    private byte phase;
    /**
     * Read at indices 0 to 19 once the script is exhausted, so it needs at least 20 entries. A
     * single true entry holds back bonusReady.
     */
    private boolean[] enemyAlive;
    /**
     * One wave code per step, run in order by the big switch in stepScript.
     */
    private int[] pattern;
    /**
     * Used here as the cursor into pattern: the index of the next code to run. It goes up once per
     * step and stays at pattern.length once the script ends. stepScript never resets it, so it
     * must be 0 when a new script starts, or leading entries are skipped.
     */
    private int bossHp;
    /**
     * Raised once every enemyAlive slot is false after the script ends. stepScript never clears
     * it, and while it is true neither end-of-script branch changes anything.
     */
    private boolean bonusReady;
    /**
     * Set true at the end of a phase 1, 3, 6 or 9 script, as long as bonusReady is still false.
     * stepScript never sets it back.
     */
    private boolean bossMode;
    /**
     * When false, the next stepScript call only loads pattern and places nothing. stepScript sets
     * it but never clears it, so it has to be made false again before another phase's script can
     * be loaded.
     */
    private boolean dataLoaded;
    /**
     * Set to 100 when bonusReady is first raised; stepScript never counts it down.
     */
    private int pauseFrames;

    /**
     * On the first call loads the wave script of the current phase; each later call
     * spawns the next wave of the script, and once the script has run out checks
     * whether the phase is finished.
     */
    private void stepScript()
    {
        // Loading is a step of its own and uses up no script entry, so the first wave of a phase
        // comes on the second call.
        if (!dataLoaded) {
            switch (phase) {
                case 1:
                    // Phase 1 opens with seven 0 entries, so the seven steps after loading place
                    // nothing.
                    pattern = new int[]{0, 0, 0, 0, 0, 0, 0, 51, 51, 0, 0, 0, 0, 0, 0, 0, 46, 0, 0, 0, 46, 0, 0, 41, 42, 42, 48, 40, 41, 46, 52, 42, 47, 62, 40, 41, 40, 42, 42, 47, 46, 40, 61, 42, 48, 52, 43, 46, 42, 42, 47, 62, 40, 61, 52, 0, 46, 0, 53, 62, 41, 40, 43, 0, 46, 0, 41, 43, 13, 0, 46, 0, 41, 40, 40, 47, 62, 43, 42};
                    break;
                case 2:
                    pattern = new int[]{34, 31, 32, 30, 33, 34, 34, 34, 30, 34, 31, 31, 37, 0, 61, 30, 34, 31, 62, 32, 34, 33, 0, 37, 0, 32, 34, 34, 30, 34, 30, 34, 31, 30, 34, 31, 33, 32, 34, 0, 37, 0, 33, 34, 62, 34, 30, 36, 32, 34, 32, 30, 34, 31, 34, 32, 62, 33, 0, 37, 0, 34, 34, 63, 32, 34, 30, 0, 34, 30, 34, 31, 34, 32, 34, 0, 37, 0, 33, 34, 0, 61, 31, 34, 32, 34, 33, 30, 63, 0, 31, 30, 32, 34, 34, 63, 61, 35, 0, 62, 34, 37};
                    break;
                case 3:
                    pattern = new int[]{28, 22, 21, 23, 22, 61, 23, 22, 24, 22, 25, 62, 21, 22, 21, 23, 22, 61, 28, 22, 22, 23, 63, 24, 0, 25, 22, 22, 0, 21, 21, 22, 21, 28, 22, 22, 23, 24, 22, 25, 21, 22, 23, 27, 22, 61, 21, 0, 22, 0, 23, 22, 24, 62, 25, 22, 23, 21, 22, 23, 22, 61, 28, 22, 23, 24, 22, 25, 24, 22, 23, 28, 23, 21, 25, 22, 24, 22, 62, 22, 25, 22, 26, 63, 22};
                    break;
                case 4:
                    pattern = new int[]{18, 0, 11, 11, 12, 0, 61, 18, 0, 11, 13, 18, 62, 11, 12, 61, 18, 11, 15, 18, 0, 11, 20, 12, 13, 0, 18, 12, 11, 18, 13, 19, 11, 13, 14, 16, 18, 19, 11, 0, 12, 11, 19, 16, 11, 18, 13, 12, 18, 20, 19, 12, 12, 11, 12, 13, 18, 12, 11, 18, 20, 13, 0, 18, 11, 18, 12, 18, 61, 11, 18, 0, 12, 12, 13, 11, 20, 62, 18, 15, 12, 11, 18, 16, 13, 12, 18, 13, 19, 63, 20, 12, 61, 13, 18, 12, 11, 13, 13, 18, 19, 11, 62, 16, 11, 12, 18, 13, 13, 12, 18, 18, 20, 18, 16, 18, 20, 19, 18, 63, 18};
                    break;
                case 5:
                    pattern = new int[]{74, 74, 71, 74, 72, 73, 74, 75, 74, 73, 75, 75, 71, 74, 71, 72, 74, 71, 75, 72, 73, 74, 75, 74, 74, 75, 73, 71, 75, 72, 78, 75, 74, 73, 78, 74, 73, 74, 74, 75, 74, 73, 76, 75, 71, 73, 74, 71, 75, 78, 73, 74, 74, 75, 78, 73, 74, 75, 74, 74, 73, 71, 75, 72, 74, 73, 75, 74, 74, 75, 74, 73, 74, 74, 78, 74, 74, 73, 72, 74, 74, 74, 74, 73, 74, 74, 74, 74, 77};
                    break;
                case 6:
                    pattern = new int[]{82, 82, 83, 82, 82, 82, 83, 81, 84, 82, 85, 82, 81, 83, 81, 83, 82, 86, 82, 82, 82, 83, 81, 84, 82, 85, 82, 81, 83, 82, 88, 82, 81, 83, 82, 82, 83, 82, 84, 82, 85, 86, 82, 87, 84, 82, 81, 82, 82, 83, 84, 85, 86, 82, 82, 85, 85, 82, 86, 83, 82, 83, 84, 85, 84, 83, 82, 84, 83, 82, 81, 82, 82, 82, 82, 82, 82, 82, 82, 82, 86, 82, 82};
                    break;
                case 7:
                    pattern = new int[]{53, 52, 51, 52, 53, 52, 59, 0, 51, 0, 52, 50, 51, 50, 52, 0, 51, 0, 60, 0, 53, 51, 51, 53, 52, 51, 53, 0, 52, 52, 0, 50, 53, 0, 53, 50, 59, 51, 0, 53, 0, 51, 52, 50, 51, 52, 0, 53, 52, 53, 0, 60, 0, 52, 51, 0, 52, 53, 0, 59, 50, 0, 51, 0, 53, 59, 51, 53, 52, 0, 53, 58, 0, 51, 0, 53, 52, 52, 0, 53, 0, 51, 0, 52, 0, 51, 59, 50, 52, 0, 52, 53, 0, 51, 53, 52, 53, 52, 51, 0, 52, 53, 0, 52, 0, 51, 51, 52, 53, 52, 52, 53, 53, 52, 53, 52, 52, 53, 52, 53};
                    break;
                case 8:
                    pattern = new int[]{94, 93, 91, 93, 92, 94, 93, 91, 94, 93, 95, 98, 91, 92, 97, 98, 94, 91, 94, 92, 0, 93, 91, 94, 91, 95, 94, 96, 94, 92, 94, 94, 91, 94, 92, 93, 94, 0, 95, 94, 92, 94, 92, 94, 94, 91, 94, 92, 98, 94, 95, 94, 93, 94, 97, 98, 94, 91, 94, 92, 93, 94, 95, 94, 93, 94, 93, 94, 93, 94, 92, 98, 94, 94, 94, 92, 94, 94, 94, 94, 97};
                    break;
                case 9:
                    // Phase 9 has the shortest script, at 21 entries, so it reaches its
                    // end-of-script check soonest.
                    pattern = new int[]{50, 0, 52, 0, 51, 59, 0, 60, 0, 51, 52, 0, 50, 53, 0, 53, 50, 0, 51, 0, 53};
                    break;
            }
            // Set after the switch, so a phase value outside 1 to 9 still counts as loaded and
            // leaves pattern as it was.
            dataLoaded = true;
        } else if (bossHp < pattern.length) {
            // Codes with no case label, such as 29 or 38, leave the switch without placing
            // anything, the same as 0, 49 and 54, so they work as timed gaps.
            switch (pattern[bossHp++]) {
                case 0:
                    break;
                case 10:
                    // Columns at multiples of 48: 48, 96, 144 and 192, then 48 again. The y values
                    // are spread from -10 to -70, and the repeat of 48 sits at -70 where the first
                    // one is at -10.
                    addSpriteDefault(10, screenWidth / 5, -10, 0);
                    addSpriteDefault(10, (screenWidth / 5) << 1, -60, 0);
                    addSpriteDefault(10, (screenWidth / 5) * 3, -20, 0);
                    addSpriteDefault(10, (screenWidth / 5)<<2 , -70, 0);
                    addSpriteDefault(10, (screenWidth / 5) , -70, 0);
                    break;
                case 11:
                    // x = 80 and 160, the thirds of 240, with the second at a y 44 smaller and
                    // last arguments 1 and 2. Codes 71, 72 and 93 make these same two calls.
                    addSpriteDefault(11, screenWidth / 3, -22, 1);
                    addSpriteDefault(11, (screenWidth / 3) << 1, -66, 2);
                    break;
                case 12:
                    // x = 60, 120 and 160. Only the middle one goes through addSpriteIndexed, with
                    // an extra 2.
                    addSpriteDefault(12, screenWidth >> 2, -23, 1);
                    addSpriteIndexed(12, screenWidth >> 1, -50, 2, 2);
                    addSpriteDefault(12, (screenWidth / 3) << 1, -50, 1);
                    break;
                case 13:
                    // Two sprites start off the left edge at x = -10 and -90 with last argument 1,
                    // and two off the right edge at x = 250 and 330 with -1. Codes 83 and 85 each
                    // place one of these pairs.
                    addSpriteDefault(13, -10, 0, 1);
                    addSpriteDefault(13, -90, 0, 1);
                    addSpriteDefault(13, screenWidth + 10, 0, -1);
                    addSpriteDefault(13, screenWidth + 90, 0, -1);
                    break;
                case 14:
                    // Codes 14, 15 and 16 place one addSpriteIndexed(46, ...) sprite: at x = 120
                    // with 3, at 160 with (round + 1) % 3, and at 80 with round. The same three
                    // placements recur in other orders under 35–37, 46–48, 58–60, 76–78, 86–88 and
                    // 96–98. Codes 27 and 28 repeat the last two.
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    break;
                case 15:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 16:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
                case 17:
                    addSpriteDefault(11, screenWidth / 3, -22, 1);
                    // Differs from code 11 by adding two sprites with first argument 12, at (120,
                    // -80) and (80, -22).
                    addSpriteDefault(12, screenWidth >> 1, -80, 3);
                    addSpriteDefault(11, (screenWidth / 3) << 1, -66, 2);
                    addSpriteDefault(12, screenWidth / 3, -22, 2);
                    break;
                case 18: {
                    // tempByte is 3, 4 or 5. Sprites sit at equal gaps of screenWidth / (tempByte
                    // + 1): with 4 that gives x = 48, 96, 144 and 192. r % 70 lies in -69..69, so
                    // r % 70 + 22 lies in -47..91, and y ends up between -91 and 0. The last
                    // argument is 1 to 4. Codes 34, 74 and 92 repeat this pattern.
                    byte tempByte = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int i = 1; i <= tempByte; i++) {
                        addSpriteDefault(12, screenWidth / (tempByte + 1) * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                    }
                    break;
                }
                case 19: {
                    // Same spread and ranges as code 18, with first argument 11.
                    byte tempByte = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int i = 1; i <= tempByte; i++) {
                        addSpriteDefault(11, screenWidth / (tempByte + 1) * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                    }
                    break;
                }
                case 20: {
                    // The count is 4 to 7, but x steps by the fixed screenWidth / 8 = 30, so
                    // sprites fill from x = 30 up to at most 210. For each slot, the sign of a
                    // separate nextInt() picks 12 or 11. Code 94 does the same.
                    byte tempByte = (byte) (Math.abs(random.nextInt() % 4) + 4);
                    for (int i = 1; i <= tempByte; i++) {
                        if (random.nextInt() < 0) {
                            addSpriteDefault(12, screenWidth / 8 * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                        } else {
                            addSpriteDefault(11, screenWidth / 8 * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                        }
                    }
                    break;
                }
                case 21:
                    // One sprite 20 pixels beyond each top corner: x = -20 through
                    // addSpriteIndexed with 2, and x = 260 with last argument 1. Code 42 makes the
                    // same two calls.
                    addSpriteIndexed(41, -20, -20, 0, 2);
                    addSpriteDefault(41, screenWidth + 20, -20, 1);
                    break;
                case 22: {
                    byte tempByte = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int i = 1; i <= tempByte; i++) {
                        // Same scheme as code 18, with first argument 50 and a last argument of
                        // only 1 to 3. Code 53 is identical.
                        addSpriteDefault(50, screenWidth / (tempByte + 1) * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 3) + 1);
                    }
                    break;
                }
                case 23:
                    // A diagonal of four starting at the top-left corner, each one 20 further out
                    // on both axes. Code 43 repeats it, 44 mirrors it from x = 240 with last
                    // argument 1, and 63 places both diagonals.
                    addSpriteDefault(42, 0, 0, 0);
                    addSpriteDefault(42, -20, -20, 0);
                    addSpriteDefault(42, -40, -40, 0);
                    addSpriteDefault(42, -60, -60, 0);
                    break;
                case 24:
                    // Codes 24 and 25 split the two diagonals. 24 takes the two nearest each top
                    // corner, and 25 the two farthest, at ±40 and ±60.
                    addSpriteDefault(42, 0, 0, 0);
                    addSpriteDefault(42, -20, -20, 0);
                    addSpriteDefault(42, screenWidth, 0, 1);
                    addSpriteDefault(42, screenWidth + 20, -20, 1);
                    break;
                case 25:
                    addSpriteDefault(42, -40, -40, 0);
                    addSpriteDefault(42, -60, -60, 0);
                    addSpriteDefault(42, screenWidth + 40, -40, 1);
                    addSpriteDefault(42, screenWidth + 60, -60, 1);
                    break;
                case 26:
                    // Two sprites with first argument 50, at x = 60 and 180, around the centred 46
                    // sprite that code 14 also places.
                    addSpriteDefault(50, screenWidth >> 2, -36, 2);
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    addSpriteDefault(50, screenWidth / 4 * 3, -25, 2);
                    break;
                case 27:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 28:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
                case 30:
                    // Codes 30 and 41 are the same pair at x = 80 and 160. Codes 31 and 40 are the
                    // same trio at 60, 120 and 180, with the outer two at y = -20.
                    addSpriteDefault(40, screenWidth / 3, 0, 0);
                    addSpriteDefault(40, (screenWidth / 3) << 1, 0, 0);
                    break;
                case 31:
                    addSpriteDefault(40, screenWidth >>2 , -20, 0);
                    addSpriteDefault(40, screenWidth >>1, 0, 0);
                    addSpriteDefault(40, (screenWidth>>2)*3, -20, 0);
                    break;
                case 32:
                    // The first three columns of code 10. Code 33 places its other two, at 192 and
                    // 48 with y = -70, plus one sprite with first argument 12 at x = 120.
                    addSpriteDefault(10, screenWidth / 5, -10, 0);
                    addSpriteDefault(10, (screenWidth / 5) << 1, -60, 0);
                    addSpriteDefault(10, (screenWidth / 5) * 3, -20, 0);
                    break;
                case 33:
                    addSpriteDefault(12, screenWidth >> 1, -80, 3);
                    addSpriteDefault(10, (screenWidth / 5)<<2 , -70, 0);
                    addSpriteDefault(10, screenWidth / 5 , -70, 0);
                    break;
                case 34: {
                    byte tempByte = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int i = 1; i <= tempByte; i++) {
                        addSpriteDefault(12, screenWidth / (tempByte + 1) * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                    }
                    break;
                }
                case 35:
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    break;
                case 36:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 37:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
                case 40:
                    addSpriteDefault(40, screenWidth >>2 , -20, 0);
                    addSpriteDefault(40, screenWidth >>1, 0, 0);
                    addSpriteDefault(40, (screenWidth>>2)*3, -20, 0);
                    break;
                case 41:
                    addSpriteDefault(40, screenWidth / 3, 0, 0);
                    addSpriteDefault(40, (screenWidth / 3) << 1, 0, 0);
                    break;
                case 42:
                    addSpriteIndexed(41, -20, -20, 0, 2);
                    addSpriteDefault(41, screenWidth + 20, -20, 1);
                    break;
                case 43:
                    addSpriteDefault(42, 0, 0, 0);
                    addSpriteDefault(42, -20, -20, 0);
                    addSpriteDefault(42, -40, -40, 0);
                    addSpriteDefault(42, -60, -60, 0);
                    break;
                case 44:
                    addSpriteDefault(42, screenWidth, 0, 1);
                    addSpriteDefault(42, screenWidth + 20, -20, 1);
                    addSpriteDefault(42, screenWidth + 40, -40, 1);
                    addSpriteDefault(42, screenWidth + 60, -60, 1);
                    break;
                case 46:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
                case 47:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 48:
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    break;
                case 49:
                    break;
                case 50:
                    // x = 60, 120 and 180. Only the left one goes through addSpriteIndexed, with
                    // an extra 2.
                    addSpriteIndexed(50, screenWidth >> 2, -36, 2, 2);
                    addSpriteDefault(50, screenWidth >> 1, -18, 1);
                    addSpriteDefault(50, screenWidth / 4 * 3, -25, 2);
                    break;
                case 51:
                    // One pair at 48 and 144 with y = -10 and another at 96 and 192 with y = -80.
                    // Codes 73 and 75 each place one of these pairs.
                    addSpriteDefault(51, screenWidth / 5, -10, 0);
                    addSpriteDefault(51, (screenWidth / 5)*3, -10, 0);
                    addSpriteDefault(51, (screenWidth / 5) << 1, -80, 0);
                    addSpriteDefault(51, (screenWidth / 5)<<2, -80, 0);
                    break;
                case 52:
                    // The only wave with fixed pixel x values, so these columns do not follow
                    // screenWidth. Code 84 repeats all three, and code 82 uses the first.
                    addSpriteDefault(52, 35, -22, 1);
                    addSpriteDefault(52, 85, -69, 1);
                    addSpriteDefault(52, 133, -40, 1);
                    break;
                case 53: {
                    byte tempByte = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int i = 1; i <= tempByte; i++) {
                        addSpriteDefault(50, screenWidth / (tempByte + 1) * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 3) + 1);
                    }
                    break;
                }
                case 54:
                    break;
                case 58:
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    break;
                case 59:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
                case 60:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 61:
                    // Code 61 starts its sprite at the bottom-left corner (0, 320), and code 62 at
                    // the top-right corner (240, 0).
                    addSpriteDefault(43, 0, screenHeight, 0);
                    break;
                case 62:
                    addSpriteDefault(44, screenWidth, 0, 0);
                    break;
                case 63:
                    addSpriteDefault(42, 0, 0, 0);
                    addSpriteDefault(42, -20, -20, 0);
                    addSpriteDefault(42, -40, -40, 0);
                    addSpriteDefault(42, -60, -60, 0);
                    addSpriteDefault(42, screenWidth, 0, 1);
                    addSpriteDefault(42, screenWidth + 20, -20, 1);
                    addSpriteDefault(42, screenWidth + 40, -40, 1);
                    addSpriteDefault(42, screenWidth + 60, -60, 1);
                    break;
                case 71:
                    addSpriteDefault(11, screenWidth / 3, -22, 1);
                    addSpriteDefault(11, (screenWidth / 3) << 1, -66, 2);
                    break;
                case 72:
                    addSpriteDefault(11, screenWidth / 3, -22, 1);
                    addSpriteDefault(11, (screenWidth / 3) << 1, -66, 2);
                    break;
                case 73:
                    addSpriteDefault(51, screenWidth / 5, -10, 0);
                    addSpriteDefault(51, (screenWidth / 5)*3, -10, 0);
                    break;
                case 74: {
                    byte tempByte = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int i = 1; i <= tempByte; i++) {
                        addSpriteDefault(11, screenWidth / (tempByte + 1) * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                    }
                    break;
                }
                case 75:
                    addSpriteDefault(51, (screenWidth / 5) << 1, -80, 0);
                    addSpriteDefault(51, (screenWidth / 5)<<2, -80, 0);
                    break;
                case 76:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 77:
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    break;
                case 78:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
                case 81:
                    // Codes 81 and 82 join parts of other waves. 81 uses the first two columns of
                    // code 10 with the left pair of code 13. 82 uses code 52's first sprite with
                    // the last three columns of code 10.
                    addSpriteDefault(10, screenWidth / 5, -10, 0);
                    addSpriteDefault(10, (screenWidth / 5) << 1, -60, 0);
                    addSpriteDefault(13, -10, 0, 1);
                    addSpriteDefault(13, -90, 0, 1);
                    break;
                case 82:
                    addSpriteDefault(52, 35, -22, 1);
                    addSpriteDefault(10, (screenWidth / 5) * 3, -20, 0);
                    addSpriteDefault(10, (screenWidth / 5)<<2, -70, 0);
                    addSpriteDefault(10, screenWidth / 5, -70, 0);
                    break;
                case 83:
                    addSpriteDefault(13, -10, 0, 1);
                    addSpriteDefault(13, -90, 0, 1);
                    break;
                case 84:
                    addSpriteDefault(52, 35, -22, 1);
                    addSpriteDefault(52, 85, -69, 1);
                    addSpriteDefault(52, 133, -40, 1);
                    break;
                case 85:
                    addSpriteDefault(13, screenWidth + 10, 0, -1);
                    addSpriteDefault(13, screenWidth + 90, 0, -1);
                    break;
                case 86:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
                case 87:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 88:
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    break;
                case 91:
                    // Code 91 places two sprites with first argument 12, at x = 120 and 80; code
                    // 95 places only the second.
                    addSpriteDefault(12, screenWidth >> 1, -80, 3);
                    addSpriteDefault(12, screenWidth / 3, -22, 2);
                    break;
                case 92: {
                    byte tempByte = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int i = 1; i <= tempByte; i++) {
                        addSpriteDefault(11, screenWidth / (tempByte + 1) * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                    }
                    break;
                }
                case 93:
                    addSpriteDefault(11, screenWidth / 3, -22, 1);
                    addSpriteDefault(11, (screenWidth / 3) << 1, -66, 2);
                    break;
                case 94: {
                    byte tempByte = (byte) (Math.abs(random.nextInt() % 4) + 4);
                    for (int i = 1; i <= tempByte; i++) {
                        if (random.nextInt() < 0) {
                            addSpriteDefault(12, screenWidth / 8 * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                        } else {
                            addSpriteDefault(11, screenWidth / 8 * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                        }
                    }
                    break;
                }
                case 95:
                    addSpriteDefault(12, screenWidth / 3, -22, 2);
                    break;
                case 96:
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    break;
                case 97:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 98:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
            }
        } else if (bossHp == pattern.length) {
            // These four phases set bossMode and currentMonster.bossIncoming without looking at
            // enemyAlive, and do it again on every call until bonusReady is true.
            if (phase == 1 || phase == 3 || phase == 6 || phase == 9) {
                if (!bonusReady) {
                    bossMode = true;
                    currentMonster.bossIncoming = true;
                }
            } else {
                // Breaks at the first live slot, so bonusReady is set only when slots 0 to 19 are
                // all false; the i == 19 test comes after slot 19 has been checked. For example,
                // if only slot 7 is alive, the loop stops at 7 and nothing changes.
                for (int i = 0; i < 20; i++) {
                    if (enemyAlive[i]) {
                        break;
                    }
                    if (i == 19 && !bonusReady) {
                        bonusReady = true;
                        // Set together with bonusReady, so it starts at 100 on the call that first
                        // finds every slot empty. Later calls leave it alone because bonusReady
                        // guards the assignment.
                        pauseFrames = 100;
                    }
                }
            }
        }
    }
}

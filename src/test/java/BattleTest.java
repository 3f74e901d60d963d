/*
 * Each test starts from the quiet field that InBattle sets up. It writes state straight into
 * canvas fields through Emu, presses keys or sleeps a few frames, then reads the fields back. All
 * tests share one running canvas, so a test that changes a value another test relies on, such as
 * weaponLevel or blinkTimer, sets it back itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The battle rules of stage 1, played with the keys. */
public class BattleTest extends InBattle {
    /** A pickup of the given type lying on the ship. */
    private static void pickupOnShip(int type) {
        ((int[]) Emu.get(c, "itemType"))[0] = type;
        ((int[]) Emu.get(c, "itemX"))[0] = i("playerX");
        ((int[]) Emu.get(c, "itemY"))[0] = i("playerY");
        ((int[]) Emu.get(c, "itemLife"))[0] = 500;
        ((boolean[]) Emu.get(c, "itemAlive"))[0] = true;
        // The 200 ms sleep gives the game loop a few frames to collect the item. Slot 0 is
        // overwritten whatever it held.
        Emu.sleep(200);
    }

    @Test
    public void shipSteersWithArrowsDigitsAndPointerAndStaysOnScreen() {
        int x = i("playerX");
        Emu.press(Emu.LEFT);
        assertTrue(i("playerX") < x);
        x = i("playerX");
        Emu.press('6');
        assertTrue(i("playerX") > x);
        int y = i("playerY");
        Emu.press('2');
        // '2' moves the ship up, so y decreases.
        assertTrue(i("playerY") < y);
        for (int k = 0; k < 12; k++) {
            Emu.press(Emu.LEFT);
        }
        // Twelve left presses push the ship past its left limit, and x stays clamped at 19.
        assertEquals(19, i("playerX"));
        Emu.drag(200, i("playerY"));
        assertTrue(i("playerX") > 19);
    }

    @Test
    public void wavesComeAndShotsKillThemForScore() {
        // A 40-frame script interval brings waves quickly. The huge blinkTimer keeps enemy fire
        // from costing the ship anything while it waits.
        Emu.set(c, "scriptInterval", new Integer(40));
        Emu.set(c, "blinkTimer", new Integer(100000));
        final int score = i("score");
        Emu.waitFor("an enemy shot down", new Emu.Check() {
            public boolean ok() {
                return i("score") > score;
            }
        }, 40000);
        // Cleared again so the ship can be hit afterwards.
        Emu.set(c, "blinkTimer", new Integer(0));
    }

    @Test
    public void theShotThatTakesTheLastHealthKillsAtOnce() {
        int level = i("weaponLevel");
        Emu.set(c, "weaponLevel", new Integer(0));
        String[] sprite = {"spriteType", "spriteX", "spriteY", "spriteState", "spriteVx", "spriteVy",
                "spriteWidth", "spriteHeight", "spriteHealth", "spriteScore", "spriteDropItem"};
        // An enemy with 4 health at (60, 100), sized 16 by 16, placed in slot 0.
        int[] values = {52, 60, 100, 0, 0, 0, 16, 16, 4, 40, 99};
        for (int k = 0; k < sprite.length; k++) {
            ((int[]) Emu.get(c, sprite[k]))[0] = values[k];
        }
        ((boolean[]) Emu.get(c, "enemyAlive"))[0] = true;
        // a wingman's shot of 4 damage, resting on it
        String[] shot = {"bulletOwner", "bulletDX", "bulletDY", "shotX", "shotY", "bulletHalfW", "bulletHalfH",
                "bulletKind", "bulletTransform"};
        // Shot coordinates are ten times the enemy's 60 and 100, the same tenths-of-a-pixel scale
        // Emu.enemyBullet uses. Slot 99 keeps clear of any shot the ship fires in the meantime.
        int[] shotValues = {0, 0, 0, 600, 1000, 3, 7, 0, 0};
        for (int k = 0; k < shot.length; k++) {
            ((int[]) Emu.get(c, shot[k]))[99] = shotValues[k];
        }
        ((boolean[]) Emu.get(c, "bulletActive"))[99] = true;
        Emu.sleep(200);
        // weaponLevel is restored before the assertion, so a failure does not carry level 0 into
        // later tests.
        Emu.set(c, "weaponLevel", new Integer(level));
        assertFalse(((boolean[]) Emu.get(c, "enemyAlive"))[0]);
    }

    @Test
    public void pickupsApplyAndTheFirstOneOfATypeIsDescribed() {
        Emu.set(c, "weaponLevel", new Integer(2));
        int level = i("weaponLevel");
        Emu.set(c, "pendingPowerUp", new Integer(0));
        pickupOnShip(0);
        // Mode 14 after the first pickup of a type is the description box. FIRE closes it and
        // battle mode 3 returns.
        assertEquals(level + 1, i("weaponLevel"));
        assertEquals(14, GameCanvas.mode);
        Emu.press(Emu.FIRE);
        Emu.waitForMode(3, 1000);
        // the second pickup of a type shows only its floating name
        pickupOnShip(0);
        assertEquals(3, GameCanvas.mode);
        assertTrue(flag("messageShowing"));
        int wingmen = i("wingmanCount");
        pickupOnShip(3);
        assertEquals(wingmen + 1, i("wingmanCount"));
        Emu.press(Emu.FIRE);
        Emu.waitForMode(3, 1000);
    }

    @Test
    public void fiveSummonsTheWingmenAndFiveAgainBlowsThemUp() {
        // With two wingmen, the first '5' launches slot 0 and leaves one in reserve. The second
        // '5' moves wingmanState to 2, which leads to specialActive[0], the blast.
        Emu.set(c, "wingmanCount", new Integer(2));
        Emu.press('5');
        assertTrue(((boolean[]) Emu.get(c, "wingActive"))[0]);
        assertEquals(1, i("wingmanCount"));
        Emu.press('5');
        assertEquals(2, i("wingmanState"));
        Emu.waitFor("the wingmen's blast", new Emu.Check() {
            public boolean ok() {
                return ((boolean[]) Emu.get(c, "specialActive"))[0];
            }
        }, 5000);
    }

    @Test
    public void summonsWithoutWingmenCallsNoOne() {
        Emu.set(c, "wingmanCount", new Integer(0));
        Emu.press('5');
        assertFalse(((boolean[]) Emu.get(c, "wingActive"))[0]);
    }

    @Test
    public void sevenTurnsEnemyBulletsIntoEnergyBlocksAndSpendsTheStagesUse() {
        // The stage grants one 7-key use. Each of the two enemy bullets becomes one type-7 item.
        assertEquals(1, i("bombCount"));
        int slot = Emu.enemyBullet(c, 60, 100);
        Emu.enemyBullet(c, 180, 100);
        Emu.press('7');
        assertEquals(0, i("bombCount"));
        assertFalse(((boolean[]) Emu.get(c, "enemyBulletActive"))[slot]);
        int pieces = 0;
        for (int k = 0; k < 100; k++) {
            if (((boolean[]) Emu.get(c, "itemAlive"))[k] && ((int[]) Emu.get(c, "itemType"))[k] == 7) {
                pieces++;
            }
        }
        assertEquals(2, pieces);
        // with no use left a second press does nothing
        slot = Emu.enemyBullet(c, 60, 100);
        Emu.press('7');
        assertTrue(((boolean[]) Emu.get(c, "enemyBulletActive"))[slot]);
    }

    @Test
    public void zeroStartsTheSpecialAttack() {
        // '0' sets specialActive[1] and [2]. An enemy bullet placed while they are set is gone
        // within 200 ms, and both flags clear again within 10 seconds.
        Emu.press('0');
        boolean[] special = (boolean[]) Emu.get(c, "specialActive");
        assertTrue(special[1] && special[2]);
        int slot = Emu.enemyBullet(c, 60, 100);
        Emu.sleep(200);
        assertFalse(((boolean[]) Emu.get(c, "enemyBulletActive"))[slot]);
        Emu.waitFor("the special attack's end", new Emu.Check() {
            public boolean ok() {
                boolean[] u = (boolean[]) Emu.get(c, "specialActive");
                return !u[1] && !u[2];
            }
        }, 10000);
    }

    @Test
    public void aHitCostsHealthAndArmourAndShieldChargesAbsorbIt() {
        Emu.set(c, "playerHp", new Integer(5));
        // With 5 health and weapon level 3, one hit costs one of each: 4 and 2.
        Emu.set(c, "weaponLevel", new Integer(3));
        Emu.enemyBullet(c, i("playerX"), i("playerY"));
        Emu.sleep(200);
        assertEquals(4, i("playerHp"));
        assertEquals(2, i("weaponLevel"));
        // The first hit started the grace time. Clearing blinkTimer lets the second hit land, and
        // the shield charge absorbs it, so health stays 4.
        Emu.set(c, "blinkTimer", new Integer(0));
        Emu.set(c, "shieldCharges", new Integer(1));
        Emu.enemyBullet(c, i("playerX"), i("playerY"));
        Emu.sleep(200);
        assertEquals(4, i("playerHp"));
        assertEquals(0, i("shieldCharges"));
    }

    @Test
    public void aHitDuringTheGraceTimeCostsNothing() {
        Emu.set(c, "playerHp", new Integer(5));
        // A blinkTimer of 1000 keeps the grace time running, so the bullet on the ship costs
        // nothing.
        Emu.set(c, "blinkTimer", new Integer(1000));
        Emu.enemyBullet(c, i("playerX"), i("playerY"));
        Emu.sleep(200);
        assertEquals(5, i("playerHp"));
    }
}

/*
 * Shop tests in battle with the ship untouchable: RSOFT opens the shop in mode 102, and each
 * purchase outcome is read from pageIndex on the result page. The assembly screen, mode 17 opened
 * by '9', builds the robot only with one of each part and enough energy blocks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ShopTest extends InBattle {
    @Before
    public void keepTheShipSafe() {
        untouchable();
    }

    /** F2 in battle opens the shop; down to the item, select to buy; returns the result page. */
    private static int buy(int item) {
        Emu.press(Emu.RSOFT);
        Emu.waitForMode(102, 2000);
        while (i("lastKey") != item) {
            Emu.press(Emu.DOWN);
        }
        Emu.press(Emu.FIRE);
        assertEquals(1, i("menuState"));
        int page = i("pageIndex");
        Emu.press(Emu.LSOFT);
        assertEquals(0, i("menuState"));
        Emu.press(Emu.RSOFT);
        Emu.waitForMode(3, 2000);
        return page;
    }

    @Test
    public void wingmenAreBoughtWithEnergyBlocks() {
        Emu.set(c, "energyBlockCount", new Integer(3500));
        Emu.set(c, "wingmanCount", new Integer(1));
        // Item 0 costs 3000 blocks for 5 wingmen: 3500 leaves 500, and 1 becomes 6. Page 0 means
        // bought.
        assertEquals(0, buy(0));
        assertEquals(500, i("energyBlockCount"));
        assertEquals(6, i("wingmanCount"));
    }

    @Test
    public void tooFewBlocksBuyNothing() {
        Emu.set(c, "energyBlockCount", new Integer(4000));
        Emu.set(c, "bombCount", new Integer(0));
        // Page 1 is the too-few-blocks result; nothing is spent or gained at 4000 blocks.
        assertEquals(1, buy(1));
        assertEquals(4000, i("energyBlockCount"));
        assertEquals(0, i("bombCount"));
    }

    @Test
    public void repairIsRefusedWhileUndamagedAndMendsOtherwise() {
        Emu.set(c, "energyBlockCount", new Integer(3000));
        Emu.set(c, "playerHp", new Integer(i("maxHp")));
        // Page 2 is the refusal at full health. Once damaged, the repair takes all 3000 blocks and
        // restores maxHp.
        assertEquals(2, buy(2));
        assertEquals(3000, i("energyBlockCount"));
        Emu.set(c, "playerHp", new Integer(2));
        assertEquals(0, buy(2));
        assertEquals(0, i("energyBlockCount"));
        assertEquals(i("maxHp"), i("playerHp"));
    }

    @Test
    public void assemblyScreenOpensTheShopAndBuildsTheRobotOnlyWithAllItsParts() {
        Emu.set(c, "hasShield", Boolean.FALSE);
        Emu.set(c, "chipPartCount", new Integer(1));
        Emu.set(c, "assemblyPartCount", new Integer(1));
        Emu.set(c, "combatPartCount", new Integer(0));
        Emu.set(c, "energyBlockCount", new Integer(13000));
        Emu.press('9');
        Emu.waitForMode(17, 2000);
        // '*' opens the shop from the assembly screen, and RSOFT goes back to mode 17, not to
        // battle.
        Emu.press('*');
        Emu.waitForMode(102, 2000);
        Emu.press(Emu.RSOFT);
        Emu.waitForMode(17, 2000);

        // With the combat part missing, LSOFT stays in mode 17 and builds nothing.
        Emu.press(Emu.LSOFT);
        assertEquals(17, GameCanvas.mode);
        assertFalse(((Boolean) Emu.get(c, "hasShield")).booleanValue());

        Emu.set(c, "combatPartCount", new Integer(1));
        Emu.press(Emu.LSOFT);
        Emu.waitForMode(3, 2000);
        assertTrue(((Boolean) Emu.get(c, "hasShield")).booleanValue());
        assertEquals(5, i("weaponLevel"));
        // The build takes 12500 of the 13000 blocks and all three parts, sets hasShield and raises
        // weaponLevel to 5.
        assertEquals(500, i("energyBlockCount"));
        assertEquals(0, i("chipPartCount") + i("assemblyPartCount") + i("combatPartCount"));
    }

    @Test
    public void robotNeedsItsPriceInEnergyBlocks() {
        Emu.set(c, "hasShield", Boolean.FALSE);
        Emu.set(c, "chipPartCount", new Integer(1));
        Emu.set(c, "assemblyPartCount", new Integer(1));
        Emu.set(c, "combatPartCount", new Integer(1));
        // 12000 blocks are short of the 12500 the build takes, so LSOFT leaves the blocks and mode
        // unchanged.
        Emu.set(c, "energyBlockCount", new Integer(12000));
        Emu.press('9');
        Emu.waitForMode(17, 2000);
        Emu.press(Emu.LSOFT);
        assertEquals(17, GameCanvas.mode);
        assertEquals(12000, i("energyBlockCount"));
        Emu.press(Emu.RSOFT);
        Emu.waitForMode(3, 2000);
    }
}

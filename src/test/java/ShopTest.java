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
        Emu.set(c, "bonus2", new Integer(3500));
        Emu.set(c, "energy", new Integer(1));
        assertEquals(0, buy(0));
        assertEquals(500, i("bonus2"));
        assertEquals(6, i("energy"));
    }

    @Test
    public void tooFewBlocksBuyNothing() {
        Emu.set(c, "bonus2", new Integer(4000));
        Emu.set(c, "bonusPoints", new Integer(0));
        assertEquals(1, buy(1));
        assertEquals(4000, i("bonus2"));
        assertEquals(0, i("bonusPoints"));
    }

    @Test
    public void repairIsRefusedWhileUndamagedAndMendsOtherwise() {
        Emu.set(c, "bonus2", new Integer(3000));
        Emu.set(c, "bonusTimer", new Integer(i("difficulty")));
        assertEquals(2, buy(2));
        assertEquals(3000, i("bonus2"));
        Emu.set(c, "bonusTimer", new Integer(2));
        assertEquals(0, buy(2));
        assertEquals(0, i("bonus2"));
        assertEquals(i("difficulty"), i("bonusTimer"));
    }

    @Test
    public void assemblyScreenOpensTheShopAndBuildsTheRobotOnlyWithAllItsParts() {
        Emu.set(c, "hasShield", Boolean.FALSE);
        Emu.set(c, "attackPower", new Integer(1));
        Emu.set(c, "assemblyPartCount", new Integer(1));
        Emu.set(c, "combatPartCount", new Integer(0));
        Emu.set(c, "bonus2", new Integer(13000));
        Emu.press('9');
        Emu.waitForMode(17, 2000);
        Emu.press('*');
        Emu.waitForMode(102, 2000);
        Emu.press(Emu.RSOFT);
        Emu.waitForMode(17, 2000);

        Emu.press(Emu.LSOFT);
        assertEquals(17, GameCanvas.mode);
        assertFalse(((Boolean) Emu.get(c, "hasShield")).booleanValue());

        Emu.set(c, "combatPartCount", new Integer(1));
        Emu.press(Emu.LSOFT);
        Emu.waitForMode(3, 2000);
        assertTrue(((Boolean) Emu.get(c, "hasShield")).booleanValue());
        assertEquals(5, i("weaponLevel"));
        assertEquals(500, i("bonus2"));
        assertEquals(0, i("attackPower") + i("assemblyPartCount") + i("combatPartCount"));
    }

    @Test
    public void robotNeedsItsPriceInEnergyBlocks() {
        Emu.set(c, "hasShield", Boolean.FALSE);
        Emu.set(c, "attackPower", new Integer(1));
        Emu.set(c, "assemblyPartCount", new Integer(1));
        Emu.set(c, "combatPartCount", new Integer(1));
        Emu.set(c, "bonus2", new Integer(12000));
        Emu.press('9');
        Emu.waitForMode(17, 2000);
        Emu.press(Emu.LSOFT);
        assertEquals(17, GameCanvas.mode);
        assertEquals(12000, i("bonus2"));
        Emu.press(Emu.RSOFT);
        Emu.waitForMode(3, 2000);
    }
}

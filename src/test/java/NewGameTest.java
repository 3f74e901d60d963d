import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void newGameLeadsThroughTheOpeningIntoStageOne() {
        // 7-key uses held before 新游戏 are gone: stage 1 starts with its own one
        final GameCanvas c = Emu.toMainMenu();
        Emu.set(c, "bonusPoints", new Integer(2));
        Emu.toStageOne(c, true);
        assertEquals(1, Emu.getInt(c, "bonusPoints"));
        assertEquals(1, Emu.getInt(c, "phase"));
        assertEquals(1, Emu.getInt(c, "difficulty2"));
        Image[][] unchosen = (Image[][]) Emu.get(c, "bodyImagesA");
        assertNull(unchosen[0][0]);
        assertNotNull(((Image[][]) Emu.get(c, "enemySprites"))[0][0]);

        // the tutorial locks the battle keys, then ends in the prompt box
        Emu.press('5');
        assertEquals(0, Emu.getInt(c, "comboCount"));
        Emu.waitForMode(14, 20000);
        assertEquals(7, Emu.getInt(c, "battleStage"));
        Emu.press(Emu.FIRE);
        Emu.waitForMode(3, 2000);
        assertEquals(8, Emu.getInt(c, "battleStage"));

        Emu.press('5');
        assertEquals(1, Emu.getInt(c, "comboCount"));
        assertTrue(((boolean[]) Emu.get(c, "enemyActive"))[0]);

        // the story dialogue opens four seconds after the prompt and pages with select
        Emu.waitForMode(15, 6000);
        Emu.press(Emu.FIRE);
        assertTrue(Emu.getInt(c, "listOffset") > 0 || Emu.getInt(c, "aboutPage") > 0);
    }
}

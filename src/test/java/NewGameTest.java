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
        Emu.set(c, "bombCount", new Integer(2));
        Emu.toStageOne(c, true);
        assertEquals(1, Emu.getInt(c, "bombCount"));
        assertEquals(1, Emu.getInt(c, "phase"));
        assertEquals(1, Emu.getInt(c, "shipType"));
        Image[][] unchosen = (Image[][]) Emu.get(c, "bodyImagesA");
        assertNull(unchosen[0][0]);
        assertNotNull(((Image[][]) Emu.get(c, "bodyImagesB"))[0][0]);

        // the tutorial locks the battle keys, then ends in the prompt box
        Emu.press('5');
        assertEquals(0, Emu.getInt(c, "wingmanState"));
        Emu.waitForMode(14, 20000);
        assertEquals(7, Emu.getInt(c, "tutorialStep"));
        Emu.press(Emu.FIRE);
        Emu.waitForMode(3, 2000);
        assertEquals(8, Emu.getInt(c, "tutorialStep"));

        Emu.press('5');
        assertEquals(1, Emu.getInt(c, "wingmanState"));
        assertTrue(((boolean[]) Emu.get(c, "wingActive"))[0]);

        // the story dialogue opens four seconds after the prompt and pages with select
        Emu.waitForMode(15, 6000);
        Emu.press(Emu.FIRE);
        assertTrue(Emu.getInt(c, "listOffset") > 0 || Emu.getInt(c, "aboutPage") > 0);
    }
}

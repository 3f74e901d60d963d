/**
 * Stand-in for the platform SDK class gm2010 (not available outside the handset SDK).
 * Only the suspend query that GameCanvas.hideNotify calls is provided: this platform never asks
 * the game to ignore a suspend, so hiding the canvas always pauses the game.
 */
public class gm2010 {
    public static boolean isSuspendIgnored() {
        return false;
    }
}

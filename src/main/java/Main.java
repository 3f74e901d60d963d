/*
 * Creates the canvas only on the first startApp, so a later start shows the same canvas and game
 * state again. destroyApp just signals the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏的MIDlet入口：创建画布并显示。
 * GameCanvas 的构造函数会启动游戏线程；退出时游戏线程调用 destroyApp。
 */
public class Main extends MIDlet {
    private GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    // 暂停由画布的 hideNotify 处理
    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}

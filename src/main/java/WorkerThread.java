/**
 * 打开游戏频道链接的线程：请求平台打开 url，随后结束游戏（界面上的文字为“访问游戏频道并退出游戏”）。
 */
public class WorkerThread extends Thread {
    private final GameCanvas canvas;
    private final String url;

    public WorkerThread(GameCanvas canvas, String url) {
        this.canvas = canvas;
        this.url = url;
    }

    public void run() {
        try {
            // Any exception from the request is only logged, not rethrown.
            GameCanvas.getMidlet(canvas).platformRequest(url);
        } catch (Exception e) {
            System.out.println("platformRequest error " + url);
        }
        // Cleared whether the request succeeded or threw, so the game stops either way.
        canvas.running = false;
    }
}

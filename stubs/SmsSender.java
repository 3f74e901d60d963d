/**
 * Stand-in for the handset's SMS billing service. No message can be sent from here, so every
 * request fails: after a short "sending" pause the fee screen is switched to its failure state
 * (screenState 2, "发送失败!") and the sender is released, and no purchase counter is raised.
 */
public class SmsSender extends Thread {
    private final GameCanvas canvas;

    public SmsSender(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        canvas.screenState = 2;
        canvas.advance = false;
    }
}

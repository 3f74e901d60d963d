/*
 * Drives one boss through entry, patrol, a timed fire cycle and a death explosion, with static
 * methods that take the Hero and read or spawn everything through GameCanvas accessors. update
 * moves it down 2 pixels a frame until y reaches 70, then sets mode and attackMode to 1, which is
 * the only way fire starts emitting. fire keys every pattern to tick modulo 120, so each 120-frame
 * cycle repeats the same order of volleys. damage subtracts only while active. drawDestroyed does
 * its one-off cleanup on its first call and reports the end after 50 calls.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 关底BOSS（第1、3、6、9关）。GameCanvas 在装载第2步按 bossRosters 为每个BOSS创建一个，
 * 波次脚本结束后把 engaged 置为 true；之后每帧调用 update 与 fire，子弹命中时调用 damage，
 * paintGame 负责绘制（drawActive / drawDestroyed）并在 health 小于 0 时让下一个BOSS登场。
 */
public class Hero {
    private final GameCanvas canvas;
    int type;                    // 1..4，对应 hitBoxes 与 monsterSize 的第 type-1 行
    int x;
    int y;
    boolean engaged;             // BOSS战已开始
    boolean active;              // 存活
    int health;
    int scoreValue;
    int mode;                    // 0 入场，1 就位攻击
    int attackMode;              // 1 时挂载的炮台（39型精灵）开火
    int[][] mountOffsets = {{-40, 10}, {-20, 20}, {20, 20}, {40, 10}};
    // 炮口位置，第7行是光束的锚点
    int[][] partOffsets = {{-40, 20}, {-25, 25}, {-10, 28}, {0, 30}, {10, 28}, {25, 25}, {40, 20}, {0, -48}};
    int[] bodyOffset = {0};
    Image[] frames = new Image[2];
    private int tick;
    private int dx = 2;
    private int deathTick;

    Hero(GameCanvas canvas, byte type) {
        this.canvas = canvas;
        this.type = type;
        for (int i = 0; i < frames.length; i++) {
            frames[i] = GameCanvas.accessLoadImage(canvas, frames[i], "/boss" + type + "_" + i + ".png");
        }
        // Type 1 starts with 2000 health and is worth 5000; type 4 starts with 5000 and is worth
        // 20000.
        health = 1000 + 1000 * type;
        scoreValue = 5000 * type;
        x = GameCanvas.getScreenWidth() >> 1;
        // Starting at -60 makes the entry in update take 65 frames: -60 plus 65 steps of 2 is 70,
        // the first value that meets the check.
        y = -60;
        // 第一个BOSS直接可用，后面的由 paintGame 在前一个被击毁后激活
        active = true;
    }

    // 先从屏幕上方进入，就位后左右巡航并上下轻微浮动
    static void update(Hero h) {
        if (!h.active) {
            return;
        }
        h.tick++;
        if (h.mode == 0) {
            h.y += 2;
            if (h.y >= 70) {
                h.mode = 1;
                h.attackMode = 1;
            }
            return;
        }
        h.x += h.dx;
        // dx flips only after x has crossed the 60-pixel margin, so x can overshoot by one 2-pixel
        // step before it turns back.
        if (h.x < 60 || h.x > GameCanvas.getScreenWidth() - 60) {
            h.dx = -h.dx;
        }
        // The angle advances 3 a frame and wraps at 360, so the bob repeats every 120 frames, the
        // same length as the fire cycle.
        h.y = 70 + GameCanvas.sin(h.tick * 3 % 360) * 12 / 1024;
    }

    // 120 帧一个循环；类型越高弹幕越多：0 瞄准弹、1 散射、2 直射、3 引信爆环、4 光束
    static void fire(Hero h) {
        if (!h.active || h.mode != 1) {
            return;
        }
        GameCanvas c = h.canvas;
        // t runs 0..119 and picks which volleys fire on this frame; tick keeps counting from the
        // entry, so the cycle does not restart at arrival.
        int t = h.tick % 120;
        if (t % 40 == 0) {
            // g takes only 0 and 6, the two outer muzzles at x offsets -40 and +40, at t = 0, 40
            // and 80.
            for (int g = 0; g < 7; g += 6) {
                int gx = h.x + h.partOffsets[g][0];
                int gy = h.y + h.partOffsets[g][1];
                // The step is stored in the canvas's shared aim and read straight back, so the
                // second muzzle overwrites the first muzzle's aim.
                GameCanvas.setCannonAim(c, GameCanvas.computeStep(gx, gy, GameCanvas.getPlayerX(c), GameCanvas.getPlayerY(c), 4));
                int[] aim = GameCanvas.getCannonAim(c);
                GameCanvas.accessAddBullet(c, 0, gx, gy, aim[0] * 3, aim[1] * 3, 999);
            }
        }
        if (t == 60) {
            // g = 1..5 gives horizontal speeds -20, -10, 0, 10 and 20, a fan around the centre
            // muzzle, all with downward speed 30.
            for (int g = 1; g < 6; g++) {
                GameCanvas.accessAddBullet(c, 1, h.x + h.partOffsets[g][0], h.y + h.partOffsets[g][1], (g - 3) * 10, 30, 999);
            }
        }
        // From type 2 up, a straight shot comes from the centre muzzle (partOffsets[3]) at t = 90.
        if (h.type >= 2 && t == 90) {
            GameCanvas.accessAddBullet(c, 3, h.x, h.y + h.partOffsets[3][1], 0, 30, 999);
        }
        if (h.type >= 3 && t == 20) {
            byte[] a = GameCanvas.getRingDx(c);
            byte[] b = GameCanvas.getRingDy(c);
            // Every fourth entry of the ring tables is used, so the ring has a.length / 4 bullets,
            // rounded up, each at three times the table speed.
            for (int i = 0; i < a.length; i += 4) {
                GameCanvas.accessAddBullet(c, 2, h.x, h.y, a[i] * 3, b[i] * 3, 999);
            }
        }
        if (h.type == 4 && t == 100) {
            // The beam starts from the partOffsets[7] anchor plus bodyOffset[0] and a further 84
            // pixels down; only type 4 fires it.
            GameCanvas.accessAddBullet(c, 4, h.x, h.y + h.partOffsets[7][1] + h.bodyOffset[0] + 84, 0, 60, 999);
        }
    }

    /**
     * Hits on an inactive boss are ignored. health can fall below zero, and the caller checks for
     * below zero, not for zero.
     */
    static void damage(Hero h, int n) {
        if (h.active) {
            h.health -= n;
        }
    }

    static void drawActive(Hero h, Graphics g) {
        // Counter % 4 / 2 gives 0, 0, 1, 1, so the two frames alternate every two counts.
        Image f = h.frames[GameCanvas.getSharedCounter(h.canvas) % 4 / 2];
        if (f != null) {
            g.drawImage(f, h.x, h.y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    // 爆炸动画，返回 true 表示播放完毕
    static boolean drawDestroyed(Hero h, Graphics g) {
        GameCanvas c = h.canvas;
        // Runs only on the first call: every live enemy is removed and the drops are placed once.
        if (h.deathTick == 0) {
            // 场上的敌机随BOSS一起爆炸，并掉落本关的机器人晶体与能量块
            boolean[] alive = GameCanvas.getEnemyAlive(c);
            for (int i = 0; i < alive.length; i++) {
                if (alive[i]) {
                    GameCanvas.accessRemoveSprite(c, i);
                }
            }
            byte phase = GameCanvas.getPhase(c);
            // Phases 1, 3 and 6 drop item types 4, 5 and 6; phase 9 drops no crystal.
            if (phase == 1 || phase == 3 || phase == 6) {
                GameCanvas.accessAddItem(c, phase == 1 ? 4 : phase == 3 ? 5 : 6, h.x, h.y);
            }
            // Every boss also drops item types 2 and 0, 20 pixels to either side of its centre.
            GameCanvas.accessAddItem(c, 2, h.x - 20, h.y);
            GameCanvas.accessAddItem(c, 0, h.x + 20, h.y);
        }
        // For the first 30 ticks the body blinks, drawn on 2 of every 4 ticks, then vanishes.
        if (h.deathTick < 30 && h.frames[0] != null && h.deathTick % 4 < 2) {
            g.drawImage(h.frames[0], h.x, h.y, Graphics.HCENTER | Graphics.VCENTER);
        }
        Random r = GameCanvas.getRandom(c);
        // nextInt() % 40 keeps the sign of nextInt, so the offsets range from -39 to 39 across and
        // -24 to 24 down.
        GameCanvas.accessDrawExplosion(c, g, h.deathTick, h.x + r.nextInt() % 40, h.y + r.nextInt() % 25);
        GameCanvas.accessDrawExplosionFrame(c, g, h.deathTick % 18, h.x, h.y);
        h.deathTick++;
        // deathTick reaches 50 on the 50th call, which is the first call to return true.
        return h.deathTick >= 50;
    }
}

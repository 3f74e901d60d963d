/**
 * 7键特效的一个粒子：以玩家为中心沿 angle 方向向外飞出，显示 effectImages[effect] 的第 0~2 帧。
 * GameCanvas.loadEffects 每次创建 30 个，drawGameScreen 负责移动、换帧，帧数到 3 时释放。
 */
public class Bullet {
    // 依次创建的粒子各相差 12 度，30 个正好围成一圈
    private static int created;

    int ticks;
    int frameTicks = 4;
    int frame = -1;
    int effect;
    int offsetX;
    int offsetY;
    int distance;
    int speed;
    int angle;

    public Bullet() {
        angle = created * 12 % 360;
        effect = created & 1;
        speed = 4 + created % 3;
        created++;
    }
}

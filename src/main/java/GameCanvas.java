/*
 * Declares the state of a game screen built on the MIDP Canvas, which also implements Runnable so
 * an instance can be handed to the Thread kept in gameThread. It holds counters such as level,
 * lives, coins and score, along with images, sound players, cached text and many per-object arrays
 * for enemies, bullets, crystals, shots, particles and sparks. Instance fields belong to one
 * canvas, while the static fields are shared by every canvas in the running program. Fields
 * without an initializer start at Java defaults: 0, false or null.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// 游戏画布
public class GameCanvas extends Canvas implements Runnable {
	private int energyMax;
	private int shotTimer;
	private int shotDelay;
	private int shotCount;
	private int targetX;
	private int targetY;
	private int mapHeight;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int[] cloudX;
	private int[] cloudY;
	private int cloudSpeed;
	private int cloudCount;
	private int cloudTimer;
	private int arrowX;
	private int arrowY;
	private int arrowFrame;
	private int arrowTimer;
	private int barProgress;
	private boolean dragActive;
	private Image[] goldImages;
	private Image[] loadingImages;
	private int[] specialKillCount;
	private int dragStartY;
	private int dragEndY;
	private int hitTimer;
	private int routeStep;
	private int priceIndex;
	private int creditLineCount;
	private String[] noticeLines;
	private int scrollLeft;
	private int scrollFirst;
	/**
	 * bonusShown, like stageClear and itemReady, starts false on every new canvas until code sets
	 * it.
	 */
	private boolean bonusShown;

    /*
     * Sets up the game's full-screen MIDP canvas and keeps nearly all game state in its fields: score,
     * stage and coin counters, fixed-size arrays for enemies, bullets, crystals and effects, image
     * slots, and the menu, shop and help text. Java runs the field initializers and the unnamed
     * instance blocks top to bottom before the constructor body, so several sizes and strings are
     * built from tables declared above them. The constructor then stores the MIDlet, switches to full
     * screen, sets scene 0 and starts a thread that runs this object's run(). That thread is live
     * while the constructor goes on to load scores, create two MIDI players from bundled resources,
     * load role data and call drawIntro, so both threads can see these fields.
     */
    /**
     * 游戏画布类（GameCanvas）
     * 继承自MIDP的Canvas类，实现Runnable接口
     */

    /**
     * These four fields are public, so other classes can read and write them directly. The
     * package-level fields further down (chipPartCount, running, lastKey, infoText1 and the others)
     * can be reached only from the same package.
     */
    public int titleBounces;                          // 标题弹跳次数
    public int stageIndex;                       // 当前关卡索引
    public int coins;                            // 金币/能量块数量
    /**
     * stepScript never reads or writes gameState, subState, selectedIndex, frameCounter or
     * running, so changing them has no effect on how waves are placed.
     */
    // 游戏状态
    public int gameState;                        // 游戏状态
    private String noticeText = "信息发送中，请稍候...\n"; // 通知文本
    /**
     * In MIDP, 64 is Font.FACE_PROPORTIONAL, 0 is STYLE_PLAIN and 8 is SIZE_SMALL, so this is the
     * small plain proportional font. lineHeight below reads its height during construction, so
     * this field must stay declared before that one.
     */
    /**
     * font is final, so it must be assigned exactly once during construction and cannot be swapped
     * later; its own settings still come from whatever Font it refers to.
     */
    private final Font font = Font.getFont(64, 0, 8); // 默认字体
    /**
     * Set to 1 when loadStoryText loads text for data 1.
     */
    // 配置
    // 阶段
    /**
     * Chooses which script the loading call picks; only 1 to 9 have one. At script end, phases 1,
     * 3, 6 and 9 take the bossMode branch, and the others scan enemyAlive.
     */
    /**
     * Picks single or doubled volleys for sprite types 43 and 44 in fireSprites: at 1 each trigger
     * fires once, at any other value a second copy is added 10 px left and 10 px down.
     */
    // 游戏状态
    private byte phase = 1;                      // 游戏阶段
    /**
     * Gates startPlayer: while false, no player is ever started. toggleMusic flips it and
     * hideNotify clears it.
     */
    private boolean musicOn = false;             // 音乐开关
    /**
     * Index 0 in startPlayer and stopPlayer selects bgmPlayer; any other index selects
     * battlePlayer.
     */
    private Player bgmPlayer;                    // 背景音乐播放器
    private Player battlePlayer;                 // 战斗音乐播放器
    /**
     * effects is a raw Vector, so it holds plain Objects and each element must be cast when it is
     * read back.
     */
    // ids of the records in the score store
    private Vector recordIds = new Vector();       // 效果向量
    /**
     * Read and written only at indices 0..4; loadScores sorts it into descending order and
     * submitScore keeps that order.
     */
    private int[] rankScores = new int[5];       // 排行榜分数数组
    private int score = 0;                       // 当前分数
    int chipPartCount = 0;                         // 芯片部晶体数量
    int assemblyPartCount = 0;                   // 组装部件数量
    int combatPartCount = 0;                     // 战斗部件数量
    int energyBlockCount = 3000;                           // 能量块数量
    private Main midlet;                         // 主MIDlet对象
    private Thread gameThread;                   // 游戏线程
    /**
     * nextInt() can return negative numbers, so each use wraps the % result in Math.abs to keep
     * counts and last arguments non-negative.
     */
    private Random random = new Random();        // 随机数生成器
    boolean running = true;                      // 运行状态
    /**
     * Frame counter used for blinking and frame selection; tests such as animTick % 4 < 2 make
     * text visible for two frames out of every four.
     */
    private int animTick = 0;                    // 动画计时器
    /**
     * Set to 100 when stageClear is first raised; stepScript never counts it down.
     */
    private int exitTimer = 0;                 // 对话框计时器
    // 菜单状态
    private byte lastScene = 0;                  // 菜单状态
    /**
     * Sub-state reused by several modes with a different meaning in each: the main menu, the pause
     * menu, mode 11, mode 17 and the shop all read and write it.
     */
    /**
     * Sub-state of whichever scene mode names; the same field is reused by the logo, menu,
     * aircraft-select and intro screens, so its meaning depends on mode.
     */
    private byte menuState = 0;                 // 菜单状态2
    /**
     * ringDx and ringDy are final references: the arrays they point to can never be replaced,
     * but their bytes can still be changed in place.
     */
    /**
     * Paired tables read together at even indices only; each pair, doubled, is the velocity of one
     * bullet in the ring a type 3 bullet bursts into.
     */
    private final byte[] ringDx = new byte[]{10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10}; // 环形弹X速度表
    private final byte[] ringDy = new byte[]{0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0}; // 环形弹Y速度表
    /**
     * Player half-extents for collision: index 0 is added to the horizontal reach and index 1 to
     * the vertical reach in checkCollisions.
     */
    /**
     * Player half-extents, x in [0] and y in [1], added to the bullet's own half-extents from
     * bulletHalfSizes for the overlap test in updateBullets.
     */
    private byte[] hitBox = new byte[]{6, 8};   // 碰撞框数据
    /**
     * Main-menu cursor. It wraps between 0 and cursorMax inclusive; the pause menu reuses it,
     * wrapping on the length of menuLabels.
     */
    /**
     * Selected menu row; each row is a 24-pixel band, so row n is highlighted at y = 89 + 24n on
     * the main menu and 129 + 24n on the pause menu.
     */
    private int cursorIndex = 0;                 // 光标索引
    private int cursorMax = 6;                   // 光标最大值
    // 图片资源缓存
    private Image[] titleImages = new Image[5];  // 标题图像
    private Image[] menuImages = new Image[2];       // 菜单图像数组
    private Image[] backgroundImages = new Image[2]; // 背景图像数组
    private Image[] offImages = new Image[2];        // 偏移图像数组
    private Image[] onImages = new Image[2];    // 声音开图像
    private Image[] bulletImages2 = new Image[6];     // 子弹图像数组1
    /**
     * Both coordinate arrays have six slots, the same length as onImages just above. An index
     * used for one of these arrays is only in range for the others while all three stay the same
     * length.
     */
    /**
     * Reset to 0 together with bulletPosY in loadStoryText for the same indices as bulletImages2,
     * so both must be at least bulletImages2.length - 1 long.
     */
    private int[] bulletPosX = new int[6];           // 子弹X坐标
    private int[] bulletPosY = new int[6];           // 子弹Y坐标
    /**
     * Each of these four image tables is three rows by two columns. Every slot holds null until an
     * image is assigned to it.
     */
    private Image[][] bodyImagesA = new Image[3][2]; // 身体图像数组A
    private Image[][] bodyImagesA2 = new Image[3][2];// 战机A三、四级机身帧
    private Image[][] bodyImagesB = new Image[3][2];// 战机B机身帧
    private Image[][] bodyImagesB2 = new Image[3][2];  // 战机B三、四级机身帧
    // 护盾图片
    private Image[] robotImages = new Image[2];            // 机器人图像
    private Image[][] shotImagesA = new Image[5][2];// 战机A子弹图像
    private Image[][] shotImagesB = new Image[5][2];// 战机B子弹图像
    private Image[] hitEffectFrames = new Image[5];  // 受击效果帧数组
    private Image[] digitFrames = new Image[3];      // 数字帧数组
    private Image[] bombIcons = new Image[3];    // 炸弹面板图像
    private int specialTimer = 0;                   // 特殊攻击计时器
    private boolean[] specialActive = new boolean[3]; // 特殊攻击标志
    private int wingWidth = 38;                     // 僚机宽度
    private int wingHeight = 52;                    // 僚机高度
    // 怪物的属性
    // 生效开关
    /**
     * Targets that these bullets can damage, as parallel flag, hit point and centre arrays; all of
     * them share wingWidth and wingHeight.
     */
    private boolean[] wingActive = new boolean[4];  // 僚机激活状态
    // 怪物血量
    private int[] wingHealth = new int[4];          // 僚机生命值
    // 怪物横坐标
    private int[] wingX = new int[4];               // 僚机X坐标
    // 怪物纵坐标
    private int[] wingY = new int[4];               // 僚机Y坐标
    // 怪物纵坐标基准
    private int[] wingEntryOffset = new int[4];           // 僚机入场偏移
    private int wingStep = 1;                        // 僚机横移步长
    private Image[] blastImages = new Image[4];    // 爆炸图像
    // 标志
    // 敌机爆炸动画标志
    /**
     * Set for a target in the same step that its health reaches zero and it stops being active.
     */
    private boolean[] wingExploding = new boolean[4];// 僚机爆炸标志
    // 效果
    private Image[][] effectImages = new Image[2][4];// 效果图像数组
    /**
     * The array starts as 30 null references, so each slot must hold a Bullet before any method is
     * called on it.
     */
    // 子弹
    private Bullet[] bullets = new Bullet[30];       // 子弹对象数组
    private int playerSpeed = 7;                     // 玩家移动速度
    // 是否激活
    /**
     * The player hit test in updateBullets runs only while this is true.
     */
    private boolean playerAlive = true;                   // 玩家存活状态
    /**
     * Frame counter of the death sequence in drawGameScreen; 40 marks its end.
     */
    private int combo = 0;                       // 连击数
    private int entryTimer = 0;                    // 入场计时器
    /**
     * Grace frames after a hit or respawn; handleDeath ignores hits while it is positive and
     * drawGameScreen flickers the player on even values.
     */
    private int blinkTimer = 0;                  // 闪烁计时器
    private int maxHp = 5;                  // 最大生命值
    private int wingmanCount = 2;                      // 僚机数量
    private int pendingPowerUp = 0;                // 待生效的强化
    // 武器等级
    private int weaponLevel = 1;                 // 武器等级
    /**
     * Each per-bullet array from here down to bulletTransform has 100 slots, so an index shared across
     * them must stay within 0..99.
     */
    /**
     * These arrays share one index, the shot slot; drawObjects scans slots 0 to 99.
     */
    private boolean[] bulletActive = new boolean[100];// 子弹激活状态数组
    /**
     * From here down to bulletTransform the arrays are parallel: index i describes the same bullet slot
     * whose use is marked in bulletActive, and addBullet fills them together.
     */
    private int[] bulletOwner = new int[100];        // 子弹所有者数组
    /**
     * Stored already multiplied by 10 by addBullet, so a vx of 3 is kept as 30.
     */
    private int[] shotX = new int[100];           // 子弹X坐标
    private int[] shotY = new int[100];           // 子弹Y坐标
    private int[] bulletDX = new int[100];           // 子弹X方向
    private int[] bulletDY = new int[100];           // 子弹Y方向
    private int[] bulletHalfW = new int[100];         // 子弹半宽
    private int[] bulletHalfH = new int[100];         // 子弹半高
    private int[] bulletKind = new int[100];         // 子弹类型
    private int[] bulletTransform = new int[100];         // 子弹图像变换
    /**
     * Set by resetState: 4 when there is more than one weapon image, otherwise 2.
     */
    /**
     * Base vertical speed in pixels per tick for several sprite types; for some types the start
     * state is added to it, so a larger start state falls faster.
     */
    private int gameSpeed = 1;              // 游戏速度
    /**
     * Direction flags set from the pointer: keyUpHeld moves the player up, keyDownHeld down, keyLeftHeld
     * left and keyRightHeld right. They keep their last values while the pointer is up.
     */
    private boolean keyUpHeld = false;                // 上键按住标志
    private boolean keyDownHeld = false;                 // 下键按住标志
    private boolean keyLeftHeld = false;              // 左键按住标志
    private boolean keyRightHeld = false;                // 右键按住标志
    /**
     * This array and the crystal, enemy and effect arrays after it each have 20 slots. Their valid
     * indices are 0..19.
     */
    /**
     * These arrays share one index, the enemy slot 0 to 19: spriteX is the centre x, spriteY
     * the y, spriteWidth the width and spriteHeight the height used for hit tests.
     */
    /**
     * Read at indices 0 to 19 once the script is exhausted, so it needs at least 20 entries. A
     * single true entry holds back stageClear.
     */
    /**
     * In-use flag for the 20 sprite slots; the sprite arrays below run parallel to it.
     */
    private boolean[] enemyAlive = new boolean[20];  // 敌人存活状态数组
    /**
     * Holds the sprite type, which selects both the movement state machine and the firing pattern.
     */
    private int[] spriteType = new int[20];            // 敌机类型数组
    /**
     * Geometry of the twenty sprite slots: spriteX is compared with playerX and spriteY
     * with playerY, and spriteWidth and spriteHeight are full sizes that get halved in the overlap
     * test.
     */
    /**
     * spriteX and spriteY hold the sprite's x and y in whole pixels.
     */
    private int[] spriteX = new int[20];            // 敌机X坐标数组
    private int[] spriteY = new int[20];           // 敌机Y坐标数组
    /**
     * Holds the sprite state; updateSprites advances it and fireSprites fires on particular
     * values. For types 50, 11, 12 and 13 the value given at spawn is also a speed or direction
     * parameter.
     */
    private int[] spriteState = new int[20];           // 敌机状态数组
    /**
     * spriteVx and spriteVy are the sprite's x and y velocity, added to its position at
     * the end of each updateSprites step.
     */
    private int[] spriteVx = new int[20];        // 敌机X速度数组
    private int[] spriteVy = new int[20];        // 敌机Y速度数组
    /**
     * Sprite width here and height in spriteHeight, both from the frame 0 image.
     */
    private int[] spriteWidth = new int[20];         // 敌机宽度数组
    private int[] spriteHeight = new int[20];        // 敌机高度数组
    /**
     * Per-type value copied from spriteBaseHealth at spawn; spriteScore keeps the same number as
     * the score removeSprite awards.
     */
    private int[] spriteHealth = new int[20];        // 敌机生命值数组
    private int[] spriteScore = new int[20];         // 敌机分值数组
    /**
     * Effect type spawned when the sprite is removed; a value not below itemImages.length, such
     * as the default 99, spawns nothing.
     */
    private int[] spriteDropItem = new int[20];             // 敌机掉落物品数组
    /**
     * Reuse delay for a sprite slot: removeSprite sets it to 0, and addSprite takes a free slot
     * only once it is 18 or more.
     */
    private int[] spriteExplodeFrame = new int[20];           // 敌机爆炸帧数组
    /**
     * Per-sprite tick counter that times the volleys of types 13 and 39.
     */
    private int[] spriteFrame = new int[20];         // 精灵帧数组
    private boolean[] spriteHit = new boolean[20];  // 敌机本帧被击中标志
    /**
     * Set whenever a bullet is fired with this slot as its source, and when a type 52 sprite
     * reaches state 3; a type 52 sprite fires every tick while it holds.
     */
    private boolean[] spriteFired = new boolean[20];// 敌机已开火标志
    /**
     * Bullet images by bullet type, two animation frames each.
     */
    private Image[][] enemyBulletImages = new Image[5][4];// 敌方子弹图像
    /**
     * Like the earlier bullet arrays, enemyBulletActive and the arrays through enemyBulletTimer are sized to 100.
     */
    /**
     * In-use flag for the 100 bullet slots; the bullet arrays below run parallel to it.
     */
    private boolean[] enemyBulletActive = new boolean[100];    // 敌方子弹激活标志
    private int[] enemyBulletType = new int[100];         // 敌方子弹类型
    /**
     * enemyBulletX and enemyBulletY hold the bullet's x and y in tenths of a pixel, so the per-tick
     * enemyBulletDx and enemyBulletDy move it in tenths too.
     */
    private int[] enemyBulletX = new int[100];            // 敌方子弹X坐标
    private int[] enemyBulletY = new int[100];          // 敌方子弹Y坐标
    private int[] enemyBulletDx = new int[100];          // 敌方子弹X步长
    private int[] enemyBulletDy = new int[100];          // 敌方子弹Y步长
    /**
     * Counter lowered once per updateBullets call: for type 3 a fuse starting at 10, for type 4
     * the span during which it stays pinned to currentMonster.
     */
    private int[] enemyBulletTimer = new int[100];        // 敌方子弹计时器
    /**
     * Scratch result of computeStep, read as an x, y pair just before each aimed shot.
     */
    private int[] cannonAim = new int[2];            // 炮瞄准数组
    private Image[][] itemImages = new Image[7][2];// 物品图像
    /**
     * The itemAlive flags and the effect arrays that follow all hold 100 entries. They start as false
     * and zero.
     */
    /**
     * In-use flag for 100 effect pieces; itemX and itemY hold the position in pixels,
     * itemVx and itemVy the x and y velocity, and itemLife the remaining bounce ticks.
     */
    private boolean[] itemAlive = new boolean[100];      // 物品存活状态
    private int[] itemType = new int[100];         // 物品类型数组
    private int[] itemX = new int[100];            // 物品X坐标数组
    private int[] itemY = new int[100];        // 物品Y坐标数组
    private int[] itemVx = new int[100];        // 物品X速度数组
    private int[] itemVy = new int[100];        // 物品Y速度数组
    private int[] itemLife = new int[100];         // 物品弹跳剩余时间

    private int loadCounter = 0;                      // 选择项
    private Image logoImage = null;             // Logo图像
    /**
     * When false, the next stepScript call only loads pattern and places nothing. stepScript sets
     * it but never clears it, so it has to be made false again before another phase's script can
     * be loaded.
     */
    private boolean dataLoaded = false;          // 数据加载完成标志
    /**
     * One wave code per step, run in order by the big switch in stepScript.
     */
    private int[] pattern = null;                // 模式数组
    /**
     * Set true at the end of a phase 1, 3, 6 or 9 script, as long as stageClear is still false.
     * stepScript never sets it back.
     */
    private boolean bossMode = false;            // Boss模式标志
    private int animCounter = 0;                 // 动画计数器
    /**
     * Raised once every enemyAlive slot is false after the script ends. stepScript never clears
     * it, and while it is true neither end-of-script branch changes anything.
     */
    private boolean stageClear = false;          // 本关已通过标志
    private final String[] menuItems = {"终极激活6元", "超级激活4元"}; // 菜单项数组
    private final String[] unlockHints = {"开启《全部9个关卡》,《无限复活》,《合成机器人》.", "开启《全部9个关卡》,《无限复活》(赠2000能量块,5队僚机)."}; // 解锁提示数组
    private int menuItemIndex = 1;                     // 章节数
    private int menuFirst = 1;                   // 菜单初始状态
    /**
     * Index of the selected shop item. It wraps between 0 and shopMax and also picks the
     * description and the price.
     */
    int lastKey = 0;                         // 上次按键
    private int shopMax = 2;                     // 商店最大值
    private int[] prices = {3000, 5000, 3000};   // 价格数组
    /**
     * The prices are joined into the strings once, at construction. For example, entry 0 becomes
     * the text with 3000 in it, taken from prices[0]. A later change to prices leaves these
     * strings unchanged. prices must be declared above this field, because the initializer reads
     * it.
     */
    private String[] shopDescriptions = {"获取5队僚机参战需"+prices[0]+"能量块", "获取7键能量转换2次需"+prices[1]+"能量块", "修复战机需"+prices[2]+"能量块"}; // 商店物品说明
    private String[] hintTexts = {"购买成功!请及时保存,以免数据丢失!", "能量块不足", "未损坏无需修复"}; // 提示文本数组
    private Image[] buyImages = new Image[4];        // 购买图像数组
    String infoText1 = "";                       // 状态文本
    String infoText2 = "";                        // 公会名
    String infoText3 = "";                        // 文本A
    String infoText4 = "";                    // 文本B
    private String lastText = "";                    // 上次文本
    /**
     * Milliseconds that may pass after startTime, while storyPending is true, before the battle loop
     * opens the story dialogue (mode 15).
     */
    private long timeLimit = 4000;               // 时间限制
    private byte bossIndex = 0;               // 当前索引
    /**
     * Monster type rows; loadStage picks row 0, 2, 1 or 3 for states 1, 3, 6 or 9.
     */
    private byte[][] bossRosters = {{1},{2},{3},{1,2,3,4}}; // 各关BOSS类型表
    private short[][] monsterSize = {{-1,-1},{27,27},{27,27},{27,27}}; // 怪物尺寸数组
    private int scriptInterval = 40;              // 帧间隔
    private String[] menuLabels = {"回到游戏","保存游戏","游戏帮助","声音","回主菜单"}; // 菜单标签数组
    private Image[] pauseMenuImages = new Image[2];      // 暂停菜单图像
    {
        Runtime.getRuntime().totalMemory();
    }
    /**
     * In drawLogo this is not a memory size but a frame counter: it is incremented once per splash
     * frame and reset to 0 when the splash ends.
     */
    private long logoTimer = 0;                 // Logo画面帧计数
    /**
     * Because barSize is static, it is shared by every GameCanvas and is already 40 when the
     * instance blocks below run.
     */
    /**
     * barSize is a static, non-final 40, so any instance can change the limit for all.
     */
    private static  int barSize=40;

    {
        // 局部坐标表（构造时计算，未保存）
        int[] xPositions = {35, 88, 140};
    }
    /**
     * speedTable and angleTable must stay declared above the pattern block that follows. Instance
     * initializers run in order, so moving them lower would make that block read them before they
     * are set.
     */
    private int[] speedTable = {16,14,5,1,-3,-2,2};
    private int[] angleTable = {18,15,-2,0};
    {
        // 局部数据表（构造时计算，未保存）
        int[] xOffsets = {16,12,2,-8,-12};
        int[][] patterns = new int[34][];
        // Each row mixes a lead value with entries taken from speedTable or angleTable. For
        // example, patterns[1] resolves to {2, 5, 0, 5, 1, 5, 40}, since speedTable[2] is 5 and
        // barSize is 40. Rows 0 and 33 end with 500 and 1000 where the others end with barSize.
        // Rows 3 and 10 each carry an eighth entry, 2 and 1.
        patterns[0] = new int[]{2,speedTable[6],0,speedTable[6],1,speedTable[6], 500};
        patterns[1] = new int[]{2,speedTable[2],0,speedTable[2],1,speedTable[2], barSize};
        patterns[2] = new int[]{2,speedTable[1],0,speedTable[1],1,speedTable[1], barSize};
        patterns[3] = new int[]{2,speedTable[0],0,speedTable[0],1,speedTable[0],barSize,2};
        patterns[4] = new int[]{-1,angleTable[0],-1,angleTable[0],-1,angleTable[0],barSize};
        patterns[5] = new int[]{-1,angleTable[0],5,angleTable[0],-1,angleTable[0],barSize};
        patterns[6] = new int[]{-1,angleTable[0],5,angleTable[1],-1,angleTable[0],barSize};
        patterns[7] = new int[]{-1,angleTable[0],5,angleTable[2],-1,angleTable[0],barSize};
        patterns[8] = new int[]{-1,angleTable[0],5,angleTable[3],-1,angleTable[0],barSize};
        patterns[9] = new int[]{-1,angleTable[0],5,angleTable[0],-1,angleTable[0],barSize};
        patterns[10] = new int[]{-1,angleTable[0],5,angleTable[1],5,angleTable[0],barSize,1};
        patterns[11] = new int[]{-1,angleTable[0],5,angleTable[2],5,angleTable[1],barSize};
        patterns[12] = new int[]{5,angleTable[0],5,angleTable[3],5,angleTable[2],barSize};
        patterns[13] = new int[]{5,angleTable[1],5,angleTable[0],5,angleTable[3],barSize};
        patterns[14] = new int[]{5,angleTable[2],5,angleTable[1],5,angleTable[0],barSize};
        patterns[15] = new int[]{5,angleTable[3],5,angleTable[2],5,angleTable[1],barSize};
        patterns[16] = new int[]{5,angleTable[0],5,angleTable[3],5,angleTable[2],barSize};
        patterns[17] = new int[]{5,angleTable[1],5,angleTable[0],5,angleTable[3],barSize};
        patterns[18] = new int[]{5,angleTable[2],2,speedTable[0],5,angleTable[0],barSize};
        patterns[19] = new int[]{5,angleTable[3],2,speedTable[1],5,angleTable[1],barSize};
        patterns[20] = new int[]{5,angleTable[0],2,speedTable[2],5,angleTable[2],barSize};
        patterns[21] = new int[]{5,angleTable[1],2,speedTable[3],5,angleTable[3],barSize};
        patterns[22] = new int[]{5,angleTable[2],2,speedTable[4],5,angleTable[0],barSize};
        patterns[23] = new int[]{5,angleTable[3],2,speedTable[5],5,angleTable[1],barSize};
        patterns[24] = new int[]{3,speedTable[0],2,speedTable[6],5,angleTable[2],barSize};
        patterns[25] = new int[]{3,speedTable[1],2,speedTable[6],5,angleTable[3],barSize};
        patterns[26] = new int[]{3,speedTable[2],2,speedTable[6],5,angleTable[0],barSize};
        patterns[27] = new int[]{3,speedTable[3],2,speedTable[6],5,angleTable[1],barSize};
        patterns[28] = new int[]{3,speedTable[4],2,speedTable[6],5,angleTable[2],barSize};
        patterns[29] = new int[]{3,speedTable[5],2,speedTable[6],5,angleTable[3],barSize};
        patterns[30] = new int[]{4,speedTable[0],2,speedTable[6],3,speedTable[6],barSize};
        patterns[31] = new int[]{4,speedTable[1],2,speedTable[6],3,speedTable[6],barSize};
        patterns[32] = new int[]{4,speedTable[2],2,speedTable[6],3,speedTable[6],barSize};
        patterns[33] = new int[]{4,speedTable[6],2,speedTable[6],3,speedTable[6],1000};
    }
    private int soundKeyCount = 0;
    /**
     * Sequence of ARGB values stepped through one entry every five frames to fade the intro
     * banner.
     */
    private int[] tintTable = {-1157627904,1996488704,1426063360,0};
    private int introStage = 0;                   // 片头动画阶段
    private Image[] introFrames = new Image[5];      // 片头帧图像
    private int introFrame = 0;                     // 片头当前帧
    /**
     * During the intro, introFrame is the current introFrames frame, and introX and introY are
     * the accumulated x and y drawing position of that frame.
     */
    private int introX = 1;             // 片头帧X坐标
    private int introY = 212;             // 片头帧Y坐标
    private int[] introStepX = {0,29,45,45,23};      // 片头每帧X步长
    private int[] introStepY = {0,25,26,18,16};      // 片头每帧Y步长
    /**
     * Vertical position of the title image sliding in during intro stage 3; titleSpeed is the distance it
     * moves per frame and titleBounces counts bounces.
     */
    private int titleY = -25;             // 标题Y坐标
    private int titleSpeed = 20;                    // 标题下滑速度
    private Image[] promoImages = new Image[2];       // 推荐图像
    /**
     * This value is taken from font at construction, so it describes that font only. It would have
     * to be recomputed if a different font were used for drawing.
     */
    private int lineHeight = font.getHeight();       // 行高
    private int[] blastPos = {19,72,56,93,101,67,153,61,119,108,206,62,216,89,118,96,101,67,153,61,119,108,206,62,19,72,56,93,119,108,206,62,216,89,118,96,101,67,153,61,101,67,153,61,119,108,206,62,216,89,118,96,101,67,153,61,119,108,206,62,216,89,118,96,101,67,153,61,119,1};
    /**
     * blastPos has 70 entries, so blastFrames and blastDone get 70 >> 1 = 35 slots each, one for
     * every two blastPos entries. Adding or removing a pair in blastPos resizes both arrays.
     */
    private int blastFrames[] = new int[blastPos.length>>1];
    private boolean blastDone[] = new boolean[blastPos.length>>1];
    private int blastIndex = 0;                   // 爆炸链当前步
    private Image[] cgImages = new Image[4];         // CG图像数组
    {
        // 局部尺寸表（构造时计算，未保存）
        int[] imgSizesA = {0,26,29,29,34,3,0,0};
        int[] imgSizesB = {0,11,14,12,19,9,0,0};
    }
    private Image[] portraitImages = new Image[2];      // 对话头像图像
    private boolean confirmPressed = true;        // 确认键按下标志
    private boolean arrowVisible = true;          // 箭头可见标志
    private int aboutPage = 0;                   // 关于页面
    private Image[] stageMarkImages = new Image[9];     // 星图关卡标记图像
    /**
     * stageMarkX and stageMarkY each have nine entries, the same count as stageMarkImages. Together they
     * give nine x/y pairs.
     */
    private int[] stageMarkX = {187,112,3,162,94,5,180,140,24}; // 星图标记X坐标
    private int[] stageMarkY = {16,36,33,84,129,167,166,230,234}; // 星图标记Y坐标
    private boolean normalText = true;            // 帮助显示标志
    /**
     * There are thirteen entries, indexed 0..12.
     */
    private String[] itemDescriptions = {
        "武器升级,升至3级装甲加厚",
        "医药包,可把战机修复到最佳状态",
        "获取能量块,可以使用能量块到商城购买道具.",
        "增加僚机,界面右上角查看僚机数量.",
        "芯片部晶体,集齐所有晶体当能量条充满就可合成机器人",
        "组合部晶体,集齐所有晶体当能量条充满就可合成机器人",
        "战斗部晶体,集齐所有晶体当能量条充满就可合成机器人",
        "按5键 召唤僚机",
        "再次按5键 僚机自爆",
        "按0键“量子龙翼”",
        "按0键“量子光速”",
        "按7键，当前屏幕内敌方子弹变为能量块。本功能每关仅限一次，请谨慎使用。",
        "点击确定，结束教学关，游戏正式开始。"
    };
    private int shipType = 0;                 // 所选战机
    private Image[] shipSelectImages = new Image[4];      // 选机画面图像
    /**
     * Price taken from energyBlockCount when mode 17 builds a shield.
     */
    int energyRequired = 12500;                  // 奖励阈值
    private Image[] partImages = new Image[3];       // 部件图像数组
    private boolean[] hasBomb = new boolean[3];       // 是否拥有炸弹
    /**
     * Encodes the stage-3 formation phase. A negative value requests initialisation, 1 moves out
     * toward the targets, 2 returns toward the starts, 0 means every member has arrived at its
     * target, and 127 means every member is back at its start.
     */
    byte formationState = -1;                          // 上次方向
    /**
     * Each row has ten shorts: start x,y in 0-1, target x,y in 2-3, outward step x,y in 4-5,
     * return step x,y in 6-7, and current x,y in 8-9.
     */
    private short[][] formationPaths = {{-138,0,0,0,4,0,-4,0,-138,0},{52,-64,52,0,0,4,0,-4,52,-64},{176,28,133,28,-4,0,4,0,176,28},{0,208,0,37,0,-4,0,4,0,208}}; // 碰撞框2数组
    private Image[] wingSummonImages = new Image[2];   // Boss光环帧数组
    private Image[] wingBurstImages = new Image[2];       // 失败图像数组
    private Image[] finalImages = new Image[2];      // 最终图像数组
    private Image[] bossTitleImages = new Image[2];       // Boss帧数组
    private int loadBarX = 61;                         // 栏X坐标
    /**
     * The three pages contain embedded newline characters. Any drawing code has to split the text
     * on those breaks itself, because Graphics.drawString does not wrap text.
     */
    private String[] helpPages = {
        "战机移动：导航键与2、4、6、8键\n系统菜单：左软键\n返回菜单：右软键\n呼叫僚机：数字键5或确定键\n僚机自曝：出现僚机后再次按5键或确定键\n游戏中右软键商城\n",
        "7键，为当前屏幕内所有敌方子弹瞬间变为能量块，不但可以躲避敌人子弹，也可增加能量块储备。此功能在每关累积增加1次使用机会。",
        "终极机器人合成：\n在游戏中9键可调出合成界面。收集齐芯片晶体、组合晶体和武器晶体，并且能量槽满时，即可唤醒超级机器人。超级机器人装甲和武器都远强于普通战机。"
    }; // 帮助页面数组
    /**
     * Heights of the loaded stage images, one per index of stageImages, so it must be at least as
     * long as the largest stageImageCounts entry.
     */
    /**
     * Heights of the background images. paintGame uses entry 0 as the wrap length for scrolling.
     */
    private int[] imageHeights = new int[2];          // 图像高度数组
    private Image[] cloudImages = new Image[2];      // 云图像数组
    // 游戏结束
    private Image[] gameoverImages = new Image[1];   // 游戏结束图像数组
    private int[] pageHistory = new int[10];          // 页面历史数组
    /**
     * Glyph width last set by drawBitmapText: 9 for styles 0 and 2, 13 for style 1.
     */
    private int charSpacing = 13;                 // 字符间距
    private int menuSeed = 0;                   // 菜单种子
    private int hitDamage = 1;                  // 每次受击扣血量
    /**
     * hitBoxes, scoreSteps, shopDescriptions and hintTexts are final like the buffers above: each must be
     * set once during construction, after which the reference is fixed but the elements remain
     * writable.
     */
    /**
     * Indexed by monster type minus one, so type must be at least 1; column 0 is the horizontal
     * reach and column 1 the vertical reach around the monster.
     */
    private final short[][] hitBoxes = {{50,6},{45,4},{60,10},{65,10}}; // 碰撞框数组
    private int[] bossExplodeX = new int[100];           // BOSS受击爆炸X坐标
    private int[] bossExplodeY = new int[100];            // BOSS受击爆炸Y坐标
    private boolean[] bossExplodeActive = new boolean[100];// BOSS受击爆炸激活标志
    private int[] waypointDist = {195,216,62,64,177,258,191,132,133,142,129,215,152,158,64,195,80,268,144,276,179,63,49,134,195,216,62,64,177,258,191,132,133,142,129,215,152,158,64,195,80,268,144,276,179,63,195,216,62,64,177,258,191,132,133,142,129,215,152,158,64,195,80,268,144,276,179,63}; // 航路点距离数组
    /**
     * waypointDist has 68 entries, so burstFrames and burstDone are each sized 68 >> 1 = 34.
     */
    /**
     * burstFrames and burstDone are reset together when an enemy reaches the arrival line: every
     * counter goes to 0 and every flag except index 0 becomes true.
     */
    private int[] burstFrames = new int[waypointDist.length >> 1];// 爆炸链各步帧
    /**
     * Each entry is one step of the owner-3 shot's chained animation, with burstFrames holding its
     * current frame.
     */
    private boolean[] burstDone = new boolean[waypointDist.length >> 1];// 爆炸链各步完成标志
    private int burstIndex = 0;                  // 爆炸链当前步
    private int shakeOffset = 0;                   // 路线步骤
    // 替代贴图
    private Image[][] wingLaserImages = new Image[2][2];    // 激光图像
    private byte scoreStepIndex = 0;                // 已达分数档数
    private final int[] scoreSteps = {20000,80000,100000}; // 分数步骤数组
    /**
     * Fifty values laid out as five rows of ten. An index of 50 or more is out of range.
     */
    /**
     * Per-type value table indexed by sprite type minus 10.
     */
    private short[] spriteBaseHealth = {
        40,60,50,50,4,5,6,7,8,9,
        0,1,2,3,4,5,6,7,8,9,
        20,21,22,23,24,25,26,27,28,500,
        40,20,20,303,304,45,30,0,0,0,
        70,90,80,13,14,15,16,17,18,19
    }; // 精灵基础速度数组

    /**
     * Bullet half-extents by bullet type, x in [0] and y in [1], used by both hit tests.
     */
    private byte[][] bulletHalfSizes = {{3,3},{3,3},{4,5},{6,6},{9,9}}; // 子弹半宽高表
    /**
     * Four base x, y direction pairs for new effect pieces; addItem uses each either as given or
     * negated, which gives eight directions.
     */
    private byte[][] directions = {{2,-1},{1,-2},{-1,-2},{-2,-1}}; // 方向数组

    /**
     * Message strings indexed by pickupKind.
     */
    private String[] itemNames = {"武器升级","战机修复","+100能量块","获得僚机","芯片部晶体","组合部晶体","战斗部晶体","+100能量块"}; // 道具名称数组
    /**
     * The array has one slot per item name, eight in all, so its length follows itemNames whenever
     * a name is added or removed.
     */
    private int[] itemSeenCount = new int[itemNames.length];// 物品已拾取次数
    private int sentinelA = -12345;              // 哨兵A
    private int sentinelB = -54321;              // 哨兵B

    
    /**
     * 游戏画布构造函数
     * @param main 主MIDlet对象引用
     */
    public GameCanvas(Main main) {
        String[] serviceIds = {"APP_ID_PLACEHOLDER", "APP_ID_PLACEHOLDER", "APP_ID_PLACEHOLDER", "APP_ID_PLACEHOLDER"};
        // The MIDlet reference is stored first, before any of the calls below run.
        midlet = main;                              // 保存主MIDlet引用
        // The Canvas full-screen call gives the canvas the whole display.
        setFullScreenMode(true);                    // 设置为全屏模式
        // The scene is set before the thread is created, so it is already in place when run() can
        // first execute.
        setScene((byte)0);                          // 设置初始场景
        gameThread = new Thread(this);              // 创建游戏线程
        // From this point run() may be executing on the new thread while the constructor
        // continues, so score loading, player creation, role-data loading and drawIntro all happen
        // with the game thread already live.
        gameThread.start();                         // 启动游戏线程
        loadScores();                               // 加载排行榜分数
        try {
            // getResourceAsStream returns null when a resource is not in the application archive,
            // and the following createPlayer call then throws.
            InputStream is1 = this.getClass().getResourceAsStream("/0.mid");  // 加载背景音乐
            InputStream is2 = this.getClass().getResourceAsStream("/1.mid");  // 加载效果音乐
            // The two players are created in order. If the first createPlayer throws, the second
            // is never reached and both fields stay null. If only the second throws, bgmPlayer is
            // set and battlePlayer stays null.
            bgmPlayer = Manager.createPlayer(is1, "audio/midi");              // 创建背景音乐播放器
            battlePlayer = Manager.createPlayer(is2, "audio/midi");           // 创建效果音乐播放器
        } catch (Exception e) {}                     // 捕获并忽略音乐初始化异常
        // Role data is loaded after the players are created, and still on the constructing thread.
        loadRoleData();                             // 加载角色数据
        menuState = 1;                             // 设置菜单状态
        // drawIntro is the last step, so it runs after menuState has been set to 1 and after all
        // the loading above.
        initSinTable();
    }

    /**
     * The 240 by 320 screen size is static and not final, so it is shared by all canvases, and a
     * change made through one instance is seen by all of them.
     */
    /**
     * Screen size in pixels, used for text wrap widths, dropLimit and endingScroll. Being short,
     * the height divides as an integer: 320 / 5 = 64.
     */
    /**
     * Screen size in pixels; every player clamp, the enemy arrival line and the centre spawn point
     * in updateGame derive from these two values.
     */
    /**
     * The logical screen size used for every centring, clipping and full-screen fill below. It is
     * shared by all instances and is never changed in the shown code.
     */
    /**
     * Static screen size used for every layout position, so changing it moves all positions
     * derived from it.
     */
    /**
     * Every computed spawn column comes from this width: screenWidth / 5 is 48, screenWidth / 3 is
     * 80 and screenWidth >> 2 is 60. Changing it moves those columns in proportion.
     */
    /**
     * Screen size in pixels; every culling margin, turn point and trigger height below is a
     * fraction of these, e.g. screenWidth / 6 is 40 and screenHeight / 12 is 26.
     */
    /**
     * Fixed at 240×320 by the static initializer rather than read from the device, so every layout
     * coordinate below assumes that size.
     */
    private static short screenWidth = 240;
    /**
     * Read only by code 61, which places its sprite on the bottom edge at y = 320.
     */
    private static short screenHeight = 320;

    /**
     * mode is static, so its value outlives any single canvas and starts at 0 only when the
     * class is first loaded.
     */
    /**
     * Selects which key handler runs and whether the battle update runs. It is static, so every
     * instance shares it, and mode 26 assigns it directly from previousScreen.
     */
    /**
     * Static, so the mode is shared by every instance. The value 26 marks the hidden state that
     * hideNotify enters.
     */
    /**
     * Static, so one value is shared by all instances; drawGameScreen sets scene 22 only when it
     * is 21.
     */
    /**
     * When this is 21, drawObjects skips hit resolution but still draws active shots.
     */
    //游戏所处的模式
    /**
     * Scene code that paint switches on; it is static, so it is shared by every instance of the
     * canvas.
     */
    static byte mode = 0;

    /**
     * sinTable is static and has no initializer, so it stays null until some code allocates it,
     * and indexing it before then throws a NullPointerException.
     */
    /**
     * Fixed-point table read by the orbiting effects, whose products are divided by 1024.
     */
    private static short[] sinTable;
    private Image softKeyBarImage;
    private Image tileImage;
    private Image hudImage;
    private int scrollOffset;
    private int pageIndex;
    private String feedbackText;
    int lastAction;
    private String[] wrappedLines;
    private int listMark;
    private int listOffset;
    /**
     * gameState is the only counter given a starting value, so a new canvas begins in state 2
     * rather than 0.
     */
    /**
     * Starts at 2 before any setting changes it.
     */
    public int difficulty3 = 2;
    // 暂停标志
    boolean paused;
    // 推进标志
    boolean advance;
    /**
     * Key for the current frame. -99 means none; the loop resets it after every frame, so each
     * press is handled only once.
     */
    private int keyCode;
    // 分数
    public int score2;
    int bonusValue;
    private int wingmanState;
    /**
     * The public int fields from level through scrollOffset can be read and written directly by
     * any class, so nothing here checks their range; each starts at 0 except gameState.
     */
    /**
     * Set to the value of attack whenever the mode 101 cursor lands on item 0, 1 or 2.
     */
    public int level;
    public int gems;
    public int attack;
    public int lives;
    public int frameCount2;
    private int shieldCharges;
    public int cursorY;
    /**
     * A positive value is copied into savedLives whenever the mode 101 cursor moves; zero or a
     * negative value leaves savedLives unchanged.
     */
    public int lives2;
    /**
     * Used here as the cursor into pattern: the index of the next code to run. It goes up once per
     * step and stays at pattern.length once the script ends. stepScript never resets it, so it
     * must be 0 when a new script starts, or leading entries are skipped.
     */
    private int scriptIndex;
    public int kills;
    public int ammo;
    private int bombCount;
    // 护盾开关
    boolean hasShield;
    private int pricePerMessage;
    private boolean storyPending;
    /**
     * Refilled from maxHp on reset and respawn; handleDeath counts it down, and
     * drawGameOverScreen acts only once it is 0 or less.
     */
    private int playerHp;
    private boolean pageLoaded;
    private boolean helpLoaded;
    /**
     * Fields declared without a modifier, such as screenState, gameData, paused and the view
     * rectangle, are visible to every class in the same package but not outside it.
     */
    /**
     * A value of 2 suspends all mode handling, so the frame only waits for any key, which sets it
     * back to 0; the simulation and repaint still run.
     */
    /**
     * Tracks sub-states of the current screen; menuState must be 0 when a scene starts, because
     * each scene's first branch tests for 0.
     */
    int screenState;

    // Builds a 360-entry sine table in fixed point (scaled by 1024) by incremental rotation.
    private static void initSinTable() {
        sinTable = new short[360];
        int v = 1024 * 57;
        for (int i = 0, s = 0; i < 360; i++) {
            sinTable[i] = (short) (s / 57);
            v -= s / 57;
            s += v / 57;
        }
        sinTable[180] = 0;
        sinTable[270] = -1024;
    }

    public static int sin(int angle) {
        return sinTable[(angle)];
    }

    public static short cos(int angle) {
        return sinTable[(((angle) + 90) % 360)];
    }

    private void drawFeeMessage(Graphics g, String message) {
        if (wrappedLines != null) {
            for (int i = 0; i < wrappedLines.length; i++) {
                wrappedLines[i] = null;
            }
        }
        g.setFont(font);
        String[] alternateTexts = new String[2];
        if ((infoText1 != null) & (infoText2 != null)) {
            if (!(infoText1.equals("") || infoText2.equals(""))) {
                alternateTexts[0] = "发送1条免费短信和 ";
                alternateTexts[1] = ",第一条免费短信是用来接收免费游戏信息";
            } else {
                alternateTexts[0] = "";
                alternateTexts[1] = "";
            }
        } else {
            alternateTexts[0] = "";
            alternateTexts[1] = "";
        }
        feedbackText = new StringBuffer(String.valueOf(message))
                .append("\u672c\u6e38\u620f\u53ea\u6709\u4e00\u4e2a\u8ba1\u8d39\u70b9,\u6fc0\u6d3b\u540e\u6e38\u620f\u5168\u90e8\u514d\u8d39.")
                .append("\u9700")
                .append(alternateTexts[0])
                .append(bonusValue)
                .append("\u6761\u6536\u8d39\u77ed\u4fe1,")
                .append(pricePerMessage)
                .append("\u5143/\u6761,")
                .append("\u5408\u8ba1")
                .append(bonusValue * pricePerMessage)
                .append("\u5143(\u4e0d\u542b\u901a\u4fe1\u8d39),\u5ba2\u670d\u7535\u8bdd:01000000000\u8f6c0000\n")
                .append(lastText)
                .append("\n")
                .append("\u5df2\u53d1\u9001 ")
                .append(level)
                .append(" \u6761\u77ed\u4fe1,\u8fd8\u9700\u53d1\u9001 ")
                .append(bonusValue - level)
                .append(" \u6761\u77ed\u4fe1")
                .append(alternateTexts[1]).toString();
        wrappedLines = wrapText(feedbackText, screenWidth - 40);
        int v = 0;
        if (mode == 101) {
            v = menuItems.length * lineHeight;
        }
        for (int i = 0; i < wrappedLines.length - pageHistory[lastAction]; i++) {
            if (screenHeight - (softKeyBarImage.getHeight() + hudImage.getHeight() - 5 + v) < (i + 1)
                    * (lineHeight + 2)) {
                if (pageHistory[lastAction] == listMark) {
                    listMark = listMark + i;
                    confirmPressed = false;
                }
                break;
            }
            drawOutlinedString(g, wrappedLines[i + pageHistory[lastAction]], screenWidth >> 1, hudImage
                    .getHeight()
                    - 5 + i * (lineHeight + 2) + v, 0xFFFFFF, 0x000000, 17);
            if ((pageHistory[lastAction] + i + 1 == wrappedLines.length) && !confirmPressed) {
                confirmPressed = true;
                break;
            }
        }
        if (confirmPressed) {
            if (lastAction > 0) {
                drawSoftKeys(g, "\u786e\u5b9a", "\u4e0a\u4e00\u9875", 1);
            } else {
                drawSoftKeys(g, "\u786e\u5b9a", "\u653e\u5f03", 1);
            }
        } else {
            if (lastAction > 0) {
                drawSoftKeys(g, "\u4e0b\u4e00\u9875", "\u4e0a\u4e00\u9875", 1);
            } else {
                drawSoftKeys(g, "\u4e0b\u4e00\u9875", "\u653e\u5f03", 1);
            }
        }
        if (screenState == 1) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            scrollOffset += 1;
            g.setColor(0xff0000);
            if (scrollOffset > (screenWidth - 20)) {
                scrollOffset = 0;
            }
            g.fillRect(5, screenHeight - 15, 5 + scrollOffset, 5);
            String[] maybeTexts = wrapText(noticeText, screenWidth - 40);
            g.setColor(0xff0000);
            for (int i = 0; i < maybeTexts.length; i++) {
                g.drawString(maybeTexts[i], screenWidth >> 1, i * font.getHeight() + 2, 17);
            }
        } else if (screenState == 2) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setFont(font);
            g.setColor(0xff0000);
            g.drawString("\u53d1\u9001\u5931\u8d25!", screenWidth >> 1, screenHeight - lineHeight >> 1, 17);
            drawSoftKeys(g, "\u786e\u5b9a", "", 1);
        }
    }

    private int handlePageKey() {
        int v = 0;
        if (keyCode == -6) {
            if (confirmPressed) {
                listMark = listOffset = 0;
                for (int i = 0; i < pageHistory.length; i++) {
                    pageHistory[i] = 0;
                }
                if (!advance) {
                    advance = true;
                    screenState = 1;
                    scrollOffset = 0;
                    new SmsSender(this).start();
                }
                v = 1;
            } else {
                lastAction += 1;
                pageHistory[lastAction] = listMark;
            }
        }
        if (keyCode == -7) {
            if (lastAction > 0) {
                lastAction -= 1;
                listMark = pageHistory[lastAction];
            } else {
                screenState = 3;
                v = 2;
            }
        }
        return v;
    }

    private void drawState(Graphics g) {
        g.setFont(font);
        if (menuState == 0) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(backgroundImages[0], 0, 0, 20);
            g.drawImage(buyImages[0], screenWidth >> 1, 70, 17);
            tileImage = loadImage(tileImage, "/feet.png");
            g.setClip(0, 70 + lastKey * 38, screenWidth, 38);
            g.drawImage(buyImages[1], screenWidth >> 1, 70, 17);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawImage(buyImages[3], 2, 209, 0);
            g.setColor(0xffffff);
            g.drawString(new StringBuffer().append(energyBlockCount).toString(), 27, 211, 0);
            for (int i = 0; i < 10; i++) {
                g.drawImage(tileImage, i * tileImage.getWidth(), screenHeight - 27, 36);
            }
            if (helpLoaded) {
                for (int i = 0; i < wrappedLines.length; i++) {
                    drawOutlinedString(g, wrappedLines[i], screenWidth >> 1, 230 + i * lineHeight + 30 - 19,
                            0xffffff, 0x000000, 17);
                }
            } else {
                wrappedLines = wrapText(shopDescriptions[lastKey], screenWidth - 50);
                helpLoaded = true;
            }
            drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de", 1);
        }
        if (menuState == 1) {
            drawPanel(g, (screenHeight >> 1) - lineHeight + 2, 1);
            if (!pageLoaded) {
                pageLoaded = true;
                wrappedLines = wrapText(hintTexts[pageIndex], screenWidth - 50);
            }
            for (int i = 0; i < wrappedLines.length; i++) {
                drawOutlinedString(g, wrappedLines[i], screenWidth >> 1, (screenHeight >> 1) + i * lineHeight + 2,
                        0xff0000, 0x000000, 65);
            }
            drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de", 1);
        }
        if (menuState == 2) {
            if (lastKey == 4 && coins == bonusValue) {
                screenState = 0;
                advance = false;
                paused = false;
                lastAction = level = coins = score2 = 0;
                lastText = "";
                saveFeeData();
                energyBlockCount += 10000;
                playerHp = maxHp;
                pageLoaded = false;
                pageIndex = 8;
                menuState = 3;
                return;
            }
            if (lastKey == 1 && gems == bonusValue) {
                screenState = 0;
                advance = false;
                paused = false;
                lastAction = level = gems = cursorY = 0;
                lastText = "";
                saveFeeData();
                bombCount += 3;
                pageLoaded = false;
                pageIndex = 8;
                menuState = 3;
                return;
            }
            if (lastKey == 0 && frameCount2 == bonusValue) {
                screenState = 0;
                advance = false;
                paused = false;
                lastAction = level = frameCount2 = kills = 0;
                lastText = "";
                saveFeeData();
                wingmanCount += 10;
                pageLoaded = false;
                pageIndex = 8;
                menuState = 3;
                return;
            }
            if (lastKey == 2 && gameState == bonusValue) {
                screenState = 0;
                advance = false;
                paused = false;
                lastAction = level = gameState = ammo = 0;
                lastText = "";
                saveFeeData();
                hasShield = true;
                weaponLevel = 5;
                shieldCharges = 2;
                blinkTimer = 10;
                pageLoaded = false;
                pageIndex = 8;
                menuState = 3;
                return;
            }
            if (lastKey == 3 && lives == bonusValue) {
                screenState = 0;
                advance = false;
                paused = false;
                level = lastAction = 0;
                saveFeeData();
                playerHp = maxHp;
                if (hasShield) {
                    weaponLevel = 5;
                }
                pageLoaded = false;
                pageIndex = 8;
                menuState = 3;
            }
            g.setColor(0x000000);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, screenWidth, screenHeight);
            drawFeeMessage(g, hintTexts[pageIndex]);
        }
        if (menuState == 3) {
            g.setColor(0x000000);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, screenWidth, screenHeight);
            if (pageLoaded) {
                for (int i = 0; i < wrappedLines.length; i++) {
                    drawOutlinedString(g, wrappedLines[i], screenWidth >> 1, 10 + i * lineHeight + 2,
                            0xff0000, 0x000000, 17);
                }
            } else {
                pageLoaded = true;
                wrappedLines = wrapText(hintTexts[pageIndex], screenWidth - 50);
            }
            drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de", 1);
        }
    }

    public final void saveFeeData() {
        try {
            RecordStore rs = RecordStore.openRecordStore("leidianfee", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dob = new DataOutputStream(baos);
            dob.writeUTF(infoText1);
            dob.writeUTF(infoText2);
            dob.writeUTF(infoText3);
            dob.writeUTF(infoText4);
            dob.writeInt(coins);
            dob.writeInt(gems);
            dob.writeInt(attack);
            dob.writeInt(lives);
            dob.writeInt(frameCount2);
            dob.writeInt(gameState);
            dob.writeInt(score2);
            dob.writeInt(cursorY);
            dob.writeInt(lives2);
            dob.writeInt(difficulty3);
            dob.writeInt(kills);
            dob.writeInt(ammo);
            dob.writeInt(menuItemIndex);
            dob.writeInt(pricePerMessage);
            dob.writeUTF(lastText);
            byte[] maybeBytes = baos.toByteArray();
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, maybeBytes, 0, maybeBytes.length);
            } else {
                rs.addRecord(maybeBytes, 0, maybeBytes.length);
            }
            baos.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't feeSave Role RMS");
            e.printStackTrace();
        }
    }

    private void saveRoleData() {
        try {
            RecordStore rs = RecordStore.openRecordStore("ldzj", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dob = new DataOutputStream(baos);
            dob.writeByte(phase);
            dob.writeBoolean(storyPending);
            dob.writeInt(scriptIndex);
            dob.writeBoolean(stageClear);
            dob.writeInt(shipType);
            dob.writeBoolean(playerAlive);
            dob.writeInt(playerHp);
            dob.writeInt(weaponLevel);
            dob.writeBoolean(wingActive[0]);
            dob.writeBoolean(wingActive[1]);
            dob.writeBoolean(wingActive[2]);
            dob.writeBoolean(wingActive[3]);
            dob.writeInt(wingmanState);
            dob.writeBoolean(hasShield);
            dob.writeInt(score);
            dob.writeInt(energyBlockCount);
            dob.writeInt(wingmanCount);
            dob.writeInt(chipPartCount);
            dob.writeInt(assemblyPartCount);
            dob.writeInt(combatPartCount);
            dob.writeInt(bombCount);
            byte[] maybeBytes = baos.toByteArray();
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, maybeBytes, 0, maybeBytes.length);
            } else {
                rs.addRecord(maybeBytes, 0, maybeBytes.length);
            }
            baos.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't save Role RMS");
        }
    }

    private void loadRoleData() {
        try {
            RecordStore rs = RecordStore.openRecordStore("ldzj", true);
            if (rs.getNumRecords() > 0) {
                ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
                DataInputStream dis = new DataInputStream(bais);
                phase = dis.readByte();
                storyPending = dis.readBoolean();
                scriptIndex = dis.readInt();
                stageClear = dis.readBoolean();
                shipType = dis.readInt();
                playerAlive = dis.readBoolean();
                playerHp = dis.readInt();
                weaponLevel = dis.readInt();
                wingActive[0] = dis.readBoolean();
                wingActive[1] = dis.readBoolean();
                wingActive[2] = dis.readBoolean();
                wingActive[3] = dis.readBoolean();
                wingmanState = dis.readInt();
                hasShield = dis.readBoolean();
                score = dis.readInt();
                energyBlockCount = dis.readInt();
                wingmanCount = dis.readInt();
                chipPartCount = dis.readInt();
                assemblyPartCount = dis.readInt();
                combatPartCount = dis.readInt();
                bombCount = dis.readInt();
                dis.close();
                bais.close();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't load Role RMS");
        }
    }

    private void setScene(byte scene) {
        lastScene = mode;
        mode = scene;
        menuState = 0;
        specialActive[0] = false;
        specialActive[1] = false;
        specialActive[2] = false;
        specialTimer = 0;
        listMark = listOffset = aboutPage = 0;
    }

    /*
     * Runs the game's main loop on a Canvas. Each frame of about 60 ms takes the one pending key code,
     * hands it to a switch on the static mode byte, then clears it to -99. When mode is 3 or 13, the
     * frame also advances the battle simulation; it then repaints and sleeps off the rest of the
     * frame. The key handlers and the helpers they call share nearly all state through fields. Cursors
     * and sub-states such as cursorIndex, menuState and lastKey are reused from screen to screen, so
     * handlers reset them whenever they change scene. The loop runs while running is true; quitting
     * handlers close both players and clear it, and run then asks the midlet to destroy itself.
     */

    /**
     * Passed to startWorker when the left soft key is pressed in mode 23 or mode 24.
     */
    /**
     * Both address strings are ordinary non-final instance fields, so every canvas starts with the
     * same text but any code holding the canvas may replace it.
     */
    private String moreGamesUrl = "http://portal.example/go/games";
    /**
     * Passed to platformRequest when the mode 1 handler confirms in menuState 3; if the request
     * succeeds, music stops and the loop ends.
     */
    private String downloadUrl = "http://download.example/games/";
    public int experience;
    public int maxExperience;
    public int attackBonus;
    public int defense;
    public int weaponSlots = 2;
    public int speed;
    public int armor;
    public int maxLives;
    public int reward;
    GameData gameData;
    boolean loaded;
    /**
     * Gets engaged set when phase 1, 3, 6 or 9 runs out of script, so it must be non-null by
     * then.
     */
    private Hero currentMonster;
    /**
     * Holds the mode that was active when hideNotify switched mode to 26.
     */
    private byte previousScreen;
    /**
     * Static, so these images are shared by every instance; mode 11 nulls them when the choice in
     * dropLimit is 1.
     */
    /**
     * wingShotImages has three slots and the bomb-enemy arrays below have six each; all start as
     * null, so reading a slot before it is loaded gives null.
     */
    /**
     * Static with three slots, filled by stage data 9 and cleared on stage release; clearing it
     * affects every instance.
     */
    private static Image[] wingShotImages = new Image[3]; // 僚机子弹图像
    private int gameTime;
    String message;
    int savedLives;
    /**
     * Starts false and is only read in mode 26, where true restarts player 0 with music forced on.
     */
    /**
     * initialized starts false once per class load rather than once per canvas, so a flag set by
     * one canvas is already true for any canvas created after it.
     */
    /**
     * Saves the musicOn value from the moment of hiding, so it can be told apart from the cleared
     * flag.
     */
    private static boolean autoResume = false;
    /**
     * Set by hideNotify when battlePlayer, the battle music, was playing, so the resume starts it
     * again instead of bgmPlayer.
     */
    private boolean battleResume;
    private long startTime;
    private long nowTime;
    /**
     * Battle keys take effect only when this is 8; the mode 14 prompt advances it from 7 to 8 and
     * starts the dialogue timer.
     */
    /**
     * At 8 or more the type 1 volley becomes a fast three-way spread instead of seven slower
     * bullets.
     */
    private int tutorialStep;
    /**
     * Replaced wholesale by loadStoryText on load, with one or four entries depending on data and
     * briefingStep. On release its entries are set to null but the array itself is kept.
     */
    private String[] aboutLines;
    private int briefingStep;
    private Image starMapImage;
    private int idleTimer;
    private int endingScroll;
    private Image selectBgImage;
    private Image synthesisBgImage;
    private Image gearImage;
    private int menuIndex;
    private int robotIntroFrame;
    private int helpIndex;
    /**
     * True once the current help page has been wrapped into wrappedLines; drawHelpPage wraps only
     * while it is false.
     */
    private boolean helpWrapped;
    int lockCount;
    /**
     * Passed unchanged as the last addSpriteIndexed argument in some waves and as (round + 1) % 3
     * in others. For round 2 that gives 0, and for round 0 it gives 1.
     */
    private int round;
    /**
     * Shared countdown for type 7 effect pieces: each live type 7 piece lowers it once per
     * moveItems call, so more pieces bring the change from rising to falling sooner.
     */
    private int dropLimit;

    /**
     * Main loop, to be run on its own thread. Key dispatch, simulation and painting all happen
     * here in that order, one pass per frame.
     */
    public final void run() { // 游戏主循环
        // Target frame length: 60 ms gives roughly 16 frames per second when the work finishes
        // early.
        long frameTime = 60L;                       // 目标帧时间（毫秒）
        while (running) {
            long startMillis = System.currentTimeMillis();
            // Yields once per frame so that other threads get a turn.
            Thread.yield();

            // While suspended, any real key resumes the game. The key is then cleared, so it never
            // reaches a mode handler.
            if (screenState == 2) {
                // 任意键恢复
                if (keyCode != -99) {
                    screenState = 0;
                }
            } else {
                // 处理本帧按键
                keys:
                switch (mode) {
                    // The two soft keys choose sound on or off; both increment soundKeyCount, and only
                    // the left one starts the logo music.
                    case 0: // 是否开启声音
                        if (keyCode == -6) { // 左软键
                            playLogoMusic();
                            musicOn = true;
                            soundKeyCount++;
                        }
                        if (keyCode == -7) { // 右软键
                            musicOn = false;
                            soundKeyCount++;
                        }
                        break;

                    case 1: // 主菜单
                        // The first key is accepted only after introStage reaches 3; it loads the
                        // menu images and resets the title offsets.
                        if (menuState == 0 && keyCode != -99 && introStage == 3) { // 任意键进入
                            loadMenuImages(false);
                            titleBounces = 0;
                            titleY = -25;
                            menuState = 1;
                            // break keys leaves the whole mode switch, so the menuState == 1 block
                            // below does not also consume this same press.
                            break keys;
                        }
                        if (menuState == 1) { // 菜单主页
                            switch (keyCode) {
                                case -1:
                                case 50: // 上方向
                                    cursorIndex--; // 上移光标
                                    if (cursorIndex < 0) {
                                        // Wraps to the last entry; for example, with cursorMax 6,
                                        // pressing up at 0 selects 6.
                                        cursorIndex = cursorMax;
                                    }
                                    break keys;
                                case -2:
                                case 56: // 下方向
                                    cursorIndex++; // 下移光标
                                    if (cursorIndex > cursorMax) {
                                        cursorIndex = 0;
                                    }
                                    break keys;
                                default:
                                    // 53 is Canvas.KEY_NUM5; together with the left soft key and
                                    // -5, it acts as confirm.
                                    if (keyCode == -6 || keyCode == -5 || keyCode == 53) { // 确认
                                        switch (cursorIndex) {
                                            case 0: // 读取存档
                                                // score is zeroed first, so only loadRoleData
                                                // can make it positive. A positive value means a
                                                // stored role was found, and play resumes in scene
                                                // 7; otherwise menuState 2 is shown.
                                                score = 0;
                                                bombCount = 0;
                                                loadRoleData();
                                                if (score > 0) {
                                                    // Drops the explosion images and sets all four
                                                    // itemSeenCount to 1 before resuming at tutorialStep 8.
                                                    for (int i = 0; i < titleImages.length; i++) {
                                                        titleImages[i] = null;
                                                    }
                                                    for (int i = 0; i < 4; i++) {
                                                        itemSeenCount[i] = 1;
                                                    }
                                                    tutorialStep = 8;
                                                    storyPending = false;
                                                    stopPlayer(0);
                                                    setScene((byte) 7);
                                                    break keys;
                                                }
                                                menuState = 2;
                                                break keys;
                                            case 1: // 新游戏
                                                // A new game starts the story at phase 1, with the
                                                // mode 11 choice reset to 0.
                                                phase = 1;
                                                shipType = 0;
                                                score = 0;
                                                bombCount = 0;
                                                loadStoryText(false, phase);
                                                stopPlayer(0);
                                                setScene((byte) 7);
                                                break;
                                            case 2:
                                                setScene((byte) 9);
                                                break;
                                            case 3: // 帮助
                                                // Wrap width is screenWidth minus the pixel width of
                                                // the title string in the current font.
                                                wrappedLines = wrapText(helpPages[0], screenWidth - font.stringWidth("帮助"));
                                                setScene((byte) 4);
                                                break;
                                            case 4: // 关于产品
                                                // A single page of text that wrapText splits into
                                                // lines for scene 2.
                                                aboutLines = new String[]{
                                                            "关于产品\n\n游戏名称: 雷霆战机2012\n游戏版本: V1.0.0\n\n内容提供商:\nExample Games\n示例开发组\n发行商:示例发行方\n客服电话:000-00000000\n"};
                                                wrappedLines = wrapText(aboutLines[0], screenWidth - font.stringWidth("帮助"));
                                                setScene((byte) 2);
                                                break;
                                            case 5: // 音乐开关
                                                toggleMusic();
                                                break;
                                            case 6: // 退出游戏
                                                setScene((byte) 25);
                                                break keys;
                                            default:
                                                break;
                                        }
                                    }
                                    // The right soft key or -22 sends the menu back to menuState
                                    // 0. Any other key breaks out of the key switch and falls
                                    // through to the checks below.
                                    if (keyCode != -7 && keyCode != -22) {
                                        break;
                                    }
                                    menuState = 0;
                                    break keys;
                            }
                        }
                        // menuState 2 is dismissed by any confirm key or by the right soft key.
                        if (menuState == 2 && (keyCode == -6 || keyCode == 53 || keyCode == -5 || keyCode == -7)) {
                            menuState = 1;
                        }

                        // In menuState 3, confirm tries platformRequest; if it throws, only a
                        // message is printed and the loop keeps running.
                        if (menuState == 3) {
                            if (keyCode == -6 || keyCode == 53 || keyCode == -5) {
                                try {
                                    midlet.platformRequest(downloadUrl);
                                    if (musicOn) {
                                        stopPlayer(0);
                                    }
                                    // Both players are closed before running is cleared; the loop
                                    // then exits after this frame and calls destroyApp.
                                    bgmPlayer.close();
                                    battlePlayer.close();
                                    running = false;
                                } catch (Exception e) {
                                    System.out.println("退出游戏联网失败");
                                }
                            }
                            // Here break leaves the mode switch directly. The right soft key or
                            // -22 also quits, without the request.
                            if (keyCode != -7 && keyCode != -22) {
                                break;
                            }
                            if (musicOn) {
                                stopPlayer(0);
                            }
                            bgmPlayer.close();
                            battlePlayer.close();
                            running = false;
                        }
                        break;

                    case 2: // 关于
                    case 4: // 帮助
                    case 9:
                        if (keyCode == -7) {
                            // Leaving about or help returns to the pause menu when lastScene is 8,
                            // and to the main menu list otherwise.
                            if (lastScene == 8) {
                                setScene(lastScene);
                            } else {
                                setScene((byte) 1);
                                menuState = 1;
                            }
                        }
                        // Only mode 4 pages. Both directions wrap; with 3 help pages, left from
                        // page 0 goes to page 2. helpWrapped is cleared after every page change.
                        if (mode == 4) {
                            switch (keyCode) {
                                case -3:
                                case 52: // 左键：上一页
                                    if (helpIndex == 0) {
                                        helpIndex = helpPages.length - 1;
                                    } else {
                                        helpIndex--;
                                    }
                                    helpWrapped = false;
                                    break;
                                case -4:
                                case 54: // 右键：下一页
                                    if (helpIndex == helpPages.length - 1) {
                                        helpIndex = 0;
                                    } else {
                                        helpIndex++;
                                    }
                                    helpWrapped = false;
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;

                    case 3: // 主战斗操作
                        // A shot needs key 5 or -5, tutorialStep 8 and playerAlive all at once.
                        if (keyCode == 53 && tutorialStep == 8 && playerAlive
                                || keyCode == -5 && tutorialStep == 8 && playerAlive) {
                            // The combo restarts from 0 when specialActive[0] is false and none of the
                            // four wingActive slots is set.
                            if (!specialActive[0] && !wingActive[0] && !wingActive[1] && !wingActive[2] && !wingActive[3]) {
                                wingmanState = 0;
                            }

                            // wingmanState is capped at 2 and is not increased while wingmanCount is
                            // negative; three quick presses give 1, 2, 2.
                            if (wingmanState >= 2 || wingmanCount < 0) {
                            } else {
                                wingmanState++;
                            }

                            // launchWingmen runs on every accepted press, even when the combo
                            // is already capped.
                            launchWingmen();
                            break keys;
                        }
                        // 左软键：暂停或重新开始
                        if (keyCode == -6 && tutorialStep == 8) {
                            // A positive playerHp opens the pause menu; at zero or below, the
                            // left soft key restarts the round instead.
                            if (playerHp > 0) {
                                // 打开暂停菜单
                                stopPlayer(1);
                                startPlayer(0);
                                setScene((byte) 8);
                                cursorIndex = 0;
                                resetKeys();
                                // Clearing the key here keeps the same press from being handled
                                // again before the end-of-frame reset.
                                keyCode = -99;
                            } else {
                                // 重新开始本局
                                scriptIndex = 0;
                                dataLoaded = false;
                                // The restart refills playerHp from maxHp and sets energyBlockCount
                                // back to 3000 and gameSpeed to 2.
                                playerHp = maxHp;
                                tutorialStep = 8;
                                energyBlockCount = 3000;
                                storyPending = false;
                                animCounter = 1;
                                gameSpeed = 2;

                                if (currentMonster != null) {
                                    currentMonster.engaged = false;
                                }

                                bossMode = false;
                                stageClear = false;

                                // 状态复位
                                for (int i = 0; i < specialActive.length; i++) {
                                    specialActive[i] = false;
                                }
                                // These loops use fixed bounds, so enemyAlive, spriteExplodeFrame and
                                // spriteDropItem need at least 20 entries and enemyBulletActive and itemAlive at least
                                // 100.
                                for (int i = 0; i < 20; i++) {
                                    if (enemyAlive[i]) {
                                        enemyAlive[i] = false;
                                        spriteExplodeFrame[i] = 99;
                                        spriteDropItem[i] = 99;
                                    }
                                }
                                for (int i = 0; i < 100; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletActive[i] = false;
                                    }
                                }
                                for (int i = 0; i < 100; i++) {
                                    if (itemAlive[i]) {
                                        itemAlive[i] = false;
                                    }
                                }
                                // The score is submitted on every restart, just as it is when play
                                // returns to the main menu.
                                submitScore();
                            }
                        }

                        // 右软键：商店或返回主菜单
                        if (keyCode == -7 && tutorialStep == 8) {
                            // While playerHp is positive, the right soft key opens the shop on
                            // item 0, with the text wrapped to screenWidth - 50, which is 190 px
                            // at 240.
                            if (playerHp > 0) {
                                lastKey = 0;
                                wrappedLines = wrapText(shopDescriptions[lastKey], screenWidth - 50);
                                setScene((byte) 102);
                            } else {
                                // 回到主菜单
                                animCounter = 0;
                                setScene((byte) 1);
                                menuState = 1;
                                stopPlayer(1);
                                startPlayer(0);
                                cursorIndex = 0;
                                storyPending = false;
                                playerAlive = false;
                                // The same loadStageImages and submitScore sequence returns to the
                                // main menu from modes 8, 21 and 101, so changes should be kept in
                                // step across all of them.
                                loadStageImages(2, false, 999);
                                loadStageImages(0, true, 999);
                                submitScore();
                                score = 0;
                            }
                        }

                        // 7键：清除子弹
                        if (keyCode == 55 && tutorialStep == 8 && playerAlive) {
                            if (bombCount > 0) {
                                // With a height of 320, dropLimit is 100 + 64 = 164.
                                dropLimit = 100 + screenHeight / 5;
                                loadEffects();
                                bombCount -= 1;

                                // Walks all 100 slots from the top down, clearing every set
                                // enemyBulletActive flag and placing effect 7 in its place.
                                for (int i = 99; i >= 0; i--) {
                                    if (enemyBulletActive[i]) {
                                        // Type-4 bullets whose frame is above -26 place the effect
                                        // relative to currentMonster, so currentMonster must be
                                        // non-null when one exists.
                                        if (enemyBulletType[i] == 4 && enemyBulletTimer[i] > -26) {
                                            addItem(7, currentMonster.x,
                                                    currentMonster.y + currentMonster.partOffsets[7][1] + currentMonster.bodyOffset[0] + 84);
                                            enemyBulletActive[i] = false;
                                        } else {
                                            // enemyBulletX and enemyBulletY are divided by 10 to give the
                                            // effect position; a stored 1205 lands at 120.
                                            addItem(7, enemyBulletX[i] / 10, enemyBulletY[i] / 10);
                                            enemyBulletActive[i] = false;
                                        }
                                    }
                                }
                            }
                        }

                        // 9键：打开合成界面
                        if (keyCode == 57 && tutorialStep == 8 && playerAlive) {
                            // Loads the assembly screen art. The part images are named by index,
                            // so partImages.length sets how many files are read.
                            synthesisBgImage = loadImage(synthesisBgImage, "/hechengb.png");
                            gearImage = loadImage(gearImage, "/nt.png");
                            for (int i = 0; i < partImages.length; i++) {
                                partImages[i] = loadImage(partImages[i], "/bujian" + i + ".png");
                            }
                            menuIndex = 0;
                            setScene((byte) 17);
                        }

                        // 0键：量子龙翼 / 量子光速
                        if (keyCode == 48 && tutorialStep == 8 && playerAlive && !specialActive[1] && !specialActive[2]) {
                            // updateGame runs the two flags one after the other, 70 frames of the
                            // field shot (owner 4) and then 40 more, while the aircraft's own shots
                            // (owner 5) rise from both wings; enemy bullets are cleared throughout.
                            specialActive[1] = true;
                            specialActive[2] = true;
                            specialTimer = 0;
                            addBullet(4, 0, 0, screenWidth >> 1, screenHeight >> 1, 0, 0, 0, 0);
                            addBullet(5, 0, -60, playerX - 20, playerY, 0, 0, 0, 0);
                            addBullet(5, 0, -60, playerX + 20, playerY, 0, 0, 1, 2);
                        }
                        break;

                    // Mode 5 needs no key. On the first frame in this mode it loads the story for
                    // the current phase, moves phase on by one and goes to scene 18.
                    case 5: // 剧情
                        stopPlayer(0);
                        loadStoryText(false, phase);
                        phase++;
                        starMapImage = loadImage(starMapImage, "/xinb.png");
                        for (int i = 0; i < stageMarkImages.length; i++) {
                            stageMarkImages[i] = loadImage(stageMarkImages[i], "/xinz" + i + ".png");
                        }
                        setScene((byte) 18);
                        break;

                    case 6: // 返回主菜单
                        // Mode 6 also needs no key; it resets round to 1 and returns
                        // straight to the main menu list.
                        round = 1;
                        loadStageImages(0, true, 999);
                        setScene((byte) 1);
                        cursorIndex = 0;
                        menuState = 1;
                        break;

                    case 8: // 暂停菜单
                        // Pause-menu cursor. Up wraps to the last label; down uses a modulo, so
                        // with 5 labels it goes from 4 back to 0.
                        switch (keyCode) {
                            case -1:
                            case 50: // 上移
                                cursorIndex--;
                                if (cursorIndex < 0) {
                                    cursorIndex = menuLabels.length - 1;
                                }
                                break keys;
                            case -2:
                            case 56: // 下移
                                cursorIndex = (cursorIndex + 1) % menuLabels.length;
                                break keys;
                            case -5:
                            case 53:   // 确认
                            case -6:
                                // menuState 0 is the list. A value of 1 is a confirmation to
                                // return to the main menu, and 2 follows a save until it is
                                // confirmed.
                                if (menuState == 0) {
                                    switch (cursorIndex) {
                                        case 0: // 继续游戏
                                            stopPlayer(0);
                                            startPlayer(1);
                                            resetKeys();
                                            setScene((byte) 3);
                                            break;
                                        case 1: // 保存游戏
                                            // After saveGame, menuState 2 stays until any confirm
                                            // or the right soft key sets it back to 0.
                                            saveRoleData();
                                            menuState = 2;
                                            break;
                                        case 2: // 帮助
                                            wrappedLines = wrapText(helpPages[0], screenWidth - font.stringWidth("帮助"));
                                            setScene((byte) 4);
                                            break;
                                        case 3:
                                            toggleMusic();
                                            break;
                                        case 4:
                                            menuState = 1;
                                            break;
                                        default:
                                            break;
                                    }
                                } else if (menuState == 1) {
                                    // 返回主菜单
                                    resetKeys();
                                    cursorIndex = 0;
                                    storyPending = false;
                                    playerAlive = false;
                                    loadStageImages(1, false, 999);
                                    loadStageImages(2, false, 999);
                                    loadStageImages(0, true, 999);
                                    submitScore();
                                    setScene((byte) 1);
                                    score = 0;
                                    menuState = 1;
                                } else if (menuState == 2) {
                                    menuState = 0;
                                }
                                break;
                            // The right soft key resumes play from the list, or cancels the
                            // confirmation or save state back to the list.
                            case -7:
                                if (menuState == 0) {
                                    stopPlayer(0);
                                    startPlayer(1);
                                    resetKeys();
                                    setScene((byte) 3);
                                } else if (menuState == 1 || menuState == 2) {
                                    menuState = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    case 10: // 是否开启声音
                        // -21 and -22 are accepted alongside the two soft keys; only the off
                        // choice also reloads group 0 images.
                        if (keyCode == -6 || keyCode == -21) {
                            musicOn = true;
                            cursorIndex = 0;
                            setScene((byte) 1);
                        }
                        if (keyCode == -7 || keyCode == -22) {
                            musicOn = false;
                            loadStageImages(0, true, 999);
                            cursorIndex = 0;
                            setScene((byte) 1);
                        }
                        // This player switch runs on every frame spent in mode 10, not only on the
                        // frame where a choice is made.
                        stopPlayer(1);
                        startPlayer(0);
                        break;

                    // dropLimit holds a two-way choice. Right and left both toggle it between 0
                    // and 1, and each direction wraps at its end.
                    case 11: // 左右二选一
                        switch (keyCode) {
                            case -7:
                                menuState = 0;
                                break;
                            case -6:
                            case -5:
                            case 53: // 确认选择
                                // The first confirm only enters menuState 1; the second frees the
                                // images of the side that was not chosen and moves to scene 18.
                                if (menuState == 0) {
                                    menuState = 1;
                                } else {
                                    // 释放未选中一方的图片
                                    for (int i = 0; i < bodyImagesA.length; i++) {
                                        for (int j = 0; j < bodyImagesA[i].length; j++) {
                                            if (shipType == 0) {
                                                bodyImagesB[i][j] = null;
                                                bodyImagesB2[i][j] = null;
                                            } else {
                                                bodyImagesA[i][j] = null;
                                                bodyImagesA2[i][j] = null;
                                            }
                                        }
                                    }
                                    if (shipType == 0) {
                                        for (int i = 0; i < wingLaserImages.length; i++) {
                                            for (int j = 0; j < wingLaserImages[i].length; j++) {
                                                wingLaserImages[i][j] = null;
                                            }
                                        }
                                        // The bound comes from shotImagesA, while rows of
                                        // shotImagesB are cleared, so shotImagesB needs at least
                                        // as many rows, each with two entries.
                                        for (int i = 0; i < shotImagesA.length; i++) {
                                            shotImagesB[i][0] = null;
                                            shotImagesB[i][1] = null;
                                        }
                                    } else {
                                        for (int i = 0; i < wingShotImages.length; i++) {
                                            wingShotImages[i] = null;
                                        }
                                        for (int i = 0; i < shotImagesA.length; i++) {
                                            shotImagesA[i][0] = null;
                                            shotImagesA[i][1] = null;
                                        }
                                    }
                                    for (int i = 0; i < shipSelectImages.length; i++) {
                                        shipSelectImages[i] = null;
                                    }
                                    synthesisBgImage = null;
                                    for (int i = 0; i < partImages.length; i++) {
                                        partImages[i] = null;
                                    }
                                    gearImage = null;
                                    selectBgImage = null;
                                    // The transition screen's background and cursor frames are
                                    // reloaded after the release, ready for scene 18.
                                    starMapImage = loadImage(starMapImage, "/xinb.png");
                                    for (int i = 0; i < stageMarkImages.length; i++) {
                                        stageMarkImages[i] = loadImage(stageMarkImages[i], "/xinz" + i + ".png");
                                    }
                                    setScene((byte) 18);
                                }
                                break;
                            case -4:
                            case 54: // 右切换
                                if (shipType == 1) {
                                    shipType = 0;
                                } else {
                                    shipType++;
                                }
                                break;
                            case -3:
                            case 52: // 左切换
                                if (shipType == 0) {
                                    shipType = 1;
                                } else {
                                    shipType--;
                                }
                                break;
                            // 57 is Canvas.KEY_NUM9; it opens the assembly screen from the choice
                            // screen without loading its images.
                            case 57: // 打开合成界面
                                menuIndex = 0;
                                setScene((byte) 17);
                                break;
                            default:
                                break;
                        }
                        break;

                    case 13: // 结束画面
                        if (keyCode == -7 || keyCode == -22) {
                            // The right soft key or -22 sets blastIndex to 45 on the end screen.
                            blastIndex = 45;
                        }
                        break;

                    case 14: // 提示框
                        if (keyCode == -5 || keyCode == 53 || keyCode == -6) {
                            // The first confirm only copies listMark into listOffset. Once
                            // confirmPressed is true, the box closes, and stage 7 turns into stage
                            // 8 with a 4000 ms dialogue timer.
                            if (confirmPressed) {
                                listMark = 0;
                                listOffset = 0;
                                if (tutorialStep == 7) {
                                    tutorialStep = 8;
                                    storyPending = true;
                                    timeLimit = 4000L;
                                    startTime = System.currentTimeMillis();
                                }
                                resetKeys();
                                setScene((byte) 3);
                            } else {
                                listOffset = listMark;
                            }
                        }
                        break;

                    case 15: // 剧情对话
                        if (keyCode == -5 || keyCode == 53 || keyCode == -6) {
                            if (confirmPressed) {
                                listMark = 0;
                                listOffset = 0;
                                // At the last page in phase 1, briefingStep goes up and the timer is
                                // restarted for 5000 ms. The first dialogue leaves storyPending set,
                                // so the battle branch below reopens a dialogue after 5 s; the
                                // second brings briefingStep to 2 and clears it.
                                if (aboutPage >= aboutLines.length - 1) {
                                    aboutPage = 0;
                                    if (phase == 1) {
                                        timeLimit = 5000L;
                                        startTime = System.currentTimeMillis();
                                        briefingStep++;
                                        loadStoryText(true, phase);
                                        wrappedLines = wrapText(aboutLines[0], screenWidth - 20);
                                        if (briefingStep == 2) {
                                            storyPending = false;
                                        }
                                    } else {
                                        storyPending = false;
                                    }
                                    resetKeys();
                                    setScene((byte) 3);
                                } else {
                                    // Before the last page, each confirm moves on one page and
                                    // rewraps it to screenWidth - 20.
                                    aboutPage++;
                                    wrappedLines = wrapText(aboutLines[aboutPage], screenWidth - 20);
                                }
                            } else {
                                listOffset = listMark;
                            }
                        }
                        break;

                    case 16: // 滚动文本
                        if (keyCode == -7) {
                            // The right soft key jumps the scroll to its end. With 10 lines and a
                            // lineHeight of 16, endingScroll becomes 320 + 10 * 32 = 640.
                            endingScroll = screenHeight + wrappedLines.length * (lineHeight << 1);
                        }
                        break;

                    case 17:  // 合成界面
                        // When entered from scene 13 or 11, mode 17 is instead a screen driven by
                        // the robotIntroFrame counter; the assembly controls apply only when coming from
                        // battle or the shop.
                        if (lastScene != 13 && lastScene != 11) {
                            if (lastScene == 3 || lastScene == 102) {
                                if (keyCode == -6 && menuState == 0) {
                                    // A shield needs all three part counts positive, energyBlockCount at
                                    // least energyRequired, and no shield already; with energyBlockCount 3000
                                    // and a cost of 1000, 2000 remains.
                                    if (chipPartCount > 0 && assemblyPartCount > 0 && combatPartCount > 0) {
                                        int cost = energyRequired;
                                        if (energyBlockCount - cost >= 0 && !hasShield) {
                                            // On success, the assembly images are freed and the
                                            // part counts spent before play returns to battle with
                                            // shieldCharges 2, weaponLevel 5 and blinkTimer 10.
                                            synthesisBgImage = null;
                                            for (int i = 0; i < partImages.length; i++) {
                                                partImages[i] = null;
                                            }
                                            gearImage = null;
                                            combatPartCount = 0;
                                            assemblyPartCount = 0;
                                            chipPartCount = 0;
                                            energyBlockCount -= cost;
                                            hasShield = true;
                                            shieldCharges = 2;
                                            weaponLevel = 5;
                                            blinkTimer = 10;
                                            resetKeys();
                                            setScene((byte) 3);
                                        }
                                    }
                                }
                                if (keyCode == -7 || keyCode == -22) {
                                    if (menuState == 0) {
                                        synthesisBgImage = null;
                                        for (int i = 0; i < partImages.length; i++) {
                                            partImages[i] = null;
                                        }
                                        gearImage = null;
                                        resetKeys();
                                        setScene((byte) 3);
                                    } else if (menuState == 1) {
                                        // In menuState 1, the right soft key is passed to
                                        // handlePageKey, and only a result of 2 returns to the
                                        // assembly list.
                                        int result = handlePageKey();
                                        if (result == 2) {
                                            menuState = 0;
                                        }
                                    }
                                }
                                // 42 is Canvas.KEY_STAR; it opens the shop from the assembly
                                // screen.
                                if (keyCode == 42) {
                                    setScene((byte) 102);
                                }
                            }
                        } else if ((keyCode == -6 || keyCode == 53 || keyCode == -5) && robotIntroFrame > 10 && robotIntroFrame < 50) {
                            robotIntroFrame = 50;
                        } else if (keyCode != -99 && robotIntroFrame > 30) {
                            for (int i = 0; i < shipSelectImages.length; i++) {
                                shipSelectImages[i] = loadImage(shipSelectImages[i], "/xuan" + i + ".png");
                            }
                            selectBgImage = loadImage(selectBgImage, "/title_4.png");
                            setScene((byte) 11);
                        }
                        break;

                    case 18: // 过场画面
                        // Keys are ignored until idleTimer passes 30, so a press that is still
                        // held from the previous screen cannot skip this one.
                        if (keyCode != -99 && idleTimer > 30) {
                            idleTimer = 0;
                            // From scene 5, play continues to scene 7. From scene 11, the
                            // transition art is freed and resetState runs before battle; other
                            // sources only reset the timer and the keys.
                            if (lastScene == 5) {
                                setScene((byte) 7);
                            } else if (lastScene == 11) {
                                starMapImage = null;
                                for (int i = 0; i < stageMarkImages.length; i++) {
                                    stageMarkImages[i] = null;
                                }
                                resetState();
                                setScene((byte) 3);
                            }
                            resetKeys();
                        }
                        break;

                    case 20: // 返回上一场景
                        if (keyCode == -6 || keyCode == 53 || keyCode == -5) {
                            resetKeys();
                            setScene(lastScene);
                        }
                        break;

                    // handlePageKey runs on every frame in mode 21, whether or not a key was
                    // pressed; the right soft key acts only when it returns 2.
                    case 21: {
                        int pageResult = handlePageKey();
                        if (keyCode == -7 && tutorialStep == 8 && pageResult == 2) {
                            // A spent playerHp sends the right soft key back to the main menu;
                            // otherwise play resumes the battle.
                            if (playerHp <= 0) {
                                animCounter = 0;
                                setScene((byte) 1);
                                menuState = 1;
                                stopPlayer(1);
                                startPlayer(0);
                                cursorIndex = 0;
                                storyPending = false;
                                playerAlive = false;
                                loadStageImages(2, false, 999);
                                loadStageImages(0, true, 999);
                                submitScore();
                                score = 0;
                            } else {
                                resetKeys();
                                setScene((byte) 3);
                            }
                        }
                        break;
                    }

                    case 22: // 任意键返回战斗
                        // Any real key resumes the battle; -99 is the no-key marker set at the end
                        // of each frame.
                        if (keyCode != -99) {
                            resetKeys();
                            setScene((byte) 3);
                        }
                        break;

                    case 23:
                        // The left soft key opens the link and leaves the mode; the right soft key
                        // shuts the game down the same way the exit confirmation does.
                        if (keyCode == -6) {
                            startWorker(moreGamesUrl);
                            break;
                        }
                        if (keyCode == -7) {
                            if (musicOn) {
                                stopPlayer(0);
                            }
                            bgmPlayer.close();
                            battlePlayer.close();
                            running = false;
                        }
                        break;

                    case 24:
                        if (keyCode == -6) {
                            startWorker(moreGamesUrl);
                            break;
                        }
                        if (keyCode == -7) {
                            // The right soft key goes back to the sound prompt, mode 10, with
                            // menuState 0.
                            setScene((byte) 10);
                            menuState = 0;
                        }
                        break;

                    case 25: // 退出确认
                        // The left soft key confirms the exit: music stops if it is on, both
                        // players close and the loop ends; the right soft key returns to the menu
                        // at menuState 0.
                        if (keyCode == -6) {
                            if (musicOn) {
                                stopPlayer(0);
                            }
                            bgmPlayer.close();
                            battlePlayer.close();
                            running = false;
                            break;
                        }
                        if (keyCode == -7) {
                            setScene((byte) 1);
                            menuState = 0;
                        }
                        break;

                    case 26: // 返回前一界面
                        if (keyCode == -7) {
                            if (autoResume) {
                                musicOn = true;
                                stopPlayer(0);
                                startPlayer(battleResume ? 1 : 0);
                            }
                            resetKeys();
                            // Restores the saved screen by assigning mode directly, without going
                            // through setScene.
                            mode = previousScreen;
                        }
                        break;

                    case 101: // 选择菜单
                        switch (keyCode) {
                            case -7: { // 退出
                                // Leaving is gated by handlePageKey. Only a result of 2 restores
                                // the menu music, frees the stage images and submits the score.
                                int result = handlePageKey();
                                if (result == 2) {
                                    if (musicOn) {
                                        stopPlayer(1);
                                        startPlayer(0);
                                    }
                                    resetKeys();
                                    setScene((byte) 1);
                                    cursorIndex = 0;
                                    storyPending = false;
                                    menuState = 1;
                                    playerAlive = false;
                                    loadStageImages(1, false, 999);
                                    loadStageImages(2, false, 999);
                                    loadStageImages(0, true, 999);
                                    submitScore();
                                }
                                break;
                            }
                            case -2:
                            case 56: // 下一项
                                // Navigation is locked unless attack is 0, menuFirst is not 1 and
                                // lockCount is not positive. Down wraps from the last item to
                                // menuFirst; with 3 items and menuFirst 0, it goes from 2 to 0.
                                if (attack == 0 && menuFirst != 1 && lockCount <= 0) {
                                    if (menuItemIndex < menuItems.length - 1) {
                                        menuItemIndex++;
                                    } else {
                                        menuItemIndex = menuFirst;
                                    }
                                    if (menuItemIndex == 0) {
                                        level = attack;
                                        if (lives2 > 0) {
                                            savedLives = lives2;
                                        }
                                    } else if (menuItemIndex == 1) {
                                        level = attack;
                                        if (lives2 > 0) {
                                            savedLives = lives2;
                                        }
                                    } else if (menuItemIndex == 2) {
                                        level = attack;
                                        if (lives2 > 0) {
                                            savedLives = lives2;
                                        }
                                    }
                                }
                                break;
                            case -1:
                            case 50: // 上一项
                                // Up wraps from menuFirst to the last item. All three item
                                // branches copy attack into level in the same way.
                                if (attack == 0 && menuFirst != 1 && lockCount <= 0) {
                                    if (menuItemIndex > menuFirst) {
                                        menuItemIndex--;
                                    } else {
                                        menuItemIndex = menuItems.length - 1;
                                    }
                                    if (menuItemIndex == 0) {
                                        level = attack;
                                        if (lives2 > 0) {
                                            savedLives = lives2;
                                        }
                                    } else if (menuItemIndex == 1) {
                                        level = attack;
                                        if (lives2 > 0) {
                                            savedLives = lives2;
                                        }
                                    } else if (menuItemIndex == 2) {
                                        level = attack;
                                        if (lives2 > 0) {
                                            savedLives = lives2;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // The left soft key is also passed to handlePageKey, and its result is not
                        // used here.
                        if (keyCode == -6) {
                            handlePageKey();
                        }
                        break;

                    case 102: // 商店
                        // Shop sub-states: 0 is the item list and 1 the purchase result page; 2
                        // and 3 are closed with the keys handled below.
                        if (menuState == 0) {
                            switch (keyCode) {
                                case -7: // 离开商店
                                    // When the shop was opened from the assembly screen, leaving
                                    // it returns there with menuIndex 0; otherwise play resumes
                                    // the battle.
                                    if (lastScene == 17) {
                                        menuIndex = 0;
                                        setScene(lastScene);
                                    } else {
                                        resetKeys();
                                        setScene((byte) 3);
                                    }
                                    helpLoaded = false;
                                    break;
                                case -6:
                                case -5: // 确认购买
                                    // Item 0 adds 5 wingmanCount, item 1 adds 2 bombCount and item 2
                                    // refills playerHp. pageIndex 0 means bought and 1 means not
                                    // enough energyBlockCount; a price of 500 against 300 gives 1.
                                    switch (lastKey) {
                                        case 0:
                                            if (energyBlockCount - prices[lastKey] >= 0) {
                                                energyBlockCount -= prices[lastKey];
                                                wingmanCount += 5;
                                                pageIndex = 0;
                                                pageLoaded = false;
                                                menuState = 1;
                                            } else {
                                                pageIndex = 1;
                                                pageLoaded = false;
                                                menuState = 1;
                                            }
                                            break;
                                        case 1:
                                            if (energyBlockCount - prices[lastKey] >= 0) {
                                                energyBlockCount -= prices[lastKey];
                                                bombCount += 2;
                                                pageIndex = 0;
                                                pageLoaded = false;
                                                menuState = 1;
                                            } else {
                                                pageIndex = 1;
                                                pageLoaded = false;
                                                menuState = 1;
                                            }
                                            break;
                                        case 2:
                                            // Item 2 is refused with pageIndex 2 while playerHp
                                            // is already at maxHp, so no energyBlockCount is spent.
                                            if (playerHp >= maxHp) {
                                                pageIndex = 2;
                                                pageLoaded = false;
                                                menuState = 1;
                                            } else if (energyBlockCount - prices[lastKey] >= 0) {
                                                energyBlockCount -= prices[lastKey];
                                                playerHp = maxHp;
                                                pageIndex = 0;
                                                pageLoaded = false;
                                                menuState = 1;
                                            } else {
                                                pageIndex = 1;
                                                pageLoaded = false;
                                                menuState = 1;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    // break keys is needed because the menuState == 1 check below
                                    // would otherwise see the same -6 and close the result page at
                                    // once.
                                    break keys;
                                case -2:
                                case 56: // 下
                                    lastKey++;
                                    if (lastKey > shopMax) {
                                        lastKey = 0;
                                    }
                                    helpLoaded = false;
                                    break;
                                case -1:
                                case 50: // 上
                                    lastKey--;
                                    if (lastKey < 0) {
                                        lastKey = shopMax;
                                    }
                                    helpLoaded = false;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (menuState == 1) {
                            if (keyCode == -6 || keyCode == -7) {
                                menuState = 0;
                                helpLoaded = false;
                            }
                        }
                        if (menuState == 2) {
                            // In menuState 2, handlePageKey runs on every frame; the right soft
                            // key returns to the list only when the result is 2.
                            int result = handlePageKey();
                            if (keyCode == -7) {
                                if (result == 2) {
                                    helpLoaded = false;
                                    menuState = 0;
                                }
                                break keys;
                            }
                        }
                        if (menuState == 3) {
                            if (keyCode == -6 || keyCode == -7) {
                                menuState = 0;
                                helpLoaded = false;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }

            // Clears the key after dispatch, so a press is handled on exactly one frame.
            keyCode = -99;

            switch (mode) {
                case 3:    // 战斗
                case 13:   // 结束画面
                    if (mode == 3) {
                        nowTime = System.currentTimeMillis();
                        // gameTime goes up by gameSpeed on each battle frame. With a step of
                        // 2 and a scriptInterval of 10, stepScript runs every fifth frame;
                        // scriptInterval must not be zero.
                        gameTime += gameSpeed;

                        // Once timeLimit has passed with storyPending set, the next story page is
                        // loaded and the dialogue mode opens.
                        if (nowTime - startTime > timeLimit && storyPending) {
                            loadStoryText(true, phase);
                            wrappedLines = wrapText(aboutLines[0], screenWidth - 20);
                            setScene((byte) 15);
                        }
                    }

                    // updateGame runs in both modes. mode is checked again afterwards, so the rest
                    // of the battle update is skipped once the end screen is showing.
                    updateGame();

                    if (mode != 13) {
                        // bossMode requires currentMonster to be non-null, because it is
                        // dereferenced here on every frame.
                        if (bossMode && currentMonster.engaged) {
                            Hero.update(currentMonster);
                            Hero.fire(currentMonster);
                        }
                        if (gameTime % scriptInterval == 0) {
                            stepScript();
                        }
                        // Order of the battle update: sprites move and fire, then bullets and
                        // effects move, and hits and collisions are resolved last.
                        updateSprites();
                        fireSprites();
                        moveBullets();
                        updateBullets();
                        moveItems();
                        collectItems();
                        checkCollisions();
                    }
                    break;
                default:
                    break;
            }

            // serviceRepaints waits for the paint to finish, so the frame timing below includes
            // the time spent drawing.
            repaint();
            serviceRepaints();
            long endMillis;
            long elapsed;
            // Sleeps the rest of the 60 ms frame; a frame that took 45 ms sleeps 15, and one over
            // 60 ms does not sleep at all.
            if ((elapsed = (endMillis = System.currentTimeMillis()) - startMillis) < frameTime) {
                try {
                    Thread.sleep(frameTime - elapsed);
                } catch (Exception e) {
                    System.out.println("sleep error in run()");
                }
            }
        }

        // Reached only after running is cleared; destroyApp(false) is then called, and any
        // exception it throws is only printed.
        if (!running) {
            try {
                midlet.destroyApp(false);
            } catch (Exception e) {
                System.out.println("app.destroyApp(false) app.notifyDestroyed();");
            }
        }
    }

    /*
     * Drives two MMAPI players under a single music-on flag, parks the canvas in mode 26 when it is
     * hidden, and fills or clears many image arrays and the story text by resource path.
     * loadStageImages is the entry point: mode 0 goes to loadMenuImages, mode 1 loads one numbered
     * asset group per call, and mode 2 goes to loadStage. The loaders only assign into slots of arrays
     * that already exist, so every array must be allocated with enough slots before any load call.
     * Release passes set references to null and then call System.gc so the memory can be reclaimed
     * before the next group loads.
     */
    // Game canvas: music playback control, pausing when the screen is hidden, and
    // loading or releasing the images and story text used by stages and menus.

    public int dif1, dif2;
    private Image summaryBgImage;
    private Image[] stageImages;
    private Image healthBarImage;
    private Image wingmanImage;
    /**
     * Written only by setEnemyTable in the code shown here.
     */
    private int enemyTable;
    /**
     * Static six-slot arrays; stage data 6 fills both of them from the same six paths.
     */
    /**
     * Explosion images shared by the static drawing helpers; the six slots match the six cells
     * drawExplosionFrame can index.
     */
    /**
     * Six images, and accessDrawExplosionFrame maps three consecutive indices onto each one.
     */
    private static Image[] bombEnemyImages = new Image[6];
    private static Image[] bombEnemyImagesAlt = new Image[6];
    private Image nameImage;
    private Image panelImage;
    private Image dialogImage;
    private Image loadingImage;

    /**
     * Clears four input and state flags in one assignment chain so that nothing set before the
     * canvas was hidden survives the hide.
     */
    private void resetKeys() {

        keyDownHeld = keyUpHeld = keyLeftHeld = keyRightHeld = false;
    }

    /**
     * Starts bgmPlayer for index 0 and battlePlayer for any other index, but only while musicOn is
     * true. A player already in state 300 (Player.PREFETCHED) is started directly. Any other
     * player is prefetched first and given loop count -1, which means it repeats without end.
     * Every exception is swallowed, so an audio failure leaves the game running silently.
     */
    private void startPlayer(int index) {

        if (musicOn) {

            try {

                if (index == 0) {

                    // A player that was stopped returns to PREFETCHED, so it resumes here and
                    // keeps its earlier loop count.
                    if (bgmPlayer.getState() == 300) {
                        bgmPlayer.start();
                    } else {
                        bgmPlayer.prefetch();
                        bgmPlayer.setLoopCount(-1);
                        bgmPlayer.start();
                    }

                } else if (battlePlayer.getState() == 300) {

                    battlePlayer.start();

                } else {

                    battlePlayer.prefetch();
                    battlePlayer.setLoopCount(-1);
                    battlePlayer.start();

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops the chosen player only when its state is 400 (Player.STARTED) and leaves any other
     * state alone. It does not check musicOn, so it still works after hideNotify has cleared that
     * flag. Exceptions are swallowed.
     */
    private void stopPlayer(int index) {

        try {
            if (index == 0) {
                if (bgmPlayer.getState() == 400) {
                    bgmPlayer.stop();
                }
            } else if (battlePlayer.getState() == 400) {
                battlePlayer.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops battlePlayer on every toggle, then flips musicOn. The flip must come before
     * startPlayer, which does nothing while musicOn is false. For example, musicOn true becomes
     * false and both players end up stopped; false becomes true and only bgmPlayer restarts.
     */
    private void toggleMusic() {

        stopPlayer(1);

        musicOn = (!musicOn);

        if (!musicOn) {
            stopPlayer(0);
        } else {
            startPlayer(0);
        }
    }

    /**
     * Canvas callback when the screen is hidden. It returns early when gm2010.isSuspendIgnored()
     * is true or when the mode is already 26. The second guard stops a repeated hide from
     * overwriting previousScreen with 26, which would lose the mode to go back to. It then saves
     * the mode, stops both players, noting in battleResume whether battlePlayer was playing, moves
     * musicOn into autoResume, and clears musicOn so startPlayer stays silent.
     */
    public final void hideNotify() {
        if (gm2010.isSuspendIgnored()) {
            return;
        }
        if (mode == 26) {
            return;
        }
        previousScreen = mode;
        mode = 26;

        stopPlayer(0);
        battleResume = battlePlayer != null && battlePlayer.getState() == 400;
        stopPlayer(1);

        autoResume = musicOn;
        musicOn = false;

        resetKeys();
    }

    /**
     * Empty on purpose: showing the canvas again restores nothing here, so mode stays 26 and
     * previousScreen and autoResume go unread in this method.
     */
    protected final void showNotify() {
    }

    final void setEnemyTable(int enemyTable) {
        this.enemyTable = enemyTable;
    }

    /**
     * Returns true only through the mode 0 and 2 delegates or through mode 1 with data 23. Mode 1
     * otherwise falls through to false even after a successful load. For example, mode 1, load
     * true, data 2 fills shotImagesA[1] and shotImagesB[1] and then returns false.
     */
    private boolean loadStageImages(int mode, boolean load, int data) {

        int i;

        switch (mode) {
            default:

                // Any mode other than 0, 1 or 2 only prints the mode and reports failure.
                System.out.println("error in loadData(int step,boolean is)");
                System.out.println("step = " + mode);
                return false;

            case 0:
                return loadMenuImages(load);
            case 1:

                // A negative group index prints a message and loads or clears nothing.
                if (data < 0) {

                    System.out.println("error in loadData_1 guage < 0");

                } else {

                    // The release path ignores data and always clears the same fixed set of stage
                    // images, whichever group was loaded.
                    if (!load) {

                        for (i = 0; i < bombEnemyImages.length; i++) {
                            bombEnemyImages[i] = null;
                            bombEnemyImagesAlt[i] = null;
                        }

                        // Only the two slots that stage data 10 fills are cleared.
                        cloudImages[0] = null;
                        cloudImages[1] = null;

                        // Both loops take their bounds from the arrays themselves, so a jagged
                        // wingLaserImages is cleared fully.
                        for (i = 0; i < wingLaserImages.length; i++) {

                            for (int j = 0; j < wingLaserImages[i].length; j++) {
                                wingLaserImages[i][j] = null;
                            }
                        }

                        for (i = 0; i < wingShotImages.length; i++) {
                            wingShotImages[i] = null;
                        }

                        for (i = 0; i < hitEffectFrames.length; i++) {
                            hitEffectFrames[i] = null;
                        }

                        for (i = 0; i < enemyBulletImages.length; i++) {

                            for (int j = 0; j < enemyBulletImages[i].length; j++) {

                                enemyBulletImages[i][j] = null;
                            }
                        }

                        for (i = 0; i < itemImages.length; i++) {

                            for (int j = 0; j < itemImages[i].length; j++) {

                                itemImages[i][j] = null;
                            }
                        }

                        wingmanImage = null;

                        for (i = 0; i < blastImages.length; i++) {
                            blastImages[i] = null;
                        }

                        bombIcons[0] = null;
                        bombIcons[1] = null;
                        bombIcons[2] = null;
                        hudImage = null;
                        healthBarImage = null;
                        summaryBgImage = null;

                        for (i = 0; i < pauseMenuImages.length; i++) {
                            pauseMenuImages[i] = null;
                        }

                        dialogImage = null;
                        panelImage = null;

                        for (i = 0; i < portraitImages.length; ++i) {
                            portraitImages[i] = null;
                        }

                        for (i = 0; i < buyImages.length; ++i) {
                            buyImages[i] = null;
                        }

                        // Asks the VM to collect now that the stage images are no longer
                        // referenced.
                        System.gc();
                        break;
                    }

                    // Each data value fills one asset group. Values 7, 19 to 22 and anything above
                    // 23 reach default and load nothing. Each loadImage call receives the slot's
                    // current value along with its path.
                    switch (data) {

                        case 0:

                            // Row count comes from bodyImagesA and column count from each of its
                            // rows. The same i and j index bodyImagesA2, bodyImagesB and
                            // bodyImagesB2, so those must be at least as large. robotImages[j] is reloaded
                            // once per row, so robotImages needs at least as many slots as the widest
                            // row. For example, a 2 by 3 bodyImagesA gives six loads per array,
                            // the last from "/player0_1_2.png".
                            for (i = 0; i < bodyImagesA.length; i++) {

                                for (int j = 0; j < bodyImagesA[i].length; j++) {
                                    bodyImagesA[i][j] = loadImage(bodyImagesA[i][j], "/player0_" + i + "_" + j + ".png");
                                    bodyImagesA2[i][j] = loadImage(bodyImagesA2[i][j], "/player1_" + i + "_" + j + ".png");
                                    bodyImagesB[i][j] = loadImage(bodyImagesB[i][j], "/player2_" + i + "_" + j + ".png");
                                    bodyImagesB2[i][j] = loadImage(bodyImagesB2[i][j], "/player3_" + i + "_" + j + ".png");
                                    robotImages[j] = loadImage(robotImages[j], "/jiqiren_" + j + ".png");
                                }
                            }

                            break;

                        case 1:

                            // Row 0 of shotImagesA and of shotImagesB take the same two paths.
                            shotImagesA[0][0] = loadImage(shotImagesA[0][0], "/shotw_0.png");
                            shotImagesA[0][1] = loadImage(shotImagesA[0][1], "/shotw_1.png");

                            shotImagesB[0][0] = loadImage(shotImagesB[0][0], "/shotw_0.png");
                            shotImagesB[0][1] = loadImage(shotImagesB[0][1], "/shotw_1.png");
                            break;

                        case 2:

                            shotImagesA[1][0] = loadImage(shotImagesA[1][0], "/shot11_0.png");
                            shotImagesA[1][1] = loadImage(shotImagesA[1][1], "/shot11_1.png");

                            shotImagesB[1][0] = loadImage(shotImagesB[1][0], "/shot01_0.png");
                            shotImagesB[1][1] = loadImage(shotImagesB[1][1], "/shot01_1.png");

                            break;

                        case 3:

                            shotImagesA[2][0] = loadImage(shotImagesA[2][0], "/shot12_0.png");
                            shotImagesA[2][1] = loadImage(shotImagesA[2][1], "/shot12_1.png");

                            shotImagesB[2][0] = loadImage(shotImagesB[2][0], "/shot02_0.png");
                            shotImagesB[2][1] = loadImage(shotImagesB[2][1], "/shot02_1.png");

                            break;

                        case 4:

                            shotImagesA[3][0] = loadImage(shotImagesA[3][0], "/shot13_0.png");
                            shotImagesA[3][1] = loadImage(shotImagesA[3][1], "/shot13_1.png");

                            shotImagesB[3][0] = loadImage(shotImagesB[3][0], "/shot03_0.png");
                            shotImagesB[3][1] = loadImage(shotImagesB[3][1], "/shot03_1.png");

                            break;

                        case 5:

                            shotImagesA[4][0] = loadImage(shotImagesA[4][0], "/shot14_0.png");
                            shotImagesA[4][1] = loadImage(shotImagesA[4][1], "/shot14_1.png");

                            shotImagesB[4][0] = loadImage(shotImagesB[4][0], "/shot04_0.png");
                            shotImagesB[4][1] = loadImage(shotImagesB[4][1], "/shot04_1.png");

                            break;
                        case 6:

                            // Both static arrays take their images from identical paths, index by
                            // index.
                            for (i = 0; i < bombEnemyImages.length; i++) {
                                bombEnemyImages[i] = loadImage(bombEnemyImages[i], "/bomb_enemy_" + i + ".png");
                                bombEnemyImagesAlt[i] = loadImage(bombEnemyImagesAlt[i], "/bomb_enemy_" + i + ".png");
                            }

                            break;

                        case 8:

                            for (i = 0; i < wingLaserImages.length; i++) {

                                for (int j = 0; j < wingLaserImages[i].length; j++) {
                                    wingLaserImages[i][j] = loadImage(wingLaserImages[i][j], "/jiguang" + i + "_" + j + ".png");

                                }
                            }

                            break;

                        case 9:

                            // Fills the three static slots from "/sa3_0.png" through "/sa3_2.png".
                            for (i = 0; i < wingShotImages.length; i++) {
                                wingShotImages[i] = loadImage(wingShotImages[i], "/sa3_" + i + ".png");
                            }

                            break;

                        case 10:

                            cloudImages[0] = loadImage(cloudImages[0], "/yun0.png");
                            cloudImages[1] = loadImage(cloudImages[1], "/yun1.png");
                            break;

                        case 11:

                            // The bound is a fixed 5, not the array length, so hitEffectFrames
                            // must hold at least five slots.
                            for (i = 0; i < 5; i++) {
                                hitEffectFrames[i] = loadImage(hitEffectFrames[i], "/hited_" + i + ".png");

                            }
                            break;

                        case 12:

                            // Each row must have at least two slots, for the frames ending in _0
                            // and _1.
                            for (i = 0; i < enemyBulletImages.length; i++) {
                                enemyBulletImages[i][0] = loadImage(enemyBulletImages[i][0], "/eshot" + i + "_0.png");
                                enemyBulletImages[i][1] = loadImage(enemyBulletImages[i][1], "/eshot" + i + "_1.png");

                            }
                            break;

                        case 13:

                            // Same two-frames-per-row layout as the group above, with
                            // itemImages rows needing at least two slots.
                            for (i = 0; i < itemImages.length; i++) {

                                itemImages[i][0] = loadImage(itemImages[i][0], "/item_" + i + "_0.png");
                                itemImages[i][1] = loadImage(itemImages[i][1], "/item_" + i + "_1.png");
                            }
                            break;

                        case 14:

                            wingmanImage = loadImage(wingmanImage, "/wing.png");
                            // The count comes from cgImages.length but indexes blastImages, so
                            // blastImages must be at least as long as cgImages.
                            for (i = 0; i < cgImages.length; i++) {
                                blastImages[i] = loadImage(blastImages[i], "/cgbaoda" + i + ".png");
                            }

                            break;

                        case 15:

                            // Fills digitFrames slots 0 and 1 from paths that differ from the ones
                            // loadMenuImages uses for the same slots, so whichever loader ran last
                            // decides what those slots hold.
                            digitFrames[0] = loadImage(digitFrames[0], "/num0.png");
                            digitFrames[1] = loadImage(digitFrames[1], "/num1.png");
                            hudImage = loadImage(hudImage, "/ui.png");
                            healthBarImage = loadImage(healthBarImage, "/xuetiao.png");
                            summaryBgImage = loadImage(summaryBgImage, "/gauze.png");
                            bombIcons[0] = loadImage(bombIcons[0], "/but_0.png");
                            bombIcons[1] = loadImage(bombIcons[1], "/but_1.png");
                            bombIcons[2] = loadImage(bombIcons[2], "/but_2.png");
                            break;

                        case 16:

                            // All five arrays here need only two slots each.
                            bossTitleImages[0] = loadImage(bossTitleImages[0], "/bosst0.png");
                            bossTitleImages[1] = loadImage(bossTitleImages[1], "/bosst1.png");

                            wingSummonImages[0] = loadImage(wingSummonImages[0], "/wingzhaoh0.png");
                            wingSummonImages[1] = loadImage(wingSummonImages[1], "/wingzhaoh1.png");

                            wingBurstImages[0] = loadImage(wingBurstImages[0], "/wingzibao0.png");
                            wingBurstImages[1] = loadImage(wingBurstImages[1], "/wingzibao1.png");

                            finalImages[0] = loadImage(finalImages[0], "/nengzhuant0.png");
                            finalImages[1] = loadImage(finalImages[1], "/nengzhuant1.png");

                            pauseMenuImages[0] = loadImage(pauseMenuImages[0], "/xit1.png");
                            pauseMenuImages[1] = loadImage(pauseMenuImages[1], "/xit2.png");
                            break;

                        case 17:

                            panelImage = loadImage(panelImage, "/tisk.png");
                            dialogImage = loadImage(dialogImage, "/tk.png");
                            for (i = 0; i < portraitImages.length; ++i) {
                                portraitImages[i] = loadImage(portraitImages[i], "/tou" + i + ".png");
                            }

                            break;

                        case 18:
                            for (i = 0; i < buyImages.length; ++i) {
                                buyImages[i] = loadImage(buyImages[i], "/goumai" + i + ".png");
                            }
                            break;

                        // The only data value for which mode 1 reports success; it loads nothing.
                        case 23:

                            return true;

                        default:

                            break;
                    }
                }
                break;

            case 2:

                return loadStage(load, data);
        }

        return false;
    }

    /**
     * On release it resets gameTime and aboutPage, clears the text and several image arrays, and
     * returns true. On load, data 0 sets a one-entry text and data 1 sets phase to 1 and picks the
     * text by briefingStep. Any other data leaves aboutLines unchanged but still returns true.
     */
    private boolean loadStoryText(boolean load, int data) {

        int i;

        if (!load) {

            gameTime = 0;
            aboutPage = 0;

            if (aboutLines != null) {

                for (i = 0; i < aboutLines.length; i++) {
                    aboutLines[i] = null;
                }
            }

            if (stageImages != null) {
                for (i = 0; i < stageImages.length; i++) {
                    stageImages[i] = null;
                }

            }
            // Unlike the other arrays here, the stageImages reference itself is dropped, so a
            // later reader must allow for null.
            stageImages = null;

            if (bulletImages2 != null) {

                // Covers indices 3 through length - 2. For a length of 6 that is 3 and 4, so the
                // first three and the last positions keep their coordinates.
                for (i = 3; i < bulletImages2.length - 1; i++) {
                    bulletImages2[i] = null;
                    bulletPosX[i] = 0;
                    bulletPosY[i] = 0;
                }
            }

            // A second pass sets every bulletImages2 slot to null, including those the previous
            // loop skipped.
            if (bulletImages2 != null) {
                for (i = 0; i < bulletImages2.length; i++) {
                    bulletImages2[i] = null;
                }
            }

            // Each shotImagesA row must have at least two slots, and both branches return true.
            if (shotImagesA != null) {
                for (i = 0; i < shotImagesA.length; i++) {
                    shotImagesA[i][0] = null;
                    shotImagesA[i][1] = null;
                }
            } else {
                return true;
            }
            return true;
        }

        switch (data) {
            case 0:

                this.aboutLines = new String[]{"  \u7eaa\u51432012\u5e74\u4e16\u754c\u672b\u65e5\u964d\u4e34,\u5f3a\u70c8\u7684\u5730\u9707,\u75af\u72c2\u7684\u6d77\u5578,\u4fb5\u88ad\u4e86\u6574\u4e2a\u5730\u7403.\u8fd9\u4f3c\u4e4e\u662f\u5927\u81ea\u7136\u5bf9\u4eba\u7c7b\u957f\u671f\u53ea\u987e\u81ea\u8eab\u53d1\u5c55\u7684\u60e9\u7f5a.\u5176\u5b9e\u8fd9\u4e00\u5207\u6076\u679c\u7684\u5236\u9020\u8005\u5374\u53e6\u6709\u5176\u4eba.\u8fd9\u5e55\u540e\u7684\u7b56\u5212\u8005\u5c31\u662f\u8d5b\u535a\u5766\u661f\u7403\u7684\u673a\u5668\u751f\u7269.\u4ed6\u4eec\u4e3a\u4e86\u5bfb\u627e\u65b0\u7684\u80fd\u6e90,\u4fb5\u5360\u4e86\u5f88\u591a\u661f\u7cfb\u7684\u661f\u7403.\u800c\u5728\u7eaa\u51432012\u5e74,\u4ed6\u4eec\u5c06\u4fb5\u7565\u7684\u94c1\u624b\u4f38\u5411\u4e86\u5730\u7403\u2026\u2026"};
                break;
            case 1:

                phase = 1;
                // A briefingStep value of 1 gives a single entry. Any other value gives four entries
                // that the rest of the code pages through.
                if (briefingStep == 1) {
                    this.aboutLines = new String[]{"\u8054\u76df\u8230\u961f\u957f\u5b98\uff1a\u6770\u514b\uff0c\u521a\u521a\u6536\u5230\u6d88\u606f\u3002\u6211\u4eec\u5730\u7403\u7684\u8d85\u7ea7\u673a\u5668\u4eba\u5df2\u7ecf\u5236\u9020\u5b8c\u6bd5\uff0c\u4f46\u662f\u7f3a\u5c11\u6676\u4f53\u800c\u65e0\u6cd5\u5524\u9192\u3002\u4f60\u4eec\u8981\u4ece\u8d5b\u535a\u5766\u4eba\u90a3\u91cc\uff0c\u627e\u5230\u76f8\u5e94\u7684\u6676\u4f53\uff0c\u6fc0\u6d3b\u65e0\u575a\u4e0d\u6467\u7684\u8d85\u7ea7\u673a\u5668\u4eba\u3002"};
                } else {
                    this.aboutLines = new String[]{"\u8054\u76df\u8230\u961f\u957f\u5b98\uff1a\u6770\u514b\uff0c\u8ddd\u79bb\u5730\u740316\u4e07\u5149\u5e74\u7684\u9ea6\u54f2\u4f26\u661f\u7403\u906d\u53d7\u4e86\u6c89\u91cd\u7684\u6253\u51fb\uff0c\u654c\u4eba\u7684\u4e0b\u4e00\u4e2a\u76ee\u6807\u5c31\u662f\u5730\u7403\u3002\u4ed6\u4eec\u77e5\u9053\uff0c\u5730\u7403\u8574\u85cf\u7740\u5927\u91cf\u7684\u80fd\u91cf\u3002\u4ed6\u4eec\u5411\u5730\u7403\u53d1\u5c04\u5f02\u5e38\u7684\u78c1\u573a\u675f\uff0c\u5bfc\u81f4\u5730\u6838\u5185\u80fd\u91cf\u5757\u7684\u7206\u53d1\uff0c\u5236\u9020\u4e86\u4e00\u7cfb\u5217\u60e8\u7edd\u4eba\u5bf0\u7684\u81ea\u7136\u707e\u5bb3\u3002", "\u6770\u514b\uff1a\u539f\u6765\u662f\u8fd9\u6837\uff0c\u6211\u4e00\u5b9a\u4f1a\u5e26\u9886\u5168\u90e8\u98de\u884c\u5458\u62b5\u6297\u5230\u5e95\u3002", "\u8054\u76df\u8230\u961f\u957f\u5b98\uff1a\u5f88\u597d\uff0c\u6211\u4ee3\u8868\u8054\u76df\u8230\u961f\u53f8\u4ee4\u90e8\u4e0b\u4ee4\u3002\u53ec\u96c6\u5730\u7403\u4e0a\u6700\u4f18\u79c0\u98de\u884c\u5458\u548c\u6218\u673a\u4e88\u4ee5\u8fd8\u51fb\u3002", "\u6770\u514b\uff1a\u9075\u547d\u957f\u5b98"};
                }
                break;
        }

        return true;
    }

    /**
     * With load true, menuState 0 loads every title frame and the flash images. Any other
     * menuState starts at title index 2 and leaves slots 0 and 1 as they were. On release it
     * always returns true.
     */
    private boolean loadMenuImages(boolean load) {

        int i;

        if (load) {

            if (menuState == 0) {

                for (i = 0; i < titleImages.length; i++) {
                    titleImages[i] = loadImage(titleImages[i], "/title_" + i + ".png");
                }

                for (i = 0; i < introFrames.length; i++) {
                    introFrames[i] = loadImage(introFrames[i], "/name" + i + ".png");
                }

            } else {

                for (i = 2; i < titleImages.length; i++) {
                    titleImages[i] = loadImage(titleImages[i], "/title_" + i + ".png");
                }
            }

            // offImages is indexed with the length of onImages, so it must be at least as
            // long.
            for (i = 0; i < onImages.length; i++) {

                onImages[i] = loadImage(onImages[i], "/on" + i + ".png");
                offImages[i] = loadImage(offImages[i], "/off" + i + ".png");
            }

            panelImage = loadImage(panelImage, "/tisk.png");
            loadingImage = loadImage(loadingImage, "/load.png");
            // Fills digitFrames slots 0 to 2 here, while stage data 15 rewrites slots 0 and 1 from
            // other paths.
            digitFrames[0] = loadImage(digitFrames[0], "/num_0.png");
            digitFrames[1] = loadImage(digitFrames[1], "/num_1.png");
            digitFrames[2] = loadImage(digitFrames[2], "/num_2.png");

            softKeyBarImage = loadImage(softKeyBarImage, "/button.png");
            nameImage = loadImage(nameImage, "/name0.png");
            backgroundImages[0] = loadImage(backgroundImages[0], "/backg0.png");
            backgroundImages[1] = loadImage(backgroundImages[1], "/backg1.png");

            for (i = 0; i < menuImages.length; i++) {
                menuImages[i] = loadImage(menuImages[i], "/menu_" + i + ".png");
            }

            return true;
        }

        // Clears every title frame except the last three. For a length of 8 that clears 0 through
        // 4 and keeps 5 through 7.
        for (i = 0; i < titleImages.length - 3; i++) {
            titleImages[i] = null;
        }

        for (i = 0; i < introFrames.length; i++) {
            introFrames[i] = null;
        }

        // Menu frames are kept while mode is 1 and dropped in every other mode.
        if (mode != 1) {

            for (i = 0; i < menuImages.length; i++) {
                menuImages[i] = null;
            }
        }

        // Asks the VM to collect now that the menu images are no longer referenced.
        System.gc();
        return true;
    }

    /*
     * Runs a vertical shooting game on a 240 by 320 canvas: it loads stage resources step by step,
     * then advances play one frame at a time. While loading is true, loadStage is called with a rising
     * gauge value and pulls in the backdrop, the monster roster and the enemy images that the current
     * state needs. With loading false it drops all of them again. Each frame, updateGame moves
     * enemies, the player and bullets and spawns volleys through addBullet. checkCollisions tests the
     * twenty sprite slots and the current monster against the player and the enemies, and the
     * pointer position feeds four direction flags that updateGame reads for steering.
     */

    /**
     * Number of backdrop images per state, indexed by state minus one; since every entry is 1,
     * case 7 of loadStage loads a single image named 0.png.
     */
    /**
     * stageImageCounts is static with nine entries, all 1 at class load, and because it is not final,
     * changes to it persist for every later canvas.
     */
    private static byte[] stageImageCounts = {1, 1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Frames left before the next volley; updateGame decrements it every frame and acts once it
     * drops below zero.
     */
    private int fireTimer;
    /**
     * Static, so these enemy images are shared by every canvas and stay loaded until the release
     * branch of loadStage clears them; only column 0 of a row is filled here.
     */
    /**
     * spriteImages reserves 60 rows of 6 frames, 360 slots in total, all null until filled,
     * and is shared by all instances.
     */
    /**
     * Holds up to 6 images for each item type index. paintGame reads only column 0, and only for
     * types 10 to 13.
     */
    /**
     * Sprite images by sprite type, then frame; frame 0 also gives the sprite's size in addSprite.
     */
    private static Image[][] spriteImages = new Image[60][6];
    /**
     * monsterList, monsterSize and every other array without an initializer are null until allocated,
     * so reading their length first would throw a NullPointerException.
     */
    private Hero[] monsterList;
    private Image backgroundImage;
    private int pointerX, pointerY;
    private boolean pointerDown;

    // Loads the resources of one loading step of the current stage, or releases them all when loading is false.
    // Returns true once the last step has been loaded.
    private boolean loadStage(boolean loading, int guage) {
        // A negative step is rejected before anything is touched, so neither loading nor releasing
        // happens.
        if (guage < 0) {
            System.out.println("error in loadData_2 guage < 0");
            return false;
        }
        if (loading) {
            switch (guage) {
                case 2:
                    // Built only once per stage: later calls at step 2 keep the existing roster
                    // and current monster.
                    if (monsterList == null) {
                        // Only states 1, 3, 6 and 9 get a roster; other states leave monsterList
                        // null, and the block below is skipped.
                        if (phase == 1) {
                            monsterList = new Hero[bossRosters[0].length];
                        } else if (phase == 3) {
                            monsterList = new Hero[bossRosters[2].length];
                        } else if (phase == 6) {
                            monsterList = new Hero[bossRosters[1].length];
                        } else if (phase == 9) {
                            monsterList = new Hero[bossRosters[3].length];
                        }
                        if (monsterList != null) {
                            for (int m = 0; m < monsterList.length; m++) {
                                if (phase == 1) {
                                    monsterList[m] = new Hero(this, bossRosters[0][m]);
                                } else if (phase == 3) {
                                    monsterList[m] = new Hero(this, bossRosters[2][m]);
                                } else if (phase == 6) {
                                    monsterList[m] = new Hero(this, bossRosters[1][m]);
                                } else if (phase == 9) {
                                    monsterList[m] = new Hero(this, bossRosters[3][m]);
                                } else {
                                    monsterList = null;
                                    break;
                                }
                            }
                            // The first Hero becomes the active one, so the chosen bossRosters row
                            // needs at least one entry.
                            currentMonster = monsterList[0];
                            bossIndex = 0;
                        }
                    }
                    break;
                case 7:
                    // stageImageCounts is indexed by state minus one, so state must lie between 1 and 9
                    // here.
                    stageImages = new Image[stageImageCounts[phase - 1]];
                    for (int m = 0; m < stageImages.length; m++) {
                        // Maps each state to a backdrop folder, for example state 2 to /stage4/
                        // and state 4 to /stage2/.
                        switch (phase) {
                            case 1:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage1/").append(m).append(".png").toString());
                                break;
                            case 2:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage4/").append(m).append(".png").toString());
                                break;
                            case 3:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage3/").append(m).append(".png").toString());
                                break;
                            case 4:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage2/").append(m).append(".png").toString());
                                break;
                            case 5:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage5/").append(m).append(".png").toString());
                                break;
                            case 6:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage4/").append(m).append(".png").toString());
                                break;
                            case 7:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage1/").append(m).append(".png").toString());
                                break;
                            case 8:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage3/").append(m).append(".png").toString());
                                break;
                            case 9:
                                stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage4/").append(m).append(".png").toString());
                                break;
                        }
                        // loadImage keeps any image that is already set, so this range-based
                        // choice only takes effect when the load above left the slot null; states
                        // 1 to 3 then fall back to /stage1/, 4 to 6 to /stage2/ and 7 to 9 to
                        // /stage3/.
                        if (phase < 4) {
                            stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage1/").append(m).append(".png").toString());
                        } else if (phase > 3 && phase < 7) {
                            stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage2/").append(m).append(".png").toString());
                        } else if (phase > 6 && phase < 10) {
                            stageImages[m] = loadImage(stageImages[m], new StringBuffer("/stage3/").append(m).append(".png").toString());
                        }
                        // Records the image height for later use; this needs a non-null image at
                        // index m.
                        imageHeights[m] = stageImages[m].getHeight();
                    }
                    break;
            }
            // Loads the enemy images for this state. States 1, 4, 7 and 9 spread theirs over steps
            // 8 and 10 to 13, while states 2, 3, 5, 6 and 8 request their whole set at every step
            // and rely on loadImage to skip the ones already present.
            switch (phase) {
                case 1:
                    switch (guage) {
                    case 8:
                        // Step 8 of state 1 also loads cg.png and one cgbaoda image per cgImages
                        // slot.
                        backgroundImage = loadImage(backgroundImage, "/cg.png");
                        for (int m = 0; m < cgImages.length; m++) {
                            cgImages[m] = loadImage(cgImages[m], new StringBuffer("/cgbaoda").append(m).append(".png").toString());
                        }
                        break;
                    case 10:
                        // Each of these one-pass loops loads only column 0 of its row; the loop
                        // variable plays no part in the path.
                        for (int m = 0; m < 1; m++) {
                            spriteImages[12][0] = loadImage(spriteImages[12][0], new StringBuffer("/enemy/e12_").append(0).append(".png").toString());
                        }
                        for (int m = 0; m < 1; m++) {
                            spriteImages[13][0] = loadImage(spriteImages[13][0], new StringBuffer("/enemy/e13_").append(0).append(".png").toString());
                        }
                        for (int m = 0; m < 1; m++) {
                            spriteImages[50][0] = loadImage(spriteImages[50][0], new StringBuffer("/enemy/e50_").append(0).append(".png").toString());
                        }
                        spriteImages[51][0] = loadImage(spriteImages[51][0], "/enemy/e51_0.png");
                        for (int m = 0; m < 1; m++) {
                            spriteImages[52][0] = loadImage(spriteImages[52][0], new StringBuffer("/enemy/e52_").append(0).append(".png").toString());
                        }
                        break;
                    case 11:
                        for (int m = 0; m < 1; m++) {
                            spriteImages[40][0] = loadImage(spriteImages[40][0], new StringBuffer("/enemy/e40_").append(0).append(".png").toString());
                        }
                        for (int m = 0; m < 1; m++) {
                            spriteImages[41][0] = loadImage(spriteImages[41][0], new StringBuffer("/enemy/e41_").append(0).append(".png").toString());
                        }
                        for (int m = 0; m < 1; m++) {
                            spriteImages[42][0] = loadImage(spriteImages[42][0], new StringBuffer("/enemy/e42_").append(0).append(".png").toString());
                        }
                        for (int m = 0; m < 1; m++) {
                            spriteImages[43][0] = loadImage(spriteImages[43][0], new StringBuffer("/enemy/e43_").append(0).append(".png").toString());
                        }
                        for (int m = 0; m < 1; m++) {
                            spriteImages[44][0] = loadImage(spriteImages[44][0], new StringBuffer("/enemy/e44_").append(0).append(".png").toString());
                        }
                        break;
                    case 12:
                        for (int m = 0; m < 1; m++) {
                            spriteImages[10][0] = loadImage(spriteImages[10][0], new StringBuffer("/enemy/e10_").append(0).append(".png").toString());
                        }
                        break;
                    case 13:
                        for (int m = 0; m < 1; m++) {
                            spriteImages[46][0] = loadImage(spriteImages[46][0], new StringBuffer("/enemy/e46_").append(0).append(".png").toString());
                        }
                        break;
                    }
                    break;
                case 2:
                    spriteImages[40][0] = loadImage(spriteImages[40][0], "/enemy/e40_0.png");
                    spriteImages[10][0] = loadImage(spriteImages[10][0], "/enemy/e10_0.png");
                    spriteImages[12][0] = loadImage(spriteImages[12][0], "/enemy/e12_0.png");
                    spriteImages[42][0] = loadImage(spriteImages[42][0], "/enemy/e42_0.png");
                    spriteImages[43][0] = loadImage(spriteImages[43][0], "/enemy/e43_0.png");
                    spriteImages[44][0] = loadImage(spriteImages[44][0], "/enemy/e44_0.png");
                    break;
                case 3:
                    spriteImages[41][0] = loadImage(spriteImages[41][0], "/enemy/e41_0.png");
                    spriteImages[42][0] = loadImage(spriteImages[42][0], "/enemy/e42_0.png");
                    spriteImages[50][0] = loadImage(spriteImages[50][0], "/enemy/e50_0.png");
                    spriteImages[43][0] = loadImage(spriteImages[43][0], "/enemy/e43_0.png");
                    spriteImages[44][0] = loadImage(spriteImages[44][0], "/enemy/e44_0.png");
                    break;
                case 4:
                    switch (guage) {
                    case 10:
                        for (int m = 0; m < 1; m++) {
                            spriteImages[11][0] = loadImage(spriteImages[11][0], new StringBuffer("/enemy/e11_").append(0).append(".png").toString());
                        }
                        break;
                    case 11:
                        for (int m = 0; m < 1; m++) {
                            spriteImages[12][0] = loadImage(spriteImages[12][0], new StringBuffer("/enemy/e12_").append(0).append(".png").toString());
                        }
                        break;
                    case 12:
                        for (int m = 0; m < 1; m++) {
                            spriteImages[13][0] = loadImage(spriteImages[13][0], new StringBuffer("/enemy/e13_").append(0).append(".png").toString());
                        }
                        break;
                    }
                    // These three rows are requested at every step for state 4, whatever the inner
                    // step switch did.
                    spriteImages[42][0] = loadImage(spriteImages[42][0], "/enemy/e42_0.png");
                    spriteImages[43][0] = loadImage(spriteImages[43][0], "/enemy/e43_0.png");
                    spriteImages[44][0] = loadImage(spriteImages[44][0], "/enemy/e44_0.png");
                    break;
                case 5:
                    spriteImages[11][0] = loadImage(spriteImages[11][0], "/enemy/e11_0.png");
                    spriteImages[51][0] = loadImage(spriteImages[51][0], "/enemy/e51_0.png");
                    spriteImages[46][0] = loadImage(spriteImages[46][0], "/enemy/e46_0.png");
                    break;
                case 6:
                    spriteImages[52][0] = loadImage(spriteImages[52][0], "/enemy/e52_0.png");
                    spriteImages[13][0] = loadImage(spriteImages[13][0], "/enemy/e13_0.png");
                    spriteImages[10][0] = loadImage(spriteImages[10][0], "/enemy/e10_0.png");
                    break;
                case 7:
                case 9:
                    switch (guage) {
                    case 10:
                        for (int m = 0; m < 1; m++) {
                            spriteImages[50][0] = loadImage(spriteImages[50][0], new StringBuffer("/enemy/e50_").append(0).append(".png").toString());
                        }
                        break;
                    case 11:
                        spriteImages[51][0] = loadImage(spriteImages[51][0], "/enemy/e51_0.png");
                        break;
                    case 12:
                        for (int m = 0; m < 1; m++) {
                            spriteImages[52][0] = loadImage(spriteImages[52][0], new StringBuffer("/enemy/e52_").append(0).append(".png").toString());
                        }
                        break;
                    }
                    break;
                case 8:
                    spriteImages[12][0] = loadImage(spriteImages[12][0], "/enemy/e12_0.png");
                    spriteImages[11][0] = loadImage(spriteImages[11][0], "/enemy/e11_0.png");
                    spriteImages[50][0] = loadImage(spriteImages[50][0], "/enemy/e50_0.png");
                    break;
            }
            // Row 46 is requested at every step of every state, so it is present from the first
            // call onward; later calls get the cached image back.
            for (int m = 0; m < 1; m++) {
                spriteImages[46][0] = loadImage(spriteImages[46][0], new StringBuffer("/enemy/e46_").append(0).append(".png").toString());
            }
            // Step 15 is the last one, so the caller learns that loading is complete only on that
            // call.
            if (guage == 15) {
                return true;
            } else {
                return false;
            }
        } else {
            // Release branch: drops every reference that the loading branch filled so the images
            // can be collected.
            if (monsterList != null) {
                for (int m = 0; m < monsterList.length; m++) {
                    // Each Hero's frames are cleared element by element before the array itself is
                    // dropped.
                    if (monsterList[m].frames != null) {
                        for (int n = 0; n < monsterList[m].frames.length; n++) {
                            monsterList[m].frames[n] = null;
                        }
                        monsterList[m].frames = null;
                    }
                }
                monsterList = null;
                currentMonster = null;
            }
            if (stageImages != null) {
                for (int m = 0; m < stageImages.length; m++) {
                    stageImages[m] = null;
                }
                stageImages = null;
            }
            // The four sprite tables share the shape of bodyImagesA, and robotImages is cleared by
            // column index n, so robotImages needs as many entries as the longest row.
            for (int m = 0; m < bodyImagesA.length; m++) {
                for (int n = 0; n < bodyImagesA[m].length; n++) {
                    bodyImagesA[m][n] = null;
                    bodyImagesA2[m][n] = null;
                    bodyImagesB[m][n] = null;
                    bodyImagesB2[m][n] = null;
                    robotImages[n] = null;
                }
            }
            if (bulletImages2 != null) {
                for (int m = 0; m < bulletImages2.length; m++) {
                    bulletImages2[m] = null;
                }
            }
            // Only the first two images of each row are cleared here, so these rows must have at
            // least two entries.
            if (shotImagesA != null) {
                for (int m = 0; m < shotImagesA.length; m++) {
                    shotImagesA[m][0] = null;
                    shotImagesA[m][1] = null;
                }
            }
            if (shotImagesB != null) {
                for (int m = 0; m < shotImagesB.length; m++) {
                    shotImagesB[m][0] = null;
                    shotImagesB[m][1] = null;
                }
            }
            // The shared static table is emptied as well, which affects every canvas that uses it.
            for (int m = 0; m < spriteImages.length; m++) {
                for (int n = 0; n < spriteImages[m].length; n++) {
                    spriteImages[m][n] = null;
                }
            }
            backgroundImage = null;
            for (int m = 0; m < cgImages.length; m++) {
                cgImages[m] = null;
            }
            // Asks for a collection right after the references are dropped, before the next stage
            // starts loading.
            System.gc();
            return false;
        }
    }
    /**
     * Loads the eight effect images once and then gives every bullet slot a fresh Bullet.
     */
    private void loadEffects() {
        // Column 0 of row 0 acts as the loaded marker: while it is set, none of the eight effect
        // images is reloaded.
        if (effectImages[0][0] == null) {
            for (int i = 0; i < 4; i++) {
                // Row 0 takes /0.png to /3.png, and row 1 takes /10.png to /13.png.
                effectImages[0][i] = loadImage(effectImages[0][i], new StringBuffer("/").append(i).append(".png").toString());
                effectImages[1][i] = loadImage(effectImages[1][i], new StringBuffer("/1").append(i).append(".png").toString());
            }
        }
        // Bullet objects are recreated on every call, even when the images were already loaded.
        for (int i = 0; i < bullets.length; i++) {
            bullets[i] = new Bullet();
        }
    }
    // Creates the image from the resource path unless it is already loaded; on failure the old value is returned.
    private static Image loadImage(Image image, String s) {
        // A non-null argument skips the load; this lets loadStage request the same image at every
        // step without creating it again.
        if (image == null) {
            try {
                return Image.createImage(s);
            } catch (Exception e) {
                System.out.println("create Image error" + s);
                return image;
            }
        }
        return image;
    }
    /**
     * Tests the sprite slots and the current monster against the player, which leads to
     * handleDeath, and against the enemies, which lose health.
     */
    private void checkCollisions() {
        // Twenty slots are checked, so enemyAlive and the four slot geometry arrays need at
        // least twenty entries.
        for (int i = 0; i < 20; i++) {
            // Axis-aligned overlap test: with spriteWidth 30 and hitBox[0] 5, the centres may be
            // up to 20 pixels apart horizontally. A hit leads to handleDeath only while active is
            // true.
            if (enemyAlive[i] && playerAlive && Math.abs(spriteX[i] - playerX) <= spriteWidth[i] / 2 + hitBox[0]
                    && Math.abs(spriteY[i] - playerY) <= spriteHeight[i] / 2 + hitBox[1]) {
                handleDeath();
            }
            // When wingmanState is 2, the slots do not damage enemies.
            if (wingmanState != 2) {
                for (int m = 0; m < wingActive.length; m++) {
                    if (enemyAlive[i] && wingActive[m] && Math.abs(spriteX[i] - wingX[m]) <= spriteWidth[i] / 2 + (wingWidth >> 1)
                            && Math.abs(spriteY[i] - wingY[m]) <= spriteHeight[i] / 2 + (wingHeight >> 1)) {
                        // Only an enemy whose y is at most ten pixels below the player takes
                        // damage. Each overlapping frame costs one health point, and at zero or
                        // less the enemy is switched off and marked hit.
                        if (wingY[m] <= playerY + 10) {
                            wingHealth[m]--;
                            if (wingHealth[m] <= 0) {
                                wingActive[m] = false;
                                wingExploding[m] = true;
                            }
                        }
                    }
                }
            }
        }
        if (currentMonster != null) {
            // monsterSize rows are picked by type minus one, so type starts at 1; the sizes are
            // used directly as half-extents, unlike the halved slot sizes above.
            if (playerAlive && currentMonster.engaged && Math.abs(currentMonster.x - playerX) <= monsterSize[currentMonster.type - 1][0] + hitBox[0]
                    && Math.abs(currentMonster.y - playerY) <= monsterSize[currentMonster.type - 1][1] + hitBox[1]) {
                handleDeath();
            }
            if (wingmanState != 2) {
                // Same damage rule as the slot loop: the monster must be engaged, the enemy must
                // be at most ten pixels below the player line, and one health point is lost per
                // frame of overlap.
                for (int i = 0; i < wingActive.length; i++) {
                    if (currentMonster.engaged && wingActive[i] && Math.abs(currentMonster.x - wingX[i]) <= monsterSize[currentMonster.type - 1][0] + (wingWidth >> 1)
                            && Math.abs(currentMonster.y - wingY[i]) <= monsterSize[currentMonster.type - 1][1] + (wingHeight >> 1)) {
                        if (wingY[i] <= playerY + 10) {
                            wingHealth[i]--;
                            if (wingHealth[i] <= 0) {
                                wingActive[i] = false;
                                wingExploding[i] = true;
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Advances one frame: enemies, pointer steering, group and player movement, entry offsets,
     * timers, volleys, bullets and finally the flag timers.
     */
    private void updateGame() {
        // Moves every active enemy upward; in wingmanState 1, enemies rise only while their entry
        // offset is still positive.
        for (int i = 0; i < wingActive.length; i++) {
            if (wingActive[i]) {
                if (wingmanState == 1) {
                    if (wingEntryOffset[i] > 0) {
                        wingY[i] -= 6;
                    }
                } else {
                    // The shift binds after the subtraction, so the arrival line is (S_HEIGHT -
                    // wingHeight) / 2; with wingHeight 40, an enemy at y 140 or less takes this
                    // branch.
                    if (wingY[i] <= screenHeight - wingHeight >> 1) {
                        wingActive[i] = false;
                        // Arrival starts a 50-frame blink, restarts flag 0's frame count in specialTimer,
                        // resets the counters and the tick, and spawns a type 3 bullet at the
                        // screen centre, 120 by 160.
                        blinkTimer = 50;
                        specialTimer = 0;
                        wingExploding[i] = true;
                        specialActive[0] = true;
                        for (int m = 0; m < burstFrames.length; m++) {
                            burstFrames[m] = 0;
                            burstDone[m] = true;
                        }
                        burstDone[0] = false;
                        burstIndex = 0;
                        addBullet(3, 0, 0, screenWidth >> 1, screenHeight >> 1, 0, 0, 0, 0);
                    } else {
                        // In mode 13 enemies rise 3 pixels per frame. Otherwise they rise 10
                        // pixels and drift sideways, indices 0 and 1 to the right and the rest to
                        // the left.
                        if (mode == 13) {
                            wingY[i] -= 3;
                        } else {
                            wingY[i] -= 10;
                            if (i > 1) {
                                wingX[i]--;
                            } else {
                                wingX[i]++;
                            }
                        }
                    }
                }
            }
        }
        // Touch input steers toward the pointer position
        if (pointerDown) {
            // A two-pixel dead zone keeps each flag off when the pointer is close to the player,
            // and a pointer coordinate of 0 never steers.
            if (pointerX > playerX + 2 && pointerX != 0) {
                keyRightHeld = true;
            } else {
                keyRightHeld = false;
            }
            if (pointerX < playerX - 2 && pointerX != 0) {
                keyLeftHeld = true;
            } else {
                keyLeftHeld = false;
            }
            if (pointerY > playerY + 2 && pointerY != 0) {
                keyDownHeld = true;
            } else {
                keyDownHeld = false;
            }
            if (pointerY < playerY - 2 && pointerY != 0) {
                keyUpHeld = true;
            } else {
                keyUpHeld = false;
            }
        }
        // The first four enemy x positions shift together by wingStep. Only index 0 is checked
        // at the left edge and only index 3 at the right, so the group stops when one of them
        // reaches its limit.
        if (keyLeftHeld) {
            if (wingX[0] <= wingWidth >> 1) {
                wingX[0] = wingWidth >> 1;
            } else {
                wingX[0] -= wingStep;
                wingX[1] -= wingStep;
                wingX[2] -= wingStep;
                wingX[3] -= wingStep;
            }
        }
        if (keyRightHeld) {
            if (wingX[3] >= screenWidth - (wingWidth >> 1)) {
                wingX[3] = screenWidth - (wingWidth >> 1);
            } else {
                wingX[0] += wingStep;
                wingX[1] += wingStep;
                wingX[2] += wingStep;
                wingX[3] += wingStep;
            }
        }
        // During a cooldown, the player drifts up 4 pixels per frame and steering is ignored.
        if (entryTimer > 0) {
            playerY -= 4;
        } else if (playerAlive && entryTimer <= 0 && tutorialStep == 8 || mode != 3) {
            if (keyUpHeld) {
                // Each direction clamps only once the player is at or past its bound and otherwise
                // steps by playerSpeed, so one step can overshoot: with playerX 21 and playerSpeed
                // 4 the player reaches 17, then is set to 19 on the next frame.
                if (playerY <= 35) {
                    playerY = 35;
                } else {
                    playerY -= playerSpeed;
                }
            }
            if (keyDownHeld) {
                // The lower bound is S_HEIGHT - 43, which is 277 on a 320-pixel screen; the
                // horizontal bounds are 19 and S_WIDTH - 19, which is 221.
                if (playerY >= screenHeight - 18 - 25) {
                    playerY = screenHeight - 18 - 25;
                } else {
                    playerY += playerSpeed;
                }
            }
            if (keyLeftHeld) {
                if (playerX <= 19) {
                    playerX = 19;
                } else {
                    playerX -= playerSpeed;
                }
            }
            if (keyRightHeld) {
                if (playerX >= screenWidth - 19) {
                    playerX = screenWidth - 19;
                } else {
                    playerX += playerSpeed;
                }
            }
        }
        // Entry offsets shrink by 2 per frame and may end at 0 or -1; wingmanState 1 treats any
        // value of 0 or less as finished.
        for (int i = 0; i < wingEntryOffset.length; i++) {
            if (wingActive[i] && wingEntryOffset[i] > 0) {
                wingEntryOffset[i] -= 2;
            }
        }
        if (entryTimer > 0) {
            entryTimer--;
        }
        if (blinkTimer > 0) {
            blinkTimer--;
        }
        // After a volley the timer is set to 3, so it reaches -1 again four frames later, and the
        // volley repeats every fourth frame.
        fireTimer--;
        if (fireTimer < 0) {
            switch (pendingPowerUp) {
                case 0:
                    for (int i = 0; i < wingActive.length; i++) {
                        // In wingmanState 1, each enemy whose entry offset has run out fires a pair
                        // of bullets at horizontal offsets -10 and +10 and a vertical offset of
                        // -10 from its position.
                        if (wingActive[i] && wingmanState == 1 && wingEntryOffset[i] <= 0) {
                            addBullet(0, 0, -80, wingX[i] - 10, wingY[i] - 10, 3, 7, 0, 0);
                            addBullet(0, 0, -80, wingX[i] + 10, wingY[i] - 10, 3, 7, 0, 0);
                            fireTimer = 3;
                        }
                    }
                    // The player volley depends on the weapon level: one centred shot at level 1,
                    // up to four shots at level 5, where the outer two use horizontal values of
                    // -70 and 70. Levels outside 1 to 5 add nothing here.
                    switch (weaponLevel) {
                        case 1:
                            addBullet(2, 0, -180, playerX + 1, playerY - 18, 3, 7, 1, 0);
                            fireTimer = 3;
                            break;
                        case 2:
                            addBullet(2, 0, -180, playerX - 7, playerY - 10, 3, 7, 1, 0);
                            addBullet(2, 0, -180, playerX + 9, playerY - 10, 3, 7, 1, 0);
                            fireTimer = 3;
                            break;
                        case 3:
                            addBullet(2, -50, -180, playerX - 25, playerY - 5, 9, 13, 2, 0);
                            addBullet(2, 0, -180, playerX + 1, playerY - 18, 3, 7, 1, 0);
                            addBullet(2, 50, -180, playerX + 25, playerY - 5, 9, 13, 2, 2);
                            fireTimer = 3;
                            break;
                        case 4:
                            addBullet(2, -50, -180, playerX - 15, playerY - 5, 9, 13, 2, 0);
                            addBullet(2, 0, -180, playerX + 1, playerY - 18, 3, 7, 4, 0);
                            addBullet(2, 50, -180, playerX + 15, playerY - 5, 9, 13, 2, 2);
                            fireTimer = 3;
                            break;
                        case 5:
                            addBullet(2, -70, -180, playerX - 25, playerY - 5, 9, 13, 3, 0);
                            addBullet(2, 0, -180, playerX - 12, playerY - 10, 3, 7, 4, 0);
                            addBullet(2, 0, -180, playerX + 12, playerY - 10, 3, 7, 4, 0);
                            addBullet(2, 70, -180, playerX + 25, playerY - 5, 9, 13, 3, 2);
                            fireTimer = 3;
                            break;
                    }
                    break;
                // Backdrop type 1 raises playerHp to at least maxHp, and type 2 raises
                // weaponLevel by one. Both fall back to type 0 without resetting the timer, so the
                // next frame fires at once.
                case 1:
                    if (playerHp < maxHp) {
                        playerHp = maxHp;
                    }
                    pendingPowerUp = 0;
                    break;
                case 2:
                    pendingPowerUp = 0;
                    weaponLevel++;
                    break;
            }
        }
        // Walks the hundred bullet slots from the top down; shotX and shotY accumulate
        // bulletDX and bulletDY, which act as per-frame steps.
        for (int i = 50 + 50 - 1; i >= 0; i--) {
            if (bulletActive[i]) {
                // Owners 10 to 12 have their vertical step lowered by 2 each frame, so they speed
                // up toward smaller y values.
                if (bulletOwner[i] == 10 || bulletOwner[i] == 11 || bulletOwner[i] == 12) {
                    bulletDY[i] -= 2;
                }
                shotX[i] += bulletDX[i];
                shotY[i] += bulletDY[i];
            }
        }
        // Only the first raised flag is advanced each frame
        for (int i = 0; i < specialActive.length; i++) {
            // specialTimer counts the frames of the raised flag, and enemyBulletActive is cleared on every frame
            // while any flag is raised. Flags 0 and 1 last 70 frames, and flag 2 lasts 40.
            if (specialActive[i]) {
                specialTimer++;
                for (int m = 0; m < enemyBulletActive.length; m++) {
                    enemyBulletActive[m] = false;
                }
                switch (i) {
                    case 0:
                        if (specialTimer >= 70) {
                            specialTimer = 0;
                            specialActive[0] = false;
                        }
                        break;
                    case 1:
                        if (specialTimer >= 70) {
                            specialTimer = 0;
                            specialActive[1] = false;
                        }
                        break;
                    case 2:
                        if (specialTimer >= 40) {
                            specialTimer = 0;
                            specialActive[2] = false;
                        }
                        break;
                }
                // This is the last step of the frame, so returning here skips only the remaining
                // flags.
                return;
            }
        }
    }

    /*
     * Draws the in-game frame and the loading screen of a vertically scrolling shooter, and also
     * advances game state during painting. paintGame scrolls the background, moves the stage-3
     * formation, counts down item and boss explosions, and promotes the next boss from monsterList when
     * one is destroyed. When a stage ends it flies the ship off screen, builds the mission text in
     * aboutLines and wrappedLines, and switches scene through setScene. paintLoading spreads
     * resource loading over successive calls through menuState and loadCounter, then starts either the
     * opening story or the stage itself. Every timer here moves once per paint call, so animation
     * speed follows the repaint rate.
     */
    /**
     * 游戏主画布类
     */

    public int menuOffset;
    public int helpPage;
    public int lastKeyCode;
    public int gameAction;
    public int selectedItem;
    public int selectedSlot;
    public int settingIndex;
    public int volume;
    public int soundState;
    // 自机Y坐标
    private int playerY;
    String inputText;
    private int curtainTimer;
    private int dialogCharIndex;
    private int dialogLineIndex;
    private int bossBannerTimer;
    private int loadProgress;
    /**
     * One frame counter shared by all boss explosion slots, unlike the per-slot counters used for
     * items.
     */
    private int bossExplodeFrame;

    /**
     * Renders one gameplay frame in a fixed layer order (background, flash, items, boss, enemies,
     * bullets, player, shots, effects, HUD, overlays, boss banner, curtain) and advances the
     * timers and state tied to each layer.
     */
    private void paintGame(Graphics graphics) {
        // 受击时屏幕左右抖动
        if (specialTimer > 0 && specialTimer < 10) {
            // specialTimer values 1 to 9 alternate the offset: 4 gives -2 and 5 gives +4, so the
            // whole scene shakes sideways by 6 pixels on each frame change.
            if (specialTimer % 2 == 0) {
                shakeOffset = -2;
            } else {
                shakeOffset = 4;
            }
        } else {
            shakeOffset = 0;
        }
        // The background is drawn twice, one copy a full image height above the other, so the seam
        // always stays covered. With height 320 and scrollY 500, the first copy lands at 500 % 321
        // = 179 and the second at -141.
        graphics.drawImage(stageImages[0], 0 + shakeOffset, gameTime % (imageHeights[0] + 1),
                Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(stageImages[0], 0 + shakeOffset,
                gameTime % (imageHeights[0] + 1) - imageHeights[0], Graphics.TOP | Graphics.LEFT);
        // 编队移动: 1 向目标点移动, 2 返回起点; 列 8、9 为当前位置
        if (phase == 3) {
            // On the first frame after a negative state, each member's current position is reset
            // to its start and the state becomes 127, so the formation waits idle until something
            // sets 1 or 2.
            if (formationState < 0) {
                formationState = 127;
                for (int i = 0; i < formationPaths.length; i++) {
                    formationPaths[i][8] = formationPaths[i][0];
                    formationPaths[i][9] = formationPaths[i][1];
                }
            } else {
                switch (formationState) {
                    case 1: {
                        for (int i = 0; i < formationPaths.length; i++) {
                            // Each axis snaps to the target once the remaining distance is smaller
                            // than one step, so no member can overshoot. For example, at 45 with
                            // target 50 and step 8, |5| < 8 snaps to 50, while at 10 it moves to
                            // 18.
                            if (Math.abs(formationPaths[i][8] - formationPaths[i][2]) < Math.abs(formationPaths[i][4])) {
                                formationPaths[i][8] = formationPaths[i][2];
                            } else {
                                formationPaths[i][8] += formationPaths[i][4];
                            }
                            if (Math.abs(formationPaths[i][9] - formationPaths[i][3]) < Math.abs(formationPaths[i][5])) {
                                formationPaths[i][9] = formationPaths[i][3];
                            } else {
                                formationPaths[i][9] += formationPaths[i][5];
                            }
                        }
                        // The state becomes 0 only when every member has reached its target. The
                        // first member still off target keeps the state at 1.
                        formationState = 0;
                        for (int i = 0; i < formationPaths.length; i++) {
                            if (formationPaths[i][8] != formationPaths[i][2] || formationPaths[i][9] != formationPaths[i][3]) {
                                formationState = 1;
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        for (int i = 0; i < formationPaths.length; i++) {
                            // Returns toward the start coordinates using the separate return steps
                            // in columns 6-7, with the same snap rule as the outward move.
                            if (Math.abs(formationPaths[i][8] - formationPaths[i][0]) < Math.abs(formationPaths[i][6])) {
                                formationPaths[i][8] = formationPaths[i][0];
                            } else {
                                formationPaths[i][8] += formationPaths[i][6];
                            }
                            if (Math.abs(formationPaths[i][9] - formationPaths[i][1]) < Math.abs(formationPaths[i][7])) {
                                formationPaths[i][9] = formationPaths[i][1];
                            } else {
                                formationPaths[i][9] += formationPaths[i][7];
                            }
                        }
                        // Becomes 127, the idle-at-start state, only when all members are home.
                        // Otherwise the formation keeps returning next frame.
                        formationState = 127;
                        for (int i = 0; i < formationPaths.length; i++) {
                            if (formationPaths[i][8] != formationPaths[i][0] || formationPaths[i][9] != formationPaths[i][1]) {
                                formationState = 2;
                                break;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // On even shake frames a full-screen fill in a colour chosen by pendingPowerUp is drawn over
        // the background. pendingPowerUp values other than 0 to 2 keep the current colour. The colour
        // is then reset to white for the layers drawn after it.
        if (specialTimer > 0 && specialTimer < 10 && specialTimer % 2 == 0) {
            switch (pendingPowerUp) {
                case 0:
                    graphics.setColor(205, 243, 250);
                    break;
                case 1:
                    graphics.setColor(207, 255, 172);
                    break;
                case 2:
                    graphics.setColor(252, 241, 143);
                    break;
                default:
                    break;
            }
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(0xFFFFFF);
        }
        // Walks item slots 19 down to 0 and handles only types 10 to 29. Slots with types outside
        // that range are left to the other draw methods.
        for (int i = 19; i >= 0; i--) {
            // A live item draws its sprite only for types 10 to 13. Types 14 to 29 get no sprite
            // here, though they still run the explosion path once dead.
            if (spriteType[i] >= 10 && spriteType[i] <= 29) {
                if (enemyAlive[i]) {
                    switch (spriteType[i]) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            graphics.drawImage(spriteImages[spriteType[i]][0], spriteX[i], spriteY[i],
                                    Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        default:
                            break;
                    }
                    // The moving and hit flags of live items are cleared every frame, so any code
                    // that sets them has to do so again each frame for the flag to last.
                    spriteFired[i] = false;
                    spriteHit[i] = false;
                } else if (spriteExplodeFrame[i] < 18) {
                    drawExplosionFrame(graphics, spriteExplodeFrame[i], spriteX[i], spriteY[i]);
                    if (spriteExplodeFrame[i] < 8) {
                        drawBitmapText(graphics, 1, String.valueOf(spriteScore[i]), spriteX[i],
                                spriteY[i] - spriteExplodeFrame[i] * 3);
                    }
                    spriteExplodeFrame[i]++;
                }
            }
        }
        if (bossMode) {
            // The boss is retired only once its health goes below zero. Its score is added once
            // because active is cleared in the same step, and all 100 enemy bullet slots are
            // cleared so no shots outlive it.
            if (currentMonster.health < 0 && currentMonster.active) {
                currentMonster.active = false;
                addScore(currentMonster.scoreValue);
                for (int i = 0; i < 100; i++) {
                    enemyBulletActive[i] = false;
                }
            }
            if (currentMonster.active) {
                Hero.drawActive(currentMonster, graphics);
                for (int i = 0; i < 100; i++) {
                    // Only slots flagged active advance. Because bossExplodeFrame is shared,
                    // several active slots in one frame each move the counter forward.
                    if (bossExplodeActive[i]) {
                        if (bossExplodeFrame < 18) {
                            bossExplodeFrame++;
                            drawExplosionFrame(graphics, bossExplodeFrame, bossExplodeX[i], bossExplodeY[i]);
                        } else {
                            bossExplodeFrame = 0;
                            bossExplodeActive[i] = false;
                        }
                    }
                }
            } else if (Hero.drawDestroyed(currentMonster, graphics)) {
                if (bossIndex < monsterList.length - 1) {
                    // The next boss takes over the previous boss's position so the fight continues
                    // from the same place. A type-4 boss also sends the formation back to its
                    // start positions.
                    currentMonster = monsterList[++bossIndex];
                    currentMonster.active = true;
                    currentMonster.x = monsterList[bossIndex - 1].x;
                    currentMonster.y = monsterList[bossIndex - 1].y;
                    switch (currentMonster.type) {
                        case 4:
                            formationState = 2;
                            break;
                        default:
                            break;
                    }
                } else {
                    // After the last boss of stages 1, 3, 6 or 9, the briefing text is replaced.
                    // Other stages keep the aboutLines they already had.
                    if (phase == 1) {
                        aboutLines = new String[] { "联盟舰队长官：杰克，感谢你为星系联盟作出的贡献，地球人会感激你的。你打败了，敌人的首批舰队。你要向更遥远的麦哲伦星球挺进。另外，你要格外注意收集，我们机器人的晶体，希望你能早日驾驭超级机器人击溃联盟的敌人。", "杰克：是，遵命长官。我会尽我所能完成任务。" };
                    } else if (phase == 3) {
                        aboutLines = new String[] { "联盟舰队长官：太好了，杰克。你已经彻底击溃了赛博坦人对地球的攻击。我们要彻底击溃他们，找到他们的总部。收集齐机器人所需的所有晶体和能量。加油！", "杰克：是，长官。在地球的战斗中，我们已经找到了机器人的芯片部晶体，很快我就可以找到其他晶体。我们一定会将赛博坦人一网打尽的！" };
                    } else if (phase == 6) {
                        aboutLines = new String[] { "联盟舰队长官：杰克，好样的。我们解放了麦哲伦星球。下面就要向赛博坦人的老巢进发了。" };
                    } else if (phase == 9) {
                        aboutLines = new String[] { "联盟舰队长官：尊敬的杰克，你被授予了联盟舰队勋章。你带领的舰队彻底摧毁了赛博坦人的计划。我们的星球也恢复了往日的平静。我们将肩负起整个星系的保卫任务。" };
                    }
                    // stageClear starts the fly-off sequence below, with its countdown from 100
                    // as stepScript sets it for a stage without a boss, and clearing bossMode
                    // stops all boss handling on later frames.
                    stageClear = true;
                    exitTimer = 100;
                    bossMode = false;
                }
            }
        }
        drawEnemies(graphics);
        drawBullets(graphics);
        drawGameScreen(graphics);
        drawObjects(graphics);
        drawItems(graphics);
        graphics.drawImage(hudImage, 0, 0, 0);
        // The clip makes the health bar image visible only for health * 14 pixels of width, so
        // health 5 shows 70 pixels. The clip is not reset here, so the draw calls that follow
        // depend on setting their own clip.
        graphics.setClip(0, 3, playerHp * 14, 3);
        graphics.drawImage(healthBarImage, 0, 3, 0);
        drawBitmapText(graphics, 0, String.valueOf(score), 100, 4);
        drawBitmapText(graphics, 1, String.valueOf(wingmanCount), 217, 7);
        drawBitmapText(graphics, 2, String.valueOf(energyBlockCount), 13, 11);
        // The bomb panel is hidden once health reaches zero and in modes 14, 20 and 21.
        if (playerHp > 0 && mode != 14 && mode != 20 && mode != 21) {
            graphics.drawImage(bombIcons[0], screenWidth >> 1, screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            if (bombCount > 0) {
                // With bombs in stock, the ready icon blinks: it shows for 3 ticks out of every 6.
                // With none left, a steady empty icon is drawn instead.
                if (animTick % 6 < 3) {
                    graphics.drawImage(bombIcons[1], 140, screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
                }
            } else {
                graphics.drawImage(bombIcons[2], 140, screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
            }
            drawBitmapText(graphics, 2, String.valueOf(bombCount), 171,
                    screenHeight - 5 - digitFrames[2].getHeight());
        }
        if (mode != 15 && mode != 20) {
            // 关卡结束后飞船飞出屏幕
            if (stageClear && playerAlive) {
                // exitTimer counts down each frame of the fly-off. The ship starts climbing below
                // 95 and speeds up as the count falls: (95 - exitTimer) / 20 is 1 pixel at 75 and
                // 2 pixels at 55. It stops once playerY + 28 is no longer above 0.
                exitTimer--;
                if (exitTimer < 95 && playerY + 28 > 0) {
                    playerY -= (95 - exitTimer) / 20;
                }
                // At exactly 90 a status summary is built once and mode 20 is entered to show it.
                // The summary shows crystal status and the energy still needed, or only score and
                // energy if the robot is already active.
                if (exitTimer == 90) {
                    if (!hasShield) {
                        String chipText = "无";
                        String assemblyText = "无";
                        String combatText = "无";
                        String energyText;
                        // The energy line shows the remaining count, for example 3 if 7 of 10
                        // blocks are held, or a "full" text once energyBlockCount reaches
                        // energyRequired.
                        if (energyRequired - energyBlockCount > 0) {
                            energyText = "块还需: " + (energyRequired - energyBlockCount);
                        } else {
                            energyText = "槽已满";
                        }
                        if (chipPartCount > 0) {
                            chipText = "已获得";
                        }
                        if (assemblyPartCount > 0) {
                            assemblyText = "已获得";
                        }
                        if (combatPartCount > 0) {
                            combatText = "已获得";
                        }
                        aboutLines = new String[] { new StringBuffer("当前积分: ").append(score)
                                .append("\n\n").append("当前能量块: ").append(energyBlockCount).append("\n\n")
                                .append("芯片部晶体: ").append(chipText).append("\n\n")
                                .append("组合部晶体: ").append(assemblyText).append("\n\n")
                                .append("战斗部晶体: ").append(combatText).append("\n\n")
                                .append("组装机器人能量").append(energyText).toString() };
                    } else {
                        aboutLines = new String[] { new StringBuffer("当前积分: ").append(score)
                                .append("\n\n").append("当前能量块: ").append(energyBlockCount).append("\n\n")
                                .append("机器人已激活").toString() };
                    }
                    wrappedLines = wrapText(aboutLines[0], screenWidth - 20);
                    this.setScene((byte) 20);
                }
                // When the ship has fully left the top edge, stages below 9 go to scene 5. Stage 9
                // submits the score, loads the ending assets, swaps the players and shows the
                // closing story in scene 16.
                if (playerY + 25 < 0) {
                    exitTimer = 0;
                    if (phase < 9) {
                        this.setScene((byte) 5);
                    } else {
                        submitScore();
                        loadStoryText(false, 5);
                        loadStageImages(2, false, 999);
                        playerAlive = false;
                        this.stopPlayer(1);
                        this.startPlayer(0);
                        aboutLines = new String[] { "赛博坦人的计划彻底失败，地球最终得以保存。杰克的英勇无畏捍卫了整个宇宙，人们为他喝彩的同时，也意识到维护自然平衡的重要。地球也因此，变成了宇宙中最明亮的星球。星火工作室，雷电2012全体开发人员向保护生态平衡的人们致以崇高的敬意。地球因你而美丽！" };
                        wrappedLines = wrapText(aboutLines[0], screenWidth - 20);
                        this.setScene((byte) 16);
                    }
                }
            }
        }
        if (mode == 14) {
            drawPromptBox(graphics);
        }
        if (mode == 15) {
            drawStoryDialog(graphics);
        }
        if (mode == 20) {
            // Mode 20 draws the summary text one line per fontHeight, starting 10 pixels in,
            // inside a panel inset 30 pixels from the top and bottom, with a single continue soft
            // key.
            drawGrassStrip(graphics, 0, 30, screenWidth, screenHeight - 60, false);
            graphics.setFont(font);
            for (int i = 0; i < wrappedLines.length; i++) {
                drawOutlinedString(graphics, wrappedLines[i], 10, (i + 1) * lineHeight + 10, 0xFFFFFF, 0, 0);
            }
            drawSoftKeys(graphics, "继续", "", 1);
        }
        drawPopup(graphics);
        // Boss 出场提示动画
        if (bossMode && currentMonster.active) {
            // The boss banner plays in three phases by frame count: frames 1 to 19 alternate the
            // bosst images, 20 to 64 the wingzhaoh images, and 65 to 104 the wingzibao images.
            // tick % 4 / 2 gives 0,0,1,1 so each image holds for two ticks.
            bossBannerTimer++;
            if (bossBannerTimer < 20) {
                // loadImage receives the current slot and its path. Its result is stored back into
                // the same slot on every frame of the phase.
                bossTitleImages[0] = loadImage(bossTitleImages[0], "/bosst0.png");
                bossTitleImages[1] = loadImage(bossTitleImages[1], "/bosst1.png");
                graphics.drawImage(bossTitleImages[animTick % 4 / 2], screenWidth >> 1, 26, Graphics.HCENTER | Graphics.TOP);
            } else if (bossBannerTimer < 65) {
                wingSummonImages[0] = loadImage(wingSummonImages[0], "/wingzhaoh0.png");
                wingSummonImages[1] = loadImage(wingSummonImages[1], "/wingzhaoh1.png");
                graphics.drawImage(wingSummonImages[animTick % 4 / 2], screenWidth >> 1, 26, Graphics.HCENTER | Graphics.TOP);
            } else if (bossBannerTimer < 105) {
                wingBurstImages[0] = loadImage(wingBurstImages[0], "/wingzibao0.png");
                wingBurstImages[1] = loadImage(wingBurstImages[1], "/wingzibao1.png");
                graphics.drawImage(wingBurstImages[animTick % 4 / 2], screenWidth >> 1, 26, Graphics.HCENTER | Graphics.TOP);
            } else if (bossBannerTimer == 105) {
                bossTitleImages[1] = null;
                bossTitleImages[0] = null;
                wingSummonImages[1] = null;
                wingSummonImages[0] = null;
                wingBurstImages[1] = null;
                wingBurstImages[0] = null;
                finalImages[1] = null;
                finalImages[0] = null;
            }
        } else {
            // Resetting the timer whenever no boss is active makes each new boss replay the banner
            // from its first phase.
            bossBannerTimer = 0;
        }
        drawTutorialHint(graphics);
        // 第一关开场黑幕向上下拉开
        if (curtainTimer <= 80 && phase == 1 && playerAlive) {
            curtainTimer++;
            graphics.setColor(0);
            graphics.fillRect(0, 0 - (curtainTimer << 2), screenWidth, screenHeight >> 1);
            graphics.fillRect(0, (screenHeight >> 1) + (curtainTimer << 2), screenWidth, screenHeight >> 1);
        }
    }

    /**
     * Each call draws one loading frame and performs one slice of work. Step 0 loads groups 0 and
     * 2 with the last argument 999 in one pass. Steps 1 and 2 call loadResources with true and the
     * frame count until it returns true, then move to the next step.
     */
    private void paintLoading(Graphics graphics) {
        loadCounter++;
        loadProgress++;
        drawBackdrop(graphics);
        graphics.drawImage(loadingImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        // The red bar is 42 segments of 2 pixels on a 3-pixel pitch, 126 pixels in total. It is
        // revealed by a clip that widens by 3 pixels per call, so one segment appears per frame
        // and the bar is full after 42 calls.
        graphics.setClip(loadBarX, (screenHeight >> 1) + 7, loadProgress * 3, 6);
        graphics.setColor(0xFF0000);
        for (int i = 0; i < 42; i++) {
            graphics.fillRect(loadBarX + i * 3, (screenHeight >> 1) + 7, 2, 6);
        }
        switch (menuState) {
            case 0: {
                loadStageImages(0, false, 999);
                loadStageImages(2, false, 999);
                // loadCounter is set to -1 because the increment at the top of the next call
                // brings it to 0, so each step sees its counter start at 0.
                loadCounter = -1;
                menuState++;
                return;
            }
            case 1:
                if (loadStageImages(1, true, loadCounter)) {
                    loadCounter = -1;
                    menuState++;
                    return;
                }
                break;
            case 2:
                if (loadStageImages(2, true, loadCounter)) {
                    finishLoading();
                    loadProgress = 0;
                    loadCounter = -1;
                    // 首次进入第一关时先播放剧情
                    if (phase == 1 && score == 0) {
                        for (int i = 0; i < titleImages.length; i++) {
                            titleImages[i] = null;
                        }
                        dialogLineIndex = 0;
                        dialogCharIndex = 0;
                        loadStoryText(true, 0);
                        wrappedLines = wrapText(aboutLines[0], screenWidth - 40);
                        playerY = 230;
                        curtainTimer = 0;
                        for (int i = 0; i < blastFrames.length; i++) {
                            blastFrames[i] = 0;
                            blastDone[i] = true;
                        }
                        blastDone[0] = false;
                        blastIndex = 0;
                        hasShield = true;
                        weaponLevel = 5;
                        storyPending = false;
                        setScene((byte) 13);
                        return;
                    }
                    // 释放未选用机型的图像
                    for (int i = 0; i < bodyImagesA.length; i++) {
                        for (int i1 = 0; i1 < bodyImagesA[i].length; i1++) {
                            if (shipType == 0) {
                                bodyImagesB[i][i1] = null;
                                bodyImagesB2[i][i1] = null;
                            } else {
                                bodyImagesA[i][i1] = null;
                                bodyImagesA2[i][i1] = null;
                            }
                        }
                    }
                    if (shipType == 0) {
                        for (int i = 0; i < wingLaserImages.length; i++) {
                            for (int i1 = 0; i1 < wingLaserImages[i].length; i1++) {
                                wingLaserImages[i][i1] = null;
                            }
                        }
                        for (int i = 0; i < shotImagesA.length; i++) {
                            shotImagesB[i][0] = null;
                            shotImagesB[i][1] = null;
                        }
                    } else {
                        for (int i = 0; i < shotImagesA.length; i++) {
                            shotImagesA[i][0] = null;
                            shotImagesA[i][1] = null;
                        }
                        for (int i = 0; i < wingShotImages.length; i++) {
                            wingShotImages[i] = null;
                        }
                    }
                    // The stage starts with stageIntroTimer at 8 and dialogShown false. initStage
                    // runs before setScene so the stage is ready when scene 3 begins.
                    tutorialStep = 8;
                    storyPending = false;
                    resetState();
                    setScene((byte) 3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loading is complete: asks the VM to collect what the release steps of this load dropped.
     */
    private void finishLoading() {
        System.gc();
    }

    /**
     * Draws the sprites of types 30 and up (the wave script's types 40 to 52) the way paintGame
     * draws types 10 to 13: a live sprite shows frame 0 centred and has its fired and hit flags
     * cleared; a dead one plays its explosion and rising score while spriteExplodeFrame counts up to 18,
     * which is also what frees its slot for addSprite again.
     */
    private void drawEnemies(Graphics graphics) {
        for (int i = 19; i >= 0; i--) {
            if (spriteType[i] >= 30) {
                if (enemyAlive[i]) {
                    graphics.drawImage(spriteImages[spriteType[i]][0], spriteX[i], spriteY[i],
                            Graphics.HCENTER | Graphics.VCENTER);
                    spriteFired[i] = false;
                    spriteHit[i] = false;
                } else if (spriteExplodeFrame[i] < 18) {
                    drawExplosionFrame(graphics, spriteExplodeFrame[i], spriteX[i], spriteY[i]);
                    if (spriteExplodeFrame[i] < 8) {
                        drawBitmapText(graphics, 1, String.valueOf(spriteScore[i]), spriteX[i],
                                spriteY[i] - spriteExplodeFrame[i] * 3);
                    }
                    spriteExplodeFrame[i]++;
                }
            }
        }
    }

    /**
     * Draws wrappedLines from listOffset, one line every lineHeight + 2 pixels from (x, y), as many
     * as fit in height, and keeps the paging state that the confirm keys of modes 14 and 15 read:
     * listMark is where the next page starts, and confirmPressed is true once the last line is on
     * screen.
     */
    private void drawPage(Graphics graphics, int x, int y, int height) {
        int fit = height / (lineHeight + 2);
        for (int i = 0; i < fit && listOffset + i < wrappedLines.length; i++) {
            drawOutlinedString(graphics, wrappedLines[listOffset + i], x, y + i * (lineHeight + 2), 0xFFFFFF, 0, 20);
        }
        listMark = listOffset + fit;
        confirmPressed = listMark >= wrappedLines.length;
        drawSoftKeys(graphics, confirmPressed ? "确定" : "继续", "", 1);
    }

    // 提示框（mode 14）：道具说明或教学关结束的提示，画在暂停的战斗画面上
    private void drawPromptBox(Graphics graphics) {
        int top = (screenHeight >> 1) - 31;
        drawPanel(graphics, top, 1);
        drawPage(graphics, 14, top + 2, 62);
    }

    // 剧情对话（mode 15）：对话框，说话人头像（杰克或联盟舰队长官）和当前页的文字
    private void drawStoryDialog(Graphics graphics) {
        int top = screenHeight - 20 - dialogImage.getHeight();
        graphics.drawImage(dialogImage, screenWidth >> 1, top, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(portraitImages[aboutLines[aboutPage].startsWith("杰克") ? 1 : 0], 4, top, Graphics.LEFT | Graphics.BOTTOM);
        drawPage(graphics, 10, top + 4, dialogImage.getHeight() - 8);
    }

    // 生命耗尽后的游戏结束画面，由 drawGameOverScreen 自行判断是否显示
    private void drawPopup(Graphics graphics) {
        drawGameOverScreen(graphics);
    }

    /**
     * Stage 1 tutorial. While tutorialStep is below 7 the battle keys are locked; the stage moves
     * on every 60 units of gameTime and shows its hint from itemDescriptions: the 5 key (stages 0
     * and 1), 5 again (2 and 3), the 0 key of the chosen aircraft (4) and the 7 key (5 and 6).
     * At stage 7 the closing prompt opens in the mode-14 box, whose confirm starts the battle.
     */
    private void drawTutorialHint(Graphics graphics) {
        if (phase != 1 || tutorialStep >= 7 || mode != 3 || !playerAlive) {
            return;
        }
        tutorialStep = gameTime / 60;
        if (tutorialStep >= 7) {
            tutorialStep = 7;
            wrappedLines = wrapText(itemDescriptions[12], screenWidth - 40);
            setScene((byte) 14);
            return;
        }
        int hint = 11;
        if (tutorialStep < 4) {
            hint = 7 + (tutorialStep >> 1);
        } else if (tutorialStep == 4) {
            hint = 9 + shipType;
        }
        String[] lines = wrapText(itemDescriptions[hint], screenWidth - 20);
        for (int i = 0; i < lines.length; i++) {
            drawOutlinedString(graphics, lines[i], screenWidth >> 1, (screenHeight >> 2) + i * (lineHeight + 2), 0xFFFF00, 0, 17);
        }
    }

    /*
     * Runs the game's play canvas: it resets round state, draws the play field, the rank, help and
     * about pages, soft-key bars, bitmap digits and explosion frames, and handles player hits and
     * death. Almost all state lives in instance fields shared by every method, so drawing methods also
     * advance counters such as animCounter, combo, hitFrame, explodeFrame and aboutScroll each time
     * they are called. Bullets are kept in fixed-size parallel arrays indexed by slot, while orbiting
     * effects around the player are Bullet objects held in bullets, where a null entry is a free slot.
     * resetState must run before a round so flags, timers and slots start cleared; handleDeath and
     * drawGameScreen then move the round between alive, dying and respawn through playerAlive, combo and
     * playerHp.
     */
    // 游戏画布

	private boolean hitFlash; // 受伤特效标志
	private int hitFrame; // 受伤特效帧

	/**
	 * Phase 1 is a full new game that clears wingmanCount, parts, lanes, bombs and shield; any other
	 * phase keeps them and only sets tutorialStep to 8. Both paths then clear timers, flags and the
	 * bullet, enemy and effect slots, and place the player centred just below the bottom edge so
	 * it enters from off-screen.
	 */
	private void resetState() {
		stopPlayer(0);
		startPlayer(1);
		if (phase == 1) {
			wingmanCount = 2;
			energyBlockCount = 3000;
			combatPartCount = 0;
			assemblyPartCount = 0;
			chipPartCount = 0;
			pendingPowerUp = 0;
			weaponLevel = 2;
			briefingStep = 0;
			wingmanState = 0;
			for (int i = 0; i < wingActive.length; i++) {
				wingActive[i] = false;
			}
			// A new game clears every lane (the count of pickups seen per item type), so the first
			// pickup of each item shows its description.
			for (int i = 4; i < itemSeenCount.length; i++) {
				itemSeenCount[i] = 0;
			}
			for (int i = 0; i < 4; i++) {
				itemSeenCount[i] = 0;
			}
			tutorialStep = 0;
			for (int i = 0; i < hasBomb.length; i++) {
				hasBomb[i] = false;
			}
			hasShield = false; // 护盾
			robotIntroFrame = 0;
		} else {
			tutorialStep = 8;
		}
		animCounter = 0;
		playerHp = maxHp;
		resetKeys();
		playerAlive = true;
		combo = 0;
		blinkTimer = 60;
		entryTimer = 17;
		fireTimer = 20;
		playerX = screenWidth >> 1;
		playerY = screenHeight + 20;
		round++;
		scriptIndex = 0;
		dataLoaded = false;
		bombCount++;
		animTick = 0;
		gameTime = 0;
		if (stageImages.length > 1) {
			gameSpeed = 4;
		} else {
			gameSpeed = 2;
		}
		formationState = -1;
		bossMode = false;
		stageClear = false;
		for (int i = 0; i < specialActive.length; i++) {
			specialActive[i] = false;
		}
		// These loops use fixed counts of 100 and 20 rather than array lengths, so bulletActive,
		// enemyBulletActive and itemAlive need at least 100 entries and enemyAlive, spriteExplodeFrame and spriteDropItem at
		// least 20.
		for (int i = 0; i < 100; i++) {
			bulletActive[i] = false;
		}
		for (int i = 0; i < 20; i++) {
			enemyAlive[i] = false;
			spriteExplodeFrame[i] = 99;
			spriteDropItem[i] = 99;
		}
		for (int i = 0; i < 100; i++) {
			enemyBulletActive[i] = false;
		}
		for (int i = 0; i < 100; i++) {
			itemAlive[i] = false;
		}
		// On a menu-started game with a positive score, role data is reloaded and four enemies are
		// laid out two per screen half. With wingWidth 30 on the 240-wide screen the x positions
		// are 30, 60, 150 and 180, and the outer two sit 5 pixels higher than the inner two
		// through wingEntryOffset.
		if (lastScene == 1 && score > 0) {
			loadRoleData();
			for (int i = 0; i < 4; i++) {
				itemSeenCount[i] = 1;
			}
			for (int i = 0; i < wingActive.length; i++) {
				wingHealth[i] = 2;
				// Starting at screenHeight plus wingWidth puts each enemy fully below the visible
				// area.
				wingY[i] = screenHeight + wingWidth;
			}
			wingEntryOffset[0] = wingHeight - 5;
			wingEntryOffset[1] = wingHeight;
			wingEntryOffset[2] = wingHeight;
			wingEntryOffset[3] = wingHeight - 5;
			wingX[0] = wingWidth;
			wingX[1] = wingWidth << 1;
			wingX[2] = wingWidth + screenWidth / 2;
			wingX[3] = (wingWidth << 1) + screenWidth / 2;
		}
	}

	/**
	 * Style 0 draws the softKeyBarImage bar anchored bottom-left (anchor 36) and uses the clip to show
	 * only part of it: from x 184 rightwards when there is no left label, only the first 56 pixels
	 * when there is no right label, else the whole width. Any other style draws the labels as
	 * outlined white text in the bottom-left and bottom-right corners (anchors 36 and 40). Only
	 * the text style resets the clip to the full screen.
	 */
	private void drawSoftKeys(Graphics graphics, String left, String right, int style) {
		if (style == 0) {
			if (left.equals("")) {
				graphics.setClip(184, screenHeight - softKeyBarImage.getHeight(), screenWidth,
						screenHeight - softKeyBarImage.getHeight());
				graphics.drawImage(softKeyBarImage, 0, screenHeight, 36);
			} else if (right.equals("")) {
				graphics.setClip(0, screenHeight - softKeyBarImage.getHeight(), 56,
						screenHeight - softKeyBarImage.getHeight());
				graphics.drawImage(softKeyBarImage, 0, screenHeight, 36);
			} else {
				graphics.setClip(0, screenHeight - softKeyBarImage.getHeight(), screenWidth,
						screenHeight - softKeyBarImage.getHeight());
				graphics.drawImage(softKeyBarImage, 0, screenHeight, 36);
			}
		} else {
			graphics.setClip(0, 0, screenWidth, screenHeight);
			if (left.length() != 0) {
				drawOutlinedString(graphics, left, 1, screenHeight - 1,
						16777215, 0, 36);
			}
			if (right.length() != 0) {
				drawOutlinedString(graphics, right, screenWidth - 1,
						screenHeight - 1, 16777215, 0, 40);
			}
		}
	}

	/**
	 * Tiles summaryBgImage in a grid of 60 by 10 pixel cells starting at y 30, with one extra row and
	 * column so the clipped area is fully covered; for width 240 and height 25 that is 5 columns
	 * by 3 rows. The clip is restored to the full screen afterwards.
	 */
	private void drawGrassStrip(Graphics graphics, int x, int y, int width, int height,
			boolean flag) {
		graphics.setClip(0, 30, width, height);
		int rows = height / 10 + 1;
		int columns = width / 60 + 1;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				graphics.drawImage(summaryBgImage, 0 + column * 60, 30 + row * 10,
						20);
			}
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Each rank row is 20 pixels below the previous one, starting at y 98, with the 1-based rank
	 * in digit style 1 at x 20 and the score in style 0 just right of centre; the third entry
	 * lands at y 138. The soft-key bar shows only the right label.
	 */
	private void drawRankPage(Graphics graphics) {
		drawBackdrop(graphics);
		graphics.setColor(16777215);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		drawOutlinedString(graphics, "排行榜", screenWidth >> 1, 30, 16777215, 0, 17);
		for (int i = 0; i < rankScores.length; i++) {
			drawBitmapText(graphics, 1, String.valueOf(i + 1), 20, 98 + i * 20);
			drawBitmapText(graphics, 0,
					String.valueOf(rankScores[i]), (screenWidth >> 1) + 10,
					98 + i * 20);
		}
		drawSoftKeys(graphics, "", "返回", 0);
	}

	/**
	 * The current help page is wrapped only once: while helpWrapped is false the text is wrapped to
	 * the screen width minus the title width and the flag is set, so code that changes helpIndex
	 * must clear helpWrapped to get the new page wrapped. Lines start one lineHeight plus 10 pixels
	 * from the top, and a red page counter such as 2/5 is drawn bottom-centre.
	 */
	private void drawHelpPage(Graphics graphics) {
		drawBackdrop(graphics);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		drawOutlinedString(graphics, "帮助", screenWidth >> 1, 5, 16777215, 0, 17);
		if (!helpWrapped) {
			wrappedLines = wrapText(helpPages[helpIndex], screenWidth
					- font.stringWidth("帮助"));
			helpWrapped = true;
		}
		graphics.setFont(font);
		for (int i = 0; i < wrappedLines.length; i++) {
			drawOutlinedString(graphics, wrappedLines[i], 10,
					(i + 1) * lineHeight + 10, 16777215, 0, 0);
		}
		graphics
				.setColor(16711680);
		graphics.drawString((helpIndex + 1) + "/" + helpPages.length,
				screenWidth >> 1, screenHeight - 2, 33);
		drawSoftKeys(graphics, "", "返回", 0);
	}

	/**
	 * Scrolls the wrapped lines upward one pixel per call inside a clip from y 25 to 20 pixels
	 * above the bottom. When the offset drops below -200 it jumps back to screenHeight - 45, which
	 * is 275 on a 320-high screen, so the text re-enters from the bottom. It shares wrappedLines
	 * with the help page, so the about text must be wrapped into it before this is drawn.
	 */
	private void drawAboutPage(Graphics graphics) {
		drawBackdrop(graphics);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		drawOutlinedString(graphics, "关于", screenWidth >> 1, 5, 16777215, 0, 17);
		graphics.setFont(font);
		graphics.setClip(0, 25, screenWidth, screenHeight - 45);
		aboutScroll--;
		if (aboutScroll < -200) {
			aboutScroll = screenHeight - 45;
		}
		for (int i = 0; i < wrappedLines.length; i++) {
			drawOutlinedString(graphics, wrappedLines[i], 10, i * lineHeight
					+ 40 + aboutScroll, 16777215, 0, 0);
		}
		drawSoftKeys(graphics, "", "返回", 0);
	}

	// 游戏结束
	private void drawGameOverScreen(Graphics graphics) {
		// Nothing is drawn until playerHp has run out and lives is below bonusValue. The
		// game-over images are passed through loadImage on every call, and the first one with the
		// confirm and back soft keys appears only once animCounter reaches 18, an 18-call delay
		// after resetState zeroes the counter.
		if (playerHp <= 0) {
			if (lives < bonusValue) {
				for (int i = 0; i < gameoverImages.length; i++) {
					gameoverImages[i] = loadImage(gameoverImages[i],
							new StringBuffer("/gameover_").append(i)
									.append(".png").toString());
				}
				if (animCounter >= 18) {
					graphics.drawImage(gameoverImages[0], screenWidth >> 1,
							(screenHeight >> 1) - 12, 3);
					drawSoftKeys(graphics, "确定", "返回", 0);
				}
				animCounter++;
			}
		} else {
			return;
		}
	}

	/**
	 * While playerAlive, draws enemies, the player sprite, the hit flash and the orbiting effects. When
	 * not playerAlive it plays the death sequence driven by combo and then either leaves for the menu
	 * or respawns the player.
	 */
	private void drawGameScreen(Graphics graphics) {
		final GameCanvas canvas = this;
		if (playerAlive) {
			graphics.setClip(0, 0, screenWidth, screenHeight);

			// 画怪物
			for (int i = 0; i < wingActive.length; i++) {
				if (wingActive[i]) {
					graphics.drawImage(wingmanImage, wingX[i], wingY[i], 3);
				} else {
					// Exploding enemies share the single explodeFrame counter; once it passes 5
					// the flag and counter are cleared and the loop stops for this frame.
					if (wingExploding[i]) { // 爆炸动画
						if (explodeFrame >= 6) {
							wingExploding[i] = false;
							explodeFrame = 0;
							break;
						} else {
							explodeFrame++;
						}
						drawExplosion(graphics, explodeFrame, wingX[i], wingY[i]);
					}
				}
			}

			// 画角色
			if (shipType == 0) {
				// shipType picks the sprite set (bodyImagesA and bodyImagesA2 for 0,
				// bodyImagesB and bodyImagesB2 otherwise), weaponLevel picks the group (below 3, or
				// 3 and 4; 5 and up draw no body), and row 1 is used while keyLeftHeld, row 2 while
				// keyRightHeld, else row 0. The column animTick % 4 / 2 gives 0, 0, 1, 1 as animTick
				// counts up, so each image shows for two ticks.
				if (weaponLevel < 3) {
					// During the grace period after a hit the sprite is drawn only on even
					// blinkTimer values, which makes it flicker: 60 is drawn, 59 is not.
					if (blinkTimer > 0 && blinkTimer % 2 == 0) {
						if (keyLeftHeld) {
							graphics.drawImage(bodyImagesA[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (keyRightHeld) {
							graphics.drawImage(bodyImagesA[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(bodyImagesA[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					} else if (blinkTimer <= 0) {
						if (keyLeftHeld) {
							graphics.drawImage(bodyImagesA[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (keyRightHeld) {
							graphics.drawImage(bodyImagesA[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(bodyImagesA[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					}
				} else if (weaponLevel < 5) {
					if (blinkTimer > 0 && blinkTimer % 2 == 0) {
						if (keyLeftHeld) {
							graphics.drawImage(bodyImagesA2[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (keyRightHeld) {
							graphics.drawImage(bodyImagesA2[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(bodyImagesA2[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					} else if (blinkTimer <= 0) {
						if (keyLeftHeld) {
							graphics.drawImage(bodyImagesA2[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (keyRightHeld) {
							graphics.drawImage(bodyImagesA2[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(bodyImagesA2[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					}
				}
				// The shield overlay follows the same flicker rule as the body.
				if (hasShield) {
					if (blinkTimer > 0 && blinkTimer % 2 == 0) {
						graphics.drawImage(robotImages[animTick % 4 / 2], playerX,
								playerY, 3);
					} else if (blinkTimer <= 0) {
						graphics.drawImage(robotImages[animTick % 4 / 2], playerX,
								playerY, 3);
					}
				}
			} else {
				if (weaponLevel < 3) {
					if (blinkTimer > 0 && blinkTimer % 2 == 0) {
						if (keyLeftHeld) {
							graphics.drawImage(bodyImagesB[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (keyRightHeld) {
							graphics.drawImage(bodyImagesB[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(bodyImagesB[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					} else if (blinkTimer <= 0) {
						if (keyLeftHeld) {
							graphics.drawImage(bodyImagesB[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (keyRightHeld) {
							graphics.drawImage(bodyImagesB[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(bodyImagesB[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					}
				} else if (weaponLevel < 5) {
					if (blinkTimer > 0 && blinkTimer % 2 == 0) {
						if (keyLeftHeld) {
							graphics.drawImage(bodyImagesB2[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (keyRightHeld) {
							graphics.drawImage(bodyImagesB2[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(bodyImagesB2[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					} else if (blinkTimer <= 0) {
						if (keyLeftHeld) {
							graphics.drawImage(bodyImagesB2[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (keyRightHeld) {
							graphics.drawImage(bodyImagesB2[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(bodyImagesB2[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					}
				}
				if (hasShield) {
					if (blinkTimer > 0 && blinkTimer % 2 == 0) {
						graphics.drawImage(robotImages[animTick % 4 / 2], playerX,
								playerY, 3);
					} else if (blinkTimer <= 0) {
						graphics.drawImage(robotImages[animTick % 4 / 2], playerX,
								playerY, 3);
					}
				}
			}
			// The hit flash lasts 15 calls and shows five images, each for three calls, since
			// hitFrame / 3 runs from 0 to 4.
			if (hitFlash) {
				if (hitFrame < 15) {
					graphics.drawImage(hitEffectFrames[hitFrame / 3],
							playerX, playerY, 3);
					hitFrame++;
				} else {
					hitFlash = false;
					hitFrame = 0;
				}
			}

			// 围绕自机的特效动画
			for (int i = 0; i < canvas.bullets.length; i++) {
				if (canvas.bullets[i] != null) {
					// ticks is post-incremented, so the frame advances on the first call and then
					// every frameTicks calls; when it reaches 3 the effect slot is freed before
					// drawing.
					if (canvas.bullets[i].ticks++
							% canvas.bullets[i].frameTicks == 0) {
						canvas.bullets[i].frame++;
						if (canvas.bullets[i].frame >= 3) {
							canvas.bullets[i] = null;
							continue;
						}
					}
					graphics.drawImage(canvas.effectImages[canvas.bullets[i].effect][canvas.bullets[i].frame], canvas.playerX + canvas.bullets[i].offsetX, canvas.playerY + canvas.bullets[i].offsetY, 3);
					// Each effect moves outward along its angle: distance grows by speed, and each
					// offset is distance times a table value divided by 1024. For distance 20 and
					// a value of 512 the offset is 10 pixels.
					canvas.bullets[i].distance += canvas.bullets[i].speed;
					canvas.bullets[i].offsetX = canvas.bullets[i].distance * sinTable[canvas.bullets[i].angle] / 1024;
					canvas.bullets[i].offsetY = canvas.bullets[i].distance * cos(canvas.bullets[i].angle) / 1024;
				}
			}
			return;
		} else {
			// After the death sequence ends (combo 40) with lives equal to bonusValue, the round
			// is closed: menu state values are restored, fee data is saved, weaponLevel becomes 1,
			// or 2 with a shield, and scene 22 is set when mode is 21.
			if (lives == bonusValue && combo >= 40) {
				screenState = 0;
				advance = false;
				paused = false;
				level = 0;
				lastAction = 0;
				saveFeeData();
				playerHp = maxHp;
				weaponLevel = 1;
				if (hasShield) {
					weaponLevel = 2;
				}
				resetKeys();
				if (mode == 21) {
					setScene((byte) 22);
				}
			}
			// combo counts death-sequence frames: for the first six the matching explosion frame
			// is drawn over the ship while it drifts 2 up and 1 right, then the ship falls with
			// growing speed, 5 pixels at combo 6, 6 at combo 7, and so on.
			if (combo < 40) {
				if (shipType == 0) {
					graphics.drawImage(bodyImagesA[0][animTick % 4 / 2],
							playerX, playerY, 3);
				} else {
					graphics.drawImage(bodyImagesB[0][animTick % 4 / 2], playerX,
							playerY, 3);
				}
				if (combo < 6) {
					drawExplosion(graphics, combo, playerX, playerY);
					playerY -= 2;
					playerX++;
				} else {
					playerY += combo - 1;
				}
				combo++;
			} else if (playerHp > 0) {
				// With lives equal to bonusValue only position, timers and chapter progress are
				// reset; otherwise the respawn also clears score, parts and the shield and sets
				// wingmanCount to 3. fireTimer comes from entryTimer shifted right, 20 >> 1 = 10.
				if (lives == canvas.bonusValue) {
					canvas.playerAlive = true;
					canvas.playerHp = canvas.maxHp;
					canvas.combo = 0;
					canvas.blinkTimer = 60;
					canvas.entryTimer = 20;
					canvas.fireTimer = canvas.entryTimer >> 1;
					canvas.playerX = screenWidth / 2;
					canvas.playerY = screenHeight + 20;
					canvas.pendingPowerUp = 0;
					canvas.briefingStep = 0;
				} else {
					canvas.hasShield = false;
					canvas.playerAlive = true;
					canvas.dataLoaded = false;
					canvas.playerHp = canvas.maxHp;
					canvas.combo = 0;
					canvas.wingmanCount = 3;
					canvas.combatPartCount = 0;
					canvas.assemblyPartCount = 0;
					canvas.chipPartCount = 0;
					canvas.bombCount = 0;
					canvas.round = 1;
					canvas.blinkTimer = 60;
					canvas.entryTimer = 20;
					canvas.fireTimer = canvas.entryTimer >> 1;
					canvas.playerX = screenWidth / 2;
					canvas.playerY = screenHeight + 20;
					canvas.score = 0;
					canvas.pendingPowerUp = 0;
					canvas.weaponLevel = 1;
					canvas.briefingStep = 0;
				}
			}
		}
	}

	// 画位图数字：style字体，text文本，x、y位置
	private void drawBitmapText(Graphics graphics, int style, String text, int x, int y) {
		// Each character is cut from a strip of glyphs charSpacing pixels wide: hashCode of a
		// one-character string is its char code, so glyph - 16 equals code - 48 and '0' is the
		// first cell. For '3' in style 0 that is cell 3, so the strip is drawn 27 pixels left of
		// drawX and the 9-pixel clip shows just that cell. charSpacing is set after drawX is
		// computed, which only matters from the second character, by then set for this style.
		for (int index = 0; index < text.length(); index++) {
			int drawX = index * charSpacing + x;
			int glyph = text.substring(index, index + 1).hashCode() - 32;
			if (style == 0) {
				charSpacing = 9;
				graphics.setClip(drawX, y,
						charSpacing, digitFrames[0].getHeight());
				graphics.drawImage(digitFrames[0], drawX - (glyph - 16)
						* charSpacing, y, 20);
			}
			if (style == 1) {
				charSpacing = 13;
				graphics.setClip(drawX, y,
						charSpacing, digitFrames[1].getHeight());
				graphics.drawImage(digitFrames[1], drawX - (glyph - 16)
						* charSpacing, y, 20);
			}
			if (style == 2) {
				charSpacing = 9;
				graphics.setClip(drawX, y,
						charSpacing, digitFrames[2].getHeight());
				graphics.drawImage(digitFrames[2], drawX - (glyph - 16)
						* charSpacing, y, 20);
			}
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	// 画爆炸帧
	private static void drawExplosion(Graphics graphics, int frame, int x, int y) {
		// Maps frame modulo 21 onto seven images, three frames each: 0-2 shows bombEnemyImages[0],
		// 3-5 and 6-8 the two alternate images, then 9-20 bombEnemyImages 1 to 4. Frame 25 gives 4
		// and so shows bombEnemyImagesAlt[0].
		if (frame % 21 < 3) {
			graphics.drawImage(bombEnemyImages[0], x, y, 3);
		} else {
			if (frame % 21 < 6) {
				graphics.drawImage(bombEnemyImagesAlt[0], x, y, 3);
			} else {
				if (frame % 21 < 9) {
					graphics.drawImage(bombEnemyImagesAlt[1], x, y, 3);
				} else {
					if (frame % 21 < 12) {
						graphics.drawImage(bombEnemyImages[1], x, y, 3);
					} else {
						if (frame % 21 < 15) {
							graphics.drawImage(bombEnemyImages[2], x, y, 3);
						} else {
							if (frame % 21 < 18) {
								graphics.drawImage(bombEnemyImages[3],
										x, y, 3);
							} else {
								if (frame % 21 < 21) {
									graphics.drawImage(bombEnemyImages[4], x,
											y, 3);
								}
							}
						}
					}
				}
			}
		}
	}

	private static void drawExplosionFrame(Graphics graphics, int frame,
			int x, int y) {
		// Frames outside 0 to 17 draw nothing; inside, every three frames step to the next of the
		// six bombEnemyImages, so frame 17 shows index 5.
		if (frame < 0 || frame >= 18) {
			return;
		}
		graphics.drawImage(bombEnemyImages[frame / 3], x, y, 3);
	}

	private void launchWingmen() {
		// Spawns the enemy wave only when wingmanCount is positive, play is active, specialActive[1] and
		// specialActive[2] are both false, pendingPowerUp is 0 and wingmanState is 1. Every enemy gets
		// health 1 and starts below the bottom edge, at the same four x and base y positions
		// resetState uses.
		if (wingmanCount > 0) {
			if (playerAlive && !specialActive[1] && !specialActive[2]) {
				switch (pendingPowerUp) {
				case 0:
					if (wingmanState == 1) {
						for (int i = 0; i < wingActive.length; i++) {
							wingHealth[i] = 1;
							wingActive[i] = true;
							wingY[i] = screenHeight + wingWidth;
						}
						wingEntryOffset[0] = wingHeight - 5;
						wingEntryOffset[1] = wingHeight;
						wingEntryOffset[2] = wingHeight;
						wingEntryOffset[3] = wingHeight - 5;
						wingX[0] = wingWidth;
						wingX[1] = wingWidth << 1;
						wingX[2] = wingWidth
								+ screenWidth / 2;
						wingX[3] = (wingWidth << 1)
								+ screenWidth / 2;
						wingmanCount -= 1;
					}
					break;
				default:
					break;
				}
			}
		}
	}

	// 受伤与死亡处理
	private void handleDeath() {
		// Hits are ignored during the blink grace period, so one contact cannot count twice in
		// consecutive frames.
		if (blinkTimer > 0) {
			return;
		}
		// A positive shieldCharges absorbs the hit: one is used, 10 frames of grace follow, and
		// weaponLevel drops by one only when it is above 2 and a shield is present.
		if (shieldCharges > 0) {
			shieldCharges--;
			blinkTimer = 10;
			if (weaponLevel <= 2 || !hasShield) {
				return;
			} else {
				weaponLevel--;
				return;
			}
		} else {
			// With more than one playerHp left, the hit starts a 30-frame grace period and the
			// hit flash drawn by drawGameScreen.
			if (playerHp > 1) {
				playerHp -= hitDamage;
				if (weaponLevel > 1 && !hasShield) {
					weaponLevel -= 1;
				}
				if (weaponLevel > 2 && hasShield) {
					weaponLevel -= 1;
				}
				blinkTimer = 30;
				hitFlash = true;
			} else {
				// On the last one play stops, enemies are cleared and the saved fee record is
				// reread. openRecordStore with true creates the store if missing, and record ids
				// start at 1, so getRecord(1) is the first record. Fields must be read in the same
				// order and types as written. Any failure is caught and printed, and fields not
				// yet read keep their earlier values.
				playerHp--;
				playerAlive = false;
				for (int i = 0; i < wingActive.length; i++) {
					wingActive[i] = false;
				}
				try {
					RecordStore store = RecordStore.openRecordStore("leidianfee",
							true);
					if (store.getNumRecords() > 0) {
						ByteArrayInputStream stream = new ByteArrayInputStream(store
								.getRecord(1));
						DataInputStream dataStream = new DataInputStream(stream);
						infoText1 = dataStream.readUTF();
						infoText2 = dataStream.readUTF();
						infoText3 = dataStream.readUTF();
						infoText4 = dataStream.readUTF();
						coins = dataStream.readInt();
						gems = dataStream.readInt();
						attack = dataStream.readInt();
						lives = dataStream.readInt();
						frameCount2 = dataStream.readInt();
						gameState = dataStream.readInt();
						score2 = dataStream.readInt();
						cursorY = dataStream.readInt();
						lives2 = dataStream.readInt();
						difficulty3 = dataStream.readInt();
						kills = dataStream.readInt();
						ammo = dataStream.readInt();
						menuItemIndex = dataStream.readInt();
						pricePerMessage = dataStream.readInt();
						lastText = dataStream.readUTF();
						dataStream.close();
						stream.close();
					}
					store.closeRecordStore();
				} catch (Exception e) {
					System.out.println("Can't feeLoad Role RMS");
				}

				// level takes the possibly reloaded lives, and a positive saved difficulty3
				// replaces bonusValue, which drawGameScreen and drawGameOverScreen compare with
				// lives.
				level = lives;
				if (difficulty3 > 0) {
					bonusValue = difficulty3;
				}
			}
		}
	}

	/**
	 * Takes the first free slot of the 100 and fills every parallel array for it, scaling
	 * velocities by 10. When play is not active or all 100 slots are busy, the bullet is silently
	 * dropped.
	 */
	private void addBullet(int owner, int dx, int dy, int vx, int vy, int damageA, int damageB, int kind, int life) {
		if (playerAlive) {
			for (int i = 0; i < 100; i++) {
				if (!bulletActive[i]) {
					bulletActive[i] = true;
					bulletOwner[i] = owner;
					bulletDX[i] = dx;
					bulletDY[i] = dy;
					shotX[i] = vx * 10;
					shotY[i] = vy * 10;
					bulletHalfW[i] = damageA;
					bulletHalfH[i] = damageB;
					bulletKind[i] = kind;
					bulletTransform[i] = life;
					return;
				}
			}
		}
	}

	/**
	 * Vertical offset of the about text; drawAboutPage decrements it on each call.
	 */
	private int aboutScroll;
	/**
	 * playerSpeed is the player's per-frame step while steering in updateGame.
	 */
	/**
	 * Player centre, used both as the aim point for aimed shots and as the centre of the bullet
	 * hit test.
	 */
	private int playerX; // 自机X坐标
	private int explodeFrame; // 爆炸帧

    /*
     * Holds the play-field state of a canvas game as parallel arrays, one set per shot slot and one
     * per enemy slot, and drives it during painting. Each frame drawObjects first applies every active
     * shot to enemies and the current monster, then draws the shots that are still active. Shot
     * positions are kept at ten times pixel scale and divided by ten wherever they are tested or
     * drawn. addScore moves scoreStepIndex through the scoreSteps thresholds, and drawOutlinedString is
     * a text helper for the drawing code.
     */
	
	public int tiltGrads;
	public int bestScore;
	int coinSize;
	
	private void drawObjects(Graphics g)
	{
		//Resolve bullet hits
		
		for (int i = 0; i < 100; i++)
		{
			// Owner values 0 to 2 and 10 to 12 are aimed shots, while 3 to 5 hit the whole field
			// once their specialActive entry is set.
			if (this.bulletActive[i] && mode != 21)
			{
				switch (this.bulletOwner[i])
				{
					case 0:
					case 1:
					case 2:
					case 10:
					case 11:
					case 12:
					
						//Bullet left the screen
						if(this.shotY[i] / 10 < -10 || this.shotX[i] / 10 < 0 || this.shotX[i] / 10 > screenWidth)
						{
							this.bulletActive[i] = false;
						}
						else
						{	
							//Collide with enemies
							
							for (int m = 0; m < 20; m++)
							if (this.enemyAlive[m] == true)
							{								
								// Box test with centred extents: a shot at x 100 against an enemy
								// at x 110, width 16, with bulletHalfW 4 allows 16/2 + 4 = 12, so
								// the gap of 10 counts as a hit.
								if (Math.abs(this.shotX[i] / 10 - this.spriteX[m]) <= (this.spriteWidth[m] >> 1) + this.bulletHalfW[i]
								&& Math.abs(this.shotY[i] / 10 - this.spriteY[m]) <= (this.spriteHeight[m] >> 1) + this.bulletHalfH[i])
								{									
									//Show hit animation
									
									if(this.animTick % 10 > 8)
									{
										g.drawImage(this.hitEffectFrames[4], this.spriteX[m], this.spriteY[m] + 15, 1 | 32);
									}
									else if(this.animTick % 10 > 6)
									{
										g.drawImage(this.hitEffectFrames[3], this.spriteX[m], this.spriteY[m] + 15, 1 | 32);
									}
									else if(this.animTick % 10 > 4)
									{
										g.drawImage(this.hitEffectFrames[2], this.spriteX[m], this.spriteY[m] + 15, 1 | 32);
									}
									else if(this.animTick % 10 > 2)
									{
										g.drawImage(this.hitEffectFrames[1], this.spriteX[m], this.spriteY[m] + 15, 1 | 32);
									}
									else
									{
										g.drawImage(this.hitEffectFrames[0], this.spriteX[m], this.spriteY[m] + 15, 1 | 32);
									}
									
									//Kill
									
									if (this.spriteHealth[m] <= 0)
									{
										this.removeSprite(m);
									}
									else
									{
										//Deal damage
										
										this.spriteHit[m] = true;
										
										// Owner 0 shots deal 4 and are used up; other owners deal
										// 20 and keep flying, so they can hit several enemies in
										// one pass.
										if (this.bulletOwner[i] == 0)
										{
											this.spriteHealth[m] -= 4;
											this.bulletActive[i] = false;
										}
										else
										{
											this.spriteHealth[m] -= 20;
										}
										
										// The shot that takes the last health kills at once.
										if (this.spriteHealth[m] <= 0)
										{
											this.removeSprite(m);
										}
									}
								}
							}
							
							//Collide with monster
							
							if (this.currentMonster != null && this.currentMonster.active)
							{
								if (Math.abs(this.shotX[i] / 10 - this.currentMonster.x) <= this.hitBoxes[this.currentMonster.type - 1][0] + this.bulletHalfW[i]
								&& Math.abs(this.shotY[i] / 10 - this.currentMonster.y) <= this.hitBoxes[this.currentMonster.type - 1][1] + this.bulletHalfH[i])
								{
									//Show hit animation
									
									this.bossExplodeActive[i] = true;
									this.bossExplodeX[i] = this.shotX[i] / 10;
									this.bossExplodeY[i] = this.shotY[i] / 10;
									
									if (this.bulletOwner[i] == 0)
									{
										Hero.damage(this.currentMonster, 4);
										this.bulletActive[i] = false;
									}
									else
									{
										Hero.damage(this.currentMonster, 20);
									}
								}
							}
						}
						
						break;
					case 3:
						//Not available
						
						if (this.specialActive[this.bulletOwner[i] - 3] == false)
						{
							this.bulletActive[i] = false;
						}
						else
						{
							for (int m = 0; m < 20; m++)
							if (this.enemyAlive[m] == true)
							{								
								//Kill
								
								if (this.spriteHealth[m] <= 0)
								{
									this.removeSprite(m);
								}
								else
								{
									//Deal damage
									
									this.spriteHit[m] = true;
									this.spriteHealth[m] -= 50;
								}
							}
							
							//Collide with monster
							
							if (this.currentMonster != null && this.currentMonster.active)
							{
								// The reach is widened by half the screen on each axis, so this
								// test passes for almost any monster on screen.
								if (Math.abs(this.shotX[i] / 10 - this.currentMonster.x) <= this.hitBoxes[this.currentMonster.type - 1][0] + (screenWidth >> 1)
								&& Math.abs(this.shotY[i] / 10 - this.currentMonster.y) <= this.hitBoxes[this.currentMonster.type - 1][1] + (screenHeight >> 1))
								{
									Hero.damage(this.currentMonster, 75);									
								}
							}
						}
						
						break;
					case 4:
					case 5:
						//Not available
						
						if (this.specialActive[this.bulletOwner[i] - 3] == false)
						{
							this.bulletActive[i] = false;
						}
						else
						{
							for (int m = 0; m < 20; m++)
							if (this.enemyAlive[m] == true)
							{								
								//Kill
								
								if (this.spriteHealth[m] <= 0)
								{
									this.removeSprite(m);
								}
								else
								{
									//Deal damage
									
									this.spriteHit[m] = true;
									this.spriteHealth[m] -= 50;
								}
							}
							
							//Collide with monster
							
							if (this.currentMonster != null && this.currentMonster.active)
							{
								if (Math.abs(this.shotX[i] / 10 - this.currentMonster.x) <= this.hitBoxes[this.currentMonster.type - 1][0] + (screenWidth >> 1)
								&& Math.abs(this.shotY[i] / 10 - this.currentMonster.y) <= this.hitBoxes[this.currentMonster.type - 1][1] + (screenHeight >> 1))
								{
									Hero.damage(this.currentMonster, 15);									
								}
							}
						}
						
						break;
				}
			}
		}
		
		//Draw bullets
		
		for (int i = 0; i < 100; i++)
		{
			if (this.bulletActive[i] == true)
			{
				switch (this.bulletOwner[i])
				{
					case 0:
					case 1:
					case 2:
					case 10:
					case 11:
					case 12:
						
						// (animTick % 4) / 2 yields 0, 0, 1, 1, so each of the two frames shows
						// for two ticks. Width and height come from frame 0, so both frames are
						// drawn at that size.
						if(this.shipType == 0)
						{
							int iW = this.shotImagesA[this.bulletKind[i]][0].getWidth();
							int iH = this.shotImagesA[this.bulletKind[i]][0].getHeight();
							
							g.drawRegion(this.shotImagesA[this.bulletKind[i]][(this.animTick % 4)/2], 0, 0, iW, iH, this.bulletTransform[i], this.shotX[i] / 10, this.shotY[i] / 10, 3);
						}
						else
						{
							int iW = this.shotImagesB[this.bulletKind[i]][0].getWidth();
							int iH = this.shotImagesB[this.bulletKind[i]][0].getHeight();
							
							g.drawRegion(this.shotImagesB[this.bulletKind[i]][(this.animTick % 4)/2], 0, 0, iW, iH, this.bulletTransform[i], this.shotX[i] / 10, this.shotY[i] / 10, 3);
						}
						
						break;
					case 3:
						
						// Runs a staggered chain: a step shows frames 0 to 3 at random spots,
						// advancing on even ticks; when it reaches frame 2 it starts the next
						// step, and past frame 3 it ends.
						for(int index = 0; index < this.burstDone.length; index++)
						{
							if(this.burstDone[index] == false)
							{
								// The modulo of nextInt can be negative, so Math.abs keeps the
								// position non-negative.
								g.drawImage(this.blastImages[this.burstFrames[index]], 1 * Math.abs(this.random.nextInt() % this.screenWidth), 1 * Math.abs(this.random.nextInt() % this.screenHeight + 30), 3);
								
								if ((this.animTick & 1) == 0)
								{
									this.burstFrames[index]++;
									
									if (this.burstFrames[index] > 3)
									{
										this.burstDone[index] = true;
									}
									else if (this.burstFrames[index] == 2)
									{
										++this.burstIndex;
										
										if(this.burstIndex < this.burstFrames.length)
										{
											this.burstDone[this.burstIndex] = false;
											this.burstFrames[this.burstIndex] = 0;
										}
									}
								}
							}
						}
						
						// specialTimer is set to 70 only after burstIndex has passed the last index
						// and the last step has ended.
						if(this.burstIndex <= this.burstDone.length - 1 || this.burstDone[this.burstDone.length - 1] == false)
						{
							break;
						}
						else
						{
							this.specialTimer = 70;
							break;
						}
						
					case 5:
						
						// With shipType zero, one cached image is drawn with bulletTransform as its
						// transform; otherwise two animated frames are drawn bottom-centred.
						if(this.shipType == 0)
						{
							int iW = this.wingShotImages[this.bulletKind[i]].getWidth();
							int iH = this.wingShotImages[this.bulletKind[i]].getHeight();
							
							g.drawRegion(this.wingShotImages[this.bulletKind[i]], 0, 0, iW, iH, this.bulletTransform[i], this.shotX[i] / 10, this.shotY[i] / 10, 3);
						}
						else
						{
							g.drawImage(this.wingLaserImages[this.bulletKind[i]][(this.animTick % 4)/2], this.shotX[i] / 10, this.shotY[i] / 10, 1 | 32);
						}
						
						break;
				}
			}
			
			// The clip is reset to the full screen after every slot, whatever the slot drew.
			g.setClip(0, 0, this.screenWidth, this.screenHeight);
		}
	}
	
	private void addScore(int value)
	{
		//Add score
		
		this.score += value;
		
		if(this.score < this.scoreSteps[0] && this.scoreStepIndex != 0)
		{
			this.scoreStepIndex = 0;
		}

		// At most one step per call: with steps 100 and 300, a score jump from 0 to 350 moves
		// scoreStepIndex to 1, and the next call moves it to 2.
		if(this.scoreStepIndex < this.scoreSteps.length && this.score >= this.scoreSteps[this.scoreStepIndex])
        {
            this.scoreStepIndex++;
        }		
	}
	
	private static void drawOutlinedString(final Graphics g, final String text, int x, final int y, final int color, final int outlineColor, final int anchor) {
	    g.setColor(outlineColor);
	    // Draws the text nine times, at every offset from -1 to 1 on both axes, so the outline
	    // colour forms a one-pixel border around the text.
	    for (byte b = -1; b <= 1; ++b) {
	        for (byte b2 = -1; b2 <= 1; ++b2) {
	            g.drawString(text, x + b, y + b2, anchor);
	        }
	    }
	    // The main colour is drawn last so it sits over the outline copies.
	    g.setColor(color);
	    g.drawString(text, x, y, anchor);
	}		

    /*
     * Runs a per-phase wave script that places groups of sprites on a 240 by 320 screen. The first
     * call to stepScript only loads the integer script for the current phase. Each later call reads
     * the next code and makes a fixed or random set of addSpriteDefault and addSpriteIndexed calls,
     * with positions taken from screenWidth and screenHeight. The round field and the Random object
     * feed some of those arguments. The dataLoaded flag, the cursor held in scriptIndex, and the flags
     * stageClear and bossMode carry progress from one call to the next. Once the script runs out,
     * every further call checks whether the phase has ended.
     */
    /**
     * Extends the MIDP Canvas and implements Runnable, so one object can be drawn and also handed to a
     * Thread. Only the script fields below are touched by stepScript.
     */

    public int subState;
    public int selectedIndex;
    public int frameCounter;

    /**
     * On the first call loads the wave script of the current phase; each later call
     * spawns the next wave of the script, and once the script has run out checks
     * whether the phase is finished.
     */
    private void stepScript()
    {
        // Loading is a step of its own and uses up no script entry, so the first wave of a phase
        // comes on the second call.
        if (!dataLoaded) {
            switch (phase) {
                case 1:
                    // Phase 1 opens with seven 0 entries, so the seven steps after loading place
                    // nothing.
                    pattern = new int[]{0, 0, 0, 0, 0, 0, 0, 51, 51, 0, 0, 0, 0, 0, 0, 0, 46, 0, 0, 0, 46, 0, 0, 41, 42, 42, 48, 40, 41, 46, 52, 42, 47, 62, 40, 41, 40, 42, 42, 47, 46, 40, 61, 42, 48, 52, 43, 46, 42, 42, 47, 62, 40, 61, 52, 0, 46, 0, 53, 62, 41, 40, 43, 0, 46, 0, 41, 43, 13, 0, 46, 0, 41, 40, 40, 47, 62, 43, 42};
                    break;
                case 2:
                    pattern = new int[]{34, 31, 32, 30, 33, 34, 34, 34, 30, 34, 31, 31, 37, 0, 61, 30, 34, 31, 62, 32, 34, 33, 0, 37, 0, 32, 34, 34, 30, 34, 30, 34, 31, 30, 34, 31, 33, 32, 34, 0, 37, 0, 33, 34, 62, 34, 30, 36, 32, 34, 32, 30, 34, 31, 34, 32, 62, 33, 0, 37, 0, 34, 34, 63, 32, 34, 30, 0, 34, 30, 34, 31, 34, 32, 34, 0, 37, 0, 33, 34, 0, 61, 31, 34, 32, 34, 33, 30, 63, 0, 31, 30, 32, 34, 34, 63, 61, 35, 0, 62, 34, 37};
                    break;
                case 3:
                    pattern = new int[]{28, 22, 21, 23, 22, 61, 23, 22, 24, 22, 25, 62, 21, 22, 21, 23, 22, 61, 28, 22, 22, 23, 63, 24, 0, 25, 22, 22, 0, 21, 21, 22, 21, 28, 22, 22, 23, 24, 22, 25, 21, 22, 23, 27, 22, 61, 21, 0, 22, 0, 23, 22, 24, 62, 25, 22, 23, 21, 22, 23, 22, 61, 28, 22, 23, 24, 22, 25, 24, 22, 23, 28, 23, 21, 25, 22, 24, 22, 62, 22, 25, 22, 26, 63, 22};
                    break;
                case 4:
                    pattern = new int[]{18, 0, 11, 11, 12, 0, 61, 18, 0, 11, 13, 18, 62, 11, 12, 61, 18, 11, 15, 18, 0, 11, 20, 12, 13, 0, 18, 12, 11, 18, 13, 19, 11, 13, 14, 16, 18, 19, 11, 0, 12, 11, 19, 16, 11, 18, 13, 12, 18, 20, 19, 12, 12, 11, 12, 13, 18, 12, 11, 18, 20, 13, 0, 18, 11, 18, 12, 18, 61, 11, 18, 0, 12, 12, 13, 11, 20, 62, 18, 15, 12, 11, 18, 16, 13, 12, 18, 13, 19, 63, 20, 12, 61, 13, 18, 12, 11, 13, 13, 18, 19, 11, 62, 16, 11, 12, 18, 13, 13, 12, 18, 18, 20, 18, 16, 18, 20, 19, 18, 63, 18};
                    break;
                case 5:
                    pattern = new int[]{74, 74, 71, 74, 72, 73, 74, 75, 74, 73, 75, 75, 71, 74, 71, 72, 74, 71, 75, 72, 73, 74, 75, 74, 74, 75, 73, 71, 75, 72, 78, 75, 74, 73, 78, 74, 73, 74, 74, 75, 74, 73, 76, 75, 71, 73, 74, 71, 75, 78, 73, 74, 74, 75, 78, 73, 74, 75, 74, 74, 73, 71, 75, 72, 74, 73, 75, 74, 74, 75, 74, 73, 74, 74, 78, 74, 74, 73, 72, 74, 74, 74, 74, 73, 74, 74, 74, 74, 77};
                    break;
                case 6:
                    pattern = new int[]{82, 82, 83, 82, 82, 82, 83, 81, 84, 82, 85, 82, 81, 83, 81, 83, 82, 86, 82, 82, 82, 83, 81, 84, 82, 85, 82, 81, 83, 82, 88, 82, 81, 83, 82, 82, 83, 82, 84, 82, 85, 86, 82, 87, 84, 82, 81, 82, 82, 83, 84, 85, 86, 82, 82, 85, 85, 82, 86, 83, 82, 83, 84, 85, 84, 83, 82, 84, 83, 82, 81, 82, 82, 82, 82, 82, 82, 82, 82, 82, 86, 82, 82};
                    break;
                case 7:
                    pattern = new int[]{53, 52, 51, 52, 53, 52, 59, 0, 51, 0, 52, 50, 51, 50, 52, 0, 51, 0, 60, 0, 53, 51, 51, 53, 52, 51, 53, 0, 52, 52, 0, 50, 53, 0, 53, 50, 59, 51, 0, 53, 0, 51, 52, 50, 51, 52, 0, 53, 52, 53, 0, 60, 0, 52, 51, 0, 52, 53, 0, 59, 50, 0, 51, 0, 53, 59, 51, 53, 52, 0, 53, 58, 0, 51, 0, 53, 52, 52, 0, 53, 0, 51, 0, 52, 0, 51, 59, 50, 52, 0, 52, 53, 0, 51, 53, 52, 53, 52, 51, 0, 52, 53, 0, 52, 0, 51, 51, 52, 53, 52, 52, 53, 53, 52, 53, 52, 52, 53, 52, 53};
                    break;
                case 8:
                    pattern = new int[]{94, 93, 91, 93, 92, 94, 93, 91, 94, 93, 95, 98, 91, 92, 97, 98, 94, 91, 94, 92, 0, 93, 91, 94, 91, 95, 94, 96, 94, 92, 94, 94, 91, 94, 92, 93, 94, 0, 95, 94, 92, 94, 92, 94, 94, 91, 94, 92, 98, 94, 95, 94, 93, 94, 97, 98, 94, 91, 94, 92, 93, 94, 95, 94, 93, 94, 93, 94, 93, 94, 92, 98, 94, 94, 94, 92, 94, 94, 94, 94, 97};
                    break;
                case 9:
                    // Phase 9 has the shortest script, at 21 entries, so it reaches its
                    // end-of-script check soonest.
                    pattern = new int[]{50, 0, 52, 0, 51, 59, 0, 60, 0, 51, 52, 0, 50, 53, 0, 53, 50, 0, 51, 0, 53};
                    break;
            }
            // Set after the switch, so a phase value outside 1 to 9 still counts as loaded and
            // leaves pattern as it was.
            dataLoaded = true;
        } else if (scriptIndex < pattern.length) {
            // Codes with no case label, such as 29 or 38, leave the switch without placing
            // anything, the same as 0, 49 and 54, so they work as timed gaps.
            switch (pattern[scriptIndex++]) {
                case 0:
                    break;
                case 10:
                    // Columns at multiples of 48: 48, 96, 144 and 192, then 48 again. The y values
                    // are spread from -10 to -70, and the repeat of 48 sits at -70 where the first
                    // one is at -10.
                    addSpriteDefault(10, screenWidth / 5, -10, 0);
                    addSpriteDefault(10, (screenWidth / 5) << 1, -60, 0);
                    addSpriteDefault(10, (screenWidth / 5) * 3, -20, 0);
                    addSpriteDefault(10, (screenWidth / 5)<<2 , -70, 0);
                    addSpriteDefault(10, (screenWidth / 5) , -70, 0);
                    break;
                case 11:
                    // x = 80 and 160, the thirds of 240, with the second at a y 44 smaller and
                    // last arguments 1 and 2. Codes 71, 72 and 93 make these same two calls.
                    addSpriteDefault(11, screenWidth / 3, -22, 1);
                    addSpriteDefault(11, (screenWidth / 3) << 1, -66, 2);
                    break;
                case 12:
                    // x = 60, 120 and 160. Only the middle one goes through addSpriteIndexed, with
                    // an extra 2.
                    addSpriteDefault(12, screenWidth >> 2, -23, 1);
                    addSpriteIndexed(12, screenWidth >> 1, -50, 2, 2);
                    addSpriteDefault(12, (screenWidth / 3) << 1, -50, 1);
                    break;
                case 13:
                    // Two sprites start off the left edge at x = -10 and -90 with last argument 1,
                    // and two off the right edge at x = 250 and 330 with -1. Codes 83 and 85 each
                    // place one of these pairs.
                    addSpriteDefault(13, -10, 0, 1);
                    addSpriteDefault(13, -90, 0, 1);
                    addSpriteDefault(13, screenWidth + 10, 0, -1);
                    addSpriteDefault(13, screenWidth + 90, 0, -1);
                    break;
                case 14:
                    // Codes 14, 15 and 16 place one addSpriteIndexed(46, ...) sprite: at x = 120
                    // with 3, at 160 with (round + 1) % 3, and at 80 with round. The same three
                    // placements recur in other orders under 35–37, 46–48, 58–60, 76–78, 86–88 and
                    // 96–98. Codes 27 and 28 repeat the last two.
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    break;
                case 15:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 16:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
                case 17:
                    addSpriteDefault(11, screenWidth / 3, -22, 1);
                    // Differs from code 11 by adding two sprites with first argument 12, at (120,
                    // -80) and (80, -22).
                    addSpriteDefault(12, screenWidth >> 1, -80, 3);
                    addSpriteDefault(11, (screenWidth / 3) << 1, -66, 2);
                    addSpriteDefault(12, screenWidth / 3, -22, 2);
                    break;
                case 18: {
                    // count is 3, 4 or 5. Sprites sit at equal gaps of screenWidth / (count
                    // + 1): with 4 that gives x = 48, 96, 144 and 192. r % 70 lies in -69..69, so
                    // r % 70 + 22 lies in -47..91, and y ends up between -91 and 0. The last
                    // argument is 1 to 4. Codes 34, 74 and 92 repeat this pattern.
                    byte count = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int i = 1; i <= count; i++) {
                        addSpriteDefault(12, screenWidth / (count + 1) * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                    }
                    break;
                }
                case 19: {
                    // Same spread and ranges as code 18, with first argument 11.
                    byte count = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int i = 1; i <= count; i++) {
                        addSpriteDefault(11, screenWidth / (count + 1) * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                    }
                    break;
                }
                case 20: {
                    // The count is 4 to 7, but x steps by the fixed screenWidth / 8 = 30, so
                    // sprites fill from x = 30 up to at most 210. For each slot, the sign of a
                    // separate nextInt() picks 12 or 11. Code 94 does the same.
                    byte count = (byte) (Math.abs(random.nextInt() % 4) + 4);
                    for (int i = 1; i <= count; i++) {
                        if (random.nextInt() < 0) {
                            addSpriteDefault(12, screenWidth / 8 * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                        } else {
                            addSpriteDefault(11, screenWidth / 8 * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                        }
                    }
                    break;
                }
                case 21:
                    // One sprite 20 pixels beyond each top corner: x = -20 through
                    // addSpriteIndexed with 2, and x = 260 with last argument 1. Code 42 makes the
                    // same two calls.
                    addSpriteIndexed(41, -20, -20, 0, 2);
                    addSpriteDefault(41, screenWidth + 20, -20, 1);
                    break;
                case 22: {
                    byte count = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int i = 1; i <= count; i++) {
                        // Same scheme as code 18, with first argument 50 and a last argument of
                        // only 1 to 3. Code 53 is identical.
                        addSpriteDefault(50, screenWidth / (count + 1) * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 3) + 1);
                    }
                    break;
                }
                case 23:
                    // A diagonal of four starting at the top-left corner, each one 20 further out
                    // on both axes. Code 43 repeats it, 44 mirrors it from x = 240 with last
                    // argument 1, and 63 places both diagonals.
                    addSpriteDefault(42, 0, 0, 0);
                    addSpriteDefault(42, -20, -20, 0);
                    addSpriteDefault(42, -40, -40, 0);
                    addSpriteDefault(42, -60, -60, 0);
                    break;
                case 24:
                    // Codes 24 and 25 split the two diagonals. 24 takes the two nearest each top
                    // corner, and 25 the two farthest, at ±40 and ±60.
                    addSpriteDefault(42, 0, 0, 0);
                    addSpriteDefault(42, -20, -20, 0);
                    addSpriteDefault(42, screenWidth, 0, 1);
                    addSpriteDefault(42, screenWidth + 20, -20, 1);
                    break;
                case 25:
                    addSpriteDefault(42, -40, -40, 0);
                    addSpriteDefault(42, -60, -60, 0);
                    addSpriteDefault(42, screenWidth + 40, -40, 1);
                    addSpriteDefault(42, screenWidth + 60, -60, 1);
                    break;
                case 26:
                    // Two sprites with first argument 50, at x = 60 and 180, around the centred 46
                    // sprite that code 14 also places.
                    addSpriteDefault(50, screenWidth >> 2, -36, 2);
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    addSpriteDefault(50, screenWidth / 4 * 3, -25, 2);
                    break;
                case 27:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 28:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
                case 30:
                    // Codes 30 and 41 are the same pair at x = 80 and 160. Codes 31 and 40 are the
                    // same trio at 60, 120 and 180, with the outer two at y = -20.
                    addSpriteDefault(40, screenWidth / 3, 0, 0);
                    addSpriteDefault(40, (screenWidth / 3) << 1, 0, 0);
                    break;
                case 31:
                    addSpriteDefault(40, screenWidth >>2 , -20, 0);
                    addSpriteDefault(40, screenWidth >>1, 0, 0);
                    addSpriteDefault(40, (screenWidth>>2)*3, -20, 0);
                    break;
                case 32:
                    // The first three columns of code 10. Code 33 places its other two, at 192 and
                    // 48 with y = -70, plus one sprite with first argument 12 at x = 120.
                    addSpriteDefault(10, screenWidth / 5, -10, 0);
                    addSpriteDefault(10, (screenWidth / 5) << 1, -60, 0);
                    addSpriteDefault(10, (screenWidth / 5) * 3, -20, 0);
                    break;
                case 33:
                    addSpriteDefault(12, screenWidth >> 1, -80, 3);
                    addSpriteDefault(10, (screenWidth / 5)<<2 , -70, 0);
                    addSpriteDefault(10, screenWidth / 5 , -70, 0);
                    break;
                case 34: {
                    byte count = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int i = 1; i <= count; i++) {
                        addSpriteDefault(12, screenWidth / (count + 1) * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                    }
                    break;
                }
                case 35:
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    break;
                case 36:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 37:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
                case 40:
                    addSpriteDefault(40, screenWidth >>2 , -20, 0);
                    addSpriteDefault(40, screenWidth >>1, 0, 0);
                    addSpriteDefault(40, (screenWidth>>2)*3, -20, 0);
                    break;
                case 41:
                    addSpriteDefault(40, screenWidth / 3, 0, 0);
                    addSpriteDefault(40, (screenWidth / 3) << 1, 0, 0);
                    break;
                case 42:
                    addSpriteIndexed(41, -20, -20, 0, 2);
                    addSpriteDefault(41, screenWidth + 20, -20, 1);
                    break;
                case 43:
                    addSpriteDefault(42, 0, 0, 0);
                    addSpriteDefault(42, -20, -20, 0);
                    addSpriteDefault(42, -40, -40, 0);
                    addSpriteDefault(42, -60, -60, 0);
                    break;
                case 44:
                    addSpriteDefault(42, screenWidth, 0, 1);
                    addSpriteDefault(42, screenWidth + 20, -20, 1);
                    addSpriteDefault(42, screenWidth + 40, -40, 1);
                    addSpriteDefault(42, screenWidth + 60, -60, 1);
                    break;
                case 46:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
                case 47:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 48:
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    break;
                case 49:
                    break;
                case 50:
                    // x = 60, 120 and 180. Only the left one goes through addSpriteIndexed, with
                    // an extra 2.
                    addSpriteIndexed(50, screenWidth >> 2, -36, 2, 2);
                    addSpriteDefault(50, screenWidth >> 1, -18, 1);
                    addSpriteDefault(50, screenWidth / 4 * 3, -25, 2);
                    break;
                case 51:
                    // One pair at 48 and 144 with y = -10 and another at 96 and 192 with y = -80.
                    // Codes 73 and 75 each place one of these pairs.
                    addSpriteDefault(51, screenWidth / 5, -10, 0);
                    addSpriteDefault(51, (screenWidth / 5)*3, -10, 0);
                    addSpriteDefault(51, (screenWidth / 5) << 1, -80, 0);
                    addSpriteDefault(51, (screenWidth / 5)<<2, -80, 0);
                    break;
                case 52:
                    // The only wave with fixed pixel x values, so these columns do not follow
                    // screenWidth. Code 84 repeats all three, and code 82 uses the first.
                    addSpriteDefault(52, 35, -22, 1);
                    addSpriteDefault(52, 85, -69, 1);
                    addSpriteDefault(52, 133, -40, 1);
                    break;
                case 53: {
                    byte count = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int i = 1; i <= count; i++) {
                        addSpriteDefault(50, screenWidth / (count + 1) * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 3) + 1);
                    }
                    break;
                }
                case 54:
                    break;
                case 58:
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    break;
                case 59:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
                case 60:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 61:
                    // Code 61 starts its sprite at the bottom-left corner (0, 320), and code 62 at
                    // the top-right corner (240, 0).
                    addSpriteDefault(43, 0, screenHeight, 0);
                    break;
                case 62:
                    addSpriteDefault(44, screenWidth, 0, 0);
                    break;
                case 63:
                    addSpriteDefault(42, 0, 0, 0);
                    addSpriteDefault(42, -20, -20, 0);
                    addSpriteDefault(42, -40, -40, 0);
                    addSpriteDefault(42, -60, -60, 0);
                    addSpriteDefault(42, screenWidth, 0, 1);
                    addSpriteDefault(42, screenWidth + 20, -20, 1);
                    addSpriteDefault(42, screenWidth + 40, -40, 1);
                    addSpriteDefault(42, screenWidth + 60, -60, 1);
                    break;
                case 71:
                    addSpriteDefault(11, screenWidth / 3, -22, 1);
                    addSpriteDefault(11, (screenWidth / 3) << 1, -66, 2);
                    break;
                case 72:
                    addSpriteDefault(11, screenWidth / 3, -22, 1);
                    addSpriteDefault(11, (screenWidth / 3) << 1, -66, 2);
                    break;
                case 73:
                    addSpriteDefault(51, screenWidth / 5, -10, 0);
                    addSpriteDefault(51, (screenWidth / 5)*3, -10, 0);
                    break;
                case 74: {
                    byte count = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int i = 1; i <= count; i++) {
                        addSpriteDefault(11, screenWidth / (count + 1) * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                    }
                    break;
                }
                case 75:
                    addSpriteDefault(51, (screenWidth / 5) << 1, -80, 0);
                    addSpriteDefault(51, (screenWidth / 5)<<2, -80, 0);
                    break;
                case 76:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 77:
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    break;
                case 78:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
                case 81:
                    // Codes 81 and 82 join parts of other waves. 81 uses the first two columns of
                    // code 10 with the left pair of code 13. 82 uses code 52's first sprite with
                    // the last three columns of code 10.
                    addSpriteDefault(10, screenWidth / 5, -10, 0);
                    addSpriteDefault(10, (screenWidth / 5) << 1, -60, 0);
                    addSpriteDefault(13, -10, 0, 1);
                    addSpriteDefault(13, -90, 0, 1);
                    break;
                case 82:
                    addSpriteDefault(52, 35, -22, 1);
                    addSpriteDefault(10, (screenWidth / 5) * 3, -20, 0);
                    addSpriteDefault(10, (screenWidth / 5)<<2, -70, 0);
                    addSpriteDefault(10, screenWidth / 5, -70, 0);
                    break;
                case 83:
                    addSpriteDefault(13, -10, 0, 1);
                    addSpriteDefault(13, -90, 0, 1);
                    break;
                case 84:
                    addSpriteDefault(52, 35, -22, 1);
                    addSpriteDefault(52, 85, -69, 1);
                    addSpriteDefault(52, 133, -40, 1);
                    break;
                case 85:
                    addSpriteDefault(13, screenWidth + 10, 0, -1);
                    addSpriteDefault(13, screenWidth + 90, 0, -1);
                    break;
                case 86:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
                case 87:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 88:
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    break;
                case 91:
                    // Code 91 places two sprites with first argument 12, at x = 120 and 80; code
                    // 95 places only the second.
                    addSpriteDefault(12, screenWidth >> 1, -80, 3);
                    addSpriteDefault(12, screenWidth / 3, -22, 2);
                    break;
                case 92: {
                    byte count = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int i = 1; i <= count; i++) {
                        addSpriteDefault(11, screenWidth / (count + 1) * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                    }
                    break;
                }
                case 93:
                    addSpriteDefault(11, screenWidth / 3, -22, 1);
                    addSpriteDefault(11, (screenWidth / 3) << 1, -66, 2);
                    break;
                case 94: {
                    byte count = (byte) (Math.abs(random.nextInt() % 4) + 4);
                    for (int i = 1; i <= count; i++) {
                        if (random.nextInt() < 0) {
                            addSpriteDefault(12, screenWidth / 8 * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                        } else {
                            addSpriteDefault(11, screenWidth / 8 * i, -(Math.abs(random.nextInt() % 70 + 22)), Math.abs(random.nextInt() % 4) + 1);
                        }
                    }
                    break;
                }
                case 95:
                    addSpriteDefault(12, screenWidth / 3, -22, 2);
                    break;
                case 96:
                    addSpriteIndexed(46, screenWidth >> 1, 0, 0, 3);
                    break;
                case 97:
                    addSpriteIndexed(46, (screenWidth / 3) << 1, 0, 0, (round + 1) % 3);
                    break;
                case 98:
                    addSpriteIndexed(46, screenWidth / 3, 0, 0, round);
                    break;
            }
        } else if (scriptIndex == pattern.length) {
            // These four phases set bossMode and currentMonster.engaged without looking at
            // enemyAlive, and do it again on every call until stageClear is true.
            if (phase == 1 || phase == 3 || phase == 6 || phase == 9) {
                if (!stageClear) {
                    bossMode = true;
                    currentMonster.engaged = true;
                }
            } else {
                // Breaks at the first live slot, so stageClear is set only when slots 0 to 19 are
                // all false; the i == 19 test comes after slot 19 has been checked. For example,
                // if only slot 7 is alive, the loop stops at 7 and nothing changes.
                for (int i = 0; i < 20; i++) {
                    if (enemyAlive[i]) {
                        break;
                    }
                    if (i == 19 && !stageClear) {
                        stageClear = true;
                        // Set together with stageClear, so it starts at 100 on the call that first
                        // finds every slot empty. Later calls leave it alone because stageClear
                        // guards the assignment.
                        exitTimer = 100;
                    }
                }
            }
        }
    }

    /*
     * Runs the enemy sprites, enemy bullets and bouncing effect pieces of a 240 by 320 canvas game,
     * each kept in fixed-size parallel arrays indexed by slot. addSprite claims a sprite slot, and
     * updateSprites steps a per-type state machine that sets each sprite's velocity and moves it.
     * fireSprites turns particular states or tick counters into bullet volleys through spawnShots and
     * addBullet. Bullets are held in tenths of a pixel: moveBullets moves them, and updateBullets ages
     * them, bursts type 3 into rings, culls them and tests hits on the player and on the wingActive
     * targets. removeSprite spawns an effect piece and adds score, and addItem, moveItems and
     * drawItems carry those pieces and a short floating message.
     */

    /**
     * Floating message state: shown while messageShowing holds, anchored at pickupX, pickupY and rising
     * as messageTimer counts up to 8.
     */
    private boolean messageShowing;
    private int pickupX;
    private int pickupY;
    private int messageTimer;
    private int pickupKind;

    /**
     * Takes the highest-numbered slot, from 19 down, that is free and past its reuse delay; if
     * none qualifies the sprite is dropped without notice. The sprite starts at rest in the given
     * state, with its size from spriteImages[type][0] and its value from spriteBaseHealth[type -
     * 10], so type must be at least 10 and that image must be loaded; type 41, for example, reads
     * spriteBaseHealth[31].
     */
    private void addSprite(int type, int x, int y, int state, int effectKind) {
        for (int index = 19; index >= 0; index--) {
            if (!enemyAlive[index] && spriteExplodeFrame[index] >= 18) {
                enemyAlive[index] = true;
                // A slot later freed by leaving the screen keeps this 99 and is reusable at once;
                // only removeSprite sets it back to 0 to delay reuse.
                spriteExplodeFrame[index] = 99;
                spriteFrame[index] = 0;
                spriteHit[index] = false;
                spriteFired[index] = false;
                spriteType[index] = type;
                spriteX[index] = x;
                spriteY[index] = y;
                spriteState[index] = state;
                spriteDropItem[index] = effectKind;
                // Velocity starts at zero, so a sprite whose state has no matching case in
                // updateSprites stays where it was placed.
                spriteVx[index] = 0;
                spriteVy[index] = 0;
                spriteWidth[index] = spriteImages[type][0].getWidth();
                spriteHeight[index] = spriteImages[type][0].getHeight();
                // The same number becomes its score when removeSprite awards it.
                spriteHealth[index] = spriteBaseHealth[type - 10];
                spriteScore[index] = spriteHealth[index];
                return;
            }
        }
    }

    /**
     * Uses 99 as the removal effect, which spawns nothing unless itemImages has more than 99
     * rows.
     */
    private void addSpriteDefault(int type, int x, int y, int state) {
        addSprite(type, x, y, state, 99);
    }

    private void addSpriteIndexed(int type, int x, int y, int state, int effectKind) {
        addSprite(type, x, y, state, effectKind);
    }

    /**
     * Runs once per tick over all 20 slots. A slot whose position leaves the band from -100 to
     * screenWidth + 100 across and -100 to screenHeight + 50 down (x -100 to 340, y -100 to 370
     * here) is freed. Otherwise a live sprite runs its type's state machine, which sets its
     * velocity and state, and is then moved. States that only increment last exactly one tick, and
     * fireSprites uses those ticks as triggers.
     */
    private void updateSprites() {
        for (int index = 0; index < 20; index++) {
            if (spriteX[index] >= -100 && spriteX[index] <= screenWidth + 100
                    && spriteY[index] >= -100 && spriteY[index] <= screenHeight + 50) {
                if (enemyAlive[index]) {
                    switch (spriteType[index]) {
                        // Types 41 and 42 enter sideways from state 0 (moving right) or state 1
                        // (moving left) while sinking 5 px per tick. They turn at x 40 or x 200,
                        // fire on the single tick of state 2, and in state 3 lose 1 px of downward
                        // speed on some ticks, so they slow and turn back up.
                        case 41:
                        case 42:
                            switch (spriteState[index]) {
                                case 0: {
                                    spriteVx[index] = 3;
                                    spriteVy[index] = 5;
                                    // With a width of 240 this is x 40; state 1 below turns at 240
                                    // / 6 * 5, which is 200.
                                    if (spriteX[index] >= screenWidth / 6) {
                                        spriteState[index] = 2;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    spriteVx[index] = -3;
                                    spriteVy[index] = 5;
                                    if (spriteX[index] <= screenWidth / 6 * 5) {
                                        spriteState[index] = 2;
                                        break;
                                    }
                                    break;
                                }
                                case 2: {
                                    spriteState[index]++;
                                    break;
                                }
                                case 3: {
                                    // dy drops only on ticks when y is a multiple of 4, so how
                                    // fast the sprite slows depends on where y lands.
                                    if (spriteY[index] % 4 == 0) {
                                        spriteVy[index]--;
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        // Type 43 rises 3 px per tick, drifting right, until y is at most 80
                        // (screenHeight / 4), and fires on the state 1 tick. It then falls at
                        // gameSpeed + 1 until it passes 80 again, fires on the state 3 tick,
                        // and in state 4 climbs 4 px per tick once y reaches 160.
                        case 43:
                            switch (spriteState[index]) {
                                case 0: {
                                    spriteVx[index] = 1;
                                    spriteVy[index] = -3;
                                    if (spriteY[index] <= screenHeight / 4) {
                                        spriteState[index] = 1;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    spriteState[index]++;
                                    break;
                                }
                                case 2: {
                                    spriteVx[index] = 0;
                                    if (spriteY[index] <= screenHeight / 4) {
                                        spriteVy[index] = gameSpeed + 1;
                                        break;
                                    }
                                    spriteState[index]++;
                                    break;
                                }
                                case 3: {
                                    spriteState[index]++;
                                    break;
                                }
                                case 4: {
                                    if (spriteY[index] >= screenHeight / 2) {
                                        spriteVy[index] = -4;
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        // Type 40 always falls 3 px per tick. 320 >> 10 is 0, so it leaves state 0
                        // on the first tick with y at 0 or more, then passes through state 1 for
                        // one tick.
                        case 40:
                            spriteVy[index] = 3;
                            switch (spriteState[index]) {
                                case 0: {
                                    if (spriteY[index] >= screenHeight >> 10) {
                                        spriteState[index]++;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    spriteState[index]++;
                                    break;
                                }
                            }
                            break;
                        // Type 44 moves down and left 2 px each way until x is at most 120, and
                        // fires on the state 1 tick. It then moves right on a level path until x
                        // passes screenWidth, fires on the state 3 tick, and in state 4 heads left
                        // again while x is not negative.
                        case 44:
                            switch (spriteState[index]) {
                                case 0: {
                                    spriteVx[index] = -2;
                                    spriteVy[index] = 2;
                                    if (spriteX[index] <= screenWidth / 2) {
                                        spriteState[index] = 1;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    spriteState[index]++;
                                    break;
                                }
                                case 2: {
                                    spriteVy[index] = 0;
                                    if (spriteX[index] <= screenWidth) {
                                        spriteVx[index] = 2;
                                        break;
                                    }
                                    spriteState[index]++;
                                    break;
                                }
                                case 3: {
                                    spriteState[index]++;
                                    break;
                                }
                                case 4: {
                                    if (spriteX[index] >= 0) {
                                        spriteVx[index] = -2;
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        // Type 51 falls 4 px per tick until y reaches 35 (320 / 9), then stops. It
                        // counts through states 1 to 9 at one per tick, firing at state 5 in
                        // fireSprites, and from state 10 on rises 4 px per tick.
                        case 51:
                            switch (spriteState[index]) {
                                case 0: {
                                    spriteVy[index] = 4;
                                    if (spriteY[index] >= screenHeight / 9) {
                                        spriteVy[index] = 0;
                                        spriteState[index]++;
                                        break;
                                    }
                                    break;
                                }
                                case 10: {
                                    spriteVy[index] = -4;
                                    break;
                                }
                                default: {
                                    spriteState[index]++;
                                    break;
                                }
                            }
                            break;
                        // Type 50 turns a start state of 0–9 into a fall speed of gameSpeed
                        // plus that state (3 + 2 gives 5 px per tick) and goes to state 10; a
                        // start state of 58 gives gameSpeed + 1 and goes to 59 instead. From
                        // 10 it becomes 11 in the same tick once y reaches 32 (320 / 10), fires on
                        // that tick, and settles in 12.
                        case 50:
                            if (spriteState[index] >= 0 && spriteState[index] < 10) {
                                spriteVx[index] = 0;
                                spriteVy[index] = gameSpeed + spriteState[index];
                                spriteState[index] = 10;
                            }
                            if (spriteState[index] == 58) {
                                spriteVx[index] = 0;
                                spriteVy[index] = gameSpeed + 1;
                                spriteState[index]++;
                            }
                            switch (spriteState[index]) {
                                case 10: {
                                    if (spriteY[index] >= screenHeight / 10) {
                                        spriteState[index] = 11;
                                        break;
                                    }
                                    break;
                                }
                                case 11: {
                                    spriteState[index] = 12;
                                    break;
                                }
                            }
                            break;
                        // Types 11 and 12 turn a start state of 0–99 into a fall speed of
                        // gameSpeed plus that state and go to state 100. They advance to 101
                        // once y reaches 26 (320 / 12), fire on that tick, and settle in 102.
                        case 11:
                        case 12:
                            if (spriteState[index] < 100 && spriteState[index] >= 0) {
                                spriteVy[index] = gameSpeed + spriteState[index];
                                spriteState[index] = 100;
                            }
                            switch (spriteState[index]) {
                                case 100: {
                                    if (spriteType[index] == 11 && spriteY[index] >= screenHeight / 12) {
                                        spriteState[index]++;
                                    }
                                    if (spriteType[index] == 12 && spriteY[index] >= screenHeight / 12) {
                                        spriteState[index]++;
                                        break;
                                    }
                                    break;
                                }
                                case 101: {
                                    spriteState[index]++;
                                    break;
                                }
                            }
                            break;
                        // Type 10 falls at gameSpeed + 1 every tick, leaves state 0 once y
                        // reaches 3 (320 / 100), fires on the state 1 tick, then stays in state 2.
                        case 10:
                            spriteVy[index] = gameSpeed + 1;
                            switch (spriteState[index]) {
                                case 0: {
                                    if (spriteY[index] >= screenHeight / 100) {
                                        spriteState[index]++;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    spriteState[index]++;
                                    break;
                                }
                            }
                            break;
                        // The state is the row of currentMonster.mountOffsets to follow, and the
                        // test reduces to mode 1 with active set; otherwise the slot is freed.
                        // This type's velocity is never set, so the movement added below is zero
                        // and the mount position is exact.
                        case 39:
                            // Attached to a mount point of the boss while it is present
                            if (currentMonster.mode == 1 && (currentMonster.mode != 1 || currentMonster.active)) {
                                spriteX[index] = currentMonster.x + currentMonster.mountOffsets[spriteState[index]][0];
                                spriteY[index] = currentMonster.y + currentMonster.mountOffsets[spriteState[index]][1];
                                break;
                            }
                            enemyAlive[index] = false;
                            break;
                        // Type 52 does nothing in state 0. From state 1 it falls at gameSpeed
                        // + 1, and once within one step of y 26 it speeds up to four times
                        // gameSpeed and fires every tick; at speed 4 from y 24, |24 - 26| = 2
                        // < 4 triggers this.
                        case 52:
                            switch (spriteState[index]) {
                                case 1: {
                                    spriteVy[index] = gameSpeed + 1;
                                    spriteState[index]++;
                                    break;
                                }
                                case 2: {
                                    if (Math.abs(spriteY[index] - screenHeight / 12) < spriteVy[index]) {
                                        spriteState[index]++;
                                        break;
                                    }
                                    break;
                                }
                                case 3: {
                                    spriteVy[index] = gameSpeed << 2;
                                    spriteFired[index] = true;
                                    spriteState[index]++;
                                    break;
                                }
                            }
                            break;
                        // Type 13 starts in state -1 or 1 to drift 2 px left or right while
                        // falling at gameSpeed + 1, then sits in state 0. Started in 14–16 it
                        // falls at gameSpeed + 2 and rests in state 99, where it never fires.
                        case 13:
                            switch (spriteState[index]) {
                                case -1:
                                case 1: {
                                    spriteVy[index] = gameSpeed + 1;
                                    spriteVx[index] = spriteState[index] << 1;
                                    spriteState[index] = 0;
                                    break;
                                }
                                case 14:
                                case 15:
                                case 16: {
                                    spriteVy[index] = gameSpeed + 2;
                                    spriteState[index] = 99;
                                    break;
                                }
                            }
                            break;
                    }
                    // Velocity is added after the state step, so a speed set this tick moves the
                    // sprite at once.
                    spriteX[index] += spriteVx[index];
                    spriteY[index] += spriteVy[index];
                }
            }
            else {
                // Frees the slot without resetting spriteExplodeFrame and, unlike removeSprite, awards no
                // score and spawns no effect.
                enemyAlive[index] = false;
            }
        }
    }

    /**
     * Fires a fixed volley from (x, y) by pattern: 0 is a four-bullet fan, 1 a spread whose shape
     * depends on tutorialStep, 2 two aimed shots, and other values fire nothing. Velocities are in
     * tenths of a pixel per tick, so -40, 20 moves 4 px left and 2 px down. source is passed on to
     * addBullet, which flags it in spriteFired.
     */
    private void spawnShots(int type, int x, int y, int source) {
        switch (type) {
            case 0:
                addBullet(2, x, y, -40, 20, source);
                addBullet(2, x, y, -10, 25, source);
                addBullet(2, x, y, 10, 25, source);
                addBullet(2, x, y, 40, 25, source);
                break;
            case 1:
                if (tutorialStep >= 8) {
                    addBullet(1, x, y, -18, 25, source);
                    addBullet(1, x, y, 0, 35, source);
                    addBullet(1, x, y, 18, 25, source);
                    break;
                }
                addBullet(1, x, y, -5, 10, source);
                addBullet(1, x, y, -5, 15, source);
                addBullet(1, x, y, 5, 15, source);
                addBullet(1, x, y, 10, 15, source);
                addBullet(1, x, y, -5, 5, source);
                addBullet(1, x, y, 0, 10, source);
                addBullet(1, x, y, 5, 5, source);
                break;
            case 2:
                // Two shots aimed at the player
                cannonAim = computeStep(x, y, playerX, playerY, 4);
                // The computeStep pair is scaled by 3 to become the velocity.
                addBullet(0, x, y, cannonAim[0] * 3, cannonAim[1] * 3, source);
                // The second shot aims 10 px right of the player, so the two shots spread slightly
                // apart.
                cannonAim = computeStep(x, y, playerX + 10, playerY, 4);
                addBullet(0, x, y, cannonAim[0] * 3, cannonAim[1] * 3, source);
                break;
        }
    }

    /**
     * Turns each live sprite's current state or tick counter into volleys. Because most trigger
     * states last one tick in updateSprites, each usually fires once per pass along its path.
     * random.nextInt() < 0 is a roughly even coin toss, since nextInt returns negative and
     * positive ints alike.
     */
    private void fireSprites() {
        for (int index = 0; index < 20; index++) {
            if (enemyAlive[index]) {
                switch (spriteType[index]) {
                    case 10:
                        if (spriteState[index] == 1) {
                            if (random.nextInt() < 0) {
                                spawnShots(1, spriteX[index], spriteY[index], index);
                                break;
                            }
                            spawnShots(2, spriteX[index], spriteY[index], index);
                        }
                        break;
                    case 11:
                    case 12:
                        if (spriteState[index] == 101) {
                            if (random.nextInt() < 0) {
                                spawnShots(1, spriteX[index], spriteY[index], index);
                                break;
                            }
                            spawnShots(2, spriteX[index], spriteY[index], index);
                        }
                        break;
                    case 13:
                        // The counter keeps rising past 30, so a type 13 sprite fires this spread
                        // at most once, and only if it is in state 0 on its 30th tick.
                        if (++spriteFrame[index] == 30 && spriteState[index] == 0) {
                            spawnShots(1, spriteX[index], spriteY[index], index);
                        }
                        break;
                    case 41:
                        if (spriteState[index] == 2) {
                            spawnShots(1, spriteX[index], spriteY[index], index);
                            break;
                        }
                        break;
                    case 42:
                        if (spriteState[index] == 2) {
                            spawnShots(2, spriteX[index], spriteY[index], index);
                            break;
                        }
                        break;
                    case 43:
                    case 44:
                        // Outside phase 1 each trigger also fires a second copy from 10 px left
                        // and 10 px down.
                        if (phase == 1) {
                            if (spriteState[index] == 1) {
                                spawnShots(2, spriteX[index], spriteY[index], index);
                                break;
                            }
                            if (spriteState[index] == 3) {
                                spawnShots(1, spriteX[index], spriteY[index], index);
                                break;
                            }
                            break;
                        }
                        else {
                            if (spriteState[index] == 1) {
                                spawnShots(2, spriteX[index], spriteY[index], index);
                                spawnShots(2, spriteX[index] - 10, spriteY[index] + 10, index);
                                break;
                            }
                            if (spriteState[index] == 3) {
                                spawnShots(1, spriteX[index], spriteY[index], index);
                                spawnShots(1, spriteX[index] - 10, spriteY[index] + 10, index);
                                break;
                            }
                            break;
                        }
                    case 50:
                        if (spriteState[index] == 11) {
                            if (random.nextInt() < 0) {
                                spawnShots(2, spriteX[index], spriteY[index], index);
                                break;
                            }
                            spawnShots(1, spriteX[index], spriteY[index], index);
                            break;
                        }
                        break;
                    case 51:
                        if (spriteState[index] == 5) {
                            if (random.nextInt() < 0) {
                                spawnShots(1, spriteX[index], spriteY[index], index);
                                break;
                            }
                            spawnShots(1, spriteX[index], spriteY[index], index);
                            break;
                        }
                        break;
                    case 52:
                        if (spriteFired[index]) {
                            spawnShots(1, spriteX[index], spriteY[index], index);
                            break;
                        }
                        break;
                    // Type 20 only counts ticks here and fires nothing.
                    case 20:
                        spriteFrame[index]++;
                        break;
                    case 39:
                        // Fires only while currentMonster is in mode 1 with attackMode 1; the
                        // counter does not advance otherwise, so the cycle pauses and later
                        // resumes where it stopped.
                        if (currentMonster.mode == 1 && currentMonster.attackMode == 1) {
                            // Attack pattern repeats every 120 frames
                            spriteFrame[index]++;
                            spriteFrame[index] %= 120;
                            // The state is the mount row and picks the pattern: 0 and 3 are mirror
                            // sweeps to the right and left, while 1 and 2 fire the type 1 spread
                            // at three set frames.
                            switch (spriteState[index]) {
                                case 0: {
                                    // Counter value 1 comes once per 120-tick cycle, just after
                                    // the wrap from 119 to 0, and on the very first tick, since
                                    // addSprite starts the counter at 0.
                                    if (spriteFrame[index] == 1) {
                                        spawnShots(0, spriteX[index], spriteY[index], index);
                                    }
                                    // Three streams from x + 40, x + 20 and x, each of four type 2
                                    // bullets at frames 20–32, 28–40 and 36–48 in steps of 4, all
                                    // moving 3 px right and 4 px down per tick; the ranges stagger
                                    // them by 8 frames.
                                    if (spriteFrame[index] >= 20 && spriteFrame[index] <= 32 && spriteFrame[index] % 4 == 0) {
                                        addBullet(2, spriteX[index] + 40, spriteY[index], 30, 40, index);
                                    }
                                    if (spriteFrame[index] >= 28 && spriteFrame[index] <= 40 && spriteFrame[index] % 4 == 0) {
                                        addBullet(2, spriteX[index] + 20, spriteY[index], 30, 40, index);
                                    }
                                    if (spriteFrame[index] >= 36 && spriteFrame[index] <= 48 && spriteFrame[index] % 4 == 0) {
                                        addBullet(2, spriteX[index], spriteY[index], 30, 40, index);
                                    }
                                    // The type 1 spread fires only at frames 52 and 84.
                                    if (spriteFrame[index] != 52 && spriteFrame[index] != 84) {
                                        break;
                                    }
                                    spawnShots(1, spriteX[index], spriteY[index], index);
                                    break;
                                }
                                case 3: {
                                    if (spriteFrame[index] == 1) {
                                        spawnShots(0, spriteX[index], spriteY[index], index);
                                    }
                                    // Mirror of state 0: streams from x - 40, x - 20 and x move 3
                                    // px left, four bullets each at frames 24–36, 32–44 and 40–52,
                                    // with spreads at 76 and 106.
                                    if (spriteFrame[index] >= 24 && spriteFrame[index] <= 36 && spriteFrame[index] % 4 == 0) {
                                        addBullet(2, spriteX[index] - 40, spriteY[index], -30, 40, index);
                                    }
                                    if (spriteFrame[index] >= 32 && spriteFrame[index] <= 44 && spriteFrame[index] % 4 == 0) {
                                        addBullet(2, spriteX[index] - 20, spriteY[index], -30, 40, index);
                                    }
                                    if (spriteFrame[index] >= 40 && spriteFrame[index] <= 52 && spriteFrame[index] % 4 == 0) {
                                        addBullet(2, spriteX[index], spriteY[index], -30, 40, index);
                                    }
                                    if (spriteFrame[index] != 76 && spriteFrame[index] != 106) {
                                        break;
                                    }
                                    spawnShots(1, spriteX[index], spriteY[index], index);
                                    break;
                                }
                                case 2: {
                                    if (spriteFrame[index] == 5) {
                                        spawnShots(1, spriteX[index], spriteY[index], index);
                                    }
                                    switch (spriteFrame[index]) {
                                        case 68:
                                        case 98: {
                                            spawnShots(1, spriteX[index], spriteY[index], index);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 1: {
                                    if (spriteFrame[index] == 5) {
                                        spawnShots(1, spriteX[index], spriteY[index], index);
                                    }
                                    switch (spriteFrame[index]) {
                                        case 60:
                                        case 90: {
                                            spawnShots(1, spriteX[index], spriteY[index], index);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Spawns the sprite's removal effect at its position when spriteDropItem is a valid itemImages
     * row, and passes its value to addScore. It then frees the slot and sets spriteExplodeFrame to 0, so
     * addSprite won't reuse the slot until that reaches 18 again.
     */
    private void removeSprite(int index) {
        if (spriteDropItem[index] < itemImages.length) {
            addItem(spriteDropItem[index], spriteX[index], spriteY[index]);
        }
        addScore(spriteScore[index]);
        enemyAlive[index] = false;
        spriteExplodeFrame[index] = 0;
    }

    /**
     * Takes the highest free slot from 99 down, and with all 100 slots in use the bullet is
     * dropped. The position is stored times 10 (x 50 becomes 500), so the velocity acts in tenths
     * of a pixel. source must be a sprite slot from 0 to 19, which gets spriteFired set, or 999
     * for none.
     */
    private void addBullet(int type, int x, int y, int dx, int dy, int source) {
        for (int index = 99; index >= 0; --index) {
            if (!enemyBulletActive[index]) {
                enemyBulletActive[index] = true;
                enemyBulletType[index] = type;
                enemyBulletX[index] = x * 10;
                enemyBulletY[index] = y * 10;
                enemyBulletDx[index] = dx;
                enemyBulletDy[index] = dy;
                // Type 3 gets a fuse of 10, so it bursts on the 11th updateBullets call. Other
                // types start at 0 and count down, and type 4 stays pinned while the count is
                // above -26.
                if (type == 3) {
                    enemyBulletTimer[index] = 10;
                }
                else {
                    enemyBulletTimer[index] = 0;
                }
                if (source != 999) {
                    spriteFired[source] = true;
                    break;
                }
                break;
            }
        }
    }

    private void drawBullets(final Graphics graphics) {
        for (int index = 99; index >= 0; --index) {
            if (enemyBulletActive[index]) {
                switch (enemyBulletType[index]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4: {
                        // Divides by 10 to get pixels. animTick % 4 / 2 shows frame 0 for two
                        // ticks, then frame 1 for two. Anchor 3 is HCENTER | VCENTER, so the image
                        // is centred on the bullet.
                        graphics.drawImage(enemyBulletImages[enemyBulletType[index]][animTick % 4 / 2], enemyBulletX[index] / 10, enemyBulletY[index] / 10, 3);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds each live bullet's velocity to its position. A type 4 bullet whose counter is still
     * above -26 ignores its velocity and is placed each call at currentMonster's x, and at its y
     * plus partOffsets[7][1], bodyOffset[0] and 84, all times 10.
     */
    private void moveBullets() {
        for (int i = 99; i >= 0; --i) {
            if (enemyBulletActive[i]) {
                if (enemyBulletType[i] == 4 && enemyBulletTimer[i] > -26) {
                    enemyBulletX[i] = currentMonster.x * 10;
                    enemyBulletY[i] = (currentMonster.y + currentMonster.partOffsets[7][1] + currentMonster.bodyOffset[0] + 84) * 10;
                }
                else {
                    enemyBulletX[i] += enemyBulletDx[i];
                    enemyBulletY[i] += enemyBulletDy[i];
                }
            }
        }
    }

    /**
     * Handles each live bullet in turn: lowers its counter, bursts an expired type 3, frees it
     * once its pixel position is off screen, then, while it is still live, tests it against the
     * player and against every active target. Type 4 bullets are never used up by a hit, so they
     * can hit again on later calls.
     */
    private void updateBullets() {
        for (int j = 99; j >= 0; j--) {
            if (enemyBulletActive[j]) {
                --enemyBulletTimer[j];
                // Type 3 bursts into a ring of shots when its timer runs out
                if (enemyBulletType[j] == 3 && enemyBulletTimer[j] < 0) {
                    enemyBulletActive[j] = false;
                    final int burstX = enemyBulletX[j] / 10;
                    final int burstY = enemyBulletY[j] / 10;
                    // Ring bullets use the even entries of ringDx and ringDy, doubled, and
                    // source 999 so no sprite is flagged. They can land in lower slots that this
                    // same downward pass will then age and test.
                    for (int index2 = 0; index2 < this.ringDx.length; index2 += 2) {
                        this.addBullet(0, burstX, burstY, this.ringDx[index2] << 1, this.ringDy[index2] << 1, 999);
                    }
                }
                // The bounds are inclusive, so a bullet exactly on x 0 or on screenWidth stays
                // live.
                if (enemyBulletX[j] / 10 < 0 || enemyBulletX[j] / 10 > screenWidth || enemyBulletY[j] / 10 < 0 || enemyBulletY[j] / 10 > screenHeight) {
                    enemyBulletActive[j] = false;
                }
                // A hit needs the centres within the summed half-extents on each axis; with
                // hitBox[0] of 4 and a bullet half-width of 3, it hits when the centres are at
                // most 7 px apart across.
                if (enemyBulletActive[j] && playerAlive && Math.abs(enemyBulletX[j] / 10 - playerX) <= hitBox[0] + bulletHalfSizes[enemyBulletType[j]][0] && Math.abs(enemyBulletY[j] / 10 - playerY) <= hitBox[1] + bulletHalfSizes[enemyBulletType[j]][1]) {
                    if (enemyBulletType[j] != 4) {
                        enemyBulletActive[j] = false;
                    }
                    handleDeath();
                }
                // While wingmanState is 2, bullets pass through targets. The loop has no break, so
                // one bullet can hit several targets in the same call.
                if (enemyBulletActive[j] && wingmanState != 2) {
                    for (int index4 = 0; index4 < wingActive.length; index4++) {
                        if (wingActive[index4] && Math.abs(enemyBulletX[j] / 10 - wingX[index4]) <= (wingWidth >> 1) + bulletHalfSizes[enemyBulletType[j]][0] && Math.abs(enemyBulletY[j] / 10 - wingY[index4]) <= (wingHeight >> 1) + bulletHalfSizes[enemyBulletType[j]][1]) {
                            if (enemyBulletType[j] != 4) {
                                enemyBulletActive[j] = false;
                            }
                            // A touching bullet is used up even when this test fails; damage is
                            // dealt only to targets at most 10 px below the player's y.
                            if (wingY[index4] <= playerY + 10) {
                                wingHealth[index4]--;
                                if (wingHealth[index4] <= 0) {
                                    wingActive[index4] = false;
                                    wingExploding[index4] = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws each live effect piece centred, switching between two frames every 5 ticks (animTick %
     * 10 / 5); type 7 has no image row of its own and borrows row 2. If a message is showing,
     * draws it rising 3 px per call from pickupX, pickupY (offsets 3 to 21 px) and clears it on the
     * eighth call.
     */
    private void drawItems(final Graphics graphics) {
        for (int index = 99; index >= 0; --index) {
            if (itemAlive[index] && itemType[index] <= itemImages.length) {
                if (itemType[index] == 7) {
                    graphics.drawImage(itemImages[2][animTick % 10 / 5], itemX[index], itemY[index], 3);
                }
                else {
                    graphics.drawImage(itemImages[itemType[index]][animTick % 10 / 5], itemX[index], itemY[index], 3);
                }
            }
        }
        if (messageShowing) {
            if (++messageTimer < 8) {
                // pickupKind 0 at weaponLevel 3 shows the fixed string with different arguments;
                // every other case shows itemNames[pickupKind].
                if (pickupKind == 0) {
                    if (weaponLevel == 3) {
                        this.drawOutlinedString(graphics, "\u88c5\u7532\u5347\u7ea7", pickupX, pickupY - messageTimer * 3, 16711680, 0, 65);
                    }
                    else {
                        this.drawOutlinedString(graphics, itemNames[pickupKind], pickupX, pickupY - messageTimer * 3, 16776960, 0, 65);
                    }
                }
                else {
                    this.drawOutlinedString(graphics, itemNames[pickupKind], pickupX, pickupY - messageTimer * 3, 16776960, 0, 65);
                }
            }
            else {
                messageTimer = 0;
                messageShowing = false;
            }
        }
    }

    /**
     * Starts an effect piece in the highest free slot from 99 down, and drops it if all slots are
     * live. It gets 500 ticks of bouncing life and a random direction: Math.abs(nextInt() % 8) is
     * 0–7, where 0–3 take directions[row] as is and 4–7 take directions[row - 4] negated, so 6
     * gives the negation of directions[2].
     */
    private void addItem(int type, int x, int y) {
        for (int index = 99; index >= 0; --index) {
            if (!itemAlive[index]) {
                itemAlive[index] = true;
                itemType[index] = type;
                itemLife[index] = 500;
                itemX[index] = x;
                itemY[index] = y;
                byte type2;
                if ((type2 = (byte)Math.abs(random.nextInt() % 8)) < 4) {
                    itemVx[index] = directions[type2][0];
                    itemVy[index] = directions[type2][1];
                }
                else {
                    itemVx[index] = -directions[type2 - 4][0];
                    itemVy[index] = -directions[type2 - 4][1];
                }
                break;
            }
        }
    }

    private void moveItems() {
        for (int index = 99; index >= 0; --index) {
            if (itemAlive[index]) {
                // Type 7 pieces move only vertically: they rise 1 px per call while the shared
                // dropLimit stays above screenHeight / 5 (64), then fall 5 px per call. A piece is
                // freed once more than 10 px off the sides or 13 px above or below, but the check
                // runs before the move, so the final step still applies.
                if (itemType[index] == 7) {
                    if (itemX[index] < -10 || itemX[index] > screenWidth + 10 || itemY[index] < -13 || itemY[index] > screenHeight + 13) {
                        itemAlive[index] = false;
                    }
                    --dropLimit;
                    if (dropLimit > screenHeight / 5) {
                        --itemY[index];
                    }
                    else {
                        itemY[index] += 5;
                    }
                }
                else {
                    // Bounce off the screen edges while the effect is still alive
                    if (--itemLife[index] > 0) {
                        if (itemX[index] < 10 || itemX[index] > screenWidth - 10) {
                            if (itemX[index] < 10) {
                                itemX[index] = 10;
                            }
                            if (itemX[index] > screenWidth - 10) {
                                itemX[index] = screenWidth - 10;
                            }
                            itemVx[index] = -itemVx[index];
                        }
                        // Same clamp and reversal for y and the vertical velocity.
                        if (itemY[index] < 10 || itemY[index] > screenHeight - 10) {
                            if (itemY[index] < 10) {
                                itemY[index] = 10;
                            }
                            if (itemY[index] > screenHeight - 10) {
                                itemY[index] = screenHeight - 10;
                            }
                            itemVy[index] = -itemVy[index];
                        }
                    }
                    else if (itemX[index] < -10 || itemX[index] > screenWidth + 10 || itemY[index] < -10 || itemY[index] > screenHeight + 10) {
                        itemAlive[index] = false;
                    }
                    // Velocity is applied after the bounce, so a reversed piece moves back inward
                    // on the same call.
                    itemX[index] += itemVx[index];
                    itemY[index] += itemVy[index];
                }
            }
        }
    }

    /*
     * Holds the state of a J2ME game screen: the player's position and weapon, the item and enemy
     * arrays, scores and input flags. Key and pointer callbacks only record input, and other code
     * reads it through the fields. collectItems turns items touching the player into weapon, score,
     * bonus and energy changes, and can switch state to show a description. loadScores, submitScore
     * and saveRecord keep a five-entry ranking in a record store. The static accessors near the end
     * let other classes read and write the private fields and call the private methods.
     */

	public int auxCounter;
	public int auxIndex;
	public int auxOffset;
	public int auxState;

	// picks up every active item that touches the player
	private void collectItems() {
		// Walks indices 99 down to 0, so every item array needs at least 100 entries. An item
		// counts as touching when it is within 21 pixels horizontally and 12 vertically, and only
		// while the player is active and tutorialStep is 8.
		for (int i = 99; i >= 0; i--) {
			if (itemAlive[i] && playerAlive && Math.abs(playerX - itemX[i]) <= 21 && Math.abs(playerY - itemY[i]) <= 12 && tutorialStep == 8) {
				int type = itemType[i];
				if (type < 2) {
					// Picking up the current weapon type upgrades it, while a different type
					// switches weapon and keeps the current level.
					if (pendingPowerUp == type) {
						// With hasShield the level can reach 5, for example 4 goes to 5 and
						// the next pickup gives 1000 points. Without it the cap is 4, and a pickup
						// at level 4 gives 1000 points.
						if (hasShield) {
							if (weaponLevel > 4) {
								score += 1000;
							} else {
								weaponLevel++;
							}
						} else if (weaponLevel >= 4) {
							score += 1000;
						} else {
							weaponLevel++;
							// Only a step up to exactly level 3 starts the 30-tick blink.
							if (weaponLevel < 4 && weaponLevel > 2) {
								blinkTimer = 30;
							}
						}
					} else {
						pendingPowerUp = type;
					}
				} else if (type == 2) {
					energyBlockCount += 1000;
				} else if (type == 3) {
					wingmanCount++;
				} else if (type == 4) {
					// Types 4 to 6 are counted, and only the second and later pickups of each add
					// 100 to energyBlockCount.
					chipPartCount++;
					if (chipPartCount > 1) {
						energyBlockCount += 100;
					}
				} else if (type == 5) {
					assemblyPartCount++;
					if (assemblyPartCount > 1) {
						energyBlockCount += 100;
					}
				} else if (type == 6) {
					combatPartCount++;
					if (combatPartCount > 1) {
						energyBlockCount += 100;
					}
				} else if (type == 7) {
					energyBlockCount += 1000;
				}
				// Deactivated before the message handling, so the same item cannot be collected
				// again on a later pass.
				itemAlive[i] = false;
				// the first pickup of a type shows its description
				if (itemSeenCount[itemType[i]] < 1 && itemType[i] < itemNames.length - 1) {
					itemSeenCount[itemType[i]]++;
					if (itemType[i] < 4) {
						wrappedLines = wrapText(itemDescriptions[itemType[i]], screenWidth - 20);
						setScene((byte) 14);
					} else {
						menuIndex = 0;
						keyCode = 57;
					}
				} else {
					messageShowing = true;
					pickupX = itemX[i];
					pickupY = itemY[i];
					pickupKind = itemType[i];
				}
			}
		}
	}

	// step from (fromX, fromY) towards (toX, toY), the longer axis moving 4 per unit of speed
	public static int[] computeStep(int fromX, int fromY, int toX, int toY, int speed) {
		int stepX;
		int stepY;
		// The longer axis moves 4 and the shorter one moves 4*minor/major, with integer division
		// truncating toward zero. For example (0,0) to (10,5) at speed 2 gives stepX 4 and stepY
		// 20/10=2, so the result is {8,4}. Equal distances give a diagonal, and equal points give
		// {4*speed, 4*speed}.
		if (Math.abs(fromX - toX) > Math.abs(fromY - toY)) {
			if (toX < fromX) {
				stepX = -4;
			} else {
				stepX = 4;
			}
			if (toY < fromY) {
				stepY = -((Math.abs(fromY - toY) << 2) / Math.abs(fromX - toX));
			} else {
				stepY = (Math.abs(fromY - toY) << 2) / Math.abs(fromX - toX);
			}
		} else if (Math.abs(fromX - toX) < Math.abs(fromY - toY)) {
			if (toY < fromY) {
				stepY = -4;
			} else {
				stepY = 4;
			}
			if (toX < fromX) {
				stepX = -((Math.abs(fromX - toX) << 2) / Math.abs(fromY - toY));
			} else {
				stepX = (Math.abs(fromX - toX) << 2) / Math.abs(fromY - toY);
			}
		} else {
			if (toX < fromX) {
				stepX = -4;
			} else {
				stepX = 4;
			}
			if (toY < fromY) {
				stepY = -4;
			} else {
				stepY = 4;
			}
		}
		return new int[]{stepX * speed, stepY * speed};
	}

	// splits text into lines no wider than maxWidth; '&' and '\n' force a break
	private String[] wrapText(String text, int maxWidth) {
		int start = 0;
		int width = 0;
		Vector vector = new Vector();
		// The appended newline makes the loop flush the final line.
		String s1 = text + '\n';
		for (int i = 0; i < s1.length(); i++) {
			// A break falls before character i, so an overflowing character starts the next line.
			// '&' and '\n' are dropped by moving start past them. Because width resets to 0, the
			// overflowing character's own width is not counted on the new line.
			if ((width += font.charWidth(s1.charAt(i))) >= maxWidth || s1.charAt(i) == '&' || s1.charAt(i) == '\n') {
				vector.addElement(new String(s1.substring(start, i)));
				start = i;
				if (s1.charAt(i) == '\n') {
					start++;
				}
				if (s1.charAt(i) == '&') {
					start++;
				}
				// normalText is re-evaluated at every break from whether the text's first
				// character equals one fixed character.
				if (s1.charAt(0) == '\u64cd') {
					normalText = false;
				} else if (!normalText) {
					normalText = true;
				}
				width = 0;
			}
		}
		String[] lines = new String[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			lines[i] = (String) vector.elementAt(i);
		}
		return lines;
	}

	protected final void keyPressed(int keyCode) {
		// While soundKeyCount exceeds 3 in mode 0, presses are ignored completely and keyCode is not
		// updated either.
		if (soundKeyCount > 3 && mode == 0) {
			return;
		}
		// Direction flags are set only in mode 3 while playerAlive, off entryTimer and in tutorialStep 8.
		// Otherwise only keyCode is stored.
		if (playerAlive && entryTimer <= 0 && tutorialStep == 8) {
			switch (mode) {
			case 3:
				switch (steering(keyCode)) {
				case Canvas.UP:
					keyUpHeld = true;
					break;
				case Canvas.LEFT:
					keyLeftHeld = true;
					break;
				case Canvas.RIGHT:
					keyRightHeld = true;
					break;
				case Canvas.DOWN:
					keyDownHeld = true;
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		this.keyCode = keyCode;
	}

	protected final void keyReleased(int i) {
		// -99 marks that no key is held. In mode 3 the flags are cleared without checking playerAlive
		// or entryTimer, so a flag can always be released.
		keyCode = -99;
		switch (mode) {
		case 3:
			switch (steering(i)) {
			case Canvas.UP:
				keyUpHeld = false;
				return;
			case Canvas.LEFT:
				keyLeftHeld = false;
				return;
			case Canvas.RIGHT:
				keyRightHeld = false;
				return;
			case Canvas.DOWN:
				keyDownHeld = false;
				return;
			default:
				return;
			}
		default:
			break;
		}
	}

	// 移动方向：导航键的游戏动作，或数字键2、4、6、8（帮助页写明两种键都能移动战机）
	private int steering(int keyCode) {
		switch (keyCode) {
		case KEY_NUM2:
			return UP;
		case KEY_NUM4:
			return LEFT;
		case KEY_NUM6:
			return RIGHT;
		case KEY_NUM8:
			return DOWN;
		default:
			return getGameAction(keyCode);
		}
	}

	/**
	 * Records are read in enumeration order. Only the first five are parsed into rankScores, but
	 * every id goes into recordIds. A RecordStoreException keeps whatever was read before it.
	 */
	private void loadScores() {	//读取分数
		int i = 0;
		RecordStore recordStore = null;
		try {
			recordIds.removeAllElements();
			recordStore = RecordStore.openRecordStore("baiChi999", true);
			RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, true);
			while (enumeration.hasNextElement()) {
				int id = enumeration.nextRecordId();
				String data = new String(recordStore.getRecord(id));
				if (i <= 4) {
					rankScores[i++] = Integer.parseInt(data);
				}
				recordIds.addElement(new Integer(id));
			}
		} catch (RecordStoreException ex) {
		} finally {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException ex) {
				}
			}
		}
		// 降序排列
		for (int j = 0; j < 4; j++) {
			for (int k = 0; k < 4 - j; k++) {
				if (rankScores[k] < rankScores[k + 1]) {
					int temp = rankScores[k];
					rankScores[k] = rankScores[k + 1];
					rankScores[k + 1] = temp;
				}
			}
		}
	}

	/**
	 * Returns false only when the available space is smaller than the encoded bytes. A successful
	 * add appends the new id to recordIds.
	 */
	private boolean saveRecord(int i, String string) {//保存分数
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("baiChi999", true);
			int sizeAvailable = recordStore.getSizeAvailable();
			byte[] bytes = string.getBytes();
			if (sizeAvailable < bytes.length) {//空间不足
				return false;//保存失败
			}
			int id = recordStore.addRecord(bytes, 0, bytes.length);
			recordIds.addElement(new Integer(id));
		} catch (RecordStoreException ex) {
		} finally {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException ex2) {
				}
			}
		}
		return true;
	}

	private void submitScore() {
		// Inserts at the first rank the score strictly beats and shifts the lower ranks down,
		// dropping the fifth. For example [500,300,200,100,50] with score 250 becomes
		// [500,300,250,200,100]. Only the new score is stored as a record.
		for (int i = 0; i <= 4; i++) {
			if (score > rankScores[i]) {
				for (int j = 4; j > i; j--) {
					rankScores[j] = rankScores[j - 1];
				}
				rankScores[i] = score;
				saveRecord(-1, String.valueOf(score));
				return;
			}
		}
	}

	/**
	 * Pressing and dragging only store the position. Release then acts on the last stored position
	 * and ignores its own coordinates.
	 */
	protected final void pointerPressed(int pointerX, int pointerY) {
		this.pointerX = pointerX;
		this.pointerY = pointerY;
		pointerDown = true;
	}

	protected final void pointerDragged(int pointerX, int pointerY) {
		this.pointerX = pointerX;
		this.pointerY = pointerY;
		pointerDown = true;
	}

	protected final void pointerReleased(int pointerX, int pointerY) {
		pointerDown = false;
		resetKeys();
	}

	/**
	 * A null argument starts no thread.
	 */
	private void startWorker(String s) {
		if (s == null) {
			return;
		}
		new WorkerThread(this, s).start();
	}

	/**
	 * These static accessors expose private members to other classes. For the static targets the
	 * canvas argument is not used.
	 */
	static Image accessLoadImage(GameCanvas canvas, Image image, String s) {
		return loadImage(image, s);
	}

	static short getScreenWidth() {
		return screenWidth;
	}

	static int getSharedCounter(GameCanvas canvas) {
		return canvas.animTick;
	}

	// draws the explosion image for an index in 0..17, three indices per image
	static void accessDrawExplosionFrame(GameCanvas canvas, Graphics graphics, int index, int x, int y) {
		if (index >= 0 && index < 18) {
			graphics.drawImage(bombEnemyImages[index / 3], x, y, 3);
		}
	}

	static Hero getCurrentMonster(GameCanvas canvas) {
		return canvas.currentMonster;
	}

	static short getScreenHeight() {
		return screenHeight;
	}

	static void accessDrawExplosion(GameCanvas canvas, Graphics graphics, int frame, int x, int y) {
		drawExplosion(graphics, frame, x, y);
	}

	static byte getPhase(GameCanvas canvas) {
		return canvas.phase;
	}

	static void accessAddItem(GameCanvas canvas, int type, int x, int y) {
		canvas.addItem(type, x, y);
	}

	static void setCannonAim(GameCanvas canvas, int[] cannonAim) {
		canvas.cannonAim = cannonAim;
	}

	static int[] getCannonAim(GameCanvas canvas) {
		return canvas.cannonAim;
	}

	static int[] getSpriteStates(GameCanvas canvas) {
		return canvas.spriteState;
	}

	static boolean[] getEnemyAlive(GameCanvas canvas) {
		return canvas.enemyAlive;
	}

	/**
	 * The last argument is ignored and 999 is always passed.
	 */
	static void accessAddBullet(GameCanvas canvas, int type, int x, int y, int dx, int dy, int source) {
		canvas.addBullet(type, x, y, dx, dy, 999);
	}

	static byte[] getRingDx(GameCanvas canvas) {
		return canvas.ringDx;
	}

	static byte[] getRingDy(GameCanvas canvas) {
		return canvas.ringDy;
	}

	static Random getRandom(GameCanvas canvas) {
		return canvas.random;
	}

	static int getPlayerX(GameCanvas canvas) {
		return canvas.playerX;
	}

	static int getPlayerY(GameCanvas canvas) {
		return canvas.playerY;
	}

	static void accessRemoveSprite(GameCanvas canvas, int i) {
		canvas.removeSprite(i);
	}

	static int getMaxHp(GameCanvas canvas) {
		return canvas.maxHp;
	}

	static void setPlayerHp(GameCanvas canvas, int playerHp) {
		canvas.playerHp = playerHp;
	}

	static void setWeaponLevel(GameCanvas canvas, int weaponLevel) {
		canvas.weaponLevel = weaponLevel;
	}

	static void accessResetKeys(GameCanvas canvas) {
		canvas.resetKeys();
	}

	/**
	 * The argument is ignored, and the state is always changed to 22.
	 */
	static void accessChangeState(GameCanvas canvas, byte b1) {
		canvas.setScene((byte) 22);
	}

	static Main getMidlet(GameCanvas canvas) {
		return canvas.midlet;
	}

    /*
     * Draws every screen of a MIDP game on a fixed 240×320 canvas. What it paints depends on the
     * static scene code mode and on a per-scene sub-state held in menuState. paint is the single
     * entry point: it advances the shared animTick counter, then hands off to a drawing helper or
     * draws menus, confirmation panels, the intro animation and purchase screens inline. Several
     * screens are frame-driven state machines whose counters are advanced inside paint itself, so how
     * fast they animate depends on how often the canvas is repainted. drawLogo steps through its
     * splash states and then resets menuState to 0 before changing scene, so the next screen starts
     * from its own first sub-state.
     */

    private Player musicPlayer;
    /**
     * ARGB buffer for the fading overlay in the intro; it is rebuilt every frame while the overlay
     * runs and set to null afterwards to release it.
     */
    private int[] tintPixels;
    /**
     * Index into tintTable during the intro fade, not a count of broken blocks.
     */
    private int tintIndex;
    boolean started;

    /**
     * Mode 0 tiles panelImage eight times across the screen; any other mode draws a double border
     * around a black 220×62 box. The clip is reset first because paint may have narrowed it to a
     * menu highlight band just before calling this; without the reset, the panel would be cut to
     * that band.
     */
    private void drawPanel(Graphics g, int y, int mode) {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (mode == 0) {
            for (int i = 0; i < 8; ++i) {
                // Anchor 3 centres each tile on x = i × width, so the first tile hangs half off
                // the left edge and eight tiles cover the width only if a tile is at least about
                // 32 pixels wide.
                g.drawImage(this.panelImage, i * this.panelImage.getWidth(), y, 3);
            }
        } else {
            g.setColor(36342);
            g.drawRect(8, y - 2, 222, 64);
            g.setColor(10081791);
            g.drawRect(8 - 2, y - 2 - 2, 222 + 4, 64 + 4);
            g.setColor(0);
            g.fillRect(10, y, 220, 62);
        }
    }

    static {
        screenHeight = 320;
        screenWidth = 240;
        mode = 0;
    }

    protected final void paint(Graphics g) {
        // Taking the modulus keeps the counter from overflowing into negative values, which would
        // break the % 4 and % 5 tests used for timing.
        this.animTick = (this.animTick + 1) % (Integer.MAX_VALUE - 1);
        g.setFont(this.font);
        switch (mode) {
            case 0: {
                this.drawLogo(g);
                break;
            }
            case 8: {
                // Pause menu: the whole menu is drawn in its normal state first, then the clip is
                // narrowed to the selected row and the highlighted version is drawn over it, so
                // only that row appears highlighted. With cursorIndex 2 the band covers y 177 to
                // 200.
                this.drawBackdrop(g);
                g.drawImage(this.nameImage, screenWidth >> 1, 12, 17);
                g.drawImage(this.pauseMenuImages[0], screenWidth >> 1, 130, 17);
                if (this.musicOn) {
                    // The sound entry swaps between two image sets depending on musicOn; the
                    // highlighted copy at y 202 shows only when the cursor band covers it.
                    g.drawImage(this.offImages[0], screenWidth >> 1, 201, 0);
                } else {
                    g.drawImage(this.onImages[0], screenWidth >> 1, 201, 0);
                }
                g.setClip(0, 129 + this.cursorIndex * 24, screenWidth, 24);
                g.drawImage(this.pauseMenuImages[1], (screenWidth >> 1) - 1, 130, 17);
                if (this.musicOn) {
                    g.drawImage(this.offImages[1], screenWidth >> 1, 202, 0);
                } else {
                    g.drawImage(this.onImages[1], screenWidth >> 1, 202, 0);
                }
                // Sub-states 1 and 2 draw a message panel over the menu; drawPanel restores the
                // full clip, so the panel is not limited to the highlight band.
                if (this.menuState == 1) {
                    this.drawPanel(g, screenHeight >> 1, 0);
                    GameCanvas.drawOutlinedString(g, "\u653e\u5f03\u5173\u5361\u56de\u5230\u4e3b\u83dc\u5355\uff1f", screenWidth >> 1, screenHeight >> 1, 16777215, 0, 65);
                }
                if (this.menuState == 2) {
                    this.drawPanel(g, screenHeight >> 1, 0);
                    GameCanvas.drawOutlinedString(g, "\u4fdd\u5b58\u6210\u529f", screenWidth >> 1, screenHeight >> 1, 16777215, 0, 65);
                }
                this.drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de", 0);
                break;
            }
            case 7: {
                this.paintLoading(g);
                break;
            }
            case 10: {
                this.drawBackdrop(g);
                GameCanvas.drawOutlinedString(g, "\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f", screenWidth >> 1, screenHeight >> 1, 16777215, 0, 65);
                this.drawSoftKeys(g, "\u662f", "\u5426", 1);
                break;
            }
            case 11: {
                // Aircraft selection: the two craft are shown side by side, and shipType (0 or
                // 1) decides whether the marker is drawn under the left one (x 28) or the right
                // one (x 145).
                if (this.menuState == 0) {
                    g.setColor(0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(this.selectBgImage, 0, 0, 0);
                    g.drawImage(this.shipSelectImages[0], screenWidth >> 1, 10, 17);
                    if (this.animTick % 4 < 2) {
                        GameCanvas.drawOutlinedString(g, " 9 \u952e\u8fdb\u5165\u7ec4\u88c5\u754c\u9762", screenWidth >> 1, 100, 16777215, 3092786, 17);
                    }
                    g.drawImage(this.bodyImagesA2[0][0], 46, 135, 0);
                    g.drawImage(this.bodyImagesB2[0][0], 160, 130, 0);
                    g.drawImage(this.shipSelectImages[1], 28, 119, 0);
                    g.drawImage(this.shipSelectImages[1], 145, 119, 0);
                    g.drawImage(this.shipSelectImages[2], 56, 192, 0);
                    g.drawImage(this.shipSelectImages[2], 173, 192, 0);
                    g.drawImage(this.shipSelectImages[1], 28, 210, 0);
                    g.drawImage(this.shipSelectImages[1], 145, 210, 0);
                    if (this.shipType == 0) {
                        g.drawImage(this.shipSelectImages[3], 28, 210, 0);
                    } else {
                        g.drawImage(this.shipSelectImages[3], 145, 210, 0);
                    }
                    // animTick % 4 / 2 alternates between frames 0 and 1, changing frame every two
                    // ticks.
                    g.drawImage(this.bodyImagesA[0][this.animTick % 4 / 2], 46, 225, 0);
                    g.drawImage(this.bodyImagesB[0][this.animTick % 4 / 2], 160, 220, 0);
                    this.drawSoftKeys(g, "\u786e\u5b9a", "", 0);
                    break;
                }
                // Any sub-state other than 0 or 1 draws nothing on this screen.
                if (this.menuState != 1) break;
                this.drawPanel(g, screenHeight >> 1, 0);
                GameCanvas.drawOutlinedString(g, "\u662f\u5426\u9009\u62e9\u6b64\u6218\u673a\uff1f", screenWidth >> 1, screenHeight >> 1, 16777215, 0, 65);
                this.drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de", 0);
                break;
            }
            // All in-game scene codes share one renderer.
            case 3: 
            case 14: 
            case 15: 
            case 20: 
            case 21: {
                this.paintGame(g);
                break;
            }
            case 4: {
                this.drawHelpPage(g);
                break;
            }
            case 13: {
                this.drawOpening(g);
                break;
            }
            case 16: {
                this.drawScrollingText(g);
                break;
            }
            case 17: {
                this.drawSynthesis(g);
                break;
            }
            case 2: {
                this.drawAboutPage(g);
                break;
            }
            case 9: {
                this.drawRankPage(g);
                break;
            }
            case 18: {
                this.drawStarMap(g);
                break;
            }
            case 102: {
                this.drawState(g);
                break;
            }
            case 1: {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // Intro animation in four stages, selected by introStage. Stages 0 and 1 last until
                // the tintTable fade completes, stage 2 until the last introFrames frame, and
                // stage 3 holds on a blinking prompt.
                if (this.menuState == 0) {
                    // intro animation, advanced step by step by introStage
                    switch (this.introStage) {
                        case 0: {
                            g.setColor(12, 12, 12);
                            // Fills the strip left of the banner before drawing the banner with
                            // its top-left corner at x 100.
                            g.fillRect(0, 53, 101, this.titleImages[0].getHeight());
                            g.drawImage(this.titleImages[0], 100, 53, 20);
                            break;
                        }
                        case 1: {
                            g.drawImage(this.titleImages[1], screenWidth >> 1, 53, 17);
                            break;
                        }
                        case 2: {
                            g.drawImage(this.titleImages[2], screenWidth >> 1, screenHeight, 33);
                            g.drawImage(this.titleImages[3], 140, 54, 0);
                            g.drawImage(this.introFrames[this.introFrame], this.introX, this.introY, 0);
                            // The flash frame advances only on every fourth tick; each step adds
                            // that frame's introStepX and subtracts its introStepY, so the sprite
                            // moves right and up by per-frame amounts.
                            if (this.animTick % 4 != 0) break;
                            if (this.introFrame < this.introFrames.length - 1) {
                                ++this.introFrame;
                                this.introX += this.introStepX[this.introFrame];
                                this.introY -= this.introStepY[this.introFrame];
                                break;
                            }
                            // After the last frame, the position and frame index are zeroed so the
                            // fields start clean, and the intro moves on to stage 3.
                            this.introFrame = 0;
                            this.introX = 0;
                            this.introY = 0;
                            ++this.introStage;
                            break;
                        }
                        case 3: {
                            g.drawImage(this.titleImages[4], 0, 0, 0);
                            g.drawImage(this.titleImages[2], screenWidth >> 1, screenHeight, 33);
                            g.drawImage(this.nameImage, 0, this.titleY, 0);
                            // The title slides down by titleSpeed per frame until titleY reaches 190.
                            // On the first arrival it jumps back to 180 and slides again; after
                            // one such bounce (titleBounces reaches 1) the prompt starts blinking.
                            if (this.titleY < 190) {
                                this.titleY += this.titleSpeed;
                                break;
                            }
                            if (this.titleBounces < 1) {
                                ++this.titleBounces;
                                this.titleY = 180;
                                break;
                            }
                            g.setColor(16777215);
                            if (this.animTick % 4 < 2) {
                                g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", screenWidth >> 1, screenHeight - 5, 33);
                            }
                        }
                    }
                    // While in stages 0 and 1, a uniform ARGB colour from tintTable is drawn with
                    // alpha over the banner strip at y 53. Every fifth tick the next table entry
                    // is used, so with n entries each stage lasts 5n frames before introStage
                    // advances.
                    if (this.introStage < 2) {
                        // fading overlay over the top banner, alpha taken from tintTable
                        this.tintPixels = new int[screenWidth * this.titleImages[0].getHeight()];
                        for (int i = 0; i < screenWidth * this.titleImages[0].getHeight(); ++i) {
                            this.tintPixels[i] = this.tintTable[this.tintIndex];
                        }
                        g.drawRGB(this.tintPixels, 0, screenWidth, 0, 53, screenWidth, this.titleImages[0].getHeight(), true);
                        if (this.animTick % 5 != 0) break;
                        if (this.tintIndex < this.tintTable.length - 1) {
                            ++this.tintIndex;
                            break;
                        }
                        this.tintIndex = 0;
                        ++this.introStage;
                        break;
                    }
                    // From stage 2 onwards the overlay buffer is dropped so it can be collected.
                    this.tintPixels = null;
                    break;
                }
                // Main menu, using the same two-pass clip highlight as the pause menu, with rows
                // starting at y 90. Sub-state 2 adds a message panel over it.
                if (this.menuState == 1 || this.menuState == 2) {
                    this.drawBackdrop(g);
                    g.drawImage(this.nameImage, screenWidth >> 1, 12, 17);
                    g.drawImage(this.menuImages[0], screenWidth >> 1, 90, 17);
                    if (this.musicOn) {
                        g.drawImage(this.offImages[0], screenWidth >> 1, 210, 0);
                    } else {
                        g.drawImage(this.onImages[0], screenWidth >> 1, 210, 0);
                    }
                    g.setClip(0, 89 + this.cursorIndex * 24, screenWidth, 24);
                    g.drawImage(this.menuImages[1], screenWidth >> 1, 90, 17);
                    if (this.musicOn) {
                        g.drawImage(this.offImages[1], screenWidth >> 1, 210, 0);
                    } else {
                        g.drawImage(this.onImages[1], screenWidth >> 1, 210, 0);
                    }
                    if (this.menuState == 2) {
                        this.drawPanel(g, screenHeight >> 1, 0);
                        GameCanvas.drawOutlinedString(g, "\u65e0\u5b58\u6863", screenWidth >> 1, screenHeight >> 1, 16777215, 0, 65);
                    }
                    this.drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de", 0);
                    break;
                }
                if (this.menuState != 3) break;
                // The image is loaded lazily: the frame that loads it does not draw it, and it
                // appears from the next repaint. The text loop below still reads its height on
                // that same frame.
                if (this.promoImages[0] == null) {
                    this.promoImages[0] = GameCanvas.loadImage(this.promoImages[0], new StringBuffer().append("/tuijian").append(0).append(".png").toString());
                } else {
                    g.drawImage(this.promoImages[0], screenWidth >> 1, 5, 17);
                }
                g.setColor(16777215);
                for (int i = 0; i < this.wrappedLines.length; ++i) {
                    g.drawString(this.wrappedLines[i], screenWidth >> 1, (i + 1) * this.lineHeight + this.promoImages[0].getHeight() + 5, 17);
                }
                g.setColor(16711680);
                this.drawSoftKeys(g, "\u514d\u8d39\u4e0b\u8f7d", "\u9000\u51fa", 1);
                break;
            }
            case 22: {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setFont(this.font);
                g.setColor(16777215);
                // Shift binds more loosely than subtraction, so this is (320 − 2·lineHeight − 15)
                // / 2; with lineHeight 16 that is 136, and the second line lands at (320 − 16) / 2
                // = 152.
                g.drawString("\u8d2d\u4e70\u6210\u529f!", screenWidth >> 1, (screenHeight - (this.lineHeight << 1) - 15 >> 1), 17);
                g.drawString("\u8bf7\u53ca\u65f6\u4fdd\u5b58!", screenWidth >> 1, screenHeight - this.lineHeight >> 1, 17);
                this.drawSoftKeys(g, "\u786e\u5b9a", "", 1);
                break;
            }
            case 101: {
                // Once attack equals pendingAttack, the purchase is applied instead of drawn.
                // Input and play state are reset, then the chapter decides the reward, the data is
                // saved, and the scene switches to the confirmation screen 22.
                if (this.attack == this.bonusValue) {
                    this.resetKeys();
                    this.lastAction = 0;
                    this.screenState = 0;
                    this.advance = false;
                    this.paused = false;
                    this.level = 0;
                    // Chapter 0 restores the timer, weapon level, maxHp and lives; chapter 1
                    // also adds 2000 to energyBlockCount and 5 wingmanCount, but sets the weapon level only if
                    // play has already started; chapter 2 only adds energyBlockCount and wingmanCount.
                    if (this.menuItemIndex == 0) {
                        this.playerHp = this.maxHp;
                        if (this.started) {
                            this.weaponLevel = 5;
                        } else {
                            this.started = true;
                            this.weaponLevel = 5;
                        }
                        this.difficulty3 = 2;
                        this.lives = 2;
                    } else if (this.menuItemIndex == 1) {
                        this.energyBlockCount += 2000;
                        this.wingmanCount += 5;
                        this.playerHp = this.maxHp;
                        if (this.started) {
                            this.weaponLevel = 5;
                        }
                        this.difficulty3 = 2;
                        this.lives = 2;
                    } else if (this.menuItemIndex == 2) {
                        this.energyBlockCount += 2000;
                        this.wingmanCount += 5;
                    }
                    this.saveFeeData();
                    this.setScene((byte)22);
                    break;
                }
                g.setFont(this.font);
                g.setColor(0);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (this.attack == 0) {
                    // Rows start at menuFirst, but y uses the absolute index i, so skipped rows
                    // leave their slots empty. The current chapter is drawn in red and the others
                    // in white.
                    for (int i = this.menuFirst; i < menuItems.length; ++i) {
                        if (i == this.menuItemIndex) {
                            g.setColor(16711680);
                        } else {
                            g.setColor(16777215);
                        }
                        g.drawString(menuItems[i], screenWidth >> 1, 5 + this.lineHeight * i, 17);
                    }
                }
                this.drawFeeMessage(g, this.unlockHints[this.menuItemIndex]);
                break;
            }
            case 25: {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(16777215);
                g.drawString("\u662f", 15, screenHeight - this.font.getHeight(), 24);
                g.drawString("\u5426", screenWidth - 5, screenHeight - this.font.getHeight(), 24);
                g.drawString("\u662f\u5426\u9000\u51fa", screenWidth / 2, screenHeight / 2, 17);
                break;
            }
            case 23: {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(null, screenWidth / 2, screenHeight - 10 - this.font.getHeight(), 33);
                g.drawImage(null, screenWidth / 2, screenHeight / 2, 3);
                g.setColor(16777215);
                g.drawString("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", screenWidth / 2, screenHeight / 2 - (this.font.getHeight() + 4) * 3 / 2, 17);
                g.drawString("\u5c3d\u5728\u6e38\u620f\u9891\u9053", screenWidth / 2, screenHeight / 2 - (this.font.getHeight() + 4) * 3 / 2 + 1 * (this.font.getHeight() + 4), 17);
                g.drawString("wap.gameportal.example", screenWidth / 2, screenHeight / 2 - (this.font.getHeight() + 4) * 3 / 2 + 2 * (this.font.getHeight() + 4), 17);
                g.drawString("\u786e\u8ba4", screenWidth / 2 - ((Image)null).getWidth() / 2, screenHeight - 5, 36);
                g.drawString("\u9000\u51fa", screenWidth / 2 + ((Image)null).getWidth() / 2, screenHeight - 5, 40);
                break;
            }
            case 24: {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(null, screenWidth / 2, screenHeight - 10 - this.font.getHeight(), 33);
                g.setColor(16777215);
                g.drawString("\u786e\u5b9a\u8bbf\u95ee\u6e38\u620f\u9891\u9053", screenWidth / 2, screenHeight / 2, 33);
                g.drawString("\u5e76\u9000\u51fa\u6e38\u620f\u5417\uff1f", screenWidth / 2, screenHeight / 2 + 2, 17);
                g.drawString("\u786e\u5b9a", screenWidth / 2 - ((Image)null).getWidth() / 2, screenHeight - 5, 36);
                g.drawString("\u8fd4\u56de", screenWidth / 2 + ((Image)null).getWidth() / 2, screenHeight - 5, 40);
                break;
            }
            case 26: {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(16777215);
                g.drawString("\u8fd4\u56de", screenWidth - 5, screenHeight, 40);
                g.drawString("\u6e38\u620f\u5df2\u6682\u505c\uff0c\u6309\u53f3\u952e\u8fd4\u56de\u6e38\u620f", screenWidth / 2, screenHeight / 2, 17);
            }
        }
    }

    /**
     * Creates and realizes a MIDI player for the logo tune and sets it to volume 60 when the
     * device offers a VolumeControl. The player is only realized here, never started, and any
     * exception is swallowed, so musicPlayer may be left set but not realized.
     */
    private void playLogoMusic() {
		try {
			this.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/logo/sound1.mid"), "audio/midi");
			this.musicPlayer.realize();
			VolumeControl volumeControl;
			if ((volumeControl = (VolumeControl)this.musicPlayer.getControl("VolumeControl")) == null) {return;}
			volumeControl.setLevel(60);
			return;
		} catch (Exception exception) {
			return;
		}
	}

    /**
     * Splash sequence driven one step per repaint: states 0 and 1 only count frames, state 2 shows
     * the logo on white until logoTimer reaches 20, and state 3 frees the logo, loads stage
     * images and moves to scene 10. Because the first two frames already count, state 2 lasts 18
     * frames.
     */
    private void drawLogo(Graphics g) {
        try {
            switch (this.menuState) {
                case 0: {
                    ++this.logoTimer; 
                    this.menuState = 1;
                    break;
                }
                case 1: {
                    ++this.logoTimer;
                    this.menuState = 2;
                    break;
                }
                case 2: {
                    ++this.logoTimer;
                    this.logoImage = null;
                    // The logo is reloaded on every frame of state 2, because logoImage is
                    // cleared just before the load.
                    this.logoImage = GameCanvas.loadImage(this.logoImage, "/logo3.png");
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(0x00FFFFFF);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(this.logoImage, screenWidth >> 1, screenHeight >> 1, 3);
                    if (this.logoTimer >= 20L) {
                        this.menuState = 3;
                        this.logoTimer = 0L;
                    }
                    break;
                }
                case 3: {
                    this.logoImage = null;
                    System.gc();
                    // Resetting menuState here lets the next scene begin in its own sub-state 0.
                    this.menuState = 0;
                    this.loadStageImages(0, true, 999);
                    this.setScene((byte)10);
                    long remaining = 0x3E8L - (System.currentTimeMillis() - this.logoTimer);
                    if (remaining > 0) {
                        Thread.sleep(0x3E8L - (System.currentTimeMillis() - this.logoTimer));
                        break;
                    }
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Clears the clip and paints black before drawing the two backdrop images, one anchored at the
     * top-left and one centred on the bottom edge, so earlier clip changes cannot cut the backdrop
     * short.
     */
    private void drawBackdrop(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(this.backgroundImages[0], 0, 0, 20);
        g.drawImage(this.backgroundImages[1], screenWidth >> 1, screenHeight, 33);
    }

    /**
     * Mode 13, the opening of a new game: the /cg.png scene with a chain of explosions at the
     * blastPos points, the super robot at playerY and the story typed over it one character per
     * frame. The chain works like the owner-3 blast in drawObjects: blastFrames are the frame
     * counters, blastDone the finished flags and blastIndex the last step started. Once
     * chain and story are done, or the right soft key has set blastIndex to 45, the robot
     * screen (mode 17) follows with its counter robotIntroFrame at 0.
     */
    private void drawOpening(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(this.backgroundImage, 0, 0, 20);
        for (int i = 0; i < this.blastDone.length; ++i) {
            if (this.blastDone[i]) continue;
            g.drawImage(this.cgImages[this.blastFrames[i]], this.blastPos[i << 1], this.blastPos[(i << 1) + 1], 3);
            if ((this.animTick & 1) != 0) continue;
            ++this.blastFrames[i];
            if (this.blastFrames[i] > 3) {
                this.blastDone[i] = true;
            } else if (this.blastFrames[i] == 2 && this.blastIndex < this.blastDone.length - 1) {
                ++this.blastIndex;
                this.blastDone[this.blastIndex] = false;
                this.blastFrames[this.blastIndex] = 0;
            }
        }
        g.drawImage(this.robotImages[this.animTick % 4 / 2], screenWidth >> 1, this.playerY, 3);
        for (int i = 0; i <= this.dialogLineIndex && i < this.wrappedLines.length; ++i) {
            String line = i < this.dialogLineIndex ? this.wrappedLines[i] : this.wrappedLines[i].substring(0, this.dialogCharIndex);
            GameCanvas.drawOutlinedString(g, line, 20, 30 + i * (this.lineHeight + 2), 16777215, 0, 20);
        }
        if (this.dialogLineIndex < this.wrappedLines.length && ++this.dialogCharIndex > this.wrappedLines[this.dialogLineIndex].length()) {
            ++this.dialogLineIndex;
            this.dialogCharIndex = 0;
        }
        this.drawSoftKeys(g, "", "\u7ee7\u7eed", 1);
        if (this.blastIndex >= 45 || this.blastDone[this.blastDone.length - 1] && this.dialogLineIndex >= this.wrappedLines.length) {
            this.robotIntroFrame = 0;
            this.setScene((byte)17);
        }
    }

    /**
     * Mode 16, the ending: the text rises one pixel per frame with a line every two line heights;
     * endingScroll is the distance scrolled. When the last line has left the top, the scene goes to
     * 6, which returns to the main menu.
     */
    private void drawScrollingText(Graphics g) {
        this.drawBackdrop(g);
        g.setFont(this.font);
        for (int i = 0; i < this.wrappedLines.length; ++i) {
            GameCanvas.drawOutlinedString(g, this.wrappedLines[i], 10, screenHeight - this.endingScroll + i * (this.lineHeight << 1), 16777215, 0, 20);
        }
        this.drawSoftKeys(g, "", "\u7ee7\u7eed", 1);
        ++this.endingScroll;
        if (this.endingScroll >= screenHeight + this.wrappedLines.length * (this.lineHeight << 1)) {
            this.endingScroll = 0;
            this.setScene((byte)6);
        }
    }

    /**
     * Mode 17, the robot assembly screen. Opened from the battle or the shop it shows the three
     * crystals held, the energy blocks against the robot's price and the assemble / back keys.
     * Opened from the opening (13) or the aircraft choice (11) it plays the robot's introduction
     * on the counter robotIntroFrame: the three parts fly in over 30 frames, then the robot stands there
     * and a key goes on. The images are loaded here too, as the key 9 of mode 11 does not load them.
     */
    private void drawSynthesis(Graphics g) {
        this.synthesisBgImage = GameCanvas.loadImage(this.synthesisBgImage, "/hechengb.png");
        this.gearImage = GameCanvas.loadImage(this.gearImage, "/nt.png");
        for (int i = 0; i < this.partImages.length; ++i) {
            this.partImages[i] = GameCanvas.loadImage(this.partImages[i], "/bujian" + i + ".png");
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(this.synthesisBgImage, 0, 0, 20);
        g.drawImage(this.gearImage, screenWidth >> 1, 150, 3);
        if (this.lastScene == 13 || this.lastScene == 11) {
            int step = this.robotIntroFrame < 30 ? this.robotIntroFrame : 30;
            for (int i = 0; i < this.partImages.length; ++i) {
                int x = 60 + i * 60;
                g.drawImage(this.partImages[i], x + (x - (screenWidth >> 1)) * 4 * (30 - step) / 30, 90 + (30 - step) * 8, 3);
            }
            if (this.robotIntroFrame >= 30) {
                g.drawImage(this.robotImages[this.animTick % 4 / 2], screenWidth >> 1, 220, 3);
            }
            if (this.robotIntroFrame > 30 && this.animTick % 4 < 2) {
                GameCanvas.drawOutlinedString(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", screenWidth >> 1, screenHeight - 5, 16777215, 0, 33);
            }
            ++this.robotIntroFrame;
            return;
        }
        int[] held = new int[]{this.chipPartCount, this.assemblyPartCount, this.combatPartCount};
        for (int i = 0; i < held.length; ++i) {
            if (held[i] > 0) {
                g.drawImage(this.partImages[i], 60 + i * 60, 90, 3);
            }
            GameCanvas.drawOutlinedString(g, this.itemNames[4 + i] + ": " + (held[i] > 0 ? "\u5df2\u83b7\u5f97" : "\u65e0"), screenWidth >> 1, 190 + i * (this.lineHeight + 2), 16777215, 0, 17);
        }
        GameCanvas.drawOutlinedString(g, "\u5f53\u524d\u80fd\u91cf\u5757: " + this.energyBlockCount + "/" + this.energyRequired, screenWidth >> 1, 190 + 3 * (this.lineHeight + 2), 16777215, 0, 17);
        if (this.hasShield) {
            GameCanvas.drawOutlinedString(g, "\u673a\u5668\u4eba\u5df2\u6fc0\u6d3b", screenWidth >> 1, 30, 16711680, 0, 17);
        }
        this.drawSoftKeys(g, "\u5408\u6210", "\u8fd4\u56de", 1);
    }

    /**
     * Mode 18, the star map between stages: the stages already passed are marked and the next one
     * (phase) blinks. idleTimer counts the frames shown; the key handler takes a key only after 30
     * of them, so the prompt appears from then on.
     */
    private void drawStarMap(Graphics g) {
        ++this.idleTimer;
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(this.starMapImage, 0, 0, 20);
        for (int i = 0; i < this.phase && i < this.stageMarkImages.length; ++i) {
            if (i < this.phase - 1 || this.animTick % 4 < 2) {
                g.drawImage(this.stageMarkImages[i], this.stageMarkX[i], this.stageMarkY[i], 20);
            }
        }
        if (this.idleTimer > 30 && this.animTick % 4 < 2) {
            GameCanvas.drawOutlinedString(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", screenWidth >> 1, screenHeight - 5, 16777215, 0, 33);
        }
    }
}

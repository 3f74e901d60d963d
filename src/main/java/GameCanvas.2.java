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
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 游戏画布类（GameCanvas）
 * 继承自MIDP的Canvas类，实现Runnable接口
 */
public class GameCanvas extends Canvas implements Runnable {
    /**
     * These four fields are public, so other classes can read and write them directly. The
     * package-level fields further down (attackPower, running, lastKey, statusText and the others)
     * can be reached only from the same package.
     */
    public int offsetX;                          // 水平偏移量
    public int stageIndex;                       // 当前关卡索引
    public int coins;                            // 金币/能量块数量
    public int gameState;                        // 游戏状态
    private String noticeText = "信息发送中，请稍候...\n"; // 通知文本
    /**
     * In MIDP, 64 is Font.FACE_PROPORTIONAL, 0 is STYLE_PLAIN and 8 is SIZE_SMALL, so this is the
     * small plain proportional font. lineHeight below reads its height during construction, so
     * this field must stay declared before that one.
     */
    private final Font font = Font.getFont(64, 0, 8); // 默认字体
    private byte phase = 1;                      // 游戏阶段
    private boolean musicOn = false;             // 音乐开关
    private Player bgmPlayer;                    // 背景音乐播放器
    private Player effectPlayer;                 // 音效播放器
    private Vector effects = new Vector();       // 效果向量
    private int[] rankScores = new int[5];       // 排行榜分数数组
    private int score = 0;                       // 当前分数
    int attackPower = 0;                         // 攻击力
    int assemblyPartCount = 0;                   // 组装部件数量
    int combatPartCount = 0;                     // 战斗部件数量
    int bonus2 = 3000;                           // 奖励2数值
    private Main midlet;                         // 主MIDlet对象
    private Thread gameThread;                   // 游戏线程
    private Random random = new Random();        // 随机数生成器
    boolean running = true;                      // 运行状态
    private int animTick = 0;                    // 动画计时器
    private int dialogTimer = 0;                 // 对话框计时器
    private byte menuState = 0;                  // 菜单状态
    private byte menuState2 = 0;                 // 菜单状态2
    private final byte[] bufferA = new byte[]{10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10}; // 缓冲区A
    private final byte[] bufferB = new byte[]{0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0}; // 缓冲区B
    private byte[] hitBox = new byte[]{6, 8};   // 碰撞框数据
    private int cursorIndex = 0;                 // 光标索引
    private int cursorMax = 6;                   // 光标最大值
    private Image[] explosionImages = new Image[5];  // 爆炸图像数组
    private Image[] menuImages = new Image[2];       // 菜单图像数组
    private Image[] backgroundImages = new Image[2]; // 背景图像数组
    private Image[] offImages = new Image[2];        // 偏移图像数组
    private Image[] bulletImages2 = new Image[2];    // 子弹图像数组2
    private Image[] bulletImages = new Image[6];     // 子弹图像数组1
    /**
     * Both coordinate arrays have six slots, the same length as bulletImages just above. An index
     * used for one of these arrays is only in range for the others while all three stay the same
     * length.
     */
    private int[] bulletPosX = new int[6];           // 子弹X坐标
    private int[] bulletPosY = new int[6];           // 子弹Y坐标
    /**
     * Each of these four image tables is three rows by two columns. Every slot holds null until an
     * image is assigned to it.
     */
    private Image[][] bodyImagesA = new Image[3][2]; // 身体图像数组A
    private Image[][] attackFrames = new Image[3][2];// 攻击动画帧数组
    private Image[][] enemySprites = new Image[3][2];// 敌人精灵数组
    private Image[][] deadFrames = new Image[3][2];  // 死亡动画帧数组
    private Image[] icons = new Image[2];            // 图标数组
    private Image[][] effectSprites = new Image[5][2];// 效果精灵数组
    private Image[][] buttonImages = new Image[5][2];// 按钮图像数组
    private Image[] hitEffectFrames = new Image[5];  // 受击效果帧数组
    private Image[] digitFrames = new Image[3];      // 数字帧数组
    private Image[] buttonImages2 = new Image[3];    // 按钮图像数组2
    private int fadeTimer = 0;                   // 淡入淡出计时器
    private boolean[] unlocked = new boolean[3]; // 解锁状态数组
    private int enemyWidth = 38;                     // 敌人宽度
    private int enemyHeight = 52;                    // 敌人高度
    private boolean[] enemyActive = new boolean[4];  // 敌人激活状态
    private int[] enemyHealth = new int[4];          // 敌人生命值
    private int[] enemyX = new int[4];               // 敌人X坐标
    private int[] enemyY = new int[4];               // 敌人Y坐标
    private int[] enemyBaseY = new int[4];           // 敌人基准Y坐标
    private int page = 1;                        // 页码
    private Image[] buttonImages3 = new Image[4];    // 按钮图像数组3
    private boolean[] buttonPressed = new boolean[4];// 按钮按下状态
    private Image[][] effectImages = new Image[2][4];// 效果图像数组
    /**
     * The array starts as 30 null references, so each slot must hold a Bullet before any method is
     * called on it.
     */
    private Bullet[] bullets = new Bullet[30];       // 子弹对象数组
    private int bulletLimit = 7;                     // 子弹数量限制
    private boolean active = true;                   // 激活状态
    private int combo = 0;                       // 连击数
    private int cooldown = 0;                    // 冷却时间
    private int blinkTimer = 0;                  // 闪烁计时器
    private int difficulty = 5;                  // 难度等级
    private int energy = 2;                      // 能量值
    private int backdropType = 0;                // 背景类型
    private int weaponLevel = 1;                 // 武器等级
    /**
     * Each per-bullet array from here down to bulletLife has 100 slots, so an index shared across
     * them must stay within 0..99.
     */
    private boolean[] bulletActive = new boolean[100];// 子弹激活状态数组
    private int[] bulletOwner = new int[100];        // 子弹所有者数组
    private int[] bulletVx = new int[100];           // 子弹X速度
    private int[] bulletVy = new int[100];           // 子弹Y速度
    private int[] bulletDX = new int[100];           // 子弹X方向
    private int[] bulletDY = new int[100];           // 子弹Y方向
    private int[] bulletDmgA = new int[100];         // 子弹伤害A
    private int[] bulletDmgB = new int[100];         // 子弹伤害B
    private int[] bulletKind = new int[100];         // 子弹类型
    private int[] bulletLife = new int[100];         // 子弹生命值
    private int shotsPerVolley = 1;              // 每轮射击数
    private boolean gameOver = false;                // 游戏结束标志
    private boolean flashOn = false;                 // 闪光标志
    private boolean bossActive = false;              // Boss激活标志
    private boolean downHeld = false;                // 下方向键按住标志
    /**
     * This array and the crystal, enemy and effect arrays after it each have 20 slots. Their valid
     * indices are 0..19.
     */
    private boolean[] enemyAlive = new boolean[20];  // 敌人存活状态数组
    private int[] crystalX = new int[20];            // 水晶X坐标数组
    private int[] crystalY = new int[20];            // 水晶Y坐标数组
    private int[] crystalVx = new int[20];           // 水晶X速度数组
    private int[] crystalVy = new int[20];           // 水晶Y速度数组
    private int[] crystalFrame = new int[20];        // 水晶帧数组
    private int[] crystalTimer = new int[20];        // 水晶计时器数组
    private int[] crystalType = new int[20];         // 水晶类型数组
    private int[] enemyHeight2 = new int[20];        // 敌人高度2数组
    private int[] enemyHealth2 = new int[20];        // 敌人生命值2数组
    private int[] effectValue = new int[20];         // 效果值数组
    private int[] enemyX2 = new int[20];             // 敌人X坐标2数组
    private int[] effectAge = new int[20];           // 效果年龄数组
    private int[] spriteFrame = new int[20];         // 精灵帧数组
    private boolean[] effectDone = new boolean[20];  // 效果完成标志数组
    private boolean[] effectHidden = new boolean[20];// 效果隐藏标志数组
    private Image[][] bulletImages3 = new Image[5][4];// 子弹图像数组3
    /**
     * Like the earlier bullet arrays, bossHit and the arrays through bulletFrame are sized to 100.
     */
    private boolean[] bossHit = new boolean[100];    // Boss命中标志数组
    private int[] bulletType = new int[100];         // 子弹类型数组
    private int[] bulletX = new int[100];            // 子弹X坐标数组
    private int[] bulletVx2 = new int[100];          // 子弹X速度2数组
    private int[] bulletDX2 = new int[100];          // 子弹X方向2数组
    private int[] bulletDY2 = new int[100];          // 子弹Y方向2数组
    private int[] bulletFrame = new int[100];        // 子弹帧数组
    private int[] cannonAim = new int[2];            // 炮瞄准数组
    private Image[][] effectImages3 = new Image[7][2];// 效果图像数组3
    /**
     * The alive flags and the effect arrays that follow all hold 100 entries. They start as false
     * and zero.
     */
    private boolean[] alive = new boolean[100];      // 存活状态数组
    private int[] effectType = new int[100];         // 效果类型数组
    private int[] effectX = new int[100];            // 效果X坐标数组
    private int[] effectFrame = new int[100];        // 效果帧数组
    private int[] effectTimer = new int[100];        // 效果计时器数组
    private int[] effectType2 = new int[100];        // 效果类型2数组
    private int[] effectLife = new int[100];         // 效果生命值数组

    private int choice = 0;                      // 选择项
    private Image background = null;             // 背景图像
    private boolean dataLoaded = false;          // 数据加载完成标志
    private int[] pattern = null;                // 模式数组
    private boolean bossMode = false;            // Boss模式标志
    private int animCounter = 0;                 // 动画计数器
    private boolean bonusReady = false;          // 奖励准备完成标志
    private final String[] menuItems = {"终极激活6元", "超级激活4元"}; // 菜单项数组
    private final String[] unlockHints = {"开启《全部9个关卡》,《无限复活》,《合成机器人》.", "开启《全部9个关卡》,《无限复活》(赠2000能量块,5队僚机)."}; // 解锁提示数组
    private int chapter = 1;                     // 章节数
    private int menuFirst = 1;                   // 菜单初始状态
    int lastKey = 0;                         // 上次按键
    private int shopMax = 2;                     // 商店最大值
    private int[] prices = {3000, 5000, 3000};   // 价格数组
    /**
     * The prices are joined into the strings once, at construction. For example, entry 0 becomes
     * the text with 3000 in it, taken from prices[0]. A later change to prices leaves these
     * strings unchanged. prices must be declared above this field, because the initializer reads
     * it.
     */
    private String[] helpTexts = {"获取5队僚机参战需"+prices[0]+"能量块", "获取7键能量转换2次需"+prices[1]+"能量块", "修复战机需"+prices[2]+"能量块"}; // 帮助文本数组
    private String[] hintTexts = {"购买成功!请及时保存,以免数据丢失!", "能量块不足", "未损坏无需修复"}; // 提示文本数组
    private Image[] buyImages = new Image[4];        // 购买图像数组
    String statusText = "";                       // 状态文本
    String guildName = "";                        // 公会名
    String textA = "";                        // 文本A
    String textB = "";                    // 文本B
    private String lastText = "";                    // 上次文本
    private long timeLimit = 4000;               // 时间限制
    private byte currentIndex = 0;               // 当前索引
    private byte[][] slotCosts = {{1},{2},{3},{1,2,3,4}}; // 槽位消耗数组
    private short[][] monsterSize = {{-1,-1},{27,27},{27,27},{27,27}}; // 怪物尺寸数组
    private int frameInterval = 40;              // 帧间隔
    private String[] menuLabels = {"回到游戏","保存游戏","游戏帮助","声音","回主菜单"}; // 菜单标签数组
    private Image[] coverImages = new Image[2];      // 封面图像数组
    {
        Runtime.getRuntime().totalMemory();
    }
    private long baseMemory = 0;                 // 基础内存
    /**
     * Because barSize is static, it is shared by every GameCanvas and is already 40 when the
     * instance blocks below run.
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
    private int counter = 0;
    private int[] tintTable = {-1157627904,1996488704,1426063360,0};
    private int hintTimer = 0;                   // 提示计时器
    private Image[] flashImages = new Image[5];      // 闪光图像数组
    private int scrollX = 0;                     // 滚动X坐标
    private int scrollSpeed = 1;             // 滚动速度
    private int groundY = 212;             // 地面Y坐标
    private int[] rowOffsets = {0,29,45,45,23};      // 行偏移数组
    private int[] rowHeights = {0,25,26,18,16};      // 行高度数组
    private int horizonY = -25;             // 地平线Y坐标
    private int gap = 20;                    // 间距
    private Image[] logoImages = new Image[2];       // Logo图像数组
    /**
     * This value is taken from font at construction, so it describes that font only. It would have
     * to be recomputed if a different font were used for drawing.
     */
    private int lineHeight = font.getHeight();       // 行高
    private int[] creditPos = {19,72,56,93,101,67,153,61,119,108,206,62,216,89,118,96,101,67,153,61,119,108,206,62,19,72,56,93,119,108,206,62,216,89,118,96,101,67,153,61,101,67,153,61,119,108,206,62,216,89,118,96,101,67,153,61,119,108,206,62,216,89,118,96,101,67,153,61,119,1};
    /**
     * creditPos has 70 entries, so bossHealth and bossAlive get 70 >> 1 = 35 slots each, one for
     * every two creditPos entries. Adding or removing a pair in creditPos resizes both arrays.
     */
    private int bossHealth[] = new int[creditPos.length>>1];
    private boolean bossAlive[] = new boolean[creditPos.length>>1];
    private int bossIndex = 0;                   // Boss索引
    private Image[] cgImages = new Image[4];         // CG图像数组
    {
        // 局部尺寸表（构造时计算，未保存）
        int[] imgSizesA = {0,26,29,29,34,3,0,0};
        int[] imgSizesB = {0,11,14,12,19,9,0,0};
    }
    private Image[] arrowImages = new Image[2];      // 箭头图像数组
    private boolean confirmPressed = true;        // 确认键按下标志
    private boolean arrowVisible = true;          // 箭头可见标志
    private int aboutPage = 0;                   // 关于页面
    private Image[] cursorImages = new Image[9];     // 光标图像数组
    /**
     * buttonX and buttonY each have nine entries, the same count as cursorImages. Together they
     * give nine x/y pairs.
     */
    private int[] buttonX = {187,112,3,162,94,5,180,140,24}; // 按钮X坐标数组
    private int[] buttonY = {16,36,33,84,129,167,166,230,234}; // 按钮Y坐标数组
    private boolean helpShown = true;            // 帮助显示标志
    /**
     * There are thirteen entries, indexed 0..12.
     */
    private String[] messages = {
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
    private int difficulty2 = 0;                 // 难度2
    private Image[] gaugeImages = new Image[4];      // 仪表图像数组
    int bonusThreshold = 12500;                  // 奖励阈值
    private Image[] partImages = new Image[3];       // 部件图像数组
    private boolean[] hasBomb = new boolean[3];       // 是否拥有炸弹
    byte lastDir = -1;                          // 上次方向
    private short[][] hitBoxes2 = {{-138,0,0,0,4,0,-4,0,-138,0},{52,-64,52,0,0,4,0,-4,52,-64},{176,28,133,28,-4,0,4,0,176,28},{0,208,0,37,0,-4,0,4,0,208}}; // 碰撞框2数组
    private Image[] bossAuraFrames = new Image[2];   // Boss光环帧数组
    private Image[] loseImages = new Image[2];       // 失败图像数组
    private Image[] finalImages = new Image[2];      // 最终图像数组
    private Image[] bossFrames = new Image[2];       // Boss帧数组
    private int barX = 61;                         // 栏X坐标
    /**
     * The three pages contain embedded newline characters. Any drawing code has to split the text
     * on those breaks itself, because Graphics.drawString does not wrap text.
     */
    private String[] helpPages = {
        "战机移动：导航键与2、4、6、8键\n系统菜单：左软键\n返回菜单：右软键\n呼叫僚机：数字键5或确定键\n僚机自曝：出现僚机后再次按5键或确定键\n游戏中右软键商城\n",
        "7键，为当前屏幕内所有敌方子弹瞬间变为能量块，不但可以躲避敌人子弹，也可增加能量块储备。此功能在每关累积增加1次使用机会。",
        "终极机器人合成：\n在游戏中9键可调出合成界面。收集齐芯片晶体、组合晶体和武器晶体，并且能量槽满时，即可唤醒超级机器人。超级机器人装甲和武器都远强于普通战机。"
    }; // 帮助页面数组
    private int[] imageHeights = new int[2];          // 图像高度数组
    private Image[] cloudImages = new Image[2];      // 云图像数组
    private Image[] gameoverImages = new Image[1];   // 游戏结束图像数组
    private int[] pageHistory = new int[10];          // 页面历史数组
    private int charSpacing = 13;                 // 字符间距
    private int menuSeed = 0;                   // 菜单种子
    private int lastPicked = 1;                  // 上次拾取
    private final short[][] hitBoxes = {{50,6},{45,4},{60,10},{65,10}}; // 碰撞框数组
    private int[] effectX2 = new int[100];           // 效果X坐标2数组
    private int[] effectY = new int[100];            // 效果Y坐标数组
    private boolean[] effectActive = new boolean[100];// 效果激活标志数组
    private int[] waypointDist = {195,216,62,64,177,258,191,132,133,142,129,215,152,158,64,195,80,268,144,276,179,63,49,134,195,216,62,64,177,258,191,132,133,142,129,215,152,158,64,195,80,268,144,276,179,63,195,216,62,64,177,258,191,132,133,142,129,215,152,158,64,195,80,268,144,276,179,63}; // 航路点距离数组
    /**
     * waypointDist has 68 entries, so counters and pending are each sized 68 >> 1 = 34.
     */
    private int[] counters = new int[waypointDist.length >> 1];// 计数器数组
    private boolean[] pending = new boolean[waypointDist.length >> 1];// 待处理标志数组
    private int frameCount = 0;                  // 帧计数
    private int routeStep = 0;                   // 路线步骤
    private Image[][] altImages = new Image[2][2];    // 替代图像数组
    private byte panelState = 0;                // 面板状态
    private final int[] scoreSteps = {20000,80000,100000}; // 分数步骤数组
    /**
     * Fifty values laid out as five rows of ten. An index of 50 or more is out of range.
     */
    private short[] spriteBaseSpeeds = {
        40,60,50,50,4,5,6,7,8,9,
        0,1,2,3,4,5,6,7,8,9,
        20,21,22,23,24,25,26,27,28,500,
        40,20,20,303,304,45,30,0,0,0,
        70,90,80,13,14,15,16,17,18,19
    }; // 精灵基础速度数组

    private byte[][] formation = {{3,3},{3,3},{4,5},{6,6},{9,9}}; // 编队数组
    private byte[][] directions = {{2,-1},{1,-2},{-1,-2},{-2,-1}}; // 方向数组

    private String[] itemNames = {"武器升级","战机修复","+100能量块","获得僚机","芯片部晶体","组合部晶体","战斗部晶体","+100能量块"}; // 道具名称数组
    /**
     * The array has one slot per item name, eight in all, so its length follows itemNames whenever
     * a name is added or removed.
     */
    private int[] enemyLanes = new int[itemNames.length];// 敌人车道数组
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
            // set and effectPlayer stays null.
            bgmPlayer = Manager.createPlayer(is1, "audio/midi");              // 创建背景音乐播放器
            effectPlayer = Manager.createPlayer(is2, "audio/midi");           // 创建效果音乐播放器
        } catch (Exception e) {}                     // 捕获并忽略音乐初始化异常
        // Role data is loaded after the players are created, and still on the constructing thread.
        loadRoleData();                             // 加载角色数据
        menuState2 = 1;                             // 设置菜单状态
        // drawIntro is the last step, so it runs after menuState2 has been set to 1 and after all
        // the loading above.
        drawIntro();
    }
}

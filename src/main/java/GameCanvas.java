/*
 * Declares the state of a game screen built on the MIDP Canvas, which also implements Runnable so
 * an instance can be handed to the Thread kept in gameThread. It holds counters such as level,
 * lives, coins and score, along with images, sound players, cached text and many per-object arrays
 * for enemies, bullets, crystals, shots, particles and sparks. Instance fields belong to one
 * canvas, while the static fields are shared by every canvas in the running program. Fields
 * without an initializer start at Java defaults: 0, false or null.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

// 游戏画布
public class GameCanvas extends Canvas implements Runnable {

	/**
	 * Both address strings are ordinary non-final instance fields, so every canvas starts with the
	 * same text but any code holding the canvas may replace it.
	 */
	private String portalUrl = "http://portal.example/gamecms/go/jpgd";
	private String downloadUrl = "http://downloads.example/cp/YOUR_CP_ID/";
	/**
	 * The public int fields from level through scrollOffset can be read and written directly by
	 * any class, so nothing here checks their range; each starts at 0 except gameState.
	 */
	public int level;
	public int lives;
	public int coins;
	public int gems;
	public int attack;
	public int cursorY;
	public int keyCode;
	/**
	 * gameState is the only counter given a starting value, so a new canvas begins in state 2
	 * rather than 0.
	 */
	public int gameState = 2;
	public int screenState;
	public int score2;
	public int kills;
	public int ammo;
	public int scrollOffset;
	/**
	 * Fields declared without a modifier, such as gamePage, gameData, paused and the view
	 * rectangle, are visible to every class in the same package but not outside it.
	 */
	int gamePage;
	private int pageCount;
	private String noticeText;
	GameData gameData;
	boolean paused;
	boolean soundEnabled;
	private String feedbackText;
	/**
	 * font is final, so it must be assigned exactly once during construction and cannot be swapped
	 * later; its own settings still come from whatever Font it refers to.
	 */
	private final Font font;
	/**
	 * The 240 by 320 screen size is static and not final, so it is shared by all canvases, and a
	 * change made through one instance is seen by all of them.
	 */
	private static short screenWidth = 240;
	private static short screenHeight = 320;
	private byte phase;
	private boolean musicOn;
	private Player introPlayer;
	private Player effectPlayer;
	/**
	 * effects is a raw Vector, so it holds plain Objects and each element must be cast when it is
	 * read back.
	 */
	private Vector effects;
	private int[] rankScores;
	private int score;
	int viewX;
	int viewY;
	int viewWidth;
	int viewHeight;
	private Main midlet;
	private Thread gameThread;
	private Random random;
	private Hero currentMonster;
	boolean running;
	private int animTick;
	private int frameCount;
	/**
	 * menuMode is static, so its value outlives any single canvas and starts at 0 only when the
	 * class is first loaded.
	 */
	static byte menuMode = 0;
	private byte direction;
	private byte selectedSlot;
	private byte stageType;
	/**
	 * bufferA and bufferB are final references: the arrays they point to can never be replaced,
	 * but their bytes can still be changed in place.
	 */
	private final byte[] bufferA;
	private final byte[] bufferB;
	private byte[] saveData;
	private int loadProgress;
	private int loadTotal;
	private Image logoImage;
	private Image[] menuImages;
	private Image[] bulletImages;
	private Image[] digitImages;
	private Image[] numberImages;
	private Image[] titleImages;
	private Image gaugeImage;
	private Image[] hudImages;
	private int[] bulletPosX;
	private int[] bulletPosY;
	/**
	 * levelFlags is static with nine entries, all 1 at class load, and because it is not final,
	 * changes to it persist for every later canvas.
	 */
	private static byte[] levelFlags = {1, 1, 1, 1, 1, 1, 1, 1, 1};
	private Image[] explosionImages;
	private Image[][] bodyImages;
	private Image[][] attackFrames;
	private Image[][] enemySprites;
	private Image[][] deadFrames;
	private Image[] icons;
	private Image[][] effectSprites;
	private Image[][] hitSprites;
	private Image[] itemImages;
	/**
	 * cachedImages has three slots and the bomb-enemy arrays below have six each; all start as
	 * null, so reading a slot before it is loaded gives null.
	 */
	private static Image[] cachedImages = new Image[3];
	private Image[] barImages;
	private Image footerImage;
	private Image healthBarImage;
	private Image[] buttonImages;
	private int fadeTimer;
	private boolean[] unlocked;
	private int chapter;
	private int enemyWidth;
	private boolean[] enemyActive;
	private int[] enemyHealth;
	private int[] enemyX;
	private int[] enemyY;
	private int[] enemyBaseY;
	private int enemyCount;
	private int enemyTimer;
	private Image bulletImage;
	private Image[] optionImages;
	private boolean[] optionEnabled;
	private int explodeFrame;
	private Image[][] effectImages;
	private Bullet[] bullets;
	private int playerX;
	private int playerY;
	private int bulletSpeed;
	private boolean active;
	private int combo;
	private int bonusTimer;
	private int energy;
	private int energyMax;
	private int shotTimer;
	private int shotDelay;
	private boolean hitFlash;
	private int weaponLevel;
	private int bulletCount;
	private boolean[] bulletActive;
	private int[] bulletOwner;
	private int[] bulletVx;
	private int[] bulletVy;
	private int[] bulletType;
	private int[] bulletLife;
	private int[] bulletStartX;
	private int[] bulletStartY;
	private int[] bulletDamage;
	private int shotCount;
	private int[] shotPattern;
	private int targetX;
	private int targetY;
	private boolean gameOver;
	private boolean flashOn;
	private boolean bossActive;
	private boolean downHeld;
	private static Image[] bombEnemyImages = new Image[6];
	private static Image[] bombEnemyImagesAlt = new Image[6];
	/**
	 * effectFrameCache reserves 60 rows of 6 frames, 360 slots in total, all null until filled,
	 * and is shared by all instances.
	 */
	private static Image[][] effectFrameCache = new Image[60][6];
	private boolean[] enemyAlive;
	private int[] crystalX;
	private int[] crystalY;
	private int[] crystalVx;
	private int[] crystalVy;
	private int[] crystalFrame;
	private int[] crystalTimer;
	private int[] crystalType;
	private int[] enemyHeights;
	private int[] enemyHitPoints;
	private int[] effectValue;
	private int[] enemyOffsetX;
	private int[] effectAge;
	private int[] spriteFrame;
	private boolean[] effectDone;
	private boolean[] effectHidden;
	private Image[][] shotImages;
	private boolean[] bossHit;
	private int[] shotX;
	private int[] shotY;
	private int[] shotDx;
	private int[] shotDy;
	private int[] shotFrame;
	private int[] shotType;
	private int[] shotLife;
	private Image[][] particleImages;
	private boolean[] particleAlive;
	private int[] particleType;
	private int[] particleX;
	private int[] particleY;
	private int[] particleFrame;
	private int[] particleTimer;
	private int[] particleLife;
	private int choice;
	private Image background;
	private boolean dataLoaded;
	private int[] stageScores;
	private boolean bossMode;
	private int animCounter;
	private boolean bonusReady;
	/**
	 * sinTable is static and has no initializer, so it stays null until some code allocates it,
	 * and indexing it before then throws a NullPointerException.
	 */
	private static short[] sinTable;
	private final String[] helpTexts;
	private final String[] hintTexts;
	private int helpPage;
	private int hintPage;
	int selection;
	private int textScroll;
	private int[] textWidths;
	private int textLineCount;
	private String[] menuLabels;
	private String[] storyLines;
	private Image[] buyImages;
	private Image tileImage;
	private boolean helpShown;
	private boolean confirmShown;
	String titleText;
	String promptText;
	String confirmText;
	String cancelText;
	private String lastText;
	int messageTimer;
	private int messageY;
	/**
	 * initialized starts false once per class load rather than once per canvas, so a flag set by
	 * one canvas is already true for any canvas created after it.
	 */
	private static boolean initialized = false;
	private long startTime;
	private long lastFrameTime;
	private long elapsedTime;
	private boolean hasSaved;
	private byte saveSlot;
	private byte[][] mapData;
	/**
	 * monsterList, mapTiles and every other array without an initializer are null until allocated,
	 * so reading their length first would throw a NullPointerException.
	 */
	private Hero[] monsterList;
	private short[][] mapTiles;
	private int mapWidth;
	private int mapHeight;
	boolean ready;
	private int frameInterval;
	private String[] itemNames;
	private Image[] coverImages;
	private long baseMemory;
	private Player musicPlayer;
	/**
	 * slotLimit is a static, non-final 40, so any instance can change the limit for all.
	 */
	private static int slotLimit = 40;
	private int[] speedTable;
	private int[] delayTable;
	private int groundY;
	private int[] rowOffsets;
	private int[] rowHeights;
	private int horizonY;
	private int gap;
	private Image[] logoImages;
	private Image panelImage;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int[] cloudX;
	private int[] cloudY;
	private int cloudSpeed;
	private int cloudCount;
	private int cloudTimer;
	private Image[] cloudImages;
	private String[] aboutLines;
	private String[] wrappedLines;
	private int lineHeight;
	private int[] starX;
	private int[] starY;
	private boolean[] starVisible;
	private int starCount;
	private Image boardImage;
	private Image[] arrowImages;
	private int arrowX;
	private int arrowY;
	private int arrowFrame;
	private int arrowTimer;
	private Image bgImage;
	private Image[] cursorImages;
	private boolean confirmPressed;
	private boolean arrowVisible;
	private int aboutPage;
	private int listOffset;
	private int listMark;
	private int listSize;
	private Image dialogImage;
	private Image[] gaugeImages;
	private int[] barWidths;
	private int[] barValues;
	private int barProgress;
	private boolean upHeld;
	private String[] helpPages;
	private Image cityImage;
	private int buttonX;
	private int buttonY;
	private int scrollLimit;
	private Image[] gameoverImages;
	private Image nameImage;
	int resultState;
	private Image subtitleImage;
	private Image[] partImages;
	private Image gearImage;
	private boolean[] hasBomb;
	private int bonus;
	private int bonusPoints;
	byte lastDir;
	private short[][] hitAreas;
	private Image[] bossAuraFrames;
	private Image[] loseImages;
	private Image[] finalImages;
	private Image[] bossFrames;
	private int auraTimer;
	private Image gridImage;
	private int barX;
	private int barY;
	private String[] messages;
	private int scrollX;
	private int scrollSpeed;
	private boolean dragActive;
	private int[] enemyLanes;
	private Image[] goldImages;
	private Image[] loadingImages;
	private int[] specialKillCount;
	int maxState;
	private int dragStartY;
	private int dragEndY;
	private int hitX;
	private int hitTimer;
	private int routeStep;
	/**
	 * hitBoxes, scoreSteps, helpTexts and hintTexts are final like the buffers above: each must be
	 * set once during construction, after which the reference is fixed but the elements remain
	 * writable.
	 */
	private final short[][] hitBoxes;
	private int effectCount;
	private int[] waypointX;
	private int[] waypointDist;
	private boolean[] pending;
	private int[] sparkX;
	private int[] sparkY;
	private boolean[] sparkActive;
	private int sparkCount;
	private int sparkTimer;
	private Image[][] flashImages;
	private byte panelState;
	private final int[] scoreSteps;
	private int priceIndex;
	private short[] priceTable;
	private byte[][] orderData;
	private byte[][] receiptData;
	private int creditFirstLine;
	private int creditLineCount;
	private String[] noticeLines;
	private String[] tipLines;
	private int[] prices;
	private boolean itemReady;
	private int controlIndex;
	private int menuFirst;
	private int fadeFrame;
	private int fadeStep;
	private int scrollLeft;
	private int scrollFirst;
	private int charSpacing;
	private int menuSeed;
	private int lastPicked;
	/**
	 * bonusShown, like bonusReady and itemReady, starts false on every new canvas until code sets
	 * it.
	 */
	private boolean bonusShown;
}

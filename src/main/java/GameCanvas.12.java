/*
 * Holds the state of a J2ME game screen: the player's position and weapon, the item and enemy
 * arrays, scores and input flags. Key and pointer callbacks only record input, and other code
 * reads it through the fields. collectItems turns items touching the player into weapon, score,
 * bonus and energy changes, and can switch state to show a description. loadScores, submitScore
 * and saveRecord keep a five-entry ranking in a record store. The static accessors near the end
 * let other classes read and write the private fields and call the private methods.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameCanvas extends Canvas implements Runnable {

	public int level;
	public int lives;
	public int coins;
	public int attack;
	public int frameCount2;
	// 游戏状态
	public int gameState;
	public int difficulty3 = 2;
	// 分数
	public int score2;
	public int auxCounter;
	public int auxIndex;
	public int auxOffset;
	public int auxState;
	int auxValue;
	private final Font font;
	private static short screenWidth = 240;
	private static short screenHeight = 320;

	// 游戏状态
	private byte phase;

	// ids of the records in the score store
	private Vector recordIds;
	/**
	 * Read and written only at indices 0..4; loadScores sorts it into descending order and
	 * submitScore keeps that order.
	 */
	private int[] rankScores;
	private int score;
	int itemFourCount;
	int itemFiveCount;
	int itemSixCount;
	int bonus;

	private Main midlet;
	private Random random;
	private MapPanel mapPanel;
	private int sharedCounter;

	static byte mode = 0;//游戏所处的模式

	private final byte[] bufferA;
	private final byte[] bufferB;
	private int playerX;
	private int playerY;
	private boolean active;
	private int cooldown;
	private int blinkTimer;
	private int bonusTimer;
	private int difficulty;
	private int energy;
	private int weaponType;
	private int weaponLevel;

	private boolean upPressed;
	private boolean downPressed;
	private boolean leftPressed;
	private boolean rightPressed;

	/**
	 * Six images, and drawItemImage maps three consecutive indices onto each one.
	 */
	private static Image[] itemImages = new Image[6];

	private boolean[] enemyAlive;
	private int[] enemyStates;
	private int[] cannonAim;

	private boolean[] itemActive;
	private int[] itemType;
	private int[] itemX;
	private int[] itemY;

	int lastKey;
	String statusText;
	private int battleStage;
	boolean allowExtraLevel;
	private int counter;
	private boolean normalText;
	private String[] itemDescriptions;
	private int menuIndex;
	private String[] messageLines;
	private String[] itemNames;
	private int[] itemSeenCount;

	private boolean pickupShown;
	private int pickupX;
	private int pickupY;
	private int pickupType;

	private int keyCode;
	private int pointerX;
	private int pointerY;
	private boolean pointerDown;

	// picks up every active item that touches the player
	private void collectItems() {
		// Walks indices 99 down to 0, so every item array needs at least 100 entries. An item
		// counts as touching when it is within 21 pixels horizontally and 12 vertically, and only
		// while the player is active and battleStage is 8.
		for (int i = 99; i >= 0; i--) {
			if (itemActive[i] && active && Math.abs(playerX - itemX[i]) <= 21 && Math.abs(playerY - itemY[i]) <= 12 && battleStage == 8) {
				int type = itemType[i];
				GameCanvas canvas = this;
				if (type < 2) {
					// Picking up the current weapon type upgrades it, while a different type
					// switches weapon and keeps the current level.
					if (canvas.weaponType == type) {
						// With allowExtraLevel the level can reach 5, for example 4 goes to 5 and
						// the next pickup gives 1000 points. Without it the cap is 4, and a pickup
						// at level 4 gives 1000 points.
						if (canvas.allowExtraLevel) {
							if (canvas.weaponLevel > 4) {
								canvas.score += 1000;
							} else {
								canvas.weaponLevel++;
							}
						} else if (canvas.weaponLevel >= 4) {
							canvas.score += 1000;
						} else {
							canvas.weaponLevel++;
							// Only a step up to exactly level 3 starts the 30-tick blink.
							if (canvas.weaponLevel < 4 && canvas.weaponLevel > 2) {
								canvas.blinkTimer = 30;
							}
						}
					} else {
						canvas.weaponType = type;
					}
				} else if (type == 2) {
					canvas.bonus += 1000;
				} else if (type == 3) {
					canvas.energy++;
				} else if (type == 4) {
					// Types 4 to 6 are counted, and only the second and later pickups of each add
					// 100 to bonus.
					canvas.itemFourCount++;
					if (canvas.itemFourCount > 1) {
						canvas.bonus += 100;
					}
				} else if (type == 5) {
					canvas.itemFiveCount++;
					if (canvas.itemFiveCount > 1) {
						canvas.bonus += 100;
					}
				} else if (type == 6) {
					canvas.itemSixCount++;
					if (canvas.itemSixCount > 1) {
						canvas.bonus += 100;
					}
				} else if (type == 7) {
					canvas.bonus += 1000;
				}
				// Deactivated before the message handling, so the same item cannot be collected
				// again on a later pass.
				itemActive[i] = false;
				// the first pickup of a type shows its description
				if (itemSeenCount[itemType[i]] < 1 && itemType[i] < itemNames.length - 1) {
					itemSeenCount[itemType[i]]++;
					if (itemType[i] < 4) {
						messageLines = wrapText(itemDescriptions[itemType[i]], screenWidth - 20);
						changeState((byte) 14);
					} else {
						menuIndex = 0;
						keyCode = 57;
					}
				} else {
					pickupShown = true;
					pickupX = itemX[i];
					pickupY = itemY[i];
					pickupType = itemType[i];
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
		String s1 = new StringBuffer(String.valueOf(text)).append('\n').toString();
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
		// While counter exceeds 3 in mode 0, presses are ignored completely and keyCode is not
		// updated either.
		if (counter > 3 && mode == 0) {
			return;
		}
		// Direction flags are set only in mode 3 while active, off cooldown and in battleStage 8.
		// Otherwise only keyCode is stored.
		if (active && cooldown <= 0 && battleStage == 8) {
			switch (mode) {
			case 3:
				switch (getGameAction(keyCode)) {
				case Canvas.UP:
					upPressed = true;
					break;
				case Canvas.LEFT:
					leftPressed = true;
					break;
				case Canvas.RIGHT:
					rightPressed = true;
					break;
				case Canvas.DOWN:
					downPressed = true;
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
		// -99 marks that no key is held. In mode 3 the flags are cleared without checking active
		// or cooldown, so a flag can always be released.
		keyCode = -99;
		switch (mode) {
		case 3:
			switch (getGameAction(i)) {
			case Canvas.UP:
				upPressed = false;
				return;
			case Canvas.LEFT:
				leftPressed = false;
				return;
			case Canvas.RIGHT:
				rightPressed = false;
				return;
			case Canvas.DOWN:
				downPressed = false;
				return;
			default:
				return;
			}
		default:
			break;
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
				saveRecord(-1, new StringBuffer().append(score).toString());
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

	protected final void pointerReleased(int i, int i1) {
		pointerDown = false;
		handlePointer();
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
		return canvas.sharedCounter;
	}

	// draws the item image for an index in 0..17, three indices per image
	static void drawItemImage(GameCanvas canvas, Graphics graphics, int index, int x, int y) {
		if (index >= 0 && index < 18) {
			graphics.drawImage(itemImages[index / 3], x, y, 3);
		}
	}

	static MapPanel getMapPanel(GameCanvas canvas) {
		return canvas.mapPanel;
	}

	static short getScreenHeight() {
		return screenHeight;
	}

	static void accessDrawSprite(GameCanvas canvas, Graphics graphics, int i, int i1, int i2) {
		drawSprite(graphics, i, i1, i2);
	}

	static byte getPhase(GameCanvas canvas) {
		return canvas.phase;
	}

	static void accessSpawnEffect(GameCanvas canvas, int i, int i1, int i2) {
		canvas.spawnEffect(i, i1, i2);
	}

	static void setCannonAim(GameCanvas canvas, int[] cannonAim) {
		canvas.cannonAim = cannonAim;
	}

	static int[] getCannonAim(GameCanvas canvas) {
		return canvas.cannonAim;
	}

	static int[] getEnemyStates(GameCanvas canvas) {
		return canvas.enemyStates;
	}

	static boolean[] getEnemyAlive(GameCanvas canvas) {
		return canvas.enemyAlive;
	}

	/**
	 * The last argument is ignored and 999 is always passed.
	 */
	static void accessSpawnObject(GameCanvas canvas, int i, int i1, int i2, int i3, int i4, int i5) {
		canvas.spawnObject(i, i1, i2, i3, i4, 999);
	}

	static byte[] getBufferA(GameCanvas canvas) {
		return canvas.bufferA;
	}

	static byte[] getBufferB(GameCanvas canvas) {
		return canvas.bufferB;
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

	static void accessTriggerEvent(GameCanvas canvas, int i) {
		canvas.triggerEvent(i);
	}

	static int getDifficulty(GameCanvas canvas) {
		return canvas.difficulty;
	}

	static void setBonusTimer(GameCanvas canvas, int bonusTimer) {
		canvas.bonusTimer = bonusTimer;
	}

	static void setWeaponLevel(GameCanvas canvas, int weaponLevel) {
		canvas.weaponLevel = weaponLevel;
	}

	static void accessHandlePointer(GameCanvas canvas) {
		canvas.handlePointer();
	}

	/**
	 * The argument is ignored, and the state is always changed to 22.
	 */
	static void accessChangeState(GameCanvas canvas, byte b1) {
		canvas.changeState((byte) 22);
	}

	static Main getMidlet(GameCanvas canvas) {
		return canvas.midlet;
	}
}

/*
 * Draws every screen of a MIDP game on a fixed 240×320 canvas. What it paints depends on the
 * static scene code mode and on a per-scene sub-state held in menuState2. paint is the single
 * entry point: it advances the shared animTick counter, then hands off to a drawing helper or
 * draws menus, confirmation panels, the intro animation and purchase screens inline. Several
 * screens are frame-driven state machines whose counters are advanced inside paint itself, so how
 * fast they animate depends on how often the canvas is repainted. drawLogo steps through its
 * splash states and then resets menuState2 to 0 before changing scene, so the next screen starts
 * from its own first sub-state.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class GameCanvas
extends Canvas implements Runnable{

    /**
     * In drawLogo this is not a memory size but a frame counter: it is incremented once per splash
     * frame and reset to 0 when the splash ends.
     */
    private long baseMemory;
    /**
     * Fixed at 240×320 by the static initializer rather than read from the device, so every layout
     * coordinate below assumes that size.
     */
    private static short screenWidth;
    private static short screenHeight;
    private final Font font;
    private Image background;
    private Image panelImage;
    private Player musicPlayer;
    private Image nameImage;
    private Image subtitleImage;
    Dialog dialog;
    private boolean musicOn;
    /**
     * Tracks sub-states of the current screen; menuState2 must be 0 when a scene starts, because
     * each scene's first branch tests for 0.
     */
    int screenState;
    public int level;
    boolean paused;
    private int lineHeight;
    private String[] wrappedLines;
    private Image[] logoImages;
    private Image[] flashImages;
    private int hintTimer;
    private Image[] coverImages;
    int lastAction;
    /**
     * Sub-state of whichever scene mode names; the same field is reused by the logo, menu,
     * aircraft-select and intro screens, so its meaning depends on mode.
     */
    private byte menuState2;
    /**
     * Selected menu row; each row is a 24-pixel band, so row n is highlighted at y = 89 + 24n on
     * the main menu and 129 + 24n on the pause menu.
     */
    private int cursorIndex;
    private Image[] bulletImages;
    private Image[] offImages;
    private Image[] backgroundImages;
    private Image[] gaugeImages;
    private int difficulty2;
    private int difficulty;
    private Image[][] bodyImagesA;
    private Image[][] enemySprites;
    private Image[][] attackFrames;
    private Image[][] deadFrames;
    private Image[] menuImages;
    private Image[] explosionImages;
    /**
     * Frame counter used for blinking and frame selection; tests such as animTick % 4 < 2 make
     * text visible for two frames out of every four.
     */
    private int animTick;
    /**
     * ARGB buffer for the fading overlay in the intro; it is rebuilt every frame while the overlay
     * runs and set to null afterwards to release it.
     */
    private int[] blockHits;
    /**
     * Sequence of ARGB values stepped through one entry every five frames to fade the intro
     * banner.
     */
    private int[] tintTable;
    /**
     * Index into tintTable during the intro fade, not a count of broken blocks.
     */
    private int blockBreakCount;
    private int gap;
    /**
     * Vertical position of the title image sliding in during intro stage 3; gap is the distance it
     * moves per frame and offsetX counts bounces.
     */
    private int horizonY;
    private int[] rowHeights;
    private int[] rowOffsets;
    private int offsetX;
    /**
     * During the intro, scrollX is the current flashImages frame, and scrollSpeed and groundY are
     * the accumulated x and y drawing position of that frame.
     */
    private int scrollSpeed;
    private int scrollX;
    private int groundY;
    boolean started;
    /**
     * Scene code that paint switches on; it is static, so it is shared by every instance of the
     * canvas.
     */
    static byte mode;
    private final String[] menuItems;
    private int menuFirst;
    private int chapter;
    private final String[] unlockHints;
    public int lives;
    int pendingAttack;
    public int attack;
    int bonus2;
    public int difficulty3 = 2;
    private int energy;
    private int weaponLevel;
    private int bonusTimer;
    public int coins;
    public int score2;
    public int kills;
    public int frameCount2;
    public int ammo;
    boolean advance;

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
        screenHeight = (short)320;
        screenWidth = (short)240;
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
                g.drawImage(this.coverImages[0], screenWidth >> 1, 130, 17);
                if (this.musicOn) {
                    // The sound entry swaps between two image sets depending on musicOn; the
                    // highlighted copy at y 202 shows only when the cursor band covers it.
                    g.drawImage(this.offImages[0], screenWidth >> 1, 201, 0);
                } else {
                    g.drawImage(this.bulletImages[0], screenWidth >> 1, 201, 0);
                }
                g.setClip(0, 129 + this.cursorIndex * 24, screenWidth, 24);
                g.drawImage(this.coverImages[1], (screenWidth >> 1) - 1, 130, 17);
                if (this.musicOn) {
                    g.drawImage(this.offImages[1], screenWidth >> 1, 202, 0);
                } else {
                    g.drawImage(this.bulletImages[1], screenWidth >> 1, 202, 0);
                }
                // Sub-states 1 and 2 draw a message panel over the menu; drawPanel restores the
                // full clip, so the panel is not limited to the highlight band.
                if (this.menuState2 == 1) {
                    this.drawPanel(g, screenHeight >> 1, 0);
                    GameCanvas.drawOutlinedString(g, "\u653e\u5f03\u5173\u5361\u56de\u5230\u4e3b\u83dc\u5355\uff1f", screenWidth >> 1, screenHeight >> 1, 16777215, 0, 65);
                }
                if (this.menuState2 == 2) {
                    this.drawPanel(g, screenHeight >> 1, 0);
                    GameCanvas.drawOutlinedString(g, "\u4fdd\u5b58\u6210\u529f", screenWidth >> 1, screenHeight >> 1, 16777215, 0, 65);
                }
                this.drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de", 0);
                break;
            }
            case 7: {
                this.paintTransition(g);
                break;
            }
            case 10: {
                this.drawBackdrop(g);
                GameCanvas.drawOutlinedString(g, "\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f", screenWidth >> 1, screenHeight >> 1, 16777215, 0, 65);
                this.drawSoftKeys(g, "\u662f", "\u5426", 1);
                break;
            }
            case 11: {
                // Aircraft selection: the two craft are shown side by side, and difficulty2 (0 or
                // 1) decides whether the marker is drawn under the left one (x 28) or the right
                // one (x 145).
                if (this.menuState2 == 0) {
                    g.setColor(0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(this.subtitleImage, 0, 0, 0);
                    g.drawImage(this.gaugeImages[0], screenWidth >> 1, 10, 17);
                    if (this.animTick % 4 < 2) {
                        GameCanvas.drawOutlinedString(g, " 9 \u952e\u8fdb\u5165\u7ec4\u88c5\u754c\u9762", screenWidth >> 1, 100, 16777215, 3092786, 17);
                    }
                    g.drawImage(this.attackFrames[0][0], 46, 135, 0);
                    g.drawImage(this.deadFrames[0][0], 160, 130, 0);
                    g.drawImage(this.gaugeImages[1], 28, 119, 0);
                    g.drawImage(this.gaugeImages[1], 145, 119, 0);
                    g.drawImage(this.gaugeImages[2], 56, 192, 0);
                    g.drawImage(this.gaugeImages[2], 173, 192, 0);
                    g.drawImage(this.gaugeImages[1], 28, 210, 0);
                    g.drawImage(this.gaugeImages[1], 145, 210, 0);
                    if (this.difficulty2 == 0) {
                        g.drawImage(this.gaugeImages[3], 28, 210, 0);
                    } else {
                        g.drawImage(this.gaugeImages[3], 145, 210, 0);
                    }
                    // animTick % 4 / 2 alternates between frames 0 and 1, changing frame every two
                    // ticks.
                    g.drawImage(this.bodyImagesA[0][this.animTick % 4 / 2], 46, 225, 0);
                    g.drawImage(this.enemySprites[0][this.animTick % 4 / 2], 160, 220, 0);
                    this.drawSoftKeys(g, "\u786e\u5b9a", "", 0);
                    break;
                }
                // Any sub-state other than 0 or 1 draws nothing on this screen.
                if (this.menuState2 != 1) break;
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
                this.drawCredits(g);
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
                this.drawHelpScreen(g);
                break;
            }
            case 102: {
                this.drawState(g);
                break;
            }
            case 1: {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // Intro animation in four stages, selected by hintTimer. Stages 0 and 1 last until
                // the tintTable fade completes, stage 2 until the last flashImages frame, and
                // stage 3 holds on a blinking prompt.
                if (this.menuState2 == 0) {
                    // intro animation, advanced step by step by hintTimer
                    switch (this.hintTimer) {
                        case 0: {
                            g.setColor(12, 12, 12);
                            // Fills the strip left of the banner before drawing the banner with
                            // its top-left corner at x 100.
                            g.fillRect(0, 53, 101, this.explosionImages[0].getHeight());
                            g.drawImage(this.explosionImages[0], 100, 53, 20);
                            break;
                        }
                        case 1: {
                            g.drawImage(this.explosionImages[1], screenWidth >> 1, 53, 17);
                            break;
                        }
                        case 2: {
                            g.drawImage(this.explosionImages[2], screenWidth >> 1, screenHeight, 33);
                            g.drawImage(this.explosionImages[3], 140, 54, 0);
                            g.drawImage(this.flashImages[this.scrollX], this.scrollSpeed, this.groundY, 0);
                            // The flash frame advances only on every fourth tick; each step adds
                            // that frame's rowOffsets and subtracts its rowHeights, so the sprite
                            // moves right and up by per-frame amounts.
                            if (this.animTick % 4 != 0) break;
                            if (this.scrollX < this.flashImages.length - 1) {
                                ++this.scrollX;
                                this.scrollSpeed += this.rowOffsets[this.scrollX];
                                this.groundY -= this.rowHeights[this.scrollX];
                                break;
                            }
                            // After the last frame, the position and frame index are zeroed so the
                            // fields start clean, and the intro moves on to stage 3.
                            this.scrollX = 0;
                            this.scrollSpeed = 0;
                            this.groundY = 0;
                            ++this.hintTimer;
                            break;
                        }
                        case 3: {
                            g.drawImage(this.explosionImages[4], 0, 0, 0);
                            g.drawImage(this.explosionImages[2], screenWidth >> 1, screenHeight, 33);
                            g.drawImage(this.nameImage, 0, this.horizonY, 0);
                            // The title slides down by gap per frame until horizonY reaches 190.
                            // On the first arrival it jumps back to 180 and slides again; after
                            // one such bounce (offsetX reaches 1) the prompt starts blinking.
                            if (this.horizonY < 190) {
                                this.horizonY += this.gap;
                                break;
                            }
                            if (this.offsetX < 1) {
                                ++this.offsetX;
                                this.horizonY = 180;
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
                    // is used, so with n entries each stage lasts 5n frames before hintTimer
                    // advances.
                    if (this.hintTimer < 2) {
                        // fading overlay over the top banner, alpha taken from tintTable
                        this.blockHits = new int[screenWidth * this.explosionImages[0].getHeight()];
                        for (int i = 0; i < screenWidth * this.explosionImages[0].getHeight(); ++i) {
                            this.blockHits[i] = this.tintTable[this.blockBreakCount];
                        }
                        g.drawRGB(this.blockHits, 0, screenWidth, 0, 53, screenWidth, this.explosionImages[0].getHeight(), true);
                        if (this.animTick % 5 != 0) break;
                        if (this.blockBreakCount < this.tintTable.length - 1) {
                            ++this.blockBreakCount;
                            break;
                        }
                        this.blockBreakCount = 0;
                        ++this.hintTimer;
                        break;
                    }
                    // From stage 2 onwards the overlay buffer is dropped so it can be collected.
                    this.blockHits = null;
                    break;
                }
                // Main menu, using the same two-pass clip highlight as the pause menu, with rows
                // starting at y 90. Sub-state 2 adds a message panel over it.
                if (this.menuState2 == 1 || this.menuState2 == 2) {
                    this.drawBackdrop(g);
                    g.drawImage(this.nameImage, screenWidth >> 1, 12, 17);
                    g.drawImage(this.menuImages[0], screenWidth >> 1, 90, 17);
                    if (this.musicOn) {
                        g.drawImage(this.offImages[0], screenWidth >> 1, 210, 0);
                    } else {
                        g.drawImage(this.bulletImages[0], screenWidth >> 1, 210, 0);
                    }
                    g.setClip(0, 89 + this.cursorIndex * 24, screenWidth, 24);
                    g.drawImage(this.menuImages[1], screenWidth >> 1, 90, 17);
                    if (this.musicOn) {
                        g.drawImage(this.offImages[1], screenWidth >> 1, 210, 0);
                    } else {
                        g.drawImage(this.bulletImages[1], screenWidth >> 1, 210, 0);
                    }
                    if (this.menuState2 == 2) {
                        this.drawPanel(g, screenHeight >> 1, 0);
                        GameCanvas.drawOutlinedString(g, "\u65e0\u5b58\u6863", screenWidth >> 1, screenHeight >> 1, 16777215, 0, 65);
                    }
                    this.drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de", 0);
                    break;
                }
                if (this.menuState2 != 3) break;
                // The image is loaded lazily: the frame that loads it does not draw it, and it
                // appears from the next repaint. The text loop below still reads its height on
                // that same frame.
                if (this.logoImages[0] == null) {
                    this.logoImages[0] = GameCanvas.loadImage(this.logoImages[0], new StringBuffer().append("/tuijian").append(0).append(".png").toString());
                } else {
                    g.drawImage(this.logoImages[0], screenWidth >> 1, 5, 17);
                }
                g.setColor(16777215);
                for (int i = 0; i < this.wrappedLines.length; ++i) {
                    g.drawString(this.wrappedLines[i], screenWidth >> 1, (i + 1) * this.lineHeight + this.logoImages[0].getHeight() + 5, 17);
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
                if (this.attack == this.pendingAttack) {
                    this.resetKeys();
                    this.lastAction = 0;
                    this.screenState = 0;
                    this.advance = false;
                    this.paused = false;
                    this.level = 0;
                    // Chapter 0 restores the timer, weapon level, difficulty and lives; chapter 1
                    // also adds 2000 to bonus2 and 5 energy, but sets the weapon level only if
                    // play has already started; chapter 2 only adds bonus2 and energy.
                    if (this.chapter == 0) {
                        this.bonusTimer = this.difficulty;
                        if (this.started) {
                            this.weaponLevel = 5;
                        } else {
                            this.started = true;
                            this.weaponLevel = 5;
                        }
                        this.difficulty3 = 2;
                        this.lives = 2;
                    } else if (this.chapter == 1) {
                        this.bonus2 += 2000;
                        this.energy += 5;
                        this.bonusTimer = this.difficulty;
                        if (this.started) {
                            this.weaponLevel = 5;
                        }
                        this.difficulty3 = 2;
                        this.lives = 2;
                    } else if (this.chapter == 2) {
                        this.bonus2 += 2000;
                        this.energy += 5;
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
                        if (i == this.chapter) {
                            g.setColor(16711680);
                        } else {
                            g.setColor(16777215);
                        }
                        g.drawString(menuItems[i], screenWidth >> 1, 5 + this.lineHeight * i, 17);
                    }
                }
                this.drawFeeMessage(g, this.unlockHints[this.chapter]);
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
                g.drawImage((Image)null, screenWidth / 2, screenHeight - 10 - this.font.getHeight(), 33);
                g.drawImage((Image)null, screenWidth / 2, screenHeight / 2, 3);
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
                g.drawImage((Image)null, screenWidth / 2, screenHeight - 10 - this.font.getHeight(), 33);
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
     * the logo on white until baseMemory reaches 20, and state 3 frees the logo, loads stage
     * images and moves to scene 10. Because the first two frames already count, state 2 lasts 18
     * frames.
     */
    private void drawLogo(Graphics g) {
        try {
            switch (this.menuState2) {
                case 0: {
                    ++this.baseMemory; 
                    this.menuState2 = 1;
                    break;
                }
                case 1: {
                    ++this.baseMemory;
                    this.menuState2 = 2;
                    break;
                }
                case 2: {
                    ++this.baseMemory;
                    this.background = null;
                    // The logo is reloaded on every frame of state 2, because background is
                    // cleared just before the load.
                    this.background = GameCanvas.loadImage(this.background, "/logo3.png");
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(0x00FFFFFF);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(this.background, screenWidth >> 1, screenHeight >> 1, 3);
                    if (this.baseMemory >= 20L) {
                        this.menuState2 = 3;
                        this.baseMemory = 0L;
                    }
                    break;
                }
                case 3: {
                    this.background = null;
                    System.gc();
                    // Resetting menuState2 here lets the next scene begin in its own sub-state 0.
                    this.menuState2 = 0;
                    this.loadStageImages(0, true, 999);
                    this.setScene((byte)10);
                    long remaining = 0x3E8L - (System.currentTimeMillis() - this.baseMemory);
                    if (remaining > 0) {
                        Thread.sleep(0x3E8L - (System.currentTimeMillis() - this.baseMemory));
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
}

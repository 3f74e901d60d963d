/*
 * Runs the game's play canvas: it resets round state, draws the play field, the rank, help and
 * about pages, soft-key bars, bitmap digits and explosion frames, and handles player hits and
 * death. Almost all state lives in instance fields shared by every method, so drawing methods also
 * advance counters such as animCounter, combo, hitFrame, explodeFrame and aboutScroll each time
 * they are called. Bullets are kept in fixed-size parallel arrays indexed by slot, while orbiting
 * effects around the player are Bullet objects held in bullets, where a null entry is a free slot.
 * resetState must run before a round so flags, timers and slots start cleared; handleDeath and
 * drawGameScreen then move the round between alive, dying and respawn through active, combo and
 * bonusTimer.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// 游戏画布
public class GameCanvas extends Canvas implements Runnable {
	// 标志
	private boolean[] buttonPressed; // 敌机爆炸动画标志
	boolean paused; // 暂停标志
	boolean advance; // 推进标志
	private Image bgImage;
	private Image gaugeImage;
	private Image[][] enemySprites;
	private Image[][] bodyImagesA;
	private Image[][] effectImages; // 效果
	// 怪物的属性
	private boolean[] enemyActive; // 生效开关
	private int[] enemyHealth; // 怪物血量
	private int[] enemyX; // 怪物横坐标
	private int[] enemyY; // 怪物纵坐标
	private int[] enemyBaseY; // 怪物纵坐标基准
	private boolean downHeld;
	private boolean hitFlash; // 受伤特效标志
	private int hitFrame; // 受伤特效帧
	boolean hasShield; // 护盾开关
	private Image[] icons; // 护盾图片

	// 配置
	private byte phase; // 阶段
	private byte menuState; // 菜单状态
	public int level;
	int attackPower;
	int assemblyPartCount;
	int combatPartCount;
	private int weaponLevel; // 武器等级
	private int chapter2;
	String statusText;
	private String lastText;

	// 子弹
	private Bullet[] bullets;
	private int[] effectAge;
	private boolean[] bossHit;
	/**
	 * From here down to bulletLife the arrays are parallel: index i describes the same bullet slot
	 * whose use is marked in bulletActive, and addBullet fills them together.
	 */
	private int[] bulletOwner;
	private int[] bulletDX;
	private int[] bulletDY;
	/**
	 * Stored already multiplied by 10 by addBullet, so a vx of 3 is kept as 30.
	 */
	private int[] bulletVx;
	private int[] bulletVy;
	private int[] bulletDmgA;
	private int[] bulletDmgB;
	private int[] bulletKind;
	private int[] bulletLife;
	/**
	 * Set by resetState: 4 when there is more than one weapon image, otherwise 2.
	 */
	private int shotsPerVolley;
	private int cooldown;

	/**
	 * Phase 1 is a full new game that clears energy, parts, lanes, bombs and shield; any other
	 * phase keeps them and only sets battleStage to 8. Both paths then clear timers, flags and the
	 * bullet, enemy and effect slots, and place the player centred just below the bottom edge so
	 * it enters from off-screen.
	 */
	private void resetState() {
		stopPlayer(0);
		startPlayer(1);
		if (phase == 1) {
			energy = 2;
			partReserve = 3000;
			combatPartCount = 0;
			assemblyPartCount = 0;
			attackPower = 0;
			backdropType = 0;
			weaponLevel = 2;
			chapter2 = 0;
			comboCount = 0;
			for (int i = 0; i < enemyActive.length; i++) {
				enemyActive[i] = false;
			}
			// Lanes from index 4 up are cleared and the first four are then set to 1, so together
			// the two loops leave exactly lanes 0 to 3 open.
			for (int i = 4; i < enemyLanes.length; i++) {
				enemyLanes[i] = 0;
			}
			for (int i = 0; i < 4; i++) {
				enemyLanes[i] = 1;
			}
			battleStage = 0;
			for (int i = 0; i < hasBomb.length; i++) {
				hasBomb[i] = false;
			}
			hasShield = false; // 护盾
			bonus = 0;
		} else {
			battleStage = 8;
		}
		animCounter = 0;
		bonusTimer = difficulty;
		resetKeys();
		active = true;
		combo = 0;
		blinkTimer = 60;
		cooldown = 17;
		hitRadius = 20;
		playerX = screenWidth >> 1;
		playerY = screenHeight + 20;
		bonus2++;
		dataLoaded = false;
		bonusPoints = 0;
		animTick = 0;
		gameTime = 0;
		if (weaponImages.length > 1) {
			shotsPerVolley = 4;
		} else {
			shotsPerVolley = 2;
		}
		lastDir = -1;
		bossMode = false;
		bonusReady = false;
		for (int i = 0; i < unlocked.length; i++) {
			unlocked[i] = false;
		}
		// These loops use fixed counts of 100 and 20 rather than array lengths, so bulletActive,
		// bossHit and alive need at least 100 entries and enemyAlive, effectAge and enemyX2 at
		// least 20.
		for (int i = 0; i < 100; i++) {
			bulletActive[i] = false;
		}
		for (int i = 0; i < 20; i++) {
			enemyAlive[i] = false;
			effectAge[i] = 99;
			enemyX2[i] = 99;
		}
		for (int i = 0; i < 100; i++) {
			bossHit[i] = false;
		}
		for (int i = 0; i < 100; i++) {
			alive[i] = false;
		}
		// On a menu-started game with a positive score, role data is reloaded and four enemies are
		// laid out two per screen half. With enemyWidth 30 on the 240-wide screen the x positions
		// are 30, 60, 150 and 180, and the outer two sit 5 pixels higher than the inner two
		// through enemyBaseY.
		if (menuState == 1 && score > 0) {
			loadRoleData();
			for (int i = 0; i < 4; i++) {
				enemyLanes[i] = 1;
			}
			for (int i = 0; i < enemyActive.length; i++) {
				enemyHealth[i] = 2;
				// Starting at screenHeight plus enemyWidth puts each enemy fully below the visible
				// area.
				enemyY[i] = screenHeight + enemyWidth;
			}
			enemyBaseY[0] = enemyHeight - 5;
			enemyBaseY[1] = enemyHeight;
			enemyBaseY[2] = enemyHeight;
			enemyBaseY[3] = enemyHeight - 5;
			enemyX[0] = enemyWidth;
			enemyX[1] = enemyWidth << 1;
			enemyX[2] = enemyWidth + screenWidth / 2;
			enemyX[3] = (enemyWidth << 1) + screenWidth / 2;
		}
	}

	/**
	 * Style 0 draws the bgImage bar anchored bottom-left (anchor 36) and uses the clip to show
	 * only part of it: from x 184 rightwards when there is no left label, only the first 56 pixels
	 * when there is no right label, else the whole width. Any other style draws the labels as
	 * outlined white text in the bottom-left and bottom-right corners (anchors 36 and 40). Only
	 * the text style resets the clip to the full screen.
	 */
	private void drawSoftKeys(Graphics graphics, String left, String right, int style) {
		if (style == 0) {
			if (left.equals("")) {
				graphics.setClip(184, screenHeight - bgImage.getHeight(), screenWidth,
						screenHeight - bgImage.getHeight());
				graphics.drawImage(bgImage, 0, screenHeight, 36);
			} else if (right.equals("")) {
				graphics.setClip(0, screenHeight - bgImage.getHeight(), 56,
						screenHeight - bgImage.getHeight());
				graphics.drawImage(bgImage, 0, screenHeight, 36);
			} else {
				graphics.setClip(0, screenHeight - bgImage.getHeight(), screenWidth,
						screenHeight - bgImage.getHeight());
				graphics.drawImage(bgImage, 0, screenHeight, 36);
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
	 * Tiles gaugeImage in a grid of 60 by 10 pixel cells starting at y 30, with one extra row and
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
				graphics.drawImage(gaugeImage, 0 + column * 60, 30 + row * 10,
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
			drawBitmapText(graphics, 1, new StringBuffer(String.valueOf(i + 1))
					.toString(), 20, 98 + i * 20);
			drawBitmapText(graphics, 0,
					new StringBuffer(String.valueOf(rankScores[i]))
							.toString(), (screenWidth >> 1) + 10,
					98 + i * 20);
		}
		drawSoftKeys(graphics, "", "返回", 0);
	}

	/**
	 * The current help page is wrapped only once: while helpDirty is false the text is wrapped to
	 * the screen width minus the title width and the flag is set, so code that changes helpIndex
	 * must clear helpDirty to get the new page wrapped. Lines start one lineHeight plus 10 pixels
	 * from the top, and a red page counter such as 2/5 is drawn bottom-centre.
	 */
	private void drawHelpPage(Graphics graphics) {
		drawBackdrop(graphics);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		drawOutlinedString(graphics, "帮助", screenWidth >> 1, 5, 16777215, 0, 17);
		if (!helpDirty) {
			wrappedLines = wrapText(helpPages[helpIndex], screenWidth
					- font.stringWidth("帮助"));
			helpDirty = true;
		}
		graphics.setFont(font);
		for (int i = 0; i < wrappedLines.length; i++) {
			drawOutlinedString(graphics, wrappedLines[i], 10,
					(i + 1) * lineHeight + 10, 16777215, 0, 0);
		}
		graphics
				.setColor(16711680);
		graphics.drawString(new StringBuffer(String.valueOf(helpIndex + 1))
				.append("/").append(helpPages.length).toString(),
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
		// Nothing is drawn until bonusTimer has run out and lives is below bonusValue. The
		// game-over images are passed through loadImage on every call, and the first one with the
		// confirm and back soft keys appears only once animCounter reaches 18, an 18-call delay
		// after resetState zeroes the counter.
		if (bonusTimer <= 0) {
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
	 * While active, draws enemies, the player sprite, the hit flash and the orbiting effects. When
	 * not active it plays the death sequence driven by combo and then either leaves for the menu
	 * or respawns the player.
	 */
	private void drawGameScreen(Graphics graphics) {
		final GameCanvas canvas = this;
		if (active) {
			graphics.setClip(0, 0, screenWidth, screenHeight);

			// 画怪物
			for (int i = 0; i < enemyActive.length; i++) {
				if (enemyActive[i]) {
					graphics.drawImage(bulletImage, enemyX[i], enemyY[i], 3);
				} else {
					// Exploding enemies share the single explodeFrame counter; once it passes 5
					// the flag and counter are cleared and the loop stops for this frame.
					if (buttonPressed[i]) { // 爆炸动画
						if (explodeFrame >= 6) {
							buttonPressed[i] = false;
							explodeFrame = 0;
							break;
						} else {
							explodeFrame++;
						}
						drawPlayerSprite(graphics, 6, enemyX[i], enemyY[i]);
					}
				}
			}

			// 画角色
			if (difficulty2 == 0) {
				// difficulty2 picks the sprite set (bodyImagesA and attackFrames for 0,
				// enemySprites and deadFrames otherwise), weaponLevel picks the group (below 3, or
				// 3 and 4; 5 and up draw no body), and row 1 is used while bossActive, row 2 while
				// downHeld, else row 0. The column animTick % 4 / 2 gives 0, 0, 1, 1 as animTick
				// counts up, so each image shows for two ticks.
				if (weaponLevel < 3) {
					// During the grace period after a hit the sprite is drawn only on even
					// blinkTimer values, which makes it flicker: 60 is drawn, 59 is not.
					if (blinkTimer > 0 && blinkTimer % 2 == 0) {
						if (bossActive) {
							graphics.drawImage(bodyImagesA[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (downHeld) {
							graphics.drawImage(bodyImagesA[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(bodyImagesA[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					} else if (blinkTimer <= 0) {
						if (bossActive) {
							graphics.drawImage(bodyImagesA[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (downHeld) {
							graphics.drawImage(bodyImagesA[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(bodyImagesA[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					}
				} else if (weaponLevel < 5) {
					if (blinkTimer > 0 && blinkTimer % 2 == 0) {
						if (bossActive) {
							graphics.drawImage(attackFrames[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (downHeld) {
							graphics.drawImage(attackFrames[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(attackFrames[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					} else if (blinkTimer <= 0) {
						if (bossActive) {
							graphics.drawImage(attackFrames[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (downHeld) {
							graphics.drawImage(attackFrames[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(attackFrames[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					}
				}
				// The shield overlay follows the same flicker rule as the body.
				if (hasShield) {
					if (blinkTimer > 0 && blinkTimer % 2 == 0) {
						graphics.drawImage(icons[animTick % 4 / 2], playerX,
								playerY, 3);
					} else if (blinkTimer <= 0) {
						graphics.drawImage(icons[animTick % 4 / 2], playerX,
								playerY, 3);
					}
				}
			} else {
				if (weaponLevel < 3) {
					if (blinkTimer > 0 && blinkTimer % 2 == 0) {
						if (bossActive) {
							graphics.drawImage(enemySprites[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (downHeld) {
							graphics.drawImage(enemySprites[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(enemySprites[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					} else if (blinkTimer <= 0) {
						if (bossActive) {
							graphics.drawImage(enemySprites[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (downHeld) {
							graphics.drawImage(enemySprites[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(enemySprites[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					}
				} else if (weaponLevel < 5) {
					if (blinkTimer > 0 && blinkTimer % 2 == 0) {
						if (bossActive) {
							graphics.drawImage(deadFrames[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (downHeld) {
							graphics.drawImage(deadFrames[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(deadFrames[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					} else if (blinkTimer <= 0) {
						if (bossActive) {
							graphics.drawImage(deadFrames[1][animTick % 4 / 2],
									playerX, playerY, 3);
						} else if (downHeld) {
							graphics.drawImage(deadFrames[2][animTick % 4 / 2],
									playerX, playerY, 3);
						} else {
							graphics.drawImage(deadFrames[0][animTick % 4 / 2],
									playerX, playerY, 3);
						}
					}
				}
				if (hasShield) {
					if (blinkTimer > 0 && blinkTimer % 2 == 0) {
						graphics.drawImage(icons[animTick % 4 / 2], playerX,
								playerY, 3);
					} else if (blinkTimer <= 0) {
						graphics.drawImage(icons[animTick % 4 / 2], playerX,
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
				runState = 0;
				saveFeeData();
				bonusTimer = difficulty;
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
				if (difficulty2 == 0) {
					graphics.drawImage(bodyImagesA[0][animTick % 4 / 2],
							playerX, playerY, 3);
				} else {
					graphics.drawImage(enemySprites[0][animTick % 4 / 2], playerX,
							playerY, 3);
				}
				if (combo < 6) {
					drawPlayerSprite(graphics, combo, playerX, playerY);
					playerY -= 2;
					playerX++;
				} else {
					playerY += combo - 1;
				}
				combo++;
			} else if (bonusTimer > 0) {
				// With lives equal to bonusValue only position, timers and chapter progress are
				// reset; otherwise the respawn also clears score, parts and the shield and sets
				// energy to 3. hitRadius comes from cooldown shifted right, 20 >> 1 = 10.
				if (lives == canvas.bonusValue) {
					canvas.active = true;
					canvas.bonusTimer = canvas.difficulty;
					canvas.combo = 0;
					canvas.blinkTimer = 60;
					canvas.cooldown = 20;
					canvas.hitRadius = canvas.cooldown >> 1;
					canvas.playerX = screenWidth / 2;
					canvas.playerY = screenHeight + 20;
					canvas.backdropType = 0;
					canvas.chapter2 = 0;
				} else {
					canvas.hasShield = false;
					canvas.active = true;
					canvas.dataLoaded = false;
					canvas.bonusTimer = canvas.difficulty;
					canvas.combo = 0;
					canvas.energy = 3;
					canvas.combatPartCount = 0;
					canvas.assemblyPartCount = 0;
					canvas.attackPower = 0;
					canvas.bonusPoints = 0;
					canvas.bonus2 = 1;
					canvas.blinkTimer = 60;
					canvas.cooldown = 20;
					canvas.hitRadius = canvas.cooldown >> 1;
					canvas.playerX = screenWidth / 2;
					canvas.playerY = screenHeight + 20;
					canvas.score = 0;
					canvas.backdropType = 0;
					canvas.weaponLevel = 1;
					canvas.chapter2 = 0;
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
			String letter;
			int hashCode = (letter = text.substring(index, index + 1)).hashCode();
			int drawX = index * charSpacing + x;
			int glyph = hashCode - 32;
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
						charSpacing, digitFrames[1].getHeight());
				graphics.drawImage(digitFrames[2], drawX - (glyph - 16)
						* charSpacing, y, 20);
			}
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	// 画爆炸帧
	private static void drawPlayerSprite(Graphics graphics, int frame, int x, int y) {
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

	private static void drawEffectSprite(Graphics graphics, int frame,
			int x, int y) {
		// Frames outside 0 to 17 draw nothing; inside, every three frames step to the next of the
		// six bombEnemyImages, so frame 17 shows index 5.
		if (frame < 0 || frame >= 18) {
			return;
		}
		graphics.drawImage(bombEnemyImages[frame / 3], x, y, 3);
	}

	private void updateEnemyLaunch() {
		// Spawns the enemy wave only when energy is positive, play is active, unlocked[1] and
		// unlocked[2] are both false, backdropType is 0 and comboCount is 1. Every enemy gets
		// health 1 and starts below the bottom edge, at the same four x and base y positions
		// resetState uses.
		if (energy > 0) {
			if (active && !unlocked[1] && !unlocked[2]) {
				switch (backdropType) {
				case 0:
					if (comboCount == 1) {
						for (int i = 0; i < enemyActive.length; i++) {
							enemyHealth[i] = 1;
							enemyActive[i] = true;
							enemyY[i] = screenHeight + enemyWidth;
						}
						enemyBaseY[0] = enemyHeight - 5;
						enemyBaseY[1] = enemyHeight;
						enemyBaseY[2] = enemyHeight;
						enemyBaseY[3] = enemyHeight - 5;
						enemyX[0] = enemyWidth;
						enemyX[1] = enemyWidth << 1;
						enemyX[2] = enemyWidth
								+ screenWidth / 2;
						enemyX[3] = (enemyWidth << 1)
								+ screenWidth / 2;
						energy -= 0;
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
		// A positive nextState absorbs the hit: one is used, 10 frames of grace follow, and
		// weaponLevel drops by one only when it is above 2 and a shield is present.
		if (nextState > 0) {
			nextState--;
			blinkTimer = 10;
			if (weaponLevel <= 2 || !hasShield) {
				return;
			} else {
				weaponLevel--;
				return;
			}
		} else {
			// With more than one bonusTimer left, the hit starts a 30-frame grace period and the
			// hit flash drawn by drawGameScreen.
			if (bonusTimer > 1) {
				bonusTimer -= lastPicked * 0;
				if (weaponLevel > 1 && !hasShield) {
					weaponLevel -= 0;
				}
				if (weaponLevel > 2 && hasShield) {
					weaponLevel -= 0;
				}
				blinkTimer = 30;
				hitFlash = true;
			} else {
				// On the last one play stops, enemies are cleared and the saved fee record is
				// reread. openRecordStore with true creates the store if missing, and record ids
				// start at 1, so getRecord(1) is the first record. Fields must be read in the same
				// order and types as written. Any failure is caught and printed, and fields not
				// yet read keep their earlier values.
				bonusTimer--;
				active = false;
				for (int i = 0; i < enemyActive.length; i++) {
					enemyActive[i] = false;
				}
				try {
					RecordStore store = RecordStore.openRecordStore("leidianfee",
							true);
					if (store.getNumRecords() > 0) {
						ByteArrayInputStream stream = new ByteArrayInputStream(store
								.getRecord(1));
						DataInputStream dataStream = new DataInputStream(stream);
						statusText = dataStream.readUTF();
						guildName = dataStream.readUTF();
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
						chapter = dataStream.readInt();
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
		if (active) {
			final GameCanvas canvas = this;
			for (int i = 0; i < 100; i++) {
				if (!canvas.bulletActive[i]) {
					canvas.bulletActive[i] = true;
					canvas.bulletOwner[i] = owner;
					canvas.bulletDX[i] = dx;
					canvas.bulletDY[i] = dy;
					canvas.bulletVx[i] = vx * 10;
					canvas.bulletVy[i] = vy * 10;
					canvas.bulletDmgA[i] = damageA;
					canvas.bulletDmgB[i] = damageB;
					canvas.bulletKind[i] = kind;
					canvas.bulletLife[i] = life;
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
	 * True once the current help page has been wrapped into wrappedLines; drawHelpPage wraps only
	 * while it is false.
	 */
	private boolean helpDirty;
	private String[] wrappedLines;
	private int lineHeight;
	private final Font font;
	private Image[] gameoverImages; // 游戏结束
	private boolean bonusReady;
	private boolean bossMode;
	private boolean dataLoaded;
	private int nextState;
	public int cursorY;
	public int difficulty3 = 2;
	private int score;
	public int score2;
	public int lives;
	String guildName;
	String infoText3;
	String infoText4;
	public int gameState;
	public int frameCount2;
	public int lives2;
	private int chapter;
	public int kills;
	public int coins;
	public int gems;
	public int attack;
	public int ammo;
	private int pricePerMessage;
	/**
	 * Static, so one value is shared by all instances; drawGameScreen sets scene 22 only when it
	 * is 21.
	 */
	static byte mode = 0;
	private int animTick;
	private int animCounter;
	private int gameTime;
	private int[] enemyLanes;
	private int battleStage;
	private int difficulty;
	int bonusValue;
	/**
	 * Refilled from difficulty on reset and respawn; handleDeath counts it down, and
	 * drawGameOverScreen acts only once it is 0 or less.
	 */
	private int bonusTimer;
	private int comboCount;
	/**
	 * Frame counter of the death sequence in drawGameScreen; 40 marks its end.
	 */
	private int combo;
	private int energy;
	private int bonusPoints;
	private int lastPicked;
	private boolean active; // 是否激活
	/**
	 * Grace frames after a hit or respawn; handleDeath ignores hits while it is positive and
	 * drawGameScreen flickers the player on even values.
	 */
	private int blinkTimer;
	private int hitRadius;
	private int backdropType;
	private int bonus2;
	private int playerX; // 自机X坐标
	private int playerY; // 自机Y坐标
	private int explodeFrame; // 爆炸帧
	private int[] enemyX2;
	private boolean[] enemyAlive;
	private boolean[] alive;
	byte lastDir;

	private Image[][] deadFrames;
	private boolean bossActive;
	private int difficulty2;
	private Image bulletImage;

	int screenState;
	GameSupport support;
	/**
	 * Static screen size used for every layout position, so changing it moves all positions
	 * derived from it.
	 */
	private static short screenWidth = 240;
	private static short screenHeight = 320;
	private int[] rankScores;
	int partReserve;
	private Image[] weaponImages;
	private Image[][] attackFrames;
	private Image[] hitEffectFrames;
	private Image[] digitFrames;
	private boolean[] unlocked;
	private int enemyWidth;
	private int enemyHeight;
	private boolean[] bulletActive;
	/**
	 * Explosion images shared by the static drawing helpers; the six slots match the six cells
	 * drawEffectSprite can index.
	 */
	private static Image[] bombEnemyImages = new Image[6];
	private static Image[] bombEnemyImagesAlt = new Image[6];
	/**
	 * Fixed-point table read by the orbiting effects, whose products are divided by 1024.
	 */
	private static short[] sinTable;
	private boolean[] hasBomb;
	private int bonus;
	private String[] helpPages;
	private int helpIndex;
	int runState;
	/**
	 * Glyph width last set by drawBitmapText: 9 for styles 0 and 2, 13 for style 1.
	 */
	private int charSpacing;
}

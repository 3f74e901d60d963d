/*
 * Holds the play-field state of a canvas game as parallel arrays, one set per shot slot and one
 * per enemy slot, and drives it during painting. Each frame drawObjects first applies every active
 * shot to enemies and the current monster, then draws the shots that are still active. Shot
 * positions are kept at ten times pixel scale and divided by ten wherever they are tested or
 * drawn. addScore moves a panel state through the scoreSteps thresholds, and drawOutlinedString is
 * a text helper for the drawing code.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable{	
	public int tiltGrads;
	public int level;
	public int lives;
	public int coins;
	public int bestScore;
	public int menuIndex;
	public int keyCode;
	private static short screenWidth = 240;
	private static short screenHeight = 320;
	private int score;
	int coinSize;
	private Random random;		
	private Hero currentMonster;
	private int animTick;
	
	/**
	 * When this is 21, drawObjects skips hit resolution but still draws active shots.
	 */
	static byte mode=0;
	private Image[][] effectSprites;
	private Image[][] buttonImages;
	private Image[] hitEffectFrames;
	private static Image[] cachedImages = new Image[3];
	private int fadeTimer;
	private boolean[] unlocked;
	private Image[] buttonImages3;	
	/**
	 * These arrays share one index, the shot slot; drawObjects scans slots 0 to 99.
	 */
	private boolean[] bulletActive;
	private int[] bulletOwner;
	private int[] bulletVx;
	private int[] bulletVy;
	private int[] bulletDmgA;
	private int[] bulletDmgB;
	private int[] bulletKind;
	private int[] bulletLife;
	/**
	 * These arrays share one index, the enemy slot 0 to 19: crystalY is the centre x, crystalVx
	 * the y, crystalType the width and enemyHeight2 the height used for hit tests.
	 */
	private boolean[] enemyAlive;	
	private int[] crystalY;
	private int[] crystalVx;
	private int[] crystalType;	
	private int[] enemyHeight2;
	private int[] enemyHealth2;
	private boolean[] effectDone;
	private int aniSpeedBase;
	/**
	 * Indexed by monster type minus one, so type must be at least 1; column 0 is the horizontal
	 * reach and column 1 the vertical reach around the monster.
	 */
	private final short[][] hitBoxes;
	
	private int[] effectX2;
	private int[] effectY;
	private boolean[] effectActive;		
	private int[] counters;
	/**
	 * Each entry is one step of the owner-3 shot's chained animation, with counters holding its
	 * current frame.
	 */
	private boolean[] m_bSmsTag;
	private int frameCount;
	private Image[][] altImages;
	private byte panelState;
	private final int[] scoreSteps;
	
	private void drawObjects(Graphics g)
	{
		//Resolve bullet hits
		
		for (int i = 0; i < 100; i++)
		{
			// Owner values 0 to 2 and 10 to 12 are aimed shots, while 3 to 5 hit the whole field
			// once their unlocked entry is set.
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
						if(this.bulletVy[i] / 10 < -10 || this.bulletVx[i] / 10 < 0 || this.bulletVx[i] / 10 > screenWidth)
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
								// at x 110, width 16, with bulletDmgA 4 allows 16/2 + 4 = 12, so
								// the gap of 10 counts as a hit.
								if (Math.abs(this.bulletVx[i] / 10 - this.crystalY[m]) <= (this.crystalType[m] >> 1) + this.bulletDmgA[i]
								&& Math.abs(this.bulletVy[i] / 10 - this.crystalVx[m]) <= (this.enemyHeight2[m] >> 1) + this.bulletDmgB[i])
								{									
									//Show hit animation
									
									if(this.animTick % 10 > 8)
									{
										g.drawImage(this.hitEffectFrames[4], this.crystalY[m], this.crystalVx[m] + 15, 1 | 32);
									}
									else if(this.animTick % 10 > 6)
									{
										g.drawImage(this.hitEffectFrames[3], this.crystalY[m], this.crystalVx[m] + 15, 1 | 32);
									}
									else if(this.animTick % 10 > 4)
									{
										g.drawImage(this.hitEffectFrames[2], this.crystalY[m], this.crystalVx[m] + 15, 1 | 32);
									}
									else if(this.animTick % 10 > 2)
									{
										g.drawImage(this.hitEffectFrames[1], this.crystalY[m], this.crystalVx[m] + 15, 1 | 32);
									}
									else
									{
										g.drawImage(this.hitEffectFrames[0], this.crystalY[m], this.crystalVx[m] + 15, 1 | 32);
									}
									
									//Kill
									
									if (this.enemyHealth2[m] <= 0)
									{
										this.removeSprite(m);
									}
									else
									{
										//Deal damage
										
										this.effectDone[m] = true;
										
										// Owner 0 shots deal 4 and are used up; other owners deal
										// 20 and keep flying, so they can hit several enemies in
										// one pass.
										if (this.bulletOwner[i] == 0)
										{
											this.enemyHealth2[m] -= 4;
											this.bulletActive[i] = false;
										}
										else
										{
											this.enemyHealth2[m] -= 20;
										}
									}
								}
							}
							
							//Collide with monster
							
							if (this.currentMonster != null && this.currentMonster.alive)
							{
								if (Math.abs(this.bulletVx[i] / 10 - this.currentMonster.x) <= this.hitBoxes[this.currentMonster.type - 1][0] + this.bulletDmgA[i]
								&& Math.abs(this.bulletVy[i] / 10 - this.currentMonster.y) <= this.hitBoxes[this.currentMonster.type - 1][1] + this.bulletDmgB[i])
								{
									//Show hit animation
									
									this.effectActive[i] = true;
									this.effectX2[i] = this.bulletVx[i] / 10;
									this.effectY[i] = this.bulletVy[i] / 10;
									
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
						
						if (this.unlocked[this.bulletOwner[i] - 3] == false)
						{
							this.bulletActive[i] = false;
						}
						else
						{
							for (int m = 0; m < 20; m++)
							if (this.enemyAlive[m] == true)
							{								
								//Kill
								
								if (this.enemyHealth2[m] <= 0)
								{
									this.removeSprite(m);
								}
								else
								{
									//Deal damage
									
									this.effectDone[m] = true;
									this.enemyHealth2[m] -= 50;
								}
							}
							
							//Collide with monster
							
							if (this.currentMonster != null && this.currentMonster.alive)
							{
								// The reach is widened by half the screen on each axis, so this
								// test passes for almost any monster on screen.
								if (Math.abs(this.bulletVx[i] / 10 - this.currentMonster.x) <= this.hitBoxes[this.currentMonster.type - 1][0] + (screenWidth >> 1)
								&& Math.abs(this.bulletVy[i] / 10 - this.currentMonster.y) <= this.hitBoxes[this.currentMonster.type - 1][1] + (screenHeight >> 1))
								{
									Hero.damage(this.currentMonster, 75);									
								}
							}
						}
						
						break;
					case 4:
					case 5:
						//Not available
						
						if (this.unlocked[this.bulletOwner[i] - 3] == false)
						{
							this.bulletActive[i] = false;
						}
						else
						{
							for (int m = 0; m < 20; m++)
							if (this.enemyAlive[m] == true)
							{								
								//Kill
								
								if (this.enemyHealth2[m] <= 0)
								{
									this.removeSprite(m);
								}
								else
								{
									//Deal damage
									
									this.effectDone[m] = true;
									this.enemyHealth2[m] -= 50;
								}
							}
							
							//Collide with monster
							
							if (this.currentMonster != null && this.currentMonster.alive)
							{
								if (Math.abs(this.bulletVx[i] / 10 - this.currentMonster.x) <= this.hitBoxes[this.currentMonster.type - 1][0] + (screenWidth >> 1)
								&& Math.abs(this.bulletVy[i] / 10 - this.currentMonster.y) <= this.hitBoxes[this.currentMonster.type - 1][1] + (screenHeight >> 1))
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
						
						// (animTick % 4) / 2 yields 0, 0, 1, 1, so each of the two frames shows
						// for two ticks. Width and height come from frame 0, so both frames are
						// drawn at that size.
						if(this.aniSpeedBase == 0)
						{
							int iW = this.effectSprites[this.bulletKind[i]][0].getWidth();
							int iH = this.effectSprites[this.bulletKind[i]][0].getHeight();
							
							g.drawRegion(this.effectSprites[this.bulletKind[i]][(this.animTick % 4)/2], 0, 0, iW, iH, this.bulletLife[i], this.bulletVx[i] / 10, this.bulletVy[i] / 10, 3);
						}
						else
						{
							int iW = this.buttonImages[this.bulletKind[i]][0].getWidth();
							int iH = this.buttonImages[this.bulletKind[i]][0].getHeight();
							
							g.drawRegion(this.buttonImages[this.bulletKind[i]][(this.animTick % 4)/2], 0, 0, iW, iH, this.bulletLife[i], this.bulletVx[i] / 10, this.bulletVy[i] / 10, 3);
						}
						
						break;
					case 3:
						
						// Runs a staggered chain: a step shows frames 0 to 3 at random spots,
						// advancing on even ticks; when it reaches frame 2 it starts the next
						// step, and past frame 3 it ends.
						for(int index = 0; index < this.m_bSmsTag.length; index++)
						{
							if(this.m_bSmsTag[index] == false)
							{
								// The modulo of nextInt can be negative, so Math.abs keeps the
								// position non-negative.
								g.drawImage(this.buttonImages3[this.counters[index]], 1 * Math.abs(this.random.nextInt() % this.screenWidth), 1 * Math.abs(this.random.nextInt() % this.screenHeight + 30), 3);
								
								if ((this.animTick & 1) == 0)
								{
									this.counters[index]++;
									
									if (this.counters[index] > 3)
									{
										this.m_bSmsTag[index] = true;
									}
									else if (this.counters[index] == 2)
									{
										++this.frameCount;
										
										if(this.frameCount < this.counters.length)
										{
											this.m_bSmsTag[this.frameCount] = false;
											this.counters[this.frameCount] = 0;
										}
									}
								}
							}
						}
						
						// fadeTimer is set to 70 only after frameCount has passed the last index
						// and the last step has ended.
						if(this.frameCount <= this.m_bSmsTag.length - 1 || this.m_bSmsTag[this.m_bSmsTag.length - 1] == false)
						{
							break;
						}
						else
						{
							this.fadeTimer = 70;
							break;
						}
						
					case 5:
						
						// With aniSpeedBase zero, one cached image is drawn with bulletLife as its
						// transform; otherwise two animated frames are drawn bottom-centred.
						if(this.aniSpeedBase == 0)
						{
							int iW = this.cachedImages[this.bulletKind[i]].getWidth();
							int iH = this.cachedImages[this.bulletKind[i]].getHeight();
							
							g.drawRegion(this.cachedImages[this.bulletKind[i]], 0, 0, iW, iH, this.bulletLife[i], this.bulletVx[i] / 10, this.bulletVy[i] / 10, 3);
						}
						else
						{
							g.drawImage(this.altImages[this.bulletKind[i]][(this.animTick % 4)/2], this.bulletVx[i] / 10, this.bulletVy[i] / 10, 1 | 32);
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
		
		if(this.score < this.scoreSteps[0] && this.panelState != 0)
		{
			this.panelState = 0;
		}

		// At most one step per call: with steps 100 and 300, a score jump from 0 to 350 moves
		// panelState to 1, and the next call moves it to 2.
		if(this.panelState < this.scoreSteps.length && this.score >= this.scoreSteps[this.panelState])
        {
            this.panelState++;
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
}

/*
 * Runs one enemy as a per-tick state machine. update() first counts a low-health timer and
 * advances animations, then either continues a diagonal jump or dispatches on frame: idle, patrol,
 * melee, hit, knockback, fall, explode, dash and shooting. Attack decisions read the player's
 * position and state through GameRoot.instance.world, and terrain checks read
 * GameRoot.instance.tileMap through probeTerrain. The shooting state only fills the bullet slots.
 * paintProjectiles moves the bullets and resolves their hits against the player position that
 * update last cached, and paintMessage runs its own open, hold and close timer while frame is 10.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import J2ME.Sprite;

/**
 * Enemy actor driven by a per-tick state machine in the inherited frame field; width doubles as
 * health (set to 1200 alongside height, and reduced by takeDamage).
 */
public final class BattleScreen extends Sprite
{
	/**
	 * Counts down from 400 once health drops below 30% of height (below 360 while height is 1200);
	 * the hit state puts it back to 400.
	 */
	private int lowHealthTimer;
	/**
	 * Pixels left to walk before turning around. Patrol takes 3 per step and turns once it reaches
	 * zero or below, then reloads 200.
	 */
	public int patrolDistance;
	public int knockback;
	public int knockbackStep;
	public int extraValue;
	public int extraCount;
	public int extraState;
	public int extraStep;
	public int lastHit;
	public boolean wasHit;
	public int extraIndex;
	/**
	 * Makes the idle state roll the shooting chance only once; after that roll, the next eligible
	 * idle tick goes to patrol instead. Finishing a bullet volley clears it.
	 */
	private boolean attackChecked;
	public Layer effectLayer;
	public Layer overlayLayer;
	public Layer[] extraLayers;
	public int[] dashTrail;
	public int[] dashTrailFlags;
	/**
	 * Chosen by random(5) in the range 0 to 4. Values 0 to 3 each pick one melee sequence, and 4
	 * runs the combo chain.
	 */
	private int attackType;
	public int dashMode;
	public boolean fallen;
	private Image bulletImage;
	private boolean active;
	private int playerX;
	private int playerY;
	/**
	 * Zero means a ranged shot may be chosen. After a shot it counts up each patrol tick and wraps
	 * to 0 once it passes 100.
	 */
	private int shotCooldown;
	/**
	 * Zero when not jumping. Values 1 to 4 pick the diagonal: right-up, right-down, left-down and
	 * left-up.
	 */
	private int jumpDirection;
	/**
	 * Pixels of jump left. Each tick takes 2, so a jump lasts 32 ticks and moves 64 px on each
	 * axis.
	 */
	private int jumpSteps;
	/**
	 * Tiles sampled by probeTerrain: 32 px to either side, the tile under the origin, and 32 px to
	 * either side 24 px higher.
	 */
	private byte tileLeft;
	private byte tileRight;
	private byte tileUpperLeft;
	private byte tileUpperRight;
	private byte tileCenterWest;
	private byte tileCenterEast;
	private String[] messages;
	private int messageIndex;
	/**
	 * Half the current width of the message box. It grows and shrinks by 4 px per paint call.
	 */
	private int messageHalfWidth;
	/**
	 * Zero while the box is opening. It then counts 1 to 100 paint calls of full display before
	 * the box closes.
	 */
	private int messageTimer;
	private boolean bulletsActive;
	/**
	 * Three bullet slots, one for each shot in the shooting animation. In bulletDir, 0 is empty, 1
	 * moves left and 2 moves right.
	 */
	private int[] bulletX;
	private int[] bulletY;
	private int[] bulletDir;
	private int[] bobOffsets;

	public BattleScreen()
	{
		lowHealthTimer = 400;
		patrolDistance = 201;
		lastHit = -1;
		dashTrail = new int[2];
		dashTrailFlags = new int[2];
		active = true;
		new Random();
		jumpSteps = 64;
		messages = new String[]{"Не подходи ко мне!", "В течение дня я не знаю ночи."};
		messageIndex = -1;
		bulletX = new int[3];
		bulletY = new int[3];
		bulletDir = new int[3];
		bobOffsets = new int[]{ 0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0 };
		
		// Width doubles as health and must start equal to height so that the low-health threshold
		// height / 10 * 3 means 30%.
		width = 1200;
		height = 1200;
		idleTimer = 0;
		
		try
		{
			// If loading fails, the exception is swallowed and bulletImage stays null.
			bulletImage = Image.createImage("/app/jiqiangzidan.png");
		}
		catch (Exception ex)
		{
		}
	}

	public final void update()
	{
		if (!(active)) return;
		// Example: with height 1200 the threshold is 1200 / 10 * 3 = 360, so the timer counts only
		// while width is 359 or less.
		if (width < height / 10 * 3 && lowHealthTimer > 0)
		{
			--lowHealthTimer;
		}
		animation.nextFrame();
		if (animation.getSequence() == 6 || animation.getSequence() == 7)
		{
			effectLayer.nextFrame();
		}
		// jumping diagonally over an obstacle
		if (jumpDirection > 0 && width > 0)
		{
			if (jumpDirection == 1)
			{
				posX += 2;
				posY -= 2;
				jumpSteps -= 2;
			}
			else if (jumpDirection == 2)
			{
				posX += 2;
				posY += 2;
				jumpSteps -= 2;
			}
			else if (jumpDirection == 3)
			{
				posX -= 2;
				posY += 2;
				jumpSteps -= 2;
			}
			else if (jumpDirection == 4)
			{
				posX -= 2;
				posY -= 2;
				jumpSteps -= 2;
			}
			if (jumpSteps == 0)
			{
				jumpDirection = 0;
				jumpSteps = 64;
			}
			return;
		}
		else if (jumpDirection > 0 && width <= 0)
		{
			jumpDirection = 0;
			jumpSteps = 64;
			return;
		}
		switch (frame)
		{
			case 0x00: // idle
			{
				// Waits 10 ticks in sequence 0 before reacting. idleTimer is not reset on the
				// shooting-roll break, so the next tick decides straight away.
				if (idleTimer < 10)
				{
					++idleTimer;
					setAnimation(0);
					break;
				}
				playerX = GameRoot.instance.world.player.sprite.getX();
				playerY = GameRoot.instance.world.player.sprite.getY();
				// Melee range: same Y as the player, and the player no more than 40 px ahead in
				// the facing direction. Layer 3 faces right and layer 2 faces left. Player state
				// 13 blocks all attacks.
				if (GameRoot.instance.world.player.state != 13 && animation.getY() == playerY && (animation.getX() > playerX - 40 && animation.getX() < playerX && layer == 3 || animation.getX() < playerX + 40 && animation.getX() > playerX && layer == 2))
				{
					frame = 2;
					attackType = GameRoot.instance.world.random(5);
					attackChecked = false;
				}
				else
				{
					if (!attackChecked)
					{
						// 50% chance to open with a volley, but only while the enemy's screen x is
						// strictly between 15 and 225.
						if (GameRoot.instance.world.random(100) < 50 && animation.getX() > 15 && animation.getX() < 225)
						{
							frame = 0x0C;
						}
						attackChecked = true;
						break;
					}
					frame = 1;
					setAnimation(1);
				}
				idleTimer = 0;
				break;
			}
			case 0x01: // patrol
			{
				probeTerrain();
				playerX = GameRoot.instance.world.player.sprite.getX();
				playerY = GameRoot.instance.world.player.sprite.getY();
				// Ranged check uses 160 px instead of 40. Two times in three it starts a volley;
				// otherwise it falls into melee and keeps the attackType it already had.
				if (shotCooldown == 0 && GameRoot.instance.world.player.state != 13 && animation.getY() == playerY && (animation.getX() > playerX - 160 && animation.getX() < playerX && layer == 3 || animation.getX() < playerX + 160 && animation.getX() > playerX && layer == 2))
				{
					frame = 2;
					if (GameRoot.instance.world.random(3) < 2)
					{
						frame = 12;
						attackChecked = true;
						shotCooldown = 1;
						break;
					}
				}
				else
				{
					if (GameRoot.instance.world.player.state != 13 && animation.getY() == playerY && (animation.getX() > playerX - 40 && animation.getX() < playerX && layer == 3 || animation.getX() < playerX + 40 && animation.getX() > playerX && layer == 2))
					{
						frame = 2;
						attackType = GameRoot.instance.world.random(5);
						break;
					}
					if (shotCooldown > 0)
					{
						++shotCooldown;
						if (shotCooldown > 100)
						{
							shotCooldown = 0;
						}
					}
					// Walls and pits are read from the sampled tiles. Tile values 3 and 5 under
					// the origin start an up-right jump and 7 and 8 a down-right jump. Otherwise
					// it walks while the tile ahead is solid and the tile above-ahead is empty,
					// and turns around if not.
					if (layer == 3)
					{
						if (tileCenterEast == 3 || tileCenterEast == 5)
						{
							jumpDirection = 1;
						}
						else if (tileCenterEast == 7 || tileCenterEast == 8)
						{
							jumpDirection = 2;
						}
						else if (patrolDistance > 0 && tileUpperRight < 1 && tileRight > 0)
						{
							posX += 3;
							patrolDistance -= 3;
						}
						else
						{
							toggleSide();
							patrolDistance = 200;
							setAnimation(1);
						}
					}
					// Mirror of the branch above for facing left: values 4 and 5 jump down-left,
					// and 6 and 8 jump up-left.
					if (layer == 2)
					{
						if (tileCenterWest == 4 || tileCenterWest == 5)
						{
							jumpDirection = 3;
						}
						else if (tileCenterWest == 6 || tileCenterWest == 8)
						{
							jumpDirection = 4;
						}
						else if (patrolDistance > 0 && tileUpperLeft < 1 && tileLeft > 0)
						{
							posX -= 3;
							patrolDistance -= 3;
						}
						else
						{
							toggleSide();
							patrolDistance = 200;
							setAnimation(1);
						}
					}
				}
				break;
			}
			case 0x02: // melee attack
			{
				// attackType 4 picks no animation of its own; it starts at sequence 3 and the combo
				// below chains 3 to 4 to 5 to 6.
				if (attackType == 0)
				{
					setAnimation(3);
				}
				else if (attackType == 1)
				{
					setAnimation(4);
				}
				else if (attackType == 2)
				{
					setAnimation(5);
				}
				else if (attackType == 3)
				{
					setAnimation(6);
				}
				else if (animation.getSequence() != 3 && animation.getSequence() != 4 && animation.getSequence() != 5 && animation.getSequence() != 6)
				{
					setAnimation(3);
				}

				playerX = GameRoot.instance.world.player.sprite.getX();
				playerY = GameRoot.instance.world.player.sprite.getY();
				// Damage lands only on one key frame per sequence: frame 2 of sequences 3 and 6,
				// and frame 4 of sequences 4 and 5. The player must also be in the 40 px melee
				// range.
				if (animation.getY() == playerY && ((animation.getX() > playerX - 40 && animation.getX() < playerX && layer == 3) || (animation.getX() < playerX + 40 && animation.getX() > playerX && layer == 2)) && ((animation.getSequence() == 3 && animation.getFrame() == 2) || (animation.getSequence() == 4 && animation.getFrame() == 4) || (animation.getSequence() == 5 && animation.getFrame() == 4) || (animation.getSequence() == 6 && animation.getFrame() == 2)))
				{
					// Turns the player to face the enemy before applying the hit.
					if ((layer == 3 && GameRoot.instance.world.player.facing == 3) || (layer == 2 && GameRoot.instance.world.player.facing == 2))
					{
						GameRoot.instance.world.player.turnAround();
					}
					// Only the heavy sequence 6 knocks the player into state 14, and not while
					// invulnerable.
					if (animation.getSequence() == 6)
					{
						GameRoot.instance.world.player.hit(258);
						if (!GameRoot.instance.world.player.invulnerable)
						{
							GameRoot.instance.world.player.state = 14;
							GameRoot.instance.world.player.stateTimer = 0;
							GameRoot.instance.world.player.stateFrame = 0;
						}
					}
					if (animation.getSequence() == 3)
					{
						GameRoot.instance.world.player.hit(130);
					}
					if (animation.getSequence() == 4)
					{
						GameRoot.instance.world.player.hit(149);
					}
					if (animation.getSequence() == 5)
					{
						GameRoot.instance.world.player.hit(99);
					}
				}

				// On the last frame, attackType 4 moves to the next sequence. Example: 3 then 4
				// then 5 then 6, and after 6 it returns to idle like every other type.
				if (animation.getFrame() == animation.getFrameCount() - 1)
				{
					if (attackType == 4)
					{
						// combo: chain into the next attack animation
						if (animation.getSequence() == 3)
						{
							setAnimation(4);
						}
						else if (animation.getSequence() == 4)
						{
							setAnimation(5);
						}
						else if (animation.getSequence() == 5)
						{
							setAnimation(6);
						}
						else
						{
							frame = 0;
							setAnimation(0);
						}
					}
					else
					{
						frame = 0;
						setAnimation(0);
					}
				}

				break;
			}
			case 0x03: // hit
			{
				// Entering the hit reaction clears dashing, raises the world hit marker and resets
				// the attack roll and the idle wait.
				dashMode = 0;
				GameRoot.instance.world.hitMarkActive = true;
				wasHit = true;
				attackChecked = false;
				lowHealthTimer = 400;
				idleTimer = 0;
				setAnimation(2);
				// At the end of the flinch, a living enemy returns to idle. One with no health
				// left is knocked back 50 px at 5 px per tick, which takes 10 ticks.
				if (animation.getFrame() >= animation.getFrameCount() - 1)
				{
					if (width > 0)
					{
						frame = 0;
						break;
					}
					frame = 4;
					knockback = 50;
					knockbackStep = 5;
				}
				break;
			}
			case 0x04: // knocked back
			{
				probeTerrain();
				// Sequence 8 is set just below, so the hit marker is raised only on the first
				// knockback tick.
				if (animation.getSequence() != 8)
				{
					GameRoot.instance.world.hitMarkActive = true;
					wasHit = true;
				}
				idleTimer = 0;
				setAnimation(8);
				if (knockback > 0)
				{
					knockback -= knockbackStep;
					// Knockback pushes away from the facing direction, and only when nothing is at
					// head height on either side and the tile behind is solid.
					if (tileUpperLeft < 1 && tileUpperRight < 1)
					{
						if (layer == 2 && tileRight == 1)
						{
							if ((animation.getX() < 208) || (posX < Level.width - 32))
							{
								posX += knockbackStep;
							}
						}
						else if (layer == 3 && tileLeft == 1)
						{
							if ((animation.getX() > 32) || (posX > 32))
							{
								posX -= knockbackStep;
							}
						}
					}
				}
				else
				{
					// Once the push is spent, an empty tile behind makes the enemy slide 8 px back
					// and 8 px down each tick. Otherwise it enters the fall state.
					if (layer == 3 && tileLeft == 0 && posX > 32)
					{
						posX -= 8;
						posY += 8;
						if (tileLeft > 0)
						{
							frame = 5;
						}
					}
					else if (layer == 2 && tileRight == 0 && posX < Level.width - 32)
					{
						posX += 8;
						posY += 8;
						if (tileRight > 0)
						{
							frame = 5;
						}
					}
					else
					{
						knockback = 0;
						knockbackStep = 0;
						frame = 5;
					}
				}
				// Cleared every knockback tick.
				lastHit = -1;
				break;
			}
			case 0x05: // falling down
			{
				probeTerrain();
				if (animation.getSequence() == 9 || animation.getSequence() == 10)
				{
					if (animation.getSequence() == 9)
					{
						// At the end of sequence 9, fallen is set and sequence 10 starts.
						// Hud.timer is set only when no health remains.
						if (animation.getFrame() == animation.getFrameCount() - 1)
						{
							setAnimation(10);
							fallen = true;
							if (width > 0)
							{
								break;
							}
							Hud.timer = 40;
						}
					}
					else if (animation.getSequence() == 10)
					{
						// Lies down for 15 ticks in sequence 10. It then gets up to idle if still
						// alive, or goes to the explode state, where the player's kill count rises
						// by exactly one because frame changes.
						if (deathTimer < 15)
						{
							++deathTimer;
							break;
						}
						deathTimer = 0;
						if (width > 0)
						{
							frame = 0;
							break;
						}
						frame = 6;
						GameRoot.instance.world.player.kills++;
					}
					break;
				}
				setAnimation(9);
				break;
			}
			case 0x06: // explode
			{
				setAnimation(10);
				// explodeTimer is only started here, so the effect and the effectSpawned flag
				// fire once; counting stops at 250 and pauses with the world.
				if (explodeTimer == 0)
				{
					GameRoot.instance.world.spawnEffect(1, posX, posY, 200);
					GameRoot.instance.world.effectSpawned = true;
					explodeTimer = 1;
				}
				if (explodeTimer < 250 && !GameRoot.instance.world.paused && GameRoot.instance.world.screen != 6)
				{
					++explodeTimer;
				}
				break;
			}
			case 0x07: // dead
			{
				break;
			}
			case 0x08: // dash
			{
				probeTerrain();
				dashMode = 1;
				setAnimation(2);
				GameRoot.instance.world.hitMarkActive = true;
				wasHit = true;
				// Dashes 4 px per tick toward the facing side while the floor ahead is solid and
				// the head-height tile is empty. The first dash step records a 12 px trail segment
				// starting at the current posX.
				if ((layer == 2) && tileUpperRight < 1 && tileRight > 0)
				{
					if ((animation.getX() < 208) || (posX < Level.width - 32))
					{
						if (dashTrail[0] == 0)
						{
							dashTrailFlags[0] = 1;
							dashTrail[0] = posX;
							dashTrail[1] = posX + 12;
						}
						posX += 4;
					}
				}
				else if (layer == 3 && tileUpperLeft < 1 && tileLeft > 0)
				{
					if ((animation.getX() > 32) || (posX > 32))
					{
						if (dashTrail[0] == 0)
						{
							dashTrailFlags[0] = 1;
							dashTrail[0] = posX;
							dashTrail[1] = posX - 12;
						}
						posX -= 4;
					}
				}
				if (animation.getFrame() >= animation.getFrameCount() - 1)
				{
					// When the dash animation ends, it returns to idle two times in three and
					// otherwise goes to melee with the previous attackType.
					if (GameRoot.instance.world.random(3) < 2)
					{
						frame = 0;
					}
					else
					{
						frame = 2;
					}
				}

				break;
			}
			case 0x0C: // shooting: fires a bullet on frames 4, 8 and 12
			{
				probeTerrain();
				if (animation.getSequence() != 7)
				{
					setAnimation(7);
				}
				playerX = GameRoot.instance.world.player.sprite.getX();
				playerY = GameRoot.instance.world.player.sprite.getY();
				// Each key frame refills one slot: frame 4 fills slot 0, frame 8 slot 1 and frame
				// 12 slot 2. Slot 2, the last shot, is the one that ends the volley.
				if (animation.getFrame() == 4)
				{
					spawnBullet(layer, animation.getX(), animation.getY(), 0);
				}
				if (animation.getFrame() == 8)
				{
					spawnBullet(layer, animation.getX(), animation.getY(), 1);
				}
				if (animation.getFrame() == 12)
				{
					spawnBullet(layer, animation.getX(), animation.getY(), 2);
				}
				if (animation.getFrame() == animation.getFrameCount() - 1)
				{
					frame = 0;
					setAnimation(0);
				}
				break;
			}
			default:
				break;
		}

	}

	public final void takeDamage(int widthReduction)
	{
		// Health only goes down here. The state machine checks width > 0 to decide between
		// recovering and dying.
		width -= widthReduction;
	}

	/**
	 * Layer 2/3 also encodes facing: every sequence is mirrored (transform 2) when facing left, and
	 * the overlay is mirrored the other way.
	 */
	public final void toggleSide()
	{
		if (layer == 2)
		{
			layer = 3;
			// Each sequence must be selected before it can be given the transform, because
			// setTransform applies to the current sequence. The loop leaves the last sequence
			// selected.
			for (int i = 0; i < animation.getSequenceCount(); i++)
			{
				animation.setSequence(i);
				animation.setTransform(0);
			}
			effectLayer.setTransform(0);
			overlayLayer.setTransform(2);
		}
		else
		{
			layer = 2;
			for (int i = 0; i < animation.getSequenceCount(); i++)
			{
				animation.setSequence(i);
				animation.setTransform(2);
			}
			effectLayer.setTransform(2);
			overlayLayer.setTransform(0);
		}
	}

	public final void setAnimation(int animType)
	{
		// Only changing sequence on a real change keeps the current animation running instead of
		// restarting it every tick.
		if (animType != animation.getSequence())
		{
			animation.setSequence(animType);
		}
	}

	private void probeTerrain()
	{
		// With no tile map the previous samples are kept. The two centre samples read the same
		// tile and differ only in which patrol branch uses them.
		if (GameRoot.instance.tileMap != null)
		{
			tileLeft = GameRoot.instance.tileMap.getTile(posX - 32, posY);
			tileRight = GameRoot.instance.tileMap.getTile(posX + 32, posY);
			tileCenterWest = GameRoot.instance.tileMap.getTile(posX, posY);
			tileCenterEast = GameRoot.instance.tileMap.getTile(posX, posY);
			tileUpperLeft = GameRoot.instance.tileMap.getTile(posX - 32, posY - 24);
			tileUpperRight = GameRoot.instance.tileMap.getTile(posX + 32, posY - 24);
		}
	}

	public final void paintMessage(Graphics g, int x, int y)
	{
		// Draws only while frame is 10 and a message is chosen; each call also advances the box
		// animation by one step.
		if (frame == 10 && messageIndex > -1)
		{
			g.setColor(16777215);
			// A white rect 2 px larger than a black one leaves a 1 px white border. 16777215 is
			// 0xFFFFFF.
			g.fillRect(x - messageHalfWidth - 2, y - 2, (messageHalfWidth << 1) + 4, Hud.fontHeight + 4);
			g.setColor(0);
			g.fillRect(x - messageHalfWidth - 1, y - 1, (messageHalfWidth << 1) + 2, Hud.fontHeight + 2);
			g.setColor(16777215);
			// Text appears only once the box is at least half the string width on each side.
			// Anchor 17 is TOP | HCENTER, centred on x.
			if (messageHalfWidth >= Hud.font.stringWidth(messages[messageIndex]) / 2)
			{
				g.drawString(messages[messageIndex], x, y, 17);
			}

			if (messageTimer == 0)
			{
				if (messageHalfWidth < Hud.font.stringWidth(messages[messageIndex]) / 2)
				{
					messageHalfWidth += 4;
				}
				else
				{
					messageTimer = 1;
				}
				return;
			}

			if (messageTimer < 100)
			{
				messageTimer++;
				return;
			}

			// Closing shrinks the box 4 px per call. Reaching zero clears the message and returns
			// the enemy to idle.
			if (messageHalfWidth > 0)
			{
				messageHalfWidth -= 4;
				if (messageHalfWidth <= 0)
				{
					messageIndex = -1;
					messageHalfWidth = 0;
					messageTimer = 0;
					frame = 0x00;
				}
			}
		}
	}

	private void spawnBullet(int side, int x, int y, int index)
	{
		// Facing left (layer 2) fires leftward from 20 px left of the enemy; otherwise it fires
		// rightward from 20 px right. Every bullet starts 50 px above the enemy's y.
		if (side == 2)
		{
			bulletDir[index] = 1;
			bulletX[index] = x - 20;
		}
		else
		{
			bulletDir[index] = 2;
			bulletX[index] = x + 20;
		}
		bulletsActive = true;
		bulletY[index] = y - 50;
	}

	public final void paintProjectiles(Graphics g)
	{
		if (bulletsActive)
		{
			for (int i = 0; i < bulletDir.length; i++)
			{
				// Each call draws a bullet and moves it 10 px. A hit needs the bullet's y within
				// 70 px above playerY, and its x past playerX ± 20 px, using the player position
				// cached by update.
				if (bulletDir[i] == 1)
				{
					g.drawImage(bulletImage, bulletX[i], bulletY[i], 20);
					if (bulletX[i] > -10)
					{
						bulletX[i] -= 10;
						if (bulletY[i] >= playerY - 70 && bulletY[i] <= playerY && bulletX[i] < playerX + 20)
						{
							bulletDir[i] = 0;
							// Only a hit by slot 2 ends the volley and re-arms the shooting roll.
							if (i == 2)
							{
								bulletsActive = false;
								attackChecked = false;
							}
							if (GameRoot.instance.world.player.facing == 2)
							{
								GameRoot.instance.world.player.turnAround();
							}
							GameRoot.instance.world.player.hit(88);
						}
					}
					else if (bulletX[2] <= -10)
					{
						bulletsActive = false;
						bulletDir[i] = 0;
						attackChecked = false;
					}
				}
				else if (bulletDir[i] == 2)
				{
					g.drawImage(bulletImage, bulletX[i], bulletY[i], 20);
					if (bulletX[i] < 250)
					{
						bulletX[i] += 10;
						if (bulletY[i] >= playerY - 70 && bulletY[i] <= playerY && bulletX[i] > playerX - 20)
						{
							bulletDir[i] = 0;
							if (i == 2)
							{
								bulletsActive = false;
								attackChecked = false;
							}
							if (GameRoot.instance.world.player.facing == 3)
							{
								GameRoot.instance.world.player.turnAround();
							}
							GameRoot.instance.world.player.hit(88);
							// Only rightward bullets also force the player into state 14, and only
							// when the player is not invulnerable.
							if (!GameRoot.instance.world.player.invulnerable)
							{
								GameRoot.instance.world.player.state = 14;
								GameRoot.instance.world.player.stateTimer = 0;
								GameRoot.instance.world.player.stateFrame = 0;
							}
						}
					}
					else if (bulletX[2] >= 250)
					{
						bulletsActive = false;
						bulletDir[i] = 0;
						attackChecked = false;
					}
				}
			}
		}
	}
}

/*
 * Runs one enemy that stands, patrols ledges, turns toward the player and attacks when on the same
 * row, slides diagonally over certain tiles, and on death plays a dying animation, rolls a drop
 * and hands it to the player. update() is called once per tick and dispatches on frame, which
 * holds the current behaviour state; paintMessage shows a speech box while frame is 10. Direction
 * lives in layer (3 walks right, 2 walks left) and is flipped only through switchDirection.
 * Player, level flags and random numbers are all reached through the shared Engine.instance.level.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import J2ME.Sprite;

public final class PlayScreen extends Sprite {
	/**
	 * Damage dealt per hit; update() lowers it to 40 and then 20 once health falls below 30%.
	 */
	private int attackDamage = 58;

	/**
	 * Ticks of the stronger low-health phase; counted down once per tick.
	 */
	private int rageFrames = 400;

	/**
	 * Walking budget in pixels: each 2-pixel step costs 2, so a full budget of 150 gives 75 steps
	 * before the enemy turns.
	 */
	public int stamina = 150;

	/**
	 * Extra budget set to 80 while the player is ahead within 120 pixels, stretching a patrol leg
	 * to (150 + 80) / 2 = 115 steps.
	 */
	private int staminaBonus = 0;

	public int spawnIndex = -1;

	public boolean levelCleared;

	public boolean triggered;

	/**
	 * Delay counter for state 9: the reward is applied on the second tick in that state.
	 */
	private int waitTicks;

	/**
	 * Attack variant from random(2): 0 plays sequence 2, any other value plays sequences 3 then 5.
	 */
	public int pendingAction;

	public Layer upperRail;

	public Layer lowerRail;

	public boolean exitReady;

	/**
	 * 0 when not sliding; 1 to 4 select the diagonal direction used by update().
	 */
	private int moveMode;

	public boolean active = true;

	private int targetX;

	private int targetY;

	private int moveTimer;

	/**
	 * Pixels pushed right over tile codes 7 or 8 before a down-right slide starts.
	 */
	private int climbCount;

	private byte tileBottomLeft;

	private byte tileBottomRight;

	private byte tileTopLeft;

	private byte tileTopRight;

	private byte tileHere;

	private byte tileCenter;

	/**
	 * Lines for paintMessage; messageIndex -1 means no box is shown.
	 */
	private String[] messages;

	private int messageIndex;

	private int messageOffset;

	private int messagePhase;

	public int spawnCount;

	/**
	 * Symmetric table, not read by the code in this class.
	 */
	public int[] pathOffsets;

	public PlayScreen() {
		new Random();
		moveTimer = 64;
		messages = new String[]{"Не подходи ко мне!", "В течение дня я не знаю ночи."};
		messageIndex = -1;
		pathOffsets = new int[]{
				0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0
		};
		// width serves as current health and height as its maximum: takeDamage subtracts from
		// width and the rage threshold divides height.
		width = 1500;
		height = 1500;
		dirX = 0;
	}

	public final void update() {
		if (this.active) {
			if (width <= 0 && frame != 3 && frame != 4 && frame != 5 && frame != 6 && frame != 9) {
				frame = 6;
				state = 1;
			}

			// Below 30% health the shots get stronger for a while, then weaker
			if (width < (height / 10) * 3) {
				// Example: height 1500 gives a threshold of (1500 / 10) * 3 = 450, so below 450
				// health shots deal 40 for 400 ticks and 20 after that.
				if (rageFrames > 0) {
					--rageFrames;
					attackDamage = 40;
				} else {
					attackDamage = 20;
				}
			}

			// The sprite animation is frozen in states 6 and 9.
			if (frame != 6) {
				if (frame != 9) {
					sprite.nextFrame();
				}
			}

			healthBar.nextFrame();
			// Diagonal slide along a slope tile until the timer runs out
			if (moveMode > 0) {
				if (moveMode == 1) {
					posX = posX + 2;
					posY = posY - 2;
					moveTimer = moveTimer - 2;
				} else if (moveMode == 2) {
					posX = posX + 2;
					posY = posY + 2;
					moveTimer = moveTimer - 2;
				} else if (moveMode == 3) {
					posX = posX - 2;
					posY = posY + 2;
					moveTimer = moveTimer - 2;
				} else if (moveMode == 4) {
					posX = posX - 2;
					posY = posY - 2;
					moveTimer = moveTimer - 2;
				}

				// moveTimer starts at 64 and drops by 2, so a slide lasts 32 ticks and moves 64
				// pixels on each axis; the exact zero test depends on the start value staying
				// even.
				if (moveTimer == 0) {
					moveMode = 0;
					moveTimer = 64;
					climbCount = 0;
				}

			} else {
				// States: 0 wait and look, 1 patrol, 2 attack, 3 hit, 5 dying, 6 effect and drop,
				// 9 reward; 4, 7 and 8 do nothing.
				switch(frame) {
				case 0:
					// Idles 25 ticks before checking for the player; dirX is reused as this
					// counter and cleared on every exit.
					if (dirX < 25) {
						++dirX;
						this.setPhase(0);
						return;
					}
					// Player state 13 is skipped by every check here; a player behind within 80
					// pixels on the same row makes the enemy turn.
					targetX = Engine.instance.level.player.sprite.getX();
					targetY = Engine.instance.level.player.sprite.getY();
					if (Engine.instance.level.player.state != 13) {
						if (sprite.getY() == targetY) {
							if (sprite.getX() > targetX - 80) {
								if (sprite.getX() < targetX) {
									if (layer == 2) {
										this.switchDirection();
										this.setPhase(0);
									}
								}
							}
						}
					}

					if (Engine.instance.level.player.state != 13) {
						if (sprite.getY() == targetY) {
							if (sprite.getX() < targetX + 80) {
								if (sprite.getX() > targetX) {
									if (layer == 3) {
										this.switchDirection();
										this.setPhase(0);
									}
								}
							}
						}
					}

					if (Engine.instance.level.player.state != 13) {
						if (sprite.getY() == targetY) {
							// Attacks when the player is ahead within 40 pixels: left of the
							// player while facing right, or right of it while facing left.
							if (sprite.getX() <= targetX - 40 || sprite.getX() >= targetX || layer != 3) {
								if (sprite.getX() < targetX + 40 && sprite.getX() > targetX && layer == 2) {
									frame = 2;
									pendingAction = Engine.instance.level.random(2);
									dirX = 0;
									return;
								}
							} else {
								frame = 2;
								pendingAction = Engine.instance.level.random(2);
								dirX = 0;
								return;
							}
						}
					}

					// With no attack started, the next tick begins patrolling.
					frame = 1;
					this.setPhase(1);
					dirX = 0;
					return;
				case 1:
					// Samples tiles 32 pixels left and right at foot level and 24 pixels higher;
					// the walking checks below read these values.
					if (Engine.instance.tileMap != null) {
						tileBottomLeft = Engine.instance.tileMap.getTile(posX - 32, posY);
						tileBottomRight = Engine.instance.tileMap.getTile(posX + 32, posY);
						tileHere = Engine.instance.tileMap.getTile(posX, posY);
						tileCenter = Engine.instance.tileMap.getTile(posX, posY);
						tileTopLeft = Engine.instance.tileMap.getTile(posX - 32, posY - 24);
						tileTopRight = Engine.instance.tileMap.getTile(posX + 32, posY - 24);
					}

					targetX = Engine.instance.level.player.sprite.getX();
					targetY = Engine.instance.level.player.sprite.getY();
					if (Engine.instance.level.player.state != 13) {
						if (sprite.getY() == targetY) {
							if (sprite.getX() <= targetX - 40 || sprite.getX() >= targetX || layer != 3) {
								if (sprite.getX() < targetX + 40 && sprite.getX() > targetX && layer == 2) {
									frame = 2;
									pendingAction = Engine.instance.level.random(2);
									return;
								}
							} else {
								frame = 2;
								pendingAction = Engine.instance.level.random(2);
								return;
							}
						}
					}

					// A player behind within 120 pixels makes the enemy turn and restores the full
					// walking budget.
					if (Engine.instance.level.player.state != 13) {
						if (sprite.getY() == targetY) {
							if (sprite.getX() > targetX - 120) {
								if (sprite.getX() < targetX) {
									if (layer == 2) {
										this.switchDirection();
										this.setPhase(1);
										stamina = 150;
										return;
									}
								}
							}
						}
					}

					if (Engine.instance.level.player.state != 13) {
						if (sprite.getY() == targetY) {
							if (sprite.getX() < targetX + 120) {
								if (sprite.getX() > targetX) {
									if (layer == 3) {
										this.switchDirection();
										this.setPhase(1);
										stamina = 150;
										return;
									}
								}
							}
						}
					}

					// Player ahead within reach: walk further before turning around
					if (Engine.instance.level.player.state != 13 && sprite.getY() == targetY
							&& (sprite.getX() > targetX - 120 && sprite.getX() < targetX && layer == 3
							|| sprite.getX() < targetX + 120 && sprite.getX() > targetX && layer == 2)) {
						staminaBonus = 80;
					}

					// Facing right, tile codes 3 or 5 start an up-right slide, while 7 or 8 push 2
					// pixels a tick until climbCount reaches 20 (10 ticks) and then start a
					// down-right slide.
					if (layer == 3) {
						if (tileCenter != 3 && tileCenter != 5) {
							if (tileCenter == 7 || tileCenter == 8) {
								if (climbCount == 20) {
									moveMode = 2;
									return;
								}

								if (tileCenter == 7 || tileCenter == 8) {
									if (climbCount < 20) {
										climbCount += 2;
										posX = posX + 2;
										return;
									}
								}
							}

							// Keeps walking only while budget remains, the higher tile ahead is
							// empty (below 1) and the foot-level tile ahead is nonzero; otherwise
							// it turns and resets the budget and bonus.
							if (stamina + staminaBonus > 0 && tileTopRight < 1 && tileBottomRight > 0) {
								posX = posX + 2;
								stamina -= 2;
							} else {
								this.switchDirection();
								stamina = 150;
								staminaBonus = 0;
								this.setPhase(1);
							}
						} else {
							moveMode = 1;
						}
					}

					// Facing left mirrors this: tile codes 4 or 5 start a down-left slide and 6 or
					// 8 an up-left slide.
					if (layer == 2) {
						if (tileHere != 4 && tileHere != 5) {
							if (tileHere == 6 || tileHere == 8) {
								moveMode = 4;
								return;
							}

							if (stamina + staminaBonus > 0 && tileTopLeft < 1 && tileBottomLeft > 0) {
								posX = posX - 2;
								stamina -= 2;
							} else {
								this.switchDirection();
								stamina = 150;
								staminaBonus = 0;
								this.setPhase(1);
							}
						} else {
							moveMode = 3;
						}
					}

					return;
				case 2:
					// Variant 0 hits whenever animation frame index 3 shows and the player is
					// within 40 pixels ahead on the same row, then returns to state 0 after the
					// last frame.
					if (pendingAction == 0) {
						this.setPhase(2);
						targetX = Engine.instance.level.player.sprite.getX();
						targetY = Engine.instance.level.player.sprite.getY();
						if (sprite.getY() == targetY) {
							if (sprite.getX() > targetX - 40) {
								if (sprite.getX() < targetX) {
									if (layer == 3) {
										if (sprite.getFrame() == 3) {
											// When the player's facing value equals this enemy's
											// layer, the player is turned around before taking
											// damage.
											if (layer == 3 && Engine.instance.level.player.facing == 3 || layer == 2 && Engine.instance.level.player.facing == 2) {
												Engine.instance.level.player.turnAround();
											}

											Engine.instance.level.player.hit(attackDamage);
										}
									}
								}
							}
						}

						if (sprite.getY() == targetY) {
							if (sprite.getX() < targetX + 40) {
								if (sprite.getX() > targetX) {
									if (layer == 2) {
										if (sprite.getFrame() == 3) {
											if (layer == 3 && Engine.instance.level.player.facing == 3 || layer == 2 && Engine.instance.level.player.facing == 2) {
												Engine.instance.level.player.turnAround();
											}

											Engine.instance.level.player.hit(attackDamage);
										}
									}
								}
							}
						}

						if (sprite.getFrame() < sprite.getFrameCount() - 1) {
							return;
						}

						frame = 0;
						return;
					}

					// The other variant hits on frame 1 of sequence 5 and also sets player state
					// 14 with its timers cleared, unless the player is invulnerable.
					targetX = Engine.instance.level.player.sprite.getX();
					targetY = Engine.instance.level.player.sprite.getY();
					if (sprite.getY() == targetY) {
						if (sprite.getX() > targetX - 40) {
							if (sprite.getX() < targetX) {
								if (layer == 3 && sprite.getSequence() == 5 && sprite.getFrame() == 1) {
									if (layer == 3 && Engine.instance.level.player.facing == 3 || layer == 2 && Engine.instance.level.player.facing == 2) {
										Engine.instance.level.player.turnAround();
									}

									Engine.instance.level.player.hit(attackDamage);
									if (!Engine.instance.level.player.invulnerable) {
										Engine.instance.level.player.state = 14;
										Engine.instance.level.player.stateTimer = 0;
										Engine.instance.level.player.stateFrame = 0;
									}
								}
							}
						}
					}

					if (sprite.getY() == targetY) {
						if (sprite.getX() < targetX + 40) {
							if (sprite.getX() > targetX) {
								if (layer == 2 && sprite.getSequence() == 5 && sprite.getFrame() == 1) {
									if (layer == 3 && Engine.instance.level.player.facing == 3 || layer == 2 && Engine.instance.level.player.facing == 2) {
										Engine.instance.level.player.turnAround();
									}

									Engine.instance.level.player.hit(attackDamage);
									if (!Engine.instance.level.player.invulnerable) {
										Engine.instance.level.player.state = 14;
										Engine.instance.level.player.stateTimer = 0;
										Engine.instance.level.player.stateFrame = 0;
									}
								}
							}
						}
					}

					// Sequence 3 is selected first, then 5 when 3 ends; state 0 resumes after 5
					// ends.
					if (sprite.getSequence() != 3 && sprite.getSequence() != 5) {
						this.setPhase(3);
						return;
					}

					if (sprite.getSequence() == 3) {
						if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
							this.setPhase(5);
							return;
						}
					}

					if (sprite.getSequence() == 5) {
						if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
							frame = 0;
							return;
						}
					}

					return;
				case 3:
					// Reached when a hit is registered; returns to patrol while health stays above
					// zero, otherwise starts dying.
					Engine.instance.level.hitMarkActive = true;
					this.levelCleared = true;
					if (width > 0) {
						frame = 0;
					} else {
						frame = 5;
					}

					return;
				case 4:
				case 7:
				case 8:
					return;
				case 5:
					// Sequence 6 plays once, then 7 is selected and exitReady is set.
					if (sprite.getSequence() != 6 && sprite.getSequence() != 7) {
						this.setPhase(6);
						return;
					}

					if (sprite.getSequence() == 6) {
						if (sprite.getFrame() == sprite.getFrameCount() - 1) {
							this.setPhase(7);
							exitReady = true;
							return;
						}
					}

					// dirY counts 30 ticks in sequence 7 before moving to state 6 and adding one
					// to the player's kills.
					if (dirY < 30) {
						++dirY;
					} else {
						dirY = 0;
						frame = 6;
						++Engine.instance.level.player.kills;
					}

					return;
				case 6:
					this.setPhase(7);
					// Runs once: timer leaves 0 here, so the effect and the drop roll happen a
					// single time and only if no drop is already chosen.
					if (timer == 0) {
						Engine.instance.level.spawnEffect(1, posX, posY, 75);
						Engine.instance.level.effectSpawned = true;
						timer = 1;
						// Roll for a drop: 15% item 2, 20% item 3, 25% item 6, otherwise none
						if (target == -1) {
							if (state == 0) {
								int roll;
								if ((roll = Engine.instance.level.random(100)) < 15) {
									target = 2;
								} else if (roll < 35) {
									target = 3;
								} else if (roll < 60) {
									target = 6;
								} else {
									state = 1;
								}
							}
						}
					}

					// The timer only advances while the level is unpaused and its tickCount
					// exceeds 10, so state is set to 1 no sooner than 249 counted ticks later.
					if (timer >= 250) {
						state = 1;
						return;
					}

					if (!Engine.instance.level.paused) {
						if (Engine.instance.level.tickCount > 10) {
							++timer;
						}
					}

					return;
				case 9:
					// Waits one tick, then ends the encounter and applies the drop held in target.
					if (waitTicks < 1) {
						++waitTicks;
					} else {
						frame = 6;
						state = 1;
						Engine.instance.level.activeEnemy = -1;
						Engine.instance.level.activeEnemySlot = -1;
						Engine.instance.level.player.state = 5;
						Engine.instance.level.onBossDefeated();
						Engine.instance.level.bossDefeated = true;
						// Drop 2 switches to rapid fire with 100 ammo, 6 heals 1200, and 3
						// switches to heavy fire with 7 ammo; other values give nothing.
						if (target == 2) {
							Engine.instance.level.player.weaponRapid = true;
							Engine.instance.level.player.weaponDefault = false;
							Engine.instance.level.player.weaponSpread = false;
							Engine.instance.level.player.weaponLaser = false;
							Engine.instance.level.player.weaponHeavy = false;
							Engine.instance.level.player.rapidAmmo = 100;
						} else if (target == 6) {
							Engine.instance.level.message = "Увеличение здоровья";
							Engine.instance.level.player.heal(1200);
						} else if (target == 3) {
							Engine.instance.level.player.weaponHeavy = true;
							Engine.instance.level.player.weaponDefault = false;
							Engine.instance.level.player.weaponSpread = false;
							Engine.instance.level.player.weaponRapid = false;
							Engine.instance.level.player.weaponLaser = false;
							Engine.instance.level.player.heavyAmmo = 7;
						}
					}
				default:
					break;
				}
			}
		}
	}

	/**
	 * No lower bound is applied, so health can pass below zero; state 3 tests width > 0.
	 */
	public final void takeDamage(int amount) {
		width -= amount;
	}

	/**
	 * Flips between layers 2 and 3, setting the transform on every animation sequence and swapping
	 * the two rails' transforms.
	 */
	public final void switchDirection() {
		int i;
		if (layer == 2) {
			layer = 3;

			// The loop leaves the last sequence selected, which is why every caller then calls
			// setPhase.
			for (i = 0; i < sprite.getSequenceCount(); ++i) {
				sprite.setSequence(i);
				sprite.setTransform(0);
			}

			upperRail.setTransform(0);
			lowerRail.setTransform(2);
		} else {
			layer = 2;

			for (i = 0; i < sprite.getSequenceCount(); ++i) {
				sprite.setSequence(i);
				sprite.setTransform(2);
			}

			upperRail.setTransform(2);
			lowerRail.setTransform(0);
		}

	}

	/**
	 * Selects the sequence only when it differs, so calling this every tick keeps a running
	 * sequence selected rather than selecting it again.
	 */
	public final void setPhase(int phase) {
		if (phase != sprite.getSequence()) {
			sprite.setSequence(phase);
		}

	}

	/**
	 * Draws only in state 10 with a message selected, centred on x.
	 */
	public final void paintMessage(Graphics graphics, int x, int y) {
		if (frame == 10) {
			if (messageIndex > -1) {
				graphics.setColor(16777215);
				// White outer rectangle with a black one inside forms a 1-pixel border; the box is
				// 2 * messageOffset wide plus padding.
				graphics.fillRect(x - messageOffset - 2, y - 2, (messageOffset << 1) + 4, Hud.fontHeight + 4);
				graphics.setColor(0);
				graphics.fillRect(x - messageOffset - 1, y - 1, (messageOffset << 1) + 2, Hud.fontHeight + 2);
				graphics.setColor(16777215);
				// Text appears only once the box is at least half the string width; anchor 17 is
				// horizontal centre plus top.
				if (messageOffset >= Hud.font.stringWidth(messages[messageIndex]) / 2) {
					graphics.drawString(messages[messageIndex], x, y, 17);
				}

				// Box grows open, holds for 100 ticks, then shrinks closed
				if (messagePhase == 0) {
					if (messageOffset < Hud.font.stringWidth(messages[messageIndex]) / 2) {
						messageOffset += 4;
					} else {
						messagePhase = 1;
					}
				} else if (messagePhase < 100) {
					// messagePhase counts from 1 to 100 while the box stays fully open.
					++messagePhase;
				} else {
					if (messageOffset > 0) {
						messageOffset -= 4;
						// Closing clears the message and returns the enemy to state 0.
						if (messageOffset <= 0) {
							messageIndex = -1;
							messageOffset = 0;
							messagePhase = 0;
							frame = 0;
						}
					}

				}
			}
		}
	}
}

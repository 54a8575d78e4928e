/*
 * Runs one enemy as a state machine that update() steps once per tick, with the inherited frame
 * field naming the state: idle, walk, attack, hit, stun, collapse, ash, sidestep and roll. Moving
 * states first refresh nearby tile codes through sampleTiles() and read the player's position from
 * Session.current.scene before deciding to move, turn or switch state. The values 2 and 3 of layer
 * act as facing: flipDirection() swaps them and mirrors the sprites, and reach, walking and tile
 * checks all pick their side from layer. A diagonal dodge held in dodgeDir replaces the state
 * machine until its budget runs out, and drawBubble() separately animates a speech bubble while
 * frame is 10.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import J2ME.Sprite;

public final class Enemy extends Sprite {
	private int power = 122; // сила удара
	/**
	 * Counts down by one per update while health is below 30% of max; the hit state refills it to
	 * 400.
	 */
	private int countdown = 400;
	/**
	 * Walking budget: each 3 px step costs 3, so 201 allows 67 steps before the enemy turns around
	 * and refills it.
	 */
	private int energy = 402 / 2;
	/**
	 * Sidestep budget of 30, spent 4 per moving tick, so 30, 26 … 2 gives eight moves before it
	 * drops to -2 and movement stops.
	 */
	private int stamina = 60 / 2;
	public int mode;
	public boolean finished;
	private boolean active = true;
	public Layer leftCollider;
	public Layer rightCollider;
	public Layer[] colliders;

	private int targetX;
	private int targetY;
	/**
	 * Tile codes filled by sampleTiles(); floor values are read at posY and wall values 24 px
	 * higher, each 32 px to the side.
	 */
	private byte floorLeft;
	private byte floorRight;
	private byte wallLeft;
	private byte wallRight;
	private byte tileHere;
	private byte tileUnder;
	public int frameIndex;
	/**
	 * 0 means no dodge; 1 to 4 pick one of four diagonals.
	 */
	private int dodgeDir;
	/**
	 * Dodge budget: 64 minus 2 per tick ends a dodge after 32 ticks, i.e. 64 px on each axis.
	 */
	private int dodgeFrames = 128 / 2;
	public int waitTicks;
	public int step;
	public boolean suppressInput;
	public int lastState = -1;
	public int hitCount;
	public int spareCounter;
	public int spareValue;
	public int spareState;

	private String chat[] = new String[]{
			"Не подходи ко мне!",
			"В течение дня я не знаю ночи."
	};
	/**
	 * Index into chat, or -1 when no bubble is showing.
	 */
	private int selected = -1;
	/**
	 * Filled once at the start of a roll with the start x and a point 12 px along the roll; a zero
	 * first entry is read as not yet recorded.
	 */
	public int[] rollPositions = new int[2];
	public int[] rollFlags = new int[2];
	private int choice;
	private int variant;
	private int[] waveOffsets = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0};

	/**
	 * Health starts full at 1200; dirX is reused as the idle tick counter.
	 */
	public Enemy() {
		new Random();
		health = 600 * 2;
		maxHealth = 600 * 2;
		dirX = 0;
	}

	public final void update() {
		if (!active) {
			return;
		}
		// Example: with maxHealth 1200 the threshold is 1200 / 10 * 3 = 360.
		if (health < maxHealth / 10 * 3 && countdown > 0) {
			countdown--;
		}
		// анимация тела
		body.nextFrame();
		// анимация левого коллайдера
		if (body.getSequence() == 6 || body.getSequence() == 7) {
			// The left collider animates only during body sequences 6 and 7.
			leftCollider.nextFrame();
		}

		// Each dodge tick moves 2 px on both axes: directions 1 and 2 raise posX, 3 and 4 lower
		// it; 1 and 4 lower posY, 2 and 3 raise it.
		if (dodgeDir > 0 && health > 0) {
			// движение по диагонали
			if (dodgeDir == 1) {
				posX += 2;
				posY -= 2;
				dodgeFrames -= 2;
			} else if (dodgeDir == 2) {
				posX += 2;
				posY += 2;
				dodgeFrames -= 2;
			} else if (dodgeDir == 3) {
				posX -= 2;
				posY += 2;
				dodgeFrames -= 2;
			} else if (dodgeDir == 4) {
				posX -= 2;
				posY -= 2;
				dodgeFrames -= 2;
			}
			// 64 is even, so the budget lands exactly on 0; that tick skips the state machine.
			if (dodgeFrames == 0) {
				dodgeDir = 0;
				dodgeFrames = 128 / 2;
				return;
			}
		} else {
			// A dodge still pending when health is gone is cleared and the tick skipped.
			if (dodgeDir > 0 && health <= 0) {
				dodgeDir = 0;
				dodgeFrames = 128 / 2;
				return;
			}
			// состояния
			switch (frame) {

				case 0:// ожидание
					// Waits five ticks in sequence 0 before looking for the player.
					if (dirX < 10 / 2) {
						dirX++;
						setSequence(0);
						return;
					}
					// разворот
					targetX = Session.current.scene.player.sprite.getX();
					targetY = Session.current.scene.player.sprite.getY();
					// Turns around when the player, in any state but 13, stands on the same row
					// within 80 px behind the facing side.
					if (Session.current.scene.player.state != 13 && body.getY() == targetY
							&& body.getX() > targetX - 160 / 2 && body.getX() < targetX
							&& layer == 2) {
						flipDirection();
						setSequence(0);
					}
					if (Session.current.scene.player.state != 13 && body.getY() == targetY
							&& body.getX() < targetX + 160 / 2 && body.getX() > targetX
							&& layer == 3) {
						flipDirection();
						setSequence(0);
					}
					// атака при наведении
					if (Session.current.scene.player.state != 13 && body.getY() == targetY
							&& ((body.getX() > targetX - 80 / 2 && body.getX() < targetX
							&& layer == 3) || (body.getX() < targetX + 80 / 2
							&& body.getX() > targetX && layer == 2))) {

						frame = 2;
						// choice 1 later selects attack animation 3; any other value selects 2.
						choice = Session.current.scene.random(3);

					} else {
						frame = 1;
						setSequence(1);
					}
					dirX = 0;
					break;
				case 1: // перемещение
					sampleTiles();
					targetX = Session.current.scene.player.sprite.getX();
					targetY = Session.current.scene.player.sprite.getY();
					// атака при наведении
					if (Session.current.scene.player.state != 13 && body.getY() == targetY
							&& ((body.getX() > targetX - 80 / 2 && body.getX() < targetX
							&& layer == 3) || (body.getX() < targetX + 80 / 2
							&& body.getX() > targetX && layer == 2))) {

						frame = 2;
						choice = Session.current.scene.random(3);
						break;
					}
					// While walking, the turn-around range widens to 120 px and refills energy.
					if (Session.current.scene.player.state != 13 && body.getY() == targetY
							&& body.getX() > targetX - 240 / 2 && body.getX() < targetX
							&& layer == 2) {
						flipDirection();
						setSequence(1);
						energy = 402 / 2;
						break;
					}
					if (Session.current.scene.player.state != 13 && body.getY() == targetY
							&& body.getX() < targetX + 240 / 2 && body.getX() > targetX
							&& layer == 3) {
						flipDirection();
						setSequence(1);
						energy = 402 / 2;
						break;
					}
					// Layer 3 walks right; tile codes 3/5 or 7/8 under it start a diagonal dodge
					// instead of a step.
					if (layer == 3) {
						if (tileUnder == 3 || tileUnder == 5) {
							dodgeDir = 1;
						} else if (tileUnder == 7 || tileUnder == 8) {
							dodgeDir = 2;
						} else {
							// Steps only while budget remains, no wall is at body height and floor
							// continues 32 px ahead; otherwise turns back.
							if (energy > 0 && wallRight < 1 && floorRight > 0) {
								posX += 3;
								energy -= 3;
							} else {
								flipDirection();
								energy = 402 / 2;
								setSequence(1);
							}
						}
					}
					// Mirror of the layer 3 branch, walking left and checking tileHere.
					if (layer == 2) {
						if (tileHere == 4 || tileHere == 5) {
							dodgeDir = 3;
						} else if (tileHere == 6 || tileHere == 8) {
							dodgeDir = 4;
						} else {
							if (energy > 0 && wallLeft < 1 && floorLeft > 0) {
								posX -= 3;
								energy -= 3;
							} else {
								flipDirection();
								energy = 402 / 2;
								setSequence(1);
							}
						}
					}

					break;

				case 2: // атака
					// Picks the animation only once; later ticks keep the running swing.
					if (body.getSequence() != 2 && body.getSequence() != 3) {
						if (choice == 1) {
							setSequence(3);
						} else {
							setSequence(2);
						}
					}
					targetX = Session.current.scene.player.sprite.getX();
					targetY = Session.current.scene.player.sprite.getY();
					// попадание по игроку
					if (body.getY() == targetY
							&& ((body.getX() > targetX - 80 / 2 && body.getX() < targetX
							&& layer == 3) || (body.getX() < targetX + 80 / 2
							&& body.getX() > targetX && layer == 2))
							&& ((body.getSequence() == 2 && (body.getFrame() == 8 || body
							.getFrame() == 8 * 3))
							|| (body.getSequence() == 3 && (body.getFrame() == 8 * 1
									|| body.getFrame() == 8 * 3 || body.getFrame() == 8 * 5 || body
									.getFrame() == 8 * 7)))) {
						// разворот игрока
						if ((layer == 3 && Session.current.scene.player.facing == 3)|| (layer == 2 && Session.current.scene.player.facing == 2)) {
							Session.current.scene.player.turnAround();
						}
						// нанесение урона
						Session.current.scene.player.hit(power);
					}

					// The swing ends on its last frame and returns to idle.
					if (body.getFrame() == body.getFrameCount() - 1) {
						frame = 0;
						setSequence(0);
					}
					break;
				case 3: // получение удара
					// Repeated every tick of the hit animation. At its end a living enemy returns
					// to idle; a dead one is stunned with waitTicks 50 and step 5, so it slides 5
					// px for ten ticks.
					this.mode = 0;
					Session.current.scene.hitMarkActive = true;
					suppressInput = true;
					countdown = 50 * 8;
					dirX = 0;
					setSequence(9);
					if (body.getFrame() >= body.getFrameCount() - 1) {
						if (health > 0) {
							frame = 0;
						} else {
							frame = 4;
							waitTicks = 50;
							step = 10 / 2;
						}
					}
					break;
				case 4: // оглушенность
					sampleTiles();
					if (body.getSequence() != 10) {
						Session.current.scene.hitMarkActive = true;
						suppressInput = true;
					}
					dirX = 0;
					setSequence(10);
					if (waitTicks > 0) {
						waitTicks -= step;
						// Knockback moves away from the facing side, stopping near the level edges
						// and when a wall is sampled.
						if (!(wallLeft >= 1 || wallRight >= 1)) {
							if (layer == 2 && floorRight == 1) {
								if (body.getX() >= 52 * 4 && posX >= Level.width - 8 * 4) {
								} else {
									posX += step;
								}
							} else if (layer == 3 && floorLeft == 1) {
								if (body.getX() <= 8 * 4 && posX <= 8 * 4) {
								} else {
									posX -= step;
								}
							}
						}
					} else {
						// After the slide, while the tile behind reads 0 and the edge is not
						// reached, it drops 8 px down and back per tick; otherwise it moves to
						// state 5.
						if (layer == 3 && floorLeft == 0 && posX > (8 * 4)) {
							posX -= 8;
							posY += 8;
							if (floorLeft > 0) {
								frame = 5;
							}
						} else if (layer == 2 && floorRight == 0 && posX < Level.width - (8 * 4)) {
							posX += 8;
							posY += 8;
							if (floorRight > 0) {
								frame = 5;
							}
						} else {
							waitTicks = 0;
							step = 0;
							frame = 5;
						}
					}
					lastState = -1;
					break;
				case 5:
					// Plays sequence 11 once, then holds 12 until the inherited timer reaches 15;
					// afterwards a living enemy idles and a dead one turns to ash and counts a
					// kill.
					sampleTiles();
					if (body.getSequence() == 11 || body.getSequence() == 12) {
						// гибель
						if (body.getSequence() == 11) {
							if (body.getFrame() == body.getFrameCount() - 1) {
								setSequence(12);
								finished = true;
								if (health <= 0) {
									// Hud.timer is set only when the enemy has actually
									// died.
									Hud.timer = 5 * 8;
								}
							}
						} else if (body.getSequence() == 12) {
							if (timer < 15) {
								timer++;
								break;
							}
							timer = 0;
							if (health > 0) {
								frame = 0;
							} else {
								frame = 6;
								Session.current.scene.player.kills++;
							}

						}
					} else {
						setSequence(11);
					}
					break;
				case 6: // пепел
					setSequence(12);
					// dirY 0 marks the effect as not yet spawned; afterwards it counts up to 250
					// while the scene is unpaused and not on screen 6.
					if (dirY == 0) {
						Session.current.scene.spawnEffect(1, posX, posY, 150);
						Session.current.scene.effectSpawned = true;
						dirY = 1;
					}
					if (dirY < 250 && !Session.current.scene.paused && Session.current.scene.screen != 6) {
						dirY++;
					}
					break;
				case 8:
					// variant is drawn once per sidestep and cleared at the end: variant 1 moves
					// backward with sequence 8, variant 2 forward with sequence 7, each step
					// adding 3 energy.
					if (variant == 0) {
						variant = Session.current.scene.random(2) + 1;
					}
					sampleTiles();
					if (variant == 1) {
						setSequence(8);
					} else {
						setSequence(7);
					}
					targetX = Session.current.scene.player.sprite.getX();
					targetY = Session.current.scene.player.sprite.getY();
					if (stamina > 0 && !(wallLeft >= 1 || wallRight >= 1)
							&& floorLeft > 0 && floorRight > 0) {
						if (variant == 1) {
							if (layer == 2) {
								posX += 8 / 2;
							} else if (layer == 3) {
								posX -= 8 / 2;
							}
						} else {
							if (layer == 2) {
								posX -= 8 / 2;
							} else if (layer == 3) {
								posX += 8 / 2;
							}
						}
						energy += 3;
						stamina -= 8 / 2;
					}
					if (body.getFrame() == body.getFrameCount() - 1) {
						frame = 0;
						stamina = 60 / 2;
						setSequence(0);
						variant = 0;
					}
					break;
				case 11:
					sampleTiles();
					// Roll: sequence 5 then 6, moving 4 px per tick backward, with the same edge
					// and wall limits as the stun slide.
					mode = 1;
					if (body.getSequence() != 5 && body.getSequence() != 6) {
						setSequence(5);
					}
					Session.current.scene.hitMarkActive = true;
					suppressInput = true;
					// перекат
					if (layer == 2) {
						if (!(wallRight >= 1) && floorRight > 0) {
							// 52 / 13 * 8 is 32, so the right limit is Level.width - 32.
							if (body.getX() >= 52 * 4 && posX >= Level.width - (52 / 13 * 8)) {
							} else {
								if (rollPositions[0] == 0) {
									rollFlags[0] = 1;
									rollPositions[0] = posX;
									rollPositions[1] = posX + 12;
								}
								posX += 8 / 2;
							}
						}
					} else if (layer == 3) {
						if (!(wallLeft >= 1) && floorLeft > 0) {
							if (body.getX() <= 8 * 4 && posX <= 8 * 4) {
							} else {
								if (rollPositions[0] == 0) {
									rollFlags[0] = 1;
									rollPositions[0] = posX;
									rollPositions[1] = posX - 12;
								}
								posX -= 8 / 2;
							}
						}
					}
					if (body.getFrame() >= body.getFrameCount() - 1) {
						if (body.getSequence() == 5) {// Завершение переката
							setSequence(6);
						} else {// выбор следующего состояния
							// After the roll, random(3) below 2 returns to idle; otherwise it
							// attacks.
							if (Session.current.scene.random(3) < 2) {
								frame = 0;
							} else {
								frame = 2;
								choice = Session.current.scene.random(3);
							}
						}
					}
					break;
			}
		}
	}

	/**
	 * Subtracts without clamping; states test health <= 0.
	 */
	public final void takeDamage(int a) {
		health -= a;
	}

	// смена направления
	public final void flipDirection() {
		// The loop leaves body on its last sequence, so every caller follows with setSequence() to
		// choose the animation; the right collider always gets the transform opposite the left
		// one.
		if (layer == 2) {
			layer = 3;
			for (int i = 0; i < body.getSequenceCount(); i++) {
				body.setSequence(i);
				body.setTransform(0);
			}
			leftCollider.setTransform(0);
			rightCollider.setTransform(2);
		} else {
			layer = 2;
			for (int i = 0; i < body.getSequenceCount(); i++) {
				body.setSequence(i);
				body.setTransform(2);
			}
			leftCollider.setTransform(2);
			rightCollider.setTransform(0);
		}
	}

	// установка анимации
	public final void setSequence(int a) {
		// States call this every tick, and the guard keeps body.setSequence() from being called
		// again for the sequence already running.
		if (a != body.getSequence()) {
			body.setSequence(a);
			return;
		}
	}

	// опрос тайлов вокруг
	private void sampleTiles() {
		// With no tile map the previous codes stay in place.
		if (Session.current.tileMap != null) {
			floorLeft = Session.current.tileMap.getTile(posX - (8 * 4), posY);
			floorRight = Session.current.tileMap.getTile(posX + (8 * 4), posY);
			tileHere = Session.current.tileMap.getTile(posX, posY);
			tileUnder = Session.current.tileMap.getTile(posX, posY);
			wallLeft = Session.current.tileMap.getTile(posX - (8 * 4),
					posY - 24);
			wallRight = Session.current.tileMap.getTile(posX + (8 * 4),
					posY - 24);
		}
	}

	// эти две переменные используются для + - анимации чат бабла
	private int slotA;
	/**
	 * Half-width in px of the bubble, grown and shrunk 4 px per draw call.
	 */
	private int bubbleElapsed;

	/**
	 * The bubble grows until half the text width, shows the text, holds for 99 calls via slotA,
	 * then shrinks and clears selection and frame. Example: a 60 px line grows 0, 4 … 32 in eight
	 * calls and shrinks back in eight.
	 */
	public final void drawBubble(final Graphics g, final int x, final int y) {
		if (frame == 10 && selected > -1) {
			// White box 2 px around the text area, then a black fill 1 px inside it, leaving a
			// one-pixel border.
			g.setColor(16777215);
			g.fillRect(x - bubbleElapsed - 2,           // x
					y - 2,                               // y
					bubbleElapsed * 2 + 2 * 2,          // width
					Hud.fontHeight + 2 * 2);                 // height
			// теневая заливка
			g.setColor(0);
			g.fillRect(x - bubbleElapsed - 1,           // x
					y - 1,                               // y
					bubbleElapsed * 2 + 1 * 2,          // width
					Hud.fontHeight + 1 * 2);                 // height
			g.setColor(16777215);
			if (bubbleElapsed >= Hud.font.stringWidth(
					chat[selected]) / 2) {
				g.drawString(chat[selected], x, y, Graphics.TOP
						| Graphics.HCENTER);
			}
			if (slotA == 0) {
				// достигнута ли цель
				if (bubbleElapsed < Hud
						.font.stringWidth(chat[selected]) / 2) {
					bubbleElapsed += 4;
				} else {
					slotA = 1;
				}
			} else {
				// удержание
				if (slotA < 100)
					slotA++;
				else {
					// уменьшение формы
					if (bubbleElapsed > 0) {
						bubbleElapsed -= 4;
						if (bubbleElapsed > 0)
							return;
						selected = -1;
						bubbleElapsed = 0;
						slotA = 0;
						frame = 0;
					}
				}
			}
		}
	}
}

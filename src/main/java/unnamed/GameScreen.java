/*
 * Runs one fighter opponent each tick as a state machine keyed on the inherited frame field,
 * reading the player through GameRoot.Engine.session and the level through its tile map. update
 * lowers attack damage once width falls low and advances the body animation. It then runs either a
 * diagonal knockback slide or one step of the current state: idle, patrol, melee chain, charge,
 * dash, hit reaction, fall, defeat, intro, retreat and wait. States hand control on by changing
 * frame, while waitingForTarget, cooldown, fuel and attackType carry decisions across ticks.
 * takeDamage lowers width, which the states compare with 0 to choose between returning to idle and
 * the defeat path. switchSide flips layer and the sprite transforms, and drawMessage grows, holds
 * and shrinks a speech box over successive calls.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import J2ME.Sprite;

public final class GameScreen extends Sprite {

    /**
     * Damage passed to player.hit on each landed blow; update replaces the starting 58 with 40
     * once width is below 30% of height, and with 20 after spareTime runs out.
     */
    private int attackDamage = 58;
    /**
     * Ticks of the 40-damage phase: update spends one per tick while width is low, so 400 ticks
     * pass before damage drops to 20; case 3 refills it to 400 on every tick spent there.
     */
    private int spareTime = 400;
    /**
     * Patrol distance left before turning: each 3-px patrol step costs 3, so 201 gives 67 steps,
     * 201 px, before switchSide; case 8 adds 3 per retreat step.
     */
    public int fuel = 201;
    /**
     * Budget for the case 8 retreat, spent 3 per tick, so 30 gives 10 steps of 3 px before it
     * refills and the state returns to idle.
     */
    private int recoverCount = 30;
    /**
     * Set to 50 and 5 by case 3 on the defeat path; case 4 subtracts moveSpeed each tick, giving
     * 10 ticks of 5-px slide before the fall check.
     */
    public int moveCountdown;
    public int moveSpeed;
    public int moveSteps;
    public int progress;
    public int frame2;
    public int angle;
    public int lastAction = -1;
    public boolean turnStarted;
    public int waitTicks;
    /**
     * False means the next idle decision may roll for the charge in case 12; true means idle tests
     * the player's range instead. Case 0 sets it after the roll whatever the result.
     */
    private boolean waitingForTarget;
    public Layer leftSprite;
    public Layer rightSprite;
    public Layer[] sprites;
    /**
     * Filled on the first dash tick of case 11 while slot 0 is 0: the start posX and a point 12 px
     * further along the dash, with blockFlags[0] set to 1. If posX is exactly 0 the slot stays 0
     * and is rewritten each tick.
     */
    public int[] blockBounds = new int[2];
    public int[] blockFlags = new int[2];
    /**
     * Chooses the melee chain in case 2: 1 starts on sequence 3 and others on sequence 2, and only
     * 2 continues from 2 to 3 to 4.
     */
    private int attackType;
    /**
     * Counts finished wind-up loops of sequence 5 in case 12; the fifth finish starts charge
     * sequence 6 and resets it.
     */
    private int hitStreak;
    /**
     * 1 while the case 11 dash runs, reset to 0 by the hit reaction in case 3.
     */
    public int shooting;
    public boolean levelComplete;
    public boolean running = true;
    private int targetX;
    private int targetY;
    private int cooldown;
    /**
     * 0 means no slide; 1 to 4 pick the diagonal step in update: 1 is +x -y, 2 is +x +y, 3 is -x
     * +y, 4 is -x -y, each 2 px per tick.
     */
    private int knockbackDir;
    /**
     * Drops by 2 per slide tick from 64, so a slide lasts 32 ticks and moves 64 px on each axis
     * before the direction clears and this refills to 64.
     */
    private int knockbackTimer = 64;

    /**
     * Tile codes read by the state steps and refreshed only by sampleTiles; lowerTile and
     * tileBelow both come from the tile at posX, posY.
     */
    private byte floorLeft;
    private byte floorRight;
    private byte ceilingLeft;
    private byte ceilingRight;
    private byte lowerTile;
    private byte tileBelow;

    /**
     * Lines drawMessage can show, picked by messageIndex.
     */
    private String[] messages = new String[] {
        "Не подходи ко мне!",
        "В течение дня я не знаю ночи."
    };
    /**
     * -1 hides the speech box; drawMessage returns it to -1 once the box has shrunk away.
     */
    private int messageIndex = -1;
    /**
     * Half-width of the speech box in pixels, grown and shrunk by 4 per drawMessage call.
     */
    private int messageOffset;
    /**
     * 0 while the box grows, then counts 1 to 100 holding calls before the shrink starts.
     */
    private int messageTimer;
    private int[] stepTable = new int[] { 0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0 };

    /**
     * width starts equal to height at 1200 and is what takeDamage subtracts from, so the 30% test
     * in update first passes below 360; dirX is the tick counter for the idle and intro delays.
     */
    public GameScreen() {
        new Random();
        this.width = 1200;
        this.height = 1200;
        this.dirX = 0;
    }

    /**
     * One tick: damage phase first, then the body animation step, then a knockback slide or one
     * state step. With knockbackDir set but width 0 or below, the final branch cancels the slide
     * instead.
     */
    public final void update() {
        if (!this.running) {
            return;
        }
        // Worked: with height 1200, height / 10 * 3 is 120 * 3 = 360, so the low phase starts at
        // width 359. The division runs first, so integer rounding drops up to 9 of height before
        // scaling.
        if (this.width < this.height / 10 * 3) {
            if (this.spareTime > 0) {
                this.spareTime--;
                this.attackDamage = 40;
            } else {
                this.attackDamage = 20;
            }
        }

        // The body advances before the state step, so the frame tests below see the frame reached
        // this tick.
        this.body.nextFrame();

        // leftSprite animates only during the charge sequences 6 and 7 of case 12.
        if (this.body.getSequence() == 6 || this.body.getSequence() == 7) {
            this.leftSprite.nextFrame();
        }

        // A slide replaces the state step entirely while width is positive; the state in frame
        // resumes after the 32 slide ticks.
        if (this.knockbackDir > 0 && this.width > 0) {
            if (this.knockbackDir == 1) {
                this.posX += 2;
                this.posY -= 2;
                this.knockbackTimer -= 2;
            } else if (this.knockbackDir == 2) {
                this.posX += 2;
                this.posY += 2;
                this.knockbackTimer -= 2;
            } else if (this.knockbackDir == 3) {
                this.posX -= 2;
                this.posY += 2;
                this.knockbackTimer -= 2;
            } else if (this.knockbackDir == 4) {
                this.posX -= 2;
                this.posY -= 2;
                this.knockbackTimer -= 2;
            }
            if (this.knockbackTimer == 0) {
                this.knockbackDir = 0;
                this.knockbackTimer = 64;
            }
        } else if (this.knockbackDir <= 0 || this.width > 0) {
            // frame is the state number; each case sets it to hand over to another state on a
            // later tick.
            switch (this.frame) {
                case 0: {
                    // dirX counts 30 idle ticks before any decision.
                    if (this.dirX < 30) {
                        ++this.dirX;
                        this.setAnimation(0);
                        break;
                    }
                    // The charge roll also needs body x between 15 and 225, the limits where case
                    // 12 ends a charge; either way the flag is set and a later tick tests range.
                    if (!this.waitingForTarget) {
                        if (GameRoot.Engine.session.random(100) < 50 && this.body.getX() > 15 && this.body.getX() < 225) {
                            this.frame = 12;
                        }
                        this.waitingForTarget = true;
                        break;
                    }
                    this.targetX = GameRoot.Engine.session.player.sprite.getX();
                    this.targetY = GameRoot.Engine.session.player.sprite.getY();
                    // In-front test used by several states: same y as the player, player not in
                    // state 13, body x within 40 px on the facing side, below the player's x on
                    // layer 3 and above it on layer 2. Example: player at x 100, layer 3, passes
                    // for body x 61 to 99.
                    if (GameRoot.Engine.session.player.state != 13 && this.body.getY() == this.targetY && (this.body.getX() > this.targetX - 40 && this.body.getX() < this.targetX && this.layer == 3 || this.body.getX() < this.targetX + 40 && this.body.getX() > this.targetX && this.layer == 2)) {
                        this.frame = 2;
                        this.attackType = GameRoot.Engine.session.random(3);
                        this.waitingForTarget = false;
                    } else {
                        this.frame = 1;
                        this.setAnimation(1);
                    }
                    // dirX resets here so the next idle visit waits 30 ticks again; the roll
                    // branch leaves it at 30, so on that path the range test runs on the very next
                    // tick.
                    this.dirX = 0;
                    break;
                }
                case 1: {
                    // Tiles are refreshed first because the turn and slope tests below read them.
                    this.sampleTiles();
                    this.targetX = GameRoot.Engine.session.player.sprite.getX();
                    this.targetY = GameRoot.Engine.session.player.sprite.getY();
                    // Long-range test at 160 px, only while cooldown is 0: when session.random(3)
                    // is below 2 it starts the charge and the cooldown, otherwise melee starts
                    // with the previous attackType.
                    if (this.cooldown == 0 && GameRoot.Engine.session.player.state != 13 && this.body.getY() == this.targetY && (this.body.getX() > this.targetX - 160 && this.body.getX() < this.targetX && this.layer == 3 || this.body.getX() < this.targetX + 160 && this.body.getX() > this.targetX && this.layer == 2)) {
                        this.frame = 2;
                        if (GameRoot.Engine.session.random(3) < 2) {
                            this.frame = 12;
                            this.waitingForTarget = true;
                            this.cooldown = 1;
                            break;
                        }
                        break;
                    } else if (GameRoot.Engine.session.player.state != 13 && this.body.getY() == this.targetY && (this.body.getX() > this.targetX - 40 && this.body.getX() < this.targetX && this.layer == 3 || this.body.getX() < this.targetX + 40 && this.body.getX() > this.targetX && this.layer == 2)) {
                        this.frame = 2;
                        this.attackType = GameRoot.Engine.session.random(3);
                        break;
                    }
                    // The cooldown counts up from 1 on each patrol tick that reaches here and
                    // clears once it passes 100, so 100 such ticks block the long-range charge.
                    if (this.cooldown > 0 && ++this.cooldown > 100) {
                        this.cooldown = 0;
                    }
                    // On layer 3, tile 3 or 5 under the body starts slide 1 and 7 or 8 starts
                    // slide 2; otherwise it turns when fuel is spent, the right tile 24 px up is 1
                    // or more or the right floor tile is 0 or less, and else walks 3 px right.
                    if (this.layer == 3) {
                        if (this.tileBelow == 3 || this.tileBelow == 5) {
                            this.knockbackDir = 1;
                        } else if (this.tileBelow == 7 || this.tileBelow == 8) {
                            this.knockbackDir = 2;
                        } else if (this.fuel <= 0 || this.ceilingRight >= 1 || this.floorRight <= 0) {
                            this.switchSide();
                            this.fuel = 201;
                            this.setAnimation(1);
                        } else {
                            this.posX += 3;
                            this.fuel -= 3;
                        }
                    }
                    // Layer 2 mirrors the rule to the left, with lowerTile 4 or 5 for slide 3 and
                    // 6 or 8 for slide 4.
                    if (this.layer != 2) break;
                    if (this.lowerTile == 4 || this.lowerTile == 5) {
                        this.knockbackDir = 3;
                        break;
                    }
                    if (this.lowerTile == 6 || this.lowerTile == 8) {
                        this.knockbackDir = 4;
                        break;
                    }
                    if (this.fuel <= 0 || this.ceilingLeft >= 1 || this.floorLeft <= 0) {
                        this.switchSide();
                        this.fuel = 201;
                        this.setAnimation(1);
                        break;
                    }
                    this.posX -= 3;
                    this.fuel -= 3;
                    break;
                }
                case 2: {
                    // The opening sequence is set only when none of sequences 2 to 4 plays, so a
                    // running chain is not overwritten.
                    if (this.body.getSequence() != 2 && this.body.getSequence() != 3 && this.body.getSequence() != 4) {
                        if (this.attackType == 1) {
                            this.setAnimation(3);
                        } else {
                            this.setAnimation(2);
                        }
                    }
                    this.targetX = GameRoot.Engine.session.player.sprite.getX();
                    this.targetY = GameRoot.Engine.session.player.sprite.getY();
                    // A blow lands on one frame per sequence, frame 2 of sequence 2, 5 of 3 and 6
                    // of 4, and only inside the same 40-px front zone, though without the state 13
                    // check.
                    if (this.body.getY() == this.targetY && (this.body.getX() > this.targetX - 40 && this.body.getX() < this.targetX && this.layer == 3 || this.body.getX() < this.targetX + 40 && this.body.getX() > this.targetX && this.layer == 2) && (this.body.getSequence() == 2 && this.body.getFrame() == 2 || this.body.getSequence() == 3 && this.body.getFrame() == 5 || this.body.getSequence() == 4 && this.body.getFrame() == 6)) {
                        // When the player's facing value equals this layer value, the player is
                        // turned around before the hit.
                        if (this.layer == 3 && GameRoot.Engine.session.player.facing == 3 || this.layer == 2 && GameRoot.Engine.session.player.facing == 2) {
                            GameRoot.Engine.session.player.turnAround();
                        }
                        GameRoot.Engine.session.player.hit(this.attackDamage);
                        // Only the last chain sequence 4 also puts a player that is not
                        // invulnerable into state 14 and zeroes its state timer and frame.
                        if (this.body.getSequence() == 4 && !GameRoot.Engine.session.player.invulnerable) {
                            GameRoot.Engine.session.player.state = 14;
                            GameRoot.Engine.session.player.stateTimer = 0;
                            GameRoot.Engine.session.player.stateFrame = 0;
                        }
                    }
                    // Chain decisions happen only on a sequence's last frame: with attackType 2,
                    // sequence 2 leads to 3 and 3 to 4; any other finished sequence returns to
                    // idle.
                    if (this.body.getFrame() != this.body.getFrameCount() - 1) break;
                    if (this.body.getSequence() == 2) {
                        if (this.attackType == 2) {
                            this.setAnimation(3);
                            break;
                        }
                        this.frame = 0;
                        this.setAnimation(0);
                        break;
                    }
                    if (this.body.getSequence() == 3) {
                        if (this.attackType == 2) {
                            this.setAnimation(4);
                            break;
                        }
                        this.frame = 0;
                        this.setAnimation(0);
                        break;
                    }
                    if (this.body.getSequence() != 4) break;
                    this.frame = 0;
                    this.setAnimation(0);
                    break;
                }
                case 3: {
                    // Every tick here clears the dash flag, sets the hit and turn flags, drops the
                    // pending charge decision and refills spareTime; setAnimation(9) changes
                    // sequence only on the first tick.
                    this.shooting = 0;
                    GameRoot.Engine.session.hitMarkActive = true;
                    this.turnStarted = true;
                    this.waitingForTarget = false;
                    this.spareTime = 400;
                    this.dirX = 0;
                    this.setAnimation(9);
                    // Once animation 9 ends, a positive width returns to idle, otherwise the
                    // defeat path starts with a 10-tick slide at 5 px per tick.
                    if (this.body.getFrame() < this.body.getFrameCount() - 1) break;
                    if (this.width > 0) {
                        this.frame = 0;
                        break;
                    }
                    this.frame = 4;
                    this.moveCountdown = 50;
                    this.moveSpeed = 5;
                    break;
                }
                case 4: {
                    this.sampleTiles();
                    // The hit flags are set only while sequence 10 has not started, which is the
                    // first tick here.
                    if (this.body.getSequence() != 10) {
                        GameRoot.Engine.session.hitMarkActive = true;
                        this.turnStarted = true;
                    }
                    this.dirX = 0;
                    this.setAnimation(10);
                    // During the countdown it slides +x on layer 2 or -x on layer 3, only with no
                    // ceiling tile on either side, floor code 1 on the slide side, and body x
                    // below 208 or posX short of Level.width - 32 (above 32 going left).
                    if (this.moveCountdown > 0) {
                        this.moveCountdown -= this.moveSpeed;
                        if (this.ceilingLeft < 1 && this.ceilingRight < 1) {
                            if (this.layer == 2 && this.floorRight == 1) {
                                if (this.body.getX() < 208 || this.posX < Level.width - 32) {
                                    this.posX += this.moveSpeed;
                                }
                            } else if (this.layer == 3 && this.floorLeft == 1 && (this.body.getX() > 32 || this.posX > 32)) {
                                this.posX -= this.moveSpeed;
                            }
                        }
                    } else if (this.layer == 3 && this.floorLeft == 0 && this.posX > 32) {
                        this.posX -= 8;
                        this.posY += 8;
                        if (this.floorLeft > 0) {
                            this.frame = 5;
                        }
                    } else if (this.layer == 2 && this.floorRight == 0 && this.posX < Level.width - 32) {
                        this.posX += 8;
                        this.posY += 8;
                        if (this.floorRight > 0) {
                            this.frame = 5;
                        }
                    } else {
                        this.moveCountdown = 0;
                        this.moveSpeed = 0;
                        this.frame = 5;
                    }
                    this.lastAction = -1;
                    break;
                }
                case 5: {
                    this.sampleTiles();
                    // Sequence 11 plays once, then sequence 12; levelComplete is set at that
                    // switch, and Hud.timer gets 40 only when width is 0 or below.
                    if (this.body.getSequence() != 11 && this.body.getSequence() != 12) {
                        this.setAnimation(11);
                        break;
                    }
                    if (this.body.getSequence() == 11) {
                        if (this.body.getFrame() != this.body.getFrameCount() - 1) break;
                        this.setAnimation(12);
                        this.levelComplete = true;
                        if (this.width <= 0) {
                            Hud.timer = 40;
                        }
                        break;
                    }
                    if (this.body.getSequence() != 12) break;
                    // dirY counts 15 ticks on sequence 12 before the exit choice.
                    if (this.dirY < 15) {
                        ++this.dirY;
                        break;
                    }
                    this.dirY = 0;
                    // The boss only leaves toward frame 6 with width 0 or less, so player.kills
                    // rises once per defeat.
                    if (this.width > 0) {
                        this.frame = 0;
                        break;
                    }
                    this.frame = 6;
                    ++GameRoot.Engine.session.player.kills;
                    break;
                }
                case 6: {
                    this.setAnimation(12);
                    // timer 0 marks the first tick here: the effect spawns once at posX, posY and
                    // timer moves to 1.
                    if (this.timer == 0) {
                        GameRoot.Engine.session.spawnEffect(1, this.posX, this.posY, 50);
                        GameRoot.Engine.session.effectSpawned = true;
                        this.timer = 1;
                    }
                    // The count stops at 250, or while the session is paused or screen is 6.
                    if (this.timer < 250 && !GameRoot.Engine.session.paused && GameRoot.Engine.session.screen != 6) {
                        ++this.timer;
                        break;
                    }
                    break;
                }
                case 7: {
                    // bossStarted guards the mode setup so it runs once per session, and the
                    // intro lasts 140 ticks.
                    if (!GameRoot.Engine.session.bossStarted) {
                        GameRoot.Engine.session.bossStarted = true;
                        GameRoot.Engine.session.paused = true;
                        GameRoot.Engine.session.mode = 7;
                        GameRoot.Engine.tileMap.mode = 2;
                    }
                    if (this.dirX < 140) {
                        ++this.dirX;
                        this.setAnimation(11);
                        break;
                    }
                    // After the intro it picks melee or patrol by the same 40-px front test as
                    // case 0, keeping the previous attackType.
                    this.targetX = GameRoot.Engine.session.player.sprite.getX();
                    this.targetY = GameRoot.Engine.session.player.sprite.getY();
                    if (GameRoot.Engine.session.player.state != 13 && this.body.getY() == this.targetY && (this.body.getX() > this.targetX - 40 && this.body.getX() < this.targetX && this.layer == 3 || this.body.getX() < this.targetX + 40 && this.body.getX() > this.targetX && this.layer == 2)) {
                        this.frame = 2;
                    } else {
                        this.frame = 1;
                        this.setAnimation(1);
                    }
                    this.dirX = 0;
                    this.lastAction = -1;
                    break;
                }
                case 8: {
                    this.sampleTiles();
                    this.targetX = GameRoot.Engine.session.player.sprite.getX();
                    this.targetY = GameRoot.Engine.session.player.sprite.getY();
                    // Retreat: 3 px per tick, +x on layer 2 and -x on layer 3, only with floor on
                    // both sides and no ceiling tile on either; each step adds 3 fuel. Blocked or
                    // spent, it refills recoverCount and goes idle.
                    if (this.recoverCount > 0 && this.ceilingLeft < 1 && this.ceilingRight < 1 && this.floorLeft > 0 && this.floorRight > 0) {
                        if (this.layer == 2) {
                            this.posX += 3;
                        } else if (this.layer == 3) {
                            this.posX -= 3;
                        }
                        this.fuel += 3;
                        this.recoverCount -= 3;
                        break;
                    }
                    this.frame = 0;
                    this.recoverCount = 30;
                    this.setAnimation(0);
                    break;
                }
                case 9: {
                    // Waits 60 ticks, then sets frame 6, state 1 and session.finished.
                    if (this.waitTicks < 60) {
                        ++this.waitTicks;
                        break;
                    }
                    this.frame = 6;
                    this.state = 1;
                    GameRoot.Engine.session.finished = true;
                    break;
                }
                case 11: {
                    this.sampleTiles();
                    // Dash: 4 px per tick, +x on layer 2 and -x on layer 3, with no ceiling tile
                    // and with floor on that side, inside the same x limits as the case 4 slide.
                    this.shooting = 1;
                    this.setAnimation(8);
                    GameRoot.Engine.session.hitMarkActive = true;
                    this.turnStarted = true;
                    if (this.layer == 2 && this.ceilingRight < 1 && this.floorRight > 0) {
                        if (this.body.getX() < 208 || this.posX < Level.width - 32) {
                            if (this.blockBounds[0] == 0) {
                                this.blockFlags[0] = 1;
                                this.blockBounds[0] = this.posX;
                                this.blockBounds[1] = this.posX + 12;
                            }
                            this.posX += 4;
                        }
                    } else if (this.layer == 3 && this.ceilingLeft < 1 && this.floorLeft > 0 && (this.body.getX() > 32 || this.posX > 32)) {
                        if (this.blockBounds[0] == 0) {
                            this.blockFlags[0] = 1;
                            this.blockBounds[0] = this.posX;
                            this.blockBounds[1] = this.posX - 12;
                        }
                        this.posX -= 4;
                    }
                    // When animation 8 ends, session.random(3) below 2 returns to idle, otherwise
                    // melee starts with the previous attackType.
                    if (this.body.getFrame() < this.body.getFrameCount() - 1) break;
                    if (GameRoot.Engine.session.random(3) < 2) {
                        this.frame = 0;
                        break;
                    }
                    this.frame = 2;
                    break;
                }
                case 12: {
                    this.sampleTiles();
                    // Sequence 5 is set only when none of 5 to 7 plays, so the wind-up and charge
                    // are not restarted.
                    if (this.body.getSequence() != 5 && this.body.getSequence() != 6 && this.body.getSequence() != 7) {
                        this.setAnimation(5);
                    }
                    this.targetX = GameRoot.Engine.session.player.sprite.getX();
                    this.targetY = GameRoot.Engine.session.player.sprite.getY();
                    // The charge hits within 60 px in front, same y, during sequence 6 or 7, and
                    // not while the player is in state 14; the hit sets that state, so further
                    // hits wait until the player leaves it.
                    if (this.body.getY() == this.targetY && (this.body.getX() > this.targetX - 60 && this.body.getX() < this.targetX && this.layer == 3 || this.body.getX() < this.targetX + 60 && this.body.getX() > this.targetX && this.layer == 2) && (this.body.getSequence() == 7 || this.body.getSequence() == 6) && GameRoot.Engine.session.player.state != 14) {
                        if (this.layer == 3 && GameRoot.Engine.session.player.facing == 3 || this.layer == 2 && GameRoot.Engine.session.player.facing == 2) {
                            GameRoot.Engine.session.player.turnAround();
                        }
                        GameRoot.Engine.session.player.hit(this.attackDamage);
                        GameRoot.Engine.session.player.state = 14;
                        GameRoot.Engine.session.player.stateTimer = 0;
                        GameRoot.Engine.session.player.stateFrame = 0;
                    }
                    // Worked: hitStreak goes 1 to 4 over four finishes of sequence 5; the fifth
                    // finish switches to 6 and resets it; sequence 6 finishing leads to 7.
                    if (this.body.getFrame() == this.body.getFrameCount() - 1) {
                        if (this.body.getSequence() == 5 && this.hitStreak < 4) {
                            ++this.hitStreak;
                        } else if (this.body.getSequence() == 5) {
                            this.setAnimation(6);
                            this.hitStreak = 0;
                        } else if (this.body.getSequence() == 6) {
                            this.setAnimation(7);
                        }
                    }
                    // While charging it moves 6 px per tick, -x on layer 2 and +x on layer 3, and
                    // returns to idle once the tile ahead 24 px up is 1, the floor ahead is 0, or
                    // body x passes 15 or 225.
                    if (this.body.getSequence() != 6 && this.body.getSequence() != 7) break;
                    if (this.layer == 2) {
                        this.posX -= 6;
                        if (this.ceilingLeft != 1 && this.floorLeft != 0 && this.body.getX() >= 15) break;
                        this.frame = 0;
                        this.waitingForTarget = false;
                        this.setAnimation(0);
                        break;
                    }
                    if (this.layer != 3) break;
                    this.posX += 6;
                    if (this.ceilingRight != 1 && this.floorRight != 0 && this.body.getX() <= 225) break;
                    this.frame = 0;
                    this.waitingForTarget = false;
                    this.setAnimation(0);
                }
            }
        } else {
            // Reached only with knockbackDir above 0 and width 0 or below: the slide is cancelled
            // and its timer refilled.
            this.knockbackDir = 0;
            this.knockbackTimer = 64;
        }
    }

    /**
     * Subtracts n from width with no lower bound; width can go negative, and the states only test
     * whether it is above 0.
     */
    public final void takeDamage(int n) {
        this.width -= n;
    }

    /**
     * The layer holds the facing: 3 attacks rightward and 2 leftward. rightSprite always gets the
     * opposite transform to leftSprite.
     */
    public final void switchSide() {
        // The loop sets each sequence's transform in turn and leaves body on the last sequence
        // index, so callers in case 1 follow with setAnimation(1).
        if (this.layer == 2) {
            this.layer = 3;
            for (int k = 0; k < this.body.getSequenceCount(); ++k) {
                this.body.setSequence(k);
                this.body.setTransform(0);
            }
            this.leftSprite.setTransform(0);
            this.rightSprite.setTransform(2);
        } else {
            this.layer = 2;
            for (int k = 0; k < this.body.getSequenceCount(); ++k) {
                this.body.setSequence(k);
                this.body.setTransform(2);
            }
            this.leftSprite.setTransform(2);
            this.rightSprite.setTransform(0);
        }
    }

    /**
     * Calls setSequence only when n differs from the current sequence, so states that call this
     * every tick do not call setSequence again.
     */
    public final void setAnimation(int n) {
        if (n != this.body.getSequence()) {
            this.body.setSequence(n);
        }
    }

    /**
     * Floor samples sit 32 px to each side at posY, ceiling samples 32 px to each side 24 px
     * above; without a tile map all six keep their last values.
     */
    private void sampleTiles() {
        if (GameRoot.Engine.tileMap != null) {
            this.floorLeft = GameRoot.Engine.tileMap.getTile(this.posX - 32, this.posY);
            this.floorRight = GameRoot.Engine.tileMap.getTile(this.posX + 32, this.posY);
            this.lowerTile = GameRoot.Engine.tileMap.getTile(this.posX, this.posY);
            this.tileBelow = GameRoot.Engine.tileMap.getTile(this.posX, this.posY);
            this.ceilingLeft = GameRoot.Engine.tileMap.getTile(this.posX - 32, this.posY - 24);
            this.ceilingRight = GameRoot.Engine.tileMap.getTile(this.posX + 32, this.posY - 24);
        }
    }

    /**
     * Draws the box centred on n with its top at n2, only while frame is 10 and a message is
     * chosen; each call also advances the box one step, so the call rate sets the animation speed.
     */
    public final void drawMessage(Graphics graphics, int n, int n2) {
        if (this.frame == 10 && this.messageIndex > -1) {
            graphics.setColor(0xFFFFFF);
            // A white rectangle 1 px larger on every side than the black one leaves a 1-px white
            // border; the width is twice the offset plus padding.
            graphics.fillRect(n - this.messageOffset - 2, n2 - 2, (this.messageOffset << 1) + 4, Hud.fontHeight + 4);
            graphics.setColor(0);
            graphics.fillRect(n - this.messageOffset - 1, n2 - 1, (this.messageOffset << 1) + 2, Hud.fontHeight + 2);
            graphics.setColor(0xFFFFFF);
            // Text appears only once the half-width reaches half the string width; anchor 17 is
            // HCENTER | TOP, so the string centres on n.
            if (this.messageOffset >= Hud.font.stringWidth(this.messages[this.messageIndex]) / 2) {
                graphics.drawString(this.messages[this.messageIndex], n, n2, 17);
            }
            // Worked: a 100-px string has half width 50; the offset grows by 4 to 52 over 13
            // calls, the next call starts the hold, 99 more bring messageTimer to 100, then 13
            // shrinking calls reach 0 and reset the box and frame.
            if (this.messageTimer == 0) {
                if (this.messageOffset < Hud.font.stringWidth(this.messages[this.messageIndex]) / 2) {
                    this.messageOffset += 4;
                } else {
                    this.messageTimer = 1;
                }
            } else if (this.messageTimer < 100) {
                ++this.messageTimer;
            } else if (this.messageOffset > 0) {
                this.messageOffset -= 4;
                if (this.messageOffset <= 0) {
                    this.messageIndex = -1;
                    this.messageOffset = 0;
                    this.messageTimer = 0;
                    this.frame = 0;
                }
            }
        }
    }
}

/*
 * Runs one boss enemy as a per-tick state machine on aiState and draws it with its health bar,
 * blade pair, explosion effect and a thrown projectile. Each tick, update first scales melee
 * damage at low health and advances animations. A diagonal slope slide, once started, runs to its
 * end before any state logic. It then dispatches on aiState, reading the player and random numbers
 * through GameMidlet.instance.game. render also moves state forward (health-bar lag, blades,
 * explosion, projectile arc and landing hit), so throws only progress while render is called each
 * frame.
 */
package unnamed;

import java.util.Random;

import J2ME.Sprite;
import javax.microedition.lcdui.Graphics;

public final class EnemyBoss extends Sprite {

    private int savedX;
    private int savedY;
    /**
     * Melee damage per hit; below 30% health it drops to 40 while reserveTicks lasts, then to 20.
     */
    private int attackDamage = 61;
    /**
     * At or below 10% health, melee ends only after this counts down to 0 across end-of-animation
     * ticks, then it is reset to 3.
     */
    private int retries = 3;
    /**
     * Ticks of the 40-damage tier below 30% health; state 3 refills it to 400.
     */
    private int reserveTicks = 400;
    /**
     * Pixels left to walk in state 1 before turning: each 2 px step costs 2, a turn resets it to
     * 150, and backing off in state 8 refunds 2 per step.
     */
    public int patrolBudget = 150;
    /**
     * Caps state 8 at 15 ticks, since it drops by 2 from 30 before the state ends.
     */
    private int recoverTimer = 30;
    /**
     * Used by state 4: each tick posX moves by dashStep and dashDistance shrinks by the same amount
     * until it is no longer positive.
     */
    public int dashDistance;
    public int dashStep;
    public int frameCounter;
    public int hitCount;
    public int extraCounter;
    public int extraValue;
    /**
     * -1 means nothing is offered; state 5 sets 0..2 when entering state 7, and render draws it as
     * an icon.
     */
    public int offeredItem = -1;
    /**
     * Keeps the hit mark drawn until the game clears hitMarkActive.
     */
    private boolean showStatus;
    /**
     * Holds state 9 for one tick before the reward is applied.
     */
    private int waitTicks;
    /**
     * Projectile phase: 0 while it flies along the arc, 1 while it rests on the ground before the
     * landing animation.
     */
    private int phase;
    private int holdTicks;
    /**
     * Facing captured at launch, so the projectile keeps its direction even if the boss turns
     * mid-flight.
     */
    private int throwFacing;
    public Layer throwingItem;
    public Layer landingItem;
    /**
     * Set when state 0 starts a throw and cleared only when the landing animation ends, so only
     * one projectile is in play.
     */
    private boolean attackPending;
    public boolean throwing;
    public boolean landed;
    /**
     * Set after a throw at tickCount 11; while true, state 0 neither counts nor picks a new state.
     */
    public boolean frozen;
    public boolean showEffect;
    /**
     * Set in state 5 when health is under 30% of max; render then draws the aura 35 px above the
     * body.
     */
    private boolean showAura;
    /**
     * -1 means no animation is chosen yet; state 3 picks 0 or 1, which plays animation 3 or 4.
     */
    private int spawnState = -1;
    /**
     * Extra walking allowance (80) added to patrolBudget while the player is ahead within 120 px;
     * cleared on every turn.
     */
    private int guardValue = 0;
    public Layer firstBlade;
    public Layer secondBlade;
    private boolean showBlades;
    public boolean isActive = true;
    /**
     * Player position sampled at the start of each state that tests range.
     */
    private int targetX;
    private int targetY;
    /**
     * Pixels left in a diagonal slide: 64 at 2 px per tick gives 32 ticks and 64 px on each axis.
     */
    private int slideTicks;
    /**
     * 0 none; 1 right and up, 2 right and down, 3 left and down, 4 left and up (y grows downward).
     */
    private int slideDirection;
    /**
     * Pixels walked across a type 7 or 8 floor tile while facing 3; at exactly 20 the down-right
     * slide starts, and the slide end resets it.
     */
    private int climbOffset;
    /**
     * Vertical pixels per render frame for the projectile arc: negative rises, positive falls, and
     * the last entry repeats until the ground is hit.
     */
    private int[] offsets;
    private int offsetIndex;
    private int verticalStep;
    /**
     * Tile samples from readTiles; to step sideways a side needs a floor sample above 0 and a
     * clear sample (below 1) 24 px higher.
     */
    private byte tileLeft;
    private byte tileRight;
    private byte tileUpperLeft;
    private byte tileUpperRight;
    private byte tileCenter;
    private byte tileFeet;
    private int frameIndex;
    /**
     * Indices into the game's effectFrames, growing then shrinking over 18 steps.
     */
    private int[] explosionFrames;

    public EnemyBoss() {
        super();
        new Random();
        this.slideTicks = 64;
        // With the step rule in render, the start sits 50 px above posY; the rise is 8 then 5 px,
        // so the arc peaks 63 px above posY.
        this.offsets = new int[]{-8,-5,-3,0,0,0,0,0,3,5,8};
        this.explosionFrames = new int[]{0,0,1,1,2,2,3,3,3,3,3,3,2,2,1,1,0,0};
        // Health and maxHealth are both 600, so the 30% threshold is 180 and the 10% threshold is
        // 60.
        this.health = 600;
        this.maxHealth = 600;
        this.tickCount = 0;
    }

    public final void update(int scrollX) {
        // An inactive boss does nothing; render still draws.
        if (!this.isActive) return;
        if (this.health <= 0 && this.aiState != 3 && this.aiState != 4 && this.aiState != 5 && this.aiState != 6 && this.aiState != 9) {
            this.aiState = 6;
            this.state = 1;
        }
        // Integer math: 600 / 10 * 3 = 180, so this tier applies from health 179 down.
        if (this.health < (this.maxHealth / 10) * 3) {
            if (this.reserveTicks > 0) {
                this.reserveTicks--;
                this.attackDamage = 40;
            } else {
                this.attackDamage = 20;
            }
        }
        // The body is not animated in states 6 and 9, where render shows the drop sprite instead.
        if (this.aiState != 6 && this.aiState != 9) this.body.nextFrame();
        this.aura.nextFrame();
        if (this.throwing) this.throwingItem.nextFrame();
        if (this.landed)   this.landingItem.nextFrame();
        // diagonal slide over a slope tile
        if (this.slideDirection > 0) {
            // Each branch moves 2 px on both axes; slideTicks goes 64, 62, ... 0, so the exact
            // zero test below is reached.
            if (this.slideDirection == 1) { this.posX += 2; this.posY -= 2; this.slideTicks -= 2; }
            else if (this.slideDirection == 2) { this.posX += 2; this.posY += 2; this.slideTicks -= 2; }
            else if (this.slideDirection == 3) { this.posX -= 2; this.posY += 2; this.slideTicks -= 2; }
            else if (this.slideDirection == 4) { this.posX -= 2; this.posY -= 2; this.slideTicks -= 2; }
            if (this.slideTicks == 0) {
                this.slideDirection = 0;
                this.slideTicks = 64;
                this.climbOffset = 0;
            }
            // No state logic runs while sliding, so slopes are crossed in one piece.
            return;
        }
        switch (this.aiState) {
            // Reward state: after the one-tick wait it sets state 1, resets activeEnemy and
            // activeEnemySlot, sets player state 5, reports the defeat. It then grants the drop by
            // dropType: 1 or 3 switch to a single weapon and clear every other weapon flag, and 7
            // sets a message and heals 600.
            case 9:
                if (this.waitTicks < 1) {
                    this.waitTicks++;
                    return;
                }
                this.aiState = 6;
                this.state = 1;
                GameMidlet.instance.game.activeEnemy = -1;
                GameMidlet.instance.game.activeEnemySlot = -1;
                GameMidlet.instance.game.player.state = 5;
                GameMidlet.instance.game.onBossDefeated();
                GameMidlet.instance.game.bossDefeated = true;
                if (this.dropType == 1) {
                    GameMidlet.instance.game.player.weaponRapid = true;
                    GameMidlet.instance.game.player.weaponDefault = false;
                    GameMidlet.instance.game.player.weaponSpread = false;
                    GameMidlet.instance.game.player.weaponLaser = false;
                    GameMidlet.instance.game.player.weaponHeavy = false;
                    GameMidlet.instance.game.player.rapidAmmo = 100;
                    return;
                }
                if (this.dropType == 3) {
                    GameMidlet.instance.game.player.weaponHeavy = true;
                    GameMidlet.instance.game.player.weaponDefault = false;
                    GameMidlet.instance.game.player.weaponRapid = false;
                    GameMidlet.instance.game.player.weaponSpread = false;
                    GameMidlet.instance.game.player.weaponLaser = false;
                    GameMidlet.instance.game.player.heavyAmmo = 7;
                    return;
                }
                if (this.dropType == 7) {
                    GameMidlet.instance.game.message = "\u0423\u0432\u0435\u043b\u0438\u0447\u0435\u043d\u0438\u0435 \u0437\u0434\u043e\u0440\u043e\u0432\u044c\u044f";
                    GameMidlet.instance.game.player.heal(600);
                }
                break;
            // Throw wind-up: the projectile is launched once, at body frame 6; the throwing flag
            // stops later frames from launching again.
            case 10:
                this.setAnimation(10);
                if (!this.throwing && this.body.getFrame() >= 6) {
                    this.landed = false;
                    this.throwing = true;
                    this.phase = 0;
                    this.verticalStep = this.offsets[0];
                    this.savedX = this.posX;
                    // The projectile starts 50 px above the boss at its current x, in world
                    // coordinates; render subtracts the scroll.
                    this.savedY = this.posY - 50;
                    this.throwFacing = this.facing;
                }
                // On the last frame the boss returns to idle, and at tickCount 11 it freezes there.
                if (this.body.getFrame() == this.body.getFrameCount() - 1) {
                    if (GameMidlet.instance.game.tickCount == 11) this.frozen = true;
                    this.aiState = 0;
                    this.setAnimation(0);
                    return;
                }
                break;
            // Patrol: the player tests run in order, so the 40 px melee check wins over the 120 px
            // turn and chase checks. Player state 13 skips all of them, as do different rows, and
            // the boss then just patrols.
            case 1:
                this.readTiles();
                this.setAnimation(1);
                this.targetX = GameMidlet.instance.game.player.sprite.getX();
                this.targetY = GameMidlet.instance.game.player.sprite.getY();
                // Facing 3 means the player is to the right (body x below target x); facing 2
                // means the player is to the left.
                if (GameMidlet.instance.game.player.state != 13 && this.body.getY() == this.targetY && ((this.body.getX() > this.targetX - 40 && this.body.getX() < this.targetX && this.facing == 3) || (this.body.getX() < this.targetX + 40 && this.body.getX() > this.targetX && this.facing == 2))) {
                    this.aiState = 2;
                } else if (GameMidlet.instance.game.player.state != 13 && this.body.getY() == this.targetY && this.body.getX() > this.targetX - 120 && this.body.getX() < this.targetX && this.facing == 2) {
                    this.switchSide();
                    this.setAnimation(1);
                    this.patrolBudget = 150;
                } else if (GameMidlet.instance.game.player.state != 13 && this.body.getY() == this.targetY && this.body.getX() < this.targetX + 120 && this.body.getX() > this.targetX && this.facing == 3) {
                    this.switchSide();
                    this.setAnimation(1);
                    this.patrolBudget = 150;
                } else if (GameMidlet.instance.game.player.state != 13 && this.body.getY() == this.targetY &&
                        ((this.body.getX() > this.targetX - 120 && this.body.getX() < this.targetX && this.facing == 3) ||
                                (this.body.getX() < this.targetX + 120 && this.body.getX() > this.targetX && this.facing == 2))) {
                    this.guardValue = 80;
                    if (this.facing == 3) {
                        // Facing 3 walks right: tile 3 or 5 underfoot starts an up-right slide,
                        // and after 20 px over tile 7 or 8 a down-right slide starts.
                        if (this.tileFeet == 3 || this.tileFeet == 5) {
                            this.slideDirection = 1;
                        } else if ((this.tileFeet == 7 || this.tileFeet == 8) && this.climbOffset == 20) {
                            this.slideDirection = 2;
                        } else if (!(this.tileFeet == 7 || this.tileFeet == 8) || this.climbOffset >= 20) {
                            if (this.patrolBudget + this.guardValue > 0 && this.tileUpperRight < 1 && this.tileRight > 0) {
                                this.posX += 2;
                                this.patrolBudget -= 2;
                            } else {
                                // Blocked or out of budget: turn. Facing is now 2, so the
                                // left-walk checks below also run in this tick.
                                this.switchSide();
                                this.patrolBudget = 150;
                                this.guardValue = 0;
                                this.setAnimation(1);
                            }
                        } else {
                            this.climbOffset += 2;
                            this.posX += 2;
                        }
                    }
                    if (this.facing != 2) break;
                    // Facing 2 walks left: center tile 4 or 5 starts a down-left slide, 6 or 8 an
                    // up-left slide; otherwise it steps 2 px if budget and tiles allow.
                    if (this.tileCenter == 4 || this.tileCenter == 5) {
                        this.slideDirection = 3;
                    } else if (this.tileCenter == 6 || this.tileCenter == 8) {
                        this.slideDirection = 4;
                    } else if (this.patrolBudget + this.guardValue > 0 && this.tileUpperLeft < 1 && this.tileLeft > 0) {
                        this.posX -= 2;
                        this.patrolBudget -= 2;
                    } else {
                        this.switchSide();
                        this.patrolBudget = 150;
                        this.guardValue = 0;
                        this.setAnimation(1);
                    }
                    return;
                } else {
                    // Same walk as above, without the guard allowance, used when the player is not
                    // on the row ahead.
                    if (this.facing == 3) {
                        if (this.tileFeet == 3 || this.tileFeet == 5) {
                            this.slideDirection = 1;
                        } else if ((this.tileFeet == 7 || this.tileFeet == 8) && this.climbOffset == 20) {
                            this.slideDirection = 2;
                        } else if (!(this.tileFeet == 7 || this.tileFeet == 8) || this.climbOffset >= 20) {
                            if (this.patrolBudget > 0 && this.tileUpperRight < 1 && this.tileRight > 0) {
                                this.posX += 2;
                                this.patrolBudget -= 2;
                            } else {
                                this.switchSide();
                                this.patrolBudget = 150;
                                this.guardValue = 0;
                                this.setAnimation(1);
                            }
                        } else {
                            this.climbOffset += 2;
                            this.posX += 2;
                        }
                    }
                    if (this.facing != 2) break;
                    if (this.tileCenter == 4 || this.tileCenter == 5) {
                        this.slideDirection = 3;
                    } else if (this.tileCenter == 6 || this.tileCenter == 8) {
                        this.slideDirection = 4;
                    } else if (this.patrolBudget > 0 && this.tileUpperLeft < 1 && this.tileLeft > 0) {
                        this.posX -= 2;
                        this.patrolBudget -= 2;
                    } else {
                        this.switchSide();
                        this.patrolBudget = 150;
                        this.guardValue = 0;
                        this.setAnimation(1);
                    }
                }
                return;
            // Back-off: moves 2 px against the patrol direction of its facing, refunding patrol
            // budget, until the timer runs out or a tile blocks. It then returns to idle with the
            // timer refilled.
            case 8:
                this.readTiles();
                this.targetX = GameMidlet.instance.game.player.sprite.getX();
                this.targetY = GameMidlet.instance.game.player.sprite.getY();
                if (this.recoverTimer > 0 && this.tileUpperLeft < 1 && this.tileUpperRight < 1 && this.tileLeft > 0 && this.tileRight > 0) {
                    if (this.facing == 2) {
                        this.posX += 2;
                    } else if (this.facing == 3) {
                        this.posX -= 2;
                    }
                    this.patrolBudget += 2;
                    this.recoverTimer -= 2;
                    return;
                }
                this.aiState = 0;
                this.recoverTimer = 30;
                this.setAnimation(0);
                return;
            // Idle: counts 30 ticks. During them it turns toward a player within 80 px behind and
            // starts a throw if the player is within 80 px ahead and no projectile is in play. At
            // tick 30 it picks melee (within 40 px ahead) or patrol and restarts the count.
            case 0:
                this.targetX = GameMidlet.instance.game.player.sprite.getX();
                this.targetY = GameMidlet.instance.game.player.sprite.getY();
                this.setAnimation(0);
                if (!this.frozen) {
                    if (this.tickCount < 30) {
                        this.tickCount++;
                        if (!this.attackPending) {
                            if (GameMidlet.instance.game.player.state != 13 && this.body.getY() == this.targetY && this.body.getX() > this.targetX - 80 && this.body.getX() < this.targetX && this.facing == 2) {
                                // After a turn the third check can pass in the same tick, so a
                                // player behind can trigger a throw at once.
                                this.switchSide();
                            }
                            if (GameMidlet.instance.game.player.state != 13 && this.body.getY() == this.targetY && this.body.getX() < this.targetX + 80 && this.body.getX() > this.targetX && this.facing == 3) {
                                this.switchSide();
                            }
                            if (GameMidlet.instance.game.player.state != 13 && this.body.getY() == this.targetY && ((this.body.getX() > this.targetX - 80 && this.body.getX() < this.targetX && this.facing == 3) || (this.body.getX() < this.targetX + 80 && this.body.getX() > this.targetX && this.facing == 2))) {
                                this.aiState = 10;
                                this.attackPending = true;
                                return;
                            }
                        }
                    } else {
                        if (GameMidlet.instance.game.player.state != 13 && this.body.getY() == this.targetY && this.body.getX() > this.targetX - 40 && this.body.getX() < this.targetX && this.facing == 2) {
                            this.switchSide();
                        }
                        if (GameMidlet.instance.game.player.state != 13 && this.body.getY() == this.targetY && this.body.getX() < this.targetX + 40 && this.body.getX() > this.targetX && this.facing == 3) {
                            this.switchSide();
                        }
                        if (GameMidlet.instance.game.player.state != 13 && this.body.getY() == this.targetY && ((this.body.getX() > this.targetX - 40 && this.body.getX() < this.targetX && this.facing == 3) || (this.body.getX() < this.targetX + 40 && this.body.getX() > this.targetX && this.facing == 2))) {
                            this.aiState = 2;
                        } else {
                            this.aiState = 1;
                            this.setAnimation(1);
                        }
                        this.tickCount = 0;
                    }
                }
                return;
            // Melee: damage lands only on body frame 3, with the player within 40 px in front on
            // the same row. A player facing the same way as the boss is turned first.
            case 2:
                this.setAnimation(2);
                this.targetX = GameMidlet.instance.game.player.sprite.getX();
                this.targetY = GameMidlet.instance.game.player.sprite.getY();
                if (this.body.getY() == this.targetY && ((this.body.getX() > this.targetX - 40 && this.body.getX() < this.targetX && this.facing == 3) || (this.body.getX() < this.targetX + 40 && this.body.getX() > this.targetX && this.facing == 2)) && this.body.getFrame() == 3) {
                    if ((this.facing == 3 && GameMidlet.instance.game.player.facing == 3) || (this.facing == 2 && GameMidlet.instance.game.player.facing == 2)) GameMidlet.instance.game.player.turnAround();
                    GameMidlet.instance.game.player.hit(this.attackDamage);
                }
                // Above 10% health (60 of 600) one swing ends in back-off; at or below it, retries
                // must run out first.
                if (this.body.getFrame() >= this.body.getFrameCount() - 1) {
                    if (this.health > this.maxHealth / 10) {
                        this.aiState = 8;
                        this.setAnimation(1);
                    } else {
                        this.retries--;
                        if (this.retries <= 0) {
                            this.aiState = 8;
                            this.setAnimation(1);
                            this.retries = 3;
                        }
                    }
                }
                break;
            // Knockback: the hit mark is raised only when animation 5 first starts. The dash stops
            // at the level edges, where body x must stay under 208 or scroll under Level.width -
            // 272, and x above 32 or scroll above 32. With no floor to the side it drops 8 px
            // diagonally per tick; otherwise it ends in state 5.
            case 4:
                this.readTiles();
                if (this.body.getSequence() != 5) {
                    GameMidlet.instance.game.hitMarkActive = true;
                    this.showStatus = true;
                }
                this.tickCount = 0;
                this.setAnimation(5);
                if (this.dashDistance > 0) {
                    this.dashDistance -= this.dashStep;
                    if (this.tileUpperLeft < 1 && this.tileUpperRight < 1) {
                        if (this.facing == 2) {
                            if (this.body.getX() < 208 || scrollX < Level.width - 240 - 32) {
                                this.posX += this.dashStep;
                            }
                        } else if (this.facing == 3 && (this.body.getX() > 32 || scrollX > 32)) {
                            this.posX -= this.dashStep;
                        }
                    }
                } else if (this.facing == 3 && this.tileLeft == 0 && scrollX > 32) {
                    this.posX -= 8;
                    this.posY += 8;
                    if (this.tileLeft > 0) this.aiState = 5;
                } else if (this.facing == 2 && this.tileRight == 0 && scrollX < Level.width - 240 - 32) {
                    this.posX += 8;
                    this.posY += 8;
                    if (this.tileRight > 0) this.aiState = 5;
                } else {
                    // Clearing speed and distance here keeps a later entry into state 4 from
                    // dashing without new values.
                    this.dashDistance = 0;
                    this.dashStep = 0;
                    this.aiState = 5;
                }
                this.offeredItem = -1;
                return;
            // Recovery: while animation 7 is not yet shown it slides 3 px per tick if the tiles
            // allow. animTicks moves animation 5 to 6 after 2 ticks and 6 to 7 after 2 more,
            // showing the blades. It then waits 30 ticks before deciding.
            case 5:
                this.readTiles();
                if (this.body.getSequence() != 7 && this.tileLeft > 0 && this.tileRight > 0 && this.tileUpperLeft < 1 && this.tileUpperRight < 1) {
                    if (this.facing == 2) {
                        this.posX += 3;
                    } else this.posX -= 3;
                }
                if (this.body.getSequence() != 5 && this.body.getSequence() != 6 && this.body.getSequence() != 7) {
                    this.setAnimation(5);
                    return;
                }
                if (this.body.getSequence() == 5 && this.animTicks == 2) {
                    this.setAnimation(6);
                    this.animTicks = 0;
                    return;
                }
                if (this.body.getSequence() == 6 && this.animTicks == 2) {
                    this.setAnimation(7);
                    this.showBlades = true;
                    this.animTicks = 0;
                    return;
                }
                if (this.animTicks < 30) {
                    this.animTicks++;
                } else {
                    this.animTicks = 0;
                    if (this.health > 0) {
                        // Alive: even odds of the offer state with a random item 0..2, or idle.
                        if (GameMidlet.instance.game.random(100) < 50) {
                            this.aiState = 7;
                            this.offeredItem = GameMidlet.instance.game.random(3);
                        } else {
                            this.aiState = 0;
                        }
                        if (this.health < (this.maxHealth / 10) * 3) this.showAura = true;
                    } else {
                        // Dead: goes to the dying state and adds one to the player's kill count.
                        this.aiState = 6;
                        GameMidlet.instance.game.player.kills++;
                    }
                }
                break;
            // Dying: on the first tick it spawns the effect and rolls a drop if none is set.
            // deathTicks then counts to 250, advancing only while not paused and tickCount is
            // above 10, before state is set to 1.
            case 6:
                this.setAnimation(7);
                if (this.deathTicks == 0) {
                    GameMidlet.instance.game.spawnEffect(1, this.posX, this.posY, 23);
                    GameMidlet.instance.game.effectSpawned = true;
                    this.deathTicks = 1;
                    if (this.dropType == -1 && this.state == 0) {
                        // Roll 0..99: below 15 gives 7, 15..34 gives 1 (roll 20 gives 1), 35..59
                        // gives 7, and 60 or more sets state 1 with no drop.
                        int roll = GameMidlet.instance.game.random(100);
                        if (roll < 15) this.dropType = 7;
                        else if (roll < 35) this.dropType = 1;
                        else if (roll < 60) this.dropType = 7;
                        else this.state = 1;
                    }
                }
                if (this.deathTicks < 250) {
                    if (!GameMidlet.instance.game.paused && GameMidlet.instance.game.tickCount > 10) this.deathTicks++;
                    break;
                }
                this.state = 1;
                return;
            // Offer: the first tick sets the modes once (bossStarted guard) and pauses the
            // game. It holds animation 9 for 140 ticks, then picks melee or patrol with the same
            // 40 px test as idle, and clears the item.
            case 7:
                if (!GameMidlet.instance.game.bossStarted) {
                    GameMidlet.instance.game.bossStarted = true;
                    GameMidlet.instance.game.paused = true;
                    GameMidlet.instance.game.mode = 7;
                    GameMidlet.instance.tileMap.mode = 2;
                }
                if (this.tickCount < 140) {
                    this.tickCount++;
                    this.setAnimation(9);
                } else {
                    this.targetX = GameMidlet.instance.game.player.sprite.getX();
                    this.targetY = GameMidlet.instance.game.player.sprite.getY();
                    if (GameMidlet.instance.game.player.state != 13 && this.body.getY() == this.targetY && ((this.body.getX() > this.targetX - 40 && this.body.getX() < this.targetX && this.facing == 3) || (this.body.getX() < this.targetX + 40 && this.body.getX() > this.targetX && this.facing == 2))) {
                        this.aiState = 2;
                    } else {
                        this.aiState = 1;
                        this.setAnimation(1);
                    }
                    this.tickCount = 0;
                    this.offeredItem = -1;
                    return;
                }
                break;
            // One of two animations is chosen once and replayed until its last frame. The reserve
            // tier and idle count are reset, then it goes to idle if alive or to recovery if not.
            case 3:
                if (this.spawnState == -1) {
                    this.spawnState = GameMidlet.instance.game.random(2);
                }
                GameMidlet.instance.game.hitMarkActive = true;
                this.showStatus = true;
                this.reserveTicks = 400;
                this.tickCount = 0;
                this.setAnimation(this.spawnState + 3);
                if (this.body.getFrame() >= this.body.getFrameCount() - 1) {
                    if (this.health > 0) this.aiState = 0;
                    else this.aiState = 5;
                    this.spawnState = -1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Not clamped: health can go below zero, so the states test health > 0 rather than == 0.
     */
    public final void takeDamage(int amount) { this.health -= amount; }

    /**
     * Toggles facing between 2 and 3, sets every body animation's frame to 0 or 2 and swaps the
     * blade frames to match. The loop leaves the body on its last animation, which is why callers
     * set their animation again afterwards.
     */
    public final void switchSide() {
        if (this.facing == 2) {
            this.facing = 3;
            for (int i = 0; i < this.body.getSequenceCount(); i++) {
                this.body.setSequence(i);
                this.body.setFrame(0);
            }
            this.firstBlade.setFrame(0);
            this.secondBlade.setFrame(2);
        } else {
            this.facing = 2;
            for (int i = 0; i < this.body.getSequenceCount(); i++) {
                this.body.setSequence(i);
                this.body.setFrame(2);
            }
            this.firstBlade.setFrame(2);
            this.secondBlade.setFrame(0);
        }
    }

    public final void render(Graphics graphics, int scrollX, int scrollY) {
        // Bosses with state 1 skip all body drawing, but a projectile still in play is drawn and
        // resolved below.
        if (this.state == 0) {
            if (this.showAura && this.aiState != 5 && this.aiState != 4 && this.aiState != 6 && this.aiState != 9) {
                this.aura.setX(this.body.getX());
                this.aura.setY(this.body.getY() - 35);
                this.aura.paint(graphics);
            }
            // In states 6 and 9 the drop sprite replaces the body, and nothing is drawn when no
            // drop was chosen.
            if (this.aiState == 6 || this.aiState == 9) {
                if (this.dropType > -1) {
                    this.dropSprite.setSequence(this.dropType);
                    this.dropSprite.setX(this.body.getX());
                    this.dropSprite.setY(this.body.getY());
                    this.dropSprite.paint(graphics);
                    this.dropSprite.nextFrame();
                }
            } else this.body.paint(graphics);
            if (this.health > 0) {
                // Anchor 20 is TOP|LEFT in MIDP Graphics.
                graphics.drawImage(GameMidlet.instance.game.healthFrame, this.body.getX() - 24 - 4, this.body.getY() - 60 - 7 - 4, 20);
                // Lag bar: the red bar starts at the old health and shrinks by one health unit per
                // frame. After 31 frames it snaps to the current value.
                if (this.shownHealth != this.health) {
                    graphics.setColor(248, 17, 76);
                    // Width scales to 40 px: at 300 of 600 health it is 300 * 40 / 600 = 20 px.
                    graphics.fillRect(this.body.getX() - 25, this.body.getY() - 60 - 8, (this.shownHealth - this.healthLagTicks) * 40 / this.maxHealth, 3);
                    this.healthLagTicks++;
                    if (this.healthLagTicks > 30) {
                        this.shownHealth = this.health;
                        this.healthLagTicks = 0;
                    }
                }
                graphics.setColor(156, 255, 0);
                graphics.fillRect(this.body.getX() - 25, this.body.getY() - 60 - 8, this.health * 40 / this.maxHealth, 3);
                GameMidlet.instance.game.drawMaxNumber(graphics, this.body.getX() + 1, this.body.getY() - 60 - 19, this.maxHealth);
                GameMidlet.instance.game.drawNumber(graphics, this.body.getX() - 8, this.body.getY() - 60 - 19, this.health);
                // Digit image 10 is drawn between the current and max numbers.
                graphics.drawImage(GameMidlet.instance.game.digitImages[10], this.body.getX() - 7, this.body.getY() - 60 - 19, 20);
                if (this.aiState == 7) {
                    GameMidlet.instance.game.drawLabel(graphics, this.body.getX(), this.body.getY() - 70);
                    GameMidlet.instance.game.drawIcon(graphics, this.body.getX(), this.body.getY() - 90, this.offeredItem);
                }
            }
            // Blades sit 30 px either side of the body, on sides swapped by facing. Each is
            // painted and advanced here, and both hide when the first reaches its last frame.
            if (this.showBlades) {
                if (this.facing == 3) {
                    this.firstBlade.setX(this.body.getX() - 30);
                    this.secondBlade.setX(this.body.getX() + 30);
                } else {
                    this.firstBlade.setX(this.body.getX() + 30);
                    this.secondBlade.setX(this.body.getX() - 30);
                }
                this.firstBlade.setY(this.body.getY());
                this.firstBlade.paint(graphics);
                this.firstBlade.nextFrame();
                this.secondBlade.setY(this.body.getY());
                this.secondBlade.paint(graphics);
                this.secondBlade.nextFrame();
                if (this.firstBlade.getFrame() == this.firstBlade.getFrameCount() - 1) this.showBlades = false;
            }
            if (this.showEffect) {
                // Anchor 33 is HCENTER|BOTTOM. The index advances once per frame and the effect
                // ends on reaching the last entry, so that entry is not drawn. tickCount 27 or 201
                // then moves on by one.
                graphics.drawImage(GameMidlet.instance.game.effectFrames[this.explosionFrames[this.frameIndex]], this.body.getX(), this.body.getY() - 60, 33);
                if (this.frameIndex < this.explosionFrames.length - 1) this.frameIndex++;
                if (this.frameIndex == this.explosionFrames.length - 1) {
                    this.showEffect = false;
                    this.frameIndex = 0;
                    if (GameMidlet.instance.game.tickCount == 27) GameMidlet.instance.game.tickCount = 28;
                    else if (GameMidlet.instance.game.tickCount == 201) GameMidlet.instance.game.tickCount = 202;
                }
            }
            if (this.showStatus) {
                if (this.facing == 2) {
                    GameMidlet.instance.game.drawHitMark(graphics, this.body.getX(), this.body.getY() - 33, this.facing, 0);
                } else if (this.facing == 3) {
                    GameMidlet.instance.game.drawHitMark(graphics, this.body.getX(), this.body.getY() - 33, this.facing, 0);
                }
                // The mark stays until the game clears hitMarkActive.
                if (!GameMidlet.instance.game.hitMarkActive) this.showStatus = false;
            }
        }
        if (this.throwing) {
            // Phase 1 holds the resting animation for 20 frames via holdTicks, then hands over to
            // the landing item.
            if (this.phase == 0) this.throwingItem.setSequence(0);
            else if (this.phase == 1) {
                this.throwingItem.setSequence(1);
                if (this.holdTicks < 20) this.holdTicks++;
                else {
                    this.throwing = false;
                    this.landed = true;
                    this.landingItem.setFrame(0);
                    this.holdTicks = 0;
                }
            }
            this.throwingItem.setX(this.savedX - scrollX);
            this.throwingItem.setY(this.savedY - scrollY);
            this.throwingItem.paint(graphics);
            this.landingItem.setTransform(0);
            if (this.phase == 0) {
                // Distance this frame comes from the current step, but its direction from the next
                // offset. With the table, the boss rises 8 then 5, stays put while the next offset
                // is 0, then falls 3, 5 and 8 per frame.
                int remaining = Math.abs(this.verticalStep);
                if (this.offsetIndex < this.offsets.length - 1) {
                    this.offsetIndex++;
                    this.verticalStep = this.offsets[this.offsetIndex];
                }
                // move along the arc one pixel at a time until the ground is reached
                while (remaining > 0) {
                    if (this.verticalStep < 0 && remaining > 0) {
                        this.savedY--;
                    } else if (this.verticalStep > 0 && remaining > 0) {
                        this.savedY++;
                        // Reaching the boss's own posY ends the flight: phase 1, and offsetIndex
                        // goes back to 0 for the next throw.
                        if (this.savedY >= this.posY) {
                            this.phase = 1;
                            this.verticalStep = 0;
                            scrollY = 0;
                            this.offsetIndex = 0;
                            break;
                        }
                    }
                    if (remaining > 0) remaining--;
                }
                // Horizontal drift is 4 px per frame in the direction captured at launch,
                // including the landing frame.
                if (this.throwFacing == 3) {
                    this.savedX += 4;
                } else if (this.throwFacing == 2) {
                    this.savedX -= 4;
                }
            }
        }
        if (this.landed) {
            this.landingItem.setX(this.savedX - scrollX);
            this.landingItem.setY(this.savedY - scrollY);
            // On landing frame 3 a player within 40 px horizontally takes 256 damage and, unless
            // invulnerable, gets state 14, stateTimer and stateFrame 0; the screen quakes anyway.
            if (this.landingItem.getFrame() == 3) {
                this.targetX = GameMidlet.instance.game.player.sprite.getX();
                this.targetY = GameMidlet.instance.game.player.sprite.getY();
                if (this.landingItem.getX() > this.targetX - 40 && this.landingItem.getX() < this.targetX + 40) {
                    GameMidlet.instance.game.player.hit(256);
                    if (!GameMidlet.instance.game.player.invulnerable) {
                        GameMidlet.instance.game.player.state = 14;
                        GameMidlet.instance.game.player.stateTimer = 0;
                        GameMidlet.instance.game.player.stateFrame = 0;
                    }
                }
                Level.quakeTicks = 6;
                GameMidlet.instance.tileMap.quakeType = 2;
                GameMidlet.instance.game.impactFlash = true;
            }
            // The end of the landing animation clears all projectile flags, so idle may start
            // another throw.
            if (this.landingItem.getFrame() == this.landingItem.getFrameCount() - 1) {
                this.landed = false;
                this.throwing = false;
                this.attackPending = false;
                this.phase = 0;
            }
            this.landingItem.paint(graphics);
        }
    }

    /**
     * States call this every tick; forwarding only a change keeps the body from being re-set to
     * the same animation each tick.
     */
    public final void setAnimation(int animation) {
        if (animation != this.body.getSequence()) this.body.setSequence(animation);
    }

    /**
     * Samples six tiles around posX/posY: 32 px to each side, at the position itself, and 32 px to
     * each side 24 px up. Without a tile map the previous samples stay.
     */
    private void readTiles() {
        if (GameMidlet.instance.tileMap != null) {
            this.tileLeft = GameMidlet.instance.tileMap.getTile(this.posX - 32, this.posY);
            this.tileRight = GameMidlet.instance.tileMap.getTile(this.posX + 32, this.posY);
            this.tileCenter = GameMidlet.instance.tileMap.getTile(this.posX, this.posY);
            this.tileFeet = GameMidlet.instance.tileMap.getTile(this.posX, this.posY);
            this.tileUpperLeft = GameMidlet.instance.tileMap.getTile(this.posX - 32, this.posY - 24);
            this.tileUpperRight = GameMidlet.instance.tileMap.getTile(this.posX + 32, this.posY - 24);
        }
    }
}

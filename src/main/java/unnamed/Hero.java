/*
 * Runs one melee enemy as a per-tick state machine keyed on frame: idle, patrol or chase, attack,
 * hit reaction, knockback, recovery, death, a scripted pause, retreat and a level-ending reward
 * step. update reads the player's sprite position from GameMidlet.instance.game on each tick. It
 * moves the enemy by changing posX and posY, mostly in 2-pixel steps, samples level tiles through
 * scanTiles and picks body sequences through playAnimation. turnAround swaps direction between 2
 * and 3 and transforms every body sequence and both Layer parts, so primaryPart and
 * secondaryPart must be assigned before any turn. drawSpeech grows, holds and shrinks a speech
 * bubble, and only while frame is 10.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import J2ME.Sprite;

public final class Hero extends Sprite {

    /**
     * Damage passed to player.hit on a hit. It is lowered to 40, then 20, once health drops below
     * three tenths of maxHealth.
     */
    private int attackDamage = 58;
    /**
     * Number of finished swings allowed while health is at most maxHealth / 10 before the enemy
     * retreats. It is reset to 3 after each retreat.
     */
    private int lowHealthAttacks = 3;
    /**
     * Ticks spent at damage 40 before damage falls to 20. A hit (frame 3) puts it back to 400, so
     * each hit restarts the 40-damage period.
     */
    private int rageTimer = 400;
    /**
     * Pixels left to walk before turning. Each 2-pixel step costs 2, a turn refills it to 150 and
     * retreat steps give 2 back.
     */
    public int walkBudget = 150;
    /**
     * Extra allowance of 80 added while the player is in front within 120 pixels, so a chase lasts
     * longer than a patrol. Every turn clears it.
     */
    private int walkBonus = 0;
    /**
     * Pixels to back off in frame 8, in 2-pixel steps: 30 gives 15 ticks.
     */
    private int retreatDistance = 30;
    /**
     * Remaining knockback distance and the amount consumed per tick in frame 4. Both are public
     * and are only zeroed here.
     */
    public int knockback;
    public int knockbackStep;
    public int extraValue;
    public int extraValue2;
    public int extraValue3;
    public int extraValue4;
    /**
     * -1 means no special move. Entering frame 7 from recovery stores random(3), and frames 4 and
     * 7 put it back to -1.
     */
    public int specialMove = -1;
    public boolean wasHit;
    public boolean extraFlag;
    public boolean lowHealth;
    /**
     * Lets frame 9 wait one tick before it ends the level.
     */
    private int deathDelay;
    /**
     * -1 means no hit sequence has been picked yet. It is chosen once per hit so the reaction does
     * not switch sequences mid-animation.
     */
    private int hitAnimation = -1;
    public Layer primaryPart;
    public Layer secondaryPart;
    public boolean knockedDown;
    // 1..4: diagonal jump direction, 0 when not jumping
    private int jumpDirection;
    public boolean active = true;
    private int playerX;
    private int playerY;
    /**
     * Counts down by 2 per jump tick from 64, so a jump lasts 32 ticks and moves 64 pixels on each
     * axis. It must stay even to reach exactly 0.
     */
    private int jumpCounter;
    /**
     * Pixels pushed into tile 7 or 8 on the right. At 20, which takes 10 ticks, the enemy jumps
     * down-right.
     */
    private int climbHeight;
    // tiles around the feet (left, right) and at head height (left, right)
    private byte groundLeft;
    private byte groundRight;
    private byte wallLeft;
    private byte wallRight;
    private byte centerTileLeft;
    private byte centerTileRight;
    private String[] phrases;
    private int phraseIndex;
    /**
     * Half the current bubble width. It grows and shrinks by 4 per drawSpeech call.
     */
    private int bubbleHalfWidth;
    /**
     * 0 while the bubble grows, then 1..100 while it holds, after which it shrinks.
     */
    private int phraseTimer;
    public int scrollOffset;
    /**
     * Symmetric 18-entry curve from 0 up to 3 and back, with two or more entries per value.
     */
    public int[] bobOffsets;

    public Hero() {
        new Random();
        // Full jump length, the same value the jump resets to.
        jumpCounter = 64;
        phrases = new String[] {
            "Не подходи ко мне!", "В течение дня я не знаю ночи."
        };
        // -1 means no phrase is shown.
        phraseIndex = -1;
        bobOffsets = new int[] {
            0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 
            3, 3, 2, 2, 1, 1, 0, 0
        };
        // Both start at 900. With maxHealth = 900, the thresholds used in update are 270 for
        // maxHealth / 10 * 3 and 90 for maxHealth / 10.
        health = 900;
        maxHealth = 900;
        // dirX serves as a tick counter in frames 0 and 7.
        dirX = 0;
    }

    public final void update(int i) {
        if(!active)
            return;
        // Frames 3, 4 and 5 are left to run so they reach death through recovery. Frames 6 and 9
        // are already terminal.
        if(health <= 0 && frame != 3 && frame != 4 && frame != 5 && frame != 6 && frame != 9) {
            frame = 6;
            state = 1;
        }
        // With maxHealth = 900, once health < 270 the next 400 ticks deal 40 damage and later ticks
        // deal 20.
        if(health < maxHealth / 10 * 3) {
            if(rageTimer > 0) {
                rageTimer--;
                attackDamage = 40;
            } else {
                attackDamage = 20;
            }
        }
        // Frames 6 and 9 hold the body on its current frame, while the overlay keeps animating.
        if(frame != 6 && frame != 9)
            body.nextFrame();
        overlay.nextFrame();
        // A jump moves 2 pixels diagonally per tick and skips all frame logic until it ends.
        if(jumpDirection > 0) {
            if(jumpDirection == 1) {
                posX += 2;
                posY -= 2;
                jumpCounter -= 2;
            } else
            if(jumpDirection == 2) {
                posX += 2;
                posY += 2;
                jumpCounter -= 2;
            } else
            if(jumpDirection == 3) {
                posX -= 2;
                posY += 2;
                jumpCounter -= 2;
            } else
            if(jumpDirection == 4) {
                posX -= 2;
                posY -= 2;
                jumpCounter -= 2;
            }
            // The jump ends after 32 ticks. Clearing climbHeight lets the next tile 7 or 8 push
            // start from zero.
            if(jumpCounter == 0) {
                jumpDirection = 0;
                jumpCounter = 64;
                climbHeight = 0;
                return;
            }
        } else {
            switch(frame) {
            case 0: // '\0'
                // Waits 30 ticks, counted in dirX, before reacting to the player.
                if(dirX < 30) {
                    dirX++;
                    playAnimation(0);
                    return;
                }
                playerX = GameMidlet.instance.game.player.sprite.getX();
                playerY = GameMidlet.instance.game.player.sprite.getY();
                // Direction 2 walks left and 3 walks right. A player on the same row within 80
                // pixels behind makes the enemy turn, unless the player's state is 13.
                if(GameMidlet.instance.game.player.state != 13 && body.getY() == playerY && body.getX() > playerX - 80 && body.getX() < playerX && direction == 2) {
                    turnAround();
                    playAnimation(0);
                }
                if(GameMidlet.instance.game.player.state != 13 && body.getY() == playerY && body.getX() < playerX + 80 && body.getX() > playerX && direction == 3) {
                    turnAround();
                    playAnimation(0);
                }
                // A player within 40 pixels in front starts an attack, otherwise the enemy
                // patrols. Rows must match exactly.
                if(GameMidlet.instance.game.player.state != 13 && body.getY() == playerY && (body.getX() > playerX - 40 && body.getX() < playerX && direction == 3 || body.getX() < playerX + 40 && body.getX() > playerX && direction == 2)) {
                    frame = 2;
                } else {
                    frame = 1;
                    playAnimation(1);
                }
                dirX = 0;
                return;

            case 1: // '\001'
                // Tiles are rescanned before any movement test this tick.
                scanTiles();
                playerX = GameMidlet.instance.game.player.sprite.getX();
                playerY = GameMidlet.instance.game.player.sprite.getY();
                if(GameMidlet.instance.game.player.state != 13 && body.getY() == playerY && (body.getX() > playerX - 40 && body.getX() < playerX && direction == 3 || body.getX() < playerX + 40 && body.getX() > playerX && direction == 2)) {
                    frame = 2;
                    return;
                }
                // A player within 120 pixels behind causes a turn with a full walk budget.
                if(GameMidlet.instance.game.player.state != 13 && body.getY() == playerY && body.getX() > playerX - 120 && body.getX() < playerX && direction == 2) {
                    turnAround();
                    playAnimation(1);
                    walkBudget = 150;
                    return;
                }
                if(GameMidlet.instance.game.player.state != 13 && body.getY() == playerY && body.getX() < playerX + 120 && body.getX() > playerX && direction == 3) {
                    turnAround();
                    playAnimation(1);
                    walkBudget = 150;
                    return;
                }
                // Chase: the player is in front within 120 pixels. The movement rules below match
                // patrol except that walkBonus is 80. Example: with walkBudget 150 and bonus 80,
                // walking continues while the budget stays above -80, which is 115 steps instead
                // of 75.
                if(GameMidlet.instance.game.player.state != 13 && body.getY() == playerY && (body.getX() > playerX - 120 && body.getX() < playerX && direction == 3 || body.getX() < playerX + 120 && body.getX() > playerX && direction == 2)) {
                    walkBonus = 80;
                    if(direction == 3) {
                        // Tile 3 or 5 starts an up-right jump. Tile 7 or 8 is pushed into until
                        // climbHeight reaches 20 and then starts a down-right jump. Otherwise the
                        // enemy walks while it has budget, no wall and ground ahead, and turns if
                        // not.
                        if(centerTileRight == 3 || centerTileRight == 5) {
                            jumpDirection = 1;
                        } else
                        if((centerTileRight == 7 || centerTileRight == 8) && climbHeight == 20) {
                            jumpDirection = 2;
                        } else
                        if((centerTileRight == 7 || centerTileRight == 8) && climbHeight < 20) {
                            posX += 2;
                            climbHeight += 2;
                        } else
                        if(walkBudget + walkBonus > 0 && wallRight < 1 && groundRight > 0) {
                            posX += 2;
                            walkBudget -= 2;
                        } else {
                            turnAround();
                            walkBudget = 150;
                            walkBonus = 0;
                            playAnimation(1);
                        }
                    }
                    // This is not an else, so after a turn from 3 to 2 the left-facing branch also
                    // runs in the same tick.
                    if(direction == 2)
                        if(centerTileLeft == 4 || centerTileLeft == 5) {
                            jumpDirection = 3;
                        } else
                        if(centerTileLeft == 6 || centerTileLeft == 8) {
                            jumpDirection = 4;
                        } else
                        if(walkBudget + walkBonus > 0 && wallLeft < 1 && groundLeft > 0) {
                            posX -= 2;
                            walkBudget -= 2;
                        } else {
                            turnAround();
                            walkBudget = 150;
                            walkBonus = 0;
                            playAnimation(1);
                        }
                    break;
                }
                // Patrol uses the same rules as chase, with whatever walkBonus is left over.
                if(direction == 3) {
                    if(centerTileRight == 3 || centerTileRight == 5) {
                        jumpDirection = 1;
                    } else
                    if((centerTileRight == 7 || centerTileRight == 8) && climbHeight == 20) {
                        jumpDirection = 2;
                    } else
                    if((centerTileRight == 7 || centerTileRight == 8) && climbHeight < 20) {
                        posX += 2;
                        climbHeight += 2;
                    } else
                    if(walkBudget + walkBonus > 0 && wallRight < 1 && groundRight > 0) {
                        posX += 2;
                        walkBudget -= 2;
                    } else {
                        turnAround();
                        walkBudget = 150;
                        walkBonus = 0;
                        playAnimation(1);
                    }
                }
                if(direction == 2)
                    if(centerTileLeft == 4 || centerTileLeft == 5) {
                        jumpDirection = 3;
                    } else
                    if(centerTileLeft == 6 || centerTileLeft == 8) {
                        jumpDirection = 4;
                    } else
                    if(walkBudget + walkBonus > 0 && wallLeft < 1 && groundLeft > 0) {
                        posX -= 2;
                        walkBudget -= 2;
                    } else {
                        turnAround();
                        walkBudget = 150;
                        walkBonus = 0;
                        playAnimation(1);
                    }
                break;

            case 2: // '\002'
                playAnimation(2);
                playerX = GameMidlet.instance.game.player.sprite.getX();
                playerY = GameMidlet.instance.game.player.sprite.getY();
                // Damage lands on every tick that shows body frame 3 while the player is within 40
                // pixels in front on the same row.
                if(body.getY() == playerY && (body.getX() > playerX - 40 && body.getX() < playerX && direction == 3 || body.getX() < playerX + 40 && body.getX() > playerX && direction == 2) && body.getFrame() == 3) {
                    // A player facing the same way as the enemy, with its back to it, is turned to
                    // face the enemy first.
                    if(direction == 3 && GameMidlet.instance.game.player.facing == 3 || direction == 2 && GameMidlet.instance.game.player.facing == 2) {
                        GameMidlet.instance.game.player.turnAround();
                    }
                    GameMidlet.instance.game.player.hit(attackDamage);
                }
                // At the end of the sequence, with maxHealth = 900: above 90 the enemy retreats after
                // every swing; at 90 or below it swings three times before retreating.
                if(body.getFrame() >= body.getFrameCount() - 1) {
                    if(health > maxHealth / 10) {
                        frame = 8;
                        playAnimation(1);
                        return;
                    }
                    lowHealthAttacks--;
                    if(lowHealthAttacks <= 0) {
                        frame = 8;
                        playAnimation(1);
                        lowHealthAttacks = 3;
                        return;
                    }
                }
                break;

            case 3: // '\003'
                // The hit sequence is 3 plus the stored pick.
                if(hitAnimation == -1)
                    hitAnimation = GameMidlet.instance.game.random(2);
                GameMidlet.instance.game.hitMarkActive = true;
                wasHit = true;
                rageTimer = 400;
                dirX = 0;
                playAnimation(hitAnimation + 3);
                // At the end of the reaction the enemy goes to idle if health is still positive, or to
                // recovery, which leads to death.
                if(body.getFrame() >= body.getFrameCount() - 1) {
                    if(health > 0)
                        frame = 0;
                    else
                        frame = 5;
                    hitAnimation = -1;
                    return;
                }
                break;

            case 4: // '\004'
                scanTiles();
                // hitMarkActive and wasHit are set only on the first tick, before sequence 5 runs.
                if(body.getSequence() != 5) {
                    GameMidlet.instance.game.hitMarkActive = true;
                    wasHit = true;
                }
                dirX = 0;
                playAnimation(5);
                // Example: knockback 24 with step 8 takes 3 ticks. Direction 2 is pushed right and
                // 3 is pushed left, away from the facing side. Pushing needs both wall samples
                // clear and is bounded by i at the level edges.
                if(knockback > 0) {
                    knockback -= knockbackStep;
                    if(wallLeft < 1 && wallRight < 1)
                        if(direction == 2) {
                            if(body.getX() < 208 || i < Level.width - 240 - 32)
                                posX += knockbackStep;
                        } else
                        if(direction == 3 && (body.getX() > 32 || i > 32)) {
                            posX -= knockbackStep;
                        }
                } else
                if(direction == 3 && groundLeft == 0 && i > 32) {
                    posX -= 8;
                    posY += 8;
                    if(groundLeft > 0)
                        frame = 5;
                } else
                if(direction == 2 && groundRight == 0 && i < Level.width - 240 - 32) {
                    posX += 8;
                    posY += 8;
                    if(groundRight > 0)
                        frame = 5;
                } else
                {
                    knockback = 0;
                    knockbackStep = 0;
                    frame = 5;
                }
                specialMove = -1;
                return;

            case 5: // '\005'
                scanTiles();
                // Slides 3 pixels backwards on level open ground until sequence 7 is reached.
                if(body.getSequence() != 7 && groundLeft > 0 && groundRight > 0 && wallLeft < 1 && wallRight < 1) {
                    if(direction == 2)
                        posX += 3;
                    else
                        posX -= 3;
                }
                // dirY is reused as a tick counter. Sequence 5 shows for 3 ticks, sequence 6 for 3
                // more, and sequence 7 then waits 30 ticks before the decision below.
                if(body.getSequence() != 5 && body.getSequence() != 6 && body.getSequence() != 7) {
                    playAnimation(5);
                    return;
                }
                if(body.getSequence() == 5 && dirY == 2) {
                    playAnimation(6);
                    dirY = 0;
                    return;
                }
                if(body.getSequence() == 6 && dirY == 2) {
                    playAnimation(7);
                    knockedDown = true;
                    dirY = 0;
                    return;
                }
                if(dirY < 30) {
                    dirY++;
                    return;
                }
                dirY = 0;
                // On survival: random(100) < 50 picks the special pause, otherwise idle. lowHealth
                // is set below three tenths of maxHealth. On failure the enemy dies and the player's
                // kill count rises.
                if(health > 0) {
                    if(GameMidlet.instance.game.random(100) < 50) {
                        frame = 7;
                        specialMove = GameMidlet.instance.game.random(3);
                    } else
                    {
                        frame = 0;
                    }
                    if(health < maxHealth / 10 * 3) {
                        lowHealth = true;
                        return;
                    }
                    break;
                }
                frame = 6;
                GameMidlet.instance.game.player.kills++;
                return;

            case 6: // '\006'
                playAnimation(7);
                // Runs once per death: it spawns an effect, flags the game and rolls a drop if
                // none is set yet.
                if(deathTimer == 0) {
                    GameMidlet.instance.game.spawnEffect(1, posX, posY, 10);
                    GameMidlet.instance.game.effectSpawned = true;
                    deathTimer = 1;
                    if(target == -1 && state == 0) {
                        int roll;
                        // Rolls below 15 give target 4, 15..34 give 0, 35..59 give 7, and all
                        // others set state 1. Frame 9 turns target into a reward.
                        if((roll = GameMidlet.instance.game.random(100)) < 15)
                            target = 4;
                        else
                        if(roll < 35)
                            target = 0;
                        else
                        if(roll < 60)
                            target = 7;
                        else
                            state = 1;
                    }
                }
                // The death timer counts only while not paused and after tickCount passes 10.
                // At 250 the enemy is marked with state 1.
                if(deathTimer < 250) {
                    if(!GameMidlet.instance.game.paused && GameMidlet.instance.game.tickCount > 10) {
                        deathTimer++;
                        return;
                    }
                    break;
                }
                state = 1;
                return;

            case 7: // '\007'
                // The game-wide pause switches run once, guarded by bossStarted.
                if(!GameMidlet.instance.game.bossStarted) {
                    GameMidlet.instance.game.bossStarted = true;
                    GameMidlet.instance.game.paused = true;
                    GameMidlet.instance.game.mode = 7;
                    GameMidlet.instance.tileMap.mode = 2;
                }
                // Holds sequence 9 for 140 ticks, then chooses attack or patrol as idle does.
                if(dirX < 140) {
                    dirX++;
                    playAnimation(9);
                    return;
                }
                playerX = GameMidlet.instance.game.player.sprite.getX();
                playerY = GameMidlet.instance.game.player.sprite.getY();
                if(GameMidlet.instance.game.player.state != 13 && body.getY() == playerY && (body.getX() > playerX - 40 && body.getX() < playerX && direction == 3 || body.getX() < playerX + 40 && body.getX() > playerX && direction == 2)) {
                    frame = 2;
                } else
                {
                    frame = 1;
                    playAnimation(1);
                }
                dirX = 0;
                specialMove = -1;
                return;

            case 8: // '\b'
                scanTiles();
                playerX = GameMidlet.instance.game.player.sprite.getX();
                playerY = GameMidlet.instance.game.player.sprite.getY();
                // Backs away from the facing direction 2 pixels per tick and refunds the walk
                // budget. A wall or missing ground stops it early.
                if(retreatDistance > 0 && wallLeft < 1 && wallRight < 1 && groundLeft > 0 && groundRight > 0) {
                    if(direction == 2) {
                        posX += 2;
                    } else
                    if(direction == 3) {
                        posX -= 2;
                    }
                    walkBudget += 2;
                    retreatDistance -= 2;
                    return;
                }
                frame = 0;
                retreatDistance = 30;
                playAnimation(0);
                return;

            case 9: // '\t'
                // deathDelay goes from 0 to 1 on the first tick, so the level ends on the second.
                if(deathDelay < 1) {
                    deathDelay++;
                    return;
                }
                frame = 6;
                state = 1;
                GameMidlet.instance.game.activeEnemy = -1;
                GameMidlet.instance.game.activeEnemySlot = -1;
                GameMidlet.instance.game.player.state = 5;
                GameMidlet.instance.game.onBossDefeated();
                GameMidlet.instance.game.bossDefeated = true;
                // The weapon flags are exclusive. Target 0 gives weaponRapid with 100 rapidAmmo, 4
                // gives weaponHeavy with 7 heavyAmmo and 7 adds 600 health with a message.
                if(target == 0) {
                    GameMidlet.instance.game.player.weaponRapid = true;
                    GameMidlet.instance.game.player.weaponDefault = false;
                    GameMidlet.instance.game.player.weaponSpread = false;
                    GameMidlet.instance.game.player.weaponHeavy = false;
                    GameMidlet.instance.game.player.weaponLaser = false;
                    GameMidlet.instance.game.player.rapidAmmo = 100;
                    return;
                }
                if(target == 4) {
                    GameMidlet.instance.game.player.weaponHeavy = true;
                    GameMidlet.instance.game.player.weaponRapid = false;
                    GameMidlet.instance.game.player.weaponDefault = false;
                    GameMidlet.instance.game.player.weaponSpread = false;
                    GameMidlet.instance.game.player.weaponLaser = false;
                    GameMidlet.instance.game.player.heavyAmmo = 7;
                    return;
                }
                if(target == 7) {
                    GameMidlet.instance.game.message = "Увеличение здоровья";
                    GameMidlet.instance.game.player.heal(600);
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Subtracts without clamping, so health can go negative. update treats any health <= 0 as death.
     */
    public final void takeDamage(int i) {
        health = health - i;
    }

    /**
     * Only direction 2 maps to 3, so any other value becomes 2. The loop leaves body on its last
     * sequence, which is why callers follow up with playAnimation.
     */
    public final void turnAround() {
        if(direction == 2) {
            direction = 3;
            for (int i = 0; i < body.getSequenceCount(); i++) {
                body.setSequence(i);
                body.setTransform(0);
            }
            primaryPart.setTransform(0);
            secondaryPart.setTransform(2);
        } else {
            direction = 2;
            for (int i1 = 0; i1 < body.getSequenceCount(); i1++) {
                body.setSequence(i1);
                body.setTransform(2);
            }
            primaryPart.setTransform(2);
            secondaryPart.setTransform(0);
        }
    }

    /**
     * Calling this every tick with the same index leaves the running sequence as it is.
     */
    public final void playAnimation(int i) {
        if(i != body.getSequence())
            body.setSequence(i);
    }

    /**
     * Samples 32 pixels to each side at foot level and 24 pixels above for walls. Both center
     * fields read posX, posY. With no level loaded, the previous values stay.
     */
    private void scanTiles() {
        if(GameMidlet.instance.tileMap != null) {
            groundLeft = GameMidlet.instance.tileMap.getTile(posX - 32, posY);
            groundRight = GameMidlet.instance.tileMap.getTile(posX + 32, posY);
            centerTileLeft = GameMidlet.instance.tileMap.getTile(posX, posY);
            centerTileRight = GameMidlet.instance.tileMap.getTile(posX, posY);
            wallLeft = GameMidlet.instance.tileMap.getTile(posX - 32, posY - 24);
            wallRight = GameMidlet.instance.tileMap.getTile(posX + 32, posY - 24);
        }
    }

    public final void drawSpeech(Graphics g, int i, int j) {
        if(frame == 10 && phraseIndex > -1) {
            g.setColor(0xffffff);
            // A white rectangle one pixel larger on each side, drawn under a black one, forms the
            // border.
            g.fillRect(i - bubbleHalfWidth - 2, j - 2, 2 * bubbleHalfWidth + 4, Hud.fontHeight + 4);
            g.setColor(0);
            g.fillRect(i - bubbleHalfWidth - 1, j - 1, 2 * bubbleHalfWidth + 2, Hud.fontHeight + 2);
            g.setColor(0xffffff);
            // Text appears only once the bubble is at least half the string width wide. Anchor 17
            // is HCENTER | TOP in MIDP.
            if(bubbleHalfWidth >= Hud.font.stringWidth(phrases[phraseIndex]) / 2) {
                g.drawString(phrases[phraseIndex], i, j, 17);
            }
            // Timing is per draw call. Example: a string 120 pixels wide needs 15 calls to open,
            // holds for 100 calls, then closes and returns the enemy to idle.
            if(phraseTimer == 0) {
                if(bubbleHalfWidth < Hud.font.stringWidth(phrases[phraseIndex]) / 2)
                    bubbleHalfWidth += 4;
                else
                    phraseTimer = 1;
            } else
            if(phraseTimer < 100)
                phraseTimer++;
            else
            if(bubbleHalfWidth > 0) {
                bubbleHalfWidth -= 4;
                if(bubbleHalfWidth <= 0) {
                    phraseIndex = -1;
                    bubbleHalfWidth = 0;
                    phraseTimer = 0;
                    frame = 0;
                }
            }
        }
    }
}

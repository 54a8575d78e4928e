/*
 * Runs one enemy on a per-tick state machine kept in the inherited frame field. The enemy walks
 * the tile map, turns toward the hero, strikes at close range and fires three-bullet volleys. When
 * its width value runs out, it drops an item and applies a random effect to the hero. update
 * handles movement and hits. A diagonal slide set by stepMode takes priority over the switch until
 * 64 pixels are covered. spawnBullets fills the shared bullet arrays, and drawBullets moves them
 * and tests them for hits on every paint. drawMessage grows, holds and shrinks a boxed line of
 * text while frame is 10.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import J2ME.Sprite;

public final class ShootingScene extends Sprite
{
    public boolean active;
    public int targetX, targetY;
    private int targetCenterX, targetCenterY;
    public int mode;
    /**
     * Value passed to hero.hit whenever a strike or bullet lands. It starts at 58, drops to
     * 40 once width is low and ammoReserve remains, then drops to 20.
     */
    private int attackDamage;
    /**
     * Counts strikes finished while width is at or below a tenth of height. When it reaches 0 it
     * forces a back-off (frame 8) and is refilled to 3.
     */
    private int lives;
    /**
     * Number of low-width ticks that keep attackDamage at 40 before it falls to 20. Case 3 refills it
     * to 400.
     */
    private int ammoReserve = 400;
    /**
     * Walking budget in pixels. Each 4-pixel step subtracts 4, and a turn resets it to 200.
     * Back-off steps in case 8 add 4 back.
     */
    private int gunRange = 200;
    /**
     * Extra budget added to gunRange while the hero is ahead within 120 pixels. It keeps its value
     * until the next turn resets it to 0.
     */
    private int reach = 0;
    /**
     * Back-off distance for case 8. Moving 4 pixels a tick, 80 lasts 20 ticks before it is
     * refilled.
     */
    private int burstLeft = 80;
    public int phase;
    public int choice;
    public boolean hasMoved;
    public boolean alerted;
    public int pendingShift;
    public int shiftStep;
    /**
     * Roll animation offset chosen once per roll (0 or 1). The value -1 means not yet chosen.
     */
    private int rollIndex;
    public Layer leftSprite;
    public Layer rightSprite;
    public boolean firedFlag;
    /**
     * Strike variant picked at random: 0 plays animation 2, and 1 plays animation 4 and may also
     * set the hero's state to 14.
     */
    private int attackKind;
    /**
     * Pixels left in the current diagonal slide. At 2 per tick, 64 gives 32 ticks.
     */
    private int stepLength;
    /**
     * Counts 2-pixel creeps over tiles 7 or 8 while walking right. At 20, after 10 ticks, a
     * downward slide (stepMode 2) starts.
     */
    private int jumpCounter;
    /**
     * Active slide: 0 for none, 1 for up-right, 2 for down-right, 3 for down-left, 4 for up-left.
     */
    private int stepMode;
    /**
     * Set to 1 after case 8 has turned around once, so the turn is not repeated on every tick of
     * the back-off.
     */
    private int toggleFlag;
    /**
     * Tile ids refreshed by sampleTiles. Values above 0 count as solid ground and values below 1
     * as open space in the walking checks.
     */
    private byte leftTile, rightTile, upperLeftTile, upperRightTile, centerTile, centerTileBelow;
    private String[] messages;
    private int messageIndex;
    /**
     * Half the current box width in pixels. It grows and shrinks by 4 per drawMessage call.
     */
    private int messageWidth;
    /**
     * 0 while the box is growing. It then counts up to 100 calls of holding before the box
     * shrinks.
     */
    private int messageTimer;
    private int waitMode;
    private int[] frameSequence;
    private Image bulletImage;
    /**
     * Volley direction set by spawnBullets: 0 travels toward smaller x, 1 toward larger x.
     */
    private int fireSide;
    /**
     * Bullet positions in world coordinates. drawBullets subtracts the hero's camera offsets to
     * draw them.
     */
    private int[] bulletX;
    private int[] bulletY;
    private boolean bulletsActive;

    /**
     * Sets the starting values the state machine relies on: no roll chosen, no message shown,
     * three lives and a 64-pixel slide length.
     */
    public ShootingScene()
    {
        choice = -1;
        attackDamage = 58;
        rollIndex = -1;
        active = true;
        new Random();
        stepLength = 64;
        lives = 3;
        messages = (new String[] {
            "\u041d\u0435 \u043F\u043E\u0434\u0445\u043E\u0434\u0438 \u043A\u043E \u043C\u043D\u0435!", "\u0412 \u0442\u0435\u0447\u0435\u043D\u0438\u0435 \u0434\u043D\u044F \u044F \u043D\u0435 \u0437\u043D\u0430\u044E \u043D\u043E\u0447\u0438."
        });
        messageIndex = -1;
        frameSequence = (new int[] {
            0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 
            3, 3, 2, 2, 1, 1, 0, 0
        });
        bulletX = new int[3];
        bulletY = new int[3];
        // width acts as the current value that takeDamage lowers and height as its full value. With
        // both at 900, the low threshold (height / 10) * 3 works out to 270.
        width = 900;
        height = 900;
        // dirX is reused as a tick counter by cases 0 and 7, and dirY by case 5.
        dirX = 0;
    }

    /**
     * Called once per tick. localElapsed is read only by case 4, as a horizontal bound on the
     * shove.
     */
    public final void update(int localElapsed)
    {
        if(!active)
            return;
        if(width <= 0 && frame != 3 && frame != 4 && frame != 5 && frame != 6 && frame != 9)
        {
            frame = 6;
            state = 1;
        }
        // Example: with height 900, once width drops below 270, each tick uses up one ammoReserve
        // at attackDamage 40. After 400 ticks attackDamage stays at 20 until case 3 refills the reserve.
        if(width < (height / 10) * 3)
            if(ammoReserve > 0)
            {
                ammoReserve--;
                attackDamage = 40;
            } else
            {
                attackDamage = 20;
            }
        // The body animation is not advanced in frames 6 and 9, so those poses stay still.
        if(frame != 6 && frame != 9)
            body.nextFrame();
        healthBar.nextFrame();
        // slide diagonally until the step length is used up
        if(stepMode > 0)
        {
            if(stepMode == 1)
            {
                posX += 2;
                posY -= 2;
                stepLength -= 2;
            } else
            if(stepMode == 2)
            {
                posX += 2;
                posY += 2;
                stepLength -= 2;
            } else
            if(stepMode == 3)
            {
                posX -= 2;
                posY += 2;
                stepLength -= 2;
            } else
            if(stepMode == 4)
            {
                posX -= 2;
                posY -= 2;
                stepLength -= 2;
            }
            // This only reaches exactly 0 because stepLength starts at 64 and falls by 2. The
            // reset lets the next slide run another 64 pixels and restarts the creep count.
            if(stepLength == 0)
            {
                stepMode = 0;
                stepLength = 64;
                jumpCounter = 0;
            }
            // No state logic runs during a slide, so the enemy cannot turn or attack until it
            // ends.
            return;
        }
        switch(frame)
        {
        case 0: // '\0'
            // Idles for 30 ticks with animation 0 before deciding anything.
            if(dirX < 30)
            {
                dirX++;
                setAnimation(0);
                break;
            }
            targetCenterX = Engine.instance.session.hero.sprite.getX();
            targetCenterY = Engine.instance.session.hero.sprite.getY();
            // Layer 2 walks toward smaller x and layer 3 toward larger x. Here the hero is on the
            // same row within 80 pixels behind the enemy, so it turns to face the hero. A hero in
            // state 13 is ignored.
            if(Engine.instance.session.hero.state != 13 && body.getY() == targetCenterY && body.getX() > targetCenterX - 80 && body.getX() < targetCenterX && layer == 2)
            {
                switchSide();
                setAnimation(0);
            }
            if(Engine.instance.session.hero.state != 13 && body.getY() == targetCenterY && body.getX() < targetCenterX + 80 && body.getX() > targetCenterX && layer == 3)
            {
                switchSide();
                setAnimation(0);
            }
            // If the hero is on the same row within 40 pixels in front, a strike starts with a
            // random variant; otherwise the enemy starts walking. In both cases the idle counter
            // resets.
            if(Engine.instance.session.hero.state != 13 && body.getY() == targetCenterY && (body.getX() > targetCenterX - 40 && body.getX() < targetCenterX && layer == 3 || body.getX() < targetCenterX + 40 && body.getX() > targetCenterX && layer == 2))
            {
                attackKind = Engine.instance.session.random(2);
                frame = 2;
            } else
            {
                frame = 1;
                setAnimation(1);
            }
            dirX = 0;
            break;

        case 1: // '\001'
            sampleTiles();
            targetCenterX = Engine.instance.session.hero.sprite.getX();
            targetCenterY = Engine.instance.session.hero.sprite.getY();
            // The close-range strike check runs before any turning or walking.
            if(Engine.instance.session.hero.state != 13 && body.getY() == targetCenterY && (body.getX() > targetCenterX - 40 && body.getX() < targetCenterX && layer == 3 || body.getX() < targetCenterX + 40 && body.getX() > targetCenterX && layer == 2))
            {
                attackKind = Engine.instance.session.random(2);
                frame = 2;
                break;
            }
            // If the hero is behind within 120 pixels, the enemy turns and restores the full
            // 200-pixel budget.
            if(Engine.instance.session.hero.state != 13 && body.getY() == targetCenterY && body.getX() > targetCenterX - 120 && body.getX() < targetCenterX && layer == 2)
            {
                switchSide();
                setAnimation(1);
                gunRange = 200;
                break;
            }
            if(Engine.instance.session.hero.state != 13 && body.getY() == targetCenterY && body.getX() < targetCenterX + 120 && body.getX() > targetCenterX && layer == 3)
            {
                switchSide();
                setAnimation(1);
                gunRange = 200;
                break;
            }
            // If the hero is ahead within 120 pixels, reach stretches the budget. Example: 200 +
            // 80 = 280 pixels, or 70 steps of 4, before the enemy gives up and turns.
            if(Engine.instance.session.hero.state != 13 && body.getY() == targetCenterY && (body.getX() > targetCenterX - 120 && body.getX() < targetCenterX && layer == 3 || body.getX() < targetCenterX + 120 && body.getX() > targetCenterX && layer == 2))
            {
                reach = 80;
                if(layer == 3)
                {
                    // Walking right, a tile below of 3 or 5 starts an up-right slide. Tiles 7 or 8
                    // creep 2 pixels a tick until jumpCounter reaches 20 and then start a
                    // down-right slide. Otherwise the enemy steps 4 pixels while budget remains,
                    // the tile to the right is above 0 and the tile above it is below 1, and turns
                    // around when that fails.
                    if(centerTileBelow == 3 || centerTileBelow == 5)
                        stepMode = 1;
                    else
                    if((centerTileBelow == 7 || centerTileBelow == 8) && jumpCounter == 20)
                        stepMode = 2;
                    else
                    if((centerTileBelow == 7 || centerTileBelow == 8) && jumpCounter < 20)
                    {
                        jumpCounter += 2;
                        posX += 2;
                    } else
                    if(gunRange + reach > 0 && upperRightTile < 1 && rightTile > 0)
                    {
                        posX += 4;
                        gunRange -= 4;
                    } else
                    {
                        switchSide();
                        gunRange = 200;
                        reach = 0;
                        setAnimation(1);
                    }
                }
                if(layer == 2)
                {
                    // Walking left uses centerTile instead: 4 or 5 starts a down-left slide, 6 or
                    // 8 an up-left slide. Otherwise the same budget and tile test applies to the
                    // left-hand probes.
                    if(centerTile == 4 || centerTile == 5)
                        stepMode = 3;
                    else
                    if(centerTile == 6 || centerTile == 8)
                        stepMode = 4;
                    else
                    if(gunRange + reach > 0 && upperLeftTile < 1 && leftTile > 0)
                    {
                        posX -= 4;
                        gunRange -= 4;
                    } else
                    {
                        switchSide();
                        gunRange = 200;
                        reach = 0;
                        setAnimation(1);
                    }
                }
                break;
            }
            // Patrol when the hero is not near. The rules match the block above, except that reach
            // is not set here, so it keeps whatever the last approach left.
            if(layer == 3)
            {
                if(centerTileBelow == 3 || centerTileBelow == 5)
                    stepMode = 1;
                else
                if((centerTileBelow == 7 || centerTileBelow == 8) && jumpCounter == 20)
                    stepMode = 2;
                else
                if((centerTileBelow == 7 || centerTileBelow == 8) && jumpCounter < 20)
                {
                    jumpCounter += 2;
                    posX += 2;
                } else
                if(gunRange + reach > 0 && upperRightTile < 1 && rightTile > 0)
                {
                    posX += 4;
                    gunRange -= 4;
                } else
                {
                    switchSide();
                    gunRange = 200;
                    reach = 0;
                    setAnimation(1);
                }
            }
            if(layer == 2)
            {
                if(centerTile == 4 || centerTile == 5)
                    stepMode = 3;
                else
                if(centerTile == 6 || centerTile == 8)
                    stepMode = 4;
                else
                if(gunRange + reach > 0 && upperLeftTile < 1 && leftTile > 0)
                {
                    posX -= 4;
                    gunRange -= 4;
                } else
                {
                    switchSide();
                    gunRange = 200;
                    reach = 0;
                    setAnimation(1);
                }
            }
            break;

        case 2: // '\002'
            // Because setAnimation ignores the animation already playing, choosing it every tick
            // does not restart the strike.
            if(attackKind == 0)
                setAnimation(2);
            else
                setAnimation(4);
            targetCenterX = Engine.instance.session.hero.sprite.getX();
            targetCenterY = Engine.instance.session.hero.sprite.getY();
            // The hit lands only on body frame 3 and only if the hero is still within 40 pixels in
            // front on the same row. Unlike the start of the strike, this check does not skip hero
            // state 13.
            if(body.getY() == targetCenterY && (body.getX() > targetCenterX - 40 && body.getX() < targetCenterX && layer == 3 || body.getX() < targetCenterX + 40 && body.getX() > targetCenterX && layer == 2) && body.getFrame() == 3)
            {
                // The hero turns around only when its facing value matches the enemy's layer value.
                if(layer == 3 && Engine.instance.session.hero.facing == 3 || layer == 2 && Engine.instance.session.hero.facing == 2)
                    Engine.instance.session.hero.turnAround();
                Engine.instance.session.hero.hit(attackDamage);
                // The second variant also puts the hero into state 14 with stateFrame and
                // stateTimer cleared, unless the hero is invulnerable.
                if(attackKind == 1 && !Engine.instance.session.hero.invulnerable)
                {
                    Engine.instance.session.hero.state = 14;
                    Engine.instance.session.hero.stateFrame = 0;
                    Engine.instance.session.hero.stateTimer = 0;
                }
            }
            // When the strike animation ends: above a tenth of height (90 by default), the enemy
            // idles if session.tickCount is exactly 124 and backs off otherwise. At or below that,
            // each finished strike costs one life, and the third one forces a back-off.
            if(body.getFrame() >= body.getFrameCount() - 1)
            {
                if(width > height / 10)
                {
                    if(Engine.instance.session.tickCount == 124)
                    {
                        frame = 0;
                        setAnimation(0);
                    } else
                    {
                        frame = 8;
                        setAnimation(1);
                    }
                } else
                {
                    lives--;
                    if(lives <= 0)
                    {
                        frame = 8;
                        setAnimation(1);
                        lives = 3;
                    }
                }
                attackKind = 0;
            }
            break;

        case 3: // '\003'
            // The roll variant is drawn once and kept until the roll ends, so the animation does
            // not change midway.
            if(rollIndex == -1)
                rollIndex = Engine.instance.session.random(2);
            // hitMarkActive and hasMoved are set for as long as the roll plays.
            Engine.instance.session.hitMarkActive = true;
            hasMoved = true;
            ammoReserve = 400;
            dirX = 0;
            setAnimation(rollIndex + 5);
            if(body.getFrame() >= body.getFrameCount() - 1)
            {
                // After the roll the enemy idles if width is still above 0; otherwise it goes to
                // the animation sequence in case 5.
                if(width > 0)
                    frame = 0;
                else
                    frame = 5;
                rollIndex = -1;
            }
            break;

        case 4: // '\004'
            sampleTiles();
            if(body.getSequence() != 5)
            {
                Engine.instance.session.hitMarkActive = true;
                hasMoved = true;
            }
            dirX = 0;
            setAnimation(7);
            // While pendingShift remains, the enemy moves shiftStep pixels a tick, opposite to its
            // walking direction. It moves only when both upper probes are open and the position
            // stays inside the bounds formed from body.getX and localElapsed.
            if(pendingShift > 0)
            {
                pendingShift -= shiftStep;
                if(upperLeftTile < 1 && upperRightTile < 1)
                    if(layer == 2)
                    {
                        // Example bound: for layer 2 the shift applies while body.getX() is below
                        // 208 or localElapsed is below Level.width - 272.
                        if(body.getX() < 208 || localElapsed < Level.width - 240 - 32)
                            posX += shiftStep;
                    } else
                    if(layer == 3 && (body.getX() > 32 || localElapsed > 32))
                        posX -= shiftStep;
            } else
            if(layer == 3 && leftTile == 0 && localElapsed > 32)
            {
                posX -= 8;
                posY += 8;
                if(leftTile > 0)
                    frame = 5;
            } else
            if(layer == 2 && rightTile == 0 && localElapsed < Level.width - 240 - 32)
            {
                posX += 8;
                posY += 8;
                if(rightTile > 0)
                    frame = 5;
            } else
            {
                // With nothing left to do, the shift is cleared and case 5 takes over.
                pendingShift = 0;
                shiftStep = 0;
                frame = 5;
            }
            choice = -1;
            break;

        case 5: // '\005'
            sampleTiles();
            // Case 5 always begins with animation 7, even if it was entered from another pose.
            if(body.getSequence() != 7 && body.getSequence() != 8 && body.getSequence() != 9)
            {
                setAnimation(7);
                break;
            }
            // dirY counts ticks: each animation change happens after 2 ticks, so 7 becomes 8 and 8
            // becomes 9. firedFlag is raised when 9 starts.
            if(body.getSequence() == 7 && dirY == 2)
            {
                setAnimation(8);
                dirY = 0;
                break;
            }
            if(body.getSequence() == 8 && dirY == 2)
            {
                setAnimation(9);
                firedFlag = true;
                dirY = 0;
                break;
            }
            // After reaching animation 9 the enemy waits until dirY reaches 30 before deciding.
            if(dirY < 30)
            {
                dirY++;
                break;
            }
            dirY = 0;
            // While width is above 0, there is a 50% chance to pause in case 7 with a random
            // choice of 0 to 2, and otherwise the enemy idles. alerted is raised below 30% of
            // height. At 0 or below, it moves to the drop state and adds one to the hero's
            // kills.
            if(width > 0)
            {
                if(Engine.instance.session.random(100) < 50)
                {
                    frame = 7;
                    choice = Engine.instance.session.random(3);
                } else
                {
                    frame = 0;
                }
                if(width < (height / 10) * 3)
                    alerted = true;
            } else
            {
                frame = 6;
                Engine.instance.session.hero.kills++;
            }
            break;

        case 6: // '\006'
            setAnimation(9);
            // timer 0 marks the first tick here. Setting it to 1 makes spawnEffect and the roll
            // below happen only once.
            if(timer == 0)
            {
                Engine.instance.session.spawnEffect(1, posX, posY, 45);
                Engine.instance.session.effectSpawned = true;
                timer = 1;
                if(target == -1 && state == 0)
                {
                    // Example split over random(100): 0–14 gives target 6 (15%), 15–34 gives
                    // target 2 (20%), 35–59 gives target 7 (25%), and 60–99 sets state 1 directly
                    // (40%).
                    int r = Engine.instance.session.random(100);
                    if(r < 15)
                        target = 6;
                    else
                    if(r < 35)
                        target = 2;
                    else
                    if(r < 60)
                        target = 7;
                    else
                        state = 1;
                }
            }
            // The countdown advances only while not paused and session.tickCount is above 10.
            // After 250 counted ticks, state becomes 1.
            if(timer < 250)
            {
                if(!Engine.instance.session.paused && Engine.instance.session.tickCount > 10)
                    timer++;
            } else
            {
                state = 1;
            }
            break;

        case 7: // '\007'
            // The session flags are set only once, on the first tick of the pause, because
            // bossStarted is checked first.
            if(!Engine.instance.session.bossStarted)
            {
                Engine.instance.session.bossStarted = true;
                Engine.instance.session.paused = true;
                Engine.instance.session.mode = 7;
                Engine.instance.tileMap.mode = 2;
            }
            // The pause lasts 140 ticks with animation 11. After that, the same strike-or-walk
            // decision as case 0 follows and choice is cleared.
            if(dirX < 140)
            {
                dirX++;
                setAnimation(11);
                break;
            }
            targetCenterX = Engine.instance.session.hero.sprite.getX();
            targetCenterY = Engine.instance.session.hero.sprite.getY();
            if(Engine.instance.session.hero.state != 13 && body.getY() == targetCenterY && (body.getX() > targetCenterX - 40 && body.getX() < targetCenterX && layer == 3 || body.getX() < targetCenterX + 40 && body.getX() > targetCenterX && layer == 2))
            {
                attackKind = Engine.instance.session.random(2);
                frame = 2;
            } else
            {
                frame = 1;
                setAnimation(1);
            }
            dirX = 0;
            choice = -1;
            break;

        case 8: // '\b'
            sampleTiles();
            targetCenterX = Engine.instance.session.hero.sprite.getX();
            targetCenterY = Engine.instance.session.hero.sprite.getY();
            // Backs away 4 pixels a tick while burstLeft remains and both side tiles are solid
            // with open space above. Each step gives 4 pixels back to gunRange. On the first tick
            // the enemy turns once, tracked by toggleFlag.
            if(burstLeft > 0 && upperLeftTile < 1 && upperRightTile < 1 && leftTile > 0 && rightTile > 0)
            {
                if(toggleFlag == 0)
                {
                    switchSide();
                    body.setSequence(1);
                    toggleFlag = 1;
                }
                if(layer == 2)
                    posX -= 4;
                else
                if(layer == 3)
                    posX += 4;
                gunRange += 4;
                burstLeft -= 4;
            } else
            {
                // When the back-off ends or is blocked, the enemy turns to face forward again,
                // resets the counters and fires a volley in case 11.
                switchSide();
                toggleFlag = 0;
                frame = 11;
                burstLeft = 80;
                setAnimation(0);
            }
            break;

        case 9: // '\t'
            // waitMode makes the effect wait one extra tick before it is applied.
            if(waitMode < 1)
            {
                waitMode++;
                break;
            }
            frame = 6;
            state = 1;
            Engine.instance.session.activeEnemy = -1;
            Engine.instance.session.activeEnemySlot = -1;
            Engine.instance.session.hero.state = 5;
            Engine.instance.session.onBossDefeated();
            Engine.instance.session.bossDefeated = true;
            // target picks the effect chosen in case 6. Target 2 sets the hero's weaponRapid,
            // clears its other weapon flags and sets rapidAmmo to 100. Targets 6 and 7 heal by 1200
            // and 600.
            if(target == 2)
            {
                Engine.instance.session.hero.weaponRapid = true;
                Engine.instance.session.hero.weaponDefault = false;
                Engine.instance.session.hero.weaponSpread = false;
                Engine.instance.session.hero.weaponLaser = false;
                Engine.instance.session.hero.weaponHeavy = false;
                Engine.instance.session.hero.rapidAmmo = 100;
            } else
            if(target == 6)
            {
                Engine.instance.session.message = "\u0423\u0432\u0435\u043B\u0438\u0447\u0435\u043D\u0438\u0435 \u0437\u0434\u043E\u0440\u043E\u0432\u044C\u044F";
                Engine.instance.session.hero.heal(1200);
            } else
            if(target == 7)
            {
                Engine.instance.session.message = "\u0423\u0432\u0435\u043B\u0438\u0447\u0435\u043D\u0438\u0435 \u0437\u0434\u043E\u0440\u043E\u0432\u044C\u044F";
                Engine.instance.session.hero.heal(600);
            }
            break;

        case 11: // '\013'
            setAnimation(3);
            // Bullets spawn on body frame 4 of the firing animation. Layer 2 fires toward smaller
            // x (side 0) and layer 3 toward larger x (side 1).
            if(body.getFrame() == 4)
                if(layer == 2)
                    spawnBullets(0, posX, posY);
                else
                    spawnBullets(1, posX, posY);
            if(body.getFrame() >= body.getFrameCount() - 1)
            {
                frame = 0;
                setAnimation(0);
            }
            break;
        }
    }

    /**
     * There is no lower limit, so width can go below 0. The other checks only test for above 0 or
     * at most 0.
     */
    public final void takeDamage(int amount)
    {
        width -= amount;
    }

    /**
     * Toggles the walking direction and mirrors the two attached Layer sprites to match.
     */
    public final void switchSide()
    {
        if(layer == 2)
        {
            layer = 3;
            // Each animation is selected in turn so the flip applies to all of them. This leaves
            // the body on the last one, which is why callers call setAnimation right after.
            for(int i = 0; i < body.getSequenceCount(); i++)
            {
                body.setSequence(i);
                body.setTransform(0);
            }

            leftSprite.setTransform(0);
            rightSprite.setTransform(2);
        } else
        {
            layer = 2;
            for(int i = 0; i < body.getSequenceCount(); i++)
            {
                body.setSequence(i);
                body.setTransform(2);
            }

            leftSprite.setTransform(2);
            rightSprite.setTransform(0);
        }
    }

    /**
     * Skips body.setSequence when the requested animation is already active, so the calls made
     * every tick leave the current one alone.
     */
    public final void setAnimation(int animation)
    {
        if(animation != body.getSequence())
            body.setSequence(animation);
    }

    /**
     * Probes tiles 32 pixels to each side at posY and 24 pixels above those points. When there is
     * no tileMap, the previous values are kept.
     */
    private void sampleTiles()
    {
        if(Engine.instance.tileMap != null)
        {
            leftTile = Engine.instance.tileMap.getTile(posX - 32, posY);
            rightTile = Engine.instance.tileMap.getTile(posX + 32, posY);
            centerTile = Engine.instance.tileMap.getTile(posX, posY);
            centerTileBelow = Engine.instance.tileMap.getTile(posX, posY);
            upperLeftTile = Engine.instance.tileMap.getTile(posX - 32, posY - 24);
            upperRightTile = Engine.instance.tileMap.getTile(posX + 32, posY - 24);
        }
    }

    /**
     * Does nothing unless frame is 10 and a message is selected. Each call draws a white outer
     * box, a black inner box 1 pixel smaller, and the text once the box is wide enough.
     */
    public final void drawMessage(Graphics g, int centerX, int topY)
    {
        if(frame != 10 || messageIndex <= -1)
            return;
        g.setColor(0xffffff);
        g.fillRect((centerX - messageWidth) - 2, topY - 2, (messageWidth << 1) + 4, Hud.fontHeight + 4);
        g.setColor(0);
        g.fillRect((centerX - messageWidth) - 1, topY - 1, (messageWidth << 1) + 2, Hud.fontHeight + 2);
        g.setColor(0xffffff);
        // Anchor 17 is HCENTER plus TOP, so the text is centered on centerX.
        if(messageWidth >= Hud.font.stringWidth(messages[messageIndex]) / 2)
            g.drawString(messages[messageIndex], centerX, topY, 17);
        // Example: a string 100 pixels wide gives a target of 50. messageWidth then grows 0, 4, …,
        // 52 over 13 calls, and the next call starts the hold.
        if(messageTimer == 0)
        {
            if(messageWidth < Hud.font.stringWidth(messages[messageIndex]) / 2)
                messageWidth += 4;
            else
                messageTimer = 1;
            return;
        }
        if(messageTimer < 100)
        {
            messageTimer++;
            return;
        }
        // After 100 held calls the box shrinks by 4 a call. At 0 or below, the message and timers
        // reset and the enemy returns to idle.
        if(messageWidth > 0)
        {
            messageWidth -= 4;
            if(messageWidth <= 0)
            {
                messageIndex = -1;
                messageWidth = 0;
                messageTimer = 0;
                frame = 0;
            }
        }
    }

    /**
     * Places three bullets 15 pixels above y, 10 pixels apart. Example for x = 100: side 0 gives
     * 50, 60, 70 and side 1 gives 150, 140, 130. Other side values leave the old positions but
     * still activate the volley.
     */
    private void spawnBullets(int side, int x, int y)
    {
        fireSide = side;
        if(side == 0)
        {
            for(int i = 0; i < bulletX.length; i++)
            {
                bulletX[i] = (x - 50) + i * 10;
                bulletY[i] = y - 15;
            }

        } else
        if(side == 1)
        {
            for(int i = 0; i < bulletX.length; i++)
            {
                bulletX[i] = (x + 50) - i * 10;
                bulletY[i] = y - 15;
            }

        }
        bulletsActive = true;
    }

    /**
     * Moves and tests bullets on every paint, so bullet speed follows the paint rate. The image is
     * loaded on first use; if loading fails, it stays null.
     */
    public final void drawBullets(Graphics g)
    {
        if(bulletsActive)
        {
            if(bulletImage == null)
                try
                {
                    bulletImage = Image.createImage("/app/jiqiangzidan.png");
                }
                catch(Exception exception) { }
            if(fireSide == 0)
            {
                for(int i = 0; i < bulletX.length; i++)
                {
                    // Anchor 20 is TOP plus LEFT. Positions are shifted by the hero's camera
                    // offsets.
                    g.drawImage(bulletImage, bulletX[i] - Engine.instance.session.hero.cameraX, bulletY[i] - Engine.instance.session.hero.cameraY, 20);
                    if(bulletX[i] - Engine.instance.session.hero.cameraX > -10)
                    {
                        bulletX[i] -= 10;
                        // A bullet moves 10 pixels per paint while its scrolled x is above -10.
                        // The hero is hit when the enemy's y is within 10 of targetCenterY and the
                        // bullet's scrolled x is below targetCenterX + 10.
                        if(body.getY() < targetCenterY - 10 || body.getY() > targetCenterY + 10 || bulletX[i] - Engine.instance.session.hero.cameraX >= targetCenterX + 10)
                            continue;
                        if(layer == 3 && Engine.instance.session.hero.facing == 3 || layer == 2 && Engine.instance.session.hero.facing == 2)
                            Engine.instance.session.hero.turnAround();
                        Engine.instance.session.hero.hit(attackDamage);
                    }
                    // Only a bullet that hits or leaves the screen reaches this line, since a miss
                    // continues the loop. So the first such bullet ends the whole volley for later
                    // paints.
                    bulletsActive = false;
                }

                return;
            }
            if(fireSide == 1)
            {
                for(int i = 0; i < bulletX.length; i++)
                {
                    g.drawImage(bulletImage, bulletX[i] - Engine.instance.session.hero.cameraX, bulletY[i] - Engine.instance.session.hero.cameraY, 20);
                    // The same logic, mirrored for bullets travelling toward larger x. They move
                    // while their scrolled x is below 250 and hit once it passes targetCenterX -
                    // 10.
                    if(bulletX[i] - Engine.instance.session.hero.cameraX < 250)
                    {
                        bulletX[i] += 10;
                        if(body.getY() < targetCenterY - 10 || body.getY() > targetCenterY + 10 || bulletX[i] - Engine.instance.session.hero.cameraX <= targetCenterX - 10)
                            continue;
                        if(layer == 3 && Engine.instance.session.hero.facing == 3 || layer == 2 && Engine.instance.session.hero.facing == 2)
                            Engine.instance.session.hero.turnAround();
                        Engine.instance.session.hero.hit(attackDamage);
                    }
                    bulletsActive = false;
                }

            }
        }
    }

}

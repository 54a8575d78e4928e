/*
 * Tests for the stage 7 EnemyBoss that reuse Stage6Test's until, roll, frame and count helpers.
 * They cover its patrol, strike and back-off, the thrown item's arc, landing and screen shake,
 * knockback, the paused offer with its aura, and its death and drops. Each test starts from a
 * fresh stage through start().
 */
package J2ME;

import static J2ME.Stage6Test.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.*;

public class Stage7Test {
    World w;
    EnemyBoss e;
    Player p;

    /**
     * Every test calls this first. Enemy 0 must be an EnemyBoss or the cast fails.
     */
    void start() {
        w = Start.stage(7);
        e = (EnemyBoss) w.enemies[0];
        p = w.player;
    }

    @Test
    public void turnsAndThrowsAnItemThatLandsAndShakes() {
        start();
        // The boss gets 12 ticks before the player is moved 30 px to its right. Reaching aiState
        // 10 with facing 3 means it has turned toward him.
        Start.step(w, 12);
        p.posX = e.posX + 30;
        until(w, () -> e.aiState == 10);
        assertEquals(3, e.facing);
        until(w, () -> e.landed);
        int h = p.health;
        until(w, () -> Level.quakeTicks > 0);
        // The landing shake costs 256 health, knocks the player down (state 14) and sets the map's
        // quakeType to 2.
        assertTrue(p.health == h - 256 && p.state == 14 && w.map.quakeType == 2);
    }

    @Test
    public void patrolsUntilItsBudgetRunsOut() {
        start();
        until(w, () -> e.facing == 3);
        // The boss turns when it reaches 394, 150 px short of 544.
        assertEquals(544 - 150, e.posX);
    }

    @Test
    public void strikesThenBacksOff() {
        start();
        // Forcing aiState 1 starts the attack at once. It deals 61, and on the return to state 0
        // the boss stands 30 px further right.
        e.aiState = 1;
        p.posX = e.posX - 30;
        until(w, () -> e.aiState == 8);
        assertEquals(3000 - 61, p.health);
        int x = e.posX;
        until(w, () -> e.aiState == 0);
        assertEquals(x + 30, e.posX);
    }

    @Test
    public void aHitShowsTheMarkAndTheHealthBar() {
        start();
        p.posX = e.posX - 30;
        // Thirty-one ticks pass before the swing. At aiState 3 the frame must show a single white
        // mark pixel and a 40 px health bar row with 33 green pixels, some red, and white text
        // above it.
        Start.step(w, 31);
        w.handleKey(53);
        until(w, () -> e.aiState == 3);
        Image i = frame(w);
        int x = e.body.getX(), y = e.body.getY();
        assertEquals(1, count(i, x - 8, y - 33, 1, 1, 0xffffff));
        assertEquals(33, count(i, x - 25, y - 66, 40, 1, 0x9cff00));
        assertTrue(count(i, x - 25, y - 66, 40, 1, 0xf8114c) > 0);
        assertTrue(count(i, x - 30, y - 79, 60, Hud.fontHeight, 0xffffff) > 0);
        until(w, () -> e.aiState == 0);
        Start.step(w, 1);
        // One tick after state 0 the hit mark pixel is gone.
        assertEquals(0, count(frame(w), x - 8, y - 33, 1, 1, 0xffffff));
    }

    @Test
    public void knockBackRecoveryAndOfferWithAura() throws Exception {
        start();
        // The boss is at 300 with 150 health and the player 36 px to its left. Key 54 then 53 then
        // 1000 gives the strike that knocks the boss back 24 px to 324.
        e.posX = 300;
        e.health = 150;
        p.posX = 264;
        w.handleKey(54);
        Start.step(w, 1);
        w.handleKey(53);
        w.handleKey(1000);
        until(w, () -> e.aiState == 5);
        assertEquals(324, e.posX);
        until(w, () -> e.firstBlade.getX() == e.body.getX() + 30);
        // Roll 0 fixes the offer, which must be item 0 while the world is paused in mode 7 with
        // map mode 2.
        roll(w, 0);
        until(w, () -> w.paused);
        assertTrue(e.aiState == 7 && w.mode == 7 && w.map.mode == 2 && e.offeredItem == 0);
        Image i = frame(w);
        int x = e.body.getX(), y = e.body.getY();
        assertTrue(count(i, x - 8, y - 70 - Hud.fontHeight, 17, 1, 0xffff00) > 0);
        // The aura's 12 x 12 box must be entirely green: 144 pixels.
        assertEquals(144, count(i, x - 6, y - 102, 12, 12, 0x00ff00));
        // A 16 px column at x + 18 must hold 8 magenta pixels.
        assertEquals(8, count(i, x + 18, y - 48, 1, 16, 0xff00ff));
        until(w, () -> e.aiState != 7);
        assertTrue(!w.paused && e.offeredItem == -1);
    }

    @Test
    public void diesWithAnExplosionAndGivesItsDrop() {
        start();
        // With 100 health one swing kills the boss. Its death frame must show orange explosion
        // pixels and a fully green 8 x 4 box, 32 pixels. Drop 1 then gives the rapid weapon with
        // 100 ammo.
        e.health = 100;
        e.dropType = 1;
        p.posX = e.posX - 30;
        w.handleKey(53);
        until(w, () -> e.aiState == 6);
        Image i = frame(w);
        int x = e.body.getX(), y = e.body.getY();
        assertTrue(w.effectSpawned && p.kills == 1 && count(i, 0, 0, 240, 320, 0xff8000) > 0);
        assertEquals(32, count(i, x - 4, y - 4, 8, 4, 0x00c000));
        p.posX = e.posX;
        until(w, () -> e.state == 1);
        assertTrue(p.weaponRapid && !p.weaponDefault && p.rapidAmmo == 100 && p.state == 5);
        assertTrue(w.bossDefeated && Hud.timer > 0);
    }

    @Test
    public void dropRollsAndRewards() throws Exception {
        start();
        // These are the same boundary rolls as stage 6, with this boss's drops 7, 1, 1, 7, 7 and
        // none. i / 5 expects state 1 only for the last roll.
        int[] r = {14, 15, 34, 35, 59, 60}, drop = {7, 1, 1, 7, 7, -1};
        for (int i = 0; i < 6; i++) {
            roll(w, r[i]);
            e.aiState = 6;
            e.deathTicks = e.state = 0;
            e.dropType = -1;
            w.update();
            assertTrue(e.dropType == drop[i] && e.state == (i / 5));
        }
        // aiState 9 pays the drop: type 3 gives the heavy weapon with 7 ammo after two ticks, and
        // type 7 adds 600 health and a message after one.
        e.aiState = 9;
        e.dropType = 3;
        Start.step(w, 2);
        assertTrue(p.weaponHeavy && !p.weaponDefault && p.heavyAmmo == 7);
        p.health = 1000;
        e.aiState = 9;
        e.dropType = 7;
        Start.step(w, 1);
        assertTrue(p.health == 1600 && w.message != null);
    }

    @Test
    public void theThrowArcsAndLandsWhereItDrifted() {
        start();
        p.posX = e.posX - 60;
        until(w, () -> e.throwing);
        // The player is moved 100 px further left after the throw starts. The landing spot must
        // still be 68 px left of the boss's start in world coordinates (screen x plus cameraX).
        int x = e.posX, top = 999;
        p.posX -= 100;
        while (!e.landed) {
            Start.step(w, 1);
            // top tracks the highest point of the arc: it must peak at 193, which is 63 above the
            // landing row at 256.
            top = Math.min(top, e.throwingItem.getY());
        }
        assertTrue(top == 256 - 63 && e.landingItem.getY() == 256);
        assertEquals(x - 17 * 4, e.landingItem.getX() + p.cameraX);
        until(w, () -> Level.quakeTicks > 0);
        // The player is far from the landing spot, so the shake must leave his health at 3000.
        assertEquals(3000, p.health);
        // A later throw lands and shakes the screen as the first did.
        until(w, () -> !e.landed);
        e.aiState = 10;
        until(w, () -> e.landed);
        until(w, () -> Level.quakeTicks > 0);
    }
}

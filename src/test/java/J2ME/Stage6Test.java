/*
 * Tests for the stage 6 boss, a ShootingScene, which step the World one tick at a time through
 * Start and check health, frames, positions and drops. The until helper steps the World until a
 * condition holds, for at most 400 ticks. roll pins the World's private random source so that drop
 * rolls are fixed. frame and count paint one tick and count the pixels of one colour. Stage7Test
 * reuses these static helpers through a static import.
 */
package J2ME;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.*;

public class Stage6Test {
    World w;
    ShootingScene e;
    Player p;

    /**
     * Every test calls this first. It builds a fresh stage 6 and casts enemy 0 to ShootingScene,
     * so the cast fails if that slot holds another type.
     */
    void start() {
        w = Start.stage(6);
        e = (ShootingScene) w.enemies[0];
        p = w.player;
    }

    static void until(World w, BooleanSupplier c) {
        // The condition is checked before each step, so a condition that already holds costs no
        // tick. The assert below fails the test after 400 ticks instead of looping forever.
        for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
            Start.step(w, 1);
        }
        assertTrue(c.getAsBoolean());
    }

    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The World's random(n) gives v % n from now on. */
    static void roll(World w, int v) throws Exception {
        // Only nextInt(int) is overridden, so every bounded roll returns v % n. For example, v =
        // 35 gives 35 for nextInt(100) and 5 for nextInt(10).
        field(World.class, "random").set(w, new Random() {
            public int nextInt(int n) {
                return v % n;
            }
        });
    }

    static Image frame(World w) {
        // One update runs before painting, so the image shows the state after that tick.
        w.update();
        Image i = Image.createImage(240, 320);
        w.render(i.getGraphics());
        return i;
    }

    static int count(Image i, int x, int y, int w, int h, int rgb) {
        int[] p = new int[w * h];
        // The scan length is w, so the rectangle fills p row by row. Masking with 0xffffff below
        // drops the alpha byte, so only the RGB value is compared.
        i.getRGB(p, 0, w, x, y, w, h);
        int n = 0;
        for (int c : p) {
            n += (c & 0xffffff) == rgb ? 1 : 0;
        }
        return n;
    }

    @Test
    public void strikesBacksOffAndFiresAVolley() {
        start();
        e.posX = 300;
        p.posX = 270;
        // With the player 30 px left of the boss, one strike of 58 has landed by frame 8. At frame
        // 11 the boss stands 80 px back at 380 on layer 2, and then the volley deals a second 58.
        until(w, () -> e.frame == 8);
        assertEquals(3000 - 58, p.health);
        until(w, () -> e.frame == 11);
        assertTrue(e.posX == 380 && e.layer == 2);
        until(w, () -> p.health == 3000 - 2 * 58);
    }

    @Test
    public void rollsDiesAndGivesItsDrop() {
        start();
        p.posX = e.posX - 30;
        e.width = 100;
        e.target = 7;
        p.health = 1000;
        // The drop is preset to 7 and the player's health to 1000, so the reward shows as a rise
        // to 1600.
        w.handleKey(53);
        until(w, () -> e.frame == 3);
        // The extra tick lets the hit mark and the hurt sequence appear before they are checked.
        Start.step(w, 1);
        assertTrue(w.hitMarkActive && e.body.getSequence() >= 5);
        until(w, () -> e.frame == 6);
        Start.step(w, 1);
        assertTrue(w.effectSpawned && p.kills == 1 && e.body.getSequence() == 9);
        // The player is put on the boss so that the drop is collected when its state reaches 1.
        p.posX = e.posX;
        until(w, () -> e.state == 1);
        assertEquals(1600, p.health);
        assertTrue(p.state == 5 && w.message != null && w.bossDefeated && Hud.timer > 0);
    }

    @Test
    public void dropRollsAndRewards() throws Exception {
        start();
        // The roll values sit on either side of each boundary: 14 gives 6, 15 and 34 give 2, 35
        // and 59 give 7, and 60 gives no drop. Each pass resets frame, timer, state and target and
        // runs one update. i / 5 expects state 0 for the first five rolls and 1 for the last.
        int[] r = {14, 15, 34, 35, 59, 60}, drop = {6, 2, 2, 7, 7, -1};
        for (int i = 0; i < 6; i++) {
            roll(w, r[i]);
            e.frame = 6;
            e.timer = e.state = 0;
            e.target = -1;
            w.update();
            assertTrue(e.target == drop[i] && e.state == (i / 5));
        }
        // Frame 9 hands out the reward: target 2 gives the rapid weapon with 100 ammo, and target
        // 6 lifts health from 1000 to 2200.
        e.frame = 9;
        e.target = 2;
        Start.step(w, 2);
        assertTrue(p.weaponRapid && !p.weaponDefault && p.rapidAmmo == 100);
        p.health = 1000;
        e.frame = 9;
        e.target = 6;
        Start.step(w, 2);
        assertEquals(2200, p.health);
    }

    @Test
    public void aBulletLeavingTheScreenEndsTheVolley() throws Exception {
        start();
        // At posY 64 the player is out of the volley's path, so health must stay 3000.
        p.posY = 64;
        e.frame = 11;
        until(w, () -> e.frame == 0);
        // This holds the array object, so it sees later values only while the scene writes into
        // that same array.
        int[] x = (int[]) field(ShootingScene.class, "bulletX").get(e);
        until(w, () -> x[0] <= -10);
        // Three ticks after the first bullet passes -10, the volley must be over and that bullet
        // still right of -20.
        Start.step(w, 3);
        assertFalse(field(ShootingScene.class, "bulletsActive").getBoolean(e));
        assertTrue(x[0] > -20 && p.health == 3000);
    }
}

/*
 * Exercises the stage-two Minion: waiting and patrolling, its three-hit combo, hit reactions, and
 * the slide after a running strike with pieces drawn. It also covers a random pause with label and
 * icon, the health bar, and death. Each test gets its own World and enemy 0 from the field
 * initialisers, then steers them with near, key handling and step. roll fixes the World's private
 * random so branches taken by chance become certain, and pixel samples one render.
 */
package J2ME;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.*;

public class Stage2Test {
    /**
     * JUnit 4 makes a new instance for each test, so every test starts on its own world.
     */
    World w = Start.stage(2);
    Minion m = (Minion) w.enemies[0];

    /** Fixes the World's random(n) at v (at most n - 1). */
    static void roll(World w, final int v) throws Exception {
        // Swaps the private field by reflection for a Random whose nextInt(n) gives min(v, n - 1).
        // For example, roll(w, 50) makes nextInt(100) return 50 and nextInt(10) return 9.
        Field f = World.class.getDeclaredField("random");
        f.setAccessible(true);
        f.set(w, new Random() {
            public int nextInt(int n) {
                return Math.min(v, n - 1);
            }
        });
    }

    /** The colour at x, y of one paint. */
    int pixel(int x, int y) {
        Image image = Image.createImage(240, 320);
        w.render(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off so results compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    void step(int ticks) {
        Start.step(w, ticks);
    }

    /** Puts the player 30 px in front of the waiting minion, the camera settled. */
    void near() {
        // One tick lets the camera settle on the player. alive is cleared afterwards; the combo
        // test sets it to 60 before the first blow.
        w.player.posX = m.posX - 30;
        step(1);
        m.alive = 0;
    }

    @Test
    public void waitsPatrolsAndTurns() {
        // After 136 ticks the minion has left layer 0 for layer 1 at 544 - 150 = 394. One more
        // tick turns it to dir 3, and a player 100 px to its left turns it to dir 2 within two
        // ticks.
        m.alive = 0;
        step(60);
        assertEquals(0, m.layer);
        step(76);
        assertEquals(1, m.layer);
        assertEquals(544 - 150, m.posX);
        step(1);
        assertEquals(3, m.dir);
        w.player.posX = m.posX - 100;
        step(2);
        assertEquals(2, m.dir);
    }

    @Test
    public void comboHitsOnContactFramesAndKnocksDown() {
        near();
        // The blows land 4, 10 and 17 ticks in for 58, 65 and 88. The third knocks the player to
        // state 14, and 4 ticks later the minion is back on layer 0.
        m.alive = 60;
        step(4);
        assertEquals(3000 - 58, w.player.health);
        step(6);
        assertEquals(3000 - 58 - 65, w.player.health);
        step(7);
        assertEquals(3000 - 58 - 65 - 88, w.player.health);
        assertEquals(14, w.player.state);
        step(4);
        assertEquals(0, m.layer);
    }

    @Test
    public void hitReaction() {
        near();
        w.handleKey(53);
        step(3);
        assertEquals(3, m.layer);
        assertTrue(w.hitMarkActive);
        assertEquals(1400, m.health);
        step(6);
        assertEquals(0, m.layer);
    }

    @Test
    public void slideAndRecoveryWithPieces() throws Exception {
        near();
        // A running strike sends it to layer 5 at 568. With rolls held at 50 the slide returns to
        // layer 0 without the pause that a roll of 49 brings in pauseWithLabelAndIcon.
        roll(w, 50);
        w.handleKey(54);
        w.handleKey(53);
        w.handleKey(1000);
        step(6);
        assertEquals(5, m.layer);
        assertEquals(568, m.posX);
        step(8);
        assertEquals(9, m.jump.getSequence());
        // A grey piece shows 30 px right of and 6 px above the jump sprite's position.
        assertEquals(0x808080, pixel(m.jump.getX() + 30, m.jump.getY() - 6));
        step(30);
        assertEquals(0, m.layer);
    }

    @Test
    public void healthBarWithLagAndNumbers() {
        near();
        step(31);
        w.handleKey(53);
        step(3);
        // The green fill sits 25 px left of and 66 px above the sprite, with red 38 px further
        // right and 2 px up. At least one white digit pixel must appear in the 40 by 11 box above
        // them.
        int x = m.jump.getX() - 25, y = m.jump.getY() - 66;
        assertEquals(0x9cff00, pixel(x, y));
        assertEquals(0xf8114c, pixel(x + 38, y - 2));
        Image image = Image.createImage(240, 320);
        w.render(image.getGraphics());
        int[] rgb = new int[40 * 11];
        image.getRGB(rgb, 0, 40, x + 5, y - 13, 40, 11);
        boolean digits = false;
        for (int i = 0; i < rgb.length; i++) {
            digits |= (rgb[i] & 0xffffff) == 0xffffff;
        }
        assertTrue(digits);
    }

    @Test
    public void pauseWithLabelAndIcon() throws Exception {
        near();
        roll(w, 49);
        m.layer = 5;
        m.jump.setSequence(9);
        m.stepTimer = 30;
        step(2);
        assertEquals(7, m.layer);
        assertEquals(0xff00ff, pixel(m.jump.getX(), m.jump.getY() - 96));
        assertEquals(0xffff00, pixel(m.jump.getX() - 8, m.jump.getY() - 70));
        int x = w.player.posX;
        w.handleKey(54);
        // 138 ticks keep the world paused with the walk key moving nothing; the 139th unpauses it,
        // and one more tick ends layer 7.
        step(138);
        assertTrue(w.paused);
        step(1);
        assertFalse(w.paused);
        assertEquals(x, w.player.posX);
        step(1);
        assertTrue(m.layer != 7);
    }

    @Test
    public void diesAndIsRemovedAfterItsTimer() {
        near();
        m.health = 100;
        w.handleKey(53);
        int t = 0;
        // Counts ticks until state leaves 0, at most 400. More than 250 pass after the fall to
        // sequence 13, and Hud.timer reads 39 at that point.
        for (; m.state == 0 && t < 400; t++) {
            step(1);
        }
        assertEquals(13, m.jump.getSequence());
        assertTrue(w.effectSpawned);
        assertTrue(t > 250);
        assertEquals(39, Hud.timer);
    }

    @Test
    public void healthBarLagsThirtyPaints() {
        near();
        step(31);
        // shownHealth trails health: thirty ticks after the drop to 750 it still shows 1500, and
        // one Start.render brings it to 750.
        m.health = 750;
        step(30);
        assertEquals(1500, m.shownHealth);
        Start.render(w);
        assertEquals(750, m.shownHealth);
    }
}

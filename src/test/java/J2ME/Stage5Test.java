/*
 * Checks the stage-five BattleScreen enemy: a four-swing melee combo, a three-bullet volley, and
 * the knock-back, fall timer and death of a running strike. It also checks that bullets which miss
 * stay drawn until they leave the screen. Each test starts from Start.stage(5), and the last fixes
 * the World's random through Stage6Test.roll and scans full renders for the bullet colour.
 */
package J2ME;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.BattleScreen;
import unnamed.Hud;
import unnamed.Player;
import unnamed.World;

public class Stage5Test {
    @Test
    public void meleeComboChainsFourSwings() {
        World w = Start.stage(5);
        BattleScreen e = (BattleScreen) w.enemies[0];
        Player p = w.player;
        p.posX = e.posX - 30;
        // Health is refilled whenever the enemy rests at frame 0, so only one unbroken combo
        // reaches 636 = 130 + 149 + 99 + 258, where the loop stops.
        for (int t = 0; t < 3000 && p.health != 3000 - 636; t++) {
            if (e.frame == 0) {
                p.health = 3000;
            }
            Start.step(w, 1);
        }
        assertEquals(3000 - 130 - 149 - 99 - 258, p.health);
        assertEquals(6, e.animation.getSequence());
        assertEquals(14, p.state);
    }

    @Test
    public void volleyOfThreeBulletsHurtsThePlayer() {
        World w = Start.stage(5);
        BattleScreen e = (BattleScreen) w.enemies[0];
        w.player.posX = e.posX - 144;
        // Frame 12 starts a volley at 144 px. Twenty-six ticks let all three bullets land for 88
        // each, 264 in all.
        e.frame = 12;
        Start.step(w, 26);
        assertEquals(3000 - 3 * 88, w.player.health);
    }

    @Test
    public void runningStrikeKnocksBackAndDeathStartsTheClearTimer() {
        World w = Start.stage(5);
        BattleScreen e = (BattleScreen) w.enemies[0];
        int x = e.posX;
        // Width 100 lets the running strike finish it. The knock-back carries it 24 px right
        // before it falls.
        e.width = 100;
        w.player.posX = x - 30;
        w.handleKey(54);
        w.handleKey(53);
        w.handleKey(1000);
        Start.step(w, 3);
        assertEquals(4, e.frame);
        for (int t = 0; t < 100 && !e.fallen; t++) {
            Start.step(w, 1);
        }
        assertEquals(x + 24, e.posX);
        assertEquals(39, Hud.timer); // 40 from the fall, one tick counted
        // Seventeen more ticks reach frame 6, where the kill is counted and the effect spawned.
        Start.step(w, 17);
        assertEquals(6, e.frame);
        assertEquals(1, w.player.kills);
        assertTrue(w.effectSpawned);
    }

    @Test
    public void missedBulletsLeaveTheScreen() throws Exception {
        World w = Start.stage(5);
        BattleScreen e = (BattleScreen) w.enemies[0];
        Stage6Test.roll(w, 99); // no shooting roll fires: the volleys below are started by hand
        w.player.posY = 64; // on the upper platform, out of the bullets' row
        w.player.posX = e.posX - 100; // the enemy on screen
        Image screen = Image.createImage(240, 320);
        int[] pixels = new int[240 * 320];
        // A second volley flies as the first did: once shown, its bullets stay in sight until
        // they leave.
        for (int volley = 0; volley < 2; volley++) {
            e.frame = 12;
            boolean shown = false, seen = false, gap = false;
            // Each volley runs, at most 80 ticks, until bullets were seen, are gone, and the enemy
            // has left frame 12. gap records a bullet showing again after a frame without one.
            for (int t = 0; t < 80 && !(seen && !shown && e.frame != 12); t++) {
                w.update();
                w.render(screen.getGraphics());
                screen.getRGB(pixels, 0, 240, 0, 0, 240, 320);
                boolean was = shown;
                shown = false;
                for (int i = 0; i < pixels.length && !shown; i++) {
                    shown = (pixels[i] & 0xffffff) == 0xffe600; // the bullet image's colour
                }
                gap |= seen && !was && shown;
                seen |= shown;
            }
            assertTrue(seen);
            assertFalse(shown);
            assertFalse(gap);
        }
        // No bullet reached the player on the upper platform.
        assertEquals(3000, w.player.health);
    }
}

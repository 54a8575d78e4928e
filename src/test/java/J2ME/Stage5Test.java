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
        e.frame = 12;
        Start.step(w, 26);
        assertEquals(3000 - 3 * 88, w.player.health);
    }

    @Test
    public void runningStrikeKnocksBackAndDeathStartsTheClearTimer() {
        World w = Start.stage(5);
        BattleScreen e = (BattleScreen) w.enemies[0];
        int x = e.posX;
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
        Start.step(w, 17);
        assertEquals(6, e.frame);
        assertEquals(1, w.player.kills);
        assertTrue(w.effectSpawned);
    }

    @Test
    public void missedBulletsLeaveTheScreen() {
        World w = Start.stage(5);
        BattleScreen e = (BattleScreen) w.enemies[0];
        w.player.posY = 64; // on the upper platform, out of the bullets' row
        e.frame = 12;
        Image screen = Image.createImage(240, 320);
        int[] pixels = new int[240 * 320];
        boolean shown = false, seen = false;
        for (int t = 0; t < 80; t++) {
            w.update();
            w.render(screen.getGraphics());
            screen.getRGB(pixels, 0, 240, 0, 0, 240, 320);
            shown = false;
            for (int i = 0; i < pixels.length && !shown; i++) {
                shown = (pixels[i] & 0xffffff) == 0xffe600; // the bullet image's colour
            }
            seen |= shown;
        }
        assertTrue(seen);
        assertFalse(shown);
        assertEquals(3000, w.player.health);
    }
}

/*
 * Tests for the stage 9 boss, a GameScreen. They cover its intro, three attack chains, the charge,
 * its damage as its width falls, and death. near ends the intro, turns the boss back when its
 * layer is 3, and puts the player on row 256. chain forces one attack type through reflection and
 * reports the sequences played while frame stays 2, together with the damage taken.
 */
package J2ME;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.*;
import unnamed.GameScreen;

public class Stage9Test {
    private World w = Start.stage(9);
    private GameScreen b = (GameScreen) w.enemies[0];
    private Player p = w.player;

    /** Ends the intro (which the loop may have begun before Start detached it) and stands the player dx px left of the boss, facing it. */
    private void near(int dx) {
        b.frame = b.dirX = w.map.mode = 0;
        w.paused = false;
        if (b.layer == 3) {
            b.switchSide();
        }
        p.posX = b.posX - dx;
        p.posY = 256;
    }

    /** One attack of a type: the attack sequences it plays and the damage it does. */
    private String chain(int type) throws Exception {
        java.lang.reflect.Field f = GameScreen.class.getDeclaredField("attackType");
        f.setAccessible(true);
        // attackType is private, so it is set through reflection. frame 2 then starts the attack,
        // and the loop below stops when the frame changes, or after 40 ticks.
        f.setInt(b, type);
        b.frame = 2;
        int health = p.health;
        String seqs = "";
        for (int i = 0; i < 40 && b.frame == 2; i++) {
            Start.step(w, 1);
            // A sequence is added only when it differs from the last one added, so sequences 2, 2,
            // 3, 4, 4 give "234".
            if (!seqs.endsWith("" + b.body.getSequence()) && b.frame == 2) {
                seqs += b.body.getSequence();
            }
        }
        return seqs + ":" + (health - p.health);
    }

    @Test
    public void introLocksTheWorldThenTheBossMoves() {
        Start.step(w, 1);
        assertTrue(w.bossStarted && w.paused);
        assertEquals(7, w.mode);
        assertEquals(2, w.map.mode);
        assertEquals(11, b.body.getSequence());
        Start.step(w, 139);
        assertFalse(w.paused);
        Start.step(w, 1);
        assertEquals(1, b.frame);
    }

    @Test
    public void attackChainsHitOnceEachAndTheThirdKnocksDown() throws Exception {
        near(30);
        assertEquals("2:58", chain(0));
        assertEquals("3:58", chain(1));
        assertEquals(0, p.state);
        // Types 0 and 1 each play one sequence for 58 damage. Type 2 plays 2, 3 and 4 for 174,
        // that is 3 x 58, and knocks the player down.
        assertEquals("234:174", chain(2));
        assertEquals(14, p.state);
    }

    @Test
    public void chargeKnocksThePlayerDownOnceAndRunsPast() {
        near(50);
        // Frame 12 starts the charge from 50 px away. It hits once for 58 with a knockdown. The
        // boss then ends past the player with no second hit.
        b.frame = 12;
        Start.step(w, 30);
        assertEquals(3000 - 58, p.health);
        assertEquals(14, p.state);
        Start.step(w, 30);
        assertEquals(0, b.frame);
        assertTrue(b.posX < p.posX);
        assertEquals(3000 - 58, p.health);
    }

    @Test
    public void below30PercentHits40For400TicksThen20UntilHurt() throws Exception {
        near(30);
        // At width 300 a hit costs 40. The player then waits 400 ticks at posY 64, out of reach,
        // after which hits cost 20. One strike brings width down to 200, and hits cost 40 again.
        b.width = 300;
        assertEquals("2:40", chain(0));
        p.posY = 64;
        Start.step(w, 400);
        near(30);
        assertEquals("2:20", chain(0));
        w.handleKey(53);
        Start.step(w, 9);
        assertEquals(200, b.width);
        assertEquals("2:40", chain(0));
    }

    @Test
    public void deathRunsTheStageClearTimer() {
        near(30);
        b.width = 50;
        w.handleKey(53);
        // The loop waits for Hud.timer 1 here, for at most 200 ticks, and the stage number must
        // then read 9.
        for (int i = 0; i < 200 && Hud.timer != 1; i++) {
            Start.step(w, 1);
        }
        assertEquals(6, b.frame);
        assertEquals(1, p.kills);
        assertTrue(w.effectSpawned);
        assertEquals(9, GameRoot.root.stageNumber);
    }
}

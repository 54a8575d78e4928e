/*
 * Covers the stage-four PlayScreen enemy and its two 58-point attacks, the second of which knocks
 * the player down. It also covers a running-strike kill and the drop taken after it, death from
 * width reaching 0 outside the hit state, and the random drop table with its weapon rewards. Each
 * test builds its own world with Start.stage(4) and reads enemy 0, lowering width where the
 * stage-ten test calls it health.
 */
package J2ME;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameRoot;
import unnamed.Hud;
import unnamed.PlayScreen;
import unnamed.Player;
import unnamed.World;

public class Stage4Test {
    @Test
    public void bothAttacksHitAndTheSecondKnocksDown() {
        World w = Start.stage(4);
        Player p = w.player;
        p.posX = w.enemies[0].posX - 30;
        boolean plain = false, down = false;
        // Steps up to 2000 ticks, noting each tick that costs exactly 58. One outside state 14
        // marks the plain attack; one in state 14 marks the knock-down.
        for (int t = 0; t < 2000 && !(plain && down); t++) {
            int health = p.health;
            Start.step(w, 1);
            if (health - p.health == 58) {
                plain |= p.state != 14;
                down |= p.state == 14;
            }
        }
        assertTrue(plain && down);
    }

    @Test
    public void runningStrikeKillsAndTheDropIsTaken() {
        World w = Start.stage(4);
        PlayScreen e = (PlayScreen) w.enemies[0];
        Player p = w.player;
        // With width 100 the running strike ends the enemy; target is preset to 6.
        e.width = 100;
        e.target = 6;
        p.health = 1000;
        p.posX = e.posX - 30;
        w.handleKey(54);
        w.handleKey(53);
        w.handleKey(1000);
        Start.step(w, 3);
        assertTrue(w.hitMarkActive); // the plain hit, state 3, then dying
        assertEquals(5, e.frame);
        for (int t = 0; t < 100 && e.frame != 6; t++) {
            Start.step(w, 1);
        }
        assertEquals(1, p.kills);
        Start.step(w, 1);
        assertTrue(w.effectSpawned);
        assertEquals(0, e.state);
        w.handleKey(54); // walk onto the drop
        Start.step(w, 5);
        // Walking onto the drop raises 1000 to 2200, puts the player in state 5 and the enemy in
        // state 1. Stepping Hud.timer ticks then advances to stage 5.
        assertEquals(2200, p.health);
        assertEquals(5, p.state);
        assertEquals(1, e.state);
        assertNotNull(w.message);
        Start.step(w, Hud.timer);
        assertEquals(5, GameRoot.root.stageNumber);
        Start.detach();
    }

    @Test
    public void healthGoneOutsideTheHitStateEndsTheEnemy() {
        World w = Start.stage(4);
        PlayScreen e = (PlayScreen) w.enemies[0];
        // Width at 0 while in frame 1 takes the enemy straight to frame 6 and state 1 and starts
        // Hud.timer.
        e.frame = 1;
        e.width = 0;
        Start.step(w, 1);
        assertEquals(6, e.frame);
        assertEquals(1, e.state);
        assertTrue(Hud.timer > 0);
    }

    @Test
    public void dropRollsAndWeaponRewards() {
        World w = Start.stage(4);
        PlayScreen e = (PlayScreen) w.enemies[0];
        int[] seen = new int[8];
        // Re-enters frame 6 300 times from a reset. seen is indexed by target + 1, so slot 0
        // counts no drop and slots 3, 4 and 7 count drops 2, 3 and 6, the only ones that appear.
        // State 1 goes with no drop.
        for (int i = 0; i < 300; i++) {
            e.frame = 6;
            e.timer = e.state = 0;
            e.target = -1;
            Start.step(w, 1);
            Hud.timer = 0;
            seen[e.target + 1]++;
            assertEquals(e.target == -1, e.state == 1);
        }
        assertTrue(seen[0] > 0 && seen[3] > 0 && seen[4] > 0 && seen[7] > 0);
        assertEquals(300, seen[0] + seen[3] + seen[4] + seen[7]);
        // A player 10 px off takes drop 2 for the rapid weapon with 100 ammo, or drop 3 for the
        // heavy one with 7; either clears weaponDefault.
        for (int drop = 2; drop <= 3; drop++) {
            w = Start.stage(4);
            e = (PlayScreen) w.enemies[0];
            e.frame = 6;
            e.timer = 1;
            e.target = drop;
            w.player.posX = e.posX - 10;
            Start.step(w, 3);
            Player p = w.player;
            assertFalse(p.weaponDefault);
            assertEquals(drop == 2, p.weaponRapid && p.rapidAmmo == 100);
            assertEquals(drop == 3, p.weaponHeavy && p.heavyAmmo == 7);
        }
    }
}

/*
 * Exercises the stage-three Hero the way the stage-two tests drive their minion. It covers patrol
 * and chase, an attack then retreat, hit reaction, knock-back, the random pause, and death with a
 * drop and its rewards. Stage2Test.roll fixes the World's random numbers, and near places the
 * player 30 px in front of the hero before each fight.
 */
package J2ME;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.*;

public class Stage3Test {
    World w = Start.stage(3);
    Hero h = (Hero) w.enemies[0];

    void step(int ticks) {
        Start.step(w, ticks);
    }

    /** Puts the player 30 px in front of the waiting hero, the camera settled. */
    void near() {
        w.player.posX = h.posX - 30;
        step(1);
        // dirX is zeroed after the settling tick; attacksThenRetreats sets it to 30 to start the
        // attack.
        h.dirX = 0;
    }

    @Test
    public void patrolsAndChases() {
        h.dirX = 0;
        // From dirX 0, 31 ticks reach frame 1 and 10 more walk the hero to 524. With walkBudget
        // emptied it turns to direction 3. With the player 60 px to its right and the budget
        // emptied again, five ticks leave walkBudget at -10.
        step(31);
        assertEquals(1, h.frame);
        step(10);
        assertEquals(524, h.posX);
        h.walkBudget = 0;
        step(1);
        assertEquals(3, h.direction);
        w.player.posX = h.posX + 60;
        step(1);
        h.walkBudget = 0;
        step(5);
        assertEquals(-10, h.walkBudget);
    }

    @Test
    public void attacksThenRetreats() {
        near();
        h.dirX = 30;
        // Five ticks in, frame 2 has landed one 58-point blow. Frame 8 follows 4 ticks later, and
        // 16 more bring frame 0 at x 574.
        step(5);
        assertEquals(2, h.frame);
        assertEquals(3000 - 58, w.player.health);
        step(4);
        assertEquals(8, h.frame);
        step(16);
        assertEquals(0, h.frame);
        assertEquals(574, h.posX);
    }

    @Test
    public void hitReaction() {
        near();
        w.handleKey(53);
        step(3);
        assertEquals(3, h.frame);
        assertTrue(w.hitMarkActive);
        assertEquals(800, h.health);
        step(6);
        assertEquals(0, h.frame);
    }

    @Test
    public void knockBackAndRecovery() throws Exception {
        near();
        // roll 50 with a running strike sends the hero to frame 5 at 568, then to body sequence 7
        // with knockedDown set; frame 0 returns 31 ticks later.
        Stage2Test.roll(w, 50);
        w.handleKey(54);
        w.handleKey(53);
        w.handleKey(1000);
        step(6);
        assertEquals(5, h.frame);
        assertEquals(568, h.posX);
        step(6);
        assertEquals(7, h.body.getSequence());
        assertTrue(h.knockedDown);
        step(31);
        assertEquals(0, h.frame);
    }

    @Test
    public void pause() throws Exception {
        near();
        Stage2Test.roll(w, 49);
        // From frame 5, sequence 7 and dirY 30, a roll of 49 enters the pause. That means frame 7,
        // sequence 9, and the world paused with map mode 2 for 139 ticks.
        h.frame = 5;
        h.body.setSequence(7);
        h.dirY = 30;
        step(2);
        assertEquals(7, h.frame);
        assertEquals(9, h.body.getSequence());
        assertTrue(w.paused);
        assertEquals(2, w.map.mode);
        step(139);
        assertFalse(w.paused);
        step(1);
        assertTrue(h.frame != 7);
    }

    @Test
    public void diesWithDropAndGivesHealthWhenStoodOn() throws Exception {
        near();
        Stage2Test.roll(w, 50);
        h.health = 100;
        w.handleKey(53);
        // Loops until a drop is chosen, which with roll 50 is 7. Standing on it at 1000 health
        // gives 1600, sets state 1 and shows the message.
        for (int t = 0; h.target == -1 && t < 100; t++) {
            step(1);
        }
        assertEquals(7, h.target);
        assertEquals(1, w.player.kills);
        w.player.posX = h.posX;
        w.player.health = 1000;
        step(3);
        assertEquals(1, h.state);
        assertEquals(1600, w.player.health);
        assertEquals("Увеличение здоровья", w.message);
        assertEquals(39, Hud.timer);
    }

    @Test
    public void dropRollsAndWeaponRewards() throws Exception {
        // target 0 grants the rapid weapon with 100 ammo. target 4 then swaps to the heavy one
        // with 7 ammo, dropping rapid.
        h.target = 0;
        h.frame = 9;
        step(2);
        assertTrue(w.player.weaponRapid && !w.player.weaponDefault);
        assertEquals(100, w.player.rapidAmmo);
        h.target = 4;
        h.frame = 9;
        step(1);
        assertTrue(w.player.weaponHeavy && !w.player.weaponRapid);
        assertEquals(7, w.player.heavyAmmo);
        // Rolls map to drops as follows: 14 gives 4, 15 and 34 give 0, 35 and 59 give 7, and 60
        // gives -1 (no drop, state 1). The bounds therefore fall at 15, 35 and 60.
        int[] rolls = {14, 15, 34, 35, 59, 60}, drops = {4, 0, 0, 7, 7, -1};
        for (int i = 0; i < rolls.length; i++) {
            w = Start.stage(3);
            h = (Hero) w.enemies[0];
            Stage2Test.roll(w, rolls[i]);
            h.health = 0;
            h.frame = 6;
            step(1);
            assertEquals(drops[i], h.target);
            assertEquals(drops[i] == -1 ? 1 : 0, h.state);
        }
    }
}

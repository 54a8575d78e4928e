package J2ME;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.Test;

import unnamed.GameRoot;
import unnamed.Hud;
import unnamed.Level;
import unnamed.Player;
import unnamed.StageController;
import unnamed.World;

public class Stage10Test {
    /** Steps the world until c holds, at most max ticks. */
    static boolean until(World w, int max, BooleanSupplier c) {
        for (int i = 0; i < max && !c.getAsBoolean(); i++) {
            Start.step(w, 1);
        }
        return c.getAsBoolean();
    }

    static void strike(World w, boolean running) {
        if (running) {
            w.handleKey(54);
        }
        w.handleKey(53);
        w.handleKey(1000);
        Start.step(w, 3);
    }

    @Test
    public void bossDashesThrowsRetreatsReturnsAndFalls() {
        World w = Start.stage(10);
        StageController b = (StageController) w.enemies[0];
        Player p = w.player;
        assertEquals(2, b.layer);
        // Near the player: a dash left of 38 steps, a turn, then constructs.
        p.posX = b.posX - 30;
        assertTrue(until(w, 20, () -> b.frame == 1));
        assertTrue(until(w, 60, () -> b.frame == 2));
        assertEquals(Level.width - 96 - 152, b.posX);
        assertEquals(3, b.layer);
        // They fall on the player under a warning mark, knock him down and quake the screen.
        assertTrue(until(w, 40, () -> w.warningSprite.getSequence() == 7));
        assertTrue(until(w, 60, () -> p.state == 14));
        assertEquals(3000 - 256, p.health);
        assertTrue(Level.quakeTicks > 0 && w.map.quakeType == 2);
        // A running strike below 90% health: off the arena, back on the upper level.
        assertTrue(until(w, 20, () -> p.state == 0));
        p.invulnerable = true;
        p.posX = b.posX - 20;
        strike(w, true);
        assertEquals(800, b.width);
        assertTrue(until(w, 200, () -> b.posY == 64 && b.posX <= Level.width - 40));
        // After 400 idle ticks, off again and back on the floor.
        assertTrue(until(w, 1000, () -> b.posY == 256 && b.posX <= Level.width - 40));
        assertEquals(2, b.layer);
        // Its last health: down, the stage-clear timer, then the menu.
        b.width = 50;
        p.posX = b.posX - 20;
        strike(w, false);
        assertTrue(until(w, 60, () -> b.frame == 6));
        assertTrue(Hud.timer > 0);
        assertEquals(1, p.kills);
        assertTrue(until(w, 40, () -> GameRoot.root.stageNumber == 11));
        GameRoot.root.canvas.keyPressed(53);
        assertEquals(1, GameRoot.root.stageNumber);
    }

    @Test
    public void aRightDashThatEndsTurnsWithoutALeftStep() {
        World w = Start.stage(10);
        StageController b = (StageController) w.enemies[0];
        b.switchSide();
        w.player.posX = b.posX - 30;
        assertTrue(until(w, 20, () -> b.frame == 1));
        int x = b.posX;
        for (int t = 0; t < 60 && b.frame == 1; t++) {
            x = b.posX;
            Start.step(w, 1);
        }
        assertEquals(2, b.frame);
        assertEquals(2, b.layer);
        assertEquals(x, b.posX);
    }

    /** Waits for the boss's next throw, moves the player, and waits for the first impact. */
    static void nextImpact(World w, StageController b, int moveBy) {
        assertTrue(until(w, 100, () -> b.frame == 2) && until(w, 30, () -> b.frame == 0));
        w.player.posX += moveBy;
        assertTrue(until(w, 60, () -> Level.quakeTicks > 0));
    }

    @Test
    public void aConstructHitsOnlyAVulnerablePlayerUnderIt() {
        World w = Start.stage(10);
        StageController b = (StageController) w.enemies[0];
        Player p = w.player;
        p.posX = 300;
        // It falls where the player stood when thrown: 60 px off it misses, yet quakes.
        nextImpact(w, b, 60);
        assertEquals(3000, p.health);
        // Under it, an invulnerable player is neither hurt nor knocked down.
        p.invulnerable = true;
        nextImpact(w, b, 0);
        assertEquals(3000, p.health);
        assertEquals(0, p.state);
        // A player down for good draws neither a dash nor a throw.
        p.state = 13;
        p.posX = b.posX - 30;
        Start.step(w, 60);
        assertEquals(0, b.frame);
    }
}

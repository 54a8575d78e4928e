/*
 * Checks stage one: walking and the camera, the blows of player and enemy, losing, clearing, and
 * the world's self-ending timers. It also covers Layer's frame wrapping and per-sequence
 * transform, and Level's tile lookup. Most tests take a World from Start.stage(1), move its single
 * Enemy beside the player with enemyBeside, send MIDP key codes through handleKey and advance with
 * Start.step. The last two build a Layer and a Level directly after Start.game.
 */
package J2ME;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.Enemy;
import unnamed.GameRoot;
import unnamed.Hud;
import unnamed.Layer;
import unnamed.Level;
import unnamed.Player;
import unnamed.World;

public class Stage1Test {
    /**
     * Moves enemy 0 to dx pixels from the player (positive is to the right) and returns it as an
     * Enemy.
     */
    private static Enemy enemyBeside(World world, int dx) {
        Enemy enemy = (Enemy) world.enemies[0];
        enemy.posX = world.player.posX + dx;
        return enemy;
    }

    @Test
    public void walkingFollowsTheCameraAndStopsAtTheWall() {
        World world = Start.stage(1);
        Player player = world.player;
        world.handleKey(54);
        Start.step(world, 30);
        // 54 (key 6) walks right 4 px a tick, so from 80 thirty ticks give 200. The camera stays
        // 120 px behind, which puts the sprite at screen x 120.
        assertEquals(80 + 4 * 30, player.posX);
        assertEquals(player.posX - 120, player.cameraX);
        assertEquals(120, player.sprite.getX());
        world.handleKey(1000);
        Start.step(world, 2);
        assertEquals(0, player.state);
        // 52 (key 4) walks left. Sixty ticks are more than the walk needs, and the wall holds the
        // player at x 48 facing 2.
        world.handleKey(52);
        Start.step(world, 60);
        assertEquals(2, player.facing);
        assertEquals(48, player.posX);
    }

    @Test
    public void attacksHitOnceAndARunningStrikeKnocksBack() {
        World world = Start.stage(1);
        Enemy enemy = enemyBeside(world, 30);
        // 53 (key 5) strikes. A plain hit takes 100 and sets frame 3; the running strike (keys 6
        // then 5) takes another 100, sets frame 4 and pushes the enemy right.
        world.handleKey(53);
        Start.step(world, 3);
        assertEquals(1100, enemy.health);
        assertEquals(3, enemy.frame);
        Start.step(world, 5);
        // frame is put back to 0 by hand so the next assertion sees only the frame the new strike
        // sets.
        enemy.frame = 0;
        int x = enemy.posX;
        world.handleKey(54);
        world.handleKey(53);
        Start.step(world, 3);
        assertEquals(1000, enemy.health);
        assertEquals(4, enemy.frame);
        assertTrue(enemy.posX > x);
        Start.step(world, 5);
        enemy.frame = 0;
        // With the enemy 30 px behind the player, the strike misses and health stays at 1000.
        enemyBeside(world, -30);
        world.handleKey(53);
        Start.step(world, 8);
        assertEquals(1000, enemy.health);
    }

    @Test
    public void theEnemysBlowTurnsThePlayerAndHurts() {
        World world = Start.stage(1);
        Enemy enemy = enemyBeside(world, 30);
        world.player.turnAround();
        // Forcing frame 2 starts the enemy's blow. Twelve ticks later the player has lost 122 and
        // is turned to facing 3.
        enemy.frame = 2;
        Start.step(world, 12);
        assertEquals(3000 - 122, world.player.health);
        assertEquals(3, world.player.facing);
    }

    @Test
    public void losingEndsInTheMenu() {
        World world = Start.stage(1);
        Enemy enemy = enemyBeside(world, 30);
        // At 100 health the 122-point blow puts the player in state 13 and the world on screen 6.
        // A further hit(100) leaves health reading 0; sixty ticks and key 5 then bring a new world
        // at stage 1.
        world.player.health = 100;
        enemy.frame = 2;
        Start.step(world, 12);
        assertEquals(13, world.player.state);
        assertEquals(6, world.screen);
        world.player.hit(100);
        assertEquals(0, world.player.health);
        Start.step(world, 60);
        GameRoot.root.canvas.keyPressed(53);
        assertNotSame(world, GameRoot.root.world);
        assertEquals(1, GameRoot.root.stageNumber);
    }

    @Test
    public void aFallenEnemyClearsTheStage() {
        World world = Start.stage(1);
        Enemy enemy = enemyBeside(world, 30);
        enemy.health = 100;
        world.handleKey(53);
        // Steps until GameRoot swaps the world, at most 400 ticks. A 100-health enemy falls to one
        // strike, counts one kill, and the clear moves stageNumber to 2 with Hud.timer run out.
        for (int i = 0; i < 400 && GameRoot.root.world == world; i++) {
            Start.step(world, 1);
        }
        assertEquals(1, world.player.kills);
        assertTrue(enemy.finished && world.effectSpawned);
        assertEquals(2, GameRoot.root.stageNumber);
        assertNotSame(world, GameRoot.root.world);
        assertEquals(0, Hud.timer);
    }

    @Test
    public void worldTimersEndByThemselves() {
        World world = Start.stage(1);
        // Each timer is set by hand to show it runs down alone. After 139 ticks the message and
        // quake are gone, and the walk key has not moved the player from 80 while paused. The
        // 140th tick unpauses and resets mode to 0.
        world.paused = true;
        world.mode = 7;
        world.message = "m";
        Level.quakeTicks = 6;
        world.handleKey(54);
        Start.step(world, 139);
        assertEquals(80, world.player.posX);
        assertTrue(world.paused);
        assertNull(world.message);
        assertEquals(0, Level.quakeTicks);
        Start.step(world, 1);
        assertFalse(world.paused);
        assertEquals(0, world.mode);
    }

    @Test
    public void layersWrapAndKeepATransformPerSequence() {
        Start.game();
        // Only the left 2x2 block is painted red; the rest of the 4x2 mutable image stays the
        // white that MIDP gives new images.
        Image image = Image.createImage(4, 2);
        Graphics g = image.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(0, 0, 2, 2);
        Layer layer = new Layer(image, new int[]{2, 3});
        layer.setSequence(1);
        layer.setTransform(2);
        // In sequence 1, two nextFrame calls from 0 reach frame 2 and a third wraps to 0.
        layer.nextFrame();
        layer.nextFrame();
        assertEquals(2, layer.getFrame());
        layer.nextFrame();
        assertEquals(0, layer.getFrame());
        Image screen = Image.createImage(10, 10);
        g = screen.getGraphics();
        int[] pixel = new int[1];
        // Drawn at 5, 10 with transform 2, pixel 4, 9 is white for sequence 1. After switching to
        // sequence 0, whose transform is kept apart, the same pixel is red.
        layer.setX(5);
        layer.setY(10);
        layer.paint(g);
        screen.getRGB(pixel, 0, 1, 4, 9, 1, 1);
        assertEquals(0xffffff, pixel[0] & 0xffffff);
        layer.setSequence(0);
        layer.paint(g);
        screen.getRGB(pixel, 0, 1, 4, 9, 1, 1);
        assertEquals(0xff0000, pixel[0] & 0xffffff);
    }

    @Test
    public void tilesOutsideTheMapAreEmpty() throws Exception {
        Start.game();
        // Width comes from /map.txt as 640. getTile gives 0 at x -1, at x 640 and at y 13 * 24 =
        // 312.
        Level level = new Level("/map.txt");
        assertEquals(640, Level.width);
        assertEquals(1, level.getTile(100, 256));
        assertEquals(0, level.getTile(100, 230));
        assertEquals(1, level.getTile(10, 230));
        assertEquals(0, level.getTile(-1, 256));
        assertEquals(0, level.getTile(640, 256));
        assertEquals(0, level.getTile(100, 13 * 24));
    }
}

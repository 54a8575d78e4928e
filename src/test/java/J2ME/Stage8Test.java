/*
 * Tests for the stage 8 boss, a GameScene. They cover its 140-tick intro lock, melee hits, the
 * aimed blade throw, being struck and knocked back, and death clearing the stage. JUnit builds a
 * new instance for each test, so each test starts stage 8 afresh through the field initialisers.
 * near ends the intro and places the player. blade ticks and paints one frame and scans one row
 * for the blade's 0xdcdcdc pixels.
 */
package J2ME;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.*;

public class Stage8Test {
    private World w = Start.stage(8);
    private GameScene s = (GameScene) w.enemies[0];
    private Player p = w.player;
    private Image screen = Image.createImage(240, 320);

    /** Ends the intro (which the loop may have begun before Start detached it) and stands the player dx px left of the boss. */
    private void near(int dx) {
        // Zeroing frame, dirX and map mode and unpausing drops any intro state, so the test starts
        // in the boss's idle frame.
        s.frame = s.dirX = w.map.mode = 0;
        w.paused = false;
        p.posX = s.posX - dx;
    }

    /** One tick painted on screen; true if the thrown blade shows on the row y + 1. */
    private boolean blade(int y) {
        w.update();
        w.render(screen.getGraphics());
        int[] row = new int[240];
        // The scan reads row y + 1 and returns on the first blade-coloured pixel.
        screen.getRGB(row, 0, 240, 0, y + 1, 240, 1);
        for (int i = 0; i < 240; i++) {
            if ((row[i] & 0xffffff) == 0xdcdcdc) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void introLocksWorldAndCameraFor140Ticks() {
        Start.step(w, 1);
        assertTrue(w.bossStarted && w.paused);
        assertEquals(7, w.mode);
        assertEquals(2, w.map.mode);
        assertEquals(11, s.body.getSequence());
        int x = p.posX, camera = p.cameraX;
        // The boss's sprite x is its world x minus the camera.
        assertEquals(s.posX - camera, s.body.getX());
        w.handleKey(54);
        // Key 54 is held through the remaining 139 intro ticks, yet the player does not move.
        Start.step(w, 139);
        assertEquals(x, p.posX);
        assertFalse(w.paused);
        assertEquals(0, w.mode);
        Start.step(w, 1);
        assertEquals(1, s.frame);
        w.handleKey(54);
        Start.step(w, 3);
        // Once the intro is over, three ticks of key 54 move the player 12 px while the camera
        // stays put.
        assertEquals(x + 12, p.posX);
        assertEquals(camera, p.cameraX);
    }

    @Test
    public void meleeLightHurtsHeavyAlsoKnocksDown() throws Exception {
        near(30);
        // attackType is private, so it is set through reflection. Type 0 costs 140 and leaves the
        // player standing; type 1 costs 260 more and knocks him down (state 14).
        java.lang.reflect.Field type = GameScene.class.getDeclaredField("attackType");
        type.setAccessible(true);
        s.frame = 2;
        Start.step(w, 8);
        assertEquals(3000 - 140, p.health);
        assertEquals(0, p.state);
        assertEquals(0, s.frame);
        type.setInt(s, 1);
        s.frame = 2;
        Start.step(w, 8);
        assertEquals(3000 - 140 - 260, p.health);
        assertEquals(14, p.state);
    }

    @Test
    public void aimedThrowFliesAtThePlayerAndKnocksHimDown() {
        near(100);
        // Frame 12 starts the throw from 100 px away. After three ticks the blade is 40 px above
        // the boss. Ten more ticks land it for 89 damage and a knockdown, and it then disappears.
        s.frame = 12;
        Start.step(w, 3);
        assertTrue(blade(s.body.getY() - 40));
        for (int i = 0; i < 10; i++) {
            blade(0);
        }
        assertEquals(3000 - 89, p.health);
        assertEquals(14, p.state);
        assertEquals(0, s.frame);
        assertFalse(blade(s.body.getY() - 40));
    }

    @Test
    public void strikeHurtsAndTheBossStandsAgain() {
        near(30);
        w.handleKey(53);
        Start.step(w, 3);
        assertEquals(3, s.frame);
        assertEquals(2, s.body.getSequence());
        // After the swing the boss's width reads 1100, its frame is 3, its sequence is 2 and the
        // hit mark is on.
        assertEquals(1100, s.width);
        assertTrue(w.hitMarkActive);
        Start.step(w, 5);
        assertEquals(0, s.frame);
    }

    @Test
    public void runningStrikeKnocksBack24AndTheBossGetsUp() {
        // From 34 px, the running strike (keys 54, 53, 1000) puts the boss in frame 4 with
        // sequence 6. It is then pushed 24 px right in frame 5 and is back in frame 0 after 25
        // more ticks.
        near(34);
        int x = s.posX;
        w.handleKey(54);
        Start.step(w, 1);
        w.handleKey(53);
        w.handleKey(1000);
        Start.step(w, 3);
        assertEquals(4, s.frame);
        assertEquals(6, s.body.getSequence());
        Start.step(w, 3);
        assertEquals(5, s.frame);
        assertEquals(x + 24, s.posX);
        Start.step(w, 25);
        assertEquals(0, s.frame);
    }

    @Test
    public void deathClearsTheStage() {
        near(30);
        // With width 50 one swing kills the boss. Steps run until Hud.timer reaches 2, for at most
        // 200 ticks.
        s.width = 50;
        w.handleKey(53);
        for (int i = 0; i < 200 && Hud.timer != 2; i++) {
            Start.step(w, 1);
        }
        w.handleKey(53); // a swing that lands as the next stage starts
        Start.step(w, 2);
        assertEquals(6, s.frame);
        assertEquals(1, p.kills);
        assertTrue(w.effectSpawned);
        assertEquals(9, GameRoot.root.stageNumber);
        assertNotSame(w, GameRoot.root.world);
        // The stage has changed to 9 with a new World, so the loop is detached again.
        Start.detach();
    }

    @Test
    public void throwFliesFlat40AboveTheBossAndHitsOnlyWithin70AboveThePlayer() {
        s.posX = 200;
        // The boss is put at 200 with the player 100 px to its right, and switchSide turns the
        // boss to face him.
        near(-100);
        s.switchSide();
        s.frame = 12;
        Start.step(w, 3);
        int y = s.body.getY() - 40;
        assertTrue(blade(y));
        // blade() advances the world itself, so this loop needs no body. It stops once the first
        // hit lands.
        while (p.health == 3000 && blade(y)) {
        }
        assertEquals(3000 - 89, p.health);
        // The 89 damage leaves the player facing 2.
        assertEquals(2, p.facing);
        s.switchSide();
        s.posX = 410;
        // With the boss at 410 and the player raised to posY 64, the blade stays on its row for 24
        // ticks, then leaves without any new damage.
        p.posY = 64;
        s.frame = 12;
        Start.step(w, 3);
        for (int i = 0; i < 24; i++) {
            assertTrue(blade(y));
        }
        assertFalse(blade(y));
        assertEquals(3000 - 89, p.health);
    }
}

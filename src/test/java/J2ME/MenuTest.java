/*
 * Drives the menu scene (scene 3 of GameRoot) through its canvas with MIDP key codes and checks
 * what each key starts. Key 5 begins stage one, key 0 toggles music and keeps the choice in record
 * 1 of the "settings" store, and the soft keys open and leave the exit menu. Hiding the MIDlet
 * freezes the world until a key is pressed. Tests that need the menu begin with menu(), then call
 * Start.detach before building a fresh GameRoot or ExitMenu.
 */
package J2ME;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.ExitMenu;
import unnamed.GameRoot;
import unnamed.MusicPlayer;
import unnamed.RecordStoreWrapper;

public class MenuTest {
    /**
     * Returns the root from Start.game with scene 3 selected, the starting point of the key tests
     * below.
     */
    private static GameRoot menu() {
        GameRoot root = Start.game();
        root.switchScene(3);
        return root;
    }

    @Test
    public void fiveStartsStageOne() {
        GameRoot root = menu();
        // 53 is the MIDP code for key 5. From the menu it sets stage 1, fills the world's enemies,
        // shows the hero and makes the world the current session scene.
        root.canvas.keyPressed(53);
        assertEquals(1, root.stageNumber);
        assertTrue(root.world.enemies[0] instanceof unnamed.Enemy);
        assertTrue(root.hero.visible && root.hero.active);
        assertSame(root.world, unnamed.Session.current.scene);
    }

    @Test
    public void zeroTurnsTheMusicOffAndOnAndIsKeptInRecordOne() {
        GameRoot root = menu();
        assertTrue(root.musicEnabled);
        // 48 (key 0) flips musicEnabled, and the first byte of settings record 1 follows it: 0 for
        // off, 1 for on.
        root.canvas.keyPressed(48);
        assertFalse(root.musicEnabled);
        assertEquals(0, new RecordStoreWrapper("settings").readRecord(1)[0]);
        // Detaching and building a new GameRoot on the same MIDlet shows that the setting comes
        // back from the store; the assertions after this read GameRoot.root.
        Start.detach();
        new GameRoot(root.midlet);
        assertFalse(GameRoot.root.musicEnabled);
        GameRoot.root.canvas.keyPressed(48);
        assertTrue(GameRoot.root.musicEnabled);
        assertEquals(1, new RecordStoreWrapper("settings").readRecord(1)[0]);
        // Turning music back on leaves the player at track index 0.
        assertEquals(0, GameRoot.root.music.trackIndex);
    }

    @Test
    public void recordStoreKeepsTheGivenSliceAndReportsAFailedWrite() {
        RecordStoreWrapper store = new RecordStoreWrapper("slices");
        // addRecord(data, offset, length) keeps only the slice, so {9, 1} at offset 1 with length
        // 1 stores 1. The writeRecord below, with offset 2, stores 2.
        int id = store.addRecord(new byte[]{9, 1}, 1, 1);
        assertEquals(1, store.readRecord(id)[0]);
        assertTrue(store.writeRecord(id, new byte[]{9, 9, 2}, 2, 1));
        assertEquals(2, store.readRecord(id)[0]);
        // id + 1 was never added here, and writing to it returns false without throwing.
        assertFalse(store.writeRecord(id + 1, new byte[]{3}, 0, 1));
    }

    @Test
    public void softKeyOpensTheExitMenuAndRightSoftKeyReturns() {
        GameRoot root = menu();
        // -7 opens the exit menu from the menu scene; the same code inside the exit menu leads
        // back.
        root.canvas.keyPressed(-7);
        Start.detach();
        ExitMenu exit = new ExitMenu();
        Image screen = Image.createImage(240, 320);
        Graphics g = screen.getGraphics();
        int[] pixel = new int[1];
        exit.render(g);
        // Pixel 120, 80 is sampled after one render and again after nine, and the assertion below
        // needs it to differ, so the exit menu changes between renders.
        screen.getRGB(pixel, 0, 1, 120, 80, 1, 1);
        int before = pixel[0];
        for (int i = 0; i < 8; i++) {
            exit.render(g);
        }
        screen.getRGB(pixel, 0, 1, 120, 80, 1, 1);
        assertTrue(root.backdrop.exitShown);
        assertTrue(before != pixel[0]);
        // Ten update calls after -7 let the return finish: the hero ends hidden and inactive and
        // exitShown is cleared.
        exit.handleKey(-7);
        for (int i = 0; i < 10; i++) {
            exit.update();
        }
        assertFalse(root.hero.visible || root.hero.active);
        assertFalse(root.backdrop.exitShown);
    }

    @Test
    public void leftSoftKeyInTheExitMenuQuits() throws Exception {
        GameRoot root = menu();
        Start.detach();
        ExitMenu exit = new ExitMenu();
        // -6 followed by one update leaves some other MIDlet current in the emulator bridge, which
        // is how the quit is detected.
        exit.handleKey(-6);
        exit.update();
        assertNotSame(root.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
        // The launcher hides the canvas; a key takes the other tests past the resume prompt.
        Thread.sleep(200);
        root.switchScene(3);
        root.canvas.keyPressed(50);
    }

    @Test
    public void hidingFreezesTheGameUntilAKey() throws Exception {
        GameRoot root = menu();
        root.canvas.keyPressed(53);
        // pauseApp stops the world: after a 200 ms settle, tickCount must stay the same over
        // another 300 ms.
        root.midlet.pauseApp();
        Thread.sleep(200);
        int ticks = root.world.tickCount;
        Thread.sleep(300);
        assertEquals(ticks, root.world.tickCount);
        Image screen = Image.createImage(240, 320);
        root.canvas.paint(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 5, 300, 1, 1);
        // While hidden, the canvas paints black at 5, 300; alpha is masked off before comparing.
        assertEquals(0, pixel[0] & 0xffffff);
        // currentTrack is cleared to -1 so that the assertion after the key proves the resume
        // itself started track 2.
        MusicPlayer.currentTrack = -1;
        root.canvas.keyPressed(50);
        Thread.sleep(300);
        assertTrue(root.world.tickCount > ticks);
        assertEquals(2, MusicPlayer.currentTrack);
        // With music disabled, the same resume leaves currentTrack at -1; musicEnabled is set back
        // to true at the end.
        root.musicEnabled = false;
        root.midlet.pauseApp();
        MusicPlayer.currentTrack = -1;
        root.canvas.keyPressed(50);
        assertEquals(-1, MusicPlayer.currentTrack);
        root.musicEnabled = true;
    }
}

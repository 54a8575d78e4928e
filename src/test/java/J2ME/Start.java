package J2ME;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import unnamed.GameRoot;
import unnamed.World;

/** Starts the MIDlet once in MicroEmulator and steps the game by hand. */
public final class Start {
    private static Graphics graphics;

    public static GameRoot game() {
        if (GameRoot.root == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "240", "320", "J2ME.MyMIDlet"});
            graphics = Image.createImage(240, 320).getGraphics();
        }
        return GameRoot.root;
    }

    /** Detaches the running loop from the current screen, so that a test steps it alone. */
    public static void detach() {
        GameRoot.root.canvas.setScreen(null);
        try {
            Thread.sleep(2 * 80);
        } catch (InterruptedException e) {
        }
    }

    /** Starts stage n with a fresh, visible player and detaches the loop. */
    public static World stage(int n) {
        GameRoot root = game();
        root.hero = new unnamed.Player();
        root.hero.visible = true;
        root.hero.active = true;
        root.stageNumber = n;
        root.switchScene(4);
        detach();
        return root.world;
    }

    /** Runs ticks updates of a screen, each followed by a paint. */
    public static void step(GameScreen screen, int ticks) {
        for (int i = 0; i < ticks; i++) {
            screen.update();
            screen.render(graphics);
        }
    }

    public static void render(GameScreen screen) {
        screen.render(graphics);
    }
}

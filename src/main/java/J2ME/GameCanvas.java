/*
 * Runs the game loop for a full-screen MIDP canvas: run(), on its own thread, updates the current
 * GameScreen, asks for a repaint and sleeps out the frame, while paint and key events go to the
 * same screen. setScreen swaps the screen under the object's lock, and a null screen silences
 * update, paint and keys. Hiding the canvas stops the music and waits for a key, which resumes the
 * loop and replays the recorded track if music is enabled.
 */
package J2ME;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.GameRoot;
import unnamed.Hud;
import unnamed.MusicPlayer;
import unnamed.Timing;

public final class GameCanvas extends Canvas implements Runnable {
    public static GameRoot instance;
    private boolean running = true;
    private volatile boolean paused = false;
    private long frameStart = 0;
    private long frameEnd = 0;
    private long frameTime = 0;
    private long sleepTime = 0;
    private GameScreen currentScreen;
    private boolean hasScreen;
    private boolean waitingKey;

    public GameCanvas() {
        setFullScreenMode(true);
    }

    public final synchronized void setScreen(GameScreen screen) {
        if (screen != null) {
            this.currentScreen = screen;
            hasScreen = true;
        } else {
            hasScreen = false;
        }
    }

    protected final void paint(Graphics g) {
        if (hasScreen) {
            g.setFont(Hud.font);
            currentScreen.render(g);
            // While waiting for the resume key after hideNotify, a black field with a centred
            // white prompt covers whatever the screen drew.
            if (this.waitingKey) {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(16777215);
                g.drawString("按任意键继续游戏", 120, 130, 1 | 16);
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        if (hasScreen) {
            if (this.waitingKey) {
                // Any non-zero key resumes; play reloads trackIndex because the stop in hideNotify
                // released the player.
                if (keyCode != 0) {
                    this.paused = false;
                    this.waitingKey = false;
                    if (GameRoot.root.musicEnabled) {
                        GameRoot.root.music = MusicPlayer.getInstance();
                        GameRoot.root.music.play(GameRoot.root.music.trackIndex);
                    }
                }
            } else {
                currentScreen.handleKey(keyCode);
            }
        }
    }

    protected final void keyReleased(int keyCode) {
        if (hasScreen) {
            // Every release reaches the screen as key code 1000, not as the released key.
            currentScreen.handleKey(1000);
        }
    }

    public final void pointerPressed(int x, int y) {}

    public final void pointerReleased(int x, int y) {}

    public final void run() {
        while (running) {
            try {
                if (!paused) {
                    frameStart = System.currentTimeMillis();
                    if (hasScreen && !this.waitingKey) {
                        currentScreen.update();
                    }
                    if (running && isShown()) {
                        repaint();
                    }
                    frameEnd = System.currentTimeMillis();
                    frameTime = frameEnd - frameStart;
                    // Sleep for the rest of the frame, but always at least 3 ms
                    sleepTime = Timing.frameDelay - frameTime;
                    // E.g. if Timing.frameDelay were 60 and a frame took 20 ms, it sleeps 40 ms; a
                    // 58 ms frame gives 2, raised to 3.
                    if (sleepTime < 3) {
                        sleepTime = 3;
                    }
                    Thread.sleep(sleepTime);
                }
            } catch (Exception e) {
                System.out.println(getClass().getName());
                e.printStackTrace();
            }
        }
    }

    protected final void hideNotify() {
        // waitingKey is set before repaint so the prompt is painted, and showNotify leaves it set,
        // so updates stay off until a key is pressed.
        this.waitingKey = true;
        repaint();
        this.paused = true;
        GameRoot.root.music.stop();
    }

    protected final void showNotify() {
        this.paused = false;
    }
}

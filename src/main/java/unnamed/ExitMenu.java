/*
 * Shows an exit confirmation over the backdrop: the box slides down from above while two side
 * overlays close in, and a soft key choice starts the reverse animation. update runs the
 * slide-out, then either ends the MIDlet or switches to scene 3 and hides the hero. render drives
 * the slide-in itself, so that part advances only on painted frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import J2ME.GameScreen;

public final class ExitMenu implements GameScreen {
    private boolean exiting;
    private int exitAction;
    private int slideY = -160;
    private int menuX = 55;
    private int menuY = 45;
    private int shakeX = 50;
    private Image exitImage;

    public ExitMenu() {
        try {
            this.exitImage = Image.createImage("/menu/tuichu.png");
        } catch (Exception e) {
        }
        GameRoot.root.backdrop.exitShown = true;
    }

    public final void handleKey(int keyCode) {
        switch (keyCode) {
            // -7 picks action 2 (scene 3) and -6 picks action 1 (quit); other keys are ignored.
            case -7:
                this.exitAction = 2;
                this.exiting = true;
                return;
            case -6:
                this.exitAction = 1;
                this.exiting = true;
                return;
            default:
                return;
        }
    }

    public final void update() {
        if (exiting) {
            // Slide the menu out first, then carry out the chosen action
            if (slideY > -160) {
                slideY -= 20;
                // Overlays move out by 10 per frame while the backdrop scrolls 12; from 0 they
                // reach 50 in 5 frames, while the box needs 8 to go from 0 to -160.
                if (shakeX < 50) {
                    shakeX += 10;
                    GameRoot.root.backdrop.scrollX += 12;
                    return;
                }
                return;
            }
            if (exitAction == 1) {
                // Clearing the screen first stops the canvas from updating or painting this menu
                // while the MIDlet ends.
                GameRoot.root.canvas.setScreen(null);
                GameRoot.root.midlet.notifyDestroyed();
            } else if (exitAction == 2) {
                GameRoot.root.switchScene(3);
                GameRoot.root.hero.visible = false;
                GameRoot.root.hero.active = false;
            }
        }
    }

    public final void render(Graphics g) {
        GameRoot.root.backdrop.drawBack(g, 1);
        GameRoot.root.backdrop.drawFront(g, 0);
        g.setClip(0, 33, 240, 320);
        g.drawImage(GameRoot.root.backdrop.bgImage, 75, 22 + slideY, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(GameRoot.root.backdrop.bgImage, 165, 22 + slideY, Graphics.TOP | Graphics.HCENTER);
        GameRoot.root.backdrop.drawBox(g, menuX, menuY, 130, 80, 0, slideY);
        g.drawImage(exitImage, 120, menuY + 30 + slideY, Graphics.TOP | Graphics.HCENTER);
        // slideY climbs from -160 to 0 in 8 paints of 20, and shakeX drops from 50 to 0 in 5
        // paints of 10.
        if (!exiting && slideY < 0) {
            slideY += 20;
        }
        g.setClip(0, 0, 240, 320);
        GameRoot.root.backdrop.drawOverlay(g, 0, -1, -shakeX);
        GameRoot.root.backdrop.drawOverlay(g, -1, 1, shakeX);
        if (!exiting && shakeX > 0) {
            shakeX -= 10;
        }
    }
}

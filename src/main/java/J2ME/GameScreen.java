package J2ME;

import javax.microedition.lcdui.Graphics;

/**
 * What GameCanvas drives: one update per frame, a paint, and every key (1000 for a release).
 */
public interface GameScreen {
    void update();

    void render(Graphics g);

    void handleKey(int keyCode);
}

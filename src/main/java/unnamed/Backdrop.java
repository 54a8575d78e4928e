package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The backdrop of the menu and the exit menu: a scrolled back layer, a front band, framed boxes
 * and the two side overlays.
 */
public final class Backdrop {
    /** Set while the exit menu is shown over the backdrop. */
    public boolean exitShown;
    public int scrollX;
    public Image bgImage = World.plainImage(0x305080, 60, 90);

    /** Fills the screen in the style's colour and draws the back layer, scrolled by scrollX. */
    public void drawBack(Graphics g, int style) {
        g.setColor(style == 0 ? 0x203060 : 0x181830);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0x405090);
        for (int x = -(scrollX % 60); x < 240; x += 60) {
            g.fillRect(x, 200, 30, 60);
        }
    }

    /** The front band along the bottom. */
    public void drawFront(Graphics g, int style) {
        g.setColor(style == 0 ? 0x604020 : 0x402010);
        g.fillRect(0, 260, 240, 60);
    }

    /** A framed box, moved down by dy. */
    public void drawBox(Graphics g, int x, int y, int w, int h, int style, int dy) {
        g.setColor(style == 0 ? 0x000000 : 0x202020);
        g.fillRect(x, y + dy, w, h);
        g.setColor(0xffffff);
        g.drawRect(x, y + dy, w - 1, h - 1);
    }

    /**
     * A 40 px panel at the left (side 0) or right (side -1) edge, moved by dx, with an arrow
     * pointing in dir.
     */
    public void drawOverlay(Graphics g, int side, int dir, int dx) {
        int x = (side == 0 ? 0 : 200) + dx;
        g.setColor(0x000000);
        g.fillRect(x, 0, 40, 320);
        g.setColor(0xffffff);
        g.fillTriangle(x + 20 + 10 * dir, 160, x + 20 - 10 * dir, 150, x + 20 - 10 * dir, 170);
    }
}

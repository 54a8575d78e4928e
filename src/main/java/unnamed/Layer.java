package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One animated image: sequences of the given lengths in ticks, a current frame that nextFrame
 * advances and wraps, a transform kept per sequence (0 plain, 2 mirrored), and a screen position
 * at which the image is drawn bottom-centre.
 */
public final class Layer {
    /** The Graphics of the paint in progress, for draw(x, y). */
    public static Graphics graphics;
    private Image image;
    private int[] lengths;
    private int[] transforms;
    private int sequence;
    private int frame;
    private int x;
    private int y;

    public Layer(Image image, int[] lengths) {
        this.image = image;
        this.lengths = lengths;
        this.transforms = new int[lengths.length];
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getSequence() {
        return sequence;
    }

    /** Selects a sequence and starts it from its first frame. */
    public void setSequence(int sequence) {
        this.sequence = sequence;
        this.frame = 0;
    }

    public int getSequenceCount() {
        return lengths.length;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getFrameCount() {
        return lengths[sequence];
    }

    public void nextFrame() {
        frame++;
        if (frame >= lengths[sequence]) {
            frame = 0;
        }
    }

    /** Sets the transform of the current sequence. */
    public void setTransform(int transform) {
        transforms[sequence] = transform;
    }

    public void paint(Graphics g) {
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transforms[sequence], x, y,
                Graphics.BOTTOM | Graphics.HCENTER);
    }

    public void draw(int x, int y) {
        setX(x);
        setY(y);
        paint(graphics);
    }
}

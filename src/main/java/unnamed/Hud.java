package unnamed;

import javax.microedition.lcdui.Font;

public final class Hud {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int fontHeight = font.getHeight();
    /** The stage-clear countdown: once set, the World counts it down and the stage ends at 0. */
    public static int timer;
}

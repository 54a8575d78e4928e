/*
 * Ties the MIDlet lifecycle to the game: the first startApp builds GameRoot, later ones put its
 * canvas back on the display, and pauseApp pauses the canvas.
 */
package J2ME;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameRoot;

public class MyMIDlet extends MIDlet {
    public Display m_display;

    protected void startApp() {
        try {
            if (this.m_display == null) {
                this.m_display = Display.getDisplay(this);
                new GameRoot(this);
            } else {
                this.m_display.setCurrent(GameRoot.root.canvas);
            }
        } catch (Exception e) {
            destroyApp(false);
            notifyDestroyed();
        }
    }

    protected void pauseApp() {
        if (GameRoot.root.canvas != null) {
            GameRoot.root.canvas.hideNotify();
        }
    }

    protected void destroyApp(boolean unconditional) {
    }
}

/*
 * Draws the scrolling menu backdrop and its option labels, and turns key presses into a music
 * toggle, an exit menu or a fresh run from stage 1.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import J2ME.GameScreen;

/**
 * Scene 3: 5 or FIRE starts stage 1, 0 turns the music on or off, a soft key opens the ExitMenu.
 */
public final class Menu implements GameScreen {
    public void update() {
        // Each tick moves the back layer one pixel; drawBack wraps the pattern every 60 px.
        GameRoot.root.backdrop.scrollX++;
    }

    public void render(Graphics g) {
        GameRoot.root.backdrop.drawBack(g, 0);
        GameRoot.root.backdrop.drawFront(g, 0);
        g.setColor(0xffffff);
        g.drawString("游戏菜单", 120, 60, Graphics.TOP | Graphics.HCENTER);
        g.drawString("5 开始游戏", 120, 140, Graphics.TOP | Graphics.HCENTER);
        g.drawString("0 音乐: " + (GameRoot.root.musicEnabled ? "开" : "关"), 120, 160,
                Graphics.TOP | Graphics.HCENTER);
        g.drawString("软键 退出", 120, 180, Graphics.TOP | Graphics.HCENTER);
    }

    public void handleKey(int keyCode) {
        GameRoot root = GameRoot.root;
        // Key releases (1000) do nothing on the menu.
        if (keyCode == 1000) {
            return;
        }
        if (keyCode == -6 || keyCode == -7) {
            root.canvas.setScreen(new ExitMenu());
        } else if (keyCode == Canvas.KEY_NUM0) {
            root.musicEnabled = !root.musicEnabled;
            // Saved to record 1, the record GameRoot reads at start-up, so the choice is kept for
            // the next launch.
            root.settings.writeRecord(1, new byte[]{(byte) (root.musicEnabled ? 1 : 0)}, 0, 1);
            if (root.musicEnabled) {
                root.playMusic(0);
            } else {
                root.music.stop();
            }
        } else if (keyCode == Canvas.KEY_NUM5 || root.canvas.getGameAction(keyCode) == Canvas.FIRE) {
            // A new Player resets health, ammo and kills from any earlier run before stage 1 is
            // built.
            root.hero = new Player();
            root.hero.visible = true;
            root.hero.active = true;
            root.stageNumber = 1;
            root.switchScene(4);
        }
    }
}

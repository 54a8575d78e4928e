/*
 * Holds the shared state of drawable game objects (position, size, movement, health, timers and
 * animation Layers), with subclasses supplying takeDamage and their own update.
 */
package J2ME;

import unnamed.Layer;

public abstract class Sprite {
    public int state;
    public int layer = 2;
    public int frame;
    public Layer body;
    public Layer shadow;
    public Layer overlay;
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int speed;
    public int hp;
    public int dirX;
    public int dirY;
    public int timer;
    /**
     * layer starts at 2, target and dropType at -1; which fields are read depends on the subclass.
     */
    public int target = -1;
    // Members that the enemy classes use as inherited; each class uses its own set.
    public Layer animation;
    public Layer sprite;
    public Layer jump;
    public Layer healthBar;
    public Layer eye;
    public Layer aura;
    public Layer dropSprite;
    public int facing;
    public int direction;
    public int dir;
    public int health;
    public int maxHealth;
    public int aiState;
    public int tickCount;
    public int idleTimer;
    public int alive;
    public int stepTimer;
    public int animTicks;
    public int deathTimer;
    public int deathTicks;
    public int explodeTimer;
    public int shownHealth;
    public int healthLagTicks;
    public int dropType = -1;

    public abstract void takeDamage(int amount);

    public void update() {}

    /**
     * The World calls this on every enemy with its camera x; classes that do not read it
     * override update().
     */
    public void update(int scrollX) {
        // Routes the camera-aware call to the no-argument update, so a subclass may override
        // either one.
        update();
    }

    public final void drawAt(int screenX, int screenY) {
        // Only state 0 is drawn; body and the optional shadow sit at world position minus the
        // camera offset, e.g. posX 300 with screenX 200 draws at x 100.
        if (this.state == 0) {
            this.body.draw((this.posX - screenX), (this.posY - screenY));
            if (this.shadow != null) {
                this.shadow.draw((this.posX - screenX), (this.posY - screenY));
            }
        }
    }

    public final void setPosX(int x) {
        this.posX = x;
    }

    public final void setPosY(int y) {
        this.posY = y;
    }
}

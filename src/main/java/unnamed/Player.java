/*
 * Holds the player's world position, health, weapons and camera, and advances them once per World
 * update. handleKey only sets flags and starts an attack; update then times the attack, ends the
 * timed poses, walks four pixels a tick while no solid tile is ahead, and recentres the camera. A
 * swing reaches enemies through World's helpers, which map state, health and knock-back onto each
 * enemy class's own fields.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import J2ME.Sprite;

/**
 * The player: walks with LEFT/4 and RIGHT/6, attacks with FIRE/5, and is hit by the enemies.
 * state: 0 stand, 1 walk, 2 attack, 5 taking a reward, 13 down for good, 14 knocked down.
 */
public final class Player {
    /** The body, in screen coordinates. */
    public Layer sprite;
    /** World position: the feet. */
    public int posX;
    public int posY;
    public int health = 3000;
    public int maxHealth = 3000;
    public int state;
    public int stateTimer;
    public int stateFrame;
    /** 2 left, 3 right. */
    public int facing = 3;
    public boolean invulnerable;
    public boolean visible;
    public boolean active;
    public int kills;
    public int cameraX;
    public int cameraY;
    public boolean weaponDefault = true;
    public boolean weaponRapid;
    public boolean weaponSpread;
    public boolean weaponLaser;
    public boolean weaponHeavy;
    public int rapidAmmo;
    public int heavyAmmo;
    private boolean walking;
    private boolean runningStrike;

    public Player() {
        sprite = new Layer(World.plainImage(0x2060ff, 20, 48), new int[]{1});
    }

    public void handleKey(int keyCode) {
        // A release of any key stops walking, and is taken even while inactive or busy.
        if (keyCode == 1000) {
            walking = false;
            return;
        }
        int action = GameRoot.root.canvas.getGameAction(keyCode);
        // Presses count only while standing or walking, so an attack or a knock-down is never cut
        // short.
        if (!active || (state != 0 && state != 1)) {
            return;
        }
        if (keyCode == Canvas.KEY_NUM4 || action == Canvas.LEFT) {
            walk(2);
        } else if (keyCode == Canvas.KEY_NUM6 || action == Canvas.RIGHT) {
            walk(3);
        } else if (keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE) {
            // An attack started mid-walk becomes a running strike, which tries to knock the enemy
            // back.
            runningStrike = state == 1;
            state = 2;
            stateTimer = 0;
            stateFrame = 0;
        }
    }

    private void walk(int side) {
        if (facing != side) {
            turnAround();
        }
        walking = true;
        state = 1;
    }

    public void update(World world) {
        if (!active) {
            return;
        }
        switch (state) {
            case 2:
                stateTimer++;
                // stateFrame advances every second tick; the swing lands on the fourth tick of the
                // eight, after which the player walks on if a direction is still held.
                stateFrame = stateTimer / 2;
                if (stateTimer == 3) {
                    strike(world);
                }
                if (stateTimer >= 8) {
                    state = walking ? 1 : 0;
                    stateTimer = 0;
                }
                break;
            case 5:
            case 14:
                // The reward pose and the knock-down end by themselves.
                stateTimer++;
                stateFrame = stateTimer / 2;
                if (stateTimer >= 16) {
                    state = 0;
                    stateTimer = 0;
                    stateFrame = 0;
                }
                break;
            case 13:
                break;
            default:
                state = walking ? 1 : 0;
                int step = facing == 3 ? 4 : -4;
                // Example facing right at posX 100: step is 4, the tile tested is at x 120, 24 px
                // above the feet, and the new x must stay between 16 and Level.width - 16.
                if (walking && !world.paused && posX + step > 16 && posX + step < Level.width - 16
                        && world.map.getTile(posX + step + step * 4, posY - 24) == 0) {
                    posX += step;
                }
                break;
        }
        // Outside arena mode the camera centres the player and is clamped to the map: on a 640 px
        // map posX 80 gives 0 and posX 600 gives 400.
        if (world.map.mode != 2) {
            cameraX = Math.max(0, Math.min(posX - 120, Level.width - 240));
        }
        sprite.setX(posX - cameraX);
        sprite.setY(posY - cameraY);
    }

    /** One swing: hits each living enemy within 40 px in front on the same row. */
    private void strike(World world) {
        int damage = 100;
        // Rapid ammo is used before heavy when both are held; with neither the swing does 100.
        if (weaponRapid && rapidAmmo > 0) {
            damage = 150;
            rapidAmmo--;
        } else if (weaponHeavy && heavyAmmo > 0) {
            damage = 300;
            heavyAmmo--;
        }
        for (int i = 0; i < world.enemies.length; i++) {
            Sprite e = world.enemies[i];
            int ahead = facing == 3 ? e.posX - posX : posX - e.posX;
            if (e.state == 0 && e.posY == posY && ahead >= 0 && ahead < 40 && World.healthOf(e) > 0) {
                e.takeDamage(damage);
                // Classes that knockBack does not handle take state 3 instead.
                if (runningStrike && World.knockBack(e, 24, 8)) {
                    World.setStateOf(e, 4);
                } else {
                    World.setStateOf(e, 3);
                }
            }
        }
    }

    public void turnAround() {
        // The mirrored transform (2) goes on the current sequence, the only one this sprite has.
        facing = facing == 3 ? 2 : 3;
        sprite.setTransform(facing == 2 ? 2 : 0);
    }

    public void hit(int amount) {
        // State 13 also sets invulnerable, so a downed player takes no further hits.
        if (invulnerable) {
            return;
        }
        health -= amount;
        if (health <= 0) {
            health = 0;
            state = 13;
            invulnerable = true;
            // Screen 6 makes World return to the menu after 60 ticks.
            GameRoot.root.world.screen = 6;
            GameRoot.root.playMusic(4);
        }
    }

    public void heal(int amount) {
        // Healing stops at maxHealth: 2900 plus 300 gives 3000.
        health = Math.min(health + amount, maxHealth);
    }
}

/*
 * Runs one stage: the constructor builds coloured images, the HUD digits and the stage's single
 * enemy, then update advances the player, the enemy, the effects and the timers each tick, and
 * render draws them under the HUD. Enemy classes keep their state, health, drop and knock-back in
 * different fields, so the static helpers pick the field by class and let Player and World treat
 * every enemy alike. When every enemy is down a 40-tick countdown starts; at 0 the next stage is
 * built, or the menu returns after stage 10.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import J2ME.Sprite;

/**
 * The play scene of one stage: the player, the stage's enemy, the effects and the HUD.
 */
public final class World implements J2ME.GameScreen {
    /**
     * Explosion size by age: each effect ages one step a tick and the entry at its age picks one
     * of the four effectFrames, growing to the largest and shrinking back over 18 ticks.
     */
    private static final int[] EFFECT_STEPS = {0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0};
    /**
     * Both names are set to the same Player in the constructor.
     */
    public Player player;
    public Player hero;
    public Level map;
    public Sprite[] enemies;
    public int tickCount;
    /**
     * While set, Player does not walk and handleKey passes only releases and soft keys; update
     * clears it after 140 ticks.
     */
    public boolean paused;
    /** 7 during an enemy's intro. */
    public int mode;
    /** 6 once the player is down. */
    public int screen;
    public boolean bossStarted;
    /**
     * Cleared at the start of every update.
     */
    public boolean hitMarkActive;
    public boolean effectSpawned;
    public boolean bossDefeated;
    public boolean finished;
    public boolean impactFlash;
    /**
     * Drawn near the top of the screen for 40 ticks, then cleared by update.
     */
    public String message;
    /** The index of the enemy whose reward is being taken, or -1. */
    public int activeEnemy = -1;
    /** The drop of that enemy, or -1. */
    public int activeEnemySlot = -1;
    public Layer warningSprite;
    /**
     * Orange squares of 8, 16, 24 and 32 px, indexed by EFFECT_STEPS.
     */
    public Image[] effectFrames = new Image[4];
    public Image healthFrame;
    /**
     * Glyphs for 0 to 9 at their digit's index, and '/' at 10.
     */
    public Image[] digitImages = new Image[11];
    private Random random = new Random();
    /**
     * Each entry is an int[4] of world x, world y, the shown value and the age in ticks.
     */
    private Vector effects = new Vector();
    private int pauseTicks;
    private int messageTicks;
    private int overTicks;
    /**
     * Latch so the stage-clear countdown is started only once.
     */
    private boolean allDown;

    public World(int stage, Player player, Level map) {
        this.player = this.hero = player;
        this.map = map;
        // The enemy is placed at the same posY, which strike and the reward check both require.
        player.posX = 80;
        player.posY = 256;
        warningSprite = new Layer(plainImage(0xff0000, 16, 16), new int[]{4, 4, 4, 4, 4, 4, 4, 4});
        for (int i = 0; i < 4; i++) {
            effectFrames[i] = plainImage(0xff8000, 8 + 8 * i, 8 + 8 * i);
        }
        // A 50 by 10 black box with a one-pixel white frame; render fills its inside with a bar of
        // up to 48 by 8.
        healthFrame = plainImage(0, 50, 10);
        Graphics g = healthFrame.getGraphics();
        g.setColor(0xffffff);
        g.drawRect(0, 0, 49, 9);
        // Every glyph is made as wide as '0', the width drawNumber steps by.
        int w = Hud.font.charWidth('0');
        int[] rgb = new int[w * Hud.fontHeight];
        for (int i = 0; i < 11; i++) {
            Image digit = plainImage(0, w, Hud.fontHeight);
            g = digit.getGraphics();
            g.setColor(0xffffff);
            g.setFont(Hud.font);
            g.drawChar("0123456789/".charAt(i), 0, 0, Graphics.TOP | Graphics.LEFT);
            // getRGB gives opaque pixels, so only the low 24 bits tell black apart.
            digit.getRGB(rgb, 0, w, 0, 0, w, Hud.fontHeight);
            // The black ground is left out, so that a health bar under the digits shows.
            for (int j = 0; j < rgb.length; j++) {
                if ((rgb[j] & 0xffffff) == 0) {
                    rgb[j] = 0;
                }
            }
            digitImages[i] = Image.createRGBImage(rgb, w, Hud.fontHeight, true);
        }
        // Level.width was set when GameRoot read the map, so the enemy starts 96 px before the
        // right edge.
        enemies = new Sprite[]{spawn(stage)};
        enemies[0].posX = Level.width - 96;
        enemies[0].posY = 256;
        // This sets cameraX, which place then uses for the enemy's screen position; spawn has
        // already moved the player on stages 8 and 9.
        player.update(this);
        place(enemies[0]);
    }

    /** The enemy of a stage, placed facing left with Layers long enough for every frame it tests. */
    private Sprite spawn(int stage) {
        switch (stage) {
            case 1:
                Enemy enemy = new Enemy();
                enemy.body = new Layer(plainImage(0xc02020, 24, 48),
                        new int[]{8, 8, 32, 64, 8, 8, 8, 8, 8, 6, 8, 8, 8});
                enemy.leftCollider = new Layer(plainImage(0xffff00, 8, 8), new int[]{8});
                enemy.rightCollider = new Layer(plainImage(0xffff00, 8, 8), new int[]{8});
                enemy.layer = 3;
                enemy.flipDirection();
                return enemy;
            case 2:
                // Its combo hits on frame 2 of sequence 2 and frame 3 of sequences 3 and 6, and
                // turnAround sets frame 2 of every sequence and of both pieces.
                Minion minion = new Minion();
                minion.jump = minion.body = new Layer(plainImage(0x20c020, 24, 40),
                        new int[]{8, 8, 6, 8, 6, 6, 8, 4, 4, 4, 4, 4, 8, 4});
                minion.eye = new Layer(plainImage(0xffffff, 8, 8), new int[]{4});
                minion.leftPiece = new Layer(plainImage(0x808080, 12, 12), new int[]{8});
                minion.rightPiece = new Layer(plainImage(0x808080, 12, 12), new int[]{8});
                minion.layer = 0;
                minion.dir = 3;
                minion.turnAround();
                return minion;
            case 3:
                // Its swing hits on frame 3 of sequence 2; sequence 9 is its pause.
                Hero heroEnemy = new Hero();
                heroEnemy.body = new Layer(plainImage(0xc08020, 24, 48),
                        new int[]{8, 8, 8, 6, 6, 4, 4, 4, 4, 4});
                heroEnemy.overlay = new Layer(plainImage(0xffffff, 8, 8), new int[]{4});
                heroEnemy.primaryPart = new Layer(plainImage(0x808080, 12, 12), new int[]{1});
                heroEnemy.secondaryPart = new Layer(plainImage(0x808080, 12, 12), new int[]{1});
                heroEnemy.direction = 3;
                heroEnemy.turnAround();
                return heroEnemy;
            case 4:
                PlayScreen playScreen = new PlayScreen();
                playScreen.body = playScreen.sprite = new Layer(plainImage(0x20a040, 24, 48),
                        new int[]{8, 8, 8, 6, 8, 6, 12, 8});
                playScreen.healthBar = new Layer(plainImage(0xff0000, 24, 4), new int[]{8});
                playScreen.upperRail = new Layer(plainImage(0xffff00, 8, 8), new int[]{8});
                playScreen.lowerRail = new Layer(plainImage(0xffff00, 8, 8), new int[]{8});
                playScreen.layer = 3;
                playScreen.switchDirection();
                return playScreen;
            case 5:
                BattleScreen battleScreen = new BattleScreen();
                battleScreen.body = battleScreen.animation = new Layer(plainImage(0xa020c0, 24, 48),
                        new int[]{8, 8, 6, 4, 6, 6, 6, 16, 6, 8, 8});
                battleScreen.effectLayer = new Layer(plainImage(0xff8000, 16, 16), new int[]{8});
                battleScreen.overlayLayer = new Layer(plainImage(0xffff00, 8, 8), new int[]{8});
                battleScreen.layer = 3;
                battleScreen.toggleSide();
                return battleScreen;
            case 6:
                ShootingScene shooter = new ShootingScene();
                shooter.body = new Layer(plainImage(0x20c0a0, 24, 48),
                        new int[]{8, 8, 6, 8, 6, 8, 8, 4, 4, 4, 4, 4});
                shooter.healthBar = new Layer(plainImage(0x00ff00, 24, 4), new int[]{8});
                shooter.leftSprite = new Layer(plainImage(0xffff00, 8, 8), new int[]{8});
                shooter.rightSprite = new Layer(plainImage(0xffff00, 8, 8), new int[]{8});
                shooter.layer = 3;
                shooter.switchSide();
                return shooter;
            case 7:
                EnemyBoss enemyBoss = new EnemyBoss();
                enemyBoss.body = new Layer(plainImage(0x8020c0, 32, 64),
                        new int[]{8, 8, 6, 8, 8, 4, 4, 8, 8, 8, 10});
                enemyBoss.aura = new Layer(plainImage(0xff00ff, 40, 8), new int[]{4});
                enemyBoss.throwingItem = new Layer(plainImage(0xc0c0c0, 12, 12), new int[]{4, 4});
                enemyBoss.landingItem = new Layer(plainImage(0xe0e0e0, 32, 12), new int[]{8});
                enemyBoss.firstBlade = new Layer(plainImage(0xa0a0ff, 8, 32), new int[]{8});
                enemyBoss.secondBlade = new Layer(plainImage(0xa0a0ff, 8, 32), new int[]{8});
                enemyBoss.dropSprite = new Layer(plainImage(0x00c000, 16, 16),
                        new int[]{4, 4, 4, 4, 4, 4, 4, 4});
                enemyBoss.facing = 3;
                enemyBoss.switchSide();
                return enemyBoss;
            case 8:
                GameScene scene = new GameScene();
                scene.body = new Layer(plainImage(0x8020c0, 28, 56),
                        new int[]{8, 8, 6, 8, 8, 6, 8, 8, 8, 8, 8, 8});
                scene.primaryLayer = new Layer(plainImage(0xffffff, 8, 8), new int[]{8});
                scene.secondaryLayer = new Layer(plainImage(0xffffff, 8, 8), new int[]{8});
                // frame is the field stateOf reads for this class, so it starts in state 7.
                scene.frame = 7;
                scene.facing = 3;
                scene.switchSide();
                // Its intro locks the camera where the player stands: start him on its screen.
                player.posX = Level.width - 160;
                return scene;
            case 9:
                GameScreen gameScreen = new GameScreen();
                gameScreen.body = new Layer(plainImage(0x20a0a0, 28, 56),
                        new int[]{8, 8, 4, 8, 8, 4, 8, 8, 8, 6, 8, 8, 8});
                gameScreen.leftSprite = new Layer(plainImage(0xffffff, 8, 8), new int[]{8});
                gameScreen.rightSprite = new Layer(plainImage(0xffffff, 8, 8), new int[]{8});
                // As on stage 8, frame holds this class's state, so it starts in state 7.
                gameScreen.frame = 7;
                gameScreen.layer = 3;
                gameScreen.switchSide();
                // Its intro locks the camera where the player stands: start him on its screen.
                player.posX = Level.width - 160;
                return gameScreen;
            case 10:
                StageController stageController = new StageController();
                stageController.body = new Layer(plainImage(0x8040c0, 40, 64),
                        new int[]{8, 8, 8, 12, 6, 8, 8, 8});
                stageController.overlay = new Layer(plainImage(0x8040c0, 8, 8), new int[]{8});
                stageController.leftSprite = new Layer(plainImage(0xffff00, 8, 8), new int[]{8});
                stageController.rightSprite = new Layer(plainImage(0xffff00, 8, 8), new int[]{8});
                stageController.approachSprites = new Layer[2];
                stageController.attackSprites = new Layer[2];
                for (int i = 0; i < 2; i++) {
                    stageController.approachSprites[i] = new Layer(plainImage(0x909090, 32, 32),
                            new int[]{4, 4});
                    stageController.attackSprites[i] = new Layer(plainImage(0xc0c0c0, 48, 24),
                            new int[]{8});
                }
                stageController.layer = 3;
                stageController.switchSide();
                return stageController;
        }
        // Stage numbers outside 1 to 10 have no enemy.
        return null;
    }

    /**
     * A mutable image filled with one colour; callers may draw on it further through getGraphics,
     * as the constructor does for the health frame and digits.
     */
    public static Image plainImage(int color, int width, int height) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        return image;
    }

    /** Puts an enemy's body at its screen position. */
    private void place(Sprite e) {
        // Screen position is world position less the camera, the same rule Player uses for its own
        // sprite.
        e.body.setX(e.posX - player.cameraX);
        e.body.setY(e.posY - player.cameraY);
    }

    /** The field that holds an enemy's state. */
    public static int stateOf(Sprite e) {
        // Minion keeps its state in layer, EnemyBoss in aiState and every other class in frame;
        // setStateOf writes the same field for each.
        if (e instanceof Minion) {
            return e.layer;
        }
        return e instanceof EnemyBoss ? e.aiState : e.frame;
    }

    public static void setStateOf(Sprite e, int state) {
        if (e instanceof Minion) {
            e.layer = state;
        } else if (e instanceof EnemyBoss) {
            e.aiState = state;
        } else {
            e.frame = state;
        }
    }

    /** The field that holds an enemy's health. */
    public static int healthOf(Sprite e) {
        // The other enemy classes keep their health in width.
        if (e instanceof Enemy || e instanceof EnemyBoss || e instanceof Hero || e instanceof Minion) {
            return e.health;
        }
        return e.width;
    }

    /** The drop that an enemy shows when dead, or -1. */
    private static int dropOf(Sprite e) {
        // Only EnemyBoss, Hero, PlayScreen and ShootingScene can offer a drop; every other class
        // gives -1, so update never starts a reward for it.
        if (e instanceof EnemyBoss) {
            return e.dropType;
        }
        return e instanceof Hero || e instanceof PlayScreen || e instanceof ShootingScene ? e.target : -1;
    }

    /** Sets an enemy's two knock-back fields; false for a class that has none. */
    public static boolean knockBack(Sprite e, int distance, int step) {
        // Each class stores the distance and the per-tick step in its own pair of fields;
        // PlayScreen and any unlisted class return false, and the player's strike then uses state
        // 3.
        if (e instanceof Enemy) {
            ((Enemy) e).waitTicks = distance;
            ((Enemy) e).step = step;
        } else if (e instanceof Minion) {
            ((Minion) e).knockback = distance;
            ((Minion) e).knockbackStep = step;
        } else if (e instanceof Hero) {
            ((Hero) e).knockback = distance;
            ((Hero) e).knockbackStep = step;
        } else if (e instanceof BattleScreen) {
            ((BattleScreen) e).knockback = distance;
            ((BattleScreen) e).knockbackStep = step;
        } else if (e instanceof ShootingScene) {
            ((ShootingScene) e).pendingShift = distance;
            ((ShootingScene) e).shiftStep = step;
        } else if (e instanceof EnemyBoss) {
            ((EnemyBoss) e).dashDistance = distance;
            ((EnemyBoss) e).dashStep = step;
        } else if (e instanceof GameScene) {
            ((GameScene) e).knockback = distance;
            ((GameScene) e).knockbackStep = step;
        } else if (e instanceof GameScreen) {
            ((GameScreen) e).moveCountdown = distance;
            ((GameScreen) e).moveSpeed = step;
        } else if (e instanceof StageController) {
            ((StageController) e).mainTimer = distance;
            ((StageController) e).hitTimer = step;
        } else {
            return false;
        }
        return true;
    }

    public int random(int n) {
        // Returns 0 to n - 1; Random.nextInt throws for an n of 0 or less.
        return random.nextInt(n);
    }

    /** An explosion at world x, y with value rising above it. */
    public void spawnEffect(int kind, int x, int y, int value) {
        // Starts at age 0; update removes it once its age reaches the 18 steps of EFFECT_STEPS.
        effects.addElement(new int[]{x, y, value, 0});
    }

    public void onBossDefeated() {
        // The same 40-tick stage-clear countdown that update starts when every enemy is down.
        Hud.timer = 40;
    }

    public void update() {
        hitMarkActive = false;
        tickCount++;
        // The player moves first, so the enemies update against this tick's camera.
        player.update(this);
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].update(player.cameraX);
            place(enemies[i]);
        }
        // Walked backwards so that removing an entry does not skip the next one.
        for (int i = effects.size() - 1; i >= 0; i--) {
            int[] effect = (int[]) effects.elementAt(i);
            if (++effect[3] >= EFFECT_STEPS.length) {
                effects.removeElementAt(i);
            }
        }
        if (Level.quakeTicks > 0) {
            Level.quakeTicks--;
        }
        if (message != null && ++messageTicks >= 40) {
            message = null;
            messageTicks = 0;
        }
        // The pause lasts 140 ticks, and ending it also resets mode to 0.
        if (paused && ++pauseTicks >= 140) {
            paused = false;
            mode = 0;
            pauseTicks = 0;
        }
        boolean down = true;
        for (int i = 0; i < enemies.length; i++) {
            Sprite e = enemies[i];
            // down stays true only if every enemy's state is 1.
            down &= e.state == 1;
            // A reward starts when a living enemy in state 6 with a drop stands on the player's
            // row within 20 px; only one is taken at a time, and that enemy moves to state 9.
            if (activeEnemy == -1 && e.state == 0 && stateOf(e) == 6 && dropOf(e) != -1
                    && e.posY == player.posY && Math.abs(e.posX - player.posX) < 20) {
                activeEnemy = i;
                activeEnemySlot = dropOf(e);
                setStateOf(e, 9);
            }
        }
        if (down && !allDown) {
            allDown = true;
            Hud.timer = 40;
        }
        // A downed player comes first: while screen is 6 the stage-clear countdown is not
        // advanced, and after 60 ticks the menu returns.
        if (screen == 6 && ++overTicks >= 60) {
            GameRoot.root.switchScene(3);
        } else if (Hud.timer > 0 && --Hud.timer == 0) {
            GameRoot.root.stageNumber++;
            GameRoot.root.switchScene(GameRoot.root.stageNumber > 10 ? 3 : 4);
        }
    }

    public void handleKey(int keyCode) {
        // Soft keys open the exit menu even while paused.
        if (keyCode == -6 || keyCode == -7) {
            GameRoot.root.canvas.setScreen(new ExitMenu());
        } else if (keyCode == 1000 || !paused) {
            player.handleKey(keyCode);
        }
    }

    public void render(Graphics g) {
        // Enemy classes that draw through Layer.draw(x, y) use this paint's Graphics.
        Layer.graphics = g;
        g.setColor(0x102040);
        g.fillRect(0, 0, 240, 320);
        // The shake flips between +quakeType and -quakeType pixels on alternate ticks.
        int shake = Level.quakeTicks > 0 ? (tickCount % 2 == 0 ? map.quakeType : -map.quakeType) : 0;
        // The map, enemies, player and effects shake; the translate is undone before the HUD so it
        // stays still.
        g.translate(0, shake);
        map.paint(g, player.cameraX, player.cameraY);
        for (int i = 0; i < enemies.length; i++) {
            paintEnemy(g, enemies[i]);
        }
        if (player.visible) {
            player.sprite.paint(g);
        }
        for (int i = 0; i < effects.size(); i++) {
            int[] effect = (int[]) effects.elementAt(i);
            int x = effect[0] - player.cameraX;
            int y = effect[1] - player.cameraY;
            // The explosion is centred 24 px above the effect's y; its number starts 60 px above
            // and rises 2 px a tick.
            g.drawImage(effectFrames[EFFECT_STEPS[effect[3]]], x, y - 24, Graphics.VCENTER | Graphics.HCENTER);
            drawNumber(g, x, y - 60 - 2 * effect[3], effect[2]);
        }
        g.translate(0, -shake);
        g.drawImage(healthFrame, 4, 4, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xff2020);
        // Example: 1500 of 3000 health fills 24 of the 48 px inside the frame.
        g.fillRect(5, 5, player.health * 48 / player.maxHealth, 8);
        // The current health ends at x 112, the '/' starts at 113 and the maximum follows it, as
        // in 1500/3000.
        drawNumber(g, 112, 4, player.health);
        g.drawImage(digitImages[10], 113, 4, Graphics.TOP | Graphics.LEFT);
        drawMaxNumber(g, 113 + digitImages[10].getWidth(), 4, player.maxHealth);
        g.setColor(0xffffff);
        g.drawString("KO " + player.kills, 236, 4, Graphics.TOP | Graphics.RIGHT);
        if (message != null) {
            g.drawString(message, 120, 40, Graphics.TOP | Graphics.HCENTER);
        }
        // The flash covers one paint only, since it is cleared once drawn.
        if (impactFlash) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, 240, 320);
            impactFlash = false;
        }
    }

    /** Draws an enemy by the calls that its class draws itself with. */
    private void paintEnemy(Graphics g, Sprite e) {
        // Minion and EnemyBoss draw themselves entirely; the other classes are drawn with drawAt
        // and then get their overlays anchored 100 px above the body's screen position.
        if (e instanceof Minion) {
            ((Minion) e).paint(g);
            return;
        }
        if (e instanceof EnemyBoss) {
            ((EnemyBoss) e).render(g, player.cameraX, player.cameraY);
            return;
        }
        e.drawAt(player.cameraX, player.cameraY);
        int x = e.body.getX();
        int y = e.body.getY() - 100;
        if (e instanceof Enemy) {
            ((Enemy) e).drawBubble(g, x, y);
        } else if (e instanceof Hero) {
            ((Hero) e).drawSpeech(g, x, y);
        } else if (e instanceof PlayScreen) {
            ((PlayScreen) e).paintMessage(g, x, y);
        } else if (e instanceof BattleScreen) {
            ((BattleScreen) e).paintMessage(g, x, y);
            ((BattleScreen) e).paintProjectiles(g);
        } else if (e instanceof ShootingScene) {
            ((ShootingScene) e).drawMessage(g, x, y);
            ((ShootingScene) e).drawBullets(g);
        } else if (e instanceof GameScene) {
            ((GameScene) e).drawMessage(g, x, y);
            ((GameScene) e).drawEffect(g);
        } else if (e instanceof GameScreen) {
            ((GameScreen) e).drawMessage(g, x, y);
        } else if (e instanceof StageController) {
            ((StageController) e).drawMessage(g, x, y);
            ((StageController) e).drawEnemies(g);
        }
    }

    /** The digits of n, ending at x. */
    public void drawNumber(Graphics g, int x, int y, int n) {
        // Negative values show as 0. Example: 1500 with 6 px glyphs starts 24 px left of x.
        String digits = String.valueOf(Math.max(n, 0));
        drawMaxNumber(g, x - digits.length() * digitImages[0].getWidth(), y, n);
    }

    /** The digits of n, starting at x. */
    public void drawMaxNumber(Graphics g, int x, int y, int n) {
        String digits = String.valueOf(Math.max(n, 0));
        for (int i = 0; i < digits.length(); i++) {
            // Each character picks its glyph by its distance from '0'.
            g.drawImage(digitImages[digits.charAt(i) - '0'], x + i * digitImages[0].getWidth(), y,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /** The label over an enemy that pauses the round, centred at x. */
    public void drawLabel(Graphics g, int x, int y) {
        g.setColor(0xffff00);
        // The box is 16 px wide and one font height tall, with its bottom edge at y.
        g.drawRect(x - 8, y - Hud.fontHeight, 16, Hud.fontHeight);
        g.drawChar('!', x, y - Hud.fontHeight, Graphics.TOP | Graphics.HCENTER);
    }

    /** The icon of an offered item, none for -1. */
    public void drawIcon(Graphics g, int x, int y, int item) {
        if (item >= 0) {
            // Item 0 is green, 1 cyan and any higher value magenta; the square's bottom edge sits
            // at y.
            g.setColor(item == 0 ? 0x00ff00 : item == 1 ? 0x00ffff : 0xff00ff);
            g.fillRect(x - 6, y - 12, 12, 12);
        }
    }

    /** A cross where an enemy is hit, on the side it faces. */
    public void drawHitMark(Graphics g, int x, int y, int facing, int type) {
        // The cross sits 8 px towards the side the enemy faces, right for 3; type 0 is white and
        // any other type yellow.
        x += facing == 3 ? 8 : -8;
        g.setColor(type == 0 ? 0xffffff : 0xffff00);
        g.drawLine(x - 5, y - 5, x + 5, y + 5);
        g.drawLine(x - 5, y + 5, x + 5, y - 5);
    }
}

/*
 * An enemy fighter whose behaviour runs as a per-tick state machine in update(), keyed on the
 * inherited frame field. Each tick it reads the player's position from
 * GameCanvas.instance.stage.player, probes map tiles around itself, and then walks, dashes
 * diagonally, attacks, reels or dies. The inherited width field serves as hit points: takeDamage
 * lowers it and several states branch on whether it is still above 0. update() stores the player
 * position in targetX and targetY and starts a projectile at the aim frame. drawEffect then moves
 * and hit-tests that projectile on each draw call and clears waiting when it ends, which lets the
 * idle state pick its next action.
 */
package unnamed;

import java.util.Random;

import J2ME.GameCanvas;
import J2ME.Sprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene
  extends Sprite {
  public boolean mustRestart;
  /**
   * Starts at 400 and is reset to 400 on each hit; update lowers it by one per tick only while hit
   * points are under 30 percent of height.
   */
  private int countdown;
  /**
   * Walking budget: each 8-pixel step costs 8. A refill of 200 allows 25 steps before the enemy
   * turns, and the initial 201 allows 26.
   */
  public int fuel;
  /**
   * Pixels of push left in the current knockback; it drops by knockbackStep each tick, so 50 with
   * a step of 5 lasts 10 ticks.
   */
  public int knockback;
  public int knockbackStep;
  public int counter;

  /**
   * Set once the idle state has made its first ranged-or-run decision. It is cleared by a melee
   * choice, by a hit, and when a projectile ends.
   */
  private boolean waiting;
  public int stateCode;
  public int scoreValue;
  public int extraCount;
  public int lastIndex;
  public int phase;

  public Layer primaryLayer;
  public Layer secondaryLayer;
  public Layer[] layers;
  public int[] startPositions;
  public int[] endPositions;
  /**
   * Result of stage.random(3). Only 1 picks the heavy hit; any other value picks the light hit.
   */
  private int attackType;
  private int finishTick;
  public boolean levelDone;
  private Image leftBannerImage;
  private Image rightBannerImage;

  private boolean running;

  /**
   * Snapshot of the player position, taken in update and read by drawEffect for projectile hits.
   */
  private int targetX;
  private int targetY;
  /**
   * A value of 0 allows a long-range aim attack. Choosing one sets it to 1, it then rises by one
   * on each walking tick and returns to 0 after passing 100.
   */
  private int cooldown;
  /**
   * 0 means no dash. With y growing downward, 1 moves up-right, 2 down-right, 3 down-left and 4
   * up-left, 2 pixels on each axis per tick.
   */
  private int dashDirection; //direction

  /**
   * Pixels left in the current dash; 64 at 2 per tick gives a 32-tick dash, after which it is
   * restored to 64.
   */
  private int distance;
  /**
   * Tile probes filled by refreshTiles: 32 pixels to either side at body height, and 32 pixels to
   * either side 24 pixels higher for the upper pair.
   */
  private byte tileLeft;
  private byte tileRight;
  private byte tileUpperLeft;
  private byte tileUpperRight;
  private byte centerTile;
  private byte tileBelow;
  private String[] messages;
  private int messageIndex;
  /**
   * Half-width of the message box, grown and shrunk 4 pixels at a time by drawMessage.
   */
  private int messageX;
  private int messageTimer;
  private boolean showingEffect;

  private int effectX; //posX effect
  private int effectY; //posY effect
  /**
   * 0 sends the projectile left and 1 sends it right.
   */
  private int effectSide;
  private int[] offsetTable;

  /**
   * Hit points and their maximum both start at 1200, so the 30 percent threshold in update is 1200
   * / 10 * 3 = 360.
   */
  public GameScene() {
    this.countdown = 400;
    this.fuel = 201;
    this.lastIndex = -1;
    this.startPositions = new int[2];
    this.endPositions = new int[2];
    this.running = true;
    new Random();
    this.distance = 64;
    this.messages = new String[] {
      "Не подходи ко мне!", "В течение дня я не знаю ночи."};
    this.messageIndex = -1;
    this.offsetTable = new int[] {
      0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0 };
    this.width = 1200;
    this.height = 1200;
    this.dirX = 0;
    // If loading fails, the exception is swallowed and the projectile images stay null.
    try {
      this.leftBannerImage = Image.createImage("/app/feidao1.png");
      this.rightBannerImage = Image.createImage("/app/feidao.png");
    }
    catch (Exception ignored) {}
  }

  public final void update() {
    if (!this.running) {
      return;
    }

    // Integer division runs before the multiply, so with height 1200 the threshold is 360 and the
    // countdown runs while width is 359 or less.
    if ( (this.width < this.height / 10 * 3) &&
          (this.countdown > 0)) {
      this.countdown--; // count down while below 30 percent
    }
    body.nextFrame(); // advance the animation

    // Sequences 6 and 7 are the knock and fall animations, and primaryLayer animates alongside
    // them.
    if ( (body.getSequence() == 6) || (body.getSequence() == 7)) {
      this.primaryLayer.nextFrame();
    }
    // An active dash takes over the whole tick and returns before the state machine runs.
    if ( (this.dashDirection > 0) && (this.width > 0)) {
      if (this.dashDirection == 1) {
        this.posX += 2;
        this.posY -= 2;
        this.distance -= 2;
      }
      else if (this.dashDirection == 2) {
        this.posX += 2;
        this.posY += 2;
        this.distance -= 2;
      }
      else if (this.dashDirection == 3) {
        this.posX -= 2;
        this.posY += 2;
        this.distance -= 2;
      }
      else if (this.dashDirection == 4) {
        this.posX -= 2;
        this.posY -= 2;
        this.distance -= 2;
      }
      if (this.distance == 0) {
        this.dashDirection = 0;
        this.distance = 64;
      }
      return;
    }
    // If hit points reach 0 during a dash, the dash is cancelled and the distance restored for the
    // next one.
    if ( (this.dashDirection > 0) && (this.width <= 0)) {
      this.dashDirection = 0;
      this.distance = 64;
      return;
    }
    switch (this.frame) {
      case 0:
        // Idle for 10 ticks, using dirX as the tick counter, before deciding anything.
        if (this.dirX < 10) {
          this.dirX++;
          setState(0);
        }
        else{

          this.targetX = GameCanvas.instance.stage.player.sprite.getX();
          this.targetY = GameCanvas.instance.stage.player.sprite.getY();
          // Melee range: same row as the player, within 40 pixels, and facing the player. Facing 3
          // means the player is to the right, and facing 2 means the player is to the left. State
          // 13 on the player blocks the attack.
          if ( (GameCanvas.instance.stage.player.state != 13) && (body.getY() == this.targetY) && ( (body.getX() > this.targetX - 40) && (body.getX() < this.targetX) && (this.facing == 3) || (body.getX() < this.targetX + 40) && (body.getX() > this.targetX) && (this.facing == 2))) { //Enemy Close
            this.frame = 2; // normal attack
            this.attackType = GameCanvas.instance.stage.random(3);
            this.waiting = false;
          }else{
            // First decision after idling: a 50 percent chance of an aim attack when x is between
            // 16 and 224. Both outcomes return before dirX is reset, so on the next tick dirX is
            // still 10, and an enemy left in state 0 falls through to running.
            if (!this.waiting) { //Wait Enemy
              if ( (GameCanvas.instance.stage.random(100) < 50) && (body.getX() > 15) && (body.getX() < 225)) {
                this.frame = 12; //aim attack
              }
              this.waiting = true;
              return;
            }
            this.frame = 1; //run
            setState(1);
            
          }
          this.dirX = 0;
        }
        break;
      case 1:
        // The walking state refreshes tiles each tick because both moves and dashes depend on the
        // ground under the enemy.
        refreshTiles();
        this.targetX = GameCanvas.instance.stage.player.sprite.getX();
        this.targetY = GameCanvas.instance.stage.player.sprite.getY();
        // Long range is 160 pixels and needs cooldown 0. In two cases out of three this becomes an
        // aim attack. Otherwise frame stays 2 and the melee animation starts on the next tick,
        // even outside melee range.
        if ( (this.cooldown == 0) && (GameCanvas.instance.stage.player.state != 13) && (body.getY() == this.targetY) && ( (body.getX() > this.targetX - 160) && (body.getX() < this.targetX) && (this.facing == 3) || (body.getX() < this.targetX + 160) && (body.getX() > this.targetX) && (this.facing == 2))) { //Enemy Far
          this.frame = 2; // normal attack
          if (GameCanvas.instance.stage.random(3) < 2) { //Attack Jump or Run
            this.frame = 12;
            this.waiting = true;
            this.cooldown = 1;
            return;
          }
        } else if ( (GameCanvas.instance.stage.player.state != 13) && (body.getY() == this.targetY) && ( (body.getX() > this.targetX - 40) && (body.getX() < this.targetX) && (this.facing == 3) || (body.getX() < this.targetX + 40) && (body.getX() > this.targetX) && (this.facing == 2))) { //Enemy Close
          this.frame = 2; // normal attack
          this.attackType = GameCanvas.instance.stage.random(3);
          return;
        }
        else{
          // The cooldown only advances on ticks where the enemy walks rather than attacks.
          if (this.cooldown > 0) {
            this.cooldown++;
            if (this.cooldown > 100) {
              this.cooldown = 0;
            }
          }
          // When facing right, tileBelow values 3 or 5 start an up-right dash and 7 or 8 a
          // down-right dash. Otherwise it steps right while fuel lasts, the upper-right probe is 0
          // and the right probe is nonzero.
          if (this.facing == 3) {
            if ( (this.tileBelow == 3) || (this.tileBelow == 5)) {
              dashDirection = 1;
            }
            else if ( (this.tileBelow == 7) || (this.tileBelow == 8)) {
              dashDirection = 2;
            }
            else if ( (this.fuel > 0) && (tileUpperRight < 1) && (tileRight > 0)) { // move right
              posX += 8;
              fuel -= 8;
            }
            else{ // switch side
              // switchSide sets facing to 2, so the facing-2 block below also runs in this same
              // tick.
              switchSide();
              this.fuel = 200;
              setState(1);
            }
          }
          if (this.facing == 2) {
            // When facing left, centerTile is probed instead: 4 or 5 start a down-left dash and 6
            // or 8 an up-left dash.
            if ( (this.centerTile == 4) || (this.centerTile == 5)) {
              dashDirection = 3;
              return;
            }
            else if ( (this.centerTile == 6) || (this.centerTile == 8)) {
              dashDirection = 4;
              return;
            }
            else if ( (this.fuel > 0) && (tileUpperLeft < 1) && (tileLeft > 0)) { // move left
              posX -= 8;
              fuel -= 8;
              return;
            }
            switchSide(); // switch side
            this.fuel = 200;
            setState(1);
            return;
          }
        }
        
        break;
      case 2:
        // attackType 1 plays sequence 3 (heavy hit). Values 0 and 2 play sequence 4 (light hit).
        if ( (body.getSequence() != 3) && (body.getSequence() != 4)) {
          if (this.attackType == 1) {
            setState(3);
          } else {
            setState(4);
          }
        }
        this.targetX = GameCanvas.instance.stage.player.sprite.getX();
        this.targetY = GameCanvas.instance.stage.player.sprite.getY();
        // Damage lands only on frame 4 of either attack sequence, and only while the player is
        // still within 40 pixels in front on the same row.
        if ( (body.getY() == this.targetY) && ( (body.getX() > this.targetX - 40) && (body.getX() < this.targetX) && (this.facing == 3) || (body.getX() < this.targetX + 40) && (body.getX() > this.targetX) && (this.facing == 2)) && (
            ( (body.getSequence() == 3) && (body.getFrame() == 4)) || ( (body.getSequence() == 4) && (body.getFrame() == 4)))) {
          // If the player faces the same way as the enemy, they are turned to face it.
          if ( ( (this.facing == 3) && (GameCanvas.instance.stage.player.facing == 3)) || ( (this.facing == 2) && (GameCanvas.instance.stage.player.facing == 2))) {
            GameCanvas.instance.stage.player.turnAround();
          }
          if (body.getSequence() == 3) {
            // The heavy hit deals 260 and knocks the player into state 14 unless they are
            // invulnerable; the light hit deals 140 with no knockdown.
            GameCanvas.instance.stage.player.hit(260); //check damage
            if (!GameCanvas.instance.stage.player.invulnerable) {
              GameCanvas.instance.stage.player.state = 14;
              GameCanvas.instance.stage.player.stateFrame = 0;
              GameCanvas.instance.stage.player.stateTimer = 0;
            }
          }
          if (body.getSequence() == 4) {
            GameCanvas.instance.stage.player.hit(140); //check damage
          }
        }
        // On the last animation frame the enemy returns to idle with sequence 0.
        if (body.getFrame() == body.getFrameCount() - 1) {
          this.frame = 0; // stand
          setState(0);
          return;
        }
        break;
      case 3:
        // The hurt state resets the AI: it clears waiting, restores the 400 countdown and the idle
        // counter, and flags the stage with hitMarkActive.
        this.finishTick = 0;
        GameCanvas.instance.stage.hitMarkActive = true;
        this.mustRestart = true;
        this.waiting = false;
        this.countdown = 400;
        this.dirX = 0;
        setState(2);
        if (body.getFrame() >= body.getFrameCount() - 1) {
          // An enemy with hit points left goes back to standing. One with 0 or less is knocked
          // back with knockback 50 and knockbackStep 5, which lasts 10 ticks.
          if (this.width > 0) {
            this.frame = 0; // stand
            return;
          }
          this.frame = 4; // knock
          this.knockback = 50;
          this.knockbackStep = 5;
        }
        break;
      case 4:
        refreshTiles();
        // The hit flags are raised only on the first knock tick, before sequence 6 is set.
        if (body.getSequence() != 6) { // knock
          GameCanvas.instance.stage.hitMarkActive = true;
          this.mustRestart = true;
        }
        this.dirX = 0;
        setState(6);
        // During the knockback the enemy slides knockbackStep pixels per tick. It only slides on level
        // ground and with a solid tile on the side it is pushed toward, and it stays 32 pixels
        // inside the level edges.
        if (knockback > 0) {
          knockback -= this.knockbackStep;
          if ( (tileUpperLeft < 1) && (tileUpperRight < 1)) {
            if ( (this.facing == 2) && (tileRight == 1)) {
              if ( (body.getX() < 208) || (posX < Level.width - 32)) {
                posX += this.knockbackStep;
              }
            }
            else if ( (this.facing == 3) && (tileLeft == 1)) {
              if ( (body.getX() > 32) || (posX > 32)) {
                posX -= this.knockbackStep;
              }
            }
          }
        }
        else if ( (this.facing == 3) && (tileLeft == 0) && (posX > 32)) {
          posX -= 8;
          posY += 8;
          if (tileLeft > 0) {
            this.frame = 5;
          }
        }
        else if ( (this.facing == 2) && (tileRight == 0) && (posX < Level.width - 32)) {
          posX += 8;
          posY += 8;
          if (tileRight > 0) {
            this.frame = 5;
          }
        }else{
          knockback = 0;
          this.knockbackStep = 0;
          this.frame = 5;
        }
        this.lastIndex = -1;
        break;
      case 5:
        refreshTiles();
        // Sequence 7 plays once and then sequence 8. levelDone is set when 7 ends, whatever the
        // hit points.
        if ( (body.getSequence() != 7) && (body.getSequence() != 8)) {
          setState(7);
        }
        else if (body.getSequence() == 7) {
          if (body.getFrame() == body.getFrameCount() - 1) {
            setState(8);
            this.levelDone = true;
            // Setting Hud.timer to 40 happens only when the get-up animation ends with no hit
            // points left.
            if (this.width <= 0) {
              Hud.timer = 40;
            }
          }
        }
        else if (body.getSequence() == 8) {
          // dirY counts 15 ticks of sequence 8 before the enemy either stands or dies.
          if (this.dirY < 15) {
            this.dirY++;
            return;
          }
          this.dirY = 0;
          if (this.width > 0) {
            this.frame = 0; // stand
            return;
          }
          this.frame = 6; // death
          // Kills rise once, because frame moves to 6 in the same tick.
          GameCanvas.instance.stage.player.kills++;
        }
        break;
      case 6:
        // The timer starts at 1 after the death effect and stops at 250.
        setState(8);
        // spawnEffect and the effectSpawned flag fire once, on the first death tick. After that,
        // timer only advances up to 250 while the stage is not paused and screen is not 6.
        if (this.timer == 0) {
          GameCanvas.instance.stage.spawnEffect(1, posX, posY, 200);
          GameCanvas.instance.stage.effectSpawned = true;
          this.timer = 1;
        }
        if ( (this.timer < 250) && (!GameCanvas.instance.stage.paused) && (GameCanvas.instance.stage.screen != 6)) {
          this.timer++;
        }
        break;
      case 7:
        // The boss intro pauses the stage once. Then it plays sequence 11 for 140 ticks before the
        // first run or melee decision.
        if (!GameCanvas.instance.stage.bossStarted) {
          GameCanvas.instance.stage.bossStarted = true;
          GameCanvas.instance.stage.paused = true;
          GameCanvas.instance.stage.mode = 7;
          GameCanvas.instance.map.mode = 2;
        }
        // dirX counts the 140 intro ticks.
        if (this.dirX < 140) {
          this.dirX++;
          setState(11); // boss load
        }
        else{
          this.targetX = GameCanvas.instance.stage.player.sprite.getX();
          this.targetY = GameCanvas.instance.stage.player.sprite.getY();
          if ( (GameCanvas.instance.stage.player.state != 13) && (body.getY() == this.targetY) && ( (body.getX() > this.targetX - 40) && (body.getX() < this.targetX) && (this.facing == 3) || (body.getX() < this.targetX + 40) && (body.getX() > this.targetX) && (this.facing == 2))) {
            this.frame = 2;
          }
          else{
            this.frame = 1;
            setState(1);
          }
          this.dirX = 0;
          // Leaving the intro resets dirX for the idle countdown and sets lastIndex back to -1.
          this.lastIndex = -1;
        }
        break;
      case 8:
        break;
      case 12:
        // In the aim state, the tiles and the player position are refreshed every tick so
        // drawEffect tests against a current target.
        refreshTiles();
        if (body.getSequence() != 5) {
          setState(5); // aim
        }
        this.targetX = GameCanvas.instance.stage.player.sprite.getX();
        this.targetY = GameCanvas.instance.stage.player.sprite.getY();
        // Frame 2 of the aim sequence launches the projectile 40 pixels above the body, moving
        // left when the enemy faces 2 and right otherwise.
        if (body.getFrame() == 2) { //Attack
          if (this.facing == 2) {
            this.effectSide = 0;
          }
          else this.effectSide = 1;

          this.showingEffect = true;
          this.effectX = body.getX();
          this.effectY = (body.getY() - 40);
        }
        if (body.getFrame() == body.getFrameCount() - 1) { //Finish animation
          this.frame = 0; //stand
          setState(0);
        }
        break;
      default: 
      }
  	}

  /**
   * Hit points are not clamped, so they can go below 0; the states above treat any value of 0 or
   * less as defeated.
   */
  public final void takeDamage(int amount) {
    this.width -= amount;
  }

  /**
   * The body uses transform 0 when facing 3 and 2 when facing 2. It is applied to every sequence
   * so later setState calls keep the orientation. secondaryLayer always gets the opposite
   * transform to primaryLayer.
   */
  public final void switchSide() {
    if (this.facing == 2) {
      this.facing = 3;
      for (int i = 0; i < body.getSequenceCount(); i++) {
          body.setSequence(i); // mirror every sequence
          body.setTransform(0);
      }
      this.primaryLayer.setTransform(0);
      this.secondaryLayer.setTransform(2);
    }
    else{
      this.facing = 2;
      for (int i = 0; i < body.getSequenceCount(); i++) {
        body.setSequence(i); // mirror every sequence
        body.setTransform(2);
      }
      this.primaryLayer.setTransform(2);
      this.secondaryLayer.setTransform(0);
    }
  }

  /**
   * The sequence is only set when it changes, so an animation that is already running is not
   * restarted.
   */
  public final void setState(int state) {
    if (state != body.getSequence()) {
      body.setSequence(state);
    }
  }
  
  
  /**
   * When there is no map, the probes keep their previous values.
   */
  private void refreshTiles() {
	  if (GameCanvas.instance.map != null) { //initCheckWall
	      tileLeft = GameCanvas.instance.map.getTile(this.posX - 32, this.posY); //checkPoint left
	      tileRight = GameCanvas.instance.map.getTile(this.posX + 32, this.posY); //checkPoint right
	      centerTile = GameCanvas.instance.map.getTile(this.posX, this.posY); //checkPointCenter
	      tileBelow = GameCanvas.instance.map.getTile(this.posX, this.posY);
	      tileUpperLeft = GameCanvas.instance.map.getTile(this.posX - 32, this.posY - 24);
	      tileUpperRight = GameCanvas.instance.map.getTile(this.posX + 32, this.posY - 24);
	      return;
	    }
}

  /**
   * The box opens 4 pixels per side on each call until it reaches half the string width, for
   * example 13 calls for a 100-pixel string (0 to 52). It then holds for 99 calls, closes, and on
   * closing clears the message and returns frame to 0.
   */
  public final void drawMessage(Graphics g, int x, int y) {
    if ( (this.frame == 10) && (this.messageIndex > -1)) {
      g.setColor(16777215);
      // A white rectangle 2 pixels outside the box, with a black one 1 pixel inside it, leaves a
      // 1-pixel white border.
      g.fillRect(x - this.messageX - 2, y - 2, (this.messageX << 1) + 4, Hud.fontHeight + 4);
      g.setColor(0);
      g.fillRect(x - this.messageX - 1, y - 1, (this.messageX << 1) + 2, Hud.fontHeight + 2);
      g.setColor(16777215);
      // The text is drawn only once the box is fully open, centred horizontally on x with its top
      // at y.
      if (this.messageX >= Hud.font.stringWidth(this.messages[this.messageIndex]) / 2) {
        g.drawString(this.messages[this.messageIndex], x, y, 17);
      }
      if (this.messageTimer == 0) {
        if (this.messageX < Hud.font.stringWidth(this.messages[this.messageIndex]) / 2) {
          this.messageX += 4;
        } else {
          this.messageTimer = 1;
        }
      }
      else if (this.messageTimer < 100) {
        this.messageTimer += 1;
      }
      else if (this.messageX > 0) {
        this.messageX -= 4;
        if (this.messageX <= 0) {
          this.messageIndex = -1;
          this.messageX = 0;
          this.messageTimer = 0;
          this.frame = 0;
        }
      }
    }
  }

  /**
   * This method both draws and advances the projectile, so it must be called once per frame for
   * the speed of 10 pixels per call to hold.
   */
  public final void drawEffect(Graphics g)
  {
    if (this.showingEffect)
    {
        if (this.effectSide == 0)
        {
          g.drawImage(this.leftBannerImage, this.effectX, this.effectY, 20);
          // The leftward projectile is dropped once its x is -10 or less.
          if (this.effectX <= -10)
          {
            this.showingEffect = false;
            this.waiting = false;
            return;
          }
          this.effectX -= 10;
          // Hit test: the projectile's y must be between 70 above the player's y and the player's
          // y, with its x past targetX + 20 for the leftward case or targetX - 20 for the
          // rightward case. A hit deals 89 and knocks the player down unless they are
          // invulnerable.
          if ( (this.effectY >= this.targetY - 70) && (this.effectY <= this.targetY) && (this.effectX < this.targetX + 20)) {
            this.showingEffect = false;
            this.waiting = false;
            if ( GameCanvas.instance.stage.player.facing == 2) {
              GameCanvas.instance.stage.player.turnAround();
            }
            GameCanvas.instance.stage.player.hit(89); //damage
            if (!GameCanvas.instance.stage.player.invulnerable) {
              GameCanvas.instance.stage.player.state = 14; //Roll Knock
              GameCanvas.instance.stage.player.stateFrame = 0;
              GameCanvas.instance.stage.player.stateTimer = 0;
            }
          }
        }
        else if (this.effectSide == 1)
        {
          g.drawImage(this.rightBannerImage, this.effectX, this.effectY, 20);
          // The rightward projectile keeps moving while x is below 250 and is dropped after that.
          if (this.effectX < 250)
          {
        	  this.effectX += 10;
	          if ( (this.effectY >= this.targetY - 70) && (this.effectY <= this.targetY) && (this.effectX > this.targetX - 20 ))
	          {
	              this.showingEffect = false;
	              this.waiting = false;
	        	  if ( GameCanvas.instance.stage.player.facing == 3) {
	              GameCanvas.instance.stage.player.turnAround();
	            	}
	        	  GameCanvas.instance.stage.player.hit(89); //damage
	              if (!GameCanvas.instance.stage.player.invulnerable)
	              {
	                GameCanvas.instance.stage.player.state = 14; //Roll Knock
	                GameCanvas.instance.stage.player.stateFrame = 0;
	                GameCanvas.instance.stage.player.stateTimer = 0;
	              }
	          }
          }
          else
          {
        	  this.showingEffect = false;
        	  this.waiting = false;
          }
        }
    }
  }
}

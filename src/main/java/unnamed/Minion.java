/*
 * Runs one enemy minion as a tick-by-tick state machine whose state is the inherited layer field:
 * update moves it, attacks, slides it back, recovers it and ends it, while paint draws the sprite,
 * a health bar, a speech bubble and effects. Each state reads the player's sprite position
 * through GameRoot.engine.session and reacts only when both share exactly the same y and the x gap
 * is within 40, 80 or 120 pixels. Tiles sampled by sampleTiles gate walking, diagonal hops and
 * sliding. takeDamage lowers health, which both update and paint read against maxHealth. The
 * bubble and slam timers advance inside paint, so they run per drawn frame rather than
 * per tick.
 */
package unnamed;

import java.util.Random;

import J2ME.Sprite;
import javax.microedition.lcdui.Graphics;

/**
 * Fields used throughout but not declared here (jump, eye, layer, state, alive, dir, posX, posY,
 * timer, stepTimer, shownHealth, healthLagTicks, health, maxHealth) come from Sprite.
 */
public final class Minion extends Sprite {
   /**
    * Value handed to player.hit on each hit. It is set to 58, 65 or 88 by combo stage, but
    * at low health the per-tick block in update overwrites it with 40 or 20 before the hit check
    * runs.
    */
   private int attackDamage = 58;
   /**
    * Countdown of 400 ticks spent at low health before attackDamage drops from 40 to 20; state 3
    * restores it to 400.
    */
   private int gravity = 400;
   /**
    * Walk budget in pixels: each 2-pixel step subtracts 2, so 150 allows 75 steps before the
    * minion turns and refills it.
    */
   private int hSpeed = 150;
   /**
    * Budget for state 8, spent at 2 per tick, so 30 gives 15 ticks of movement before returning to
    * state 0 and refilling.
    */
   private int attacksCount = 30;
   /**
    * knockback is the slide distance for state 4 and knockbackStep is both the pixels moved and
    * the amount subtracted per tick, so knockback 24 with knockbackStep 4 gives 6 ticks and 24
    * pixels.
    */
   public int knockback;
   public int knockbackStep;
   public int extraX;
   public int extraY;
   public int extraW;
   public int extraH;
   /**
    * Icon index drawn above the minion during state 7, picked by session.random(3) in state 5; -1
    * means none.
    */
   public int pendingAction = -1;
   /**
    * Cleared in paint only after the shared session hitMarkActive flag is false.
    */
   private boolean showIndicator;
   /**
    * Latched when recovery ends with health under 30 percent of maxHealth; nothing here clears it, and
    * while set paint draws the eye sprite above the minion.
    */
   private boolean alertShown;
   /**
    * -1 means no animation chosen for state 3 yet; it starts at 0, so the first entry uses
    * animation 4 without a random draw.
    */
   private int eyeCounter;
   /**
    * Extra walk budget granted while the player is ahead within 120 pixels.
    */
   private int rangeBonus = 0;
   public Layer leftPiece;
   public Layer rightPiece;
   /**
    * True while the two piece sprites play beside the minion; set when animation 9 starts in state
    * 5 and cleared in paint.
    */
   private boolean slam;
   /**
    * Gate for all of update; while false the minion does nothing.
    */
   private boolean active = true;
   /**
    * Player position snapshot, refreshed right before each proximity test.
    */
   private int px;
   private int py;
   /**
    * Pixels left in a diagonal hop at 2 per tick, so a hop lasts 32 ticks and covers 64 pixels on
    * each axis.
    */
   private int jumpSteps = 64;
   /**
    * 0 when not hopping; 1 to 4 choose the diagonal in update.
    */
   private int jumpDir;
   /**
    * Pixels walked over a tile of type 7 or 8 before hopping; reset only when a hop ends.
    */
   private int climbStep;
   /**
    * Tile types from sampleTiles, refreshed only in states 1, 4, 5 and 8, so other states see the last
    * sample.
    */
   private byte tileLeft;
   private byte tileRight;
   private byte tileTop1;
   private byte tileTop2;
   private byte tileBottom;
   private byte tileDown;
   /**
    * Lines shown in the speech bubble, indexed by phraseIndex.
    */
   private String[] phrases = new String[]{"Не подходи ко мне!", "В течение дня я не знаю ночи."};
   /**
    * Bubble line index; -1 means no bubble.
    */
   private int phraseIndex = -1;
   /**
    * Bubble half-width in pixels, stepped by 4 per paint.
    */
   private int lengthCount;
   /**
    * 0 while the bubble opens, then counts paints up to 100 while it stays open.
    */
   private int timerCount;
   private int[] bounceOffsets = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0};

   /**
    * health and maxHealth both start at 1500, so the health bar starts full; alive is a zeroed tick
    * counter.
    */
   public Minion() {
      new Random();
      this.health = 1500;
      this.maxHealth = 1500;
      this.alive = 0;
   }

   /**
    * scrollX is compared with 32 and Level.width - 240 - 32 in state 4 to stop the slide near
    * either edge.
    */
   public final void update(int scrollX) {
      if(this.active) {
         if(this.health <= 0 && this.layer != 3 && this.layer == 4 && this.layer == 5 && this.layer == 6 && this.layer == 9) {
            this.layer = 6;
            this.state = 1;
         }

         // Integer threshold: for maxHealth 1500 it is 1500/10*3 = 450. It runs every tick before
         // the switch, so for the first 400 ticks below it attackDamage is 40, then 20.
         if(this.health < this.maxHealth / 10 * 3) {
            if(this.gravity > 0) {
               --this.gravity;
               this.attackDamage = 40;
            } else {
               this.attackDamage = 20;
            }
         }

         // jump isn't animated in states 6 and 9, matching paint, which doesn't draw it there.
         if(this.layer != 6 && this.layer != 9) {
            this.jump.nextFrame();
         }

         this.eye.nextFrame();
         // An active hop replaces the state machine until jumpSteps reaches 0.
         if(this.jumpDir > 0) {
            // diagonal hop in one of four directions, 2 pixels per tick
            if(this.jumpDir == 1) {
               this.posX += 2;
               this.posY -= 2;
               this.jumpSteps -= 2;
            } else if(this.jumpDir == 2) {
               this.posX += 2;
               this.posY += 2;
               this.jumpSteps -= 2;
            } else if(this.jumpDir == 3) {
               this.posX -= 2;
               this.posY += 2;
               this.jumpSteps -= 2;
            } else if(this.jumpDir == 4) {
               this.posX -= 2;
               this.posY -= 2;
               this.jumpSteps -= 2;
            }

            // jumpSteps falls by 2 from an even start, so it reaches exactly 0.
            if(this.jumpSteps == 0) {
               this.jumpDir = 0;
               this.jumpSteps = 64;
               this.climbStep = 0;
            }
         } else {
            // layer values: 0 waits then picks attack or patrol, 1 patrols, 2 runs a three-stage
            // attack, 3 plays one animation, 4 slides, 5 plays animations 7 to 9 then decides, 6
            // is final, 7 pauses the session, 8 moves back, and 11 plays animation 12 before 6.
            switch(this.layer) {
            case 0:
               // alive doubles as a tick counter: 60 ticks in animation 0 before acting.
               if(this.alive < 60) {
                  ++this.alive;
                  this.setAnimation(0);
                  return;
               }

               this.px = GameRoot.engine.session.player.sprite.getX();
               this.py = GameRoot.engine.session.player.sprite.getY();
               // Turns to face the player when it is on the same y and within 80 pixels behind.
               // Walking sends dir 3 toward larger x and dir 2 toward smaller x. Player state
               // 13 suppresses every reaction.
               if(GameRoot.engine.session.player.state != 13 && this.jump.getY() == this.py && this.jump.getX() > this.px - 80 && this.jump.getX() < this.px && this.dir == 2 || GameRoot.engine.session.player.state != 13 && this.jump.getY() == this.py && this.jump.getX() < this.px + 80 && this.jump.getX() > this.px && this.dir == 3) {
                  this.turnAround();
                  this.setAnimation(0);
               }

               // A player within 40 pixels in front starts the attack; otherwise the minion
               // patrols.
               if(GameRoot.engine.session.player.state != 13 && this.jump.getY() == this.py && (this.jump.getX() > this.px - 40 && this.jump.getX() < this.px && this.dir == 3 || this.jump.getX() < this.px + 40 && this.jump.getX() > this.px && this.dir == 2)) {
                  this.layer = 2;
               } else {
                  this.layer = 1;
                  this.setAnimation(1);
               }

               this.alive = 0;
               break;
            case 1:
               // Tiles are resampled before any movement decision.
               this.sampleTiles();
               this.px = GameRoot.engine.session.player.sprite.getX();
               this.py = GameRoot.engine.session.player.sprite.getY();
               if(GameRoot.engine.session.player.state != 13 && this.jump.getY() == this.py && (this.jump.getX() > this.px - 40 && this.jump.getX() < this.px && this.dir == 3 || this.jump.getX() < this.px + 40 && this.jump.getX() > this.px && this.dir == 2)) {
                  this.layer = 2;
                  return;
               }

               // A player behind within 120 pixels makes it turn and refill its budget, ending the
               // tick.
               if(GameRoot.engine.session.player.state != 13 && this.jump.getY() == this.py && this.jump.getX() > this.px - 120 && this.jump.getX() < this.px && this.dir == 2) {
                  this.turnAround();
                  this.setAnimation(1);
                  this.hSpeed = 150;
                  return;
               }

               if(GameRoot.engine.session.player.state != 13 && this.jump.getY() == this.py && this.jump.getX() < this.px + 120 && this.jump.getX() > this.px && this.dir == 3) {
                  this.turnAround();
                  this.setAnimation(1);
                  this.hSpeed = 150;
                  return;
               }

               // With rangeBonus 80 the budget test passes until hSpeed reaches -80, so the minion
               // walks 230 pixels instead of 150 before turning.
               if(GameRoot.engine.session.player.state != 13 && this.jump.getY() == this.py && (this.jump.getX() > this.px - 120 && this.jump.getX() < this.px && this.dir == 3 || this.jump.getX() < this.px + 120 && this.jump.getX() > this.px && this.dir == 2)) {
                  // player ahead: patrol range is extended
                  this.rangeBonus = 80;
                  if(this.dir == 3) {
                     // Foot tile 3 or 5 starts hop 1 (x+2, y-2). Tile 7 or 8 first advances
                     // climbStep in 2-pixel steps, then starts hop 2 when it is exactly 20, after
                     // 10 steps. Otherwise a step needs budget, an empty tileTop2 and a nonzero
                     // tileRight, or the minion turns.
                     if(this.tileDown != 3 && this.tileDown != 5) {
                        if(this.tileDown != 7 && this.tileDown != 8 || this.climbStep != 20) {
                           if(this.tileDown != 7 && this.tileDown != 8 || this.climbStep >= 20) {
                              if(this.hSpeed + this.rangeBonus > 0 && this.tileTop2 < 1 && this.tileRight > 0) {
                                 this.posX += 2;
                                 this.hSpeed -= 2;
                              } else {
                                 this.turnAround();
                                 this.hSpeed = 150;
                                 this.rangeBonus = 0;
                                 this.setAnimation(1);
                              }
                           } else {
                              this.climbStep += 2;
                              this.posX += 2;
                           }
                        } else {
                           this.jumpDir = 2;
                        }
                     } else {
                        this.jumpDir = 1;
                     }
                  }

                  // Mirrored rules toward smaller x with tileBottom, tileTop1 and tileLeft: 4 or 5
                  // start hop 3, 6 or 8 start hop 4. dir is read again here, so a turn in the
                  // block above lets this block step in the same tick.
                  if(this.dir == 2) {
                     if(this.tileBottom != 4 && this.tileBottom != 5) {
                        if(this.tileBottom != 6 && this.tileBottom != 8) {
                           if(this.hSpeed + this.rangeBonus > 0 && this.tileTop1 < 1 && this.tileLeft > 0) {
                              this.posX -= 2;
                              this.hSpeed -= 2;
                           } else {
                              this.turnAround();
                              this.hSpeed = 150;
                              this.rangeBonus = 0;
                              this.setAnimation(1);
                           }
                        } else {
                           this.jumpDir = 4;
                        }
                     } else {
                        this.jumpDir = 3;
                     }
                  }

                  return;
               }

               // Same tile rules without the bonus, so the budget runs out at hSpeed 0 after 75
               // steps.
               if(this.dir == 3) {
                  if(this.tileDown != 3 && this.tileDown != 5) {
                     if(this.tileDown != 7 && this.tileDown != 8 || this.climbStep != 20) {
                        if(this.tileDown != 7 && this.tileDown != 8 || this.climbStep >= 20) {
                           if(this.hSpeed > 0 && this.tileTop2 < 1 && this.tileRight > 0) {
                              this.posX += 2;
                              this.hSpeed -= 2;
                           } else {
                              this.turnAround();
                              this.hSpeed = 150;
                              this.rangeBonus = 0;
                              this.setAnimation(1);
                           }
                        } else {
                           this.climbStep += 2;
                           this.posX += 2;
                        }
                     } else {
                        this.jumpDir = 2;
                     }
                  } else {
                     this.jumpDir = 1;
                  }
               }

               if(this.dir == 2) {
                  if(this.tileBottom != 4 && this.tileBottom != 5) {
                     if(this.tileBottom != 6 && this.tileBottom != 8) {
                        if(this.hSpeed > 0 && this.tileTop1 < 1 && this.tileLeft > 0) {
                           this.posX -= 2;
                           this.hSpeed -= 2;
                        } else {
                           this.turnAround();
                           this.hSpeed = 150;
                           this.rangeBonus = 0;
                           this.setAnimation(1);
                        }
                     } else {
                        this.jumpDir = 4;
                     }
                  } else {
                     this.jumpDir = 3;
                  }
               }
               break;
            case 2:
               // Entering the combo starts animation 2 with attackDamage 58; later ticks keep
               // whichever stage is playing.
               if(this.jump.getSequence() != 2 && this.jump.getSequence() != 3 && this.jump.getSequence() != 6) {
                  this.setAnimation(2);
                  this.attackDamage = 58;
               }

               this.px = GameRoot.engine.session.player.sprite.getX();
               this.py = GameRoot.engine.session.player.sprite.getY();
               // A hit lands only on each stage's contact frame (frame 2 of animation 2, frame 3
               // of animations 3 and 6) with the player within 40 pixels in front on the same y.
               // Unlike the other proximity tests, state 13 isn't checked.
               if(this.jump.getY() == this.py && (this.jump.getX() > this.px - 40 && this.jump.getX() < this.px && this.dir == 3 || this.jump.getX() < this.px + 40 && this.jump.getX() > this.px && this.dir == 2) && (this.jump.getSequence() == 2 && this.jump.getFrame() == 2 || this.jump.getSequence() == 3 && this.jump.getFrame() == 3 || this.jump.getSequence() == 6 && this.jump.getFrame() == 3)) {
                  // turnAround is called first when the player's facing value equals dir.
                  if(this.dir == 3 && GameRoot.engine.session.player.facing == 3 || this.dir == 2 && GameRoot.engine.session.player.facing == 2) {
                     GameRoot.engine.session.player.turnAround();
                  }

                  GameRoot.engine.session.player.hit(this.attackDamage);
                  // The last stage also puts the player in state 14 with stateTimer and stateFrame
                  // zeroed, unless it is invulnerable.
                  if(this.jump.getSequence() == 6 && !GameRoot.engine.session.player.invulnerable) {
                     GameRoot.engine.session.player.state = 14;
                     GameRoot.engine.session.player.stateTimer = 0;
                     GameRoot.engine.session.player.stateFrame = 0;
                  }
               }

               // Each stage's last frame chains animation 2 to 3 to 6, then returns to state 0. On
               // tickCount 36 alive starts at 2, so the next wait is 58 ticks instead of 60.
               if(this.jump.getFrame() == this.jump.getFrameCount() - 1) {
                  if(this.jump.getSequence() == 2) {
                     this.setAnimation(3);
                     this.attackDamage = 65;
                  } else if(this.jump.getSequence() == 3) {
                     this.setAnimation(6);
                     this.attackDamage = 88;
                  } else if(this.jump.getSequence() == 6) {
                     this.attackDamage = 58;
                     this.layer = 0;
                     this.setAnimation(0);
                     if(GameRoot.engine.session.tickCount == 36) {
                        this.alive = 2;
                     }

                     return;
                  }
               }
               break;
            case 3:
               if(this.eyeCounter == -1) {
                  this.eyeCounter = GameRoot.engine.session.random(2);
               }

               // Each tick raises the shared hitMarkActive flag and resets the low-health countdown
               // and the tick counter.
               GameRoot.engine.session.hitMarkActive = true;
               this.showIndicator = true;
               this.gravity = 400;
               this.alive = 0;
               this.setAnimation(this.eyeCounter + 4);
               // When the animation ends, goes to state 0 while health is positive, otherwise to 11.
               // Resetting eyeCounter makes the next entry draw a new random value.
               if(this.jump.getFrame() >= this.jump.getFrameCount() - 1) {
                  if(this.health > 0) {
                     this.layer = 0;
                  } else {
                     this.layer = 11;
                  }

                  this.eyeCounter = -1;
                  return;
               }
               break;
            case 4:
               this.sampleTiles();
               // The hit mark is raised only before animation 7 is set, on the first tick.
               if(this.jump.getSequence() != 7) {
                  GameRoot.engine.session.hitMarkActive = true;
                  this.showIndicator = true;
               }

               this.alive = 0;
               this.setAnimation(7);
               // The slide runs opposite to walking, with dir 2 moving toward larger x. It needs
               // both upper tiles empty and stays clear of the edges: screen x under 208 or
               // scrollX below Level.width - 240 - 32 on one side, and above 32 on the other.
               if(this.knockback > 0) {
                  this.knockback -= this.knockbackStep;
                  if(this.tileTop1 < 1 && this.tileTop2 < 1) {
                     if(this.dir == 2) {
                        if(this.jump.getX() < 208 || scrollX < Level.width - 240 - 32) {
                           this.posX += this.knockbackStep;
                        }
                     } else if(this.dir == 3 && (this.jump.getX() > 32 || scrollX > 32)) {
                        this.posX -= this.knockbackStep;
                     }
                  }
               } else if(this.dir == 3 && this.tileLeft == 0 && scrollX > 32) {
                  this.posX -= 8;
                  this.posY += 8;
                  if(this.tileLeft > 0) {
                     this.layer = 5;
                  }
               } else if(this.dir == 2 && this.tileRight == 0 && scrollX < Level.width - 240 - 32) {
                  this.posX += 8;
                  this.posY += 8;
                  if(this.tileRight > 0) {
                     this.layer = 5;
                  }
               } else {
                  this.knockback = 0;
                  this.knockbackStep = 0;
                  this.layer = 5;
               }

               // Clears any pending action, so a slide cancels state 7's icon.
               this.pendingAction = -1;
               return;
            case 5:
               this.sampleTiles();
               // stepTimer only rises through the fall-through at the bottom, so animations 7 and
               // 8 each hold for 2 ticks. The first two switches nudge the minion 2 pixels in the
               // slide direction.
               if(this.jump.getSequence() != 7 && this.jump.getSequence() != 8 && this.jump.getSequence() != 9) {
                  this.setAnimation(7);
                  if(this.dir == 2) {
                     this.posX += 2;
                  } else {
                     this.posX -= 2;
                  }

                  return;
               }

               if(this.jump.getSequence() == 7 && this.stepTimer == 2) {
                  this.setAnimation(8);
                  this.stepTimer = 0;
                  if(this.dir == 2) {
                     this.posX += 2;
                  } else {
                     this.posX -= 2;
                  }

                  return;
               }

               // Animation 9 starts the slam pieces drawn in paint.
               if(this.jump.getSequence() == 8 && this.stepTimer == 2) {
                  this.slam = true;
                  this.setAnimation(9);
                  this.stepTimer = 0;
                  return;
               }

               // Then waits 30 more ticks in animation 9.
               if(this.stepTimer < 30) {
                  ++this.stepTimer;
                  return;
               }

               this.stepTimer = 0;
               // With health left, a coin flip picks state 7 with a random icon or state 0. With
               // none, the player's kills counter rises once and the minion enters state 6.
               if(this.health > 0) {
                  if(GameRoot.engine.session.random(100) < 50) {
                     this.layer = 7;
                     this.pendingAction = GameRoot.engine.session.random(3);
                  } else {
                     this.layer = 0;
                  }

                  if(this.health < this.maxHealth / 10 * 3) {
                     this.alertShown = true;
                  }
                  break;
               } else {
                  ++GameRoot.engine.session.player.kills;
                  this.layer = 6;
                  return;
               }
            case 6:
               // When coming from state 11, animation 12 is followed by 13; otherwise animation 9
               // is shown.
               if(this.jump.getSequence() == 12) {
                  this.setAnimation(13);
               } else if(this.jump.getSequence() != 13) {
                  this.setAnimation(9);
               }

               // timer 0 marks the first entry, so the effect and the effectSpawned flag fire
               // once.
               if(this.timer == 0) {
                  GameRoot.engine.session.spawnEffect(1, this.posX, this.posY, 25);
                  GameRoot.engine.session.effectSpawned = true;
                  this.timer = 1;
               }

               // Counts to 250 only while not paused and tickCount is above 10, then state
               // 1 stops paint from drawing the minion. At tickCount <= 10 this wait never ends
               // here.
               if(this.timer < 250) {
                  if(!GameRoot.engine.session.paused && GameRoot.engine.session.tickCount > 10) {
                     ++this.timer;
                  }
                  break;
               }

               this.state = 1;
               break;
            case 7:
               // The first entry sets bossStarted and switches the session and map modes; this
               // class never clears bossStarted.
               if(!GameRoot.engine.session.bossStarted) {
                  GameRoot.engine.session.bossStarted = true;
                  GameRoot.engine.session.paused = true;
                  GameRoot.engine.session.mode = 7;
                  GameRoot.engine.map.mode = 2;
               }

               // Holds animation 11 for 140 ticks, while paint shows the label and the icon.
               if(this.alive < 140) {
                  ++this.alive;
                  this.setAnimation(11);
                  return;
               }

               this.px = GameRoot.engine.session.player.sprite.getX();
               this.py = GameRoot.engine.session.player.sprite.getY();
               // Then chooses attack or patrol like state 0, without turning.
               if(GameRoot.engine.session.player.state != 13 && this.jump.getY() == this.py && (this.jump.getX() > this.px - 40 && this.jump.getX() < this.px && this.dir == 3 || this.jump.getX() < this.px + 40 && this.jump.getX() > this.px && this.dir == 2)) {
                  this.layer = 2;
               } else {
                  this.layer = 1;
                  this.setAnimation(1);
               }

               this.alive = 0;
               this.pendingAction = -1;
               break;
            case 8:
               this.sampleTiles();
               this.px = GameRoot.engine.session.player.sprite.getX();
               this.py = GameRoot.engine.session.player.sprite.getY();
               // Stops when the budget is spent or a sampled tile blocks: either upper tile is
               // filled or either foot-level side tile is empty.
               if(this.attacksCount <= 0 || this.tileTop1 >= 1 || this.tileTop2 >= 1 || this.tileLeft <= 0 || this.tileRight <= 0) {
                  this.layer = 0;
                  this.attacksCount = 30;
                  this.setAnimation(0);
                  break;
               }

               // Moves opposite to walking, and each step gives 2 back to the walk budget hSpeed.
               if(this.dir == 2) {
                  this.posX += 2;
               } else if(this.dir == 3) {
                  this.posX -= 2;
               }

               this.hSpeed += 2;
               this.attacksCount -= 2;
               return;
            case 11:
               // When animation 12 finishes, control passes to state 6, which then switches to 13.
               this.setAnimation(12);
               if(this.jump.getFrame() >= this.jump.getFrameCount() - 1) {
                  this.layer = 6;
                  return;
               }
               break;
            default:
               break;
            }
         }
      }

   }

   /**
    * Plain subtraction with no clamp, so health can go negative; every check here treats 0 and below
    * alike.
    */
   public final void takeDamage(int amount) {
      this.health -= amount;
   }

   /**
    * Flips dir between 2 and 3 and sets every jump animation to frame 0 for dir 3 or frame 2 for
    * dir 2, with the piece sprites mirrored. The loop leaves the last animation index selected, so
    * callers follow with setAnimation.
    */
   public final void turnAround() {
      int index;
      if(this.dir == 2) {
         this.dir = 3;

         for(index = 0; index < this.jump.getSequenceCount(); ++index) {
            this.jump.setSequence(index);
            this.jump.setFrame(0);
         }

         this.leftPiece.setFrame(0);
         this.rightPiece.setFrame(2);
      } else {
         this.dir = 2;

         for(index = 0; index < this.jump.getSequenceCount(); ++index) {
            this.jump.setSequence(index);
            this.jump.setFrame(2);
         }

         this.leftPiece.setFrame(2);
         this.rightPiece.setFrame(0);
      }

   }

   /**
    * Draws nothing unless state is 0.
    */
   public final void paint(Graphics graphics) {
      if(this.state == 0) {
         // Eye sprite 40 pixels above, except in states 4, 5, 6 and 9.
         if(this.alertShown && this.layer != 5 && this.layer != 4 && this.layer != 6 && this.layer != 9) {
            this.eye.setX(this.jump.getX());
            this.eye.setY(this.jump.getY() - 40);
            this.eye.paint(graphics);
         }

         if(this.layer != 6 && this.layer != 9) {
            this.jump.paint(graphics);
         }

         // The bar is 40 pixels scaled by maxHealth, which must be nonzero: health 750 of 1500 gives
         // 750*40/1500 = 20 pixels. Anchor 20 is TOP|LEFT.
         if(this.health > 0) {
            graphics.drawImage(GameRoot.engine.session.healthFrame, this.jump.getX() - 24 - 4, this.jump.getY() - 60 - 7 - 4, 20);
            // shownHealth holds an earlier value. While it differs from health, a red trail
            // (shownHealth - healthLagTicks)*40/maxHealth wide is drawn under the green bar, and
            // shownHealth catches up to health after 30 paints.
            if(this.shownHealth != this.health) {
               graphics.setColor(248, 17, 76);
               graphics.fillRect(this.jump.getX() - 25, this.jump.getY() - 60 - 8, (this.shownHealth - this.healthLagTicks) * 40 / this.maxHealth, 3);
               ++this.healthLagTicks;
               if(this.healthLagTicks > 30) {
                  this.shownHealth = this.health;
                  this.healthLagTicks = 0;
               }
            }

            graphics.setColor(156, 255, 0);
            graphics.fillRect(this.jump.getX() - 25, this.jump.getY() - 60 - 8, this.health * 40 / this.maxHealth, 3);
            GameRoot.engine.session.drawMaxNumber(graphics, this.jump.getX() + 1, this.jump.getY() - 60 - 19, this.maxHealth);
            GameRoot.engine.session.drawNumber(graphics, this.jump.getX() - 8, this.jump.getY() - 60 - 19, this.health);
            graphics.drawImage(GameRoot.engine.session.digitImages[10], this.jump.getX() - 7, this.jump.getY() - 60 - 19, 20);
            // In state 7 the label and the pendingAction icon sit above the bar.
            if(this.layer == 7) {
               GameRoot.engine.session.drawLabel(graphics, this.jump.getX(), this.jump.getY() - 70);
               GameRoot.engine.session.drawIcon(graphics, this.jump.getX(), this.jump.getY() - 90, this.pendingAction);
            }
         }

         // speech bubble: grows open, stays for a while, then shrinks closed
         int bubbleX = this.jump.getX();
         int bubbleY = this.jump.getY() - 100;
         // Shown only in state 10 with phraseIndex a valid index into phrases; anchor 17 is HCENTER|TOP.
         if(this.layer == 10 && this.phraseIndex > -1) {
            graphics.setColor(16777215);
            graphics.fillRect(bubbleX - this.lengthCount - 2, bubbleY - 2, (this.lengthCount << 1) + 4, Hud.fontHeight + 4);
            graphics.setColor(0);
            graphics.fillRect(bubbleX - this.lengthCount - 1, bubbleY - 1, (this.lengthCount << 1) + 2, Hud.fontHeight + 2);
            graphics.setColor(16777215);
            // Text appears once the half-width reaches half the text width: for a 100-pixel
            // string, 13 steps of 4 give 52 ≥ 50. It holds for 100 paints, then shrinks by 4 per
            // paint, and at 0 it clears phraseIndex and returns to state 0.
            if(this.lengthCount >= Hud.font.stringWidth(this.phrases[this.phraseIndex]) / 2) {
               graphics.drawString(this.phrases[this.phraseIndex], bubbleX, bubbleY, 17);
            }

            if(this.timerCount == 0) {
               if(this.lengthCount < Hud.font.stringWidth(this.phrases[this.phraseIndex]) / 2) {
                  this.lengthCount += 4;
               } else {
                  this.timerCount = 1;
               }
            } else if(this.timerCount < 100) {
               ++this.timerCount;
            } else if(this.lengthCount > 0) {
               this.lengthCount -= 4;
               if(this.lengthCount <= 0) {
                  this.phraseIndex = -1;
                  this.lengthCount = 0;
                  this.timerCount = 0;
                  this.layer = 0;
               }
            }
         }

         // Pieces sit 30 pixels to each side, mirrored by dir, and advance once per paint until
         // leftPiece reaches its last frame.
         if(this.slam) {
            if(this.dir == 3) {
               this.leftPiece.setX(this.jump.getX() - 30);
               this.rightPiece.setX(this.jump.getX() + 30);
            } else {
               this.leftPiece.setX(this.jump.getX() + 30);
               this.rightPiece.setX(this.jump.getX() - 30);
            }

            this.leftPiece.setY(this.jump.getY());
            this.leftPiece.paint(graphics);
            this.leftPiece.nextFrame();
            this.rightPiece.setY(this.jump.getY());
            this.rightPiece.paint(graphics);
            this.rightPiece.nextFrame();
            if(this.leftPiece.getFrame() == this.leftPiece.getFrameCount() - 1) {
               this.slam = false;
            }
         }

         // Drawn 33 pixels above, only for dir 2 or 3.
         if(this.showIndicator) {
            if(this.dir == 2) {
               GameRoot.engine.session.drawHitMark(graphics, this.jump.getX(), this.jump.getY() - 33, this.dir, 0);
            } else if(this.dir == 3) {
               GameRoot.engine.session.drawHitMark(graphics, this.jump.getX(), this.jump.getY() - 33, this.dir, 0);
            }

            if(!GameRoot.engine.session.hitMarkActive) {
               this.showIndicator = false;
            }
         }
      }

   }

   /**
    * Forwards only a changed index, so the per-tick calls in update don't re-issue the running
    * animation.
    */
   public final void setAnimation(int animation) {
      if(animation != this.jump.getSequence()) {
         this.jump.setSequence(animation);
      }

   }

   // samples the map tiles beside the minion at foot level and above its head
   private void sampleTiles() {
      // With no map the previous samples are kept; side samples lie 32 pixels either side of posX.
      if(GameRoot.engine.map != null) {
         this.tileLeft = GameRoot.engine.map.getTile(this.posX - 32, this.posY);
         this.tileRight = GameRoot.engine.map.getTile(this.posX + 32, this.posY);
         this.tileBottom = GameRoot.engine.map.getTile(this.posX, this.posY);
         this.tileDown = GameRoot.engine.map.getTile(this.posX, this.posY);
         this.tileTop1 = GameRoot.engine.map.getTile(this.posX - 32, this.posY - 24);
         this.tileTop2 = GameRoot.engine.map.getTile(this.posX + 32, this.posY - 24);
      }

   }
}

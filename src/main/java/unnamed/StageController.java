package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import J2ME.Sprite;

/**
 * Health is kept in the inherited size fields: width is the current health and height is the
 * maximum. Both start at 900.
 */
public final class StageController extends Sprite {

    public Layer leftSprite;
    public Layer rightSprite;

    private int energy = 400;
    private int ammo = 150;

    private int dashCounter = 0;

    /** Оставшаяся длительность отбрасывания */
    public int mainTimer;

    public int hitCount;
    public int attackCount;
    public int jumpCount;
    public int dashCount;
    public int hitTimer;
    public int lastHitIndex = -1;
    public boolean needsRedraw;
    public boolean pendingBoss;
    public int pauseCount;
    private byte leftBlockMid;

    private byte rightBlockMid;
    private byte leftBlockTop;
    private byte rightBlockTop;
    private int playerX;
    private int playerY;
    private int spriteSize = 64;

    private String[] messages = {
            "Не подходи ко мне!",
            "В течение для я не знаю ночи."
    };

    private int messageIndex = -1;
    private int messageWidth = 0;
    private int messageTimer = 0;

    private int[] animFrames = {0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0};
    private boolean enemiesActive;
    private int targetY;
    private int enemyCount;
    private int[] enemyX;
    private int[] enemyY;

    public Layer[] approachSprites;

    public Layer[] attackSprites;

    private int[] enemyStates;

    private int phase;

    private boolean retreating;
    private int retreatTimer;

    private boolean active = true;

    public StageController() {
        new Random();

        width  = 900;
        height = 900;
        dirX   = 0;
    }

    /** Основное обновление состояния босса — конечный автомат, выбирающий текущую атаку */
    public final void update(int scrollX) {
        if (!active) return;
        // Пока жизни меньше 30%, расходуем запас энергии
        if (width < height / 10 * 3 && energy > 0) {
            --energy;
        }
        body.nextFrame();
        overlay.nextFrame();

        // The inherited frame field holds the state of the state machine, not an animation frame.
        switch (frame) {
            // ── Простой: ожидание перед следующей атакой ─────────────────────
            case 0:
                // In the idle state, dirX counts idle ticks. The boss picks a new attack only
                // after 10 idle updates, only while no constructs are falling, and not while it
                // waits to retreat.
                if (dirX < 10) {
                    ++dirX;
                    setAnimation(0);
                } else if (!enemiesActive && !retreating) {
                    // Выбираем следующую атаку по положению игрока
                    playerX = Game.instance.level.player.sprite.getX();
                    playerY = Game.instance.level.player.sprite.getY();
                    // A dash needs the boss and the player on exactly the same Y, with X within 50
                    // pixels of each other. The dash is skipped while the player is in state 13.
                    if (Game.instance.level.player.state != 13 && body.getY() == playerY
                            && body.getX() > playerX - 50 && body.getX() < playerX + 50) {
                        // Игрок рядом — рывок
                        frame = 1;
                        setAnimation(1);
                    } else if (Game.instance.level.player.state != 14 && Game.instance.level.player.state != 13) {
                        // Игрок далеко — пуск конструктов
                        frame = 2;
                    }
                    dirX = 0;
                } else {
                    setAnimation(2);
                }
                // Если пора отступать — ждём, потом переключаем режим
                if (retreating) {
                    // The retreat waits 400 updates. Each of those updates returns early, and the
                    // choice above is skipped, so no attack is chosen while the boss waits.
                    if (retreatTimer < 400) {
                        ++retreatTimer;
                        return;
                    }
                    frame = 11;
                    phase = 3;
                    return;
                }
                break;

            // ── Рывок по горизонтали ──────────────────────────────────────
            case 1:
                sampleTiles();
                playerX = Game.instance.level.player.sprite.getX();
                playerY = Game.instance.level.player.sprite.getY();
                if (Game.instance.level.player.state == 13) break;
                // Phases 1 and 4 mean the boss has just come back from off screen. It walks left
                // in steps of 4 until it is within 40 pixels of Level.width, then starts a
                // construct attack.
                if (phase == 1 || phase == 4) {
                    // Возвращаемся на позицию у края арены
                    if (posX > Level.width - 40) {
                        posX -= 4;
                        break;
                    }
                    frame = 2;
                    if (phase == 4) {
                        retreating = false;
                        retreatTimer = 0;
                    }
                    phase = 0;
                    break;
                }
                // Движемся, пока есть запас хода и нет стены впереди
                if (layer == 3) {
                    // Because && binds tighter than ||, level.tickCount 153 forces movement no
                    // matter what the ammo or the tiles say. Otherwise the boss moves only while
                    // the top tile ahead is below 1 and the middle tile ahead is above 0.
                    if (ammo > 0 && rightBlockTop < 1 && rightBlockMid > 0 || Game.instance.level.tickCount == 153) {
                        posX += 4;
                        // Ammo is the dash range. At 4 per step from 150, a dash lasts at most 38
                        // steps. Every path that ends a dash sets it back to 150.
                        ammo -= 4;
                    } else {
                        switchSide();
                        ammo = 150;
                        dashCounter = 0;
                        frame = 2;
                        break;
                    }
                }
                if (layer != 2) break;
                if (ammo <= 0 || leftBlockTop >= 1 || leftBlockMid <= 0) {
                    switchSide();
                    ammo = 150;
                    dashCounter = 0;
                    frame = 2;
                    break;
                }
                posX -= 4;
                ammo -= 4;
                break;

            // ── Атака конструктами — boss спавнит группу конструктов ──────
            case 2:
                playerX = Game.instance.level.player.sprite.getX();
                playerY = Game.instance.level.player.sprite.getY();
                setAnimation(3);
                if (body.getFrame() < body.getFrameCount() - 1) break;
                frame = 0;
                setAnimation(1);
                // The spawn point is converted to world coordinates by adding the camera offset.
                // The constructs then start 60 pixels above a point 50 pixels above the camera
                // top.
                int spawnX = playerX + Game.instance.level.player.cameraX;
                int spawnY = Game.instance.level.player.cameraY - 50;
                // Спавним 1-2 конструкта над игроком
                int count = 1 + Game.instance.level.random(2);
                enemyCount = count;
                // The arrays are rebuilt for each attack. drawEnemies indexes approachSprites and
                // attackSprites by the same index, so those arrays must hold at least count
                // entries.
                enemyStates = new int[count];
                enemyX = new int[count];
                enemyY = new int[count];
                enemyX[0] = spawnX;
                enemyY[0] = spawnY - 60;
                if (count > 1) {
                    // The second construct is placed 60 to 100 pixels left of the first. If that
                    // could fall near the left edge (spawnX of 120 or less), it is placed to the
                    // right instead.
                    if (spawnX > 120) {
                        enemyX[1] = spawnX - 60 - Game.instance.level.random(40);
                        enemyY[1] = spawnY - 60 - Game.instance.level.random(40);
                    } else {
                        enemyX[1] = spawnX + 60 + Game.instance.level.random(40);
                        enemyY[1] = spawnY - 60 - Game.instance.level.random(40);
                    }
                }
                enemiesActive = true;
                // The landing height is the player's world Y at spawn time. It does not follow the
                // player afterwards.
                targetY = playerY + Game.instance.level.player.cameraY;
                break;

            // ── Реакция на попадание: при нулевой жизни — отбрасывание ─────
            case 3:
                Game.instance.level.hitMarkActive = true;
                needsRedraw = true;
                dirX = 0;
                setAnimation(4);
                if (body.getFrame() >= body.getFrameCount() - 1) {
                    // After the hit animation, the boss returns to idle if it still has health.
                    // Otherwise it starts knockback: 100 / 5 = 20 updates of moving 5 pixels.
                    if (width > 0) {
                        frame = 0;
                        break;
                    }
                    frame = 4;
                    mainTimer = 100;
                    hitTimer = 5;
                }
                break;

            // ── Отбрасывание: сдвиг на hitTimer, пока не истечёт mainTimer ──
            case 4: {
                sampleTiles();
                if (body.getSequence() != 5) {
                    Game.instance.level.hitMarkActive = true;
                    needsRedraw = true;
                }
                dirX = 0;
                setAnimation(5);
                if (mainTimer > 0) {
                    mainTimer -= hitTimer;
                    if (leftBlockTop < 1 && rightBlockTop < 1 && body.getX() > 0 && body.getX() < 240) {
                        if (layer == 2) {
                            // scrollX is compared here like a position against Level.width and
                            // the 32-pixel margins. The knockback only moves the boss when no wall
                            // tile is at head height on either side.
                            if (body.getX() < 208 || scrollX < Level.width - 240 - 32) {
                                posX -= hitTimer;
                            }
                        } else if (layer == 3 && (body.getX() > 32 || scrollX > 32)) {
                            posX += hitTimer;
                        }
                    }
                } else {
                    mainTimer = 0;
                    hitTimer = 0;
                    frame = 5;
                }
                lastHitIndex = -1;
                break;
            }
            case 5: {
                // ── Приземление после отбрасывания ────────────────────────
                sampleTiles();
                int animIndex = body.getSequence();
                if (animIndex == 6 || animIndex == 7) {
                    // In landing, dirY serves as a tick counter. After the switch to animation 7,
                    // the boss waits 10 more updates before deciding whether to resume, retreat or
                    // die.
                    if (body.getSequence() == 6 && dirY == 2) {
                        setAnimation(7);
                        dirY = 0;
                    } else if (dirY < 10) {
                        ++dirY;
                    } else {
                        dirY = 0;
                        if (width > 0) {
                            // Цепочка порогов жизни выполняется целиком, только пока
                            // жизнь выше 90%; иначе босс уходит в отступление.
                            if (width > height / 100 * 90 && width > height / 100 * 75
                                    && width > height / 100 * 60 && width > height / 100 * 40
                                    && width > height / 100 * 30 && width > height / 100 * 15) {
                                frame = 0;
                                if (width < height / 10 * 3) {
                                    pendingBoss = true;
                                }
                            } else {
                                frame = 11;
                                retreating = true;
                            }
                        } else {
                            frame = 6;
                            // Defeat: the HUD timer is set and the player's kills count
                            // is incremented once, because the state leaves 5 right away.
                            Hud.timer = 40;
                            ++Game.instance.level.player.kills;
                        }
                    }
                } else {
                    setAnimation(6);
                }
                break;
            }
            case 6:
                setAnimation(7);
                // The effect and effectSpawned fire once, guarded by timer 0. After that, the
                // timer counts to 250 only while the game is unpaused and level.tickCount is
                // above 10.
                if (timer == 0) {
                    Game.instance.level.spawnEffect(1, posX, posY, 100);
                    Game.instance.level.effectSpawned = true;
                    timer = 1;
                }
                if (timer < 250 && !Game.instance.level.paused && Game.instance.level.tickCount > 10) ++timer;
                break;
            case 7:
            case 8:
                break;
            case 11:
                setAnimation(1);
                switch (phase) {
                    // Уходим за край арены и возвращаемся на верхний уровень
                    case 0:
                    case 1:
                        if (layer == 3) {
                            // The boss walks right until it is 30 pixels past Level.width, off
                            // screen. On the next update it jumps to the new height and starts a
                            // dash back.
                            if (phase == 0 && posX < Level.width + 30) {
                                posX += 4;
                                if (posX >= Level.width + 30) {
                                    phase = 1;
                                    break;
                                }
                            } else if (phase == 1) {
                                // Y 64 is the upper level used by phases 0 and 1, and 256 is the
                                // lower level used by phases 3 and 4.
                                posY = 64;
                                switchSide();
                                ammo = 150;
                                dashCounter = 0;
                                frame = 1;
                                setAnimation(1);
                                break;
                            }
                        }
                        // When facing left (layer 2), the boss is turned around first, so the walk
                        // off always goes to the right.
                        if (layer != 2) break;
                        switchSide();
                        break;
                    // Уходим за край арены и возвращаемся на нижний уровень
                    case 3:
                    case 4:
                        if (layer == 3) {
                            if (phase == 3 && posX < Level.width + 30) {
                                posX += 4;
                                if (posX >= Level.width + 30) {
                                    phase = 4;
                                    break;
                                }
                            } else if (phase == 4) {
                                posY = 256;
                                switchSide();
                                ammo = 150;
                                dashCounter = 0;
                                frame = 1;
                                setAnimation(1);
                                break;
                            }
                        }
                        if (layer != 2) break;
                        switchSide();
                        break;
                }
                break;
        }
    }

    /** Наносит боссу урон, вычитая из текущего здоровья */
    public final void takeDamage(int damageAmount) {
        // There is no clamp, so health can go negative. Later checks only test width > 0.
        width -= damageAmount;
    }

    /** Разворачивает босса: меняет направление и отражение спрайтов */
    public final void switchSide() {
        // Layer 2 means facing left (mirrored) and layer 3 means facing right. The side sprites
        // get the opposite transforms of each other.
        if (layer == 2) {
            layer = 3;
            // The transform is applied per animation, so every animation is selected in turn. This
            // leaves the body on its last animation, so callers call setAnimation again
            // afterwards.
            for (int i = 0; i < body.getSequenceCount(); ++i) {
                body.setSequence(i);
                body.setTransform(0);
            }
            leftSprite.setTransform(0);
            rightSprite.setTransform(2);
        } else {
            layer = 2;
            for (int i = 0; i < body.getSequenceCount(); ++i) {
                body.setSequence(i);
                body.setTransform(2);
            }
            leftSprite.setTransform(2);
            rightSprite.setTransform(0);
        }
    }

    /** Устанавливает анимацию спрайта — избегает повторных вызовов */
    public final void setAnimation(int newAnimId) {
        // Re-selecting the current animation is skipped, so calling this every update does not
        // restart it.
        if (newAnimId != body.getSequence()) {
            body.setSequence(newAnimId);
        }
    }

    /** Читает тайлы карты слева и справа от босса для определения стен рядом */
    private void sampleTiles() {
        if (Game.instance.tileMap != null) {
            // The probes sit 32 pixels to each side, at body height and 24 pixels above. Without a
            // tile map, the previous readings stay as they were.
            leftBlockMid = Game.instance.tileMap.getTile(posX - 32, posY);
            rightBlockMid = Game.instance.tileMap.getTile(posX + 32, posY);
            leftBlockTop = Game.instance.tileMap.getTile(posX - 32, posY - 24);
            rightBlockTop = Game.instance.tileMap.getTile(posX + 32, posY - 24);
        }
    }

    /** Рисует текущее сообщение в позиции (x, y) — рамка раскрывается, держится и схлопывается */
    public final void drawMessage(Graphics graphics, int x, int y) {
        // The message box both draws and advances its animation, so its timing follows paint calls
        // and it is active only in state 10.
        if (frame != 10 || messageIndex <= -1) return;
        // Рисуем белую рамку с чёрной заливкой под текст
        graphics.setColor(0xFFFFFF);
        // An outer white box 2 × messageWidth + 4 wide, centred on x, with a black box 1 pixel
        // inside it forms a border.
        graphics.fillRect(x - messageWidth - 2, y - 2, (messageWidth << 1) + 4, Hud.fontHeight + 4);
        graphics.setColor(0);
        graphics.fillRect(x - messageWidth - 1, y - 1, (messageWidth << 1) + 2, Hud.fontHeight + 2);
        graphics.setColor(0xFFFFFF);
        // Рисуем текст когда полностью видим
        if (messageWidth >= Hud.font.stringWidth(messages[messageIndex]) / 2) {
            graphics.drawString(messages[messageIndex], x, y, 17);
        }
        // Логика анимации: расширение → задержка → сужение
        if (messageTimer == 0) {
            if (messageWidth < Hud.font.stringWidth(messages[messageIndex]) / 2) {
                messageWidth += 4;
                return;
            }
            messageTimer = 1;
            return;
        }
        // The box holds for 100 paints, then shrinks by 4 per paint. When it reaches zero, the
        // message is cleared and the boss goes back to idle.
        if (messageTimer < 100) {
            ++messageTimer;
            return;
        }
        if (messageWidth > 0) {
            messageWidth -= 4;
            if (messageWidth <= 0) {
                messageIndex = -1;
                messageWidth = 0;
                messageTimer = 0;
                frame = 0;
            }
        }
    }

    /** Обновляет и рисует всех активных конструктов — состояния падение/удар */
    public final void drawEnemies(Graphics graphics) {
        if (enemiesActive) {
            for (int i = 0; i < enemyCount; ++i) {
                // Конструкт падает к цели
                if (enemyStates[i] == 0) {
                    approachSprites[i].setSequence(1);
                    approachSprites[i].setX(enemyX[i] - Game.instance.level.player.cameraX);
                    approachSprites[i].setY(enemyY[i] - Game.instance.level.player.cameraY);
                    approachSprites[i].paint(graphics);
                    approachSprites[i].nextFrame();
                    // Если достиг цели — переключается в удар
                    if (enemyY[i] < targetY) {
                        enemyY[i] += 16;
                        if (enemyY[i] >= targetY) {
                            enemyStates[i] = 1;
                            Game.instance.level.impactFlash = true;
                        }
                    }
                    // Пока конструкт выше экрана, показываем предупреждение
                    if (enemyY[i] - Game.instance.level.player.cameraY < 10) {
                        Game.instance.level.warningSprite.setSequence(7);
                        Game.instance.level.warningSprite.setX(enemyX[i] - Game.instance.level.player.cameraX);
                        Game.instance.level.warningSprite.setY(70);
                        Game.instance.level.warningSprite.paint(graphics);
                        Game.instance.level.warningSprite.nextFrame();
                    }
                }
                // Конструкт бьёт о землю
                else if (enemyStates[i] == 1) {
                    if (attackSprites[i].getSequence() != 0) attackSprites[i].setSequence(0);
                    attackSprites[i].setX(enemyX[i] - Game.instance.level.player.cameraX);
                    attackSprites[i].setY(enemyY[i] - Game.instance.level.player.cameraY);
                    attackSprites[i].paint(graphics);
                    attackSprites[i].nextFrame();
                    // Кадр 3 — проверка попадания по игроку
                    if (attackSprites[i].getFrame() == 3) {
                        playerX = Game.instance.level.player.sprite.getX();
                        playerY = Game.instance.level.player.sprite.getY();
                        if (attackSprites[i].getX() > playerX - 40 && attackSprites[i].getX() < playerX + 40) {
                            Game.instance.level.player.hit(256);
                            if (!Game.instance.level.player.invulnerable) {
                                Game.instance.level.player.state = 14;
                                Game.instance.level.player.stateTimer = 0;
                                Game.instance.level.player.stateFrame = 0;
                            }
                        }
                        Level.quakeTicks = 6;
                        Game.instance.tileMap.quakeType = 2;
                    }
                    // Когда анимация удара закончилась — сбрасываем конструкт
                    if (attackSprites[i].getFrame() >= attackSprites[i].getFrameCount() - 1) {
                        // A single construct ends the attack when it finishes. With two
                        // constructs, only index 1 finishing ends the attack, while index 0 is
                        // only parked in state 2.
                        if (enemyCount == 1) {
                            attackSprites[i].setFrame(0);
                            enemiesActive = false;
                            enemyStates[i] = 2;
                            enemyY[i] = 0;
                            targetY = 0;
                            enemyCount = 0;
                            continue;
                        }
                        attackSprites[i].setFrame(0);
                        enemyStates[i] = 2;
                        enemyY[i] = 0;
                        if (i != 1) continue;
                        enemiesActive = false;
                        targetY = 0;
                        enemyCount = 0;
                    }
                }
            }
        }
    }
}

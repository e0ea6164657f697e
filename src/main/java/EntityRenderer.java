/*
 * Draws the overhead layer of the game view for every visible player and NPC, and also builds
 * audio rasterizers, loads sprite-style definition arrays and handles widget drag and option
 * lookups. drawEntities makes two passes over the actors. The first pass draws icons, hint arrows,
 * health bars and damage splats straight away, and queues head messages into the parallel
 * client.hit* arrays. The second pass moves each queued message upward until it no longer overlaps
 * earlier ones, then draws it with a colour and an effect. createRasterizer and loadDefinitions
 * share state only through static tables such as Rasterizer.sharedCache and CacheTables. Each
 * method rethrows runtime failures through client.wrapException.
 */
import java.awt.Component;

/**
 * Extends LinkNode, so instances can sit in the linked structures that class supports, and carries
 * a name, a short index and a creation time set once by the constructor.
 */
public class EntityRenderer extends LinkNode {

    public static final int MAX_HITS = 78;
    static int cachedCount;
    static final int DEFAULT_LIMIT = 51;
    static Model2[] mapMarkers;
    static TextBuffer activeBuffer;
    String name;
    short index;
    /**
     * Set in the constructor from TextureKeys.nowMillis divided by 1000, truncated to an int and
     * then scaled by a constant before it is stored.
     */
    int creationTime;

    /**
     * Draws actor overlays inside the viewport whose origin is (x, y), and uses width and height
     * only to reset the clip. Every check on guard throws or returns once guard reaches the fixed
     * threshold, so callers must pass a smaller value. Screen positions come from
     * MapScene.projectActor, which leaves its result in client.drawX and drawY. A drawX of -1 or
     * less means nothing is drawn for that step.
     */
    static final void drawEntities(int x, int y, int width, int height, int guard) {
        try {
            // The head-message queue starts empty on each call, so only messages gathered during
            // this call reach the second pass.
            client.hitCount = 0;
            // Index -1 is the local player. Indices below the player bound select client.players through
            // playerIndices. The rest select client.npcs through npcIndices, after subtracting
            // that bound.
            for (int entityIndex = -1; entityIndex < client.playerCount * 437924667 + client.npcCount * 832734751; entityIndex++) {
                if (guard >= 1246238181) {
                    throw new IllegalStateException();
                }
                Actor actor;
                if (-1 == entityIndex) {
                    if (guard >= 1246238181) {
                        throw new IllegalStateException();
                    }
                    actor = GameState.localPlayer;
                } else if (entityIndex < client.playerCount * 437924667) {
                    if (guard >= 1246238181) {
                        throw new IllegalStateException();
                    }
                    actor = client.players[client.playerIndices[entityIndex]];
                } else {
                    actor = client.npcs[client.npcIndices[entityIndex - 437924667 * client.playerCount]];
                }
                if (null != actor) {
                    if (guard >= 1246238181) {
                        throw new IllegalStateException();
                    }
                    // Only actors whose isVisible returns true get anything drawn. The others are
                    // skipped.
                    if (!actor.isVisible(-167433814)) {
                        if (guard >= 1246238181) {
                            return;
                        }
                    } else {
                        // An NPC whose definition resolves to null through its transform is
                        // skipped completely. The continue jumps past icons, head text, health bar
                        // and splats.
                        if (actor instanceof SpriteLoader) {
                            if (guard >= 1246238181) {
                                throw new IllegalStateException();
                            }
                            NpcDefinition def = ((SpriteLoader) actor).definition;
                            if (def.transformIds != null) {
                                if (guard >= 1246238181) {
                                    throw new IllegalStateException();
                                }
                                def = def.resolveTransform(-741229430);
                            }
                            if (null == def) {
                                if (guard >= 1246238181) {
                                    throw new IllegalStateException();
                                }
                                continue;
                            }
                        }
                        if (entityIndex < client.playerCount * 437924667) {
                            if (guard >= 1246238181) {
                                return;
                            }
                            // Player icons stack upward. Each icon drawn adds 25 to this offset,
                            // so a player with both a marker icon and a hint icon draws them at 30
                            // and 55 above the projected point.
                            int yOffset = 30;
                            Checksums checksums = (Checksums) actor;
                            drawIcons:
                            {
                                // The icon block is left at once when both markerIcon and hintIcon
                                // are -1, so players without icons cost no projection.
                                if (checksums.markerIcon * -1630732869 == -1) {
                                    if (guard >= 1246238181) {
                                        throw new IllegalStateException();
                                    }
                                    if (-1 == -1101856785 * checksums.hintIcon) {
                                        break drawIcons;
                                    }
                                    if (guard >= 1246238181) {
                                        return;
                                    }
                                }
                                // Icons and arrows project 15 units above the actor's height. Head
                                // text projects at the height itself, and splats project at half
                                // the height.
                                MapScene.projectActor(actor, 15 + actor.height * 882946283, -103498191);
                                if (1112480359 * client.drawX > -1) {
                                    if (guard >= 1246238181) {
                                        return;
                                    }
                                    if (checksums.markerIcon * -1630732869 != -1) {
                                        if (guard >= 1246238181) {
                                            throw new IllegalStateException();
                                        }
                                        MarkerIcons.icons[checksums.markerIcon * -1630732869]
                                            .draw(x + 1112480359 * client.drawX - 12, y + client.drawY * 1718835415 - yOffset);
                                        yOffset += 25;
                                    }
                                    if (checksums.hintIcon * -1101856785 != -1) {
                                        if (guard >= 1246238181) {
                                            throw new IllegalStateException();
                                        }
                                        ClassNaming.hintIcons[-1101856785 * checksums.hintIcon]
                                            .draw(x + 1112480359 * client.drawX - 12, y + client.drawY * 1718835415 - yOffset);
                                        yOffset += 25;
                                    }
                                }
                            }
                            // The local player (index -1) also falls in this branch. This check
                            // keeps it from reading playerIndices[-1].
                            if (entityIndex >= 0) {
                                if (guard >= 1246238181) {
                                    throw new IllegalStateException();
                                }
                                // The player hint arrow needs hintArrowType 10 and a playerIndices
                                // entry equal to hintArrowPlayer. It draws at the current yOffset,
                                // which places it above any icons already stacked.
                                if (10 == 223444811 * client.hintArrowType) {
                                    if (guard >= 1246238181) {
                                        throw new IllegalStateException();
                                    }
                                    if (client.playerIndices[entityIndex] == client.hintArrowPlayer * -52930731) {
                                        MapScene.projectActor(actor, 15 + 882946283 * actor.height, -103498191);
                                        if (client.drawX * 1112480359 > -1) {
                                            Holder.hintArrows[1].draw(x + 1112480359 * client.drawX - 12,
                                                y + 1718835415 * client.drawY - yOffset);
                                        }
                                    }
                                }
                            }
                        } else {
                            NpcDefinition def = ((SpriteLoader) actor).definition;
                            if (null != def.transformIds) {
                                if (guard >= 1246238181) {
                                    throw new IllegalStateException();
                                }
                                def = def.resolveTransform(-741229430);
                            }
                            // headIcon is checked against both ends of the hintIcons bounds before
                            // indexing. A negative value or one past the array end draws nothing.
                            if (-833876227 * def.headIcon >= 0) {
                                if (guard >= 1246238181) {
                                    throw new IllegalStateException();
                                }
                                if (-833876227 * def.headIcon < ClassNaming.hintIcons.length) {
                                    if (guard >= 1246238181) {
                                        throw new IllegalStateException();
                                    }
                                    MapScene.projectActor(actor, 15 + actor.height * 882946283, -103498191);
                                    if (client.drawX * 1112480359 > -1) {
                                        if (guard >= 1246238181) {
                                            throw new IllegalStateException();
                                        }
                                        ClassNaming.hintIcons[def.headIcon * -833876227]
                                            .draw(x + 1112480359 * client.drawX - 12, y + 1718835415 * client.drawY - 30);
                                    }
                                }
                            }
                            // hintArrowType 1 marks an NPC target, matched by its npcIndices entry
                            // against hintArrowNpc. The player branch uses type 10 instead.
                            if (client.hintArrowType * 223444811 == 1) {
                                if (guard >= 1246238181) {
                                    throw new IllegalStateException();
                                }
                                if (client.npcIndices[entityIndex - 437924667 * client.playerCount] == client.hintArrowNpc * -2059875963) {
                                    if (guard >= 1246238181) {
                                        throw new IllegalStateException();
                                    }
                                    // The target NPC's cursor blinks: it shows only while the
                                    // tick value modulo 20 is below 10, which is half of every
                                    // 20-tick cycle.
                                    if (client.gameCycle * 1392918005 % 20 < 10) {
                                        MapScene.projectActor(actor, 882946283 * actor.height + 15, -103498191);
                                        if (client.drawX * 1112480359 > -1) {
                                            if (guard >= 1246238181) {
                                                throw new IllegalStateException();
                                            }
                                            Holder.hintArrows[0].draw(1112480359 * client.drawX + x - 12, y + client.drawY * 1718835415 - 28);
                                        }
                                    }
                                }
                            }
                        }
                        queueText:
                        {
                            if (actor.headMessage != null) {
                                if (guard >= 1246238181) {
                                    throw new IllegalStateException();
                                }
                                // Head messages in the first range obey publicChatMode. Values 0 and 3
                                // always queue. Value 1 queues only when isIgnoredName returns
                                // true. Any other value drops the message. Messages in the NPC
                                // range always queue.
                                if (entityIndex < 437924667 * client.playerCount) {
                                    if (guard >= 1246238181) {
                                        throw new IllegalStateException();
                                    }
                                    if (0 != client.publicChatMode * 421832617) {
                                        if (guard >= 1246238181) {
                                            throw new IllegalStateException();
                                        }
                                        if (client.publicChatMode * 421832617 != 3) {
                                            if (guard >= 1246238181) {
                                                throw new IllegalStateException();
                                            }
                                            if (1 != client.publicChatMode * 421832617) {
                                                break queueText;
                                            }
                                            if (guard >= 1246238181) {
                                                throw new IllegalStateException();
                                            }
                                            if (!GameLoop.isIgnoredName(((Checksums) actor).displayName, (short) 16256)) {
                                                break queueText;
                                            }
                                        }
                                    }
                                }
                                // The message is queued only when the projection lands on screen
                                // and a free slot remains below hitCapacity. Extra messages are
                                // dropped without error.
                                MapScene.projectActor(actor, actor.height * 882946283, -103498191);
                                if (1112480359 * client.drawX > -1) {
                                    if (guard >= 1246238181) {
                                        throw new IllegalStateException();
                                    }
                                    if (-1083253995 * client.hitCount < client.hitCapacity * 357287509) {
                                        if (guard >= 1246238181) {
                                            throw new IllegalStateException();
                                        }
                                        // The queue stores half the text width. The overlap test
                                        // in the second pass checks hitX minus and plus this
                                        // half-width, which treats each text as centred on its x.
                                        client.hitWidths[-1083253995 * client.hitCount] = GameCanvas.boldFont.stringWidth(actor.headMessage) / 2;
                                        client.hitHeights[client.hitCount * -1083253995] = GameCanvas.boldFont.lineHeight;
                                        client.hitX[-1083253995 * client.hitCount] = client.drawX * 1112480359;
                                        client.hitY[client.hitCount * -1083253995] = 1718835415 * client.drawY;
                                        client.hitType[client.hitCount * -1083253995] = actor.hitType * 696602763;
                                        client.hitRender[client.hitCount * -1083253995] = -1030014555 * actor.hitRender;
                                        // hitRatio comes from the actor's headTimer. The second
                                        // pass uses 150 minus this value to drive the fade colours
                                        // and the motion effects.
                                        client.hitRatio[-1083253995 * client.hitCount] = actor.headTimer * 1019521043;
                                        client.hitTexts[-1083253995 * client.hitCount] = actor.headMessage;
                                        client.hitCount -= 1845388227;
                                    }
                                }
                            }
                        }
                        // The health bar shows only while combatTime is later than the current
                        // gameCycle.
                        if (-1009954101 * actor.combatTime > client.gameCycle * 1392918005) {
                            if (guard >= 1246238181) {
                                throw new IllegalStateException();
                            }
                            MapScene.projectActor(actor, 15 + actor.height * 882946283, -103498191);
                            if (client.drawX * 1112480359 > -1) {
                                if (guard >= 1246238181) {
                                    throw new IllegalStateException();
                                }
                                // The filled width is clamped to 30. Whenever it is between 0 and
                                // 30, the two rectangles below split one 30-wide, 5-high bar that
                                // starts 15 left of and 3 above the projected point.
                                int barWidth = actor.health * -1472068590 / (1163810669 * actor.maxHealth);
                                if (barWidth > 30) {
                                    barWidth = 30;
                                }
                                Rasterizer2D.fillRect(x + client.drawX * 1112480359 - 15, y + client.drawY * 1718835415 - 3, barWidth,
                                    5, 65280);
                                Rasterizer2D.fillRect(x + 1112480359 * client.drawX - 15 + barWidth, y + 1718835415 * client.drawY - 3,
                                    30 - barWidth, 5, 16711680);
                            }
                        }
                        // The four splat slots are checked one by one. A slot draws only while its
                        // splatTime is later than gameCycle, and each slot calls projectActor
                        // again before any shift.
                        for (int splat = 0; splat < 4; splat++) {
                            if (actor.splatTime[splat] > 1392918005 * client.gameCycle) {
                                if (guard >= 1246238181) {
                                    throw new IllegalStateException();
                                }
                                MapScene.projectActor(actor, 882946283 * actor.height / 2, -103498191);
                                if (client.drawX * 1112480359 > -1) {
                                    // Slots 1 to 3 shift drawX and drawY by fixed amounts so that
                                    // markers shown at the same time do not sit on one another.
                                    // Slot 0 uses the projected point unchanged.
                                    if (1 == splat) {
                                        if (guard >= 1246238181) {
                                            return;
                                        }
                                        client.drawY -= 1421744652;
                                    }
                                    if (splat == 2) {
                                        client.drawX -= -1260735463;
                                        client.drawY -= -1436611322;
                                    }
                                    if (splat == 3) {
                                        client.drawX -= 1260735463;
                                        client.drawY -= -1436611322;
                                    }
                                    // splatType picks the sprite from hitmarkSprites. The damage
                                    // number is drawn over it, 1 left of and 3 below the projected
                                    // point.
                                    StringEncoder.hitmarkSprites[actor.splatType[splat]]
                                        .draw(x + 1112480359 * client.drawX - 12, y + 1718835415 * client.drawY - 12);
                                    Codec.font.drawText(Integer.toString(actor.splatDamage[splat]), x + 1112480359 * client.drawX - 1,
                                        client.drawY * 1718835415 + y + 3, 16777215, 0);
                                }
                            }
                        }
                    }
                }
            }
            // Second pass: each queued message is placed against the messages placed before it, so
            // earlier entries keep their spots and later ones move.
            for (int hit = 0; hit < -1083253995 * client.hitCount; hit++) {
                if (guard >= 1246238181) {
                    throw new IllegalStateException();
                }
                int hitX = client.hitX[hit];
                int hitY = client.hitY[hit];
                int halfWidth = client.hitWidths[hit];
                int hitHeight = client.hitHeights[hit];
                // move this text up until it no longer overlaps any earlier one
                int changed = 1;
                while (changed != 0) {
                    if (guard >= 1246238181) {
                        return;
                    }
                    changed = 0;
                    for (int other = 0; other < hit; other++) {
                        if (guard >= 1246238181) {
                            throw new IllegalStateException();
                        }
                        // Two messages overlap when their vertical spans, padded by 2, and their
                        // horizontal spans cross. For example, an earlier text at y 100, height
                        // 12, has its top at 88. A new text at y 95, height 12, whose x span
                        // crosses the earlier one, moves to y 88. On the next sweep 88 is not
                        // above 88, so the loop stops.
                        if (2 + hitY > client.hitY[other] - client.hitHeights[other]) {
                            if (guard >= 1246238181) {
                                throw new IllegalStateException();
                            }
                            if (hitY - hitHeight < 2 + client.hitY[other]) {
                                if (guard >= 1246238181) {
                                    throw new IllegalStateException();
                                }
                                if (hitX - halfWidth < client.hitWidths[other] + client.hitX[other]) {
                                    if (guard >= 1246238181) {
                                        throw new IllegalStateException();
                                    }
                                    if (halfWidth + hitX > client.hitX[other] - client.hitWidths[other]) {
                                        if (guard >= 1246238181) {
                                            return;
                                        }
                                        // A message only ever moves up, to the top of the text it
                                        // hits. The while loop repeats because each move can cause
                                        // a new overlap with another earlier message.
                                        if (client.hitY[other] - client.hitHeights[other] < hitY) {
                                            if (guard >= 1246238181) {
                                                return;
                                            }
                                            hitY = client.hitY[other] - client.hitHeights[other];
                                            changed = 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The adjusted hitY is written back, so later messages test against the position
                // where this message is actually drawn.
                client.drawX = -656711337 * client.hitX[hit];
                client.hitY[hit] = hitY;
                client.drawY = hitY * 715332327;
                String text = client.hitTexts[hit];
                // When hintsDisabled is nonzero, every message skips the colour and effect logic
                // and is drawn plain in the default colour.
                if (client.hintsDisabled * 765615197 == 0) {
                    if (guard >= 1246238181) {
                        throw new IllegalStateException();
                    }
                    // Types below 6 take their colour from the hitColors table. Types 6 to 11 pick
                    // a colour below. Any other type keeps this default.
                    int color = 16776960;
                    if (client.hitType[hit] < 6) {
                        if (guard >= 1246238181) {
                            throw new IllegalStateException();
                        }
                        color = client.hitColors[client.hitType[hit]];
                    }
                    // Types 6, 7 and 8 switch between two colours each 10 ticks of flashTick,
                    // using the same modulo 20 test as the NPC arrow blink.
                    if (6 == client.hitType[hit]) {
                        if (guard >= 1246238181) {
                            return;
                        }
                        int shade;
                        if (client.flashTick * 1592191747 % 20 < 10) {
                            if (guard >= 1246238181) {
                                throw new IllegalStateException();
                            }
                            shade = 16711680;
                        } else {
                            shade = 16776960;
                        }
                        color = shade;
                    }
                    if (7 == client.hitType[hit]) {
                        if (guard >= 1246238181) {
                            throw new IllegalStateException();
                        }
                        int shade;
                        if (1592191747 * client.flashTick % 20 < 10) {
                            if (guard >= 1246238181) {
                                throw new IllegalStateException();
                            }
                            shade = 255;
                        } else {
                            shade = 65535;
                        }
                        color = shade;
                    }
                    if (client.hitType[hit] == 8) {
                        if (guard >= 1246238181) {
                            throw new IllegalStateException();
                        }
                        int shade;
                        if (1592191747 * client.flashTick % 20 < 10) {
                            if (guard >= 1246238181) {
                                return;
                            }
                            shade = 45056;
                        } else {
                            shade = 8454016;
                        }
                        color = shade;
                    }
                    // Types 9, 10 and 11 work out a colour from shade = 150 - hitRatio in three
                    // bands of 50. A shade of 150 or more leaves the default colour.
                    if (9 == client.hitType[hit]) {
                        if (guard >= 1246238181) {
                            throw new IllegalStateException();
                        }
                        // For example, a hitRatio of 120 gives a shade of 30, which falls in the
                        // first band, so the colour becomes 30 * 1280 + 16711680 = 16750080.
                        int shade = 150 - client.hitRatio[hit];
                        if (shade < 50) {
                            if (guard >= 1246238181) {
                                throw new IllegalStateException();
                            }
                            color = shade * 1280 + 16711680;
                        } else if (shade < 100) {
                            if (guard >= 1246238181) {
                                return;
                            }
                            color = 16776960 - (shade - 50) * 327680;
                        } else if (shade < 150) {
                            if (guard >= 1246238181) {
                                throw new IllegalStateException();
                            }
                            color = 5 * (shade - 100) + 65280;
                        }
                    }
                    // Same three-band scheme as type 9, with its own base values and steps.
                    if (10 == client.hitType[hit]) {
                        if (guard >= 1246238181) {
                            throw new IllegalStateException();
                        }
                        int shade = 150 - client.hitRatio[hit];
                        if (shade < 50) {
                            if (guard >= 1246238181) {
                                throw new IllegalStateException();
                            }
                            color = shade * 5 + 16711680;
                        } else if (shade < 100) {
                            if (guard >= 1246238181) {
                                return;
                            }
                            color = 16711935 - 327680 * (shade - 50);
                        } else if (shade < 150) {
                            if (guard >= 1246238181) {
                                throw new IllegalStateException();
                            }
                            color = 327680 * (shade - 100) + 255 - 5 * (shade - 100);
                        }
                    }
                    // Same three-band scheme again. Here the first band subtracts shade * 327685
                    // from 16777215, so a shade of 0 keeps that starting value.
                    if (11 == client.hitType[hit]) {
                        if (guard >= 1246238181) {
                            throw new IllegalStateException();
                        }
                        int shade = 150 - client.hitRatio[hit];
                        if (shade < 50) {
                            if (guard >= 1246238181) {
                                throw new IllegalStateException();
                            }
                            color = 16777215 - shade * 327685;
                        } else if (shade < 100) {
                            if (guard >= 1246238181) {
                                throw new IllegalStateException();
                            }
                            color = 65280 + (shade - 50) * 327685;
                        } else if (shade < 150) {
                            if (guard >= 1246238181) {
                                throw new IllegalStateException();
                            }
                            color = 16777215 - 327680 * (shade - 100);
                        }
                    }
                    // hitRender selects how the text is drawn: 0 plain, 1 outlined, 2 slanted, 3
                    // pulsing with the shade as an extra argument, 4 scrolled inside a clip and 5
                    // bobbed inside a clip. Other values draw nothing.
                    if (0 == client.hitRender[hit]) {
                        GameCanvas.boldFont.drawText(text, 1112480359 * client.drawX + x, y + 1718835415 * client.drawY, color, 0);
                    }
                    if (1 == client.hitRender[hit]) {
                        if (guard >= 1246238181) {
                            throw new IllegalStateException();
                        }
                        GameCanvas.boldFont.drawTextOutlined(text, 1112480359 * client.drawX + x, y + 1718835415 * client.drawY, color, 0,
                            1592191747 * client.flashTick);
                    }
                    if (client.hitRender[hit] == 2) {
                        if (guard >= 1246238181) {
                            throw new IllegalStateException();
                        }
                        GameCanvas.boldFont.drawTextSlanted(text, x + client.drawX * 1112480359, 1718835415 * client.drawY + y, color, 0,
                            client.flashTick * 1592191747);
                    }
                    if (3 == client.hitRender[hit]) {
                        GameCanvas.boldFont.drawTextPulsing(text, 1112480359 * client.drawX + x, y + 1718835415 * client.drawY, color, 0,
                            1592191747 * client.flashTick, 150 - client.hitRatio[hit]);
                    }
                    if (4 == client.hitRender[hit]) {
                        if (guard >= 1246238181) {
                            throw new IllegalStateException();
                        }
                        // The text scrolls left through a 100-pixel window centred on drawX. For a
                        // 40-pixel text with hitRatio 75, the shift is 75 * 140 / 150 = 70, so the
                        // text centres at drawX + 50 - 70, which is 20 left of drawX.
                        int shade = (150 - client.hitRatio[hit]) * (GameCanvas.boldFont.stringWidth(text) + 100) / 150;
                        Rasterizer2D.setClip(client.drawX * 1112480359 + x - 50, y, 1112480359 * client.drawX + x + 50, height + y);
                        GameCanvas.boldFont.drawTextCentered(text, x + client.drawX * 1112480359 + 50 - shade, 1718835415 * client.drawY + y,
                            color, 0);
                        // The clip is reset to the whole viewport. Without this reset, every later
                        // draw in this call would stay limited to the narrow window.
                        Rasterizer2D.setClip(x, y, width + x, height + y);
                    }
                    if (client.hitRender[hit] == 5) {
                        if (guard >= 1246238181) {
                            throw new IllegalStateException();
                        }
                        // bob slides text in and out. For example, a shade of 10 gives a bob of
                        // -15 (above), a shade of 140 gives 15 (below), and any shade from 25 to
                        // 125 gives 0.
                        int shade = 150 - client.hitRatio[hit];
                        int bob = 0;
                        if (shade < 25) {
                            bob = shade - 25;
                        } else if (shade > 125) {
                            if (guard >= 1246238181) {
                                throw new IllegalStateException();
                            }
                            bob = shade - 125;
                        }
                        // The clip is a strip from one line height plus 1 above drawY down to 5
                        // below it, so the bobbed text is cut off as it slides past the strip's
                        // edges.
                        Rasterizer2D.setClip(x, 1718835415 * client.drawY + y - GameCanvas.boldFont.lineHeight - 1, width + x,
                            5 + (1718835415 * client.drawY + y));
                        GameCanvas.boldFont.drawText(text, client.drawX * 1112480359 + x, 1718835415 * client.drawY + y + bob, color, 0);
                        Rasterizer2D.setClip(x, y, width + x, height + y);
                    }
                } else {
                    GameCanvas.boldFont.drawText(text, x + client.drawX * 1112480359, 1718835415 * client.drawY + y, 16776960, 0);
                }
            }
        } catch (RuntimeException e) {
            // Any runtime failure in either pass is rethrown through wrapException, tagged with
            // this method's label.
            throw client.wrapException(e, "ax.aw(" + ')');
        }
    }

    /**
     * Stores the name and the index, and stamps creationTime from the current nowMillis value.
     */
    EntityRenderer(String name, int idx) {
        super();
        try {
            this.creationTime = (int) (TextureKeys.nowMillis((byte) 25) / 1000L) * -251017063;
            this.name = name;
            // The index is narrowed to a short, so values outside the short range wrap. For
            // example, 40000 becomes 40000 - 65536 = -25536.
            this.index = (short) idx;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "ax.<init>(" + ')');
        }
    }

    /**
     * Builds the rasterizer for slot 0 or 1 and registers it in the shared cache. Any other slot
     * throws IllegalArgumentException. If SoundConfig.sampleRate is zero, it always throws
     * IllegalStateException. Every exception leaves wrapped by wrapException.
     */
    public static final Rasterizer createRasterizer(Engine owner, Component component, int slot,
                                                   int size, byte guard) {
        try {
            // A zero sample rate makes the method throw IllegalStateException whatever the guard
            // is, before it looks at any argument.
            if (0 == SoundConfig.sampleRate * -2052362179) {
                if (guard != 1) {
                    throw new IllegalStateException();
                }
                throw new IllegalStateException();
            }
            // Slots other than 0 and 1 fall through to the IllegalArgumentException at the end.
            // The guard must equal 1 on every path, or the method throws IllegalStateException.
            if (slot >= 0) {
                if (slot < 2) {
                    // A size below 256 is raised to 256 before it is used for the buffer size and
                    // the capacity.
                    if (size < 256) {
                        if (guard != 1) {
                            throw new IllegalStateException();
                        }
                        size = 256;
                    }
                    try {
                        Rasterizer raster = new PrimaryRasterizer();
                        int channels;
                        if (VarpTable.stereo) {
                            if (guard != 1) {
                                throw new IllegalStateException();
                            }
                            channels = 2;
                        } else {
                            channels = 1;
                        }
                        // The mixing block is 256 entries, or 512 when the output is stereo.
                        raster.mixBuffer = new int[256 * channels];
                        raster.bufferSize = 159570299 * size;
                        raster.attach(component);
                        // The capacity rounds size down to a multiple of 1024 and adds 1024. For
                        // example, size 3000 gives 2048 + 1024 = 3072.
                        raster.capacity = 622952189 * (1024 + (size & ~0x3ff));
                        // A capacity above 16384 is replaced with the same fixed stored value that
                        // the fallback path uses.
                        if (raster.capacity * 1868238421 > 16384) {
                            raster.capacity = 1606369280;
                        }
                        raster.setCapacity(raster.capacity * 1868238421);
                        if (1621098863 * Config.threadPriority > 0) {
                            if (guard != 1) {
                                throw new IllegalStateException();
                            }
                            // The shared cache is created once, on the first call while threadPriority
                            // is positive, with the owner passed in as its owner. Later calls
                            // reuse it.
                            if (Rasterizer.sharedCache == null) {
                                Rasterizer.sharedCache = new RasterCache();
                                Rasterizer.sharedCache.owner = owner;
                                owner.submit(Rasterizer.sharedCache, 1621098863 * Config.threadPriority, 1606197981);
                            }
                        }
                        // The raster is registered in slots only when a shared cache exists.
                        // Without one it is returned unregistered.
                        if (null != Rasterizer.sharedCache) {
                            if (guard != 1) {
                                throw new IllegalStateException();
                            }
                            // An occupied slot raises IllegalArgumentException inside this try.
                            // The catch below takes it and retries with the fallback, and that
                            // fallback finds the same slot occupied and ends by returning a bare
                            // Rasterizer, so the caller never sees the exception.
                            if (null != Rasterizer.sharedCache.slots[slot]) {
                                if (guard != 1) {
                                    throw new IllegalStateException();
                                }
                                throw new IllegalArgumentException();
                            }
                            Rasterizer.sharedCache.slots[slot] = raster;
                        }
                        return raster;
                    } catch (Throwable e) {
                        try {
                            // The fallback receives the owner and the slot in its constructor and
                            // always uses the fixed capacity, not one derived from size.
                            Rasterizer raster = new FallbackRasterizer(owner, slot);
                            raster.mixBuffer = new int[(VarpTable.stereo ? 2 : 1) * 256];
                            raster.bufferSize = size * 159570299;
                            raster.attach(component);
                            raster.capacity = 1606369280;
                            raster.setCapacity(raster.capacity * 1868238421);
                            if (1621098863 * Config.threadPriority > 0 && Rasterizer.sharedCache == null) {
                                Rasterizer.sharedCache = new RasterCache();
                                Rasterizer.sharedCache.owner = owner;
                                owner.submit(Rasterizer.sharedCache, 1621098863 * Config.threadPriority, 1596290838);
                            }
                            if (null != Rasterizer.sharedCache) {
                                if (guard != 1) {
                                    throw new IllegalStateException();
                                }
                                if (null != Rasterizer.sharedCache.slots[slot]) {
                                    if (guard != 1) {
                                        throw new IllegalStateException();
                                    }
                                    throw new IllegalArgumentException();
                                }
                                Rasterizer.sharedCache.slots[slot] = raster;
                            }
                            return raster;
                        } catch (Throwable e1) {
                            // If the fallback also fails, a plain Rasterizer is returned without a
                            // buffer, an attached component or registration.
                            return new Rasterizer();
                        }
                    }
                }
                if (guard != 1) {
                    throw new IllegalStateException();
                }
            }
            // Reached only for a negative slot or a slot of 2 or more.
            throw new IllegalArgumentException();
        } catch (RuntimeException e) {
            throw client.wrapException(e, "ax.c(" + ')');
        }
    }

    /**
     * Finds a group and a file by name in fileStore and decodes them with Drawing.decodeSprites.
     * It returns null when decoding reports failure. Otherwise it returns one SequenceCache per
     * decoded entry. A guard at or above the threshold throws IllegalStateException.
     */
    public static SequenceCache[] loadDefinitions(FileStore fileStore, String groupName, String fileName, int guard) {
        try {
            int groupId = fileStore.getGroupIdByNameStr(groupName, (byte) -96);
            SequenceCache[] result;
            // Both ids are looked up by name before decoding. decodeSprites fills the shared
            // CacheTables and DataTables that the loop below reads.
            if (!Drawing.decodeSprites(fileStore, groupId, fileStore.getFileIdByName(groupId, fileName, (short) -19421), (byte) -69)) {
                if (guard >= -640240977) {
                    throw new IllegalStateException();
                }
                result = null;
            } else {
                // The array length is the decoded count. Each entry copies the shared full size
                // and its own offsets, size and pixel array from the tables at the same index.
                SequenceCache[] created = new SequenceCache[-1499992457 * CacheTables.count];
                for (int i = 0; i < CacheTables.count * -1499992457; i++) {
                    if (guard >= -640240977) {
                        throw new IllegalStateException();
                    }
                    SequenceCache sequence = created[i] = new SequenceCache();
                    sequence.fullWidth = -236840859 * Decoder.fullWidth;
                    sequence.fullHeight = -547803293 * CacheTables.fullHeight;
                    sequence.offsetX = CacheTables.xOffsets[i];
                    sequence.offsetY = CacheTables.yOffsets[i];
                    sequence.width = CacheTables.widths[i];
                    sequence.height = CacheTables.heights[i];
                    // Every entry shares the same DataTables.palette array rather than taking its
                    // own copy.
                    sequence.palette = DataTables.palette;
                    sequence.pixels = CacheTables.pixels[i];
                }
                // clearCaches runs only after every entry holds its own references to the arrays
                // it needs, so the result does not depend on the tables afterwards.
                CacheLoader.clearCaches(1829823382);
                result = created;
            }
            return result;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "ax.l(" + ')');
        }
    }

    /**
     * Starts a widget drag at (x, y) only when no drag is active, the client is not busy, and the
     * widget has a drag parent. In every other case nothing changes. A guard at or above the
     * threshold throws IllegalStateException.
     */
    static final void selectWidget(WidgetDefinition widget, int x, int y, int guard) {
        try {
            if (client.draggedWidget == null) {
                if (guard >= -1875218985) {
                    throw new IllegalStateException();
                }
                if (!client.busy) {
                    if (widget != null) {
                        if (guard >= -1875218985) {
                            throw new IllegalStateException();
                        }
                        // getDragParent is called twice, once for the check and once for the
                        // stored value. The drag therefore relies on both calls giving the same
                        // parent.
                        if (BlockDecoder.getDragParent(widget, (byte) 12) != null) {
                            client.draggedWidget = widget;
                            client.dragParent = BlockDecoder.getDragParent(widget, (byte) 12);
                            client.dragStartX = x * -1409847829;
                            client.dragStartY = y * 1601827293;
                            // Starting a drag resets scrollIndex to 0 and clears pendingFlag,
                            // along with the new drag start point.
                            TextBuffer.scrollIndex = 0;
                            client.pendingFlag = false;
                        }
                    }
                    return;
                }
                if (guard >= -1875218985) {
                    throw new IllegalStateException();
                }
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "ax.cn(" + ')');
        }
    }

    /**
     * Returns the action label for the given option index, or null when the option is disabled or
     * has no usable label. A guard equal to the checked value throws IllegalStateException.
     */
    static String getOptionText(WidgetDefinition widget, int index, int guard) {
        try {
            int flag;
            // The shift binds as 1 + index, so index 0 tests bit 1 of the settings and index 2
            // tests bit 3.
            if ((MapScene.getWidgetSettings(widget, -154711461) >> 1 + index & 1) != 0) {
                if (guard == -1405888512) {
                    throw new IllegalStateException();
                }
                flag = 1;
            } else {
                flag = 0;
            }
            // A clear settings bit alone does not disable the option. Null comes back only when
            // onMouseRepeatArgs is also null.
            if (flag == 0) {
                if (guard == -1405888512) {
                    throw new IllegalStateException();
                }
                if (null == widget.onMouseRepeatArgs) {
                    if (guard == -1405888512) {
                        throw new IllegalStateException();
                    }
                    else {
                        return null;
                    }
                }
            }
            // Null results when there is no actionNames array, when it is too short for this
            // index, or when the entry is null.
            if (widget.actionNames == null || widget.actionNames.length <= index) {
                if (guard == -1405888512) {
                    throw new IllegalStateException();
                }
            } else if (widget.actionNames[index] == null) {
                if (guard == -1405888512) {
                    throw new IllegalStateException();
                }
            } else {
                if (guard == -1405888512) {
                    throw new IllegalStateException();
                }
                // A label made only of whitespace counts as absent. A label with content is
                // returned as stored, untrimmed.
                if (widget.actionNames[index].trim().length() == 0) {
                    if (guard == -1405888512) {
                        throw new IllegalStateException();
                    }
                } else {
                    return widget.actionNames[index];
                }
            }
            return null;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "ax.dz(" + ')');
        }
    }
}

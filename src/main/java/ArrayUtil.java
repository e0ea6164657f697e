public class ArrayUtil extends KeyedNode {
    static final int ENTRY_SIZE = 24;
    int mode;
    boolean enabled;
    static int[] regionFlags;
    public static final int OFFSET_X = 36;
    static final int OFFSET_Y = 48;
    static ProgressCalc worldListDownload;
    static int lastValue;
    static final int MAX_RETRIES = 5;
    static final int OFFSET_Z = 29;
    int index;
    public static final int BUFFER_SIZE = 194;
    static final int MASK = 2047;
    public static final int TIMEOUT = 108;

    static final void drawInterface(int group, int xStart, int yStart, int xEnd, int yEnd, int offsetX, int offsetY, int slot, byte guard) {
        try {
            if (!ArchiveChecker.isLoaded(group, -527608218)) {
                if (guard == 0) {
                    return;
                }
                if (slot != -1) {
                    if (guard == 0) {
                        return;
                    }
                    client.widgetNeedsRedraw[slot] = true;
                } else {
                    for (int index = 0; index < 100; index++) {
                        if (guard == 0) {
                            return;
                        }
                        client.widgetNeedsRedraw[index] = true;
                    }
                }
                return;
            }
            ClientState.pendingWidgets = null;
            HslColor.drawWidgets(WidgetDefinition.widgets[group], -1, xStart, yStart, xEnd, yEnd, offsetX, offsetY, slot, 1943093673);
            if (ClientState.pendingWidgets != null) {
                HslColor.drawWidgets(ClientState.pendingWidgets, -1412584499, xStart, yStart, xEnd, yEnd, Checksums.dragOffsetX * 435622503, 574076677 * GameLoop.dragOffsetY, slot, 1943093673);
                ClientState.pendingWidgets = null;
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "l.bj()");
        }
    }

    static final void handleDevCommand(String command, int guard) {
        try {
            if (command.equalsIgnoreCase("::toggleroof")) {
                CacheLoader.holder.hideRoofs = !CacheLoader.holder.hideRoofs;
                ClientState.savePreferences(690569200);
                if (CacheLoader.holder.hideRoofs) {
                    if (guard <= 1434478575) {
                        throw new IllegalStateException();
                    }
                    ResourceCache.addMessage(0, "", "Roofs are now all hidden", 741667431);
                } else {
                    ResourceCache.addMessage(0, "", "Roofs will only be removed selectively", 1223644860);
                }
            }
            if (client.rights * -1768816649 >= 2) {
                if (guard <= 1434478575) {
                    throw new IllegalStateException();
                }
                if (command.equalsIgnoreCase("::gc")) {
                    System.gc();
                }
                if (command.equalsIgnoreCase("::clientdrop")) {
                    ColorDefinition.clientDrop((byte) 9);
                }
                if (command.equalsIgnoreCase("::fpson")) {
                    client.displayFps = true;
                }
                if (command.equalsIgnoreCase("::fpsoff")) {
                    client.displayFps = false;
                }
                if (command.equalsIgnoreCase("::noclip")) {
                    for (int plane = 0; plane < 4; plane++) {
                        for (int tileX = 1; tileX < 103; tileX++) {
                            for (int tileY = 1; tileY < 103; tileY++) {
                                client.collisionMaps[plane].flags[tileX][tileY] = 0;
                            }
                        }
                    }
                }
                if (command.equalsIgnoreCase("::errortest") && (client.buildType * 1802953947 == 2)) {
                    throw new RuntimeException();
                }
            }
            client.outgoing.writeKeyed(189, -463103069);
            client.outgoing.putByte(command.length() - 1, -144013435);
            client.outgoing.putCStringChecked(command.substring(2), -1669146235);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "l.c()");
        }
    }

    static final void interpolateActor(Actor actor, int guard) {
        try {
            // Position stays put while the current animation has not finished its frame
            boolean holdPosition = false;
            if (-1112580531 * actor.exactMoveStartCycle != client.gameCycle * 1392918005) {
                if (guard == 1397615436) {
                    throw new IllegalStateException();
                }
                holdPosition = -1 != -417459509 * actor.animation
                        && 0 == actor.animationDelay * -286379249
                        && actor.animationFrameCycle * -1852983521 + 1 <= ObjectDefinition.loadObject(actor.animation * -417459509, (byte) 23).frameLengths[1123929769 * actor.animationFrame];
            }
            if (!holdPosition) {
                int total = -1112580531 * actor.exactMoveStartCycle - actor.exactMoveEndCycle * -1043714693;
                int elapsed = 1392918005 * client.gameCycle - actor.exactMoveEndCycle * -1043714693;
                int fromX = -1568308800 * actor.size + actor.exactMoveDestX * 459605888;
                int fromY = -1381143424 * actor.exactMoveDestY + actor.size * -1568308800;
                int toX = actor.moveEndX * 730924416 + actor.size * -1568308800;
                int toY = actor.size * -1568308800 + -899363968 * actor.moveEndY;
                actor.gridX = 1504015293 * ((fromX * (total - elapsed) + elapsed * toX) / total);
                actor.gridY = ((total - elapsed) * fromY + elapsed * toY) / total * -388042699;
            }
            actor.idleMoveTicks = 0;
            if (actor.exactMoveDirection * 1062103167 == 0) {
                if (guard == 1397615436) {
                    throw new IllegalStateException();
                }
                actor.targetOrientation = -1688613888;
            }
            if (1 == actor.exactMoveDirection * 1062103167) {
                if (guard == 1397615436) {
                    throw new IllegalStateException();
                }
                actor.targetOrientation = -385437184;
            }
            if (2 == actor.exactMoveDirection * 1062103167) {
                if (guard == 1397615436) {
                    return;
                }
                actor.targetOrientation = 0;
            }
            if (1062103167 * actor.exactMoveDirection == 3) {
                if (guard == 1397615436) {
                    throw new IllegalStateException();
                }
                actor.targetOrientation = 1303176704;
            }
            actor.rotation = actor.targetOrientation * 844135673;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "l.aa()");
        }
    }

    static final String[] prefixOptions(String[] options, byte guard) {
        try {
            String[] result = new String[5];
            for (int index = 0; index < 5; index++) {
                if (guard >= -1) {
                    throw new IllegalStateException();
                }
                result[index] = index + ": ";
                if (null != options && options[index] != null) {
                    result[index] = result[index] + options[index];
                }
            }
            return result;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "l.cd()");
        }
    }

    ArrayUtil() {
        this.enabled = false;
    }

    public static void refreshCache(byte guard) {
        try {
            TerrainGrid.cache.clear();
        } catch (RuntimeException e) {
            throw client.wrapException(e, "l.q()");
        }
    }

    public static SpriteDefinition3 loadDefinition(int id, int guard) {
        try {
            SpriteDefinition3 sprite = (SpriteDefinition3) SpriteDefinition3.cached.get(id);
            if (null != sprite) {
                if (guard <= 207625368) {
                    throw new IllegalStateException();
                }
                return sprite;
            }
            byte[] data = SpriteDefinition3.archive.readFile(13, id, -2074068402);
            SpriteDefinition3 loaded = new SpriteDefinition3();
            loaded.id = 1740287375 * id;
            if (data != null) {
                if (guard <= 207625368) {
                    throw new IllegalStateException();
                }
                loaded.decode(new PacketBuffer(data), 682448053);
            }
            SpriteDefinition3.cached.put(loaded, id);
            return loaded;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "l.p()");
        }
    }

    public static String toSafeName(CharSequence sequence, Tag tag, int guard) {
        try {
            if (null == sequence) {
                return null;
            }
            int start = 0;
            int length = sequence.length();
            for (; start < length; start++) {
                if (guard != -641568475) {
                    throw new IllegalStateException();
                }
                char ch = sequence.charAt(start);
                if ('\u00a0' != ch && ' ' != ch && ch != '_' && '-' != ch) {
                    break;
                }
            }
            for (; length > start; length--) {
                char ch = sequence.charAt(length - 1);
                if ('\u00a0' != ch && ' ' != ch && ch != '_' && '-' != ch) {
                    break;
                }
            }
            int span = length - start;
            if (span >= 1 && span <= PlacedObject.getSlotSize(tag, (byte) -76)) {
                StringBuilder builder = new StringBuilder(span);
                for (int index = start; index < length; index++) {
                    char ch = sequence.charAt(index);
                    boolean isSpecial;
                    if (Character.isISOControl(ch)) {
                        isSpecial = false;
                    } else if ((ch < '0' || ch > '9') && (ch < 'A' || ch > 'Z') && (ch < 'a' || ch > 'z')) {
                        isSpecial = false;
                        char[] specialChars = NameChars.allowedSymbols;
                        for (int idx = 0; idx < specialChars.length; idx++) {
                            if (specialChars[idx] == ch) {
                                isSpecial = true;
                                break;
                            }
                        }
                        if (!isSpecial) {
                            char[] extraChars = NameChars.extraSymbols;
                            for (int j = 0; j < extraChars.length; j++) {
                                if (ch == extraChars[j]) {
                                    isSpecial = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        isSpecial = true;
                    }
                    if (isSpecial) {
                        char replacement;
                        switch (ch) {
                            case ' ':
                            case '-':
                            case '_':
                            case '\u00a0':
                                replacement = '_';
                                break;
                            case '#':
                            case '[':
                            case ']':
                                replacement = ch;
                                break;
                            case '\u00c0':
                            case '\u00c1':
                            case '\u00c2':
                            case '\u00c3':
                            case '\u00c4':
                            case '\u00e0':
                            case '\u00e1':
                            case '\u00e2':
                            case '\u00e3':
                            case '\u00e4':
                                replacement = 'a';
                                break;
                            case '\u00c7':
                            case '\u00e7':
                                replacement = 'c';
                                break;
                            case '\u00c8':
                            case '\u00c9':
                            case '\u00ca':
                            case '\u00cb':
                            case '\u00e8':
                            case '\u00e9':
                            case '\u00ea':
                            case '\u00eb':
                                replacement = 'e';
                                break;
                            case '\u00cd':
                            case '\u00ce':
                            case '\u00cf':
                            case '\u00ed':
                            case '\u00ee':
                            case '\u00ef':
                                replacement = 'i';
                                break;
                            case '\u00d1':
                            case '\u00f1':
                                replacement = 'n';
                                break;
                            case '\u00d2':
                            case '\u00d3':
                            case '\u00d4':
                            case '\u00d5':
                            case '\u00d6':
                            case '\u00f2':
                            case '\u00f3':
                            case '\u00f4':
                            case '\u00f5':
                            case '\u00f6':
                                replacement = 'o';
                                break;
                            case '\u00d9':
                            case '\u00da':
                            case '\u00db':
                            case '\u00dc':
                            case '\u00f9':
                            case '\u00fa':
                            case '\u00fb':
                            case '\u00fc':
                                replacement = 'u';
                                break;
                            case '\u00df':
                                replacement = 'b';
                                break;
                            case '\u00ff':
                            case '\u0178':
                                replacement = 'y';
                                break;
                            default:
                                replacement = Character.toLowerCase(ch);
                                break;
                        }
                        if ('\u0000' == replacement) {
                            continue;
                        }
                        builder.append(replacement);
                    }
                }
                if (builder.length() == 0) {
                    return null;
                }
                return builder.toString();
            }
            return null;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "l.p()");
        }
    }
}

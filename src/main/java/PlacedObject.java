/*
 * Builds the positioned 3D model of a placed scene object for the current game cycle. It advances
 * an optional looping animation by the elapsed cycles, loads the object's model, swaps width and
 * depth for rotations 1 and 3, and averages the ground height under the footprint's centre before
 * calling createModel. The four model getters share this body, and each call writes frameIndex and
 * animationTime and may clear animation, so every call moves shared animation state forward.
 * Static helpers that don't touch an instance sit alongside: a slot size from a tag code, a widget
 * lookup by packed key, a region flag from the local player's position, and a reset of flag
 * arrays.
 */
import org.osbot.accessor.XRS2Object;

public class PlacedObject extends Animable implements XRS2Object {
    /**
     * Sequence data read through frameLengths, frameIds, loopOffset and replayMode. Null means the
     * object has no animation or its animation has ended, and the model getters then skip the
     * timing block.
     */
    ObjectDefinition animation;
    int type;
    int rotation;
    static int[] sharedIndices;
    int tileX;
    int tileY;
    int plane;
    /**
     * Current position in animation.frameIds. The model getters keep it inside the array or set
     * animation to null.
     */
    int frameIndex;
    static int sharedCounter;
    static final int MAX_DEPTH = 30;
    static final int TILE_SCALE = 256;
    int objectId;
    static final int TIMEOUT = 72;
    /**
     * Game cycle at which the current frame began. The getters subtract it from client.gameCycle
     * to get the ticks still to be consumed.
     */
    int animationTime;
    static final int PLANE_COUNT = 4;
    protected static boolean initialized;
    public static final int FLAG_CODE = 114;

    /**
     * Returns 20 when the tag's code reads as 1 and 12 for every other code. A null tag also gives
     * 12, unless guard is 47 or more, in which case it throws IllegalStateException.
     */
    static final int getSlotSize(Tag tag, byte guard) {
        try {
            if (null == tag) {
                if (guard >= 47) {
                    throw new IllegalStateException();
                }
                return 12;
            }
            switch (tag.code * 1600792499) {
                case 1:
                    return 20;
                default:
                    return 12;
            }
        } catch (RuntimeException ex) {
            // Runtime failures are rethrown through client.wrapException, labelled with a short
            // method tag so the failing routine can be identified.
            throw client.wrapException(ex, "o.i(" + ')');
        }
    }

    /**
     * Returns the model posed for this cycle, or null when variant resolution yields null. Every
     * guard check throws IllegalStateException when guard is at most 1195494635, so the animated
     * and variant paths need a larger value.
     */
    @Override
    protected final Model3 getModel(int guard) {
        try {
            if (null != this.animation) {
                // Ticks elapsed since the current frame started.
                int tickDelta = client.gameCycle * 1392918005 - this.animationTime * -1890844487;
                // Only looping sequences (loopOffset above 0) are capped at 100 ticks, so an
                // object left unseen for 5000 ticks steps through at most 100 ticks of frames. A
                // non-looping sequence keeps the full delta and can run past its end and be
                // cleared.
                if (tickDelta > 100) {
                    if (guard <= 1195494635) {
                        throw new IllegalStateException();
                    }
                    if (this.animation.loopOffset * 1028590183 > 0) {
                        if (guard <= 1195494635) {
                            throw new IllegalStateException();
                        }
                        tickDelta = 100;
                    }
                }
                // Uses up the elapsed ticks frame by frame, with frameLengths as per-frame durations.
                // The comparison is strict, so a delta equal to the frame's duration stays on that
                // frame. For example, durations [5,5,5] at frame 0 with 12 ticks end on frame 2
                // with 2 ticks left over.
                while (tickDelta > this.animation.frameLengths[this.frameIndex * 61957611]) {
                    if (guard <= 1195494635) {
                        throw new IllegalStateException();
                    }
                    tickDelta -= this.animation.frameLengths[61957611 * this.frameIndex];
                    this.frameIndex += 1974508227;
                    if (61957611 * this.frameIndex < this.animation.frameIds.length) {
                        continue;
                    }
                    if (guard <= 1195494635) {
                        throw new IllegalStateException();
                    }
                    // After running past the last frame, the index steps back by loopOffset
                    // frames to loop. If that lands outside the frame range, the animation ends
                    // and the object is drawn unanimated from then on.
                    this.frameIndex -= this.animation.loopOffset * 2034688629;
                    if (this.frameIndex * 61957611 >= 0) {
                        if (guard <= 1195494635) {
                            throw new IllegalStateException();
                        }
                        if (this.frameIndex * 61957611 < this.animation.frameIds.length) {
                            continue;
                        }
                    }
                    // Clearing animation here makes every later call skip the timing block and
                    // pass a null animation to createModel.
                    this.animation = null;
                    break;
                }
                // The frame start is moved back by the leftover ticks so they count toward the
                // next frame. With gameCycle 1000 and 2 ticks left over, animationTime reads as
                // 998.
                this.animationTime = (client.gameCycle * 1392918005 - tickDelta) * 785384841;
            }
            // The model is looked up by objectId. When it has variants, resolveVariant picks one
            // and may return null, which is caught by the check that follows.
            Model m = GameState.loadModel(this.objectId * -1676962657, (byte) 4);
            if (m.variants != null) {
                if (guard <= 1195494635) {
                    throw new IllegalStateException();
                }
                m = m.resolveVariant((byte) 17);
            }
            if (m == null) {
                return null;
            }
            int modelWidth;
            int modelHeight;
            // A quarter turn (rotation 1 or 3) swaps the footprint's sides. A 2x1 model at
            // rotation 1 gives width 1 and height 2, while rotations 0 and 2 keep 2x1.
            if (this.rotation * -1227847947 != 1) {
                if (3 != -1227847947 * this.rotation) {
                    modelWidth = m.sizeX * 599975757;
                    modelHeight = 2041125445 * m.sizeY;
                } else {
                    if (guard <= 1195494635) {
                        throw new IllegalStateException();
                    }
                    modelWidth = m.sizeY * 2041125445;
                    modelHeight = 599975757 * m.sizeX;
                }
            } else {
                modelWidth = m.sizeY * 2041125445;
                modelHeight = 599975757 * m.sizeX;
            }
            // The sample columns straddle the footprint centre. At tileX 10, width 3 gives columns
            // 11 and 12, while width 2 gives 11 twice, so even sizes sample a single line.
            final int sampleX1 = (modelWidth >> 1) + 1914849023 * this.tileX;
            final int sampleX2 = (modelWidth + 1 >> 1) + 1914849023 * this.tileX;
            final int sampleY1 = -530977735 * this.tileY + (modelHeight >> 1);
            final int sampleY2 = -530977735 * this.tileY + (1 + modelHeight >> 1);
            // The height grid is chosen by plane, and all four samples index it directly, so the
            // footprint must lie inside the grid.
            final int[][] heights = TileHeights.heights[this.plane * 611346585];
            // The four corner heights are summed and shifted right by 2, an integer mean, e.g.
            // (10+20+30+40)>>2 = 25.
            final int averageY = heights[sampleX1][sampleY1] + heights[sampleX2][sampleY1] + heights[sampleX1][sampleY2] + heights[sampleX2][sampleY2] >> 2;
            // Position in units where one tile is 128, centred on the footprint: tileX 10 and
            // width 3 give 1280 + 192 = 1472.
            final int posX = (1914849023 * this.tileX << 7) + (modelWidth << 6);
            final int posZ = (this.tileY * -530977735 << 7) + (modelHeight << 6);
            return m.createModel(235949123 * this.type, -1227847947 * this.rotation, heights, posX, averageY, posZ, this.animation, 61957611 * this.frameIndex, 1098172353);
        } catch (RuntimeException ex) {
            throw client.wrapException(ex, "o.p(" + ')');
        }
    }

    /**
     * Same steps as getModel without guard checks, using loader byte 23 and variant byte 111.
     * Calling it also advances the shared animation state.
     */
    @Override
    protected final Model3 getModelSecondary() {
        if (null != this.animation) {
            int tickDelta = client.gameCycle * 1392918005 - this.animationTime * -1890844487;
            // Both conditions are folded into one test, with the same effect as the nested checks
            // in getModel.
            if (tickDelta > 100 && this.animation.loopOffset * 1028590183 > 0) {
                tickDelta = 100;
            }
            while (tickDelta > this.animation.frameLengths[this.frameIndex * 61957611]) {
                tickDelta -= this.animation.frameLengths[61957611 * this.frameIndex];
                this.frameIndex += 1974508227;
                if (61957611 * this.frameIndex < this.animation.frameIds.length) {
                    continue;
                }
                this.frameIndex -= this.animation.loopOffset * 2034688629;
                // A single range test: a frame index below zero or at or past frameIds.length ends
                // the animation.
                if (this.frameIndex * 61957611 < 0 || this.frameIndex * 61957611 >= this.animation.frameIds.length) {
                    this.animation = null;
                    break;
                }
            }
            this.animationTime = (client.gameCycle * 1392918005 - tickDelta) * 785384841;
        }
        Model t = GameState.loadModel(this.objectId * -1676962657, (byte) 23);
        if (t.variants != null) {
            t = t.resolveVariant((byte) 111);
        }
        if (t == null) {
            return null;
        }
        int modelWidth;
        int modelHeight;
        if (this.rotation * -1227847947 != 1 && 3 != -1227847947 * this.rotation) {
            modelWidth = t.sizeX * 599975757;
            modelHeight = 2041125445 * t.sizeY;
        } else {
            modelWidth = t.sizeY * 2041125445;
            modelHeight = 599975757 * t.sizeX;
        }
        final int sampleX1 = (modelWidth >> 1) + 1914849023 * this.tileX;
        final int sampleX2 = (modelWidth + 1 >> 1) + 1914849023 * this.tileX;
        final int sampleY1 = -530977735 * this.tileY + (modelHeight >> 1);
        final int sampleY2 = -530977735 * this.tileY + (1 + modelHeight >> 1);
        final int[][] heights = TileHeights.heights[this.plane * 611346585];
        final int averageY = heights[sampleX1][sampleY1] + heights[sampleX2][sampleY1] + heights[sampleX1][sampleY2] + heights[sampleX2][sampleY2] >> 2;
        final int posX = (1914849023 * this.tileX << 7) + (modelWidth << 6);
        final int posZ = (this.tileY * -530977735 << 7) + (modelHeight << 6);
        return t.createModel(235949123 * this.type, -1227847947 * this.rotation, heights, posX, averageY, posZ, this.animation, 61957611 * this.frameIndex, 1098172353);
    }

    /**
     * Unpacks key into a group in the upper 16 bits and a child in the lower 16, so 0x00050003
     * means group 5, child 3. A cached entry is returned at once. Otherwise the result is null if
     * ArchiveChecker.isLoaded reports false, and the slot is read again if it reports true.
     */
    public static WidgetDefinition findCacheEntry(final int key, final int guard) {
        try {
            final int groupId = key >> 16;
            final int childId = key & 0xFFFF;
            if (WidgetDefinition.widgets[groupId] != null) {
                if (guard <= -1840768798) {
                    throw new IllegalStateException();
                }
                if (null != WidgetDefinition.widgets[groupId][childId]) {
                    return WidgetDefinition.widgets[groupId][childId];
                }
                if (guard <= -1840768798) {
                    throw new IllegalStateException();
                }
            }
            // Reached when the group array is absent or its child slot is null. Either case goes
            // through isLoaded before the slot is read again.
            if (!ArchiveChecker.isLoaded(groupId, 1630046250)) {
                if (guard <= -1840768798) {
                    throw new IllegalStateException();
                }
                return null;
            }
            return WidgetDefinition.widgets[groupId][childId];
        } catch (RuntimeException ex) {
            throw client.wrapException(ex, "o.i(" + ')');
        }
    }

    /**
     * Same steps as getModel without guard checks, using loader byte 23 and variant byte 35.
     */
    @Override
    protected final Model3 getModelPrimary() {
        if (null != this.animation) {
            int tickDelta = client.gameCycle * 1392918005 - this.animationTime * -1890844487;
            if (tickDelta > 100 && this.animation.loopOffset * 1028590183 > 0) {
                tickDelta = 100;
            }
            while (tickDelta > this.animation.frameLengths[this.frameIndex * 61957611]) {
                tickDelta -= this.animation.frameLengths[61957611 * this.frameIndex];
                this.frameIndex += 1974508227;
                if (61957611 * this.frameIndex < this.animation.frameIds.length) {
                    continue;
                }
                this.frameIndex -= this.animation.loopOffset * 2034688629;
                if (this.frameIndex * 61957611 < 0 || this.frameIndex * 61957611 >= this.animation.frameIds.length) {
                    this.animation = null;
                    break;
                }
            }
            this.animationTime = (client.gameCycle * 1392918005 - tickDelta) * 785384841;
        }
        Model t = GameState.loadModel(this.objectId * -1676962657, (byte) 23);
        if (t.variants != null) {
            t = t.resolveVariant((byte) 35);
        }
        if (t == null) {
            return null;
        }
        int modelWidth;
        int modelHeight;
        if (this.rotation * -1227847947 != 1 && 3 != -1227847947 * this.rotation) {
            modelWidth = t.sizeX * 599975757;
            modelHeight = 2041125445 * t.sizeY;
        } else {
            modelWidth = t.sizeY * 2041125445;
            modelHeight = 599975757 * t.sizeX;
        }
        final int sampleX1 = (modelWidth >> 1) + 1914849023 * this.tileX;
        final int sampleX2 = (modelWidth + 1 >> 1) + 1914849023 * this.tileX;
        final int sampleY1 = -530977735 * this.tileY + (modelHeight >> 1);
        final int sampleY2 = -530977735 * this.tileY + (1 + modelHeight >> 1);
        final int[][] heights = TileHeights.heights[this.plane * 611346585];
        final int averageY = heights[sampleX1][sampleY1] + heights[sampleX2][sampleY1] + heights[sampleX1][sampleY2] + heights[sampleX2][sampleY2] >> 2;
        final int posX = (1914849023 * this.tileX << 7) + (modelWidth << 6);
        final int posZ = (this.tileY * -530977735 << 7) + (modelHeight << 6);
        return t.createModel(235949123 * this.type, -1227847947 * this.rotation, heights, posX, averageY, posZ, this.animation, 61957611 * this.frameIndex, 1098172353);
    }

    /**
     * Recomputes client.viewFlag from the local player's tile. The flag is cleared first, then set
     * inside either of two rectangles, 3053–3156 × 3056–3136 or 3072–3118 × 9492–9535.
     */
    static final void updateViewFlag(int guard) {
        try {
            client.viewFlag = 0;
            // Grid coordinates are in 128 units per tile, so the shift by 7 converts them to tiles
            // (gridX 1280 is tile 10) before the scene base is added.
            final int worldX = 1094864529 * SceneBase.baseX + (-74784875 * GameState.localPlayer.gridX >> 7);
            final int worldY = (-906960355 * GameState.localPlayer.gridY >> 7) + GameLoop.sceneBaseY * -1695938473;
            if (worldX >= 3053) {
                if (guard == -1591596658) {
                    throw new IllegalStateException();
                }
                if (worldX <= 3156) {
                    if (guard == -1591596658) {
                        throw new IllegalStateException();
                    }
                    if (worldY >= 3056) {
                        if (guard == -1591596658) {
                            throw new IllegalStateException();
                        }
                        if (worldY <= 3136) {
                            if (guard == -1591596658) {
                                throw new IllegalStateException();
                            }
                            client.viewFlag = -867598859;
                        }
                    }
                }
            }
            if (worldX >= 3072) {
                if (guard == -1591596658) {
                    throw new IllegalStateException();
                }
                if (worldX <= 3118) {
                    if (guard == -1591596658) {
                        return;
                    }
                    if (worldY >= 9492) {
                        if (guard == -1591596658) {
                            throw new IllegalStateException();
                        }
                        if (worldY <= 9535) {
                            if (guard == -1591596658) {
                                throw new IllegalStateException();
                            }
                            client.viewFlag = -867598859;
                        }
                    }
                }
            }
            // When the flag reads as 1, the third rectangle, 3139–3199 × 3008–3062, clears it
            // again. This cuts the overlap at X 3139–3156, Y 3056–3062 out of the first rectangle.
            if (1233356381 * client.viewFlag == 1) {
                if (guard == -1591596658) {
                    throw new IllegalStateException();
                }
                if (worldX >= 3139) {
                    if (guard == -1591596658) {
                        throw new IllegalStateException();
                    }
                    if (worldX <= 3199) {
                        if (guard == -1591596658) {
                            throw new IllegalStateException();
                        }
                        if (worldY >= 3008) {
                            if (guard == -1591596658) {
                                throw new IllegalStateException();
                            }
                            if (worldY <= 3062) {
                                if (guard == -1591596658) {
                                    throw new IllegalStateException();
                                }
                                client.viewFlag = 0;
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException ex) {
            throw client.wrapException(ex, "o.av(" + ')');
        }
    }

    /**
     * Stores the placement. An animationId of -1 leaves animation null, so the object is static.
     * previous is consulted only to carry an identical animation's timing over.
     */
    PlacedObject(final int objectId, final int type, final int rotation, final int plane, final int tileX, final int tileY, final int animationId, final boolean randomizeFrame, final Animable previous) {
        try {
            this.objectId = objectId * -282294433;
            this.type = type * -1256365973;
            this.rotation = rotation * -1582467747;
            this.plane = 1670081449 * plane;
            this.tileX = tileX * -2027112193;
            this.tileY = 1030767113 * tileY;
            if (animationId != -1) {
                this.animation = ObjectDefinition.loadObject(animationId, (byte) 120);
                this.frameIndex = 0;
                // Starts the frame timer from the current client.gameCycle, with frame 0.
                this.animationTime = client.gameCycle * -358813411 - 785384841;
                // When this replaces an object with the same animation and replayMode is 0,
                // frame and timer are copied so the replacement continues seamlessly. The early
                // return also skips randomisation.
                if (0 == -406633887 * this.animation.replayMode && previous != null && previous instanceof PlacedObject) {
                    final PlacedObject placedObject = (PlacedObject)previous;
                    if (placedObject.animation == this.animation) {
                        this.frameIndex = placedObject.frameIndex * 1;
                        this.animationTime = placedObject.animationTime * 1;
                        return;
                    }
                }
                // Randomising needs both the flag and a loopOffset other than -1. It picks a
                // random frame and moves the start back by a random part of that frame's duration,
                // so objects built together start out of phase.
                if (randomizeFrame && 1028590183 * this.animation.loopOffset != -1) {
                    this.frameIndex = (int)(Math.random() * this.animation.frameIds.length) * 1974508227;
                    this.animationTime -= (int)(Math.random() * this.animation.frameLengths[this.frameIndex * 61957611]) * 785384841;
                }
            }
        }
        catch (RuntimeException ex) {
            throw client.wrapException(ex, "o.<init>(" + ')');
        }
    }

    /**
     * Resets the canvas state, zeroes the first 32 entries of both ChunkState flag arrays, and
     * sets ByteSink.pendingCount to 0. A guard of 65280 or more throws IllegalStateException
     * before the first entry is cleared.
     */
    protected static final void resetPackedState(int guard) {
        try {
            GameCanvas.canvasState.reset(789914504);
            for (int i = 0; i < 32; ++i) {
                if (guard >= 65280) {
                    throw new IllegalStateException();
                }
                ChunkState.primaryFlags[i] = 0L;
            }
            for (int i = 0; i < 32; ++i) {
                if (guard >= 65280) {
                    throw new IllegalStateException();
                }
                ChunkState.secondaryFlags[i] = 0L;
            }
            ByteSink.pendingCount = 0;
        }
        catch (RuntimeException ex) {
            throw client.wrapException(ex, "o.nc(" + ')');
        }
    }

    /**
     * Same steps as getModel without guard checks, using loader byte 49 and variant byte 85.
     * Calling it also advances the shared animation state.
     */
    @Override
    protected final Model3 getModelTertiary() {
        if (null != this.animation) {
            int tickDelta = client.gameCycle * 1392918005 - this.animationTime * -1890844487;
            if (tickDelta > 100 && this.animation.loopOffset * 1028590183 > 0) {
                tickDelta = 100;
            }
            while (tickDelta > this.animation.frameLengths[this.frameIndex * 61957611]) {
                tickDelta -= this.animation.frameLengths[61957611 * this.frameIndex];
                this.frameIndex += 1974508227;
                if (61957611 * this.frameIndex < this.animation.frameIds.length) {
                    continue;
                }
                this.frameIndex -= this.animation.loopOffset * 2034688629;
                if (this.frameIndex * 61957611 < 0 || this.frameIndex * 61957611 >= this.animation.frameIds.length) {
                    this.animation = null;
                    break;
                }
            }
            this.animationTime = (client.gameCycle * 1392918005 - tickDelta) * 785384841;
        }
        Model t = GameState.loadModel(this.objectId * -1676962657, (byte) 49);
        if (t.variants != null) {
            t = t.resolveVariant((byte) 85);
        }
        if (t == null) {
            return null;
        }
        int modelWidth;
        int modelHeight;
        if (this.rotation * -1227847947 != 1 && 3 != -1227847947 * this.rotation) {
            modelWidth = t.sizeX * 599975757;
            modelHeight = 2041125445 * t.sizeY;
        } else {
            modelWidth = t.sizeY * 2041125445;
            modelHeight = 599975757 * t.sizeX;
        }
        final int sampleX1 = (modelWidth >> 1) + 1914849023 * this.tileX;
        final int sampleX2 = (modelWidth + 1 >> 1) + 1914849023 * this.tileX;
        final int sampleY1 = -530977735 * this.tileY + (modelHeight >> 1);
        final int sampleY2 = -530977735 * this.tileY + (1 + modelHeight >> 1);
        final int[][] heights = TileHeights.heights[this.plane * 611346585];
        final int averageY = heights[sampleX1][sampleY1] + heights[sampleX2][sampleY1] + heights[sampleX1][sampleY2] + heights[sampleX2][sampleY2] >> 2;
        final int posX = (1914849023 * this.tileX << 7) + (modelWidth << 6);
        final int posZ = (this.tileY * -530977735 << 7) + (modelHeight << 6);
        return t.createModel(235949123 * this.type, -1227847947 * this.rotation, heights, posX, averageY, posZ, this.animation, 61957611 * this.frameIndex, 1098172353);
    }

    /**
     * These accessors read the stored fields through the same multipliers the model getters use,
     * so they report the identity and placement used for building models.
     */
    public int getId() {
        return objectId * -1676962657;
    }

    public int getType() {
        return type * 235949123;
    }

    public int getRotation() {
        return rotation * -1227847947;
    }

    /**
     * Returns the plane index that selects the TileHeights layer, not a height.
     */
    public int getZ() {
        return plane * 611346585;
    }

    /**
     * Tile coordinate, the same value that sets the sampled columns and posX.
     */
    public int getX() {
        return tileX * 1914849023;
    }

    /**
     * Tile coordinate, the same value that sets the sampled rows and posZ.
     */
    public int getY() {
        return tileY * -530977735;
    }
}

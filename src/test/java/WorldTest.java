import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import server.BitWriter;
import server.ConfigData;
import server.Writer;

/**
 * The world each tick (job J5): actors stepped, turned, forced along and animated through
 * GameLoop.updateActorMovement, from the update blocks ActorUpdates reads; a projectile's flight;
 * the camera following the local player; map icons placed by Actor.rebuildScene from the
 * locations LocationChanges put into the scene; the pathfinder over the collision maps. Fields are written in their stored form (value times the
 * inverse of the multiplier they are read with).
 */
class WorldTest {

    /**
     * This is the id the test sequence is cached under; play() starts it.
     */
    static final int SEQUENCE = 900;

    @BeforeEach
    void reset() {
        // gameCycle starts at 1, written in its stored form.
        client.gameCycle = 1 * -443496867;
        // Types and sequences are cached under fixed ids, so the caches are emptied before each
        // test.
        GameState.localPlayer = null;
        ObjectDefinition.objectCache.reset();
        Model.cache.reset();
    }

    static Actor actorAt(int x, int y) {
        Actor actor = new SpriteLoader();
        // Passing true places the actor on the tile with an empty walking queue; false queues a
        // step instead.
        actor.moveTo(x, y, true);
        return actor;
    }

    static void tick(Actor actor, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each call is one client tick.
            GameLoop.updateActorMovement(actor, 0, 0);
        }
    }

    /** A sequence of the given frame lengths, loop step and loop limit, cached as id SEQUENCE. */
    static ObjectDefinition sequence(int[] lengths, int loopStep, int loopLimit, int resetMode) {
        ObjectDefinition sequence = new ObjectDefinition();
        sequence.frameLengths = lengths;
        sequence.frameIds = new int[lengths.length];
        sequence.loopOffset = loopStep * -980127401;
        sequence.maxLoops = loopLimit * -73104489;
        sequence.resetMode = resetMode * 914911691;
        // The sequence is written in stored form and cached under SEQUENCE.
        ObjectDefinition.objectCache.putNode(sequence, SEQUENCE);
        return sequence;
    }

    static void play(Actor actor) {
        actor.animation = SEQUENCE * -1244183837;
        actor.animationFrame = 0;
        actor.animationFrameCycle = 0;
        actor.animationLoops = 0;
    }

    @Test
    void walksAlongItsQueueAndTurnsTowardTheStep() {
        Actor actor = actorAt(50, 50);
        actor.moveTo(51, 50, false);
        tick(actor, 1);
        // A tile is 128 units and its centre is at +64; a walking step covers 4 units per tick.
        assertEquals(50 * 128 + 64 + 4, actor.getGridX());
        // Facing east is 1536 (1537 through the atan2 scale the turning code uses); the turn takes
        // the short way, 32 units a tick.
        assertEquals(1536, actor.targetOrientation * -1431781701, 1);
        // The rotation starts at 0 and turns toward 1536 the short way: 2048 - 32 = 2016.
        assertEquals(2048 - 32, actor.getRotation());
        tick(actor, 31);
        // 1 + 31 = 32 ticks at 4 units each makes 128, exactly one tile.
        assertEquals(51 * 128 + 64, actor.getGridX());
        assertEquals(50 * 128 + 64, actor.getGridY());
        assertEquals(0, actor.getWalkingQueueSize());
        assertEquals(actor.targetOrientation * -1431781701, actor.getRotation());
        // A running step goes twice as fast.
        actor.queueStep(1, true);
        tick(actor, 1);
        // Direction 1 moves along y; the running step covers 8 units in one tick.
        assertEquals(50 * 128 + 64 + 8, actor.getGridY());
    }

    /** Sequence ids: an animation of frames {2, 3}, then the type's idle, walk, turn-left and turn-right poses. */
    static final int IDLE = 910;
    static final int WALK = 911;
    static final int TURN_LEFT = 912;
    static final int TURN_RIGHT = 913;
    static final int NPC_TYPE = 901;

    /**
     * Adds NPC 5 of type NPC_TYPE (whose opcodes 13-16 name the poses) at (50, 50) through
     * ServerPackets, its update block (mask first) after the bits, and returns it.
     */
    static SpriteLoader addNpc(Writer block) throws java.io.IOException {
        NpcDefinition type = new NpcDefinition();
        type.width = 1 * -1499394701;
        type.idleSequence = IDLE * 1297625561;
        type.walkSequence = WALK * -254262233;
        type.turnLeftSequence = TURN_LEFT * 1579086589;
        type.turnRightSequence = TURN_RIGHT * -863552771;
        NpcDefinition.cache.putNode(type, NPC_TYPE);
        sequence(new int[] {2, 3}, -1, 99, 0);
        // Each pose is a single frame of length 5.
        for (int pose = IDLE; pose <= TURN_RIGHT; pose++) {
            ObjectDefinition frames = new ObjectDefinition();
            frames.frameLengths = new int[] {5};
            ObjectDefinition.objectCache.putNode(frames, pose);
        }
        // npcCount is reset, so the packet below adds NPC 5 as the only NPC.
        client.npcCount = 0;
        // The bits hold a zero count, index 5, the type, x and y of 50, one flag bit and 32767;
        // the update block follows them.
        ProtocolTest.handle(ServerPackets.NPCS, new Writer().bytes(new BitWriter().bits(8, 0).bits(15, 5)
                .bits(14, NPC_TYPE).bits(7, 50).bits(7, 50).bits(1, 1).bits(15, 32767).toByteArray()).bytes(block.toByteArray()));
        return client.npcs[5];
    }

    @Test
    void animationPosesIconsAndHeadTextFromTheUpdateBlocks() throws java.io.IOException {
        // The mask byte is followed by the text, then the sequence id and a delay of 1.
        SpriteLoader npc = addNpc(new Writer().u8(ActorUpdates.TEXT | ActorUpdates.ANIMATION).string("Hi").u16(SEQUENCE).u8(1));
        tick(npc, 1);
        // The delay runs out first; then frame 0 shows, the NPC standing in its type's idle pose.
        assertEquals(SEQUENCE, npc.animation * -417459509);
        assertEquals(0, npc.animationDelay * -286379249);
        assertEquals(IDLE, npc.movementSequence * 932782937);
        tick(npc, 3);
        assertEquals(1, npc.animationFrame * 1123929769);
        npc.queueStep(4, false);
        tick(npc, 1);
        assertEquals(WALK, npc.movementSequence * 932782937);
        // After 149 ticks in all the text is still shown; on the 150th tick it is gone.
        tick(npc, 144);
        assertEquals("Hi", npc.headMessage);
        tick(npc, 1);
        assertEquals(null, npc.headMessage);

        // A player's poses and icons come with its appearance.
        GameState.localPlayer = new Checksums();
        Writer appearance = new Writer().u8(ActorUpdates.APPEARANCE);
        for (int slot = 0; slot < 12; slot++) {
            appearance.u16(0);
        }
        appearance.u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).string("Al").u8(3).u8(1).u8(255).u16(IDLE).u16(WALK)
                .u16(TURN_LEFT).u16(65535);
        ProtocolTest.handle(ServerPackets.PLAYERS, new Writer().bytes(new BitWriter().bits(1, 1).bits(2, 0).bits(1, 1)
                .bits(8, 0).bits(11, 2047).toByteArray()).bytes(appearance.toByteArray()));
        Checksums player = GameState.localPlayer;
        // Joining the three values into one string puts all of them in a failure message.
        assertEquals("1 -1 -1", player.markerIcon * -1630732869 + " " + player.hintIcon * -1101856785 + " "
                + player.turnRightSequence * -505034601);
        tick(player, 1);
        assertEquals(IDLE, player.movementSequence * 932782937);
    }

    @Test
    void forcedMoveInterpolatesAndFacesItsDirection() throws java.io.IOException {
        // From (50, 50) at tick 10 to (52, 50) at tick 20, facing west.
        SpriteLoader npc = addNpc(new Writer().u8(ActorUpdates.FORCED_MOVE).u8(50).u8(50).u8(52).u8(50).u16(9).u16(19).u8(3));
        client.gameCycle = 15 * -443496867;
        // Cycle 15 lies halfway between 10 and 20, so x lies halfway from 50 to 52, at the centre
        // of tile 51.
        tick(npc, 1);
        assertEquals(51 * 128 + 64, npc.getGridX());
        assertEquals(512, npc.targetOrientation * -1431781701);
    }

    @Test
    void facesAnActorThenATileTurningInItsTurnPose() throws java.io.IOException {
        Checksums other = new Checksums();
        other.moveTo(52, 50, true);
        client.players[7] = other;
        // 32768 + 7 names the player in slot 7, which stands east of the NPC at (52, 50).
        SpriteLoader npc = addNpc(new Writer().u8(ActorUpdates.FACE_ACTOR).u16(32768 + 7));
        tick(npc, 1);
        // East is 1536; the turn from 0 goes the short way, to the left.
        assertEquals(1536, npc.targetOrientation * -1431781701, 1);
        assertEquals(2048 - 32, npc.getRotation());
        assertEquals(TURN_LEFT, npc.movementSequence * 932782937);

        // West (512) is to the right; the request is cleared once taken.
        SceneBase.baseX = 0;
        GameLoop.sceneBaseY = 0;
        npc = addNpc(new Writer().u8(ActorUpdates.FACE_TILE).u16(40).u16(50));
        tick(npc, 1);
        assertEquals(512, npc.targetOrientation * -1431781701, 1);
        assertEquals(TURN_RIGHT, npc.movementSequence * 932782937);
        assertEquals(0, npc.facingTileX);
    }

    @Test
    void snapsToTheQueueHeadWhenOutsideTheScene() {
        Actor actor = actorAt(50, 50);
        actor.moveTo(52, 50, false);
        // This places the actor far from the queue head, so the next tick snaps it onto the head
        // rather than walking.
        actor.gridX = 100 * 1504015293;
        tick(actor, 1);
        assertEquals(52 * 128 + 64, actor.getGridX());
        assertEquals(0, actor.getWalkingQueueSize());
    }

    @Test
    void animationFramesAdvanceLoopAndEnd() {
        sequence(new int[] {2, 3}, 2, 2, 0);
        Actor actor = actorAt(50, 50);
        play(actor);
        actor.animationDelay = 1 * -1526178833;
        int[] frames = new int[12];
        for (int t = 0; t < 12; t++) {
            tick(actor, 1);
            // Records -1 once the animation has ended.
            frames[t] = actor.animation * -417459509 == -1 ? -1 : actor.animationFrame * 1123929769;
        }
        // One tick of delay, then 2 ticks on frame 0 and 3 on frame 1, twice; the loop limit ends it.
        assertEquals("[0, 0, 0, 1, 1, 1, 0, 0, 1, 1, 1, -1]", java.util.Arrays.toString(frames));
    }

    @Test
    void animationWithoutLoopStepEndsAfterItsFrames() {
        // A single one-tick frame with no loop step is over after 2 ticks.
        sequence(new int[] {1}, -1, 99, 0);
        Actor actor = actorAt(50, 50);
        play(actor);
        tick(actor, 2);
        assertEquals(-1, actor.animation * -417459509);
    }

    @Test
    void movingCancelsOnlyAnAnimationThatResetsOnMove() {
        sequence(new int[] {50}, -1, 99, 1);
        Actor actor = actorAt(50, 50);
        actor.moveTo(51, 50, false);
        play(actor);
        tick(actor, 1);
        assertEquals(-1, actor.animation * -417459509);

        // The cache is emptied, so the sequence with reset mode 0 replaces the one under the same
        // id.
        ObjectDefinition.objectCache.reset();
        sequence(new int[] {50}, -1, 99, 0);
        play(actor);
        tick(actor, 1);
        assertEquals(SEQUENCE, actor.animation * -417459509);
    }

    @Test
    void directStepAndCoarseMoveQueueLikeQueueStepAndMoveTo() {
        sequence(new int[] {50}, -1, 99, 1);
        Actor actor = actorAt(50, 50);
        play(actor);
        // A step cancels an animation whose reset mode is 1.
        actor.queueStepDirect(4, true);
        assertEquals(-1, actor.getAnimation());
        for (int i = 0; i < 11; i++) {
            actor.queueStepDirect(4, false);
        }
        // The queue stops growing at 9 entries behind the head.
        assertEquals(9, actor.getWalkingQueueSize());
        // The head still takes every step: 50 + 12 = 62, even though the queue stays at 9 entries.
        assertEquals(62, actor.getWalkingQueueX()[0]);

        actor = actorAt(50, 50);
        play(actor);
        actor.moveToCoarse(42, 58, false);
        assertEquals(-1, actor.getAnimation());
        assertEquals(1, actor.getWalkingQueueSize());
        // 9 tiles west of the head snaps.
        actor.moveToCoarse(33, 58, false);
        assertEquals(0, actor.getWalkingQueueSize());
        assertEquals(33 * 128 + 64, actor.getGridX());
        assertEquals(58 * 128 + 64, actor.getGridY());
    }

    @Test
    void graphicStepsFramesAndEachModelGetterPosesItsFrame() {
        DefinitionsTest.stores();
        AnimationSequence graphic = new AnimationSequence(ConfigData.SPOT_PROJECTILE, 0, 0, 0, 0, 0, 0);
        // Frame 0 lifts the apex (vertex 4) by 12 before the half scale; frame 1 leaves it.
        assertEquals(-56, graphic.getModelSecondary().verticesY[4]);
        graphic.stepFrames(15);
        assertFalse(graphic.finished);
        // All three getters must pose the same frame.
        for (Model3 model : new Model3[] {graphic.getModelPrimary(), graphic.getModelSecondary(),
                graphic.getModelTertiary()}) {
            assertEquals(-50, model.verticesY[4]);
        }
        graphic.stepFrames(6);
        assertTrue(graphic.finished);
    }

    @Test
    void placedObjectSecondaryGetterAnimatesAndBuildsLikeThePrimary() {
        DefinitionsTest.stores();
        sequence(new int[] {2, 3}, -1, 99, 0);
        // expected only supplies the primary model to compare against; crate is asked only for the
        // secondary.
        PlacedObject expected = new PlacedObject(ConfigData.LOC_CRATE, 10, 1, 0, 40, 40, SEQUENCE, false, null);
        PlacedObject crate = new PlacedObject(ConfigData.LOC_CRATE, 10, 1, 0, 40, 40, SEQUENCE, false, null);
        client.gameCycle = 5 * -443496867;
        Model3 model = crate.getModelSecondary();
        // 5 ticks: 2 on frame 0, then 3 on frame 1, which lasts while the ticks left do not exceed it.
        assertEquals(1, crate.frameIndex * 61957611);
        assertEquals(5 - 3, crate.animationTime * -1890844487);
        assertArrayEquals(expected.getModelPrimary().verticesY, model.verticesY);
    }

    @Test
    void projectileFliesToItsTarget() {
        // The projectile below uses id 77, so a definition must be cached under it.
        SpriteDefinition3.cached.put(new SpriteDefinition3(), 77);
        Projectile projectile = new Projectile(77, 0, 0, 0, 0, 0, 10, 0, 0, 0, 0);
        projectile.initTrajectory(1100, 0, 100, 0, 1280988698);
        for (int i = 0; i < 11; i++) {
            projectile.stepAnimated(1, (byte) 1);
        }
        // Positions are doubles, so they are compared with a tolerance.
        assertEquals(1100.0, projectile.posX, 1e-6);
        assertEquals(100.0, projectile.posZ, 1e-6);
    }

    @Test
    void cameraEasesTowardThePlayerAndSnapsFromAfar() {
        Checksums player = new Checksums();
        player.gridX = 6400 * 1504015293;
        player.gridY = 6400 * -388042699;
        GameState.localPlayer = player;
        // Without an offset, the focus target is exactly the player's position.
        client.cameraOffsetX = 0;
        client.cameraOffsetY = 0;
        TypeDescriptorResolver.focusX = 6080 * -1436725373;
        CameraFocus.focusY = 6400 * -163652087;
        GameUtils.updateCamera((byte) 1);
        // The focus starts 320 units short and moves 20 of them in one update.
        assertEquals(6100, TypeDescriptorResolver.focusX * -1442859221);
        // 1400 units away is far enough that the focus jumps straight to the player.
        TypeDescriptorResolver.focusX = 5000 * -1436725373;
        GameUtils.updateCamera((byte) 1);
        assertEquals(6400, TypeDescriptorResolver.focusX * -1442859221);
    }

    /** A location type with a map icon, cached as id. */
    static void locationType(int id, int icon) {
        Model type = new Model();
        type.mapIconId = icon * ICON_WRITE;
        Model.cache.putNode(type, id);
    }

    static final int ICON_WRITE = -369830785;

    @Test
    void mapIconsArePlacedFromTheLocationsOfThePlane() {
        client.scene = new Scene();
        // All four planes start with no collision flags.
        for (int p = 0; p < 4; p++) {
            client.collisionMaps[p] = new TileLayer();
            for (int[] column : client.collisionMaps[p].flags) {
                java.util.Arrays.fill(column, 0);
            }
        }
        LocationChanges.clear();
        TileSettings.flags = new byte[4][104][104];
        // Only types 1 and 2 have an icon sprite; type 3 has icon -1 and gets no marker.
        MapIcons.sprites = new Model2[60];
        MapIcons.sprites[22] = new Model2(4, 4);
        MapIcons.sprites[5] = new Model2(4, 4);
        TypeDescriptorResolver.logger = new FallbackLogger();
        locationType(1, 22);
        locationType(2, 5);
        locationType(3, -1);
        GameUtils.plane = 0;
        // Types 1, 2 and 3 are queued at (40, 40), (60, 60) and (70, 70) on plane 0.
        ObjectChanges.queue(0, 40, 40, 2, 1, 10, 0, 0, -1, (short) 0);
        ObjectChanges.queue(0, 60, 60, 2, 2, 10, 0, 0, -1, (short) 0);
        ObjectChanges.queue(0, 70, 70, 2, 3, 10, 0, 0, -1, (short) 0);
        LocationChanges.process();
        // The wandering icon is walled in by blocked floors, so it stays too.
        TileLayer layer = client.collisionMaps[0];
        layer.blockFloor(59, 60);
        layer.blockFloor(61, 60);
        layer.blockFloor(60, 59);
        layer.blockFloor(60, 61);
        client.minimapPlane = 501096775;
        Actor.rebuildScene((byte) 0);
        // Only two icons are placed, because type 3 has none.
        assertEquals(2, client.mapIconCount * -1008682491);
        assertEquals(MapIcons.sprites[22], client.mapIcons[0]);
        assertEquals(40, client.mapIconX[0]);
        assertEquals(40, client.mapIconY[0]);
        assertEquals(60, client.mapIconX[1]);
        assertEquals(60, client.mapIconY[1]);
        // The locations block their tiles for walking.
        assertFalse(layer.canStep(39, 40, 1, 0));
        assertTrue(layer.canStep(39, 40, 0, 1));
    }

    @Test
    void pathGoesAroundAWallAndFallsBackWhenUnreachable() {
        // A new TileLayer's flags are cleared, so only the walls set below block movement.
        TileLayer layer = new TileLayer();
        for (int[] column : layer.flags) {
            java.util.Arrays.fill(column, 0);
        }
        client.collisionMaps[0] = layer;
        GameUtils.plane = 0;
        client.outgoing = new KeyedBuffer(5000);
        client.outgoing.replaceKeys(new int[4]);
        // A wall on the east side of (50, 48..52): the walk must go round its end.
        for (int y = 48; y <= 52; y++) {
            layer.setWall(50, y, 0, 2, true);
        }
        assertFalse(layer.canStep(50, 50, 1, 0));
        assertFalse(layer.canStep(51, 50, -1, 0));
        // The exact path succeeds by going round the end of the wall.
        assertTrue(Checksums.markTile(50, 50, 51, 50, true, 0, 0, 0, 0, 0, 0, (byte) 0));
        assertEquals(51, client.destinationX * 542924651);
        assertEquals(4 * 50, client.destinationY * -2127037692);
        // Fenced in on every side: exact fails, otherwise the closest reached tile is flagged.
        for (int y = 48; y <= 52; y++) {
            layer.setWall(49, y, 0, 0, true);
        }
        layer.setWall(50, 48, 0, 3, true);
        layer.setWall(50, 52, 0, 1, true);
        layer.setWall(49, 48, 0, 3, true);
        layer.setWall(49, 52, 0, 1, true);
        // With exact set, an unreachable target fails; without it, the reached tile closest to
        // (50, 55) is chosen, which is (50, 52).
        assertFalse(Checksums.markTile(50, 50, 50, 55, true, 0, 0, 0, 0, 0, 0, (byte) 0));
        assertTrue(Checksums.markTile(50, 50, 50, 55, false, 0, 0, 0, 0, 0, 0, (byte) 0));
        assertEquals(50, client.destinationX * 542924651);
        assertEquals(4 * 52, client.destinationY * -2127037692);
    }
}

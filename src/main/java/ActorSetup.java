/** Puts the NPCs into the scene for one frame. */
public class ActorSetup {

    /**
     * Adds to client.scene the NPCs whose definition has largeModel set (large true) or the
     * others (large false), so the large ones are placed before the rest. Each gets the menu uid
     * tileX | tileY << 7 | index << 14 | 1 << 29 (kind 1 = NPC).
     */
    static final void addActors(boolean large, int guard) {
        for (int i = 0; i < client.npcCount * 832734751; i++) {
            int index = client.npcIndices[i];
            SpriteLoader npc = client.npcs[index];
            if (npc == null || npc.definition == null || !npc.isVisible(-167433814)) {
                continue;
            }
            if (npc.definition.largeModel != large) {
                continue;
            }
            addToScene(npc, index, 1, npc.definition.width * 583851963);
        }
    }

    /**
     * Adds one actor of the given kind and size (in tiles) at its fine position, on the ground
     * height there, facing its rotation. Actors outside the 104x104 map are left out.
     */
    static void addToScene(Actor actor, int index, int kind, int size) {
        // Positions are in fine units of 128 per tile, so 13312 is the edge of the 104-tile map.
        int x = actor.gridX * -74784875;
        int y = actor.gridY * -906960355;
        if (x < 0 || y < 0 || x >= 13312 || y >= 13312) {
            return;
        }
        int plane = GameUtils.plane * -641568475;
        // Tile x takes bits 0-6, tile y bits 7-13 and the index bits 14-28. An index of 32768 or
        // more would run into the kind bits.
        int uid = (x >> 7) | (y >> 7) << 7 | index << 14 | kind << 29;
        // Example: size 1 gives 60 and size 2 gives 124. A size of 0 counts as 1.
        int footprint = 60 + (Math.max(size, 1) - 1) * 64;
        client.scene.addEntity(plane, x, y, GameCanvas.interpolateHeight(x, y, plane, 0), footprint, actor,
                actor.rotation * 2000849491, uid, false);
    }
}

/** Puts the players into the scene for one frame; also holds the cache folder candidates. */
public class SceneSetup {

    /** Folders tried, in order, for the cache (MapScene.initCacheFiles). */
    static String[] cacheDirectories;

    /**
     * Adds the local player (localOnly true) or every other player (localOnly false) to
     * client.scene on the current plane. Each gets the menu uid tileX | tileY << 7 | index << 14
     * (kind 0 = player), which MapScene.renderScene reads back from the hovered uids. Players
     * without a model to draw, or outside the 104x104 map, are left out.
     */
    static final void addEntities(boolean localOnly, byte guard) {
        // One pass for the local player; otherwise one per entry of playerIndices.
        int count = localOnly ? 1 : client.playerCount * 437924667;
        for (int i = 0; i < count; i++) {
            Checksums player;
            int index;
            if (localOnly) {
                // The local player is kept in client.players[2047] (GameLoop.resetClientState).
                player = GameState.localPlayer;
                // The index goes into the menu uid, so it must match the slot the local player is
                // kept in.
                index = 2047;
            } else {
                index = client.playerIndices[i];
                player = client.players[index];
                // The localOnly call adds the local player, so it is skipped here to keep it from
                // being added twice.
                if (player == GameState.localPlayer) {
                    continue;
                }
            }
            // Null slots, and players that isVisible rejects, are not added.
            if (player == null || !player.isVisible(-167433814)) {
                continue;
            }
            ActorSetup.addToScene(player, index, 0, 1);
        }
    }
}

/**
 * Builds an instanced region (chunks copied from elsewhere in the world) around the player.
 */
public class RegionLoader {

    /**
     * Rebuilds the instanced region for plane around tile (x, y): records the instance's base x
     * (InstanceState.baseX), chunk count (InstanceData.chunkCount) and plane
     * (client.instancePlane), reloads the loaded region's map squares for that plane through
     * RegionData.setRegion (the scene keeps its base, so the player at (x, y) stays on its tile)
     * and has the minimap redrawn by the next Actor.rebuildScene.
     */
    static void buildInstance(int baseX, int chunkCount, int plane, int x, int y, int guard) {
        try {
            // Stored scaled; the value is read back through its multiplier, never directly.
            InstanceState.baseX = baseX * -1578523695;
            InstanceData.chunkCount = chunkCount * 260781365;
            client.instancePlane = plane * -309477369;
            // The scene base is passed back unchanged, so only the plane changes and the player
            // keeps its tile.
            RegionData.setRegion(SceneBase.baseX * 1094864529, GameLoop.sceneBaseY * -1695938473, plane);
            client.minimapPlane = 501096775;
        } catch (RuntimeException e) {
            // The failure is tagged with this method's name and rethrown.
            throw client.wrapException(e, "RegionLoader.buildInstance");
        }
    }
}

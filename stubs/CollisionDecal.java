/**
 * Stand-in for the renderer's scene data (client.scene): a wall (boundary) on a tile; a diagonal or corner wall has a second piece.
 * tag packs the location id in bits 14..28 (read times 22966019, so stored times 1736766379).
 */
public class CollisionDecal {
	int tag;
	/** Fine x, fine y and height of the model origin (Scene.addLocation). */
	int[] place;
	/** Location type (0..3) << 2 | rotation, as the scene's object configs; MinimapObjects.draw reads it. */
	int config;
	Animable renderable;
	Animable renderable2;
}

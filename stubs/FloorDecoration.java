/**
 * Stand-in for the renderer's scene data (client.scene): a floor decoration on a tile.
 * tag packs the location id in bits 14..28 (read times -1666216555, so stored times -1168484931).
 */
public class FloorDecoration {
	int tag;
	/** Fine x, fine y and height of the model origin (Scene.addLocation). */
	int[] place;
	Animable renderable;
}

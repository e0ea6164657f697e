/**
 * Stand-in for the renderer's scene data (client.scene): a game object (interactive location) on a tile.
 * tag packs the location id in bits 14..28 (read times -124308269, so stored times 46089051).
 */
public class Wall {
	int tag;
	/** Fine x, fine y and height of the model origin (Scene.addLocation). */
	int[] place;
	Animable renderable;
}

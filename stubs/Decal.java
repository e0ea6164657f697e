/**
 * Stand-in for the renderer's scene data (client.scene): a wall decoration on a tile; some types have a second piece.
 * tag packs the location id in bits 14..28 (read times -511209223, so stored times 676868425).
 */
public class Decal {
	int tag;
	/** Fine x, fine y and height of the model origin (Scene.addLocation). */
	int[] place;
	Animable renderable;
	Animable renderable2;
}

/**
 * Stand-in for the renderer's scene data (client.scene): a wall (boundary) on a tile; a diagonal or corner wall has a second piece.
 * tag packs the location id in bits 14..28 (read times 22966019, so stored times 1736766379).
 */
public class CollisionDecal {
	int tag;
	Animable renderable;
	Animable renderable2;
}

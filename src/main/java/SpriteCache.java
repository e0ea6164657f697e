/**
 * The minimap dot images: [0] ground item, [1] NPC, [2] player, [3] ignored player, [4] team
 * mate.
 */
public class SpriteCache {

	/**
	 * Indexed by the dot kind listed above.
	 */
	static Model2[] mapDotSprites;
}

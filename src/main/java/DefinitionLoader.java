/**
 * Item definition lookup for the interface drawing, plus the compass image drawn on the minimap.
 */
public class DefinitionLoader {

	/** The compass drawn rotated with the camera at the minimap's top left. */
	static Model2 compassSprite;

	/** The item definition of id; the guard is ignored. */
	static SpriteDefinition getItemDefinition(int id, int guard) {
		return SpriteDefinition.get(id);
	}
}

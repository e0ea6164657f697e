/**
 * The compass image drawn on the minimap.
 */
public class DefinitionLoader {

	/** The compass drawn rotated with the camera at the minimap's top left. */
	static Model2 compassSprite;
}

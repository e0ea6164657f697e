/**
 * The minimap's frame image. HslColor.drawWidgets clips the minimap to its size and draws it over
 * the map when the minimap slot needs a redraw.
 */
public class MinimapAssets {

	/** The frame around the minimap; set when the client loads its sprites. */
	static Model2 mapBack;
}

/**
 * Marks the top-level widgets under a screen rectangle for redrawing, so that whatever was drawn
 * over them there is painted over on the next frame.
 */
public class ShapeDrawer {

	/**
	 * Sets client.widgetNeedsRedraw for every widget bounds entry (HslColor.drawWidgets records
	 * them) that overlaps the rectangle. The guard is ignored.
	 */
	static void invalidate(int x, int y, int width, int height, int guard) {
		// The count is kept multiplied; this product gives the number of recorded bounds entries.
		int count = client.widgetBoundsCount * 232544465;
		for (int i = 0; i < count; i++) {
			if (overlaps(i, x, y, width, height)) {
				client.widgetNeedsRedraw[i] = true;
			}
		}
	}

	/**
	 * True when widget bounds entry i and the rectangle share at least one pixel.
	 */
	static boolean overlaps(int i, int x, int y, int width, int height) {
		// Right and bottom edges are exclusive, so a rectangle that only shares an edge with a
		// widget leaves it unmarked.
		return client.widgetBoundsX[i] < x + width && x < client.widgetBoundsX[i] + client.widgetBoundsWidth[i]
				&& client.widgetBoundsY[i] < y + height && y < client.widgetBoundsY[i] + client.widgetBoundsHeight[i];
	}
}

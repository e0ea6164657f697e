/**
 * Queues a screen rectangle to be copied from the back buffer to the canvas at the end of the
 * frame.
 */
public class OverlayDrawer {

	/**
	 * Sets client.widgetDrawn for every widget bounds entry that overlaps the rectangle, so those
	 * areas are copied to the canvas with the frame. The guard is ignored.
	 */
	static void repaintRegion(int x, int y, int width, int height, int guard) {
		// The count is stored multiplied. Every overlapping entry is marked, and none is cleared
		// here.
		int count = client.widgetBoundsCount * 232544465;
		for (int i = 0; i < count; i++) {
			if (ShapeDrawer.overlaps(i, x, y, width, height)) {
				client.widgetDrawn[i] = true;
			}
		}
	}
}

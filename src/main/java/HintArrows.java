/**
 * The hint arrow's mark on the minimap.
 */
public class HintArrows {

	/**
	 * Draws marker for a target dx, dy minimap units from the local player (tile * 4 units). A
	 * target within 60 units is marked where it is; a farther one is marked on the ring of radius
	 * 60 in its direction, so the mark stays inside the round map. Drawing goes through
	 * GroundItem2.drawMarker (rotation with the camera and the minimap zoom). The guard is ignored.
	 */
	static void drawMinimapArrow(int baseX, int baseY, int dx, int dy, Model2 marker, int guard) {
		int distanceSquared = dx * dx + dy * dy;
		if (distanceSquared > 60 * 60) {
			// Both parts are scaled by the same factor to keep the direction: dx 120, dy 0 becomes
			// 60, 0.
			double scale = 60.0 / Math.sqrt(distanceSquared);
			dx = (int) (dx * scale);
			dy = (int) (dy * scale);
		}
		GroundItem2.drawMarker(baseX, baseY, dx, dy, marker, -530278995);
	}
}

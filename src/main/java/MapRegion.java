/**
 * The zone that the server's zone packets (ObjectDefinition.handleServerOpcode) refer to: baseX is
 * its west edge in local tiles, stored times the inverse of -1222042769 (RegionBase holds the y).
 */
public class MapRegion {
	static int baseX;

	/**
	 * Rebuilds the ground-item model on tile (x, y) of the current plane: the most valuable stack
	 * goes on top, up to two others are shown under it, and an empty tile gets its item removed.
	 */
	static void refreshGroundItems(int x, int y, int guard) {
		try {
			int plane = GameUtils.plane * -641568475;
			NodeDeque pile = client.groundItems[plane][x][y];
			if (null == pile) {
				client.scene.removeGroundItem(plane, x, y);
				return;
			}
			// Starts below any ordinary value, so a stack worth 0 can still be chosen.
			long bestValue = -99999999L;
			GroundItem2 best = null;
			for (GroundItem2 item = (GroundItem2) pile.tailElement(); null != item; item = (GroundItem2) pile.prevElement()) {
				SpriteDefinition definition = ConfigLoader.get(item.id * 1958746787, 1752470874);
				// Computed as a long so that value times amount cannot overflow an int.
				long value = (long) definition.value * (item.amount * -863047449);
				if (1 == definition.stackable * -286892689) {
					// A stackable item's value is multiplied again by amount + 1.
					value *= 1 + item.amount * -863047449;
				}
				if (value > bestValue) {
					bestValue = value;
					best = item;
				}
			}
			if (null == best) {
				client.scene.removeGroundItem(plane, x, y);
				return;
			}
			pile.addFirst(best);
			GroundItem2 middle = null;
			GroundItem2 top = null;
			for (GroundItem2 item = (GroundItem2) pile.tailElement(); null != item; item = (GroundItem2) pile.prevElement()) {
				if (item.id * 1958746787 != best.id * 1958746787) {
					if (null == middle) {
						middle = item;
					}
					if (middle.id * 1958746787 != item.id * 1958746787 && null == top) {
						top = item;
					}
				}
			}
			// The tag packs x, then y << 7, then 1610612736 (3 << 29).
			long tag = x + (y << 7) + 1610612736;
			// The height is sampled at the tile centre, 64 units in from each edge.
			client.scene.addGroundItem(plane, x, y, GameCanvas.interpolateHeight(64 + x * 128, 64 + y * 128, plane, 48255006), best, tag, middle, top);
		} catch (RuntimeException e) {
			throw ClientError.wrap(e, "bp.r(" + ')');
		}
	}
}

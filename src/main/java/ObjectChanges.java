/**
 * Location changes the server's zone packets ask for (ObjectDefinition.handleServerOpcode): a
 * location spawned (id >= 0) or removed (id -1) on a tile's layer, starting after startDelay
 * ticks and, when endDelay is not -1, reverted after endDelay ticks. The world tick applies and
 * removes them. One pending change is kept per tile and layer; a newer one replaces it.
 */
public class ObjectChanges extends KeyedNode {
	static NodeDeque pending = new NodeDeque();

	int plane;
	int x;
	int y;
	int layer;
	int id;
	int type;
	int rotation;
	int startDelay;
	int endDelay;
	/** Set by LocationChanges once the change is in the scene; previous is what it replaced (LocationChanges.placed form). */
	boolean applied;
	int previous;

	static void queue(int plane, int x, int y, int layer, int id, int type, int rotation, int startDelay, int endDelay, short guard) {
		ObjectChanges change = null;
		// Searches from the newest entry. There is at most one entry per tile and layer, so the
		// first match is the only one.
		for (ObjectChanges it = (ObjectChanges) pending.tailElement(); null != it; it = (ObjectChanges) pending.prevElement()) {
			if (it.plane == plane && it.x == x && it.y == y && it.layer == layer) {
				change = it;
				break;
			}
		}
		if (null == change) {
			// A new change goes at the tail. An existing change keeps its place and only has its
			// values overwritten.
			change = new ObjectChanges();
			change.plane = plane;
			change.x = x;
			change.y = y;
			change.layer = layer;
			pending.addLast(change);
		}
		// All values are replaced, including both delays. applied and previous are left as they
		// were.
		change.id = id;
		change.type = type;
		change.rotation = rotation;
		change.startDelay = startDelay;
		change.endDelay = endDelay;
	}
}

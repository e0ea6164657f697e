/**
 * The config group 8 type (ColorDefinition.lookup). Nothing in the client reads its content, so
 * the format is kept minimal: a table of integer parameters.
 * File layout (opcode stream ended by 0): 1: u8 n, n x (u16 key, int value).
 *
 * closeInterfaceParent is an unrelated static kept here.
 */
public class SpriteDefinition2 extends CacheNode {
	public static FileStore loader;
	static LruCache cache = new LruCache(64);

	/**
	 * Empty tables let getParam return the fallback when the file has no opcode 1.
	 */
	int[] keys = new int[0];
	int[] values = new int[0];

	void decode(PacketBuffer buffer, int guard) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-1716897381);
			if (0 == opcode) {
				return;
			}
			if (1 == opcode) {
				int n = buffer.readUnsignedByte(-1716897381);
				// A later opcode 1 replaces the whole table.
				keys = new int[n];
				values = new int[n];
				for (int i = 0; i < n; ++i) {
					keys[i] = buffer.readUnsignedShort((byte) 125);
					values[i] = buffer.readInt(-1);
				}
			}
		}
	}

	/** The parameter stored under key, or fallback. */
	int getParam(int key, int fallback) {
		for (int i = 0; i < keys.length; ++i) {
			// The first matching key wins; repeats of a key later in the table are never reached.
			if (keys[i] == key) {
				return values[i];
			}
		}
		return fallback;
	}

	/**
	 * Closes a sub-interface: removes it from client.interfaceParents, unloads its group when
	 * unload is set, and marks the component it was attached to for redraw.
	 */
	static void closeInterfaceParent(ArrayUtil parent, boolean unload, int guard) {
		// The entry's index holds the group and its key the component; both are read before
		// unlink.
		int groupId = 1832007017 * parent.index;
		int componentId = (int) parent.key;
		parent.unlink();
		if (unload) {
			WidgetDefinition.unloadWidgetGroup(groupId);
		}
		// Looked up after unlinking, so the redraw sees the sub-interface already gone.
		WidgetDefinition widget = PlacedObject.findCacheEntry(componentId, 1743492381);
		if (null != widget) {
			WidgetRepaint.invalidate(widget, -876726735);
		}
	}
}

/**
 * Registry of the cache's resource entries (archives), filled by the ResourceEntry constructor
 * under the entry's index.
 */
public class AnimationLoader {
	static ResourceEntry[] entries = new ResourceEntry[256];

	static void register(ResourceEntry entry, int index, int guard) {
		// Grows to exactly index + 1, so any archive index fits. A negative index throws.
		if (index >= entries.length) {
			ResourceEntry[] grown = new ResourceEntry[index + 1];
			System.arraycopy(entries, 0, grown, 0, entries.length);
			entries = grown;
		}
		entries[index] = entry;
	}
}

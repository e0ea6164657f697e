/**
 * Bounded cache of CacheNodes keyed by long: LongHashTable finds nodes and NodeRing orders them by
 * use. Lookups re-append a hit to the ring's tail, and inserts evict from its head once budget,
 * the count of free slots, reaches zero. The getter, removal and insert methods come in identical
 * copies, and clear, reset and flush each restore the empty state.
 */
public final class LruCache {

    LongHashTable table;
    /**
     * Free slots: each removal gives one back, and each insert takes one until it reaches zero.
     */
    int budget;
    NodeRing recent;
    /**
     * Placeholder node rebuilt on every clear; if eviction polls it, a second node is evicted in
     * its place.
     */
    CacheNode head;
    int capacity;

    public void clear() {
        recent.clearAll();
        table.reset();
        head = new CacheNode();
        budget = capacity;
    }

    public CacheNode getAndPromote(long key) {
        CacheNode entry = (CacheNode) table.find(key);
        // A hit goes to the tail, furthest from eviction; a miss returns null and leaves the ring
        // alone.
        if (entry != null)
            recent.addLast(entry);
        return entry;
    }

    public void removeEntry(long key) {
        CacheNode node = (CacheNode) table.find(key);
        if (node != null) {
            node.unlink();
            node.removeFromList();
            // The freed slot lets the next insert skip eviction.
            budget++;
        }
    }

    public void putNode(CacheNode node, long key) {
        if (budget == 0) {
            // Full: the least recently used node, at the ring's head, is unlinked and removed
            // before the new one is added, so the new node cannot evict itself.
            CacheNode lru = recent.pollFirst();
            lru.unlink();
            lru.removeFromList();
            if (lru == head) {
                CacheNode lru2 = recent.pollFirst();
                lru2.unlink();
                lru2.removeFromList();
            }
        } else
            budget--;
        table.put(node, key);
        recent.addLast(node);
    }

    public void reset() {
        recent.clearAll();
        table.reset();
        head = new CacheNode();
        budget = capacity;
    }

    public CacheNode getCached(long key) {
        CacheNode entry = (CacheNode) table.find(key);
        if (entry != null)
            recent.addLast(entry);
        return entry;
    }

    public CacheNode getRecent(long key) {
        CacheNode entry = (CacheNode) table.find(key);
        if (entry != null)
            recent.addLast(entry);
        return entry;
    }

    public void deleteEntry(long key) {
        CacheNode node = (CacheNode) table.find(key);
        if (node != null) {
            node.unlink();
            node.removeFromList();
            budget++;
        }
    }

    public CacheNode getOrNull(long key) {
        CacheNode entry = (CacheNode) table.find(key);
        if (entry != null)
            recent.addLast(entry);
        return entry;
    }

    public void dropEntry(long key) {
        CacheNode node = (CacheNode) table.find(key);
        if (node != null) {
            node.unlink();
            node.removeFromList();
            budget++;
        }
    }

    public void insertNode(CacheNode node, long key) {
        if (budget == 0) {
            CacheNode lru = recent.pollFirst();
            lru.unlink();
            lru.removeFromList();
            if (lru == head) {
                CacheNode lru2 = recent.pollFirst();
                lru2.unlink();
                lru2.removeFromList();
            }
        } else
            budget--;
        table.put(node, key);
        recent.addLast(node);
    }

    public LruCache(int capacity) {
        recent = new NodeRing();
        head = new CacheNode();
        this.capacity = capacity;
        budget = capacity;
        int size;
        // table size: largest power of two whose double is not below the capacity
        for (size = 1; size + size < capacity; size += size) ;

        // Example: capacity 100 doubles size from 1 up to 64, since 128 is not below 100; a
        // capacity of 1 or less keeps size 1.
        table = new LongHashTable(size);
    }

    public void flush() {
        recent.clearAll();
        table.reset();
        head = new CacheNode();
        budget = capacity;
    }
}

/**
 * Fixed-size hash table of KeyedNode chains keyed by long, with one self-linked sentinel per
 * bucket. The insert methods (put, insert, add, store, place) unlink the node from wherever it
 * was, append it to bucket key & (bucketCount - 1) and stamp the key. find and lookup scan one
 * bucket and park cursor after the match. Iteration starts with firstEntry or startIteration and
 * continues with nextEntry, advance or iterate, walking buckets in index order through bucket and
 * iterNext. The clearing methods empty every bucket and reset both cursors.
 */
public final class LongHashTable
{
    int bucketCount;
    KeyedNode[] buckets;
    /**
     * Node following the last find or lookup match (possibly the bucket sentinel), or null after a
     * miss; each lookup overwrites it.
     */
    KeyedNode cursor;
    /**
     * Next node to hand out from the current bucket during iteration; it equals that bucket's
     * sentinel once the bucket is used up.
     */
    KeyedNode iterNext;
    /**
     * Index of the next bucket to open during iteration, so bucket - 1 is the bucket iterNext
     * belongs to.
     */
    int bucket = 0;
    
    void clearAll() {
	for (int i = 0; i < bucketCount; i++) {
	    KeyedNode sentinel = buckets[i];
	    KeyedNode node = sentinel.next;
	    // Rereads sentinel.next after each unlink, because unlink nulls the removed node's next
	    // and the old link can no longer be followed.
	    for (/**/; node != sentinel; node = sentinel.next) {
		node.unlink();
	    }
	}
	cursor = null;
	iterNext = null;
    }
    
    /**
     * The bucket index is key & (bucketCount - 1), so bucketCount must be a positive power of two.
     * With 16 buckets, key 37 goes to 37 & 15 = 5 and key -1 goes to 15, never a negative index.
     */
    public KeyedNode find(long key) {
	KeyedNode sentinel
	    = buckets[(int) (key & (bucketCount - 1))];
	for (cursor = sentinel.next; cursor != sentinel;
	     cursor = cursor.next) {
	    if (cursor.key == key) {
		KeyedNode found = cursor;
		cursor = cursor.next;
		return found;
	    }
	}
	cursor = null;
	return null;
    }
    
    /**
     * A node already holding the same key stays in place and the new one goes after it, so find
     * keeps returning the older node until that one is unlinked. With 8 buckets, key 13 lands in
     * bucket 13 & 7 = 5.
     */
    public void put(KeyedNode keyednode, long key) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	KeyedNode sentinel
	    = buckets[(int) (key & (bucketCount - 1))];
	keyednode.prev = sentinel.prev;
	keyednode.next = sentinel;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
	// The key is written after linking, so any key the node carried before does not matter.
	keyednode.key = key;
    }
    
    void reset() {
	for (int i = 0; i < bucketCount; i++) {
	    KeyedNode sentinel = buckets[i];
	    KeyedNode node = sentinel.next;
	    for (/**/; node != sentinel; node = sentinel.next) {
		node.unlink();
	    }
	}
	cursor = null;
	iterNext = null;
    }
    
    public KeyedNode firstEntry() {
	bucket = 0;
	return nextEntry();
    }
    
    public KeyedNode nextEntry() {
	// Keep going in the current bucket while iterNext has not wrapped round to that bucket's
	// sentinel at index bucket - 1.
	if (bucket > 0 && iterNext != buckets[bucket - 1]) {
	    KeyedNode keyednode = iterNext;
	    // iterNext is read before the node is returned, so the caller may unlink the returned node
	    // without breaking the walk.
	    iterNext = keyednode.next;
	    return keyednode;
	}
	// Otherwise open the next non-empty bucket; bucket is incremented first, so bucket - 1 names
	// the one just opened. With 4 buckets and nodes only in bucket 2, the first call skips 0 and
	// 1, returns bucket 2's first node and leaves bucket at 3.
	while (bucket < bucketCount) {
	    KeyedNode keyednode = buckets[bucket++].next;
	    if (keyednode != buckets[bucket - 1]) {
		iterNext = keyednode.next;
		return keyednode;
	    }
	}
	// Every bucket is exhausted and bucket stays at bucketCount, so further calls return null
	// until firstEntry or startIteration resets it to 0.
	return null;
    }
    
    public KeyedNode lookup(long key) {
	KeyedNode sentinel
	    = buckets[(int) (key & (bucketCount - 1))];
	for (cursor = sentinel.next; cursor != sentinel;
	     cursor = cursor.next) {
	    if (cursor.key == key) {
		KeyedNode found = cursor;
		cursor = cursor.next;
		return found;
	    }
	}
	cursor = null;
	return null;
    }
    
    public void insert(KeyedNode keyednode, long key) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	KeyedNode sentinel
	    = buckets[(int) (key & (bucketCount - 1))];
	keyednode.prev = sentinel.prev;
	keyednode.next = sentinel;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
	keyednode.key = key;
    }
    
    void clear() {
	for (int i = 0; i < bucketCount; i++) {
	    KeyedNode sentinel = buckets[i];
	    KeyedNode node = sentinel.next;
	    for (/**/; node != sentinel; node = sentinel.next) {
		node.unlink();
	    }
	}
	cursor = null;
	iterNext = null;
    }
    
    public void add(KeyedNode keyednode, long key) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	KeyedNode sentinel
	    = buckets[(int) (key & (bucketCount - 1))];
	keyednode.prev = sentinel.prev;
	keyednode.next = sentinel;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
	keyednode.key = key;
    }
    
    public void store(KeyedNode keyednode, long key) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	KeyedNode sentinel
	    = buckets[(int) (key & (bucketCount - 1))];
	keyednode.prev = sentinel.prev;
	keyednode.next = sentinel;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
	keyednode.key = key;
    }
    
    void purge() {
	for (int i = 0; i < bucketCount; i++) {
	    KeyedNode sentinel = buckets[i];
	    KeyedNode node = sentinel.next;
	    for (/**/; node != sentinel; node = sentinel.next) {
		node.unlink();
	    }
	}
	cursor = null;
	iterNext = null;
    }
    
    public void place(KeyedNode keyednode, long key) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	KeyedNode sentinel
	    = buckets[(int) (key & (bucketCount - 1))];
	keyednode.prev = sentinel.prev;
	keyednode.next = sentinel;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
	keyednode.key = key;
    }
    
    public KeyedNode startIteration() {
	bucket = 0;
	return nextEntry();
    }
    
    /**
     * Each bucket gets its own sentinel linked to itself. size is used unchanged, so only a power
     * of two lets the masking in find and the insert methods reach every bucket.
     */
    public LongHashTable(int size) {
	bucketCount = size;
	buckets = new KeyedNode[bucketCount];
	for (int index = 0; index < size; index++) {
	    KeyedNode keyednode = buckets[index] = new KeyedNode();
	    keyednode.next = keyednode;
	    keyednode.prev = keyednode;
	}
    }
    
    /**
     * Same steps as nextEntry over the same bucket and iterNext fields, so calls to nextEntry,
     * advance and iterate on one table all advance a single walk.
     */
    public KeyedNode advance() {
	if (bucket > 0 && iterNext != buckets[bucket - 1]) {
	    KeyedNode keyednode = iterNext;
	    iterNext = keyednode.next;
	    return keyednode;
	}
	while (bucket < bucketCount) {
	    KeyedNode keyednode = buckets[bucket++].next;
	    if (keyednode != buckets[bucket - 1]) {
		iterNext = keyednode.next;
		return keyednode;
	    }
	}
	return null;
    }
    
    public KeyedNode iterate() {
	if (bucket > 0 && iterNext != buckets[bucket - 1]) {
	    KeyedNode keyednode = iterNext;
	    iterNext = keyednode.next;
	    return keyednode;
	}
	while (bucket < bucketCount) {
	    KeyedNode keyednode = buckets[bucket++].next;
	    if (keyednode != buckets[bucket - 1]) {
		iterNext = keyednode.next;
		return keyednode;
	    }
	}
	return null;
    }
    
    /**
     * Same as find.
     */
    public KeyedNode get(long key) {
	return find(key);
    }
    
    /**
     * Same as firstEntry.
     */
    public KeyedNode first() {
	return firstEntry();
    }
    
    /**
     * Same as nextEntry.
     */
    public KeyedNode next() {
	return nextEntry();
    }
}

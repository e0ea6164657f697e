/**
 * Circular list of CacheNode, threaded through the nodes' prev2 and next2 fields around a sentinel
 * head. Front inserts (addFirst, pushFront, prepend, insertFirst) go right after the head and back
 * inserts (addLast, pushBack, append) go right before it. So taking from the front gives first-in
 * first-out order after back inserts and last-in first-out after front inserts. For example,
 * addLast A, addLast B, addFirst C gives C, A, B, and pollFirst then returns C. peekFirst, first,
 * front and top read the front without removing it, and the clearing methods detach every node.
 */
public final class NodeRing
{
    CacheNode head = new CacheNode();
    
    public void addFirst(CacheNode cacheNode) {
	// A node whose prev2 is set is taken out of its current ring first, so its old neighbours stay
	// joined to each other.
	if (cacheNode.prev2 != null) {
	    cacheNode.removeFromList();
	}
	cacheNode.prev2 = head;
	cacheNode.next2 = head.next2;
	cacheNode.prev2.next2 = cacheNode;
	cacheNode.next2.prev2 = cacheNode;
    }
    
    public void addLast(CacheNode cacheNode) {
	if (cacheNode.prev2 != null) {
	    cacheNode.removeFromList();
	}
	// Before the head means at the tail; on an empty ring head.prev2 is head, so the node links to
	// head on both sides.
	cacheNode.prev2 = head.prev2;
	cacheNode.next2 = head;
	cacheNode.prev2.next2 = cacheNode;
	cacheNode.next2.prev2 = cacheNode;
    }
    
    public void pushFront(CacheNode cacheNode) {
	if (cacheNode.prev2 != null) {
	    cacheNode.removeFromList();
	}
	cacheNode.prev2 = head;
	cacheNode.next2 = head.next2;
	cacheNode.prev2.next2 = cacheNode;
	cacheNode.next2.prev2 = cacheNode;
    }
    
    void clear() {
	// Reads head.next2 afresh on each pass and stops only when it is the head again, so the loop
	// ends once removeFromList has detached every node.
	for (;;) {
	    CacheNode cacheNode = head.next2;
	    if (cacheNode == head)
		break;
	    cacheNode.removeFromList();
	}
    }
    
    public void prepend(CacheNode cacheNode) {
	if (cacheNode.prev2 != null) {
	    cacheNode.removeFromList();
	}
	cacheNode.prev2 = head;
	cacheNode.next2 = head.next2;
	cacheNode.prev2.next2 = cacheNode;
	cacheNode.next2.prev2 = cacheNode;
    }
    
    void clearAll() {
	for (;;) {
	    CacheNode cacheNode = head.next2;
	    if (cacheNode == head)
		break;
	    cacheNode.removeFromList();
	}
    }
    
    public void pushBack(CacheNode cacheNode) {
	if (cacheNode.prev2 != null) {
	    cacheNode.removeFromList();
	}
	cacheNode.prev2 = head.prev2;
	cacheNode.next2 = head;
	cacheNode.prev2.next2 = cacheNode;
	cacheNode.next2.prev2 = cacheNode;
    }
    
    public void append(CacheNode cacheNode) {
	if (cacheNode.prev2 != null) {
	    cacheNode.removeFromList();
	}
	cacheNode.prev2 = head.prev2;
	cacheNode.next2 = head;
	cacheNode.prev2.next2 = cacheNode;
	cacheNode.next2.prev2 = cacheNode;
    }
    
    /**
     * Returns the front node without removing it, or null when head.next2 is the head.
     */
    public CacheNode peekFirst() {
	CacheNode cacheNode = head.next2;
	if (cacheNode == head)
	    return null;
	return cacheNode;
    }
    
    public void insertFirst(CacheNode cacheNode) {
	if (cacheNode.prev2 != null) {
	    cacheNode.removeFromList();
	}
	cacheNode.prev2 = head;
	cacheNode.next2 = head.next2;
	cacheNode.prev2.next2 = cacheNode;
	cacheNode.next2.prev2 = cacheNode;
    }
    
    /**
     * Removes from the front and returns null on an empty ring instead of throwing; removeFirst
     * and takeFirst do the same.
     */
    CacheNode pollFirst() {
	CacheNode cacheNode = head.next2;
	if (cacheNode == head)
	    return null;
	cacheNode.removeFromList();
	return cacheNode;
    }
    
    CacheNode removeFirst() {
	CacheNode cacheNode = head.next2;
	if (cacheNode == head)
	    return null;
	cacheNode.removeFromList();
	return cacheNode;
    }
    
    CacheNode takeFirst() {
	CacheNode cacheNode = head.next2;
	if (cacheNode == head)
	    return null;
	cacheNode.removeFromList();
	return cacheNode;
    }
    
    public CacheNode first() {
	CacheNode cacheNode = head.next2;
	if (cacheNode == head)
	    return null;
	return cacheNode;
    }
    
    void drain() {
	for (;;) {
	    CacheNode cacheNode = head.next2;
	    if (cacheNode == head)
		break;
	    cacheNode.removeFromList();
	}
    }
    
    public CacheNode front() {
	CacheNode cacheNode = head.next2;
	if (cacheNode == head)
	    return null;
	return cacheNode;
    }
    
    public CacheNode top() {
	CacheNode cacheNode = head.next2;
	if (cacheNode == head)
	    return null;
	return cacheNode;
    }
    
    void unlinkAll() {
	for (;;) {
	    CacheNode cacheNode = head.next2;
	    if (cacheNode == head)
		break;
	    cacheNode.removeFromList();
	}
    }
    
    /**
     * The sentinel links to itself on both sides, so emptiness is head.next2 == head.
     */
    public NodeRing() {
	head.next2 = head;
	head.prev2 = head;
    }
    
    /**
     * Takes cacheNode out of the ring; does nothing when it is in none.
     */
    public void remove(CacheNode cacheNode) {
	cacheNode.removeFromList();
    }
}

/**
 * Circular doubly linked list of LinkNode around a sentinel head that links to itself when empty,
 * with every insert placed before the head, that is at the tail. One cursor field drives forward
 * walks. A takeFirst variant returns the first node without unlinking it and parks the cursor on
 * its successor. Each step method (advance, stepForward, moveNext, nextCursor) then returns the
 * cursor node and moves on, until the head comes round, when null is returned and the cursor
 * cleared.
 */
public class LinkList
{
    LinkNode head = new LinkNode();
    LinkNode cursor;
    
    public void pushBack(LinkNode linknode) {
	// A node still in a list is spliced out first, so re-adding it moves it instead of leaving its
	// old neighbours pointing at it.
	if (linknode.prev != null) {
	    linknode.unlink();
	}
	// Linking just before the head makes the node the tail; on an empty list head.prev is head, so
	// both of the node's links end up at head.
	linknode.prev = head.prev;
	linknode.next = head;
	linknode.prev.next = linknode;
	linknode.next.prev = linknode;
    }
    
    public void append(LinkNode linknode) {
	if (linknode.prev != null) {
	    linknode.unlink();
	}
	linknode.prev = head.prev;
	linknode.next = head;
	linknode.prev.next = linknode;
	linknode.next.prev = linknode;
    }
    
    public LinkNode takeFirst() {
	LinkNode linknode = head.next;
	if (linknode == head) {
	    cursor = null;
	    return null;
	}
	cursor = linknode.next;
	return linknode;
    }
    
    public LinkNode advance() {
	LinkNode linknode = cursor;
	// Needs a prior takeFirst variant whose walk has not ended, because the cursor is null before
	// one starts and after one finishes.
	if (linknode == head) {
	    cursor = null;
	    return null;
	}
	cursor = linknode.next;
	return linknode;
    }
    
    public void addLast(LinkNode linknode) {
	if (linknode.prev != null) {
	    linknode.unlink();
	}
	linknode.prev = head.prev;
	linknode.next = head;
	linknode.prev.next = linknode;
	linknode.next.prev = linknode;
    }
    
    public LinkNode takeFirst2() {
	LinkNode linknode = head.next;
	if (linknode == head) {
	    cursor = null;
	    return null;
	}
	cursor = linknode.next;
	return linknode;
    }
    
    public LinkNode stepForward() {
	LinkNode linknode = cursor;
	if (linknode == head) {
	    cursor = null;
	    return null;
	}
	cursor = linknode.next;
	return linknode;
    }
    
    public LinkNode takeFirst3() {
	LinkNode linknode = head.next;
	if (linknode == head) {
	    cursor = null;
	    return null;
	}
	cursor = linknode.next;
	return linknode;
    }
    
    public LinkNode moveNext() {
	LinkNode linknode = cursor;
	if (linknode == head) {
	    cursor = null;
	    return null;
	}
	cursor = linknode.next;
	return linknode;
    }
    
    public LinkNode nextCursor() {
	LinkNode linknode = cursor;
	if (linknode == head) {
	    cursor = null;
	    return null;
	}
	cursor = linknode.next;
	return linknode;
    }
    
    public LinkNode takeFirst4() {
	LinkNode linknode = head.next;
	if (linknode == head) {
	    cursor = null;
	    return null;
	}
	cursor = linknode.next;
	return linknode;
    }
    
    /**
     * Self-links make the head its own neighbour, so emptiness is head.next == head and inserts
     * need no null checks.
     */
    public LinkList() {
	head.next = head;
	head.prev = head;
    }
}

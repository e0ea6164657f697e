/*
 * Circular doubly linked deque of KeyedNode around a sentinel head, exposed through the XNodeDeque
 * and XNode accessor interfaces. Nodes enter at either end or next to a given node. The poll,
 * remove, dequeue, unlink and shift methods detach an end node and return it. A single cursor
 * separately supports walks that leave the deque unchanged: a start call returns an end node and
 * parks the cursor beside it, then step calls return the cursor node and move forward or backward
 * until the head comes round, when null is returned. The clear methods unlink every node and drop
 * the cursor.
 */
import org.osbot.accessor.XNode;
import org.osbot.accessor.XNodeDeque;

public class NodeDeque implements XNodeDeque
{
    /**
     * Sentinel that is never returned as an element; the deque is empty when head.next == head.
     */
    public KeyedNode head = new KeyedNode();
    /**
     * Node the next step call will return; null before any walk starts and after one ends.
     */
    KeyedNode cursor;
    
    /**
     * Removes and returns the tail, or null on an empty deque; unlike the walk methods it leaves
     * cursor as it is.
     */
    public KeyedNode pollLast() {
	KeyedNode keyednode = head.prev;
	if (keyednode == head)
	    return null;
	keyednode.unlink();
	return keyednode;
    }
    
    public void clear() {
	// Keeps unlinking head.next instead of walking the chain, because unlink nulls the removed
	// node's links.
	for (;;) {
	    KeyedNode keyednode = head.next;
	    if (keyednode == head)
		break;
	    keyednode.unlink();
	}
	cursor = null;
    }
    
    public KeyedNode pollFirst2() {
	KeyedNode keyednode = head.next;
	if (keyednode == head)
	    return null;
	keyednode.unlink();
	return keyednode;
    }
    
    public void addLast(KeyedNode keyednode) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	keyednode.prev = head.prev;
	keyednode.next = head;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
    }
    
    /**
     * Static, so it works on whatever list contains other, not only this deque; inserting before a
     * sentinel head appends to that list's tail. other must be linked, since its prev is
     * dereferenced.
     */
    public static void linkBefore(KeyedNode keyednode,
				  KeyedNode other) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	// The node's own links are set first and its neighbours are then pointed at it through those
	// links, so this order of the four assignments matters.
	keyednode.prev = other.prev;
	keyednode.next = other;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
    }
    
    public KeyedNode removeFirst() {
	KeyedNode keyednode = head.next;
	if (keyednode == head)
	    return null;
	keyednode.unlink();
	return keyednode;
    }
    
    /**
     * Returns the first node without unlinking it and sets cursor to its successor; with one node
     * that successor is head, so the next forward step returns null.
     */
    public KeyedNode takeFirst() {
	KeyedNode keyednode = head.next;
	if (keyednode == head) {
	    cursor = null;
	    return null;
	}
	cursor = keyednode.next;
	return keyednode;
    }
    
    public void append(KeyedNode keyednode) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	keyednode.prev = head.prev;
	keyednode.next = head;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
    }
    
    /**
     * Backward start: returns the tail without unlinking it and parks cursor on its predecessor.
     */
    public KeyedNode tailElement() {
	KeyedNode keyednode = head.prev;
	if (keyednode == head) {
	    cursor = null;
	    return null;
	}
	cursor = keyednode.prev;
	return keyednode;
    }
    
    /**
     * Trace for a deque holding A then B: takeFirst returns A with cursor on B, this returns B
     * with cursor on head, and the next call returns null and clears cursor.
     */
    public KeyedNode nextElement() {
	KeyedNode keyednode = cursor;
	if (keyednode == head) {
	    cursor = null;
	    return null;
	}
	cursor = keyednode.next;
	return keyednode;
    }
    
    /**
     * Backward step that pairs with tailElement, takeLast, peekLast or their aliases, which park
     * the cursor on a predecessor.
     */
    public KeyedNode prevElement() {
	KeyedNode keyednode = cursor;
	if (keyednode == head) {
	    cursor = null;
	    return null;
	}
	cursor = keyednode.prev;
	return keyednode;
    }
    
    /**
     * Links the node between head and the current first node; on an empty deque head.next is head,
     * so the node becomes both first and last.
     */
    public void addFirst(KeyedNode keyednode) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	keyednode.prev = head;
	keyednode.next = head.next;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
    }
    
    public KeyedNode stepBack() {
	KeyedNode keyednode = cursor;
	if (keyednode == head) {
	    cursor = null;
	    return null;
	}
	cursor = keyednode.prev;
	return keyednode;
    }
    
    public KeyedNode retreat() {
	KeyedNode keyednode = cursor;
	if (keyednode == head) {
	    cursor = null;
	    return null;
	}
	cursor = keyednode.prev;
	return keyednode;
    }
    
    public void pushBack(KeyedNode keyednode) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	keyednode.prev = head.prev;
	keyednode.next = head;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
    }
    
    public void pushFront(KeyedNode keyednode) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	keyednode.prev = head;
	keyednode.next = head.next;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
    }
    
    public void prepend(KeyedNode keyednode) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	keyednode.prev = head;
	keyednode.next = head.next;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
    }
    
    public KeyedNode takeLast() {
	KeyedNode keyednode = head.prev;
	if (keyednode == head) {
	    cursor = null;
	    return null;
	}
	cursor = keyednode.prev;
	return keyednode;
    }
    
    /**
     * Mirror of linkBefore; inserting after a sentinel head puts the node at that list's front.
     */
    public static void linkAfter(KeyedNode keyednode,
				 KeyedNode other) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	keyednode.prev = other;
	keyednode.next = other.next;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
    }
    
    public KeyedNode dequeueLast() {
	KeyedNode keyednode = head.prev;
	if (keyednode == head)
	    return null;
	keyednode.unlink();
	return keyednode;
    }
    
    public KeyedNode dequeueFirst() {
	KeyedNode keyednode = head.next;
	if (keyednode == head)
	    return null;
	keyednode.unlink();
	return keyednode;
    }
    
    public KeyedNode unlinkFirst() {
	KeyedNode keyednode = head.next;
	if (keyednode == head)
	    return null;
	keyednode.unlink();
	return keyednode;
    }
    
    public KeyedNode shiftFirst() {
	KeyedNode keyednode = head.next;
	if (keyednode == head)
	    return null;
	keyednode.unlink();
	return keyednode;
    }
    
    public KeyedNode unlinkLast() {
	KeyedNode keyednode = head.prev;
	if (keyednode == head)
	    return null;
	keyednode.unlink();
	return keyednode;
    }
    
    public KeyedNode advanceCursor() {
	KeyedNode keyednode = cursor;
	if (keyednode == head) {
	    cursor = null;
	    return null;
	}
	cursor = keyednode.next;
	return keyednode;
    }
    
    public void offerFirst(KeyedNode keyednode) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	keyednode.prev = head;
	keyednode.next = head.next;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
    }
    
    public KeyedNode takeLastCursor() {
	KeyedNode keyednode = head.prev;
	if (keyednode == head) {
	    cursor = null;
	    return null;
	}
	cursor = keyednode.prev;
	return keyednode;
    }
    
    /**
     * Also moves cursor to the tail's predecessor, so calling it discards any walk in progress.
     */
    public KeyedNode peekLast() {
	KeyedNode keyednode = head.prev;
	if (keyednode == head) {
	    cursor = null;
	    return null;
	}
	cursor = keyednode.prev;
	return keyednode;
    }
    
    public KeyedNode tailElementAlt() {
	KeyedNode keyednode = head.prev;
	if (keyednode == head) {
	    cursor = null;
	    return null;
	}
	cursor = keyednode.prev;
	return keyednode;
    }
    
    /**
     * Self-links make the empty test head.next == head and let inserts at either end run without
     * null checks.
     */
    public NodeDeque() {
	head.next = head;
	head.prev = head;
    }
    
    public KeyedNode stepCursor() {
	KeyedNode keyednode = cursor;
	if (keyednode == head) {
	    cursor = null;
	    return null;
	}
	cursor = keyednode.next;
	return keyednode;
    }
    
    public KeyedNode firstElement() {
	KeyedNode keyednode = head.next;
	if (keyednode == head) {
	    cursor = null;
	    return null;
	}
	cursor = keyednode.next;
	return keyednode;
    }
    
    public void offerLast(KeyedNode keyednode) {
	if (keyednode.prev != null) {
	    keyednode.unlink();
	}
	keyednode.prev = head.prev;
	keyednode.next = head;
	keyednode.prev.next = keyednode;
	keyednode.next.prev = keyednode;
    }
    
    public KeyedNode cursorBack() {
	KeyedNode keyednode = cursor;
	if (keyednode == head) {
	    cursor = null;
	    return null;
	}
	cursor = keyednode.prev;
	return keyednode;
    }
    
    public void clearAll() {
	for (;;) {
	    KeyedNode keyednode = head.next;
	    if (keyednode == head)
		break;
	    keyednode.unlink();
	}
	cursor = null;
    }
    
    /**
     * Returns the sentinel, which carries no data; the first element is getHead().getNext() when
     * that is not the head itself.
     */
    public XNode getHead() {
	return head;
    }
    
    /**
     * Exposes the walk position: the node the next step call will return, or null.
     */
    public XNode getCurrent() {
	return cursor;
    }
    
    /**
     * Same as takeFirst: starts a forward walk at the head node.
     */
    public KeyedNode first() {
	return takeFirst();
    }
    
    /**
     * Same as nextElement.
     */
    public KeyedNode next() {
	return nextElement();
    }
    
    /**
     * Same as tailElement: starts a backward walk at the tail node without unlinking it.
     */
    public KeyedNode last() {
	return tailElement();
    }
    
    /**
     * Same as prevElement.
     */
    public KeyedNode previous() {
	return prevElement();
    }
}

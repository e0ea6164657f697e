/*
 * Doubly linked node with a long key, used by both LongHashTable buckets and NodeDeque. A null
 * prev marks a node that is in no list, and every is-linked style predicate here tests only that.
 * unlink, detach and remove all splice the node out and null both links.
 */
import org.osbot.accessor.XNode;

public class KeyedNode implements XNode
{
    public KeyedNode next;
    public long key;
    KeyedNode prev;
    
    public boolean isLinked() {
	if (prev == null)
	    return false;
	return true;
    }
    
    /**
     * Reads next without a null check; the shown inserters always set prev and next together, so a
     * node with a prev also has a next.
     */
    public void unlink() {
	if (prev == null)
	    return;
	prev.next = next;
	next.prev = prev;
	// Nulling both links lets a later insert see the node as free and skip its own unlink step.
	next = null;
	prev = null;
    }
    
    public void detach() {
	if (prev == null)
	    return;
	prev.next = next;
	next.prev = prev;
	next = null;
	prev = null;
    }
    
    public void remove() {
	if (prev == null)
	    return;
	prev.next = next;
	next.prev = prev;
	next = null;
	prev = null;
    }
    
    protected KeyedNode() {
	try {
	    return;
	} catch (RuntimeException e) {
	    throw client.wrapException(e, "fk.<init>(" + ')');
	}
    }
    
    public boolean isInList() {
	if (prev == null)
	    return false;
	return true;
    }
    
    public boolean isAttached() {
	if (prev == null)
	    return false;
	return true;
    }
    
    public boolean isQueued() {
	if (prev == null)
	    return false;
	return true;
    }
    
    public XNode getPrevious() {
	return prev;
    }
    
    public XNode getNext() {
	return next;
    }
}

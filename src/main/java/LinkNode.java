/**
 * Plain doubly linked node for LinkList. unlink splices it out of its list and nulls both links,
 * and does nothing when prev is already null.
 */
public class LinkNode
{
    LinkNode prev;
    LinkNode next;
    
    protected LinkNode() {
	try {
	    return;
	} catch (RuntimeException e) {
	    throw client.wrapException(e, "fv.<init>(" + ')');
	}
    }
    
    public void unlink() {
	if (prev == null)
	    return;
	prev.next = next;
	next.prev = prev;
	next = null;
	prev = null;
    }
}

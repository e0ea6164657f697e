/**
 * Gives a keyed node a second pair of links, next2 and prev2, for a doubly linked list;
 * unlinkNode, unlink2, removeFromList and detach2 each splice it out in the same way.
 */
public class CacheNode extends KeyedNode {

    CacheNode next2;
    CacheNode prev2;

    public void unlink2() {
        // A null prev2 means the node is in no list, so removal does nothing; a linked node's
        // next2 must be non-null as well.
        if (prev2 == null)
            return;
        prev2.next2 = next2;
        next2.prev2 = prev2;
        next2 = null;
        prev2 = null;
    }

    public void removeFromList() {
        if (prev2 == null)
            return;
        prev2.next2 = next2;
        next2.prev2 = prev2;
        next2 = null;
        prev2 = null;
    }

    public void detach2() {
        if (prev2 == null)
            return;
        prev2.next2 = next2;
        next2.prev2 = prev2;
        next2 = null;
        prev2 = null;
    }

    protected CacheNode() {
    }

    public void unlinkNode() {
        if (prev2 == null)
            return;
        prev2.next2 = next2;
        next2.prev2 = prev2;
        next2 = null;
        prev2 = null;
    }
}

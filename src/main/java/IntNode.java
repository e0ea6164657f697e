/**
 * Keyed list node that carries one mutable int payload.
 */
public class IntNode extends KeyedNode
{
    public int value;
    
    public IntNode(int value) {
	this.value = value;
    }
}

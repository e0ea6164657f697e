/**
 * Node carrying one int. It is keyed and linked through KeyedNode.
 */
public class IntNode extends KeyedNode
{
    public int value;
    
    public IntNode(int i) {
	value = i;
    }
}

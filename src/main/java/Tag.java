/**
 * Tag is a set of fixed instances, each holding a code and a label; toString, getLabel and getText
 * all return the label. GROUP is built last in the static block from the six-argument constructor,
 * with an array of five other instances.
 */
public class Tag
{
    public static final Tag SLOT_2
	= new Tag(2, 0, "", "");
    final String label;
    static final Tag SLOT_6;
    static final Tag SLOT_7;
    static final Tag SLOT_5;
    static final Tag SLOT_1;
    public final int code;
    public static final Tag GROUP;
    public static final int SIZE_LIMIT = 251;
    static final Tag SLOT_4;
    static final Tag SLOT_0
	= new Tag(0, 1, "", "");
    
    Tag(int id, int index, String name, String label) {
	try {
	    // Multiplies the id by a fixed int constant with 32-bit wraparound; id 0 gives code 0, and
	    // id 1 gives the constant itself.
	    code = -1645289605 * id;
	    this.label = label;
	    return;
	} catch (RuntimeException e) {
	    throw client.wrapException(e, "gw.<init>(" + ')');
	}
    }
    
    Tag(int id, int index, String name, String label, boolean bool,
	Tag[] tags) {
	try {
	    code = id * -1645289605;
	    this.label = label;
	    return;
	} catch (RuntimeException e) {
	    throw client.wrapException(e, "gw.<init>(" + ')');
	}
    }
    
    @Override
    public String toString() {
	try {
	    return label;
	} catch (RuntimeException e) {
	    throw client.wrapException(e, "gw.toString(" + ')');
	}
    }
    
    public String getLabel() {
	return label;
    }
    
    public String getText() {
	return label;
    }
    
    static {
	SLOT_6 = new Tag(6, 2, "", "");
	SLOT_7 = new Tag(7, 3, "", "");
	SLOT_5 = new Tag(5, 4, "", "");
	SLOT_1 = new Tag(1, 5, "", "");
	SLOT_4 = new Tag(4, 6, "", "");
	// Must stay after the slot assignments: the array reads SLOT_2, SLOT_0, SLOT_6, SLOT_5 and
	// SLOT_7, and static initialisers run in text order, so any not yet assigned would go in as
	// null.
	GROUP = new Tag(3, -1, "", "", true,
			new Tag[] { SLOT_2, SLOT_0, SLOT_6, SLOT_5, SLOT_7 });
    }
}

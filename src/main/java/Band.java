/**
 * Band holds nine fixed instances whose labels are the digits 1 to 9, exposed through the public
 * final label field. THREE is built by its field initialiser and the other eight in the static
 * block.
 */
public class Band
{
    static final Band FIVE;
    static final Band TWO;
    static final Band FOUR;
    static final Band ONE;
    static final Band SEVEN;
    static final Band EIGHT;
    public final String label;
    static final Band THREE = new Band("3", "3");
    static final Band SIX;
    static final Band NINE;
    static int[] minimapMaskWidths;
    
    Band(String name, String label) {
	try {
	    this.label = label;
	    return;
	} catch (RuntimeException e) {
	    throw client.wrapException(e, "fn.<init>(" + ')');
	}
    }
    
    /**
     * Builds a new nine-element array on each call, so a caller can change it without touching the
     * constants. The order is THREE, SIX, FIVE, TWO, NINE, FOUR, ONE, EIGHT, SEVEN, not numeric.
     */
    public static Band[] values() {
	return (new Band[]
		{ THREE, SIX, FIVE, TWO, NINE, FOUR, ONE, EIGHT, SEVEN });
    }
    
    static {
	TWO = new Band("2", "2");
	FOUR = new Band("4", "4");
	ONE = new Band("1", "1");
	SEVEN = new Band("7", "7");
	EIGHT = new Band("8", "8");
	FIVE = new Band("5", "5");
	SIX = new Band("6", "6");
	NINE = new Band("9", "9");
    }
}

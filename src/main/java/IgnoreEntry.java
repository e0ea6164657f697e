/**
 * One name on the ignore list (client.ignoreList).
 */
public class IgnoreEntry {

	/** The ignored player's name as the server sent it. */
	String name;
}

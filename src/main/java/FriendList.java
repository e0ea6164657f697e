/**
 * The friends list. GameUtils.friendCount holds how many entries are in use (read times
 * 336965007); every entry below that count is non-null.
 */
public class FriendList {

	/** One friend. */
	static final class Friend {

		/** The friend's name as the server sent it. */
		String name;
	}

	/**
	 * Fixed at 400 slots; the list holds no more friends than that.
	 */
	static Friend[] friends = new Friend[400];
}

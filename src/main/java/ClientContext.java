/**
 * State kept per session; reset to 0 on logout (GameLoop.resetClientState).
 */
public class ClientContext {

	/**
	 * A new ClientContext also starts at 0, the same as after logout.
	 */
	int state;
}

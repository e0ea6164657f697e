/**
 * The connection to the game server. connection is non-null while the client is connected; the
 * socket side is written with the game-server stand-in and login work.
 */
public class ClientSession {

	static ClientSession connection;
}

/**
 * South edge, in local tiles, of the zone the server's zone packets refer to (see MapRegion);
 * stored times the inverse of 1025965525.
 */
public class RegionBase {
	/**
	 * Assign only the multiplied form. A plain value stored here reads back as a wrong tile.
	 */
	static int baseY;
}

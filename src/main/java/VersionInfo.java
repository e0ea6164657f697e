/**
 * The client's version numbers; minorVersion is sent as v2 in error reports.
 */
public class VersionInfo {

	/**
	 * A plain int, not scaled like the client's multiplied fields.
	 */
	static int minorVersion = 1;
}

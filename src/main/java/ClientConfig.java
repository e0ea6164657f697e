/**
 * Shared static configuration. worldListUrl is sent as v1 in error reports.
 */
public class ClientConfig {
	ClientConfig() {
	}

	static int[][] configGrid;

	static String configName;

	static ResourceEntry configCache;

	static final int CONFIG_ID_TWENTY_ONE = 21;

	public static final int CONFIG_ID_TWO_FORTY_EIGHT = 248;

	static String worldListUrl;

	public static final int CONFIG_ID_TWELVE = 12;

	public static final int CONFIG_ID_TWENTY_THREE = 23;
}

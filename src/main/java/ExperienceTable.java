/**
 * Builds a cumulative experience table once, in the static initializer. Each step adds floor(level
 * + 300·2^(level/7)) to a running total and stores total/4, so entry 0 is floor(1 + 331.23) / 4 =
 * 332 / 4 = 83. The class also stores credentials into TextCodec, clears the model cache and lists
 * six ColorUtil values; its constructor always throws an Error.
 */
public class ExperienceTable {
	ExperienceTable() throws Throwable {
		throw new Error();
	}

	static void setCredentials(String username, String password, String token, byte guard) {
		TextCodec.username = username;
		TextCodec.password = password;
		TextCodec.token = token;
	}

	public static void flushCache(int guard) {
		try {
			SpriteSource.modelCache.clear();
		} catch (RuntimeException e) {
			throw client.wrapError(e, "df.v(" + ')');
		}
	}

	public static ColorUtil[] colorUtilValues(int guard) {
		return new ColorUtil[]{ColorUtil.FIRST, ColorUtil.SECOND, ColorUtil.THIRD, ColorUtil.FOURTH, ColorUtil.FIFTH, ColorUtil.SIXTH};
	}

	static final int BASE_LEVEL = 67;

	static final int SKILL_COUNT = 8;

	public static final boolean[] memberSkills = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false, false};

	public static final int totalSkills = 25;

	public static int[] xpTable;

	static final int maxLevelXp = 262144;

	static {
		xpTable = new int[99];
		int total = 0;
		for (int i = 0; i < 99; i++) {
			int level = i + 1;
			int increase = (int) (level + 300.0 * Math.pow(2.0, level / 7.0));
			total += increase;
			xpTable[i] = total / 4;
		}
	}
}

/**
 * World x of the loaded scene's south-west tile; world x = baseX + scene tile x. Stored times
 * -541904271 (read as baseX * 1094864529; GameLoop and HslColor read it scaled to fine units).
 */
public class SceneBase {

	/**
	 * Base 3200 and scene x 10 give world x 3210.
	 */
	static int baseX;
}

/**
 * The compass mask: for each row of the compass image, the width of its visible run.
 * ItemContainer.compassMaskStarts holds the matching start columns.
 */
public class InputState {

	/**
	 * One entry per compass row, 33 as loadSprites sets it; 0 where a row has no hole.
	 */
	static int[] compassMaskWidths;
}

/**
 * The scrollbar's up [0] and down [1] arrow images, drawn at the top and bottom of an old-layout
 * container's scrollbar.
 */
public class ScrollbarSprites {

	/**
	 * Both arrows are drawn, so the array must hold at least two images.
	 */
	static Model2[] arrows;
}

/**
 * One plane's tile flags, [x][y] over the 104x104 map area (bit 24 is cleared by
 * FrameSet.applyMapData before a terrain square is decoded).
 */
public class TileLayer {
	public int[][] flags = new int[104][104];
}

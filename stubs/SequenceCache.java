// Stands in for the renderer: a palette sprite (one byte per pixel indexing a colour table), as
// built from a sprite file by EntityRenderer.loadDefinitions. Only its data is held here.
public class SequenceCache {

    /** Full width and height of the sprite set's frame. */
    int fullWidth;
    int fullHeight;
    /** Offset of the stored pixels inside the frame. */
    int offsetX;
    int offsetY;
    /** Width and height of the stored pixels. */
    int width;
    int height;
    /** Colour table; index 0 is transparent. */
    int[] palette;
    /** One palette index per pixel. */
    byte[] pixels;
}

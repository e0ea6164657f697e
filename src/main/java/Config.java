/**
 * Audio setting: when positive, the players from EntityRenderer.createRasterizer share one
 * RasterCache of this size. Read as cacheLimit * 1621098863.
 */
public class Config {

    static int cacheLimit;
}

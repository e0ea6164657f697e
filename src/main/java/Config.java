/**
 * Audio setting: when positive, the players from EntityRenderer.createRasterizer share one
 * player thread (RasterCache), run at this priority. Read as threadPriority * 1621098863.
 */
public class Config {

    /**
     * At zero or below the shared player thread is not used.
     */
    static int threadPriority;
}

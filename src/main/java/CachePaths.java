import java.io.File;

public class CachePaths {

    /**
     * The cache folder; set by WorldObjectSpawn.setCacheDirectory.
     */
    static File cacheDirectory;

    /**
     * The named file in the cache folder.
     */
    static File getFile(String name, int guard) {
        // When cacheDirectory is null, java.io.File treats the name as relative to the working
        // folder.
        return new File(cacheDirectory, name);
    }
}

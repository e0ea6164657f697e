/**
 * Holds only the width of the open menu.
 */
public class CacheConfig {

    /**
     * Width of the open menu, stored as width * -781476833.
     */
    static int menuWidth;
}

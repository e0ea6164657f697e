import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The widgets being dragged (drawn again on top at the drag offset by ArrayUtil.drawInterface),
 * and the save and load of the player's preferences (CacheLoader.holder) next to the disk cache.
 */
public class ClientState {

    static WidgetDefinition[] pendingWidgets;

    /** Writes the preferences as one byte, bit 0 = hide roofs; a write failure is ignored. */
    static void savePreferences(int guard) {
        // Without a cache folder or loaded preferences there is nothing to write, and the file is
        // left untouched.
        if (SpriteLoader.cacheDirectory == null || CacheLoader.holder == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(SpriteLoader.cacheDirectory, "preferences.dat"))) {
            out.write(CacheLoader.holder.hideRoofs ? 1 : 0);
        } catch (IOException e) {
        }
    }

    /** The preferences savePreferences wrote; the defaults when there are none or they cannot be read. */
    static Holder loadPreferences() {
        Holder holder = new Holder();
        try (FileInputStream in = new FileInputStream(new File(SpriteLoader.cacheDirectory, "preferences.dat"))) {
            int flags = in.read();
            // read gives -1 for an empty file, so the flags > 0 test keeps the default instead of
            // setting every bit.
            holder.hideRoofs = flags > 0 && (flags & 1) != 0;
        } catch (IOException e) {
        }
        return holder;
    }
}

/* Stand-in for the game's server: the data set it serves, as files by archive index, group and file. */
package server;

import java.util.Map;
import java.util.TreeMap;

/**
 * What the update server packs into containers and reference tables. The archive indices are the
 * client's: each area adds its files in its own builder, called from build().
 */
public final class DataSet {

    public static final int FRAMES = 0;
    public static final int FRAME_BASES = 1;
    public static final int CONFIG = 2;
    public static final int INTERFACES = 3;
    public static final int EFFECTS = 4;
    public static final int MAPS = 5;
    public static final int SONGS = 6;
    public static final int MODELS = 7;
    public static final int SPRITES = 8;
    public static final int INSTRUMENTS = 9;
    public static final int ARCHIVE_COUNT = 10;

    /** index -> group -> file -> bytes. */
    public final Map<Integer, TreeMap<Integer, TreeMap<Integer, byte[]>>> archives = new TreeMap<>();
    /** index -> group -> name, for groups that are looked up by name. */
    public final Map<Integer, TreeMap<Integer, String>> names = new TreeMap<>();

    public DataSet() {
        for (int index = 0; index < ARCHIVE_COUNT; ++index) {
            archives.put(index, new TreeMap<>());
            names.put(index, new TreeMap<>());
        }
    }

    public void put(int index, int group, int file, byte[] data) {
        archives.get(index).computeIfAbsent(group, g -> new TreeMap<>()).put(file, data);
    }

    /** Adds a named group under the next free group id, or a file to the group of that name. */
    public int putNamed(int index, String name, int file, byte[] data) {
        for (Map.Entry<Integer, String> e : names.get(index).entrySet()) {
            if (e.getValue().equals(name)) {
                put(index, e.getKey(), file, data);
                return e.getKey();
            }
        }
        TreeMap<Integer, TreeMap<Integer, byte[]>> groups = archives.get(index);
        int group = groups.isEmpty() ? 0 : groups.lastKey() + 1;
        names.get(index).put(group, name);
        put(index, group, file, data);
        return group;
    }

    public static DataSet build() {
        DataSet set = new DataSet();
        SoundData.build(set);
        SpriteData.build(set);
        ModelData.build(set);
        ConfigData.build(set);
        InterfaceData.build(set);
        MapData.build(set);
        return set;
    }
}

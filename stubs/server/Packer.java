/* Stand-in for the game's cache builder: packs the data set into the containers and reference tables the client reads. */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Containers: u8 type, i32 length, [i32 raw length unless stored], payload; type 0 stored, 1 bzip2
 * without its "BZh9" header, 2 gzip. A group of several files holds the files one after another,
 * then one i32 size per file and u8 1 (one chunk). Reference tables are format 6 (see
 * referenceTable); the client's FileStore.loadIndex reads them.
 */
public final class Packer {

    public static final int STORED = 0;
    public static final int BZIP2 = 1;
    public static final int GZIP = 2;

    /** Version of every reference table and group the server packs. */
    public static final int VERSION = 1;

    /** The packed form of one archive: its reference table and its group containers. */
    public static final class Packed {
        public byte[] index;
        public final TreeMap<Integer, byte[]> groups = new TreeMap<>();
    }

    private Packer() {
    }

    public static byte[] container(int type, byte[] raw) {
        Writer out = new Writer().u8(type);
        if (type == STORED) {
            return out.i32(raw.length).bytes(raw).toByteArray();
        }
        byte[] packed = type == BZIP2 ? bzip2(raw) : gzip(raw);
        return out.i32(packed.length).i32(raw.length).bytes(packed).toByteArray();
    }

    static byte[] gzip(byte[] raw) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static byte[] bzip2(byte[] raw) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(bytes, 9)) {
            out.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        byte[] stream = bytes.toByteArray();
        return Arrays.copyOfRange(stream, 4, stream.length);
    }

    /** The raw bytes of a group: its only file, or every file followed by the size table. */
    public static byte[] group(TreeMap<Integer, byte[]> files) {
        if (files.size() == 1) {
            return files.firstEntry().getValue();
        }
        Writer out = new Writer();
        for (byte[] file : files.values()) {
            out.bytes(file);
        }
        int previous = 0;
        for (byte[] file : files.values()) {
            out.i32(file.length - previous);
            previous = file.length;
        }
        return out.u8(1).toByteArray();
    }

    /** The hash a name is looked up by: 31 * h + c over the lower-cased name. */
    public static int nameHash(String name) {
        int hash = 0;
        String lower = name.toLowerCase();
        for (int i = 0; i < lower.length(); i++) {
            hash = 31 * hash + lower.charAt(i);
        }
        return hash;
    }

    public static int crc(byte[] data, int length) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, length);
        return (int) crc.getValue();
    }

    /**
     * Format 6: u8 6, i32 version, u8 named, u16 group count, u16 group id deltas, [i32 name hash
     * per group], i32 crc per group, i32 version per group, u16 file count per group, per group u16
     * file id deltas, [per group an i32 name hash per file, 0 as files have no names].
     */
    public static byte[] referenceTable(TreeMap<Integer, TreeMap<Integer, byte[]>> groups, Map<Integer, String> names,
            Map<Integer, byte[]> containers) {
        boolean named = !names.isEmpty();
        Writer out = new Writer().u8(6).i32(VERSION).u8(named ? 1 : 0).u16(groups.size());
        int last = 0;
        for (int group : groups.keySet()) {
            out.u16(group - last);
            last = group;
        }
        if (named) {
            for (int group : groups.keySet()) {
                String name = names.get(group);
                out.i32(name == null ? 0 : nameHash(name));
            }
        }
        for (int group : groups.keySet()) {
            byte[] container = containers.get(group);
            out.i32(crc(container, container.length));
        }
        for (int group : groups.keySet()) {
            out.i32(VERSION);
        }
        for (TreeMap<Integer, byte[]> files : groups.values()) {
            out.u16(files.size());
        }
        for (TreeMap<Integer, byte[]> files : groups.values()) {
            last = 0;
            for (int file : files.keySet()) {
                out.u16(file - last);
                last = file;
            }
        }
        if (named) {
            for (TreeMap<Integer, byte[]> files : groups.values()) {
                for (int i = 0; i < files.size(); i++) {
                    out.i32(0);
                }
            }
        }
        return out.toByteArray();
    }

    /** Packs one archive of the data set, its groups as containers of the given type. */
    public static Packed pack(DataSet set, int index, int type) {
        Packed packed = new Packed();
        TreeMap<Integer, TreeMap<Integer, byte[]>> groups = set.archives.get(index);
        for (Map.Entry<Integer, TreeMap<Integer, byte[]>> group : groups.entrySet()) {
            packed.groups.put(group.getKey(), container(type, group(group.getValue())));
        }
        packed.index = container(GZIP, referenceTable(groups, set.names.get(index), packed.groups));
        return packed;
    }

    /** The master table: one (i32 crc, i32 version) per archive's reference table, stored. */
    public static byte[] masterTable(Packed[] archives) {
        Writer out = new Writer();
        for (Packed archive : archives) {
            out.i32(crc(archive.index, archive.index.length)).i32(VERSION);
        }
        return container(STORED, out.toByteArray());
    }
}

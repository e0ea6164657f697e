import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import server.DataSet;
import server.Packer;
import server.UpdateServer;

/** The cache (job J2 and the cache part of J1): sector store, reference tables, group reads, sync. */
class CacheTest {

    @TempDir
    Path home;

    UpdateServer server;

    @AfterEach
    void stop() throws Exception {
        if (server != null) {
            server.close();
        }
        resetRequester();
    }

    /**
     * The i / 13 term varies the step pattern, so a sector read from the wrong place shows up as a
     * mismatch.
     */
    static byte[] bytes(int length, int seed) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (seed + i * 7 + i / 13);
        }
        return data;
    }

    static BufferedFile open(File file, long cap) throws Exception {
        return new BufferedFile(new SoundConfig(file, "rw", cap), 5200, 0);
    }

    @Test
    void sectorStoreKeepsGroupsOfSeveralArchivesApart() throws Exception {
        // Both archives share one data file and each writes its own group 3; reads must still
        // return each archive's own bytes.
        BufferedFile data = open(home.resolve("dat2").toFile(), 1 << 20);
        ArchiveFile first = new ArchiveFile(0, data, open(home.resolve("idx0").toFile(), 1 << 20), 5000);
        ArchiveFile second = new ArchiveFile(1, data, open(home.resolve("idx1").toFile(), 1 << 20), 5000);
        assertTrue(first.write(3, bytes(1500, 1), 1500));
        assertTrue(second.write(3, bytes(600, 2), 600));
        assertTrue(first.write(0, bytes(10, 3), 10));
        assertArrayEquals(bytes(1500, 1), first.read(3));
        assertArrayEquals(bytes(600, 2), second.read(3));
        assertArrayEquals(bytes(10, 3), first.read(0));

        // a group written again, longer: its old sectors are reused and more added
        assertTrue(first.write(3, bytes(2600, 4), 2600));
        assertArrayEquals(bytes(2600, 4), first.read(3));
        assertArrayEquals(bytes(600, 2), second.read(3));
        assertArrayEquals(bytes(10, 3), first.read(0));
        // A group never written reads as null, in either archive.
        assertNull(first.read(7));
        assertNull(second.read(0));
        // 5001 bytes is above the 5000-byte limit this archive was built with, so the write is
        // refused.
        assertFalse(first.write(5, bytes(5001, 5), 5001));
    }

    /** Container plus the two-byte version trailer, as groups are stored and sent. */
    static byte[] withTrailer(byte[] container, int version) {
        // The version goes in as two big-endian bytes: 0x1234 becomes 0x12, 0x34. Higher bits are
        // dropped.
        byte[] data = Arrays.copyOf(container, container.length + 2);
        data[data.length - 2] = (byte) (version >> 8);
        data[data.length - 1] = (byte) version;
        return data;
    }

    @Test
    void referenceTableAndGroupsReadThroughEveryContainerForm() {
        TreeMap<Integer, TreeMap<Integer, byte[]>> groups = new TreeMap<>();
        groups.computeIfAbsent(2, g -> new TreeMap<>()).put(0, bytes(300, 9));
        for (int file : new int[] {0, 1, 4}) {
            groups.computeIfAbsent(5, g -> new TreeMap<>()).put(file, bytes(100 + file * 50, file));
        }
        groups.computeIfAbsent(9, g -> new TreeMap<>()).put(0, bytes(77, 4));
        groups.computeIfAbsent(11, g -> new TreeMap<>()).put(0, bytes(64, 6));
        Map<Integer, String> names = Map.of(9, "Logo");
        Map<Integer, byte[]> containers = new TreeMap<>();
        // One group per container form: gzip, bzip2 and stored, plus group 11, which is gzip and
        // also encrypted below.
        containers.put(2, Packer.container(Packer.GZIP, Packer.group(groups.get(2))));
        containers.put(5, Packer.container(Packer.BZIP2, Packer.group(groups.get(5))));
        containers.put(9, Packer.container(Packer.STORED, Packer.group(groups.get(9))));
        containers.put(11, Packer.container(Packer.GZIP, Packer.group(groups.get(11))));
        byte[] index = Packer.container(Packer.GZIP, Packer.referenceTable(groups, names, containers));

        ResourceEntry store = new ResourceEntry(null, null, 200, false, false, false);
        store.loadIndex(index, 900571545);
        assertEquals(Packer.crc(containers.get(5), containers.get(5).length), store.groupCrcs[5]);
        assertEquals(3, store.fileCounts[5]);
        int[] key = {0x1234, -99, 7, 0x7fffffff};
        for (int group : containers.keySet()) {
            byte[] data = withTrailer(containers.get(group), Packer.VERSION);
            if (group == 11) {
                // Only bytes 5 to the end are encrypted, and reading group 11 needs the same key
                // passed to readFileData.
                new PacketBuffer(data).xteaEncrypt(key, 5, data.length, 303714282);
            }
            store.groupData[group] = BlockDecoder.wrap(data, false, 0);
        }
        assertArrayEquals(bytes(300, 9), store.readFile(2, 0, 0));
        for (int file : new int[] {0, 1, 4}) {
            assertArrayEquals(bytes(100 + file * 50, file), store.readFile(5, file, 0));
        }
        // The name lookup ignores case: "LOGO" and "logo" both find group 9, named "Logo".
        assertEquals(9, store.getGroupIdByNameStr("LOGO", (byte) 0));
        assertArrayEquals(bytes(77, 4), store.readFileByNames("logo", "", (byte) 0));
        assertArrayEquals(bytes(64, 6), store.readFileData(11, 0, key, -1344234754));
    }

    @Test
    void copiesOfTheIndexGroupAndConfigLoadersReadAsTheMainOnes() {
        TreeMap<Integer, TreeMap<Integer, byte[]>> groups = new TreeMap<>();
        for (int file : new int[] {0, 2, 3}) {
            groups.computeIfAbsent(16, g -> new TreeMap<>()).put(file, bytes(40 + file, file));
        }
        groups.computeIfAbsent(20, g -> new TreeMap<>()).put(0, bytes(5000, 1));
        groups.computeIfAbsent(21, g -> new TreeMap<>()).put(0, bytes(8, 2));
        Map<Integer, byte[]> containers = new TreeMap<>();
        for (int group : groups.keySet()) {
            containers.put(group, Packer.container(Packer.GZIP, Packer.group(groups.get(group))));
        }
        byte[] index = Packer.container(Packer.GZIP, Packer.referenceTable(groups, Map.of(), containers));
        ResourceEntry main = new ResourceEntry(null, null, 200, false, false, false);
        main.loadIndex(index, 900571545);
        ResourceEntry copy = new ResourceEntry(null, null, 201, false, false, false);
        // The copy loads the same table by the other path. Its CRCs, file counts and file ids must
        // equal the main entry's.
        copy.loadIndex2(index);
        assertArrayEquals(main.groupCrcs, copy.groupCrcs);
        assertArrayEquals(main.fileCounts, copy.fileCounts);
        assertArrayEquals(main.fileIds[16], copy.fileIds[16]);

        CacheLoader.loadConfigAlt(copy);
        assertEquals(main.getFileCount(16, 1497116054), CacheLoader.recordCount * 828492751);

        copy.groupData[16] = BlockDecoder.wrap(withTrailer(containers.get(16), Packer.VERSION), false, 0);
        assertTrue(copy.tryLoadFilesThree(16, null));
        for (int file : new int[] {0, 2, 3}) {
            assertArrayEquals(bytes(40 + file, file), copy.readFile(16, file, 0));
        }

        // a size limit of 5000 bytes (stored encoded) lets the 5000-byte group through
        int saved = FileStore.sizeLimit;
        FileStore.sizeLimit = 5000 * -230635957;
        // sizeLimit is a global static, so it is restored even if the assertion fails.
        try {
            assertArrayEquals(bytes(5000, 1), FileStore.decompressGroupC(containers.get(20)));
        } finally {
            FileStore.sizeLimit = saved;
        }
    }

    @Test
    void repliesThroughOnBlockDataAreCheckedAsTheIndexAsks() {
        resetRequester();
        byte[] group = Packer.container(Packer.STORED, Packer.group(new TreeMap<>(Map.of(0, bytes(50, 2)))));
        // format 6, version 7, unnamed, one group (3) of one file, group version 0x1234
        byte[] table = ByteBuffer.allocate(22).put((byte) 6).putInt(7).put((byte) 0).putShort((short) 1)
                .putShort((short) 3).putInt(Packer.crc(group, group.length)).putInt(0x1234).putShort((short) 1)
                .putShort((short) 0).array();
        byte[] index = Packer.container(Packer.STORED, table);
        int crc = Packer.crc(index, index.length);
        ResourceEntry entry = new ResourceEntry(null, null, 9, false, false, false);
        // Version 8 is asked for but the table says 7, so the replies below must not be accepted.
        entry.requestIndex(crc, 8);
        resetRequester();
        entry.onBlockData(null, 9, null, true);
        // Request keys put the archive above the low 16 bits and the group below: an archive's
        // index is group 9 of archive 255. The entry is still there, so the request stays open.
        assertTrue(ResourceCache.entries.get((255L << 16) + 9) != null);
        resetRequester();
        entry.onBlockData(null, 9, index, true);
        assertTrue(ResourceCache.entries.get((255L << 16) + 9) != null);
        // Asked for again with the table's own version 7, the same bytes are now accepted.
        entry.requestIndex(crc, 7);
        entry.onBlockData(null, 9, index, true);
        assertEquals(100, entry.getProgress());

        ArchiveFile disk = new ArchiveFile(9, null, null, 5000);
        // The trailer version 0x1234 matches the table, so the group is accepted.
        entry.onBlockData(disk, 3, withTrailer(group, 0x1234), true);
        assertArrayEquals(bytes(50, 2), entry.readFile(3, 0, 0));
        for (int level : new int[] {entry.getBlockLevel(3), entry.getBlockLevelAlt(3), entry.getBlockLevelOther(3),
                entry.getBlockProgress(3)}) {
            assertEquals(100, level);
        }
        // A trailer of 0x1235 does not match, so the group is asked for again.
        entry.onBlockData(disk, 3, withTrailer(group, 0x1235), true);
        CachedBlock again = (CachedBlock) ResourceCache.entries.get((9L << 16) + 3);
        again.data = new byte[10];
        // 5 of 10 bytes received reads as 50 on every progress measure.
        again.received = 5; // half of the group asked for again has come in
        entry.groupData[3] = null;
        for (int level : new int[] {entry.getBlockLevel(3), entry.getBlockLevelAlt(3), entry.getBlockLevelOther(3),
                entry.getBlockProgress(3)}) {
            assertEquals(50, level);
        }

        // the other ways to give the expected CRC and version ask for and accept the same index
        for (int way = 0; way < 3; way++) {
            resetRequester();
            ResourceEntry other = new ResourceEntry(null, null, 9, false, false, false);
            if (way == 0) {
                other.requestIndex3(crc, 7);
            } else if (way == 1) {
                other.requestIndex4(crc, 7);
            } else {
                other.requestIndex5(crc, 7);
            }
            assertEquals(crc, ((CachedBlock) ResourceCache.entries.get((255L << 16) + 9)).crc);
            other.onBlockData(null, 9, index, true);
            assertEquals(100, other.getProgress());
        }

        // an archive whose groups hold no files is complete at once
        ResourceEntry empty = new ResourceEntry(disk, null, 10, false, false, false);
        empty.loadIndex(Packer.container(Packer.STORED, new byte[] {5, 0, 0, 0}), 900571545);
        empty.initBlocksAlt();
        assertEquals(100, empty.getProgress());
    }

    // ---- sync with the update-server stand-in

    static DataSet sample() {
        DataSet set = new DataSet();
        set.put(DataSet.CONFIG, 16, 0, new byte[] {5, 0, 7, 0});
        set.put(DataSet.CONFIG, 16, 1, new byte[] {0});
        set.put(DataSet.MODELS, 3, 0, bytes(2000, 3));
        set.put(DataSet.MODELS, 40, 0, bytes(90, 40));
        set.putNamed(DataSet.SPRITES, "logo", 0, bytes(120, 8));
        set.putNamed(DataSet.MAPS, "m50_50", 0, bytes(700, 50));
        return set;
    }

    static void resetRequester() {
        // drop is called only while a socket is open.
        if (ArchiveRequester.socket != null) {
            ArchiveRequester.drop(new java.io.IOException("test over"));
        }
        ArchiveRequester.host = null;
        ArchiveRequester.current = null;
        ArchiveRequester.headerRead = 0;
        // Fresh tables and counters, so requests left over from one test cannot answer another.
        ResourceCache.entries = new LongHashTable(4096);
        ResourceCache.queue = new NodeRing();
        RequestQueue.pendingUrgent = 0;
        RequestQueue.pendingPrefetch = 0;
        AnimationLoader.entries = new ResourceEntry[256];
    }

    /** Opens the disk cache under home and every archive, preloading, as the client start does. */
    ResourceEntry[] startClient() throws Exception {
        resetRequester();
        String saved = System.getProperty("user.home");
        // Redirects the cache files into the temporary directory, and restores the property even
        // if opening fails.
        System.setProperty("user.home", home.toString());
        try {
            MapScene.initCacheFiles("cachetest", "", 0, DataSet.ARCHIVE_COUNT, 2000000000);
        } finally {
            System.setProperty("user.home", saved);
        }
        Menu.masterIndex = new ArchiveFile(255, CacheFiles.dataFile, CacheFiles.masterIndexFile, 1000000);
        ResourceEntry[] entries = new ResourceEntry[DataSet.ARCHIVE_COUNT];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = Actor.openResourceEntry(i, false, false, true, 0);
        }
        ArchiveRequester.connect("127.0.0.1", server.port());
        return entries;
    }

    static void tickUntil(BooleanSupplier done) throws InterruptedException {
        // A 10-second deadline, so a sync that never finishes fails the test rather than hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            ArchiveRequester.process();
            Thread.sleep(5);
        }
    }

    static boolean synced(ResourceEntry[] entries) {
        for (ResourceEntry entry : entries) {
            if (entry.getProgress() != 100) {
                return false;
            }
        }
        // A progress of 100 is not enough; the queued requests must also have drained.
        return RequestQueue.pendingUrgent == 0 && RequestQueue.pendingPrefetch == 0;
    }

    /** Whether every group of the data set sits on disk as the stand-in packed it. */
    static boolean onDisk(DataSet set) {
        for (int index = 0; index < DataSet.ARCHIVE_COUNT; index++) {
            ArchiveFile disk = new ArchiveFile(index, CacheFiles.dataFile, CacheIndexes.files[index], 1000000);
            Packer.Packed packed = Packer.pack(set, index, Packer.GZIP);
            if (!Arrays.equals(packed.index, Menu.masterIndex.read(index))) {
                return false;
            }
            for (Map.Entry<Integer, byte[]> group : packed.groups.entrySet()) {
                // Groups are stored on disk with their two-byte version trailer, so the expected
                // bytes carry it too.
                if (!Arrays.equals(withTrailer(group.getValue(), Packer.VERSION), disk.read(group.getKey()))) {
                    return false;
                }
            }
        }
        return true;
    }

    static byte[] read(ResourceEntry entry, int group, int file) throws InterruptedException {
        byte[][] result = new byte[1][];
        // readFile gives null until the group arrives; each loop pass ticks the requester.
        tickUntil(() -> (result[0] = entry.readFile(group, file, 0)) != null);
        return result[0];
    }

    @Test
    void emptyCacheIsFetchedFromTheStandInThenReadFromDisk() throws Exception {
        DataSet set = sample();
        server = UpdateServer.start(0, set);
        ResourceEntry[] entries = startClient();
        tickUntil(() -> synced(entries) && onDisk(set));
        assertArrayEquals(bytes(2000, 3), read(entries[DataSet.MODELS], 3, 0));
        int fetched = server.served;
        // One master table, one index per archive, and the 5 groups of sample().
        assertEquals(1 + DataSet.ARCHIVE_COUNT + 5, fetched);

        // started again: only the master table comes from the server
        ResourceEntry[] again = startClient();
        tickUntil(() -> synced(again));
        assertArrayEquals(new byte[] {5, 0, 7, 0}, read(again[DataSet.CONFIG], 16, 0));
        int logo = again[DataSet.SPRITES].getGroupIdByNameStr("logo", (byte) 0);
        assertArrayEquals(bytes(120, 8), read(again[DataSet.SPRITES], logo, 0));
        // The second start finds every group valid on disk and fetches only the master table.
        assertEquals(fetched + 1, server.served);
    }

    @Test
    void groupsWithBadCrcOrVersionOnDiskAreFetchedAgain() throws Exception {
        DataSet set = sample();
        server = UpdateServer.start(0, set);
        ResourceEntry[] entries = startClient();
        tickUntil(() -> synced(entries) && onDisk(set));
        ArchiveFile models = new ArchiveFile(DataSet.MODELS, CacheFiles.dataFile,
                CacheIndexes.files[DataSet.MODELS], 1000000);
        byte[] damaged = models.read(3);
        // Flipping one bit breaks the stored CRC of group 3.
        damaged[20] ^= 1;
        models.write(3, damaged, damaged.length);
        byte[] stale = models.read(40);
        // A trailer version one above the expected one marks group 40 as stale.
        stale[stale.length - 1] = (byte) (Packer.VERSION + 1);
        models.write(40, stale, stale.length);
        int fetched = server.served;

        ResourceEntry[] again = startClient();
        tickUntil(() -> synced(again) && onDisk(set));
        // The master table plus the two groups spoiled above.
        assertEquals(fetched + 3, server.served);
        assertArrayEquals(bytes(90, 40), read(again[DataSet.MODELS], 40, 0));
    }

    @Test
    void badReplyIsAskedForAgainAndMissingGroupDropped() throws Exception {
        DataSet set = sample();
        server = UpdateServer.start(0, set);
        resetRequester();
        ResourceEntry entry = new ResourceEntry(null, null, DataSet.MODELS, false, false, false);
        AnimationLoader.entries[DataSet.MODELS] = null; // its index is asked for below, not through the master table
        Packer.Packed packed = Packer.pack(set, DataSet.MODELS, Packer.GZIP);
        int indexCrc = Packer.crc(packed.index, packed.index.length);

        // a reply whose CRC is not the expected one is not stored but asked for again
        CachedBlock reply = new CachedBlock();
        reply.entry = entry;
        reply.archive = 255;
        reply.group = DataSet.MODELS;
        reply.crc = indexCrc;
        reply.urgent = true;
        // One byte cut off, so the CRC no longer matches indexCrc.
        reply.data = Arrays.copyOf(packed.index, packed.index.length - 1);
        ArchiveRequester.receive(reply);
        assertNull(entry.groupData);
        assertEquals(1, RequestQueue.pendingUrgent * -2080566517);

        ArchiveRequester.connect("127.0.0.1", server.port());
        tickUntil(() -> entry.groupData != null && RequestQueue.pendingUrgent == 0);
        // a group the server does not have: the request ends, nothing is stored
        ArchiveRequester.request(entry, DataSet.MODELS, 55, 0, (byte) 2, true, 0);
        tickUntil(() -> RequestQueue.pendingUrgent == 0);
        assertNull(ResourceCache.entries.get((DataSet.MODELS << 16) + 55));
        // a good group reply (its trailer stripped by the check) fills groupData
        assertArrayEquals(bytes(90, 40), read(entry, 40, 0));
        assertEquals(1 + 1 + 1 + 1, server.served);
    }
}

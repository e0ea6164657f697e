/*
 * Tracks the loading of one archive, whose index and groups are checked against the local archive
 * files owner and source and are fetched over the network when those copies are missing or stale.
 * requestIndex records the expected CRC and version and asks owner, or the network, for the index;
 * onBlockReceived or onBlockData verifies the reply and, on a match, loads it and calls
 * finishLoad, which schedules a check of every group with files. Group replies from source are
 * verified by CRC and trailing version, setting blockLoaded or re-requesting the group. storeBlock
 * takes network data, queues it for writing back through RequestQueue and may keep it in
 * groupData, while the progress methods report from complete, groupData, blockLoaded and
 * DownloadProgress.
 */
import java.util.zip.CRC32;

/**
 * Extends FileStore, whose groupData, groupCrcs, groupVersions and fileCounts arrays the group
 * methods index directly by group number, as they do blockLoaded, with no bounds check.
 */
public class ResourceEntry extends FileStore {

    // Int fields below hold encoded values; each read multiplies by its matching constant.
    boolean preload = false;
    /**
     * ArchiveFile holding the index; when null, the index comes only from the network and
     * storeBlock writes no local copy of it.
     */
    ArchiveFile owner;
    /**
     * The decoded id goes into network requests, DownloadProgress lookups and the high bits of
     * ResourceCache keys.
     */
    int archiveId;
    /**
     * Set when there is no source, when no group has files, or when the non-urgent reply for
     * lastScheduled arrives; after that, an index reply or an index store throws. Being volatile,
     * it is seen across threads without locking.
     */
    volatile boolean complete = false;
    /**
     * Encoded index of the last group finishLoad scheduled for a check in source; each non-urgent
     * group reply is compared against it.
     */
    int lastScheduled = 407806713;
    /**
     * ArchiveFile holding group data; when null, groups are never read or written locally and
     * finishLoad marks the entry complete at once.
     */
    ArchiveFile source;
    /**
     * One flag per group: true once the group's copy in source passed its CRC and version check,
     * or was queued for writing there; finishLoad rebuilds it.
     */
    volatile boolean[] blockLoaded;
    /**
     * expectedCrc and expectedVersion hold the CRC and version that a loaded index must match;
     * onBlockReceived compares against both.
     */
    int expectedCrc;
    int expectedVersion;

    /**
     * Returns the same values as getProgress while guard stays below the threshold, and throws at
     * or above it.
     */
    public int getProgressChecked(int guard) {
        // Failures are rethrown through client.wrapException with a tag naming the method; the
        // guarded methods below wrap the same way.
        try {
            if (complete) {
                // A guard of -363102561 or more throws at whichever result would otherwise be
                // returned.
                if (guard >= -363102561)
                    throw new IllegalStateException();
                return 100;
            }
            if (null != groupData)
                if (guard >= -363102561)
                    throw new IllegalStateException();
                else return 99;
            // Before the index exists, progress is the DownloadProgress level for 255 and the
            // archive id, the same pair requestIndex sends over the network.
            int level = DownloadProgress.compute(255, archiveId * -1418952959, 2026741445);
            // Capped so that 100 means complete: a level of 100 is returned as 99.
            if (level >= 100)
                if (guard >= -363102561)
                    throw new IllegalStateException();
                else level = 99;
            return level;
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "et.cc(" + ')');
        }
    }

    /**
     * checksum is the expected index CRC and version its expected version. With an owner the index
     * is asked of owner; otherwise it is requested over the network with the expected CRC.
     */
    public void requestIndex(int checksum, int version) {
        expectedCrc = -1505680597 * checksum;
        expectedVersion = -763494333 * version;
        // With an owner, the index reply arrives in onBlockReceived, which falls back to the
        // network request on a null or mismatched copy.
        if (owner != null) {
            WorldObjectSpawn.scheduleUrgent(archiveId * -1418952959, owner, this, (byte) 7);
            return;
        } else {
            // 255 with the archive id names the index; the decoded expected CRC travels with the
            // request.
            ArchiveRequester.request(this, 255, archiveId * -1418952959, -1593539709 * expectedCrc, (byte) 0, true, 1190578265);
            return;
        }
    }

    /**
     * Removes the cached node for the group from ResourceCache.queue; the node stays in
     * ResourceCache.entries.
     */
    @Override
    void onGroupReset(int group) {
        // archive id in the upper bits, group id in the lower 16
        long nodeKey = (archiveId * -1418952959 << 16) + group;
        // Example: decoded archive id 3 and group 5 give the key 3 * 65536 + 5 = 196613; an absent
        // key changes nothing.
        CachedBlock node = (CachedBlock) ResourceCache.entries.get(nodeKey);
        if (node != null)
            ResourceCache.queue.remove(node);
    }

    /**
     * The group is read from source only if it already passed its check there. Otherwise, including
     * when no index is loaded yet, it is requested over the network with the CRC the index
     * expects.
     */
    @Override
    void requestGroup(int group, int guard) {
        try {
            if (null != source) {
                // A guard of 16711935 or more throws at each check, except that a verified group
                // then returns without any request.
                if (guard >= 16711935)
                    throw new IllegalStateException();
                if (blockLoaded != null) {
                    if (guard >= 16711935)
                        throw new IllegalStateException();
                    if (blockLoaded[group]) {
                        if (guard >= 16711935)
                            return;
                        WorldObjectSpawn.scheduleUrgent(group, source, this, (byte) 7);
                        return;
                    }
                }
            }
            // The request carries the group's expected CRC from the index, so the reply can be
            // checked in onBlockReceived.
            ArchiveRequester.request(this, -1418952959 * archiveId, group, groupCrcs[group],
                    (byte) 2, true, -2136969219);
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "et.j(" + ')');
        }
    }

    /**
     * Same steps as requestIndex, except that with an owner a guard of 1027962557 records the
     * expected values but schedules nothing.
     */
    public void requestIndexChecked(int checksum, int version, int guard) {
        try {
            expectedCrc = -1505680597 * checksum;
            expectedVersion = -763494333 * version;
            if (owner != null) {
                if (guard == 1027962557)
                    return;
                WorldObjectSpawn.scheduleUrgent(archiveId * -1418952959, owner, this, (byte) 7);
            } else {
                ArchiveRequester.request(this, 255, archiveId * -1418952959, -1593539709 * expectedCrc, (byte) 0, true, -272060784);
            }
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "et.cd(" + ')');
        }
    }

    /**
     * Same steps as requestIndex, with a different last argument to ArchiveRequester.request.
     */
    public void requestIndex2(int checksum, int version) {
        expectedCrc = -1505680597 * checksum;
        expectedVersion = -763494333 * version;
        if (owner != null) {
            WorldObjectSpawn.scheduleUrgent(archiveId * -1418952959, owner, this, (byte) 7);
        } else {
            ArchiveRequester.request(this, 255, archiveId * -1418952959, -1593539709 * expectedCrc, (byte) 0, true, -1556670509);
        }
    }

    @Override
    void onGroupLoad(int group) {
        // Same key and removal as onGroupReset: takes the group's cached node off
        // ResourceCache.queue if one is present.
        long nodeKey = (archiveId * -1418952959 << 16) + group;
        CachedBlock node = (CachedBlock) ResourceCache.entries.get(nodeKey);
        if (node != null)
            ResourceCache.queue.remove(node);
    }

    /**
     * discardGroups and discardFiles go to FileStore; preload makes failed group checks re-request
     * even when the reply was not urgent.
     */
    public ResourceEntry(ArchiveFile source, ArchiveFile owner,
                         int id, boolean discardGroups, boolean discardFiles, boolean preload) {
        super(discardGroups, discardFiles);
        try {
            this.source = source;
            this.owner = owner;
            archiveId = id * 1016365313;
            this.preload = preload;
            // Registration comes last, after source, owner, archiveId and preload are set.
            AnimationLoader.register(this, archiveId * -1418952959, 238118186);
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "et.<init>(" + ')');
        }
    }

    @Override
    void onGroupClose(int group) {
        // The key packs the archive id above bit 16 and the group below it, as in onGroupReset.
        long nodeKey = (archiveId * -1418952959 << 16) + group;
        CachedBlock node = (CachedBlock) ResourceCache.entries.get(nodeKey);
        if (node != null)
            ResourceCache.queue.remove(node);
    }

    @Override
    void requestGroupFile(int group, int guard) {
        try {
            long nodeKey = (archiveId * -1418952959 << 16) + group;
            CachedBlock node = (CachedBlock) ResourceCache.entries.get(nodeKey);
            if (node == null) {
                if (guard == -239930830)
                    throw new IllegalStateException();
            } else
                ResourceCache.queue.remove(node);
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "et.p(" + ')');
        }
    }

    /**
     * Handles a reply from owner, which carries the index, or from source, which carries the group.
     * A null data is treated as a miss.
     */
    public void onBlockReceived(ArchiveFile archive, int group,
                                byte[] data, boolean urgent, int guard) {
        // A guard of 94781924 or more throws or returns at the first guard check reached; the
        // steps below assume a smaller guard.
        try {
            // A reply from owner is the index; a reply from any other archive is treated as a
            // group reply from source.
            if (owner == archive) {
                // An index reply after completion is an error and throws.
                if (complete) {
                    if (guard >= 94781924)
                        throw new IllegalStateException();
                    throw new RuntimeException();
                }
                // No local copy: the index is requested over the network with the expected CRC.
                if (data == null) {
                    ArchiveRequester.request(this, 255, -1418952959 * archiveId, -1593539709 * expectedCrc, (byte) 0, true, 287451640);
                    return;
                } else {
                    // The index CRC covers all of the stored bytes, taken before decompression.
                    crc.reset();
                    crc.update(data, 0, data.length);
                    int dataCrc = (int) crc.getValue();
                    // The first decompressed byte is the index format; only 5 and 6 are accepted.
                    PacketBuffer buffer = new PacketBuffer(FileStore.decompressGroup(data));
                    int format = buffer.readUnsignedByte(-1716897381);
                    if (5 != format)
                        if (guard >= 94781924)
                            throw new IllegalStateException();
                        else if (format != 6)
                            throw new RuntimeException("");
                    // Format 5 carries no version, so it counts as 0 and matches only when the
                    // expected version decodes to 0; format 6 reads a four-byte version next.
                    int version = 0;
                    if (format >= 6)
                        if (guard >= 94781924)
                            throw new IllegalStateException();
                        else version = buffer.readInt(-2095332672);
                    // The index is used only if both its CRC and its version match what
                    // requestIndex recorded. Any mismatch falls through to a network request.
                    if (dataCrc == expectedCrc * -1593539709) {
                        if (guard >= 94781924)
                            throw new IllegalStateException();
                        // Both match: the index is parsed and finishLoad starts the group checks.
                        if (1385581675 * expectedVersion == version) {
                            loadIndex(data, 900571545);
                            finishLoad((byte) 54);
                            return;
                        }
                        if (guard >= 94781924)
                            throw new IllegalStateException();
                    }
                    // A CRC or version mismatch replaces the local copy by requesting the index
                    // over the network.
                    ArchiveRequester.request(this, 255, -1418952959 * archiveId, -1593539709 * expectedCrc, (byte) 0, true, 1394212651);
                    return;
                }
            } else {
                // A non-urgent reply comes from a scheduled check; when it is for the group in
                // lastScheduled, complete is set whether or not the data then passes.
                if (!(urgent)) {
                    if (guard >= 94781924)
                        throw new IllegalStateException();
                    if (lastScheduled * -2030731081 == group) {
                        if (guard >= 94781924)
                            throw new IllegalStateException();
                        else complete = true;
                    }
                }
                if (null != data) {
                    if (guard >= 94781924)
                        throw new IllegalStateException();
                    // Data must be longer than two bytes: two trailing version bytes plus at least
                    // one byte of content.
                    if (data.length > 2) {
                        crc.reset();
                        // The CRC covers everything but the trailing two version bytes, the same
                        // layout storeBlock writes.
                        crc.update(data, 0, data.length - 2);
                        int dataCrc = ((int) crc.getValue());
                        // the last two bytes carry the group version
                        int version = (((data[data.length - 2] & 0xff) << 8) + (data[data.length - 1] & 0xff));
                        // Example: trailing bytes 0x01 0x2C give version 300; the group passes
                        // only if its CRC and 300 both equal the values in the index.
                        if (groupCrcs[group] == dataCrc) {
                            if (guard >= 94781924)
                                return;
                            if (version == groupVersions[group]) {
                                // Verified: later requests for this group read from source instead
                                // of the network.
                                blockLoaded[group] = true;
                                // Only an urgent reply keeps the data in groupData; a background
                                // check just records the flag.
                                if (urgent)
                                    groupData[group] = (BlockDecoder.wrap
                                            (data, false, 1042362412));
                                return;
                            }
                            if (guard >= 94781924)
                                throw new IllegalStateException();
                        }
                        // A mismatch clears the flag, and the group is fetched over the network
                        // only if preload is set or the reply was urgent.
                        blockLoaded[group] = false;
                        if (!preload) {
                            if (guard >= 94781924)
                                return;
                            if (!urgent)
                                return;
                        }
                        ArchiveRequester.request(this, archiveId * -1418952959, group,
                                groupCrcs[group],
                                (byte) 2, urgent,
                                -1763997814);
                        return;
                    }
                    if (guard >= 94781924)
                        throw new IllegalStateException();
                }
                // Null data or data of at most two bytes is a miss and is handled like a mismatch.
                blockLoaded[group] = false;
                if (!preload) {
                    if (guard >= 94781924)
                        throw new IllegalStateException();
                    if (!urgent)
                        return;
                    if (guard >= 94781924)
                        return;
                }
                // urgent is passed through, so a re-request made under preload stays non-urgent.
                ArchiveRequester.request(this, -1418952959 * archiveId, group, groupCrcs[group],
                        (byte) 2, urgent, -244550674);
                return;
            }
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "et.ct(" + ')');
        }
    }

    @Override
    void onGroupUnload(int group) {
        // Removes the group's cached node from ResourceCache.queue, as onGroupReset does.
        long nodeKey = (archiveId * -1418952959 << 16) + group;
        CachedBlock node = (CachedBlock) ResourceCache.entries.get(nodeKey);
        if (node != null)
            ResourceCache.queue.remove(node);
    }

    @Override
    void onGroupPrepare(int group) {
        // Reads the group from source if it has already been verified there; otherwise requests it
        // urgently over the network with its expected CRC.
        if (null != source && blockLoaded != null
                && blockLoaded[group])
            WorldObjectSpawn.scheduleUrgent(group, source, this, (byte) 7);
        else ArchiveRequester.request(this, -1418952959 * archiveId, group, groupCrcs[group],
                (byte) 2, true, 984062031);
    }

    @Override
    void onGroupFinish(int group) {
        // Same choice as onGroupPrepare and requestGroup.
        if (null != source && blockLoaded != null
                && blockLoaded[group])
            WorldObjectSpawn.scheduleUrgent(group, source, this, (byte) 7);
        else ArchiveRequester.request(this, -1418952959 * archiveId, group, groupCrcs[group],
                (byte) 2, true, -1359858314);
    }

    /**
     * Unguarded form of getProgressChecked: 100 when complete, 99 once groupData exists, and
     * otherwise the index download level capped at 99.
     */
    public int getProgress() {
        if (complete)
            return 100;
        if (null != groupData)
            return 99;
        int level = DownloadProgress.compute(255, -1418952959 * archiveId, -310121769);
        if (level >= 100)
            level = 99;
        return level;
    }

    /**
     * Same steps as requestIndex.
     */
    public void requestIndex3(int checksum, int version) {
        expectedCrc = -1505680597 * checksum;
        expectedVersion = -763494333 * version;
        if (owner != null) {
            WorldObjectSpawn.scheduleUrgent(-1418952959 * archiveId, owner, this, (byte) 7);
            return;
        } else {
            ArchiveRequester.request(this, 255, -1418952959 * archiveId, -1593539709 * expectedCrc, (byte) 0, true, -630649339);
            return;
        }
    }

    /**
     * Same steps as requestIndex, with only the last request argument differing.
     */
    public void requestIndex4(int checksum, int version) {
        expectedCrc = -1505680597 * checksum;
        expectedVersion = -763494333 * version;
        if (owner != null) {
            WorldObjectSpawn.scheduleUrgent(-1418952959 * archiveId, owner, this, (byte) 7);
            return;
        } else {
            ArchiveRequester.request(this, 255, -1418952959 * archiveId, -1593539709 * expectedCrc, (byte) 0, true, -1255739812);
            return;
        }
    }

    /**
     * Same steps as requestIndex.
     */
    public void requestIndex5(int checksum, int version) {
        expectedCrc = -1505680597 * checksum;
        expectedVersion = -763494333 * version;
        if (owner != null) {
            WorldObjectSpawn.scheduleUrgent(-1418952959 * archiveId, owner, this, (byte) 7);
            return;
        } else {
            ArchiveRequester.request(this, 255, -1418952959 * archiveId, -1593539709 * expectedCrc, (byte) 0, true, 1087579906);
            return;
        }
    }

    /**
     * Averages getBlockPercent over the groups that have files, each group weighing 100.
     */
    public int getOverallProgress() {
        int totalBlocks = 0, loadedBlocks = 0;
        // Groups with no files are skipped, so they neither add to nor dilute the result.
        for (int i = 0; i < groupData.length; i++) {
            if (fileCounts[i] > 0) {
                totalBlocks += 100;
                loadedBlocks += getBlockPercent(i, -401298216);
            }
        }
        // With no group that has files there is nothing left to load, so progress is full.
        if (totalBlocks == 0)
            return 100;
        // Example: levels 100, 50 and 0 give 15000 / 300 = 50; levels 100 and 33 give 13300 / 200
        // = 66 by integer division.
        return 100 * loadedBlocks / totalBlocks;
    }

    /**
     * One CRC32 shared by all instances; each use resets it first.
     */
    static CRC32 crc = new CRC32();

    @Override
    void onGroupOpen(int group) {
        // Same key scheme as onGroupReset; a missing node is ignored.
        long nodeKey = (archiveId * -1418952959 << 16) + group;
        CachedBlock node = (CachedBlock) ResourceCache.entries.get(nodeKey);
        if (node != null)
            ResourceCache.queue.remove(node);
    }

    /**
     * Takes data fetched over the network. An index is copied to owner when there is one, loaded,
     * and the group checks restart; a group has its version stamped into its last two bytes, is
     * queued for writing to source, and is kept in groupData if keepData is set.
     */
    public void storeBlock(int group, byte[] data, boolean isIndex, boolean keepData) {
        if (isIndex) {
            // Index data after completion is rejected.
            if (complete)
                throw new RuntimeException();
            if (owner != null)
                GroundItem2.enqueue(archiveId * -1418952959, data, owner, (byte) -1);
            loadIndex(data, 900571545);
            finishLoad((byte) 23);
        } else {
            // Overwrites the caller's array in place, high byte first; only the low 16 bits of the
            // version are written, in the layout onBlockReceived reads.
            data[data.length - 2] = (byte) (groupVersions[group] >> 8);
            data[data.length - 1] = (byte) (groupVersions[group]);
            if (source != null) {
                // A WRITE PendingBlock carries the group number as its key and source as its
                // target archive.
                PendingBlock block = new PendingBlock();
                block.mode = PendingBlock.WRITE;
                block.key = group;
                block.data = data;
                block.archive = source;
                // The block is added under the pending list's own lock, before the count check
                // under RequestQueue.lock.
                synchronized (RequestQueue.pending) {
                    RequestQueue.pending.addLast(block);
                }
                synchronized (RequestQueue.lock) {
                    // A new RequestQueue task is submitted to Engine.executor only when the
                    // decoded pendingCount is zero; either way the count is then set to a fixed
                    // encoded value.
                    if (0 == -84988789 * RequestQueue.pendingCount)
                        Engine.executor.submit(new RequestQueue(), 5, 1770294041);
                    RequestQueue.pendingCount = -946759160;
                }
                // This is set before the write finishes, so later requests for the group read from
                // source.
                blockLoaded[group] = true;
            }
            // keepData decides whether the bytes, version stamp included, stay in memory as
            // groupData.
            if (keepData)
                groupData[group] = (BlockDecoder.wrap
                        (data, false, 2125194549));
        }
    }

    /**
     * Same steps as storeBlock, with a different argument to finishLoad.
     */
    public void storeBlockCopy(int group, byte[] data,
                               boolean isIndex, boolean keepData) {
        if (isIndex) {
            if (complete)
                throw new RuntimeException();
            if (owner != null)
                GroundItem2.enqueue(archiveId * -1418952959, data, owner, (byte) -1);
            loadIndex(data, 900571545);
            finishLoad((byte) 95);
        } else {
            data[data.length - 2] = (byte) (groupVersions[group] >> 8);
            data[data.length - 1] = (byte) (groupVersions[group]);
            if (source != null) {
                PendingBlock block = new PendingBlock();
                block.mode = PendingBlock.WRITE;
                block.key = group;
                block.data = data;
                block.archive = source;
                synchronized (RequestQueue.pending) {
                    RequestQueue.pending.addLast(block);
                }
                synchronized (RequestQueue.lock) {
                    if (0 == -84988789 * RequestQueue.pendingCount)
                        Engine.executor.submit(new RequestQueue(), 5, 1489408359);
                    RequestQueue.pendingCount = -946759160;
                }
                blockLoaded[group] = true;
            }
            if (keepData)
                groupData[group] = (BlockDecoder.wrap
                        (data, false, 1992330780));
        }
    }

    /**
     * Unguarded form of onBlockReceived with the same checks: an index reply is verified by CRC
     * and version and then loaded or re-requested; a group reply is verified and flagged, or
     * cleared and re-requested when preload or urgent holds.
     */
    public void onBlockData(ArchiveFile archive, int group, byte[] data,
                            boolean urgent) {
        if (owner == archive) {
            if (complete)
                throw new RuntimeException();
            if (data == null)
                ArchiveRequester.request(this, 255, -1418952959 * archiveId, -1593539709 * expectedCrc, (byte) 0, true, 1146340428);
            else {
                crc.reset();
                crc.update(data, 0, data.length);
                int dataCrc = (int) crc.getValue();
                PacketBuffer buffer = new PacketBuffer(FileStore.decompressGroup(data));
                int format = buffer.readUnsignedByte(-1716897381);
                // Any format other than 5 or 6 throws.
                if (5 != format && format != 6)
                    throw new RuntimeException("");
                int version = 0;
                if (format >= 6)
                    version = buffer.readInt(-1980996822);
                // Either mismatch sends the request over the network instead of loading the index.
                if (dataCrc != expectedCrc * -1593539709
                        || 1385581675 * expectedVersion != version) {
                    ArchiveRequester.request(this, 255, archiveId * -1418952959, -1593539709 * expectedCrc, (byte) 0, true, -966399958);
                    return;
                }
                loadIndex(data, 900571545);
                finishLoad((byte) 82);
            }
        } else {
            // Set before the data is checked, so completion does not depend on the last group
            // passing.
            if (!urgent && lastScheduled * -2030731081 == group)
                complete = true;
            // Example: a two-byte array holds only a version with no content, so it counts as a
            // miss.
            if (null == data || data.length <= 2) {
                blockLoaded[group] = false;
                if (preload || urgent)
                    ArchiveRequester.request(this, -1418952959 * archiveId, group, groupCrcs[group], (byte) 2, urgent, 1782388961);
            } else {
                crc.reset();
                crc.update(data, 0, data.length - 2);
                int dataCrc = (int) crc.getValue();
                int version = (((data[data.length - 2] & 0xff) << 8)
                        + (data[data.length - 1] & 0xff));
                // CRC and version must both match the index; either difference clears the flag.
                if (groupCrcs[group] != dataCrc
                        || version != groupVersions[group]) {
                    blockLoaded[group] = false;
                    if (preload || urgent)
                        ArchiveRequester.request(this, archiveId * -1418952959, group, groupCrcs[group],
                                (byte) 2, urgent, -1072309129);
                } else {
                    blockLoaded[group] = true;
                    if (urgent)
                        groupData[group] = (BlockDecoder.wrap
                                (data, false, 319835734));
                }
            }
        }
    }

    /**
     * Guarded form of storeBlock: a guard of -701008046 or more throws on the index path and,
     * after the version stamp, whenever source is set.
     */
    public void storeBlockChecked(int group, byte[] data, boolean isIndex,
                                  boolean keepData, int guard) {
        try {
            if (isIndex) {
                if (guard >= -701008046)
                    throw new IllegalStateException();
                if (complete)
                    if (guard >= -701008046)
                        throw new IllegalStateException();
                    else throw new RuntimeException();
                if (owner != null)
                    if (guard >= -701008046)
                        throw new IllegalStateException();
                    else
                        GroundItem2.enqueue(archiveId * -1418952959, data, owner, (byte) -1);
                loadIndex(data, 900571545);
                finishLoad((byte) 75);
            } else {
                data[data.length - 2] = ((byte)
                        (groupVersions[group] >> 8));
                data[data.length - 1] = (byte) (groupVersions[group]);
                if (source != null) {
                    if (guard >= -701008046)
                        throw new IllegalStateException();
                    PendingBlock block = new PendingBlock();
                    block.mode = PendingBlock.WRITE;
                    block.key = group;
                    block.data = data;
                    block.archive = source;
                    synchronized (RequestQueue.pending) {
                        RequestQueue.pending.addLast(block);
                    }
                    synchronized (RequestQueue.lock) {
                        if (0 == (-84988789
                                * RequestQueue.pendingCount))
                            if (guard >= -701008046)
                                return;
                            else
                                Engine.executor.submit(new RequestQueue(), 5, 2110617927);
                        RequestQueue.pendingCount = -946759160;
                    }
                    blockLoaded[group] = true;
                }
                if (keepData)
                    groupData[group] = (BlockDecoder.wrap
                            (data, false, 160908814));
            }
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "et.cz(" + ')');
        }
    }

    /**
     * Same reset and scheduling as finishLoad, without the guard checks.
     */
    void initBlocks() {
        blockLoaded = new boolean[groupData.length];
        // Clears every flag, so any earlier verification is forgotten.
        for (int i = 0; i < blockLoaded.length; i++)
            blockLoaded[i] = false;
        // With no source there is nothing to check, so the entry is complete at once.
        if (null == source)
            complete = true;
        else {
            lastScheduled = 407806713;
            for (int i = 0; i < blockLoaded.length; i++) {
                // Only groups with files are scheduled, in increasing order, so lastScheduled ends
                // as the highest such index.
                if (fileCounts[i] > 0) {
                    BlockScheduler.schedule(i, source, this, 779146342);
                    lastScheduled = i * -407806713;
                }
            }
            // complete is set here only if the decoded lastScheduled is -1; otherwise it waits for
            // the non-urgent reply for that group.
            if (-2030731081 * lastScheduled == -1)
                complete = true;
        }
    }

    /**
     * Same steps as initBlocks.
     */
    void initBlocksCopy() {
        blockLoaded = new boolean[groupData.length];
        for (int i = 0; i < blockLoaded.length; i++)
            blockLoaded[i] = false;
        if (null == source)
            complete = true;
        else {
            lastScheduled = 407806713;
            for (int i = 0; i < blockLoaded.length; i++) {
                if (fileCounts[i] > 0) {
                    BlockScheduler.schedule(i, source, this, 956184896);
                    lastScheduled = i * -407806713;
                }
            }
            if (-2030731081 * lastScheduled == -1)
                complete = true;
        }
    }

    /**
     * Same steps as initBlocks, with only the scheduling argument differing.
     */
    void initBlocksAlt() {
        blockLoaded = new boolean[groupData.length];
        for (int i = 0; i < blockLoaded.length; i++)
            blockLoaded[i] = false;
        if (null == source)
            complete = true;
        else {
            lastScheduled = 407806713;
            for (int i = 0; i < blockLoaded.length; i++) {
                if (fileCounts[i] > 0) {
                    BlockScheduler.schedule(i, source, this, -1458387395);
                    lastScheduled = i * -407806713;
                }
            }
            if (-2030731081 * lastScheduled == -1)
                complete = true;
        }
    }

    /**
     * Per-group level: 100 when the group is held in groupData or verified in source, otherwise
     * its DownloadProgress level for the archive id and group.
     */
    int getBlockLevel(int group) {
        if (groupData[group] != null)
            return 100;
        if (blockLoaded[group])
            return 100;
        return DownloadProgress.compute(archiveId * -1418952959, group, 1045567167);
    }

    /**
     * Same result as getBlockLevel.
     */
    int getBlockLevelAlt(int group) {
        if (groupData[group] != null)
            return 100;
        if (blockLoaded[group])
            return 100;
        return DownloadProgress.compute(archiveId * -1418952959, group, 781507817);
    }

    /**
     * Same result as getBlockLevel.
     */
    int getBlockLevelOther(int group) {
        if (groupData[group] != null)
            return 100;
        if (blockLoaded[group])
            return 100;
        return DownloadProgress.compute(archiveId * -1418952959, group, 1715684022);
    }

    /**
     * Same result as getBlockLevel.
     */
    int getBlockProgress(int group) {
        if (groupData[group] != null)
            return 100;
        if (blockLoaded[group])
            return 100;
        return DownloadProgress.compute(archiveId * -1418952959, group, 1422371210);
    }

    /**
     * Same average as getOverallProgress, each group with files weighing 100; a guard of 44
     * throws.
     */
    public int getWeightedProgress(byte guard) {
        try {
            int totalBlocks = 0, loadedBlocks = 0;
            for (int i = 0; i < groupData.length; i++) {
                if (guard == 44)
                    throw new IllegalStateException();
                if (fileCounts[i] > 0) {
                    if (guard == 44)
                        throw new IllegalStateException();
                    totalBlocks += 100;
                    loadedBlocks += getBlockPercent(i, -833430280);
                }
            }
            if (totalBlocks == 0) {
                if (guard == 44)
                    throw new IllegalStateException();
                return 100;
            }
            return 100 * loadedBlocks / totalBlocks;
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "et.cx(" + ')');
        }
    }

    /**
     * Same result as getBlockLevel, summed by getOverallProgress and getWeightedProgress; a guard
     * of -523785382 throws when the group is held in groupData.
     */
    int getBlockPercent(int group, int guard) {
        try {
            if (groupData[group] != null) {
                if (guard == -523785382)
                    throw new IllegalStateException();
                return 100;
            }
            if (blockLoaded[group])
                return 100;
            return DownloadProgress.compute(archiveId * -1418952959, group, -1995763662);
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "et.cl(" + ')');
        }
    }

    /**
     * Resets group state after an index load. Without a source nothing is checked and the entry is
     * complete at once. Otherwise every group with files is scheduled for a disk check, and
     * lastScheduled ends as the highest such index.
     */
    void finishLoad(byte guard) {
        try {
            // Rebuilt at groupData's size, so a new index drops every earlier verified flag.
            blockLoaded = new boolean[groupData.length];
            // The callers here pass guards above 9 (23, 54, 75, 82 and 95), so these checks do not
            // fire.
            for (int i = 0; i < blockLoaded.length; i++)
                if (guard <= 9)
                    throw new IllegalStateException();
                else blockLoaded[i] = false;
            if (null == source) {
                if (guard <= 9)
                    return;
                complete = true;
            } else {
                // Reset before the loop so that a new index does not keep the previous index's
                // last group.
                lastScheduled = 407806713;
                for (int i = 0; i < blockLoaded.length; i++) {
                    if (guard <= 9)
                        throw new IllegalStateException();
                    if (fileCounts[i] > 0) {
                        if (guard <= 9)
                            throw new IllegalStateException();
                        BlockScheduler.schedule(i, source, this, -357504792);
                        lastScheduled = i * -407806713;
                    }
                }
                // complete waits for the reply to the lastScheduled group unless the decoded value
                // is -1 here.
                if (-2030731081 * lastScheduled == -1) {
                    if (guard <= 9)
                        return;
                    complete = true;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "et.cv(" + ')');
        }
    }
}

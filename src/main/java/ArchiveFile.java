import java.io.IOException;

/**
 * The groups of one archive on disk: an index file with a 6-byte entry per group, and the data
 * file shared by all archives, cut into 520-byte sectors.
 *
 * Index entry of group g, at g * 6: u24 group length, u24 first sector (0 = none).
 * Sector n, at n * 520: i32 group id, u16 part number, u24 next sector (0 = last), u8 archive id,
 * then 510 bytes of the group. Sector 0 is never used, so 0 can mean "none".
 */
public class ArchiveFile {

    static final int INDEX_ENTRY = 6;
    static final int SECTOR = 520;
    static final int SECTOR_HEADER = 10;
    /**
     * 510 bytes of the group in each sector.
     */
    static final int SECTOR_DATA = SECTOR - SECTOR_HEADER;

    final int archive;
    final BufferedFile dataFile;
    final BufferedFile indexFile;
    final int maxSize;

    public ArchiveFile(int archive, BufferedFile dataFile, BufferedFile indexFile, int maxSize) {
        this.archive = archive;
        this.dataFile = dataFile;
        this.indexFile = indexFile;
        this.maxSize = maxSize;
    }

    /**
     * The stored bytes of group, or null when it is not stored or its sectors do not check out.
     */
    public byte[] read(int group) {
        // A seek followed by a read is not atomic. Holding the data file's lock keeps another read
        // or write from moving the position in between.
        synchronized (dataFile) {
            try {
                // A group past the end of the index file is not stored.
                if (indexFile.length() < (long) (group + 1) * INDEX_ENTRY) {
                    return null;
                }
                byte[] entry = new byte[INDEX_ENTRY];
                indexFile.seek((long) group * INDEX_ENTRY);
                indexFile.readFully(entry, 0, INDEX_ENTRY);
                int length = readMedium(entry, 0);
                int sector = readMedium(entry, 3);
                long sectorCount = dataFile.length() / SECTOR;
                // Sector 0 means no group, and a sector past the end of the data file cannot be
                // read.
                if (length > maxSize || sector <= 0 || sector >= sectorCount) {
                    return null;
                }
                byte[] data = new byte[length];
                byte[] header = new byte[SECTOR_HEADER];
                int done = 0;
                // Example: 1200 bytes take three sectors of 510, 510 and 180 bytes.
                for (int part = 0; done < length; part++) {
                    // Checked again for each sector because every next pointer comes from disk.
                    if (sector <= 0 || sector >= sectorCount) {
                        return null;
                    }
                    int chunk = Math.min(SECTOR_DATA, length - done);
                    dataFile.seek((long) sector * SECTOR);
                    dataFile.readFully(header, 0, SECTOR_HEADER);
                    // Each sector must name this group, the expected part and this archive.
                    // Otherwise the chain belongs to something else.
                    if (readInt(header, 0) != group || readShort(header, 4) != part
                            || (header[9] & 0xff) != archive) {
                        return null;
                    }
                    dataFile.readFully(data, done, chunk);
                    done += chunk;
                    // The last sector's next pointer is never followed: the loop ends once done
                    // reaches length.
                    sector = readMedium(header, 6);
                }
                return data;
            } catch (IOException e) {
                // A failed file operation counts as the group not being stored.
                return null;
            }
        }
    }

    /**
     * Stores the first length bytes of data as group. The group's old sectors are written over
     * as far as they go; further ones are added at the end of the data file. Returns false when
     * the group is too large or a file operation fails.
     */
    public boolean write(int group, byte[] data, int length) {
        synchronized (dataFile) {
            if (length < 0 || length > maxSize) {
                return false;
            }
            try {
                long sectorCount = dataFile.length() / SECTOR;
                // The first sector after the end of the file, rounded up, and never sector 0.
                // Example: a 1000-byte file gives sector 2.
                int nextFree = (int) Math.max(1L, (dataFile.length() + SECTOR - 1) / SECTOR);
                int sector = 0;
                if (indexFile.length() >= (long) (group + 1) * INDEX_ENTRY) {
                    byte[] entry = new byte[INDEX_ENTRY];
                    indexFile.seek((long) group * INDEX_ENTRY);
                    indexFile.readFully(entry, 0, INDEX_ENTRY);
                    sector = readMedium(entry, 3);
                }
                // The old sectors are reused only when the old first sector exists and holds part
                // 0 of this group.
                boolean reusing = sector > 0 && sector < sectorCount;
                byte[] header = new byte[SECTOR_HEADER];
                if (reusing) {
                    dataFile.seek((long) sector * SECTOR);
                    dataFile.readFully(header, 0, SECTOR_HEADER);
                    reusing = isPart(header, group, 0);
                }
                if (!reusing) {
                    sector = nextFree++;
                }
                byte[] entry = new byte[INDEX_ENTRY];
                putMedium(entry, 0, length);
                putMedium(entry, 3, sector);
                indexFile.seek((long) group * INDEX_ENTRY);
                indexFile.write(entry, 0, INDEX_ENTRY);

                int done = 0;
                // The part == 0 test makes an empty group still write one sector holding only a
                // header, so its first sector exists.
                for (int part = 0; done < length || part == 0; part++) {
                    int next = 0;
                    if (reusing) {
                        // sector already holds this part of the group: follow its old chain
                        next = readMedium(header, 6);
                        // The old chain is followed only while each next sector really holds part
                        // + 1 of this group. Otherwise new sectors are added at the end.
                        if (next <= 0 || next >= sectorCount) {
                            next = 0;
                        } else {
                            dataFile.seek((long) next * SECTOR);
                            dataFile.readFully(header, 0, SECTOR_HEADER);
                            if (!isPart(header, group, part + 1)) {
                                next = 0;
                            }
                        }
                    }
                    int chunk = Math.min(SECTOR_DATA, length - done);
                    if (done + chunk < length) {
                        if (next == 0) {
                            // Once the old chain breaks it is not picked up again; the rest of the
                            // group goes to the end of the file.
                            reusing = false;
                            next = nextFree++;
                        }
                    } else {
                        // A next of 0 ends the chain. Old sectors beyond this point are left
                        // unused.
                        next = 0;
                    }
                    byte[] out = new byte[SECTOR_HEADER + chunk];
                    putInt(out, 0, group);
                    out[4] = (byte) (part >> 8);
                    out[5] = (byte) part;
                    putMedium(out, 6, next);
                    out[9] = (byte) archive;
                    System.arraycopy(data, done, out, SECTOR_HEADER, chunk);
                    dataFile.seek((long) sector * SECTOR);
                    dataFile.write(out, 0, out.length);
                    // Padding happens only when this sector is past the end of the file.
                    if (chunk < SECTOR_DATA && (long) sector + 1 > sectorCount) {
                        // pad the last sector of the file so the next one starts on a boundary
                        dataFile.write(new byte[SECTOR_DATA - chunk], 0, SECTOR_DATA - chunk);
                    }
                    // Keeps the count current, so the old-chain checks can see sectors added
                    // during this write.
                    sectorCount = Math.max(sectorCount, (long) sector + 1);
                    done += chunk;
                    sector = next;
                    // An empty group writes exactly one sector.
                    if (length == 0) {
                        break;
                    }
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    boolean isPart(byte[] header, int group, int part) {
        return readInt(header, 0) == group && readShort(header, 4) == part
                && (header[9] & 0xff) == archive;
    }

    static int readShort(byte[] b, int at) {
        return (b[at] & 0xff) << 8 | b[at + 1] & 0xff;
    }

    static int readMedium(byte[] b, int at) {
        return (b[at] & 0xff) << 16 | (b[at + 1] & 0xff) << 8 | b[at + 2] & 0xff;
    }

    static int readInt(byte[] b, int at) {
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | b[at + 3] & 0xff;
    }

    static void putMedium(byte[] b, int at, int value) {
        b[at] = (byte) (value >> 16);
        b[at + 1] = (byte) (value >> 8);
        b[at + 2] = (byte) value;
    }

    static void putInt(byte[] b, int at, int value) {
        b[at] = (byte) (value >> 24);
        b[at + 1] = (byte) (value >> 16);
        b[at + 2] = (byte) (value >> 8);
        b[at + 3] = (byte) value;
    }
}

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * The update-server client: one request per (archive, group), the reply checked against crc and
 * handed to ResourceEntry.storeBlock.
 *
 * Wire format, big-endian. Request: u8 archive, u16 group, u8 priority. Reply, in the order asked:
 * u8 archive, u16 group, i32 length, then length bytes (none when the server lacks the group).
 * Archive 255 holds the reference tables (group N = the index of archive N) and, as group 255, the
 * master table: a container of one (i32 crc, i32 version) per archive. A group reply is its
 * container followed by the two-byte version trailer.
 */
public class ArchiveRequester {

    static final int MASTER = 255;
    /**
     * u8 archive + u16 group + i32 length = 7 bytes.
     */
    static final int HEADER = 7;

    /**
     * Guards ResourceCache.entries and queue: requests come from the client loop and from the disk
     * worker thread (ResourceEntry.onBlockReceived).
     */
    static final Object lock = new Object();

    static String host;
    static int port;
    static Socket socket;
    static InputStream input;
    static OutputStream output;
    /**
     * When the next connection attempt may be made after the connection was lost.
     */
    static long retryAt;
    static byte[] header = new byte[HEADER];
    /**
     * A header can arrive in pieces across ticks; this counts the bytes read so far.
     */
    static int headerRead;
    /**
     * The request whose reply is being read, or null between replies.
     */
    static CachedBlock current;
    /**
     * Own instance: ResourceEntry.crc is used by the disk worker thread.
     */
    static final CRC32 crc = new CRC32();

    /**
     * Opens the update-server connection and asks for the master table; when it comes, every
     * archive opened by then (AnimationLoader.entries) is given its index CRC and version.
     */
    static void connect(String host, int port) {
        ArchiveRequester.host = host;
        ArchiveRequester.port = port;
        open();
        // The master table is asked for urgently, with no entry and a CRC of 0. receive handles
        // its reply before any CRC check.
        request(null, 255, MASTER, 0, (byte) 0, true, 0);
    }

    static void open() {
        try {
            socket = new Socket(host, port);
            // Requests are only 4 bytes, so they are sent at once instead of being held back to be
            // merged.
            socket.setTcpNoDelay(true);
            input = socket.getInputStream();
            output = socket.getOutputStream();
        } catch (IOException e) {
            drop(e);
        }
    }

    /**
     * Closes the connection; requests already sent are sent again once it is open again.
     */
    static void drop(IOException cause) {
        System.err.println("update server " + host + ":" + port + ": " + cause);
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
        socket = null;
        // Waits one second before trying to reconnect.
        retryAt = System.currentTimeMillis() + 1000L;
        synchronized (lock) {
            for (KeyedNode node = ResourceCache.entries.first(); node != null; node = ResourceCache.entries.next()) {
                CachedBlock block = (CachedBlock) node;
                // Only requests already sent are queued again. Their partial data is discarded;
                // unsent requests are still in the queue.
                if (block.sent) {
                    block.sent = false;
                    block.data = null;
                    block.received = 0;
                    ResourceCache.queue.addLast(block);
                }
            }
            // A partly read reply or header is thrown away, so the new connection starts at a
            // reply boundary.
            current = null;
            headerRead = 0;
        }
    }

    /**
     * Asks the update server for group of archive (255 = the reference table of archive group),
     * expecting the given CRC. priority and urgent rank the request.
     */
    static void request(ResourceEntry entry, int archive, int group, int crc, byte priority, boolean urgent,
            int guard) {
        // Example: archive 2, group 10 gives the key 131082.
        long key = ((long) archive << 16) + group;
        synchronized (lock) {
            CachedBlock block = (CachedBlock) ResourceCache.entries.get(key);
            if (block != null) {
                // already asked for: an urgent request makes the reply also fill groupData
                if (urgent && !block.urgent) {
                    block.urgent = true;
                    RequestQueue.pendingPrefetch -= -1833189365;
                    RequestQueue.pendingUrgent += 1470275747;
                }
                // A repeated request never adds a second entry or a second wire request.
                return;
            }
            block = new CachedBlock();
            block.entry = entry;
            block.archive = archive;
            block.group = group;
            block.crc = crc;
            block.priority = priority;
            block.urgent = urgent;
            ResourceCache.entries.put(block, key);
            ResourceCache.queue.addLast(block);
            // stored times the inverses of the read multipliers -2080566517 and -1291531357
            if (urgent) {
                RequestQueue.pendingUrgent += 1470275747;
            } else {
                RequestQueue.pendingPrefetch += -1833189365;
            }
        }
    }

    /**
     * Called every tick: sends the queued requests, reads what has come in and hands each whole
     * reply on.
     */
    static void process() {
        if (socket == null) {
            if (host == null || System.currentTimeMillis() < retryAt) {
                return;
            }
            open();
            if (socket == null) {
                return;
            }
        }
        List<CachedBlock> done = new ArrayList<>();
        try {
            synchronized (lock) {
                for (CachedBlock block = (CachedBlock) ResourceCache.queue.pollFirst(); block != null;
                        block = (CachedBlock) ResourceCache.queue.pollFirst()) {
                    // The group goes out as u16, so only its low 16 bits are sent.
                    output.write(new byte[] {(byte) block.archive, (byte) (block.group >> 8), (byte) block.group,
                            block.priority});
                    // Marked as sent so that drop queues it again if the connection is lost.
                    block.sent = true;
                }
                output.flush();
                // Reading only bytes that have already arrived keeps the tick from blocking on the
                // socket.
                while (input.available() > 0) {
                    if (current == null) {
                        int read = input.read(header, headerRead, HEADER - headerRead);
                        if (read < 0) {
                            throw new IOException("closed");
                        }
                        headerRead += read;
                        if (headerRead < HEADER) {
                            continue;
                        }
                        headerRead = 0;
                        int archive = header[0] & 0xff;
                        int group = (header[1] & 0xff) << 8 | header[2] & 0xff;
                        int length = ArchiveFile.readInt(header, 3);
                        current = (CachedBlock) ResourceCache.entries.get(((long) archive << 16) + group);
                        // A reply must match a request that is still awaited. Otherwise the stream
                        // is out of step and the connection is dropped.
                        if (current == null || !current.sent || length < 0) {
                            throw new IOException("unasked reply " + archive + "/" + group);
                        }
                        // With a length of 0 the read below takes nothing, and the reply completes
                        // at once.
                        current.data = new byte[length];
                        current.received = 0;
                    }
                    int read = input.read(current.data, current.received, current.data.length - current.received);
                    if (read < 0) {
                        throw new IOException("closed");
                    }
                    current.received += read;
                    if (current.received == current.data.length) {
                        // Taken out of entries, so the same group can be asked for again, for
                        // example after a bad CRC.
                        current.unlink();
                        if (current.urgent) {
                            RequestQueue.pendingUrgent -= 1470275747;
                        } else {
                            RequestQueue.pendingPrefetch -= -1833189365;
                        }
                        done.add(current);
                        current = null;
                    }
                }
            }
        } catch (IOException e) {
            drop(e);
        }
        // Replies are handed on after the lock is released and outside the try, so an exception
        // here does not drop the connection.
        for (CachedBlock block : done) {
            receive(block);
        }
    }

    /**
     * Hands a whole reply on: the master table to every opened archive, a reference table or group
     * to its entry when its CRC is the expected one; a bad reply is asked for again.
     */
    static void receive(CachedBlock block) {
        byte[] data = block.data;
        if (block.archive == 255 && block.group == MASTER) {
            PacketBuffer table = new PacketBuffer(FileStore.decompressGroup(data));
            // 8 bytes per archive: i32 crc and i32 version.
            int count = table.buffer.length / 8;
            for (int archive = 0; archive < count; archive++) {
                int indexCrc = table.readInt(-1980996822);
                int version = table.readInt(-1980996822);
                // Archives not opened yet are skipped and get no index request.
                if (archive < AnimationLoader.entries.length && AnimationLoader.entries[archive] != null) {
                    AnimationLoader.entries[archive].requestIndex(indexCrc, version);
                }
            }
            return;
        }
        // An empty reply means the server does not have the group. It is not asked for again.
        if (data.length == 0) {
            System.err.println("update server has no group " + block.group + " of archive " + block.archive);
            return;
        }
        boolean index = block.archive == 255;
        // A group's 2-byte version trailer is left out of the CRC; reference tables have no
        // trailer. A group reply shorter than 2 bytes gives end < 0 and is asked for again.
        int end = index ? data.length : data.length - 2;
        crc.reset();
        if (end > 0) {
            crc.update(data, 0, end);
        }
        // CRC32 gives an unsigned 32-bit value; the cast compares it as a signed int, the same way
        // block.crc is held.
        if (end < 0 || (int) crc.getValue() != block.crc) {
            // This works because the block was already taken out of entries, so request makes a
            // new one.
            request(block.entry, block.archive, block.group, block.crc, block.priority, block.urgent, 0);
            return;
        }
        block.entry.storeBlock(block.group, data, index, block.urgent);
    }
}

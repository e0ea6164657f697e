/* Stand-in for the game's update server: serves the packed data set to the client's ArchiveRequester. */
package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Request: u8 archive, u16 group, u8 priority. Reply, in the order asked: u8 archive, u16 group,
 * i32 length, then the bytes (length 0 when there is no such group). Archive 255 group N is the
 * reference table of archive N, group 255 the master table; a group of another archive is its
 * container followed by its version as two bytes. The interfaces' containers are bzip2, the
 * others gzip.
 */
public final class UpdateServer implements Runnable {

    final ServerSocket listener;
    /** (archive << 16) + group -> the bytes a reply carries. */
    final Map<Integer, byte[]> replies = new HashMap<>();
    /** Requests answered so far, the master table included. */
    public volatile int served;

    UpdateServer(ServerSocket listener, DataSet data) {
        this.listener = listener;
        Packer.Packed[] archives = new Packer.Packed[DataSet.ARCHIVE_COUNT];
        for (int index = 0; index < archives.length; index++) {
            archives[index] = Packer.pack(data, index, index == DataSet.INTERFACES ? Packer.BZIP2 : Packer.GZIP);
            replies.put(255 << 16 | index, archives[index].index);
            for (Map.Entry<Integer, byte[]> group : archives[index].groups.entrySet()) {
                byte[] container = group.getValue();
                byte[] reply = new byte[container.length + 2];
                System.arraycopy(container, 0, reply, 0, container.length);
                reply[reply.length - 2] = (byte) (Packer.VERSION >> 8);
                reply[reply.length - 1] = (byte) Packer.VERSION;
                replies.put(index << 16 | group.getKey(), reply);
            }
        }
        replies.put(255 << 16 | 255, Packer.masterTable(archives));
    }

    /** Packs data and serves it on port (0 = any free one) of 127.0.0.1. */
    public static UpdateServer start(int port, DataSet data) throws IOException {
        UpdateServer server = new UpdateServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), data);
        Thread thread = new Thread(server, "update-server");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public int port() {
        return listener.getLocalPort();
    }

    public void close() throws IOException {
        listener.close();
    }

    @Override
    public void run() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                Thread thread = new Thread(() -> serve(socket), "update-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int archive = in.readUnsignedByte();
                int group = in.readUnsignedShort();
                in.readUnsignedByte(); // priority: requests are answered in the order they come
                byte[] reply = replies.get(archive << 16 | group);
                if (reply == null) {
                    reply = new byte[0];
                }
                out.writeByte(archive);
                out.writeShort(group);
                out.writeInt(reply.length);
                out.write(reply);
                out.flush();
                served++;
            }
        } catch (EOFException e) {
            // the client went away
        } catch (IOException e) {
            System.err.println("update server: " + e);
        }
    }
}

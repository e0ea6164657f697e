import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Properties;

/**
 * The connection to the game server. connection is non-null while the client is connected.
 *
 * Login: the client sends LOGIN_REQUEST, then the RSA-encrypted login block (PacketBuffer
 * .rsaEncrypt: 2-byte length, then the block). The block holds BLOCK_MAGIC, the four ints that
 * seed the key streams, the user name and the password. The server answers LOGIN_OK, the local
 * player's index (u16) and the player's staff rights (u8; 2 lets ArrayUtil.handleDevCommand's
 * staff commands run). Then the client's packets are keyed with the seed, the server's with each
 * seed int plus SERVER_SEED_OFFSET.
 *
 * Server packets: keyed opcode, 2-byte length, payload. Client packets: keyed opcode and payload
 * (those of variable size carry their own length byte).
 */
public class ClientSession {

	static ClientSession connection;

	static final int LOGIN_REQUEST = 16;
	static final int LOGIN_OK = 2;
	static final int BLOCK_MAGIC = 10;
	static final int SERVER_SEED_OFFSET = 50;

	/** Client packet: a typed chat line (length byte, then GameLoop.putCp1252String). */
	static final int CHAT = 4;

	/** The RSA public key the login block is encrypted with (client.properties). */
	static BigInteger modulus;
	static BigInteger exponent;

	final SocketChannel channel;

	/** Bytes received and not yet handed to a handler (write mode). */
	final ByteBuffer input = ByteBuffer.allocate(65536);

	/** Opcode and length of the packet whose payload is awaited, -1 while awaiting a header. */
	int opcode = -1;
	int length;

	ClientSession(SocketChannel channel) {
		this.channel = channel;
	}

	/**
	 * Connects, sends the login block with the credentials of ExperienceTable.setCredentials
	 * (TextCodec.username/password), seeds both key streams and returns true once the server has
	 * accepted the login.
	 */
	static boolean login(String host, int port) {
		SocketChannel channel = null;
		try {
			loadKey();
			channel = SocketChannel.open(new InetSocketAddress(host, port));
			channel.socket().setTcpNoDelay(true);
			int[] seed = new int[4];
			for (int i = 0; i < seed.length; i++) {
				// Each seed falls in 0..99999998, because the product stays below 99999999 and the
				// cast truncates.
				seed[i] = (int) (Math.random() * 9.9999999E7D);
			}
			// The magic byte and 16 seed bytes leave 483 bytes for the user name and password.
			PacketBuffer block = new PacketBuffer(new byte[500]);
			block.putByte(BLOCK_MAGIC, -144013435);
			for (int value : seed) {
				block.putInt(value, (byte) 0);
			}
			block.putCStringChecked(TextCodec.username, -1605443063);
			block.putCStringChecked(TextCodec.password, -1605443063);
			block.rsaEncrypt(exponent, modulus, 0);
			// offset is stored scaled. The extra byte is for LOGIN_REQUEST.
			PacketBuffer request = new PacketBuffer(new byte[1 + block.offset * 900571545]);
			request.putByte(LOGIN_REQUEST, -144013435);
			request.putBytes(block.buffer, 0, block.offset * 900571545, (byte) 0);
			channel.write(ByteBuffer.wrap(request.buffer));

			// If the reply stalls for 10 seconds, the read throws an IOException and login returns
			// false.
			channel.socket().setSoTimeout(10000);
			DataInputStream in = new DataInputStream(channel.socket().getInputStream());
			if (in.readUnsignedByte() != LOGIN_OK) {
				channel.close();
				return false;
			}
			int index = in.readUnsignedShort();
			int rights = in.readUnsignedByte();
			// Non-blocking from here on, so processPackets never waits on the socket.
			channel.configureBlocking(false);

			// The reset runs first; the keys, index and rights set below all come after it.
			GameLoop.resetClientState(-255744357);
			// initKeys runs before the seed is changed in place for the server stream.
			client.outgoing.initKeys(seed, (byte) 0);
			for (int i = 0; i < seed.length; i++) {
				// Each int is raised by 50: a seed of 1000 keys the server stream with 1050.
				seed[i] += SERVER_SEED_OFFSET;
			}
			client.packetBuffer.initKeys(seed, (byte) 0);
			client.localPlayerIndex = index * -1561571081;
			client.rights = rights * -1674939961;
			// connection is set last, so any earlier failure leaves the client disconnected.
			connection = new ClientSession(channel);
			return true;
		} catch (IOException e) {
			try {
				if (channel != null) {
					channel.close();
				}
			} catch (IOException ignored) {
			}
			return false;
		}
	}

	/** Reads the public key from the client's settings file, once. */
	static void loadKey() throws IOException {
		// Only the first call reads the file.
		if (modulus != null) {
			return;
		}
		Properties settings = new Properties();
		try (InputStream in = ClientSession.class.getResourceAsStream("/client.properties")) {
			if (in == null) {
				throw new IOException("client.properties not found");
			}
			settings.load(in);
		}
		modulus = new BigInteger(settings.getProperty("rsa.modulus"));
		exponent = new BigInteger(settings.getProperty("rsa.exponent"));
	}

	/**
	 * Sends what the tick wrote into client.outgoing, then reads and hands on every complete
	 * packet. When the server closes the connection or a packet fails, the client is logged out:
	 * GameLoop.resetClientState runs and connection is cleared.
	 */
	static void processPackets() {
		ClientSession session = connection;
		if (session == null) {
			return;
		}
		try {
			// Flushing first sends this tick's requests before any replies are read.
			session.flush();
			// Packets wait while the map region loads, so that they apply to the new region.
			while (RegionData.load() && session.readPacket()) {
				ServerPackets.handle(client.packetOpcode * -1665136759, session.length);
			}
		} catch (IOException e) {
			logout();
		} catch (RuntimeException e) {
			ClientError.reportError("packet " + client.packetOpcode * -1665136759, e);
			logout();
		}
	}

	/** Sends a typed chat line; the server shows it back as a chat line. */
	static void sendChat(String text) {
		if (connection == null) {
			return;
		}
		client.outgoing.writeKeyed(CHAT, -463103069);
		// start is where the length byte goes; it is filled in after the text.
		int start = client.outgoing.offset * 900571545;
		client.outgoing.putByte(0, -144013435);
		int size = GameLoop.putCp1252String(client.outgoing, text, 0);
		// The cast keeps only the low 8 bits of size.
		client.outgoing.buffer[start] = (byte) size;
	}

	/** Closes the connection and resets the session state. */
	static void logout() {
		ClientSession session = connection;
		// connection is cleared first, so processPackets sees no session even if close throws.
		connection = null;
		if (session != null) {
			try {
				session.channel.close();
			} catch (IOException ignored) {
			}
		}
		// The reset runs even when there was no session.
		GameLoop.resetClientState(-255744357);
	}

	void flush() throws IOException {
		int size = client.outgoing.offset * 900571545;
		if (size == 0) {
			return;
		}
		ByteBuffer out = ByteBuffer.wrap(client.outgoing.buffer, 0, size);
		// A non-blocking write may send only part of the buffer, so it repeats until everything
		// has been sent.
		while (out.hasRemaining()) {
			channel.write(out);
		}
		// offset is reset only once every byte has been sent.
		client.outgoing.offset = 0;
	}

	/** Whether the bytes received hold a complete packet (input in read mode). */
	boolean hasPacket() {
		if (opcode != -1) {
			// The header has already been taken, so only the payload length is needed.
			return input.remaining() >= length;
		}
		// The header is the opcode, then a big-endian length: bytes 0x01 0x2C mean 300, so 303
		// bytes are needed.
		return input.remaining() >= 3 && input.remaining() >= 3 + ((input.get(input.position() + 1) & 255) << 8
				| input.get(input.position() + 2) & 255);
	}

	/**
	 * Moves the next complete packet into client.packetBuffer (payload from 0, opcode in
	 * client.packetOpcode); false while it has not fully arrived.
	 */
	boolean readPacket() throws IOException {
		// input takes bytes in write mode; flip switches it to reading, and compact in finally
		// switches it back, keeping unread bytes.
		boolean closed = channel.read(input) < 0;
		input.flip();
		try {
			// A closed connection still delivers packets already buffered; EOF is raised only when
			// nothing complete remains.
			if (closed && !hasPacket()) {
				throw new EOFException();
			}
			if (opcode == -1) {
				// The opcode is decoded only once all 3 header bytes are present, so the key
				// stream advances once per packet.
				if (input.remaining() < 3) {
					return false;
				}
				input.get(client.packetBuffer.buffer, 0, 3);
				client.packetBuffer.offset = 0;
				opcode = client.packetBuffer.readKeyedByte(0);
				length = client.packetBuffer.readUnsignedShort((byte) 0);
				// The payload is copied into packetBuffer.buffer, so a longer one could not fit.
				if (length > client.packetBuffer.buffer.length) {
					throw new IOException("packet " + opcode + " too long: " + length);
				}
			}
			// opcode and length are kept across calls while the payload is still arriving.
			if (input.remaining() < length) {
				return false;
			}
			input.get(client.packetBuffer.buffer, 0, length);
			client.packetBuffer.offset = 0;
			client.packetOpcode = opcode * 1458871993;
			client.packetLength = length;
			// -1 makes the next call read a fresh header.
			opcode = -1;
			return true;
		} finally {
			input.compact();
		}
	}
}

/* Stand-in for the game's server: starts the update server, the game service and the HTTP code base, all on 127.0.0.1. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Settings are system properties with the defaults of the client's client.properties:
 * server.http.port, server.update.port, server.game.port; server.rsa.key names the file with the
 * login key pair's private half (rsa.modulus, rsa.exponent); server.rights (default 0) is the
 * staff rights every login gets (GameConnection.login).
 */
public final class GameServer {

    final BigInteger modulus;
    final BigInteger privateExponent;
    final ChatCodec chat = new ChatCodec();

    GameServer(BigInteger modulus, BigInteger privateExponent) throws IOException {
        this.modulus = modulus;
        this.privateExponent = privateExponent;
    }

    public static void main(String[] args) throws IOException {
        int httpPort = Integer.getInteger("server.http.port", 43580);
        int updatePort = Integer.getInteger("server.update.port", 43593);
        int gamePort = Integer.getInteger("server.game.port", 43594);
        Properties key = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("server.rsa.key", "stubs/server/rsa.private"))) {
            key.load(in);
        }
        DataSet data = DataSet.build();
        UpdateServer.start(updatePort, data);
        startHttp(httpPort);
        GameServer server = new GameServer(new BigInteger(key.getProperty("rsa.modulus")),
                new BigInteger(key.getProperty("rsa.exponent")));
        ServerSocket socket = new ServerSocket(gamePort, 50, InetAddress.getLoopbackAddress());
        log("game on " + gamePort + ", update on " + updatePort + ", http on " + httpPort);
        while (true) {
            Socket client = socket.accept();
            Thread thread = new Thread(new GameConnection(server, client), "game " + client.getPort());
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * The code base: clienterror.ws (ClientError.reportError) is logged; worldlist.ws is the
     * world list GroundItem2.loadDefinitions reads: u16 count, then per world u16 id (0x8000
     * hidden), name, activity, u8 location, u16 players.
     */
    static void startHttp(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/clienterror.ws", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            log("error report: " + (query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8)));
            reply(exchange, 200, new byte[] {'1'});
        });
        http.createContext("/worldlist.ws", exchange -> {
            Writer out = new Writer().u16(2);
            out.u16(1).string("127.0.0.1").string("Stand-in world").u8(0).u16(1);
            out.u16(2 | 0x8000).string("127.0.0.1").string("Hidden world").u8(0).u16(0);
            reply(exchange, 200, out.toByteArray());
        });
        http.createContext("/", exchange -> {
            log("http " + exchange.getRequestURI() + ": not served");
            reply(exchange, 404, new byte[0]);
        });
        http.start();
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void log(String text) {
        System.out.println("[game server] " + text);
    }
}

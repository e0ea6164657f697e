/*
 * Stands in for the web services the script reaches: the price API, the update check and the status-bar
 * tab images. A small HTTP server on 127.0.0.1; route() makes it this JVM's HTTP proxy, so every plain
 * http:// request ends here and none leaves the machine.
 */
package host;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class HttpStandIn {

    /* Average prices by item name (lower case). */
    public static final Map<String, Double> PRICES = Map.of("logs", 40.0, "oak logs", 60.0,
            "willow logs", 20.0, "teak logs", 110.0, "maple logs", 30.0, "yew logs", 350.0, "magic logs", 1100.0);

    public final Map<String, Double> prices = new ConcurrentHashMap<>(PRICES);
    /* The version the update check answers. */
    public volatile String version;
    /* Every request seen, as its URI. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final byte[] png;

    /* Port 0 takes any free port. */
    public HttpStandIn(int port, String version) throws IOException {
        this.version = version;
        BufferedImage image = new BufferedImage(519, 185, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(232, 220, 190));
        g.fillRect(0, 0, 519, 185);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /* Sends this JVM's plain http:// requests, whatever their host, to this server. */
    public void route() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        String type = "text/plain";
        byte[] body = null;
        // Every .png path gets the same plain 519x185 image, whatever tab it names.
        if (path.endsWith(".png")) {
            type = "image/png";
            body = png;
        } else if (path.endsWith("/VERSION.txt")) {
            body = (version + "\n").getBytes(StandardCharsets.UTF_8);
        } else if (path.contains("/api/")) {
            String item = path.substring(path.lastIndexOf('/') + 1).replace('+', ' ');
            Double price = prices.get(item.toLowerCase());
            if (price != null) {
                type = "application/json";
                body = ("{\"name\":\"" + item + "\",\"average\":\"" + price + "\",\"source\":\"stand-in\"}")
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}

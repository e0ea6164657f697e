import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Panel;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.DataSet;
import server.UpdateServer;

/** J1, the start: disk cache, archives, update-server sync and the ticks, against the stand-in. */
class StartTest {

    Path home;
    String savedHome;
    UpdateServer updateServer;

    @BeforeEach
    void setUp() throws Exception {
        // Each test gets a fresh home folder, so the disk cache the start opens lands under it and
        // no earlier cache is reused.
        home = Files.createTempDirectory("start-home");
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        // Port 0 lets the system pick a free port, which is read back with port() below.
        updateServer = UpdateServer.start(0, DataSet.build());
        // The port overrides go in after loadSettings, so the client talks to this test's servers.
        client.loadSettings();
        client.settings.setProperty("server.update.port", Integer.toString(updateServer.port()));
        // The socket closes when the try block ends, so the game port names a port nothing in this
        // test listens on.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            client.settings.setProperty("server.game.port", Integer.toString(closed.getLocalPort()));
        }
        // startStage is static and would otherwise carry over from the previous test.
        client.startStage = 0;
    }

    @AfterEach
    void tearDown() throws Exception {
        updateServer.close();
        // Put the real home folder back, so later tests do not write under the temporary one.
        System.setProperty("user.home", savedHome);
    }

    /** Runs ticks until the start reaches stage, at most 10 s. */
    static void tickUntil(int stage) throws InterruptedException {
        // The deadline makes a stalled sync fail the stage assertion below instead of hanging the
        // build.
        long end = System.currentTimeMillis() + 10000L;
        while (client.startStage < stage && System.currentTimeMillis() < end) {
            client.tick();
            Thread.sleep(client.TICK_MILLIS);
        }
    }

    /**
     * The start opens the disk cache in the home folder, makes one archive per index and gives
     * them to the loaders; the ticks sync them with the update server until every archive is
     * loaded, and then the config and interface tables are read.
     */
    @Test
    void startSyncsArchivesWithUpdateServer() throws Exception {
        // start itself leaves the stage at 0; the archives are synced only by the ticks.
        client.start(new GameCanvas(new Panel()));
        assertEquals(0, client.startStage);
        tickUntil(1);

        // On a timeout the message shows how far the archives got.
        assertEquals(1, client.startStage, "archives loaded: " + client.archivesLoaded() + "%");
        File folder = SpriteLoader.cacheDirectory;
        assertTrue(folder.toPath().startsWith(home), "cache folder under the home folder");
        assertTrue(new File(folder, "main_file_cache.dat2").length() > 0, "groups written to disk");
        for (int index = 0; index < client.ARCHIVE_COUNT; index++) {
            assertTrue(new File(folder, "main_file_cache.idx" + index).exists());
            // The loaders must hold the same archive objects, not copies.
            assertSame(client.archives[index], AnimationLoader.entries[index]);
            assertEquals(100, client.archives[index].getProgress());
        }
        // idx255 holds one index entry per archive's reference table, so it has at least six bytes
        // for each archive.
        assertTrue(new File(folder, "main_file_cache.idx255").length() >= 6L * client.ARCHIVE_COUNT,
                "reference tables written to idx255");
        assertSame(client.archives[2], ObjectDefinition.configArchive);
        assertSame(client.archives[3], WidgetDefinition.fileStore);
        assertSame(client.archives[8], FrameSet.frameStore);
        assertEquals(client.archives[3].getGroupTotal(), WidgetDefinition.widgets.length);
        assertEquals(client.archives[2].getFileCount(16, 1497116054), CacheLoader.recordCount * 828492751);
        // The login must not begin before stage 1 is reached.
        assertFalse(ClientSession.connection != null, "no login before the sprites are in");
    }

    /**
     * In the window: the loop ticks until the window is closed; an error thrown in a tick is
     * reported to the code base (clienterror.ws) and ends the loop.
     */
    @Test
    void loopRunsUntilWindowClosedAndReportsErrors() throws Exception {
        // Skipped on a headless machine, because it opens a real window.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BlockingQueue<String> reports = new ArrayBlockingQueue<>(10);
        http.createContext("/clienterror.ws", exchange -> {
            reports.add(exchange.getRequestURI().getPath());
            // The declared length is 1, so exactly one byte is written before the exchange closes.
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write('0');
            exchange.close();
        });
        http.start();
        // The client sends its error reports to this local server.
        client.settings.setProperty("server.http.port", Integer.toString(http.getAddress().getPort()));
        Frame frame = client.openWindow(new client());
        try {
            client.start((GameCanvas) client.canvas);
            // The loop runs on its own thread, so this thread can close the window and then join
            // it.
            Thread loop = new Thread(client::runLoop);
            loop.start();
            Thread.sleep(300);
            assertTrue(loop.isAlive() && client.tickCount > 5, "ticking");
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            // The timed join makes a loop that does not stop fail the test instead of hanging it.
            loop.join(2000);
            assertFalse(loop.isAlive(), "closing the window ends the loop");
            // A plain close must not send an error report.
            assertTrue(reports.isEmpty());

            // runLoop is started again with running set back to true.
            client.running = true;
            loop = new Thread(client::runLoop);
            Logger backBuffer = TypeDescriptorResolver.logger;
            // Clearing the logger is what makes a tick throw here; the saved logger is put back
            // afterwards.
            TypeDescriptorResolver.logger = null;
            loop.start();
            assertNotNull(reports.poll(5, TimeUnit.SECONDS), "error reported");
            loop.join(2000);
            assertFalse(loop.isAlive(), "an error ends the loop");
            TypeDescriptorResolver.logger = backBuffer;
        } finally {
            // The window is disposed and the server stopped even when an assertion fails.
            frame.dispose();
            http.stop(0);
        }
    }
}

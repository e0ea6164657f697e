import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osbot.script.Client;
import org.osbot.script.rs2.model.Item;
import org.osbot.script.rs2.model.NPC;
import org.osbot.script.rs2.model.RS2Object;

import host.HttpStandIn;
import host.Runner;

/* KokeisChopper on the stand-in world: one test per job (J11-J15), then the branches they rest on. */
class KokeisChopperTest {

    private static HttpStandIn http;
    private final KokeisChopper script = new KokeisChopper();
    private final Client client = Runner.newClient(7, 1000);
    private final Runner runner = new Runner(script, client);
    private Thread worker;

    {
        // A high default keeps nests from falling in most tests; the nest tests lower it.
        client.nestEvery = 1000;
    }

    @BeforeAll
    static void serve() throws Exception {
        http = new HttpStandIn(0, "2.3");
        http.route();
    }

    @AfterAll
    static void stopServing() {
        http.stop();
    }

    @AfterEach
    void reset() throws Exception {
        // Windows are disposed on the event thread so a dialog left open cannot be found by await
        // in the next test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        // Tests change the shared server's version, prices and request log, so all three are
        // restored.
        http.version = "2.3";
        http.prices.putAll(HttpStandIn.PRICES);
        http.requests.clear();
    }

    @Test
    void j11SettingsWindowStartsWithTheChosenLogTypeAndLocation() throws Exception {
        KokeisChopper.KokeisChopperGUI gui = openSettings();
        choose(gui, "Logs", "Varrock East");
        press(gui, "jButton2");
        assertTrue(script.logs && script.varrockEast && script.antiBan && !script.drop);
        assertEquals("Varrock-East, logs", script.location);
        assertFalse(gui.isDisplayable());
        // true means the script is still running after Start.
        assertTrue(runner.step());
    }

    @Test
    void cancelStopsTheScriptBeforeItChops() throws Exception {
        press(openSettings(), "jButton1");
        // Cancel leaves the script stopped before its first step.
        assertFalse(runner.step());
        assertFalse(client.player.isAnimating() || client.player.isMoving());
    }

    @Test
    void otherLocationForcesDroppingWhichKeepsTheAxeAndNests() throws Exception {
        KokeisChopper.KokeisChopperGUI gui = openSettings();
        choose(gui, "Willow logs", "Other");
        AbstractButton drop = part(gui, "jCheckBox1");
        // Other forces dropping on: checked, and disabled so it cannot be unchecked.
        assertTrue(drop.isSelected() && !drop.isEnabled());
        press(gui, "jButton2");
        assertEquals("Dropping", script.location);
        client.nestEvery = 10;
        // Only the axe and nests stay in the inventory, and nothing goes to the bank.
        runUntil(() -> client.groundItems.size() >= 20);
        assertEquals(List.of("Rune axe", "Bird nest", "Bird nest"), names());
        assertTrue(client.bank.items.isEmpty());
    }

    @Test
    void leavingTeakLetsALocationAndDroppingBeChosenAgain() throws Exception {
        KokeisChopper.KokeisChopperGUI gui = openSettings();
        choose(gui, "Teak logs", "Dropping only");
        // Swing components are changed on the event thread.
        SwingUtilities.invokeAndWait(() -> this.<JComboBox<?>>part(gui, "jComboBox1").setSelectedItem("Willow logs"));
        assertTrue(this.<JComboBox<?>>part(gui, "jComboBox2").isEnabled());
        assertTrue(this.<AbstractButton>part(gui, "jCheckBox1").isEnabled());
        press(gui, "jButton1");
    }

    @Test
    void j12ChopsBanksAllButTheBestAxeAndWalksBack() throws Exception {
        client.inventory.add(new Item("Bronze axe", 1001));
        start();
        runUntil(() -> client.inventory.isFull());
        runUntil(() -> !client.bank.items.isEmpty());
        assertTrue(client.player.position.distance(script.bankTile) < 6);
        assertEquals(List.of("Rune axe"), names());
        // 26 logs filled the slots beside the two axes; only the rune axe is kept.
        assertEquals(Map.of("Logs", 26, "Bronze axe", 1), client.bank.items);
        runUntil(() -> client.player.isAnimating());
        assertTrue(client.player.position.distance(script.treeTile) < 16);
    }

    @Test
    void j13UnderAttackRunsTowardsTheBankThenChopsAgain() throws Exception {
        start();
        runUntil(() -> client.player.isAnimating());
        NPC attacker = new NPC(100, client.player.position);
        client.attack(attacker);
        runUntil(() -> !client.player.isUnderAttack());
        assertTrue(script.logged.contains("We are being attacked! Run!"));
        assertTrue(client.player.position.distance(script.bankTile) < attacker.position.distance(script.bankTile));
        runUntil(() -> client.player.isAnimating());
    }

    @Test
    void entIsLeftForAnotherTree() throws Exception {
        start();
        runUntil(() -> client.player.isAnimating());
        NPC ent = client.turnIntoEnt((RS2Object) client.player.facing, 1735);
        runUntil(() -> client.player.isAnimating() && client.player.facing instanceof RS2Object);
        assertFalse(client.player.isFacing(ent));
        assertEquals(1, script.evilTreeAvoided);
        assertTrue(script.logged.contains("Detected Ent!"));
    }

    @Test
    void fallenBirdNestIsTaken() throws Exception {
        client.nestEvery = 3;
        start();
        runUntil(() -> client.inventory.contains("Bird nest"));
        assertEquals(1, script.nestsPicked);
        assertTrue(client.groundItems.isEmpty());
    }

    @Test
    void withoutAnAxeItLogsOutAndStops() throws Exception {
        client.inventory.items.clear();
        start();
        runUntil(script::hasStopped);
        assertFalse(client.loggedIn);
        assertTrue(script.logged.contains("For some reason we do not have an axe!"));
    }

    @Test
    void j14StatusBarCountsLogsXpAndProfitAndSwitchesTabs() throws Exception {
        start();
        BufferedImage screen = new BufferedImage(765, 503, BufferedImage.TYPE_INT_RGB);
        script.onPaint(screen.getGraphics());
        runUntil(() -> script.logsChopped >= 5);
        script.mouseClicked(new MouseEvent(new JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, 90, 310, 1, false));
        script.onPaint(screen.getGraphics());
        // With nests held off, everything but the axe is logs.
        int logs = names().size() - 1;
        assertEquals(logs, script.logsChopped);
        // 25 XP and 40.0 coins per log.
        assertEquals(25 * logs, script.gainedXP);
        assertEquals(40.0 * logs, script.profit);
        assertTrue(script.showTab2 && !script.showTab1);
        script.onExit();
        assertTrue(script.logged.contains("Logs Chopped: " + logs));
    }

    @Test
    void j15PricesUpdateCheckAndTabImagesComeFromTheStandIn() {
        start();
        assertEquals(40.0, script.price);
        // On start the script fetches the price once, four tab images and one version file.
        assertEquals(1, requests("/api/Logs"));
        assertEquals(4, requests(".png"));
        assertEquals(1, requests("/VERSION.txt"));
        assertFalse(script.guiExit);
    }

    @Test
    void failedPriceLookupStillStartsTheScript() throws Exception {
        // Without a price the lookup fails; the price stays 0.0 and chopping still goes ahead.
        http.prices.remove("logs");
        start();
        assertEquals(0.0, script.price);
        assertEquals(Runner.RUNE_AXE.id, script.axeID);
        runUntil(() -> script.logsChopped > 0);
    }

    @Test
    void newerVersionWarnsAndStops() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the update dialog needs a display: run under xvfb-run");
        http.version = "9.9";
        script.logs = script.varrockEast = true;
        script.guiWait = false;
        worker = new Thread(runner::begin);
        worker.start();
        JDialog dialog = await(JDialog.class);
        SwingUtilities.invokeAndWait(dialog::dispose);
        worker.join(10000);
        assertTrue(script.guiExit);
        assertFalse(runner.step());
    }

    @Test
    void screenshotIsWrittenAsPng() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a screenshot needs a display: run under xvfb-run");
        File file = new File("d:\\TimberChopper-Test.png");
        // Deleted first so the read proves this call wrote the file.
        file.delete();
        script.captureScreen("Test");
        assertNotNull(ImageIO.read(file));
    }

    /* Starts at Varrock East with logs, as Start in the settings window leaves it (the window is J11's test). */
    private void start() {
        script.logs = script.varrockEast = true;
        script.guiWait = false;
        runner.begin();
    }

    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // Capped at 20000 steps so a condition that is never met fails instead of hanging; a false
        // step means the script has stopped, and the assert decides.
        for (int i = 0; i < 20000 && !done.getAsBoolean(); i++) {
            if (!runner.step()) {
                break;
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private List<String> names() {
        return client.inventory.items.stream().map(i -> i.name).collect(Collectors.toList());
    }

    private long requests(String end) {
        return http.requests.stream().filter(u -> u.endsWith(end)).count();
    }

    /* Runs onStart on a worker thread, as the host does, and waits for the settings window. */
    private KokeisChopper.KokeisChopperGUI openSettings() throws InterruptedException {
        // onStart waits on the settings window, so it runs on its own thread while the test drives
        // the window.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the settings window needs a display: run under xvfb-run");
        worker = new Thread(runner::begin);
        worker.start();
        return await(KokeisChopper.KokeisChopperGUI.class);
    }

    private void choose(KokeisChopper.KokeisChopperGUI gui, String logType, String location) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            this.<JComboBox<?>>part(gui, "jComboBox1").setSelectedItem(logType);
            this.<JComboBox<?>>part(gui, "jComboBox2").setSelectedItem(location);
        });
    }

    private void press(KokeisChopper.KokeisChopperGUI gui, String button) throws Exception {
        SwingUtilities.invokeAndWait(() -> this.<AbstractButton>part(gui, button).doClick());
        // The button must let onStart return within 10 seconds.
        worker.join(10000);
        assertFalse(worker.isAlive());
    }

    @SuppressWarnings("unchecked")
    private <T> T part(Object gui, String name) {
        try {
            // getDeclaredField finds only fields declared on the window's own class, not inherited
            // ones.
            Field field = gui.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(gui);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Window> T await(Class<T> type) throws InterruptedException {
        // 100 polls 100 ms apart: about ten seconds before failing.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        return fail("no " + type.getSimpleName() + " showing");
    }
}

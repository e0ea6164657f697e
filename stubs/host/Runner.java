/*
 * The bot host's part, as a stand-in: loads the script class named on the command line, runs onStart on a
 * worker thread (the script's settings window waits there), builds the plain stand-in world for the chosen
 * location from the script's public fields, calls onLoop until the script stops, then onExit. A window
 * paints the world with the script's onPaint over it and passes clicks to mouseClicked.
 *
 * Settings (system properties): host.port (the HTTP stand-in on 127.0.0.1, default 8791),
 * host.speed (game ms per real ms, default 1), host.version (what the update check answers, default 2.3).
 */
package host;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.osbot.script.Client;
import org.osbot.script.MessageListener;
import org.osbot.script.Painter;
import org.osbot.script.Script;
import org.osbot.script.ScriptManifest;
import org.osbot.script.rs2.map.Position;
import org.osbot.script.rs2.model.GroundItem;
import org.osbot.script.rs2.model.Item;
import org.osbot.script.rs2.model.NPC;
import org.osbot.script.rs2.model.RS2Object;
import org.osbot.script.rs2.skill.Skill;
import org.osbot.script.rs2.ui.LogoutTab;

public final class Runner {

    /* The least game time between two onLoop calls, in ms. */
    public static final int FLOOR = 100;
    public static final Item RUNE_AXE = new Item("Rune axe", 1007);
    /* Tree name, the log it gives, the experience per log. */
    private static final String[] TREES = { "Tree", "Oak", "Willow", "Teak", "Maple tree", "Yew", "Magic tree" };
    private static final String[] LOGS = { "Logs", "Oak logs", "Willow logs", "Teak logs", "Maple logs", "Yew logs",
            "Magic logs" };
    private static final int[] EXPERIENCE = { 25, 37, 67, 85, 100, 175, 250 };

    private final Script script;
    private final Client client;

    public Runner(Script script, Client client) {
        this.script = script;
        this.client = client;
        script.client = client;
        script.logoutTab = new LogoutTab(client);
        if (script instanceof MessageListener) {
            client.listener = (MessageListener) script;
        }
    }

    /* A logged-in player holding a rune axe, woodcutting level 50. */
    public static Client newClient(long seed, double speed) {
        Client client = new Client(seed, speed);
        client.inventory.add(RUNE_AXE);
        client.skills.addExperience(Skill.WOODCUTTING, 101333);
        return client;
    }

    /* onStart, then the world for the location the script chose. */
    public void begin() {
        script.onStart();
        build();
    }

    /* One onLoop call and the delay it asks for; false once the script has stopped. */
    public boolean step() throws InterruptedException {
        if (script.hasStopped()) {
            return false;
        }
        client.sleep(Math.max(script.onLoop(), FLOOR));
        return !script.hasStopped();
    }

    public void run() {
        try {
            begin();
            boolean going = true;
            while (going) {
                going = step();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException | Error e) {
            e.printStackTrace();
        } finally {
            script.onExit();
        }
    }

    /* Trees around the script's tree tile, its bank (booth, chest or deposit box and door), stairs; the player at the trees. */
    private void build() {
        // The world is built from the script's own public fields rather than read from a game, so
        // a field the script lacks stops the run with IllegalStateException.
        Position treeTile = field("treeTile"), bankTile = field("bankTile");
        int[] treeIds = field("treeID");
        String treeName = field("treeName");
        int bankId = field("bankID"), doorId = field("doorID");
        for (int i = 0; treeIds != null && i < TREES.length; i++) {
            if (TREES[i].equals(treeName)) {
                int[][] offsets = { { 2, 0 }, { 2, 2 }, { 1, -2 }, { -1, 3 }, { -2, -1 } };
                for (int[] d : offsets) {
                    tree(new Position(treeTile.x + d[0], treeTile.y + d[1], treeTile.plane), treeIds[0], i);
                }
                for (Position p : new Position[] { field("tree1"), field("tree2") }) {
                    if (p.distance(treeTile) < 20) {
                        tree(p, treeIds[0], i);
                    }
                }
            }
        }
        if (field("arena")) {
            RS2Object chest = add("Closed chest", bankId, at(bankTile, 1, 1), "Open");
            chest.opened = new RS2Object(client, "Open chest", bankId + 1, chest.position, "Bank");
        } else if (field("outpost")) {
            add("Bank deposit box", bankId, at(bankTile, 1, 0), "Deposit");
            RS2Object door = add("Door", doorId, at(bankTile, -4, 0), "Open");
            door.opened = new RS2Object(client, "Door", doorId + 1, door.position);
        } else {
            add("Bank booth", bankId, at(bankTile, 0, 1), "Bank");
        }
        if (field("stronghold")) {
            Position stairs = field("stairTile");
            add("Staircase", 1, stairs, "Climb-up");
            add("Staircase", 2, at(stairs, 0, 0, 1), "Climb-down");
        }
        client.player.position = treeTile;
    }

    private void tree(Position p, int id, int kind) {
        RS2Object tree = add(TREES[kind], id, p, "Chop down");
        tree.yield = new Item(LOGS[kind], 2001 + kind);
        tree.experience = EXPERIENCE[kind];
    }

    private RS2Object add(String name, int id, Position p, String... actions) {
        RS2Object object = new RS2Object(client, name, id, p, actions);
        client.objects.add(object);
        return object;
    }

    private static Position at(Position p, int dx, int dy, int... plane) {
        return new Position(p.x + dx, p.y + dy, plane.length > 0 ? plane[0] : p.plane);
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        try {
            return (T) script.getClass().getField(name).get(script);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the script has no public field " + name, e);
        }
    }

    /* The host's window: the world, plainly, and the script's paint over it. */
    public void show() {
        JPanel canvas = new JPanel() {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                paintWorld(g);
                if (script instanceof Painter) {
                    ((Painter) script).onPaint(g);
                }
            }
        };
        canvas.setPreferredSize(new Dimension(765, 503));
        canvas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                script.mouseClicked(e);
            }
        });
        ScriptManifest manifest = script.getClass().getAnnotation(ScriptManifest.class);
        JFrame frame = new JFrame("Bot host stand-in: " + (manifest == null ? script.getClass().getName()
                : manifest.name() + " " + manifest.version()));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(canvas);
        frame.pack();
        frame.setVisible(true);
        new Timer(100, e -> canvas.repaint()).start();
    }

    /* Top-down, 8 px a tile, north up, the player in the middle of the part above the status bar. */
    private void paintWorld(Graphics g) {
        g.setColor(new Color(70, 100, 55));
        g.fillRect(0, 0, 765, 503);
        Position me = client.player.position;
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
        for (RS2Object o : client.objects) {
            if (o.position.plane == me.plane) {
                boolean tree = o.yield != null;
                g.setColor(tree ? new Color(20, 140, 40) : new Color(140, 100, 60));
                g.fillRect(x(o.position) - 4, y(o.position) - 4, 9, 9);
                g.setColor(Color.WHITE);
                g.drawString(o.name, x(o.position) + 6, y(o.position) + 4);
            }
        }
        g.setColor(Color.RED);
        for (NPC npc : client.npcs) {
            g.fillOval(x(npc.position) - 4, y(npc.position) - 4, 9, 9);
        }
        g.setColor(Color.YELLOW);
        for (GroundItem item : client.groundItems) {
            g.fillRect(x(item.position) - 2, y(item.position) - 2, 5, 5);
        }
        Position to = client.player.destination;
        if (to != null) {
            g.drawLine(x(me), y(me), x(to), y(to));
        }
        g.setColor(client.player.isAnimating() ? Color.ORANGE : Color.WHITE);
        g.fillOval(x(me) - 5, y(me) - 5, 11, 11);
        g.setColor(Color.WHITE);
        String[] lines = { "Tile " + me + (client.loggedIn ? "" : "  (logged out)"),
                "Inventory " + client.inventory.items.size() + "/28, bank " + client.bank.items,
                "Run energy " + client.player.runEnergy + (client.player.running ? " (running)" : ""),
                "Woodcutting xp " + client.skills.getExperience(Skill.WOODCUTTING) };
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 6, 14 + 12 * i);
        }
        List<String> chat = client.chat;
        for (int i = Math.max(0, chat.size() - 3), row = 0; i < chat.size(); i++, row++) {
            g.drawString(chat.get(i), 530, 310 + 12 * row);
        }
    }

    private int x(Position p) {
        return 382 + 8 * (p.x - client.player.position.x);
    }

    private int y(Position p) {
        return 147 - 8 * (p.y - client.player.position.y);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: host.Runner SCRIPT_CLASS");
            System.exit(2);
        }
        HttpStandIn http = new HttpStandIn(Integer.getInteger("host.port", 8791),
                System.getProperty("host.version", "2.3"));
        http.route();
        Script script = (Script) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        Runner runner = new Runner(script,
                newClient(System.nanoTime(), Double.parseDouble(System.getProperty("host.speed", "1"))));
        SwingUtilities.invokeLater(runner::show);
        Thread worker = new Thread(runner::run, "script");
        worker.start();
        worker.join();
        http.stop();
    }
}

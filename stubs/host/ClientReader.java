/* Stand-in for the bot host's reading side: it starts the game client in this JVM and, as a host
 * would, reaches the client's objects reflectively (the client sits in the default package) and
 * reads them through the org.osbot.accessor interfaces. */
package host;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;
import org.osbot.accessor.XCharacter;
import org.osbot.accessor.XGroundItem;
import org.osbot.accessor.XNPCDefinition;
import org.osbot.accessor.XNode;
import org.osbot.accessor.XNodeDeque;
import org.osbot.accessor.XRS2Interface;
import org.osbot.accessor.XRS2Object;

public final class ClientReader {

    public static void main(String[] args) throws Exception {
        int rounds = Integer.getInteger("reader.rounds", 5);
        long interval = Long.getLong("reader.interval", 3000L);
        Class<?> client = Class.forName("client");
        Thread game = new Thread(() -> {
            try {
                client.getMethod("main", String[].class).invoke(null, (Object) args);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }, "client");
        game.setDaemon(true);
        game.start();
        for (int round = 1; round <= rounds; ++round) {
            Thread.sleep(interval);
            System.out.println("== round " + round);
            read(client);
        }
        System.exit(0);
    }

    static void read(Class<?> client) throws ReflectiveOperationException {
        Object local = staticField(Class.forName("GameState"), "localPlayer");
        if (local instanceof XCharacter) {
            System.out.println("local player " + describe((XCharacter) local));
        }
        for (Object npc : (Object[]) staticField(client, "npcs")) {
            if (npc instanceof XCharacter) {
                Object type = field(npc, "definition");
                String name = "";
                if (type instanceof XNPCDefinition) {
                    XNPCDefinition d = (XNPCDefinition) type;
                    name = " type " + d.getId() + " \"" + d.getName() + "\" actions " + Arrays.toString(d.getActions())
                            + " combat " + d.getCombatLevel();
                }
                System.out.println("npc " + describe((XCharacter) npc) + name);
            }
        }
        Object[][][] piles = (Object[][][]) staticField(client, "groundItems");
        for (int plane = 0; plane < piles.length; ++plane) {
            for (int x = 0; x < piles[plane].length; ++x) {
                for (int y = 0; y < piles[plane][x].length; ++y) {
                    if (piles[plane][x][y] instanceof XNodeDeque) {
                        XNode head = ((XNodeDeque) piles[plane][x][y]).getHead();
                        for (XNode node = head.getNext(); node != null && node != head; node = node.getNext()) {
                            if (node instanceof XGroundItem) {
                                XGroundItem item = (XGroundItem) node;
                                System.out.println("ground item " + item.getId() + " x" + item.getAmount() + " at " + x + "," + y
                                        + " plane " + plane);
                            }
                        }
                    }
                }
            }
        }
        Map<Object, Boolean> seen = new IdentityHashMap<>();
        findObjects(staticField(client, "scene"), 0, seen);
        Object[][] groups = (Object[][]) staticField(Class.forName("WidgetDefinition"), "widgets");
        for (int group = 0; groups != null && group < groups.length; ++group) {
            if (groups[group] != null) {
                for (Object component : groups[group]) {
                    if (component instanceof XRS2Interface) {
                        XRS2Interface w = (XRS2Interface) component;
                        System.out.println("interface " + (w.getId() >>> 16) + ":" + (w.getId() & 0xffff) + " type " + w.getType()
                                + " at " + w.getX() + "," + w.getY() + " " + w.getWidth() + "x" + w.getHeight()
                                + (w.getMessage() != null && !w.getMessage().isEmpty() ? " text \"" + w.getMessage() + "\"" : "")
                                + (w.getInv() != null ? " items " + Arrays.toString(w.getInv()) : ""));
                    }
                }
            }
        }
    }

    static String describe(XCharacter c) {
        return "at " + (c.getGridX() >> 7) + "," + (c.getGridY() >> 7) + " (" + c.getGridX() + "," + c.getGridY() + ") animation "
                + c.getAnimation() + " health " + c.getHealth() + "/" + c.getMaxHealth() + " queue " + c.getWalkingQueueSize();
    }

    /** Walks the scene's tiles and slots, printing every placed object found in them. */
    static void findObjects(Object value, int depth, Map<Object, Boolean> seen) throws IllegalAccessException {
        if (value == null || depth > 6 || seen.put(value, Boolean.TRUE) != null) {
            return;
        }
        if (value instanceof XRS2Object) {
            XRS2Object o = (XRS2Object) value;
            System.out.println("object " + o.getId() + " type " + o.getType() + " rotation " + o.getRotation() + " at " + o.getX()
                    + "," + o.getY() + " plane " + o.getZ());
            return;
        }
        if (value.getClass().isArray()) {
            if (!value.getClass().getComponentType().isPrimitive()) {
                for (int i = 0; i < Array.getLength(value); ++i) {
                    findObjects(Array.get(value, i), depth + 1, seen);
                }
            }
            return;
        }
        if (value instanceof Collection) {
            for (Object element : (Collection<?>) value) {
                findObjects(element, depth + 1, seen);
            }
            return;
        }
        if (value.getClass().getPackageName().isEmpty()) {
            for (Class<?> type = value.getClass(); type != null && type.getPackageName().isEmpty(); type = type.getSuperclass()) {
                for (Field f : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        findObjects(f.get(value), depth + 1, seen);
                    }
                }
            }
        }
    }

    static Object staticField(Class<?> type, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // declared on a superclass
            }
        }
        return null;
    }
}

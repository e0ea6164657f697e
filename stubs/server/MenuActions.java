/* Stand-in for the game's server: its handling of the client's menu packets (walk, options, examine) and text packets. */
package server;

import java.nio.charset.Charset;

/**
 * Reads the packets the client's menu sends (MenuChoice) and answers them through the game
 * connection (World): a walk moves the player, an examine answers with a chat line naming the
 * thing, an option on something in the world walks the player to it, an item dragged to another
 * slot (i32 widget id, u16 from slot, u16 to slot) moves there, the public text packet (210) comes
 * back as a chat line.
 */
public final class MenuActions {

    static final int WALK = 164;
    static final int OBJECT = 132;
    static final int NPC = 155;
    static final int PLAYER = 98;
    static final int GROUND_ITEM = 236;
    static final int ITEM = 145;
    static final int WIDGET = 185;
    static final int EXAMINE = 56;
    static final int MOVE_ITEM = 231;
    static final int COMMAND = 189;
    static final int TEXT = 210;

    /** What the game connection does for these packets. */
    public interface World {
        /** Moves the local player to the world tile. */
        void walkTo(int worldX, int worldY);

        /** Sends a chat line to the client. */
        void message(String text);

        /** Name of a location (kind 0), NPC type (1) or item (2), or null when unknown. */
        String name(int kind, int id);

        /** World tile of the NPC with this index, as {x, y}, or null. */
        int[] npcTile(int index);

        /** Swaps two slots of the item container shown by the widget. */
        void moveItem(int widget, int from, int to);
    }

    private MenuActions() {
    }

    /**
     * Payload size of a menu packet: the bytes after the opcode, or -2 when a length byte follows
     * the opcode, or -1 when the opcode is not one of these.
     */
    public static int size(int opcode) {
        switch (opcode) {
            case WALK:
                return 4;
            case OBJECT:
            case GROUND_ITEM:
            case WIDGET:
                return 13;
            case NPC:
            case PLAYER:
                return 9;
            case ITEM:
                return 15;
            case MOVE_ITEM:
                return 8;
            case EXAMINE:
                return 3;
            case COMMAND:
            case TEXT:
                return -2;
            default:
                return -1;
        }
    }

    /** Handles one packet (payload without the opcode or length byte); false for another opcode. */
    public static boolean handle(int opcode, byte[] payload, World world) {
        switch (opcode) {
            case WALK:
                world.walkTo(u16(payload, 0), u16(payload, 2));
                return true;
            case OBJECT:
            case GROUND_ITEM:
                world.walkTo(u16(payload, 3), u16(payload, 5));
                return true;
            case NPC: {
                int[] tile = world.npcTile(u16(payload, 1));
                if (tile != null) {
                    world.walkTo(tile[0], tile[1]);
                }
                return true;
            }
            case EXAMINE: {
                int kind = payload[0] & 0xff;
                int id = u16(payload, 1);
                String name = world.name(kind, id);
                world.message(name == null || name.isEmpty() ? "Nothing is known about it (" + id + ")."
                        : "It's " + article(name) + name + ".");
                return true;
            }
            case MOVE_ITEM:
                world.moveItem(u16(payload, 0) << 16 | u16(payload, 2), u16(payload, 4), u16(payload, 6));
                return true;
            case PLAYER:
            case ITEM:
            case WIDGET:
            case COMMAND:
                return true;
            case TEXT:
                world.message(text(payload));
                return true;
            default:
                return false;
        }
    }

    static String article(String name) {
        return "aeiouAEIOU".indexOf(name.charAt(0)) >= 0 ? "an " : "a ";
    }

    static int u16(byte[] data, int at) {
        return (data[at] & 0xff) << 8 | data[at + 1] & 0xff;
    }

    /** cp1252 text up to its 0 byte. */
    static String text(byte[] data) {
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, Charset.forName("windows-1252"));
    }
}

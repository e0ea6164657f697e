/* Stand-in for the game's server: the interfaces of its data set (archive 3, group = interface, file = component). */
package server;

import java.util.Map;

/**
 * The root interface, one component of each type the client draws, in the two layouts
 * WidgetDefinition decodes: the old one (decodeVersion1) and the new one starting with 0xFF
 * (decodeVersion2). Fonts and sprites are groups of the sprites archive looked up by name, so
 * this builder runs after the sprite builder.
 */
public final class InterfaceData {

    public static final int ROOT = 1;
    public static final int CONTAINER = 0;
    public static final int VIEWPORT = 1;
    public static final int MINIMAP = 2;
    /** Side panel: a rectangle whose colour turns when varp 1 is 1 (a condition). */
    public static final int PANEL = 3;
    /** Text "State: %1" showing varp 1 through formula 0. */
    public static final int TEXT = 4;
    public static final int SPRITE = 5;
    /** The inventory grid, 4 x 7 slots; items go in through the container packets. */
    public static final int INVENTORY = 6;
    public static final int MODEL = 7;
    public static final int ITEM_NAMES = 8;
    public static final int TOOLTIP = 9;
    public static final int LINE = 10;
    /** A plain button (action type 1) whose empty tooltip becomes the default word. */
    public static final int BUTTON = 11;
    /** Text showing skill 0 (current and base level, experience), run energy and weight by formulas 0..4. */
    public static final int STATS = 12;

    static final int NO_FORMULAS = 0;

    public static void build(DataSet set) {
        int plain = spriteGroup(set, "font_plain");
        int small = spriteGroup(set, "font_small");
        int sprite = spriteGroup(set, "compass");
        if (65535 == sprite) {
            sprite = -1;
        }
        put(set, CONTAINER, oldHead(0, 0, 0, 0, 0, 765, 503, 65535).u8(0).u8(0).u16(0).u8(0));
        put(set, VIEWPORT, oldHead(0, 0, 1337, 4, 4, 512, 334, CONTAINER).u8(0).u8(0).u16(0).u8(0));
        put(set, MINIMAP, oldHead(0, 0, 1338, 550, 4, 210, 160, CONTAINER).u8(0).u8(0).u16(0).u8(0));
        put(set, PANEL, oldHead(3, 0, 0, 550, 168, 210, 330, CONTAINER).u8(1).u8(1).u16(1)
                .u8(1).u16(3).u16(5).u16(ConfigData.VARP_STATE).u16(0)
                .u8(1).i32(0x3e3529).i32(0x5c4b35).i32(0).i32(0));
        put(set, TEXT, oldHead(4, 0, 0, 8, 342, 500, 16, CONTAINER).u8(0)
                .u8(1).u16(3).u16(5).u16(ConfigData.VARP_STATE).u16(0)
                .u8(0).u8(0).u8(0).u16(plain).u8(1).string("Welcome to the stand-in. State: %1").string("")
                .i32(0xffff00).i32(0).i32(0).i32(0));
        put(set, STATS, oldHead(4, 0, 0, 8, 358, 500, 12, CONTAINER).u8(0)
                .u8(5).u16(3).u16(1).u16(0).u16(0).u16(3).u16(2).u16(0).u16(0).u16(3).u16(3).u16(0).u16(0)
                .u16(2).u16(11).u16(0).u16(2).u16(12).u16(0)
                .u8(0).u8(0).u8(0).u16(small).u8(1).string("Skill 0: level %1 of %2, %3 xp. Run energy %4%, weight %5 kg")
                .string("").i32(0xffffff).i32(0).i32(0).i32(0));
        put(set, SPRITE, newHead(5, 520, 4, 33, 33, CONTAINER).i32(sprite).u16(0).u8(0).u8(0).u8(0)
                .i32(0).u8(0).u8(0).bytes(newTail()));
        Writer inventory = oldHead(2, 0, 0, 563, 206, 4, 7, CONTAINER).u8(0).u8(0)
                .u8(1).u8(1).u8(0).u8(0).u8(10).u8(4);
        for (int slot = 0; slot < 20; ++slot) {
            inventory.u8(0);
        }
        put(set, INVENTORY, inventory.string("").string("").string("").string("").string("").string("").string("").u16(0));
        put(set, MODEL, oldHead(6, 0, 0, 8, 370, 120, 120, CONTAINER).u8(0).u8(0)
                .u16(ModelData.PYRAMID).u16(65535).u16(65535).u16(65535).u16(500).u16(150).u16(300));
        put(set, ITEM_NAMES, oldHead(7, 0, 0, 140, 370, 2, 1, CONTAINER).u8(0).u8(0)
                .u8(0).u16(small).u8(1).i32(0xffffff).u16(4).u16(4).u8(0)
                .string("Examine").string("").string("").string("").string(""));
        put(set, TOOLTIP, oldHead(8, 0, 0, 140, 400, 150, 20, CONTAINER).u8(0).u8(0).string("A tooltip box"));
        put(set, LINE, newHead(9, 140, 440, 200, -20, CONTAINER).u8(2).i32(0xff0000).bytes(newTail()));
        put(set, BUTTON, oldHead(3, 1, 0, 300, 470, 80, 20, CONTAINER).u8(0).u8(0).u8(1).i32(0x404040).i32(0).i32(0).i32(0)
                .string(""));
    }

    /** The group id of a named group of the sprites archive, or 65535 (none) when absent. */
    static int spriteGroup(DataSet set, String name) {
        for (Map.Entry<Integer, String> e : set.names.get(DataSet.SPRITES).entrySet()) {
            if (e.getValue().equals(name)) {
                return e.getKey();
            }
        }
        return 65535;
    }

    static void put(DataSet set, int component, Writer w) {
        set.put(DataSet.INTERFACES, ROOT, component, w.toByteArray());
    }

    /**
     * Old layout up to the type's own fields: type, action type, content type, x, y, width,
     * height, alpha 0, parent (65535 none), hover redirect none. The caller writes the conditions
     * (u8 n, n x (u8 operator, u16 value)) and formulas (u8 n, n x (u16 length, u16 values)).
     */
    static Writer oldHead(int type, int actionType, int contentType, int x, int y, int width, int height, int parent) {
        return new Writer().u8(type).u8(actionType).u16(contentType).u16(x).u16(y).u16(width).u16(height).u8(0)
                .u16(parent).u16(65535);
    }

    /** New layout up to the type's own fields: 0xFF, type, content type 0, x, y, size, parent, shown. */
    static Writer newHead(int type, int x, int y, int width, int height, int parent) {
        return new Writer().u8(0xff).u8(type).u16(0).u16(x).u16(y).u16(width).u16(height).u16(parent).u8(0);
    }

    /** New layout after the type's fields: no flags, target name, options, drag, verb or handlers. */
    static byte[] newTail() {
        Writer w = new Writer().u24(0).string("").u8(0).u8(0).u8(0).u8(0).string("");
        for (int list = 0; list < 18 + 3; ++list) {
            w.u8(0);
        }
        return w.toByteArray();
    }
}

/* Stand-in for the game's server: the config types, frames and frame bases of its data set. */
package server;

/**
 * Config archive (2): group = type, file = id, each an opcode stream ended by 0, in the layouts
 * the client's loaders read (their class comments). Frames (archive 0: group = frame set, file =
 * frame) and frame bases (archive 1: group = base, file 0).
 */
public final class ConfigData {

    public static final int KITS = 3;
    public static final int FLOORS = 4;
    public static final int LOCATIONS = 6;
    public static final int PARAMS = 8;
    public static final int NPCS = 9;
    public static final int ITEMS = 10;
    public static final int SEQUENCES = 12;
    public static final int SPOT_ANIMATIONS = 13;
    public static final int VARBITS = 14;
    public static final int VARPS = 16;

    /** Ids the game connection uses. */
    public static final int NPC_GUARD = 1;
    /** Shows NPC 1 while varp 1 is 0 and NPC 3 while it is 1. */
    public static final int NPC_BY_VARP = 2;
    public static final int NPC_CAPTAIN = 3;
    /** Shows NPC 1 or 3 by varbit 0 (bits 0..3 of varp 1). */
    public static final int NPC_BY_VARBIT = 4;
    public static final int LOC_TREE = 1;
    public static final int LOC_CRATE = 2;
    public static final int ITEM_COINS = 1;
    public static final int ITEM_LOGS = 2;
    public static final int ITEM_AXE = 3;
    public static final int ITEM_NEST = 4;
    public static final int FLOOR_GRASS = 0;
    public static final int FLOOR_PATH = 1;
    /** Moves the labelled top (head, apex) up and back: frame set 0, frames 0 and 1, base 0; the idle pose. */
    public static final int SEQ_BOB = 0;
    /** Poses and the hit flinch, on frame set 0: legs (labels 2, 3) swing; the body (0-3) leans or tilts. */
    public static final int SEQ_WALK = 1;
    public static final int SEQ_TURN_LEFT = 2;
    public static final int SEQ_TURN_RIGHT = 3;
    public static final int SEQ_FLINCH = 4;
    public static final int SPOT_PROJECTILE = 1;
    public static final int VARBIT_STATE = 0;
    public static final int VARP_STATE = 1;

    /** Names by id (index 0 unused): locations, NPC types and items as written below. */
    static final String[] LOCATION_NAMES = {null, "Tree", "Crate"};
    static final String[] NPC_NAMES = {null, "Guard", "Sentry", "Captain", "Watchman"};
    static final String[] ITEM_NAMES = {null, "Coins", "Logs", "Bronze axe", "Bird nest"};

    /** The name of a location (kind 0), NPC type (1) or item (2); null when there is none. */
    public static String name(int kind, int id) {
        String[] names = 0 == kind ? LOCATION_NAMES : 1 == kind ? NPC_NAMES : 2 == kind ? ITEM_NAMES : new String[0];
        return id >= 0 && id < names.length ? names[id] : null;
    }

    public static void build(DataSet set) {
        npcs(set);
        set.put(DataSet.CONFIG, SEQUENCES, SEQ_BOB, sequence(new int[] {10, 10}, 0, new int[] {0, 1}));
        set.put(DataSet.FRAME_BASES, 0, 0, frameBase());
        set.put(DataSet.CONFIG, SEQUENCES, SEQ_WALK, sequence(new int[] {15, 15}, 0, new int[] {2, 3}));
        set.put(DataSet.CONFIG, SEQUENCES, SEQ_TURN_LEFT, sequence(new int[] {20}, 0, new int[] {4}));
        set.put(DataSet.CONFIG, SEQUENCES, SEQ_TURN_RIGHT, sequence(new int[] {20}, 0, new int[] {5}));
        set.put(DataSet.CONFIG, SEQUENCES, SEQ_FLINCH, sequence(new int[] {15, 10}, 0, new int[] {6, 1}));
        set.put(DataSet.FRAMES, 0, 0, frame(0, new int[] {1, 0, -12, 0}));
        set.put(DataSet.FRAMES, 0, 1, frame(0, new int[] {1, 0, 0, 0}));
        set.put(DataSet.FRAMES, 0, 2, frame(0, new int[] {2, 0, 0, 24}, new int[] {3, 0, 0, -24}));
        set.put(DataSet.FRAMES, 0, 3, frame(0, new int[] {2, 0, 0, -24}, new int[] {3, 0, 0, 24}));
        set.put(DataSet.FRAMES, 0, 4, frame(0, new int[] {4, 0, 95, 0}, new int[] {5, 0, 0, 14}));
        set.put(DataSet.FRAMES, 0, 5, frame(0, new int[] {4, 0, 95, 0}, new int[] {5, 0, 0, -14}));
        set.put(DataSet.FRAMES, 0, 6, frame(0, new int[] {4, 0, 95, 0}, new int[] {5, -24, 0, 0}));
        set.put(DataSet.CONFIG, FLOORS, FLOOR_GRASS, new Writer().u8(1).u24(0x3c8c2c).u8(0).toByteArray());
        set.put(DataSet.CONFIG, FLOORS, FLOOR_PATH, new Writer().u8(1).u24(0x9a7b4f).u8(0).toByteArray());
        set.put(DataSet.CONFIG, LOCATIONS, LOC_TREE, new Writer().u8(1).u8(2).u16(ModelData.TREE_TRUNK).u8(10)
                .u16(ModelData.TREE_CROWN).u8(10).u8(2).string(LOCATION_NAMES[LOC_TREE]).u8(14).u8(1).u8(15).u8(1)
                .u8(30).string("Chop down").u8(0).toByteArray());
        set.put(DataSet.CONFIG, LOCATIONS, LOC_CRATE, new Writer().u8(1).u8(1).u16(ModelData.CRATE).u8(255)
                .u8(2).string(LOCATION_NAMES[LOC_CRATE]).u8(30).string("Search").u8(60).u16(0).u8(0).toByteArray());
        items(set);
        for (int part = 0; part < 7; ++part) {
            Writer kit = new Writer().u8(1).u8(part).u8(2).u8(1).u16(ModelData.FIRST_KIT + part);
            if (0 == part) {
                kit.u8(60).u16(ModelData.FIRST_KIT);
            }
            set.put(DataSet.CONFIG, KITS, part, kit.u8(0).toByteArray());
        }
        set.put(DataSet.CONFIG, SPOT_ANIMATIONS, SPOT_PROJECTILE, new Writer().u8(1).u16(ModelData.PYRAMID)
                .u8(2).u16(SEQ_BOB).u8(4).u16(64).u8(5).u16(64).u8(0).toByteArray());
        set.put(DataSet.CONFIG, PARAMS, 0, new Writer().u8(1).u8(1).u16(1).i32(100).u8(0).toByteArray());
        set.put(DataSet.CONFIG, VARBITS, VARBIT_STATE, new Writer().u8(1).u16(VARP_STATE).u8(0).u8(3).u8(0).toByteArray());
        // Varp types: op 5 (u16) nonzero keeps the value over a logout; without it it is cleared.
        set.put(DataSet.CONFIG, VARPS, 0, new Writer().u8(0).toByteArray());
        set.put(DataSet.CONFIG, VARPS, VARP_STATE, new Writer().u8(0).toByteArray());
        set.put(DataSet.CONFIG, VARPS, 2, new Writer().u8(5).u16(1).u8(0).toByteArray());
    }

    static void npcs(DataSet set) {
        set.put(DataSet.CONFIG, NPCS, NPC_GUARD, new Writer().u8(1).u8(1).u16(ModelData.GUARD).u8(2).string(NPC_NAMES[NPC_GUARD])
                .u8(12).u8(1).u8(13).u16(SEQ_BOB).u8(14).u16(SEQ_WALK).u8(15).u16(SEQ_TURN_LEFT).u8(16).u16(SEQ_TURN_RIGHT).u8(30).string("Talk-to").u8(31).string("Attack").u8(95).u16(21).u8(0).toByteArray());
        set.put(DataSet.CONFIG, NPCS, NPC_CAPTAIN, new Writer().u8(1).u8(1).u16(ModelData.GUARD).u8(2).string(NPC_NAMES[NPC_CAPTAIN])
                .u8(30).string("Talk-to").u8(40).u8(1).u16(ModelData.BLUE).u16(ModelData.RED).u8(95).u16(45).u8(0)
                .toByteArray());
        set.put(DataSet.CONFIG, NPCS, NPC_BY_VARP, new Writer().u8(2).string(NPC_NAMES[NPC_BY_VARP]).u8(13).u16(SEQ_BOB).u8(106).u16(65535).u16(VARP_STATE)
                .u8(1).u16(NPC_GUARD).u16(NPC_CAPTAIN).u8(0).toByteArray());
        set.put(DataSet.CONFIG, NPCS, NPC_BY_VARBIT, new Writer().u8(2).string(NPC_NAMES[NPC_BY_VARBIT]).u8(106).u16(VARBIT_STATE)
                .u16(65535).u8(1).u16(NPC_GUARD).u16(NPC_CAPTAIN).u8(0).toByteArray());
    }

    static void items(DataSet set) {
        set.put(DataSet.CONFIG, ITEMS, ITEM_COINS, item(ModelData.FIRST_ITEM, ITEM_NAMES[ITEM_COINS], 1).u8(11).u8(12).i32(1).u8(0).toByteArray());
        set.put(DataSet.CONFIG, ITEMS, ITEM_LOGS, item(ModelData.FIRST_ITEM + 1, ITEM_NAMES[ITEM_LOGS], 4).u8(0).toByteArray());
        set.put(DataSet.CONFIG, ITEMS, ITEM_AXE, item(ModelData.FIRST_ITEM + 2, ITEM_NAMES[ITEM_AXE], 16).u8(35).string("Wield")
                .u8(0).toByteArray());
        set.put(DataSet.CONFIG, ITEMS, ITEM_NEST, item(ModelData.FIRST_ITEM + 3, ITEM_NAMES[ITEM_NEST], 5).u8(0).toByteArray());
    }

    /** Model, name, value, icon zoom 800 at rotations 500/200, ground "Take", inventory "Drop". */
    static Writer item(int model, String name, int value) {
        return new Writer().u8(1).u16(model).u8(2).string(name).u8(4).u16(800).u8(5).u16(500).u8(6).u16(200)
                .u8(12).i32(value).u8(32).string("Take").u8(38).string("Drop");
    }

    /** Opcode 1: durations, then the frame ids (low halves), then the frame set (high halves). */
    static byte[] sequence(int[] durations, int frameSet, int[] frames) {
        Writer w = new Writer().u8(1).u16(durations.length);
        for (int d : durations) {
            w.u16(d);
        }
        for (int f : frames) {
            w.u16(f);
        }
        for (int i = 0; i < frames.length; ++i) {
            w.u16(frameSet);
        }
        return w.u8(0).toByteArray();
    }

    /**
     * Frame base 0: transform 0 sets the origin at label 1 (type 0), transform 1 moves label 1
     * (type 1), 2 and 3 move labels 2 and 3, 4 sets the origin at labels 0-3 and 5 rotates them
     * (type 2). Layout: u8 count, count x u8 type, then per transform u8 n and n x u8 label.
     */
    static byte[] frameBase() {
        return new Writer().u8(6).u8(0).u8(1).u8(1).u8(1).u8(0).u8(2).u8(1).u8(1).u8(1).u8(1).u8(1).u8(2).u8(1).u8(3)
                .u8(4).u8(0).u8(1).u8(2).u8(3).u8(4).u8(0).u8(1).u8(2).u8(3).toByteArray();
    }

    /** A frame of base `base`: u16 base, u8 count, then per {transform, dx, dy, dz} u8 transform, s16 dx, dy, dz. */
    static byte[] frame(int base, int[]... transforms) {
        Writer w = new Writer().u16(base).u8(transforms.length);
        for (int[] t : transforms) {
            w.u8(t[0]).u16(t[1]).u16(t[2]).u16(t[3]);
        }
        return w.toByteArray();
    }
}

/**
 * Static holder for the local player and the location-type and varbit lookups the client reaches
 * through it.
 */
public class GameState {

    /** The player this client controls; also client.players[2047]. */
    static Checksums localPlayer;

    /** The location (object) type with the given id; the guard is not read. */
    static Model loadModel(int id, byte guard) {
        return Model.get(id);
    }

    /**
     * Varbit types (config group 14) by id: {varp, lowest bit, highest bit}. File layout (opcode
     * stream ended by 0): 1: u16 varp, u8 lowest bit, u8 highest bit.
     */
    static java.util.Map<Integer, int[]> varbits = new java.util.HashMap<>();

    /** The value of a varbit: bits low..high of its varp (0 for an unknown varbit). */
    static int getVarbit(int id, byte guard) {
        int[] varbit = varbits.get(id);
        if (null == varbit) {
            // A missing file leaves {0, 0, 0}, which is cached like any other entry, so the
            // archive is read once per id.
            varbit = new int[3];
            byte[] data = ObjectDefinition.configArchive.readFile(14, id, -2096748086);
            if (null != data) {
                PacketBuffer buffer = new PacketBuffer(data);
                // Opcodes other than 1 read no bytes and are passed over.
                for (int opcode = buffer.readUnsignedByte(-1716897381); 0 != opcode; opcode = buffer.readUnsignedByte(-1716897381)) {
                    if (1 == opcode) {
                        varbit[0] = buffer.readUnsignedShort((byte) 125);
                        varbit[1] = buffer.readUnsignedByte(-1716897381);
                        varbit[2] = buffer.readUnsignedByte(-1716897381);
                    }
                }
            }
            varbits.put(id, varbit);
        }
        int width = varbit[2] - varbit[1];
        // Bits 4..6 give width 2 and mask 7. A span of 31 or more takes all 32 bits, because 1 <<
        // 32 wraps to 1 in Java.
        int mask = width >= 31 ? -1 : (1 << width + 1) - 1;
        return VarpTable.values[varbit[0]] >> varbit[1] & mask;
    }
}

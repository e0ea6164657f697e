/** Menu entries, the game state, sprite file decoding and a frame-drawing step. */
public class Drawing {

    /** Names of the cache folder, tried in each of SceneSetup.cacheDirectories. */
    static String[] cacheNames;

    /**
     * Appends one entry to the right-click menu: the option and target text, the opcode the
     * option handler acts on and its three arguments (usually a uid or id, then tile x and y).
     * Entries past the menu's capacity are dropped.
     */
    static final void addMenuOption(String option, String target, int opcode, int arg0, int arg1, int arg2,
            int guard) {
        int count = client.menuOptionCount * 164584831;
        if (count >= client.menuOptions.length) {
            return;
        }
        client.menuOptions[count] = option;
        client.menuTargets[count] = target;
        client.menuOpcodes[count] = opcode;
        client.menuArg0[count] = arg0;
        client.menuArg1[count] = arg1;
        client.menuArg2[count] = arg2;
        client.menuOptionCount += 1454006911;
    }

    /** Puts the client into the given game state (40 after ::clientdrop). */
    static final void setup(int state, byte guard) {
        client.gameState = state;
    }

    /**
     * Decodes one sprite file of the store into CacheTables, DataTables.tables and
     * Decoder.version; false while the file is not available.
     */
    static final boolean isReady(FileStore store, int group, int file, byte guard) {
        throw new UnsupportedOperationException();
    }

    /** Overlay step of the frame after the actors' overlays; what it draws is not in the files. */
    static final void drawOverlays(int x, int y, int guard) {
        throw new UnsupportedOperationException();
    }
}

/**
 * Reads an opcode stream into a single setting and holds a shared file store, record count and
 * 64-entry LRU cache that static helpers set or reset. readOpcodes and readRecords each read
 * unsigned bytes until a 0 and pass every other byte to readOpcode, which fills value only for
 * opcode 5. loadConfig or loadConfigAlt must run before recordCount is used, since both set the
 * store and then take its file count for group 16. applyContentType is separate: it switches a
 * widget's sprite or rotation by its content type code, using sprite indexes saved on the client.
 */
public class CacheLoader extends CacheNode {

    static final int slotLimit = 9;

    public static int recordCount;

    public static LruCache cache = new LruCache(64);

    // Stored values are kept scrambled by constant multipliers.
    public int value = 0;

    static final int bufferSize = 48;

    public static FileStore store;

    static Holder holder;

    void readSetting(PacketBuffer buffer, int opcode) {
        if (opcode == 5) {
            this.value = buffer.readUnsignedShort((byte) 110) * -1568356497;
        }
    }

    public static void clearCache() {
        // Does the same as resetCache; both reset the shared cache.
        cache.reset();
    }

    /**
     * Returns without reading when guard is -1250800057 or more; both callers pass smaller values
     * (-1373459527 and -1683956138), so for them opcode 5 always reads two bytes. Any other opcode
     * reads nothing, so a payload after an unknown opcode would be read as more opcodes.
     */
    void readOpcode(PacketBuffer buffer, int opcode, int guard) {
        try {
            if (opcode == 5) {
                if (guard >= -1250800057) {
                    return;
                }
                this.value = buffer.readUnsignedShort((byte) 94) * -1568356497;
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, new StringBuilder().append("av.a(").append(')').toString());
        }
    }

    public void readOpcodes(PacketBuffer buffer, int opcode) {
        try {
            // The only exit is a 0 byte, so the stream must end each record with one.
            for (; ; ) {
                int readOpcodeValue = buffer.readUnsignedByte(-1716897381);
                if (0 == readOpcodeValue) {
                    return;
                }

                this.readOpcode(buffer, readOpcodeValue, -1373459527);
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, new StringBuilder().append("av.p(").append(')').toString());
        }
    }

    public static void loadConfig(FileStore store) {
        CacheLoader.store = store;
        // The file count is stored multiplied, in the same way as value.
        CacheLoader.recordCount = CacheLoader.store.getFileCount(16, 1497116054) * 1679252271;
    }

    public static void loadConfigAlt(FileStore store) {
        CacheLoader.store = store;
        CacheLoader.recordCount = CacheLoader.store.getFileCount(16, 1497116054) * 1679252271;
    }

    public void readRecords(PacketBuffer buffer) {
        for (; ; ) {
            int readOpcodeValue = buffer.readUnsignedByte(-1716897381);
            if (0 == readOpcodeValue) {
                return;
            }

            this.readOpcode(buffer, readOpcodeValue, -1683956138);
        }
    }

    void readOpcodeAlt(PacketBuffer buffer, int opcode) {
        if (opcode == 5) {
            this.value = buffer.readUnsignedShort((byte) 81) * -1568356497;
        }
    }

    void readOpcodeCopy(PacketBuffer buffer, int opcode) {
        if (opcode == 5) {
            this.value = buffer.readUnsignedShort((byte) 58) * -1568356497;
        }
    }

    public static void resetCache() {
        cache.reset();
    }

    static final void applyContentType(WidgetDefinition widget, int guard) {
        try {
            int code = widget.contentType * 314852565;
            // Codes 324 and 325 share a saved pair: while savedSpriteIndex1 reads as -1, the
            // widget's spriteId and activeSpriteId are saved first. After that, 324 shows the
            // first saved sprite for a female appearance and the second otherwise, and 325 does
            // the reverse.
            if (code == 324) {
                // With a guard of -2097229029, code 324 returns with the widget unchanged and the
                // other branches throw IllegalStateException, so callers need another value for
                // any effect.
                if (guard == -2097229029) {
                    return;
                }

                if (client.savedSpriteIndex1 * 726572493 == -1) {
                    if (guard == -2097229029) {
                        throw new IllegalStateException();
                    }

                    client.savedSpriteIndex1 = -37946825 * widget.spriteId;
                    client.savedSpriteIndex2 = widget.activeSpriteId * 368414841;
                }

                if (client.playerAppearance.female) {
                    if (guard == -2097229029) {
                        throw new IllegalStateException();
                    }

                    widget.spriteId = -2121409657 * client.savedSpriteIndex1;
                } else {
                    widget.spriteId = 895226015 * client.savedSpriteIndex2;
                }
            } else if (code == 325) {
                if (guard == -2097229029) {
                    throw new IllegalStateException();
                }

                if (726572493 * client.savedSpriteIndex1 == -1) {
                    if (guard == -2097229029) {
                        throw new IllegalStateException();
                    }

                    client.savedSpriteIndex1 = -37946825 * widget.spriteId;
                    client.savedSpriteIndex2 = 368414841 * widget.activeSpriteId;
                }

                if (client.playerAppearance.female) {
                    if (guard == -2097229029) {
                        throw new IllegalStateException();
                    }

                    widget.spriteId = 895226015 * client.savedSpriteIndex2;
                } else {
                    widget.spriteId = client.savedSpriteIndex1 * -2121409657;
                }
            } else if (327 == code) {
                widget.rotationX = 1939215358;
                // The sine of gameCycle/40, times 256, lies between -256 and 256; the 0x7ff mask
                // maps it into 0..2047. A sine of -0.5, for example, gives -128, which masks to
                // 1920.
                widget.rotationY = ((int) (Math.sin(client.gameCycle * 1392918005 / 40.0) * 256.0) & 0x7ff) * -1193658735;
                widget.disabledMediaType = 574901733;
                widget.disabledMediaId = 0;
            } else if (code == 328) {
                if (guard == -2097229029) {
                    throw new IllegalStateException();
                }

                widget.rotationX = 1939215358;
                widget.rotationY = ((int) (Math.sin(client.gameCycle * 1392918005 / 40.0) * 256.0) & 0x7ff) * -1193658735;
                widget.disabledMediaType = 574901733;
                // Code 328 differs from 327 only in this media id and in its guard check.
                widget.disabledMediaId = -858525157;
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, new StringBuilder().append("av.cx(").append(')').toString());
        }
    }

    public static void clearCaches(int guard) {
        try {
            // Drops the table references so the arrays can be garbage collected once nothing else
            // holds them.
            CacheTables.xOffsets = null;
            CacheTables.yOffsets = null;
            CacheTables.widths = null;
            CacheTables.heights = null;
            DataTables.palette = null;
            CacheTables.pixels = null;
        } catch (RuntimeException e) {
            throw client.wrapException(e, new StringBuilder().append("av.j(").append(')').toString());
        }
    }
}

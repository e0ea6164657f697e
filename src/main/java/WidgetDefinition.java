/*
 * Decodes one interface component's definition from a PacketBuffer, holds the result, and keeps
 * the static tables and caches shared by all components. The constructor fills every keyed field
 * with its stored default. One decodeVersion method then reads a record: decodeVersion1, 3, 5 and
 * 7 read the older layout, which starts with the type byte. decodeVersion2, 4 and 6 read the newer
 * layout, which starts with a discarded byte and ends with handler argument lists and transmit id
 * arrays. The getters decode fields for the XRS2Interface accessor, and static helpers resolve
 * packed interface and component ids against the widgets table or unload whole groups. The model
 * and bitmap getters look in widgetCache, modelCache or bitmapCache before loading, and raise the
 * shared cacheMiss flag when source data is not ready.
 */
import org.osbot.accessor.XRS2Interface;

// Integer fields hold their values multiplied by fixed keys; every read multiplies by the inverse key.
public class WidgetDefinition extends KeyedNode implements XRS2Interface {

    /**
     * Stored under -473472851 and decoded by getHeight with -1629420763. The type 2 and type 7
     * blocks multiply the decoded width and height to size the inventory slot arrays.
     */
    public int height;
    /**
     * Indexed by interface id. The unload methods act only on a group whose flag is set, and they
     * clear it once the group's components have been dropped.
     */
    public static boolean[] loadedFlags;
    /**
     * Archive whose group for an interface is cleared by each unload method before the decoded
     * components of that interface are examined.
     */
    public static FileStore fileStore;
    public boolean extendedFlag;
    /**
     * Package-private, like enabledMediaId, while the disabled pair is public. getGraphic and
     * getGraphicFast read this pair when their enabled argument is true and the disabled pair
     * otherwise.
     */
    int enabledMediaType;
    /**
     * Holds lit models from getGraphic and getGraphicFast under the key (mediaType << 16) +
     * mediaId. It is created with 50 in the static block and shared by every instance.
     */
    public static LruCache widgetCache;
    public Object[] onLoadArgs;
    /**
     * Cleared at the start of every model and bitmap getter, and set only when a loader or builder
     * returns null. After a null result it tells data that is not ready yet apart from an id that
     * is simply unset.
     */
    public static boolean cacheMiss;
    /**
     * Set false by the older-layout decoders and true by the newer-layout ones, so it records
     * which layout last filled this instance.
     */
    public boolean newFormat = false;
    /**
     * Read back through getId. Its high 16 bits become the interface half of the packed parent
     * id during decoding.
     */
    public int widgetId = -535077457;
    public int childIndex = -2094231073;
    /**
     * Stored under 302952453 and decoded everywhere as type * 1043504333. The decoders branch on
     * the decoded values 0 through 9 to choose which type-specific block of the record follows.
     */
    public int type;
    /**
     * Only the older-layout decoders read this field. The newer ones leave it at this 0. Decoded
     * action types 1, 4, 5 and 6 bring a tooltip string, and 2 brings the spell target fields.
     */
    public int actionType = 0;
    /**
     * The first index is the interface id, the high half of a packed id, and the second is the
     * component index, the low half. A row is null before its interface is loaded or after an
     * unload has dropped all of it.
     */
    public static WidgetDefinition[][] widgets;
    /**
     * Archive that getGraphic and getGraphicFast load media type 1 models from.
     */
    public static FileStore modelFiles;
    public int yPosition;
    /**
     * Each decoder fills renderX and renderY from the already keyed xPosition and yPosition rather
     * than from the raw stream values.
     */
    public int renderX;
    public int renderY;
    public int width;
    /**
     * Filled only by the newer-layout decoders, and left null when the stream gives a count of 0.
     * invTransmitIds and statTransmitIds follow the same rule.
     */
    public int[] varTransmitIds;
    /**
     * Stored under 330600821 and decoded with 1358493405, both inside the decoders and in
     * getMouseOverPopupInterface.
     */
    public int parentId;
    /**
     * The newer layout reads this byte for every type. The older layout reads it only inside the
     * type 0 block.
     */
    public boolean hiddenUntilMouseOver;
    public int reserved;
    public int scrollPosition;
    /**
     * Twenty per-slot offsets read as signed shorts. Only slots whose presence byte is 1 get a
     * value, and all others keep 0, as do the matching entries of spriteY.
     */
    public int[] spriteX;
    public Object[] onInvTransmitArgs;
    public int textColor;
    public int activeColor;
    public Object[] onPopupArgs;
    public int activeHoverColor;
    /**
     * Five slots filled by the type 2 and type 7 blocks of the older layout. An empty string
     * leaves its slot null and sets no flag bit.
     */
    public String[] actions;
    public int alpha;
    public int lineThickness;
    /**
     * In the older layout this is the first of type 5's two ints. The newer layout reads it at the
     * head of its type 5 block and reads no active sprite id at all.
     */
    public int spriteId;
    public int modelFrame;
    public int spriteAngle;
    public Object[] onInvUpdateArgs;
    public int modelZoom;
    /**
     * Model ids for the 20 inventory sprite slots. -1 marks an empty slot, which the
     * getSpriteModel methods turn into a null result.
     */
    public int[] sprites;
    public Object[] onMouseRepeatArgs;
    public boolean modelFlipped;
    public int disabledMediaType;
    public int itemAmount;
    public int disabledMediaId;
    int enabledMediaId;
    public int animationId;
    public int activeAnimationId;
    public int modelOffsetX;
    public int modelOffsetY;
    public int rotationX;
    public int rotationY;
    public int rotationZ;
    public int[] inventoryStackSizes;
    public int flagBits;
    public String targetVerb;
    public int textDrawingAreaIndex;
    public String message;
    public String secondaryMessage;
    public int lineSpacing;
    public Object[] onStatTransmitArgs;
    public int textAlignY;
    public boolean textShadow;
    public int xPosition;
    public int invSpritePaddingY;
    /**
     * Decoded with -1618840593. A non-zero value recolours the model in the getModel methods and
     * fills the key bits from bit 40 up.
     */
    public int shadowColor;
    public boolean filled;
    public String targetName;
    public int[] inventoryIds;
    /**
     * Bit set stored under 1703566563 and decoded with 1058916555. The older-layout decoders OR in
     * one bit at a time by decoding, OR-ing and re-storing. The newer ones replace the whole value
     * with a single medium read.
     */
    public int flags;
    public int[] invTransmitIds;
    /**
     * Read as a counted string list by the newer layout and grown on demand by the setters. It
     * stays null until one of those happens.
     */
    public String[] actionNames;
    public WidgetDefinition parentWidget;
    public int dragDeadZone;
    public int dragDeadTime;
    public boolean dragRenderInPlace;
    public int contentType = 0;
    /**
     * Turned true by readScriptArgs and readScriptArgsUnchecked whenever either returns a non-null
     * list. It shows whether any handler arguments were decoded, and nothing here sets it back to
     * false.
     */
    public boolean initialized;
    /**
     * Shared by every getModel and getSpriteModel method. Keys are either a bare model id, or an
     * id combined with the border, mirror, flip and shadow bits. It is built here with 200.
     */
    public static LruCache modelCache = new LruCache(200);
    public Object[] onTargetLeaveArgs;
    public Object[] onScrollArgs;
    public Object[] onClickArgs;
    public Object[] onSkillUpdateArgs;
    public boolean orthographic;
    public Object[] onTargetEnterArgs;
    public Object[] onHoldArgs;
    public Object[] onChatUpdateArgs;
    public Object[] onKeyArgs;
    public boolean visibleOnly;
    public Object[] onMouseOverArgs;
    public Object[] onTimerArgs;
    public int[] spriteY;
    public Object[] onVarTransmitArgs;
    /**
     * Font bitmaps keyed by font index, created with 20 in the static block.
     */
    public static LruCache bitmapCache;
    public Object[] onDragArgs;
    public int[] statTransmitIds;
    public boolean modelMirrored;
    public int textAlignX;
    public Object[] onCloseArgs;
    public Object[] onSelectArgs;
    public Object[] onMouseLeaveArgs;
    public int hoverRedirect;
    public Object[] onDragCompleteArgs;
    public Object[] onResizeArgs;
    public Object[] onCreateArgs;
    public Object[] onHoverArgs;
    /**
     * Parallel to conditionType, so entry i pairs a type byte with an unsigned short value. Both
     * arrays stay null when the count byte is 0.
     */
    public int[] conditionValue;
    public int[] conditionType;
    public int scrollWidth;
    public int invSpritePaddingX;
    public String spellName;
    public String tooltip;
    public boolean tiled;
    public int hoverColor;
    public int itemId;
    /**
     * Its decoded value controls padding and the number of outline passes in the getModel methods,
     * and it is packed into their cache key from bit 36.
     */
    public int border;
    public int scrollHeight;
    public int dataVersion;
    public WidgetDefinition[] children;
    /**
     * One int array per formula. Each element is a raw unsigned short, except that 65535 is stored
     * as -1; these values are not keyed.
     */
    public int[][] dynamicValueFormulas;
    public int activeSpriteId;
    public int zoomLevel;
    public int animationStart;
    public int animationEnd;
    public int animationDuration;
    public int boundsIndex;
    public int drawnCycle;

    static {
        // widgetCache and bitmapCache are built here, while modelCache is built in its own field
        // initializer. All three are static and shared by every instance.
        widgetCache = new LruCache(50);
        bitmapCache = new LruCache(20);
        cacheMiss = false;
    }

    /**
     * Gives every keyed field its stored default. Several defaults are the negated store key of
     * their field, which is how a decoded -1 looks, so getters report "none" before any decode.
     */
    public WidgetDefinition() {
        this.xPosition = 0;
        this.yPosition = 0;
        this.renderX = 0;
        this.renderY = 0;
        this.width = 0;
        this.height = 0;
        // -330600821 is -1 stored under the key 330600821 used in the decoders, so a fresh widget
        // reports no parent.
        this.parentId = -330600821;
        this.hiddenUntilMouseOver = false;
        this.reserved = 0;
        this.scrollPosition = 0;
        this.scrollWidth = 0;
        this.scrollHeight = 0;
        this.textColor = 0;
        this.activeColor = 0;
        this.hoverColor = 0;
        this.activeHoverColor = 0;
        this.filled = false;
        this.alpha = 0;
        // The default equals the field's key, so the decoded line thickness starts at 1.
        this.lineThickness = 1660119557;
        // -1229646499 is -1 under the store key 1229646499 used by the decoders. getSpriteIndex1
        // and the getModel methods therefore see -1, and return null, until a type 5 block sets
        // it.
        this.spriteId = -1229646499;
        // -428360229 is -1 under the key 428360229, so the active sprite id also starts at -1.
        this.activeSpriteId = -428360229;
        this.spriteAngle = 0;
        this.tiled = false;
        this.border = 0;
        this.shadowColor = 0;
        this.disabledMediaType = 1832967265;
        // 858525157 is -1 under the store key -858525157. The type 6 blocks write back this same
        // value when they read the 65535 sentinel.
        this.disabledMediaId = 858525157;
        this.enabledMediaType = 2031361995;
        // -2038400319 is -1 under the store key 2038400319. getGraphic and getGraphicFast
        // therefore read an unset id from the enabled pair unless a type 6 block in the older
        // layout fills it.
        this.enabledMediaId = -2038400319;
        // 1249792029 is -1 under the store key -1249792029, the same value the decoders write for
        // the 65535 sentinel. The next line does the same for activeAnimationId under -1264041395.
        this.animationId = 1249792029;
        this.activeAnimationId = 1264041395;
        this.modelOffsetX = 0;
        this.modelOffsetY = 0;
        this.rotationX = 0;
        this.rotationY = 0;
        this.rotationZ = 0;
        this.modelZoom = 1615518524;
        this.flagBits = 0;
        this.orthographic = false;
        // 41409781 is -1 under the store key -41409781. getBitmap therefore returns null for a
        // widget that never read a font index.
        this.textDrawingAreaIndex = 41409781;
        // The string fields start empty rather than null, so the text getters have a value even
        // before any decode.
        this.message = "";
        this.secondaryMessage = "";
        this.lineSpacing = 0;
        this.textAlignX = 0;
        this.textAlignY = 0;
        this.textShadow = false;
        this.invSpritePaddingX = 0;
        this.invSpritePaddingY = 0;
        this.flags = 0;
        this.targetName = "";
        this.parentWidget = null;
        this.dragDeadZone = 0;
        this.dragDeadTime = 0;
        this.dragRenderInPlace = false;
        this.targetVerb = "";
        this.initialized = false;
        // -350574411 is -1 under the key 350574411, so no hover redirect is set.
        this.hoverRedirect = -350574411;
        this.spellName = "";
        // This is the same label the older-layout decoders substitute for an empty tooltip when
        // the action type is 1.
        this.tooltip = Labels.defaultTooltip;
        this.itemId = 1546856963;
        this.itemAmount = 0;
        this.modelFrame = 0;
        this.dataVersion = 0;
        this.extendedFlag = false;
        this.visibleOnly = false;
        this.zoomLevel = -1790035511;
        this.animationStart = 0;
        this.animationEnd = 0;
        this.animationDuration = 0;
        this.boundsIndex = 864151315;
        this.drawnCycle = 716335305;
    }

    /**
     * Reads a count byte, then that many ints, so an array holds at most 255 entries. A count of 0
     * yields null rather than an empty array, so callers must check for null. guard must stay
     * below 601844189, and each call in the decoders passes such a value; at or above it, the
     * empty case throws IllegalStateException.
     */
    int[] readIntArray(final PacketBuffer buffer, int guard) {
        try {
            final int length = buffer.readUnsignedByte(-1716897381);
            if (length == 0) {
                if (guard >= 601844189) {
                    throw new IllegalStateException();
                }
                return null;
            } else {
                final int[] arr = new int[length];

                for (int i = 0; i < length; ++i) {
                    arr[i] = buffer.readInt(-1994900549);
                }

                return arr;
            }
        } catch (RuntimeException runtimeexception) {
            // Any RuntimeException raised while reading is handed to client.wrapException with a
            // tag naming this method, and whatever that returns is thrown. The other wrapped
            // methods follow the same pattern with their own tags.
            throw client.wrapException(runtimeexception, "fj.d(" + ')');
        }
    }

    // Decodes a component stored in the older layout.
    void decodeVersion1(PacketBuffer buffer, int guard) {
        // Stream order: type byte, action type byte, content type short, signed x and y, width,
        // height, alpha byte, parent short, hover redirect short, condition list and formula list.
        // Blocks chosen by type follow, then blocks chosen by action type. guard must be above
        // 4003131. Otherwise the first guard check reached throws IllegalStateException or
        // returns, which leaves the fields read so far in place and the buffer part-way through
        // the record.
        try {
            this.newFormat = false;
            // Every integer write multiplies the raw value by its field's store key. Every later
            // test on the field multiplies by the read key first, as in type * 1043504333 below,
            // so the two keys of a field must always be changed together.
            this.type = (buffer.readUnsignedByte(-1716897381) * 302952453);
            this.actionType = (buffer.readUnsignedByte(-1716897381) * 1626492585);
            this.contentType = (buffer.readUnsignedShort((byte) 84) * 1971508349);
            // x and y are read signed while width and height are read unsigned, so only the
            // positions can come out negative.
            int count = buffer.readShort(-1499992457);
            this.xPosition = (count * -2083982701);
            // renderX is obtained by multiplying the stored xPosition once more rather than from
            // count, and renderY is obtained the same way from yPosition.
            this.renderX = (this.xPosition * -1082461853);
            count = buffer.readShort(-1499992457);
            this.yPosition = (count * 123948423);
            this.renderY = (this.yPosition * -662144767);
            this.width = (buffer.readUnsignedShort((byte) 47) * 648152579);
            this.height = (buffer.readUnsignedShort((byte) 101) * -473472851);
            this.alpha = (buffer.readUnsignedByte(-1716897381) * 2116699059);
            count = buffer.readUnsignedShort((byte) 52);
            this.parentId = (count * 330600821);
            // An unsigned short of 65535 is the "no parent" marker and is replaced by the stored
            // form of -1.
            final boolean noParent = 65535 == 1358493405 * this.parentId;
            if (noParent) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                this.parentId = -330600821;
            } else {
                // The stream holds only a component index. It is combined with the interface half
                // of this widget's own id, so the parent always lies in the same interface. With
                // widgetId 0x00A30005 and a raw value of 12, the result is 0x00A3000C.
                count = this.parentId * 1358493405;
                // widgetId must already hold this component's packed id before any decoder runs,
                // because its high half is what places the parent in the right interface. No
                // decoder assigns widgetId.
                int base = this.widgetId * 1927800497;
                base &= 0xFFFF0000;
                this.parentId = ((count + base) * 330600821);
            }

            // Same sentinel rule as the parent: 65535 decodes to no hover redirect.
            this.hoverRedirect = (buffer.readUnsignedShort((byte) 60) * 350574411);
            if (65535 == this.hoverRedirect * 36764259) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                this.hoverRedirect = -350574411;
            }

            // Conditions arrive as a count byte followed by that many pairs, each a type byte and
            // an unsigned short value. With a count of 2 they take 1 + 2 + 1 + 2 bytes after the
            // count.
            int length = buffer.readUnsignedByte(-1716897381);
            if (length > 0) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                this.conditionType = new int[length];
                this.conditionValue = new int[length];

                for (int i = 0; i < length; ++i) {
                    if (guard <= 4003131) {
                        return;
                    }

                    this.conditionType[i] = buffer.readUnsignedByte(-1716897381);
                    this.conditionValue[i] = buffer.readUnsignedShort((byte) 109);
                }
            }

            // Formulas arrive as a count byte, then for each formula a component count short
            // followed by that many unsigned shorts.
            length = buffer.readUnsignedByte(-1716897381);
            if (length > 0) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                this.dynamicValueFormulas = new int[length][];

                for (int i = 0; i < length; ++i) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    int componentCount = buffer.readUnsignedShort((byte) 101);
                    this.dynamicValueFormulas[i] = new int[componentCount];

                    for (int j = 0; j < componentCount; ++j) {
                        this.dynamicValueFormulas[i][j] = buffer.readUnsignedShort((byte) 58);

                        // A 65535 in a formula becomes -1, the same sentinel rule used for the
                        // parent and hover ids, but here it is stored as a plain int without a
                        // key.
                        if (this.dynamicValueFormulas[i][j] == 65535) {
                            this.dynamicValueFormulas[i][j] = -1;
                        }
                    }
                }
            }

            boolean flag;

            // In this layout type 0 carries only the scroll height and the hidden-until-hover
            // byte. scrollWidth keeps its constructor value 0.
            if (this.type * 1043504333 == 0) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                this.scrollHeight = buffer.readUnsignedShort((byte) 116) * 775982289;
                if (buffer.readUnsignedByte(-1716897381) == 1) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    flag = true;
                } else {
                    flag = false;
                }
                this.hiddenUntilMouseOver = flag;
            }

            if (this.type * 1043504333 == 1) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                // Type 1 holds a short and a byte here that are read only to move past them, and
                // their values are dropped. Removing these reads would shift every later field of
                // a type 1 record.
                buffer.readUnsignedShort((byte) 46);
                buffer.readUnsignedByte(-1716897381);
            }

            if (this.type * 1043504333 == 2) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                // The slot arrays are sized from the decoded width times height, so a 4 by 7 grid
                // gives 28 entries for ids and 28 for stack sizes, all starting at 0.
                this.inventoryIds = new int[2045727915 * this.width * (-1629420763 * this.height)];
                this.inventoryStackSizes = new int[this.width * 2045727915 * (this.height * -1629420763)];

                // Four flag bytes follow. Each byte equal to 1 sets one high bit: 0x10000000,
                // 0x40000000, 0x80000000 and 0x20000000, in stream order.
                if (1 == buffer.readUnsignedByte(-1716897381)) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    this.flags = 1703566563 * (this.flags * 1058916555 | 0x10000000);
                }

                if (buffer.readUnsignedByte(-1716897381) == 1) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    this.flags = (1058916555 * this.flags | 0x40000000) * 1703566563;
                }

                if (1 == buffer.readUnsignedByte(-1716897381)) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    // 0x80000000 is the int sign bit, so the decoded flags go negative once this
                    // byte is 1.
                    this.flags = (1058916555 * this.flags | 0x80000000) * 1703566563;
                }

                if (1 == buffer.readUnsignedByte(-1716897381)) {
                    if (guard <= 4003131) {
                        return;
                    }

                    this.flags = (this.flags * 1058916555 | 0x20000000) * 1703566563;
                }

                // Padding is a single unsigned byte in this block, whereas the type 7 block reads
                // it as a signed short.
                this.invSpritePaddingX = buffer.readUnsignedByte(-1716897381) * 1827816269;
                this.invSpritePaddingY = buffer.readUnsignedByte(-1716897381) * 852107747;
                this.spriteX = new int[20];
                this.spriteY = new int[20];
                this.sprites = new int[20];

                // Each of the 20 slots starts with a presence byte. A 1 is followed by signed x,
                // signed y and an int model id, 9 bytes in all. Any other value marks the slot -1
                // and reads nothing more, 1 byte in all.
                for (int i = 0; i < 20; ++i) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    if (buffer.readUnsignedByte(-1716897381) == 1) {
                        if (guard <= 4003131) {
                            throw new IllegalStateException();
                        }

                        this.spriteX[i] = buffer.readShort(-1499992457);
                        this.spriteY[i] = buffer.readShort(-1499992457);
                        this.sprites[i] = buffer.readInt(-2089231350);
                    } else {
                        this.sprites[i] = -1;
                    }
                }

                this.actions = new String[5];

                // Five action strings. A non-empty one at index i is stored and sets bit 23 + i,
                // because + binds tighter than <<. Index 0 sets 0x800000 and index 4 sets
                // 0x8000000.
                for (int i = 0; i < 5; ++i) {
                    final String text = buffer.readNullTerminatedString(192204310);
                    if (text.length() > 0) {
                        if (guard <= 4003131) {
                            return;
                        }

                        this.actions[i] = text;
                        this.flags = (this.flags * 1058916555 | 1 << 23 + i) * 1703566563;
                    }
                }
            }

            if (3 == this.type * 1043504333) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                // Type 3 reads only its filled byte here. Its colours come from the shared colour
                // reads further down.
                this.filled = (buffer.readUnsignedByte(-1716897381) == 1);
            }

            // Types 4 and 1 share this block of text alignment, line spacing, font index and shadow.
            textBlock:
            {
                if (this.type * 1043504333 != 4) {
                    if (this.type * 1043504333 != 1) {
                        break textBlock;
                    }

                    if (guard <= 4003131) {
                        return;
                    }
                }
                this.textAlignX = (buffer.readUnsignedByte(-1716897381) * -450973247);
                this.textAlignY = (buffer.readUnsignedByte(-1716897381) * -170941909);
                this.lineSpacing = (buffer.readUnsignedByte(-1716897381) * 763253715);
                // The font index is an unsigned short, with 65535 meaning none. 41409781 is the
                // stored -1, the same default the constructor sets.
                this.textDrawingAreaIndex = (buffer.readUnsignedShort((byte) 91) * -41409781);
                if (65535 == 1426264227 * this.textDrawingAreaIndex) {
                    this.textDrawingAreaIndex = 41409781;
                }

                this.textShadow = (buffer.readUnsignedByte(-1716897381) == 1);
            }

            // Type 4 adds two strings after its shared text block. The second one goes to
            // secondaryMessage.
            if (this.type * 1043504333 == 4) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                this.message = buffer.readNullTerminatedString(192204310);
                this.secondaryMessage = buffer.readNullTerminatedString(192204310);
            }

            // This chain reads one textColor int for types 1, 3 and 4, and nothing for any other
            // type.
            if (this.type * 1043504333 != 1) {
                if (guard <= 4003131) {
                    return;
                }

                if (3 != 1043504333 * this.type) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    if (1043504333 * this.type == 4) {
                        if (guard <= 4003131) {
                            return;
                        }

                        this.textColor = (buffer.readInt(-2136153843) * -745843713);
                    }
                } else {
                    this.textColor = (buffer.readInt(-2136153843) * -745843713);
                }
            } else {
                this.textColor = (buffer.readInt(-2136153843) * -745843713);
            }

            // Three colour ints follow for types 3 and 4 only.
            if (1043504333 * this.type != 3) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                if (1043504333 * this.type == 4) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    this.activeColor = (buffer.readInt(-2049586525) * 1287477577);
                    this.hoverColor = (buffer.readInt(-1956898152) * -1496689777);
                    this.activeHoverColor = (buffer.readInt(-2101411773) * -1177697905);
                }
            } else {
                this.activeColor = (buffer.readInt(-2049586525) * 1287477577);
                this.hoverColor = (buffer.readInt(-1956898152) * -1496689777);
                this.activeHoverColor = (buffer.readInt(-2101411773) * -1177697905);
            }

            // Type 5 carries two sprite ids. getModel* chooses between them by its boolean
            // argument.
            if (1043504333 * this.type == 5) {
                if (guard <= 4003131) {
                    return;
                }

                this.spriteId = (buffer.readInt(-2047562480) * 1229646499);
                this.activeSpriteId = (buffer.readInt(-2062485192) * 428360229);
            }

            // Type 6 resets both media types to the stored values the constructor gives them, then
            // reads the two media ids with 65535 meaning none.
            if (6 == 1043504333 * this.type) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                this.disabledMediaType = 1832967265;
                this.disabledMediaId = (buffer.readUnsignedShort((byte) 110) * -858525157);
                if (65535 == 501192723 * this.disabledMediaId) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    this.disabledMediaId = 858525157;
                }

                this.enabledMediaType = 2031361995;
                this.enabledMediaId = (buffer.readUnsignedShort((byte) 15) * 2038400319);
                if (65535 == this.enabledMediaId * 1643178687) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    this.enabledMediaId = -2038400319;
                }

                // animationId and activeAnimationId use the same 65535 sentinel. modelZoom and the
                // rotations have none.
                this.animationId = (buffer.readUnsignedShort((byte) 74) * -1249792029);
                if (this.animationId * -2117530165 == 65535) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    this.animationId = 1249792029;
                }

                this.activeAnimationId = (buffer.readUnsignedShort((byte) 52) * -1264041395);
                if (65535 == 25609861 * this.activeAnimationId) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    this.activeAnimationId = 1264041395;
                }

                // The older layout reads zoom and two rotations only. rotationZ and the model
                // offsets keep their constructor value 0.
                this.modelZoom = buffer.readUnsignedShort((byte) 61) * 273853223;
                this.rotationX = buffer.readUnsignedShort((byte) 34) * -2077289315;
                this.rotationY = buffer.readUnsignedShort((byte) 13) * -1193658735;
            }

            if (1043504333 * this.type == 7) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                // Type 7 is sized like type 2 but has no per-slot sprites. Its padding uses signed
                // shorts, and only bit 30 (0x40000000) can come from a flag byte here.
                this.inventoryIds = new int[2045727915 * this.width * (-1629420763 * this.height)];
                this.inventoryStackSizes = new int[this.height * -1629420763 * (this.width * 2045727915)];

                this.textAlignX = (buffer.readUnsignedByte(-1716897381) * -450973247);
                this.textDrawingAreaIndex = (buffer.readUnsignedShort((byte) 65) * -41409781);
                if (1426264227 * this.textDrawingAreaIndex == 65535) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    this.textDrawingAreaIndex = 41409781;
                }

                if (buffer.readUnsignedByte(-1716897381) == 1) {
                    if (guard <= 4003131) {
                        return;
                    }

                    flag = true;
                } else {
                    flag = false;
                }
                this.textShadow = flag;
                this.textColor = (buffer.readInt(-2106289438) * -745843713);
                this.invSpritePaddingX = buffer.readShort(-1499992457) * 1827816269;
                this.invSpritePaddingY = buffer.readShort(-1499992457) * 852107747;

                if (buffer.readUnsignedByte(-1716897381) == 1) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    this.flags = 1703566563 * (1058916555 * this.flags | 0x40000000);
                }

                this.actions = new String[5];

                // Same action rule as in the type 2 block: a non-empty string at index i sets bit
                // 23 + i.
                for (int i = 0; i < 5; ++i) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    final String text = buffer.readNullTerminatedString(192204310);
                    if (text.length() > 0) {
                        if (guard <= 4003131) {
                            return;
                        }

                        this.actions[i] = text;
                        this.flags = 1703566563 * (this.flags * 1058916555 | 1 << 23 + i);
                    }
                }
            }

            // Type 8 carries only a message string, with no font or colour data in this layout.
            if (this.type * 1043504333 == 8) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                this.message = buffer.readNullTerminatedString(192204310);
            }

            spellBlock:
            {
                if (2 != 1802909081 * this.actionType) {
                    if (guard <= 4003131) {
                        return;
                    }

                    if (2 != 1043504333 * this.type) {
                        break spellBlock;
                    }
                }
                // This block is reached when the action type is 2 or the component type is 2. It
                // reads the target verb, the spell name and a short whose low 6 bits go to flags
                // bits 11 to 16. A raw 0x0045 keeps 5, and 5 << 11 ORs in 0x2800.
                this.targetVerb = buffer.readNullTerminatedString(192204310);
                this.spellName = buffer.readNullTerminatedString(192204310);
                final int targetMask = buffer.readUnsignedShort((byte) 56) & 0x3F;
                this.flags = (1058916555 * this.flags | targetMask << 11) * 1703566563;
            }

            tooltipBlock:
            {
                // Action types 1, 4, 5 and 6 read a tooltip. An empty one is replaced by a label
                // chosen by action type: 1 gets the constructor default, 4 and 5 the toggle label,
                // and 6 the pause label.
                if (this.actionType * 1802909081 != 1) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    if (this.actionType * 1802909081 != 4) {
                        if (guard <= 4003131) {
                            throw new IllegalStateException();
                        }

                        if (this.actionType * 1802909081 != 5) {
                            if (guard <= 4003131) {
                                throw new IllegalStateException();
                            }

                            if (6 != this.actionType * 1802909081) {
                                break tooltipBlock;
                            }

                            if (guard <= 4003131) {
                                return;
                            }
                        }
                    }
                }

                this.tooltip = buffer.readNullTerminatedString(192204310);

                if (this.tooltip.length() == 0) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    if (1 == this.actionType * 1802909081) {
                        if (guard <= 4003131) {
                            return;
                        }

                        this.tooltip = Labels.defaultTooltip;
                    }

                    if (4 == this.actionType * 1802909081) {
                        if (guard <= 4003131) {
                            throw new IllegalStateException();
                        }

                        this.tooltip = Labels.toggleTooltip;
                    }

                    if (5 == 1802909081 * this.actionType) {
                        if (guard <= 4003131) {
                            throw new IllegalStateException();
                        }

                        this.tooltip = Labels.toggleTooltip;
                    }

                    if (1802909081 * this.actionType == 6) {
                        if (guard <= 4003131) {
                            throw new IllegalStateException();
                        }

                        this.tooltip = Labels.pauseTooltip;
                    }
                }
            }

            // Action types 1, 4 and 5 then set bit 22 (0x400000), and action type 6 sets bit 0.
            // Any other action type adds nothing here.
            if (1802909081 * this.actionType != 1) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                if (4 != 1802909081 * this.actionType) {
                    if (guard <= 4003131) {
                        throw new IllegalStateException();
                    }

                    if (5 == this.actionType * 1802909081) {
                        if (guard <= 4003131) {
                            return;
                        }

                        this.flags = (this.flags * 1058916555 | 0x400000) * 1703566563;
                    }
                } else {

                    this.flags = (this.flags * 1058916555 | 0x400000) * 1703566563;
                }
            } else {

                this.flags = (this.flags * 1058916555 | 0x400000) * 1703566563;
            }

            if (6 == this.actionType * 1802909081) {
                if (guard <= 4003131) {
                    throw new IllegalStateException();
                }

                this.flags = (this.flags * 1058916555 | 1) * 1703566563;
            }
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "fj.q(" + ')');
        }
    }

    // Decodes a component stored in the newer layout, which begins with a marker byte.
    void decodeVersion2(PacketBuffer buffer, byte guard) {
        // guard is a byte that must not be 0. At 0, the first guard check reached throws
        // IllegalStateException or returns, leaving a partly read record. The leading byte is
        // consumed without its value being compared.
        try {
            buffer.readUnsignedByte(-1716897381);

            this.newFormat = true;
            // No action type follows in this layout. actionType keeps its initial 0, and hover
            // redirect, conditions and formulas are not read at all.
            this.type = (buffer.readUnsignedByte(-1716897381) * 302952453);
            this.contentType = (buffer.readUnsignedShort((byte) 105) * 1971508349);
            int count = buffer.readShort(-1499992457);
            this.xPosition = (count * -2083982701);
            this.renderX = (this.xPosition * -1082461853);
            count = buffer.readShort(-1499992457);
            this.yPosition = (count * 123948423);
            this.renderY = (this.yPosition * -662144767);
            this.width = (buffer.readUnsignedShort((byte) 77) * 648152579);

            // Type 9 reads its height signed, so a raw 0xFFFF decodes to -1. Every other type
            // reads height unsigned, so the same bytes decode to 65535.
            if (this.type * 1043504333 == 9) {
                this.height = buffer.readShort(-1499992457) * -473472851;
            } else {
                this.height = buffer.readUnsignedShort((byte) 121) * -473472851;
            }

            // The same parent rule as the older layout: 65535 means none, and any other value is a
            // component index inside this widget's own interface.
            this.parentId = (buffer.readUnsignedShort((byte) 102) * 330600821);
            final boolean noParent = this.parentId * 1358493405 == 65535;
            if (noParent) {
                if (guard == 0) {
                    throw new IllegalStateException();
                }

                this.parentId = -330600821;
            } else {

                // The index is at most 65534 here, so adding it to the masked interface half never
                // carries into the high 16 bits.
                count = this.parentId * 1358493405;
                int base = this.widgetId * 1927800497;
                base &= -65536;
                this.parentId = (base + count) * 330600821;
            }

            boolean flag;

            // Here the hidden-until-hover byte comes for every type, before any type block, unlike
            // the older layout.
            if (buffer.readUnsignedByte(-1716897381) == 1) {
                if (guard == 0) {
                    throw new IllegalStateException();
                }

                flag = true;
            } else {

                flag = false;
            }

            this.hiddenUntilMouseOver = flag;

            // Type 0 carries the scroll width before the scroll height.
            if (0 == 1043504333 * this.type) {

                this.scrollWidth = (buffer.readUnsignedShort((byte) 68) * 1929819667);

                this.scrollHeight = (buffer.readUnsignedShort((byte) 45) * 775982289);
            }

            // Type 5 reads its sprite fields in this order: sprite id, angle, tiled flag, alpha,
            // border byte, shadow colour int, mirror flag, flip flag.
            if (5 == 1043504333 * this.type) {
                if (guard == 0) {
                    return;
                }

                this.spriteId = (buffer.readInt(-1975133979) * 1229646499);
                this.spriteAngle = (buffer.readUnsignedShort((byte) 119) * -144068913);
                this.tiled = (buffer.readUnsignedByte(-1716897381) == 1);
                this.alpha = (buffer.readUnsignedByte(-1716897381) * 2116699059);
                // The decoded border controls padding and outline passes in the getModel methods
                // and is packed into their cache key from bit 36.
                this.border = (buffer.readUnsignedByte(-1716897381) * -1668867953);
                this.shadowColor = (buffer.readInt(-1992182328) * -403760369);

                if (buffer.readUnsignedByte(-1716897381) == 1) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    flag = true;
                } else {

                    flag = false;
                }

                this.modelMirrored = flag;

                if (buffer.readUnsignedByte(-1716897381) == 1) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    flag = true;
                } else {

                    flag = false;
                }

                this.modelFlipped = flag;
            }

            // The newer type 6 block has only the disabled media id. enabledMediaType and
            // enabledMediaId keep the values the constructor gave them.
            if (this.type * 1043504333 == 6) {
                if (guard == 0) {
                    throw new IllegalStateException();
                }

                this.disabledMediaType = 1832967265;
                this.disabledMediaId = buffer.readUnsignedShort((byte) 123) * -858525157;
                if (this.disabledMediaId * 501192723 == 65535) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    this.disabledMediaId = 858525157;
                }

                // The model offsets are signed shorts. The rotations, zoom and animation id are
                // unsigned.
                this.modelOffsetX = buffer.readShort(-1499992457) * -967682635;
                this.modelOffsetY = buffer.readShort(-1499992457) * 1322953939;
                this.rotationX = buffer.readUnsignedShort((byte) 13) * -2077289315;
                this.rotationY = buffer.readUnsignedShort((byte) 18) * -1193658735;
                this.rotationZ = buffer.readUnsignedShort((byte) 65) * 776894935;
                this.modelZoom = buffer.readUnsignedShort((byte) 105) * 273853223;
                // animationId uses the 65535 sentinel for -1. The other model values have none.
                this.animationId = buffer.readUnsignedShort((byte) 103) * -1249792029;
                if (this.animationId * -2117530165 == 65535) {
                    this.animationId = 1249792029;
                }

                if (buffer.readUnsignedByte(-1716897381) == 1) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    flag = true;
                } else {

                    flag = false;
                }

                this.orthographic = flag;
            }

            // Type 4 reads its font index, message, line spacing, alignments, shadow and colour in
            // this order.
            if (1043504333 * this.type == 4) {
                if (guard == 0) {
                    throw new IllegalStateException();
                }

                this.textDrawingAreaIndex = (buffer.readUnsignedShort((byte) 112) * -41409781);
                if (this.textDrawingAreaIndex * 1426264227 == 65535) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    this.textDrawingAreaIndex = 41409781;
                }

                this.message = (buffer.readNullTerminatedString(192204310));
                this.lineSpacing = (buffer.readUnsignedByte(-1716897381) * 763253715);
                this.textAlignX = (buffer.readUnsignedByte(-1716897381) * -450973247);
                this.textAlignY = (buffer.readUnsignedByte(-1716897381) * -170941909);

                if (buffer.readUnsignedByte(-1716897381) == 1) {
                    if (guard == 0) {
                        return;
                    }

                    flag = true;
                } else {
                    flag = false;
                }

                this.textShadow = flag;
                this.textColor = (buffer.readInt(-1989831048) * -745843713);
            }

            // Type 3 in this layout reads its colour, filled byte and alpha together, without the
            // three extra colours of the older layout.
            if (3 == 1043504333 * this.type) {
                this.textColor = (buffer.readInt(-2099808725) * -745843713);

                if (buffer.readUnsignedByte(-1716897381) == 1) {
                    if (guard == 0) {
                        throw new IllegalStateException();
                    }

                    flag = true;
                } else {
                    flag = false;
                }

                this.filled = flag;
                this.alpha = (buffer.readUnsignedByte(-1716897381) * 2116699059);
            }

            // Type 9 reads a line thickness byte and a colour.
            if (this.type * 1043504333 == 9) {
                if (guard == 0) {
                    return;
                }

                this.lineThickness = (buffer.readUnsignedByte(-1716897381) * 1660119557);
                this.textColor = (buffer.readInt(-2047106700) * -745843713);
            }


            // The whole flags word is replaced rather than OR-ed into, since nothing earlier in
            // this layout writes flags.
            this.flags = (buffer.readMedium((byte) -49) * 1703566563);
            this.targetName = (buffer.readNullTerminatedString(192204310));

            // Action names arrive as a count byte followed by that many strings. A count of 0
            // leaves actionNames null, and the setters can create the array later.
            count = buffer.readUnsignedByte(-1716897381);

            if (count > 0) {
                if (guard == 0) {
                    throw new IllegalStateException();
                }

                this.actionNames = new String[count];

                for (int i = 0; i < count; ++i) {
                    if (guard == 0) {
                        return;
                    }

                    this.actionNames[i] = (buffer.readNullTerminatedString(192204310));
                }
            }

            // The drag dead zone and dead time are single unsigned bytes.
            this.dragDeadZone = (buffer.readUnsignedByte(-1716897381) * -303362293);
            // dragDeadZone and dragDeadTime each use their own store key, so neither can be
            // compared with the other without decoding first.
            this.dragDeadTime = (buffer.readUnsignedByte(-1716897381) * 171750625);

            if (buffer.readUnsignedByte(-1716897381) == 1) {
                if (guard == 0) {
                    throw new IllegalStateException();
                }

                flag = true;
            } else {

                flag = false;
            }

            this.dragRenderInPlace = flag;
            this.targetVerb = (buffer.readNullTerminatedString(192204310));
            // Eighteen handler argument lists follow in a fixed order, each read by
            // readScriptArgs, and any with a count of 0 comes back null. Every guard value passed
            // here is below -860168273, the bound readScriptArgs checks.
            this.onLoadArgs = this.readScriptArgs(buffer, -1579645450);
            this.onClickArgs = this.readScriptArgs(buffer, -1719491702);
            this.onHoldArgs = this.readScriptArgs(buffer, -1827487566);
            this.onMouseOverArgs = this.readScriptArgs(buffer, -1633845652);
            this.onMouseLeaveArgs = this.readScriptArgs(buffer, -1372356824);
            this.onTimerArgs = this.readScriptArgs(buffer, -1663515902);
            this.onVarTransmitArgs = this.readScriptArgs(buffer, -1870300111);
            this.onInvTransmitArgs = this.readScriptArgs(buffer, -1261016359);
            this.onStatTransmitArgs = this.readScriptArgs(buffer, -1894778171);
            this.onMouseRepeatArgs = this.readScriptArgs(buffer, -2064078329);
            this.onTargetEnterArgs = this.readScriptArgs(buffer, -862350259);
            this.onTargetLeaveArgs = this.readScriptArgs(buffer, -1379153575);
            this.onScrollArgs = this.readScriptArgs(buffer, -1754243379);
            this.onInvUpdateArgs = this.readScriptArgs(buffer, -1784261064);
            this.onSkillUpdateArgs = this.readScriptArgs(buffer, -1985193934);
            this.onChatUpdateArgs = this.readScriptArgs(buffer, -1766179559);
            this.onPopupArgs = this.readScriptArgs(buffer, -1442812314);
            this.onCloseArgs = this.readScriptArgs(buffer, -1411379206);
            // Three transmit id lists close the record, each read by readIntArray and each null
            // when its count byte is 0.
            this.varTransmitIds = this.readIntArray(buffer, 17978656);
            this.invTransmitIds = this.readIntArray(buffer, -910750937);
            this.statTransmitIds = this.readIntArray(buffer, -896693859);
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "fj.b(" + ')');
        }
    }

    /**
     * Reads the same older layout as decodeVersion1 field for field, but has no guard argument, so
     * it never stops part-way. The compound conditions here match the labelled blocks there.
     */
    void decodeVersion3(PacketBuffer buffer) {
        this.newFormat = false;
        this.type = (buffer.readUnsignedByte(-1716897381) * 302952453);
        this.actionType = (buffer.readUnsignedByte(-1716897381) * 1626492585);
        this.contentType = (buffer.readUnsignedShort((byte) 67) * 1971508349);
        int count = buffer.readShort(-1499992457);
        this.xPosition = (count * -2083982701);
        this.renderX = (this.xPosition * -1082461853);
        count = buffer.readShort(-1499992457);
        this.yPosition = (count * 123948423);
        this.renderY = (this.yPosition * -662144767);
        this.width = (buffer.readUnsignedShort((byte) 52) * 648152579);
        this.height = (buffer.readUnsignedShort((byte) 11) * -473472851);
        this.alpha = (buffer.readUnsignedByte(-1716897381) * 2116699059);
        count = buffer.readUnsignedShort((byte) 115);
        this.parentId = (count * 330600821);
        final boolean noParent = 65535 == 1358493405 * this.parentId;
        if (noParent) {
            this.parentId = -330600821;
        } else {

            // Example: index 3 under a widgetId of 0x02A10000 gives a decoded parent of
            // 0x02A10003.
            count = 1358493405 * this.parentId;
            int base = this.widgetId * 1927800497;
            base &= 0xFFFF0000;
            this.parentId = (count + base) * 330600821;
        }

        // The hover redirect stays a bare component index. Unlike the parent, it is not combined
        // with the interface half of widgetId.
        this.hoverRedirect = (buffer.readUnsignedShort((byte) 40) * 350574411);
        if (65535 == this.hoverRedirect * 36764259) {
            this.hoverRedirect = -350574411;
        }

        int length = buffer.readUnsignedByte(-1716897381);
        if (length > 0) {
            this.conditionType = new int[length];
            this.conditionValue = new int[length];

            for (int i = 0; i < length; ++i) {
                this.conditionType[i] = buffer.readUnsignedByte(-1716897381);
                this.conditionValue[i] = buffer.readUnsignedShort((byte) 119);
            }
        }

        length = buffer.readUnsignedByte(-1716897381);
        if (length > 0) {
            this.dynamicValueFormulas = new int[length][];

            for (int i = 0; i < length; ++i) {
                final int componentCount = buffer.readUnsignedShort((byte) 22);
                this.dynamicValueFormulas[i] = new int[componentCount];

                for (int j = 0; j < componentCount; ++j) {
                    this.dynamicValueFormulas[i][j] = buffer.readUnsignedShort((byte) 84);

                    if (this.dynamicValueFormulas[i][j] == 65535) {
                        this.dynamicValueFormulas[i][j] = -1;
                    }
                }
            }
        }

        if (this.type * 1043504333 == 0) {
            this.scrollHeight = (buffer.readUnsignedShort((byte) 113) * 775982289);
            this.hiddenUntilMouseOver = (buffer.readUnsignedByte(-1716897381) == 1);
        }

        if (this.type * 1043504333 == 1) {
            buffer.readUnsignedShort((byte) 116);
            buffer.readUnsignedByte(-1716897381);
        }

        if (this.type * 1043504333 == 2) {
            // Both arrays are sized from the decoded width times height, so a 5 by 6 grid gives 30
            // slots each.
            this.inventoryIds = new int[2045727915 * this.width * (-1629420763 * this.height)];
            this.inventoryStackSizes = new int[this.width * 2045727915 * (this.height * -1629420763)];

            if (1 == buffer.readUnsignedByte(-1716897381)) {
                this.flags = 1703566563 * (this.flags * 1058916555 | 0x10000000);
            }

            if (buffer.readUnsignedByte(-1716897381) == 1) {
                this.flags = (1058916555 * this.flags | 0x40000000) * 1703566563;
            }

            if (1 == buffer.readUnsignedByte(-1716897381)) {
                this.flags = (1058916555 * this.flags | 0x80000000) * 1703566563;
            }

            if (1 == buffer.readUnsignedByte(-1716897381)) {
                this.flags = (this.flags * 1058916555 | 0x20000000) * 1703566563;
            }

            this.invSpritePaddingX = (buffer.readUnsignedByte(-1716897381) * 1827816269);
            this.invSpritePaddingY = (buffer.readUnsignedByte(-1716897381) * 852107747);
            this.spriteX = new int[20];
            this.spriteY = new int[20];
            this.sprites = new int[20];

            // A present slot takes 9 bytes (presence, x, y, id) and an empty one takes 1. Twenty
            // empty slots therefore take exactly 20 bytes.
            for (int i = 0; i < 20; ++i) {
                if (buffer.readUnsignedByte(-1716897381) == 1) {
                    this.spriteX[i] = buffer.readShort(-1499992457);
                    this.spriteY[i] = buffer.readShort(-1499992457);
                    this.sprites[i] = buffer.readInt(-1976104296);
                } else {
                    this.sprites[i] = -1;
                }

            }

            this.actions = new String[5];

            for (int i = 0; i < 5; ++i) {
                final String text = buffer.readNullTerminatedString(192204310);
                if (text.length() > 0) {
                    this.actions[i] = text;
                    this.flags = (this.flags * 1058916555 | 1 << 23 + i) * 1703566563;
                }
            }
        }

        if (3 == this.type * 1043504333) {
            this.filled = (buffer.readUnsignedByte(-1716897381) == 1);
        }

        // Types 1 and 4 share this text block. Type 1 reaches it after its short and byte were
        // skipped above.
        if (this.type * 1043504333 == 4 || this.type * 1043504333 == 1) {
            this.textAlignX = (buffer.readUnsignedByte(-1716897381) * -450973247);
            this.textAlignY = (buffer.readUnsignedByte(-1716897381) * -170941909);
            this.lineSpacing = (buffer.readUnsignedByte(-1716897381) * 763253715);
            this.textDrawingAreaIndex = (buffer.readUnsignedShort((byte) 53) * -41409781);
            if (65535 == this.textDrawingAreaIndex * 1426264227) {
                this.textDrawingAreaIndex = 41409781;
            }

            this.textShadow = (buffer.readUnsignedByte(-1716897381) == 1);
        }

        if (this.type * 1043504333 == 4) {
            this.message = (buffer.readNullTerminatedString(192204310));
            this.secondaryMessage = (buffer.readNullTerminatedString(192204310));
        }

        // One textColor int for types 1, 3 and 4. Types 3 and 4 then read the three further
        // colours in the next block.
        if (this.type * 1043504333 == 1 || 3 == 1043504333 * this.type || 1043504333 * this.type == 4) {
            this.textColor = (buffer.readInt(-2069843596) * -745843713);
        }

        if (1043504333 * this.type == 3 || 1043504333 * this.type == 4) {
            this.activeColor = (buffer.readInt(-1968281803) * 1287477577);
            this.hoverColor = (buffer.readInt(-1995316671) * -1496689777);
            this.activeHoverColor = (buffer.readInt(-2101400734) * -1177697905);
        }

        if (1043504333 * this.type == 5) {
            this.spriteId = (buffer.readInt(-2047614798) * 1229646499);
            this.activeSpriteId = (buffer.readInt(-1959618241) * 428360229);
        }

        if (6 == 1043504333 * this.type) {
            this.disabledMediaType = 1832967265;
            this.disabledMediaId = (buffer.readUnsignedShort((byte) 9) * -858525157);
            if (65535 == 501192723 * this.disabledMediaId) {
                this.disabledMediaId = 858525157;
            }

            this.enabledMediaType = 2031361995;
            this.enabledMediaId = (buffer.readUnsignedShort((byte) 69) * 2038400319);
            if (65535 == this.enabledMediaId * 1643178687) {
                this.enabledMediaId = -2038400319;
            }

            this.animationId = (buffer.readUnsignedShort((byte) 67) * -1249792029);
            if (this.animationId * -2117530165 == 65535) {
                this.animationId = 1249792029;
            }

            this.activeAnimationId = (buffer.readUnsignedShort((byte) 94) * -1264041395);
            if (65535 == 25609861 * this.activeAnimationId) {
                this.activeAnimationId = 1264041395;
            }

            this.modelZoom = (buffer.readUnsignedShort((byte) 57) * 273853223);
            this.rotationX = (buffer.readUnsignedShort((byte) 38) * -2077289315);
            this.rotationY = (buffer.readUnsignedShort((byte) 108) * -1193658735);
        }

        if (1043504333 * this.type == 7) {
            this.inventoryIds = new int[2045727915 * this.width * (-1629420763 * this.height)];
            this.inventoryStackSizes = new int[this.height * -1629420763 * (this.width * 2045727915)];

            this.textAlignX = (buffer.readUnsignedByte(-1716897381) * -450973247);
            this.textDrawingAreaIndex = (buffer.readUnsignedShort((byte) 39) * -41409781);
            if (1426264227 * this.textDrawingAreaIndex == 65535) {
                this.textDrawingAreaIndex = 41409781;
            }

            this.textShadow = (buffer.readUnsignedByte(-1716897381) == 1);
            this.textColor = (buffer.readInt(-2005280422) * -745843713);
            this.invSpritePaddingX = (buffer.readShort(-1499992457) * 1827816269);
            this.invSpritePaddingY = (buffer.readShort(-1499992457) * 852107747);

            if (buffer.readUnsignedByte(-1716897381) == 1) {
                this.flags = 1703566563 * (1058916555 * this.flags | 0x40000000);
            }

            this.actions = new String[5];

            for (int i = 0; i < 5; ++i) {
                final String text = buffer.readNullTerminatedString(192204310);
                if (text.length() > 0) {
                    this.actions[i] = text;
                    this.flags = 1703566563 * (this.flags * 1058916555 | 1 << 23 + i);
                }
            }
        }

        if (this.type * 1043504333 == 8) {
            this.message = (buffer.readNullTerminatedString(192204310));
        }

        // Example of the mask: a raw 0xFFFF keeps 0x3F, and 0x3F << 11 ORs in 0x1F800, which fills
        // bits 11 to 16.
        if (2 == 1802909081 * this.actionType || 2 == 1043504333 * this.type) {
            this.targetVerb = (buffer.readNullTerminatedString(192204310));
            this.spellName = (buffer.readNullTerminatedString(192204310));
            final int targetMask = buffer.readUnsignedShort((byte) 36) & 0x3F;
            this.flags = (1058916555 * this.flags | targetMask << 11) * 1703566563;
        }

        if (this.actionType * 1802909081 == 1 || (this.actionType * 1802909081 == 4 || this.actionType * 1802909081 == 5) || 6 == this.actionType * 1802909081) {
            this.tooltip = buffer.readNullTerminatedString(192204310);
            // Only an empty string is replaced. Any non-empty tooltip from the stream is kept as
            // read.
            if (this.tooltip.length() == 0) {

                if (1 == this.actionType * 1802909081) {
                    this.tooltip = Labels.defaultTooltip;
                }

                if (4 == this.actionType * 1802909081) {
                    this.tooltip = Labels.toggleTooltip;
                }

                if (5 == 1802909081 * this.actionType) {
                    this.tooltip = Labels.toggleTooltip;
                }

                if (1802909081 * this.actionType == 6) {
                    this.tooltip = Labels.pauseTooltip;
                }

            }
        }

        if (1802909081 * this.actionType == 1 || 4 == 1802909081 * this.actionType || 5 == this.actionType * 1802909081) {
            this.flags = (this.flags * 1058916555 | 0x400000) * 1703566563;
        }

        if (6 == this.actionType * 1802909081) {
            this.flags = (this.flags * 1058916555 | 1) * 1703566563;
        }
    }

    /**
     * Reads the same newer layout as decodeVersion2 with no guard, so it always consumes the whole
     * record, ending with the handler lists and transmit arrays.
     */
    void decodeVersion4(PacketBuffer buffer) {
        buffer.readUnsignedByte(-1716897381);

        this.newFormat = true;
        this.type = (buffer.readUnsignedByte(-1716897381) * 302952453);
        this.contentType = (buffer.readUnsignedShort((byte) 33) * 1971508349);
        int count = buffer.readShort(-1499992457);
        this.xPosition = (count * -2083982701);
        this.renderX = (this.xPosition * -1082461853);
        count = buffer.readShort(-1499992457);
        this.yPosition = (count * 123948423);
        this.renderY = (this.yPosition * -662144767);
        this.width = (buffer.readUnsignedShort((byte) 31) * 648152579);

        // Only type 9 reads its height signed. Any other type with a raw 0xFFFF gets 65535.
        if (this.type * 1043504333 == 9) {
            count = buffer.readShort(-1499992457);
            this.height = (count * -473472851);
        } else {

            this.height = buffer.readUnsignedShort((byte) 32) * -473472851;
        }

        count = buffer.readUnsignedShort((byte) 81);

        this.parentId = (count * 330600821);
        final boolean noParent = this.parentId * 1358493405 == 65535;

        if (noParent) {
            this.parentId = -330600821;
        } else {

            count = 1358493405 * this.parentId;
            int base = this.widgetId * 1927800497;
            // -65536 is 0xFFFF0000, so only the interface half of the decoded widgetId survives
            // the mask.
            base &= -65536;
            this.parentId = (count + base) * 330600821;
        }

        this.hiddenUntilMouseOver = (buffer.readUnsignedByte(-1716897381) == 1);

        if (0 == 1043504333 * this.type) {

            this.scrollWidth = (buffer.readUnsignedShort((byte) 98) * 1929819667);

            this.scrollHeight = (buffer.readUnsignedShort((byte) 13) * 775982289);
        }

        // Type 5 in this layout carries a single sprite id. activeSpriteId keeps its stored -1, so
        // getModel calls with true return null for such widgets.
        if (5 == 1043504333 * this.type) {
            this.spriteId = (buffer.readInt(-1955563579) * 1229646499);
            this.spriteAngle = (buffer.readUnsignedShort((byte) 77) * -144068913);
            this.tiled = (buffer.readUnsignedByte(-1716897381) == 1);

            this.alpha = (buffer.readUnsignedByte(-1716897381) * 2116699059);
            this.border = (buffer.readUnsignedByte(-1716897381) * -1668867953);
            this.shadowColor = (buffer.readInt(-2041970644) * -403760369);
            this.modelMirrored = (buffer.readUnsignedByte(-1716897381) == 1);
            this.modelFlipped = (buffer.readUnsignedByte(-1716897381) == 1);
        }

        if (this.type * 1043504333 == 6) {
            this.disabledMediaType = 1832967265;
            this.disabledMediaId = (buffer.readUnsignedShort((byte) 59) * -858525157);
            if (this.disabledMediaId * 501192723 == 65535) {
                this.disabledMediaId = 858525157;
            }

            // The offsets are read signed, while the rotations and zoom that follow are read
            // unsigned.
            this.modelOffsetX = (buffer.readShort(-1499992457) * -967682635);
            this.modelOffsetY = (buffer.readShort(-1499992457) * 1322953939);
            this.rotationX = (buffer.readUnsignedShort((byte) 41) * -2077289315);
            this.rotationY = (buffer.readUnsignedShort((byte) 24) * -1193658735);
            this.rotationZ = (buffer.readUnsignedShort((byte) 75) * 776894935);
            this.modelZoom = (buffer.readUnsignedShort((byte) 87) * 273853223);
            this.animationId = (buffer.readUnsignedShort((byte) 120) * -1249792029);
            if (this.animationId * -2117530165 == 65535) {
                this.animationId = 1249792029;
            }

            this.orthographic = (buffer.readUnsignedByte(-1716897381) == 1);
        }

        if (1043504333 * this.type == 4) {
            this.textDrawingAreaIndex = (buffer.readUnsignedShort((byte) 22) * -41409781);
            if (this.textDrawingAreaIndex * 1426264227 == 65535) {
                this.textDrawingAreaIndex = 41409781;
            }

            this.message = (buffer.readNullTerminatedString(192204310));
            this.lineSpacing = (buffer.readUnsignedByte(-1716897381) * 763253715);
            this.textAlignX = (buffer.readUnsignedByte(-1716897381) * -450973247);
            this.textAlignY = (buffer.readUnsignedByte(-1716897381) * -170941909);
            this.textShadow = (buffer.readUnsignedByte(-1716897381) == 1);
            this.textColor = (buffer.readInt(-2066290487) * -745843713);
        }

        if (3 == 1043504333 * this.type) {
            this.textColor = (buffer.readInt(-2071683177) * -745843713);
            this.filled = (buffer.readUnsignedByte(-1716897381) == 1);
            this.alpha = (buffer.readUnsignedByte(-1716897381) * 2116699059);
        }

        if (this.type * 1043504333 == 9) {
            this.lineThickness = (buffer.readUnsignedByte(-1716897381) * 1660119557);
            this.textColor = (buffer.readInt(-2035119381) * -745843713);
        }

        // The flags word from the stream replaces the default 0 entirely, as in decodeVersion2.
        this.flags = (buffer.readMedium((byte) -12) * 1703566563);
        this.targetName = (buffer.readNullTerminatedString(192204310));

        // Action names use a count byte, and a count of 0 leaves actionNames null.
        count = buffer.readUnsignedByte(-1716897381);

        if (count > 0) {
            this.actionNames = new String[count];

            for (int i = 0; i < count; ++i) {
                this.actionNames[i] = (buffer.readNullTerminatedString(192204310));
            }
        }
        this.dragDeadZone = (buffer.readUnsignedByte(-1716897381) * -303362293);
        this.dragDeadTime = (buffer.readUnsignedByte(-1716897381) * 171750625);
        this.dragRenderInPlace = (buffer.readUnsignedByte(-1716897381) == 1);
        this.targetVerb = (buffer.readNullTerminatedString(192204310));


        // The handler lists come in the same order as in decodeVersion2. Reordering these reads
        // would hand one handler's arguments to another.
        this.onLoadArgs = this.readScriptArgs(buffer, -1230795674);
        this.onClickArgs = this.readScriptArgs(buffer, -1518892762);
        this.onHoldArgs = this.readScriptArgs(buffer, -1294330095);
        this.onMouseOverArgs = this.readScriptArgs(buffer, -1669867515);
        this.onMouseLeaveArgs = this.readScriptArgs(buffer, -1459927084);
        this.onTimerArgs = this.readScriptArgs(buffer, -1313178312);
        this.onVarTransmitArgs = this.readScriptArgs(buffer, -1033446901);
        this.onInvTransmitArgs = this.readScriptArgs(buffer, -1417122981);
        this.onStatTransmitArgs = this.readScriptArgs(buffer, -1532504950);
        this.onMouseRepeatArgs = this.readScriptArgs(buffer, -1718901777);
        this.onTargetEnterArgs = this.readScriptArgs(buffer, -1135144470);
        this.onTargetLeaveArgs = this.readScriptArgs(buffer, -931740468);
        this.onScrollArgs = this.readScriptArgs(buffer, -1285764453);
        this.onInvUpdateArgs = this.readScriptArgs(buffer, -1752122131);
        this.onSkillUpdateArgs = this.readScriptArgs(buffer, -1993084402);
        this.onChatUpdateArgs = this.readScriptArgs(buffer, -1111565516);
        this.onPopupArgs = this.readScriptArgs(buffer, -2012567677);
        this.onCloseArgs = this.readScriptArgs(buffer, -1780630731);
        // A count byte of 0 gives null for each of the three lists.
        this.varTransmitIds = this.readIntArray(buffer, -1005197423);
        this.invTransmitIds = this.readIntArray(buffer, -986827679);
        this.statTransmitIds = this.readIntArray(buffer, -1404350690);
    }

    /**
     * A further reader of the older layout without guard checks. It reads the same bytes in the
     * same order as decodeVersion3.
     */
    void decodeVersion5(PacketBuffer buffer) {
        this.newFormat = false;
        this.type = (buffer.readUnsignedByte(-1716897381) * 302952453);
        this.actionType = (buffer.readUnsignedByte(-1716897381) * 1626492585);
        this.contentType = (buffer.readUnsignedShort((byte) 77) * 1971508349);
        int count = buffer.readShort(-1499992457);
        this.xPosition = (count * -2083982701);
        this.renderX = (this.xPosition * -1082461853);
        count = buffer.readShort(-1499992457);
        this.yPosition = (count * 123948423);
        this.renderY = (this.yPosition * -662144767);
        this.width = (buffer.readUnsignedShort((byte) 19) * 648152579);
        this.height = (buffer.readUnsignedShort((byte) 72) * -473472851);
        this.alpha = (buffer.readUnsignedByte(-1716897381) * 2116699059);
        count = buffer.readUnsignedShort((byte) 22);
        this.parentId = (count * 330600821);
        final boolean noParent = 65535 == 1358493405 * this.parentId;
        if (noParent) {
            this.parentId = -330600821;
        } else {

            // Example: raw index 10 under widgetId 0x00070000 gives 0x0007000A.
            count = 1358493405 * this.parentId;
            int base = this.widgetId * 1927800497;
            base &= 0xFFFF0000;
            this.parentId = (count + base) * 330600821;
        }

        // 65535 becomes the stored -1 (-350574411), the same value the constructor sets.
        this.hoverRedirect = (buffer.readUnsignedShort((byte) 88) * 350574411);
        if (65535 == this.hoverRedirect * 36764259) {
            this.hoverRedirect = -350574411;
        }

        // Each condition takes 3 bytes, one type byte and one short, so a count byte of 4 is
        // followed by 12 bytes.
        int length = buffer.readUnsignedByte(-1716897381);
        if (length > 0) {
            this.conditionType = new int[length];
            this.conditionValue = new int[length];

            for (int i = 0; i < length; ++i) {
                this.conditionType[i] = buffer.readUnsignedByte(-1716897381);
                this.conditionValue[i] = buffer.readUnsignedShort((byte) 124);
            }
        }

        length = buffer.readUnsignedByte(-1716897381);
        if (length > 0) {
            this.dynamicValueFormulas = new int[length][];

            for (int i = 0; i < length; ++i) {
                final int componentCount = buffer.readUnsignedShort((byte) 115);
                this.dynamicValueFormulas[i] = new int[componentCount];

                for (int j = 0; j < componentCount; ++j) {
                    this.dynamicValueFormulas[i][j] = buffer.readUnsignedShort((byte) 114);

                    if (this.dynamicValueFormulas[i][j] == 65535) {
                        this.dynamicValueFormulas[i][j] = -1;
                    }
                }
            }
        }

        if (this.type * 1043504333 == 0) {
            this.scrollHeight = (buffer.readUnsignedShort((byte) 20) * 775982289);
            this.hiddenUntilMouseOver = (buffer.readUnsignedByte(-1716897381) == 1);
        }

        if (this.type * 1043504333 == 1) {
            buffer.readUnsignedShort((byte) 82);
            buffer.readUnsignedByte(-1716897381);
        }

        if (this.type * 1043504333 == 2) {
            // With a width or height of 0 both arrays are empty rather than null.
            this.inventoryIds = new int[2045727915 * this.width * (-1629420763 * this.height)];
            this.inventoryStackSizes = new int[this.width * 2045727915 * (this.height * -1629420763)];


            if (1 == buffer.readUnsignedByte(-1716897381)) {
                this.flags = 1703566563 * (this.flags * 1058916555 | 0x10000000);
            }

            if (buffer.readUnsignedByte(-1716897381) == 1) {
                this.flags = (1058916555 * this.flags | 0x40000000) * 1703566563;
            }

            if (1 == buffer.readUnsignedByte(-1716897381)) {
                this.flags = (1058916555 * this.flags | 0x80000000) * 1703566563;
            }

            if (1 == buffer.readUnsignedByte(-1716897381)) {
                this.flags = (this.flags * 1058916555 | 0x20000000) * 1703566563;
            }

            this.invSpritePaddingX = (buffer.readUnsignedByte(-1716897381) * 1827816269);
            this.invSpritePaddingY = (buffer.readUnsignedByte(-1716897381) * 852107747);
            this.spriteX = new int[20];
            this.spriteY = new int[20];
            this.sprites = new int[20];

            // Slots whose presence byte is not 1 get -1 in sprites and keep 0 in spriteX and
            // spriteY.
            for (int i = 0; i < 20; ++i) {
                if (buffer.readUnsignedByte(-1716897381) == 1) {
                    this.spriteX[i] = buffer.readShort(-1499992457);
                    this.spriteY[i] = buffer.readShort(-1499992457);
                    this.sprites[i] = buffer.readInt(-2015473475);
                } else {

                    this.sprites[i] = -1;
                }
            }

            this.actions = new String[5];

            for (int i = 0; i < 5; ++i) {
                final String text = buffer.readNullTerminatedString(192204310);
                if (text.length() > 0) {
                    this.actions[i] = text;
                    this.flags = (this.flags * 1058916555 | 1 << 23 + i) * 1703566563;
                }
            }
        }

        if (3 == this.type * 1043504333) {
            this.filled = (buffer.readUnsignedByte(-1716897381) == 1);
        }

        if (this.type * 1043504333 == 4 || this.type * 1043504333 == 1) {
            this.textAlignX = (buffer.readUnsignedByte(-1716897381) * -450973247);
            this.textAlignY = (buffer.readUnsignedByte(-1716897381) * -170941909);
            this.lineSpacing = (buffer.readUnsignedByte(-1716897381) * 763253715);
            this.textDrawingAreaIndex = (buffer.readUnsignedShort((byte) 63) * -41409781);
            if (65535 == this.textDrawingAreaIndex * 1426264227) {
                this.textDrawingAreaIndex = 41409781;
            }

            this.textShadow = (buffer.readUnsignedByte(-1716897381) == 1);
        }

        if (this.type * 1043504333 == 4) {
            this.message = (buffer.readNullTerminatedString(192204310));
            this.secondaryMessage = (buffer.readNullTerminatedString(192204310));
        }

        // Types 1, 3 and 4 read one textColor int here. The type 7 block reads its own further
        // down.
        if (this.type * 1043504333 == 1 || 3 == 1043504333 * this.type || 1043504333 * this.type == 4) {
            this.textColor = (buffer.readInt(-2025596209) * -745843713);
        }

        if (1043504333 * this.type == 3 || 1043504333 * this.type == 4) {
            this.activeColor = (buffer.readInt(-2048491812) * 1287477577);
            this.hoverColor = (buffer.readInt(-1973971311) * -1496689777);
            this.activeHoverColor = (buffer.readInt(-2079846832) * -1177697905);
        }

        if (1043504333 * this.type == 5) {
            this.spriteId = (buffer.readInt(-1989753826) * 1229646499);
            this.activeSpriteId = (buffer.readInt(-1955066204) * 428360229);
        }

        // The media types are written back to their constructor values, and only the ids come from
        // the stream.
        if (6 == 1043504333 * this.type) {
            this.disabledMediaType = 1832967265;
            this.disabledMediaId = (buffer.readUnsignedShort((byte) 123) * -858525157);
            if (65535 == 501192723 * this.disabledMediaId) {
                this.disabledMediaId = 858525157;
            }

            this.enabledMediaType = 2031361995;
            this.enabledMediaId = (buffer.readUnsignedShort((byte) 96) * 2038400319);
            if (65535 == this.enabledMediaId * 1643178687) {
                this.enabledMediaId = -2038400319;
            }

            this.animationId = (buffer.readUnsignedShort((byte) 29) * -1249792029);
            if (this.animationId * -2117530165 == 65535) {
                this.animationId = 1249792029;
            }
            this.activeAnimationId = (buffer.readUnsignedShort((byte) 97) * -1264041395);
            if (65535 == 25609861 * this.activeAnimationId) {
                this.activeAnimationId = 1264041395;
            }
            this.modelZoom = (buffer.readUnsignedShort((byte) 100) * 273853223);
            this.rotationX = (buffer.readUnsignedShort((byte) 40) * -2077289315);
            this.rotationY = (buffer.readUnsignedShort((byte) 81) * -1193658735);
        }

        if (1043504333 * this.type == 7) {
            this.inventoryIds = new int[2045727915 * this.width * (-1629420763 * this.height)];
            this.inventoryStackSizes = new int[this.height * -1629420763 * (this.width * 2045727915)];

            this.textAlignX = (buffer.readUnsignedByte(-1716897381) * -450973247);
            this.textDrawingAreaIndex = (buffer.readUnsignedShort((byte) 22) * -41409781);
            if (1426264227 * this.textDrawingAreaIndex == 65535) {
                this.textDrawingAreaIndex = 41409781;
            }

            this.textShadow = (buffer.readUnsignedByte(-1716897381) == 1);
            this.textColor = (buffer.readInt(-1994523411) * -745843713);
            this.invSpritePaddingX = buffer.readShort(-1499992457) * 1827816269;
            this.invSpritePaddingY = buffer.readShort(-1499992457) * 852107747;

            if (buffer.readUnsignedByte(-1716897381) == 1) {
                this.flags = 1703566563 * (1058916555 * this.flags | 0x40000000);
            }

            this.actions = new String[5];

            for (int i = 0; i < 5; ++i) {
                final String text = buffer.readNullTerminatedString(192204310);

                if (text.length() > 0) {
                    this.actions[i] = text;
                    this.flags = 1703566563 * (this.flags * 1058916555 | 1 << 23 + i);
                }
            }
        }

        if (this.type * 1043504333 == 8) {
            this.message = (buffer.readNullTerminatedString(192204310));
        }

        // The target mask keeps only the low 6 bits of the short, so the upper bits from the
        // stream never reach flags.
        if (2 == 1802909081 * this.actionType || 2 == 1043504333 * this.type) {
            this.targetVerb = (buffer.readNullTerminatedString(192204310));
            this.spellName = (buffer.readNullTerminatedString(192204310));
            final int targetMask = buffer.readUnsignedShort((byte) 109) & 0x3F;
            this.flags = (1058916555 * this.flags | targetMask << 11) * 1703566563;
        }

        if (this.actionType * 1802909081 == 1 || this.actionType * 1802909081 == 4 || this.actionType * 1802909081 == 5 || 6 == this.actionType * 1802909081) {
            this.tooltip = buffer.readNullTerminatedString(192204310);
            if (this.tooltip.length() == 0) {
                if (1 == this.actionType * 1802909081) {
                    this.tooltip = Labels.defaultTooltip;
                }
                if (4 == this.actionType * 1802909081) {
                    this.tooltip = Labels.toggleTooltip;
                }
                if (5 == 1802909081 * this.actionType) {
                    this.tooltip = Labels.toggleTooltip;
                }
                if (1802909081 * this.actionType == 6) {
                    this.tooltip = Labels.pauseTooltip;
                }
            }
        }

        // Bit 22 for action types 1, 4 and 5 is set after the tooltip is read, so it does not
        // depend on whether the tooltip was empty.
        if (1802909081 * this.actionType == 1 || 4 == 1802909081 * this.actionType || 5 == this.actionType * 1802909081) {
            this.flags = (this.flags * 1058916555 | 0x400000) * 1703566563;
        }

        if (6 == this.actionType * 1802909081) {
            this.flags = (this.flags * 1058916555 | 1) * 1703566563;
        }
    }

    /**
     * Same newer layout as decodeVersion2 and decodeVersion4, read without guard checks.
     */
    void decodeVersion6(PacketBuffer buffer) {
        buffer.readUnsignedByte(-1716897381);

        this.newFormat = true;
        this.type = (buffer.readUnsignedByte(-1716897381) * 302952453);
        this.contentType = (buffer.readUnsignedShort((byte) 90) * 1971508349);
        int count = buffer.readShort(-1499992457);
        this.xPosition = (count * -2083982701);
        this.renderX = (this.xPosition * -1082461853);
        count = buffer.readShort(-1499992457);
        this.yPosition = (count * 123948423);
        this.renderY = (this.yPosition * -662144767);
        this.width = (buffer.readUnsignedShort((byte) 57) * 648152579);

        if (this.type * 1043504333 == 9) {
            this.height = buffer.readShort(-1499992457) * -473472851;
        } else {

            this.height = buffer.readUnsignedShort((byte) 110) * -473472851;
        }

        // The parent short follows the width and height, and 65535 in it means none.
        count = buffer.readUnsignedShort((byte) 96);

        this.parentId = (count * 330600821);
        final boolean noParent = this.parentId * 1358493405 == 65535;


        if (noParent) {
            this.parentId = -330600821;
        } else {

            count = this.parentId * 1358493405;
            int base = this.widgetId * 1927800497;
            base &= -65536;
            this.parentId = ((count + base) * 330600821);
        }

        this.hiddenUntilMouseOver = (buffer.readUnsignedByte(-1716897381) == 1);

        if (0 == 1043504333 * this.type) {

            // Type 0 reads the scroll width first and then the scroll height.
            this.scrollWidth = (buffer.readUnsignedShort((byte) 74) * 1929819667);

            this.scrollHeight = (buffer.readUnsignedShort((byte) 60) * 775982289);
        }

        // The mirror and flip bytes at the end of this block feed both the transforms and the
        // cache key in the getModel methods.
        if (5 == 1043504333 * this.type) {
            this.spriteId = (buffer.readInt(-2135295602) * 1229646499);
            this.spriteAngle = (buffer.readUnsignedShort((byte) 100) * -144068913);
            this.tiled = (buffer.readUnsignedByte(-1716897381) == 1);
            this.alpha = (buffer.readUnsignedByte(-1716897381) * 2116699059);

            this.border = (buffer.readUnsignedByte(-1716897381) * -1668867953);
            this.shadowColor = (buffer.readInt(-1961337848) * -403760369);
            this.modelMirrored = (buffer.readUnsignedByte(-1716897381) == 1);

            this.modelFlipped = (buffer.readUnsignedByte(-1716897381) == 1);
        }

        // Only the disabled media id is read in this layout, with 65535 meaning none.
        if (this.type * 1043504333 == 6) {
            this.disabledMediaType = 1832967265;
            this.disabledMediaId = (buffer.readUnsignedShort((byte) 113) * -858525157);
            if (this.disabledMediaId * 501192723 == 65535) {
                this.disabledMediaId = 858525157;
            }

            this.modelOffsetX = (buffer.readShort(-1499992457) * -967682635);
            this.modelOffsetY = (buffer.readShort(-1499992457) * 1322953939);
            this.rotationX = (buffer.readUnsignedShort((byte) 89) * -2077289315);
            this.rotationY = (buffer.readUnsignedShort((byte) 47) * -1193658735);
            this.rotationZ = (buffer.readUnsignedShort((byte) 84) * 776894935);
            this.modelZoom = (buffer.readUnsignedShort((byte) 126) * 273853223);
            this.animationId = (buffer.readUnsignedShort((byte) 116) * -1249792029);
            if (this.animationId * -2117530165 == 65535) {
                this.animationId = 1249792029;
            }
            this.orthographic = (buffer.readUnsignedByte(-1716897381) == 1);
        }

        // The type 4 text fields come in a different order here than in the older layout's shared
        // text block, and there is no secondary message.
        if (1043504333 * this.type == 4) {
            this.textDrawingAreaIndex = (buffer.readUnsignedShort((byte) 85) * -41409781);
            if (this.textDrawingAreaIndex * 1426264227 == 65535) {
                this.textDrawingAreaIndex = 41409781;
            }

            this.message = (buffer.readNullTerminatedString(192204310));
            this.lineSpacing = buffer.readUnsignedByte(-1716897381) * 763253715;
            this.textAlignX = buffer.readUnsignedByte(-1716897381) * -450973247;
            this.textAlignY = buffer.readUnsignedByte(-1716897381) * -170941909;
            this.textShadow = (buffer.readUnsignedByte(-1716897381) == 1);
            this.textColor = (buffer.readInt(-1968095352) * -745843713);
        }

        if (3 == 1043504333 * this.type) {
            this.textColor = (buffer.readInt(-2022587620) * -745843713);
            this.filled = (buffer.readUnsignedByte(-1716897381) == 1);
            this.alpha = (buffer.readUnsignedByte(-1716897381) * 2116699059);
        }

        if (this.type * 1043504333 == 9) {
            this.lineThickness = (buffer.readUnsignedByte(-1716897381) * 1660119557);
            this.textColor = (buffer.readInt(-1949522904) * -745843713);
        }


        // Flags come whole from the stream, so none of the older layout's bit-by-bit rules apply
        // here.
        this.flags = (buffer.readMedium((byte) -100) * 1703566563);
        this.targetName = (buffer.readNullTerminatedString(192204310));

        count = buffer.readUnsignedByte(-1716897381);

        if (count > 0) {
            this.actionNames = new String[count];

            for (int i = 0; i < count; ++i) {
                this.actionNames[i] = (buffer.readNullTerminatedString(192204310));
            }

        }

        // The two drag bytes and the drag render byte come straight after the action names.
        this.dragDeadZone = (buffer.readUnsignedByte(-1716897381) * -303362293);
        this.dragDeadTime = (buffer.readUnsignedByte(-1716897381) * 171750625);
        this.dragRenderInPlace = (buffer.readUnsignedByte(-1716897381) == 1);

        this.targetVerb = (buffer.readNullTerminatedString(192204310));

        // Eighteen lists, each null when its count byte is 0. initialized turns true once any of
        // them is non-empty.
        this.onLoadArgs = this.readScriptArgs(buffer, -2128582360);
        this.onClickArgs = this.readScriptArgs(buffer, -1261284369);
        this.onHoldArgs = this.readScriptArgs(buffer, -1868279727);
        this.onMouseOverArgs = this.readScriptArgs(buffer, -1436069230);
        this.onMouseLeaveArgs = this.readScriptArgs(buffer, -1060702390);
        this.onTimerArgs = this.readScriptArgs(buffer, -1321045654);
        this.onVarTransmitArgs = this.readScriptArgs(buffer, -1347685415);
        this.onInvTransmitArgs = this.readScriptArgs(buffer, -1383037588);
        this.onStatTransmitArgs = this.readScriptArgs(buffer, -1841385104);
        this.onMouseRepeatArgs = this.readScriptArgs(buffer, -944967866);
        this.onTargetEnterArgs = this.readScriptArgs(buffer, -1854650110);
        this.onTargetLeaveArgs = this.readScriptArgs(buffer, -1999589522);
        this.onScrollArgs = this.readScriptArgs(buffer, -1947403550);
        this.onInvUpdateArgs = this.readScriptArgs(buffer, -1550055759);
        this.onSkillUpdateArgs = this.readScriptArgs(buffer, -2134561387);
        this.onChatUpdateArgs = this.readScriptArgs(buffer, -1450835880);
        this.onPopupArgs = this.readScriptArgs(buffer, -1694689350);
        this.onCloseArgs = this.readScriptArgs(buffer, -1680149480);
        // The transmit id lists end the record.
        this.varTransmitIds = this.readIntArray(buffer, 83583332);
        this.invTransmitIds = this.readIntArray(buffer, -1288906300);
        this.statTransmitIds = this.readIntArray(buffer, -1200804708);
    }

    /**
     * Another reader of the older layout, identical in order and rules to decodeVersion3 and
     * decodeVersion5.
     */
    void decodeVersion7(PacketBuffer buffer) {
        this.newFormat = false;
        this.type = (buffer.readUnsignedByte(-1716897381) * 302952453);
        this.actionType = (buffer.readUnsignedByte(-1716897381) * 1626492585);
        this.contentType = (buffer.readUnsignedShort((byte) 63) * 1971508349);
        int count = buffer.readShort(-1499992457);
        this.xPosition = (count * -2083982701);
        this.renderX = (this.xPosition * -1082461853);
        count = buffer.readShort(-1499992457);
        this.yPosition = (count * 123948423);
        this.renderY = (this.yPosition * -662144767);
        this.width = (buffer.readUnsignedShort((byte) 13) * 648152579);
        this.height = (buffer.readUnsignedShort((byte) 36) * -473472851);
        this.alpha = (buffer.readUnsignedByte(-1716897381) * 2116699059);
        count = buffer.readUnsignedShort((byte) 125);
        this.parentId = (count * 330600821);
        // A raw 65535 means no parent, and any other value is a component index inside this
        // widget's own interface.
        final boolean noParent = 65535 == 1358493405 * this.parentId;
        if (noParent) {
            this.parentId = -330600821;
        } else {

            count = 1358493405 * this.parentId;
            int base = this.widgetId * 1927800497;
            base &= -65536;
            this.parentId = ((count + base) * 330600821);
        }

        // The hover redirect is kept as a bare index, with 65535 replaced by the stored -1.
        this.hoverRedirect = (buffer.readUnsignedShort((byte) 107) * 350574411);
        if (65535 == this.hoverRedirect * 36764259) {
            this.hoverRedirect = -350574411;
        }

        int length = buffer.readUnsignedByte(-1716897381);
        if (length > 0) {
            this.conditionType = new int[length];
            this.conditionValue = new int[length];

            for (int i = 0; i < length; ++i) {
                this.conditionType[i] = buffer.readUnsignedByte(-1716897381);
                this.conditionValue[i] = buffer.readUnsignedShort((byte) 22);
            }
        }

        // Each formula starts with its own component count short, so a formula may be empty.
        length = buffer.readUnsignedByte(-1716897381);
        if (length > 0) {
            this.dynamicValueFormulas = new int[length][];

            for (int i = 0; i < length; ++i) {
                final int componentCount = buffer.readUnsignedShort((byte) 61);
                this.dynamicValueFormulas[i] = new int[componentCount];

                for (int j = 0; j < componentCount; ++j) {
                    this.dynamicValueFormulas[i][j] = buffer.readUnsignedShort((byte) 127);

                    if (this.dynamicValueFormulas[i][j] == 65535) {
                        this.dynamicValueFormulas[i][j] = -1;
                    }
                }
            }
        }

        if (this.type * 1043504333 == 0) {
            this.scrollHeight = (buffer.readUnsignedShort((byte) 9) * 775982289);
            this.hiddenUntilMouseOver = (buffer.readUnsignedByte(-1716897381) == 1);
        }

        if (this.type * 1043504333 == 1) {
            buffer.readUnsignedShort((byte) 117);
            buffer.readUnsignedByte(-1716897381);
        }

        // The type 2 block reads four flag bytes, padding bytes, twenty sprite slots and five
        // action strings, in that order.
        if (this.type * 1043504333 == 2) {
            this.inventoryIds = new int[2045727915 * this.width * (-1629420763 * this.height)];
            this.inventoryStackSizes = new int[this.width * 2045727915 * (this.height * -1629420763)];

            if (1 == buffer.readUnsignedByte(-1716897381)) {
                this.flags = 1703566563 * (this.flags * 1058916555 | 0x10000000);
            }

            if (buffer.readUnsignedByte(-1716897381) == 1) {
                this.flags = (1058916555 * this.flags | 0x40000000) * 1703566563;
            }

            if (1 == buffer.readUnsignedByte(-1716897381)) {
                this.flags = (1058916555 * this.flags | 0x80000000) * 1703566563;
            }

            if (1 == buffer.readUnsignedByte(-1716897381)) {
                this.flags = (this.flags * 1058916555 | 0x20000000) * 1703566563;
            }

            this.invSpritePaddingX = (buffer.readUnsignedByte(-1716897381) * 1827816269);
            this.invSpritePaddingY = (buffer.readUnsignedByte(-1716897381) * 852107747);
            this.spriteX = new int[20];
            this.spriteY = new int[20];
            this.sprites = new int[20];

            // Per slot: presence byte, then signed x, signed y and an int id when the byte is 1.
            for (int i = 0; i < 20; ++i) {
                if (buffer.readUnsignedByte(-1716897381) == 1) {
                    this.spriteX[i] = buffer.readShort(-1499992457);
                    this.spriteY[i] = buffer.readShort(-1499992457);
                    this.sprites[i] = buffer.readInt(-2095827965);
                } else {

                    this.sprites[i] = -1;
                }
            }

            this.actions = new String[5];

            for (int i = 0; i < 5; ++i) {
                final String text = buffer.readNullTerminatedString(192204310);
                if (text.length() > 0) {
                    this.actions[i] = text;
                    this.flags = (this.flags * 1058916555 | 1 << 23 + i) * 1703566563;
                }
            }
        }

        if (3 == this.type * 1043504333) {
            this.filled = (buffer.readUnsignedByte(-1716897381) == 1);
        }

        // Types 1 and 4 share the alignment, spacing, font and shadow fields.
        if (this.type * 1043504333 == 4 || this.type * 1043504333 == 1) {
            this.textAlignX = (buffer.readUnsignedByte(-1716897381) * -450973247);
            this.textAlignY = (buffer.readUnsignedByte(-1716897381) * -170941909);
            this.lineSpacing = (buffer.readUnsignedByte(-1716897381) * 763253715);
            this.textDrawingAreaIndex = (buffer.readUnsignedShort((byte) 89) * -41409781);
            if (65535 == this.textDrawingAreaIndex * 1426264227) {
                this.textDrawingAreaIndex = 41409781;
            }

            this.textShadow = (buffer.readUnsignedByte(-1716897381) == 1);
        }

        if (this.type * 1043504333 == 4) {
            this.message = (buffer.readNullTerminatedString(192204310));
            this.secondaryMessage = (buffer.readNullTerminatedString(192204310));
        }

        if (this.type * 1043504333 == 1 || 3 == 1043504333 * this.type || 1043504333 * this.type == 4) {
            this.textColor = (buffer.readInt(-2063278456) * -745843713);
        }

        if (1043504333 * this.type == 3 || 1043504333 * this.type == 4) {
            this.activeColor = (buffer.readInt(-1958557043) * 1287477577);
            this.hoverColor = (buffer.readInt(-2102333581) * -1496689777);
            this.activeHoverColor = (buffer.readInt(-2036455084) * -1177697905);
        }

        if (1043504333 * this.type == 5) {
            this.spriteId = (buffer.readInt(-2141178561) * 1229646499);
            this.activeSpriteId = (buffer.readInt(-2121650614) * 428360229);
        }

        // 65535 in any of the four id shorts is replaced by that field's stored -1.
        if (6 == 1043504333 * this.type) {
            this.disabledMediaType = 1832967265;
            this.disabledMediaId = (buffer.readUnsignedShort((byte) 111) * -858525157);
            if (65535 == 501192723 * this.disabledMediaId) {
                this.disabledMediaId = 858525157;
            }

            this.enabledMediaType = 2031361995;
            this.enabledMediaId = (buffer.readUnsignedShort((byte) 40) * 2038400319);
            if (65535 == this.enabledMediaId * 1643178687) {
                this.enabledMediaId = -2038400319;
            }

            this.animationId = (buffer.readUnsignedShort((byte) 38) * -1249792029);
            if (this.animationId * -2117530165 == 65535) {
                this.animationId = 1249792029;
            }

            this.activeAnimationId = (buffer.readUnsignedShort((byte) 75) * -1264041395);
            if (65535 == 25609861 * this.activeAnimationId) {
                this.activeAnimationId = 1264041395;
            }
            this.modelZoom = (buffer.readUnsignedShort((byte) 54) * 273853223);
            this.rotationX = (buffer.readUnsignedShort((byte) 53) * -2077289315);
            this.rotationY = (buffer.readUnsignedShort((byte) 50) * -1193658735);
        }

        // In this type 7 block padding is read as signed shorts, unlike the unsigned bytes of type
        // 2.
        if (1043504333 * this.type == 7) {
            this.inventoryIds = new int[2045727915 * this.width * (-1629420763 * this.height)];
            this.inventoryStackSizes = new int[this.height * -1629420763 * (this.width * 2045727915)];

            this.textAlignX = (buffer.readUnsignedByte(-1716897381) * -450973247);
            this.textDrawingAreaIndex = (buffer.readUnsignedShort((byte) 44) * -41409781);
            if (1426264227 * this.textDrawingAreaIndex == 65535) {
                this.textDrawingAreaIndex = 41409781;
            }

            this.textShadow = (buffer.readUnsignedByte(-1716897381) == 1);
            this.textColor = (buffer.readInt(-2112660802) * -745843713);
            this.invSpritePaddingX = (buffer.readShort(-1499992457) * 1827816269);
            this.invSpritePaddingY = (buffer.readShort(-1499992457) * 852107747);

            if (buffer.readUnsignedByte(-1716897381) == 1) {
                this.flags = 1703566563 * (1058916555 * this.flags | 0x40000000);
            }

            this.actions = new String[5];

            for (int i = 0; i < 5; ++i) {
                final String text = buffer.readNullTerminatedString(192204310);
                if (text.length() > 0) {
                    this.actions[i] = text;
                    this.flags = 1703566563 * (this.flags * 1058916555 | 1 << 23 + i);
                }
            }
        }

        if (this.type * 1043504333 == 8) {
            this.message = (buffer.readNullTerminatedString(192204310));
        }

        // The spell fields are read when either the action type or the component type is 2.
        if (2 == 1802909081 * this.actionType || 2 == 1043504333 * this.type) {
            this.targetVerb = (buffer.readNullTerminatedString(192204310));
            this.spellName = (buffer.readNullTerminatedString(192204310));
            final int targetMask = buffer.readUnsignedShort((byte) 28) & 0x3F;
            this.flags = (1058916555 * this.flags | targetMask << 11) * 1703566563;
        }

        // Empty tooltips fall back to the label that matches the action type.
        if (this.actionType * 1802909081 == 1 || (this.actionType * 1802909081 == 4 || this.actionType * 1802909081 == 5) || 6 == this.actionType * 1802909081) {
            this.tooltip = buffer.readNullTerminatedString(192204310);
            if (this.tooltip.length() == 0) {

                if (1 == this.actionType * 1802909081) {
                    this.tooltip = Labels.defaultTooltip;
                }

                if (4 == this.actionType * 1802909081) {
                    this.tooltip = Labels.toggleTooltip;
                }

                if (5 == 1802909081 * this.actionType) {
                    this.tooltip = Labels.toggleTooltip;
                }

                if (1802909081 * this.actionType == 6) {
                    this.tooltip = Labels.pauseTooltip;
                }

            }
        }

        // Action types 1, 4 and 5 set bit 22 (0x400000).
        if (1802909081 * this.actionType == 1 || (4 == 1802909081 * this.actionType || 5 == this.actionType * 1802909081)) {
            this.flags = (this.flags * 1058916555 | 0x400000) * 1703566563;
        }

        // Action type 6 sets bit 0 of flags.
        if (6 == this.actionType * 1802909081) {
            this.flags = (this.flags * 1058916555 | 1) * 1703566563;
        }
    }

    /**
     * Reads a count byte and that many ints without a guard argument. A count of 0 gives null, so
     * a result holds 1 to 255 ints or is null.
     */
    int[] readIntArrayB(final PacketBuffer buffer) {
        final int length = buffer.readUnsignedByte(-1716897381);
        if (length == 0) {
            return null;
        } else {
            final int[] arr = new int[length];

            for (int i = 0; i < length; ++i) {
                arr[i] = buffer.readInt(-2123842344);
            }

            return arr;
        }
    }

    /**
     * Same read as readIntArrayB; only the argument passed to readInt differs.
     */
    int[] readIntArrayC(final PacketBuffer buffer) {
        final int length = buffer.readUnsignedByte(-1716897381);
        if (length == 0) {
            return null;
        } else {
            final int[] arr = new int[length];

            for (int i = 0; i < length; ++i) {
                arr[i] = buffer.readInt(-1983627412);
            }

            return arr;
        }
    }

    /**
     * Same read as readIntArrayB; only the argument passed to readInt differs.
     */
    int[] readIntArrayD(final PacketBuffer buffer) {
        final int length = buffer.readUnsignedByte(-1716897381);
        if (length == 0) {
            return null;
        } else {
            final int[] arr = new int[length];

            for (int i = 0; i < length; ++i) {
                arr[i] = buffer.readInt(-2029638489);
            }

            return arr;
        }
    }

    /**
     * Same read as readIntArrayB; only the argument passed to readInt differs.
     */
    int[] readIntArrayE(final PacketBuffer buffer) {
        final int length = buffer.readUnsignedByte(-1716897381);
        if (length == 0) {
            return null;
        } else {
            final int[] arr = new int[length];

            for (int i = 0; i < length; ++i) {
                arr[i] = buffer.readInt(-2011068574);
            }

            return arr;
        }
    }

    // Each argument is prefixed by a type byte: 0 for an int, 1 for a string.
    Object[] readScriptArgs(final PacketBuffer buffer, int guard) {
        // guard must be below -860168273. At or above it, an empty list or any argument throws
        // IllegalStateException.
        try {
            final int count = buffer.readUnsignedByte(-1716897381);
            // A count of 0 gives null rather than an empty array, and initialized is left as it
            // was.
            if (0 == count) {
                if (guard >= -860168273) {
                    throw new IllegalStateException();
                }

                return null;
            }
            final Object[] args = new Object[count];

            for (int i = 0; i < count; ++i) {
                if (guard >= -860168273) {
                    throw new IllegalStateException();
                }

                // A type byte other than 0 or 1 leaves args[i] null and reads no value, so the
                // next byte is taken as the following argument's type byte.
                final int argType = buffer.readUnsignedByte(-1716897381);
                if (argType == 0) {
                    if (guard >= -860168273) {
                        throw new IllegalStateException();
                    }

                    // Boxing the int lets one array mix Integer and String arguments, in stream
                    // order.
                    args[i] = new Integer(buffer.readInt(-2095260919));
                } else if (argType == 1) {
                    if (guard >= -860168273) {
                        throw new IllegalStateException();
                    }

                    args[i] = buffer.readNullTerminatedString(192204310);
                }
            }

            this.initialized = true;
            return args;
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "fj.u(" + ')');
        }
    }

    /**
     * Same reading as readScriptArgs without a guard. It also sets initialized whenever it returns
     * a non-null array.
     */
    Object[] readScriptArgsUnchecked(final PacketBuffer buffer) {
        final int count = buffer.readUnsignedByte(-1716897381);
        if (0 == count) {
            return null;
        } else {
            final Object[] args = new Object[count];

            for (int i = 0; i < count; ++i) {
                final int argType = buffer.readUnsignedByte(-1716897381);
                if (argType == 0) {
                    args[i] = new Integer(buffer.readInt(-2100556038));
                } else if (argType == 1) {
                    args[i] = buffer.readNullTerminatedString(192204310);
                }
            }

            this.initialized = true;
            return args;
        }
    }

    /**
     * Java array covariance lets the WidgetDefinition[] be returned as XRS2Interface[]. Storing
     * any other XRS2Interface implementation into it throws ArrayStoreException. The array itself
     * is returned, not a copy.
     */
    public XRS2Interface[] getChildren() {
        return this.children;
    }

    /**
     * Each getter multiplies by its field's read key to return the decoded value. The stored field
     * is never meaningful on its own.
     */
    public int getType() {
        return this.type * 1043504333;
    }

    public int getActionType() {
        return this.actionType * 1802909081;
    }

    public int getContentType() {
        return this.contentType * 314852565;
    }

    /**
     * Returns the decoded x from the record. renderX holds the same value under a different key.
     */
    public int getX() {
        return this.xPosition * 1189477275;
    }

    public int getY() {
        return this.yPosition * 1398335543;
    }

    public int getWidth() {
        return this.width * 2045727915;
    }

    public int getHeight() {
        return this.height * -1629420763;
    }

    public int getAlpha() {
        return this.alpha * -2083511429;
    }

    public int getMouseOverPopupInterface() {
        // Returns -1 when no parent is set. Otherwise it returns a packed id whose interface half
        // matches this widget's.
        return this.parentId * 1358493405;
    }

    /**
     * Returns the decoded packed id. Its high 16 bits name the interface and its low 16 bits the
     * component.
     */
    public int getId() {
        return this.widgetId * 1927800497;
    }

    public int[] getConditionType() {
        return this.conditionType;
    }

    public int[] getConditionValueToCompare() {
        return this.conditionValue;
    }

    public int[][] getDynamicValueFormulas() {
        return this.dynamicValueFormulas;
    }

    /**
     * Returns the decoded scroll height, the only scroll dimension that both layouts read.
     */
    public int getScrollMax() {
        return this.scrollHeight * 136793137;
    }

    public boolean getHiddenUntilMouseOver() {
        return this.hiddenUntilMouseOver;
    }

    public int[] getInv() {
        return this.inventoryIds;
    }

    public int[] getInvStackSizes() {
        return this.inventoryStackSizes;
    }

    /**
     * Returns the whole decoded flags word. That includes the older layout's inventory bits 28 to
     * 31, action bits 23 to 27 and bit 22, not only the spell target mask at bits 11 to 16.
     */
    public int getSpellUsableOn() {
        return this.flags * 1058916555;
    }

    public int getInvSpritePaddingX() {
        return this.invSpritePaddingX * 1162390917;
    }

    public int getInvSpritePaddingY() {
        return this.invSpritePaddingY * 146942923;
    }

    public int[] getSpriteX() {
        return this.spriteX;
    }

    public int[] getSpriteY() {
        return this.spriteY;
    }

    public int[] getSprites() {
        return this.sprites;
    }

    public String[] getActions() {
        return this.actions;
    }

    /**
     * Returns -1 when no font index was read or the stream held 65535.
     */
    public int getTextDrawingAreaIndex() {
        return this.textDrawingAreaIndex * 1426264227;
    }

    public String getMessage() {
        return this.message;
    }

    public int getTextColor() {
        return this.textColor * -1729844225;
    }

    /**
     * Returns -1 until a type 5 block has set the id. getSpriteIndex2 does the same for the active
     * id.
     */
    public int getSpriteIndex1() {
        return this.spriteId * -1886775029;
    }

    public int getSpriteIndex2() {
        return this.activeSpriteId * -1564997203;
    }

    public int getDisabledMediaType() {
        return this.disabledMediaType * -123287647;
    }

    /**
     * Returns -1 for an unset id or one read as 65535. getEnabledMediaId follows the same rule.
     */
    public int getDisabledMediaId() {
        return this.disabledMediaId * 501192723;
    }

    public int getEnabledMediaType() {
        return this.enabledMediaType * 2052034019;
    }

    public int getEnabledMediaId() {
        return this.enabledMediaId * 1643178687;
    }

    public String getSelectedActionName() {
        return this.targetVerb;
    }

    public String getSpellName() {
        return this.spellName;
    }

    public String getTooltip() {
        return this.tooltip;
    }

    public int getItemId() {
        return this.itemId * -988172459;
    }

    public int getItemAmt() {
        return this.itemAmount * 1911995401;
    }

    public int getScrollPosition() {
        return this.scrollPosition * -1719982665;
    }

    // The packed id holds the interface in the high 16 bits and the component in the low 16 bits.
    public static WidgetDefinition lookupWidget(final int packedComInterface) {
        // The shift is arithmetic, so 0x00A30005 splits into interface 163 and component 5.
        final int interfaceType = packedComInterface >> 16;
        final int componentIndex = packedComInterface & 65535;
        // A component already present is returned directly. Otherwise ArchiveChecker.isLoaded is
        // asked about the interface: if it returns true the table is indexed again, and if it
        // returns false the result is null.
        return WidgetDefinition.widgets[interfaceType] != null && WidgetDefinition.widgets[interfaceType][componentIndex] != null || ArchiveChecker.isLoaded(interfaceType, 916080053) ? WidgetDefinition.widgets[interfaceType][componentIndex] : null;
    }

    /**
     * Same lookup as lookupWidget; only the number passed to isLoaded differs.
     */
    public static WidgetDefinition lookupWidgetChecked(final int packedComInterface) {
        final int interfaceType = packedComInterface >> 16;
        final int componentIndex = packedComInterface & 65535;
        return WidgetDefinition.widgets[interfaceType] != null && WidgetDefinition.widgets[interfaceType][componentIndex] != null || ArchiveChecker.isLoaded(interfaceType, 277373598) ? WidgetDefinition.widgets[interfaceType][componentIndex] : null;
    }

    /**
     * Same lookup as lookupWidget; only the number passed to isLoaded differs.
     */
    public static WidgetDefinition lookupWidgetUnchecked(final int packedComInterface) {
        final int interfaceType = packedComInterface >> 16;
        final int componentIndex = packedComInterface & 65535;
        return WidgetDefinition.widgets[interfaceType] != null && WidgetDefinition.widgets[interfaceType][componentIndex] != null || ArchiveChecker.isLoaded(interfaceType, 1065030954) ? WidgetDefinition.widgets[interfaceType][componentIndex] : null;
    }

    /**
     * Same lookup as lookupWidget, with 0xFFFF written in hex; only the number passed to isLoaded
     * differs.
     */
    static public WidgetDefinition lookupWidgetMasked(final int widgetId) {
        final int interfaceId = widgetId >> 16;
        final int componentId = widgetId & 0xFFFF;
        return widgets[interfaceId] != null
                && widgets[interfaceId][componentId] != null
                || ArchiveChecker.isLoaded(interfaceId, -347374215) ? widgets[interfaceId][componentId]
                : null;
    }

    // A child index of -1 returns the widget itself.
    public static WidgetDefinition getChildWidget(final int widgetId, final int childIndex) {
        // The widget is looked up before childIndex is checked, so the lookup happens even for -1.
        final WidgetDefinition widget = lookupWidget(widgetId);
        if (-1 == childIndex) {
            return widget;
        }
        // children is indexed only when it exists and childIndex is under its length. Otherwise
        // the result is null.
        if (widget != null && null != widget.children && childIndex < widget.children.length) {
            return widget.children[childIndex];
        }
        return null;
    }

    /**
     * Replaces the shared ByteSink.events deque with a new empty one, so anything the old deque
     * held is no longer reachable through that field. guard is not read.
     */
    static public void resetEventQueue(int guard) {
        try {
            ByteSink.events = new NodeDeque();
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "fj.i(" + ')');
        }
    }


    // Drops every loaded component of the group except inventories (type 2).
    public static void unloadWidgetGroup(final int interfaceId) {
        // An interface id of -1 is ignored, as is any group whose loaded flag is clear.
        if (-1 != interfaceId) {
            if (!WidgetDefinition.loadedFlags[interfaceId]) {
                return;
            }

            // The group's files are cleared before the decoded components are examined.
            WidgetDefinition.fileStore.clearGroup(interfaceId, (byte) -56);
            // A null row returns here, before loadedFlags is cleared, so the flag stays set for
            // that interface.
            if (WidgetDefinition.widgets[interfaceId] == null) {
                return;
            }

            boolean flag = true;

            // Type 2 components are kept and every other non-null entry is set to null. For a row
            // holding a type 0, a type 2 and a null, only the type 0 entry is dropped, and the row
            // survives because one entry was kept.
            for (int i = 0; i < WidgetDefinition.widgets[interfaceId].length; ++i) {
                if (WidgetDefinition.widgets[interfaceId][i] != null) {
                    if (1043504333 * WidgetDefinition.widgets[interfaceId][i].type != 2) {
                        WidgetDefinition.widgets[interfaceId][i] = null;
                    } else {
                        flag = false;
                    }
                }
            }

            // The row itself is dropped only when no type 2 component was found in it.
            if (flag) {
                WidgetDefinition.widgets[interfaceId] = null;
            }
            WidgetDefinition.loadedFlags[interfaceId] = false;
        }
    }

    /**
     * Same steps as unloadWidgetGroup, with the loaded check written as an enclosing if. Only the
     * byte passed to clearGroup differs.
     */
    public static void unloadWidgetGroupAlt(final int interfaceId) {
        if (-1 != interfaceId) {
            if (loadedFlags[interfaceId]) {
                fileStore.clearGroup(interfaceId, (byte) -100);
                if (widgets[interfaceId] == null) {
                    return;
                }

                boolean flag = true;

                for (int i = 0; i < widgets[interfaceId].length; ++i) {
                    if (widgets[interfaceId][i] != null) {
                        if (1043504333 * widgets[interfaceId][i].type != 2) {
                            widgets[interfaceId][i] = null;
                        } else {
                            flag = false;
                        }
                    }
                }

                if (flag) {
                    widgets[interfaceId] = null;
                }
                loadedFlags[interfaceId] = false;
            }
        }
    }

    /**
     * Same steps as unloadWidgetGroup; only the byte passed to clearGroup differs.
     */
    public static void releaseWidgetGroup(final int interfaceId) {
        if (-1 != interfaceId) {
            if (loadedFlags[interfaceId]) {
                fileStore.clearGroup(interfaceId, (byte) -39);
                if (widgets[interfaceId] == null) {
                    return;
                }

                boolean flag = true;

                for (int i = 0; i < widgets[interfaceId].length; ++i) {
                    if (widgets[interfaceId][i] != null) {
                        if (1043504333 * widgets[interfaceId][i].type != 2) {
                            widgets[interfaceId][i] = null;
                        } else {
                            flag = false;
                        }
                    }
                }

                if (flag) {
                    widgets[interfaceId] = null;
                }
                loadedFlags[interfaceId] = false;
            }
        }
    }

    /**
     * Same steps as unloadWidgetGroup; only the byte passed to clearGroup differs.
     */
    public static void discardWidgetGroup(final int interfaceId) {
        if (-1 != interfaceId) {
            if (loadedFlags[interfaceId]) {
                fileStore.clearGroup(interfaceId, (byte) -51);
                if (widgets[interfaceId] == null) {
                    return;
                }

                boolean flag = true;

                for (int i = 0; i < widgets[interfaceId].length; ++i) {
                    if (widgets[interfaceId][i] != null) {
                        if (1043504333 * widgets[interfaceId][i].type != 2) {
                            widgets[interfaceId][i] = null;
                        } else {
                            flag = false;
                        }
                    }
                }

                if (flag) {
                    widgets[interfaceId] = null;
                }
                loadedFlags[interfaceId] = false;
            }
        }
    }

    // Builds the frame set only once every file of the group and the file it refers to are available.
    static FrameSet loadFrameSet(int frameSetId, short guard) {
        // guard must be above 160. At 160 or below, a cache hit or a successful build throws
        // IllegalStateException, as does a missing file.
        try {
            // A cached set is returned at once and moved to the most recently used position.
            FrameSet frameSet = (FrameSet) ObjectDefinition.frameSetCache.getAndPromote(frameSetId);
            if (null != frameSet) {
                if (guard <= 160) {
                    throw new IllegalStateException();
                }
                return frameSet;
            } else {
                final FileStore frames = ObjectDefinition.frameArchive;
                final FileStore bases = ObjectDefinition.frameBaseArchive;

                boolean flag = true;
                // Every file id in the group is checked, and the loop keeps going after a miss, so
                // each missing file is looked up in the same call.
                final int[] fileIds = frames.getFileIds(frameSetId, (byte) 119);

                for (int i = 0; i < fileIds.length; ++i) {
                    // Each file's first two bytes name, big-endian, a group in bases whose file
                    // 0 must also be present. Bytes 0x01 0x2C name group 300. A file shorter than
                    // two bytes throws here.
                    final byte[] fileData = frames.readFileRaw(frameSetId, fileIds[i], -1271675061);
                    if (null == fileData) {
                        if (guard <= 160) {
                            throw new IllegalStateException();
                        }
                        flag = false;

                    } else if (bases.readFileRaw((fileData[0] & 255) << 8
                            | fileData[1] & 255, 0, -688476011) == null) {
                        flag = false;
                    }
                }

                // A null result is not cached, so a later call checks the files again.
                if (!flag) {
                    frameSet = null;

                } else {
                    try {
                        // Any exception from the FrameSet constructor turns into null, which is
                        // likewise not cached. A built set is stored under frameSetId.
                        frameSet = new FrameSet(frames, bases, frameSetId, false);
                    } catch (Exception exception) {
                        frameSet = null;
                    }
                }

                if (null != frameSet) {
                    if (guard <= 160) {
                        throw new IllegalStateException();
                    }
                    ObjectDefinition.frameSetCache.putNode(frameSet, frameSetId);
                }

                return frameSet;
            }
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "fj.v(" + ')');
        }
    }

    /**
     * Returns the lit model for the enabled or disabled media pair, with the sequence frame
     * applied on top. Media type 0 gives null, and media type 1 with id -1 gives null without
     * touching the cache.
     */
    public Model3 getGraphicFast(final ObjectDefinition sequence, final int frame, final boolean enabled, final SpriteSource source) {
        WidgetDefinition.cacheMiss = false;

        int mediaType;
        int mediaId;
        if (enabled) {
            mediaType = this.enabledMediaType * 2052034019;
            mediaId = this.enabledMediaId * 1643178687;
        } else {

            mediaType = -123287647 * this.disabledMediaType;
            mediaId = this.disabledMediaId * 501192723;
        }

        if (0 == mediaType) {
            return null;
        } else {

            if (1 == mediaType && -1 == mediaId) {
                return null;
            }

            // Key example: media type 1 and id 500 give (1 << 16) + 500 = 66036. Types stay apart
            // as long as ids fit in 16 bits.
            Model3 model = (Model3) WidgetDefinition.widgetCache.getAndPromote((mediaType << 16) + mediaId);
            if (model == null) {

                if (1 == mediaType) {

                    final ModelBuilder mod = ModelBuilder.load(WidgetDefinition.modelFiles, mediaId, 0);
                    if (null == mod) {
                        WidgetDefinition.cacheMiss = true;
                        return null;
                    }

                    // Media types 1 to 3 light with base values 64 and 768 and the same three
                    // direction arguments.
                    model = mod.light(64, 768, -50, -10, -50);
                }

                if (mediaType == 2) {

                    final ModelBuilder mod = SpriteLoader.get(mediaId, 904428744).getModelData((byte) -11);
                    if (null == mod) {
                        WidgetDefinition.cacheMiss = true;
                        return null;
                    }

                    model = mod.light(64, 768, -50, -10, -50);
                }

                // A null source returns null and leaves cacheMiss false.
                if (mediaType == 3) {
                    if (null == source) {
                        return null;
                    }

                    final ModelBuilder builder = source.buildModelChecked(-1537883882);
                    if (builder == null) {
                        WidgetDefinition.cacheMiss = true;
                        return null;
                    }

                    model = builder.light(64, 768, -50, -10, -50);
                }

                if (4 == mediaType) {
                    // Type 4 adds the definition's ambient and contrast, each decoded with its own
                    // key, to the base values 64 and 768.
                    final SpriteDefinition spriteDef = ConfigLoader.get(mediaId, 1362860379);
                    final ModelBuilder modelbuilder = spriteDef.getModel(10, (short) 30540);
                    if (null == modelbuilder) {
                        WidgetDefinition.cacheMiss = true;
                        return null;
                    }

                    model = modelbuilder.light(
                            64 + 2063497493 * spriteDef.ambient,
                            768 + 1603628405 * spriteDef.contrast,
                            -50, -10, -50);
                }

                // The model is cached before the sequence is applied, so the cache only ever holds
                // the base model.
                WidgetDefinition.widgetCache.putNode(model, (mediaType << 16) + mediaId);
            }
            // A null sequence returns the cached base model itself.
            if (null != sequence) {

                // The sequence is applied on every call, on top of the cached base.
                model = sequence.applyOverlayPair(model, frame, 1169516928);
            }

            return model;
        }
    }

    /**
     * Same lookup and build as getGraphicFast, but guard must equal -621710310. Any other value
     * throws IllegalStateException at the first check reached, except that a disabled pair with
     * media type 0 returns null before any check.
     */
    public Model3 getGraphic(final ObjectDefinition sequence, final int frame, final boolean enabled, final SpriteSource source, int guard) {
        try {
            WidgetDefinition.cacheMiss = false;
            int mediaType;
            int mediaId;
            if (enabled) {
                if (guard != -621710310) {
                    throw new IllegalStateException();
                }
                mediaType = this.enabledMediaType * 2052034019;
                mediaId = this.enabledMediaId * 1643178687;
            } else {

                mediaType = -123287647 * this.disabledMediaType;
                mediaId = this.disabledMediaId * 501192723;
            }

            if (0 == mediaType) {
                return null;
            } else {

                if (1 == mediaType) {
                    if (guard != -621710310) {
                        throw new IllegalStateException();
                    }

                    if (-1 == mediaId) {
                        return null;
                    }
                }

                // The key rule and base lighting values match getGraphicFast, so the two methods
                // share widgetCache entries.
                Model3 model = (Model3) WidgetDefinition.widgetCache.getAndPromote((mediaType << 16) + mediaId);
                if (model == null) {
                    if (guard != -621710310) {
                        throw new IllegalStateException();
                    }

                    ModelBuilder mod;
                    if (1 == mediaType) {
                        if (guard != -621710310) {
                            throw new IllegalStateException();
                        }

                        mod = ModelBuilder.load(WidgetDefinition.modelFiles, mediaId, 0);
                        if (null == mod) {
                            if (guard != -621710310) {
                                throw new IllegalStateException();
                            }

                            WidgetDefinition.cacheMiss = true;
                            return null;
                        }

                        model = mod.light(64, 768, -50, -10, -50);
                    }

                    if (mediaType == 2) {
                        if (guard != -621710310) {
                            throw new IllegalStateException();
                        }

                        mod = SpriteLoader.get(mediaId, 709555269).getModelData((byte) -76);
                        if (null == mod) {
                            if (guard != -621710310) {
                                throw new IllegalStateException();
                            }

                            WidgetDefinition.cacheMiss = true;
                            return null;
                        }

                        model = mod.light(64, 768, -50, -10, -50);
                    }

                    if (mediaType == 3) {
                        if (null == source) {
                            if (guard != -621710310) {
                                throw new IllegalStateException();
                            }
                            return null;
                        }

                        final ModelBuilder builder = source.buildModelChecked(-1190430204);
                        if (builder == null) {
                            if (guard != -621710310) {
                                throw new IllegalStateException();
                            }

                            WidgetDefinition.cacheMiss = true;
                            return null;
                        }

                        model = builder.light(64, 768, -50, -10, -50);
                    }

                    if (4 == mediaType) {
                        if (guard != -621710310) {
                            throw new IllegalStateException();
                        }

                        final SpriteDefinition spriteDef = ConfigLoader.get(mediaId, 1577273314);
                        final ModelBuilder modelbuilder = spriteDef.getModel(10, (short) 26761);
                        if (null == modelbuilder) {
                            if (guard != -621710310) {
                                throw new IllegalStateException();
                            }

                            WidgetDefinition.cacheMiss = true;
                            return null;
                        }

                        model = modelbuilder.light(
                                64 + 2063497493 * spriteDef.ambient,
                                768 + 1603628405 * spriteDef.contrast,
                                -50, -10, -50);
                    }

                    // Cached before the sequence, as in getGraphicFast.
                    WidgetDefinition.widgetCache.putNode(model, (mediaType << 16) + mediaId);
                }
                if (null != sequence) {

                    model = sequence.applyOverlayPair(model, frame, 1023315298);
                }

                return model;
            }
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "fj.h(" + ')');
        }
    }

    /**
     * Fetches the font bitmap for the decoded font index, and returns null when the index is -1.
     */
    public Bitmap getBitmap() {
        WidgetDefinition.cacheMiss = false;
        if (-1 == this.textDrawingAreaIndex * 1426264227) {
            return null;
        } else {

            Bitmap bitmap = (Bitmap) WidgetDefinition.bitmapCache.getAndPromote(1426264227 * this.textDrawingAreaIndex);
            if (bitmap != null) {

                return bitmap;
            } else {

                // On a miss the bitmap is loaded with CameraState.load from FrameSet.frameStore
                // and ArchiveGroup.fontStore. A null result sets cacheMiss and nothing is cached.
                bitmap = CameraState.load(FrameSet.frameStore, ArchiveGroup.fontStore, this.textDrawingAreaIndex * 1426264227, 0, 1958746787);
                if (null != bitmap) {
                    WidgetDefinition.bitmapCache.putNode(bitmap, this.textDrawingAreaIndex * 1335159839);
                } else {

                    WidgetDefinition.cacheMiss = true;
                }

                return bitmap;
            }
        }
    }

    /**
     * Same flow as getBitmap, with the cache stored and read under the decoded font index. guard
     * must not be 1, which throws on a cache hit or on a successful load.
     */
    public Bitmap getBitmapChecked(byte guard) {
        try {
            WidgetDefinition.cacheMiss = false;
            if (-1 == 1426264227 * this.textDrawingAreaIndex) {
                return null;
            }
            Bitmap bitmap = (Bitmap) WidgetDefinition.bitmapCache.getAndPromote(1426264227 * this.textDrawingAreaIndex);
            if (bitmap != null) {
                if (guard == 1) {
                    throw new IllegalStateException();
                }
                return bitmap;
            } else {

                bitmap = CameraState.load(FrameSet.frameStore, ArchiveGroup.fontStore, this.textDrawingAreaIndex * 1426264227, 0, 1958746787);
                if (null != bitmap) {
                    if (guard == 1) {
                        throw new IllegalStateException();
                    }

                    WidgetDefinition.bitmapCache.putNode(bitmap, this.textDrawingAreaIndex * 1426264227);
                } else {

                    WidgetDefinition.cacheMiss = true;
                }

                return bitmap;
            }
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "fj.j(" + ')');
        }
    }

    /**
     * Picks the active or inactive sprite id and returns null for -1. Otherwise it returns a
     * cached or newly loaded model with this widget's mirror, flip, border and shadow applied.
     */
    public Model2 getModelVariant(final boolean active) {
        WidgetDefinition.cacheMiss = false;
        final int modelId;
        if (active) {
            modelId = -1564997203 * this.activeSpriteId;
        } else

        {
            modelId = this.spriteId * -1886775029;
        }

        if (modelId == -1) {
            return null;
        } else {
            // Different transform settings give different keys, so one model id can be cached
            // several times, once for each combination.
            final long hashCode = ((long) (this.border * 504825455) << 36)
                    + modelId
                    + ((this.modelMirrored ? 1L : 0L) << 38)
                    + ((this.modelFlipped ? 1L : 0L) << 39)
                    + ((long) (-1618840593 * this.shadowColor) << 40);


            Model2 model = (Model2) WidgetDefinition.modelCache.getAndPromote(hashCode);
            if (model != null) {
                return model;
            } else {

                // ModelLoader.load reads from FrameSet.frameStore. A null result sets cacheMiss
                // and leaves the cache untouched.
                model = ModelLoader.load(FrameSet.frameStore, modelId, 0, 1026731375);
                if (null == model) {
                    WidgetDefinition.cacheMiss = true;
                    return null;
                } else {

                    // The transforms run in a fixed order: mirror, flip, pad by the border,
                    // outlines, then recolour. The cached model already carries them, so a cache
                    // hit skips all of them.
                    if (this.modelMirrored) {
                        model.mirror();
                    }

                    if (this.modelFlipped) {
                        model.flipVertically();
                    }

                    // Padding by the border value comes before the outline passes.
                    if (this.border * 504825455 > 0) {
                        model.pad(this.border * 504825455);
                    }

                    if (504825455 * this.border >= 1) {
                        model.outline(1);
                    }

                    if (504825455 * this.border >= 2) {
                        model.outline(16777215);
                    }

                    // A shadow colour of 0 means no recolour, and it adds nothing to the key.
                    if (0 != this.shadowColor * -1618840593) {
                        model.recolor(this.shadowColor * -1618840593);
                    }

                    WidgetDefinition.modelCache.putNode(model, hashCode);
                    return model;
                }
            }
        }
    }

    /**
     * Same steps and cache as getModelVariant. A model built by either one is returned by the
     * other for the same settings.
     */
    public Model2 getModelAlt(final boolean active) {
        WidgetDefinition.cacheMiss = false;
        int modelId;
        if (active) {
            modelId = -1564997203 * this.activeSpriteId;
        } else

        {
            modelId = this.spriteId * -1886775029;
        }

        if (modelId == -1) {
            return null;
        } else {

            // Example: border 0, id 77, no mirror or flip and shadow 1 give 77 + (1 << 40) =
            // 1099511627853.
            final long hashCode = ((long) (this.border * 504825455) << 36) + modelId + ((this.modelMirrored ? 1L : 0L) << 38) + ((this.modelFlipped ? 1L : 0L) << 39) + ((long) (-1618840593 * this.shadowColor) << 40);


            Model2 model = (Model2) WidgetDefinition.modelCache.getAndPromote(hashCode);
            if (model != null) {
                return model;
            } else {

                model = ModelLoader.load(FrameSet.frameStore, modelId, 0, 807696754);
                if (null == model) {
                    WidgetDefinition.cacheMiss = true;
                    return null;
                } else {

                    if (this.modelMirrored) {
                        model.mirror();
                    }

                    if (this.modelFlipped) {
                        model.flipVertically();
                    }

                    if (this.border * 504825455 > 0) {
                        model.pad(this.border * 504825455);
                    }

                    if (504825455 * this.border >= 1) {
                        model.outline(1);
                    }

                    if (504825455 * this.border >= 2) {
                        model.outline(16777215);
                    }

                    if (0 != this.shadowColor * -1618840593) {
                        model.recolor(this.shadowColor * -1618840593);
                    }

                    WidgetDefinition.modelCache.putNode(model, hashCode);
                    return model;
                }
            }
        }
    }

    /**
     * The boolean selects the active sprite id when true and the first one when false.
     */
    public Model2 getModelInventory(final boolean active) {
        WidgetDefinition.cacheMiss = false;
        int modelId;
        if (active) {
            modelId = -1564997203 * this.activeSpriteId;
        } else

        {
            modelId = this.spriteId * -1886775029;
        }

        if (modelId == -1) {
            return null;
        } else {

            // Cache key packs the id with the border, mirror and flip bits and the shadow colour.
            final long hashCode = ((long) (this.border * 504825455) << 36) + modelId + ((this.modelMirrored ? 1L : 0L) << 38) + ((this.modelFlipped ? 1L : 0L) << 39) + ((long) (-1618840593 * this.shadowColor) << 40);


            // Keys stay distinct only while border is within 0 to 3. Larger values reach bit
            // 38. For border 2, id 1000, mirrored and no shadow the key is (2 << 36) + 1000 + (1
            // << 38) = 412316861416.
            Model2 model = (Model2) WidgetDefinition.modelCache.getAndPromote(hashCode);
            if (model != null) {
                return model;
            } else {

                // A failed load sets cacheMiss and caches nothing, so the next call tries to load
                // again.
                model = ModelLoader.load(FrameSet.frameStore, modelId, 0, 172719253);
                if (null == model) {
                    WidgetDefinition.cacheMiss = true;
                    return null;
                } else {

                    if (this.modelMirrored) {
                        model.mirror();
                    }

                    if (this.modelFlipped) {
                        model.flipVertically();
                    }

                    if (this.border * 504825455 > 0) {
                        model.pad(this.border * 504825455);
                    }

                    // A border of 1 or more adds the first outline. A border of 2 or more adds a
                    // second one as well.
                    if (504825455 * this.border >= 1) {
                        model.outline(1);
                    }

                    if (504825455 * this.border >= 2) {
                        model.outline(16777215);
                    }

                    if (0 != this.shadowColor * -1618840593) {
                        model.recolor(this.shadowColor * -1618840593);
                    }

                    // With no border, mirroring, flipping or shadow the key is the bare id. That
                    // is the same key getSpriteModel uses, so both share an entry for an
                    // untransformed model.
                    WidgetDefinition.modelCache.putNode(model, hashCode);
                    return model;
                }
            }
        }
    }

    /**
     * Builds the same key step by step as the other getModel methods and arrives at the same
     * value. guard must be below 146558409, or the first check reached throws
     * IllegalStateException.
     */
    public Model2 getModelChecked(final boolean active, final int guard) {
        try {
            WidgetDefinition.cacheMiss = false;
            int modelId;
            if (active) {
                if (guard >= 146558409) {
                    throw new IllegalStateException();
                }
                modelId = -1564997203 * this.activeSpriteId;
            } else {
                modelId = this.spriteId * -1886775029;
            }

            if (modelId == -1) {
                if (guard >= 146558409) {
                    throw new IllegalStateException();
                }
                return null;
            }

            // The border sits from bit 36 upward and the id in the low bits. The mirror bit goes at
            // 38, the flip bit at 39 and the shadow colour from bit 40.
            final long baseKey = ((long) (this.border * 504825455) << 36) + modelId;
            long mirroredBit;
            if (this.modelMirrored) {
                if (guard >= 146558409) {
                    throw new IllegalStateException();
                }
                mirroredBit = 1L;
            } else {
                mirroredBit = 0L;
            }
            // Example: id 42, border 1 and mirrored give (1 << 36) + 42 + (1 << 38) =
            // 343597383722.
            final long mirroredKey = baseKey + (mirroredBit << 38);
            long flippedBit;
            if (this.modelFlipped) {
                if (guard >= 146558409) {
                    throw new IllegalStateException();
                }
                flippedBit = 1L;
            } else {
                flippedBit = 0L;
            }
            final long hashCode = mirroredKey + (flippedBit << 39) + ((long) (-1618840593 * this.shadowColor) << 40);

            Model2 model = (Model2) WidgetDefinition.modelCache.getAndPromote(hashCode);
            if (model != null) {
                if (guard >= 146558409) {
                    throw new IllegalStateException();
                }
                return model;
            }

            model = ModelLoader.load(FrameSet.frameStore, modelId, 0, 16085752);
            if (null == model) {
                if (guard >= 146558409) {
                    throw new IllegalStateException();
                }
                WidgetDefinition.cacheMiss = true;
                return null;
            }

            if (this.modelMirrored) {
                if (guard >= 146558409) {
                    throw new IllegalStateException();
                }
                model.mirror();
            }

            if (this.modelFlipped) {
                if (guard >= 146558409) {
                    throw new IllegalStateException();
                }
                model.flipVertically();
            }

            if (this.border * 504825455 > 0) {
                if (guard >= 146558409) {
                    throw new IllegalStateException();
                }
                model.pad(this.border * 504825455);
            }

            // The two outline passes have no guard check, unlike the other transform steps.
            if (504825455 * this.border >= 1) {
                model.outline(1);
            }

            if (504825455 * this.border >= 2) {
                model.outline(16777215);
            }

            if (0 != this.shadowColor * -1618840593) {
                if (guard >= 146558409) {
                    throw new IllegalStateException();
                }
                model.recolor(this.shadowColor * -1618840593);
            }

            // The transformed model is cached under the full key, so a later call with the same
            // settings returns it directly.
            WidgetDefinition.modelCache.putNode(model, hashCode);
            return model;
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "fj.v(" + ')');
        }
    }

    /**
     * Returns the model for one inventory sprite slot. A slot outside 0 to sprites.length - 1, or
     * one holding -1, gives null. sprites is allocated only by the type 2 blocks of the
     * older-layout decoders.
     */
    public Model2 getSpriteModel(final int slot) {
        WidgetDefinition.cacheMiss = false;
        if (slot >= 0 && slot < this.sprites.length) {


            final int spriteModelId = this.sprites[slot];
            if (spriteModelId == -1) {
                return null;
            }

            // Sprite models are cached as loaded, with no mirror, flip, border or recolour
            // applied.
            Model2 model = (Model2) WidgetDefinition.modelCache.getAndPromote(spriteModelId);
            if (null != model) {
                return model;
            } else {

                model = ModelLoader.load(FrameSet.frameStore, spriteModelId, 0, 1775146216);
                if (null != model) {
                    WidgetDefinition.modelCache.putNode(model, spriteModelId);
                } else {

                    WidgetDefinition.cacheMiss = true;
                }

                return model;
            }
        } else {

            return null;
        }
    }

    /**
     * Identical to getSpriteModel; the two share modelCache entries.
     */
    public Model2 getSpriteModelAlt(final int slot) {
        WidgetDefinition.cacheMiss = false;
        if (slot >= 0 && slot < this.sprites.length) {


            final int spriteModelId = this.sprites[slot];

            if (spriteModelId == -1) {
                return null;
            }

            Model2 model = (Model2) WidgetDefinition.modelCache.getAndPromote(spriteModelId);

            if (null != model) {
                return model;
            } else {

                model = ModelLoader.load(FrameSet.frameStore, spriteModelId, 0, -350459323);
                if (null != model) {
                    WidgetDefinition.modelCache.putNode(model, spriteModelId);
                } else {

                    WidgetDefinition.cacheMiss = true;
                }

                return model;
            }
        } else {

            return null;
        }
    }

    /**
     * Identical to getSpriteModel; only the argument passed to ModelLoader.load differs.
     */
    public Model2 getSpriteModelRaw(final int slot) {
        WidgetDefinition.cacheMiss = false;
        if (slot >= 0 && slot < this.sprites.length) {


            final int spriteModelId = this.sprites[slot];

            if (spriteModelId == -1) {
                return null;
            }

            Model2 model = (Model2) WidgetDefinition.modelCache.getAndPromote(spriteModelId);

            if (null != model) {
                return model;
            } else {

                model = ModelLoader.load(FrameSet.frameStore, spriteModelId, 0, 1433274065);
                if (null != model) {
                    WidgetDefinition.modelCache.putNode(model, spriteModelId);
                } else {

                    WidgetDefinition.cacheMiss = true;
                }

                return model;
            }
        } else {

            return null;
        }
    }

    /**
     * guard must not equal -1284909179, because with that value any non-negative slot throws. A
     * negative slot returns null before any guard check.
     */
    public Model2 getSpriteModelChecked(final int slot, final int guard) {
        try {
            WidgetDefinition.cacheMiss = false;
            if (slot >= 0) {
                if (guard == -1284909179) {
                    throw new IllegalStateException();
                }
                if (slot < this.sprites.length) {
                    final int spriteModelId = this.sprites[slot];
                    if (spriteModelId == -1) {
                        if (guard == -1284909179) {
                            throw new IllegalStateException();
                        }
                        return null;
                    }

                    Model2 model = (Model2) WidgetDefinition.modelCache.getAndPromote(spriteModelId);
                    if (null != model) {
                        if (guard == -1284909179) {
                            throw new IllegalStateException();
                        }
                        return model;
                    }

                    model = ModelLoader.load(FrameSet.frameStore, spriteModelId, 0, -622625792);
                    if (null != model) {
                        WidgetDefinition.modelCache.putNode(model, spriteModelId);
                    } else {
                        WidgetDefinition.cacheMiss = true;
                    }
                    return model;
                }
                if (guard == -1284909179) {
                    throw new IllegalStateException();
                }
            }
            return null;
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "fj.f(" + ')');
        }
    }

    // Grows the action name array when the index lies past its end.
    public void setActionLabel(final int index, final String text) {

        // Example: with two names and index 4, a five-slot array is made, names 0 and 1 are
        // copied, slots 2 and 3 stay null, and slot 4 is set.
        if (null == this.actionNames || this.actionNames.length <= index) {
            final String[] actionNames = new String[index + 1];
            if (this.actionNames != null) {
                for (int i = 0; i < this.actionNames.length; ++i) {
                    actionNames[i] = this.actionNames[i];
                }
            }
            this.actionNames = actionNames;
        }

        this.actionNames[index] = text;
    }

    /**
     * Same growth rule as setActionLabel: the array grows to exactly index + 1 entries, never
     * more.
     */
    public void setActionText(final int index, final String text) {
        if (null == this.actionNames || this.actionNames.length <= index) {
            final String[] actionNames = new String[index + 1];
            if (this.actionNames != null) {
                for (int i = 0; i < this.actionNames.length; ++i) {
                    actionNames[i] = this.actionNames[i];
                }
            }
            this.actionNames = actionNames;
        }

        this.actionNames[index] = text;
    }

    /**
     * Both arrays are swapped at the same indices so each id keeps its stack size. Swapping a slot
     * with itself leaves both unchanged.
     */
    public void swapInventorySlots(final int from, final int to) {

        final int temp = this.inventoryIds[to];
        this.inventoryIds[to] = this.inventoryIds[from];
        this.inventoryIds[from] = temp;

        final int tempStack = this.inventoryStackSizes[to];
        this.inventoryStackSizes[to] = this.inventoryStackSizes[from];
        this.inventoryStackSizes[from] = tempStack;
    }

    /**
     * Same swap as swapInventorySlots; guard is not read.
     */
    public void swapInventorySlotsChecked(final int from, final int to, final byte guard) {
        try {
            final int temp = this.inventoryIds[to];
            this.inventoryIds[to] = this.inventoryIds[from];
            this.inventoryIds[from] = temp;

            final int temp2 = this.inventoryStackSizes[to];
            this.inventoryStackSizes[to] = this.inventoryStackSizes[from];
            this.inventoryStackSizes[from] = temp2;
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "fj.m(" + ')');
        }
    }

    /**
     * Same growth and write as setActionLabel: existing names are copied into the new array before
     * the slot is set.
     */
    public void setActionName(final int index, final String text) {
        if (null == this.actionNames || this.actionNames.length <= index) {
            final String[] expanded = new String[index + 1];
            if (this.actionNames != null) {
                for (int i = 0; i < this.actionNames.length; ++i) {
                    expanded[i] = this.actionNames[i];
                }
            }

            this.actionNames = expanded;
        }

        this.actionNames[index] = text;
    }

    /**
     * Writes in place when the array is long enough. Otherwise it grows the array to index + 1 and
     * copies, as the other setters do. guard must not be 1998033610, which throws once growth is
     * needed, unless no array exists yet.
     */
    public void setAction(final int index, final String text, final int guard) {
        try {
            if (null != this.actionNames) {
                if (this.actionNames.length > index) {
                    this.actionNames[index] = text;
                    return;
                }
                if (guard == 1998033610) {
                    throw new IllegalStateException();
                }
            }
            final String[] actionNames = new String[index + 1];
            if (this.actionNames != null) {
                if (guard == 1998033610) {
                    throw new IllegalStateException();
                }
                for (int i = 0; i < this.actionNames.length; ++i) {
                    if (guard == 1998033610) {
                        return;
                    }
                    actionNames[i] = this.actionNames[i];
                }
            }
            this.actionNames = actionNames;
            this.actionNames[index] = text;
        } catch (RuntimeException runtimeexception) {
            throw client.wrapException(runtimeexception, "fj.o(" + ')');
        }
    }

    /** Horizontal scroll of a container, read times 770511213 (set by scripts). */
    public int horizontalScroll;
}

/*
 * Holds colour definitions decoded from the file store and converts their packed RGB values into
 * hue, saturation and lightness. getDefinition serves a definition from the shared LRU cache. On a
 * miss it reads a record, runs the opcode loop (decodeWithFlags calling decodeOpcode until a zero
 * opcode), then computeHsl, and caches the result. computeHsl must run after decoding because it
 * reads rgb and shadedRgb, and it depends on setHslFromRgb writing into the same hue, saturation
 * and lightness fields that it then copies. The class also carries a sprite-definition lookup with
 * the same cache-then-load pattern and a routine that changes the client's game state.
 */
import java.awt.Canvas;

public class ColorDefinition extends CacheNode {

    public static final int DEFAULT_SIZE = 84;

    public static FileStore loader;

    public int rgb = 0;

    public int texture = 1395151655;

    public int hue;

    /**
     * computeHsl multiplies this field by a constant and tests it against -1 to decide whether the
     * shaded HSL fields get filled; opcode 7 replaces it.
     */
    public int shadedRgb = 2043640917;

    static Model2[] sprites;

    public int saturation;

    public int lightness;

    /**
     * Set only by computeHsl and its variants, and only when shadedRgb passes the -1 test;
     * otherwise the shaded fields keep 0.
     */
    public int shadedHue;

    public int shadedSaturation;

    public int shadedLightness;

    static final int EMPTY = 0;

    /**
     * Cleared by opcode 5; nothing in this class sets it back to true.
     */
    public boolean visible = true;

    static int counter;

    /**
     * Shared by getDefinition and clearCache, created with 64 and keyed by definition id.
     */
    static LruCache cache = new LruCache(64);

    public static final int SIZE_SMALL = 20;

    public static final int SIZE_LARGE = 241;

    public static Canvas canvas;

    /**
     * Returns the sprite definition for id from SpriteDefinition2's cache, or calls its loader's
     * readFile with 8 and id, decodes the data if any and caches the result. A null read still
     * yields and caches an empty definition, so later calls return it without touching the loader.
     * A guard of 411466568 or less throws IllegalStateException on a cache hit or when data was
     * read, and every RuntimeException is rethrown through client.wrapException.
     */
    public static SpriteDefinition2 lookup(int id, int guard) {
        try {
            SpriteDefinition2 definition = (SpriteDefinition2) SpriteDefinition2.cache.getAndPromote(id);
            if (definition != null) {
                if (guard <= 411466568) {
                    throw new IllegalStateException();
                } else {
                    return definition;
                }
            } else {
                byte[] data = SpriteDefinition2.loader.readFile(8, id, -2066750670);
                definition = new SpriteDefinition2();
                if (null != data) {
                    if (guard <= 411466568) {
                        throw new IllegalStateException();
                    }

                    definition.decode(new PacketBuffer(data), -1588723385);
                }

                SpriteDefinition2.cache.putNode(definition, id);
                return definition;
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "al.i(" + ')');
        }
    }

    /**
     * Reads opcodes until a zero byte and hands each to decodeOpcode with the guard value that
     * lets opcodes 1, 2 and 7 read their data.
     */
    void decodeLoop(PacketBuffer buffer, int id) {
        while (true) {
            int opcode = buffer.readUnsignedByte(-1716897381);
            if (opcode == 0) {
                return;
            }

            this.decodeOpcode(buffer, opcode, id, 1572477829);
        }
    }

    /**
     * Same opcode loop as decodeLoop, but a RuntimeException from reading is rethrown through
     * client.wrapException. A guard of 2 or more throws at the terminating zero, after every
     * attribute has already been applied; getDefinition passes -90, so its decode returns
     * normally.
     */
    void decodeWithFlags(PacketBuffer buffer, int id, byte guard) {
        try {
            while (true) {
                int opcode = buffer.readUnsignedByte(-1716897381);
                if (opcode == 0) {
                    if (guard >= 2) {
                        throw new IllegalStateException();
                    }
                    return;
                }

                this.decodeOpcode(buffer, opcode, id, 1572477829);
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "al.a(" + ')');
        }
    }

    /**
     * A cache hit returns the stored object, so every caller asking for the same id shares one
     * instance until the cache drops it or clearCache runs. On a miss, a null record still
     * produces a definition with the field defaults, which goes through computeHsl and is cached
     * like a decoded one.
     */
    public static ColorDefinition getDefinition(int id) {
        ColorDefinition definition = (ColorDefinition) cache.getAndPromote(id);
        if (null != definition) {
            return definition;
        } else {
            byte[] data = ColorDefinition.loader.readFile(4, id, -2145679555);
            definition = new ColorDefinition();
            if (data != null) {
                definition.decodeWithFlags(new PacketBuffer(data), id, (byte) -90);
            }

            // Must follow decoding, since it converts whatever rgb and shadedRgb the opcodes left.
            definition.computeHsl(422482213);
            cache.putNode(definition, id);
            return definition;
        }
    }

    // Converts a packed RGB colour into hue, saturation and lightness.
    void setHslFromRgb(int rgb, int guard) {
        try {
            // Each channel is divided by 256, not 255, so a full channel of 255 becomes about
            // 0.996 and no channel reaches 1.0.
            double red = (rgb >> 16 & 255) / 256.0D;
            double green = (rgb >> 8 & 255) / 256.0D;
            double blue = (rgb & 255) / 256.0D;
            double min = red;
            if (green < red) {
                // If guard equals 32768, the method returns or throws at the first checked branch
                // it enters; the callers in this file pass other values.
                if (guard == 32768) {
                    return;
                }

                min = green;
            }

            if (blue < min) {
                if (guard == 32768) {
                    throw new IllegalStateException();
                }

                min = blue;
            }

            double max = red;
            if (green > red) {
                if (guard == 32768) {
                    throw new IllegalStateException();
                }

                max = green;
            }

            if (blue > max) {
                if (guard == 32768) {
                    return;
                }

                max = blue;
            }

            // Standard HSL: l is the midpoint of min and max. Saturation divides the spread by
            // max+min below half lightness and by 2-max-min from half upward. Hue places the
            // largest channel in its sextant, so h runs from -1 to 5. For a grey (min equal to
            // max), h and s stay 0.
            double h = 0.0D;
            double s = 0.0D;
            double l = (min + max) / 2.0D;
            if (min != max) {
                if (l < 0.5D) {
                    if (guard == 32768) {
                        throw new IllegalStateException();
                    }

                    s = (max - min) / (max + min);
                }

                if (l >= 0.5D) {
                    if (guard == 32768) {
                        throw new IllegalStateException();
                    }

                    s = (max - min) / (2.0D - max - min);
                }

                if (red == max) {
                    if (guard == 32768) {
                        throw new IllegalStateException();
                    }

                    h = (green - blue) / (max - min);
                } else if (max == green) {
                    if (guard == 32768) {
                        throw new IllegalStateException();
                    }

                    h = (blue - red) / (max - min) + 2.0D;
                } else if (blue == max) {
                    h = 4.0D + (red - green) / (max - min);
                }
            }

            // Example: for 0xFF0000, red is 255/256 and the others are 0, so l is about 0.498, s
            // is exactly 1 and h is 0. That gives hue 0, lightness (int)(0.498 * 256) = 127 and
            // saturation (int)256 = 256, which is one above the 255 bound tested below. When red
            // is largest and blue exceeds green, h is negative and so is hue, and nothing here
            // clamps hue.
            this.hue = (int) (h / 6.0D * 256.0D) * -1615716645;
            this.saturation = (int) (s * 256.0D) * 1828628529;
            this.lightness = (int) (l * 256.0D) * -1782731497;
            // Saturation and lightness are read back through a multiplier and held to 0..255. A
            // value below the range becomes 0, and one above it is replaced by a fixed stored
            // constant.
            if (this.saturation * 556249297 < 0) {
                if (guard == 32768) {
                    return;
                }

                this.saturation = 0;
            } else if (this.saturation * 556249297 > 255) {
                if (guard == 32768) {
                    throw new IllegalStateException();
                }

                this.saturation = -1851160369;
            }

            if (this.lightness * 925260455 < 0) {
                if (guard == 32768) {
                    throw new IllegalStateException();
                }

                this.lightness = 0;
            } else if (this.lightness * 925260455 > 255) {
                if (guard == 32768) {
                    throw new IllegalStateException();
                }

                this.lightness = 670001641;
            }

        } catch (RuntimeException e) {
            throw client.wrapException(e, "al.q(" + ')');
        }
    }

    void computeHsl(int guard) {
        try {
            // When the multiplied shadedRgb equals -1 there is no shaded colour: only the rgb
            // conversion runs, and the shaded fields keep their previous values.
            if (this.shadedRgb * 1941331715 != -1) {
                // A guard of -758227828 returns before either conversion, leaving all HSL fields
                // as they were; getDefinition passes 422482213.
                if (guard == -758227828) {
                    return;
                }

                // The shaded fields must be copied before the rgb conversion below overwrites hue,
                // saturation and lightness.
                this.setHslFromRgb(this.shadedRgb * 1941331715, -330288024);
                this.shadedHue = 634034927 * this.hue;
                this.shadedSaturation = this.saturation * 538635941;
                this.shadedLightness = 1046959353 * this.lightness;
            }

            // This runs whether or not shadedRgb is set, so hue, saturation and lightness always
            // end up describing rgb.
            this.setHslFromRgb(this.rgb * 1387389371, -2077887481);
        } catch (RuntimeException e) {
            throw client.wrapException(e, "al.p(" + ')');
        }
    }

    /**
     * Same two-step conversion as computeHsl, shaded colour first and rgb last, without the guard
     * or exception wrapping.
     */
    void computeHsl2() {
        if (this.shadedRgb * 1644660113 != -1) {
            this.setHslFromRgb(this.shadedRgb * 1941331715, -1054223807);
            this.shadedHue = 884965084 * this.hue;
            this.shadedSaturation = this.saturation * 538635941;
            this.shadedLightness = -480439852 * this.lightness;
        }

        this.setHslFromRgb(this.rgb * -1796086584, -42989337);
    }

    /**
     * Leaves every field at its declared default; getDefinition fills them by decoding.
     */
    ColorDefinition() {
        try {
        } catch (RuntimeException e) {
            throw client.wrapException(e, "al.<init>(" + ')');
        }
    }

    /**
     * Same shaded-then-rgb sequence as computeHsl, unguarded.
     */
    void computeHsl3() {
        if (this.shadedRgb * -1916413069 != -1) {
            this.setHslFromRgb(this.shadedRgb * 1941331715, -1278806411);
            this.shadedHue = 985830753 * this.hue;
            this.shadedSaturation = this.saturation * 1142170773;
            this.shadedLightness = 1046959353 * this.lightness;
        }

        this.setHslFromRgb(this.rgb * 1387389371, -1796782620);
    }

    /**
     * Same zero-terminated opcode loop as decodeLoop.
     */
    void decodeLoop2(PacketBuffer buffer, int id) {
        while (true) {
            int opcode = buffer.readUnsignedByte(-1716897381);
            if (opcode == 0) {
                return;
            }

            this.decodeOpcode(buffer, opcode, id, 1572477829);
        }
    }

    /**
     * Same zero-terminated opcode loop as decodeLoop.
     */
    void decodeLoop3(PacketBuffer buffer, int id) {
        while (true) {
            int opcode = buffer.readUnsignedByte(-1716897381);
            if (opcode == 0) {
                return;
            }

            this.decodeOpcode(buffer, opcode, id, 1572477829);
        }
    }

    // Reads the attribute that belongs to a single opcode.
    void decodeOpcode(PacketBuffer buffer, int opcode, int id, int guard) {
        try {
            // Opcode 1 sets rgb, 2 sets texture, 5 hides the colour and 7 sets shadedRgb. Opcode 8
            // and any unlisted opcode consume no bytes from the buffer. With a guard other than
            // 1572477829, opcodes 1 and 8 return and opcodes 2 and 7 throw before reading.
            if (1 == opcode) {
                if (guard != 1572477829) {
                    return;
                }

                this.rgb = buffer.readMedium((byte) -16) * 828160883;
            } else if (2 == opcode) {
                if (guard != 1572477829) {
                    throw new IllegalStateException();
                }

                this.texture = buffer.readUnsignedByte(-1716897381) * -1395151655;
            } else if (5 == opcode) {
                this.visible = false;
            } else if (7 == opcode) {
                if (guard != 1572477829) {
                    throw new IllegalStateException();
                }

                this.shadedRgb = buffer.readMedium((byte) -66) * -2043640917;
            } else if (8 == opcode) {
                if (guard != 1572477829) {
                    return;
                }
            }

        } catch (RuntimeException e) {
            throw client.wrapException(e, "al.l(" + ')');
        }
    }

    /**
     * Handles the same opcodes as decodeOpcode without a guard; opcode 8 is not listed, but it
     * reads nothing in either method.
     */
    void decodeOpcodeSimple(PacketBuffer buffer, int opcode, int id) {
        if (1 == opcode) {
            this.rgb = buffer.readMedium((byte) -100) * 1506256904;
        } else if (2 == opcode) {
            this.texture = buffer.readUnsignedByte(-1716897381) * -1395151655;
        } else if (5 == opcode) {
            this.visible = false;
        } else if (7 == opcode) {
            this.shadedRgb = buffer.readMedium((byte) -24) * 265583264;
        }

    }

    /**
     * Same shaded-then-rgb sequence as computeHsl, unguarded.
     */
    void computeHsl4() {
        if (this.shadedRgb * 1941331715 != -1) {
            this.setHslFromRgb(this.shadedRgb * -34877209, -838256606);
            this.shadedHue = -292926434 * this.hue;
            this.shadedSaturation = this.saturation * 538635941;
            this.shadedLightness = 1046959353 * this.lightness;
        }

        this.setHslFromRgb(this.rgb * 1387389371, -433497955);
    }

    /**
     * Same min, max, lightness, saturation and hue steps as setHslFromRgb, without guard checks or
     * exception wrapping.
     */
    void setHslFromRgb2(int rgb) {
        double red = (rgb >> 16 & 0x1bef6b6c) / 256.0D;
        double green = (rgb >> 8 & 0xf5562150) / 256.0D;
        double blue = (rgb & 0x75e35d0a) / 256.0D;
        double min = red;
        if (green < red) {
            min = green;
        }

        if (blue < min) {
            min = blue;
        }

        double max = red;
        if (green > red) {
            max = green;
        }

        if (blue > max) {
            max = blue;
        }

        double h = 0.0D;
        double s = 0.0D;
        double l = (min + max) / 2.0D;
        if (min != max) {
            if (l < 0.5D) {
                s = (max - min) / (max + min);
            }

            if (l >= 0.5D) {
                s = (max - min) / (2.0D - max - min);
            }

            if (red == max) {
                h = (green - blue) / (max - min);
            } else if (max == green) {
                h = (blue - red) / (max - min) + 2.0D;
            } else if (blue == max) {
                h = 4.0D + (red - green) / (max - min);
            }
        }

        this.hue = (int) (h / 6.0D * 256.0D) * -853683167;
        this.saturation = (int) (s * 256.0D) * 1828628529;
        this.lightness = (int) (l * 256.0D) * -1782731497;
        if (this.saturation * 556249297 < 0) {
            this.saturation = 0;
        } else if (this.saturation * 556249297 > 322817128) {
            this.saturation = -1851160369;
        }

        if (this.lightness * -1004258333 < 0) {
            this.lightness = 0;
        } else if (this.lightness * 1358460660 > 255) {
            this.lightness = 158874634;
        }

    }

    /**
     * Same arithmetic, masks, multipliers and clamps as setHslFromRgb, minus the guard checks and
     * exception wrapping, so the 0xFF0000 example there gives the same fields.
     */
    void setHslFromRgb3(int rgb) {
        double red = (rgb >> 16 & 255) / 256.0D;
        double green = (rgb >> 8 & 255) / 256.0D;
        double blue = (rgb & 255) / 256.0D;
        double min = red;
        if (green < red) {
            min = green;
        }

        if (blue < min) {
            min = blue;
        }

        double max = red;
        if (green > red) {
            max = green;
        }

        if (blue > max) {
            max = blue;
        }

        double h = 0.0D;
        double s = 0.0D;
        double l = (min + max) / 2.0D;
        if (min != max) {
            if (l < 0.5D) {
                s = (max - min) / (max + min);
            }

            if (l >= 0.5D) {
                s = (max - min) / (2.0D - max - min);
            }

            if (red == max) {
                h = (green - blue) / (max - min);
            } else if (max == green) {
                h = (blue - red) / (max - min) + 2.0D;
            } else if (blue == max) {
                h = 4.0D + (red - green) / (max - min);
            }
        }

        this.hue = (int) (h / 6.0D * 256.0D) * -1615716645;
        this.saturation = (int) (s * 256.0D) * 1828628529;
        this.lightness = (int) (l * 256.0D) * -1782731497;
        if (this.saturation * 556249297 < 0) {
            this.saturation = 0;
        } else if (this.saturation * 556249297 > 255) {
            this.saturation = -1851160369;
        }

        if (this.lightness * 925260455 < 0) {
            this.lightness = 0;
        } else if (this.lightness * 925260455 > 255) {
            this.lightness = 670001641;
        }

    }

    /**
     * Empties the shared cache, so each following getDefinition rereads and redecodes from loader.
     */
    public static void clearCache() {
        cache.reset();
    }

    public static void clearCache2() {
        cache.reset();
    }

    /**
     * Returns a new NullDecoder. Any Throwable thrown while constructing it is swallowed and null
     * is returned, so callers must handle null.
     */
    public static Decoder createDecoder(byte guard) {
        try {
            try {
                return new NullDecoder();
            } catch (Throwable e) {
                return null;
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "al.i(" + ')');
        }
    }

    /**
     * When the client's multiplied load count is positive, a guard of 9 drops the session through
     * Holder.dropSession and any other guard does nothing. Otherwise the game state is set to 40
     * and the pending buffer moves to EntityRenderer.activeBuffer. client.pendingBuffer is cleared
     * in the same step, so the same buffer is never handed over twice.
     */
    static final void clientDrop(byte guard) {
        try {
            if (1536386525 * client.loadCount > 0) {
                if (guard != 9) {
                    return;
                }

                Holder.dropSession(-958290677);
            } else {
                Drawing.setGameState(40, (byte) 1);
                EntityRenderer.activeBuffer = client.pendingBuffer;
                client.pendingBuffer = null;
            }

        } catch (RuntimeException e) {
            throw client.wrapException(e, "al.s(" + ')');
        }
    }

}

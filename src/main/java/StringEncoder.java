/**
 * Turns widget data into outgoing work. encodeCp1252 packs a range of characters into single
 * bytes. notifyChildScripts wraps each widget of a loaded group that has onLoadArgs in a new
 * instance and hands it to ByteSink.dispatch, and fireGroupHandlers passes a loaded group and an
 * op code to GameUtils.runLoadCloseHandlers. Both group methods check ArchiveChecker.isLoaded
 * before indexing WidgetDefinition.widgets. All three rethrow any RuntimeException through
 * client.wrapException with a short tag, and some guard arguments make a method throw
 * IllegalStateException when they fall outside an expected range.
 */
public class StringEncoder extends KeyedNode {
    /**
     * Set by notifyChildScripts to the widget whose onLoadArgs this instance carries.
     */
    WidgetDefinition widget;
    static Model2[] hitmarkSprites;
    int startIndex;
    int lengthValue;
    String label;
    WidgetDefinition parentNode;
    int slotIndex;
    /**
     * Assigned the same array reference as widget.onLoadArgs, not a copy.
     */
    Object[] arguments;
    int counter;
    static byte flags;
    static final int HEADER_SIZE = 24;
    int depth;
    public static final int PROTOCOL_ID = 82;
    static final int PACKET_SIZE = 74;
    static int instanceCount;
    /**
     * The chat compression codec (GameLoop.putCp1252String).
     */
    static HuffmanCodec encoder = HuffmanCodec.CHAT;

    /**
     * Writes one byte per character of sequence from index from up to, but not including, index
     * to, starting at dst[dstOffset], and returns to - from. dst must have that many slots after
     * dstOffset, or the array store throws. Example: from 2 and to 5 fill dst[dstOffset] through
     * dst[dstOffset + 2] and return 3. When to is not greater than from, nothing is written, the
     * guard is never checked and the result is 0 or negative.
     */
    public static int encodeCp1252(CharSequence sequence, int from, int to, byte[] dst, int dstOffset, int guard) {
        try {
            int count = to - from;
            for (int index = 0; index < count; index++) {
                if (guard >= -1312352717) {
                    throw new IllegalStateException();
                }
                // The loop index counts from 0 in dst but is shifted by from in sequence, so both
                // advance together.
                char ch = sequence.charAt(index + from);
                // Latin-1 characters are copied, others take their Windows-1252 byte or '?'
                if ((ch <= 0 || ch >= 128) && (ch < 160 || ch > 255)) {
                    // A NUL character also reaches this branch because of the ch <= 0 test,
                    // matches none of the cases and is written as 63.
                    if ('\u20ac' == ch) {
                        dst[dstOffset + index] = -128;
                    } else if ('\u201a' == ch) {
                        dst[index + dstOffset] = -126;
                    } else if (ch == '\u0192') {
                        dst[index + dstOffset] = -125;
                    } else if (ch == '\u201e') {
                        dst[index + dstOffset] = -124;
                    } else if ('\u2026' == ch) {
                        dst[dstOffset + index] = -123;
                    } else if (ch == '\u2020') {
                        dst[index + dstOffset] = -122;
                    } else if (ch == '\u2021') {
                        dst[index + dstOffset] = -121;
                    } else if (ch == '\u02c6') {
                        dst[index + dstOffset] = -120;
                    } else if ('\u2030' == ch) {
                        dst[dstOffset + index] = -119;
                    } else if ('\u0160' == ch) {
                        dst[index + dstOffset] = -118;
                    } else if ('\u2039' == ch) {
                        dst[dstOffset + index] = -117;
                    } else if (ch == '\u0152') {
                        dst[dstOffset + index] = -116;
                    } else if (ch == '\u017d') {
                        dst[index + dstOffset] = -114;
                    } else if (ch == '\u2018') {
                        dst[dstOffset + index] = -111;
                    } else if (ch == '\u2019') {
                        dst[index + dstOffset] = -110;
                    } else if (ch == '\u201c') {
                        dst[index + dstOffset] = -109;
                    } else if (ch == '\u201d') {
                        dst[dstOffset + index] = -108;
                    } else if (ch == '\u2022') {
                        dst[index + dstOffset] = -107;
                    } else if ('\u2013' == ch) {
                        dst[dstOffset + index] = -106;
                    } else if ('\u2014' == ch) {
                        dst[dstOffset + index] = -105;
                    } else if (ch == '\u02dc') {
                        dst[dstOffset + index] = -104;
                    } else if (ch == '\u2122') {
                        dst[dstOffset + index] = -103;
                    } else if ('\u0161' == ch) {
                        dst[index + dstOffset] = -102;
                    } else if (ch == '\u203a') {
                        dst[index + dstOffset] = -101;
                    } else if (ch == '\u0153') {
                        dst[dstOffset + index] = -100;
                    } else if ('\u017e' == ch) {
                        dst[dstOffset + index] = -98;
                    } else if (ch == '\u0178') {
                        dst[dstOffset + index] = -97;
                    } else {
                        dst[index + dstOffset] = 63;
                    }
                } else {
                    // The narrowing cast keeps the low eight bits, so 'A' (65) stays 65 and 'é'
                    // (233) is stored as -23 in the signed byte.
                    dst[dstOffset + index] = (byte) ch;
                }
            }
            return count;
        } catch (RuntimeException e) {
            throw client.wrapException(e, "i.p()");
        }
    }

    /**
     * Passes a new StringEncoder to ByteSink.dispatch for each widget in the group that has
     * onLoadArgs. A group of -1, or one that is not loaded, queues nothing.
     */
    static void notifyChildScripts(int group, int guard) {
        try {
            // -1 means no group, and the method returns before it could index
            // WidgetDefinition.widgets with a negative value.
            if (group == -1) {
                if (guard <= 201983154) {
                    throw new IllegalStateException();
                }
                return;
            }
            if (!ArchiveChecker.isLoaded(group, -231563064)) {
                if (guard <= 201983154) {
                    throw new IllegalStateException();
                }
                return;
            }
            WidgetDefinition[] groupWidgets = WidgetDefinition.widgets[group];
            for (int index = 0; index < groupWidgets.length; index++) {
                if (guard <= 201983154) {
                    throw new IllegalStateException();
                }
                WidgetDefinition widget = groupWidgets[index];
                // Widgets without onLoadArgs are skipped, so a group where no widget has them
                // dispatches nothing.
                if (null != widget.onLoadArgs) {
                    // Only widget and arguments are set here; every other field keeps its default
                    // from the empty constructor.
                    StringEncoder child = new StringEncoder();
                    child.widget = widget;
                    child.arguments = widget.onLoadArgs;
                    ByteSink.dispatch(child, 387989224);
                }
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "i.p()");
        }
    }

    /**
     * Does nothing when the group is not loaded; otherwise it passes the group's whole widget
     * array and op on unchanged.
     */
    static final void fireGroupHandlers(int group, int op, byte guard) {
        try {
            if (ArchiveChecker.isLoaded(group, 867711862)) {
                GameUtils.runLoadCloseHandlers(WidgetDefinition.widgets[group], op, -38284607);
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "i.cj()");
        }
    }

    StringEncoder() {
    }
}

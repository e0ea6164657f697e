import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;
import org.osbot.accessor.XCharacter;
import org.osbot.accessor.XNPCDefinition;
import org.osbot.accessor.XNode;
import org.osbot.accessor.XNodeDeque;
import org.osbot.accessor.XRS2Interface;

/** The bot host reads the client's objects through the accessor interfaces (job J10). */
class HostAccessorTest {

    @Test
    void hostReadsActorNpcTypeAndInterfaceThroughTheAccessors() {
        SpriteLoader npc = new SpriteLoader();
        npc.moveTo(50, 60, true);
        npc.moveTo(51, 60, false);
        npc.addSplat(7, 1, 100);
        XCharacter character = npc;
        // Grid positions are in 128ths of a tile, centred on the tile: tile 50 gives 50 * 128 + 64
        // = 6464.
        assertEquals(50 * 128 + 64, character.getGridX());
        assertEquals(60 * 128 + 64, character.getGridY());
        // The second move, passed false, only queues tile 51; the grid position stays on the first
        // tile.
        assertEquals(1, character.getWalkingQueueSize());
        assertEquals(51, character.getWalkingQueueX()[0]);
        assertEquals(7, character.getSplatDamage()[0]);
        assertEquals(-1, character.getAnimation());

        // Each u8 is an opcode followed by its value: 2 the name, 30 the first action, 95 a 16-bit
        // combat level; 0 ends the definition.
        Bytes npcType = new Bytes().u8(2).string("Guard").u8(30).string("Talk-to").u8(95).u16(21).u8(0);
        NpcDefinition definition = new NpcDefinition();
        definition.decodeWithFlag(new PacketBuffer(npcType.toArray()), -234205405);
        XNPCDefinition type = definition;
        assertEquals("Guard", type.getName());
        assertEquals("Talk-to", type.getActions()[0]);
        assertEquals(21, type.getCombatLevel());

        // The header reads back as type 4, action type 1, x 10, y 20, width 100 and height 15; the
        // message, colour and tooltip follow.
        Bytes text = new Bytes().u8(4).u8(1).u16(0).u16(10).u16(20).u16(100).u16(15).u8(0).u16(65535).u16(65535)
                .u8(0).u8(0).u8(0).u8(0).u8(0).u16(1).u8(1).string("Hello").string("").i32(0xffff00)
                .i32(0).i32(0).i32(0).string("Read");
        WidgetDefinition widget = new WidgetDefinition();
        widget.decodeVersion1(new PacketBuffer(text.toArray()), 4003132);
        XRS2Interface component = widget;
        assertArrayEquals(new int[] {4, 1, 10, 20, 100, 15}, new int[] {component.getType(), component.getActionType(),
                component.getX(), component.getY(), component.getWidth(), component.getHeight()});
        assertEquals("Hello", component.getMessage());
        assertEquals(0xffff00, component.getTextColor());
        assertEquals("Read", component.getTooltip());
    }

    @Test
    void hostWalksANodeDequeBuiltAtBothEnds() {
        NodeDeque deque = new NodeDeque();
        KeyedNode a = new KeyedNode(), b = new KeyedNode(), c = new KeyedNode(), d = new KeyedNode();
        deque.offerLast(b);
        deque.offerFirst(a);
        deque.offerLast(d);
        // Inserting c after b, rather than at an end, is what makes the walk order a, b, c, d.
        NodeDeque.linkAfter(c, b);
        XNodeDeque host = deque;
        XNode node = host.getHead();
        for (KeyedNode expected : new KeyedNode[] {a, b, c, d}) {
            node = node.getNext();
            assertSame(expected, node);
        }
        // The list is circular through the head, which is a sentinel and never one of the
        // elements.
        assertSame(host.getHead(), node.getNext());

        // the tail, and the cursor on its predecessor for a backward walk
        assertSame(d, deque.peekLast());
        assertSame(c, host.getCurrent());
        assertSame(d, deque.takeLastCursor());
        assertSame(c, deque.prevElement());
    }

    /** Big-endian bytes as the client's buffers read them. */
    static final class Bytes {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Bytes u8(int v) {
            out.write(v);
            return this;
        }

        /**
         * High byte first; write keeps only the low 8 bits, so 0x1234 becomes 0x12 then 0x34
         * without masking.
         */
        Bytes u16(int v) {
            return u8(v >> 8).u8(v);
        }

        Bytes i32(int v) {
            return u16(v >> 16).u16(v);
        }

        /**
         * Latin-1 bytes closed by a zero byte, so the text itself must not contain one.
         */
        Bytes string(String s) {
            out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
            return u8(0);
        }

        byte[] toArray() {
            return out.toByteArray();
        }
    }
}

/* Stand-in for the game's server: the models of its data set (archive 7, group = model id, file 0). */
package server;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain flat-coloured boxes and pyramids, written in the layout ModelBuilder reads: opcode 1
 * vertices (u16 n, n x s16 x, y, z), 2 faces (u16 n, n x u16 a, b, c, colour), 3 a u8 label per
 * vertex, then 0. Coordinates are model units (128 a tile), y pointing down, so y < 0 is up.
 * Colours are 16-bit HSL: hue 6 bits, saturation 3, lightness 7.
 */
public final class ModelData {

    public static final int GUARD = 0;
    public static final int TREE_TRUNK = 1;
    public static final int TREE_CROWN = 2;
    public static final int CRATE = 3;
    public static final int PYRAMID = 4;
    /** Item models: coins, logs, axe, nest. */
    public static final int FIRST_ITEM = 10;
    /** Body-part models 20..26 for kits 0..6. */
    public static final int FIRST_KIT = 20;

    /** Colours (hue << 10 | saturation << 7 | lightness). */
    static final int BLUE = hsl(43, 5, 60);
    static final int SKIN = hsl(5, 3, 80);
    static final int BROWN = hsl(5, 4, 35);
    static final int GREEN = hsl(21, 6, 50);
    static final int GREY = hsl(0, 0, 70);
    static final int YELLOW = hsl(9, 7, 70);
    static final int RED = hsl(0, 7, 55);
    /** The five recolourable body colours (TextureKeys.keys in the client). */
    static final int HAIR = 1001;
    static final int TORSO = 1002;
    static final int LEGS = 1003;
    static final int FEET = 1004;
    static final int BODY_SKIN = 1005;

    public static void build(DataSet set) {
        put(set, GUARD, new Mesh().box(-24, 24, -150, -70, -16, 16, BLUE, 0).box(-22, -4, -70, 0, -12, 12, BLUE, 2)
                .box(4, 22, -70, 0, -12, 12, BLUE, 3).box(-16, 16, -190, -150, -16, 16, SKIN, 1));
        put(set, TREE_TRUNK, new Mesh().box(-16, 16, -180, 0, -16, 16, BROWN, 0));
        put(set, TREE_CROWN, new Mesh().pyramid(0, -380, 0, 80, -150, GREEN, GREEN, GREEN, GREEN, 0));
        put(set, CRATE, new Mesh().box(-48, 48, -80, 0, -48, 48, GREY, 0));
        put(set, PYRAMID, new Mesh().pyramid(0, -100, 0, 60, 0, RED, GREEN, BLUE, YELLOW, 1));
        put(set, FIRST_ITEM, new Mesh().box(-30, 30, -8, 0, -30, 30, YELLOW, 0));
        put(set, FIRST_ITEM + 1, new Mesh().box(-60, 60, -20, 0, -14, 14, BROWN, 0));
        put(set, FIRST_ITEM + 2, new Mesh().box(-6, 6, -10, 0, -60, 40, BROWN, 0).box(-8, 8, -30, 10, 36, 56, GREY, 0));
        put(set, FIRST_ITEM + 3, new Mesh().pyramid(0, -30, 0, 40, 0, BROWN, BROWN, GREEN, BROWN, 0));
        put(set, FIRST_KIT, new Mesh().box(-16, 16, -200, -165, -16, 16, BODY_SKIN, 1).box(-17, 17, -205, -195, -17, 17, HAIR, 1));
        put(set, FIRST_KIT + 1, new Mesh().box(-12, 12, -168, -158, -12, 12, BODY_SKIN, 0));
        put(set, FIRST_KIT + 2, new Mesh().box(-24, 24, -158, -90, -14, 14, TORSO, 0));
        put(set, FIRST_KIT + 3, new Mesh().box(-36, -24, -155, -100, -8, 8, TORSO, 0).box(24, 36, -155, -100, -8, 8, TORSO, 0));
        put(set, FIRST_KIT + 4, new Mesh().box(-36, -24, -100, -85, -6, 6, BODY_SKIN, 0).box(24, 36, -100, -85, -6, 6, BODY_SKIN, 0));
        put(set, FIRST_KIT + 5, new Mesh().box(-22, -4, -90, -12, -10, 10, LEGS, 2).box(4, 22, -90, -12, -10, 10, LEGS, 3));
        put(set, FIRST_KIT + 6, new Mesh().box(-22, -4, -12, 0, -10, 16, FEET, 2).box(4, 22, -12, 0, -10, 16, FEET, 3));
    }

    static int hsl(int hue, int saturation, int lightness) {
        return hue << 10 | saturation << 7 | lightness;
    }

    static void put(DataSet set, int id, Mesh mesh) {
        set.put(DataSet.MODELS, id, 0, mesh.encode());
    }

    /** Vertices with labels and triangles with colours; faces wind so that they face outwards. */
    public static final class Mesh {
        final List<int[]> vertices = new ArrayList<>();
        final List<int[]> faces = new ArrayList<>();

        /** An axis-aligned box, every vertex labelled label. */
        public Mesh box(int x0, int x1, int y0, int y1, int z0, int z1, int colour, int label) {
            int base = vertices.size();
            for (int i = 0; i < 8; ++i) {
                vertices.add(new int[] {(i & 1) == 0 ? x0 : x1, (i & 2) == 0 ? y0 : y1, (i & 4) == 0 ? z0 : z1, label});
            }
            int[][] quads = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
            for (int[] q : quads) {
                face(base, base + q[0], base + q[1], base + q[2], colour);
                face(base, base + q[0], base + q[2], base + q[3], colour);
            }
            return this;
        }

        /**
         * A four-sided pyramid: apex (x, apexY, z) labelled apexLabel, a square base of half-width
         * half at baseY labelled 0, one colour per side.
         */
        public Mesh pyramid(int x, int apexY, int z, int half, int baseY, int c0, int c1, int c2, int c3, int apexLabel) {
            int base = vertices.size();
            vertices.add(new int[] {x - half, baseY, z - half, 0});
            vertices.add(new int[] {x + half, baseY, z - half, 0});
            vertices.add(new int[] {x + half, baseY, z + half, 0});
            vertices.add(new int[] {x - half, baseY, z + half, 0});
            vertices.add(new int[] {x, apexY, z, apexLabel});
            int[] colours = {c0, c1, c2, c3};
            for (int i = 0; i < 4; ++i) {
                face(base, base + i, base + (i + 1) % 4, base + 4, colours[i]);
            }
            face(base, base, base + 1, base + 2, c0);
            face(base, base, base + 2, base + 3, c0);
            return this;
        }

        /**
         * Adds a triangle of the solid whose vertices start at first, swapping b and c when its
         * normal (b-a)x(c-a) points into that solid.
         */
        void face(int first, int a, int b, int c, int colour) {
            double[] centre = new double[3];
            int n = vertices.size() - first;
            for (int i = first; i < vertices.size(); ++i) {
                for (int k = 0; k < 3; ++k) {
                    centre[k] += vertices.get(i)[k] / (double) n;
                }
            }
            int[] va = vertices.get(a);
            int[] vb = vertices.get(b);
            int[] vc = vertices.get(c);
            long ux = vb[0] - va[0], uy = vb[1] - va[1], uz = vb[2] - va[2];
            long vx = vc[0] - va[0], vy = vc[1] - va[1], vz = vc[2] - va[2];
            double nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
            double outX = (va[0] + vb[0] + vc[0]) / 3.0 - centre[0];
            double outY = (va[1] + vb[1] + vc[1]) / 3.0 - centre[1];
            double outZ = (va[2] + vb[2] + vc[2]) / 3.0 - centre[2];
            boolean inward = nx * outX + ny * outY + nz * outZ < 0;
            faces.add(new int[] {a, inward ? c : b, inward ? b : c, colour});
        }

        public byte[] encode() {
            Writer w = new Writer().u8(1).u16(vertices.size());
            for (int[] v : vertices) {
                w.u16(v[0]).u16(v[1]).u16(v[2]);
            }
            w.u8(2).u16(faces.size());
            for (int[] f : faces) {
                w.u16(f[0]).u16(f[1]).u16(f[2]).u16(f[3]);
            }
            w.u8(3);
            for (int[] v : vertices) {
                w.u8(v[3]);
            }
            return w.u8(0).toByteArray();
        }
    }
}

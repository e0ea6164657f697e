// Stands in for the renderer: the texture provider behind Rasterizer3D.provider. It holds no
// textures; a textured face is drawn in its own colour, and an animated one pulses in lightness as
// the provider's cycles move on each frame.
public class EntityFlags {

    /** Cycles elapsed since the provider was made. */
    int cycle;

    void advance(int cycles, short guard) {
        cycle += cycles;
    }

    /** The HSL16 colour a face with this texture shows now: lightness moves by up to 8 steps. */
    int shade(int texture, int hsl) {
        int phase = (cycle / 4 + texture * 8) & 31;
        int offset = phase < 16 ? phase / 2 : (31 - phase) / 2;
        int lightness = Math.min(127, (hsl & 127) + offset);
        return hsl & 0xff80 | lightness;
    }
}

/**
 * Recolour tables of the character appearance. For each of the 5 recolourable parts (hair,
 * torso, legs, feet, skin), findColors holds the colour the kit models are made in and
 * replaceColors the colours a player may choose instead; SpriteSource's variant index picks one.
 * Colours are 16-bit HSL: hue << 10 | saturation << 7 | lightness.
 */
public class BinaryObject {

    /**
     * Each entry packs hue << 10 | saturation << 7 | lightness. For example, hsl(8, 3, 60) = 8192
     * + 384 + 60 = 8636.
     */
    static short[] findColors = { hsl(8, 3, 60), hsl(40, 4, 60), hsl(24, 4, 60), hsl(4, 3, 40), hsl(6, 2, 80) };

    /**
     * Row i pairs with findColors[i]: it keeps that colour's saturation and lightness, changes
     * only the hue, and includes the original hue.
     */
    static short[][] replaceColors = {
            palette(3, 60, 0, 8, 16, 24, 32, 40, 48, 56),
            palette(4, 60, 0, 8, 16, 24, 32, 40, 48, 56),
            palette(4, 60, 0, 8, 16, 24, 32, 40, 48, 56),
            palette(3, 40, 0, 4, 8, 12, 16),
            palette(2, 80, 4, 6, 8, 10) };

    static short hsl(int hue, int saturation, int lightness) {
        // There is no masking, so a hue above 63, a saturation above 7 or a lightness above 127
        // spills into the next field. The cast keeps the low 16 bits.
        return (short) (hue << 10 | saturation << 7 | lightness);
    }

    /** One colour per hue, all with the same saturation and lightness. */
    static short[] palette(int saturation, int lightness, int... hues) {
        short[] colors = new short[hues.length];
        for (int i = 0; i < hues.length; i++) {
            colors[i] = hsl(hues[i], saturation, lightness);
        }
        return colors;
    }
}

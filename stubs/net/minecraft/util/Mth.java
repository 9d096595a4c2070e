// Stand-in for Minecraft 1.20.1's Mth: the maths helpers the mod calls.
package net.minecraft.util;

public class Mth {
    public static float sqrt(float value) { return (float) Math.sqrt(value); }

    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    /** Hue, saturation and value in [0, 1] to 0xRRGGBB. */
    public static int hsvToRgb(float hue, float saturation, float value) {
        float h = (hue - (float) Math.floor(hue)) * 6.0f;
        int sector = (int) h % 6;
        float f = h - (int) h;
        float p = value * (1 - saturation), q = value * (1 - f * saturation), t = value * (1 - (1 - f) * saturation);
        float[] rgb = switch (sector) {
            case 0 -> new float[]{value, t, p};
            case 1 -> new float[]{q, value, p};
            case 2 -> new float[]{p, value, t};
            case 3 -> new float[]{p, q, value};
            case 4 -> new float[]{t, p, value};
            default -> new float[]{value, p, q};
        };
        int out = 0;
        // Channels round here; Minecraft truncates, so one can differ by one (0.5 gives 128 here,
        // 127 there).
        for (float c : rgb) out = (out << 8) | Math.round(clamp(c, 0, 1) * 255);
        return out;
    }
}

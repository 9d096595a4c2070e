/*
 * Turns a string into a component whose children are single characters, each with its own colour.
 */
package me.valvavik.the_godsword;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;

public class RainbowText {
    /**
     * Colours each character along the hue wheel, one full turn over the text, moved by the offset. Like the rainbow
     * dust and pen, only the fractional part of the hue is used, so a growing offset keeps cycling.
     */
    public static MutableComponent of(String text, float offset) {
        MutableComponent out = Component.literal("");
        for (int i = 0; i < text.length(); i++) {
            float hue = offset + (float) i / text.length();
            // Example: for "ab" with offset 0.75 the hues are 0.75 and 1.25, and the second wraps
            // to 0.25. Empty text returns the empty parent with no children.
            int rgb = Mth.hsvToRgb(hue - (float) Math.floor(hue), 1.0f, 1.0f);
            out.append(Component.literal(String.valueOf(text.charAt(i))).withStyle(style -> style.withColor(rgb)));
        }
        return out;
    }
}

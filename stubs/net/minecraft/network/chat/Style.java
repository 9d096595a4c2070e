// Stand-in for Minecraft 1.20.1's Style: only the colour.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final TextColor color;

    private Style(TextColor color) { this.color = color; }

    public TextColor getColor() { return color; }

    public Style withColor(int rgb) { return new Style(TextColor.fromRgb(rgb)); }
}

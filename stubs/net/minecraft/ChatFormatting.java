// Stand-in for Minecraft 1.20.1's ChatFormatting: the named text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    WHITE(0xFFFFFF), RED(0xFF5555), GREEN(0x55FF55), YELLOW(0xFFFF55), AQUA(0x55FFFF), GRAY(0xAAAAAA),
    DARK_GRAY(0x555555), DARK_PURPLE(0xAA00AA), LIGHT_PURPLE(0xFF55FF), GOLD(0xFFAA00);

    private final int color;

    ChatFormatting(int color) { this.color = color; }

    public Integer getColor() { return color; }
}
